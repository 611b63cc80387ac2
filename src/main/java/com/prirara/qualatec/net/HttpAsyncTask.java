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
	protected Object doInBackground(Integer... temp) {
		HttpDataNet httpDataNet = new HttpDataNet();
		Object returnObject = null;

		switch (temp[0]) {
		case 1:
			returnObject = httpDataNet.uploaddata(param);
			break;
		case 2:
			returnObject = httpDataNet.uploadphone(param);
			break;
		case 3:
			returnObject = httpDataNet.uploadpPayInfo(param);
			break;

		default:
			break;
		}

		return returnObject;
	}

	protected void onPostExecute(Object returnObject) {
		twCallback.responseData(returnObject);
	}
}
