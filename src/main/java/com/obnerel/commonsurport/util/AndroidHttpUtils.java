/*
 * Fetches a url by GET through the shared HTTP client and keeps the answer text as a file, so
 * AndroidCacheUtils can read it back later. The body is read as UTF-8 before the status is
 * checked. It is written to the cache file only when the status is 200, so a failed answer leaves
 * the previous cache file as it was.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;

import com.obnerel.commonsurport.MyException.AndroidHttpException;
import com.obnerel.commonsurport.http.HttpClientManager;
import com.obnerel.commonsurport.http.HttpDoRequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.File;

public class AndroidHttpUtils {
    /**
     * GETs the url with the app's GET headers and writes the body to the cache file; any answer
     * but 200 or a failure throws.
     */
    public static String getJsonByGet(Context ctx, String url, File cacheFile) throws AndroidHttpException {
        try {
            HttpGet get = new HttpGet(url);
            HttpDoRequest.getInstance(ctx).addGetHeaders(get);
            HttpResponse response = HttpClientManager.getInstance(ctx).getHttpClient().execute(get);
            String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new AndroidHttpException("status " + response.getStatusLine().getStatusCode(), null);
            }
            FileUtil.saveAsFile(result, cacheFile.getAbsolutePath());
            return result;
        } catch (AndroidHttpException e) {
            throw e;
        } catch (Exception e) {
            throw new AndroidHttpException(url, e);
        }
    }
}
