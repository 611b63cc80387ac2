/*
 * Opens TwSdkRegisterActivity the way a user does, from the login screen's register button, after
 * the shared initSdk. Registering needs a phone, the SMS code UserApi issued and a password. A
 * successful registration finishes both screens and, once login is destroyed, delivers a "01"
 * result through the static login callback. The code button shows a countdown ending in the
 * waitVerifyCode text and stops taking clicks until it is restored.
 */
package com.qualatec.social.account;

import static com.qualatec.social.account.LoginActivityTest.click;
import static com.qualatec.social.account.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.ui.TwSdkLoginActivity;
import com.qualatec.social.ui.TwSdkRegisterActivity;
import com.qualatec.tool.DigestUtil;
import com.qualatec.tool.Resource;
import com.qualatec.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** Registering with a phone, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private static final String PHONE = "13700000002";
	private final List<String> results = new ArrayList<String>();
	private ActivityController<TwSdkLoginActivity> login;
	private TwSdkRegisterActivity reg;
	private Button getCode;

	@Before
	public void setUp() throws Exception {
		LoginActivityTest.initSdk();
		TwSdkLoginActivity.twLoginCallback = results::add;
		login = Robolectric.buildActivity(TwSdkLoginActivity.class).setup();
		click(login.get(), "regBtn");
		// The register screen is built from the intent the login screen started.
		reg = Robolectric.buildActivity(TwSdkRegisterActivity.class, shadowOf(login.get()).getNextStartedActivity())
				.setup().get();
		getCode = reg.findViewById(Resource.getId(reg, "getVerifyCodeBtn"));
	}

	@Test
	public void phonePasswordAndCodeRegisterAndLogIn() throws Exception {
		type(reg, "regUserNameTxt", PHONE);
		click(reg, "getVerifyCodeBtn");
		String wait = Resource.getString(reg, "waitVerifyCode");
		// The button switches to the countdown and refuses clicks. The code itself is then awaited
		// on the server.
		Wait.until(() -> getCode.getText().toString().endsWith(wait));
		assertFalse(getCode.isClickable());
		Wait.until(() -> UserApi.smsCode(PHONE) != null);

		type(reg, "VerifyCodeTxt", UserApi.smsCode(PHONE));
		type(reg, "regUserPwdTxt", "pass123");
		click(reg, "regBtn");
		// Success finishes both the register screen and the login screen beneath it, saves the MD5
		// of the password and records the new user on a second terminal.
		Wait.until(() -> reg.isFinishing() && login.get().isFinishing());
		UserApi.Account account = UserApi.account(PHONE);
		assertEquals(DigestUtil.encodeByMD5("pass123"), account.password);
		assertEquals(account.userId, UserInfoBean.newInstance().getUid());
		assertEquals("pass123", Tools.getLoginUserBean(reg).userPwd);
		assertEquals(account.userId, UserApi.terminals().get(1).get("userId").getAsString());
		login.destroy();
		JSONObject r = new JSONObject(results.get(0));
		assertEquals("01", r.getString("code"));
		assertEquals(account.userId, r.getString("userId"));
	}

	@Test
	public void refusedCodeRequestRestoresTheButton() throws Exception {
		// An existing account for this phone makes the code request fail.
		UserApi.addAccount(PHONE, "old", "Bob");
		type(reg, "regUserNameTxt", PHONE);
		List<Runnable> request = new ArrayList<Runnable>();
		// The request's AsyncTask is captured instead of run, so the countdown starts before any
		// answer arrives. The executor is restored in finally, so later tasks run normally even if
		// the click throws.
		ShadowPausedAsyncTask.overrideExecutor(request::add);
		try {
			click(reg, "getVerifyCodeBtn");
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// the answer comes once the countdown shows, as over a real network
		String wait = Resource.getString(reg, "waitVerifyCode");
		Wait.until(() -> getCode.getText().toString().endsWith(wait));
		// Running the held request now delivers the refusal during the countdown.
		request.get(0).run();
		Wait.until(() -> "验证码获取失败，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal restores the original label and makes the button clickable again.
		assertEquals(Resource.getString(reg, "getVerifyCode"), getCode.getText().toString());
		assertTrue(getCode.isClickable());
	}

	@Test
	public void emptyFieldOrWrongCodeKeepsTheScreen() throws Exception {
		type(reg, "regUserNameTxt", PHONE);
		type(reg, "regUserPwdTxt", "pass123");
		click(reg, "regBtn");
		// A missing code is refused with a toast before any request is sent.
		assertEquals(Resource.getString(reg, "login_msg_null"), ShadowToast.getTextOfLatestToast());

		click(reg, "getVerifyCodeBtn");
		Wait.until(() -> UserApi.smsCode(PHONE) != null);
		// Picks a code that differs from the one sent: "111111" if the sent code is "000000", and
		// "000000" otherwise.
		type(reg, "VerifyCodeTxt", UserApi.smsCode(PHONE).equals("000000") ? "111111" : "000000");
		click(reg, "regBtn");
		Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code creates no account and leaves both screens open.
		assertTrue(UserApi.account(PHONE) == null);
		assertFalse(reg.isFinishing() || login.get().isFinishing());
	}
}
