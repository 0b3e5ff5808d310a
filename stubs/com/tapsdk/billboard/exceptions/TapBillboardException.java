/* Part of the TapTap billboard client stand-in; see TapBillboard. */
package com.tapsdk.billboard.exceptions;

public class TapBillboardException extends Exception {
    public final String message;

    public TapBillboardException(String message) {
        super(message);
        this.message = message;
    }
}
