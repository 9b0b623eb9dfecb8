/*
 * Each server call builds its url from the server address plus a path. It sends the request
 * through the HttpDoRequest got with the application context and hands the answer text to Gson for
 * the named answer class. Query parameters go in as a map, and calls tied to the device add its
 * Android ID as "androidId". getUrlConfig is the only call that takes a full url, and checkAccount
 * is the only one that posts a form instead of sending a GET.
 */
package com.uisupport.update;

import android.content.Context;

import com.google.gson.Gson;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.uisupport.bean.RspAppList;
import com.uisupport.bean.RspImgList;
import com.uisupport.bean.RspOrder;
import com.uisupport.bean.RspUser;
import com.uisupport.bean.UrlConfig;
import com.wuqi.bannana.tv.R;

import java.util.HashMap;

/**
 * Calls of the support server. Its address is the string support_server_url, unless
 * "pre_key_server_url" is saved. Each call gives null when the request or its parsing fails.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    public static UrlConfig getUrlConfig(Context ctx, String url) {
        // The url is used as it is given, without the server address, so it can point at any host.
        return parse(request(ctx).doGetRequest(url, null), UrlConfig.class);
    }

    public static RspReportConfig getConfig(Context ctx) {
        return get(ctx, "config", null, RspReportConfig.class);
    }

    public static RspAppList getRecAppList(Context ctx) {
        return get(ctx, "app/list", null, RspAppList.class);
    }

    public static RspImgList getImgList(Context ctx, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        return get(ctx, "img/list", params, RspImgList.class);
    }

    public static RspUser getUser(Context ctx) {
        return get(ctx, "user", deviceParams(ctx), RspUser.class);
    }

    public static RspOrder order(Context ctx, String goodsName) {
        HashMap<String, String> params = deviceParams(ctx);
        params.put("goodsName", goodsName);
        return get(ctx, "order", params, RspOrder.class);
    }

    public static RspCheck checkAccount(Context ctx, String name, String pwd) {
        HashMap<String, String> body = deviceParams(ctx);
        body.put("name", name);
        body.put("pwd", pwd);
        // Name and password go in the form body rather than the url, together with the Android ID.
        return parse(request(ctx).doPostForm(serverUrl(ctx) + "account/check", body), RspCheck.class);
    }

    private static HashMap<String, String> deviceParams(Context ctx) {
        HashMap<String, String> params = new HashMap<>();
        params.put("androidId", PhoneParams.getAndroidID(ctx));
        return params;
    }

    private static String serverUrl(Context ctx) {
        // The address is read again on every call, so a value saved under "pre_key_server_url"
        // takes effect on the next request.
        return new SPDataUtil(ctx).getStringValue("pre_key_server_url", ctx.getString(R.string.support_server_url));
    }

    private static HttpDoRequest request(Context ctx) {
        return HttpDoRequest.getInstance(ctx.getApplicationContext());
    }

    private static <T> T get(Context ctx, String path, HashMap<String, String> params, Class<T> cls) {
        // The path is appended with nothing in between, so the address must end with a slash: an
        // address ending in "/" plus "img/list" gives ".../img/list".
        return parse(request(ctx).doGetRequest(serverUrl(ctx) + path, params), cls);
    }

    private static <T> T parse(String json, Class<T> cls) {
        try {
            // Gson gives null for null or empty text and throws on text that does not fit the
            // class, such as "<html>"; either way the caller gets null.
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            MLog.e(TAG, "parse " + cls.getSimpleName(), e);
            return null;
        }
    }
}
