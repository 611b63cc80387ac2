/*
 * Stand-in for a game-store SDK: login succeeds once Init ran (-102 before); an offline purchase
 * answers canceled (-18004) unless com.standin.PaySwitch.setPaid(true).
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.standin.PaySwitch;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

public class MiCommplatform {
	private static MiCommplatform instance;
	private static MiAppInfo appInfo;

	public static synchronized void Init(Context context, MiAppInfo info) {
		appInfo = info;
		instance = new MiCommplatform();
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		final boolean ok = appInfo != null && appInfo.getAppId() != null;
		PaySwitch.post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(ok ? 0 : -102, ok ? new MiAccountInfo("u" + appInfo.getAppId()) : null);
			}
		});
	}

	public void miUniPayOffline(Activity activity, MiBuyInfoOffline info, final OnPayProcessListener listener) {
		final int result = info.getProductCode() == null || info.getProductCode().length() == 0 ? -18003
				: PaySwitch.isPaid() ? 0 : -18004;
		PaySwitch.post(new Runnable() {
			public void run() {
				listener.finishPayProcess(result);
			}
		});
	}
}
