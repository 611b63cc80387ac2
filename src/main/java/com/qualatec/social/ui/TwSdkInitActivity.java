/*
 * Sets up the SDK from the appId, appKey, channelId and isLandScape extras of the launching
 * intent. It first clears Social.isInit and the stored login, then validates the extras and copies
 * them into TwPaySetting and UserInfoBean. On success it sends a terminal record (app, channel,
 * SDK version, IMEI) as DES-encrypted JSON with an MD5 signature through HttpAsyncTask, and the
 * callback finishes the activity. Social.isInit becomes true only in onDestroy after a successful
 * validation.
 */
package com.qualatec.social.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.qualatec.sdk.orm.model.UserTerminal;
import com.qualatec.sdk.util.Des;
import com.qualatec.tool.Resource;
import com.qualatec.social.Social;
import com.qualatec.social.bean.InitSDKResultBean;
import com.qualatec.social.bean.UserBean;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.common.TwPayCode;
import com.qualatec.social.common.TwPayKey;
import com.qualatec.social.common.TwPaySetting;
import com.qualatec.social.net.HttpAsyncTask;
import com.qualatec.tool.DigestUtil;
import com.qualatec.tool.Tools;

import java.util.HashMap;

public class TwSdkInitActivity extends Activity{
	private Context context=this;
	private InitSDKResultBean initSDKResultBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getLayout(context, "activity_init"));
		// Reset first so that a failed validation leaves the SDK marked as not initialised.
		Social.isInit=false;
		Tools.setLoginUserBean(context, new UserBean("","","",""), false);//登陆信息全部清除。
		getIntentStrAndSetTwPaySetting();
		// On failure, finish() has already been called, but onCreate still runs to here; this
		// check is what skips the network call.
		if (initSDKResultBean.code.equals(TwPayCode.InitSDKSuccess)) recordTerminal();
	}
	
	private void getIntentStrAndSetTwPaySetting() {
		Intent intent=getIntent();
		long appId=intent.getLongExtra("appId", 0);
		String appKey=intent.getStringExtra("appKey");
		long channelId=intent.getLongExtra("channelId", 0);
		boolean isLandScape=intent.getBooleanExtra("isLandScape", false);
		initSDKResultBean= new InitSDKResultBean();
		// A missing long extra reads as 0, so each of appId, channelId and a non-empty appKey is
		// required; for example, no "channelId" extra means InitSDKFail.
		if(appId!=0&&null!=appKey&&!appKey.equals("")&&channelId!=0){
			UserInfoBean userInfoBean=UserInfoBean.newInstance();
			TwPaySetting.appId=appId;
			userInfoBean.setAppid(Long.toString(appId));
			TwPaySetting.appKey=appKey;
			TwPaySetting.channelId=channelId;
			userInfoBean.setChannelid(Long.toString(channelId));
			TwPaySetting.isLandScape=isLandScape;
			TwPaySetting.setHead();			
			initSDKResultBean.code=TwPayCode.InitSDKSuccess;
		}else{
			initSDKResultBean.code=TwPayCode.InitSDKFail;
			finish();//参数不对
		}
	}
	/**
	 * 记录终端用户等信息
	 */
	private void recordTerminal() {
		UserTerminal ter = new UserTerminal();
		ter.setAppId(TwPaySetting.appId);
		ter.setChannelId(TwPaySetting.channelId);
		ter.setSdkVersion(TwPaySetting.sdkVersion);
		ter.setImei(Tools.getMoblieImei(context));
		String json=ter.toJson();
		// The signature covers the plain JSON followed by appKey, not the encrypted text.
		String md5 = DigestUtil.encodeByMD5(json+TwPaySetting.appKey);
		String userTerminal="";
		try {
			// If encryption throws, userTerminal stays the empty string and the request is still
			// sent.
			userTerminal = Des.encrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("head", TwPaySetting.getHead().encode());
		param.put("userTerminal", userTerminal);
		param.put("md5", md5);
		HttpAsyncTask httpAsyncTask=new HttpAsyncTask(twCallback,param);
		httpAsyncTask.execute(TwPayKey.RecordTerminal_flag);
	}
	
	/**
	 * Any response, whatever its content, ends the activity; onDestroy then sets the init flag.
	 */
	private TwCallback twCallback = new TwCallback() {
		@Override
		public void responseData(Object object) {
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity at any time, even before the response arrives; a successful
		// validation still sets the init flag in onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// initSDKResultBean is always set during onCreate, so its code can be read here; this is
		// the only place Social.isInit becomes true.
		if(initSDKResultBean.code.equals(TwPayCode.InitSDKSuccess)){
			Social.isInit=true;
			Toast.makeText(context, "初始化成功", Toast.LENGTH_SHORT).show();
		}
	}
	

	
}
