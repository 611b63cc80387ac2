/*
 * Fetches notices and registers a phone for an activity, each by posting a Gson-serialized request
 * through HttpAsyncTask. Notice fetching takes two steps: getcode starts a request whose callback
 * caches the raw reply in the static respStr, and useActiveCode(Context) parses that cache and
 * starts a refresh, so it serves the data of the previous fetch. The static fields are shared by
 * every caller.
 */
package com.qualatec.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualatec.securitypay.MobilePayer;
import com.qualatec.securitypay.PayConstant;
import com.qualatec.tool.Tools;
import com.qualatec.securitypay.bean.ActivityRegistrationRequestVo;
import com.qualatec.securitypay.bean.ActivityRegistrationResponseVo;
import com.qualatec.securitypay.bean.NoticeRequestVo;
import com.qualatec.securitypay.bean.NoticeResponseVo;

public class NoticeT {
	/**
	 * Latest non-null notice reply, written by the getcode callback on the main thread and read by
	 * useActiveCode(Context); a failed fetch leaves the older reply in place.
	 */
	private static String respStr = null;
	private static String respStr1 = null;
	private static int flag = 0;

	/**
	 * 检查网络连接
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
	 * Does nothing offline; otherwise nothing is returned, and the reply lands in respStr once it
	 * arrives.
	 */
	public static void getcode(Context context) {
		if (isNetworkAvailable(context)) {
			NoticeRequestVo vo = new NoticeRequestVo();
			String gameId = "10";
			vo.setGameId(gameId);
			String channelId = MobilePayer.getChannelId();
			vo.setChannelId(channelId);
			String imei = Tools.getDeviceInfo(context)[0];
			vo.setImei(imei);

			Log.i("vo:  ", vo.toString());
			Log.i("vo.setGameId:   ", vo.getGameId());
			Log.i("vo.setChannelId:  ", vo.getChannelId());
			Log.i("vo.setImei:  ", vo.getImei());

			Gson gson = new Gson();
			Log.i("vo:  ", gson.toJson(vo));

			String message = gson.toJson(vo);

			Log.i("message:   ", message);

			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
				@Override
				public void responseData(String returnObject) {
					if (returnObject != null) {

						respStr = returnObject;
					}
				}

			}, message);
			httpAsyncTask.execute(PayConstant.getnotic_flag);
		}
	}

	/**
	 * Returns null when offline (after a toast), when nothing is cached yet, or when the cached
	 * code is not "00"; otherwise it returns a JSON array string.
	 */
	public static String useActiveCode(Context context) {
		String noticeInfo = null;
		if (isNetworkAvailable(context)) {
			if (respStr != null) {

				NoticeResponseVo rvo = new NoticeResponseVo();

				Gson gson = new Gson();

				rvo = gson.fromJson(respStr, NoticeResponseVo.class);

				Log.i("respStr: ", respStr);
			
				// Example: a cached reply with code "00" and one notice with id a and info b
				// yields [{"noticeId":"a","noticeInfo":"b"}].
				if (rvo.getCode().equals("00") && !rvo.getCode().isEmpty()) {

					JsonArray joa = new JsonArray();
					for (int i = 0; i < rvo.getNotices().size(); i++) {
						JsonObject jo = new JsonObject();
						String noticeid = rvo.getNotices().get(i)
								.getNoticeId();
						String noticeinfo = rvo.getNotices().get(i)
								.getNoticeInfo();
						jo.addProperty("noticeId", noticeid);
						jo.addProperty("noticeInfo", noticeinfo);
						System.out.println("noticeInfo" + noticeinfo);
						joa.add(jo);
					}
					// Starts a refresh so that a later call sees newer data; this call still
					// returns the cached reply.
					getcode(context);
					System.out.println("joa.toString" + joa.toString());
					return joa.toString();
				}

			} else {
				// First use: start the fetch; this call returns null because the reply comes
				// later.
				getcode(context);
			}
		} else {
			Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
		}

		return noticeInfo;

	}

	/**
	 * True means the request was handed to the task, not that registration worked; the outcome is
	 * shown only by a toast. False comes only when offline.
	 */
	public static boolean useActiveCode(Context context, String phone) {
		boolean useSuccess = true;
		if (isNetworkAvailable(context)) {
			ActivityRegistrationRequestVo vo = new ActivityRegistrationRequestVo();
			vo.setActivityid("2014112001");
			vo.setActivitytype("00");
			vo.setPhone(phone);
			String imei = Tools.getDeviceInfo(context)[0];
			vo.setImei(imei);

			Log.i("vo:  ", vo.toString());
			Log.i("vo.setActivityid:  ", vo.getActivityid());
			Log.i("vo.setActivitytype:  ", vo.getActivitytype());
			Log.i("vo.setPhone:  ", vo.getPhone());
			Log.i("vo.setImei:  ", vo.getImei());

			Gson gson = new Gson();

			String message = gson.toJson(vo);
			Log.i("message:    ", message);

			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
				@Override
				public void responseData(String returnObject) {
					if (returnObject != null) {
						respStr1 = returnObject;
						ActivityRegistrationResponseVo rvo = new ActivityRegistrationResponseVo();

						Gson gson = new Gson();
						Log.i("respStr1  ", respStr1);
						rvo = gson.fromJson(respStr1,
								ActivityRegistrationResponseVo.class);

						// Code "00" shows the success toast and any other code shows the failure
						// toast; respStr1 is cleared in both branches.
						if (rvo.getCode().equals("00")
								&& !rvo.getCode().isEmpty()) {

							Toast.makeText(context, "参加成功", Toast.LENGTH_SHORT).show();
							respStr1 = null;
						} else {

							Toast.makeText(context, "参加失败，或者已经参加", Toast.LENGTH_SHORT).show();
							respStr1 = null;
						}
					}
				}

			}, message);
			httpAsyncTask.execute(PayConstant.useractivity_flag);
		} else {
			useSuccess = false;
			Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();

		}
		return useSuccess;

	}

}
