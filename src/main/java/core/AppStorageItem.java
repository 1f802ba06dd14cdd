/*
 * Mutable record of one mini app in the storage list; every field is public and starts out null,
 * so a reader must check which of icon and iconPath was filled in.
 */
package core;

import android.graphics.drawable.Drawable;

import com.lannevel.box.safemode.utils.MinAppStorageUtil;

/**
 * One mini app in the storage list: its package, name, icon (a drawable, or a URL in iconPath) and sizes.
 */
public class AppStorageItem {
    public String packageName;
    public String appName;
    public Drawable icon;
    public String iconPath;
    public MinAppStorageUtil.MinAppStorageStats stats;
}
