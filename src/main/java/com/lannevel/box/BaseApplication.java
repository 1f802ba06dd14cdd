package com.lannevel.box;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lannevel.box.service.receiver.AppManagerReceiver;
import com.lannevel.box.service.receiver.LockScreenReceiver;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The application: holds the application context for the static helpers and sets up the libraries
 * that need it.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileDownloader.setup(this);
        registerReceivers();
    }

    /** Screen on/off and package changes reach only receivers registered at run time. */
    private void registerReceivers() {
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_USER_PRESENT);
        screen.addAction("action_vacuum_off");
        screen.addAction("action_vacuum_on");
        registerReceiver(new LockScreenReceiver(), screen);
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(new AppManagerReceiver(), packages);
    }

    public static Context getContext() {
        return instance;
    }

    /** The context of the app that hosts this one; here the app itself. */
    public static Context getHostContext() {
        return instance;
    }

    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(instance);
        }
        return proxy;
    }
}
