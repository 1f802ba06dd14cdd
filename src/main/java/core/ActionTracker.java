/*
 * Sends every notification-bar action to BoxTrackerReporter as the event u_notification_action,
 * with a one-entry map holding the action.
 */
package core;

import java.util.HashMap;

import answer.core.BoxTrackerReporter;

/**
 * Records the notification bar's actions as tracker events.
 */
public class ActionTracker {
    public static void record(String action) {
        HashMap<String, String> args = new HashMap<>();
        // Concatenating with "" turns a null action into the string "null", so the map never holds
        // a null value.
        args.put("action", action + "");
        BoxTrackerReporter.reportEvent("u_notification_action", args);
    }
}
