/*
 * Callback for a cloud login, given a code and message on success or a CommonRespCodeBean on
 * failure.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.CommonRespCodeBean;

public interface CloudLoginCallback {
   void onCloudLoginSuccess(int code, String message);

   void onCloudLoginFailed(CommonRespCodeBean bean);
}
