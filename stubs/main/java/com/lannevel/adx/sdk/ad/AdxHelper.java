// Stand-in for the maker's ad SDK config loader (com.lannevel.adx): no ads, no network; does nothing.
package com.lannevel.adx.sdk.ad;

public class AdxHelper {

    public static void loadAdConfig(Object callback) {
    }
}
