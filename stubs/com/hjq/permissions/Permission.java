/*
 * Stand-in for XXPermissions, which no reachable registry serves: it asks the system for runtime
 * permissions through a headless fragment and reports the answer to an OnPermission.
 */
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
