/*
 * Loads one banner ad for an activity, unless a fixed start time plus 48 hours still lies ahead;
 * then the constructor returns before any view lookup or SDK call. If that time fails to parse,
 * the gate is skipped and the ad loads. The SDK answers through the listener: a received ad
 * replaces whatever the banner container holds, and a failure is only logged under the gdt tag.
 */
package org.vv.business;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import org.vv.gameCell.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Loads a banner ad into the activity's banner_container and shows it when it arrives.
 */
public class GDTBanner {
    private static final String TAG = "gdt";
    /**
     * Stays null when the gate returns early; the listener reads this field, which is set before
     * loadAD starts the request.
     */
    private UnifiedBannerView bannerView;

    public GDTBanner(Activity activity) {
        // Same 48-hour gate as the interstitial: no ad is loaded before it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date startDate = formatter.parse("2019-08-01 18:09:46");
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(startDate);
            calendar1.add(Calendar.HOUR, 48);
            if (Calendar.getInstance().getTime().before(calendar1.getTime()))
                return;
        } catch (ParseException e) {

        }
        final ViewGroup container = activity.findViewById(R.id.banner_container);
        bannerView = new UnifiedBannerView(activity, Constants.APPID, Constants.Banner2PosID, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                // Clearing first lets a repeated receive re-add the same view, which addView would
                // refuse while it still has this parent.
                container.removeAllViews();
                container.addView(bannerView);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG, "LoadBannerAd Fail:" + adError.getErrorMsg());
            }
        });
        bannerView.loadAD();
    }
}
