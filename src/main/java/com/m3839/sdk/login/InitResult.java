package com.m3839.sdk.login;

/**
 * What the init answer returned: the game's name and icon, or the maintenance notice.
 */
public class InitResult {
   public final String gameName;
   public final String gameIcon;
   /**
    * Set only by the maintenance answer, where name and icon are null; null on success.
    */
   public final String maintenanceNotice;

   public InitResult(String gameName, String gameIcon, String maintenanceNotice) {
      this.gameName = gameName;
      this.gameIcon = gameIcon;
      this.maintenanceNotice = maintenanceNotice;
   }
}
