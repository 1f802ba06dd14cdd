/*
 * Reuses InstalledFragment.listPackages with system true, so only packages whose FLAG_SYSTEM bit
 * is set are listed.
 */
package com.lannevel.box.safemode;

import java.util.List;
import java.util.Map;

/**
 * System apps: the packages of the system image.
 */
public class SysAppFragment extends AppListFragment {
    @Override
    protected List<Map<String, String>> loadItems() {
        return InstalledFragment.listPackages(getContext().getPackageManager(), true);
    }
}
