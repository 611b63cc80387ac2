/*
 * Two static helpers: show builds, shows and returns a spinning dialog that Back can cancel,
 * calling onCancel when it does, and dismiss closes it later, accepting null or a dialog that is
 * already hidden.
 */
package com.qualatec.social.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 可取消的等待对话框
 */
public class ProgressUtil {

	public static ProgressDialog show(Context context, String title, String message,
			DialogInterface.OnCancelListener onCancel) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(onCancel);
		dialog.show();
		return dialog;
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
