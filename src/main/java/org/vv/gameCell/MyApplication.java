/*
 * Application subclass whose onCreate only calls the superclass, with no extra startup work.
 */
package org.vv.gameCell;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
