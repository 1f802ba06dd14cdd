// Stand-in for the maker's ad SDK tool holder (com.lannevel.adx): hands out the application context.
package com.lannevel.adx.sdk;

import android.content.Context;

public class AdTool {

    private static final AdTool instance = new AdTool();

    public static AdTool getAdTool() {
        return instance;
    }

    public Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
