package com.obnerel.commonsurport.util;

import android.content.Context;

import com.google.gson.Gson;
import com.uisupport.bean.UrlConfig;

public class SurportUtil {
    /**
     * The url config that the splash saved under "pre_key_url_config"; an empty one when none is.
     */
    public static UrlConfig getUrlConfig(Context ctx) {
        UrlConfig config = null;
        try {
            // Gson gives null for the empty default text, which becomes an empty config below.
            // Malformed JSON is swallowed the same way.
            config = new Gson().fromJson(new SPDataUtil(ctx).getStringValue("pre_key_url_config", ""), UrlConfig.class);
        } catch (Exception ignored) {
        }
        return config == null ? new UrlConfig() : config;
    }
}
