package com.m3839.sdk.login;

/**
 * What the init handler reports to its manager.
 */
public interface InitView {
   void onInitSuccess(InitResult result);

   void showMaintenanceDialog(InitResult result);

   /**
    * result is a server or HTTP error code, or -4000 for an unreadable answer.
    */
   void onLoginFailure(int result, String msg);
}
