/*
 * Stand-in for a wallet payment SDK, reached by AliPayer through reflection. Answers canceled
 * unless PaySwitch.setPaid(true).
 */
package com.standin.wallet;

import android.app.Activity;

import com.standin.PaySwitch;

public class WalletPay {
	public static final int STATUS_PAID = 1;
	public static final int STATUS_CANCELED = 3;

	public static void pay(Activity activity, String orderInfo, final WalletListener listener) {
		final boolean paid = PaySwitch.isPaid();
		PaySwitch.post(new Runnable() {
			public void run() {
				listener.onPayResult(paid ? STATUS_PAID : STATUS_CANCELED, paid ? "paid" : "canceled by user");
			}
		});
	}
}
