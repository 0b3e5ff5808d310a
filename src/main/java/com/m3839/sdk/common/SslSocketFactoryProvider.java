package com.m3839.sdk.common;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Provides the TLS socket factory used by every HTTPS connection, with the platform's trust.
 */
public class SslSocketFactoryProvider {
    public static SSLSocketFactory getSocketFactory() {
        // The platform default factory, so server certificates are checked against the platform's
        // trust store.
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
