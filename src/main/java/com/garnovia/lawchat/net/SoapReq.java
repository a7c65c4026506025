/*
 * Sends requests through a SoapConnectionManager and cuts the JSON object out of each raw
 * response, optionally caching successful replies in a file keyed by url, arguments and the
 * logged-in user name. A second method reads that file back, and both return a JSON error string
 * with status -2000 instead of throwing.
 */
package com.garnovia.lawchat.net;

import android.content.Context;

import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SoapReq {

    private SoapConnectionManager connectionManager;
    private static SoapReq instance = null;

    public SoapReq(Context mContext) {
        this.connectionManager = new SoapConnectionManager(mContext);
    }

    /**
     * Lazily creates one shared instance; the Context passed on the first call is the one the
     * connection manager keeps, and later arguments are ignored.
     */
    public static SoapReq instanceSoap(Context mContext) {
        if (instance == null)
            instance = new SoapReq(mContext);
        return instance;
    }

    /**
     * 请求JSON数据，可选择缓存到本地
     */
    public String requesJSONData(String strUrl, String model, boolean isCache, String... args) {
        strUrl = strUrl.trim();
        String strResult = null;
        try {
            strResult = connectionManager.requestData(strUrl, model, args);
            Logger.e(this + "-result=", strResult);
            // Keeps everything from the first '{' through the last '}', dropping any wrapper text;
            // a null result or one without braces throws here and ends in the catch below.
            strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}") + 1);//json格式数据提取
            if (isCache) {
                String cache = "";
                if (args != null) {
                    for (int i = 0; i < args.length; i++) {
                        cache += args[i];
                    }
                }
                // Key example: url "svc", args "a" and "b", and user "u1" give "svcabuser=u1".
                cache = strUrl + cache + "user=" + SharedPreferenceManager.getUserName();
                saveData(strResult.getBytes(), cache);
            }
        } catch (Exception e) {
            strResult = errorResult("数据错误，请稍后再试。");
            e.printStackTrace();
        }
        return strResult;
    }

    public String requestLocalJSONData(String strUrl, String model, boolean isCache, String... args) {
        String cache = "";
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                cache += args[i];
            }
        }
        // Same concatenation as when saving, so identical arguments and user find the saved file;
        // a missing or unreadable file yields the error JSON.
        cache = strUrl + cache + "user=" + SharedPreferenceManager.getUserName();
        byte[] bs = FileUtil.readFile(cache);
        String result = null;
        if (bs != null) {
            try {
                result = new String(bs, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = errorResult("本地缓存读取错误");
        }
        return result;
    }

    private void saveData(byte[] bs, String filePath) {
        try {
            String resule = new String(bs, "UTF-8");
            JSONObject jo = new JSONObject(resule);
            int status = jo.getInt("status");
            // Only replies whose status is 0 are written; others are skipped, as is text that is
            // not a JSON object with an int status.
            if (status == 0) {
                FileUtil.writeFile(bs, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int loginIndex = 0;

    private String errorResult(String info) {
        JSONObject JO = new JSONObject();
        try {
            JO.put("status", -2000);
            JO.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JO.toString();
    }

}
