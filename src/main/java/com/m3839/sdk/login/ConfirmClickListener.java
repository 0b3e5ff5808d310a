/*
 * Click listener for the confirm button; like the cancel listener, it forwards its dialog and
 * fixed action code to LoginActionDialog.handleAction.
 */
package com.m3839.sdk.login;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
   public final LoginActionDialog dialog;
   public final int action;

   public ConfirmClickListener(LoginActionDialog dialog, int action) {
      this.dialog = dialog;
      this.action = action;
   }

   public void onClick(View v) {
      LoginActionDialog.handleAction(this.dialog, this.action);
   }
}
