/*
 * Holds the last reply for each list in static strings and, once started, reruns refreshRequest
 * every 60 seconds through a handler created in onCreate. Each run while the user is logged in and
 * online clears the cached request reply and asks FriendsInit for list 2 again, and runs that skip
 * still reschedule.
 */
package com.qualatec.social.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.ui.FriendsInit;
import com.qualatec.tool.Tools;

/**
 * 社交后台服务：缓存各列表的服务器应答，登录后定时刷新好友请求列表（更新SocialOneKeyLogin.msg角标）
 */
public class SocialService extends Service {
	// 服务器应答缓存，为null时FriendsInit.getlistdata会重新请求
	public static String friendreturn;
	public static String worldreturn;
	public static String requestreturn;
	public static String recommendreturn;
	public static String presentreturn;
	public static String demandreturn;
	public static String rewardreturn;

	/**
	 * 60 * 1000 ms gives one minute between runs.
	 */
	private static final long REFRESH_INTERVAL = 60 * 1000;
	private Handler handler;

	private final Runnable refreshRequest = new Runnable() {
		@Override
		public void run() {
			if (UserInfoBean.newInstance().isLogin() && Tools.isNetworkAvailable(SocialService.this)) {
				requestreturn = null;
				new FriendsInit().getlistdata(2);
			}
			handler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing the pending run first keeps repeated starts from running several loops at once.
		handler.removeCallbacks(refreshRequest);
		refreshRequest.run();
		// The system does not restart the service after killing it; the loop resumes only on the
		// next start.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Stops the loop, which would otherwise keep rescheduling itself after the service is
		// gone.
		handler.removeCallbacks(refreshRequest);
		super.onDestroy();
	}
}
