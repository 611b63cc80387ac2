/*
 * Stand-in for a carrier reading-billing SDK. Answers cancel (9991) unless
 * com.standin.PaySwitch.setPaid(true); a request without consumeCode fails.
 */
package com.unicom.wounipaysms;

import android.content.Context;
import android.os.Bundle;

import com.standin.PaySwitch;
import com.unicom.wounipaysms.delegate.RequestDelegate;

public class WoUniPay {
	private static WoUniPay instance;

	public static synchronized WoUniPay getInstance(Context context) {
		if (instance == null) {
			instance = new WoUniPay();
		}
		return instance;
	}

	public void payAsDuanDai(final Bundle bundle, final RequestDelegate delegate) {
		final boolean valid = bundle.getString("consumeCode") != null;
		final boolean paid = PaySwitch.isPaid();
		PaySwitch.post(new Runnable() {
			public void run() {
				if (!valid) {
					delegate.requestFailed(1, "invalid consumeCode");
				} else if (paid) {
					delegate.requestSuccessed(bundle.getString("cpOrderId"));
				} else {
					delegate.requestFailed(9991, "canceled by user");
				}
			}
		});
	}
}
