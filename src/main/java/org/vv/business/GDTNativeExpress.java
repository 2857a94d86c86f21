/*
 * Loads one native express ad into a container the caller supplies and manages its view. refreshAd
 * applies the same time gate of 48 hours after a fixed start time, stores the container, sets
 * muted video autoplay and requests one ad. The SDK then calls the listener. Its onADLoaded
 * destroys any previous ad view, makes the container visible, clears it, adds the first returned
 * view and renders it. onADClosed empties and hides the container, and destroy releases the
 * current view. The container and current-view fields are shared by refreshAd, the listener
 * callbacks and destroy.
 */
package org.vv.business;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GDTNativeExpress {
    private static final String TAG = "GDTNativeExpress";

    /**
     * Set only in refreshAd after the time gate passes; the load callbacks use it, so they depend
     * on that assignment happening first.
     */
    private ViewGroup container;
    /**
     * The ad view currently shown; each load replaces it, and onADLoaded and destroy release it.
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;

    public void refreshAd(Context context, ViewGroup container) {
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
            // Returning here leaves container and nativeExpressAD unchanged, so no ad is
            // requested.
            if (calendar2.getTime().before(calendar1.getTime()))
                return;
        } catch (ParseException e) {

        }
        this.container = container;
        // The ad is sized to fill the container's width and to wrap its content in height.
        nativeExpressAD = new NativeExpressAD(context, new ADSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT), Constants.APPID, Constants.NativeExpressPosID, nativeExpressADListener);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0) // WIFI 情况下自动播放
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        // Only one ad is requested, and onADLoaded uses only the first element of the list.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Does nothing before any ad has loaded. It releases the view but leaves nativeExpressAD and
     * the container as they are.
     */
    public void destroy() {
        if (this.nativeExpressADView != null) {
            this.nativeExpressADView.destroy();
        }
    }


    /**
     * Created with the instance, so it already exists when refreshAd passes it to the
     * NativeExpressAD constructor.
     */
    private NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {


        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            Log.i(TAG, "onADLoaded: " + adList.size());
            // 释放前一个展示的NativeExpressADView的资源
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }

            // 展示获取到的第一个 NativeExpressADView
            if (container.getVisibility() != View.VISIBLE) {
                // Undoes the GONE set by onADClosed, so a later load is visible again.
                container.setVisibility(View.VISIBLE);
            }
            if (container.getChildCount() > 0) {
                // Clears every child of the container, not only a previous ad view.
                container.removeAllViews();
            }

            // An empty list would make get(0) throw IndexOutOfBoundsException.
            nativeExpressADView = adList.get(0);
            container.addView(nativeExpressADView);
            nativeExpressADView.render(); // 调用render方法后sdk才会开始展示广告
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            Log.i(TAG, "onRenderSuccess");
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            Log.i(TAG, "onRenderFail");
        }

        @Override
        public void onNoAD(AdError error) {
            Log.i(TAG,
                    String.format("onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg()));
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            Log.i(TAG, "onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            Log.i(TAG, "onADClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            Log.i(TAG, "onADClosed");
            // 广告关闭后移除广告视图并隐藏容器
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            Log.i(TAG, "onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {
            Log.i(TAG, "onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {
            Log.i(TAG, "onADCloseOverlay");
        }
    };

}
