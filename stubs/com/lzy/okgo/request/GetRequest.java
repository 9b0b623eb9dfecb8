// Stand-in for OkGo (not served here): only the members this app calls; requests go through okhttp3.
package com.lzy.okgo.request;

import com.lzy.okgo.cache.CacheMode;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest<T> {
    private final OkHttpClient mClient;
    private final Request.Builder mBuilder;

    public GetRequest(OkHttpClient client, String url) {
        mClient = client;
        mBuilder = new Request.Builder().url(url).get();
    }

    public GetRequest<T> tag(Object tag) {
        mBuilder.tag(tag);
        return this;
    }

    /**
     * The stand-in keeps no cache, which is what its only mode, NO_CACHE, asks for.
     */
    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    /**
     * Runs the GET on the calling thread.
     */
    public Response execute() throws IOException {
        return mClient.newCall(mBuilder.build()).execute();
    }
}
