/*
 * Static entry points for the SDK. initSdk stores the init callback, loads SocialConstants and
 * runs init, which resets the stored login user, validates the app parameters into TwPaySetting
 * and reports the outcome as JSON through twInitCallback. On success the device terminal is
 * reported to the server. When SocialConstants.tw_channelId is "16", Qihoo360 calls run alongside
 * or instead of the plain ones for init, login, score upload, destroy and exit. The remaining
 * methods forward to FriendsInit, TwMessageBox, ScreenshotTools or SocialOneKeyLogin, and all
 * state is static.
 */
package com.qualatec.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.qualatec.sdk.orm.model.UserTerminal;
import com.qualatec.sdk.util.Des;
import com.qualatec.social.bean.InitSDKResultBean;
import com.qualatec.social.bean.UserBean;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.callback.TwInitCallback;
import com.qualatec.social.common.SocialConstants;
import com.qualatec.social.common.TwPayCode;
import com.qualatec.social.common.TwPayKey;
import com.qualatec.social.common.TwPaySetting;
import com.qualatec.social.net.HttpAsyncTask;
import com.qualatec.social.qihoo360.Qihoo360;
import com.qualatec.social.server.SocialService;
import com.qualatec.social.ui.FriendsInit;
import com.qualatec.social.ui.TwMessageBox;
import com.qualatec.tool.DigestUtil;
import com.qualatec.tool.ScreenshotTools;
import com.qualatec.tool.Tools;

import java.util.HashMap;

public class Social {

	/**
	 * Replaced on every init call; init reads its code right after getIntentStrAndSetTwPaySetting
	 * fills it, so it is non-null there.
	 */
	private static InitSDKResultBean initSDKResultBean;
	/**
	 * True only after the parameters pass validation; init clears it first, so a failed re-init
	 * leaves it false.
	 */
	public static boolean isInit;

	/**
	 * 读取twSocial.xml配置后初始化，结果通过callback返回
	 */
	public static void initSdk(Context context, long appId, String appKey, long channelId, boolean isLandScape, TwInitCallback callback) {
		// Must be set before init runs, because getIntentStrAndSetTwPaySetting reports through it
		// on both the failing and the succeeding path.
		twInitCallback = callback;
		// Must run before init, which compares SocialConstants.tw_channelId.
		SocialConstants.initSocialConstants(context);
		init(context, appId, appKey, channelId, isLandScape);
	}

	public static void init(Context context, long appId, String appKey, long channelId, boolean isLandScape) {
		// Clears the flag and stores an empty UserBean before validation, so an earlier login is
		// dropped even if the new parameters fail.
		Social.isInit = false;
		Tools.setLoginUserBean(context, new UserBean("", "", "", ""), false);

		getIntentStrAndSetTwPaySetting(context, appId, appKey, channelId,isLandScape);

		/**
		 * 初始化完成后记录终端信息
		 */
		if (initSDKResultBean.code.equals(TwPayCode.InitSDKSuccess)) recordTerminal(context);
		// This check runs whatever the init result was, so Qihoo360.init is reached even after
		// InitSDKFail.
		if(SocialConstants.tw_channelId.equals("16")){
			Qihoo360.init(context);}
	}

	/**
	 * 初始化接收参数
	 * 
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param channelId
	 * @param isLandScape
	 */
	private static void getIntentStrAndSetTwPaySetting(Context context, long appId, String appKey, long channelId, boolean isLandScape) {

		initSDKResultBean = new InitSDKResultBean();
		// Rejects appId 0, channelId 0, or a null or empty appKey; TwPaySetting then keeps its
		// previous values and no terminal is recorded.
		if (appId == 0 || appKey == null || appKey.equals("") || channelId==0) {
			initSDKResultBean.code = TwPayCode.InitSDKFail;
			twInitCallback.responseData(Tools.ToJson(initSDKResultBean));
		} else {
			UserInfoBean userInfoBean = UserInfoBean.newInstance();

			TwPaySetting.appId = appId;
			userInfoBean.setAppid(Long.toString(appId));
			TwPaySetting.appKey = appKey;

			TwPaySetting.channelId = channelId;
			userInfoBean.setChannelid(Long.toString(channelId));

			TwPaySetting.isLandScape = isLandScape;

			// Called only after all four TwPaySetting values are assigned; the request builders
			// here and in SocialOneKeyLogin read getHead() later.
			TwPaySetting.setHead();
			initSDKResultBean.code = TwPayCode.InitSDKSuccess;
			Social.isInit = true;
			twInitCallback.responseData(Tools.ToJson(initSDKResultBean));
		}
	}

	/**
	 * 初始化直接记录Imei
	 * 
	 * @param context
	 */
	private static void recordTerminal(Context context) {
		UserTerminal ter = new UserTerminal();
		ter.setAppId(TwPaySetting.appId);
		ter.setChannelId(TwPaySetting.channelId);
		ter.setSdkVersion(TwPaySetting.sdkVersion);
		ter.setImei(Tools.getMoblieImei(context));
		System.out.println("TwPaySetting.appId   " + TwPaySetting.appId + "");
		System.out.println("TwPaySetting.channelId   " + TwPaySetting.channelId + "");
		System.out.println("TwPaySetting.sdkVersion   " + TwPaySetting.sdkVersion);
		System.out.println("Imei    " + Tools.getMoblieImei(context));

		String json = ter.toJson();
		// The md5 signs the plaintext JSON joined with appKey, while the request carries the
		// DES-encrypted JSON.
		String md5 = DigestUtil.encodeByMD5(json + TwPaySetting.appKey);
		String userTerminal = "";
		try {
			// If encryption throws, the request still goes out with an empty userTerminal and the
			// md5 of the plaintext.
			userTerminal = Des.encrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("head", TwPaySetting.getHead().encode());
		param.put("userTerminal", userTerminal);
		param.put("md5", md5);

		// The server's reply goes to the empty twCallback below and is dropped.
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(twCallback, param);
		httpAsyncTask.execute(TwPayKey.RecordTerminal_flag);
	}

	public static TwInitCallback twInitCallback;
	private static TwCallback twCallback = new TwCallback() {
		@Override
		public void responseData(Object response) {
		}
	};

	/**
	 * 360添加接口
	 * 
	 * @param mContext
	 * @param isLandScape
	 * @param v
	 */
	public static void Login360(Activity mContext, boolean isLandScape,
			TextView v) {
			// Without a network nothing happens and no toast is shown.
			if (Tools.isNetworkAvailable(mContext)) {
				if (SocialConstants.tw_channelId.equals("16")) {
					// On channel "16" the Qihoo360 login starts and the one-key login runs right
					// after it, as in the other branch.
					Qihoo360.qihooLogin(mContext, isLandScape);
					new SocialOneKeyLogin(v).oneKeyLogin(mContext);
				}else{
					new SocialOneKeyLogin(v).oneKeyLogin(mContext);
				}
			}
	}

	public static String[] getUserIdandNickName() {
		UserInfoBean user = UserInfoBean.newInstance();
		String uid = user.getUid();
		String nickname = user.getNickname();
		// Index 0 is the uid, index 1 the nickname.
		return new String[] { uid, nickname };
	}

	/**
	 * 社交中心入口函数
	 * 
	 * @param context
	 */
	public static void showFriend(Context context) {
		Intent intent = new Intent(context, FriendsInit.class);
		context.startActivity(intent);
	}

	public static void changeAccount(final Activity context, final boolean isLandScape) {
		// Unlike the other Qihoo360 calls, this one is not limited to channel "16".
		Qihoo360.doSdkSwitchAccount(context, isLandScape);
	}

	public static void upScore(Activity context, String game, String role) {

		if(SocialConstants.tw_channelId.equals("16")){
		Qihoo360.doSdkUploadScore(context, game, role);}
	}

	public static void destroy(Activity context) {
		
		if(SocialConstants.tw_channelId.equals("16")){
		Qihoo360.destroy(context);}
		// Stops the SocialService that the login callbacks in SocialOneKeyLogin start.
		Intent i = new Intent(context, SocialService.class);
		context.stopService(i);
		System.out.println(" Social destroy");
	}

	public static void exitGame(Activity context, boolean isLandScape) {
		// On channel "16" quitting is left to Qihoo360 and the activity is not finished here.
		if(SocialConstants.tw_channelId.equals("16")){
		Qihoo360.doSdkQuit(context, isLandScape);}
		else
		context.finish();

	}

	public static void setuid(Activity context,String userId) {
	}

	public static void updatayop(Context context, String score) {
		FriendsInit friendInit = new FriendsInit();
		friendInit.updatatop(context, score);
	}

	public static void showrequest(Context context) {
		FriendsInit friendInit = new FriendsInit();
		friendInit.showrequest(context);
	}

	public static void showmessageBox(Context context) {
		Intent intent = new Intent(context, TwMessageBox.class);
		context.startActivity(intent);
	}

	public static void takeScreenShotToShare(Context context, Activity mActivity) {
		ScreenshotTools.takeScreenShotToShare(context, mActivity);
	}

	public static PresentCallback presentcallback;

	public static void getPresent(PresentCallback callback) {
		// Only stores the callback in the static field; nothing in this class invokes it.
		presentcallback = callback;
	}

	/**
	 * 一键登录
	 * 
	 * @param mContext
	 * @param isLandScape
	 * @param v
	 */
	public static void Login(Activity mContext, boolean isLandScape, TextView v) {
		// oneKeyLogin checks the network itself and tells the user when it is missing
		new SocialOneKeyLogin(v).oneKeyLogin(mContext);
	}

}
