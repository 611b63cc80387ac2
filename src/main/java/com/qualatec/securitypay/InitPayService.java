/*
 * Loads the payment configuration JSON from a raw resource into the PaySettings singleton, either
 * when started as a service or lazily from its getters. initConfig reads the resource fully,
 * parses it with Gson into TwPayConfig, and marks initialisation finished only when parsing
 * produced an object. getAppId and getAppKey go through getConfig, which tries loading again
 * whenever no config is stored yet. The context field falls back to the service itself when none
 * was injected.
 */
package com.qualatec.securitypay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.qualatec.securitypay.bean.TwPayConfig;
import com.qualatec.tool.Resource;
import com.qualatec.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 支付初始化服务：读取渠道号（assets/twAdChannel.xml）和支付配置（res/raw/json_paychannel）
 */
public class InitPayService extends Service {
	private static final String TAG = "InitPayService";
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (context == null) {
			context = this;
		}
		initConfig();
		// START_NOT_STICKY: loading is one-shot, so the system does not recreate the service if it
		// is killed.
		return START_NOT_STICKY;
	}

	/**
	 * @return {渠道号, 应用id}
	 */
	public String[] getchannelidandappid() {
		return new String[] { Tools.getChannelFromAssets(context), getAppId() };
	}

	/**
	 * 读取支付配置，放入PaySettings并结束初始化
	 */
	public void initConfig() {
		int id = Resource.getIdentifier(context, "json_paychannel", "raw", context.getPackageName());
		// getIdentifier returns 0 for a missing resource; the method then returns early and leaves
		// PaySettings untouched.
		if (id == 0) {
			Log.e(TAG, "json_paychannel not found");
			return;
		}
		try {
			InputStream in = context.getResources().openRawResource(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// read returns -1 at end of stream, which the > 0 check stops on.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			TwPayConfig config = new Gson().fromJson(out.toString("UTF-8"), TwPayConfig.class);
			PaySettings.getInstance().setTwPayConfig(config);
			PaySettings.getInstance().setEndInit(config != null);
		} catch (Exception e) {
			Log.e(TAG, "read pay config failed: " + e);
		}
	}

	/**
	 * Every call made while no config is stored rereads and reparses the resource.
	 */
	private TwPayConfig getConfig() {
		if (PaySettings.getInstance().getTwPayConfig() == null) {
			initConfig();
		}
		return PaySettings.getInstance().getTwPayConfig();
	}

	public String getAppId() {
		TwPayConfig config = getConfig();
		return config == null ? null : config.getAppId();
	}

	public String getAppKey() {
		TwPayConfig config = getConfig();
		return config == null ? null : config.getAppKey();
	}
}
