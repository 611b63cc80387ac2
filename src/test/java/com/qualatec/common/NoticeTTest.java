/*
 * Tests NoticeT against MiscApi. NoticeT keeps the last fetched notices in the private static
 * respStr; setUp clears it by reflection, and the tests poll it to learn when a background fetch
 * has finished. useActiveCode(ctx) returns what was cached and starts a new fetch, while
 * useActiveCode(ctx, phone) sends a sign-up whose result appears only as a toast.
 */
package com.qualatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.MiscApi;
import stubserver.StubServer;
import testsupport.Wait;

/** Notices and the activity sign-up. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTTest {
	private Activity ctx;
	private Field fetched;

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		ctx = Robolectric.buildActivity(Activity.class).setup().get();
		fetched = NoticeT.class.getDeclaredField("respStr");
		fetched.setAccessible(true);
		// The field is static and outlives tests, so clearing it makes the first read return null.
		fetched.set(null, null);
	}

	@Test
	public void noticesAreFetchedThenReturnedAsJsonArray() throws Exception {
		// The arguments alternate id and text, so this makes two notices.
		MiscApi.setNotices("7", "双倍经验周", "9", "新关卡开放");
		assertNull(NoticeT.useActiveCode(ctx)); // nothing fetched yet: starts the fetch
		Wait.until(() -> fetched.get(null) != null);

		// a read answers what was fetched and fetches again, so a later read sees the change
		MiscApi.setNotices("10", "停服维护");
		JSONArray notices = new JSONArray(NoticeT.useActiveCode(ctx));
		assertEquals(2, notices.length());
		assertEquals("7", notices.getJSONObject(0).getString("noticeId"));
		assertEquals("双倍经验周", notices.getJSONObject(0).getString("noticeInfo"));
		assertEquals("新关卡开放", notices.getJSONObject(1).getString("noticeInfo"));
		Wait.until(() -> String.valueOf(fetched.get(null)).contains("停服维护"));
		// The exact JSON, key order included, is what callers receive.
		assertEquals("[{\"noticeId\":\"10\",\"noticeInfo\":\"停服维护\"}]", NoticeT.useActiveCode(ctx));
		fetched.set(null, null);
		Wait.until(() -> fetched.get(null) != null); // let the last fetch finish inside this test
	}

	@Test
	public void phoneSignsUpOnceOnly() throws Exception {
		// true means the request was sent; success shows as a toast.
		assertTrue(NoticeT.useActiveCode(ctx, "13800138000"));
		Wait.until(() -> "参加成功".equals(ShadowToast.getTextOfLatestToast()));
		// The sign-up is recorded under a fixed key joined to the phone number.
		assertTrue(MiscApi.registrations().contains("2014112001:13800138000"));

		// A repeat still returns true, because only the toast shows that it was refused.
		assertTrue(NoticeT.useActiveCode(ctx, "13800138000"));
		Wait.until(() -> "参加失败，或者已经参加".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, MiscApi.registrations().size());
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		List<Runnable> sent = new ArrayList<Runnable>(); // the requests' AsyncTasks, held here
		// The executor keeps AsyncTasks instead of running them, so sent shows whether any request
		// was queued.
		ShadowPausedAsyncTask.overrideExecutor(sent::add);
		try {
			assertNull(NoticeT.useActiveCode(ctx));
			assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
			// The toast is reset so the next read comes from the second call.
			ShadowToast.reset();
			assertFalse(NoticeT.useActiveCode(ctx, "13800138000"));
			assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		} finally {
			// The default executor is restored for later tests.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		assertTrue(sent.isEmpty());
	}
}
