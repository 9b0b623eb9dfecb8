package com.obnerel.commonsurport;

import android.util.Log;

/**
 * Error log of the support library.
 */
public class MLog {
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
