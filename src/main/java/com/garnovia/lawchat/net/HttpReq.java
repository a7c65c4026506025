/*
 * Wraps HttpURLConnection for the app's JSON API. requesJSONData and requestBrige build a query or
 * path string, and getHttpData sends it with this instance's shared header map and returns the
 * body bytes; when a .do endpoint answers status -3, requesJSONData refreshes the token and
 * retries once. Successful responses whose JSON status is 0 can be cached to a file keyed by the
 * full URL plus the user name. On HTTP errors or timeouts that cache is returned with status
 * -1000, or a bare error JSON with status -2000 when nothing is cached. Other methods send
 * multipart uploads, read a cached response without the network, and download a file in the
 * background with resume and Handler progress.
 */
package com.garnovia.lawchat.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.ResultToken;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.BytesUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpReq {
    /**
     * http连接超时
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final String LINE = "\r\n";
    /**
     * Fixed multipart boundary. Each part opens with END plus this value plus LINE, and the whole
     * body closes with END + BOUNDARY + END, matching the boundary announced in the Content-Type
     * header.
     */
    private static final String BOUNDARY = "WebKitFormBoundaryE19zNvXGzXaLvS5C";
    private static final String END = "--";
    public static final String TAG = "com.garnovia.lawchat.net.HttpReq";
    private final Context mContext;
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int DELETE = 2;
    public static final int JSON = 3;
    public static final int OTHER = 9;
    /**
     * Copied onto every getHttpData connection after the method-specific properties, so an entry
     * here replaces a Content-Type or username set earlier under the same name. Entries persist
     * across calls on this instance, and requestBrige puts the current token into it before each
     * request.
     */
    public final HashMap<String, String> mapHeader = new HashMap<String, String>();
    int loginIndex = 0;
    /**
     * Set by stopDownload from any thread and checked by the download worker after each read;
     * volatile so the worker sees the change, and download clears it when it starts.
     */
    private volatile boolean isStopDownload;
    private OnLocalData onLocalData;

    /**
     * The context is only handed to NetHelper when connections are opened. Every instance starts
     * with Accept "*" and a fixed Authorization value in mapHeader.
     */
    public HttpReq(Context mContext) {
        this.mContext = mContext;
        mapHeader.put("Accept", "*");
        mapHeader.put("Authorization", "YOUR_AUTHORIZATION_KEY");
    }

    /**
     * Same effect as addHeader but without returning this for chaining.
     */
    public void setHeader(String key, String value) {
        mapHeader.put(key, value);
    }

    /**
     * Builds a path-style suffix: ("user", "5") becomes "/user/5". Values are not URL-encoded, and
     * no arguments give "".
     */
    public String getParamsOfOther(String... param) {
        String params = "";
        for (String str : param) {
            params = params + "/" + str;
        }
        return params;
    }

    /**
     * Turns alternating key/value varargs into a query string. Index 0 is a key prefixed with "?",
     * odd indexes are values, and later even indexes are keys prefixed with "&". For example,
     * ("q", "a b", "page", "2") gives "?q=a+b&page=2". Only values are encoded, so keys must
     * already be URL-safe; a null array gives "".
     */
    public String getParams(String url, String method, String... param) {
        String params = "";
        String showParams = "";
        if (param != null) {
            for (int i = 0; i < param.length; i++) {
                if (i == 0) {
                    params += "?" + param[i];
                    showParams += "?" + param[i];
                } else if (i % 2 == 1) {
                    String value = param[i];
                    try {
                        // Null or empty values become an empty string. If encoding throws, the raw
                        // value is kept, so the loop still emits a pair.
                        value = TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    params += "=" + value;
                    // showParams keeps the unencoded value for logging, so it differs from params
                    // whenever encoding changed something.
                    showParams += "=" + param[i];
                } else {
                    params += "&" + param[i];
                    showParams += "&" + param[i];
                }
            }
        }
        if ("debug".equals("release")) {
            Logger.e(this, "url =  " + url);
            Logger.e(this, "params =  " + showParams);
        }
        return params;
    }

    /**
     * Entry point for API calls. For URLs ending in ".do", a response with status -3 triggers
     * requestToken, then exactly one more request that picks up the new token. Other URLs and
     * other statuses return the first response unchanged.
     */
    public String requesJSONData(String url, int type, boolean needCached,
                                 String... params) {
        String result = requestBrige(url, type, needCached, params);
        if (url.endsWith(".do")) {
            Result retult = JsonParser.parse(result, Result.class);
            if (retult.getStatus() == -3) {// token无效
                requestToken();
                // No further status check follows, so a second -3 reaches the caller as is.
                result = requestBrige(url, type, needCached, params);
            }
        }
        return result;
    }

    /**
     * Dispatches on type to build the method and parameter string for getHttpData, then decodes
     * the bytes as UTF-8. Failures come back as error JSON strings rather than exceptions, so
     * callers always get text to parse.
     */
    public String requestBrige(String url, int type, boolean needCached,
                               String... params) {
        byte[] data = null;
        // Refreshed on every call because mapHeader outlives single requests; after requestToken
        // updates BaseApplication.token, the retry sends the new value.
        addHeader("token", "" + BaseApplication.token);
        url = url.trim();
        switch (type) {
            // Case 9 is OTHER: parameters become "/a/b" path segments instead of a query.
            case 9:
                data = getHttpData(url, "GET", getParamsOfOther(params), needCached, "text/plain;charset=UTF-8");
                break;
            case GET:
                data = getHttpData(url, "GET", getParams(url, "GET", params), needCached, "text/plain;charset=UTF-8");
                break;
            case POST:
                data = getHttpData(url, "POST",
                        getParams(url, "POST", params), needCached, "text/plain;charset=UTF-8");
                break;
            case DELETE:
                data = getHttpData(url, "DELETE",
                        getParams(url, "DELETE", params), needCached, "text/plain;charset=UTF-8");
                break;
            case JSON:
                // JSON sends params[0] as the raw request body with an application/json content
                // type; any further varargs are ignored.
                data = getHttpData(url, "POST", params == null ? null
                        : params[0], needCached, "application/json");
                break;
            default:
                break;
        }
        // Resets Accept after each request, undoing any caller override made through addHeader or
        // setHeader.
        mapHeader.put("Accept", "*");
        if (data == null) {
            return errorResult(null);
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return jsonParseErrResult();
        }
    }

    /**
     * Fetches a fresh token with a plain GET that is never cached. A non-null token is stored both
     * in shared preferences and in the static BaseApplication.token that requestBrige reads. If
     * the response lacks data, the old token stays in place.
     */
    public void requestToken() {
        byte[] data = null;
        try {
            data = getHttpData(URL.HOME_URL_TOKEN + "/token/getToken.do",
                    "GET", "", false, "text/plain;charset=UTF-8");
            String result = new String(data, "UTF-8");
            ResultToken retult = JsonParser.parse(result, ResultToken.class);
            if (retult.getData() != null) {
                SharedPreferenceManager.saveToken(retult.getData());
                BaseApplication.token = retult.getData();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline counterpart of requestBrige. It rebuilds the cache file key that getHttpData uses
     * when needCached is set and reads the stored bytes instead of the network. For the non-JSON
     * types the key is url + parameters + "&uid=" + user name; a missing file yields the -2000
     * error JSON.
     */
    public String requestLocalJSONData(String url, int type, boolean needCached,
                                       String... params) {
        byte[] data = null;
        String charsetName = "";
        String param = "";
        switch (type) {
            case 9:
                charsetName = "text/plain;charset=utf-8";
                param = getParamsOfOther(params);
                break;
            case GET:
                charsetName = "text/plain;charset=utf-8";
                param = getParams(url, "GET", params);
                break;
            case POST:
                charsetName = "text/plain;charset=utf-8";
                param = getParams(url, "POST", params);
                break;
            case DELETE:
                charsetName = "text/plain;charset=utf-8";
                param = getParams(url, "DELETE", params);
                break;
            case JSON:
                charsetName = "application/json";
                param = params == null ? null : params[0];
                break;
            default:
                break;
        }
        // JSON bodies are not part of the URL here, so only query or path strings extend the key.
        if (!TextUtils.isEmpty(param) && !charsetName.equals("application/json")) {
            url = url + param;
        }
        // Appending the user name gives each account its own cache entry for the same URL.
        url = url + "&uid=" + SharedPreferenceManager.getUserName();
        data = FileUtil.readFile(url);

        if (data == null) {
            return errorResult(null);
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return errorResult(null);
        }
    }

    public HttpReq addHeader(String key, String value) {
        mapHeader.put(key, value);
        return this;
    }

    public HttpReq removeHeader(String key) {
        mapHeader.remove(key);
        return this;
    }

    /**
     * Performs one HTTP exchange and returns the response bytes. On failure it returns an error
     * JSON as bytes, and, when needCached is true, that JSON is built from the cached copy at
     * actualUrl. Example: a cached {"status":0,"data":[...]} plus a timeout returns the same data
     * with status -1000 and a timeout info message.
     */
    public byte[] getHttpData(String url, String method, String params,
                              boolean needCached, String charsetName) {
        String actualUrl = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // For non-JSON requests the parameters become part of the URL that is opened. For JSON
            // they only feed actualUrl, the cache key, so two different bodies to one endpoint are
            // cached separately.
            if (!TextUtils.isEmpty(params) && !charsetName.equals("application/json")) {
                actualUrl = url = url + params;
            } else {
                actualUrl = url + params;
            }
            url = url.trim();
            // actualUrl is used only as the cache key; the connection itself opens url without the
            // uid suffix.
            actualUrl = actualUrl + "&uid=" + SharedPreferenceManager.getUserName();
            conn = NetHelper.getHttpConnection(mContext, url);
            conn.setDoInput(true);
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setRequestMethod(method);
            // Form-style POST also has its parameter string appended to the URL above, and that
            // same string is written as the body below.
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", charsetName);
            }
            // The user name header is added only when one is stored; mapHeader entries are applied
            // afterwards and can override it.
            if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
                conn.setRequestProperty("username", SharedPreferenceManager.getUserName());
            }
            /**
             * 添加HttpHeader
             */
            for (Map.Entry<String, String> entry : mapHeader.entrySet()) {
                conn.setRequestProperty("" + entry.getKey(), "" + entry.getValue());
            }
            // Request properties must be set before connect(); the body is written only after it.
            conn.connect();
            if ("POST".equals(method) && !TextUtils.isEmpty(params)) {
                OutputStream os = conn.getOutputStream();
                os.write(params.getBytes());
                os.flush();
            }
            int code = conn.getResponseCode();

            // Any 2xx counts as success. The body length hint comes from Content-Length, which can
            // be -1 when the server omits it.
            if (code >= 200 && code <= 299) {
                is = conn.getInputStream();
                byte[] result = BytesUtil.readBytes(is, conn.getContentLength());
                // Caching happens only on success, and saveData further limits it to JSON with
                // status 0.
                if (needCached) {// 缓存
                    saveData(result, actualUrl);
                }
                if ("debug".equals("release"))
                    Logger.e(TAG, new String(result));
                return result;
            } else {
                byte[] result = null;
                // 500 gets its own "service error" message; every other non-2xx status uses the
                // generic network message. Both fall back to the cache the same way.
                if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) { // 服务器异常
                    result = httpErrorServer(needCached ? FileUtil
                            .readFile(actualUrl) : null);
                } else {
                    result = httpError(needCached ? FileUtil.readFile(actualUrl)
                            : null);
                }
                Logger.e(TAG, "CODE_ERR = "
                        + conn.getResponseCode() + "====" + conn.getResponseMessage());
                return result;
            }
        } catch (ConnectTimeoutException e) {
            Log.w(TAG, e.toString());
            return httpErrorTimeout(needCached ? FileUtil.readFile(actualUrl) : null);
        } catch (SocketTimeoutException e) {
            Log.w(TAG, e.toString());
            return httpErrorTimeout(needCached ? FileUtil.readFile(actualUrl) : null);
        } catch (Exception e) {
            Log.w(TAG, e.toString());
            return httpError(needCached ? FileUtil.readFile(actualUrl) : null);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }

        }
    }

    /**
     * 上传
     */
    public String uploadDatas(String url, String[] values, ArrayList<String> files) {

        // Upload without progress callbacks.
        return uploadDatas(url, values, files, null);

    }

    /**
     * 上传
     */
    public String uploadDatas(String url, String[] values, ArrayList<String> files, UploadFileListenner listener) {
        // Sends a multipart POST. values holds name/value pairs in order, and files holds paths,
        // each sent as a part named "file". Returns the server text on HTTP 200, errorResult with
        // the code otherwise, timeout JSON on timeouts, or uploadErr on any other exception,
        // including a null value or an odd-length values array.
        String result;
        InputStream is = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            Logger.e(this, "start upload --" + url);
            conn = NetHelper.getHttpConnection(mContext, url);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIME_OUT);
            conn.setRequestProperty("token", "" + BaseApplication.token);
            conn.setRequestProperty("Accept", "*");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            conn.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_KEY");
            if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
                conn.setRequestProperty("username", SharedPreferenceManager.getUserName());
            }
            // Chunk size 0 lets HttpURLConnection pick its default, so the body streams without
            // being buffered in memory to compute a length.
            conn.setChunkedStreamingMode(0);
            conn.connect();
            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            StringBuffer sb = null;
            // Steps by two; values[i] is the field name and values[i + 1] its text, written as
            // UTF-8.
            for (int i = 0; i < values.length; i += 2) {
                sb = new StringBuffer();
                sb.append(END).append(BOUNDARY).append(LINE)
                        .append("Content-Disposition:form-data;name=\"" + values[i] + "\"").append(LINE)
                        .append("Content-Type:text/plain;charset=UTF-8").append(LINE)
                        .append(LINE);
                out.write(sb.toString().getBytes());
                // A null value aborts the whole upload; the exception lands in the generic catch
                // and the caller receives uploadErr.
                if (values[i + 1] == null) {
                    throw new Exception("上传文件错误，参数为空");
                }
                in = new ByteArrayInputStream(values[i + 1].getBytes("UTF-8"));
                byte buf[] = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.write(LINE.getBytes());
                in.close();
                sb = null;
            }
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    String filePath = files.get(i);
                    if (filePath.startsWith("file://")) {
                        filePath = filePath.substring("file://".length());
                    }
                    // assets 文件长度未知，不回调进度
                    long size = 0;
                    sb = new StringBuffer();
                    if (filePath.startsWith("assets://")) {
                        String filePathString = filePath.substring("assets://".length());
                        AssetManager am = BaseApplication.getAppContext()
                                .getResources().getAssets();
                        in = am.open(filePathString);
                    } else {
                        File file = new File(filePath);
                        size = file.length();
                        in = new FileInputStream(file);
                    }

                    sb.append(END).append(BOUNDARY).append(LINE);
                    sb.append("Content-Type:application/octet-stream").append(
                            LINE);
                    sb.append(
                            "Content-Disposition:form-data;name=\"" + "file"
                                    + "\";filename=\"").append(
                            files.get(i).lastIndexOf("/") > 0 ? files.get(i)
                                    .substring(
                                            files.get(i).lastIndexOf("/") + 1)
                                    : files.get(i)).append("\"").append(LINE)
                            .append(LINE);
                    out.write(sb.toString().getBytes());
                    byte buf[] = new byte[1024];
                    int len;
                    long total = 0;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        total += len;
                        // Progress is reported only for files with a known size and while the
                        // bytes sent do not exceed it. position is the file's index in the list,
                        // for example (1, 4096, 2048) halfway through the second file.
                        if (listener != null && size > 0 && size >= total) {
                            listener.onLoading(i, size, total);
                        }
                    }
                    out.write(LINE.getBytes());
                    in.close();
                    sb = null;
                }
            }
            // Closing delimiter; without it the server cannot tell where the last part ends.
            sb = new StringBuffer();
            sb.append(END).append(BOUNDARY).append(END);
            out.write(sb.toString().getBytes());
            out.flush();
            if (conn != null) {
                int err = conn.getResponseCode();
                // Only exactly 200 counts as success here, unlike the 2xx range accepted by
                // getHttpData.
                if (err != HttpURLConnection.HTTP_OK) {
                    Logger.e(TAG, "err====" + err);
                    return errorResult("网络错误-" + err + "，请稍后再试");
                }
            }
            is = new BufferedInputStream(conn.getInputStream());
            byte[] buff = BytesUtil.readBytes(is, conn.getContentLength());
            result = new String(buff);
        } catch (ConnectTimeoutException e) {
            Log.e(TAG, e.toString());
            result = new String(httpErrorTimeout(null));
        } catch (SocketTimeoutException e) {
            Log.e(TAG, e.toString());
            result = new String(httpErrorTimeout(null));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            result = uploadErr();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    /**
     * Multipart POST of text fields only. types[k] supplies the Content-Type of the k-th pair, so
     * types needs at least values.length / 2 entries, or the upload ends in uploadErr. Unlike
     * uploadDatas, it sets no read timeout and no chunked mode.
     */
    public String uploadString(String url, String[] values, String[] types) {
        String result;
        InputStream is = null;
        HttpURLConnection httpConn = null;
        OutputStream os = null;
        try {
            StringBuffer sb = null;
            httpConn = NetHelper.getHttpConnection(mContext, url);
            httpConn.setRequestMethod("POST");
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setConnectTimeout(TIME_OUT);
            httpConn.setRequestProperty("token", "" + BaseApplication.token);
            httpConn.setRequestProperty("Accept", "*");
            httpConn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            httpConn.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_KEY");
            if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
                httpConn.setRequestProperty("username", SharedPreferenceManager.getUserName());
            }
            httpConn.connect();
            os = httpConn.getOutputStream();
            InputStream in = null;
            for (int i = 0; i < values.length; i += 2) {

                sb = new StringBuffer();
                // For example, values {"note", "hi"} with types {"text/plain"} gives one part with
                // Content-Type "text/plain;charset=UTF-8".
                sb.append(END).append(BOUNDARY).append(LINE)
                        .append("Content-Disposition:form-data;name=\"" + values[i] + "\"")
                        .append(LINE).append("Content-Type:" + types[i / 2] + ";charset=UTF-8")
                        .append(LINE).append(LINE);
                os.write(sb.toString().getBytes());
                if (values[i + 1] == null) {
                    throw new Exception("上传文件错误，参数为空");
                }
                in = new ByteArrayInputStream(values[i + 1].getBytes("UTF-8"));
                byte buf[] = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.write(LINE.getBytes());
                in.close();
                sb = null;
            }
            sb = new StringBuffer();
            sb.append(END).append(BOUNDARY).append(END);
            os.write(sb.toString().getBytes());
            os.flush();
            if (httpConn != null) {
                int err = httpConn.getResponseCode();
                if (err != HttpURLConnection.HTTP_OK) {
                    Logger.e(TAG, "err====" + err);
                    return errorResult("网络错误-" + err + "，请稍后再试");
                }
            }
            is = httpConn.getInputStream();
            byte[] buff = BytesUtil.readBytes(is, httpConn.getContentLength());
            result = new String(buff);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = new String(httpErrorTimeout(null));
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            result = new String(httpErrorTimeout(null));
        } catch (Exception e) {
            e.printStackTrace();
            result = uploadErr();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return result;
    }

    /**
     * Reads the whole stream into memory and reports progress as an integer percentage of the
     * given length. With length 8192, after 2048 bytes the listener gets 25. A listener that
     * throws is logged and reading continues; a null stream returns null.
     */
    public byte[] readBytes(InputStream inputStream, long length,
                            ProgressListener listener) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int count = 0;
        int len = 0;
        // Held as a double so the ratio stays fractional before the cast to int.
        double total = length;
        while (true) {
            len = inputStream.read(buff, 0, buff.length);
            if (len == -1) {
                break;
            }
            count += len;
            double rate = (count * 1.0) / total * 100;
            if (listener != null) {
                try {
                    listener.onProgress((int) rate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bos.write(buff, 0, len);
        }
        return bos.toByteArray();
    }

    /**
     * Receives percentages computed by readBytes.
     */
    public interface ProgressListener {

        void onProgress(int progress);
    }

    /**
     * Callback for delivering locally read data as text.
     */
    public interface OnLocalData {
        void getData(String data);
    }

    /**
     * Progress callback for file parts in uploadDatas; not called for asset files or empty files.
     */
    public interface UploadFileListenner {
        /**
         * @param position 上传文件在多个文件中的位置
         * @param total    文件总大小
         * @param length   当前上传字节
         */
        public void onLoading(int position, long total, long length);
    }

    /**
     * Callback pair that separates a network result from a locally read one.
     */
    public interface HttpListenner<T> {
        public void onRemoteResult(T result);

        public void onLocalResult(T result);
    }

    /**
     * 保存http的结果
     *
     * @param data
     * @param urlStr
     */
    private void saveData(byte[] data, String urlStr) {
        // Writes the raw bytes to the file named by urlStr only when the body parses as JSON with
        // status 0. Unparseable bodies or other statuses leave any earlier cache entry untouched.
        try {
            String str = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(str);
            if (jsonObj.getInt("status") == 0) {
                FileUtil.writeFile(data, urlStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the -2000 error JSON, using the default network message when err is null.
     */
    private String errorResult(String err) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("status", -2000);
            if (err == null)
                jObj.put("info", "网络不给力，请稍后再试。");
            else
                jObj.put("info", err);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    /**
     * 返回JSON数据解析有误
     *
     * @return
     */
    private String jsonParseErrResult() {
        // Used when response bytes cannot be decoded as UTF-8.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("status", -2000);
            jObj.put("info", "数据错误，请稍后再试。");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    /**
     * http访问失败
     *
     * @param buff 如果本地存在该地址的缓存则返回缓存
     * @return
     */
    private byte[] httpError(byte[] buff) {
        // With a cached body, returns that JSON with status replaced by -1000 and info set.
        // Without one, returns only status -2000 and info. If the cached text is not valid JSON,
        // the catch leaves the empty object from the first assignment, so only what was put before
        // the failure is returned.
        JSONObject jObj = null;
        try {
            jObj = new JSONObject();
            if (buff == null) {
                jObj.put("status", -2000);
            } else {
                String str = new String(buff);
                jObj = new JSONObject(str);
                if (jObj == null)
                    jObj = new JSONObject();
                jObj.put("status", -1000);
            }
            jObj.put("info", "网络不给力，请稍后再试。");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString().getBytes();
    }

    /**
     * http服务异常
     *
     * @param buff 如果本地存在该地址的缓存则返回缓存
     * @return
     */
    private byte[] httpErrorServer(byte[] buff) {
        // Same cache fallback as httpError, with the service-error message used for HTTP 500.
        JSONObject jObj = null;
        try {
            jObj = new JSONObject();
            if (buff == null) {
                jObj.put("status", -2000);
            } else {
                String str = new String(buff);
                jObj = new JSONObject(str);
                if (jObj == null)
                    jObj = new JSONObject();
                jObj.put("status", -1000);
            }
            jObj.put("info", "服务异常,请稍后再试。");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString().getBytes();
    }

    /**
     * http访问超时
     *
     * @param buff 如果本地存在该地址的缓存则返回缓存
     * @return
     */
    private byte[] httpErrorTimeout(byte[] buff) {
        // Same cache fallback as httpError, with the timeout message.
        JSONObject jObj = null;
        try {
            jObj = new JSONObject();
            if (buff == null) {
                jObj.put("status", -2000);
            } else {
                String str = new String(buff);
                jObj = new JSONObject(str);
                if (jObj == null)
                    jObj = new JSONObject();
                jObj.put("status", -1000);
            }
            jObj.put("info", "网络超时，请稍后再试");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString().getBytes();
    }

    /**
     * Upload failures use status -1, distinct from the -2000 and -1000 of request errors.
     */
    private String uploadErr() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("status", -1);
            jObj.put("info", "上传错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    private String getNetStatus() {
        String err = null;
        // Reads Wi-Fi and mobile NetworkInfo from the system connectivity service. The mobile
        // check runs last, so its label replaces the Wi-Fi one when both branches set err.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!mWifi.getState().toString().equals(NetworkInfo.State.CONNECTED)) {
            err = "WIFI";
        }
        NetworkInfo mMObile = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (!mMObile.getState().toString()
                .equals(NetworkInfo.State.CONNECTED)) {
            err = "MOBILE";
        }
        return err;
    }

    /**
     * HTTP 协议参数拼接方法
     *
     * @param params 参数集
     * @return HTTP协议参数
     */
    public String setHttpParams(final Map<String, String> params) {
        // Joins a map into key=value pairs separated by "&", with no URL encoding. {a=1, b=2}
        // gives "a=1&b=2" in the map's own iteration order; a null or empty map gives "".
        if (params == null) {
            return "";
        }
        StringBuffer restStr = new StringBuffer();
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                restStr.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append("&");
            }
            // Drops the "&" added after the final pair.
            restStr.deleteCharAt(restStr.length() - 1);
        }
        return restStr.toString();
    }

    /**
     * Same status/info shape as the other error builders, returned as an object instead of a
     * string.
     */
    public JSONObject errorMsg(int status, String info) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("status", status);
            jObj.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj;
    }

    /**
     * Downloads url into filePath on the shared BaseAsyncTask pool, writing to filePath + ".tmp"
     * and renaming it when the stream ends. The handler receives 0–99 as progress, 100 on
     * completion or when the target already matches, and -1 on any exception.
     */
    public void download(final String url, final String filePath, final Handler handler) {
        // Cleared before the task is queued, so a stopDownload call made before this point has no
        // effect on the new download.
        isStopDownload = false;

        BaseAsyncTask.pool.execute(new Runnable() {
            @Override
            public void run() {
                OutputStream os = null;
                InputStream is = null;
                HttpURLConnection conn = null;
                try {
                    java.net.URL httpUrl = new java.net.URL(url);
                    conn = (HttpURLConnection) httpUrl
                            .openConnection();
                    conn.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_KEY");
                    if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
                        conn.setRequestProperty("username", SharedPreferenceManager.getUserName());
                    }
                    conn.setConnectTimeout(TIME_OUT);
                    // A leftover .tmp file from an earlier interrupted run triggers a Range
                    // request starting at its current length.
                    File file = new File(filePath + ".tmp");
                    long start = 0;
                    if (file.exists()) {
                        // 断点续传
                        start = file.length();
                        conn.setRequestProperty("Range", "bytes=" + start + "-");
                    } else {
                        file.createNewFile();
                    }
                    conn.connect();
                    Log.e("download",
                            "code = " + conn.getResponseCode() + "path =  "
                                    + filePath);
                    file = new File(filePath);
                    // If the final file already exists with the reported content length, the
                    // download is treated as done and the partial file is discarded.
                    if (file.exists() && file.length() == conn.getContentLength()) {
                        if (handler != null) {
                            handler.sendEmptyMessage(100);
                        }
                        File tmpFile = new File(filePath + ".tmp");
                        tmpFile.delete();
                        return;
                    }
                    is = conn.getInputStream();
                    File oldFile = new File(filePath + ".tmp");
                    // The stream appends only on a 206 answer, so bytes from an earlier
                    // interrupted run are kept in front of the new ones.
                    os = new FileOutputStream(oldFile,
                            conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
                    // Read after the stream is opened: on a 200 answer the file has just been
                    // truncated, so this is 0; on a 206 answer it is the bytes already kept.
                    long oldLength = oldFile.length();
                    // Expected final size. For example, 1000 bytes kept plus 3000 remaining gives
                    // 4000.
                    long length = oldFile.length() + conn.getContentLength();
                    byte[] buf = new byte[1024 * 4];
                    int len = 0;
                    int i = 0;
                    while (true) {
                        if ((len = is.read(buf, 0, buf.length)) != -1) {
                            if (!isStopDownload) {
                                oldLength += len;
                                os.write(buf, 0, len);
                                // Scaled by 99 so 100 is sent only after the rename; with the
                                // example above, 2000 bytes written gives 2000 * 99 / 4000 = 49.
                                i = (int) ((oldLength * 99) / length);
                                if (handler != null) {
                                    handler.sendEmptyMessage(i);
                                }
                            } else {
                                // Stopping keeps the .tmp file, so a later download of the same
                                // path resumes from where it stopped.
                                try {
                                    os.close();
                                    is.close();
                                } catch (Exception e) {
                                }

                                return;
                            }
                        } else {
                            // Moves the finished .tmp file onto the target name before reporting
                            // 100.
                            oldFile.renameTo(file);
                            if (handler != null) {
                                handler.sendEmptyMessage(100);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(-1);
                    }
                } finally {
                    // Exceptions from closing, including streams that were never opened, are
                    // swallowed here so the disconnect still runs.
                    try {
                        os.close();
                        is.close();
                    } catch (Exception e) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }

                }
            }
        });

    }

    /**
     * Asks a running download to stop after its next read; the flag is cleared again by the next
     * download call.
     */
    public void stopDownload() {
        isStopDownload = true;
    }
}
