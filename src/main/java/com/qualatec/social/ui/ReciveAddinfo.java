/*
 * Handles an ACTION_VIEW intent whose data URI carries "userid" and "gameid" query parameters. It
 * stores both on the object returned by UserInfoBean.newInstance(), then starts the activity class
 * named by the string resource "tw_class_name" and finishes. Any other action, or a VIEW intent
 * with no data, does nothing and leaves this activity open.
 */
package com.qualatec.social.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qualatec.tool.Resource;
import com.qualatec.social.bean.UserInfoBean;

public class ReciveAddinfo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launchIntent = getIntent();
		String action = launchIntent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = launchIntent.getData();
			if (uri != null) {
				String userid = uri.getQueryParameter("userid");
				String gameid = uri.getQueryParameter("gameid");
				// The target activity is resolved by name at run time, so the resource must hold a
				// fully qualified class name.
				String classname = Resource.getString(this, "tw_class_name");

				try {
					Class<?> mainactivity = Class.forName(classname);
					Intent intent = new Intent(this, mainactivity);
					// The ids go onto the bean, not into the intent extras.
					UserInfoBean userInfoBean=  UserInfoBean.newInstance();
					userInfoBean.setUserid(userid);
					userInfoBean.setGameid(gameid);
					startActivity(intent);
					ReciveAddinfo.this.finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
