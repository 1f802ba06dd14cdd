/*
 * Measures and clears storage for each plugin. A plugin name maps to a code directory, a data
 * directory, a ps directory under the external app root and at most one dalvik-cache file. The
 * static block rebinds these path templates to the app's real roots. getStorageStats fills one
 * StorageStats per name. getAllStorageStats runs getStorageStats on a thread pool for every name
 * that listPluginNames finds, then sorts the results by total size. clearPlugin, clearCache and
 * deleteRecursive remove files but never descend through symbolic links.
 */
package answer.core;

import android.text.TextUtils;

import com.lannevel.box.BaseApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 工具类，插件的存储统计。
 *
 */
public class PluginStorage {

    /**
     * Feeds only the initial templates below, which the static block then replaces; assigning it
     * later changes none of them.
     */
    public static String DATA_DIR_PREFIX = "/data/data/com.together.answer";

    /**
     * Each template takes one %s, the plugin name. For example, pluginDir formatted with "demo"
     * gives <root>/plugin/demo/.
     */
    private static String pluginDir = DATA_DIR_PREFIX + "/plugin/%s/";
    private static String pluginDataDir = DATA_DIR_PREFIX + "/plugin/data/%s/";
    private static String psDir = "/sdcard/Android/data/com.together.answer/ps/%s/";
    private static String dalvikCacheDir = "/sdcard/Android/data/com.together.answer/plugin/dalvik-cache/";

    static {
        // getFilesDir().getParent() is the app's private data root, so the templates follow the
        // real install location instead of the fixed prefix.
        pluginDir = BaseApplication.getContext().getFilesDir().getParent() + "/plugin/%s/";
        pluginDataDir = BaseApplication.getContext().getFilesDir().getParent() + "/plugin/data/%s/";
        // getExternalFilesDir returns null when external storage is unavailable, and psDir then
        // keeps its default.
        if (BaseApplication.getContext().getExternalFilesDir(null) != null) {
            psDir = BaseApplication.getContext().getExternalFilesDir(null).getParent() + "/ps/%s/";
        }
        dalvikCacheDir = BaseApplication.getContext().getFilesDir().getParent() + "/plugin/dalvik-cache/";
    }

    /**
     * A value of -1 marks a part that was absent or not measured. The size getters turn -1 into 0
     * so totals never subtract, while the hasNo methods tell absence apart from a real zero. Cache
     * is left out of getTotalSize because both cache locations lie inside the data and ps trees
     * that are already counted.
     */
    public static class StorageStats {
        public String pluginName;
        private long codeSize = -1;
        private long dataSize = -1;
        private long psSize = -1;
        private long apkSize = -1;
        private long cacheSize = -1;

        public long getTotalSize() {
            return getCodeSize() + getDataSize() + getPsSize() +getApkSize();
        }

        public boolean isEmpty() {
            // True only when none of code, data, ps or apk was found; cache does not affect the
            // result.
            return codeSize == -1 & dataSize == -1 & psSize == -1 & apkSize == -1;
        }

        public boolean isLargerThan(StorageStats other) {
            // Compares totals in which absent parts count as 0, so an empty plugin ties with one
            // whose measured parts are all zero.
            return getTotalSize() > other.getTotalSize();
        }

        public long getCodeSize() {
            return codeSize == -1 ? 0 : codeSize;
        }

        public long getDataSize() {
            return dataSize == -1 ? 0 : dataSize;
        }

        public boolean hasNoDataSize() {
            return dataSize == -1;
        }

        public long getPsSize() {
            return psSize == -1 ? 0 : psSize;
        }

        public boolean hasNoPsSize() {
            return psSize == -1;
        }

        public long getApkSize() {
            return apkSize == -1 ? 0 : apkSize;
        }

        public long getCacheSize() {
            return cacheSize == -1 ? 0 : cacheSize;
        }

        public boolean hasNoCacheSize() {
            return cacheSize == -1;
        }

        public void setCodeSize(long codeSize) {
            this.codeSize = codeSize;
        }
    }

    private static long lastSize = -1;

    /**
     * Each directory part is measured only when its path exists and is a directory; otherwise it
     * stays at -1. Any exception is logged and turns the whole result into null. One example is
     * getSize rejecting a directory that vanished between the existence check and the walk.
     */
    public static StorageStats getStorageStats(final String pluginName) {
        try {
            StorageStats storageStats = new StorageStats();
            storageStats.pluginName = pluginName;

            //统计code
            File codeFile = new File(String.format(pluginDir, pluginName));
            if (codeFile.exists() && codeFile.isDirectory()) {
                storageStats.setCodeSize(FileSizes.getSize(codeFile).longValue());
            } else {
                storageStats.setCodeSize(-1);
            }

            //统计data
            File dataFile = new File(String.format(pluginDataDir, pluginName));
            if (dataFile.exists() && dataFile.isDirectory()) {
                storageStats.dataSize = FileSizes.getSize(dataFile).longValue();
            } else {
                storageStats.dataSize = -1;
            }

            //统计ps
            File psFile = new File(String.format(psDir, pluginName));
            if (psFile.exists() && psFile.isDirectory()) {
                storageStats.psSize = FileSizes.getSize(psFile).longValue();
            } else {
                storageStats.psSize = -1;
            }

            // Accepts any dalvik-cache entry whose name contains the plugin name anywhere in it.
            File[] apkFiles = (new File(dalvikCacheDir)).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    if (s.contains(pluginName)) {
                        return true;
                    }
                    return false;
                }
            });
            // apkSize is set only for exactly one match. No match, several matches or an
            // unreadable cache directory (null) leave it at -1.
            if (apkFiles != null && apkFiles.length==1) {
                storageStats.apkSize = apkFiles[0].length();
            }

            //统计cache
            File dataCacheFile = new File(String.format(pluginDataDir, pluginName), "cache");
            // Only existence is checked here. getSize throws for a plain file named cache, and the
            // catch below then returns null for the whole plugin.
            if (dataCacheFile.exists()) {
                storageStats.cacheSize += FileSizes.getSize(dataCacheFile).longValue();
            }

            // The name is passed twice, once for psDir's own %s and once for the appended path.
            // For example, "demo" gives <ps root>/ps/demo//Android/data/demo/cache, and File
            // collapses the doubled slash.
            File psCacheFile = new File(String.format(psDir + "/Android/data/%s/cache", pluginName, pluginName));
            if (psCacheFile.exists()) {
                storageStats.cacheSize += FileSizes.getSize(psCacheFile).longValue();
            }

            return storageStats;
        } catch (Exception e) {
            Logger.log(e);
        }

        return null;
    }

    /**
     * 获取所有插件的名称（来自 data 和 ps 目录）
     */
    public static HashSet<String> listPluginNames() {
        // A set, so a plugin found in both the data and the ps roots is listed once. Every entry
        // name counts as a plugin, whether it is a file or a directory.
        HashSet<String> scanList = new HashSet<>();

        // These roots are built from the package name under fixed /data/data and /sdcard prefixes,
        // not from the pluginDataDir and psDir templates.
        File pluginDataDir = new File("/data/data/" + BaseApplication.getContext().getPackageName() + "/plugin/data/");
        if (pluginDataDir.exists() && pluginDataDir.isDirectory()) {
            File[] dataFiles = pluginDataDir.listFiles();
            if (dataFiles != null) {
                for (File f: dataFiles) {
                    String fname = f.getName();
                    scanList.add(fname);
                }
            }
        }
        File pluginPsDir = new File("/sdcard/Android/data/" + BaseApplication.getContext().getPackageName() + "/ps/");
        if (pluginPsDir.exists() && pluginPsDir.isDirectory()) {
            File[] dataFiles = pluginPsDir.listFiles();
            if (dataFiles != null) {
                for (File f: dataFiles) {
                    String fname = f.getName();
                    scanList.add(fname);
                }
            }
        }
        return scanList;
    }

    /**
     * 获取所有插件的统计信息
     *
     * 多线程扫描，结果按总大小升序排列。
     */
    public static List<StorageStats> getAllStorageStats() {
        HashSet<String> scanList = listPluginNames();

        int scanSize = scanList.size();
        // Returns an empty list without creating any threads when no plugin name is found.
        if (scanSize==0) {
            return new LinkedList<StorageStats>();
        }

        // The thread count is the smallest of the plugin count, 10 and the processor count. For
        // example, 3 plugins on 8 cores give 3 threads, and 40 plugins give 8.
        int threadSize = Math.min(scanSize, Math.min(10, Runtime.getRuntime().availableProcessors()));

        ThreadFactory feedsThreadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setName("getPluginStorageStats-" + counter.getAndIncrement() + "-" + thread.getId());
                return thread;
            }
        };
        // Core and maximum sizes are equal and the queue is unbounded, so surplus tasks wait in
        // the queue and no extra threads are created.
        final ExecutorService scanExecutor = new ThreadPoolExecutor(threadSize, threadSize, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), feedsThreadFactory);
        // Starts with zero permits. Each task releases one in finally, whether it produced stats,
        // returned null or threw, so acquiring scanSize permits waits for every task.
        final Semaphore semaphore = new Semaphore(0, false);
        // Workers add to this list concurrently, hence the synchronized wrapper. Null results are
        // dropped, so the list can be shorter than the set of names.
        final List<StorageStats> allStat = Collections.synchronizedList(new LinkedList<StorageStats>());
        /**
         * 扫描每一个插件
         */
        try {
            for (final String name : scanList) {
                scanExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StorageStats storageStats = getStorageStats(name);
                            if (storageStats != null) {
                                allStat.add(storageStats);
                            }
                        } catch (Throwable t) {
                            Logger.log(t);
                        } finally {
                            semaphore.release(1);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        try {
            // Blocks the calling thread until all scans finish. An interrupt ends the wait early
            // and is swallowed, and the sort then sees only the results gathered so far.
            semaphore.acquire(scanSize);
        } catch (Exception e) {
        }
        // Lets the pool's threads exit once the queue is empty; no further tasks are accepted.
        scanExecutor.shutdown();

        Collections.sort(allStat, new Comparator<StorageStats>() {
            @Override
            public int compare(StorageStats o1, StorageStats o2) {
                // Sorts in ascending order of total size. Equal totals compare as 0, and the
                // stable sort keeps their arrival order, which depends on thread timing.
                return o1.isLargerThan(o2) ? 1 : (o2.isLargerThan(o1) ? -1 : 0);
            }
        });

        return allStat;
    }

    /**
     * Sums every entry under the internal data root except plugin, then every entry under the
     * external app root except ps, so plugin storage is left out. Any exception is logged and the
     * sum gathered so far is returned. Examples are getSize rejecting an entry that is not a
     * directory, or the external root being unavailable.
     */
    public static long getTotalSize() {
        long total = 0;
        try {
            File filesDir = BaseApplication.getContext().getFilesDir().getParentFile();
            File[] files = filesDir.listFiles();
            for (File f : files) {
                if (TextUtils.equals("plugin", f.getName())) {
                    continue;
                }
                total += FileSizes.getSize(f).longValue();
            }

            files = BaseApplication.getContext().getExternalFilesDir(null).getParentFile().listFiles();
            for (File f : files) {
                if (TextUtils.equals("ps", f.getName())) {
                    continue;
                }
                total += FileSizes.getSize(f).longValue();
            }


            return total;
        } catch (Exception e) {
            Logger.log(e);
            return total;
        }

    }

    /**
     * 清除插件的数据（保留 lib），includePs 为 true 时同时清除 ps
     */
    public static void clearPlugin(String pluginName, boolean includePs) {
        // Deletes everything inside the data directory except the entry named lib, and keeps the
        // directory itself.
        File dataFile = new File(String.format(pluginDataDir, pluginName));
        if (dataFile.exists()) {
            try {
                File[] files = dataFile.listFiles();
                // listFiles can give null for an unreadable directory; the resulting exception is
                // swallowed and nothing is deleted.
                for (File tmpF: files) {
                    if (TextUtils.equals("lib", tmpF.getName())) {
                    } else {
                        deleteRecursive(tmpF);
                    }
                }
            } catch (Exception e) {
            }
        }
        // With includePs, the whole ps directory is removed, including the folder itself.
        if (includePs) {
            File psFile = new File(String.format(psDir, pluginName));
            if (psFile.exists()) {
                deleteRecursive(psFile);
            }
        }

    }

    /**
     * Removes the same two cache paths that getStorageStats measures: one inside the data
     * directory and one nested under the ps directory.
     */
    public static void clearCache(String pluginName) {
        File dataFile = new File(String.format(pluginDataDir, pluginName), "cache");
        if (dataFile.exists()) {
            deleteRecursive(dataFile);
        }
        File psFile = new File(String.format(psDir + "/Android/data/%s/cache", pluginName, pluginName));
        if (psFile.exists()) {
            deleteRecursive(psFile);
        }

    }

    /**
     * Deletes depth first, so each directory is already empty when its own delete runs. A symbolic
     * link is deleted as an entry and never descended, so its target is untouched. If the link
     * check throws, the entry is left in place. Results of delete are ignored.
     */
    public static void deleteRecursive(final File file) {
        // exists follows links, so a dangling link returns here and is not removed.
        if (!file.exists()) {
            return;
        }
        try {
            if(FileSizes.isSymlinkAny(file)) {
                file.delete();
                return;
            }
        } catch (Exception e) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0 ; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
        }
        file.delete();
    }
}
