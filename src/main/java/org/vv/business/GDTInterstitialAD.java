/*
 * Builds an interstitial ad in the constructor and shows it as soon as it arrives. Nothing loads
 * until 48 hours after a fixed start time. After that, each construction requests the ad with a
 * 1-in-sd chance. If the start time fails to parse, the time check is skipped and only the random
 * check applies.
 */
package org.vv.business;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class GDTInterstitialAD {
    /**
     * Keeps 8 only when the constructor returns early; otherwise it is replaced by sd.
     */
    int seed = 8;

    public GDTInterstitialAD(Activity activity, int sd) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            String start = "2019-08-01 18:09:46";
            Date startDate = formatter.parse(start);
            Calendar calendar1;
            calendar1 = Calendar.getInstance();
            calendar1.setTime(startDate);
            calendar1.add(Calendar.HOUR, 48);

            Calendar calendar2;
            calendar2 = Calendar.getInstance();
            if (calendar2.getTime().before(calendar1.getTime()))
                return;
        } catch (ParseException e) {

        }
        this.seed = sd;
        // nextInt(seed) needs seed > 0; for example, sd = 8 loads an ad about once in eight
        // constructions.
        if (new Random(System.currentTimeMillis()).nextInt(seed) == 0) {
            interAd = new InterstitialAD(activity, Constants.APPID, Constants.InterstitialPosID);
            // interAd is assigned before the listener is set, so onADReceive shows the instance
            // that loaded.
            interAd.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onADReceive() {
                    interAd.show();
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.i(TAG, "LoadInterstitialAd Fail:" + adError);
                }
            });
            interAd.loadAD();
        }
    }

    private static final String TAG = "gdt";
    private InterstitialAD interAd;

}
