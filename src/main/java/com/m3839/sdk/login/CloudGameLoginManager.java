/*
 * Drives player login for a game run inside a cloud host, and keeps one shared instance in
 * SingletonHolder. tryCloudLogin checks preconditions, then either reuses credentials published by
 * the host's content provider or opens a login UI. That UI is a headless LoginFragment launching
 * an external authorize activity when AppUtils.checkHykbVersionCode passes, otherwise a
 * LoginWebDialog. All paths, and the direct login method, hand credentials or results to
 * LoginHelperImpl, which is built with this manager; the view-side methods below then dismiss
 * dialogs, build currentUser from SharedDataUtil and notify loginCallback. activity and
 * loginCallback are overwritten on each entry call, so results go to whichever caller came last.
 */
package com.m3839.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.base.AbstractManager;
import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.common.dialog.TipDialog;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.ConditionUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.NetworkUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.login.bean.HykbUser;

public class CloudGameLoginManager extends AbstractManager implements LoginView {
   public LoginWebDialog webDialog;
   public CloudLoginCallback loginCallback;
   /**
    * The helper receives this manager at construction; each login path casts it to LoginHelperImpl
    * to reach login, onAuthResult or onWebLoginCallback.
    */
   public LoginHelper loginHelper = new LoginHelperImpl(this);
   /**
    * Created lazily in showLoginLimitDialog and reused, so onLoginSuccess can dismiss whichever
    * limit dialog is showing.
    */
   public LoginActionDialog actionDialog;
   /**
    * Filled only by onLoginSuccess from cached user state; cleared by clear and clearUserCache.
    */
   public HykbUser currentUser;

   public void tryCloudLogin(Activity activity, CloudLoginCallback callback) {
      // checkLoginPreconditions returns true when login must stop, having already reported the
      // reason, or stayed silent for a rapid repeat tap.
      if (!this.checkLoginPreconditions(activity, callback)) {
         // In the quick-play runtime, reuse the auth info provided by the host if available
         if (AppUtils.checkHykbToolVersionCode(activity) && AppUtils.isQuickPlayRuntime(activity)) {
            Uri uri = Uri.parse("content://com.hykb.cloudgame/getAuth");
            Cursor query = activity.getContentResolver().query(uri, null, null, null, null);
            // When extras are empty, the cursor is closed and the code falls through to the normal
            // login UI.
            if (query != null) {
               Bundle bundle = query.getExtras();
               if (!bundle.isEmpty()) {
                  // The extras map id to uid, nick to username, type to uVersion and token to
                  // token; the helper takes them as uid, username, uVersion, token, not in the
                  // order read.
                  String uid = bundle.getString("user_info_sdk_id");
                  String token = bundle.getString("user_info_sdk_token");
                  String uVersion = bundle.getString("user_info_sdk_type");
                  String username = bundle.getString("user_info_sdk_nick");
                  ((LoginHelperImpl)this.loginHelper).login(uid, username, uVersion, token);
                  // Closing and returning here skips the login UI because the host's credentials
                  // were used.
                  query.close();
                  return;
               }
               query.close();
            }
         }

         // Reached outside the quick-play runtime, when the tool version check fails, or when the
         // query gives no cursor or empty extras.
         this.showLoginFragment(activity);
      }
   }

   /**
    * Logs in with credentials the caller already has, skipping checkLoginPreconditions and all UI;
    * activity and callback are stored first so the helper's result reaches this callback.
    */
   public void login(Activity activity, String uid, String username, String uVersion, String token, CloudLoginCallback callback) {
      this.activity = activity;
      this.loginCallback = callback;
      ((LoginHelperImpl)this.loginHelper).login(uid, username, uVersion, token);
   }

   /**
    * Closes both dialogs if they exist, rebuilds currentUser, then reports success.
    */
   public void onLoginSuccess(LoginInfo loginInfo) {
      if (this.webDialog != null) {
         this.webDialog.dismiss();
      }

      if (this.actionDialog != null) {
         this.actionDialog.dismiss();
      }

      String user = SharedDataUtil.getUserState();
      if (!TextUtils.isEmpty(user)) {
         // The stored state is pipe-separated with at least three fields: for 42|a|b the user
         // becomes HykbUser("42", nick, "a", "b"), the nick coming from its own stored value.
         String[] users = user.split("\\|");
         if (users != null && users.length > 0) {
            this.currentUser = new HykbUser(users[0], SharedDataUtil.getUserNick(), users[1], users[2]);
            // The token comes from the singleton's helper; for the singleton instance that is the
            // same object as this.loginHelper.
            LoginHelper helper = SingletonHolder.instance.loginHelper;
            this.currentUser.setAccessToken(helper == null ? null : ((LoginHelperImpl)helper).accessToken);
         }
      }

      // currentUser is assigned before this callback fires, so code reading it from the callback
      // sees the new value.
      if (this.loginCallback != null) {
         CommonRespCodeBean bean = CommonRespCodeBean.errorLoginSuccess();
         this.loginCallback.onCloudLoginSuccess(bean.getCode(), bean.getMsg());
      }

   }

   /**
    * Stores activity and callback before any check so dialogs and later callbacks use them. Checks
    * run in order: missing activity gives a parameter error, no network shows the network dialog
    * plus a network error, a rapid repeat tap stops silently, and an uninitialized SDK gives an
    * init error.
    */
   public final boolean checkLoginPreconditions(Activity activity, CloudLoginCallback callback) {
      this.activity = activity;
      this.loginCallback = callback;
      if (this.activity == null && callback != null) {
         callback.onCloudLoginFailed(CommonRespCodeBean.errorParam());
         return true;
      } else if (!NetworkUtils.isConnected(this.activity)) {
         this.showNetworkBadDialog();
         callback.onCloudLoginFailed(CommonRespCodeBean.errorNetwork());
         return true;
      } else if (ConditionUtils.isFastDoubleClick()) {
         LogUtils.i(this.TAG, "isFastDoubleClick == true");
         return true;
      } else if (!CommonMananger.getInstance().isInitOk()) {
         callback.onCloudLoginFailed(CommonRespCodeBean.errorInitNot());
         return true;
      } else {
         return false;
      }
   }

   /**
    * Reuses one dialog but installs new listeners on every call, so its buttons carry this call's
    * action codes for LoginActionDialog.handleAction.
    */
   public void showLoginLimitDialog(String content, String cancel, int cancelAction, String confirm, int confirmAction) {
      LogUtils.i(this.TAG, "showLoginLimitDialog");
      if (this.actionDialog == null) {
         this.actionDialog = new LoginActionDialog();
      }

      LoginActionDialog actionDialog = this.actionDialog;
      actionDialog.setOnCancelClickListener(new CancelClickListener(actionDialog, cancelAction));
      actionDialog.setOnConfirmClickListener(new ConfirmClickListener(actionDialog, confirmAction));
      actionDialog.setContent(content).setCancel(cancel).setConfirm(confirm).show(this.activity);
   }

   /**
    * Only exit is offered: confirm reports an exit-game failure to loginCallback, then kills all
    * app processes.
    */
   public void showNetworkBadDialog() {
      NetworkBadDialog dialog = new NetworkBadDialog();
      dialog.setOnConfirmClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if (CloudGameLoginManager.this.loginCallback != null) {
               CloudGameLoginManager.this.loginCallback.onCloudLoginFailed(CommonRespCodeBean.errorExitGame());
            }

            AppUtils.killAllProcess(CloudGameLoginManager.this.activity);
         }
      });
      dialog.show(this.activity);
   }

   public final void showLoginFragment(Activity activity) {
      if (AppUtils.checkHykbVersionCode(activity)) {
         // Looking the fragment up by tag lets repeated calls reuse one instance instead of
         // stacking fragments.
         LoginFragment loginFragment = (LoginFragment)activity.getFragmentManager().findFragmentByTag("com.hykb.sdk:login");
         if (loginFragment == null) {
            loginFragment = new LoginFragment();
            // The commit runs later rather than at once, so the callback assigned just after is in
            // place before the fragment's onCreate launches the authorize activity.
            activity.getFragmentManager().beginTransaction().add(loginFragment, "com.hykb.sdk:login").commitAllowingStateLoss();
            loginFragment.callback = new LoginFragment.FragmentCallback() {
               public void onAuthResult(int requestCode, int resultCode, Intent data) {
                  ((LoginHelperImpl)CloudGameLoginManager.this.loginHelper).onAuthResult(requestCode, resultCode, data);
               }
            };
         } else {
            // An existing fragment has already run onCreate, so the authorize activity must be
            // launched explicitly.
            loginFragment.launchAuthorizeActivity();
         }
      } else {
         if (this.webDialog == null) {
            this.webDialog = new LoginWebDialog();
            // This callback reads loginCallback each time it is asked, so cancel reports reach the
            // latest caller even though the dialog is reused.
            this.webDialog.callback = new LoginWebDialog.WebDialogCallback() {
               public void onLoginCallback(String data, int resultCode, String msg) {
                  ((LoginHelperImpl)CloudGameLoginManager.this.loginHelper).onWebLoginCallback(data, resultCode, msg);
               }

               public CloudLoginCallback getCloudLoginCallback() {
                  return CloudGameLoginManager.this.loginCallback;
               }
            };
         }

         this.webDialog.show(activity);
      }

   }

   /**
    * Drops in-memory references only; the user state stored by SharedDataUtil stays.
    */
   public void clear() {
      this.activity = null;
      this.loginCallback = null;
      this.currentUser = null;
   }

   public void clearUserCache(Activity activity) {
      SharedDataUtil.clearCache(activity);
      this.currentUser = null;
   }

   /**
    * Returns true only in the quick-play runtime with a tool version supporting account switch,
    * after showing a tip whose confirm button reports an exit-game failure and has the host kill
    * the game; otherwise shows nothing and returns false. InitLoginCallback uses the result to
    * choose between stopping and resetting AntiManager.
    */
   public boolean showTokenExpiredDialog() {
      if (AppUtils.checkHykbToolSwitchAccountVersionCode(this.activity) && AppUtils.isQuickPlayRuntime(this.activity)) {
         LogUtils.i(this.TAG, "游戏环境 = 快玩");
         TipDialog tipDialog = new TipDialog();
         tipDialog.setTitle("温馨提示").setContent("登录状态已失效，请重新启动以继续游戏").setConfirm("我知道了").setOnConfirmClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Debounced so a double tap does not report and kill twice.
               if (!ConditionUtils.isFastDoubleClick()) {
                  if (CloudGameLoginManager.this.loginCallback != null) {
                     CloudGameLoginManager.this.loginCallback.onCloudLoginFailed(CommonRespCodeBean.errorExitGame());
                  }

                  CloudGameLoginManager.killCloudGame(CloudGameLoginManager.this);
               }
            }
         }).show(this.activity);
         return true;
      } else {
         LogUtils.i(this.TAG, "游戏环境 = 不是快玩");
         return false;
      }
   }

   /**
    * Wraps the code and message into a response bean; with no callback the failure is only logged.
    */
   public void onLoginFailure(int result, String msg) {
      LogUtils.i(this.TAG, "onLoginFailure code:" + result + ",msg:" + msg);
      CommonRespCodeBean bean = new CommonRespCodeBean(result, msg);
      if (this.loginCallback != null) {
         this.loginCallback.onCloudLoginFailed(bean);
      }

   }

   /**
    * Stored login data is wiped before the action dialog appears, so a retry from it starts
    * without the old user.
    */
   public void onReLogin(String content, String cancel, int cancelAction, String confirm, int confirmAction) {
      this.clearUserCache(this.activity);
      this.showLoginLimitDialog(content, cancel, cancelAction, confirm, confirmAction);
   }

   /**
    * Same steps as onReLogin; only the text and action codes passed in differ.
    */
   public void onSwitchAccount(String content, String cancel, int cancelAction, String confirm, int confirmAction) {
      this.clearUserCache(this.activity);
      this.showLoginLimitDialog(content, cancel, cancelAction, confirm, confirmAction);
   }

   // Asks the cloud game host, through its content provider, to terminate this game
   public static void killCloudGame(CloudGameLoginManager manager) {
      String path = "content://com.hykb.cloudgame/kill_" + manager.activity.getPackageName();
      LogUtils.i(manager.TAG, "path = " + path);
      Uri uri = Uri.parse(path);
      manager.activity.getContentResolver().query(uri, null, null, null, null);
   }

   /**
    * handleAction and onLoginSuccess reach the manager through this holder, so they act on the
    * same instance.
    */
   public static class SingletonHolder {
      public static final CloudGameLoginManager instance = new CloudGameLoginManager();
   }
}
