/*
 * Logs a device user in without input. oneKeyLogin(Activity) reuses the UserBean stored by Tools
 * when all four of its fields are present, and otherwise registers a new account with a random
 * six-digit password. Both paths build a JSON payload, DES-encrypt it, sign the plaintext plus
 * TwPaySetting.appKey with MD5 and post it through HttpAsyncTask. The reply reaches
 * loginTwCallback or oneKeyTwCallback, which decrypt the user data, fill the static
 * loginResultBean, save the credentials, start SocialService and report the terminal. The static
 * activity and the instance field pwd carry state from the request to its callback.
 */
package com.qualatec.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.qualatec.sdk.orm.model.UserTerminal;
import com.qualatec.sdk.util.Des;
import com.qualatec.sdk.vo.Login;
import com.qualatec.sdk.vo.RegisterInfo;
import com.qualatec.sdk.vo.ReturnObject;
import com.qualatec.social.bean.LoginResultBean;
import com.qualatec.social.bean.UserBean;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.common.TwPayCode;
import com.qualatec.social.common.TwPayKey;
import com.qualatec.social.common.TwPaySetting;
import com.qualatec.social.net.HttpAsyncTask;
import com.qualatec.social.server.SocialService;
import com.qualatec.social.ui.FriendsInit;
import com.qualatec.tool.DigestUtil;
import com.qualatec.tool.Tools;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

public class SocialOneKeyLogin {
	/**
	 * Static and overwritten by each oneKeyLogin call, so the callbacks of an earlier instance use
	 * the newest Activity.
	 */
	private static Activity activity;
	/**
	 * Plain password kept between request and callback; the server receives only its MD5, while
	 * the callbacks store this plain value in the UserBean.
	 */
	private String pwd;
	/**
	 * Shared by all instances and replaced at the start of each callback; it is null after a
	 * no-network attempt and otherwise keeps the previous attempt's object until a reply arrives.
	 */
	public static LoginResultBean loginResultBean;

	public SocialOneKeyLogin(TextView t) {
		// Assigns the static msg, so each new instance replaces the TextView for all instances.
		msg = t;
	}

	public static TextView msg;

	/**
	 * 登录逻辑： 先检查本地是否有可用的账号信息，若有读取本地信息进行登录，若没有注册一个账号，并登录
	 * 
	 * @param mContext
	 */
	public void oneKeyLogin(Activity mContext) {
		activity = mContext;
		UserBean userBean = Tools.getLoginUserBean(mContext);
		if (Tools.isNetworkAvailable(mContext)) {
			// One null or empty field among userId, userNick, token and userPwd sends the user to
			// registration instead of login.
			if (userBean.userId == null || userBean.userId.equals("")
					|| userBean.userNick == null
					|| userBean.userNick.equals("") || userBean.token == null
					|| userBean.token.equals("") || userBean.userPwd == null
					|| userBean.userPwd.equals("")) {
				doOneKeyRegister();
			} else {
				Log.i("test", "自动登录1");
				// Re-saves the stored bean with flag true before the request is sent, regardless
				// of the server's answer.
				Tools.setLoginUserBean(mContext, userBean, true);
				oneKeyLogin(userBean.userId, userBean.token, userBean.userPwd,
						mContext);
			}
		} else {
			// Clears the shared result so callers see null rather than the previous attempt's
			// outcome.
			loginResultBean = null;
			Tools.showToast(mContext, "网络未连接");
		}
	}

	/**
	 * 登录
	 * 
	 * @param userId
	 * @param token
	 * @param pwd
	 * @param mContext
	 */
	private void oneKeyLogin(String userId, String token, String pwd,
			Context mContext) {
		if (Tools.isNetworkAvailable(mContext)) {
			try {
				Login login = new Login();
				Log.i("test", "自动登录2");
				login.setPhone(userId);
				login.setType("2");
				login.setToken(token);
				// The stored userId travels as the phone field, and only the MD5 of the plain
				// password is sent.
				login.setPassword(DigestUtil.encodeByMD5(pwd));
				// Kept so loginTwCallback can save the same plain password after success.
				this.pwd = pwd;
				String json = login.toJson();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("head", TwPaySetting.getHead().encode());
				param.put("login", Des.encrypt(json));
				param.put("md5", DigestUtil.encodeByMD5(json + TwPaySetting.appKey));
				HttpAsyncTask httpAsyncTask = new HttpAsyncTask(loginTwCallback, param);
				httpAsyncTask.execute(TwPayKey.Login_flag);
			} catch (Exception e) {
				// A failure while building or encrypting is only printed; no request goes out and
				// loginResultBean stays as it was.
				e.printStackTrace();
			}
		} else {
			Tools.showToast(mContext, "网络未连接");
		}
	}

	private TwCallback loginTwCallback = new TwCallback() {
		@Override
		public void responseData(Object response) {
			// A fresh bean per reply, so fields from an earlier attempt never carry into this one.
			loginResultBean = new LoginResultBean();
			ReturnObject result = (ReturnObject) response;
			// Only result code "0000" is decoded; a null result and every other code, "0011"
			// included, end as LoginSDKError.
			if (result != null && result.getResultCode().equals("0000")) {
				try {
					JSONObject jsonObj = new JSONObject(Des.decrypt(result
							.getContent()));
					// Set before the fields are read; if a later step throws, such as a missing
					// JSON key or a non-numeric userId in recordTerminal, the catch rewrites it to
					// LoginSDKException even though the credentials may already be saved.
					loginResultBean.code = TwPayCode.LoginSDKSuccess;
					loginResultBean.userId = jsonObj.getString("userId");
					loginResultBean.nickName = jsonObj.getString("userNick");
					loginResultBean.token = jsonObj.getString("token");
					UserInfoBean userInfo = UserInfoBean.newInstance();
					userInfo.setUid(jsonObj.getString("userId"));
					userInfo.setNickname(jsonObj.getString("userNick"));
					FriendsInit fris = new FriendsInit();
					fris.setuid(activity, loginResultBean.userId,
							loginResultBean.nickName);
					Intent i = new Intent(activity, SocialService.class);
					activity.startService(i);
					// Persists the server's userId, token and nickname with this instance's plain
					// pwd, so the next oneKeyLogin takes the login path.
					Tools.setLoginUserBean(activity, new UserBean(
							loginResultBean.userId, loginResultBean.token,
							pwd, loginResultBean.nickName), true);
					// The direct friend add runs only when UserInfoBean reports both a userid and
					// a gameid.
					if (userInfo.getUserid() != null && userInfo.getGameid() != null) {
						FriendsInit friendinit = new FriendsInit();
						friendinit.addfrienddirect(activity);
					}
					recordTerminal(loginResultBean.userId);
				} catch (Exception e) {
					loginResultBean.code = TwPayCode.LoginSDKException;
					e.printStackTrace();
				}
			} else if (result != null && result.getResultCode().equals("0011")) {
				Log.i("test", "02");
				loginResultBean.code = TwPayCode.LoginSDKError;
			} else {
				Log.i("test", "02");
				loginResultBean.code = TwPayCode.LoginSDKError;
			}
		}
	};

	private TwCallback oneKeyTwCallback = new TwCallback() {
		@Override
		public void responseData(Object response) {
			loginResultBean = new LoginResultBean();
			System.out.println("loginResultBean   " + loginResultBean);
			ReturnObject result = (ReturnObject) response;
			// Handles the registration reply; a null result or any code other than "0000" ends as
			// LoginSDKError.
			if (result != null && result.getResultCode().equals("0000")) {
				try {
					JSONObject jsonObj = new JSONObject(Des.decrypt(result
							.getContent()));
					System.out.println("TwPayCode.LoginSDKSuccess   01");
					loginResultBean.code = TwPayCode.LoginSDKSuccess;

					System.out.println("TwPayCode.LoginSDKSuccess   01");
					loginResultBean.userId = jsonObj.getString("userId");
					loginResultBean.nickName = jsonObj.getString("userNick");
					loginResultBean.token = jsonObj.getString("token");

					System.out.println("SocialOneKeyLogin.loginResultBean:  " + loginResultBean.userId+ loginResultBean.nickName);
					
					UserInfoBean userInfo = UserInfoBean.newInstance();
					userInfo.setUid(jsonObj.getString("userId"));
					userInfo.setNickname(jsonObj.getString("userNick"));
					FriendsInit fris = new FriendsInit();
					fris.setuid(activity, loginResultBean.userId,loginResultBean.nickName);
					Log.i("LOgin", loginResultBean.userId + "," + loginResultBean.nickName);
					// Saves the new account with the random pwd from doOneKeyRegister, so the next
					// oneKeyLogin skips registration; here SocialService is started after this
					// save, not before it.
					Tools.setLoginUserBean(activity, new UserBean(
							loginResultBean.userId, loginResultBean.token,
							pwd, loginResultBean.nickName), true);
					if (userInfo.getUserid() != null && userInfo.getGameid() != null) {
						FriendsInit friendinit = new FriendsInit();
						friendinit.addfrienddirect(activity);
					}
					Intent i = new Intent(activity, SocialService.class);
					activity.startService(i);
					recordTerminal(loginResultBean.userId);
				} catch (Exception e) {
					loginResultBean.code = TwPayCode.LoginSDKException;
					e.printStackTrace();
				}
			} else {
				loginResultBean.code = TwPayCode.LoginSDKError;
			}
		}
	};

	/**
	 * 注册
	 */
	private void doOneKeyRegister() {
		try {
			RegisterInfo userInfo = new RegisterInfo();
			// 随机生成6位数字密码
			pwd = String.format("%06d", new SecureRandom().nextInt(1000000));
			// nextInt(1000000) gives 0 to 999999 and %06d pads it, so 4217 becomes "004217"; the
			// server only gets its MD5.
			userInfo.setPassword(DigestUtil.encodeByMD5(pwd));
			String json = userInfo.toJson();
			String md5 = DigestUtil.encodeByMD5(json + TwPaySetting.appKey);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("head", TwPaySetting.getHead().encode());
			param.put("registerInfo", Des.encrypt(json));
			param.put("md5", md5);
			// 执行
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(oneKeyTwCallback,
					param);
			httpAsyncTask.execute(TwPayKey.OneKeyRegister_flag);
		} catch (Exception e) {
			// Failures are only printed; oneKeyTwCallback is then never called and loginResultBean
			// keeps its previous value.
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功后记录UserTerminal
	 * 
	 * @param userId
	 */
	private void recordTerminal(String userId) {
		UserTerminal ter = new UserTerminal();
		ter.setAppId(TwPaySetting.appId);
		ter.setChannelId(TwPaySetting.channelId);
		ter.setSdkVersion(TwPaySetting.sdkVersion);
		ter.setImei(Tools.getMoblieImei(activity));
		// Long.parseLong throws NumberFormatException for a non-numeric userId; both callers run
		// this inside their try, so it becomes LoginSDKException.
		ter.setUserId(Long.parseLong(userId));
		String json = ter.toJson();
		// Signs the plaintext JSON plus appKey as Social.recordTerminal does; an encryption
		// failure still sends the request with an empty userTerminal.
		String md5 = DigestUtil.encodeByMD5(json + TwPaySetting.appKey);
		String userTerminal = "";
		try {
			userTerminal = Des.encrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("head", TwPaySetting.getHead().encode());
		param.put("userTerminal", userTerminal);
		param.put("md5", md5);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(twCallback, param);
		httpAsyncTask.execute(TwPayKey.RecordTerminal_flag);
	}

	/**
	 * Receives the terminal-record reply and ignores it.
	 */
	private TwCallback twCallback = new TwCallback() {
		@Override
		public void responseData(Object response) {
		}
	};
}
