/*
 * Test switch shared by every billing stand-in (the carrier, store and wallet SDKs are not part of
 * this build): they answer unpaid (a failure or cancel) unless a test calls setPaid(true).
 */
package com.standin;

import android.os.Handler;
import android.os.Looper;

public class PaySwitch {
	private static volatile boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static boolean isPaid() {
		return paid;
	}

	/** Runs an SDK answer later on the main looper, as an SDK reports back asynchronously. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
