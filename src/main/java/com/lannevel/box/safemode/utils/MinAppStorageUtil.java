/*
 * Measures how much disk space each mini app run by two plugin runtimes uses, and merges the
 * results into one list for display. Each runtime's nested class first finds package names by
 * listing its data directories. It then sizes a fixed set of per-package path templates into the
 * three buckets (package, folder, external) of a MinAppStorageStats. listAllStorage drives both
 * classes, adds names and icons from a manifest scan or a SQLite table, and sorts the merged items
 * largest first. Path templates are built once in static initializers from the application
 * context, so BaseApplication must have a context before either nested class is first used.
 */
package com.lannevel.box.safemode.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.lannevel.box.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import core.AppStorageItem;
import answer.core.FileSizes;
import answer.core.Logger;

public class MinAppStorageUtil {
    /**
     * Sizes the quick-app runtime's per-package storage; each template holds a literal <pkg> that
     * is replaced with the package name before use.
     */
    public static class QuickAppStorage {
        /**
         * resourcePaths feed packageSize, internalPaths feed folderSize and externalPaths feed
         * externalSize in collectQuickAppStats, so moving a template between lists moves its bytes
         * between buckets.
         */
        static ArrayList<String> resourcePaths = new ArrayList<>();
        static ArrayList<String> internalPaths = new ArrayList<>();
        static ArrayList<String> externalPaths = new ArrayList<>();
        static {
            // The root is the parent of the app's files directory, its private data directory,
            // under which the plugin runtime's data tree sits.
            String root = BaseApplication.getContext().getFilesDir().getParent()+ "/plugin/data/org.hapjs.mockup/";
            resourcePaths.add(root + "app_resource/<pkg>");
            internalPaths.add(root + "app_database/<pkg>");
            internalPaths.add(root + "app_webview_<pkg>");
            internalPaths.add(root + "cache/<pkg>");
            internalPaths.add(root + "cache/webview_<pkg>");
            internalPaths.add(root + "files/<pkg>");
            internalPaths.add(root + "app_pref/<pkg>");
            internalPaths.add(root + "app_signature/<pkg>");

            // getExternalFilesDir returns null when shared storage is unavailable; externalPaths
            // then stays empty for the life of the process, since this block runs once at class
            // load.
            if (BaseApplication.getContext().getExternalFilesDir(null) != null){
                String external = BaseApplication.getContext().getExternalFilesDir(null).getParent() + "/ps/org.hapjs.mockup/Android/data/org.hapjs.mockup/";
                externalPaths.add(external + "files/<pkg>");
                externalPaths.add(external + "cache/<pkg>");
            }
        }

        /**
         * Returns null rather than partial stats if any step throws, for example when FileSizes
         * fails on one directory; a path that does not exist simply adds nothing.
         */
        public static MinAppStorageStats collectQuickAppStats(String pkg){
            try {
                MinAppStorageStats stats = new MinAppStorageStats();
                stats.packageName = pkg;
                stats.appType = MinAppStorageStats.MinAppType.QuickApp;

                for (String path : resourcePaths){
                    // For pkg com.example.app the template root + app_resource/<pkg> becomes root
                    // + app_resource/com.example.app.
                    File file = new File(path.replaceAll("<pkg>", pkg));
                    if (file.exists() == false){
                        continue;
                    }

                    if (file.isDirectory()){
                        // Directories are summed recursively by FileSizes and narrowed from
                        // BigInteger to long; plain files use their length.
                        BigInteger size = FileSizes.getSize(file.getAbsoluteFile());
                        // packageSize is private in MinAppStorageStats but writable here because
                        // nested classes share private access within the outer class.
                        stats.packageSize += size.longValue();
                    } else if (file.isFile()){
                        stats.packageSize += file.length();
                    }
                }

                for (String path : internalPaths){
                    File file = new File(path.replaceAll("<pkg>", pkg));
                    if (file.exists() == false){
                        continue;
                    }

                    if (file.isDirectory()){
                        BigInteger size = FileSizes.getSize(file.getAbsoluteFile());
                        stats.folderSize += size.longValue();
                    } else if (file.isFile()){
                        stats.folderSize += file.length();
                    }
                }

                for (String path : externalPaths){
                    File file = new File(path.replaceAll("<pkg>", pkg));
                    if (file.exists() == false){
                        continue;
                    }

                    if (file.isDirectory()){
                        BigInteger size = FileSizes.getSize(file.getAbsoluteFile());
                        stats.externalSize += size.longValue();
                    } else if (file.isFile()){
                        stats.externalSize += file.length();
                    }
                }

                return stats;
            } catch (Exception ex) {
                Logger.logException(ex);
                return null;
            }

        }

        /**
         * Takes the union of entry names in app_resource and app_database, so an app with only a
         * database left still appears. Example: app_resource holds a.b and app_database holds a.b
         * and c.d, giving {a.b, c.d}.
         */
        public static HashSet<String> listQuickAppPackages(){
            HashSet<String> resultSet = new HashSet<>();
            {
                File scanDir = new File(BaseApplication.getContext().getFilesDir().getParent() + "/plugin/data/org.hapjs.mockup/app_resource/");
                if (scanDir.exists() && scanDir.isDirectory()) {
                    File[] files = scanDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            resultSet.add(file.getName());
                        }
                    }
                }
            }

            {
                File scanDir = new File(BaseApplication.getContext().getFilesDir().getParent() + "/plugin/data/org.hapjs.mockup/app_database/");
                if (scanDir.exists() && scanDir.isDirectory()) {
                    File[] files = scanDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            resultSet.add(file.getName());
                        }
                    }
                }
            }
            return resultSet;
        }

        /**
         * Sorted ascending by total size; listAllStorage re-sorts its combined list descending, so
         * this order is not what it returns.
         */
        public static LinkedList<MinAppStorageStats> listQuickAppStats(){
            LinkedList<MinAppStorageStats> result = new LinkedList<>();
            try {
                HashSet<String> pkgSet = listQuickAppPackages();
                for (String pkg : pkgSet) {
                    // A package whose stats come back null is left out rather than listed with
                    // zero sizes.
                    MinAppStorageStats stats =  collectQuickAppStats(pkg);
                    if (stats != null) {
                        result.add(stats);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

            Collections.sort(result, new Comparator<MinAppStorageStats>() {
                @Override
                public int compare(MinAppStorageStats o1, MinAppStorageStats o2) {
                    return Long.compare(o1.totalSize(), o2.totalSize());
                }
            });


            return result;
        }

    }

    /**
     * Same scheme for the second runtime: zipped bundles count as packageSize, unpacked folders as
     * folderSize, and a shared external tree as externalSize.
     */
    public static class SwanAppStorage {
        static ArrayList<String> zipPaths = new ArrayList<>();
        static ArrayList<String> folderPaths = new ArrayList<>();
        static ArrayList<String> externalPaths = new ArrayList<>();
        static {
            String root = BaseApplication.getContext().getFilesDir().getParent() + "/plugin/data/com.baidu.swan/";

            // A package may have an app bundle and a game bundle; both templates are tried and
            // whichever exist are added.
            zipPaths.add(root + "files/aiapps_zip/<pkg>.aiapps");
            zipPaths.add(root + "files/aigames_zip/<pkg>.aigames");

            folderPaths.add(root + "files/aiapps_folder/<pkg>");
            folderPaths.add(root + "files/aigames_folder/<pkg>");
            if (BaseApplication.getContext().getExternalFilesDir(null) != null){
                String external = BaseApplication.getContext().getExternalFilesDir(null).getParent() + "/ps/com.baidu.swan/Android/data/com.baidu.swan/";
                // This template has no <pkg> placeholder, so every package points at the same
                // directory and replaceAll leaves it unchanged.
                externalPaths.add(external);
            }
        }

        /**
         * Unlike the quick-app version, the external path counts only when it is a directory; a
         * plain file there adds nothing.
         */
        public static MinAppStorageStats collectSwanStats(String pkg){
            try {
                MinAppStorageStats stats = new MinAppStorageStats();
                stats.packageName = pkg;
                stats.appType = MinAppStorageStats.MinAppType.SWAN;

                for (String path : zipPaths){
                    File file = new File(path.replaceAll("<pkg>", pkg));
                    if (file.exists() == false){
                        continue;
                    }

                    if (file.isDirectory()){
                        BigInteger size = FileSizes.getSize(file.getAbsoluteFile());
                        stats.packageSize += size.longValue();
                    } else if (file.isFile()){
                        stats.packageSize += file.length();
                    }
                }

                for (String path : folderPaths){
                    File file = new File(path.replaceAll("<pkg>", pkg));
                    if (file.exists() == false){
                        continue;
                    }

                    if (file.isDirectory()){
                        BigInteger size = FileSizes.getSize(file.getAbsoluteFile());
                        stats.folderSize += size.longValue();
                    } else if (file.isFile()){
                        stats.folderSize += file.length();
                    }
                }

                for (String path : externalPaths){
                    File file = new File(path.replaceAll("<pkg>", pkg));
                    if (file.exists() == false){
                        continue;
                    }

                    // the shared external folder is only counted for entries belonging to this package
                    if (file.isDirectory()){
                        BigInteger size = FileSizes.getSizeContaining(file, pkg);
                        stats.externalSize += size.longValue();
                    }
                }

                return stats;
            } catch (Exception ex){
                Logger.logException(ex);
            }

            // Reached only after an exception was logged; listSwanStats treats null as a package
            // to skip.
            return null;
        }

        /**
         * Package names come from bundle file names minus their extension, e.g. foo.aiapps gives
         * foo and bar.aigames gives bar; a package with both bundles is listed once by the
         * HashSet.
         */
        public static HashSet<String> listSwanPackages(){
            HashSet<String> resultSet = new HashSet<>();
            {
                File scanDir = new File(BaseApplication.getContext().getFilesDir().getParent() + "/plugin/data/com.baidu.swan/files/aiapps_zip/");
                if (scanDir.exists() && scanDir.isDirectory()) {
                    File[] files = scanDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // replace removes every occurrence of the text, not only a trailing
                            // one.
                            resultSet.add(file.getName().replace(".aiapps", ""));
                        }
                    }
                }
            }

            {
                File scanDir = new File(BaseApplication.getContext().getFilesDir().getParent() + "/plugin/data/com.baidu.swan/files/aigames_zip/");
                if (scanDir.exists() && scanDir.isDirectory()) {
                    File[] files = scanDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            resultSet.add(file.getName().replace(".aigames", ""));
                        }
                    }
                }
            }

            return resultSet;
        }

        public static LinkedList<MinAppStorageStats> listSwanStats(){
            LinkedList<MinAppStorageStats> result = new LinkedList<>();
            try {
                HashSet<String> pkgSet = listSwanPackages();
                for (String pkg : pkgSet) {
                    MinAppStorageStats stats =  collectSwanStats(pkg);
                    if (stats != null) {
                        result.add(stats);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

            Collections.sort(result, new Comparator<MinAppStorageStats>() {
                @Override
                public int compare(MinAppStorageStats o1, MinAppStorageStats o2) {
                    return Long.compare(o1.totalSize(), o2.totalSize());
                }
            });

            return result;
        }
    }

    /**
     * Builds one display item per stats entry of both runtimes, so the same package name under
     * both yields two items.
     */
    public static List<AppStorageItem> listAllStorage(){
        LinkedList<AppStorageItem> merged = new LinkedList<>();

        List<MinAppStorageUtil.MinAppStorageStats> quickStats = MinAppStorageUtil.QuickAppStorage.listQuickAppStats();
        // This map is keyed by each manifest's package field, while stats carry directory names,
        // so a name and icon are found only when the two agree.
        HashMap<String, AppInfo> quickInfos = MinAppStorageUtil.scanQuickAppInfos();
        for (MinAppStorageUtil.MinAppStorageStats stats : quickStats){
            AppStorageItem item = new AppStorageItem();
            item.packageName = stats.packageName;
            item.stats = stats;
            AppInfo quick = quickInfos.get(item.packageName);
            if (quick != null) {
                item.appName = quick.appName;
                // Quick-app icons are decoded from the local file here; createFromPath gives null
                // when the file cannot be decoded.
                Drawable icon = BitmapDrawable.createFromPath(quick.iconUri.getPath());
                item.icon = icon;
            } else {
                try {
                    item.icon = null;
                    // Without a manifest entry the package name doubles as the display name and no
                    // icon is shown.
                    item.appName = stats.packageName;
                } catch (Exception ex){
                }
            }

            merged.add(item);
        }

        List<MinAppStorageUtil.MinAppStorageStats> swanStats = MinAppStorageUtil.SwanAppStorage.listSwanStats();
        HashMap<String, AppInfo> swanInfos = MinAppStorageUtil.querySwanAppInfos();
        for (MinAppStorageUtil.MinAppStorageStats stats : swanStats){
            AppStorageItem item = new AppStorageItem();
            item.packageName = stats.packageName;
            item.stats = stats;

            try {
                AppInfo swan = swanInfos.get(item.packageName);
                if (swan != null) {
                    item.appName = swan.appName;
                    // Icons for this runtime are kept as a URI string in iconPath rather than
                    // decoded here. A row with a null icon_url makes toString throw, and the empty
                    // catch leaves appName set but iconPath unset.
                    item.iconPath = swan.iconUri.toString();
                } else {
                    item.icon = null;
                    item.appName = item.packageName;
                }
            } catch (Exception ex){
            }

            merged.add(item);
        }

        Collections.sort(merged, new Comparator<AppStorageItem>() {
            @Override
            public int compare(AppStorageItem o1, AppStorageItem o2) {
                // Arguments are swapped relative to the inner sorts, giving largest total size
                // first.
                return Long.compare(o2.stats.totalSize(), o1.stats.totalSize());
            }
        });

        return merged;
    }

    /**
     * Per-package byte counts split into three buckets; -1 marks a bucket that was never set, and
     * each getter reports it as 0.
     */
    public static class MinAppStorageStats{
        public enum MinAppType{
            None,
            QuickApp,
            SWAN
        }
        public String packageName;
        public MinAppType appType;
        private long packageSize = -1;
        private long folderSize = -1;
        private long externalSize = -1;

        /**
         * Example: packageSize 2000, folderSize -1 and externalSize 500 give 2000 + 0 + 500 =
         * 2500.
         */
        public long totalSize(){
            return getPackageSize() + getFolderSize() + getExternalSize();
        }

        /**
         * Strictly greater, so two entries of equal total size return false both ways.
         */
        public boolean isLargerThan(MinAppStorageStats o2) {
            return totalSize() > o2.totalSize();
        }

        public long getPackageSize() {
            return packageSize == -1 ? 0 : packageSize;
        }

        public long getFolderSize() {
            return folderSize == -1 ? 0 : folderSize;
        }

        public long getExternalSize() {
            return externalSize == -1 ? 0 : externalSize;
        }
    }

    /**
     * Reads app_key, app_name and icon_url from the swan_app table into a map keyed by app_key; a
     * later row with the same key replaces an earlier one.
     */
    public static HashMap<String, AppInfo> querySwanAppInfos(){
        String path = BaseApplication.getContext().getFilesDir().getParent() + "/plugin/data/com.baidu.swan/databases/ai_apps_pms.db";
        HashMap<String, AppInfo> mapping = new HashMap<String, AppInfo>();
        // A missing database or table leaves the names unknown; the scan goes on without them.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
             Cursor cursor = db.query("swan_app", new String[] {"app_key", "app_name", "icon_url"}, null, null, null, null, null)) {
            while (cursor.moveToNext()){
                String key = cursor.getString(0);
                String name = cursor.getString(1);
                String icon = cursor.getString(2);
                // A null icon_url stays a null Uri instead of being parsed.
                AppInfo info = new AppInfo(key, name, icon == null ? null : Uri.parse(icon));
                mapping.put(key, info);
            }
        } catch (RuntimeException e) {
            Logger.logException(e);
        }
        return mapping;
    }

    /**
     * Each child directory of app_resource is expected to hold a manifest.json with package, name
     * and icon fields; a child missing any of them, or with no manifest, is skipped without
     * logging.
     */
    public static HashMap<String, AppInfo> scanQuickAppInfos(){
        File scanDir = new File(BaseApplication.getContext().getFilesDir().getParent() + "/plugin/data/org.hapjs.mockup/app_resource/");
        HashMap<String, AppInfo> infos = new HashMap<String, AppInfo>(16);
        if (scanDir.exists()){
            for (File child : scanDir.listFiles()){
                // readFileText gives null for a missing manifest, which makes the JSONObject
                // constructor throw NullPointerException, and empty text for a read error, which
                // throws JSONException; both land in the catch below.
                String manifest = readFileText(new File(child, "manifest.json"));
                try {
                    JSONObject json = new JSONObject(manifest);
                    String pkg = json.getString("package");
                    String appName = json.getString("name");
                    // The icon field is resolved as a path relative to the app's own resource
                    // directory.
                    Uri logoUri = Uri.fromFile(new File( child.getAbsolutePath() + "/" + json.getString("icon")));
                    AppInfo info = new AppInfo(pkg, appName, logoUri);
                    infos.put(pkg, info);
                } catch (JSONException | NullPointerException e) {
                }
            }
        }
        return infos;
    }

    public static class AppInfo{
        public String packageName;
        public String appName;
        public Uri iconUri;

        public AppInfo(String pkg, String name, Uri uri){
            this.packageName = pkg;
            this.appName = name;
            this.iconUri = uri;
        }
    }

    /**
     * Returns null when the file does not exist and an empty string when reading fails, so callers
     * meet two different empty results.
     */
    private static String readFileText(File file) {
        try {
            if (file.exists() == false) {
                return null;
            }
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String text = new String(buffer, StandardCharsets.UTF_8);
            return text;
        } catch (Exception ex) {
        }
        return "";
    }
}
