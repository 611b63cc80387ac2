/*
 * Exercises MyGame's payment, the update check, the exit dialogs, more-games and lifecycle hooks
 * under Robolectric with StubServer. setUp resets the server and clears PaySwitch. It sets the SIM
 * on the built but not yet created activity, then wraps the static MyGame.callback to record each
 * code while still forwarding it; tearDown puts the original back. payFromGame calls MyGame.pay
 * and returns the first code that arrives. channel overwrites MobilePayer's private static
 * channelid by reflection, which selects the exit dialog and the SDK hooks that run. dialogText
 * and click read and press the latest AlertDialog.
 */
package com.MyCompany.AwesomeGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;

import com.chinaMobile.MobileAgent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualatec.securitypay.IExitCallback;
import com.qualatec.securitypay.IPayCallback;
import com.qualatec.securitypay.MobilePayer;
import com.qualatec.social.bean.UserInfoBean;
import com.standin.PaySwitch;
import com.standin.carrier.CarrierBilling;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.MiscApi;
import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** Buying from the game, the update check, leaving and more games. */
@RunWith(RobolectricTestRunner.class)
public class MyGamePayTest {
	private ActivityController<MyGame> controller;
	private MyGame game;
	/**
	 * This is kept so the wrapper can forward to it and tearDown can restore the static field.
	 */
	private IPayCallback original;
	/** Codes that reach MyGame.callback (and from it the native side). */
	private final List<Integer> codes = new ArrayList<Integer>();

	@Before
	public void setUp() {
		StubServer.reset();
		UserApi.setAppKey(1000002, "YOUR_APP_KEY");
		PaySwitch.setPaid(false);
		controller = Robolectric.buildActivity(MyGame.class);
		sim(controller.get(), "46000"); // a China Mobile SIM
		// setup runs only after sim, so the SIM state is already in place when the activity is
		// created.
		game = controller.setup().get();
		original = MyGame.callback;
		MyGame.callback = (code, msg, orderNumber) -> {
			codes.add(code);
			// Forwarding keeps the game's normal handling, such as the toasts and uploads the
			// tests check.
			original.onPayCallback(code, msg, orderNumber);
		};
	}

	@After
	public void tearDown() {
		MyGame.callback = original;
		PaySwitch.setPaid(false);
	}

	private static void sim(MyGame g, String operator) {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) g.getSystemService(Context.TELEPHONY_SERVICE));
		// A null operator means no SIM: the state is set to absent and the operator to an empty
		// string.
		tm.setSimState(operator == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		tm.setSimOperator(operator == null ? "" : operator);
	}

	private int payFromGame(String payCode) throws Exception {
		// The list is cleared so the wait sees only this call's codes; only the first is returned.
		codes.clear();
		// "3" and "12" come back as chapter and floor in the pay upload.
		MyGame.pay(payCode, "3", "12");
		Wait.until(() -> !codes.isEmpty());
		return codes.get(0);
	}

	private List<String[]> payUploads() {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] u : MiscApi.uploads()) {
			// Each entry is [kind, JSON body]; only UploadPayInfo entries are kept.
			if (u[0].equals("UploadPayInfo")) {
				list.add(u);
			}
		}
		return list;
	}

	private static void channel(String id) throws Exception {
		Field f = MobilePayer.class.getDeclaredField("channelid");
		f.setAccessible(true);
		// The field is static, so set(null, ...) changes it for every later call in the JVM until
		// it is set again.
		f.set(null, id);
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Asserting isShowing makes a stale, already dismissed dialog fail.
		assertTrue(d.isShowing());
		// This gives title|message, so an untitled dialog reads as "|Exit?".
		return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// idle runs the click's posted work before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameBuysAnItem() throws Exception {
		// The test logs in first so the pay upload carries a uid.
		UserInfoBean.newInstance().setUid(null);
		MyGame.login();
		Wait.until(() -> MyGame.getUserId_2()[0] != null);
		// With PaySwitch paid set, this pay code reports 0, which is followed by a toast and one
		// upload.
		PaySwitch.setPaid(true);
		assertEquals(0, payFromGame("20020005"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("支付成功"));
		Wait.until(() -> payUploads().size() == 1);
		// The upload body echoes the user, the chapter 3 and floor 12 passed by payFromGame, and
		// the pay code as type.
		JsonObject info = JsonParser.parseString(payUploads().get(0)[1]).getAsJsonObject();
		assertEquals(MyGame.getUserId_2()[0], info.get("uid").getAsString());
		assertEquals(3, info.get("chapter").getAsInt());
		assertEquals(12, info.get("floor").getAsInt());
		assertEquals("20020005", info.get("type").getAsString());
	}

	@Test
	public void cancelFailureAndUnknownCodeReachTheGame() throws Exception {
		// With paid false the game gets 2000; after the SIM is removed it gets 1000; an unknown
		// pay code gets 1005.
		assertEquals(2000, payFromGame("20020001"));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		sim(game, null);
		assertEquals(1000, payFromGame("20020001"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("支付失败未检测到SIM卡，无法使用话费支付"));
		assertEquals(1005, payFromGame("123"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("无效的计费点"));
		// None of these outcomes sends a pay upload.
		assertTrue(payUploads().isEmpty());
	}

	@Test
	public void updateCheckReportsTheServersAnswer() throws Exception {
		List<Object[]> answers = new ArrayList<Object[]>();
		// The server offers version 5, not forced; the answer expected is forced false, status 4,
		// current 1, latest 5 and no error.
		MiscApi.setLatestVersion("1000002", 5, false);
		MobilePayer.checkUpdate(game, (forced, status, cur, latest, err) -> answers
				.add(new Object[] { forced, status, cur, latest, err }), 3);
		Wait.until(() -> answers.size() == 1);
		assertArrayEquals(new Object[] { false, 4, 1, 5, null }, answers.get(0));
	}

	@Test
	public void exitGameShowsChannelOrLocalDialog() throws Exception {
		// Channel 12 shows the untitled "Exit?" dialog, and its negative button leaves the
		// activity running.
		channel("12");
		game.exitGame();
		assertEquals("|Exit?", dialogText());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		// Channel 10001 shows the titled dialog instead, and its positive button finishes the
		// activity.
		channel("10001");
		game.exitGame();
		assertEquals("退出游戏|确定退出?", dialogText());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void channelExitDialogsConfirmAndCancel() throws Exception {
		List<String> said = new ArrayList<String>();
		// The callback records which exit choice reached it, in order.
		IExitCallback cb = new IExitCallback() {
			public void onConfirmExit() {
				said.add("confirm");
			}

			public void onCancelExit() {
				said.add("cancel");
			}
		};
		channel("14");
		game.exitGame();
		assertEquals("|Exit?", dialogText());
		click(DialogInterface.BUTTON_NEGATIVE);
		// For both channels, positive calls onConfirmExit and negative calls onCancelExit, which
		// gives four entries and no finish.
		for (String id : new String[] { "14", "12" }) {
			channel(id);
			MobilePayer.twExit(game, cb);
			click(DialogInterface.BUTTON_POSITIVE);
			MobilePayer.twExit(game, cb);
			click(DialogInterface.BUTTON_NEGATIVE);
		}
		assertEquals(Arrays.asList("confirm", "cancel", "confirm", "cancel"), said);
		assertFalse(game.isFinishing());
		// twExit without a callback finishes the activity on the positive button.
		MobilePayer.twExit(game);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void moreGamesAndLifecycleHooksReachTheChannelSdk() throws Exception {
		// The counters are static and grow across tests, so they are read first and only the
		// increase is checked.
		int cm = CarrierBilling.moreGamesCount, ct = CheckTool.moreCount;
		MyGame.viewMoreGame();
		channel("12");
		MyGame.viewMoreGame();
		channel("14");
		MyGame.viewMoreGame();
		// Over the three calls, each counter rises by exactly one.
		assertEquals(cm + 1, CarrierBilling.moreGamesCount);
		assertEquals(ct + 1, CheckTool.moreCount);

		Utils cu = Utils.getInstances();
		int[] before = { MobileAgent.pauseCount, MobileAgent.resumeCount, cu.pauseCount, cu.resumeCount,
				EgameAgent.pauseCount, EgameAgent.resumeCount };
		// Each of the six counters rises by exactly one over four pause/resume cycles, so each
		// agent's hooks run under only one of these channels.
		for (String id : new String[] { "10001", "11", "13", "14" }) {
			channel(id);
			controller.pause().resume();
		}
		assertArrayEquals(new int[] { before[0] + 1, before[1] + 1, before[2] + 1, before[3] + 1, before[4] + 1,
				before[5] + 1 }, new int[] { MobileAgent.pauseCount, MobileAgent.resumeCount, cu.pauseCount,
				cu.resumeCount, EgameAgent.pauseCount, EgameAgent.resumeCount });
		// Identity comparison checks that both agents received this activity as their context.
		assertTrue(MobileAgent.lastContext == game && EgameAgent.lastContext == game);
	}
}
