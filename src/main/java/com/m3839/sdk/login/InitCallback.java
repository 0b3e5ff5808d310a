/*
 * Interface for the outcome of init: a result on success or when init was already done, or a
 * failure bean.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.CommonRespCodeBean;

public interface InitCallback {
   void onInitSuccess(InitResult result);

   void onAlreadyInitialized(InitResult result);

   void onInitFailed(CommonRespCodeBean bean);
}
