/*
 * Click listener for a login action dialog's cancel button that passes its stored action code to
 * LoginActionDialog.handleAction for that dialog.
 */
package com.m3839.sdk.login;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
   public final LoginActionDialog dialog;
   public final int action;

   public CancelClickListener(LoginActionDialog dialog, int action) {
      this.dialog = dialog;
      this.action = action;
   }

   public void onClick(View v) {
      LoginActionDialog.handleAction(this.dialog, this.action);
   }
}
