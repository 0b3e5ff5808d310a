/* Part of the TapTap billboard client stand-in; see TapBillboard. */
package com.tapsdk.billboard.entities;

public class BadgeDetails {
    public final int showRedDot;

    public BadgeDetails(int showRedDot) {
        this.showRedDot = showRedDot;
    }
}
