/*
 * Runs one of the three encrypted uploads in HttpDataNet on a background thread and hands the
 * result to an UploadCallback on the main thread once it finishes.
 */
package com.prirara.qualatec.net;

import android.os.AsyncTask;

public class HttpAsyncTask extends AsyncTask<Integer, Integer, Object> {
	private UploadCallback twCallback;
	private String param;

	public HttpAsyncTask(UploadCallback twCallback, String param) {
		this.twCallback = twCallback;
		this.param = param;
	}

	@Override
	protected Object doInBackground(Integer... flags) {
		HttpDataNet httpDataNet = new HttpDataNet();
		Object returnObject = null;

		// Only the first flag is read; an unknown flag leaves returnObject null, so the callback
		// receives null.
		switch (flags[0]) {
		case MagicConstants.uploadflag:
			returnObject = httpDataNet.uploaddata(param);
			break;
		case MagicConstants.uploadphoneflag:
			returnObject = httpDataNet.uploadphone(param);
			break;
		case MagicConstants.uploadPayInfoFlag:
			returnObject = httpDataNet.uploadPayInfo(param);
			break;

		default:
			break;
		}

		return returnObject;
	}

	protected void onPostExecute(Object returnObject) {
		// For a known flag, the callback gets a boxed Integer status of 0, 1 or 2.
		twCallback.responseData(returnObject);
	}
}
