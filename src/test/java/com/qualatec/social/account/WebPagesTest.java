/*
 * Opens the find-password and user-centre screens, checks the URL each one loads, then checks how
 * their WebView handles a link and the back key. Both URLs carry appId 1000002 and an md5 built
 * from values that end with KEY, the key set by the shared initSdk. The user-centre URL also
 * carries the token of the saved login.
 */
package com.qualatec.social.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.qualatec.social.bean.UserBean;
import com.qualatec.social.ui.TwSdkFindPwdActivty;
import com.qualatec.social.ui.TwSdkUserCenterActivty;
import com.qualatec.tool.DigestUtil;
import com.qualatec.tool.Resource;
import com.qualatec.tool.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.UserApi;

/** The find-password and user-centre web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Before
	public void setUp() throws Exception {
		LoginActivityTest.initSdk();
	}

	/** Checks the loaded URL, then that back walks the page history before it closes the screen. */
	private void assertPageAndBack(Activity a, String url) {
		WebView web = a.findViewById(Resource.getId(a, "webView"));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The link is the loaded URL without its query, plus "/next". For example,
		// ".../forgetPassword?appId=..." gives ".../forgetPassword/next"; the client must claim it
		// and load it in the same view.
		String link = url.substring(0, url.indexOf('?')) + "/next";
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(url); // the shadow keeps no history of its own
		shadowOf(web).pushEntryToHistory(link);

		// With two history entries, the first back steps back in the page and keeps the screen
		// open. The second back finds nothing to go back to and finishes the screen without
		// another goBack.
		back(a);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		back(a);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(a.isFinishing());
	}

	private static void back(Activity a) {
		// Both halves of a key press are sent.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void findPasswordPage() {
		Activity a = Robolectric.buildActivity(TwSdkFindPwdActivty.class).setup().get();
		// The md5 covers the appId followed by the key: the MD5 of "1000002" + KEY.
		assertPageAndBack(a, "http://pay.example/tw-sdk/sdk-api/user/forgetPassword?appId=1000002&md5="
				+ DigestUtil.encodeByMD5("1000002" + LoginActivityTest.KEY));
	}

	@Test
	public void userCenterPageCarriesTheLoggedInToken() {
		String id = UserApi.addAccount("13800000001", "secret1", "Alice");
		String token = UserApi.account(id).token;
		// The saved login supplies the token. The md5 covers the appId, the token and the key in
		// that order.
		Tools.setLoginUserBean(RuntimeEnvironment.getApplication(), new UserBean(id, token, "secret1", "Alice"), true);
		Activity a = Robolectric.buildActivity(TwSdkUserCenterActivty.class).setup().get();
		assertPageAndBack(a, "https://sdkpay.example/tw-sdk/sdk-api/user/openUserCenter?appId=1000002&token=" + token
				+ "&md5=" + DigestUtil.encodeByMD5("1000002" + token + LoginActivityTest.KEY));
	}
}
