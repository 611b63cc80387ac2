/*
 * Keeps at most one loading dialog in a static field: starting a new one first closes the old one,
 * and stopping closes it and clears the field, so repeated stops do nothing.
 */
package com.qualatec.tool;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载对话框
 */
public class CustomProgressDialog {
	private static ProgressDialog progressDialog = null;

	public static void startProgressDialog(Context context, String msg) {
		stopProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public static void stopProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
