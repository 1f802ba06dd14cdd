/*
 * Measures storage in two ways. StatFs gives used and total bytes for the external volume and for
 * /data, and a recursive walk gives the byte total of a directory tree. getSize and
 * getSizeContaining validate the root with checkDirectory, then sumSize and sumSizeContaining list
 * the children and recurse through sizeOf and sizeMatching. Any entry that isSymlinkAny reports as
 * a link is skipped, so link loops and link targets are never counted. The symlink check is chosen
 * by API level: android.system.Os from Lollipop, libcore members found once by reflection in the
 * static block below that, and a canonical-path comparison as the last resort.
 */
package answer.core;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.system.Os;
import android.system.OsConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;

public class FileSizes {

    /**
     * Formats a size in bytes into a human readable format.
     */
    public static String formatSize(long size) {
        // Divisors are 1024 but thresholds are 1000. For example, 1,000,000 bytes gives kb 976.56
        // and prints "976.6 KB". 1,048,576 bytes gives kb 1024, which fails the test and prints
        // "1.00 MB". 1010 KB therefore shows as "0.99 MB". The default locale sets the decimal
        // separator.
        float kb = size / (float) (1024);
        if (kb < 1000) {
            return String.format("%.1f KB", kb);
        }
        float mb = kb / (float) (1024);
        if (mb < 1000) {
            return String.format("%.2f MB", mb);
        }
        float gb = mb / (float) (1024);
        return String.format("%.2f GB", gb);
    }

    /**
     * Get disk usage using StatFs.
     *
     * @param path The path to check
     * @return disk usage details
     */
    private static DiskUsage getStatFsUsage(String path) {
        StatFs stats = new StatFs(path);
        stats.restat(path);
        long total = stats.getTotalBytes();
        long avail = stats.getAvailableBytes();
        // getAvailableBytes counts only the space usable by the app, so blocks reserved for the
        // system are reported as used.
        return new DiskUsage(total - avail, total);
    }

    /**
     * Plain byte pair; as built by getStatFsUsage, used is total minus the bytes available to the
     * app.
     */
    public static class DiskUsage {
        public long used;
        public long total;

        public DiskUsage(long used, long total) {
            this.used = used;
            this.total = total;
        }

    }

    /**
     * Returns null when external storage is not mounted or when the StatFs query throws, so
     * callers must check for null.
     */
    public static DiskUsage getExternalStorageUsage() {
        DiskUsage disk = null;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                disk = getStatFsUsage(Environment
                        .getExternalStorageDirectory().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return disk;
    }

    /**
     * Unlike the external variant, any exception from StatFs reaches the caller here.
     */
    public static DiskUsage getDataUsage() {
        return getStatFsUsage("/data");
    }

    /**
     * Return the size of a directory.
     */
    public static BigInteger getSize(File file) {
        // Throws IllegalArgumentException for a missing path or a plain file before any walk
        // starts. Only the contents are summed, not the root entry itself.
        checkDirectory(file);
        return sumSize(file);
    }

    /**
     * Return the size of the files in a directory whose path contains a certain string
     */
    public static BigInteger getSizeContaining(File file, String contains) {
        // Every directory is still descended, but a file counts only when its full absolute path
        // contains the string. For example, with "cache", /x/cache/a counts because of its folder
        // name, while /x/tmp/a does not.
        checkDirectory(file);
        return sumSizeContaining(file, contains);
    }

    private static BigInteger sumSizeContaining(File directory, String contains) {
        final File[] files = directory.listFiles();
        // listFiles gives null when the directory is unreadable or has vanished, and that case
        // counts as zero instead of failing.
        if (files == null) {
            return BigInteger.ZERO;
        }
        BigInteger size = BigInteger.ZERO;
        for (final File file : files) {
            try {
                // A symbolic link adds nothing, neither for itself nor for its target. An
                // exception while probing or sizing one child is swallowed, so that child adds
                // zero and the remaining children are still summed.
                if (!isSymlinkAny(file)) {
                    size = size.add(sizeMatching(file, contains));
                }
            } catch (Exception ex) {
            }
        }

        return size;
    }

    private static BigInteger sumSize(File directory) {
        final File[] files = directory.listFiles();
        if (files == null) {
            return BigInteger.ZERO;
        }
        BigInteger size = BigInteger.ZERO;
        for (final File file : files) {
            try {
                // Same skip-and-swallow rule as sumSizeContaining: links and failing children
                // contribute zero.
                if (!isSymlinkAny(file)) {
                    size = size.add(sizeOf(file));
                }
            } catch (Exception ex) {
            }
        }

        return size;
    }

    /**
     * Checks for a symbolic link through android.system.Os.
     */
    public static boolean isSymlinkOs(File file) throws Exception {
        // lstat does not follow the link, so the mode describes the entry itself. This call exists
        // only from API 21, which is why isSymlinkAny uses it only there.
        return OsConstants.S_ISLNK(Os.lstat(file.getPath()).st_mode);
    }

    /**
     * Reflection handles for the pre-Lollipop check. They are either all set or all null, which
     * lets isSymlink test osInstance alone.
     */
    private static Object osInstance;
    private static Method lstatMethod;
    private static Field stModeField;
    private static Method isLinkMethod;

    static {
        try {
            // From API 21 android.system.Os is used instead, so the lookup is skipped and every
            // handle stays null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ClassLoader classLoader = FileSizes.class.getClassLoader();
                Class libCoreClz = Class.forName("libcore.io.Libcore", true, classLoader);
                Field osField = libCoreClz.getDeclaredField("os");
                osField.setAccessible(true);
                // The static os field of Libcore is read with a null receiver; the object it holds
                // is the target that lstat is later invoked on.
                Object osObject = osField.get(null);

                Class osClz = Class.forName("libcore.io.Os");

                // lstat is looked up on libcore.io.Os
                Method lstatMethod = osClz.getDeclaredMethod("lstat", String.class);
                // These locals shadow the static fields of the same names. Nothing is stored until
                // every lookup has succeeded, so a failure at any step leaves no partly filled
                // set.
                lstatMethod.setAccessible(true);
                Field stModeField = Class.forName("libcore.io.StructStat").getDeclaredField("st_mode");

                Method isLinkMethod = Class.forName("libcore.io.OsConstants").getDeclaredMethod("S_ISLNK", int.class);
                // keep the looked-up members
                FileSizes.osInstance = osObject;
                FileSizes.lstatMethod = lstatMethod;
                FileSizes.stModeField = stModeField;
                FileSizes.isLinkMethod = isLinkMethod;
            }
        } catch (Throwable t) {
            // Any Throwable lands here, including a class or member missing from the device's
            // libcore, and it disables the reflective path.
            osInstance = null;
        }
        // Clears all four handles whenever osInstance is null, so the single osInstance test in
        // isSymlink guards every other field.
        if (osInstance == null) {
            lstatMethod = null;
            osInstance = null;
            stModeField = null;
            isLinkMethod = null;
        }
    }
    /**
     * Checks for a symbolic link through libcore reflection,
     * falling back to comparing canonical paths.
     * @param file
     * @return
     */
    public static boolean isSymlink(File file) throws Exception {

        // Non-null only below API 21 when the reflective lookup worked; otherwise the check goes
        // straight to the canonical comparison.
        if (osInstance!=null) {
            try {
                Object stObject = lstatMethod.invoke(osInstance, file.getPath());
                // deviceId holds the st_mode bits read from the stat object, and S_ISLNK tests
                // their file-type part.
                int deviceId = (Integer) stModeField.get(stObject);
                // the method is static, hence null works
                return (Boolean) isLinkMethod.invoke(null, deviceId);
            }catch (Exception e) {
            }
        }
        // Reached when the handles are absent or when any reflective call throws.
        return isSymlinkCanonical(file);
    }

    /**
     * Only the parent directory is canonicalised, so links in ancestor folders cancel out and only
     * the last component can cause a difference. For example, if /a/b links to /c, the canonical
     * form is /c while the absolute form stays /a/b, which gives true.
     */
    public static boolean isSymlinkCanonical(File file) throws Exception {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        File name;
        // A path without a parent, such as a bare name or the root, is compared as it stands.
        if (file.getParent() == null) {
            name = file;
        } else {
            File parentDir = file.getParentFile().getCanonicalFile();
            File canFile = new File(parentDir, file.getName());
            name = canFile;
        }
        File canonicalFile = name.getCanonicalFile();
        // True means the canonical and absolute paths differ, which this method reports as a link.
        boolean canonical = !canonicalFile.equals(name.getAbsoluteFile());
        return canonical;
    }

    /**
     * Uses the Os check on API 21 and up and the reflective check on API 16 to 20. It drops to the
     * canonical comparison below API 16 or when the chosen check throws. The canonical comparison
     * can itself throw, and callers treat that as a failed entry.
     */
    public static boolean isSymlinkAny(File file) throws Exception {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return isSymlinkOs(file);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return isSymlink(file);
            }
        } catch (Exception e){
        }
        return isSymlinkCanonical(file);
    }

    /**
     * Recurses through sumSize for directories. A plain file adds its length, which File reports
     * as 0 when the file is missing.
     */
    private static BigInteger sizeOf(File file) {
        if (file.isDirectory()) {
            return sumSize(file);
        } else {
            return BigInteger.valueOf(file.length());
        }
    }

    private static BigInteger sizeMatching(File file, String contains) {
        if (file.isDirectory()) {
            return sumSizeContaining(file, contains);
        } else {
            final String path = file.getAbsolutePath();
            // The match runs on the whole absolute path, not just the file name.
            if (path.contains(contains)) {
                return BigInteger.valueOf(file.length());
            } else {
                return BigInteger.ZERO;
            }
        }
    }

    private static void checkDirectory(File directory) {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }

        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
    }
}
