/*
 * Listens for package install and removal broadcasts and logs each action. On a removal it reads
 * the affected package name into a Bundle, unless the configured channel is "d", which returns
 * first.
 */
package com.lannevel.box.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Objects;

import answer.core.AppConfig;
import answer.core.Logger;

public class AppManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("AppManagerReceiver  11", action);
        String tag = AppConfig.configChannel;

        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (Objects.equals(tag, "d")) {
                return;
            }
            Uri dataStr = intent.getData();
            // Package broadcasts carry a package-scheme data URI, so its scheme-specific part is
            // the bare package name.
            String packageName = dataStr.getSchemeSpecificPart();
            Bundle bundle = new Bundle();
            bundle.putString("packageName", packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (Objects.equals(tag, "d")) {
            }
        }
    }
}
