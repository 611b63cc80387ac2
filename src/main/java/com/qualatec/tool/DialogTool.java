/*
 * Keeps one progress dialog in a static field so dialogShow opens it with a message and
 * dialogDismiss later closes and clears it.
 */
package com.qualatec.tool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogTool {
	
	private static Dialog dialog = null;
	
	
	public static void dialogShow(Context context, String msg){
		dialog = ProgressDialog.show(context, "星河娱乐", msg);
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	
	public static void dialogDismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = null;
	}
}
