/*
 * Stand-in for a store SDK: init answers through its callback, exit shows a plain confirm dialog
 * (confirm answers the callback, cancel only closes it), statistics and floating-window hooks are
 * counted.
 */
package com.duoku.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.duoku.platform.single.callback.IDKSDKCallBack;

public class DKPlatform {
	private static DKPlatform instance;
	public boolean inited = false;
	public int pauseCount = 0;
	public int statisticPauseCount = 0;
	public int statisticResumeCount = 0;
	public int suspensionStopCount = 0;

	public static synchronized DKPlatform getInstance() {
		if (instance == null) {
			instance = new DKPlatform();
		}
		return instance;
	}

	public void init(Activity activity, boolean isLandscape, DKPlatformSettings.SdkMode mode, Object gameCategory,
			Object extra, IDKSDKCallBack callback) {
		inited = true;
		callback.onResponse("{\"code\":0}");
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
		callback.onResponse("{\"code\":0}");
	}

	public void bdgameExit(Activity activity, final IDKSDKCallBack callback) {
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onResponse("{\"code\":0}");
					}
				}).setNegativeButton("Cancel", null).show();
	}

	public void stopSuspenstionService(Activity activity) {
		suspensionStopCount++;
	}

	public void bdgamePause(Activity activity, IDKSDKCallBack callback) {
		pauseCount++;
		callback.onResponse("{\"code\":0}");
	}

	public void pauseBaiduMobileStatistic(Context context) {
		statisticPauseCount++;
	}

	public void resumeBaiduMobileStatistic(Context context) {
		statisticResumeCount++;
	}
}
