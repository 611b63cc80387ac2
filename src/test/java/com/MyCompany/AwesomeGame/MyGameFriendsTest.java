/*
 * Runs the game's social features end to end under Robolectric. MyGame calls open FriendsInit or
 * TwMessageBox, and the tests then wait on the adapters that SocialFragment publishes or on
 * SocialService's cached replies before checking rows, hints and toasts against the stub SocialApi
 * and UserApi state. setUp resets the shared social state, because the adapters, caches and
 * UserInfoBean are all static. Further tests cover the score upload, invite links and the offline
 * case.
 */
package com.MyCompany.AwesomeGame;

import static com.qualatec.social.friends.FriendsScreenTest.assertToast;
import static com.qualatec.social.friends.FriendsScreenTest.click;
import static com.qualatec.social.friends.FriendsScreenTest.idleUntil;
import static com.qualatec.social.friends.FriendsScreenTest.listOf;
import static com.qualatec.social.friends.FriendsScreenTest.logIn;
import static com.qualatec.social.friends.FriendsScreenTest.row;
import static com.qualatec.social.friends.FriendsScreenTest.text;
import static com.qualatec.social.friends.FriendsScreenTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.qualatec.social.FriendListAdapter;
import com.qualatec.social.Social;
import com.qualatec.social.SocialFragment;
import com.qualatec.social.bean.AddFriendBean;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.friends.FriendsScreenTest;
import com.qualatec.social.server.SocialService;
import com.qualatec.social.ui.FriendsInit;
import com.qualatec.social.ui.ReciveAddinfo;
import com.qualatec.social.ui.TwMessageBox;
import com.qualatec.tool.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocialApi;
import stubserver.UserApi;

/** Rankings, the message box, the score upload and invites from the game. */
@RunWith(RobolectricTestRunner.class)
public class MyGameFriendsTest {
	private MyGame game;

	@Before
	public void setUp() throws Exception {
		FriendsScreenTest.resetSocial();
		game = Robolectric.buildActivity(MyGame.class).setup().get();
	}

	/**
	 * Takes the next activity MyGame started, checks that it is the expected screen, and builds it
	 * from that intent.
	 */
	private <T extends android.app.Activity> T open(Class<T> screen) {
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	@Test
	public void topListShowsFriendAndWorldRankings() throws Exception {
		logIn("1001", "me", 900);
		// Fifty players in game 1000002 with scores from 1001 to 1050, so the world list is full
		// and its lowest score is 1001.
		for (int i = 1; i <= 50; i++)
			SocialApi.addUser("1000002", String.valueOf(2000 + i), "p" + i, 1000 + i);
		// The friends are the top three players and the lowest one, so the friend list places the
		// user, at 900, fifth.
		for (String f : new String[] { "2050", "2049", "2048", "2001" })
			SocialApi.makeFriends("1001", f);

		MyGame.showTopList();
		FriendsInit screen = open(FriendsInit.class);
		View root = screen.getWindow().getDecorView();
		// The friend list holds the four friends plus the user, and the world list holds the fifty
		// players without the user.
		idleUntil(() -> SocialFragment.adapter1 != null && SocialFragment.adapter1.getCount() == 5
				&& SocialFragment.adapter2 != null && SocialFragment.adapter2.getCount() == 50);
		ListView friends = listOf(root, SocialFragment.adapter1);
		// Ranks 1 to 3 have empty text and show a drawable instead, checked as tw_num1 for row 0,
		// while ranks 4 and 5 show numbers.
		String[][] expected = { { "p50", "1050", "" }, { "p49", "1049", "" }, { "p48", "1048", "" },
				{ "p1", "1001", "4" }, { "me", "900", "5" } };
		for (int i = 0; i < expected.length; i++) {
			View r = row(friends, i);
			assertEquals(expected[i][0], text(r, "tw_nickname"));
			assertEquals(expected[i][1], text(r, "tw_score"));
			assertEquals(expected[i][2], text(r, "tw_rank"));
		}
		assertEquals(screen.getResources().getIdentifier("tw_num1", "drawable", screen.getPackageName()),
				shadowOf(view(row(friends, 0), "tw_rank").getBackground()).getCreatedFromResId());

		click(root, "tw_world_list");
		ListView world = listOf(root, SocialFragment.adapter2);
		// Selects the last row and then waits for the rank hint, whose 101 is 1001 minus the
		// user's 900.
		world.setSelection(49);
		View page = (View) world.getParent();
		idleUntil(() -> view(page, "tw_socialfragment_rank").getVisibility() == View.VISIBLE);
		assertEquals("50", text(row(world, 49), "tw_rank"));
		assertEquals("距离世界排行榜最后一名还差101分", text(page, "tw_socialfragment_rank"));
		// The add-friend button is shown only on the friend tab.
		assertEquals(View.INVISIBLE, view(root, "add_friend").getVisibility());
		click(root, "tw_friend_list");
		assertEquals(View.VISIBLE, view(root, "add_friend").getVisibility());
		click(root, "tw_return_activity");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void messageBoxAnswersRequestsPresentsDemandsAndRewards() throws Exception {
		logIn("1001", "me", 0);
		// Each of these users sends one kind of message, so every message box page gets exactly
		// one row, in this order.
		String[] from = { "3001", "3002", "3003", "3004" };
		for (String uid : from)
			SocialApi.addUser("1000002", uid, "n" + uid, 1);
		// 3002 and 3003 are made friends; they are the pair that send the present and the demand.
		SocialApi.makeFriends("1001", "3002");
		SocialApi.makeFriends("1001", "3003");
		SocialApi.addRequest("3001", "1001");
		SocialApi.addPresent("3002", "1001");
		SocialApi.addDemand("3003", "1001");
		SocialApi.addReward("1001", "3004");
		List<Integer> presents = new ArrayList<Integer>();
		// Records each present code and forwards it to the game's own callback, as the game would
		// receive it.
		Social.getPresent(code -> {
			presents.add(code);
			MyGame.presentcallback.getPresentCallback(code);
		});

		MyGame.showMessageBox();
		TwMessageBox box = open(TwMessageBox.class);
		View root = box.getWindow().getDecorView();
		FriendListAdapter[] pages = new FriendListAdapter[4];
		// Reads the four pages' adapters on each pass, so the wait lasts until every page holds
		// one row.
		idleUntil(() -> {
			pages[0] = SocialFragment.adapter5;
			pages[1] = SocialFragment.adapter6;
			pages[2] = SocialFragment.adapter7;
			pages[3] = SocialFragment.adapter8;
			for (FriendListAdapter a : pages)
				if (a == null || a.getCount() != 1) return false;
			return true;
		});
		// The tab order matches pages and from, so tab i shows user from[i].
		String[] tabs = { "tw_friendrequest", "tw_present", "tw_demand", "tw_reward" };
		for (int i = 0; i < 4; i++) {
			ListView list = listOf(root, pages[i]);
			click(root, tabs[i]);
			assertEquals("n" + from[i], text(row(list, 0), "tw_nickname"));
			click(row(list, 0), "tw_response_accept");
			assertToast("操作成功");
			// Answering is asynchronous, and the accept button is disabled once the answer has
			// gone through.
			idleUntil(() -> !view(row(list, 0), "tw_response_accept").isEnabled());
		}
		assertEquals("已同意", text(row(listOf(root, pages[0]), 0), "tw_count"));
		assertTrue(SocialApi.friends("1001").contains("3001"));
		assertTrue(SocialApi.requests("1001").isEmpty());
		assertTrue(SocialApi.presents("1001").isEmpty());
		// Accepting 3003's demand sent a present from the user to 3003.
		assertEquals(Collections.singleton("1001"), SocialApi.presents("3003"));
		assertTrue(SocialApi.demands("1001").isEmpty());
		assertTrue(SocialApi.rewards("1001").isEmpty());
		// Code 1 came from accepting the present and code 2 from accepting the reward, as
		// PresentCallback defines; the request and the demand report no code.
		assertEquals(Arrays.asList(1, 2), presents);
		// a handled row's view, bound again for a row without an answer, can answer it
		for (FriendListAdapter page : pages) {
			// Clearing the answered state and rebinding each row's old view checks that getView
			// enables the button again for a row without an answer.
			page.updatestate.clear();
			ListView list = listOf(root, page);
			assertTrue(view(page.getView(0, row(list, 0), list), "tw_response_accept").isEnabled());
		}
		View request = row(listOf(root, pages[0]), 0);
		// Once rebound, the request row shows its original prompt and the reject button again.
		assertEquals("请求加你为好友", text(request, "tw_count"));
		assertEquals(View.VISIBLE, view(request, "tw_response_reject").getVisibility());
		shadowOf(Looper.getMainLooper()).idle(); // the GL-thread hand-over to nativeGetPresent
	}

	@Test
	public void messageBoxHintShowsWhenTheCurrentPageIsEmpty() throws Exception {
		logIn("1001", "me", 0);
		SocialApi.addUser("1000002", "3001", "x", 1);
		SocialApi.addRequest("3001", "1001");
		List<Runnable> held = new ArrayList<Runnable>();
		// Holds every AsyncTask instead of running it, so the lists have not arrived while the
		// user switches pages.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		TwMessageBox box;
		try {
			MyGame.showMessageBox();
			box = open(TwMessageBox.class);
			// the user opens the demand page before the lists arrive
			click(box.getWindow().getDecorView(), "tw_demand");
		} finally {
			// Restored in finally so that a failure here does not leave later tests with a held
			// executor.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// Four held tasks, one for each message box page.
		assertEquals(4, held.size());
		for (Runnable r : held)
			r.run();
		// Waits until the reward reply is cached; the demand page, which is showing, is empty, so
		// the hint appears.
		idleUntil(() -> SocialService.rewardreturn != null);
		assertEquals(View.VISIBLE, TwMessageBox.hint.getVisibility());
		click(box.getWindow().getDecorView(), "tw_friendrequest");
		// The request page has its one request, so the hint is hidden.
		assertEquals(View.GONE, TwMessageBox.hint.getVisibility());
		click(box.getWindow().getDecorView(), "tw_reward");
		assertEquals(View.VISIBLE, TwMessageBox.hint.getVisibility());
		assertEquals("这里还没有消息", TwMessageBox.hint.getText().toString());

		// closed on the rewards page, reopened on the request page: the hint follows the requests
		click(box.getWindow().getDecorView(), "tw_exit");
		MyGame.showMessageBox();
		open(TwMessageBox.class);
		idleUntil(() -> SocialService.requestreturn != null && SocialService.presentreturn != null
				&& SocialService.demandreturn != null && SocialService.rewardreturn != null);
		// With all four replies cached, the first page of the reopened box has a request, so the
		// hint stays hidden.
		assertEquals(View.GONE, TwMessageBox.hint.getVisibility());
	}

	@Test
	public void gameUploadsScoreOnlyWhenLoggedIn() throws Exception {
		// Before login, the upload is refused with a toast.
		Social.updatayop(game, "1234");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// setuid rejects an empty uid.
		new FriendsInit().setuid(game, "", "me");
		assertEquals("uid不能为空", ShadowToast.getTextOfLatestToast());
		logIn("1001", "me", 0);
		Social.updatayop(game, "1234");
		assertToast("上传成功");
		// The string "1234" is stored on the stub server as score 1234.
		assertEquals(1234, SocialApi.user("1001").score);
		// A score that is not a number fails to upload.
		Social.updatayop(game, "12x");
		assertToast("上传失败");
	}

	@Test
	public void inviteIsKeptAndTheInviterAddedAtTheNextLogin() throws Exception {
		UserApi.setAppKey(1000002, "YOUR_APP_KEY");
		SocialApi.addUser("1000002", "2002", "inviter", 10);
		// The invite link carries the inviter's userid and gameid.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("twaddfriend://add?userid=2002&gameid=1000002"));
		ReciveAddinfo receiver = Robolectric.buildActivity(ReciveAddinfo.class, link).setup().get();
		// The receiver hands over to MyGame and closes itself, leaving the pair in UserInfoBean.
		assertEquals(MyGame.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
		assertTrue(receiver.isFinishing());
		assertEquals("2002", UserInfoBean.newInstance().getUserid());
		assertEquals("1000002", UserInfoBean.newInstance().getGameid());
		AddFriendBean kept = new AddFriendBean();
		kept.setUserid("2002");
		kept.setGameid("1000002");
		// The pair also makes a round trip through the invite that Tools stores.
		Tools.setAddFreind(game, kept);
		assertEquals("2002", Tools.getAddFriend(game).getUserid());

		// Login adds the pending inviter as a friend and then clears the pair.
		MyGame.login();
		assertToast("已成功添加2002为好友！");
		assertEquals(Collections.singleton("2002"), SocialApi.friends(UserInfoBean.newInstance().getUid()));
		assertNull(UserInfoBean.newInstance().getUserid());
	}

	@Test
	public void offlineTheRankingsAndMessageBoxSayTheNetworkIsMissing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network reports disconnected, so each of the two screens refuses with its own
		// toast.
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		MyGame.showTopList();
		open(FriendsInit.class);
		assertEquals("该功能需要联网哦", ShadowToast.getTextOfLatestToast());
		MyGame.showMessageBox();
		open(TwMessageBox.class);
		assertEquals("请检查网络未连接", ShadowToast.getTextOfLatestToast());
	}
}
