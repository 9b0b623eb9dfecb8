package com.obnerel.commonsurport;

import android.util.Log;

/**
 * Debug log of the support library.
 */
public class L {
    private static final String TAG = "L";

    public static void d(String msg) {
        Log.d(TAG, msg + "");
    }
}
