package com.m3839.sdk.login;

/**
 * What the login helper reports to its manager.
 */
public interface LoginView {
   void onLoginSuccess(LoginInfo loginInfo);

   /**
    * result is a server, HTTP or local code; -4000 marks an unreadable answer.
    */
   void onLoginFailure(int result, String msg);
}
