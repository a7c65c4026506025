/*
 * Sends HTTPS requests and multipart uploads, and turns every outcome into a JSON string or bytes
 * that callers parse for a "status" field. The flow for JSON calls is requesJSONData, then
 * requestBrige, then getHttpData, which builds the query or body from a flat name/value list,
 * sends it with the headers held in mapHeader, and can cache successful bodies per URL and user.
 * On HTTP errors, timeouts or exceptions, the error builders may merge the cached copy into the
 * result. A status of -2000 means no data, and -1000 means stale cached data is returned. For
 * ".do" URLs a status of -3 triggers requestToken and one retry, and download streams a file to a
 * ".tmp" sibling on a shared pool, resuming with a Range header and stopping when stopDownload is
 * called.
 */
package com.garnovia.lawchat.net;

import android.content.Context;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no synchronization. Headers put into mapHeader by one call stay in place for later
 * calls on the same instance until removed or overwritten.
 */
public class HttpsReq {

	/**
	 * Request type codes read by requestBrige and requestLocalJSONData. Any other value sends no
	 * request.
	 */
	public final static int GET = 0;
	public final static int POST = 1;
	public final static int DELETE = 2;
	public final static int JSON = 3;
	public final static int OTHER = 9;

	public static final String TAG = HttpsReq.class.getCanonicalName();

	/**
	 * Thirty seconds, used as both the connect and read timeout in getHttpData, and as the connect
	 * timeout in download.
	 */
	private static final int TIME_OUT = 30 * 1000;
	/**
	 * Every entry is copied onto each getHttpData request after the username header, so an entry
	 * here replaces a header of the same name.
	 */
	public final HashMap<String, String> mapHeader = new HashMap<String, String>();
	private OnLocalData onLocalData;
	public ExecutorService pool = Executors.newCachedThreadPool();
	int loginIndex = 0;

	/**
	 * Volatile because stopDownload writes it on the caller's thread while the download runnable
	 * reads it on a pool thread.
	 */
	private volatile boolean isStopDownload;

	/**
	 * Multipart framing: each part opens with END+BOUNDARY and a CRLF, and the body closes with
	 * END+BOUNDARY+END.
	 */
	final private static String BOUNDARY = "WebKitFormBoundaryE19zNvXGzXaLvS5C";
	final private static String LINE = "\r\n";
	final private static String END = "--";

	/**
	 * Used only to obtain upload connections through NetHelper.getHttpConnection.
	 */
	final private Context mContext;

	/**
	 * Seeds the Accept and Authorization headers that getHttpData sends with every request.
	 */
	public HttpsReq(Context context) {
		mContext = context;
		mapHeader.put("Accept", "*");
		mapHeader.put("Authorization", "YOUR_AUTHORIZATION_KEY");
	}

	public void setHeader(String key, String value) {
		mapHeader.put(key, value);
	}

	/**
	 * Joins the segments into a path suffix, so ("u","5") becomes "/u/5". An empty argument list
	 * yields "".
	 */
	public String getParamsOfOther(String... params) {
		String result = "";
		for (String newName : params) {
			result += "/" + newName;
		}
		return result;
	}

	/**
	 * The list alternates name and value: index 0 opens the query with '?', later even indexes add
	 * '&name', and odd indexes add '=value'. For example, ("a","x y","b","1") yields "?a=x+y&b=1".
	 * The url and method arguments do not affect the result.
	 */
	public String getParams(String url, String method, String... params) {
		String result = "";
		String log = "";
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (i == 0) {
					result += "?" + params[i];
					log += "?" + params[i];
				} else {
					// Only values are URL-encoded as UTF-8; names are used verbatim. A null or
					// empty value becomes "", and if encoding fails the raw value is kept.
					if (i % 2 == 1) {
						String value = params[i];
						try {
							value = TextUtils.isEmpty(value) ? "" :
								URLEncoder.encode(value, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						result += "=" + value;
						log += "=" + params[i];
					} else {
						result += "&" + params[i];
						log += "&" + params[i];
					}
				}
			}
		}
		if ("debug".equals("release")) {
			Logger.e(this, "url https =  " + url);
			Logger.e(this, "params =  " + log);
		}
		return result;
	}

	/**
	 * Only URLs ending in ".do" are checked for an expired token. The retried response is returned
	 * as is, even if it again reports -3, so there is at most one retry per call.
	 */
	public String requesJSONData(String url, int type, boolean isCache, String... newNames) {
		String json = requestBrige(url, type, isCache, newNames);
		if (url.endsWith(".do")) {
			Result result = JsonParser.parse(json, Result.class);
			// Status -3 means the token must be refreshed. requestToken updates
			// BaseApplication.token, which requestBrige then puts into the header on the retry.
			if (result.getStatus() == -3) {
				requestToken();
				json = requestBrige(url, type, isCache, newNames);
			}
		}

		return json;
	}

	/**
	 * Returns the response body decoded as UTF-8. If no request was made, it returns an
	 * errorResult JSON with status -2000 instead.
	 */
	public String requestBrige(String url, int type, boolean isCache, String... newNames) {
		// Refreshed on every call from BaseApplication.token, so the header always carries the
		// current token. A null token is sent as the text "null".
		addHeader("token", BaseApplication.token + "");
		url = url.trim();
		byte[] data = null;
		switch (type) {
			case JSON:
				// For JSON the first vararg is the raw request body; it is not turned into a
				// query.
				data = getHttpData(url, "POST", newNames == null ? null : newNames[0], isCache, "application/json");
				break;
			case GET:
				data = getHttpData(url, "GET", getParams(url, "GET", newNames), isCache, "text/plain;charset=UTF-8");
				break;
			case POST:
				data = getHttpData(url, "POST", getParams(url, "POST", newNames), isCache, "text/plain;charset=UTF-8");
				break;
			case DELETE:
				data = getHttpData(url, "DELETE", getParams(url, "DELETE", newNames), isCache, "text/plain;charset=UTF-8");
				break;
			case OTHER:
				data = getHttpData(url, "GET", getParamsOfOther(newNames), isCache, "text/plain;charset=UTF-8");
				break;
		}
		// Restores the default Accept after the request, so any Accept set through addHeader lasts
		// for only one request.
		mapHeader.put("Accept", "*");
		// data stays null only when type matches none of the five constants, because the error
		// paths in getHttpData return error JSON bytes instead.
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
	 * Fetches a new token through getHttpData, sending whatever headers mapHeader currently holds.
	 * Both the stored preference and BaseApplication.token change only when the response has a
	 * non-null data field.
	 */
	public void requestToken() {
		try {
			String url = URL.HOME_URL_TOKEN + "/token/getToken.do";
			byte[] data = null;
			data = getHttpData(url, "GET", "", false, "text/plain;charset=UTF-8");
			String json = new String(data, "UTF-8");
			ResultToken result = JsonParser.parse(json, ResultToken.class);
			if (result.getData() != null) {
				SharedPreferenceManager.saveToken(result.getData());
				BaseApplication.token = result.getData();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends nothing over the network. It rebuilds the same parameter string requestBrige would
	 * build, then returns the body that getHttpData saved under the matching cache key.
	 */
	public String requestLocalJSONData(String url, int type, boolean isCache, String... newNames) {
		String mContentType = "";
		String param = "";
		switch (type) {

			case JSON:
				mContentType = "application/json";
				param = (newNames == null ? null : newNames[0]);
				break;

			case GET:
				mContentType = "text/plain;charset=utf-8";
				param = getParams(url, "GET", newNames);
				break;
			case POST:
				mContentType = "text/plain;charset=utf-8";
				param = getParams(url, "POST", newNames);
				break;


			case DELETE:
				mContentType = "text/plain;charset=utf-8";
				param = getParams(url, "DELETE", newNames);
				break;

			case OTHER:
				mContentType = "text/plain;charset=utf-8";
				param = getParamsOfOther(newNames);
				break;
		}
		byte[] data = null;
		// getHttpData keys its cache by url + param for every type, a JSON body included.
		url += param;
		// Matches the suffix added in getHttpData, so each user has separate cache entries. A GET
		// to "/a.do" with ("p","1") reads the key "/a.do?p=1&uid=" followed by the user name.
		url += "&uid=" + SharedPreferenceManager.getUserName();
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

	/**
	 * 添加http请求的头部参数
	 */
	public HttpsReq addHeader(String key, String value) {
		mapHeader.put(key, value);
		return this;
	}

	public HttpsReq removeHeader(String key) {
		mapHeader.remove(key);
		return this;
	}

	/**
	 * Performs one HTTPS request and returns the raw body on a 2xx response. Every failure path
	 * returns a JSON error body built by httpError, httpErrorServer or httpErrorTimeout, fed with
	 * the cached copy when saveData is true. The connection and stream are always released in
	 * finally.
	 */
	public byte[] getHttpData(String url, String method, String postParam, boolean saveData, String mContentType) {
		InputStream is = null;
		HttpsURLConnection conn = null;
		byte[] data = null;
		// key of the local cache file, includes the user name
		String cacheKey = null;
		try {
			// For any non-JSON type with parameters, the query is appended to the URL, and for
			// POST it is also written as the body. For JSON the body stays out of the URL. In both
			// branches the key is url+postParam.
			if (!TextUtils.isEmpty(postParam) && !mContentType.equals("application/json")) {
				url += postParam;
				cacheKey = url;
			} else {
				cacheKey = url + postParam;
			}
			cacheKey += "&uid=" + SharedPreferenceManager.getUserName();
			String requestUrl = url.trim();
			if (!requestUrl.startsWith("https")) {
				requestUrl = "https" + requestUrl.substring(4);
			}

			SSLContext sslcontext = null;
			java.net.URL strURL = new java.net.URL(requestUrl);

			// Passing null managers to init makes the context use the platform's default key and
			// trust managers.
			sslcontext = SSLContext.getInstance("SSL");
			sslcontext.init(null, null, new SecureRandom());


			conn = (HttpsURLConnection) strURL.openConnection();
			if (sslcontext != null) {
				conn.setSSLSocketFactory(sslcontext.getSocketFactory());
			}


			conn.setDoInput(true);
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setRequestMethod(method);

			// Content-Type is set only for POST, so GET and DELETE requests carry no content type.
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", mContentType);
			}
			// This is set before the mapHeader loop, so a "username" key in mapHeader would
			// replace it.
			if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
				conn.setRequestProperty("username", SharedPreferenceManager.getUserName());
			}
			for (Map.Entry<String, String> item : mapHeader.entrySet()) {
				conn.setRequestProperty(item.getKey() + "", item.getValue() + "");
			}
			// The body is written after connect(). It is skipped for an empty parameter string, so
			// a JSON call with a null body sends no body.
			conn.connect();
			// 使用conn对象发送post请求的方式，
			if ("POST".equals(method)) {
				if (!TextUtils.isEmpty(postParam)) {
					OutputStream out = conn.getOutputStream();
					out.write(postParam.getBytes());
					out.flush();
				}
			}
			// Any code from 200 to 299 counts as success. Everything else is turned into an error
			// body, and a 500 gets the server-error message.
			int code = conn.getResponseCode();
			if (code >= 200 && code <= 299) {
				is = conn.getInputStream();
				data = BytesUtil.readBytes(is, conn.getContentLength());
				// Only bodies whose JSON status is 0 reach the cache (see saveData). A failed
				// parse leaves the cache unchanged.
				if (saveData) {
					saveData(data, cacheKey);
				}
				if ("debug".equals("release")) {
					Logger.e(TAG, new String(data));
				}
				return data;
			} else {
				byte[] result;
				if (code == 500) {
					result = httpErrorServer(saveData ? FileUtil.readFile(cacheKey) : null);
				} else {
					result = httpError(saveData ? FileUtil.readFile(cacheKey) : null);
				}
				Logger.e(TAG, "CODE_ERR = " + conn.getResponseCode() + "====" + conn.getResponseMessage());
				return result;
			}

		} catch (ConnectTimeoutException ctException) {
			// With saveData set, the cached copy for this URL and user becomes the base of the
			// timeout response, marked with status -1000.
			Log.w(TAG, ctException.toString());
			return httpErrorTimeout(saveData ? FileUtil.readFile(cacheKey) : null);
		} catch (SocketTimeoutException stException) {
			Log.w(TAG, stException.toString());
			return httpErrorTimeout(saveData ? FileUtil.readFile(cacheKey) : null);
		} catch (Exception e) {
			// Any other failure, including a bad URL or an SSL error, follows the same cache
			// fallback as an HTTP error code.
			e.printStackTrace();
			Log.w(TAG, e.toString());
			return httpError(saveData ? FileUtil.readFile(cacheKey) : null);
		} finally {
			// Runs on both the success and error return paths.
			try {
				if (is != null)
					is.close();
			} catch (IOException ioException) {
				Log.e(TAG, ioException.toString());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * values holds flat name/value pairs, each sent as a text/plain part, followed by one part
	 * named "file" for each path in files. Only HTTP 200 returns the response body. Other codes
	 * return status -2000 with the code in the message. A missing value or any other exception
	 * returns uploadErr with status -1.
	 */
	public String uploadDatas(String requestUrl, String[] values, ArrayList<String> files) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			Logger.e(HttpsReq.this, "start upload --" + requestUrl);
			conn = NetHelper.getHttpConnection(mContext, requestUrl);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setRequestProperty("token", BaseApplication.token + "");
			conn.setRequestProperty("Accept", "*");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_KEY");
			if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
				conn.setRequestProperty("username", SharedPreferenceManager.getUserName());
			}
			conn.connect();
			OutputStream out = conn.getOutputStream();
			// Advances two entries per pass, so values must have even length. An odd length goes
			// out of bounds and ends in uploadErr.
			for (int key = 0; key < values.length; ) {
				StringBuffer stringBuffer = new StringBuffer();
				/* 设置分割符 */
				stringBuffer.append(END + BOUNDARY);
				stringBuffer.append(LINE);
				stringBuffer.append("Content-Disposition:form-data;" + "name=\"" + values[key] + "\"");
				stringBuffer.append(LINE);
				stringBuffer.append("Content-Type:text/plain;charset=UTF-8");
				stringBuffer.append(LINE);
				stringBuffer.append(LINE);
				Logger.e(HttpsReq.this, stringBuffer.toString());
				/* 设置分割符 */
				out.write(stringBuffer.toString().getBytes());
				// A null value aborts the whole upload before anything further is sent, and the
				// generic catch turns it into uploadErr.
				if (values[key + 1] != null) {
					InputStream input = new ByteArrayInputStream(values[key + 1].getBytes("UTF-8"));
					int size = 1024;
					byte[] buffer = new byte[size];
					int length = 0;
					while ((length = input.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
					out.write(LINE.getBytes());
					input.close();
				} else {
					throw new Exception("上传文件错误，参数为空");
				}
				Logger.e(HttpsReq.this, values[key + 1] + LINE);
				key = key + 2;
			}
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					String fileUrl = files.get(i);
					/* 文件创建 */
					InputStream input = null;
					if (fileUrl.startsWith("file://")) {
						fileUrl = fileUrl.substring(7);
					}
					if ((fileUrl.startsWith("assets://"))) {
						fileUrl = fileUrl.substring(9);
						input = BaseApplication.getAppContext().getResources().getAssets().open(fileUrl);
					} else {
						File file = new File(fileUrl);
						input = new FileInputStream(file);
					}
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(END + BOUNDARY);
					stringBuffer.append(LINE);
					stringBuffer.append("Content-Type:application/octet-stream");
					stringBuffer.append(LINE);
					stringBuffer.append("Content-Disposition:form-data;" + "name=\"file\";filename=\"");
					// The filename is taken from the original, unstripped entry after its last
					// '/'. An entry such as "/a.jpg", whose only slash is at index 0, keeps the
					// whole string.
					int index = files.get(i).lastIndexOf("/");
					if (index > 0) {
						stringBuffer.append(files.get(i).substring(index + 1));
					} else {
						stringBuffer.append(files.get(i));
					}
					stringBuffer.append("\"" + LINE);
					stringBuffer.append(LINE);
					Logger.e(HttpsReq.this, stringBuffer.toString());
					/* 设置分割符 */
					try {
						out.write(stringBuffer.toString().getBytes());
						int size = 1024;
						byte[] buffer = new byte[size];
						int length = 0;
						while ((length = input.read(buffer)) != -1) {
							out.write(buffer, 0, length);
						}
						out.write(LINE.getBytes());
					} finally {
						input.close();
					}
					Logger.e(HttpsReq.this, LINE);
				}
			}
			// The closing delimiter is written even when there were no parts.
			out.write((END + BOUNDARY + END).getBytes());
			out.flush();
			Logger.e(HttpsReq.this, END + BOUNDARY + END);
			int code = conn.getResponseCode();
			// Unlike getHttpData, only 200 counts as success here. Codes such as 201 or 204 are
			// reported as network errors.
			if (code == 200) {
				in = conn.getInputStream();
				int len = conn.getContentLength();
				byte[] raw = BytesUtil.readBytes(in, len);
				String ret = new String(raw);
				Logger.e(TAG, ret);
				return ret;
			} else {
				Logger.e(TAG, "err====" + code);
				return errorResult("网络错误-" + code + "，请稍后再试");
			}
		} catch (ConnectTimeoutException ctException) {
			Log.e(TAG, ctException.toString());
			return new String(httpErrorTimeout(null));
		} catch (SocketTimeoutException stException) {
			Log.e(TAG, stException.toString());
			return new String(httpErrorTimeout(null));
		} catch (Exception e) {
			// This also catches the null-value exception thrown above and a missing local file.
			Log.e(TAG, e.toString());
			return uploadErr();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ioException) {
				Log.e(TAG, ioException.toString());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Same text-part framing as uploadDatas, but with no file parts and a caller-chosen content
	 * type for each pair.
	 */
	public String uploadString(String requestUrl, String[] values, String[] contentTypes) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			Logger.e(HttpsReq.this, "start upload --" + requestUrl);
			conn = NetHelper.getHttpConnection(mContext, requestUrl);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setRequestProperty("token", BaseApplication.token + "");
			conn.setRequestProperty("Accept", "*");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_KEY");
			if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
				conn.setRequestProperty("username", SharedPreferenceManager.getUserName());
			}
			conn.connect();
			OutputStream out = conn.getOutputStream();
			for (int key = 0; key < values.length; ) {
				StringBuffer stringBuffer = new StringBuffer();
				/* 设置分割符 */
				stringBuffer.append(END + BOUNDARY);
				stringBuffer.append(LINE);
				stringBuffer.append("Content-Disposition:form-data;" + "name=\"" + values[key] + "\"");
				stringBuffer.append(LINE);
				// Pair n uses contentTypes[n]. For example, key 4 is the third pair and reads
				// contentTypes[2], so contentTypes needs at least values.length/2 entries.
				stringBuffer.append("Content-Type:" + contentTypes[key / 2] + ";charset=UTF-8");
				stringBuffer.append(LINE);
				stringBuffer.append(LINE);
				Logger.e(HttpsReq.this, stringBuffer.toString());
				/* 设置分割符 */
				out.write(stringBuffer.toString().getBytes());
				if (values[key + 1] != null) {
					InputStream input = new ByteArrayInputStream(values[key + 1].getBytes("UTF-8"));
					int size = 1024;
					byte[] buffer = new byte[size];
					int length = 0;
					while ((length = input.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
					out.write(LINE.getBytes());
					input.close();
				} else {
					throw new Exception("上传文件错误，参数为空");
				}
				Logger.e(HttpsReq.this, values[key + 1] + LINE);
				key = key + 2;
			}
			out.write((END + BOUNDARY + END).getBytes());
			out.flush();
			Logger.e(HttpsReq.this, END + BOUNDARY + END);
			int code = conn.getResponseCode();
			if (code == 200) {
				in = conn.getInputStream();
				int len = conn.getContentLength();
				byte[] raw = BytesUtil.readBytes(in, len);
				String ret = new String(raw);
				Logger.e(TAG, ret);
				return ret;
			} else {
				Logger.e(TAG, "err====" + code);
				return errorResult("网络错误-" + code + "，请稍后再试");
			}
		} catch (ConnectTimeoutException ctException) {
			ctException.printStackTrace();
			return new String(httpErrorTimeout(null));
		} catch (SocketTimeoutException stException) {
			stException.printStackTrace();
			return new String(httpErrorTimeout(null));
		} catch (Exception e) {
			e.printStackTrace();
			return uploadErr();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ioException) {
				Log.e(TAG, ioException.toString());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Sends a single file as part "up_file" and delivers the outcome through the listener instead
	 * of a return value. It sets no token header, and no method; with output enabled the
	 * connection sends POST.
	 */
	public void uploadDatas(String requestUrl, File file, UploadFileListenner listenner) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileInputStream fin = null;
		try {
			conn = NetHelper.getHttpConnection(mContext, requestUrl);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
			conn.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_KEY");
			if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
				conn.setRequestProperty("username", SharedPreferenceManager.getUserName());
			}
			conn.connect();
			/* 取得DataOutputStream */
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuffer fileSb = new StringBuffer();
			/* 设置分割符 */
			fileSb.append(END + BOUNDARY);
			fileSb.append(LINE);
			fileSb.append("Content-Disposition: form-data; name=\"" + "up_file" + "\";filename=\"" + file.getName() + "\"" + LINE);
			fileSb.append("Content-Type: application/octet-stream" + "; charset=UTF-8" + LINE);
			fileSb.append(LINE);
			dos.writeBytes(fileSb.toString());
			/* 文件创建 */
			fin = new FileInputStream(file);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = 0;
			while ((length = fin.read(buffer)) != -1) {
				dos.write(buffer, 0, length);
			}
			dos.writeBytes(LINE);
			dos.writeBytes(END + BOUNDARY + END);
			dos.flush();
			// The response is read whatever the status code. On error codes getInputStream throws,
			// and the generic catch reports status -2000 through the listener.
			Logger.e(HttpsReq.this, "upload code =" + conn.getResponseCode() + "   " + conn.getResponseMessage());
			in = conn.getInputStream();
			int len = conn.getContentLength();
			byte[] raw = BytesUtil.readBytes(in, len);
			String ret = new String(raw);
			if (listenner != null) {
				listenner.onResult(ret);
			}
		} catch (ConnectTimeoutException ctException) {
			Log.w(TAG, ctException.toString());
			byte[] data = httpErrorTimeout(null);
			if (listenner != null) {
				listenner.onResult(new String(data));
			}
		} catch (SocketTimeoutException stException) {
			Log.w(TAG, stException.toString());
			byte[] data = httpErrorTimeout(null);
			if (listenner != null) {
				listenner.onResult(new String(data));
			}
		} catch (Exception e) {
			// Every failure is reported with status -2000, because httpError is given no cached
			// data.
			Log.w(TAG, e.toString());
			byte[] data = httpError(null);
			if (listenner != null) {
				listenner.onResult(new String(data));
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ioException) {
				Log.e(TAG, ioException.toString());
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Reads the whole stream into memory and reports the percentage read after each chunk. A null
	 * stream returns null.
	 */
	public byte[] readBytes(InputStream in, long length, ProgressListener progressListener) throws IOException {
		if (in == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int count = 0;
		int total = 0;
		while (true) {
			count = in.read(buf, 0, buf.length);
			if (count == -1) {
				break;
			}
			total += count;
			// total*100/length, so 2048 of 8192 bytes reports 25. length must be a positive total
			// for the value to stay between 0 and 100.
			double index = (total * 1.0 / length) * 100;
			if (progressListener != null) {
				// Exceptions from the listener are logged and ignored, so a failing callback does
				// not interrupt the read.
				try {
					progressListener.onProgress((int) index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			out.write(buf, 0, count);
		}
		return out.toByteArray();
	}

	/**
	 * Writes the response under the cache key only if it parses as JSON with "status" 0. A
	 * non-JSON body or a missing status throws inside the try, and nothing is written.
	 */
	private void saveData(byte[] data, String url) {
		try {
			String json = new String(data, "UTF-8");
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getInt("status") == 0) {
				FileUtil.writeFile(data, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a status -2000 result. A null msg selects the default "poor network, try later" text.
	 */
	private String errorResult(String msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", -2000);
			if (msg == null) {
				jsonObject.put("info", "网络不给力，请稍后再试。");
			} else {
				jsonObject.put("info", msg);
			}
		} catch (JSONException ignore) {
			ignore.printStackTrace();
			return jsonObject.toString();
		}
		return jsonObject.toString();
	}

	/**
	 * Used when the response bytes cannot be decoded. It returns status -2000 with a data-error
	 * message.
	 */
	private String jsonParseErrResult() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", -2000);
			jsonObject.put("info", "数据错误，请稍后再试。");
		} catch (JSONException ignore) {
			ignore.printStackTrace();

			return jsonObject.toString();
		}
		return jsonObject.toString();
	}

	/**
	 * With no cached data, it returns status -2000 and the message. With cached data, it keeps
	 * every cached field, such as data, and overwrites status with -1000 and info.
	 */
	private byte[] httpError(byte[] data) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			if (data == null) {
				jsonObject.put("status", -2000);
			} else {
				String json = new String(data);
				jsonObject = new JSONObject(json);
				if (jsonObject == null) {
					jsonObject = new JSONObject();
				}
				jsonObject.put("status", -1000);
			}
			jsonObject.put("info", "网络不给力，请稍后再试。");
		} catch (JSONException e) {
			// If the cached bytes are not valid JSON, parsing throws before the reassignment, and
			// the empty object from the start is returned as "{}" with no status.
			e.printStackTrace();
		}
		return jsonObject.toString().getBytes();
	}

	/**
	 * Same merge rules as httpError. Only the info text differs and reports a service error for
	 * HTTP 500.
	 */
	private byte[] httpErrorServer(byte[] data) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			if (data == null) {
				jsonObject.put("status", -2000);
			} else {
				String json = new String(data);
				jsonObject = new JSONObject(json);
				if (jsonObject == null) {
					jsonObject = new JSONObject();
				}
				jsonObject.put("status", -1000);
			}
			jsonObject.put("info", "服务异常,请稍后再试。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString().getBytes();
	}

	/**
	 * Same merge rules as httpError, with a timeout message in info.
	 */
	private byte[] httpErrorTimeout(byte[] data) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			if (data == null) {
				jsonObject.put("status", -2000);
			} else {
				String json = new String(data);
				jsonObject = new JSONObject(json);
				if (jsonObject == null) {
					jsonObject = new JSONObject();
				}
				jsonObject.put("status", -1000);
			}
			jsonObject.put("info", "网络超时，请稍后再试");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString().getBytes();
	}

	/**
	 * Upload failures use status -1, which callers can tell apart from the -2000 and -1000 network
	 * codes.
	 */
	private String uploadErr() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", -1);
			jsonObject.put("info", "上传错误");
		} catch (JSONException ignore) {
			ignore.printStackTrace();

			return jsonObject.toString();
		}
		return jsonObject.toString();
	}

	private String getNetStatus() {
		ConnectivityManager conMan = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		String netType = null;
		// wifi
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (!wifi.toString().equals(NetworkInfo.State.CONNECTED)) {
			netType = "WIFI";
		}
		// mobile data network
		NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		if (!mobile.toString().equals(NetworkInfo.State.CONNECTED)) {
			netType = "MOBILE";
		}
		return netType;
	}

	/**
	 * Joins entries as "k=v&k2=v2" in the map's iteration order, with no URL encoding. A null or
	 * empty map gives "".
	 */
	public String setHttpParams(Map<String, String> dataMap) {
		StringBuffer sb = new StringBuffer();
		if (dataMap != null) {
			if (dataMap.size() > 0) {
				for (Map.Entry<String, String> entry : dataMap.entrySet()) {
					sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
				}
				// Drops the trailing '&' left by the last entry.
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Returns a JSONObject built from the given status and info instead of a string.
	 */
	public JSONObject errorMsg(int code, String msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", code);
			jsonObject.put("info", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public interface HttpListenner<T> {
		public void onLocalResult(T result);

		public void onRemoteResult(T result);
	}

	/**
	 * onResult receives the server response, or one of the error JSON strings, from the
	 * single-file uploadDatas.
	 */
	public interface UploadFileListenner {

		public void onResult(String result);

		public void onLoading(long count, long current);
	}

	/**
	 * Receives the integer percentage computed in readBytes.
	 */
	public interface ProgressListener {
		public void onProgress(int progress);
	}

	public interface OnLocalData {
		public void getData(String result);
	}

	/**
	 * @param url      specify download url
	 * @param filePath specify filePath to save file
	 * @param handler  handler to callback progress and complete
	 */
	public void download(final String url, final String filePath, final Handler handler) {
		// Cleared before the task is queued, so an earlier stopDownload does not cancel this new
		// download.
		isStopDownload = false;
		// The transfer runs on BaseAsyncTask's pool. The handler receives what values 0 to 99 for
		// progress, 100 when finished, and -1 on any exception.
		BaseAsyncTask.pool.execute(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				HttpURLConnection con = null;
				OutputStream out = null;
				try {
					con = (HttpURLConnection) new java.net.URL(url).openConnection();
					con.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_KEY");
					if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
						con.setRequestProperty("username", SharedPreferenceManager.getUserName());
					}
					con.setConnectTimeout(TIME_OUT);
					// An existing ".tmp" file is an earlier partial download, so only the bytes
					// after its length are requested.
					File fileTemp = new File(filePath + ".tmp");
					if (fileTemp.exists()) {
						con.setRequestProperty("Range", "bytes=" + fileTemp.length() + "-");
					} else {
						fileTemp.createNewFile();
					}
					con.connect();
					Log.e("download", "code = " + con.getResponseCode() + "path =  " + filePath);
					File file = new File(filePath);
					// If the final file already has the announced content length, it counts as
					// complete. 100 is sent and the leftover ".tmp" is deleted without reading the
					// body.
					if (file.exists() && file.length() == con.getContentLength()) {
						if (handler != null) {
							handler.sendEmptyMessage(100);
						}
						fileTemp.delete();
						return;
					} else {
						in = con.getInputStream();
						// Appends only on a 206 reply. A 200 means the server ignored Range, so
						// opening the stream truncates ".tmp" and the download restarts from zero.
						out = new FileOutputStream(fileTemp, con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
						// Read after the stream is opened, so a truncated file yields 0 here. A
						// resumed 1000-byte file with a 3000-byte reply gives a total of 4000.
						long current = fileTemp.length();
						long total = current + con.getContentLength();
						int count = 0;
						byte[] buf = new byte[1024 * 4];
						while (true) {
							count = in.read(buf, 0, buf.length);
							if (count == -1) {
								// The rename happens only when the stream is exhausted. A stopped
								// or failed transfer keeps ".tmp" for a later resume.
								fileTemp.renameTo(file);
								if (handler != null) {
									handler.sendEmptyMessage(100);
								}
								break;
							}
							// Checked before each chunk is written, so stopping discards the chunk
							// just read and sends no 100.
							if (isStopDownload) {
								break;
							}

							current = current + count;
							out.write(buf, 0, count);
							// Scaled to 99 so that 100 is sent only after the rename. With current
							// 2000 of 4000, this gives 99*2000/4000 = 49.
							int index = (int) (99L * current / total);
							if (handler != null) {
								handler.sendEmptyMessage(index);
							}

						}
					}

				} catch (Exception e) {
					// The partial ".tmp" file is kept, so a repeat call resumes from its length.
					e.printStackTrace();
					if (handler != null) {
						handler.sendEmptyMessage(-1);
					}
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception ignore) {
					}
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception ignore) {
					}
					if (con != null) {
						con.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Sets the shared flag that every running download on this instance checks, so each stops at
	 * its next chunk.
	 */
	public void stopDownload() {
		isStopDownload = true;
	}
}
