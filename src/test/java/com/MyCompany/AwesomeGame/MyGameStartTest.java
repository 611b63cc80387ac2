/*
 * Starts MyGame once under Robolectric and checks its start-up: Social is initialised, both the
 * social and pay channels are 10001, a terminal report is sent, and the catalog holds goods
 * 20020007. Forced version 99 is offered before the activity starts, so the update check closes
 * the game, and the test waits for that last.
 */
package com.MyCompany.AwesomeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualatec.securitypay.MobilePayer;
import com.qualatec.social.Social;
import com.qualatec.social.common.SocialConstants;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MiscApi;
import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** The game shell starts as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class MyGameStartTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	@Test
	public void startInitialisesPaySocialAndUpdateCheck() throws Exception {
		MiscApi.setLatestVersion("1000002", 99, true); // the update check's answer closes the game
		MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();

		assertTrue(Social.isInit);
		assertEquals("10001", SocialConstants.tw_channelId);
		assertEquals("10001", MobilePayer.getChannelId());
		// The terminal report is sent in the background, so the test waits for it.
		Wait.until(() -> UserApi.terminals().size() == 1);
		JSONArray catalog = new JSONArray(MobilePayer.loadCatalog());
		assertTrue(catalog.length() > 0);
		assertTrue(MobilePayer.getGoodsFromGoodsId("20020007") != null);
		// This only prints to the test output and asserts nothing.
		System.out.println("MyGame started: pay channel " + MobilePayer.getChannelId() + ", catalog "
				+ catalog + ", terminals recorded " + UserApi.terminals());
		// isFinishing becomes true only after the update check's answer arrives.
		Wait.until(game::isFinishing);
		System.out.println("MyGame: the update check found forced version 99 on the pay server and closed the game");
	}
}
