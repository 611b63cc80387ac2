/*
 * Reads game progress from a local key-value SQLite file, or takes it as arguments, packs it into
 * a PlayVo with the user id and nickname from MyGame.getUserId_2(), and uploads it through
 * HttpAsyncTask with the uploadflag task. openDB must run before query, because query does nothing
 * while the shared static handle is null; closeDB releases it.
 */
package com.prirara.qualatec.net;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.MyCompany.AwesomeGame.MyGame;
import com.google.gson.Gson;
import com.prirara.bean.PlayVo;

import java.io.File;

public class SqliteUtil {
	private static final String TABLENAME = "cloudStore";
	private static final String WEBVIEWCACHEDB = "KVStore.db";
	/**
	 * Shared by openDB, query and closeDB; not synchronized.
	 */
	private static SQLiteDatabase db = null;

	/**
	 * Opens read-only and only if the file already exists in the app files directory; otherwise db
	 * stays null and query is skipped.
	 */
	public static void openDB(Context context) {
		String url = context.getFilesDir().getAbsolutePath();
		System.out.println(url);
		File f = new File(url + File.separator + WEBVIEWCACHEDB);
		if (f.exists()) {// 数据库文件存在时以只读方式打开

			if (db == null) {
				db = SQLiteDatabase.openDatabase(url + File.separator
						+ WEBVIEWCACHEDB, null,
						SQLiteDatabase.OPEN_READONLY);
			}
			System.out.println(WEBVIEWCACHEDB + " 存在");
		}
	}

	public static void closeDB() {
		if (db != null) {
			db.close();
			// Clearing the handle lets a later openDB reopen the file.
			db = null;
		}
	}

	/**
	 * All numeric arguments go through Integer.parseInt, so a null or non-numeric string throws
	 * NumberFormatException before any upload.
	 */
	public static void uploadDataWhenCheckOut(
			String qualatecLocalizationRoundScore,
			String HighestDungeon01Chapter, String HighestDungeon01Floor,
			String maxAttackStrength, String maxPortalTime,
			String experienceTotal, String coin) {

		PlayVo vo = new PlayVo();
		vo.setAttack(Integer.parseInt(maxAttackStrength));
		vo.setAttackTime(Integer.parseInt(maxPortalTime));
		vo.setChapter(Integer.parseInt(HighestDungeon01Chapter));
		vo.setFloor(Integer.parseInt(HighestDungeon01Floor));
		vo.setExp(Integer.parseInt(experienceTotal));
		vo.setGold(Integer.parseInt(coin));
		vo.setLevel(0);
		vo.setScore(Integer.parseInt(qualatecLocalizationRoundScore));
		// Element 0 is used as uid and element 1 as nickname.
		vo.setUid(MyGame.getUserId_2()[0]);
		vo.setNickName(MyGame.getUserId_2()[1]);

		// App, channel and aId values are fixed here and in query's payload these fields stay
		// unset.
		vo.setAppId(String.valueOf(1000002));
		vo.setChannelId(String.valueOf(10001));
		vo.setaId("1");
		Gson gson = new Gson();
		String requestmessage = gson.toJson(vo);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
				new UploadCallback() {
					@Override
					public void responseData(Object returnobject) {
						// Unboxing the result as Integer; any value other than 1, including 0 for
						// no reply, is logged as failure.
						if ((Integer) returnobject == 1) {
							Log.i("uploaddata", "上传成功");
						} else {
							Log.i("uploaddata", "上传失败");
						}

					}
				}, requestmessage);
		// The request runs asynchronously; this method returns before the upload finishes.
		httpAsyncTask.execute(MagicConstants.uploadflag);
	}

	public static void query() {

		if (db != null) {
			if (MyGame.getUserId_2() != null && !MyGame.getUserId_2().equals("")) {
				// Reads every row of the table; each field starts at 0 and is overwritten by a
				// matching stored key.
				Cursor cursor = db.query(TABLENAME, null, null, null, null,
						null, null);
				PlayVo vo = new PlayVo();
				vo.setAttack(0);
				vo.setAttackTime(0);
				vo.setChapter(0);
				vo.setFloor(0);
				vo.setExp(0);
				vo.setGold(0);
				vo.setLevel(0);
				vo.setScore(0);
				vo.setUid(MyGame.getUserId_2()[0]);
				vo.setNickName(MyGame.getUserId_2()[1]);

				if (cursor.moveToFirst()) {
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						int key = cursor.getColumnIndex("key");
						int value = cursor.getColumnIndex("value");
						// Rows are skipped only when the "key" column is missing; a missing
						// "value" column is not checked.
						if (key >= 0) {
							System.out.println("s:    " + key);
							String storedKey = cursor.getString(key);
							String storedValue = cursor.getString(value);
							// Keys are matched by suffix, so any prefix before the field name is
							// allowed; a later matching row overwrites an earlier one.
							if (storedKey.endsWith("qualatecLocalizationRoundScore")) {
								vo.setScore(Long.parseLong(storedValue));
							} else if (storedKey
									.endsWith("HighestDungeon01Chapter")) {
								vo.setChapter(Integer.parseInt(storedValue));
							} else if (storedKey.endsWith("HighestDungeon01Floor")) {
								vo.setFloor(Integer.parseInt(storedValue));
							} else if (storedKey.endsWith("maxAttackStrength")) {
								vo.setAttack(Integer.parseInt(storedValue));
							} else if (storedKey.endsWith("maxPortalTime")) {
								vo.setAttackTime(Integer.parseInt(storedValue));
							} else if (storedKey.endsWith("experienceTotal")) {
								vo.setExp(Integer.parseInt(storedValue));
							}

						}
					}
				}
				// Closed before the upload starts, since the JSON is already built from vo.
				cursor.close();
				Gson gson = new Gson();
				String requestmessage = gson.toJson(vo);
				HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
						new UploadCallback() {
							@Override
							public void responseData(Object returnobject) {
								if ((Integer) returnobject == 1) {
									Log.i("uploaddata", "上传成功");
								} else {
									Log.i("uploaddata", "上传失败");
								}

							}
						}, requestmessage);
				httpAsyncTask.execute(MagicConstants.uploadflag);
			} else {
				System.out.println("MyGame.getUserId()   :"
						+ MyGame.getUserId_2());
			}
			
		}
	}

}
