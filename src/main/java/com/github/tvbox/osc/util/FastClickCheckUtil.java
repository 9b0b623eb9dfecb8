package com.github.tvbox.osc.util;

import android.view.View;

public class FastClickCheckUtil {
    /**
     * Makes the view unclickable for half a second, so a second click on it is dropped.
     */
    public static void check(View view) {
        view.setClickable(false);
        view.postDelayed(() -> view.setClickable(true), 500);
    }
}
