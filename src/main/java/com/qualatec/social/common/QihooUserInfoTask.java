package com.qualatec.social.common;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qualatec.social.bean.Qihu360UserTokenReqVo;
import com.qualatec.social.net.HttpDataNet;

/**
 * 用access token向服务器查询用户信息，可取消
 */
public class QihooUserInfoTask {
	private AsyncTask<String, Void, String> task;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		Qihu360UserTokenReqVo req = new Qihu360UserTokenReqVo();
		req.setAppkey(appKey);
		req.setAppsecret(Matrix.getPrivateKey(context));
		req.setToken(accessToken);
		final SdkHttpListener httpListener = new SdkHttpListener() {
			@Override
			public void onResponse(String str) {
				listener.onGotUserInfo(QihooUserInfo.parseJson(str));
			}

			@Override
			public void onCancelled() {
				listener.onGotUserInfo(null);
			}
		};
		task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return new HttpDataNet().login360(params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				httpListener.onResponse(result);
			}

			@Override
			protected void onCancelled() {
				httpListener.onCancelled();
			}
		};
		task.execute(new Gson().toJson(req));
	}

	public void doCancel() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
}
