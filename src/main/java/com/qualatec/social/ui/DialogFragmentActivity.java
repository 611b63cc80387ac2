/*
 * Shows a recommend-friend dialog built from the list inside the launching intent's "getlist"
 * extra, using mode 3, the "add_friend" style and no cancelling. The dialog is shown under the tag
 * "recommend" only on first creation.
 */
package com.qualatec.social.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.qualatec.tool.Resource;
import com.qualatec.social.SocialDialogFragment;
import com.qualatec.social.bean.SerializableMap;

/**
 * 弹出推荐好友
 * 
 */
public class DialogFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launcher must supply a SerializableMap under "getlist"; its list data is what the
		// dialog displays.
		SerializableMap map = (SerializableMap) getIntent()
				.getSerializableExtra("getlist"); 
		FragmentManager fm = getSupportFragmentManager();
		SocialDialogFragment addfriendDialog = SocialDialogFragment
				.newInstance(map.getListdata(), 3);

		addfriendDialog.setStyle(DialogFragment.STYLE_NORMAL, Resource
				.getStyles(this, "add_friend"));
		addfriendDialog.setCancelable(false);
		// After recreation the FragmentManager restores the dialog that was already shown, so
		// showing it again would add a second copy.
		if (savedInstanceState == null) addfriendDialog.show(fm, "recommend");
	}
}
