package com.m3839.sdk.login;

/**
 * What the login answer returned: the server's access token.
 */
public class LoginInfo {
   /**
    * The token LoginHelperImpl also keeps in accessToken.
    */
   public final String accessToken;

   public LoginInfo(String accessToken) {
      this.accessToken = accessToken;
   }
}
