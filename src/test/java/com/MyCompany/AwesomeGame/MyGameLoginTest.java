/*
 * Drives MyGame's login under Robolectric against StubServer, where UserApi records accounts and
 * terminal reports that the tests count. setUp resets the server and the static login state, then
 * starts the activity. It waits for the one terminal report that start-up sends and drains every
 * service started so far, so each test sees only its own. login() clears the uid, calls
 * MyGame.login and polls until a user id appears and the report count reaches the number given,
 * because the work runs off the test thread. The tests cover a first registration and its reuse, a
 * revoked token, and a missing network.
 */
package com.MyCompany.AwesomeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.qualatec.social.SocialOneKeyLogin;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.server.SocialService;
import com.qualatec.tool.DigestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocialApi;
import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** Logging in from the game. */
@RunWith(RobolectricTestRunner.class)
public class MyGameLoginTest {
	private MyGame game;
	private ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		UserApi.setAppKey(1000002, "YOUR_APP_KEY");
		// These are static singletons that outlive a test in the same JVM, so they are cleared
		// before the activity is built.
		UserInfoBean.newInstance().setUid(null);
		SocialOneKeyLogin.loginResultBean = null;
		game = Robolectric.buildActivity(MyGame.class).setup().get();
		// Start-up sends one terminal report, so every test begins at a count of 1 and login(2)
		// means one more report.
		Wait.until(() -> UserApi.terminals().size() == 1);
		app = shadowOf(game.getApplication());
		// The empty loop takes each started service off the queue, so assertSocialServiceStarted
		// later reads the one started by a login.
		while (app.getNextStartedService() != null) {
		}
	}

	private void login(int terminals) throws Exception {
		UserInfoBean.newInstance().setUid(null);
		MyGame.login();
		// Both conditions are needed: the id alone can appear before the report is recorded.
		// Callers pass the total, for example 2 after the first login and 3 after the second.
		Wait.until(() -> MyGame.getUserId_2()[0] != null && UserApi.terminals().size() == terminals);
	}

	private void assertSocialServiceStarted() {
		// This takes the next service off the queue, so each call consumes one start.
		assertEquals(SocialService.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void firstLoginRegistersInOneStepLaterLoginUsesStoredAccount() throws Exception {
		login(2);
		String[] user = MyGame.getUserId_2();
		UserApi.Account account = UserApi.account(user[0]);
		assertEquals(1, UserApi.accounts().size());
		assertEquals(account.userNick, user[1]);
		// The stored password must be six digits, and the server holds only its MD5.
		String pwd = game.getSharedPreferences("TwPaySdk", Context.MODE_PRIVATE).getString("userPwd", "");
		assertTrue(pwd, pwd.matches("\\d{6}"));
		assertEquals(account.password, DigestUtil.encodeByMD5(pwd));
		// Index 0 is the start-up report and index 1 is the one sent by this login.
		assertEquals(user[0], UserApi.terminals().get(1).get("userId").getAsString());
		assertSocialServiceStarted();
		// Social registration finishes in the background, so the test waits for it before reading
		// name and appId.
		Wait.until(() -> SocialApi.user(user[0]) != null);
		assertEquals(user[1], SocialApi.user(user[0]).name);
		assertEquals("1000002", SocialApi.user(user[0]).appId);

		// With the uid cleared, the second login must reuse the stored account: the account count
		// stays 1 while a third report arrives.
		login(3);
		assertEquals(user[0], MyGame.getUserId_2()[0]);
		assertEquals(1, UserApi.accounts().size());
		assertEquals(user[0], UserApi.terminals().get(2).get("userId").getAsString());
		assertSocialServiceStarted();
	}

	@Test
	public void storedAccountWhoseTokenIsNoLongerValidStaysLoggedOut() throws Exception {
		login(2);
		String uid = MyGame.getUserId_2()[0];
		// This drains the service started by the first login, so the assertNull below sees only
		// the second attempt.
		app.getNextStartedService();
		// Changing the server-side token makes the stored credentials fail on the next login.
		UserApi.account(uid).token = "revoked";
		SocialOneKeyLogin.loginResultBean = null;
		UserInfoBean.newInstance().setUid(null);
		MyGame.login();
		// The uid stays null here, so the test waits on the result bean instead.
		Wait.until(() -> SocialOneKeyLogin.loginResultBean != null);
		assertEquals("02", SocialOneKeyLogin.loginResultBean.code);
		assertNull(MyGame.getUserId_2()[0]);
		assertNull(app.getNextStartedService());
		// A failed login adds no report beyond the two already present.
		assertEquals(2, UserApi.terminals().size());
	}

	@Test
	public void withoutNetworkNoRequestAndToast() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network is marked disconnected, not only the active one.
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		MyGame.login();
		// The toast is posted to the main looper, and idle runs it before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertTrue(UserApi.accounts().isEmpty());
		// Only the start-up report exists, so login sent nothing.
		assertEquals(1, UserApi.terminals().size());
		assertNull(MyGame.getUserId_2()[0]);
		assertNull(app.getNextStartedService());
	}
}
