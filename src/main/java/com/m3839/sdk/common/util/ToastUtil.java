/*
 * Shows a short toast with the context CommonMananger holds, so init must have stored it first.
 */
package com.m3839.sdk.common.util;

import android.widget.Toast;

import com.m3839.sdk.common.CommonMananger;

public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(CommonMananger.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
