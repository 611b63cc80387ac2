/*
 * Supplies rows for a list widget in one of several modes, chosen by the type passed at
 * construction. The modes are a ranked friend list with optional delete checkboxes (type 0), a
 * ranked list that also reports the user's gap to the last entry (type 1), and action lists (types
 * 3 to 7) whose button posts a JSON FriendReqVo through HttpAsyncTask. Each row is a HashMap read
 * by string keys such as uid, frienduid, nickname, score, appid and channelid. getView inflates a
 * layout once per recycled view, caches its children in a ViewHolder tag, then rebinds the row's
 * state for the given position. Two position-keyed maps survive rebinding: state holds rows ticked
 * for deletion, and updatestate holds finished actions that later binds turn into disabled
 * buttons.
 */
package com.qualatec.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.social.bean.FriendReqVo;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.common.TwPayKey;
import com.qualatec.social.net.HttpAsyncTask;
import com.qualatec.social.ui.FriendsInit;
import com.qualatec.tool.Resource;
import com.qualatec.tool.CustomProgressDialog;
import com.qualatec.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance serves one fixed type, so every recycled view handed to getView was inflated from
 * the same layout, and its tag can be cast to a ViewHolder whose fields that layout filled.
 */
public class FriendListAdapter extends BaseAdapter{
	
	/**
	 * Edit-mode switch read only by type 0. A value of 0 hides both delete controls; any other
	 * value shows the checkbox on friends' rows and the button on the user's own row. It is read
	 * on each bind, so rows only reflect a change once the list redraws them.
	 */
	public int visible = 0;
	
	@Override
	public int getCount() {
		return listdata.size();
	}
	
	/**
	 * Counts the rows currently ticked for deletion, since state keeps an entry only while a row's
	 * checkbox is checked.
	 */
	public int getstateCount(){
		return state.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's HashMap itself rather than a copy, so a caller that edits it changes
		// the live row data.
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move with their rows whenever listdata is reordered.
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Scratch reference that getView reassigns at the start of every bind; nothing in it carries
	 * over from one call to the next.
	 */
	ViewHolder holder=null;
	/**
	 * Row data shared by reference with the caller. Modes call toString or a String cast on keys
	 * such as nickname, score and state, so those keys must be present in each row the mode reads.
	 */
	public ArrayList<HashMap<String, Object>> listdata;
	private Context context;
	FriendsInit friendsInit = new FriendsInit();
	/**
	 * Positions whose delete checkbox is ticked, mapped to true. Unticked rows are removed rather
	 * than stored as false, so presence alone means checked. Keys are positions, so they stop
	 * matching the same friend if listdata changes order or size.
	 */
	public HashMap<Integer,Boolean> state = new HashMap<Integer,Boolean>();
	/**
	 * Per-position result of a completed action: 1 marks the row as handled, and in type 4 a 2
	 * marks a rejection. Rows with no entry show their unanswered look again, also on a
	 * recycled view.
	 */
	public HashMap<Integer,Integer> updatestate = new HashMap<Integer,Integer>();
	/**
	 * Selects the getView branch, and with it the row layout, for the adapter's whole life.
	 */
	private int type;
	/**
	 * Keeps the list and context as given without copying, so changes the caller makes to listdata
	 * show up after the list is redrawn.
	 */
	public FriendListAdapter(ArrayList<HashMap<String, Object>> listdata,Context context,int type){
			this.context = context;
			this.listdata = listdata;
			this.type = type;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every branch follows the same pattern: build a ViewHolder, inflate and look up children
		// only when no recycled view is given, otherwise take the holder from the tag, then rebind
		// the per-position state.
		switch (type) {
		case 0:
			// This new holder is thrown away when convertView is recycled, because the cached one
			// from the tag replaces it.
			holder = new ViewHolder();
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);

				// Inflating with a null root drops the layout root's layout_ attributes, so the
				// list view supplies default layout params for the row.
				convertView = inflater.inflate(
						Resource.getLayout(context, "tw_friend_list"), null);
				holder.layout = convertView
						.findViewById(Resource.getId(context,
								"tw_friend_layout"));

				holder.nickname = (TextView) convertView
						.findViewById(Resource.getId(context, "tw_nickname"));

				holder.score = (TextView) convertView
						.findViewById(Resource.getId(context, "tw_score"));
				holder.tw_rank = (TextView) convertView
						.findViewById(Resource.getId(context, "tw_rank"));
				holder.delfriend = (CheckBox) convertView.findViewById(Resource
						.getId(context, "tw_del_friend"));
				holder.check = (Button) convertView.findViewById(Resource
						.getId(context, "tw_del_friend_btn"));

				// Storing the holder in the tag is what lets later binds of a recycled row skip
				// every findViewById lookup.
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			if (listdata.get(position).get("uid").equals(listdata.get(position).get("frienduid"))) { // 这一行是自己
				// Publishes this row's score to UserInfoBean; type 1 reads a score back through
				// UserInfoBean.newInstance().getScore() to compute the gap to the last entry. The
				// score must be a decimal string, or parseInt throws NumberFormatException.
				UserInfoBean userinfobean = UserInfoBean.newInstance();
				userinfobean.setScore(Integer.parseInt((String) listdata.get(position).get("score")));
			}
			
			System.out.println("test1   ");
			
			if (visible == 0) { // 如果编辑隐藏将删除按钮隐藏
				// Both controls are hidden together, so a recycled row that was bound in edit mode
				// loses them too.
				holder.delfriend.setVisibility(View.GONE);
				holder.check.setVisibility(View.GONE);
			} else { // 如果是编辑模式，添加删除按钮
				holder.delfriend.setVisibility(View.VISIBLE);

				// In edit mode the user's own row swaps the checkbox for a button that only
				// answers with a toast, so the user can never be ticked for deletion.
				if (listdata.get(position).get("uid").equals(listdata.get(position).get("frienduid"))) {
					holder.delfriend.setVisibility(View.GONE);
					holder.check.setVisibility(View.VISIBLE);
					holder.check.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// A click within 1000 ms of the previous one gets the too-fast
									// toast and returns before the cannot-delete-yourself toast.
									if (Tools.isFastDoubleClick(1000)) {
										Tools.showToast(context, "亲，点击速度过快");
									return;
									}
									Tools.showToast(context, "不能删除自己");
								}
							});
				} else {
					holder.check.setVisibility(View.GONE);
					// The listener is replaced before setChecked below: a recycled checkbox still
					// carries the previous row's listener, and calling setChecked first would fire
					// it and add or remove that other position in state.
					holder.delfriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											
											// Only ticked positions are stored; unticking removes
											// the entry, so getstateCount counts checked rows
											// only.
											if (isChecked) {
												state.put(position, isChecked);
											} else {
												if (state.get(position) != null)
													state.remove(position);
											}

										}
									});

							// Restores the tick from state, so a row scrolled off and back on
							// keeps its selection. With the new listener already attached, this
							// call can only write this row's own entry.
							holder.delfriend.setChecked(state.get(position) != null);
				}

				
			}

			// Alternating stripes: even positions get tw_rank_bg_b and odd ones are cleared. Both
			// branches run on every bind, so a recycled view never keeps a stale stripe.
			if (position % 2 != 0) {

				holder.layout.setBackground(null);
			} else
				holder.layout.setBackgroundResource(Resource.getDrawable(
						context, "tw_rank_bg_b"));
			// Rows after the top three show a plain badge holding a 1-based number, e.g. position
			// 3 shows 4. The top three show a medal drawable and the brighter tw_text1 colour
			// instead.
			if (position > 2) {
				holder.tw_rank.setBackgroundResource(Resource.getDrawable(
						context, "tw_num_bg"));
				holder.tw_rank.setText(String.valueOf(position+1));
				holder.nickname.setTextColor(Resource.getColor(context, "tw_text2"));
				holder.score.setTextColor(Resource.getColor(context, "tw_text2"));
			} else {
				holder.nickname.setTextColor(Resource.getColor(context, "tw_text1"));
				holder.score.setTextColor(Resource.getColor(context, "tw_text1"));
				
				// The medal rows get empty text because a recycled view may still show a number
				// from a lower row.
				switch (position) {
				case 0:
					holder.tw_rank.setBackgroundResource(Resource.getDrawable(
							context, "tw_num1"));
					holder.tw_rank.setText("");
					break;
				case 1:
					holder.tw_rank.setBackgroundResource(Resource.getDrawable(
							context, "tw_num2"));
					holder.tw_rank.setText("");
					break;
				case 2:
					holder.tw_rank.setBackgroundResource(Resource.getDrawable(
							context, "tw_num3"));
					holder.tw_rank.setText("");
					break;

				default:
					break;
				}
			}

			// score is cast straight to CharSequence, so it must be stored as a String; nickname
			// goes through toString and must not be null.
			holder.score.setText((CharSequence) listdata.get(position).get("score"));
			holder.nickname.setText(listdata.get(position).get("nickname").toString());

			break;

		case 1:
			holder = new ViewHolder();
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);

				convertView = inflater.inflate(
						Resource.getLayout(context, "tw_friend_list"), null);
				holder.layout = convertView
						.findViewById(Resource.getId(context,
								"tw_friend_layout"));

				holder.nickname = (TextView) convertView
						.findViewById(Resource.getId(context, "tw_nickname"));

				holder.score = (TextView) convertView
						.findViewById(Resource.getId(context, "tw_score"));
				holder.tw_rank = (TextView) convertView
						.findViewById(Resource.getId(context, "tw_rank"));
				holder.delfriend = (CheckBox) convertView.findViewById(Resource
						.getId(context, "tw_del_friend"));
				holder.check = (Button) convertView.findViewById(Resource
						.getId(context, "tw_del_friend_btn"));
				// Type 1 hides the delete controls once, when the row is inflated, and nothing
				// later shows them, so binds never need to reset them.
				holder.check.setVisibility(View.GONE);
				holder.delfriend.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();


			if (position % 2 != 0) {

				holder.layout.setBackgroundDrawable(null);
			} else
				holder.layout.setBackgroundResource(Resource.getDrawable(
						context, "tw_rank_bg_b"));
			
			// Only the last row runs the gap check, and it runs whenever getView binds that row.
			// Trace: own score 120 and last score 150 give -30, so setRankLayout(30); own score
			// 200 gives 50, which passes 0; equal scores give 0 and also pass 0.
			if (position == listdata.size() - 1) {
				int scorelast = Integer.parseInt((String) listdata.get(position).get("score"));
				UserInfoBean userinfobean = UserInfoBean.newInstance();
				int score = userinfobean.getScore() - scorelast ;
				System.out.println("position   "+ position);
				System.out.println("score    " + score);
				if (score > 0) {
					SocialFragment.newInstance().setRankLayout(0);
				}else{
					SocialFragment.newInstance().setRankLayout(-score);
				}
			} 
			
			

			if (position > 2) {
				holder.tw_rank.setBackgroundResource(Resource.getDrawable(
						context, "tw_num_bg"));
				holder.tw_rank.setText(String.valueOf(position+1));
				holder.nickname.setTextColor(Resource.getColor(context, "tw_text2"));
				holder.score.setTextColor(Resource.getColor(context, "tw_text2"));
			} else {
				holder.nickname.setTextColor(Resource.getColor(context, "tw_text1"));
				holder.score.setTextColor(Resource.getColor(context, "tw_text1"));
				
				switch (position) {
				case 0:
					holder.tw_rank.setBackgroundResource(Resource.getDrawable(
							context, "tw_num1"));
					holder.tw_rank.setText("");
					break;
				case 1:
					holder.tw_rank.setBackgroundResource(Resource.getDrawable(
							context, "tw_num2"));
					holder.tw_rank.setText("");
					break;
				case 2:
					holder.tw_rank.setBackgroundResource(Resource.getDrawable(
							context, "tw_num3"));
					holder.tw_rank.setText("");
					break;

				default:
					break;
				}
			}

			holder.score.setText((CharSequence) listdata.get(position).get("score"));
			holder.nickname.setText(listdata.get(position).get("nickname").toString());

			break;
			
		case 3:
			holder=new ViewHolder();
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(context);
				
				convertView = inflater.inflate(Resource.getLayout(context, "tw_recommend_list"), null);
				
				holder.nickname = (TextView) convertView.findViewById(Resource.getId(context, "tw_nickname"));
				
				holder.score = (TextView) convertView.findViewById(Resource.getId(context, "tw_score"));
				
				holder.count = (TextView) convertView.findViewById(Resource.getId(context, "tw_count"));
				
				// Type 3 wires only the accept button; this layout leaves the holder's rank,
				// reject and checkbox fields null.
				holder.viewbutton = (Button) convertView.findViewById(Resource.getId(context, "tw_response_accept"));
				
				convertView.setTag(holder);
				
			}else
				holder = (ViewHolder) convertView.getTag();
			
			// The listener is set again on every bind so it captures the current position, not the
			// one the recycled view first showed.
			holder.viewbutton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checks run in order: no network, or a click within 1000 ms, returns before
					// the progress dialog starts, so the dialog opens only when a request really
					// goes out.
					if (!Tools.isNetworkAvailable(context)) {
						Tools.showToast(context, "网络未连接");
						return;
					}
					
					if (Tools.isFastDoubleClick(1000)) {
						Tools.showToast(context, "亲，点击速度过快");
						return;
					}
					
					CustomProgressDialog.startProgressDialog(context, "请求发送中...");
					
					// Builds the request from the row's ids. aId and friendtype are fixed at "1",
					// and the job id comes from a new FriendsInit.
					FriendReqVo cuForReqVo = new FriendReqVo();
					cuForReqVo.setAppId((String) listdata.get(position).get("appid"));
					cuForReqVo.setChannelId((String) listdata.get(position).get("channelid"));
					cuForReqVo.setuId((String) listdata.get(position).get("uid"));
					cuForReqVo.setFriendUid((String) listdata.get(position).get("frienduid"));
					cuForReqVo.setaId("1");
					cuForReqVo.setFriendtype("1");
					cuForReqVo.setJobId(new FriendsInit().getJobId());
					
					Gson gson = new Gson();
					String requestmessage = gson.toJson(cuForReqVo);
					
					// The callback casts the result to Integer and closes the dialog first. Code 1
					// gives the sent toast, 2 the already-sent toast, and any other value the
					// failure toast. updatestate is left alone, so the row's look never changes in
					// this mode.
					HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
								@Override
								public void responseData(Object returnObject) {
									int ret_code = (Integer) returnObject;
									
									CustomProgressDialog.stopProgressDialog();
									
									if (ret_code == 1) {
										Tools.showToast(context, "请求发送成功");
									} else if (ret_code == 2) {
										Tools.showToast(context, "已经发送过请求");
									} else {
										Tools.showToast(context, "请求发送失败");
									}
								}
							}, requestmessage);

					// Each mode serializes the same kind of JSON body and differs mainly in the
					// TwPayKey flag passed to execute, here search_flag.
					httpAsyncTask
							.execute(TwPayKey.search_flag);
				}
			});
			System.out.println("test3   ");
			holder.nickname.setText(listdata.get(position).get("nickname").toString());
			// The count cell shows the 1-based row number, e.g. position 0 shows 1.
			holder.count.setText(String.valueOf(position+1));

			break;
			
		case 4:
			holder=new ViewHolder();
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(context);
				
				convertView = inflater.inflate(Resource.getLayout(context, "tw_request_list"), null);
				
				holder.nickname = (TextView) convertView.findViewById(Resource.getId(context, "tw_nickname"));
				
				holder.count = (TextView) convertView.findViewById(Resource.getId(context, "tw_count"));
				
				holder.viewbutton = (Button) convertView.findViewById(Resource.getId(context, "tw_response_accept"));
				holder.rejectbutton = (Button) convertView.findViewById(Resource.getId(context, "tw_response_reject"));
				convertView.setTag(holder);
				
			}else holder = (ViewHolder) convertView.getTag();
			
			
			if (updatestate.get(position) != null) {
				if (updatestate.get(position) == 1) {
					holder.count.setText(Resource.getString(context, "tw_reqok")); 
					holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_yitongyi"));
					holder.viewbutton.setEnabled(false);
					holder.rejectbutton.setVisibility(View.GONE);
				}else if (updatestate.get(position) == 2) {
					holder.count.setText(Resource.getString(context, "tw_reqno")); 
					holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_jujue2"));
					holder.viewbutton.setEnabled(false);
					holder.rejectbutton.setVisibility(View.GONE);
				}
			} else {
				// The unanswered look resets all four views, because a recycled row may carry the
				// disabled, handled look of another position.
				holder.count.setText(Resource.getString(context, "tw_req"));
				holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_add_friends"));
				holder.viewbutton.setEnabled(true);
				holder.rejectbutton.setVisibility(View.VISIBLE);
			}
			
			
			// Accept posts to addfriend_flag. On code 1 the position is marked 1 in updatestate
			// and FriendsInit.changestate(2) runs; every other code only shows the failure toast.
			// The callback does not redraw, so the handled look appears the next time getView
			// binds this position.
			holder.viewbutton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Tools.isNetworkAvailable(context)) {
						Tools.showToast(context, "网络未连接");
						return;
					}
					
					FriendReqVo cuForReqVo = new FriendReqVo();
					cuForReqVo.setAppId((String) listdata.get(position).get("appid"));
					cuForReqVo.setChannelId((String) listdata.get(position).get("channelid"));
					cuForReqVo.setuId((String) listdata.get(position).get("uid"));
					cuForReqVo.setFriendUid((String) listdata.get(position).get("frienduid"));
					cuForReqVo.setaId("1");
					cuForReqVo.setFriendtype("1");
					cuForReqVo.setJobId(new FriendsInit().getJobId());
					Gson gson = new Gson();
					CustomProgressDialog.startProgressDialog(context, "操作中处理...");
					String requestmessage = gson.toJson(cuForReqVo);
					HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
								@Override
								public void responseData(Object returnObject) {
									int ret_code = (Integer) returnObject;
									CustomProgressDialog.stopProgressDialog();
									if (ret_code == 1) {
										updatestate.put(position, 1);
										new FriendsInit().changestate(2);
										Tools.showToast(context, "操作成功");
									} else if (ret_code == 2) {
										Tools.showToast(context, "操作失败");
									} else {
										Tools.showToast(context, "操作失败");
									}
								}
							}, requestmessage);

					httpAsyncTask
							.execute(TwPayKey.addfriend_flag);
				}
				
			});
			
			// Reject sends the same request body to delrequestfriend_flag, and on code 1 records
			// 2, so the row later shows the tw_reqno text and the tw_jujue2 button. It checks the
			// network with if/else instead of an early return.
			holder.rejectbutton.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Tools.isNetworkAvailable(context)) {
								FriendReqVo cuForReqVo = new FriendReqVo();
								cuForReqVo.setAppId((String) listdata.get(position).get("appid"));
								cuForReqVo.setChannelId((String) listdata.get(position).get("channelid"));
								cuForReqVo.setuId((String) listdata.get(position).get("uid"));
								cuForReqVo.setFriendUid((String) listdata.get(position).get("frienduid"));
								cuForReqVo.setaId("1");
								cuForReqVo.setFriendtype("1");
								cuForReqVo.setJobId(new FriendsInit().getJobId());
								Gson gson = new Gson();
								String requestmessage = gson.toJson(cuForReqVo);
								CustomProgressDialog.startProgressDialog(context, "操作中处理...");
								HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
											@Override
											public void responseData(Object returnObject) {
												int ret_code = (Integer) returnObject;
												CustomProgressDialog.stopProgressDialog();
												if (ret_code == 1) {

													updatestate.put(position, 2);
													new FriendsInit().changestate(2);
													Tools.showToast(context, "操作成功");

												} else if (ret_code == 2) {
													Tools.showToast(context, "操作失败");
												} else {
													Tools.showToast(context, "操作失败");
												}
											}
										}, requestmessage);

								httpAsyncTask
										.execute(TwPayKey.delrequestfriend_flag);
							} else {
								Tools.showToast(context, "网络未连接");
							}
						}
					});
			holder.nickname.setText(listdata.get(position).get("nickname").toString());
			break;
		case 5:
			holder=new ViewHolder();
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(context);
				
				convertView = inflater.inflate(Resource.getLayout(context, "tw_liwu_list"), null);
				
				holder.nickname = (TextView) convertView.findViewById(Resource.getId(context, "tw_nickname"));
				
				holder.count = (TextView) convertView.findViewById(Resource.getId(context, "tw_count"));
				
				holder.viewbutton = (Button) convertView.findViewById(Resource.getId(context, "tw_response_accept"));
				convertView.setTag(holder);
				
			}else
				holder = (ViewHolder) convertView.getTag();
			
			// When state is "2" the button shows the layout's tw_yichuli background. Every other
			// state gets the tw_lingqubtn drawable.
			if (listdata.get(position).get("state").toString().equals("2")) {holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_yichuli"));} else {holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_lingqubtn"));}
			// updatestate is applied after the data's state, so a claim completed in this session
			// wins: it forces tw_yichuli and disables the button. Rows without an entry are
			// re-enabled whatever their data state.
			if (updatestate.get(position) != null) {
				if (updatestate.get(position) == 1) { holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_yichuli"));
				holder.viewbutton.setEnabled(false); }
			} else {
				holder.viewbutton.setEnabled(true);
			}
			
			// Claiming posts to present_flag. On code 1 the row is marked in updatestate and
			// FriendsInit.changestate(4) runs.
			holder.viewbutton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Tools.isNetworkAvailable(context)) {
						Tools.showToast(context, "网络未连接");
						return;
					}
					FriendReqVo cuForReqVo = new FriendReqVo();
					cuForReqVo.setAppId((String) listdata.get(position).get("appid"));
					cuForReqVo.setChannelId((String) listdata.get(position).get("channelid"));
					cuForReqVo.setuId((String) listdata.get(position).get("uid"));
					cuForReqVo.setFriendUid((String) listdata.get(position).get("frienduid"));
					cuForReqVo.setaId("1");
					cuForReqVo.setFriendtype("1");
					cuForReqVo.setJobId(new FriendsInit().getJobId());
					Gson gson = new Gson();
					CustomProgressDialog.startProgressDialog(context, "操作中处理...");
					String requestmessage = gson.toJson(cuForReqVo);
					HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
								@Override
								public void responseData(Object returnObject) {
									int ret_code = (Integer) returnObject;
									CustomProgressDialog.stopProgressDialog();
									if (ret_code == 1) {
										
										updatestate.put(position, 1);
										new FriendsInit().changestate(4);
										// Social.presentcallback hears back on each response: 1 on
										// success and 0 on both failure paths.
										Social.presentcallback.getPresentCallback(1);
										Tools.showToast(context, "操作成功");
										
									} else if (ret_code == 2) {
										Social.presentcallback.getPresentCallback(0);
										Tools.showToast(context, "操作失败");
									} else {
										Social.presentcallback.getPresentCallback(0);
										Tools.showToast(context, "操作失败");
									}
								}
							}, requestmessage);

					httpAsyncTask
							.execute(TwPayKey.present_flag);
					
				
				}
			});
			holder.nickname.setText(listdata.get(position).get("nickname").toString());

			break;
		case 6:
			holder=new ViewHolder();
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(context);
				
				convertView = inflater.inflate(Resource.getLayout(context, "tw_suoyao_list"), null);
				
				holder.nickname = (TextView) convertView.findViewById(Resource.getId(context, "tw_nickname"));
				
				holder.count = (TextView) convertView.findViewById(Resource.getId(context, "tw_count"));
				
				holder.viewbutton = (Button) convertView.findViewById(Resource.getId(context, "tw_response_accept"));
				
				convertView.setTag(holder);
				
			}else
				holder = (ViewHolder) convertView.getTag();
			
			// A sent row shows tw_yifasong and stays disabled; rows without an entry get
			// tw_lingqubtn and are re-enabled, so recycled views reset.
			if (updatestate.get(position) != null) {
				if (updatestate.get(position) == 1) { holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_yifasong"));
				holder.viewbutton.setEnabled(false);  }
			} else {
				holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_lingqubtn"));
				holder.viewbutton.setEnabled(true);
			}
			
			holder.viewbutton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Tools.isNetworkAvailable(context)) {
						Tools.showToast(context, "网络未连接");
						return;
					}
					FriendReqVo cuForReqVo = new FriendReqVo();
					cuForReqVo.setAppId((String) listdata.get(position).get("appid"));
					cuForReqVo.setChannelId((String) listdata.get(position).get("channelid"));
					cuForReqVo.setuId((String) listdata.get(position).get("uid"));
					cuForReqVo.setFriendUid((String) listdata.get(position).get("frienduid"));
					cuForReqVo.setaId("1");
					// This mode sends friendtype "2"; all the other modes shown send "1".
					cuForReqVo.setFriendtype("2");
					cuForReqVo.setJobId(new FriendsInit().getJobId());
					Gson gson = new Gson();
					CustomProgressDialog.startProgressDialog(context, "操作中处理...");
					String requestmessage = gson.toJson(cuForReqVo);
					HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
								@Override
								public void responseData(Object returnObject) {
									int ret_code = (Integer) returnObject;
									CustomProgressDialog.stopProgressDialog();
									if (ret_code == 1) {
										// Success marks the row in updatestate and calls
										// FriendsInit.changestate(5); the request went to
										// demand_flag.
										updatestate.put(position, 1);
										new FriendsInit().changestate(5);
										Tools.showToast(context, "操作成功");
									} else if (ret_code == 2) {
										Tools.showToast(context, "操作失败");
									} else {
										Tools.showToast(context, "操作失败");
									}
								}
							}, requestmessage);

					httpAsyncTask
							.execute(TwPayKey.demand_flag);
				}
			});
			holder.nickname.setText(listdata.get(position).get("nickname").toString());

			break;
		case 7:
			holder=new ViewHolder();
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(context);
				
				convertView = inflater.inflate(Resource.getLayout(context, "tw_reward_list"), null);
				
				holder.nickname = (TextView) convertView.findViewById(Resource.getId(context, "tw_nickname"));
				
				holder.count = (TextView) convertView.findViewById(Resource.getId(context, "tw_count"));
				
				holder.viewbutton = (Button) convertView.findViewById(Resource.getId(context, "tw_response_accept"));
				
				convertView.setTag(holder);
				
			}else
				holder = (ViewHolder) convertView.getTag();
			
			// A claimed row shows tw_yilingqu and is disabled; otherwise the tw_lingqubtn look is
			// restored and the button re-enabled.
			if (updatestate.get(position) != null) {
				if (updatestate.get(position) == 1) { holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_yilingqu"));holder.viewbutton.setEnabled(false); }
			} else {
				holder.viewbutton.setBackgroundResource(Resource.getDrawable(context, "tw_lingqubtn"));
				holder.viewbutton.setEnabled(true);
			}
			holder.viewbutton.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Tools.isNetworkAvailable(context)) {
								Tools.showToast(context, "网络未连接");
								return;
							}
							FriendReqVo cuForReqVo = new FriendReqVo();
							cuForReqVo.setAppId((String) listdata.get(position).get("appid"));
							cuForReqVo.setChannelId((String) listdata.get(position).get("channelid"));
							cuForReqVo.setuId((String) listdata.get(position).get("uid"));
							cuForReqVo.setFriendUid((String) listdata.get(position).get("frienduid"));
							cuForReqVo.setaId("1");
							cuForReqVo.setFriendtype("1");
							cuForReqVo.setJobId(new FriendsInit().getJobId());
							Gson gson = new Gson();
							CustomProgressDialog.startProgressDialog(context, "操作中处理...");
							String requestmessage = gson.toJson(cuForReqVo);
							HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
										@Override
										public void responseData(Object returnObject) {
											int ret_code = (Integer) returnObject;
											CustomProgressDialog.stopProgressDialog();
											if (ret_code == 1) {
												
												// Success marks the row, calls
												// FriendsInit.changestate(6) and reports 2 to
												// Social.presentcallback; failures report 0. The
												// request goes to reward_flag.
												updatestate.put(position, 1);
												new FriendsInit().changestate(6);
												Social.presentcallback.getPresentCallback(2);
												Tools.showToast(context, "操作成功");
												
											} else if (ret_code == 2) {
												Social.presentcallback.getPresentCallback(0);
												Tools.showToast(context, "操作失败");
											} else {
												Social.presentcallback.getPresentCallback(0);
												Tools.showToast(context, "操作失败");
											}
										}
									}, requestmessage);

							httpAsyncTask
									.execute(TwPayKey.reward_flag);
						}
					});
			holder.nickname.setText(listdata.get(position).get("nickname").toString());

			break;

		// Types with no branch, including 2, return null instead of a row view.
		default:
			return null;
		}
		
		return convertView;
	}
	
	/**
	 * Caches one row's child views. Each layout fills only the fields it uses: types 0 and 1 set
	 * layout, tw_rank, score, delfriend and check; types 3 to 7 set count and viewbutton, with
	 * type 3 also setting score and type 4 also rejectbutton. Every mode sets nickname, and the
	 * fields a layout does not use stay null.
	 */
	class ViewHolder {
		public TextView tw_rank;
		public TextView nickname;
		public TextView score;
		public TextView count;
		public Button viewbutton;
		public Button rejectbutton;
		public Button check;
		public CheckBox delfriend;
		public View layout;
	}
}
