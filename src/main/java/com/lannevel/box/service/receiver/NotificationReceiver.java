/*
 * Handles taps on the desktop notification. The lighting action toggles the light through
 * LightingController and reports a click event. Any other non-null action collapses the status bar
 * panel. Every action, null included, is passed to ActionTracker afterwards.
 */
package com.lannevel.box.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import core.ActionTracker;
import answer.core.BoxTrackerReporter;
import core.LightingController;
import answer.core.Logger;

/**
 * Description 桌面通知栏广播
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Remembers the last state this receiver set. It is forced to true when the controller reports
     * the light already on, then flipped after each toggle.
     */
    private boolean on = false;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("removeCleanGarbageNotification", "onReceive---" + action);
        if (action != null) {
            if (Objects.equals(action, "action_open_lighting")) {
                if (LightingController.isSupported()) {
                    if (LightingController.isLightingOn()) {
                        on = true;
                    }
                    if (on) {
                        LightingController.turnOff();
                    } else {
                        LightingController.turnOn();
                    }
                    on = !on;
                    Map<String, String> args = new HashMap<>();
                    args.put("type", "lighting");
                    BoxTrackerReporter.reportEvent("u_click_clean_item", args);
                }
            } else {
                intent.getStringExtra("type");
                dealWithAction(context);
            }
        }
        ActionTracker.record(action);
    }


    /**
     * The status bar service and its collapsePanels method are reached by reflection because they
     * are not public API. Any failure, such as a missing service or method, is caught and only
     * printed.
     */
    public static void dealWithAction(Context context) {
        // collapse the status bar
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> clazz = statusBarService.getClass();
            Method method = clazz.getMethod("collapsePanels");
            method.invoke(statusBarService);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
