/*
 * Tests MyGame.takeScreenToShare under Robolectric. setUp points ScreenshotTools.filePath at this
 * test's external storage, mounts it and registers ample free space. The success test logs in,
 * then for each of the three dialog items checks the toast, the intent type and text, and the
 * saved PNG. The refusal test breaks one precondition at a time and reads the toast each one
 * leaves, then checks that no dialog or folder was made.
 */
package com.MyCompany.AwesomeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.tool.ScreenshotTools;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** Sharing a screenshot of the game. */
@RunWith(RobolectricTestRunner.class)
public class MyGameShareTest {
	private MyGame game;
	private File sd;

	@Before
	public void setUp() {
		StubServer.reset();
		UserInfoBean.newInstance().setUid(null);
		sd = Environment.getExternalStorageDirectory();
		// filePath is fixed when the class loads; each test has its own external storage dir
		ScreenshotTools.filePath = sd + "/Xinghe";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// registerStats takes total, free and available blocks; 1000 of each passes the space
		// check, while 10 later fails it.
		ShadowStatFs.registerStats(sd, 1000, 1000, 1000);
		game = Robolectric.buildActivity(MyGame.class).setup().get();
	}

	@Test
	public void loggedInPlayerSharesScreenshotByEachChoice() throws Exception {
		MyGame.login();
		// The test waits on isLogin, which the share check also relies on.
		Wait.until(() -> UserInfoBean.newInstance().isLogin());
		String uid = UserInfoBean.newInstance().getUid();
		assertEquals(uid, UserApi.accounts().get(0).userId);

		// Items 0 and 1 send these types directly; item 2 goes through a chooser, so its null
		// entry is never compared.
		String[] types = { "image/png", "message/rfc822", null };
		for (int choice = 0; choice < 3; choice++) {
			MyGame.takeScreenToShare(game);
			File dir = new File(sd, "Xinghe/TwCache");
			assertEquals("截屏文件已保存至" + dir + "目录下", ShadowToast.getTextOfLatestToast());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			shadowOf(dialog).clickOnItem(choice);

			Intent sent = shadowOf(game).getNextStartedActivity();
			if (choice == 2) {
				assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
				// The chooser wraps the real send intent in EXTRA_INTENT, which is unwrapped and
				// then checked like the others.
				sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals("image/png", sent.getType());
			} else {
				assertEquals(types[choice], sent.getType());
			}
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			String text = sent.getStringExtra(Intent.EXTRA_TEXT);
			// The text must start with the tw_game_msg string resource and end with the player's
			// id.
			assertTrue(text.startsWith(game.getString(game.getResources().getIdentifier("tw_game_msg", "string",
					game.getPackageName()))));
			assertTrue(text.endsWith("我的游戏ID号是:" + uid));
			// The stream's path must lie in TwCache, be named twshare*.png and decode as a bitmap.
			File png = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
			assertEquals(dir, png.getParentFile());
			assertTrue(png.getName().matches("twshare.*\\.png"));
			assertNotNull(BitmapFactory.decodeFile(png.getPath()));
		}
	}

	@Test
	public void shareIsRefusedWithoutLoginNetworkCardOrSpace() throws Exception {
		MyGame.takeScreenToShare(game);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Setting the uid directly passes the login check without a server login.
		UserInfoBean.newInstance().setUid("100001");
		// With only 10 blocks available, the space check fails while the card is still mounted.
		ShadowStatFs.registerStats(sd, 1000, 10, 10);
		MyGame.takeScreenToShare(game);
		assertEquals("SD卡空间不足", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MyGame.takeScreenToShare(game);
		assertEquals("请在使用转发功能之前插入SD卡", ShadowToast.getTextOfLatestToast());

		// The card is still removed here, yet the network toast is shown, so the network check
		// runs before the card check.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		MyGame.takeScreenToShare(game);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// None of the refused attempts creates the screenshot folder.
		assertFalse(new File(sd, "Xinghe").exists());
	}
}
