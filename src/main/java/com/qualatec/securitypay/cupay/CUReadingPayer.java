/*
 * Sends a reading-service SMS payment through WoUniPay. pay copies the JSON order's fields and the
 * device IMSI into a Bundle, then calls payAsDuanDai. The SDK replies asynchronously through a
 * RequestDelegate, which posts 0 on success, 2000 for failure code 9991 and 1000 with the SDK's
 * text for any other failure.
 */
package com.qualatec.securitypay.cupay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.qualatec.common.RequestHelper;
import com.qualatec.tool.Resource;
import com.unicom.wounipaysms.WoUniPay;
import com.unicom.wounipaysms.delegate.RequestDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沃阅读
 */
public class CUReadingPayer {
	


	/**
	 * Each constant serves as both the JSON key and the Bundle key, so the order JSON must use
	 * these exact names, for example "cpId"; IMSI is the only one not read from the JSON.
	 */
	public static final String CP_ID = "cpId";  
	public static final String APP_ID = "appId";  
	public static final String MY_ID = "myId";  
	public static final String CP_ORDER_ID = "cpOrderId";  
	public static final String CONSUME_CODE = "consumeCode";  
	public static final String SUBJECT = "subject";  
	public static final String IMSI = "imsi";  
	public static final String PRODUCT_ID = "productid";  
	public static final String CONSUME_PRICE = "consumePrice";  
	public static final String PROVIDER = "provider";  
	public static final String PROVIDER_TEL = "providerTel";  
	public static final String CHANNEL_ID = "channelid";
	
	private static final String TAG = "CUReadingPayer";
	
	/**
	 * Stored so the asynchronous delegate callbacks can reach the Handler after pay has returned.
	 */
	Activity mActivity;
	Handler mHandler;
	
	public void pay(String input, Activity activity,final Handler handler)
	{
		if(input == null || activity == null || handler == null)
		{
			return ;
		}
		
		mActivity = activity;
		mHandler = handler;
        
        try {
        	TelephonyManager	mTelephonyMgr;
    		
        	mTelephonyMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE); 
        	// With no SIM this can be null, and the null is then stored in the Bundle. Without the
        	// phone-state permission it throws SecurityException instead, which the final catch
        	// reports as code 1000.
        	String imsi = mTelephonyMgr.getSubscriberId();  
        	
			// Every listed key is required; one missing throws JSONException, which sends code
			// 1014 and nothing is sent to the SDK.
			JSONObject orderObj = new JSONObject(input);
			String cpId = orderObj.getString(CP_ID);
			String appId = orderObj.getString(APP_ID);
			String myId = orderObj.getString(MY_ID);
			String cpOrderId = orderObj.getString(CP_ORDER_ID);
			String consumeCode = orderObj.getString(CONSUME_CODE);
			String subject = orderObj.getString(SUBJECT);
			String productId = orderObj.getString(PRODUCT_ID);
			String consumePrice = orderObj.getString(CONSUME_PRICE);
			String provider = orderObj.getString(PROVIDER);
			String providerTel = orderObj.getString(PROVIDER_TEL);
			String channelid = orderObj.getString(CHANNEL_ID);
			
		// 沃阅读接口
		WoUniPay mUniPay = WoUniPay.getInstance(mActivity);
		
		Bundle mBundle = new Bundle();  
		
		mBundle.putString(CP_ID, cpId);  
		mBundle.putString(IMSI, imsi);  
		mBundle.putString(APP_ID, appId);  
		mBundle.putString(MY_ID, myId);  
		mBundle.putString(CP_ORDER_ID, cpOrderId);  
		mBundle.putString(CONSUME_CODE, consumeCode);  
		mBundle.putString(SUBJECT, subject);  
		mBundle.putString(PRODUCT_ID, productId);  
		mBundle.putString(CONSUME_PRICE, consumePrice);  
		mBundle.putString(PROVIDER, provider);  
		mBundle.putString(PROVIDER_TEL, providerTel);  
		mBundle.putString(CHANNEL_ID, channelid);  

		// The result arrives later through this delegate, not as a return value, so pay ends
		// before the outcome is known.
		mUniPay.payAsDuanDai(mBundle,  new RequestDelegate() {
            @Override
            public void requestSuccessed(Object arg0) {
            	RequestHelper.sendMessage(mHandler, 0, "支付成功");
            }
            
            @Override
            public void requestFailed(int arg0, String arg1) {
            	// 9991 is the only failure code treated as a user cancel.
            	if(9991 == arg0)
            	{
            		RequestHelper.sendMessage(mHandler, 2000, "支付取消");
            	}
            	else {
            		RequestHelper.sendMessage(mHandler, 1000, arg1);			
            	}
            }
        });

        } catch (JSONException e) {	
			e.printStackTrace();
			Log.e(TAG, e.getStackTrace().toString());
			RequestHelper.sendMessage(handler, 1014, Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		} catch (Exception e) {
			e.printStackTrace();
			RequestHelper.sendMessage(handler, 1000, Resource.getString(activity, "tw_err_unkown"));
		}
	}
}
