/*
 * Checks PicDownTask, an AsyncTask that downloads a picture from StubServer, shows it in one or
 * two ImageViews and can save it to a file. The cases are a normal download, a save path that
 * cannot be written, a detail picture scaled to half the screen height, a failed download and a
 * task with no save path. The tests expect each picture to have the size in its file name
 * (40x20.png, 8x8.png), and they compare decoded widths and heights against that size. Each test
 * waits on a view or on the task status with Wait.until.
 */
package com.qualatec.social.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.Wait;

/** Downloading a picture into an ImageView and a file. */
@RunWith(RobolectricTestRunner.class)
public class PicDownTaskTest {
	private static final String IMG = "http://sns.social-api.example/img/";
	private Activity ctx;
	private File dir;

	@Before
	public void setUp() {
		StubServer.reset();
		ctx = Robolectric.buildActivity(Activity.class).setup().get();
		dir = new File(ctx.getCacheDir(), "pics");
	}

	private static Bitmap shown(ImageView v) {
		// Gives null while nothing is shown; the cast expects the task to set a BitmapDrawable.
		return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void imageIsShownAndSaved() throws Exception {
		ImageView view = new ImageView(ctx);
		// The file sits in a folder that does not exist yet, so the task has to create a/ before
		// saving.
		File saved = new File(dir, "a/40x20.png");
		new PicDownTask(ctx, view, saved.getPath(), false).execute(IMG + "40x20.png");
		Wait.until(() -> shown(view) != null);
		assertEquals("40x20", shown(view).getWidth() + "x" + shown(view).getHeight());
		Bitmap file = BitmapFactory.decodeFile(saved.getPath());
		assertEquals("40x20", file.getWidth() + "x" + file.getHeight());

		// a path that cannot be written to still shows the picture
		File notADir = new File(dir, "a/40x20.png");
		ImageView other = new ImageView(ctx);
		new PicDownTask(ctx, other, new File(notADir, "b.png").getPath(), false).execute(IMG + "40x20.png");
		Wait.until(() -> shown(other) != null);
	}

	@Test
	public void detailImageIsScaledToHalfTheScreenHeight() throws Exception {
		ImageView view = new ImageView(ctx);
		File saved = new File(dir, "detail.png");
		new PicDownTask(ctx, view, saved.getPath(), true).execute(IMG + "40x20.png");
		Wait.until(() -> shown(view) != null);
		// The height is half the display height, and the width keeps the 2:1 ratio of the 40x20
		// picture; an 800 px display would give 400 by 800.
		int half = ctx.getWindowManager().getDefaultDisplay().getHeight() / 2;
		assertEquals(half, shown(view).getHeight());
		assertEquals(half * 2, shown(view).getWidth());
		// the file keeps the picture as downloaded
		assertEquals(20, BitmapFactory.decodeFile(saved.getPath()).getHeight());
	}

	@Test
	public void failedDownloadChangesNothingAndPathlessTaskOnlyShows() throws Exception {
		ImageView view = new ImageView(ctx), second = new ImageView(ctx);
		File saved = new File(dir, "missing.png");
		// This constructor takes two views and no context.
		PicDownTask task = new PicDownTask(view, second, saved.getPath());
		// The download of 0x0.png is expected to fail, leaving both views empty and writing no
		// file.
		task.execute(IMG + "0x0.png");
		// Waits on the task status, since nothing visible changes.
		Wait.until(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertNull(view.getDrawable());
		assertNull(second.getDrawable());
		assertFalse(saved.exists());

		// With a null path the picture is only shown, in both views, and the pics folder is never
		// created.
		PicDownTask both = new PicDownTask(view, second, null);
		both.execute(IMG + "8x8.png");
		Wait.until(() -> shown(second) != null);
		assertEquals(8, shown(view).getWidth());
		assertFalse(dir.exists());
	}
}
