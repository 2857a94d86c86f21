/*
 * Stand-in for the GDT ad SDK, which no reachable registry serves: there is no ad service here,
 * so every load reports no ad through its listener's onNoAD.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdError.reportNoAD(listener::onNoAD);
    }

    /** Only called after onADReceive, which never comes. */
    public void show() {
    }
}
