/*
 * Closes a stream from a finally block, where a throw from close would hide the first error; a
 * failed close only prints its stack trace.
 */
package com.pelvolix.image;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * 关闭流，流为null或关闭失败时不抛出异常
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
