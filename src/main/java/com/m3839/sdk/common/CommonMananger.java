/*
 * Holds the SDK's process-wide state in one shared instance: the context, game id and orientation
 * that init stores, plus game name, icon and an init flag. URLHelper, SharedDataUtil and ToastUtil
 * read the context from here, so setContext must have run before they are used.
 */
package com.m3839.sdk.common;

import android.content.Context;

/**
 * Process-wide SDK state: the settings the game gave at init and what the init answer returned.
 */
public class CommonMananger {
    private static final CommonMananger instance = new CommonMananger();

    /**
     * HykbLogin.init stores the application context here rather than the activity, so holding it
     * does not keep an activity alive.
     */
    private Context context;
    private String gameId;
    /**
     * Stored as given by init, with no range check.
     */
    private int orientation;
    private String gameName;
    private String gameIcon;
    private boolean initOk;

    public static CommonMananger getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public boolean isInitOk() {
        return initOk;
    }

    public void setInitOk(boolean initOk) {
        this.initOk = initOk;
    }
}
