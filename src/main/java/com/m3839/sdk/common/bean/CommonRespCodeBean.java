/*
 * Immutable code-and-message pair that the SDK reports to the game, with a factory for each fixed
 * result. Code 100 means login success, and codes 2001 to 2006 cover parameter, network,
 * not-initialised, exit, cancelled-login and logged-in-elsewhere results.
 */
package com.m3839.sdk.common.bean;

/**
 * A result code and its message, as the SDK reports them to the game.
 */
public class CommonRespCodeBean {
    private final int code;
    private final String msg;

    public CommonRespCodeBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns code 100, the same value BaseBean uses for success.
     */
    public static CommonRespCodeBean errorLoginSuccess() {
        return new CommonRespCodeBean(100, "登录成功");
    }

    /**
     * Each factory builds a new object, so results are not shared between calls.
     */
    public static CommonRespCodeBean errorParam() {
        return new CommonRespCodeBean(2001, "参数错误");
    }

    public static CommonRespCodeBean errorNetwork() {
        return new CommonRespCodeBean(2002, "网络异常，请检查网络设置");
    }

    public static CommonRespCodeBean errorInitNot() {
        return new CommonRespCodeBean(2003, "SDK未初始化");
    }

    public static CommonRespCodeBean errorExitGame() {
        return new CommonRespCodeBean(2004, "退出游戏");
    }

    public static CommonRespCodeBean errorLoginCancel() {
        return new CommonRespCodeBean(2005, "取消登录");
    }

    public static CommonRespCodeBean errorLoginRobbed() {
        return new CommonRespCodeBean(2006, "账号已在其他设备登录");
    }
}
