/*
 * Stand-in for the sign-in SDK's dispatcher (a local sign-in, no outside service).
 * Login answers with a freshly generated access token and user; account switch signs in a new
 * user; quit shows a plain dialog and answers the button pressed; score uploads are recorded in
 * uploadedScores; the contact list answers the entries of contacts (qid, nick, group, username ...).
 * The last access token issued is kept in lastAccessToken. Keys come from the application
 * meta-data "matrix_app_key"/"matrix_private_key".
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
	public static final List<Bundle> uploadedScores = new ArrayList<Bundle>();
	public static JSONArray contacts = new JSONArray();
	public static String lastAccessToken;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static boolean inited;
	private static String userId;

	public static void init(Context context) {
		inited = true;
	}

	public static void destroy(Context context) {
		inited = false;
	}

	public static String getAppKey(Context context) {
		return metaData(context, "matrix_app_key");
	}

	public static String getPrivateKey(Context context) {
		return metaData(context, "matrix_private_key");
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		dispatch(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		dispatch(context, intent, callback);
	}

	private static void dispatch(Context context, Intent intent, final IDispatcherCallback callback) {
		int code = intent.getIntExtra("function_code", 0);
		if (!inited) {
			answer(callback, error(1, "not initialized"));
			return;
		}
		switch (code) {
		case 257: // login
		case 258: // switch account
			if (userId == null || code == 258) {
				userId = String.valueOf(100000000L + RANDOM.nextInt(900000000));
			}
			answer(callback, loginResult());
			break;
		case 516: // upload score
			uploadedScores.add(intent.getExtras());
			answer(callback, error(0, "ok"));
			break;
		case 518: // contact list
			try {
				answer(callback, new JSONObject().put("errno", 0).put("data", contacts).toString());
			} catch (JSONException e) {
				answer(callback, error(3, e.getMessage()));
			}
			break;
		case 2050: // quit
			showQuitDialog(context, callback);
			break;
		default:
			answer(callback, error(2, "unsupported function " + code));
		}
	}

	private static String loginResult() {
		try {
			JSONObject userMe = new JSONObject().put("id", userId).put("name", "player" + userId);
			JSONObject userLoginRes = new JSONObject().put("data",
					new JSONObject().put("accessinfo", new JSONObject().put("user_me", userMe)));
			lastAccessToken = UUID.randomUUID().toString().replace("-", "");
			JSONObject data = new JSONObject()
					.put("access_token", lastAccessToken)
					.put("user_login_res", userLoginRes);
			return new JSONObject().put("errno", 0).put("data", data).toString();
		} catch (JSONException e) {
			return error(3, e.getMessage());
		}
	}

	private static void showQuitDialog(Context context, final IDispatcherCallback callback) {
		final String[] labels = { "继续游戏", "退出游戏" };
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int index = which == DialogInterface.BUTTON_POSITIVE ? 1 : 0;
				try {
					callback.onFinished(new JSONObject().put("which", index).put("label", labels[index]).toString());
				} catch (JSONException e) {
					callback.onFinished(error(3, e.getMessage()));
				}
			}
		};
		new AlertDialog.Builder(context).setMessage("确定退出游戏？").setCancelable(false)
				.setNegativeButton(labels[0], listener).setPositiveButton(labels[1], listener).show();
	}

	private static String error(int errno, String message) {
		try {
			return new JSONObject().put("errno", errno).put("errmsg", message).toString();
		} catch (JSONException e) {
			return "{\"errno\":" + errno + "}";
		}
	}

	private static void answer(final IDispatcherCallback callback, final String data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(data);
			}
		});
	}

	private static String metaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
