/*
 * Passes a charge request on to the ESurfing store SDK screen. onCreate copies the charge details
 * from its own launch extras into a new Intent for com.estore.ui.CTEStoreSDKActivity, which is
 * loaded by name, and starts it for a result. onActivityResult maps the store's result code to a
 * message on the static callback Handler and closes this activity. That Handler has to be assigned
 * before this activity starts, since both results and errors are posted to it.
 */
package com.qualatec.securitypay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.qualatec.common.RequestHelper;
import com.qualatec.tool.Resource;

import java.util.UUID;

public class ESurfingActivity extends Activity{
	public static final String TAG = "ESurfingActivity";

	public static Handler callback = null;

	/**
	 * These values are compared against the "resultCode" extra that the store returns in
	 * onActivityResult.
	 */
	public static final int CTESTORE_SENDSUCCESS = 0x00000000;

	public static final int CTESTORE_SENDTIMEOUT = 0x00000001;

	public static final int CTESTORE_SENDFAILED = 0x00000002;

	public static final int CTESTORE_USERCANCEL = 0x00000003;

	/**
	 * The same extra keys are used on the incoming Intent and on the one sent to the store, so
	 * each value is copied under its own name.
	 */
	public static final String APPCHARGEID = "appcode";

	public static final String CHANNELID = "channelId";

	public static final String SCREENHORIZONTAL = "ScreenHorizontal";

	public static final String REQUESTID = "requestId";

	public static final String CHARGENAME = "chargeName";

	public static final String PRICETYPE = "priceType";

	public static final String PRICE = "price";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        String appChargeId = bundle.getString(APPCHARGEID);
        String channelId = bundle.getString(CHANNELID);
        boolean isHorizontal = bundle.getBoolean(SCREENHORIZONTAL);

        // the incoming request id is replaced by a generated order number below
        bundle.getString(REQUESTID);
        String chargeName = bundle.getString(CHARGENAME);
        int priceType = bundle.getInt(PRICETYPE);
        String price = bundle.getString(PRICE);
        try{
	        // A random UUID has 32 hex digits once its four dashes are removed, and the first 16
	        // become the request id. For example, 1b4e28ba-2fa1-11d2-883f-0016d3cca427 gives
	        // 1b4e28ba2fa111d2.
	        String orderNumber = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	        Log.d(TAG, "order number: " + orderNumber);
	        Log.d(TAG + ".onCreate", "try to start ESurfing payment activity.");
	        
	        // The store activity is loaded by name, so without the SDK this throws
	        // ClassNotFoundException, which is reported as 1034, and this activity finishes.
	        final Class<?> CTEStoreSDKActivity = Class.forName("com.estore.ui.CTEStoreSDKActivity");
	
	        Intent intent = new Intent(this, CTEStoreSDKActivity);
	        Bundle storeExtras = new Bundle();
	        storeExtras.putString(APPCHARGEID, appChargeId);
	        storeExtras.putString(CHANNELID, channelId);
	        storeExtras.putBoolean(SCREENHORIZONTAL, isHorizontal);
	        storeExtras.putString(CHARGENAME, chargeName);
	        storeExtras.putInt(PRICETYPE, priceType);
	        storeExtras.putString(PRICE, price);
	        storeExtras.putString(REQUESTID, orderNumber);
	        intent.putExtras(storeExtras);
	
	        // Request code 0 is not checked when the result comes back.
	        startActivityForResult(intent, 0);
        }catch(ClassNotFoundException e){
        	e.printStackTrace();
    		RequestHelper.sendMessage(callback, 1034, e.getMessage());
    		finish();
        }catch (Exception e) {
        	e.printStackTrace();
    		RequestHelper.sendMessage(callback, 1034, e.getMessage());
    		finish();
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// a store screen left with back hands back no data: the user cancelled
		int code = intent == null || intent.getExtras() == null ? CTESTORE_USERCANCEL : intent.getExtras().getInt("resultCode");
		// Each recognised code posts its message and finishes. Any other value posts nothing, and
		// this activity stays open.
		if (code == CTESTORE_SENDSUCCESS) {
			Log.d(TAG + ".onActivityResult", "pay successfuly");
			RequestHelper.sendMessage(callback, 0, Resource.getString(this, "tw_paying_success"));
			finish();
		} else if (CTESTORE_USERCANCEL == code) {
			Log.d(TAG + ".onActivityResult", "pay canceled");

			RequestHelper.sendMessage(callback, 2000, Resource.getString(this, "tw_paying_cancel"));
			finish();
		} else if (CTESTORE_SENDTIMEOUT == code) {
			Log.d(TAG + ".onActivityResult", "pay send sms timeout");
			RequestHelper.sendMessage(callback, 1026, Resource.getString(this, "tw_paying_timeout"));
			finish();
		} else if (CTESTORE_SENDFAILED == code) {
			Log.d(TAG + ".onActivityResult", "pay send sms failed.");
			RequestHelper.sendMessage(callback, 1000, Resource.getString(this, "tw_paying_failed"));
			finish();
		}
	}
}
