/*
 * Reads a whole file or stream into a byte array.
 */
package com.m3839.sdk.common.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static byte[] getBytesByFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        // The finally block closes the file even when reading fails, and the exception still
        // reaches the caller.
        try {
            return readStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the stream to its end.
     */
    static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks and writes only len bytes, because the last read usually fills
        // part of the buffer; a 5000-byte file gives reads of 4096 and 904.
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
