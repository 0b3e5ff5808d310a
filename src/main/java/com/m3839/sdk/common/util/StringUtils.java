package com.m3839.sdk.common.util;

import java.io.IOException;
import java.io.InputStream;

public class StringUtils {
    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String streamToString(InputStream in) throws IOException {
        // Always decoded as UTF-8, whatever charset the server declares. The stream is not closed
        // here.
        return new String(FileUtils.readStream(in), "UTF-8");
    }
}
