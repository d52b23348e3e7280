/*
 * Copies a regular file into a destination file in 1024-byte chunks and reports success as a
 * boolean instead of throwing. Any failure is printed, and both streams are closed through IOUtils
 * in every case.
 */
package com.pelvolix.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean copyFile(File src, File dest) {

        InputStream is = null;
        OutputStream os = null;

        boolean copied = false;
        // A missing source or a directory returns false before any stream opens, so dest is never
        // created or truncated.
        if (!src.exists() || !src.isFile()) {
            return copied;
        }
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
                os.flush();
            }
            // Only reached once the whole source has been written without an exception.
            copied = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(os);
            IOUtils.close(is);
        }

        return copied;
    }

}
