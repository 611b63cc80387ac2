/*
 * Stand-in for a carrier billing SDK (CUPayer reaches pay/initSDK through reflection and the
 * lifecycle hooks directly). Pay answers canceled (3) unless com.standin.PaySwitch.setPaid(true).
 */
package com.unicom.dcLoader;

import android.content.Context;

import com.standin.PaySwitch;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, int flag2, String error);
	}

	private static Utils instance;
	public int resumeCount = 0;
	public int pauseCount = 0;

	public static synchronized Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
	}

	public void pay(Context context, final String payCode, final UnipayPayResultListener listener) {
		final int flag = payCode == null || payCode.length() == 0 ? 2 : PaySwitch.isPaid() ? 1 : 3;
		PaySwitch.post(new Runnable() {
			public void run() {
				listener.PayResult(payCode, flag, 0, flag == 2 ? "pay failed" : "");
			}
		});
	}

	public void onResume(Context context) {
		resumeCount++;
	}

	public void onPause(Context context) {
		pauseCount++;
	}

	public void MoreGame(Context context) {
	}
}
