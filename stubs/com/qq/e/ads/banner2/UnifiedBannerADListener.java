/*
 * Stand-in for the GDT ad SDK, which no reachable registry serves: there is no ad service here,
 * so every load reports no ad through its listener's onNoAD.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onADReceive();

    void onNoAD(AdError adError);
}
