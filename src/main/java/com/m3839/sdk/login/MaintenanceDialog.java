/*
 * A TipDialog whose confirm button first runs an optional callback and then calls
 * AppUtils.killAllProcess with the dialog's activity.
 */
package com.m3839.sdk.login;

import android.view.View;

import com.m3839.sdk.common.dialog.TipDialog;
import com.m3839.sdk.common.util.AppUtils;

/**
 * Shows the server's maintenance notice; confirming calls the callback, then exits the game.
 */
public class MaintenanceDialog extends TipDialog {
   public MaintenanceDialog.Callback callback;

   public MaintenanceDialog() {
      setOnConfirmClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // The callback may be unset; the exit call runs either way.
            if (MaintenanceDialog.this.callback != null) {
               MaintenanceDialog.this.callback.onConfirm();
            }

            AppUtils.killAllProcess(MaintenanceDialog.this.activity);
         }
      });
   }

   public interface Callback {
      void onConfirm();
   }
}
