/*
 * Stand-in for the GDT ad SDK, which no reachable registry serves: there is no ad service here,
 * so every load reports no ad through its listener's onNoAD.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onADReceive();

    public abstract void onNoAD(AdError adError);
}
