/*
 * Sends blocking HTTP GET, POST, PUT and DELETE requests and hands back the response as text, a
 * success flag or a raw entity. Each public do* method checks its URL and body, builds a query
 * string through getUrlParams or a JSON body through JSONObject, then calls one of the execute
 * helpers. Those helpers take the shared HttpClient from HttpClientManager, add headers through
 * addPostHeaders or addGetHeaders, and run the request on the calling thread. The two cached GET
 * variants keep one file per full URL through AndroidCacheUtils and fall back to that file when
 * the network call fails. Every request reads the access token from SPDataUtil under
 * PRE_KEY_DEVICE_TOKEN at send time, and the object is a single instance created by getInstance.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;
import android.text.TextUtils;

import com.obnerel.commonsurport.L;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.MyException.AndroidCacheException;
import com.obnerel.commonsurport.MyException.AndroidHttpException;
import com.obnerel.commonsurport.util.AndroidCacheUtils;
import com.obnerel.commonsurport.util.AndroidHttpUtils;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.MD5;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 对HttpClient的接口包装类
 */

public class HttpDoRequest {
    /**
     * Passed as the tag to every MLog.e call in this class.
     */
    private static final String TAG = HttpDoRequest.class.getSimpleName();

    /**
     * Body type codes that addPostHeaders maps to a Content-Type header; any other value gets no
     * content-type header at all.
     */
    private static final int BODY_TYPE_JSON = 0;
    private static final int BODY_TYPE_SOAP = 1;
    private static final int BODY_TYPE_FORM = 2;
    private static final int BODY_TYPE_DEFAULT = 3;
    private static final int BODY_TYPE_UPLOAD_FILE = 4;
    private static final int BODY_TYPE_XML = 5;


    /**
     * Context from the first getInstance call; it is handed to HttpClientManager,
     * AndroidCacheUtils and PhoneParams on every request.
     */
    private Context mContext;

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static HttpDoRequest instance = null;
    /**
     * Built once in the constructor and read by both header methods to look up the access token.
     */
    private SPDataUtil mSpdataUtil = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private HttpDoRequest(Context ctx) {
        this.mContext = ctx;
        mSpdataUtil = new SPDataUtil(ctx);
    }

    /**
     * After the first call the same object is returned, so the ctx passed on later calls has no
     * effect.
     */
    public static HttpDoRequest getInstance(Context ctx) {
        if (instance == null) {
            instance = new HttpDoRequest(ctx);
        }
        return instance;
    }

    public String doGetRequest(String url, HashMap<String, String> urlParams) {
        final String urlStr;
        if (urlParams == null || urlParams.isEmpty()) {
            urlStr = url;
        } else {
            StringBuffer body = getUrlParams(urlParams);
            urlStr = url + "?" + body.toString();
        }
        L.d("doGetRequest url = " + urlStr);
        // The check runs after the URL is built and passed to L.d, so a null url with params still
        // forms the text "null?..." here, but no request is sent.
        if (NullUtil.isNull(url)) {
            return "";
        }

        String result = "";
        // One shared client for all requests; the GET headers are added before execute because the
        // request is sent immediately.
        HttpClient httpClient = HttpClientManager.getInstance(mContext).getHttpClient();
        HttpGet httpGet = new HttpGet(urlStr);
        try {
            addGetHeaders(httpGet);

            HttpResponse response = httpClient.execute(httpGet);
            // 得到应答的字符串
            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        L.d("doGetRequest url=" + urlStr + "\t result=" + result);
        return result;
    }

    /**
     * Cache-aware GET whose cache file is keyed by the full URL including the query. With useCache
     * true and a file that isCacheValid accepts for validTime, the file content is returned and no
     * network call is made. Otherwise getJsonByGet fetches the data and receives the cache file.
     * Unlike the first overload, the result can be null.
     */
    public String doGetRequest(String url, HashMap<String, String> urlParams, boolean useCache, long validTime) {
        final String urlStr;
        String result = null;
        if (urlParams == null || urlParams.isEmpty()) {
            urlStr = url;
        } else {
            StringBuffer body = getUrlParams(urlParams);
            urlStr = url + "?" + body.toString();
        }
        L.d("doGetRequest url = " + urlStr);
        if (NullUtil.isNull(url)) {
            return "";
        }
        File cachedFile = null;
        try {
            cachedFile = AndroidCacheUtils.getCacheFile(mContext, urlStr);
            if (useCache && AndroidCacheUtils.isCacheValid(cachedFile, validTime)) {
                result = AndroidCacheUtils.getCacheContent(mContext, cachedFile);
                L.d("doGetRequest useCache = " + useCache + "\t url=" + urlStr + "\t result=" + result);
                return result;
            }
            result = AndroidHttpUtils.getJsonByGet(mContext, urlStr, cachedFile);
        } catch (AndroidHttpException e) {
            if (cachedFile != null && TextUtils.isEmpty(result)) {
                try {
                    result = AndroidCacheUtils.getCacheContent(mContext, cachedFile);
                } catch (AndroidCacheException e1) {
                    MLog.e(TAG, "", e1);
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        L.d("doGetRequest url=" + urlStr + "\t result=" + result);
        return result;
    }

    /**
     * Cache-aware GET sent through OkGo. It returns null rather than "" for a rejected URL and
     * falls back to the cache only when useCache is true.
     */
    public String doGetRequestInOkGo(String url, HashMap<String, String> urlParams, boolean useCache, long validTime) {
        final String urlStr;
        if (urlParams == null || urlParams.isEmpty()) {
            urlStr = url;
        } else {
            // This writes into the caller's map, and it does so only when the map is non-empty, so
            // an empty map sends no androidId. Reusing the same map overwrites the key instead of
            // adding a second one.
            urlParams.put("androidId", PhoneParams.getAndroidID(mContext) + "");
            StringBuffer body = getUrlParams(urlParams);
            urlStr = url + "?" + body.toString();
        }
        L.d("doGetRequestInOkGo url = " + urlStr);
        if (NullUtil.isNull(url)) {
            return null;
        }
        String result = null;
        File cachedFile = null;
        try {
            // Because androidId is already in urlStr, the cache file is tied to both the device
            // and the query.
            cachedFile = AndroidCacheUtils.getCacheFile(mContext, urlStr);
            if (useCache && AndroidCacheUtils.isCacheValid(cachedFile, validTime)) {
                result = AndroidCacheUtils.getCacheContent(mContext, cachedFile);
                L.d("doGetRequestInOkGo useCache = " + useCache + "\t url=" + urlStr + "\t result=" + result);
                return result;
            }
            // tag(this) marks the request with the singleton. NO_CACHE turns off OkGo's own cache,
            // so the file handled here is the only cache.
            GetRequest getRequest = OkGo.<String>get(urlStr).tag(this);
            getRequest.cacheMode(CacheMode.NO_CACHE);


            // execute() runs synchronously and blocks until the response arrives.
            okhttp3.Response response = getRequest.execute();
            // An error status fails like a lost connection, so its body neither is returned nor
            // replaces the cached content.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("status " + response.code());
            }
            // The body can be read only once. It is saved only when NullUtil accepts it as
            // non-empty, so an empty reply never overwrites good cached data.
            result = response.body().string();
            if (!NullUtil.isNull(result)) {
                FileUtil.saveAsFile(result, cachedFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // Example: with validTime expired and the network down, the cached text of any age is
            // returned. With useCache false, result stays null. Exceptions here are not passed to
            // MLog.
            if (useCache && cachedFile != null && TextUtils.isEmpty(result)) {
                try {
                    result = AndroidCacheUtils.getCacheContent(mContext, cachedFile);
                } catch (AndroidCacheException e1) {
                    MLog.e(TAG, "", e1);
                }
            }
        }
        L.d("doGetRequestInOkGo url=" + urlStr + "\t result " + result);
        return result;
    }


    /**
     * Returns true only for status 200 exactly, so a 204 No Content reply gives false. It also
     * returns false for a rejected URL or an exception.
     */
    public boolean doDeleteRequest(String url, HashMap<String, String> urlParams) {
        final String urlStr;
        if (urlParams == null || urlParams.isEmpty()) {
            urlStr = url;
        } else {
            StringBuffer body = getUrlParams(urlParams);
            urlStr = url + "?" + body.toString();
        }
        L.d("httpDelete url = " + urlStr);
        if (NullUtil.isNull(url)) {
            return false;
        }
        boolean result = false;
        HttpClient httpClient = HttpClientManager.getInstance(mContext).getHttpClient();
        HttpDelete httpDelete = new HttpDelete(urlStr);
        // 发送请求，得到应答
        try {
            // DELETE reuses the browser-style GET headers and sends no content type.
            addGetHeaders(httpDelete);
            HttpResponse response = httpClient.execute(httpDelete);
            // The body is consumed so that the connection is released.
            EntityUtils.consume(response.getEntity());
            int responseCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == responseCode) {
                result = true;
            }
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        L.d("doDeleteRequest url=" + urlStr + "\t result=" + result);
        return result;
    }

    /**
     * The map is sent as a JSON object, so {a="1"} becomes {"a":"1"}. It returns false without
     * sending when the url or params are rejected by NullUtil.
     */
    public boolean doPutRequest(String url, HashMap<String, String> params) {
        if (NullUtil.isNull(url)) {
            return false;
        }
        boolean bRes = false;
        if (NullUtil.isNull(params)) {
            L.d("doPutRequest   params== null ");
            return bRes;
        }
        JSONObject paramsJson = new JSONObject(params);
        L.d("doPutRequest() url = " + url + " bodyMap=" + paramsJson.toString());
        bRes = putExecute(url, paramsJson.toString(), BODY_TYPE_JSON);
        L.d("doPutRequest() result=" + bRes);
        return bRes;
    }

    /**
     * The string is sent unchanged with a JSON content type, and nothing checks that it is valid
     * JSON.
     */
    public boolean doPutRequest(String url, String putBodyStr) {
        if (NullUtil.isNull(url)) {
            return false;
        }
        boolean bRes = false;
        if (NullUtil.isNull(putBodyStr)) {
            L.d("doPutRequest   putBodyStr== null ");
            return bRes;
        }
        L.d("doPutRequest() url = " + url + " putBodyStr=" + putBodyStr);
        bRes = putExecute(url, putBodyStr, BODY_TYPE_JSON);
        L.d("doPutRequest() url=" + url + "\t bRes=" + bRes);
        return bRes;
    }


    // soap 服务
    public String doPostSoap(String url, String params) {
        // The body is logged before any checks. The four-letter text "null" is refused like a
        // missing body, which gives "". A failed request gives null from postExecute.
        L.d("doPostSoap url = " + url + " postBody=" + params);
        if (NullUtil.isNull(url)) {
            return "";
        }
        String result = "";
        if ("null".equals(params) || NullUtil.isNull(params)) {
            return result;
        }
        result = postExecute(url, params, BODY_TYPE_SOAP);
        L.d("doPostSoap url=" + url + "\t result=" + result);
        return result;
    }

    /**
     * Returns the unread response entity, or null on rejection or failure. The caller must read
     * and consume its content, because nothing here does.
     */
    public HttpEntity doPostXML(String url, String params) {
        L.d("doPostXML url = " + url + " postBody=" + params);
        if (NullUtil.isNull(url)) {
            return null;
        }
        HttpEntity result = null;
        if ("null".equals(params) || NullUtil.isNull(params)) {
            return result;
        }
        result = postExecuteBackEntity(url, params, BODY_TYPE_XML);
        L.d("doPostXML url=" + url + "\t result=" + result);
        return result;
    }



    // post请求， body是key=value&key=value 格式的数据
    public String doPostForm(String url, HashMap<String, String> bodyMap) {
        // Example: {name="a b"} is sent as the form body "name=a%20b".
        L.d("doPostForm() urlHost=" + url);
        if (NullUtil.isNull(url)) {
            return "";
        }
        String result = "";
        if (NullUtil.isNull(bodyMap)) {
            return result;
        }
        String bodyStr = getUrlParams(bodyMap).toString();
        L.d("doPostForm() body=" + bodyStr);
        result = postExecute(url, bodyStr, BODY_TYPE_FORM);
        L.d("doPostForm() url=" + url + "\t result=" + result);
        return result;
    }

    // post请求， body是key=value&key=value 格式的数据
    public String doPostRequest(String url, HashMap<String, String> bodyMap) {
        // bodyMap must not be null, because getUrlParams runs before any check and would throw. An
        // empty map gives an empty body, so "" is returned and nothing is sent.
        StringBuffer body = getUrlParams(bodyMap);
        L.d("doPostRequest url = " + url + " urlBodyStr=" + body.toString());
        if (NullUtil.isNull(url)) {
            return "";
        }
        String result = "";
        if ("null".equals(body.toString()) || NullUtil.isNull(body.toString())) {
            return result;
        }
        result = postExecute(url, body.toString(), BODY_TYPE_FORM);
        L.d("doPostRequest url=" + url + "\t result=" + result);
        return result;
    }

    // post请求， body是key=value&key=value 格式的数据
    public String doPostRequest(String url, HashMap<String, String> urlParams, HashMap<String, String> paramsBody) {
        // The query is appended unconditionally, so an empty urlParams gives a URL ending in "?".
        // paramsBody must also be non-null.
        StringBuffer params = getUrlParams(urlParams);
        url += "?" + params.toString();

        StringBuffer body = getUrlParams(paramsBody);
        L.d("doPostRequest url = " + url + " urlBodyStr=" + body.toString());
        if (NullUtil.isNull(url)) {
            return "";
        }
        String result = "";
        if ("null".equals(body.toString()) || NullUtil.isNull(body.toString())) {
            return result;
        }
        result = postExecute(url, body.toString(), BODY_TYPE_FORM);
        L.d("doPostRequest url=" + url + "\t result=" + result);
        return result;
    }

    // post 请求，post body的数据，是字符串
    public String doPostRequest(String url, HashMap<String, String> params, String postBody) {
        // The whole postBody is URL-encoded as one value, so "a=1&b=2" is sent as "a%3D1%26b%3D2"
        // and spaces become "+", unlike getUrlParams. If the encoding exception occurs, the body
        // is sent unencoded.
        StringBuffer paramStr = getUrlParams(params);
        url += "?" + paramStr.toString();
        L.d("doPostRequest url = " + url + " postBody=" + postBody);
        if (NullUtil.isNull(url)) {
            return "";
        }
        String result = "";
        if ("null".equals(postBody) || NullUtil.isNull(postBody)) {
            return result;
        }
        try {
            postBody = URLEncoder.encode(postBody, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {

        }
        result = postExecute(url, postBody, BODY_TYPE_FORM);
        L.d("doPostRequest url=" + url + "\t result=" + result);
        return result;
    }

    // post 请求，post body的数据，是字符串
    public String doPostRequest(String url, String postBody) {
        // The body goes out exactly as given, under the form content type.
        L.d("doPostRequest url = " + url + " postBody=" + postBody);
        if (NullUtil.isNull(url)) {
            return "";
        }
        String result = "";
        if ("null".equals(postBody) || NullUtil.isNull(postBody)) {
            return result;
        }
        result = postExecute(url, postBody, BODY_TYPE_FORM);
        L.d("doPostRequest url=" + url + "\t result=" + result);
        return result;
    }

    // post 请求，post body的数据，是字符串
    public String doPostJsonRequest(String url, String postBody) {
        // Same checks as doPostRequest(url, postBody), but the body is sent under the JSON content
        // type.
        L.d("doPostJsonRequest url = " + url + " postBody=" + postBody);
        if (NullUtil.isNull(url)) {
            return "";
        }
        String result = "";
        if ("null".equals(postBody) || NullUtil.isNull(postBody)) {
            return result;
        }
        result = postExecute(url, postBody, BODY_TYPE_JSON);
        L.d("doPostJsonRequest url=" + url + "\t result=" + result);
        return result;
    }

    // post请求，请求体以json格式发送，body以类似{"key":"value"} 的格式发送
    public String doPostMapInJson(String urlHost, HashMap<String, String> bodyMap) {
        // Each map entry becomes a JSON string field; a null or empty map returns "" without a
        // request.
        L.d("doPostMapInJson() urlHost=" + urlHost);
        if (NullUtil.isNull(urlHost)) {
            return "";
        }
        String result = "";
        if (NullUtil.isNull(bodyMap)) {
            return result;
        }
        JSONObject bodyJson = new JSONObject(bodyMap);
        L.d("doPostMapInJson() body=" + bodyJson.toString());
        result = postExecute(urlHost, bodyJson.toString(), BODY_TYPE_JSON);
        L.d("doPostMapInJson() url=" + urlHost + "\t result=" + result);
        return result;
    }


    // post请求，请求体以json格式发送，body以类似{"key":"value"} 的格式发送
    public String doPostJson(String urlHost, JSONObject bodyJson) {
        // bodyJson has no null check, and toString runs outside any try, so a null object throws
        // NullPointerException to the caller.
        L.d("doPostJson() urlHost=" + urlHost);
        if (NullUtil.isNull(urlHost)) {
            return "";
        }
        String result = "";
        // toString gives the JSON text the object holds.
        String bodyStr = bodyJson.toString();
        L.d("doPostJson() body=" + bodyStr);
        result = postExecute(urlHost, bodyStr, BODY_TYPE_JSON);
        L.d("doPostJson() url=" + urlHost + "\t result=" + result);
        return result;
    }

    // post键值对
    public String doPostNameValuePair(String urlHost, List<NameValuePair> bodyPair) {
        // bodyPair is iterated before the request is made, so a null list throws
        // NullPointerException to the caller.
        L.d("doPostNameValuePair() urlHost=" + urlHost);
        if (NullUtil.isNull(urlHost)) {
            return "";
        }
        String result = "";
        for (NameValuePair pair : bodyPair) {
            L.d(pair.getName() + " \t " + pair.getValue());
        }
        result = postExecuteNameValuePair(urlHost, bodyPair, BODY_TYPE_FORM);
        L.d("doPostNameValuePair() url=" + urlHost + "\t result=" + result);
        return result;
    }

    /**
     * 向指定的URL发送POST请求，返回应答字符串，出错时返回null
     *
     * @param url 请求URL，必须以http://、https://开头
     */
    private String postExecuteInOkGo(String url, String urlBodyStr, int postBodyType) {
        // In spite of its name, this sends through the shared HttpClient exactly as postExecute
        // does: the body text for any status, null on any exception.
        HttpClient httpClient = HttpClientManager.getInstance(mContext).getHttpClient();
        HttpPost httpPost = new HttpPost(url);
        String result = "";
        try {
            addPostHeaders(httpPost, postBodyType);

            // The UTF-8 charset is applied when the string is turned into the bytes of the body.
            StringEntity entity = new StringEntity(urlBodyStr, HTTP.UTF_8);//解决中文乱码问题
            entity.setContentEncoding(HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResp = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResp.getEntity();
            result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
        } catch (Exception e) {
            MLog.e(TAG, "", e);
            result = null;
        }
        return result;
    }

    /**
     * 向指定的URL发送POST请求，返回应答字符串，出错时返回null
     *
     * @param url 请求URL，必须以http://、https://开头
     */
    private String postExecute(String url, String urlBodyStr, int postBodyType) {
        // Returns the body text whatever the status code, and null on any exception such as a
        // connect or read failure. Callers can therefore tell a refused input (their own "") from
        // a failed request (null).
        HttpClient httpClient = HttpClientManager.getInstance(mContext).getHttpClient();
        HttpPost httpPost = new HttpPost(url);
        String result = "";
        try {
            addPostHeaders(httpPost, postBodyType);

            // The body is encoded as UTF-8 bytes so that non-ASCII text reaches the server intact.
            StringEntity entity = new StringEntity(urlBodyStr, HTTP.UTF_8);//解决中文乱码问题
            entity.setContentEncoding(HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResp = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResp.getEntity();
            result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
        } catch (Exception e) {
            MLog.e(TAG, "", e);
            result = null;
        }
        return result;
    }


    /**
     * The entity is returned without being read, so its content stream stays open for the caller.
     * It is null when execute throws.
     */
    private HttpEntity postExecuteBackEntity(String url, String urlBodyStr, int postBodyType) {
        HttpClient httpClient = HttpClientManager.getInstance(mContext).getHttpClient();
        HttpPost httpPost = new HttpPost(url);
        HttpEntity httpEntity = null;
        try {
            addPostHeaders(httpPost, postBodyType);

            StringEntity entity = new StringEntity(urlBodyStr, HTTP.UTF_8);//解决中文乱码问题
            entity.setContentEncoding(HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse httpResp =  httpClient.execute(httpPost);
            httpEntity = httpResp.getEntity();

        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        return httpEntity;
    }


    /**
     * 发送post请求，设置post请求的参数是name value手段。出错时返回null
     *
     * @param url          请求URL，必须以http://、https://开头
     * @param pairs        请求参数
     * @param postBodyType 请求体类型
     * @return 应答字符串
     */
    public String postExecuteNameValuePair(String url, List<NameValuePair> pairs, int postBodyType) {
        // The pairs are form-encoded as UTF-8, so a value "a b" is sent as "a+b". A failure
        // returns null.
        HttpClient httpClient = HttpClientManager.getInstance(mContext).getHttpClient();
        HttpPost httpPost = new HttpPost(url);
        String result = "";
        try {
            addPostHeaders(httpPost, postBodyType);

            httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));

            HttpResponse httpResp = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResp.getEntity();
            result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
        } catch (Exception e) {
            MLog.e(TAG, "", e);
            result = null;
        }
        return result;
    }


    /**
     * True only for status 200. The body is read only so it can be passed to L.d. Because no
     * charset is given, EntityUtils uses the entity's own charset or ISO-8859-1.
     */
    private boolean putExecute(String url, String bodyStr, int bodyType) {
        HttpClient httpClient = HttpClientManager.getInstance(mContext).getHttpClient();
        HttpPut httpPut = new HttpPut(url);
        boolean bRes = false;
        try {
            addPostHeaders(httpPut, bodyType);

            StringEntity entity = new StringEntity(bodyStr, HTTP.UTF_8);//解决中文乱码问题
            entity.setContentEncoding(HTTP.UTF_8);
            httpPut.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPut);
            HttpEntity httpEntity = response.getEntity();
            String result = EntityUtils.toString(httpEntity);
            int responseCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == responseCode) {
                bRes = true;
            }
            L.d("putExecute() responseCode=" + responseCode + " result=" + result);
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        return bRes;
    }

    /**
     * 将HashMap中的key/value作为url参数，拼接成key=value&key=value形式。
     *
     * @param hashMap 参数表
     * @return 拼接后的参数串
     */
    private StringBuffer getUrlParams(HashMap<String, String> hashMap) {
        // Parameter order follows HashMap iteration, not insertion order. Keys are appended
        // unencoded. An empty map gives an empty buffer. If encoding fails, the pairs built so far
        // are returned.
        StringBuffer params = new StringBuffer();
        Set<String> keySet = hashMap.keySet();
        //创建一个key列表。
        List<String> keyList = new ArrayList<String>(keySet);
        try {
            for (int i = 0, size = keyList.size(); i < size; i++) {
                // A null value is sent empty.
                String value = hashMap.get(keyList.get(i));
                if (value == null) {
                    value = "";
                } else {
                    //URL 编码
                    value = (URLEncoder
                            .encode(value, HTTP.UTF_8))
                            .replace("+", "%20")
                            .replace("*", "%2A")
                            .replace("%7E", "~");
                }
                params.append(keyList.get(i) + "=" + value);
                // "&" goes only between pairs, never after the last one, so {a=1,b=2} gives
                // "a=1&b=2" in the map's iteration order.
                if (i != keyList.size() - 1) {
                    params.append("&");
                }
            }

        } catch (UnsupportedEncodingException e) {
            MLog.e(TAG, "getUrlParams()", e);
        }
        return params;
    }

    /**
     * 将应用需要的必要headers信息加之到请求中
     *
     * @param httpReqBase  请求
     * @param postBodyType 请求体类型
     */
    private void addPostHeaders(HttpRequest httpReqBase, int postBodyType) {
        // Exactly one content-type header is added for each known body type, while the shared
        // headers below are added for every type.
        if (postBodyType == BODY_TYPE_FORM) { // 默认的类型,post请求
            httpReqBase.addHeader("content-type", "application/x-www-form-urlencoded");
        } else if (postBodyType == BODY_TYPE_JSON) {
            httpReqBase.addHeader("content-type", "application/json");
        } else if (postBodyType == BODY_TYPE_SOAP) {
            httpReqBase.addHeader("content-type", "application/soap+xml");
        } else if (postBodyType == BODY_TYPE_DEFAULT) {
            httpReqBase.addHeader("content-type", "text/plain");
        } else if (postBodyType == BODY_TYPE_UPLOAD_FILE) {
            httpReqBase.addHeader("content-type", "multipart/form-data");
        } else if (postBodyType == BODY_TYPE_XML) {
            // Only the XML type uses setHeader instead of addHeader; it declares the UTF-8 that the
            // callers encode the entity with.
            httpReqBase.setHeader("Content-Type", "text/xml;charset=UTF-8");
        }
        // The same value from MD5.getMd5Str on a fixed literal is sent with every request.
        String tokenMd5Str = MD5.getMd5Str("abc");
        httpReqBase.addHeader("secretKey", tokenMd5Str);
        // The token is read again on every request, so a token stored later takes effect on the
        // next call. An empty or missing token sends no x-access-token header.
        String accessToken = mSpdataUtil.getStringValue(PRE_KEY_DEVICE_TOKEN, "");
        if (!NullUtil.isNull(accessToken)) {
            httpReqBase.addHeader("x-access-token", accessToken);
        }
        httpReqBase.addHeader("charset", "utf-8");
        httpReqBase.addHeader("User-Agent", "Android/1.0");

    }

    /**
     * 将应用需要的必要headers信息加之到请求中
     *
     * @param httpReqBase 请求
     */
    public void addGetHeaders(HttpRequest httpReqBase) {
        // Used for GET and DELETE. It adds no content type, plus a browser-style Accept and
        // User-Agent instead of the "Android/1.0" agent used for POST and PUT.
        String tokenMd5Str = MD5.getMd5Str("abc");
        httpReqBase.addHeader("secretKey", tokenMd5Str);

        String accessToken = mSpdataUtil.getStringValue(PRE_KEY_DEVICE_TOKEN, "");

        if (!NullUtil.isNull(accessToken)) {
            httpReqBase.addHeader("x-access-token", accessToken);
        }
        httpReqBase.addHeader("accept", "text/html,application/xhtml+xml,application/xml,text/plain;q=0.9,image/webp,image/apng,*/*;q=0.8");
        httpReqBase.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36");

    }


    /**
     * SPDataUtil key whose stored string both header methods send as x-access-token.
     */
    public static final String PRE_KEY_DEVICE_TOKEN = "pre_key_device_token";
}
