// Stand-in for the maker's ad SDK manager (com.lannevel.adx): no ads, no network; keeps nothing.
package com.lannevel.adx.sdk;

import android.content.Context;

public class AdxManager {

    private static final AdxManager instance = new AdxManager();

    public static AdxManager get() {
        return instance;
    }

    public void setUserInfo(Context context, String userInfo, String extraInfo) {
    }
}
