// Stand-in for the maker's event tracker (BoxTracker): keeps and sends nothing.
package com.lannevel.stat.boxtracker.core;

import java.util.Map;

public class BoxTracker {

    public static void trackEvent(String eventName, Map<String, String> properties) {
    }

    public static void trackPageEntry(String page, Map<String, String> properties) {
    }

    public static void trackPageLeave(Map<String, String> properties) {
    }
}
