/*
 * doRequest builds a token request from the app key, the token and the value of
 * Matrix.getPrivateKey, sends it as Gson JSON through an HttpAsyncTask, and hands the parsed
 * reply, which may be null, to the listener. doCancel stops the last task and drops it, so
 * repeated calls do nothing.
 */
package com.qualatec.social.common;

import android.content.Context;

import com.google.gson.Gson;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qualatec.social.bean.Qihu360UserTokenReqVo;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.net.HttpAsyncTask;

/**
 * 用access token向服务器查询用户信息，可取消（取消后不回调）
 */
public class QihooUserInfoTask {
	private HttpAsyncTask task;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		Qihu360UserTokenReqVo req = new Qihu360UserTokenReqVo();
		req.setAppkey(appKey);
		req.setAppsecret(Matrix.getPrivateKey(context));
		req.setToken(accessToken);
		task = new HttpAsyncTask(new TwCallback() {
			@Override
			public void responseData(Object data) {
				// parseJson yields null for a reply that is not usable JSON, so the listener
				// receives null in that case.
				listener.onGotUserInfo(QihooUserInfo.parseJson((String) data));
			}
		}, new Gson().toJson(req));
		task.execute(TwPayKey.login360_flag);
	}

	public void doCancel() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
}
