/*
 * A service with a public static enabled switch, true until cleared, that offers no binder to
 * clients.
 */
package com.lannevel.box.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The float window service; the lock-screen receiver turns it off while the screen is off.
 */
public class CleanFloatWindowService extends Service {
    public static boolean enabled = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
