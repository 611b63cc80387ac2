/*
 * Drives the phone-number pay screen under Robolectric against a stub server, with MyGame's native
 * pay callback replaced by a shadow that records each code. Each test logs in if it needs to,
 * opens EnterPhone through MyGame.startEnterPhone, and then clicks enter or closes the screen. It
 * checks the codes, toasts and uploads: 0 and both uploads when paid, 2000 on cancel, and 1000
 * when no SIM is found.
 */
package com.MyCompany.AwesomeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.prirara.qualatec.net.SqliteUtil;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.tool.Resource;
import com.standin.PaySwitch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.MiscApi;
import stubserver.StubServer;
import testsupport.Wait;

/** Paying with a phone number on EnterPhone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnterPhoneTest.NativeSide.class)
public class EnterPhoneTest {
	/** Notes each code MyGame hands to the native side. */
	@Implements(MyGame.class)
	public static class NativeSide extends ShadowActivity {
		/**
		 * Static, so setUp must clear it between tests.
		 */
		static final List<Integer> codes = new ArrayList<Integer>();

		@Implementation
		protected static void nativePayCallback(int type) {
			codes.add(type);
		}
	}

	private MyGame game;

	@Before
	public void setUp() {
		// Resets the stub server, the database and the user so that no login or upload carries
		// over from another test.
		StubServer.reset();
		SqliteUtil.closeDB();
		UserInfoBean.newInstance().setUid(null);
		UserInfoBean.newInstance().setNickname(null);
		NativeSide.codes.clear();
		ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class);
		game = controller.get();
		// The SIM operator is set between building and setting up MyGame, so the activity already
		// sees a SIM when it is created.
		sim("46000");
		controller.setup();
	}

	@After
	public void tearDown() {
		// PaySwitch is static, and leaving it paid would make the next test's payments succeed.
		PaySwitch.setPaid(false);
	}

	private void sim(String operator) {
		shadowOf(game.getSystemService(TelephonyManager.class)).setSimOperator(operator);
	}

	private static void login() throws Exception {
		MyGame.login();
		// Login finishes asynchronously, and the wait ends once the user id is known.
		Wait.until(() -> MyGame.getUserId_2()[0] != null);
	}

	/** Opens EnterPhone as the game does: 500 ms after startEnterPhone, for request code 0. */
	private EnterPhone openEnterPhone(String numbers) {
		MyGame.startEnterPhone();
		// Idling 499 ms and then 1 ms pins the delay to exactly 500 ms: nothing has started before
		// that, and the screen starts right at that point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertNull(shadowOf(game).peekNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(EnterPhone.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		// The started intent is replayed into a real EnterPhone, so the screen sees exactly what
		// MyGame sent.
		EnterPhone screen = Robolectric.buildActivity(EnterPhone.class, started.intent).setup().get();
		((EditText) screen.findViewById(Resource.getId(screen, "tw_phone"))).setText(numbers);
		return screen;
	}

	private static void clickEnter(EnterPhone screen) {
		screen.findViewById(Resource.getId(screen, "tw_enter")).performClick();
		// In these tests, every way of leaving the screen finishes it at once.
		assertTrue(screen.isFinishing());
	}

	private static JSONObject upload(String kind) throws Exception {
		// Returns the first upload of the given kind with its body parsed as JSON; when none
		// matches, the error message states how many uploads there were.
		for (String[] u : MiscApi.uploads()) {
			if (u[0].equals(kind)) return new JSONObject(u[1]);
		}
		throw new AssertionError("no " + kind + " in " + MiscApi.uploads().size() + " uploads");
	}

	@Test
	public void paidEnterUploadsNumbersAndTheEarlierPayInfo() throws Exception {
		login();
		String uid = MyGame.getUserId_2()[0];
		// The arguments are type, chapter and floor, as the later asserts show; with PaySwitch
		// unpaid, the pay is cancelled with code 2000.
		MyGame.pay("20020001", "3", "5"); // unpaid: cancelled, its chapter, floor and code stay
		Wait.until(() -> NativeSide.codes.contains(2000));
		NativeSide.codes.clear();

		EnterPhone screen = openEnterPhone("13800138000");
		// Turned on only after the screen has opened, so the first pay was cancelled but this one
		// succeeds.
		PaySwitch.setPaid(true);
		clickEnter(screen);
		// Two uploads are expected, the number and the pay info, and the pay info still carries
		// type 20020001, chapter 3 and floor 5 from the cancelled call.
		Wait.until(() -> MiscApi.uploads().size() == 2);

		JSONObject phone = upload("UploadPhoneNum");
		assertEquals(uid, phone.getString("uid"));
		assertEquals("13800138000", phone.getString("phoneNums"));
		JSONObject pay = upload("UploadPayInfo");
		assertEquals(uid, pay.getString("uid"));
		assertEquals(3, pay.getInt("chapter"));
		assertEquals(5, pay.getInt("floor"));
		assertEquals("20020001", pay.getString("type"));
		// After the clear, only success code 0 reached the native side.
		assertEquals(Arrays.asList(0), NativeSide.codes);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("支付成功"));
	}

	@Test
	public void cancelAndFailureShowTheirToastAndPassTheirCode() throws Exception {
		login();
		clickEnter(openEnterPhone("13800138000"));
		Wait.until(() -> !NativeSide.codes.isEmpty());
		assertEquals(Arrays.asList(2000), NativeSide.codes);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		sim(""); // no SIM: phone pay finds no carrier
		NativeSide.codes.clear();
		clickEnter(openEnterPhone("13800138000"));
		Wait.until(() -> !NativeSide.codes.isEmpty());
		assertEquals(Arrays.asList(1000), NativeSide.codes);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("支付失败未检测到SIM卡，无法使用话费支付"));
		// Neither the cancelled nor the failed phone pay uploads anything.
		assertTrue(MiscApi.uploads().isEmpty());
	}

	@Test
	public void closeImageAndBackKeyReportCancelWithoutPaying() throws Exception {
		// Opened with an empty number and without a login, since closing must not depend on
		// either.
		EnterPhone screen = openEnterPhone("");
		screen.findViewById(Resource.getId(screen, "imageView1")).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		shadowOf(Looper.getMainLooper()).idle(); // the GL-thread hop
		assertEquals(Arrays.asList(2000), NativeSide.codes);

		screen = openEnterPhone("");
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(2000, 2000), NativeSide.codes);
		// A plain close shows no toast, unlike a cancelled pay.
		assertNull(ShadowToast.getLatestToast());
	}
}
