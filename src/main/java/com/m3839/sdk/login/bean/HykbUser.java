package com.m3839.sdk.login.bean;

/**
 * The logged-in user: id, nick, type and token as the login saved them, and the server's access
 * token.
 */
public class HykbUser {
   public String id;
   public String nick;
   public String type;
   public String token;
   /**
    * The constructor leaves this null until setAccessToken is called.
    */
   public String accessToken;

   public HykbUser(String id, String nick, String type, String token) {
      this.id = id;
      this.nick = nick;
      this.type = type;
      this.token = token;
   }

   public void setAccessToken(String accessToken) {
      this.accessToken = accessToken;
   }
}
