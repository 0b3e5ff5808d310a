/*
 * Headless fragment that hands login to an external authorize activity and relays its result. It
 * launches the activity on creation, or again when CloudGameLoginManager finds it already
 * attached, and forwards only results for request code 1001 to the callback that manager installs.
 */
package com.m3839.sdk.login;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.EncryptHelper;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.LogUtils;

public class LoginFragment extends Fragment {
   public LoginFragment.FragmentCallback callback;

   public LoginFragment() {
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.launchAuthorizeActivity();
   }

   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   public void launchAuthorizeActivity() {
      String gameId = CommonMananger.getInstance().getGameId();
      // With no game id it only logs an error, so no activity starts and no callback follows.
      if (TextUtils.isEmpty(gameId)) {
         LogUtils.e("login", "SDK未进行初始化或者SDK初始化配置信息获取失败！");
      } else {
         Intent intent = new Intent();
         intent.setComponent(new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity"));
         intent.putExtra("app_id", gameId);
         intent.putExtra("app_name", CommonMananger.getInstance().getGameName());
         intent.putExtra("app_icon", CommonMananger.getInstance().getGameIcon());
         String md5Sign = AppUtils.getSignInfo(this.getActivity());
         LogUtils.i("m3839", md5Sign);
         // sign_info is the MD5 of a fixed Base64-decoded prefix joined with this app's signature
         // info.
         intent.putExtra("sign_info", EncryptHelper.md5(EncryptHelper.b64Decode("U0ZsTFFpdE1UMGRKVGcK") + md5Sign));
         intent.putExtra("user_info_sdk_quest", "login_from_purchasesdk");
         // onActivityResult checks this same request code; changing one requires changing the
         // other.
         this.startActivityForResult(intent, 1001);
      }

   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Results with other request codes, or arriving while no callback is set, are dropped.
      if (requestCode == 1001 && this.callback != null) {
         this.callback.onAuthResult(requestCode, resultCode, data);
      }

   }

   public interface FragmentCallback {
      void onAuthResult(int requestCode, int resultCode, Intent data);
   }
}
