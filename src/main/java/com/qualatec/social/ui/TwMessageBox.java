/*
 * Message box with four pages (friend requests, presents, demands, rewards) held in a ViewPager
 * and switched by a row of top buttons. On creation it clears the four static result lists in
 * SocialService and asks FriendsInit to fetch each one, logging in first if needed. It then builds
 * one SocialFragment per list. Page changes restyle the buttons, record the page in
 * currentfragment and pass the matching list to Tools.setHint. onDestroy clears that shared static
 * state, the SocialFragment adapters and the hint view, so the next instance starts empty.
 */
package com.qualatec.social.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qualatec.social.MyFragmentPagerAdapter;
import com.qualatec.tool.Resource;
import com.qualatec.social.SocialFragment;
import com.qualatec.social.SocialOneKeyLogin;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.server.SocialService;
import com.qualatec.tool.Tools;

import java.util.ArrayList;

/**
 * 消息箱
 *
 */
public class TwMessageBox extends FragmentActivity {
	/**
	 * Index of the page shown, 0 to 3; it is static, so onCreate resets it to 0 for each new
	 * instance.
	 */
	public static int currentfragment = 0;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	private Activity context;

	private Button friendrequest, present, demand, reward, exit;
	/**
	 * Static reference to a view of this layout; onDestroy sets it to null so it does not outlive
	 * the activity.
	 */
	public static TextView hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Resource.getLayout(this, "tw_messagebox"));
		super.onCreate(savedInstanceState);
		context = this;
		currentfragment = 0;
		// Both init methods look views up by id, so they must run after setContentView.
		InitTopbtn();
		InitViewPager();

	}

	/**
	 * 
	 * 初始化头部按钮
	 * 
	 */
	private void InitTopbtn() {
		friendrequest = (Button) findViewById(Resource.getId(this,
				"tw_friendrequest"));
		present = (Button) findViewById(Resource.getId(this, "tw_present"));
		demand = (Button) findViewById(Resource.getId(this, "tw_demand"));
		reward = (Button) findViewById(Resource.getId(this, "tw_reward"));
		exit = (Button) findViewById(Resource.getId(this, "tw_exit"));
		hint = (TextView) findViewById(Resource.getId(this, "tw_hint"));
		// The listener indexes 0 to 3 match the order fragments are added to fragmentsList.
		friendrequest.setOnClickListener(new MyOnClickListener(0));
		present.setOnClickListener(new MyOnClickListener(1));
		demand.setOnClickListener(new MyOnClickListener(2));
		reward.setOnClickListener(new MyOnClickListener(3));
		exit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();

			}
		});
	}

	/**
	 * 
	 * 初始化 viewpager
	 * 
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(Resource.getId(this,
				"tw_msgViewPager"));
		fragmentsList = new ArrayList<Fragment>();
		UserInfoBean userInfoBean = UserInfoBean.newInstance();
		// 通过登陆状态 获取对应的 数据 包括 网络是否可用
		if (Tools.isNetworkAvailable(context) == false) {
			Tools.showToast(context, "请检查网络未连接");
		} else if (userInfoBean.isLogin() == false
				&& Tools.isNetworkAvailable(context)) {
			// Login is started before the lists are requested; the logged-in branch below skips
			// only this step.
			SocialOneKeyLogin socialOneKeyLogin=new SocialOneKeyLogin(null);
			socialOneKeyLogin.oneKeyLogin(context);
			/**
			 * 改变之前 数据
			 */
			SocialService.requestreturn =null ;
			SocialService.presentreturn = null;
			SocialService.demandreturn = null;
			SocialService.rewardreturn = null;
			
			new FriendsInit().getlistdata(2);
			new FriendsInit().getlistdata(4);
			new FriendsInit().getlistdata(5);
			new FriendsInit().getlistdata(6);
		}else{
			SocialService.requestreturn =null ;
			SocialService.presentreturn = null;
			SocialService.demandreturn = null;
			SocialService.rewardreturn = null;
			new FriendsInit().getlistdata(2);
			new FriendsInit().getlistdata(4);
			new FriendsInit().getlistdata(5);
			new FriendsInit().getlistdata(6);

		}
		// Tools.getlist reads each static result at this moment; the second argument is a mode
		// value passed through to SocialFragment.
		Fragment requestFragment = SocialFragment.newInstance(
				Tools.getlist(SocialService.requestreturn), 4);
		Fragment presentFragment = SocialFragment.newInstance(
				Tools.getlist(SocialService.presentreturn), 5);
		Fragment demandFragment = SocialFragment.newInstance(
				Tools.getlist(SocialService.demandreturn), 6);
		Fragment rewardFragment = SocialFragment.newInstance(
				Tools.getlist(SocialService.rewardreturn), 7);
		fragmentsList.add(requestFragment);
		fragmentsList.add(presentFragment);
		fragmentsList.add(demandFragment);
		fragmentsList.add(rewardFragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		// The page listener is attached only afterwards, so no onPageSelected fires for page 0;
		// the first button is styled directly instead.
		mPager.setCurrentItem(0);
		setTopbtnSelect(0);
		// A limit of 4 covers the three pages besides the shown one, so all four fragments stay
		// alive.
		mPager.setOffscreenPageLimit(4);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Keeps the buttons, currentfragment and the hint in step with the page being shown; only
	 * onPageSelected does any work.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			setTopbtnSelect(position);
			switch (position) {

			case 0:
				currentfragment = 0;
				Tools.setHint(SocialService.requestreturn);
				break;
			case 1:
				currentfragment = 1;
				Tools.setHint(SocialService.presentreturn);
				break;
			case 2:
				currentfragment = 2;
				Tools.setHint(SocialService.demandreturn);
				break;
			case 3:
				currentfragment = 3;
				Tools.setHint(SocialService.rewardreturn);

				break;
			}
		}

	};

	/**
	 * 设置顶部按钮的背景
	 * 
	 * @param index
	 */
	private void setTopbtnSelect(int index) {
		// The selected button gets its highlighted drawable (03, 05, 07 or 09) and every other
		// button gets its normal one (13, 15, 17 or 19). For example, index 2 gives demand
		// tw_email_07 and leaves the others on 13, 15 and 19. An index outside 0 to 3 changes
		// nothing.
		switch (index) {
		case 0:
			friendrequest.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_03"));
			present.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_15"));
			demand.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_17"));
			reward.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_19"));
			break;
		case 1:
			friendrequest.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_13"));
			present.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_05"));
			demand.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_17"));
			reward.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_19"));
			break;
		case 2:
			friendrequest.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_13"));
			present.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_15"));
			demand.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_07"));
			reward.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_19"));
			break;
		case 3:
			friendrequest.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_13"));
			present.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_15"));
			demand.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_17"));
			reward.setBackgroundResource(Resource.getDrawable(context,
					"tw_email_09"));
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the pager to a fixed page; the page listener then does the restyling and hint update.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int pageIndex) {
			index = pageIndex;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);// 切换当前显示的页
		}

	};

	@Override
	protected void onDestroy() {

		// The static lists and adapters are shared across instances, so they are cleared here so
		// that a later message box does not reuse them.
		SocialService.requestreturn = null;
		SocialService.requestreturn = null;
		SocialService.presentreturn = null;
		SocialService.demandreturn = null;
		SocialService.rewardreturn = null;
		SocialFragment.adapter5 = null;
		SocialFragment.adapter6 = null;
		SocialFragment.adapter7 = null;
		SocialFragment.adapter8 = null;
		hint = null;
		super.onDestroy();
	}
}
