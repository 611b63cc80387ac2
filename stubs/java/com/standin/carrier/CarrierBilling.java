/*
 * Stand-in for a carrier billing SDK, reached by CMPayer through reflection. Billing answers
 * canceled unless PaySwitch.setPaid(true); exit shows a plain confirm dialog.
 */
package com.standin.carrier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.standin.PaySwitch;

public class CarrierBilling {
	public static final int RESULT_PAID = 1;
	public static final int RESULT_FAILED = 2;
	public static final int RESULT_CANCELED = 3;

	private static boolean initialized = false;
	public static int moreGamesCount = 0;

	public static void initialize(Activity activity) {
		initialized = true;
	}

	public static boolean isMusicEnabled() {
		return initialized;
	}

	public static void viewMoreGames(Context context) {
		moreGamesCount++;
	}

	public static void doBilling(Activity activity, final String billingCode, String cpParam,
			final BillingListener listener) {
		final int code = !initialized || billingCode == null || billingCode.length() == 0 ? RESULT_FAILED
				: PaySwitch.isPaid() ? RESULT_PAID : RESULT_CANCELED;
		PaySwitch.post(new Runnable() {
			public void run() {
				listener.onBillingResult(code, billingCode);
			}
		});
	}

	public static void exit(Activity activity, final ExitListener listener) {
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirmExit();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancelExit();
					}
				}).show();
	}
}
