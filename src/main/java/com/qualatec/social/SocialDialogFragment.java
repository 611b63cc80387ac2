/*
 * Shows one of two list dialogs chosen by the "type" argument: type 2 lists friend requests with a
 * type-4 FriendListAdapter, and any other type builds the add-friend dialog with a type-3 adapter,
 * two tabbed pages and a uid search pad. The adapter is published in SocialFragment.adapter5 or
 * adapter4, and the add-friend pages in the static recommendPage and searchPage, so code outside
 * the dialog can refresh them while it is open. onDestroyView withdraws these references, and
 * dismissing the dialog also finishes a DialogFragmentActivity host.
 */
package com.qualatec.social;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.sdk.util.KeyPadUtil;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.ui.DialogFragmentActivity;
import com.qualatec.tool.Resource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好友请求对话框(2) 与 添加战友对话框(3：推荐列表 + 按uid搜索)
 */
public class SocialDialogFragment extends DialogFragment {
	// 添加战友对话框的两页：推荐列表、uid搜索
	public static View recommendPage, searchPage;
	/**
	 * Set on every onCreateView and compared by identity in onDestroyView.
	 */
	private FriendListAdapter adapter;
	/**
	 * page1 is the list page and page2 the search page; showPage toggles between them.
	 */
	private View page1, page2;
	/**
	 * Assigned only in the add-friend branch, so showPage must not run for a type-2 dialog.
	 */
	private Button tab1, tab2;

	/**
	 * The list goes into the arguments as a Serializable, so the values in its maps must be
	 * serializable too; the list and type come back after the fragment is recreated.
	 */
	public static SocialDialogFragment newInstance(ArrayList<HashMap<String, Object>> list, int type) {
		SocialDialogFragment fragment = new SocialDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("list", list);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The unchecked cast reads the list back out of the arguments.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity context = getActivity();
		View view = inflater.inflate(Resource.getLayout(context, "tw_socialdialog"), container, false);
		int type = getArguments().getInt("type");
		ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) getArguments().getSerializable("list");
		TextView title = (TextView) view.findViewById(Resource.getId(context, "tw_socialdialog_title"));
		TextView empty = (TextView) view.findViewById(Resource.getId(context, "tw_socialdialog_empty"));
		ListView listView = (ListView) view.findViewById(Resource.getId(context, "tw_socialdialog_list"));
		page1 = view.findViewById(Resource.getId(context, "tw_socialdialog_listpage"));
		page2 = view.findViewById(Resource.getId(context, "tw_socialdialog_searchpage"));
		// Type 2 shows only the request list: the tab row is hidden and the search page is never
		// shown.
		if (type == 2) {
			// A null list becomes an empty one, so the adapter always has a list and the empty
			// view can appear.
			adapter = new FriendListAdapter(list != null ? list : new ArrayList<HashMap<String, Object>>(), context, 4);
			SocialFragment.adapter5 = adapter;
			title.setText(Resource.getString(context, "tw_socialdialog_request"));
			empty.setText(Resource.getString(context, "tw_socialdialog_norequest"));
			view.findViewById(Resource.getId(context, "tw_socialdialog_tabs")).setVisibility(View.GONE);
		} else {
			adapter = new FriendListAdapter(list != null ? list : new ArrayList<HashMap<String, Object>>(), context, 3);
			SocialFragment.adapter4 = adapter;
			title.setText(Resource.getString(context, "tw_socialdialog_addfriend"));
			empty.setText(Resource.getString(context, "tw_socialdialog_norecommend"));
			// Exposes this dialog's pages while it lives; onDestroyView clears them only if they
			// still point here.
			recommendPage = page1;
			searchPage = page2;
			tab1 = (Button) view.findViewById(Resource.getId(context, "tw_socialdialog_tab_recommend"));
			tab2 = (Button) view.findViewById(Resource.getId(context, "tw_socialdialog_tab_search"));
			tab1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(0);
				}
			});
			tab2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(1);
				}
			});
			((TextView) view.findViewById(Resource.getId(context, "tw_socialdialog_myuid"))).setText(
					String.format(Resource.getString(context, "tw_socialdialog_myuid"), UserInfoBean.newInstance().getUid()));
			// 输入uid用自带数字键盘，键盘的确定键发送好友请求并把结果写到 result
			new KeyPadUtil(context, (EditText) view.findViewById(Resource.getId(context, "tw_socialdialog_uid")),
					(TextView) view.findViewById(Resource.getId(context, "tw_socialdialog_result")), 10);
			// Starts on the recommendation page with its tab disabled.
			showPage(0);
		}
		listView.setEmptyView(empty);
		listView.setAdapter(adapter);
		view.findViewById(Resource.getId(context, "tw_socialdialog_close")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	/**
	 * Shows page 0 (recommendations) or page 1 (search), and disables the tab of the visible page
	 * so it reads as selected and a second tap does nothing; any other value hides both pages and
	 * enables both tabs.
	 */
	private void showPage(int page) {
		page1.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
		page2.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
		tab1.setEnabled(page != 0);
		tab2.setEnabled(page != 1);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// 单独承载对话框的页面随对话框关闭（旋转重建时不关）
		Activity activity = getActivity();
		if (activity instanceof DialogFragmentActivity && !activity.isChangingConfigurations()) activity.finish();
	}

	@Override
	public void onDestroyView() {
		// Clears a shared reference only when it still points at this dialog's objects, so the
		// adapter or pages of a newer dialog, set before this view is torn down, are kept.
		if (SocialFragment.adapter4 == adapter) SocialFragment.adapter4 = null;
		if (SocialFragment.adapter5 == adapter) SocialFragment.adapter5 = null;
		if (recommendPage == page1) recommendPage = null;
		if (searchPage == page2) searchPage = null;
		super.onDestroyView();
	}
}
