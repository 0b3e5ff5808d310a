/*
 * Static entry point for the game. init stores the game's settings and listeners, runs the init
 * step and, on success or when already initialised, tries the cloud login. checkAnti and
 * userStatusCheck both send the access token held by the cloud login manager's login helper, so
 * they belong after a login. The listeners live in static fields, so a later init replaces the
 * listener that a pending init failure reports to.
 */
package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.HttpManagerImpl;
import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.common.helper.URLHelper;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbUserListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: init, then login, then the checks that run while the user plays.
 */
public class HykbLogin {
   /**
    * User-status answers: the same user logged in again elsewhere, or the server no longer knows
    * the access token.
    */
   static final int CODE_LOGIN_ELSEWHERE = 1005;
   /**
    * Any other user-status code, success included, leaves the game as it is.
    */
   static final int CODE_TOKEN_UNKNOWN = 1006;
   /**
    * Read when an init failure arrives, not when init was called.
    */
   private static HykbInitListener initListener;
   private static HykbUserListener userListener;

   public static void init(final Activity activity, String gameId, int orientation, HykbInitListener initListener, HykbUserListener userListener) {
      HykbLogin.initListener = initListener;
      HykbLogin.userListener = userListener;
      CommonMananger common = CommonMananger.getInstance();
      // Stores the application context, so the process-wide state does not keep this activity
      // alive.
      common.setContext(activity.getApplicationContext());
      common.setGameId(gameId);
      common.setOrientation(orientation);
      // Both success paths go on to the cloud login, so calling init again also logs in again.
      LoginManager.SingletonHolder.instance.login(activity, new InitCallback() {
         public void onInitSuccess(InitResult result) {
            HykbLogin.cloudLogin(activity);
         }

         public void onAlreadyInitialized(InitResult result) {
            HykbLogin.cloudLogin(activity);
         }

         public void onInitFailed(CommonRespCodeBean bean) {
            // Init failures go only to the init listener and are dropped when it is null.
            if (HykbLogin.initListener != null) {
               HykbLogin.initListener.onInitError(bean.getCode(), bean.getMsg());
            }
         }
      });
   }

   private static void cloudLogin(Activity activity) {
      CloudGameLoginManager manager = CloudGameLoginManager.SingletonHolder.instance;
      // The callback gets the listeners as they are now, so a later init does not change the ones
      // this login reports to.
      manager.tryCloudLogin(activity, new InitLoginCallback(manager, initListener, userListener, activity));
   }

   public static HykbUser getUser() {
      return CloudGameLoginManager.SingletonHolder.instance.currentUser;
   }

   public static HykbInitListener getInitListener() {
      return initListener;
   }

   public static HykbUserListener getUserListener() {
      return userListener;
   }

   /**
    * Starts or restarts the check loop with the current access token; AntiManager cancels any
    * pending check first.
    */
   public static void checkAnti(Activity activity) {
      AntiManager.getInstance().checkAnti(activity, accessToken());
   }

   /**
    * Asks the server whether the access token is still the user's current one, and offers to
    * switch account or to log in again when it is not.
    */
   public static void userStatusCheck(Activity activity) {
      final CloudGameLoginManager manager = CloudGameLoginManager.SingletonHolder.instance;
      Map<String, Object> args = new HashMap<>();
      args.put("access_token", accessToken());
      HttpManagerImpl.getInstance().requestGet(URLHelper.getHelper().userStatus(), args, new OnHttpRequestListener() {
         public void onResponseSuccess(String response) {
            try {
               JSONObject json = new JSONObject(response);
               int code = json.getInt("code");
               String msg = json.optString("msg");
               // Login elsewhere offers exit, paired with 20005, and switch account, paired with
               // 20004.
               if (code == CODE_LOGIN_ELSEWHERE) {
                  manager.onSwitchAccount(msg, "退出游戏", 20005, "切换账号", 20004);
               } else if (code == CODE_TOKEN_UNKNOWN) {
                  // An unknown token offers exit, paired with 20003, and log in again, paired with
                  // 20004.
                  manager.onReLogin(msg, "退出游戏", 20003, "重新登录", 20004);
               }
            } catch (JSONException e) {
               // A body that is not the expected JSON goes to onResponseError with -4000 and, like
               // network errors, is only logged.
               this.onResponseError(-4000, e.getMessage());
            }
         }

         public void onResponseError(int code, String msg) {
            LogUtils.i(manager.TAG, "userStatusCheck code:" + code + ",msg:" + msg);
         }
      });
   }

   /**
    * Casts the manager's loginHelper to LoginHelperImpl, so any other kind of helper makes this
    * throw a ClassCastException.
    */
   private static String accessToken() {
      return ((LoginHelperImpl)CloudGameLoginManager.SingletonHolder.instance.loginHelper).accessToken;
   }
}
