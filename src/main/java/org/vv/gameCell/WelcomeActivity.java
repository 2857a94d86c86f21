/*
 * Splash screen that, on API 23 and later, first makes sure storage, phone-state and
 * coarse-location permissions are granted, then either waits two seconds or shows a splash ad, and
 * finally opens MainActivity. Whether it waits or shows the ad depends on the current time
 * compared with a fixed stop time. The ad and lifecycle callbacks share the canJump flag, so the
 * ad path opens MainActivity only while this activity is in the foreground. A refused permission
 * leads to a dialog that either asks again or finishes the activity.
 */
package org.vv.gameCell;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WelcomeActivity extends Activity implements SplashADListener {
  private SplashAD splashAD;
  ViewGroup container;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		container = findViewById(R.id.v_welcome);
		// Below API 23, permissions are granted at install time, so the ad step starts at once.
		if (Build.VERSION.SDK_INT >= 23) {
			if(XXPermissions.isHasPermission(WelcomeActivity.this, Permission.Group.STORAGE, 
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.READ_PHONE_STATE}
					)) {
				requestAD();
			} else {
				requestPermissions();
			}
		} else {
			requestAD();
		}
	}
	
	private void requestAD() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			Date dte = format.parse("2019-08-01 18:09:46");
			Calendar stop = Calendar.getInstance();
			stop.setTime(dte);
			// The stop time is the parsed timestamp plus 48 hours; before it, no ad is fetched and
			// the screen only waits.
			stop.add(Calendar.HOUR, 48);
			Calendar ca = Calendar.getInstance();
			Date current = ca.getTime();
			if (current.before(stop.getTime())) { // 未到停止时间
				jumpDelayed();
			} else {
				splashAD = new SplashAD(this, "YOUR_APP_ID", "YOUR_POS_ID", this, 0);
				// The ad draws into the welcome container; its outcome comes back through
				// onADDismissed or onNoAD.
				splashAD.fetchAndShowIn(container);
			}
		} catch (ParseException e) { }
	}

  private void jumpDelayed() {
	  // The Handler uses the calling thread's looper. After 2000 ms it opens MainActivity without
	  // checking canJump, finishes this activity and plays the slide-left transition.
	  new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			WelcomeActivity.this.overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
		}
	}, 2000);
  }

  public boolean canJump = false;
  @Override protected void onPause() {
    super.onPause();
    canJump = false;
  }

  /**
   * canJump is true only between onResume and onPause. The first onResume finds it false and only
   * sets it. Finding it true here means next() ran while the activity was paused, so the deferred
   * jump happens now.
   */
  @Override protected void onResume() {
    super.onResume();
    if (canJump) {
      next();
    }
    canJump = true;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    //屏蔽物理返回按钮以及主屏幕按钮
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onADDismissed() {
    next();
  }

  @Override public void onNoAD(AdError adError) {
    Log.i(
        "AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
            adError.getErrorMsg()));
    // A failed ad load falls back to the same two-second wait.
    jumpDelayed();
  }

  @Override public void onADPresent() {
  }

  @Override public void onADClicked() {
  }

  @Override public void onADTick(long l) {
  }

  @Override public void onADExposure() {
  }

  /**
   * With canJump true (in the foreground), MainActivity opens at once; otherwise it only sets
   * canJump, so the following onResume completes the jump.
   */
  private void next() {
    if (canJump) {
      this.startActivity(new Intent(this, MainActivity.class));
      this.finish();
    } else {
      canJump = true;
    }
  }
  
  private static final String TAG = "WelcomeActivity";
  

  private void requestPermissions() {
  	Log.d(TAG, "checkAndRequestPermission()");
  	XXPermissions.with(this)
  	.permission(Permission.Group.STORAGE)
  	.permission(Manifest.permission.READ_PHONE_STATE)
  	.permission(Manifest.permission.ACCESS_COARSE_LOCATION)
  	.request(new OnPermission() {
  		
  		@Override
  		public void hasPermission(List<String> granted, boolean all) {
  			// all is true only when every requested permission was granted; a partial grant shows
  			// the denial dialog instead of loading the ad.
  			if(all) {
  				Log.d(TAG, "get all permissions");
  				requestAD();
  			}else {
  				Log.d(TAG, "获取权限成功，部分权限未正常授予");
  				Toast.makeText(WelcomeActivity.this, "获取权限成功，部分权限未正常授予，可能无法运行", Toast.LENGTH_SHORT).show();
  				showPermissionDeniedDlg();
  			}		
  		}
  		
  		@Override
  		public void noPermission(List<String> denied, boolean never) {
  			// never marks a permanent denial that the runtime prompt can no longer change, so the
  			// system settings page is opened as well.
  			if(never) {
  				Log.d(TAG, "被永久拒绝授权，请手动授予权限");
  				// 如果是被永久拒绝就跳转到应用权限系统设置页面
  				Toast.makeText(WelcomeActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
  				XXPermissions.gotoPermissionSettings(WelcomeActivity.this);
  				showPermissionDeniedDlg();
  			} else {
  				Log.d(TAG, "应用缺少必要的权限，请授权所需要的权限");
  				Toast.makeText(WelcomeActivity.this, "缺少必要的权限，请授权所需要的权限，否则无法运行", Toast.LENGTH_SHORT).show();
  				showPermissionDeniedDlg();
  			}
  		}
  	});
  }
  
  private void showPermissionDeniedDlg() {
  	new AlertDialog.Builder(this)
  		.setMessage("缺少必要的权限，请授权所需要的权限，否则可能无法运行")
  		.setPositiveButton("授权", 
  				(dialog, which) -> {
  			dialog.dismiss();
  			requestPermissions();
  		})
  		.setNegativeButton("退出", (dialog, which) -> {
				finish();
			})
  		.show();
  }
}
