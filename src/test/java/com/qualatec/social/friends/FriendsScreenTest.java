/*
 * Drives the friends screen (FriendsInit) and the social dialogs through their real views under
 * Robolectric, with StubServer's SocialApi as the server. It covers deleting ticked friends,
 * sending friend requests from the recommend list and by typed uid, rejecting a request, and
 * opening the recommend dialog from an intent extra. setUp resets all static state of the social
 * SDK and inits it with app id 1000002. It then logs in user 1001 with three friends and waits
 * until the friend list adapter holds four rows: the three friends and the user's own row. The
 * public static helpers let other test classes reuse the reset, login, view lookup, click and wait
 * steps. Server calls run on real threads, so each check of their effect idles the looper until it
 * holds.
 */
package com.qualatec.social.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.social.Social;
import com.qualatec.social.SocialDialogFragment;
import com.qualatec.social.SocialFragment;
import com.qualatec.social.SocialOneKeyLogin;
import com.qualatec.social.bean.SerializableMap;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.server.SocialService;
import com.qualatec.social.ui.DialogFragmentActivity;
import com.qualatec.social.ui.FriendsInit;
import com.qualatec.social.ui.TwMessageBox;
import com.qualatec.tool.CustomProgressDialog;
import com.qualatec.tool.Tools;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocialApi;
import stubserver.StubServer;
import testsupport.Wait;

/** Deleting and adding friends, the friend-request dialog and the recommend dialog activity. */
@RunWith(RobolectricTestRunner.class)
public class FriendsScreenTest {
	private FriendsInit screen;
	private View root;

	/** Clears the stand-in and the social SDK's static state; nobody is logged in. */
	public static void resetSocial() throws Exception {
		StubServer.reset();
		// The SDK keeps its last server replies, list adapters and dialog pages in static fields
		// that survive between tests. Left set, they could let a test show data from an earlier
		// test.
		SocialService.friendreturn = SocialService.worldreturn = SocialService.requestreturn = null;
		SocialService.recommendreturn = SocialService.presentreturn = SocialService.demandreturn = null;
		SocialService.rewardreturn = null;
		SocialFragment.adapter1 = SocialFragment.adapter2 = SocialFragment.adapter4 = null;
		SocialFragment.adapter5 = SocialFragment.adapter6 = SocialFragment.adapter7 = SocialFragment.adapter8 = null;
		SocialDialogFragment.recommendPage = SocialDialogFragment.searchPage = null;
		TwMessageBox.currentfragment = 0;
		SocialOneKeyLogin.msg = null;
		// Closes any progress dialog that an earlier test left open.
		CustomProgressDialog.stopProgressDialog();
		// FriendsInit keeps its activity in a private static field, which can only be reached
		// through reflection.
		setStatic(FriendsInit.class, "activity", null);
		allowClick();
		UserInfoBean user = UserInfoBean.newInstance();
		user.setUid(null);
		user.setScore(0);
		user.clearadd();
	}

	/** Forgets the last click, so the next click is not taken for a double click. */
	public static void allowClick() throws Exception {
		// Setting lastClickTime to 0 puts the last click at the epoch, so any interval check
		// against the current time passes.
		setStatic(Tools.class, "lastClickTime", 0L);
	}

	/**
	 * f.set(null, ...) only works on a static field; an instance field throws
	 * NullPointerException. Private fields are included because of setAccessible.
	 */
	private static void setStatic(Class<?> c, String field, Object value) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Logs a user in as a login does (the SDK's init has set appid and channelid). */
	public static void logIn(String uid, String nick, long score) {
		UserInfoBean.newInstance().setUid(uid);
		UserInfoBean.newInstance().setNickname(nick);
		// Uses the same app id, 1000002, that setUp passes to Social.initSdk.
		SocialApi.addUser("1000002", uid, nick, score);
	}

	/** Idles the main looper (frames included) until cond holds. */
	public static void idleUntil(Callable<Boolean> cond) throws Exception {
		Wait.until(() -> {
			// idleFor advances the looper clock by 20 ms, so delayed posts and frame callbacks run
			// too, which a plain idle() would leave queued. Wait.until then sleeps 20 ms of real
			// time for the server threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return cond.call();
		});
	}

	public static View view(View root, String id) {
		// Views are looked up by resource name, so the tests need no R class. A name that is not
		// defined gives identifier 0.
		return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
	}

	public static String text(View root, String id) {
		return ((TextView) view(root, id)).getText().toString();
	}

	public static void click(View root, String id) throws Exception {
		view(root, id).performClick();
		// Idles after the click so that work the click posted has run before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** The ListView under root that shows this adapter. */
	public static ListView listOf(View root, ListAdapter adapter) {
		// A depth-first search that matches a ListView by adapter identity, not equality. The
		// first match in child order wins, and null comes back when no list shows the adapter.
		if (root instanceof ListView && ((ListView) root).getAdapter() == adapter) return (ListView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView l = listOf(((ViewGroup) root).getChildAt(i), adapter);
				if (l != null) return l;
			}
		return null;
	}

	public static View row(ListView list, int position) {
		// A ListView's children are only its visible rows, so the position is turned into a child
		// index. For example, position 3 with first visible position 0 is child 3; a row that is
		// not visible gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static void assertToast(String expected) throws Exception {
		// Only the most recent toast counts, so a check passes at once if the latest toast already
		// shows that text.
		idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Before
	public void setUp() throws Exception {
		resetSocial();
		Social.initSdk(RuntimeEnvironment.getApplication(), 1000002, "KEY", 10001, false, data -> {
		});
		logIn("1001", "me", 50);
		SocialApi.addUser("1000002", "2001", "a", 300);
		SocialApi.addUser("1000002", "2002", "b", 200);
		SocialApi.addUser("1000002", "2003", "c", 100);
		// These friendships exist only on the server; the screen loads them when it is built
		// below.
		for (String f : new String[] { "2001", "2002", "2003" })
			SocialApi.makeFriends("1001", f);
		screen = Robolectric.buildActivity(FriendsInit.class).setup().get();
		root = screen.getWindow().getDecorView();
		// The test expects four rows, with the user's own row last (row 3).
		idleUntil(() -> SocialFragment.adapter1 != null && SocialFragment.adapter1.getCount() == 4);
	}

	@Test
	public void deleteModeDeletesTickedFriendsButNotSelf() throws Exception {
		ListView friends = listOf(root, SocialFragment.adapter1);
		// The first click on del_friend turns on delete mode, which shows tick boxes on the
		// friends' rows but not on the user's own row. A later click on it deletes whatever is
		// ticked.
		click(root, "del_friend");
		assertEquals(View.VISIBLE, view(row(friends, 0), "tw_del_friend").getVisibility());
		assertEquals(View.GONE, view(row(friends, 3), "tw_del_friend").getVisibility());
		// The user's own row shows a button whose click only warns.
		click(row(friends, 3), "tw_del_friend_btn");
		assertToast("不能删除自己");
		// the user's own row, recycled for a friend's, keeps no "本人" button
		View recycled = SocialFragment.adapter1.getView(0, row(friends, 3), friends);
		assertEquals(View.GONE, view(recycled, "tw_del_friend_btn").getVisibility());

		// Ticks b and c (rows 1 and 2), so only 2001 should remain.
		click(row(friends, 1), "tw_del_friend");
		click(row(friends, 2), "tw_del_friend");
		// Without this reset, the click on del_friend a moment ago would make this click count as
		// a double click.
		allowClick();
		click(root, "del_friend");
		assertToast("操作成功");
		assertEquals(set("2001"), SocialApi.friends("1001"));
		// The list reloads to a and the user's own row.
		idleUntil(() -> SocialFragment.adapter1.getCount() == 2);
		assertEquals("a", text(row(friends, 0), "tw_nickname"));
		// a second delete in the same mode: the old ticks are gone
		click(row(friends, 0), "tw_del_friend");
		allowClick();
		click(root, "del_friend");
		idleUntil(() -> SocialFragment.adapter1.getCount() == 1);
		assertEquals(set(), SocialApi.friends("1001"));

		// Switching to add_friend leaves delete mode, so the tick boxes hide again.
		click(root, "add_friend");
		assertEquals(View.GONE, view(row(friends, 0), "tw_del_friend").getVisibility());
	}

	@Test
	public void addFriendDialogSendsRequestsToRecommendedAndSearchedUids() throws Exception {
		// Two users who are not yet friends, for the server to recommend.
		SocialApi.addUser("1000002", "3001", "x", 10);
		SocialApi.addUser("1000002", "3002", "y", 5);
		// the recommend reply is held until the dialog is open, as the dialog expects it
		List<Runnable> held = new ArrayList<Runnable>();
		// The AsyncTask started by the click is queued in held instead of being run. The finally
		// block restores the executor, so later tasks run normally even if the click throws.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			click(root, "add_friend");
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		View d = screen.getSupportFragmentManager().findFragmentByTag("recommend").getView();
		// Exactly one task was started by the click: the recommend request.
		assertEquals(1, held.size());
		// Runs the request on this thread now that the dialog's view exists.
		held.get(0).run();
		idleUntil(() -> SocialFragment.adapter4 != null && SocialFragment.adapter4.getCount() == 2);
		ListView recommended = listOf(d, SocialFragment.adapter4);
		assertEquals("x", text(row(recommended, 0), "tw_nickname"));
		assertEquals("2", text(row(recommended, 1), "tw_count"));
		allowClick();
		// The accept button on a recommended row sends a friend request, and the server records
		// 1001 as a requester of 3001.
		click(row(recommended, 0), "tw_response_accept");
		assertToast("请求发送成功");
		assertEquals(set("1001"), SocialApi.requests("3001"));
		allowClick();
		// Pressing the same row again is refused with a different toast.
		click(row(recommended, 0), "tw_response_accept");
		assertToast("已经发送过请求");

		click(d, "tw_socialdialog_tab_search");
		assertEquals(View.VISIBLE, view(d, "tw_socialdialog_searchpage").getVisibility());
		assertEquals("我的UID：1001", text(d, "tw_socialdialog_myuid"));
		click(d, "tw_socialdialog_uid");
		// The keypad is a PopupWindow opened by clicking the uid field, and its content view holds
		// the key buttons.
		View keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Each step types a uid and expects a result text: an empty uid, the user's own uid, a new
		// uid, then the same uid again.
		String[][] steps = { { "", "战友uid不能为空" }, { "1001", "不能添加自己" }, { "3002", "请求发送成功" },
				{ "3002", "已经发送过请求，或UID不存在" } };
		for (String[] step : steps) {
			while (text(d, "tw_socialdialog_uid").length() > 0) click(keypad, "keypad_num_backspace1");
			// Key ids are built from the characters; for example, 3002 clicks keypad_num_3,
			// keypad_num_0, keypad_num_0 and keypad_num_2.
			for (char c : step[0].toCharArray()) click(keypad, "keypad_num_" + c);
			assertEquals(step[0], text(d, "tw_socialdialog_uid"));
			allowClick();
			click(keypad, "keypadview_ritht_btn");
			// The search page reports its outcome in the result text, not in a toast.
			idleUntil(() -> step[1].equals(text(d, "tw_socialdialog_result")));
		}
		// Only one request from 1001 to 3002 is stored, despite the second submit.
		assertEquals(set("1001"), SocialApi.requests("3002"));
	}

	@Test
	public void showrequestOpensTheRequestDialog() throws Exception {
		SocialApi.addUser("1000002", "3001", "x", 10);
		// A pending request from 3001 to 1001, for the dialog to list.
		SocialApi.addRequest("3001", "1001");
		// the request reply is held until the dialog is open, as the dialog expects it
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			Social.showrequest(screen);
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// Idles so the dialog fragment is attached before the held request runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, held.size());
		held.get(0).run();
		idleUntil(() -> SocialFragment.adapter5 != null && SocialFragment.adapter5.getCount() == 1);
		View d = screen.getSupportFragmentManager().findFragmentByTag("request").getView();
		assertEquals("好友请求", text(d, "tw_socialdialog_title"));
		// The request dialog hides the tab bar that the recommend dialog uses for its search page.
		assertEquals(View.GONE, view(d, "tw_socialdialog_tabs").getVisibility());
		View r = row(listOf(d, SocialFragment.adapter5), 0);
		assertEquals("x", text(r, "tw_nickname"));
		// Rejecting removes the request without adding 3001 as a friend. The row stays, and its
		// tw_count text changes to 已拒绝.
		click(r, "tw_response_reject");
		assertToast("操作成功");
		assertEquals(set(), SocialApi.requests("1001"));
		assertEquals(set("2001", "2002", "2003"), SocialApi.friends("1001"));
		idleUntil(() -> "已拒绝".equals(text(row(listOf(d, SocialFragment.adapter5), 0), "tw_count")));
	}

	@Test
	public void dialogActivityShowsRecommendedListFromItsExtra() throws Exception {
		SerializableMap extra = new SerializableMap();
		// The extra carries one recommended user, which Tools.getlist parses from a reply in the
		// server's format.
		extra.setListdata(Tools.getlist("{\"resultCode\":\"0000\",\"recordNum\":1,"
				+ "\"dataList\":[{\"uId\":\"3001\",\"uName\":\"x\",\"topKeyValue\":\"10\",\"state\":0}]}"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogFragmentActivity.class).putExtra("getlist", extra);
		// A reply with three other users is stored as the last recommend reply, yet the list must
		// still show only the user from the extra.
		SocialService.recommendreturn = "{\"resultCode\":\"0000\",\"recordNum\":3,\"dataList\":["
				+ "{\"uId\":\"3002\",\"uName\":\"y\"},{\"uId\":\"3003\",\"uName\":\"z\"},{\"uId\":\"3004\",\"uName\":\"w\"}]}";
		DialogFragmentActivity activity = Robolectric.buildActivity(DialogFragmentActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View d = activity.getSupportFragmentManager().findFragmentByTag("recommend").getView();
		assertEquals(1, SocialFragment.adapter4.getCount());
		assertEquals("x", text(row(listOf(d, SocialFragment.adapter4), 0), "tw_nickname"));
		// Closing the dialog finishes its host activity.
		click(d, "tw_socialdialog_close");
		assertTrue(activity.isFinishing());
	}

	/**
	 * Builds an unordered set, so comparisons with the server's friend and request sets ignore
	 * order; set() with no arguments is empty.
	 */
	private static Set<String> set(String... uids) {
		return new HashSet<String>(Arrays.asList(uids));
	}
}
