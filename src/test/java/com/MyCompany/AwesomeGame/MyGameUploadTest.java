/*
 * Tests MyGame's game-data uploads recorded by MiscApi. setUp resets the server, closes
 * SqliteUtil's database, clears the user, starts the activity, logs in and keeps the uid.
 * onlyUpload asserts that exactly one upload of the given kind was recorded and returns its body.
 * The tests cover an explicit check-out upload, replies that are not ciphertext, and game.task
 * reading files/KVStore.db.
 */
package com.MyCompany.AwesomeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.prirara.qualatec.net.SqliteUtil;
import com.qualatec.social.bean.UserInfoBean;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.MiscApi;
import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.Wait;

/** Game data uploads of a finished round and of the saved progress. */
@RunWith(RobolectricTestRunner.class)
public class MyGameUploadTest {
	private MyGame game;
	private String uid;

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		// The database is closed so this test does not start with one still open.
		SqliteUtil.closeDB();
		UserInfoBean.newInstance().setUid(null);
		UserInfoBean.newInstance().setNickname(null);
		game = Robolectric.buildActivity(MyGame.class).setup().get();
		MyGame.login();
		Wait.until(() -> MyGame.getUserId_2()[0] != null);
		uid = MyGame.getUserId_2()[0];
	}

	/** The only upload the stand-in holds, which must be of this kind. */
	static JSONObject onlyUpload(String kind) throws Exception {
		// Each entry is [kind, JSON body].
		List<String[]> uploads = MiscApi.uploads();
		assertEquals(1, uploads.size());
		assertEquals(kind, uploads.get(0)[0]);
		return new JSONObject(uploads.get(0)[1]);
	}

	@Test
	public void checkOutUploadsTheRoundWithTheLoggedInUser() throws Exception {
		// The strings are sent as numbers in this order: score, chapter, floor, attack,
		// attackTime, exp, gold.
		MyGame.uploadDataWhenCheckOut("12345", "3", "7", "880", "45", "6000", "250");
		Wait.until(() -> MiscApi.uploads().size() == 1);

		JSONObject vo = onlyUpload("UploadData");
		assertEquals(uid, vo.getString("uid"));
		assertEquals(UserApi.account(uid).userNick, vo.getString("nickName"));
		assertEquals(12345, vo.getLong("score"));
		assertEquals(3, vo.getInt("chapter"));
		assertEquals(7, vo.getInt("floor"));
		assertEquals(880, vo.getInt("attack"));
		assertEquals(45, vo.getInt("attackTime"));
		assertEquals(6000, vo.getInt("exp"));
		assertEquals(250, vo.getInt("gold"));
		// appId and channelId do not come from the arguments but from the game's set-up.
		assertEquals("1000002", vo.getString("appId"));
		assertEquals("10001", vo.getString("channelId"));
		// the log holds the ciphertext only, not the plain data beside it
		assertFalse(ShadowLog.getLogsForTag("HttpDataNet").isEmpty());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpDataNet"))
			assertFalse(item.msg, item.msg.contains("nickName"));
	}

	@Test
	public void replyThatIsNoCiphertextCountsAsAFailedUpload() throws Exception {
		// The server is taken from a system property so this test can replace the UploadData
		// handler.
		HttpServer server = (HttpServer) System.getProperties().get("stubserver.http");
		// An empty body and an HTML error page are both expected to be logged as a failed upload.
		for (String page : new String[] { "", "<html>502 Bad Gateway</html>" }) {
			byte[] body = page.getBytes("UTF-8");
			server.createContext("/magic-web-server/UploadData", ex -> {
				// A length of -1 tells HttpServer there is no body, so writing zero bytes is
				// harmless.
				ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
			try {
				ShadowLog.clear();
				MyGame.uploadDataWhenCheckOut("1", "1", "1", "1", "1", "1", "1");
				// The failure is only logged, so the test waits for the uploaddata tag.
				Wait.until(() -> !ShadowLog.getLogsForTag("uploaddata").isEmpty());
				assertEquals("上传失败", ShadowLog.getLogsForTag("uploaddata").get(0).msg);
			} finally {
				// createContext refuses a path that already exists, so the handler is removed
				// before the next page or test.
				server.removeContext("/magic-web-server/UploadData");
			}
		}
	}

	@Test
	public void savedProgressIsUploadedOnlyOnceTheStoreExists() throws Exception {
		// MyGame's upload task: without files/KVStore.db nothing is sent.
		game.task.run();
		// idle runs anything the task posted before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MiscApi.uploads().isEmpty());
		// The task only reads the store and never creates it.
		assertFalse(new File(game.getFilesDir(), "KVStore.db").exists());

		// `key` as the first column (index 0) must still be read.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(game.getFilesDir(), "KVStore.db"), null);
		// The task reads the cloudStore table, with key and value columns.
		db.execSQL("CREATE TABLE cloudStore (key TEXT, value TEXT)");
		String[][] rows = { { "game.qualatecLocalizationRoundScore", "98765" }, { "game.HighestDungeon01Chapter", "4" },
				{ "game.HighestDungeon01Floor", "9" }, { "game.maxAttackStrength", "1200" }, { "game.maxPortalTime", "30" },
				{ "game.experienceTotal", "7777" }, { "game.maxAttackStrength.note", "999" } };
		for (String[] row : rows) {
			db.execSQL("INSERT INTO cloudStore (key, value) VALUES (?, ?)", row);
		}
		db.close();

		game.task.run();
		// The upload runs in the background.
		Wait.until(() -> !MiscApi.uploads().isEmpty());
		JSONObject vo = onlyUpload("UploadData");
		assertEquals(uid, vo.getString("uid"));
		// The nickname sent is the one MyGame reports as element 1 of getUserId_2.
		assertEquals(MyGame.getUserId_2()[1], vo.getString("nickName"));
		assertEquals(98765, vo.getLong("score"));
		assertEquals(4, vo.getInt("chapter"));
		assertEquals(9, vo.getInt("floor"));
		assertEquals(1200, vo.getInt("attack"));
		assertEquals(30, vo.getInt("attackTime"));
		assertEquals(7777, vo.getInt("exp"));
	}
}
