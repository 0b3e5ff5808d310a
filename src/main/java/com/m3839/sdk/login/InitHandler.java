package com.m3839.sdk.login;

/**
 * The init handler type LoginManager holds; its calls go to InitHandlerImpl.
 */
public interface InitHandler {
}
