/*
 * Runs the SDK login screen. It wires the back, login, one-key register, register and
 * find-password controls, and logs in automatically when a complete stored user is found. Each
 * login or registration request is built as JSON, DES-encrypted and signed, and its reply goes to
 * a TwCallback. On success the user is saved and the terminal is recorded. That second reply
 * either finishes the screen or shows the generated credentials. The static loginResultBean, the
 * isOneKeyReg flag and pwd carry state between these callbacks, and onDestroy reports the final
 * result as JSON through the static twLoginCallback.
 */
package com.qualatec.social.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.sdk.orm.model.UserTerminal;
import com.qualatec.sdk.util.Des;
import com.qualatec.sdk.vo.Login;
import com.qualatec.sdk.vo.RegisterInfo;
import com.qualatec.sdk.vo.ReturnObject;
import com.qualatec.tool.Resource;
import com.qualatec.social.bean.LoginResultBean;
import com.qualatec.social.bean.UserBean;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.callback.TwLoginCallback;
import com.qualatec.social.common.TwPayCode;
import com.qualatec.social.common.TwPayKey;
import com.qualatec.social.common.TwPaySetting;
import com.qualatec.social.net.HttpAsyncTask;
import com.qualatec.social.server.SocialService;
import com.qualatec.tool.CustomProgressDialog;
import com.qualatec.tool.DialogTool;
import com.qualatec.tool.DigestUtil;
import com.qualatec.tool.Tools;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登陆页面
 */
public class TwSdkLoginActivity extends Activity {
	private Context context = this;
	/**
	 * Replaced with a new bean by every login or register response and read in onDestroy; null
	 * there means no response arrived, which is then reported as LoginSDKError.
	 */
	public static LoginResultBean loginResultBean;
	/**
	 * Set only by a successful one-key registration and read by twCallback to choose between
	 * showing the credentials dialog and finishing.
	 */
	private boolean isOneKeyReg = false; // 是否是一键注册
	/**
	 * Must be assigned before this activity is destroyed, because onDestroy calls it
	 * unconditionally.
	 */
	public static TwLoginCallback twLoginCallback;
	/**
	 * Plain six-digit password generated in doOneKeyRegister, later saved in the UserBean and
	 * shown in the credentials dialog.
	 */
	private String pwd;
	/** 当前实例 **/
	public static TwSdkLoginActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getLayout(context, "activity_login"));
		instance = this;
		init();
	}

	/**
	 * doLogin runs before the remaining buttons are wired and may already start an automatic login
	 * request here.
	 */
	private void init() {
		setTitle();
		// 手机登陆
		doLogin();

		// 一键注册
		oneKeyRegister();

		// 跳转到注册页面
		goRegister();

		// 找回密码
		findPwd();

	}

	private void setTitle() {
		ImageButton backBtn = (ImageButton) findViewById(Resource.getId(context, "backBtn"));
		TextView titleTxt = (TextView) findViewById(Resource.getId(context, "titleTxt"));
		titleTxt.setText(Resource.getString(context, "login"));
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void doLogin() {
		UserBean userBean = Tools.getLoginUserBean(context);
		Button loginBtn = (Button) findViewById(Resource.getId(context, "loginBtn"));
		final EditText userTxt = (EditText) findViewById(Resource.getId(context, "userNameTxt"));
		final EditText pwdTxt = (EditText) findViewById(Resource.getId(context, "userPwdTxt"));
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(userTxt.getText().toString().trim(), pwdTxt.getText().toString().trim());
			}
		});

		Log.i("Login",userBean.userId+","+userBean.userNick);
		// Automatic login needs all four stored fields (id, nickname, token, password) to be
		// non-null and non-empty; otherwise the screen just waits for manual input.
		if (userBean.userId != null && !userBean.userId.equals("") && userBean.userNick != null && !userBean.userNick.equals("") && userBean.token != null
				&& !userBean.token.equals("") && userBean.userPwd != null && !userBean.userPwd.equals("")) {
			if(Tools.isNetworkAvailable(context)) {
				Log.i("test", "自动登录1");
				Tools.setLoginUserBean(context, userBean, true);
				oneKeyLogin(userBean.userId, userBean.token, userBean.userPwd);
			} else {
				// Leaving the result null makes onDestroy report LoginSDKError if the screen
				// closes without another attempt.
				loginResultBean = null;
				Tools.showToast(context, "网络未连接");
			}
		}
	}

	/**
	 * 一键登陆
	 */
	private void oneKeyLogin(String userId, String token, String pwd) {
		if (Tools.isNetworkAvailable(context)) {
			try {
				CustomProgressDialog.startProgressDialog(context,"登陆中...");
				Login login = new Login();
				Log.i("test", "自动登录2");
				login.setPhone(userId);
				// Type "2" marks a token login; unlike the manual login, it also sends the stored
				// token.
				login.setType("2");
				login.setToken(token);
				login.setPassword(DigestUtil.encodeByMD5(pwd));
				String json = login.toJson();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("head", TwPaySetting.getHead().encode());
				param.put("login", Des.encrypt(json));
				// The signature is the MD5 of the plain JSON followed by the app key, not of the
				// encrypted form.
				param.put("md5", DigestUtil.encodeByMD5(json + TwPaySetting.appKey));
				HttpAsyncTask httpAsyncTask = new HttpAsyncTask(loginTwCallback, param);
				httpAsyncTask.execute(TwPayKey.Login_flag);
			} catch (Exception e) {
				// On failure the exception is only printed and no request is sent.
				e.printStackTrace();
			}
		} else {
			Tools.showToast(context, "网络未连接");
		}
	}

	/**
	 * Shared by manual and automatic login, so it closes both kinds of progress indicator since
	 * either may be on screen.
	 */
	private TwCallback loginTwCallback = new TwCallback() {
		public void responseData(Object response) {
			CustomProgressDialog.stopProgressDialog();
			DialogTool.dialogDismiss();
			loginResultBean = new LoginResultBean();
			ReturnObject returnObject = (ReturnObject) response;
			if (returnObject != null && returnObject.getResultCode().equals("0000")) {// 登陆成功
				try {
					JSONObject jsonObject = new JSONObject(Des.decrypt(returnObject.getContent()));
					loginResultBean.code = TwPayCode.LoginSDKSuccess;
					loginResultBean.userId = jsonObject.getString("userId");
					loginResultBean.nickName = jsonObject.getString("userNick");
					loginResultBean.token = jsonObject.getString("token");
					// The password saved for later automatic logins is read from the password
					// field at the time the response arrives.
					EditText pwdTxt = (EditText) findViewById(Resource.getId(context, "userPwdTxt"));
					Intent serviceIntent = new Intent(TwSdkLoginActivity.this,
							SocialService.class);
					startService(serviceIntent);
					UserInfoBean userinfoBean = UserInfoBean.newInstance();
					userinfoBean.setUid(jsonObject.getString("userId"));
					userinfoBean.setNickname(jsonObject.getString("userNick"));
					new FriendsInit().setuid(TwSdkLoginActivity.this,loginResultBean.userId,loginResultBean.nickName);
					Tools.setLoginUserBean(context, new UserBean(loginResultBean.userId, loginResultBean.token, pwdTxt.getText().toString().trim(),loginResultBean.nickName), true);
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
					// Direct friend adding only runs when the UserInfoBean reports both a user id
					// and a game id.
					if (userinfoBean.getUserid() != null&&userinfoBean.getGameid() != null) {
						new FriendsInit().addfrienddirect(context);
					}
					// The screen is not finished here; twCallback finishes it after the
					// terminal-record response.
					recordTerminal(loginResultBean.userId);
				} catch (Exception e) {
					// A decryption or parsing failure (including a missing JSON key) reports
					// LoginSDKException and closes the screen.
					loginResultBean.code = TwPayCode.LoginSDKException;//解析登录结果出错
					finish();
					e.printStackTrace();
				}
			} else if (returnObject != null && returnObject.getResultCode().equals("0011")) {
				Log.i("test", "02");
				Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
				loginResultBean.code = TwPayCode.LoginSDKError;// 不存在的账户
			} else {
				Log.i("test", "02");
				loginResultBean.code = TwPayCode.LoginSDKError;
				finish();
			}

		}
	};

	/**
	 * 登陆方法
	 *
	 * @param phone
	 *            账户名
	 * @param password
	 *            密码
	 */
	private void login(String phone, String password) {
		// Inputs are trimmed by the caller, so input made only of spaces also counts as empty and
		// sends nothing.
		if (phone.equals("") || password.equals("")) {
			Tools.showToast(context, Resource.getString(context, "login_msg_null"));
		} else {
			if (Tools.isNetworkAvailable(context)) {
				try {
					DialogTool.dialogShow(context, "登录中");
					Login login = new Login();
					login.setPhone(phone);
					// Type "1" is the password login and sends only the phone and the MD5 of the
					// typed password.
					login.setType("1");
					login.setPassword(DigestUtil.encodeByMD5(password));
					String json = login.toJson();
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("head", TwPaySetting.getHead().encode());
					param.put("login", Des.encrypt(json));
					param.put("md5", DigestUtil.encodeByMD5(json + TwPaySetting.appKey));
					HttpAsyncTask httpAsyncTask = new HttpAsyncTask(loginTwCallback, param);
					httpAsyncTask.execute(TwPayKey.Login_flag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Tools.showToast(context, "网络未连接");
			}
		}
	}

	/**
	 * 一键注册
	 */
	private void oneKeyRegister() {
		Button oneKeyRegBtn = (Button) findViewById(Resource.getId(context, "oneKeyRegBtn"));
		oneKeyRegBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked here because doOneKeyRegister itself does not check it.
				if(Tools.isNetworkAvailable(context)) {
					doOneKeyRegister();
				} else {
					Tools.showToast(context, "网络未连接");
				}
			}
		});
	}

	private TwCallback oneKeyTwCallback = new TwCallback() {
		public void responseData(Object response) {
			CustomProgressDialog.stopProgressDialog();
			loginResultBean = new LoginResultBean();
			ReturnObject returnObject = (ReturnObject) response;
			if (returnObject != null && returnObject.getResultCode().equals("0000")) {
				// The flag is set before parsing, so twCallback may still read it if parsing fails
				// later.
				isOneKeyReg = true;// 注册成功返回
				try {
					JSONObject jsonObject = new JSONObject(Des.decrypt(returnObject.getContent()));
					loginResultBean.code = TwPayCode.LoginSDKSuccess;
					loginResultBean.userId = jsonObject.getString("userId");
					loginResultBean.nickName = jsonObject.getString("userNick");
					loginResultBean.token = jsonObject.getString("token");
					UserInfoBean userinfoBean = UserInfoBean.newInstance();
					userinfoBean.setUid(jsonObject.getString("userId"));
					userinfoBean.setNickname(jsonObject.getString("userNick"));
					new FriendsInit().setuid(TwSdkLoginActivity.this,loginResultBean.userId,loginResultBean.nickName);
					Log.i("LOgin",loginResultBean.userId+","+loginResultBean.nickName);
					Tools.setLoginUserBean(context,
							new UserBean(loginResultBean.userId, loginResultBean.token, pwd,loginResultBean.nickName), true);
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
					recordTerminal(loginResultBean.userId);
				} catch (Exception e) {
					loginResultBean.code = TwPayCode.LoginSDKException;
					finish();
					e.printStackTrace();
				}
			} else {
				loginResultBean.code = TwPayCode.LoginSDKError;
				finish();
			}

		}

	};

	private boolean checkLoginUser(String phone) {
		boolean result = true;
		// Accepts lengths 1 to 11: "13800138000" (11 chars) gives true, a 12-char string or null
		// gives false.
		if (phone != null && phone.length() < 12 && phone.length() > 0) {
		} else {
			result = false;
		}
		return result;
	}

	private void doOneKeyRegister() {
		try {
			CustomProgressDialog.startProgressDialog(context,"注册中...");
			RegisterInfo userInfo = new RegisterInfo();
			// 随机生成6位数字密码
			pwd = String.valueOf(100000 + new SecureRandom().nextInt(900000));
			// Only the MD5 of the password goes to the server, while the plain value stays in pwd.
			userInfo.setPassword(DigestUtil.encodeByMD5(pwd));
			userInfo.setUserNick(Tools.getRandomName(context));
			String json = userInfo.toJson();
			String md5 = DigestUtil.encodeByMD5(json + TwPaySetting.appKey);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("head", TwPaySetting.getHead().encode());
			param.put("registerInfo", Des.encrypt(json));
			param.put("md5", md5);
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(oneKeyTwCallback, param);
			httpAsyncTask.execute(TwPayKey.OneKeyRegister_flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goRegister() {
		Button regBtn = (Button) findViewById(Resource.getId(context, "regBtn"));
		regBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, TwSdkRegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	private void findPwd() {
		TextView findPwdTxt = (TextView) findViewById(Resource.getId(context, "findPwdTxt"));
		findPwdTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, TwSdkFindPwdActivty.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reports the result to the host on every destruction, including back-key and error exits.
	 */
	protected void onDestroy() {
		if (loginResultBean == null) {
			loginResultBean = new LoginResultBean();
			loginResultBean.code = TwPayCode.LoginSDKError;
		}
		// The result is sent as JSON through Tools.ToJson, not as the bean object.
		twLoginCallback.responseData(Tools.ToJson(loginResultBean));
		super.onDestroy();
	}

	private void recordTerminal(String userId) {
		UserTerminal ter = new UserTerminal();
		ter.setAppId(TwPaySetting.appId);
		ter.setChannelId(TwPaySetting.channelId);
		ter.setSdkVersion(TwPaySetting.sdkVersion);
		ter.setImei(Tools.getMoblieImei(context));
		// Long.parseLong throws on a non-numeric id; both callers run this inside their try block,
		// so that reports LoginSDKException and finishes.
		ter.setUserId(Long.parseLong(userId));
		String json = ter.toJson();
		String md5 = DigestUtil.encodeByMD5(json + TwPaySetting.appKey);
		String userTerminal = "";
		try {
			// If encryption fails, the request is still sent with an empty userTerminal value.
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
	 * Ignores the response content, so the next step runs whether the terminal record succeeded or
	 * not.
	 */
	private TwCallback twCallback = new TwCallback() {
		@Override
		public void responseData(Object response) {
			// loginResultBean is read here without a check because a success path has just set it.
			if (isOneKeyReg) {
				showDialog(loginResultBean.userId, pwd);
			} else {
				finish();
			}
		}
	};

	// 返回键直接关闭页面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back simply finishes, and onDestroy then reports whatever result is current.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Both buttons finish the screen; "修改密码" first opens the user center so the generated password
	 * can be changed.
	 */
	private void showDialog(String account, String password) {
		new AlertDialog.Builder(this)
				.setItems(new String[] { "你的账户是：" + account,"账户密码是：" + password }, null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setPositiveButton("修改密码", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 跳转到修改密码
						Intent intent = new Intent(context, TwSdkUserCenterActivty.class);
						startActivity(intent);
						dialog.dismiss();
						finish();
					}
				}).show();
	}

}
