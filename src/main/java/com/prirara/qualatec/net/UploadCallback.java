/*
 * Receives the result of an HttpAsyncTask on the main thread.
 */
package com.prirara.qualatec.net;

public interface UploadCallback {
	public void responseData(Object returnObject);
}
