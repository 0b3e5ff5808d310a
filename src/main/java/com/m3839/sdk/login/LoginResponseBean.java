/*
 * Response wrapper whose payload type is LoginData.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.BaseBean;

public class LoginResponseBean extends BaseBean<LoginData> {
   public LoginResponseBean() {
   }
}
