package org.vv.business;

/**
 * 应用ID、广告位
 */
public class Constants {

    //开屏广告
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

    //Banner广告
    public static final String Banner2PosID = "YOUR_BANNER_POS_ID";

    //插屏页面
    public static final String InterstitialPosID = "YOUR_INTERSTITIAL_POS_ID";

    //原生模板广告
    public static final String NativeExpressPosID = "";

    //APPID
    public static final String APPID = "YOUR_APP_ID";

}
