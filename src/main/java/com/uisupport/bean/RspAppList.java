/*
 * Gson shape of the app list answer: a status flag and the apps, each with display text, download
 * and icon addresses and the package name used for install checks.
 */
package com.uisupport.bean;

import java.util.List;

public class RspAppList {
    public boolean resultStatus;
    public List<RecApp> resultData;

    public static class RecApp {
        public String name;
        public String brief;
        public String versionName;
        public String size;
        public int downloadCount;
        public String url;
        public String iconUrl;
        public String packageName;
    }
}
