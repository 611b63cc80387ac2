/*
 * Stand-in for a store billing SDK's pay screen (started by ESurfingActivity through reflection).
 * Finishes at once with "resultCode" in its result extras: 3 (user cancel) unless
 * com.standin.PaySwitch.setPaid(true), then 0.
 */
package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.standin.PaySwitch;

public class CTEStoreSDKActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		boolean valid = extras != null && extras.getString("appcode") != null;
		Intent result = new Intent();
		result.putExtra("resultCode", !valid ? 2 : PaySwitch.isPaid() ? 0 : 3);
		setResult(RESULT_OK, result);
		finish();
	}
}
