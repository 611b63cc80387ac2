/*
 * Wraps the Qihoo 360 game SDK entry point Matrix in static calls that share the host Activity and
 * the logged-in user. init stores the Activity used for every toast, dialog and key lookup.
 * qihooLogin and doSdkSwitchAccount launch SDK screens whose callbacks parse the returned JSON,
 * keep the access token, fetch the user's id and store the user in mQihooUserInfo. The social
 * calls (contacts, invites, score upload, friend rank) each build an Intent tagged with a numeric
 * function_code and run it only after checkLoginInfo finds a valid stored user. init must run
 * first, and a login must finish before the social calls do anything.
 */
package com.qualatec.social.qihoo360;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qualatec.tool.Resource;
import com.qualatec.social.bean.Qihu360UserTokenReqVo;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.common.FriendInfo;
import com.qualatec.social.common.ProgressUtil;
import com.qualatec.social.common.QihooUserInfo;
import com.qualatec.social.common.QihooUserInfoListener;
import com.qualatec.social.common.QihooUserInfoTask;
import com.qualatec.social.common.TwPayKey;
import com.qualatec.social.net.HttpAsyncTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Qihoo360 {

	private static final String TAG = "Qihoo360";
	/**
	 * Host Activity set by init and null until then; every toast, the progress dialog and the
	 * Matrix key lookups read it.
	 */
	static Activity context;
	/**
	 * Token read from data.access_token of the latest login or account-switch result; null or
	 * empty means it was not found.
	 */
	public static String mAccessToken = null;
	/**
	 * Holds a user only after onGotUserInfo accepts one; a new login, a non-cancelled login result
	 * or a failed lookup sets it back to null, and checkLoginInfo reads it.
	 */
	public static QihooUserInfo mQihooUserInfo = null;
	/**
	 * Friend list from the latest contact query, or null when that result's data array could not
	 * be parsed.
	 */
	public static List<FriendInfo> friendInfo = null;
	/**
	 * Dialog shown by getUserInfo; its result listener dismisses it, and onGotUserInfo dismisses
	 * it again through ProgressUtil.
	 */
	private static ProgressDialog progress;
	/**
	 * Activity from the latest doSdkQuit, kept so mQuitCallback can finish it when the result
	 * arrives.
	 */
	private static Activity quitcontext;

	public static void init(Context gamecontext) {
		// The cast throws ClassCastException if the caller passes a Context that is not an
		// Activity.
		context = (Activity) gamecontext;
		Matrix.init((Activity) gamecontext);
	}

	public static void qihooLogin(Activity activityContext, boolean bLandScape) {
		// Clearing first means a cancelled or failed login leaves no earlier user behind for
		// checkLoginInfo to accept.
		clearLoginResult();
		Intent intent = getLoginIntent(activityContext, bLandScape);
		Matrix.execute(activityContext, intent, mLoginCallback);
	}

	public static void doSdkSwitchAccount(Activity activity,
			boolean bLandScape) {
		Intent intent = getSwitchAccountIntent(activity, bLandScape);
		Matrix.invokeActivity(activity, intent, mAccountSwitchCallback);
	}

	public static void doSdkGetContactContent(Activity activity,
			boolean bLandScape) {
		// Like the other social calls, this only shows a toast unless a valid user is stored.
		if (checkLoginInfo(mQihooUserInfo)) {
			Intent intent = getGetContactContentIntent(bLandScape);
			Matrix.execute(activity, intent, new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {
					Toast.makeText(context, data, Toast.LENGTH_LONG).show();
					Log.i(TAG, data);
					friendInfo = null;
					// The result JSON is shown, logged and parsed into friendInfo, replacing any
					// earlier list.
					friendInfo = parseFriendInfoFromLoginResult(data);

				}
			});
		}
	}

	public static void doSdkInviteFriend(Activity activity, boolean bLandScape,
			String strSMS, String strNick, String strPhone, String strQid) {
		if (checkLoginInfo(mQihooUserInfo)) {
			Intent intent = getInviteFriendIntent(strSMS, strNick, strPhone,
					strQid, bLandScape);
			Matrix.execute(activity, intent, new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {
					Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
					System.out.println(data);
				}
			});
		}
	}

	public static void doSdkInviteFriendBySdk(Activity activity, String sms,
			boolean bLandScape) {
		if (checkLoginInfo(mQihooUserInfo)) {
			Intent intent = getInviteFriendBySdkIntent(activity, sms,
					bLandScape);
			Matrix.invokeActivity(activity, intent,
					new IDispatcherCallback() {
						@Override
						public void onFinished(String result) {
							System.out.println("result: " + result);
							Toast.makeText(context, "result: " + result,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	public static void doSdkUploadScore(Activity activity, String strScore,
			String topnid) {
		if (checkLoginInfo(mQihooUserInfo)) {
			Intent intent = getUploadScoreIntent(strScore, topnid);
			Matrix.execute(activity, intent, new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {
					Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
					System.out.println(data);
				}
			});
		}
	}

	public static void doSdkDisplayGameFriendRank(Activity activity,
			boolean bLandScape) {
		if (checkLoginInfo(mQihooUserInfo)) {
			Intent intent = getDisplayGameFriendRankIntent(activity,
					bLandScape);
			Matrix.invokeActivity(activity, intent,
					new IDispatcherCallback() {

						@Override
						public void onFinished(String data) {
							System.out.println("result: " + data);
							Toast.makeText(context, "result: " + data,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	public static void destroy(Activity act) {
		Matrix.destroy(act);
	}

	public static void doSdkQuit(Activity activity, boolean bLandScape) {
		// Stored because the quit result arrives later in mQuitCallback, which has no other handle
		// to this Activity.
		quitcontext = activity;
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", bLandScape);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(activity, intent, mQuitCallback);
	}

	/**
	 * The login, switch, rank, invite-by-SDK and quit intents all target ContainerActivity and
	 * differ in their function_code extra.
	 */
	private static Intent getLoginIntent(Activity activity, boolean bLandScape) {
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtra("screen_orientation", bLandScape);
		intent.putExtra("function_code", 257);
		return intent;
	}

	private static Intent getSwitchAccountIntent(Activity activity,
			boolean bLandScape) {
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtra("screen_orientation", bLandScape);
		intent.putExtra("function_code", 258);
		return intent;
	}

	private static Intent getDisplayGameFriendRankIntent(Activity activity,
			boolean bLandScape) {
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtra("function_code", 527);
		intent.putExtra("screen_orientation", bLandScape);
		return intent;
	}

	/**
	 * Built without a target component, unlike the ContainerActivity intents, so only its extras
	 * reach Matrix.execute.
	 */
	private static Intent getGetContactContentIntent(boolean bLandScape) {
		Intent intent = new Intent();
		intent.putExtra("screen_orientation", bLandScape);
		intent.putExtra("function_code", 518);
		return intent;
	}

	private static Intent getInviteFriendIntent(String strSMS, String strNick,
			String strPhone, String strQid, boolean bLandScape) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 517);
		intent.putExtra("nick_name", strNick);
		intent.putExtra("phone", strPhone);
		intent.putExtra("qid", strQid);
		intent.putExtra("sms", strSMS);
		intent.putExtra("screen_orientation", bLandScape);
		return intent;
	}

	private static Intent getInviteFriendBySdkIntent(Activity activity,
			String sms, boolean bLandScape) {
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtra("function_code", 526);
		intent.putExtra("screen_orientation", bLandScape);
		intent.putExtra("sms", sms);
		return intent;
	}

	private static Intent getUploadScoreIntent(String strScore, String topnid) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 516);
		intent.putExtra("score", strScore);
		intent.putExtra("topnid", topnid);
		return intent;
	}

	private static IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			// Results that isCancelLogin flags (errno missing or -1) stop here, so the stored
			// token and user stay as they were.
			if (isCancelLogin(data)) {
				return;
			}
			Toast.makeText(context, data, Toast.LENGTH_LONG).show();
			Log.d(TAG, "mAccountSwitchCallback, data is " + data);
			// Unlike mLoginCallback, this path fetches the user through QihooUserInfoTask in
			// getUserInfo, behind a progress dialog.
			QihooUserInfo qihooUserInfo = parseUserInfoFromLoginResult(data);
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (!TextUtils.isEmpty(mAccessToken)) {
				getUserInfo(qihooUserInfo);
			} else {
				Toast.makeText(context, "get access_token failed!",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private static IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mQuitCallback, data is " + data);
			try {
				JSONObject json = new JSONObject(data);
				int which = json.optInt("which", -1);
				String label = json.optString("label");
				Toast.makeText(context,
						"按钮标识：" + which + "，按钮描述:" + label, Toast.LENGTH_LONG)
						.show();
				// Only which == 0 keeps the app running; any other value, including -1 when the
				// key is missing, finishes quitcontext. A non-JSON result is caught and leaves the
				// Activity open.
				switch (which) {
				case 0:
					break;
				default:
					quitcontext.finish();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			if (isCancelLogin(data)) {
				return;
			}
			// Dropped before the server round trip, so the social calls are refused until the new
			// lookup succeeds.
			mQihooUserInfo = null;
			Log.d(TAG, "mLoginCallback, data is " + data);
			final QihooUserInfo qihooUserInfo = parseUserInfoFromLoginResult(data);
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (!TextUtils.isEmpty(mAccessToken)) {
				// The request body is the JSON of app key, private key and token; HttpAsyncTask
				// sends it for TwPayKey.login360_flag and passes the reply string to responseData.
				Qihu360UserTokenReqVo req = new Qihu360UserTokenReqVo();
				req.setAppkey(Matrix.getAppKey(context));
				req.setAppsecret(Matrix.getPrivateKey(context));
				req.setToken(mAccessToken);
				Gson gson = new Gson();
				String requestmessage = gson.toJson(req);
				HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
					@Override
					public void responseData(Object returnObject) {
						String response = (String) returnObject;
						System.out.println("360info   " + response);
						QihooUserInfo userInfo = QihooUserInfo
								.parseJson(response);
						if (userInfo != null && userInfo.isValid()) {
							// Only the id comes from the server reply; the rest of the user is
							// what parseUserInfoFromLoginResult read from the SDK result.
							qihooUserInfo.setId(userInfo.getId());
							onGotUserInfo(qihooUserInfo);
						} else {
							Toast.makeText(context,
									"从应用服务器获取用户信息失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}, requestmessage);
				httpAsyncTask.execute(TwPayKey.login360_flag);
			} else {
				Toast.makeText(context, "get access_token failed!",
						Toast.LENGTH_LONG).show();
			}
		}

	};

	/**
	 * Returns false when errno is present and not -1, or when data is not valid JSON; returns true
	 * after a toast when errno is absent or -1. For example, {"errno":0} lets the login continue,
	 * while a result without an errno key is treated as cancelled.
	 */
	static boolean isCancelLogin(String data) {
		boolean bCancel = false;
		try {
			JSONObject json = new JSONObject(data);
			int errno = json.optInt("errno", -1);
			if (-1 != errno)
				return bCancel;

			Toast.makeText(context, data, Toast.LENGTH_LONG).show();
			return true;
		} catch (Exception e) {

		}
		return bCancel;
	}

	/**
	 * Walks data.user_login_res.data.accessinfo.user_me; a missing level or non-JSON input throws
	 * inside the try and the method returns null.
	 */
	static QihooUserInfo parseUserInfoFromLoginResult(String loginRes) {
		QihooUserInfo userInfo = null;

		try {
			JSONObject joRes = new JSONObject(loginRes);
			JSONObject joData = joRes.getJSONObject("data");
			JSONObject joUserLoginRes = joData.getJSONObject("user_login_res")
					.getJSONObject("data");
			JSONObject joUserMe = joUserLoginRes.getJSONObject("accessinfo")
					.getJSONObject("user_me");
			userInfo = QihooUserInfo.parseUserInfo(joUserMe);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	/**
	 * Returns data.access_token, or null when the result is not JSON or either key is missing.
	 */
	static String parseAccessTokenFromLoginResult(String loginRes) {
		String token = null;
		try {
			JSONObject joRes = new JSONObject(loginRes);
			JSONObject joData = joRes.getJSONObject("data");

			token = joData.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return token;
	}

	/**
	 * Expects the top-level data key to hold an array; any other shape or non-JSON input gives
	 * null.
	 */
	private static List<FriendInfo> parseFriendInfoFromLoginResult(
			String loginRes) {
		List<FriendInfo> friendInfoList = null;
		try {
			JSONObject joRes = new JSONObject(loginRes);
			JSONArray joData = joRes.getJSONArray("data");

			friendInfoList = FriendInfo.parseJsonArray(joData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendInfoList;

	}

	private static void getUserInfo(final QihooUserInfo qihooUserInfo) {
		final QihooUserInfoTask userInfoTask = QihooUserInfoTask
				.newInstance();

		// Cancelling the dialog cancels the pending request; otherwise the listener below
		// dismisses it when a result arrives.
		progress = ProgressUtil.show(context,
				Resource.getString(context, "get_user_title"),
				Resource.getString(context, "get_user_message"),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (userInfoTask != null) {
							userInfoTask.doCancel();
						}
					}
				});
		Log.e(TAG, context + ",test ," + Matrix.getAppKey(context));
		userInfoTask.doRequest(context, mAccessToken, Matrix.getAppKey(context),
				new QihooUserInfoListener() {

					@Override
					public void onGotUserInfo(QihooUserInfo userInfo) {
						progress.dismiss();
						if (userInfo != null && userInfo.isValid()) {
							qihooUserInfo.setId(userInfo.getId());
							// Qualified with the class name because an unqualified call here would
							// resolve to this listener's own onGotUserInfo and recurse.
							Qihoo360.onGotUserInfo(qihooUserInfo);
						} else {
							Toast.makeText(context,
									"从应用服务器获取用户信息失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private static void clearLoginResult() {
		mQihooUserInfo = null;
	}

	/**
	 * Last step of both login paths: a valid user becomes mQihooUserInfo and a toast shows its id
	 * and name; anything else shows the get_user_fail text and clears the stored user.
	 */
	public static void onGotUserInfo(QihooUserInfo userInfo) {
		ProgressUtil.dismiss(progress);
		if (userInfo != null && userInfo.isValid()) {
			mQihooUserInfo = userInfo;
			Toast.makeText(context, getLoginResultText(),
					Toast.LENGTH_LONG).show();
			System.out.println("360denglu    "+getLoginResultText());
		} else {
			Toast.makeText(context,
					Resource.getString(context, "get_user_fail"),
					Toast.LENGTH_SHORT).show();
			clearLoginResult();
		}
	}

	/**
	 * Gives "Id=<id>, Name=<name>" for a valid stored user and an empty string otherwise.
	 */
	private static String getLoginResultText() {
		String text = "";
		if (mQihooUserInfo != null && mQihooUserInfo.isValid()) {
			text += "Id=" + mQihooUserInfo.getId() + ", Name="
					+ mQihooUserInfo.getName();
		}
		return text;
	}

	/**
	 * Gate for every social call: returns false with a toast for a null or invalid user, so the
	 * SDK is never invoked in that case.
	 */
	private static boolean checkLoginInfo(QihooUserInfo qihooUserInfo) {
		if (qihooUserInfo == null || !qihooUserInfo.isValid()) {
			Toast.makeText(context, "需要登录才能执行此操作", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

}
