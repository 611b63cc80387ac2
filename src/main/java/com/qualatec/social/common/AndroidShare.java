/*
 * Offers three share targets in a dialog and sends the text, plus the image when the path names an
 * existing file, through one ACTION_SEND intent whose extras and MIME type depend on the choice.
 * show opens the dialog, and the chosen index goes to share. A missing target app ends in a toast
 * instead of an exception.
 */
package com.qualatec.social.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * 分享对话框：选择短信、邮件或其他应用，通过ACTION_SEND发送文字和截图
 */
public class AndroidShare {
	/**
	 * Indexes match the which values that share switches on, and index 2 also titles the chooser.
	 */
	private static final String[] CHOICES = { "短信", "邮件", "更多" };
	private final Activity activity;
	private final String text;
	private final String imagePath;

	public AndroidShare(Activity activity, String text, String imagePath) {
		this.activity = activity;
		this.text = text;
		this.imagePath = imagePath;
	}

	public void show() {
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(CHOICES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(which);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void share(int which) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		File image = imagePath == null ? null : new File(imagePath);
		// A null path, or one that is not a regular file, sends text only.
		boolean hasImage = image != null && image.isFile();
		if (hasImage) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		}
		switch (which) {
		case 0:
			intent.putExtra("sms_body", text);
			// SMS also gets the text in sms_body and becomes an image message when the picture
			// exists.
			intent.setType(hasImage ? "image/png" : "text/plain");
			break;
		case 1:
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			// The mail type narrows the targets to mail apps, and any image stays attached as
			// EXTRA_STREAM.
			intent.setType("message/rfc822");
			break;
		default:
			intent.setType(hasImage ? "image/png" : "text/plain");
			// Forces the system chooser, titled with the label of the choice.
			intent = Intent.createChooser(intent, CHOICES[which]);
			break;
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可用于分享的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
