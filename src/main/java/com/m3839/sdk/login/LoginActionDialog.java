/*
 * Tip dialog whose button clicks are routed by action code to exit the game, retry login, or
 * report errorLoginRobbed to the init listener.
 */
package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.common.dialog.TipDialog;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.ConditionUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.login.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbUserListener;

public class LoginActionDialog extends TipDialog {
   public LoginActionDialog() {
   }

   /**
    * 20003 exits, 20004 retries, 20005 reports; any other code does nothing. 20003 is debounced
    * and dismisses the dialog before killing all processes; 20004 leaves it open, and
    * onLoginSuccess dismisses it later.
    */
   public static void handleAction(LoginActionDialog dialog, int action) {
      LogUtils.i(dialog.TAG, "handleAction action:" + action);
      HykbInitListener listener;
      switch(action) {
         case 20003:
            if (!ConditionUtils.isFastDoubleClick()) {
               dialog.dismiss();
               listener = HykbLogin.getInitListener();
               if (listener != null) {
                  CommonRespCodeBean bean = CommonRespCodeBean.errorExitGame();
                  listener.onInitError(bean.getCode(), bean.getMsg());
               }

               AppUtils.killAllProcess(dialog.activity);
            }
            break;
         case 20004: {
            CloudGameLoginManager manager = CloudGameLoginManager.SingletonHolder.instance;
            Activity activity = dialog.activity;
            HykbInitListener initListener = HykbLogin.getInitListener();
            HykbUserListener userListener = HykbLogin.getUserListener();
            // Retries through the singleton with an InitLoginCallback so results reach the public
            // listeners, going straight to the login UI without the content-provider lookup that
            // tryCloudLogin makes.
            if (!manager.checkLoginPreconditions(activity, new InitLoginCallback(manager, initListener, userListener, activity))) {
               manager.showLoginFragment(activity);
            }
            break;
         }
         case 20005:
            // This branch neither dismisses the dialog nor kills the process.
            if (HykbLogin.getInitListener() != null) {
               listener = HykbLogin.getInitListener();
               CommonRespCodeBean bean = CommonRespCodeBean.errorLoginRobbed();
               listener.onInitError(bean.getCode(), bean.getMsg());
            }
      }

   }
}
