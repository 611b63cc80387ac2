/*
 * Drives TwSdkLoginActivity against UserApi and SocialApi. initSdk, shared with the register and
 * web-page tests, resets the server, registers KEY for app 1000002, clears the static uid and
 * login result, calls Social.initSdk and waits for its single terminal record, so records from
 * later logins start at index 1. setUp routes the screen's static login callback into results.
 * closedResult destroys the screen and expects exactly one JSON result, "01" on success and "02"
 * on failure.
 */
package com.qualatec.social.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.qualatec.social.Social;
import com.qualatec.social.bean.UserBean;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.server.SocialService;
import com.qualatec.social.ui.TwSdkFindPwdActivty;
import com.qualatec.social.ui.TwSdkLoginActivity;
import com.qualatec.social.ui.TwSdkRegisterActivity;
import com.qualatec.social.ui.TwSdkUserCenterActivty;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocialApi;
import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** The login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * App key shared with the other account tests, which build their expected md5 values from it.
	 */
	static final String KEY = "KEY-4";
	private final List<String> results = new ArrayList<String>();
	private ActivityController<TwSdkLoginActivity> controller;
	private TwSdkLoginActivity screen;

	/** Inits the SDK as a game does and waits for its terminal record. */
	static void initSdk() throws Exception {
		StubServer.reset();
		UserApi.setAppKey(1000002, KEY);
		UserInfoBean.newInstance().setUid(null);
		TwSdkLoginActivity.loginResultBean = null;
		Social.initSdk(RuntimeEnvironment.getApplication(), 1000002, KEY, 10001, false, data -> {
		});
		// Exactly one terminal record marks init as done.
		Wait.until(() -> UserApi.terminals().size() == 1);
	}

	static void type(Activity a, String id, String text) {
		((TextView) a.findViewById(Resource.getId(a, id))).setText(text);
	}

	/**
	 * Views are looked up by resource name through Resource.getId. An id missing from the layout
	 * therefore fails here at run time with a null view.
	 */
	static void click(Activity a, String id) {
		a.findViewById(Resource.getId(a, id)).performClick();
	}

	@Before
	public void setUp() throws Exception {
		initSdk();
		// The callback is static, so every test points it at this instance's list.
		TwSdkLoginActivity.twLoginCallback = results::add;
	}

	private void open() {
		controller = Robolectric.buildActivity(TwSdkLoginActivity.class).setup();
		screen = controller.get();
	}

	private JSONObject closedResult() throws Exception {
		// Results are read only after destroy, and exactly one is expected.
		controller.destroy();
		assertEquals(1, results.size());
		return new JSONObject(results.get(0));
	}

	@Test
	public void phoneAndPasswordLogIn() throws Exception {
		String id = UserApi.addAccount("13800000001", "secret1", "Alice");
		open();
		type(screen, "userNameTxt", "13800000001");
		type(screen, "userPwdTxt", "secret1");
		click(screen, "loginBtn");
		// Success shows a toast and finishes the screen. The result carries code "01", the user id
		// and the nick name, and the uid and plain password are saved.
		Wait.until(screen::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		JSONObject r = closedResult();
		assertEquals("01", r.getString("code"));
		assertEquals(id, r.getString("userId"));
		assertEquals("Alice", r.getString("nickName"));
		assertEquals(id, UserInfoBean.newInstance().getUid());
		assertEquals("secret1", Tools.getLoginUserBean(screen).userPwd);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The login also adds a second terminal record naming the user and starts SocialService.
		// The test finally waits until SocialApi knows the user.
		assertEquals(id, UserApi.terminals().get(1).get("userId").getAsString());
		assertEquals(SocialService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		Wait.until(() -> SocialApi.user(id) != null);
	}

	@Test
	public void emptyFieldUnknownUserAndWrongPassword() throws Exception {
		UserApi.addAccount("13800000001", "secret1", "Alice");
		open();
		type(screen, "userNameTxt", "13800000001");
		click(screen, "loginBtn");
		// A missing password is caught before any request, so the toast is already there without
		// waiting.
		assertEquals(Resource.getString(screen, "login_msg_null"), ShadowToast.getTextOfLatestToast());

		type(screen, "userNameTxt", "13900000000");
		type(screen, "userPwdTxt", "secret1");
		click(screen, "loginBtn");
		// For an unknown user, the server's message is shown and the screen stays open for another
		// try.
		Wait.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		type(screen, "userNameTxt", "13800000001");
		type(screen, "userPwdTxt", "wrong");
		click(screen, "loginBtn");
		// A wrong password, unlike an unknown user, finishes the screen with code "02" and leaves
		// no uid.
		Wait.until(screen::isFinishing);
		assertEquals("02", closedResult().getString("code"));
		assertTrue(UserInfoBean.newInstance().getUid() == null);
	}

	@Test
	public void storedAccountLogsInWhenTheScreenOpens() throws Exception {
		String id = UserApi.addAccount("13800000001", "secret1", "Alice");
		Context app = RuntimeEnvironment.getApplication();
		// A user bean saved with the flag true before opening makes the screen log in without any
		// typing.
		Tools.setLoginUserBean(app, new UserBean(id, UserApi.account(id).token, "secret1", "Alice"), true);
		open();
		Wait.until(screen::isFinishing);
		assertEquals("01", closedResult().getString("code"));
		assertEquals(id, UserInfoBean.newInstance().getUid());
		assertEquals("secret1", Tools.getLoginUserBean(screen).userPwd);
	}

	@Test
	public void oneKeyRegisterShowsAccountAndPasswordAndChangePasswordOpensUserCenter() throws Exception {
		open();
		click(screen, "oneKeyRegBtn");
		// The one-key dialog follows a server round trip, so the wait covers both the dialog and
		// its list view.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		UserApi.Account account = UserApi.accounts().get(0);
		assertEquals("你的账户是：" + account.userId, items[0].toString());
		// The second item carries a six-digit plain password. The server keeps its MD5, while the
		// login bean keeps the plain text.
		String pwd = items[1].toString().replace("账户密码是：", "");
		assertTrue(pwd, pwd.matches("\\d{6}"));
		assertEquals(account.password, DigestUtil.encodeByMD5(pwd));
		assertEquals(pwd, Tools.getLoginUserBean(screen).userPwd);

		// The positive button opens the user centre and finishes login. Idling the main looper
		// first runs the work the click posted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TwSdkUserCenterActivty.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals(account.userId, closedResult().getString("userId"));
	}

	@Test
	public void registerAndFindPasswordOpenTheirScreens() {
		open();
		// Register and find-password each start their own screen, and login stays open behind
		// them.
		click(screen, "regBtn");
		assertEquals(TwSdkRegisterActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		click(screen, "findPwdTxt");
		assertEquals(TwSdkFindPwdActivty.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertFalse(screen.isFinishing());
	}
}
