// Stand-in for the maker's SDK global config: version name and channel from the app's own package info
// (channel: the application meta-data "CHANNEL"), manufacturer from Build, a device id stored once.
package com.appbox.baseutils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public class GlobalConfig {

    private static final GlobalConfig instance = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return instance;
    }

    private String deviceId;

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences sp = context().getSharedPreferences("appbox_global", Context.MODE_PRIVATE);
            deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    public String getVersionName() {
        try {
            Context c = context();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getChannel() {
        try {
            Context c = context();
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "official" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "official";
        }
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private static Context context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
