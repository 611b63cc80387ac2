/*
 * Shows a list of two choices, wallet and phone bill, oriented by the isVertical extra, and pays
 * the order extra with the chosen method. A tap builds a PayHelper around the activity stored in
 * PaySettings rather than this one, and closes the list whether or not init accepted the order.
 * Backing out reports 2000 to MobilePayer as a cancel.
 */
package com.qualatec.securitypay.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qualatec.securitypay.MobilePayer;
import com.qualatec.securitypay.MobilePayer.PayMethodType;
import com.qualatec.securitypay.PayHelper;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.tool.Resource;

/**
 * 选择支付方式（钱包支付或话费支付），选中后通过PayHelper支付并关闭
 */
public class SelectPayMethodActivity extends Activity {
	/**
	 * List positions index straight into this array, so labels and methods stay in the same order.
	 */
	private static final PayMethodType[] METHODS = { PayMethodType.ALIPAY, PayMethodType.PHONEPAY };
	private String order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order = getIntent().getStringExtra("order");
		boolean isVertical = getIntent().getBooleanExtra("isVertical", false);
		setRequestedOrientation(isVertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Orientation is set before the layout is chosen, and the layout name also follows
		// isVertical.
		setContentView(Resource.getLayout(this, isVertical ? "tw_selectpaymethod_ver" : "tw_selectpaymethod_hor"));

		String[] labels = new String[METHODS.length];
		for (int i = 0; i < METHODS.length; i++) {
			labels[i] = METHODS[i].toString(this);
		}
		ListView lv = (ListView) findViewById(Resource.getId(this, "lvPayMethods"));
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The stored context is cast to Activity, so it must be one; this activity
				// finishes right after the tap.
				PayHelper helper = new PayHelper(order, (Activity) PaySettings.getInstance().getContext());
				if (helper.init()) {
					helper.pay(METHODS[position]);
				}
				// Runs even when init fails, since init has already reported 1005 itself.
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The cancel is reported before the default back handling closes the activity.
		MobilePayer.onPayCallback(2000, Resource.getString(this, "tw_paying_cancel"));
		super.onBackPressed();
	}
}
