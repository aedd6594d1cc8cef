/*
 * Stand-in (stubs/): file helpers, written from the project's callers.
 */
package edu.cmu.pslc.datashop.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Copy a stream to another; neither is closed.
     * @throws IOException if reading or writing fails
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Let every user read a file, and enter it if it is a directory.
     * @param file the file
     */
    public static void makeWorldReadable(File file) {
        file.setReadable(true, false);
        if (file.isDirectory()) {
            file.setExecutable(true, false);
        }
    }
}
