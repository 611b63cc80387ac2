/*
 * Encrypts a request string with MJDes, posts it as the form field "message" to one of three
 * MagicConstants URLs, decrypts the reply and reduces it to a status code. The three upload
 * methods differ only in the URL they pass to postData, and each returns 0 when no reply was
 * obtained, 1 when the JSON result code is "0000", and 2 otherwise. Calls block, so they are run
 * from HttpAsyncTask.
 */
package com.prirara.qualatec.net;

import android.util.Log;

import com.google.gson.Gson;
import com.qualatec.social.bean.BaseRespVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpDataNet {
	private static final String TAG = "HttpDataNet";

	public int uploaddata(String param) {
		int stat = 0;// 0 no data 1 true 2 false
		String encrypted = null;
		// If encryption throws, encrypted stays null and the request is still sent with a null
		// message value.
		try {
			encrypted = MJDes.encrypt(param);
			Log.i(TAG, encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result means the post failed, the status was not 200, or decryption failed, so
		// stat stays 0.
		String result = postData(MagicConstants.uploadurl, encrypted);
		if (result != null) {
			Gson gson = new Gson();
			BaseRespVo baseRespVo = new BaseRespVo();
			baseRespVo = gson.fromJson(result, BaseRespVo.class);
			// A reply that parses to null JSON, or carries any other result code, counts as
			// failure (2).
			if (baseRespVo != null && "0000".equals(baseRespVo.getResultCode())) {
				stat = 1;
			} else {
				stat = 2;
			}
		}
		return stat;
	}

	public Object uploadphone(String param) {
		int stat = 0;// 0 no data 1 true 2 false
		String encrypted = null;
		try {
			encrypted = MJDes.encrypt(param);
			Log.i(TAG, encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String result = postData(MagicConstants.uploadphone, encrypted);
		if (result != null) {
			Gson gson = new Gson();
			BaseRespVo baseRespVo = new BaseRespVo();
			baseRespVo = gson.fromJson(result, BaseRespVo.class);
			if (baseRespVo != null && "0000".equals(baseRespVo.getResultCode())) {
				stat = 1;
			} else {
				stat = 2;
			}
		}
		return stat;
	}
	
	/**
	 * Same flow as uploaddata, but posts to the pay-info URL and returns the int status boxed as
	 * Object.
	 */
	public Object uploadPayInfo(String param) {
		int stat = 0;// 0 no data 1 true 2 false
		String encrypted = null;
		try {
			encrypted = MJDes.encrypt(param);
			Log.i(TAG, encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String result = postData(MagicConstants.uploadPayInfo, encrypted);
		if (result != null) {
			Gson gson = new Gson();
			BaseRespVo baseRespVo = new BaseRespVo();
			baseRespVo = gson.fromJson(result, BaseRespVo.class);
			if (baseRespVo != null && "0000".equals(baseRespVo.getResultCode())) {
				stat = 1;
			} else {
				stat = 2;
			}
		}
		return stat;
	}
	
	/**
	 * Returns the decrypted response body, or null for a null URL, a non-200 status, or any
	 * exception, since every exception is caught here.
	 */
	private String postData(String httpUrl, String message) {
		String result = null;
		System.out.println("httpUrl:   " + httpUrl);
		if (null == httpUrl) {
			result = null;
		} else {
			HttpPost httpPost = new HttpPost(httpUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("message", message));
			HttpClient client = new DefaultHttpClient();
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = client.execute(httpPost);
				System.out.println(httpResponse.getStatusLine().getStatusCode());
				if (httpResponse.getStatusLine().getStatusCode() == 200) {

					// The server body is expected to be hex text produced by the same DES scheme;
					// a decryption error falls into the generic catch and leaves result null.
					result = MJDes.decrypt(EntityUtils.toString(httpResponse.getEntity()));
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
				// The client is built per call, so its connection manager is shut down after each
				// request, whether it succeeded or not.
				client.getConnectionManager().shutdown();
			}

		}
		return result;
	}
}
