package com.github.tvbox.osc.api;

import android.content.Context;

import com.github.tvbox.osc.bean.SourceBean;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The sites of the source config at the source address (Hawk "api_url"):
 * {"sites": [{"key": ..., "name": ..., "api": ...}]}.
 */
public class ApiConfig {
    private static final ApiConfig instance = new ApiConfig();
    private final LinkedHashMap<String, SourceBean> mSites = new LinkedHashMap<>();

    public static ApiConfig getInstance() {
        return instance;
    }

    /**
     * Loads the sites again; a failed load leaves none. Runs the request, so not on the UI thread.
     */
    public synchronized void loadConfig(Context ctx) {
        mSites.clear();
        String json = HttpDoRequest.getInstance(ctx.getApplicationContext()).doGetRequest(Hawk.get("api_url", ""), null);
        try {
            for (SourceBean bean : new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("sites"), SourceBean[].class)) {
                mSites.put(bean.key, bean);
            }
        } catch (Exception e) {
            MLog.e("ApiConfig", "loadConfig", e);
        }
    }

    public synchronized List<SourceBean> getSites() {
        return new ArrayList<>(mSites.values());
    }

    public synchronized SourceBean getSiteBean(String key) {
        return mSites.get(key);
    }
}
