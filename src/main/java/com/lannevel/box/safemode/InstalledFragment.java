/*
 * Lists user-installed packages by label, with the package name and version as detail. The static
 * helper is shared with SysAppFragment.
 */
package com.lannevel.box.safemode;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Installed apps: the packages that are not part of the system image.
 */
public class InstalledFragment extends AppListFragment {

    static List<Map<String, String>> listPackages(PackageManager pm, boolean system) {
        List<Map<String, String>> items = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Keeps a package only when its FLAG_SYSTEM bit matches the system argument. With
            // system false, a package with the bit set gives true != false and is skipped.
            // Packages without application info are always skipped.
            if (info.applicationInfo == null || ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) != system) {
                continue;
            }
            Map<String, String> item = new HashMap<>();
            item.put("title", String.valueOf(info.applicationInfo.loadLabel(pm)));
            item.put("detail", info.packageName + "  " + info.versionName);
            items.add(item);
        }
        return items;
    }

    @Override
    protected List<Map<String, String>> loadItems() {
        return listPackages(getContext().getPackageManager(), false);
    }
}
