/*
 * Stand-in for XXPermissions, which no reachable registry serves: it asks the system for runtime
 * permissions through a headless fragment and reports the answer to an OnPermission.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** granted: what the user allowed; all: nothing was denied. */
    void hasPermission(List<String> granted, boolean all);

    /** denied: what the user refused; never: some of it is refused for good. */
    void noPermission(List<String> denied, boolean never);
}
