package com.m3839.sdk.common.bean;

/**
 * Server answer envelope: {"code":int,"msg":str,"data":{...}}; code 100 is success.
 */
public class BaseBean<T> {
    public int code;
    public String msg;
    /**
     * The data's shape differs by request, hence the type parameter.
     */
    public T data;
}
