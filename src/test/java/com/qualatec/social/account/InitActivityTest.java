/*
 * Starts TwSdkInitActivity with appId, appKey and channelId extras. It then checks what the
 * activity leaves behind: TwPaySetting's static fields, the terminal record on UserApi,
 * Social.isInit and the toast. setUp resets the server and clears Social.isInit, since that flag
 * is static and would otherwise carry from one test into the next.
 */
package com.qualatec.social.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.qualatec.social.Social;
import com.qualatec.social.common.TwPaySetting;
import com.qualatec.social.ui.TwSdkInitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** Init from an intent. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
		Social.isInit = false;
	}

	/**
	 * The extras are copied onto an explicit intent for the activity, which setup() then takes
	 * through its start-up lifecycle.
	 */
	private ActivityController<TwSdkInitActivity> start(Intent extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TwSdkInitActivity.class).putExtras(extras);
		return Robolectric.buildActivity(TwSdkInitActivity.class, i).setup();
	}

	@Test
	public void extrasSetTheSdkAndRecordTheTerminal() throws Exception {
		// Registered first so the key carried by the extras matches what UserApi holds for app
		// 2002.
		UserApi.setAppKey(2002, "init-key");
		ActivityController<TwSdkInitActivity> c = start(new Intent()
				.putExtra("appId", 2002L).putExtra("appKey", "init-key").putExtra("channelId", 77L));
		assertEquals(2002, TwPaySetting.appId);
		assertEquals("init-key", TwPaySetting.appKey);
		assertEquals(77, TwPaySetting.channelId);
		// The activity finishes on its own. Waiting for that lets the terminal record, with appId
		// and the channel id in its head, be read.
		Wait.until(() -> c.get().isFinishing());
		JsonObject terminal = UserApi.terminals().get(0);
		assertEquals(2002, terminal.get("appId").getAsLong());
		assertEquals(77, terminal.getAsJsonObject("head").get("channelId").getAsLong());
		c.destroy();
		assertTrue(Social.isInit);
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyAppKeyFinishesWithoutInit() {
		ActivityController<TwSdkInitActivity> c = start(new Intent()
				.putExtra("appId", 2002L).putExtra("appKey", "").putExtra("channelId", 77L));
		// An empty key finishes at once, with no wait, and leaves isInit false and no success
		// toast.
		assertTrue(c.get().isFinishing());
		c.destroy();
		assertFalse(Social.isInit);
		assertNotEquals("初始化成功", ShadowToast.getTextOfLatestToast());
	}
}
