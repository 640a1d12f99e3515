/*
 * File helpers: a test for an existing regular file, a delete built on it, and a stream-to-file
 * copy.
 */
package com.talvifen.library.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean fileExist(String path) {
        // A directory path gives false, so deleteFile never removes directories.
        return !StringUtil.isStringNullOrEmpty(path) && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        // Deletion is attempted only for an existing regular file; a missing one gives false.
        return fileExist(path) && new File(path).delete();
    }

    /**
     * Writes the stream to the file and closes both.
     */
    public static void writeFile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even when a read or write throws.
            out.close();
            in.close();
        }
    }
}
