package com.uisupport.update;

import android.app.Activity;

import com.obnerel.commonsurport.http.HttpDoRequest;

public class Initer {
    /**
     * Hands the application context to the support library, so its singletons never keep an
     * activity.
     */
    public static void init(Activity activity) {
        // Only creates the singleton; the returned instance isn't needed.
        HttpDoRequest.getInstance(activity.getApplicationContext());
    }
}
