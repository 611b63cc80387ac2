/*
 * Stand-in for the Cocos2d-x engine's Java host activity (the engine itself is not rebuilt).
 * onCreate shows the view that the subclass creates; GL-thread work runs on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	/**
	 * This posts to the main looper; Cocos2d-x instead queues the runnable on its GL render
	 * thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
