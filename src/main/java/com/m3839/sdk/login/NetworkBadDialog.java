package com.m3839.sdk.login;

import com.m3839.sdk.common.dialog.TipDialog;

/**
 * Tells the player the network is down; its one button is set by the caller.
 */
public class NetworkBadDialog extends TipDialog {
   /**
    * Title, text and button label are fixed; the caller sets the button's action.
    */
   public NetworkBadDialog() {
      setTitle("网络异常");
      setContent("网络连接失败，请检查网络设置后重新进入游戏");
      setConfirm("退出游戏");
   }
}
