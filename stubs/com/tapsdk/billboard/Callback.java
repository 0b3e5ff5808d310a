/* Part of the TapTap billboard client stand-in; see TapBillboard. */
package com.tapsdk.billboard;

import com.tapsdk.billboard.exceptions.TapBillboardException;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(TapBillboardException exception);
}
