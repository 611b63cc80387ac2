/*
 * Registers a new account by phone number. One button asks the server for an SMS code and starts a
 * countdown that locks that button. A second button sends the phone number, the hashed password
 * and the code. Each request is a DES-encrypted JSON body sent with a shared header and an MD5
 * signature of the plain JSON plus the app key. On success the result goes into the login screen's
 * static field and the saved user, and the device terminal is recorded. That reply then closes
 * both screens.
 */
package com.qualatec.social.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualatec.sdk.orm.model.UserTerminal;
import com.qualatec.sdk.util.Des;
import com.qualatec.sdk.vo.RegisterInfo;
import com.qualatec.sdk.vo.ReturnObject;
import com.qualatec.sdk.vo.VerifySMS;
import com.qualatec.sdk.vo.VerifySMSType;
import com.qualatec.tool.Resource;
import com.qualatec.social.bean.LoginResultBean;
import com.qualatec.social.bean.UserBean;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.common.TwPayCode;
import com.qualatec.social.common.TwPayKey;
import com.qualatec.social.common.TwPaySetting;
import com.qualatec.social.net.HttpAsyncTask;
import com.qualatec.tool.DialogTool;
import com.qualatec.tool.DigestUtil;
import com.qualatec.tool.Tools;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TwSdkRegisterActivity extends Activity {
	
	private Context context = this;
	private Button getCodeBtn; 
	/**
	 * Holds the countdown task now running, so that a new tap or a failed code request can cancel
	 * it; the shared timer lives as long as the activity.
	 */
	private MyTimerTask mTimerTask;//注册的定时器
	private int recLen;//倒计时
	private Timer timer = new Timer();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(Resource.getLayout(context,"activity_reg"));
		init();
	}
	private void init(){
		setTitle();
		doRegister();
		VerifyCode();
	}
	private void setTitle(){
		ImageButton backBtn = (ImageButton)findViewById(Resource.getId(context,"backBtn"));
		TextView titleTxt = (TextView)findViewById(Resource.getId(context,"titleTxt"));
		titleTxt.setText(Resource.getString(context,"register"));
		backBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void doRegister(){
		Button regBtn = (Button)findViewById(Resource.getId(context,"regBtn"));
		final EditText userEdt = (EditText)findViewById(Resource.getId(context,"regUserNameTxt"));
		final EditText pwdEdt = (EditText)findViewById(Resource.getId(context,"regUserPwdTxt"));
		final EditText verifyCodeTxt = (EditText)findViewById(Resource.getId(context,"VerifyCodeTxt"));
		regBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String phone = userEdt.getText().toString().trim();
				String password = pwdEdt.getText().toString().trim();
				String verifyCode = verifyCodeTxt.getText().toString().trim();
				register(phone, password, verifyCode);
			}
		});
	}
	/**
	 * Checks that all three trimmed fields are non-empty and that a network is available, and
	 * shows a toast for whichever check fails. It then builds and sends the register request; an
	 * exception while building is only printed.
	 */
	private void register(String phone,String password,String verifyCode){
		if (!phone.equals("") && !password.equals("") && !verifyCode.equals("")) {
			if (Tools.isNetworkAvailable(context)) {
				try {
					RegisterInfo userInfo = new RegisterInfo();
					userInfo.setPassword(DigestUtil.encodeByMD5(password));
					userInfo.setUserNick(Tools.getRandomName(context));
					userInfo.setSmsVerifyCode(verifyCode);
					userInfo.setPhone(phone);
					String json = userInfo.toJson();
					
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("head",TwPaySetting.getHead().encode());
					// The signature covers the unencrypted JSON joined with the app key, so it
					// must use the same json string that was encrypted above.
					param.put("registerInfo", Des.encrypt(json));
					param.put("md5",DigestUtil.encodeByMD5(json + TwPaySetting.appKey));
					
					HttpAsyncTask httpAsyncTask = new HttpAsyncTask(twCallback,
							param);
					httpAsyncTask.execute(TwPayKey.Register_flag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Tools.showToast(context,
						Resource.getString(context,"no_interent"));
			}
		} else {
			Tools.showToast(context,
					Resource.getString(context,"login_msg_null"));
		}
	}

	/**
	 * Only a result code equal to 0000 counts as success; its content is decrypted and parsed for
	 * userId, userNick and token. A missing key or a failed decryption lands in the catch and
	 * shows the registration-error toast.
	 */
	private TwCallback twCallback = new TwCallback() {
		@Override
		public void responseData(Object result) {
			ReturnObject returnObject = (ReturnObject) result;
			if (returnObject != null && returnObject.getResultCode().equals("0000")) {
				try {
					JSONObject jsonObject = new JSONObject(
							Des.decrypt(returnObject.getContent()));
					TwSdkLoginActivity.loginResultBean = new LoginResultBean();
					TwSdkLoginActivity.loginResultBean.code = TwPayCode.LoginSDKSuccess;
					TwSdkLoginActivity.loginResultBean.userId = jsonObject.getString("userId");
					TwSdkLoginActivity.loginResultBean.nickName = jsonObject.getString("userNick");
					TwSdkLoginActivity.loginResultBean.token = jsonObject.getString("token");
					
					EditText pwdEdt = (EditText)findViewById(Resource.getId(context,"regUserPwdTxt"));
					UserInfoBean userInfoBean = UserInfoBean.newInstance();
					userInfoBean.setUid(jsonObject.getString("userId"));
					userInfoBean.setNickname(jsonObject.getString("userNick"));
					new FriendsInit().setuid(TwSdkRegisterActivity.this, TwSdkLoginActivity.loginResultBean.userId, TwSdkLoginActivity.loginResultBean.nickName);
					// The saved user holds the password as typed (trimmed), not the digest that
					// was sent to the server.
					UserBean userBean = new UserBean(TwSdkLoginActivity.loginResultBean.userId,TwSdkLoginActivity.loginResultBean.token,pwdEdt.getText().toString().trim(),TwSdkLoginActivity.loginResultBean.nickName);
					
					Tools.setLoginUserBean(context,userBean, true);//设置登录的用户信息
					recordTerminal(TwSdkLoginActivity.loginResultBean.userId);
					
				} catch (Exception e) {
					e.printStackTrace();
					Tools.showToast(context,"注册异常");
				}
			} else {
				try {
					Tools.showToast(context,returnObject.getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	//注册的时候记录终端信息
	private void recordTerminal(String userId){
		// The progress dialog stays up until recordTerminalTwCallback dismisses it.
		DialogTool.dialogShow(context, "登录中...");
		UserTerminal ter = new UserTerminal();
		ter.setAppId(TwPaySetting.appId);
		ter.setChannelId(TwPaySetting.channelId);
		ter.setSdkVersion(TwPaySetting.sdkVersion);
		ter.setImei(Tools.getMoblieImei(context));
		// A non-numeric id makes parseLong throw; because this runs inside twCallback's try block,
		// the error toast appears and no terminal request is sent.
		ter.setUserId(Long.parseLong(userId));
		String json = ter.toJson();
		String md5 = DigestUtil.encodeByMD5(json+ TwPaySetting.appKey);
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
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(recordTerminalTwCallback,param);
		httpAsyncTask.execute(TwPayKey.RecordTerminal_flag);
	}
	
	/**
	 * Runs for every reply, even a failed one: it finishes the login activity through its static
	 * instance and then this one, so that instance must still be set.
	 */
	private TwCallback recordTerminalTwCallback = new TwCallback() {		
		@Override
		public void responseData(Object result) {
			DialogTool.dialogDismiss();
			TwSdkLoginActivity.instance.finish();
			finish();
		}
	};

	/**
	 * Each tap resets the count to 61 and requests a code for the current phone text. It replaces
	 * any running countdown and disables the button until the countdown ends or a failed reply
	 * re-enables it.
	 */
	private void VerifyCode(){
		getCodeBtn = (Button)findViewById(Resource.getId(context,"getVerifyCodeBtn"));
		final EditText userEdt = (EditText)findViewById(Resource.getId(context,"regUserNameTxt"));
		getCodeBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				recLen = 61;
				getVerifyCode(userEdt.getText().toString().trim());
				// Cancelling the old task first stops two tasks from decrementing the shared
				// recLen together, which would halve the wait.
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				mTimerTask = new MyTimerTask();
				// With delay 0 and a period of 1000 ms, the first tick shows 60 at once; the tick
				// that takes recLen to -1 comes about 61 seconds later and restores the button.
				timer.schedule(mTimerTask, 0, 1000);
				getCodeBtn.setClickable(false);
				getCodeBtn.setBackgroundResource(Resource.getDrawable(context, "tw_get_code_btn_bg_press"));
			}
		});
	}
	/**
	 * Builds the register-type SMS request the same way as the register request; the phone is not
	 * checked for being empty here.
	 */
	private void getVerifyCode(String phone){
		try {
			VerifySMS sms = new VerifySMS();
			sms.setPhone(phone);
			sms.setSmsType(VerifySMSType.register);
			String json = sms.toJson();
			String md5 = DigestUtil.encodeByMD5(json + TwPaySetting.appKey);
			String verifySMS = Des.encrypt(json);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("head", TwPaySetting.getHead().encode());
			param.put("verifySMS", verifySMS);
			param.put("md5", md5);
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(verifyCodeCallback,
					param);
			httpAsyncTask.execute(TwPayKey.VerifyCode_flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a non-null reply whose code is not 0000 stops the countdown early; a success leaves it
	 * running to the end.
	 */
	private TwCallback verifyCodeCallback = new TwCallback() {
		@Override
		public void responseData(Object result) {
			ReturnObject returnObject = (ReturnObject) result;
			if (returnObject != null
					&& !returnObject.getResultCode().equals(
							"0000")) {
				Tools.showToast(context, "验证码获取失败，请重新获取");
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				getCodeBtn.setClickable(true);
				getCodeBtn.setBackgroundResource(Resource.getDrawable(context, "tw_get_code_btn_bg"));
				getCodeBtn.setText(Resource.getString(context, "getVerifyCode"));
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer drops any scheduled tick, so no task touches the button after the
		// activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Each tick fires on the timer's background thread and posts its work to the UI thread,
	 * because views may only change there.
	 */
	class MyTimerTask extends TimerTask {       
        public void run() {
            runOnUiThread(new Runnable(){
                public void run() {  
                	recLen--;
            		getCodeBtn.setText(recLen + Resource.getString(context, "waitVerifyCode"));
            		// The text is set before this check, so the last tick briefly shows -1 before
            		// the button gets its normal label and background back.
            		if(recLen < 0){
            			MyTimerTask.this.cancel();
            			getCodeBtn.setClickable(true);
            			getCodeBtn.setBackgroundResource(Resource.getDrawable(context, "tw_get_code_btn_bg"));
            			getCodeBtn.setText(Resource.getString(context, "getVerifyCode"));
            		}
                }
            });
        }
	}    
	
}
