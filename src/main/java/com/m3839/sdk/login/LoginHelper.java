package com.m3839.sdk.login;

/**
 * The login helper type CloudGameLoginManager holds; its calls go to LoginHelperImpl.
 */
public interface LoginHelper {
}
