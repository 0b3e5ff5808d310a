package com.m3839.sdk.common;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verifies host names as the platform's default verifier does.
 */
public class HostnameVerifierImpl implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Each call goes to the platform default verifier.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
