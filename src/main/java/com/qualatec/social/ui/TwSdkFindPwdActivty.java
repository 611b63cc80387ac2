/*
 * Shows the server's forgot-password page in a WebView beneath a title bar whose back button
 * closes the activity. The page URL carries the appId plus an MD5 of appId and appKey taken from
 * TwPaySetting, so those settings must already be set.
 */
package com.qualatec.social.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualatec.tool.Resource;
import com.qualatec.social.common.TwPaySetting;
import com.qualatec.tool.DigestUtil;

/**
 * 
 * 找回密码
 *
 */
public class TwSdkFindPwdActivty extends Activity {

	private WebView webView;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Resource.getLayout(context, "activity_usercenter"));
		init();
	}

	private void init() {
		setTitle();
		setWebView();
	}

	private void setTitle() {
		ImageButton backBtn = (ImageButton) findViewById(Resource.getId(context, "backBtn"));
		TextView titleTxt = (TextView) findViewById(Resource.getId(context, "titleTxt"));
		titleTxt.setText(Resource.getString(context, "findPassword"));
		backBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		webView = (WebView) findViewById(Resource.getId(context, "webView"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Prints the generated URL to standard output; the URL is built a second time for the
		// load.
		System.out.println(genForgetPasswordUrl());
		webView.loadUrl(genForgetPasswordUrl());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history; only when there is none does the default
		// handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 生成找回密码的链接
	 * 
	 * @return
	 */
	private String genForgetPasswordUrl() {
		StringBuffer forgetPasswordUrl = new StringBuffer("http://pay.example/tw-sdk");
		// appId is a long, so it is joined as decimal text; for example, appId 42 and appKey "k"
		// hash the string "42k".
		String md5 = DigestUtil.encodeByMD5(TwPaySetting.appId + TwPaySetting.appKey);
		forgetPasswordUrl.append("/sdk-api/user/forgetPassword").append("?appId=").append(TwPaySetting.appId).append("&md5=").append(md5);
		return forgetPasswordUrl.toString();
	}

}
