/*
 * Builds one list page whose data comes from SocialService's cached reply for its type when one
 * exists, else from the "list" argument, else an empty list. The adapter is published in the
 * static field for that type so reply handlers can refresh the page. The world page also publishes
 * its rank hint so setRankLayout can reach it, and onDestroyView withdraws it.
 */
package com.qualatec.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.social.server.SocialService;
import com.qualatec.tool.CustomProgressDialog;
import com.qualatec.tool.Resource;
import com.qualatec.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单个列表页：好友排行(0)、世界排行(1)、好友请求(4)、礼物(5)、索要(6)、奖励(7)
 */
public class SocialFragment extends Fragment {
	// FriendsInit.updatelist/changestate 按类型刷新的适配器：1 好友，2 世界，4 推荐战友(SocialDialogFragment)，
	// 5 好友请求，6 礼物，7 索要，8 奖励
	public static FriendListAdapter adapter1, adapter2, adapter4, adapter5, adapter6, adapter7, adapter8;
	// 世界排行页底部的差距提示
	private static TextView ranktext;
	/**
	 * This instance's own rank view, kept so onDestroyView can tell whether the static one is
	 * still its own.
	 */
	private TextView rank;

	public static SocialFragment newInstance(ArrayList<HashMap<String, Object>> list, int type) {
		SocialFragment fragment = new SocialFragment();
		Bundle args = new Bundle();
		args.putSerializable("list", list);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * With no arguments the page is built as type 0 with no list.
	 */
	public static SocialFragment newInstance() {
		return new SocialFragment();
	}

	/**
	 * 该类型列表已缓存的服务器返回
	 */
	static String reply(int type) {
		switch (type) {
		case 0: return SocialService.friendreturn;
		case 1: return SocialService.worldreturn;
		case 4: return SocialService.requestreturn;
		case 5: return SocialService.presentreturn;
		case 6: return SocialService.demandreturn;
		case 7: return SocialService.rewardreturn;
		default: return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity context = getActivity();
		View view = inflater.inflate(Resource.getLayout(context, "tw_socialfragment"), container, false);
		Bundle args = getArguments();
		int type = args == null ? 0 : args.getInt("type");
		// 回复若先于页面到达，updatelist 找不到适配器，这里用缓存的回复
		String reply = reply(type);
		// A cached reply wins over the argument list.
		ArrayList<HashMap<String, Object>> list = reply != null ? Tools.getlist(reply)
				: args == null ? null : (ArrayList<HashMap<String, Object>>) args.getSerializable("list");
		if (list == null) list = new ArrayList<HashMap<String, Object>>();
		// Page types and field numbers differ: 0 goes to adapter1, 1 to adapter2, and 4 to 7 go to
		// adapter5 to adapter8; types 2 and 3 and any other value publish nothing.
		FriendListAdapter adapter = new FriendListAdapter(list, context, type);
		switch (type) {
		case 0:
			adapter1 = adapter;
			// When the friend list is built from a cached reply, no later reply will close the
			// loading dialog, so it is closed here.
			if (reply != null) CustomProgressDialog.stopProgressDialog();
			break;
		case 1:
			adapter2 = adapter;
			rank = (TextView) view.findViewById(Resource.getId(context, "tw_socialfragment_rank"));
			ranktext = rank;
			break;
		case 4: adapter5 = adapter; break;
		case 5: adapter6 = adapter; break;
		case 6: adapter7 = adapter; break;
		case 7: adapter8 = adapter; break;
		}
		((ListView) view.findViewById(Resource.getId(context, "tw_socialfragment_list"))).setAdapter(adapter);
		return view;
	}

	/**
	 * 世界排行页显示自己与榜上最后一名相差的分数，0 表示已达到上榜分数
	 */
	public void setRankLayout(int score) {
		// Returns quietly when no world page view exists.
		if (ranktext == null) return;
		Context context = ranktext.getContext();
		// In MyGameFriendsTest the world list ends at 1001 and the user has 900, so the hint shows
		// 101; a score of 0 or below shows the on-rank text instead.
		ranktext.setText(score > 0 ? String.format(Resource.getString(context, "tw_socialfragment_behind"), score)
				: Resource.getString(context, "tw_socialfragment_onrank"));
		ranktext.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		// Clears the shared hint only when it is this page's own, so a newer world page that has
		// already set it keeps working.
		if (ranktext != null && ranktext == rank) ranktext = null;
		super.onDestroyView();
	}
}
