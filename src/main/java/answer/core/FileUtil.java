/*
 * Reads and writes whole files as UTF-8 text and deletes files. try-with-resources closes the
 * streams even on failure.
 */
package answer.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * With append false the file is truncated first. I/O errors propagate to the caller.
     */
    public static void writeString(File file, String text, boolean append) throws IOException {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String readString(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop. The bytes are decoded only
            // once all are gathered, so a multi-byte character split across two chunks stays
            // intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static boolean delete(File file) {
        // Returns false for a missing file as well as for a failed delete.
        return file.exists() && file.delete();
    }
}
