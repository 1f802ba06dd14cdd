/*
 * Hands out the FileDownloader library's shared implementation through one accessor.
 */
package answer.core;

import com.liulishuo.filedownloader.FileDownloader;

/** The file downloader (FileDownloader; BaseApplication sets it up with FileDownloader.setup). */
public class Downloader {

    public static FileDownloader getInstance() {
        return FileDownloader.getImpl();
    }
}
