/* Part of the TapTap billboard client stand-in; see TapBillboard. */
package com.tapsdk.billboard;

public interface PanelShowStateListener {
    void onClose();
}
