/*
 * Web-page login dialog that builds its page URL from SDK settings and reports to a
 * WebDialogCallback. Closing it or pressing back dismisses it and reports a login-cancel failure
 * through the callback's current CloudLoginCallback, while page results go to the callback whether
 * they succeed or not.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.common.dialog.AbstractWebDialog;
import com.m3839.sdk.common.helper.URLHelper;

public class LoginWebDialog extends AbstractWebDialog {
   public LoginWebDialog.WebDialogCallback callback;

   public LoginWebDialog() {
   }

   public void onLoginClose() {
      super.onLoginClose();
      this.dismiss();
      if (this.callback != null) {
         CloudLoginCallback loginCallback = this.callback.getCloudLoginCallback();
         if (loginCallback != null) {
            loginCallback.onCloudLoginFailed(CommonRespCodeBean.errorLoginCancel());
         }
      }

   }

   public void onKeyCodeBackListener() {
      super.onKeyCodeBackListener();
      this.dismiss();
      if (this.callback != null) {
         CloudLoginCallback loginCallback = this.callback.getCloudLoginCallback();
         if (loginCallback != null) {
            loginCallback.onCloudLoginFailed(CommonRespCodeBean.errorLoginCancel());
         }
      }

   }

   public String getUrl() {
      // With orientation 1 and game id 123 the query begins ?orientaion=1&gid=123, followed by the
      // key and version parameters.
      return URLHelper.getHelper().loginH5() + "?orientaion=" + CommonMananger.getInstance().getOrientation() + "&gid=" + CommonMananger.getInstance().getGameId() + "&key=YOUR_LOGIN_KEY&version=1.2.2.0";
   }

   public void onLoginCallback(String data, int resultCode, String msg) {
      super.onLoginCallback(data, resultCode, msg);
      // 100 means the web login finished successfully
      if (resultCode == 100) {
         this.dismiss();
      }

      // Every result code, 100 or not, is forwarded; for other codes the dialog stays open.
      if (this.callback != null) {
         this.callback.onLoginCallback(data, resultCode, msg);
      }

   }

   public interface WebDialogCallback {
      void onLoginCallback(String data, int resultCode, String msg);

      /**
       * Read at cancel time and may return null, in which case the cancel is not reported.
       */
      CloudLoginCallback getCloudLoginCallback();
   }
}
