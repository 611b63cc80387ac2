/*
 * Connects the app to the DKPlatform SDK, a single shared instance, for start-up, the exit dialog
 * and pause/resume statistics. init runs the pay-mode init and then bdgameInit. Both of their
 * callbacks ignore the response, so init returns true whatever the SDK reports.
 */
package com.qualatec.securitypay.baidu;

import android.app.Activity;
import android.content.Context;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.qualatec.securitypay.IExitCallback;

/**
 * 百度支付
 */

public class BaiduPayer {
	private static Activity context;

	public static boolean init(Activity activity) {
		DKPlatform.getInstance().init(activity, true, DKPlatformSettings.SdkMode.SDK_PAY, null,
				null, new IDKSDKCallBack() {
					@Override
					public void onResponse(String response) {

					}
				});

		DKPlatform.getInstance().bdgameInit(activity,
				new IDKSDKCallBack() {
					@Override
					public void onResponse(String response) {

					}
				});
		return true;
	}

	/**
	 * Any response from the SDK's exit flow counts as a confirmed exit.
	 */
	public static boolean baiduExit(Activity context,
			final IExitCallback callback) {
		BaiduPayer.context = context;
		DKPlatform.getInstance().bdgameExit(context, new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				callback.onConfirmExit();	
				// The process is killed right after onConfirmExit returns, so work that the
				// callback posts for later never runs.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		return true;
	}

	public static void stopSuspenstionService(Activity context) {
		DKPlatform.getInstance().stopSuspenstionService(context);
	}

	public static void onPause(Context context) {
		// The Context is cast to Activity, so passing a non-Activity Context throws
		// ClassCastException.
		DKPlatform.getInstance().bdgamePause((Activity) context,
				new IDKSDKCallBack() {

					@Override
					public void onResponse(String response) {
					}
				});
		DKPlatform.getInstance().pauseBaiduMobileStatistic(context);
	}

	public static void onResume(Context context) {
		DKPlatform.getInstance().resumeBaiduMobileStatistic(context);
	}
}
