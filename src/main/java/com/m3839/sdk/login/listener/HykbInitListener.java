/*
 * Host callbacks for init: a user-switch outcome with a code and user, or an init error.
 */
package com.m3839.sdk.login.listener;

import com.m3839.sdk.login.bean.HykbUser;

public interface HykbInitListener {
   void onSwitchUser(boolean success, int code, HykbUser user);

   void onInitError(int code, String msg);
}
