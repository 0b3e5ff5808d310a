/*
 * Adapts cloud-login results to the game's init and user listeners, either of which may be null.
 * On success both listeners get the current user, then showTokenExpiredDialog decides what
 * AntiManager does; on failure the init listener gets false with a null user and the user listener
 * gets the code and message.
 */
package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.login.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbUserListener;

public class InitLoginCallback implements CloudLoginCallback {
   public final HykbInitListener initListener;
   public final HykbUserListener userListener;
   public final Activity activity;
   public final CloudGameLoginManager manager;

   public InitLoginCallback(CloudGameLoginManager manager, HykbInitListener initListener, HykbUserListener userListener, Activity activity) {
      this.manager = manager;
      this.initListener = initListener;
      this.userListener = userListener;
      this.activity = activity;
   }

   public void onCloudLoginSuccess(int code, String message) {
      if (this.initListener != null) {
         this.initListener.onSwitchUser(true, code, HykbLogin.getUser());
      }

      if (this.userListener != null) {
         this.userListener.onSwitchUser(HykbLogin.getUser());
      }

      // True means the quick-play exit tip is showing, so AntiManager is stopped rather than reset
      // and rechecked.
      boolean isNeedKill = this.manager.showTokenExpiredDialog();
      if (isNeedKill) {
         AntiManager.getInstance().stopAnti();
      } else {
         AntiManager.getInstance().resetAntiToken();
         HykbLogin.checkAnti(this.activity);
         HykbLogin.userStatusCheck(this.activity);
      }

   }

   public void onCloudLoginFailed(CommonRespCodeBean bean) {
      if (this.initListener != null) {
         this.initListener.onSwitchUser(false, bean.getCode(), null);
      }

      if (this.userListener != null) {
         this.userListener.onLoginFailed(bean.getCode(), bean.getMsg());
      }

   }
}
