/*
 * Runs SocialService beside a built game and checks a TextView badge against the friend-request
 * count on SocialApi. setUp clears the static uid, the one-key message and the service's
 * requestreturn cache, then waits for the game's terminal record. In the test, the service fetches
 * only after login, and a new start command or 60 seconds on the main looper updates the badge.
 * The badge is invisible with no requests and shows at most "99". Destroying the game stops the
 * service.
 */
package com.qualatec.social.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.MyCompany.AwesomeGame.MyGame;
import com.qualatec.social.Social;
import com.qualatec.social.SocialOneKeyLogin;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.server.SocialService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.SocialApi;
import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** SocialService keeps the friend-request badge current; leaving the game stops it. */
@RunWith(RobolectricTestRunner.class)
public class SocialServiceTest {
	private ActivityController<MyGame> game;

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		UserInfoBean.newInstance().setUid(null);
		SocialOneKeyLogin.msg = null;
		SocialService.requestreturn = null;
		game = Robolectric.buildActivity(MyGame.class).setup();
		Wait.until(() -> UserApi.terminals().size() == 1);
	}

	/**
	 * Adds count users under "1000002" and a request from each to the given user. For example,
	 * (me, 3, 100) adds u3 through u102.
	 */
	private static void addRequests(String to, int from, int count) {
		for (int i = from; i < from + count; i++) {
			SocialApi.addUser("1000002", "u" + i, "U" + i, i);
			SocialApi.addRequest("u" + i, to);
		}
	}

	@Test
	public void badgeFollowsTheRequestCountWhileTheServiceRuns() throws Exception {
		// An empty list of captured tasks after the first start proves the service sent nothing
		// before login. The executor is put back in finally.
		List<Runnable> sent = new ArrayList<Runnable>(); // the requests' AsyncTasks, held here
		ShadowPausedAsyncTask.overrideExecutor(sent::add);
		ServiceController<SocialService> service;
		try {
			service = Robolectric.buildService(SocialService.class).create().startCommand(0, 1);
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		assertTrue("no fetch before login", sent.isEmpty());

		TextView badge = new TextView(game.get());
		Social.Login(game.get(), false, badge);
		Wait.until(() -> MyGame.getUserId_2()[0] != null);
		String me = MyGame.getUserId_2()[0];
		// After login a new start command fetches, and requestreturn becoming non-null marks the
		// first reply.
		service.startCommand(0, 2);
		Wait.until(() -> SocialService.requestreturn != null);
		assertEquals(View.INVISIBLE, badge.getVisibility());

		addRequests(me, 0, 3);
		// Idling the main looper for 60 seconds lets a scheduled refresh pick up the three new
		// requests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Wait.until(() -> "3".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());

		addRequests(me, 3, 100);
		service.startCommand(0, 3);
		// 103 pending requests show as "99".
		Wait.until(() -> "99".equals(badge.getText().toString()));

		// Destroying the game must stop SocialService.
		game.destroy();
		assertEquals(SocialService.class.getName(),
				shadowOf(game.get().getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		String cached = SocialService.requestreturn;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120)); // a refresh would clear the cache at once
		// assertSame, not equals, so even an identical new reply would fail the check.
		assertSame("no refresh after stop", cached, SocialService.requestreturn);
	}
}
