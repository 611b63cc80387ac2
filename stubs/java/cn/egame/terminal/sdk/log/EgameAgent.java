/* Stand-in for a carrier SDK's statistics agent: records the lifecycle calls. */
package cn.egame.terminal.sdk.log;

import android.content.Context;

public class EgameAgent {
	public static int resumeCount = 0;
	public static int pauseCount = 0;
	public static Context lastContext;

	public static void onResume(Context context) {
		resumeCount++;
		lastContext = context;
	}

	public static void onPause(Context context) {
		pauseCount++;
		lastContext = context;
	}
}
