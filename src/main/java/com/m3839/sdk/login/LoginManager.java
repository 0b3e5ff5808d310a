/*
 * Runs SDK initialization and keeps one shared instance. login needs at least one of three asset
 * config files and network access, returns the cached result when init already succeeded, and
 * otherwise starts InitHandlerImpl, built with this manager. Success is cached in loginResult and
 * passed to the callback; failures go to the callback and usually also raise a network dialog that
 * lets the player only exit.
 */
package com.m3839.sdk.login;

import android.app.Activity;
import android.view.View;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.base.AbstractManager;
import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.AssetsUtils;
import com.m3839.sdk.common.util.ConditionUtils;
import com.m3839.sdk.common.util.NetworkUtils;
import com.m3839.sdk.common.util.ToastUtil;

public class LoginManager extends AbstractManager implements InitView {
   public InitHandler initHandler = new InitHandlerImpl(this);
   /**
    * Set by onInitSuccess and handed back by login when CommonMananger reports init already done.
    */
   public InitResult loginResult;
   public InitCallback callback;

   public void onInitSuccess(InitResult result) {
      this.loginResult = result;
      if (this.callback != null) {
         this.callback.onInitSuccess(result);
      }

   }

   public void showMaintenanceDialog(InitResult result) {
      MaintenanceDialog dialog = new MaintenanceDialog();
      dialog.setTitle("维护公告").setContent(result.maintenanceNotice).setConfirm("退出游戏").show(this.activity);
      dialog.callback = new MaintenanceDialog.Callback() {
         public void onConfirm() {
         }
      };
   }

   public void showNetworkBadDialog() {
      NetworkBadDialog dialog = new NetworkBadDialog();
      dialog.setOnConfirmClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if (LoginManager.this.callback != null) {
               LoginManager.this.callback.onInitFailed(CommonRespCodeBean.errorExitGame());
            }

            AppUtils.killAllProcess(LoginManager.this.activity);
         }
      });
      dialog.show(this.activity);
   }

   public void onLoginFailure(int result, String msg) {
      if (this.callback != null) {
         this.callback.onInitFailed(new CommonRespCodeBean(result, msg));
      }

      // 1007 is reported to the callback only, without the network dialog
      if (result != 1007 && !ConditionUtils.isFastDoubleClick()) {
         // A failure inside the double-click window also skips the dialog, though the callback
         // still hears of it.
         this.showNetworkBadDialog();
      }

   }

   /**
    * Stores activity and callback first so the dialogs and onInitSuccess use them.
    */
   public void login(Activity activity, InitCallback callback) {
      this.activity = activity;
      this.callback = callback;
      if (!AssetsUtils.hasConfig(activity, "hykb_login.ini") && !AssetsUtils.hasConfig(activity, "hykb_pay.ini") && !AssetsUtils.hasConfig(activity, "hykb_anti.ini")) {
         // With no config file only a toast appears; the callback is never called.
         ToastUtil.showToast("找不到该功能的配置文件，请查看SDK的接入文档");
      } else if (!NetworkUtils.isConnected(activity)) {
         this.showNetworkBadDialog();
         callback.onInitFailed(CommonRespCodeBean.errorNetwork());
      } else if (CommonMananger.getInstance().isInitOk()) {
         // Skips a second init; the callback gets the result cached by the earlier onInitSuccess.
         callback.onAlreadyInitialized(this.loginResult);
      } else {
         ((InitHandlerImpl)this.initHandler).init();
      }

   }

   public void clear() {
      this.activity = null;
      this.callback = null;
   }

   public static class SingletonHolder {
      public static final LoginManager instance = new LoginManager();
   }
}
