package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for work that runs on real threads and posts its result to the main looper. */
public final class Wait {
	private Wait() {
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the results the background work posted to the main looper, so the condition can
			// see them.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so one that is met at the deadline still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
