/*
 * Sends requests to remote servlets in two styles. On the blocking path, getnotic and useActivity
 * encrypt a JSON string with MJDes, post it as the form field message through postData, and return
 * the decrypted body or null; HttpAsyncTask calls them off the main thread. On the non-blocking
 * path, sendRequest and sendGetRequest use AsyncHttpClient with a device user agent, can register
 * an https scheme through initKey, and forward lifecycle events to the caller's handler. The other
 * static helpers pick fields from JSON, post a Message to a Handler or Messenger, and build a
 * sorted key=value; string.
 */
package com.qualatec.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.qualatec.tool.MJDes;
import com.qualatec.tool.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求接口类
 */
public class RequestHelper {
	public enum HTTP_METHOD {
		GET, POST
	};

	private static final String TAG = "RequestHelper";

	/**
	 * 检查网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info[] = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 以message参数POST数据，返回解密后的结果
	 */
	private String postData(String httpUrl, String message) {
		// Returns the decrypted body only on HTTP 200; any other status, a network error or a
		// decryption failure leaves null. The client is shut down in finally on every path, so
		// each call uses fresh connections.
		HttpPost httpPost = null;
		String result = null;
		httpPost = new HttpPost(httpUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The encrypted text goes form-encoded as UTF-8 under the single field message.
		params.add(new BasicNameValuePair("message", message));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			Log.i("pstData", httpPost.toString());
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			Log.i("pstData", httpPost.toString());
			Log.i("pstData", httpPost.toString());
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.i("pstData", httpPost.toString());
			System.out.println(httpResponse.getStatusLine().getStatusCode());
			// 获取返回的数据
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				result = MJDes.decrypt(EntityUtils.toString(httpResponse
						.getEntity()));

				Log.i("result", result);

			}

		} catch (ClientProtocolException e) {
			Log.i("ClientProtocolException", httpPost.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("IOException", httpPost.toString());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * 获取活动
	 */
	public String getnotic(String str) {
		// If encryption throws, the error is only printed and postData is still called with a null
		// message.
		String encrypted = null;
		try {
			encrypted = MJDes.encrypt(str);
			Log.i("RequestHelper", encrypted + str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return postData("http://api-cn.example/PayMobilePbs/servlet/Activity/notice", encrypted);
	}

	/**
	 * 参加活动
	 */
	public String useActivity(String str) {
		// Same flow as getnotic, posting to the registration servlet.
		String encrypted = null;
		try {
			encrypted = MJDes.encrypt(str);
			Log.i("RequestHelper", encrypted + str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return postData("http://api.example/PayMobilePbs/servlet/Activity/ActivityRegistration", encrypted);

	}

	/**
	 * 发送http请求
	 */
	public static void sendRequest(final Context ctx, String msg, final String url,
			final AsyncHttpResponseHandler callback, boolean isSSL)
			throws UnsupportedEncodingException {
		// Returns without any callback when ctx is null. Setup failures, such as a failed https
		// setup or entity, reach callback.onFailure with a null response, so the declared
		// exception never escapes.
		try {
			if (ctx == null) {
				System.out.println("context is null");
				return;
			}

			AsyncHttpClient client = new AsyncHttpClient();
			// Only the https case touches the scheme registry; a false from initKey stops before
			// any request is made.
			if (isSSL) {
				boolean isSSLSuccess = initKey(client.getHttpClient(), ctx,
						url);
				if (!isSSLSuccess) {
					callback.onFailure(new Throwable("https initKey failed!"),
							null);
					return;
				}
			}
			StringEntity entity = new StringEntity(msg, "UTF-8");
			// The user agent is the display metrics, one space, the device model, two spaces, then
			// the OS release.
			client.setUserAgent(new StringBuilder()
					.append(Tools.getDisplayMetrics(ctx)).append(" ")
					.append(Build.MODEL).append("  ")
					.append(Build.VERSION.RELEASE).toString());
			// Wraps the caller's handler: each event is forwarded only when callback is non-null,
			// and failures are also logged with the url.
			client.post(ctx, url, entity, "application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if (callback != null)
								callback.onStart();
						}

						public void onSuccess(String response) {
							if (callback != null)
								callback.onSuccess(response);
						}

						public void onFailure(Throwable e, String response) {
							android.util.Log.d("RequestHelper:sendRequest", url
									+ ":onFailure:" + e.getMessage() + ":"
									+ response);
							if (callback != null)
								callback.onFailure(e, response);
						}

						@Override
						public void onFinish() {
							if (callback != null)
								callback.onFinish();
						}
					});
		} catch (Exception e) {
			if (callback != null)
				callback.onFailure(e, null);
		}
	}

	/**
	 * 发送httpget请求
	 */
	public static void sendGetRequest(final Context ctx, String msg,
			final String url, final AsyncHttpResponseHandler callback,
			boolean isSSL) throws UnsupportedEncodingException {
		// Same setup as sendRequest, but issues a GET to url with no body.
		try {
			if (ctx == null) {
				System.out.println("context is null");
				return;
			}

			AsyncHttpClient client = new AsyncHttpClient();
			if (isSSL) {
				boolean isSSLSuccess = initKey(client.getHttpClient(), ctx,
						url);
				if (!isSSLSuccess) {
					callback.onFailure(new Throwable("https initKey failed!"),
							null);
					return;
				}
			}
			client.setUserAgent(new StringBuilder()
					.append(Tools.getDisplayMetrics(ctx)).append(" ")
					.append(Build.MODEL).append("  ")
					.append(Build.VERSION.RELEASE).toString());
			client.get(ctx, url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if (callback != null)
						callback.onStart();
				}

				public void onSuccess(String response) {
					if (callback != null)
						callback.onSuccess(response);
				}

				public void onFailure(Throwable e, String response) {
					android.util.Log.d("RequestHelper:sendRequest", url
							+ ":onFailure:" + e.getMessage() + ":" + response);
					if (callback != null)
						callback.onFailure(e, response);
				}

				@Override
				public void onFinish() {
					if (callback != null)
						callback.onFinish();
				}
			});
		} catch (Exception e) {
			if (callback != null)
				callback.onFailure(e, null);
		}
	}

	/**
	 * 发送http请求（不使用https）
	 */
	public static void sendRequest(final Context ctx, String msg,
			final String url, final AsyncHttpResponseHandler callback)
			throws UnsupportedEncodingException {
		// Plain http: no https scheme is registered.
		sendRequest(ctx, msg, url, callback, false);
	}

	/**
	 * 发送http get请求
	 */
	public static void sendGetRequest(final Context ctx, String msg,
			final String url, final AsyncHttpResponseHandler callback)
			throws UnsupportedEncodingException {
		sendGetRequest(ctx, msg, url, callback, false);
	}

	/**
	 * 验证json格式
	 */
	public static JSONObject validateMsg(String msg, String[] keys)
			throws JSONException {
		// Returns a new object holding only the listed keys, each as a string. Example: msg
		// {"a":"1","b":""} with keys [a] gives {"a":"1"}; with keys [a,b] it throws "b is null or
		// empty". A missing key or non-JSON msg also throws JSONException.
		JSONObject jResult = new JSONObject();
		JSONObject jmsg = new JSONObject(msg);
		for (String key : keys) {
			String value = jmsg.getString(key);
			if (value == null || value.length() == 0) {
				throw new JSONException(key + " is null or empty");
			}
			jResult.put(key, value);
		}
		return jResult;
	}

	/**
	 * 操作消息句柄发送消息
	 */
	public static boolean sendMessage(Object callback, int what,
			String message) {
		// Returns true when the Handler queued the message or the Messenger send did not throw; a
		// RemoteException or any other callback type, null included, gives false.
		boolean ret = false;
		if (callback instanceof Handler) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = message;
			ret = ((Handler) callback).sendMessage(msg);
		} else if (callback instanceof Messenger) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = message;
			try {
				((Messenger) callback).send(msg);
				ret = true;
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	/**
	 * 获取请求签名数据字符串
	 */
	public static String getRequestSignData(String data) {
		// Strips one leading [ and one trailing ], then lists the entries of the object in key
		// order. Example: [{"b":"2","a":"1"}] gives a=1;b=2;, and {"x":[{"k":"v"}]} gives
		// x=[{k=v}];. Input that does not parse gives an empty string.
		if (data.startsWith("[")) {
			data = data.substring(1, data.length());
		}
		if (data.endsWith("]")) {
			data = data.substring(0, data.length() - 1);
		}
		TreeMap<String, Object> tm = new TreeMap();
		tm = parseJSON2Map(data);
		String signdata = "";
		for (Object m : tm.keySet()) {
			signdata += m + "=" + tm.get(m) + ";";
		}
		return signdata;
	}

	/**
	 * Recursively turns a JSON object into a sorted map: arrays become lists of maps, so their
	 * elements must be objects, and other values, nested objects included, are stored as they are.
	 * On a JSONException it returns the entries gathered so far.
	 */
	private static TreeMap<String, Object> parseJSON2Map(String jsonStr) {
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray names = json.names();
			for (int i = 0; i < names.length(); i++) {
				Object obj = json.get((String) names.get(i));
				if (obj instanceof JSONArray) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					JSONArray arr = (JSONArray) obj;
					for (int j = 0; j < arr.length(); j++) {
						JSONObject jObj = arr.getJSONObject(j);
						list.add(parseJSON2Map(jObj.toString()));
					}
					map.put(names.getString(i), list);
				} else {
					map.put(names.getString(i), obj);
				}

			}
			return map;
		} catch (JSONException e) {
			return map;
		}
	}

	/**
	 * 为url的端口注册https的Scheme
	 */
	private static boolean initKey(HttpClient hc, Context ctx, String url) {
		// Registers an https scheme with the default SSLSocketFactory on the port of the url: the
		// explicit port if given, else the protocol default, so no port with https gives 443 and
		// an explicit 8443 stays 8443. A malformed url or a registration error returns false.
		boolean isSuccess = false;
		try {
			URL u = new URL(url);
			int port = u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			Scheme sch = new Scheme("https", sf, port);
			hc.getConnectionManager().getSchemeRegistry().register(sch);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

}
