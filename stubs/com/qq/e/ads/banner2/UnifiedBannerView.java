/*
 * Stand-in for the GDT ad SDK, which no reachable registry serves: there is no ad service here,
 * so every load reports no ad through its listener's onNoAD.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        AdError.reportNoAD(listener::onNoAD);
    }
}
