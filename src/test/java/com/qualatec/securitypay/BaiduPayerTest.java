/*
 * Checks that the store-channel pay hooks reach the store SDK singleton from inside a
 * Robolectric-built game activity. setUp forces MobilePayer's channel id to "25" before each test.
 * The tests then read counters on the SDK singleton before and after lifecycle changes, suspension
 * stops and exit calls. The exit dialog is answered through click, and the shared exit callback
 * records each answer it receives in said.
 */
package com.qualatec.securitypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.MyCompany.AwesomeGame.MyGame;
import com.duoku.platform.single.DKPlatform;
import com.qualatec.securitypay.baidu.BaiduPayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;

/** The store channel's (25, 35, 89) hooks. */
@RunWith(RobolectricTestRunner.class)
public class BaiduPayerTest {
	private ActivityController<MyGame> controller;
	/**
	 * Holds each exit answer in arrival order and is compared as a string. A confirm leaves
	 * "[confirm]"; the cancel test expects it still empty after the negative button, so that
	 * button must not reach onCancelExit.
	 */
	private final List<String> said = new ArrayList<String>();
	private final IExitCallback exit = new IExitCallback() {
		public void onConfirmExit() {
			said.add("confirm");
		}

		public void onCancelExit() {
			said.add("cancel");
		}
	};

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		ShadowProcess.clearKilledProcesses();
		controller = Robolectric.buildActivity(MyGame.class).setup();
		// channelid is private and static, so it is written through reflection with a null
		// instance, after the activity has been set up.
		Field f = MobilePayer.class.getDeclaredField("channelid");
		f.setAccessible(true);
		f.set(null, "25");
	}

	/**
	 * Presses a button on the most recent alert dialog and fails if that dialog is not showing. It
	 * then drains the main looper so the button's listener, and anything it posts, runs before the
	 * caller asserts.
	 */
	private void click(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storeChannelHooksReachTheStoreSdk() throws Exception {
		DKPlatform sdk = DKPlatform.getInstance();
		// Cleared first so the next assertion proves that init set the flag, not some earlier
		// call.
		sdk.inited = false;
		BaiduPayer.init(controller.get());
		assertTrue(sdk.inited);

		// These counters serve as baselines and are compared by +1, so earlier calls on the shared
		// singleton do not matter. One pause().resume() cycle must add exactly one SDK pause, one
		// statistics pause and one statistics resume.
		int pause = sdk.pauseCount, statPause = sdk.statisticPauseCount, statResume = sdk.statisticResumeCount;
		controller.pause().resume();
		assertEquals(pause + 1, sdk.pauseCount);
		assertEquals(statPause + 1, sdk.statisticPauseCount);
		assertEquals(statResume + 1, sdk.statisticResumeCount);
		int stops = sdk.suspensionStopCount;
		MobilePayer.stopSuspenstionService(controller.get());
		assertEquals(stops + 1, sdk.suspensionStopCount);

		// The positive button confirms the exit: the callback hears "confirm" and ShadowProcess
		// records this process as killed, which setUp cleared beforehand.
		assertTrue(MobilePayer.twExitstate());
		MobilePayer.twExit(controller.get(), exit);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[confirm]", said.toString());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void cancellingTheStoreExitKeepsTheGame() throws Exception {
		MobilePayer.twExit(controller.get(), exit);
		click(DialogInterface.BUTTON_NEGATIVE);
		// A cancelled exit leaves the process alive and the activity still running.
		assertTrue(said.isEmpty());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(controller.get().isFinishing());
	}
}
