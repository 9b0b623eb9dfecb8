/*
 * Shows the text in a short toast on the given context.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.widget.Toast;

public class UIUtil {
    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
