/*
 * Posts the game id with a user's uid, nick, type and token to the login URL and reports the
 * outcome to the LoginView passed in. Those fields come from a direct login call, from the
 * authorize app's result Intent through onAuthResult, or from a web page's JSON through
 * onWebLoginCallback; the last two both end in login. On code 100 the user is saved and the
 * server's token is kept and handed to onLoginSuccess. Any other code, an HTTP error or malformed
 * JSON goes to onLoginFailure.
 */
package com.m3839.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.HttpManagerImpl;
import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.common.helper.URLHelper;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.SharedDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in at the server with what the host, the authorize app or the web page handed
 * over; success saves the user and keeps the server's access token.
 */
public class LoginHelperImpl implements LoginHelper {
   public final LoginView view;
   /**
    * Null until a login succeeds; each later success overwrites it with that answer's token.
    */
   public String accessToken;

   public LoginHelperImpl(LoginView view) {
      this.view = view;
   }

   public void login(final String uid, final String nick, final String type, final String token) {
      Map<String, Object> args = new HashMap<>();
      args.put("gid", CommonMananger.getInstance().getGameId());
      args.put("uid", uid);
      args.put("nick", nick);
      args.put("type", type);
      args.put("token", token);
      HttpManagerImpl.getInstance().requestPost(URLHelper.getHelper().login(), args, new OnHttpRequestListener() {
         public void onResponseSuccess(String response) {
            try {
               JSONObject json = new JSONObject(response);
               LoginResponseBean bean = new LoginResponseBean();
               // code and msg are read before the check so a failure can pass the server's own
               // message on.
               bean.code = json.optInt("code");
               bean.msg = json.optString("msg");
               if (bean.code != 100) {
                  LoginHelperImpl.this.view.onLoginFailure(bean.code, bean.msg);
                  return;
               }
               bean.data = new LoginData();
               // getJSONObject and getString throw JSONException when data or token is missing,
               // and the catch below reports that as -4000.
               bean.data.token = json.getJSONObject("data").getString("token");
               // The first argument joins uid, type and token with '|', e.g. "42|t1|abc"; saving
               // happens before accessToken is set and before success is reported.
               SharedDataUtil.saveUser(uid + "|" + type + "|" + token, nick);
               LoginHelperImpl.this.accessToken = bean.data.token;
               LoginHelperImpl.this.view.onLoginSuccess(new LoginInfo(bean.data.token));
            } catch (JSONException e) {
               this.onResponseError(-4000, e.getMessage());
            }
         }

         public void onResponseError(int code, String msg) {
            LoginHelperImpl.this.view.onLoginFailure(code, msg);
         }
      });
   }

   /**
    * The authorize app's answer: the user extras on RESULT_OK, else the player cancelled.
    */
   public void onAuthResult(int requestCode, int resultCode, Intent data) {
      // A null Intent counts as a cancel even with RESULT_OK, and requestCode is not checked.
      if (resultCode == Activity.RESULT_OK && data != null) {
         this.login(data.getStringExtra("user_info_sdk_id"), data.getStringExtra("user_info_sdk_nick"), data.getStringExtra("user_info_sdk_type"), data.getStringExtra("user_info_sdk_token"));
      } else {
         CommonRespCodeBean bean = CommonRespCodeBean.errorLoginCancel();
         this.view.onLoginFailure(bean.getCode(), bean.getMsg());
      }
   }

   /**
    * The web page's answer: on 100, data is the user as JSON with the same keys as the extras.
    */
   public void onWebLoginCallback(String data, int resultCode, String msg) {
      // Any code other than 100 is passed on unchanged, with its message.
      if (resultCode != 100) {
         this.view.onLoginFailure(resultCode, msg);
         return;
      }
      try {
         JSONObject user = new JSONObject(data);
         // id and token are required, since getString throws and that is reported as -4000; nick
         // and type fall back to empty strings through optString.
         this.login(user.getString("user_info_sdk_id"), user.optString("user_info_sdk_nick"), user.optString("user_info_sdk_type"), user.getString("user_info_sdk_token"));
      } catch (JSONException e) {
         this.view.onLoginFailure(-4000, e.getMessage());
      }
   }
}
