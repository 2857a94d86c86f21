/*
 * Stand-in for XXPermissions, which no reachable registry serves: it asks the system for runtime
 * permissions through a headless fragment and reports the answer to an OnPermission.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    public static boolean isHasPermission(Context context, String[]... groups) {
        for (String[] group : groups) {
            for (String permission : group) {
                // This stub calls checkSelfPermission on every Android version, unlike
                // XXPermissions, which reports everything granted below Android 6.0, where runtime
                // permissions do not exist.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void request(OnPermission callback) {
        // This stub always adds the fragment and asks the system, even when every permission is
        // already granted, unlike XXPermissions, which then calls hasPermission at once with all
        // set to true.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks once it is attached, reports the system's answer, then removes itself. */
    public static final class RequestFragment extends Fragment {
        String[] permissions;
        OnPermission callback;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (permissions != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // Without a rationale to show, the system will not ask again.
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted.isEmpty()) {
                callback.noPermission(denied, never);
            } else {
                callback.hasPermission(granted, denied.isEmpty());
            }
        }
    }
}
