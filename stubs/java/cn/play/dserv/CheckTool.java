/* Stand-in for a carrier SDK's exit and more-games tool: exit shows a plain confirm dialog. */
package cn.play.dserv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CheckTool {
	public static int moreCount = 0;

	public static void exit(Context context, final ExitCallBack callback) {
		new AlertDialog.Builder(context).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.exit();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.cancel();
					}
				}).show();
	}

	public static void more(Context context) {
		moreCount++;
	}
}
