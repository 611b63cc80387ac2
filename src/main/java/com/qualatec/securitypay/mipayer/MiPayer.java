/*
 * Runs an offline in-app purchase through the MiCommplatform SDK in three asynchronous stages. pay
 * reads the app credentials and product code, initializes the SDK once per process through a flag
 * in PaySettings, then starts a login with this object as listener. finishLoginProcess turns the
 * login result into a message number for the inner Handler. On a successful login that Handler
 * starts the purchase with this object as pay listener, and finishPayProcess maps the purchase
 * result to a code on mCallback. The fields set in pay carry the Activity, product code and
 * callback across these stages.
 */
package com.qualatec.securitypay.mipayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualatec.common.RequestHelper;
import com.qualatec.tool.Resource;
import com.qualatec.securitypay.PaySettings;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPayer implements OnPayProcessListener, OnLoginProcessListener{
	
	private static final String TAG = "MiPayer";
	private Activity mActivity = null;
	private String mOrder;
	private Handler mCallback = null;
	private String mProductCode = "";
	
	
	public void pay(String orderInfo,Activity activity,final Handler listener)
	{
		if(orderInfo == null || activity == null || listener == null)
		{
			RequestHelper.sendMessage(listener, 1022, "invalid input params, can not be null.");
			return ;
		}
		
		mActivity = activity;
		mOrder = orderInfo;
		mCallback = listener;
		
		String appId;
		String appKey;
		try {
			JSONObject orderObj = new JSONObject(orderInfo);
			appId = orderObj.getString("appId");
			appKey = orderObj.getString("appKey");
			// Kept in a field because the purchase starts later, from the login Handler, not from
			// pay.
			mProductCode = orderObj.getString("productCode");
		} catch (JSONException e) {		
			RequestHelper.sendMessage(listener, 1014, Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		}


		try {
			
			// The flag is set only after Init returns, so if Init throws the flag stays false and
			// the next pay call retries initialization.
			if(!PaySettings.getInstance().isMiGameInit())
			{
				Log.i(TAG, "begin to init MiGame...");
				// 初始化操作，最先执行
				MiAppInfo appInfo = new MiAppInfo();
				appInfo.setAppId(appId);
				appInfo.setAppKey(appKey);
				appInfo.setAppType(MiGameType.offline);
				
				// Any other orientation leaves the orientation unset on appInfo.
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				    appInfo.setOrientation(ScreenOrientation.horizontal);
				} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				    appInfo.setOrientation(ScreenOrientation.vertical);
				}
				
				MiCommplatform.Init(activity, appInfo);
				
				PaySettings.getInstance().setMiGameInit(true);
			}
			
			Log.i(TAG, "begin to login MiGame");
			// 登入操作
			MiCommplatform.getInstance().miLogin(activity, this);

		} catch (Exception e) {
			e.printStackTrace();
			RequestHelper.sendMessage(listener, 1033, e.getMessage());
		} 
	}
	
	@Override
	public void finishPayProcess(int result) {
		// -18005 (repeated payment) is reported with success code 0, and -102 (login failed) is
		// handled here too, with code 1000.
		switch (result) {
			case 0: 
				RequestHelper.sendMessage(mCallback, 0, null);
				break;
			case -12:
			case -18004:
				RequestHelper.sendMessage(mCallback, 2000, "payment be canceled");
				break;
			case -18003: 
				RequestHelper.sendMessage(mCallback, 1000, "payment failed");
				break;
			case -18005: 
				RequestHelper.sendMessage(mCallback, 0, "repeated payment");
				break;
			case -18006:  
				RequestHelper.sendMessage(mCallback, 1000, "payment is being processed");
				break;
			case -102:
				RequestHelper.sendMessage(mCallback, 1000, "login failed");
				break;
			default:  
				RequestHelper.sendMessage(mCallback, 1000, "unkown error");
				break;
	    	} 		
	}			 
	 
	// 登入回调
	private Handler handler = new Handler() {
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
				case 30000:
					// 登入成功
					Log.i(TAG, "login MiGame success\r\nbegin to do in-app purchase");
					MiBuyInfoOffline miBuyInfoOffline = new MiBuyInfoOffline();
					// Each purchase gets a fresh random order id and a fixed count of 1.
					miBuyInfoOffline.setCpOrderId(UUID.randomUUID().toString());
					miBuyInfoOffline.setProductCode(mProductCode);
					miBuyInfoOffline.setCount(1);
					
					MiCommplatform.getInstance().miUniPayOffline(mActivity, miBuyInfoOffline, MiPayer.this);
					break;
			 
				case 40000:
					Log.e(TAG, "login MiGame failed");
					RequestHelper.sendMessage(mCallback, 1000, "login MiGame failed");
					break;
				// Logout results are reported as failures with code 1000, since no purchase
				// follows them.
				case 50000:
					Log.e(TAG, "logout MiGame success");
					RequestHelper.sendMessage(mCallback, 1000, "logout MiGame success");
					break;
				case 60000:
					Log.e(TAG, "logout MiGame failed");
					RequestHelper.sendMessage(mCallback, 1000, "logout MiGame failed");
					break;
				case 70000:
					Log.e(TAG, "login is being processed");
					RequestHelper.sendMessage(mCallback, 1000, "login is being processed");
					break;
				default:
					Log.e(TAG, "login unkown error");
					RequestHelper.sendMessage(mCallback, 1000, "login unkown error");
					break;
				}
    		}
	};
	 

	 
 

	
	 
	/**
	 * Maps 0 to 30000, -104 to 50000, -103 to 60000, -18006 to 70000 and any other value to 40000.
	 * Posting the message rather than calling directly runs the purchase on the Handler's thread.
	 */
	@Override
	public void finishLoginProcess(int result, MiAccountInfo arg1) {
		if (0 == result){
			handler.sendEmptyMessage(30000);
			return;
		} else if (-104 == result){
			handler.sendEmptyMessage(50000);
			return;
		} else if (-103 == result){
			handler.sendEmptyMessage(60000);
			return;
		} else if (-18006 == result){
			handler.sendEmptyMessage(70000);
			return;
		} else{
			handler.sendEmptyMessage(40000);
			return;
		}	
	}
}
