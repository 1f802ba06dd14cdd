/*
 * Tracks the screen turning off and on, plus two custom actions that follow the same paths, by
 * toggling the shared CleanFloatWindowService.enabled flag. On screen off it notes whether
 * Counters.sizeTotal was stamped within the last 30 minutes. Except on vivo and oppo devices it
 * then launches HomeActivity, first through a PendingIntent and, if sending throws, by a direct
 * startActivity. On screen on or unlock, that note decides whether Counters.sizeTotal is moved to
 * the current time.
 */
package com.lannevel.box.service.receiver;

import com.lannevel.box.BaseApplication;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lannevel.box.service.CleanFloatWindowService;
import com.torraria.video.home.HomeActivity;

import java.util.HashMap;
import java.util.Map;

import answer.core.Counters;
import answer.core.Logger;

public class LockScreenReceiver extends BroadcastReceiver {

    private static boolean screenStateFlag;
    /**
     * Held on the receiver instance, so the off branch's mark reaches the on branch only when the
     * same instance receives both broadcasts.
     */
    private boolean isFromOff = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Logger.log("LockScreenReceiver  11", action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            int activityCount = intent.getIntExtra("activity_count", 0);
            Logger.log("LockScreenReceiver  11", activityCount + "  ");
            if (activityCount >= 1) {
                Map<String, String> args = new HashMap<>();
                args.put("type", "click_lock");
            }
        }
        Map<String, String> args = new HashMap<>();
        args.put("action", action + "");
        boolean isVivoOrOppoAttr = "vivo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.BRAND);
        if (Intent.ACTION_SCREEN_OFF.equals(action) || "action_vacuum_off".equals(action)) {
            //锁屏
            CleanFloatWindowService.enabled = false;

            // 1800000 ms is 30 minutes. If sizeTotal was stamped 10 minutes ago the difference is
            // 600000, so the mark is set.
            if (System.currentTimeMillis() - Counters.sizeTotal < 1800000) {
                isFromOff = true;

            }
            // vivo and oppo devices do not bring up the home screen here
            if (isVivoOrOppoAttr) {
                return;
            }


            Intent serviceIntent = new Intent(BaseApplication.getContext(), HomeActivity.class);
            // The component pins the target to the com.together.answer package, replacing the
            // context-based target set by the constructor.
            ComponentName componentName = new ComponentName("com.together.answer", HomeActivity.class.getName());
            serviceIntent.setComponent(componentName);
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            boolean isLocked = true;
            // The fixed request code 10111 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot
            // and refreshes it on each screen off.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 10111, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
                isLocked = false;
            } catch (Exception e) {
                Logger.log("LockScreenReceiver", "pendingIntent e= " + e.getMessage());
            }
            // isLocked stays true only when send threw, so the direct start is a fallback and
            // never a second launch.
            if (isLocked) {
                try {
                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getContext().startActivity(serviceIntent);
                } catch (Exception e) {
                    Logger.log("LockScreenReceiver", "intent e= " + e.getMessage());
                }
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action) || "action_vacuum_on".equals(action)) {

            if (isFromOff) {
                // A sizeTotal of -1 is left untouched; any other value is replaced with the
                // current time.
                if (Counters.sizeTotal != -1L) {
                    Counters.sizeTotal = System.currentTimeMillis();
                }

            }
            CleanFloatWindowService.enabled = true;
        }
    }

}
