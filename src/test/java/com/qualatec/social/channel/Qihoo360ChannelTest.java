/*
 * Exercises the 360 sign-in channel end to end under Robolectric, against Matrix and StubServer's
 * SocialApi and UserApi. It covers login, account switch, score upload, contact loading, the quit
 * dialog, a token the social server does not know, and a channel id other than "16", where the 360
 * calls are expected to be skipped. setUp saves the static channel id and init callback, clears
 * the static state held by Matrix, Qihoo360 and UserInfoBean, then sets channel "16" and calls
 * Social.init. tearDown puts the saved values back, so later test classes see the original
 * configuration. Work that finishes off the main thread is awaited with Wait.until, which idles
 * the main looper between polls.
 */
package com.qualatec.social.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qualatec.social.Social;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.callback.TwInitCallback;
import com.qualatec.social.common.FriendInfo;
import com.qualatec.social.common.SocialConstants;
import com.qualatec.social.qihoo360.Qihoo360;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocialApi;
import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** The 360 channel (tw_channelId "16"). */
@RunWith(RobolectricTestRunner.class)
public class Qihoo360ChannelTest {
	private Activity game;
	/**
	 * These static values are saved in setUp and restored in tearDown, because the tests overwrite
	 * them and static fields outlive a single test.
	 */
	private String channel;
	private TwInitCallback initCallback;

	@Before
	public void setUp() {
		StubServer.reset();
		channel = SocialConstants.tw_channelId;
		initCallback = Social.twInitCallback;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Matrix.destroy clears its init flag. Until the channel inits Matrix again, every 360
		// call is answered with errno 1 "not initialized".
		Matrix.destroy(game);
		// Matrix, Qihoo360 and UserInfoBean keep their data in static fields that are shared
		// across tests, so each one is emptied here before the channel starts.
		Matrix.uploadedScores.clear();
		Matrix.contacts = new JSONArray();
		Matrix.lastAccessToken = null;
		Qihoo360.mQihooUserInfo = null;
		Qihoo360.friendInfo = null;
		UserInfoBean.newInstance().setUid(null);
		// A no-op callback replaces whatever was set before, so init results reach nothing outside
		// the test.
		Social.twInitCallback = data -> {
		};
		// The channel is set before Social.init so that init already runs as the 360 channel.
		SocialConstants.tw_channelId = "16";
		Social.init(game, 1000002, "YOUR_APP_KEY", 16, false);
	}

	@After
	public void tearDown() {
		// Matrix's init flag is static, so it is cleared here as well as in setUp.
		Matrix.destroy(game);
		SocialConstants.tw_channelId = channel;
		Social.twInitCallback = initCallback;
	}

	/**
	 * This is one long scenario, because each step needs the logged-in state that the step before
	 * left.
	 */
	@Test
	public void loginSwitchScoreContactsAndQuit() throws Exception {
		// Matrix answers the login on the main looper with a new random token and keeps that token
		// in lastAccessToken.
		Social.Login360(game, false, null);
		// the social stand-in learns the token the 360 stand-in issued, as user q-1
		SocialApi.addQihooToken(Matrix.lastAccessToken, "q-1", "unused");
		// Both the 360 user info and the game account login must have arrived before the checks
		// below run.
		Wait.until(() -> Qihoo360.mQihooUserInfo != null && UserInfoBean.newInstance().isLogin());
		assertEquals("q-1", Qihoo360.mQihooUserInfo.getId());
		assertEquals("Id=q-1, Name=" + Qihoo360.mQihooUserInfo.getName(), ShadowToast.getTextOfLatestToast());
		// Login360 also signs the player in to the game's own account
		assertEquals(UserApi.accounts().get(0).userId, UserInfoBean.newInstance().getUid());
		// the token request is logged as ciphertext only
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpDataNet"))
			assertFalse(item.msg, item.msg.contains(Matrix.lastAccessToken));

		// The first token is kept to show that the switch issues a new one. Code 258 always draws
		// a new user id, and every login result carries a fresh random token.
		String firstToken = Matrix.lastAccessToken;
		Social.changeAccount(game, false);
		assertNotEquals(firstToken, Matrix.lastAccessToken);
		SocialApi.addQihooToken(Matrix.lastAccessToken, "q-2", "unused");
		Wait.until(() -> "q-2".equals(Qihoo360.mQihooUserInfo.getId()));
		// The 获取用户信息 progress dialog is expected to show while the user info loads and to be
		// dismissed once the info arrives.
		assertEquals("获取用户信息", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Matrix stores the extras of each upload intent, so the score and topnid keys show
		// exactly what upScore passed on.
		Social.upScore(game, "1200", "rank1");
		assertEquals("1200", Matrix.uploadedScores.get(0).getString("score"));
		assertEquals("rank1", Matrix.uploadedScores.get(0).getString("topnid"));

		// This contact has every field except sex, so the joined string reads "55 阿飞 好友 afei
		// 13900001111 null".
		Matrix.contacts.put(new JSONObject().put("qid", "55").put("nick", "阿飞").put("group", "好友")
				.put("username", "afei").put("phone", "13900001111"));
		// Matrix posts its answer to the main looper, so the looper must idle before friendInfo is
		// read.
		Qihoo360.doSdkGetContactContent(game, false);
		ShadowLooper.idleMainLooper();
		FriendInfo f = Qihoo360.friendInfo.get(0);
		assertEquals("55 阿飞 好友 afei 13900001111 null", f.getUid() + " " + f.getNick() + " " + f.getGroup() + " "
				+ f.getName() + " " + f.getPhone() + " " + f.getSex());
		// With a second entry that lacks group, the whole list is expected to fail, so friendInfo
		// becomes null rather than holding one entry.
		Matrix.contacts.put(new JSONObject().put("qid", "56").put("nick", "小白").put("username", "xb")); // no group
		Qihoo360.doSdkGetContactContent(game, false);
		ShadowLooper.idleMainLooper();
		assertNull(Qihoo360.friendInfo);

		// Matrix builds the quit dialog with 继续游戏 as the negative button. Pressing it answers
		// which=0, and the game must keep running.
		Social.exitGame(game, false);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(game.isFinishing());
		Social.exitGame(game, false);
		// The positive button 退出游戏 answers which=1, and after it the activity is expected to
		// finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(game.isFinishing());
	}

	/**
	 * No addQihooToken call is made here, so the social server does not know the token that Matrix
	 * issued.
	 */
	@Test
	public void unknownTokenKeepsNoUser() throws Exception {
		Social.Login360(game, false, null);
		// The game login is expected to succeed even though the 360 user lookup fails.
		Wait.until(() -> "从应用服务器获取用户信息失败".equals(ShadowToast.getTextOfLatestToast())
				&& UserInfoBean.newInstance().isLogin());
		assertNull(Qihoo360.mQihooUserInfo);

		// Without 360 user info, upScore only shows the login-required toast and never reaches
		// Matrix.
		Social.upScore(game, "10", "rank1");
		assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
		assertTrue(Matrix.uploadedScores.isEmpty());
	}

	@Test
	public void otherChannelsSkip360() throws Exception {
		// The channel is changed after setUp's Social.init, so only the calls that follow see
		// channel 10001.
		SocialConstants.tw_channelId = "10001";
		Social.Login360(game, false, null);
		Wait.until(() -> UserInfoBean.newInstance().isLogin());
		// Matrix never issued a token, which shows that the 360 login was not called.
		assertNull(Matrix.lastAccessToken);
		assertNull(Qihoo360.mQihooUserInfo);

		Social.upScore(game, "1200", "rank1");
		ShadowLooper.idleMainLooper();
		assertTrue(Matrix.uploadedScores.isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
		Social.exitGame(game, false);
		// No quit dialog appears; on this channel exitGame is expected to finish the activity
		// directly.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(game.isFinishing());
	}
}
