/*
 * Walks the external storage tree and lists each .apk file it finds. An entry is titled by the
 * package name read from the archive, or by the file name when the archive cannot be read, with
 * the path and size as detail.
 */
package com.lannevel.box.safemode;

import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import answer.core.FileSizes;

/**
 * APK files on the external storage, waiting to be installed.
 */
public class ApkFragment extends AppListFragment {
    private static final int MAX_DEPTH = 4;

    @Override
    protected List<Map<String, String>> loadItems() {
        List<Map<String, String>> items = new ArrayList<>();
        findApks(Environment.getExternalStorageDirectory(), 0, items);
        return items;
    }

    private void findApks(File dir, int depth, List<Map<String, String>> items) {
        File[] files = dir.listFiles();
        // The root is depth 0, so files are taken from at most five levels: storage/a/b/c/d is
        // scanned, but storage/a/b/c/d/e returns here. Unreadable directories give null and are
        // skipped.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findApks(file, depth + 1, items);
            } else if (file.getName().endsWith(".apk")) {
                PackageInfo info = getContext().getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
                Map<String, String> item = new HashMap<>();
                item.put("title", info != null ? info.packageName : file.getName());
                item.put("detail", file.getPath() + "  " + FileSizes.formatSize(file.length()));
                items.add(item);
            }
        }
    }
}
