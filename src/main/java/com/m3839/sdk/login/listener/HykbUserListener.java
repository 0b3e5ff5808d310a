/*
 * Host callbacks for a switched-in user, or a failed login with its code and message.
 */
package com.m3839.sdk.login.listener;

import com.m3839.sdk.login.bean.HykbUser;

public interface HykbUserListener {
   void onSwitchUser(HykbUser user);

   void onLoginFailed(int code, String msg);
}
