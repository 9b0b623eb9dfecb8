/*
 * Checks whether a package is installed and opens it through its launcher intent.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtil {
    /**
     * 1 when the package is installed, 0 when not.
     */
    public static int getAppState(String packageName, Context ctx) {
        // A null or blank name counts as not installed, without asking the package manager.
        if (NullUtil.isNull(packageName)) {
            return 0;
        }
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void startApp(Context ctx, String packageName) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // The flag lets a context that is not an activity start the launch; a package without
            // a launcher intent is skipped silently.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }
}
