/*
 * Reports whether the device runs Android Lollipop (API 21) or newer.
 */
package com.example.root.xyzmusicplayer.Util;

import android.os.Build;

/**
 * Platform checks.
 */
public class general {
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
