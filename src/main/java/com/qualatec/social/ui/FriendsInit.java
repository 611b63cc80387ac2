/*
 * Shows a two-page friend screen, with a friend list and a world list in a ViewPager, and top tab
 * buttons for switching between them. Add and delete buttons toggle the friend list between a
 * normal mode and a delete mode. Several public helpers build a JSON request with Gson and send it
 * through HttpAsyncTask: adding a friend directly, uploading a score, registering a uid and
 * fetching lists. The list callbacks cache the raw response string in static SocialService fields
 * and push the parsed list into static SocialFragment adapters. A static Context field is shared
 * across these methods and is reassigned by several of them.
 */
package com.qualatec.social.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qualatec.social.MyFragmentPagerAdapter;
import com.qualatec.tool.Resource;
import com.qualatec.social.SocialDialogFragment;
import com.qualatec.social.SocialFragment;
import com.qualatec.social.SocialOneKeyLogin;
import com.qualatec.social.bean.BaseReqVo;
import com.qualatec.social.bean.DelFriendsReqVo;
import com.qualatec.social.bean.FriendReqVo;
import com.qualatec.social.bean.GameUserInfoVo;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.common.TwPayKey;
import com.qualatec.social.net.HttpAsyncTask;
import com.qualatec.social.server.SocialService;
import com.qualatec.tool.CustomProgressDialog;
import com.qualatec.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 界面的初始化
 */
public class FriendsInit extends FragmentActivity{
	/**
	 * Tab buttons, assigned only in setTopBtn. setTopbtnSelect dereferences them, so setTopBtn
	 * must run first.
	 */
	private Button friendinfo,worldinfo;
	/**
	 * Mode flag: 0 is normal, 1 is delete mode. setChange reads it to choose the button images and
	 * listeners, and it is mirrored into SocialFragment.adapter1.visible.
	 */
	private int visible=0;
	private Button addfriend,delfriend;
	/**
	 * Static, so it is shared by every instance and outlives the activity. onCreate, updatatop,
	 * setuid and setTopBtn overwrite it, and onDestroy nulls it. InitViewPager, setChange and
	 * onKeyDown cast it to Activity.
	 */
	private static Context activity;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Must be set before InitViewPager and setChange, which read the static field rather than
    	// this.
    	activity = this;
	    setContentView(Resource.getLayout(activity, "tw_friendinfo_view"));
	    InitViewPager();
	    setChange();
    }
    
	/**
	 * 直接加好友
	 * @param context
	 */
	public void addfrienddirect(final Context context){
	     // Without a network only a toast is shown and no request is sent.
	     if(Tools.isNetworkAvailable(context)){
	    	 FriendReqVo vo = new FriendReqVo();
	    	 final UserInfoBean userInfoBean = UserInfoBean.newInstance();
	    	 vo.setAppId(userInfoBean.getAppid());
	    	 vo.setChannelId(userInfoBean.getChannelid());
	    	 vo.setuId(userInfoBean.getUid());
	    	 vo.setaId("1");
	    	 vo.setFriendtype("2");
	    	 // The friend id is taken from getUserid of the shared bean, while the sender id comes
	    	 // from getUid.
	    	 vo.setFriendUid(userInfoBean.getUserid());
	    	 vo.setJobId(getJobId());

	         Gson gson = new Gson();
	         String requestmessage=gson.toJson(vo);
	         HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
				@Override
				public void responseData(Object returnObject) {
					// The callback casts the response to Integer. Result 1 shows success and calls
					// clearadd on the bean. Result 2 and every other value show the same failure
					// toast.
					int result=(Integer) returnObject;
					if(result==1){
				 		Tools.showToast(context, "已成功添加"+userInfoBean.getUserid()+"为好友！");
				 		userInfoBean.clearadd();
					}
					else if(result==2){
						Tools.showToast(context, "添加"+userInfoBean.getUserid()+"为好友失败！");
					}
					else{
					 	Tools.showToast(context, "添加"+userInfoBean.getUserid()+"为好友失败！");
					}
				}
		     }, requestmessage);
		     httpAsyncTask.execute(TwPayKey.addfrienddirect_flag);					
	     }else{
	     	Tools.showToast(context, "网络未连接");
	     }
   
	}
	
	/**
	 * 生成jobid
	 * @return
	 */
	public String getJobId(){
		// Takes the first 10 characters of a random UUID string. Because of the 8-4-4-4-12 layout,
		// these are 8 hex digits, a hyphen and one more digit, e.g. "3f2a9c1b-7".
		return UUID.randomUUID().toString().substring(0,10);
	}

	/**
	 * 上传分数
	 * @param context
	 * @param score
	 */
	public void updatatop(Context context, String score) {
		
		final UserInfoBean userInfoBean = UserInfoBean.newInstance();
		// When the bean is not logged in, only a toast is shown and nothing is uploaded.
		if (!userInfoBean.isLogin()) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			// Reassigns the static context so the callback toasts use the caller's context. This
			// also changes the context seen by every other method.
			activity = context;
			if (Tools.isNetworkAvailable(activity)) {
				GameUserInfoVo vo = new GameUserInfoVo();
				vo.setAppId(userInfoBean.getAppid());
				vo.setChannelId(userInfoBean.getChannelid());
				vo.setuId(userInfoBean.getUid());
				vo.setuName(userInfoBean.getNickname());
				vo.setJobId(getJobId());
				vo.setaId("1");
				vo.setLevelNO("0101");
				// The score string is sent unchanged, alongside fixed level and game key values.
				vo.setTopKeyValue(score);
				vo.setvGameKey1("101");
				vo.setvGameKey2("101");
				vo.setvGameKey3("101");
				vo.setvGameKey4("101");

				Gson gson = new Gson();
				String requestmessage = gson.toJson(vo);
				HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
						new TwCallback() {
							@Override
							public void responseData(Object returnObject) {
								int result = (Integer) returnObject;
								if (result == 1) {
									Tools.showToast(activity, "上传成功");

								} else {
									Tools.showToast(activity, "上传失败");
								}
							}
						}, requestmessage);
				httpAsyncTask.execute(TwPayKey.updatatop_flag);
			} else {
				Tools.showToast(activity, "网络未连接");
			}
		}
	}


	/**
	 * 用户注册
	 * @param context
	 * @param uid
	 * @param nickname
	 */
	public void setuid(Activity context, String uid,String nickname){

		// A null or empty uid is rejected before the network check.
		if(uid==null||uid.isEmpty()){
			Toast.makeText(context, "uid不能为空", Toast.LENGTH_SHORT).show();
		}else{
			activity = context;
			if(Tools.isNetworkAvailable(activity)){
				BaseReqVo vo = new BaseReqVo();
		    	 final UserInfoBean userInfoBean = UserInfoBean.newInstance();
		    	 vo.setAppId(userInfoBean.getAppid());
		    	 vo.setChannelId(userInfoBean.getChannelid());
		    	 // Registration uses the uid and nickname passed in, not those stored in the bean.
		    	 vo.setuId(uid);
		    	 vo.setuName(nickname);
		    	 vo.setCuid("");
		    	 vo.setCuname("");
		    	 Log.i("TAG", nickname);
		    	 vo.setJobId(getJobId());

		         Gson gson = new Gson();
		         String requestmessage=gson.toJson(vo);
		         HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
					@Override
					public void responseData(Object returnObject) {
						// The outcome is only logged: 1 registered, 2 already exists, anything
						// else failed. No toast is shown.
						int result=(Integer) returnObject;
						if(result==1){//注册成功
					 		Log.i("setuid", "注册成功");
						}
						else if(result==2){//用户已存在
							Log.i("setuid", "用户已存在");
						}
						else{
							Log.i("setuid", "注册失败");
						}
					}
			     }, requestmessage);
			     httpAsyncTask.execute(TwPayKey.setuid_flag);
			}else{
				Tools.showToast(activity, "网络未连接");
			}
		}

	}
	
	
	/**
	 * 根据指定标签进行vierpager的初始化
	 */
    private void InitViewPager() {
    	UserInfoBean userInfoBean = UserInfoBean.newInstance();
    	// Three cases. Logged out and offline: toast only, with no fetch and no progress dialog.
    	// Logged out and online: start one-key login, then fetch. Logged in: fetch. Nulling both
    	// caches forces getlistdata to send the requests, since it skips any list whose cache is
    	// already non-null.
    	if(!userInfoBean.isLogin() && !Tools.isNetworkAvailable(activity)){
    		Toast.makeText(activity, "该功能需要联网哦", Toast.LENGTH_SHORT).show();
    	}else if( !userInfoBean.isLogin() && Tools.isNetworkAvailable(activity)){
    		new SocialOneKeyLogin(null).oneKeyLogin((Activity) activity);
    		SocialService.friendreturn = null;
    		SocialService.worldreturn = null;
    		this.getlistdata(0);
    		this.getlistdata(1);
    		// This dialog is closed by updatelist case 0 when the friend list arrives, or by
    		// onDestroy.
    		CustomProgressDialog.startProgressDialog(activity, "加载中...");
    	}else{
    		SocialService.friendreturn = null;
    		SocialService.worldreturn = null;
    		this.getlistdata(0);
    		this.getlistdata(1);
    		CustomProgressDialog.startProgressDialog(activity, "加载中...");
    	}
    	

    	// The pager is built in every branch, including the offline one.
    	ViewPager friendViewPager = (ViewPager) ((Activity) activity).findViewById(Resource.getId(activity, "tw_friendviewPager"));
    	ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

    	// The fragments receive Tools.getlist of the caches as they are right now, which was just
    	// nulled in the fetch branches. The fetched data reaches the screen later through
    	// updatelist into the static adapters.
    	Fragment friendfragment=SocialFragment.newInstance(Tools.getlist(SocialService.friendreturn), 0);
    	Fragment worldfragment=SocialFragment.newInstance(Tools.getlist(SocialService.worldreturn), 1);
    	fragmentsList.add(friendfragment);
    	fragmentsList.add(worldfragment);
    	friendViewPager.setAdapter(new MyFragmentPagerAdapter(this.getSupportFragmentManager(), fragmentsList));
    	// Must precede setTopbtnSelect, because it assigns friendinfo and worldinfo.
    	setTopBtn((Activity) activity ,friendViewPager);
    	setTopbtnSelect(0);
    	friendViewPager.setCurrentItem(0);
    	// Keeps both pages retained instead of destroyed when they scroll off screen.
    	friendViewPager.setOffscreenPageLimit(2);
    
    	// Keeps the tab styling and the add and delete buttons in step with the visible page.
    	friendViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    	
	}
    
    
    /**
     * 获取对应的好友/世界/好友请求/推荐/礼物/索要/奖励列表
     * @param type
     */
    public  void getlistdata(int type){
    	// Every list type shares the same request body. The type only selects the endpoint flag
    	// and the cache field.
    	FriendReqVo vo = new FriendReqVo();
    	final UserInfoBean userInfoBean = UserInfoBean.newInstance();
    	vo.setAppId(userInfoBean.getAppid());
    	vo.setChannelId(userInfoBean.getChannelid());
    	vo.setaId("1");
    	vo.setuId(userInfoBean.getUid());
    	vo.setJobId(getJobId());

    	 Gson gson = new Gson();
    	 String data = gson.toJson(vo);
    	 // Type to cache mapping: 0 friend, 1 world, 2 request, 3 recommend, 4 present, 5 demand,
    	 // 6 reward. Each result is forwarded to updatelist with the same number. Any other type
    	 // does nothing. A null response leaves the cache null, so the next call retries.
    	 switch(type){
    	 case 0:
    		// No request is sent while a cache exists. Callers refresh a list by nulling its cache
    		// first.
    		if(SocialService.friendreturn==null){
    			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
    				@Override
    				public void responseData(Object returnObject) {
    					if(returnObject!=null){
 	   						SocialService.friendreturn=(String) returnObject;
 	   						updatelist(SocialService.friendreturn,0);
    					}
    				}
    			}, data);
    			httpAsyncTask.execute(TwPayKey.friendlist_flag);
    		}
    		break;
    	 case 1:
    		 if(SocialService.worldreturn==null){
    	    HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
				@Override
				public void responseData(Object returnObject) {
					if(returnObject!=null){
 	   				   SocialService.worldreturn=(String) returnObject;
  					   updatelist(SocialService.worldreturn,1);  					
					}
				}
  		     }, data);
    	    httpAsyncTask.execute(TwPayKey.worldlist_flag);
    		 }
    		 break;
    	 case 2:
    		 if(SocialService.requestreturn==null){
    	    HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
				@Override
				public void responseData(Object returnObject) {
					if(returnObject!=null){
						SocialService.requestreturn=(String) returnObject;
						// The hint is refreshed only when TwMessageBox.currentfragment matches
						// this list: 0 request, 1 present, 2 demand, 3 reward.
						if(TwMessageBox.currentfragment==0){
							Tools.setHint(SocialService.requestreturn);
						}
						if(SocialOneKeyLogin.msg!=null){
							// The badge is hidden for an empty list and otherwise shows the entry
							// count, capped at "99". For example, 150 entries display "99". The
							// response is reparsed by Tools.getlist for each of these checks.
							if(Tools.getlist(SocialService.requestreturn).size()==0){
 							   SocialOneKeyLogin.msg.setVisibility(TextView.INVISIBLE);
							}else{
							   SocialOneKeyLogin.msg.setVisibility(TextView.VISIBLE);	
							   if(Tools.getlist(SocialService.requestreturn).size()<=99){
 							     SocialOneKeyLogin.msg.setText(String.valueOf(Tools.getlist(SocialService.requestreturn).size()));
							   }else{
								 SocialOneKeyLogin.msg.setText("99");  
							   }
							}
						}
 	   				    updatelist(SocialService.requestreturn,2);
					}
				}
  		     }, data);
    	    httpAsyncTask.execute(TwPayKey.requestlist_flag);
    		 }
    		 break;   
    	 case 3:
    		 if(SocialService.recommendreturn==null){
    	    HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
				@Override
				public void responseData(Object returnObject) {
					if(returnObject!=null){
                       SocialService.recommendreturn=(String) returnObject;
  					   updatelist(SocialService.recommendreturn,3);
					}
				}
  		     }, data);
    	    httpAsyncTask.execute(TwPayKey.recommendlist_flag);	 
    		 }
    		 break;   
    	 case 4:
    		 if(SocialService.presentreturn==null){
    		 HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
				@Override
				public void responseData(Object returnObject) {
					if(returnObject!=null){
						SocialService.presentreturn=(String) returnObject;
						if(TwMessageBox.currentfragment==1){
							Tools.setHint(SocialService.presentreturn);
						}
   					    updatelist(SocialService.presentreturn,4);
					}
				}
  		     }, data);
    		 httpAsyncTask.execute(TwPayKey.presentlist_flag);	
    		 }
    		 break;   
    	 case 5:
    		 if(SocialService.demandreturn==null){
    	    HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
				@Override
				public void responseData(Object returnObject) {
					if(returnObject!=null){
						SocialService.demandreturn=(String) returnObject;
						if(TwMessageBox.currentfragment==2){
							Tools.setHint(SocialService.demandreturn);
						}
   					    updatelist(SocialService.demandreturn,5);
					}
				}
  		     }, data);
    	    httpAsyncTask.execute(TwPayKey.demandlist_flag);
    		 }
    		 break;   
    	 case 6:
    		 if(SocialService.rewardreturn==null){
    		 HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
				@Override
				public void responseData(Object returnObject) {
					if(returnObject!=null){
						SocialService.rewardreturn=(String) returnObject;
						if(TwMessageBox.currentfragment==3){
							Tools.setHint(SocialService.rewardreturn);
						}
   					    updatelist(SocialService.rewardreturn,6);
					}
				}
  		     }, data);
    		 httpAsyncTask.execute(TwPayKey.rewardlist_flag);
    		 }
    		 break;   		 
    	 }
    }
    
    /**
     * 更新列表
     * @param list
     */
    public void updatelist(String list,int state){
    	// State to adapter mapping: 0 adapter1, 1 adapter2, 2 adapter5, 3 adapter4, 4 adapter6, 5
    	// adapter7, 6 adapter8. If the adapter is null, the data stays only in the SocialService
    	// cache.
    	switch(state){
    	case 0:
    		if(SocialFragment.adapter1!=null){
        		SocialFragment.adapter1.listdata = Tools.getlist(list);
        		SocialFragment.adapter1.notifyDataSetChanged();
        		// The progress dialog is stopped only here and in case 3. If adapter1 is null when
        		// the friend list arrives, the dialog from InitViewPager stays open until
        		// onDestroy.
        		CustomProgressDialog.stopProgressDialog();
    		}
    		break;
    	case 1:
    		if(SocialFragment.adapter2!=null){
        		SocialFragment.adapter2.listdata = Tools.getlist(list);
        		SocialFragment.adapter2.notifyDataSetChanged();
    		}
    		break;
    	case 2:
    		if(SocialFragment.adapter5!=null){
        		SocialFragment.adapter5.listdata = Tools.getlist(list);
        		SocialFragment.adapter5.notifyDataSetChanged();
    		}
    		break;
    	case 3:
    		if(SocialFragment.adapter4!=null){
        		CustomProgressDialog.stopProgressDialog();
        		SocialFragment.adapter4.listdata = Tools.getlist(list);
        		SocialFragment.adapter4.notifyDataSetChanged();
    		}
    		break;
    	case 4:
    		if(SocialFragment.adapter6!=null){
        		SocialFragment.adapter6.listdata = Tools.getlist(list);
        		SocialFragment.adapter6.notifyDataSetChanged();
    		}
    		break;
    	case 5:
    		if(SocialFragment.adapter7!=null){
        		SocialFragment.adapter7.listdata = Tools.getlist(list);
        		SocialFragment.adapter7.notifyDataSetChanged();
    		}
    		break;
    	case 6:
    		if(SocialFragment.adapter8!=null){
        		SocialFragment.adapter8.listdata = Tools.getlist(list);
        		SocialFragment.adapter8.notifyDataSetChanged();
    		}
    		break;
    	}
    }
    
    /**
     * 更新状态
     * @param position
     */
    public void changestate(int position){
    	// Redraws an adapter without replacing its data. It uses updatelist's numbering and
    	// handles only 2, 4, 5 and 6; other positions are ignored.
    	switch(position){
    	case 2:
    		if(SocialFragment.adapter5!=null){
    		  SocialFragment.adapter5.notifyDataSetChanged();
    		}
    		break;
    	case 4:
    		if(SocialFragment.adapter6!=null){
    		  SocialFragment.adapter6.notifyDataSetChanged();
    		}
    		break;
    	case 5:
    		if(SocialFragment.adapter7!=null){
    		  SocialFragment.adapter7.notifyDataSetChanged();
    		}
    		break;
    	case 6:
    		if(SocialFragment.adapter8!=null){
    		  SocialFragment.adapter8.notifyDataSetChanged();
    		}
    		break;
    	}
    	
    }
    
    /**
     * 控制顶部菜单
     */
    public void setTopBtn(final Activity context,final ViewPager friendViewPager){
    	// Also overwrites the static context with the given activity.
    	activity=context;
    	Button returnactivity = (Button) context.findViewById(Resource.getId(context, "tw_return_activity"));
 	    friendinfo = (Button) context.findViewById(Resource.getId(context, "tw_friend_list"));
 	    worldinfo = (Button) context.findViewById(Resource.getId(context, "tw_world_list"));

 	    returnactivity.setOnClickListener(new OnClickListener(){
 	    	@Override
 	    	public void onClick(View v) {
 	    		// The return button finishes the activity passed in, not necessarily this one.
 	    		context.finish();
    	    }
 	    });

    	friendinfo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
   				friendViewPager.setCurrentItem(0);
			}
 	    });
    	
    	worldinfo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
   				friendViewPager.setCurrentItem(1);
			}
 	    });
    }
    

    /**
     * 显示接收的好友
     * @param activity
     */
    public void showrequest(Context activity){
        if(Tools.isNetworkAvailable(activity)){
        	// The fetch is asynchronous and skipped if requestreturn is cached. The dialog is
        	// therefore built from whatever the cache holds now, and a fresh response later
        	// reaches adapter5 through updatelist.
        	this.getlistdata(2);
   			FragmentManager fm =((FragmentActivity) activity).getSupportFragmentManager();
 			SocialDialogFragment requestDialog = SocialDialogFragment.newInstance(Tools.getlist(SocialService.requestreturn),2);    
 			requestDialog.setStyle(DialogFragment.STYLE_NORMAL, Resource.getStyles(activity,"add_friend"));
 			requestDialog.setCancelable(false);
 		    requestDialog.show(fm, "request");
         }else{
         	Tools.showToast(activity, "网络未连接");
         }	
    }
    

    /**
     * Position 0 highlights the friend tab and 1 the world tab. The selected tab gets colour
     * tw_text1 and the resized tw_table_a background. The other gets tw_text3 and a transparent
     * background. Any other position changes nothing.
     */
    private void setTopbtnSelect(int position){
    	switch(position){
    	case 0:
        	friendinfo.setTextColor(Resource.getColor(activity, "tw_text1"));
        	worldinfo.setTextColor(Resource.getColor(activity, "tw_text3"));
   		    friendinfo.setBackgroundDrawable(changepng(Resource.getDrawable(activity, "tw_table_a"),100,35)); 
   		    worldinfo.setBackgroundColor(0);
   		    break;
    	case 1:
    		friendinfo.setBackgroundColor(0);
    		worldinfo.setBackgroundDrawable(changepng(Resource.getDrawable(activity, "tw_table_a"),100,35)); 
    		worldinfo.setTextColor(Resource.getColor(activity, "tw_text1"));
    		friendinfo.setTextColor(Resource.getColor(activity, "tw_text3"));
    		break;
    
    	}
    }
    

    
    /**
     * 调整png图片大小
     * @param res
     * @param Width
     * @param Height
     * @return
     */
	public Drawable changepng(int res,int Width,int Height){
		// Uses a two-pass decode: the first pass, with inJustDecodeBounds, only reads the
		// resource's dimensions.
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeResource(activity.getResources(), res,options);
		int width=options.outWidth;
		int height=options.outHeight;
		options.inDither=false;
		options.inPreferredConfig=Bitmap.Config.ARGB_8888;
		options.inSampleSize=1;
		// The sample size is the integer average of the width and height ratios. For a 300x105
		// image with a 100x35 target, (3+3)/2 gives 3. For an image smaller than the target, the
		// result is 0, which BitmapFactory treats as 1. The result is a subsampled bitmap, not one
		// scaled to exactly Width by Height.
		options.inSampleSize=(width/Width+height/Height)/2;
		options.inJustDecodeBounds=false;
		return new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), res,options));
	}
	
	/**
	 * 切换好友点击事件
	 */
	private void setChange(){
		// Each call looks up both buttons again and replaces both listeners. Switching modes works
		// by a listener changing visible and calling setChange again.
		delfriend = (Button) ((Activity) activity).findViewById(Resource.getId(activity, "del_friend"));
		addfriend = (Button) ((Activity) activity).findViewById(Resource.getId(activity, "add_friend"));
		// In normal mode, add opens the recommend dialog and delete enters delete mode with an
		// empty selection.
		if(visible==0){
			addfriend.setBackgroundResource(Resource.getDrawable(activity, "tw_add_friends"));
			delfriend.setBackgroundResource(Resource.getDrawable(activity, "tw_del_friends"));
			delfriend.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					visible=1;
    				// Dereferences the static adapter1 without a null check.
    				SocialFragment.adapter1.visible=1;
    				SocialFragment.adapter1.state.clear();
    				SocialFragment.adapter1.notifyDataSetChanged();
    				setChange();
				}
			});
			
			addfriend.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
	   				FragmentManager fm = getSupportFragmentManager();
	   				if(Tools.isNetworkAvailable(activity)){
	   					// The recommend fetch runs only if recommendreturn is null. Its response
	   					// reaches adapter4 via updatelist after the dialog has been opened with
	   					// the current cache.
	   					getlistdata(3);
	   				}
	   				// When Tools.isFastDoubleClick(2000) is true, the dialog is not opened, but
	   				// any fetch above has already started.
	   				if(Tools.isFastDoubleClick(2000)){
	   					Tools.showToast(activity, "亲，点击速度过快");
	   		        }else{
	   			    SocialDialogFragment addfriendDialog = SocialDialogFragment.newInstance(Tools.getlist(SocialService.recommendreturn),3);    
	   			    addfriendDialog.setStyle(DialogFragment.STYLE_NORMAL, Resource.getStyles(activity,"add_friend"));
	   				addfriendDialog.setCancelable(false);
	 			    addfriendDialog.show(fm, "recommend");
	   		        }
	   			}
			});
		}
		else{
		    // In delete mode, add becomes the cancel button and delete becomes the confirm button.
		    addfriend.setBackgroundResource(Resource.getDrawable(activity, "tw_cancel"));
			delfriend.setBackgroundResource(Resource.getDrawable(activity, "tw_ok"));
			addfriend.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					visible=0;
      				// Cancel returns to normal mode but keeps adapter1.state, which is cleared
      				// only when delete mode is entered again.
      				SocialFragment.adapter1.visible=0;
      				SocialFragment.adapter1.notifyDataSetChanged();
      				setChange();
				}
			});

			delfriend.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(Tools.isNetworkAvailable(activity)){
		   			   if(Tools.isFastDoubleClick(1000)){
		   				Tools.showToast(activity, "亲，点击速度过快");
		               }else{
		   			   if(SocialFragment.adapter1!=null){
		   				// The selection map is keyed by row position, and any non-null entry, true
		   				// or false, counts as selected. For rows 0 to 2 with state {0:true,
		   				// 2:true}, fuids becomes the frienduid of rows 0 and 2.
		   				HashMap<Integer,Boolean> state = SocialFragment.adapter1.state;
		   				HashMap<Integer,Boolean> isselect = new HashMap<Integer,Boolean>(); 	 
		   			    DelFriendsReqVo vo = new DelFriendsReqVo();
		   			    List<String> fuids = new ArrayList <String>();
		   		        final UserInfoBean userInfoBean = UserInfoBean.newInstance();
		   		        vo.setAppId(userInfoBean.getAppid());
		   		        vo.setChannelId(userInfoBean.getChannelid());
		   		        vo.setaId("1");
		   		        vo.setuId(userInfoBean.getUid());
		   		        vo.setJobId(getJobId());
		   				for(int i=0;i<SocialFragment.adapter1.getCount();i++){
		   					// An empty selection returns without sending anything. This check runs
		   					// only inside the loop, so an adapter with no rows sends a request
		   					// with an empty list.
		   					if(state.size()==0){
		   						return;
		   					}else{
		   						if(state.get(i)!=null){
			   						String frienduid = ((HashMap<String,String>)SocialFragment.adapter1.getItem(i)).get("frienduid").toString();
			   						// If the user's own uid is among the selected rows, the whole
			   						// deletion is aborted, even when other rows are selected.
			   						if(userInfoBean.getUid().equals(frienduid)){
			   							Tools.showToast(activity, "不能删除自己");
			   							return;
			   						}else{
			   						  fuids.add(frienduid);
			   						}
		   						}
		   					}
		   				}
	    			    vo.setFriendUids(fuids);
		                Gson gson = new Gson();
		                String requestmessage=gson.toJson(vo);
		                CustomProgressDialog.startProgressDialog(activity, "操作处理中...");
		    			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {	
		    				@Override
		    				public void responseData(Object returnObject) {
		    					// On success, the friend cache and selection are cleared and the
		    					// friend list is fetched again, while the screen stays in delete
		    					// mode. Results 2 and all other values show the same failure
		    					// toast.
		    					int result=(Integer) returnObject;	
		    					CustomProgressDialog.stopProgressDialog();
		    					System.out.println("i:  "+result);
		    					if(result==1){
		    					  Tools.showToast(activity, "操作成功");	
		    					  SocialService.friendreturn = null;
		    					  state.clear();
		   						  getlistdata(0);
		    					}else if(result==2){
		    					  Tools.showToast(activity, "操作失败");
		    					}else {
		    					  Tools.showToast(activity, "操作失败");
		    					}
		    				}
		    		     }, requestmessage);
		    			httpAsyncTask.execute(TwPayKey.deletefriend_flag);
		   			  }
		               }
					}else{
						Tools.showToast(activity, "网络未连接");	
					}
				}
			});
		}
	}

    /**
     * Back finishes the activity held in the static field instead of using the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
     	if(keyCode == KeyEvent.KEYCODE_BACK){
        	((Activity)activity).finish();
        	flag=true;
        }else{
        	flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    
    @Override
    protected void onDestroy() {
    	// These static fields outlive the activity, so they are reset here and the next opening
    	// starts empty.
    	SocialFragment.adapter1=null;
    	SocialFragment.adapter4=null;
    	activity=null;
    	SocialService.friendreturn=null;
       	SocialService.worldreturn=null;
       	SocialDialogFragment.recommendPage=null;
       	SocialDialogFragment.searchPage=null;
        CustomProgressDialog.stopProgressDialog();
        super.onDestroy();
    }
    
    
    /**
     * viewpager的事件监听
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {

    	@Override
    	public void onPageScrollStateChanged(int state) {
    		
    	}

    	@Override
    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    		
    	}

    	/**
    	 * Returning to page 0 shows the add and delete buttons. Leaving it forces normal mode,
    	 * clears adapter1's delete display and hides both buttons.
    	 */
    	@Override
    	public void onPageSelected(int position) {
           setTopbtnSelect(position);
           if(position==0){
        	  addfriend.setVisibility(Button.VISIBLE);
        	  delfriend.setVisibility(Button.VISIBLE);
           }else{
   				visible=0;
   				// Dereferences adapter1 without a null check.
   				SocialFragment.adapter1.visible=0;
   				SocialFragment.adapter1.notifyDataSetChanged();
   				setChange();
			    addfriend.setVisibility(Button.INVISIBLE);
			    delfriend.setVisibility(Button.INVISIBLE);
           }
    	}

    }
    
    
    
}
