package com.m3839.sdk.common.http.bean;

import java.io.InputStream;

/**
 * An OK response; its stream is readable only while the connection is open.
 */
public class HttpResponse {
    private final InputStream responseStream;

    public HttpResponse(InputStream responseStream) {
        // Neither read nor closed here; whoever receives it owns the stream.
        this.responseStream = responseStream;
    }

    public InputStream getResponseStream() {
        return responseStream;
    }
}
