package com.lannevel.box;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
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
