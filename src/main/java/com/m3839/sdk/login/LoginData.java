/*
 * Carries the token field of a login response.
 */
package com.m3839.sdk.login;

public class LoginData {
   public String token;

   public LoginData() {
   }
}
