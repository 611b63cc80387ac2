/*
 * Checks ShareUtil: constructing it with an activity and a view shows a PopupWindow at the bottom
 * left. Its tw_share view toggles three share buttons between GONE and VISIBLE. find resolves each
 * id from its name at runtime through the resources.
 */
package com.qualatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.qualatec.sdk.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share popup. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

	@Test
	public void popupAtBottomTogglesTheThreeShareButtons() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The constructor shows the popup itself, so the object need not be kept.
		new ShareUtil(game, game.getWindow().getDecorView());

		// The popup is found through the application shadow, not through the ShareUtil instance.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		// The root view's window params carry the gravity the popup was shown with.
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) menu.getRootView().getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, lp.gravity);
		View share = find(menu, "tw_share");
		String[] buttons = { "tw_weichat", "tw_pengyou", "tw_weibo" };
		for (String b : buttons)
			assertEquals(View.GONE, find(menu, b).getVisibility());
		// The first click shows the three buttons and the second hides them again.
		share.performClick();
		for (String b : buttons)
			assertEquals(View.VISIBLE, find(menu, b).getVisibility());
		share.performClick();
		for (String b : buttons)
			assertEquals(View.GONE, find(menu, b).getVisibility());
	}

	private static View find(View root, String name) {
		// The id is looked up by name in the context's package, then found in the popup's view
		// tree.
		return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
	}
}
