/*
 * Shows a user-center web page inside the app, under a title bar whose back button closes the
 * screen. The page URL carries the app id, the saved login token and an MD5 signature. Links open
 * in the same view, and the back key walks the page history before it leaves the activity.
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
import com.qualatec.tool.Tools;

public class TwSdkUserCenterActivty extends Activity {
	
	private Context context = this;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(Resource.getLayout(context,"activity_usercenter"));
		init();
	}
	
	private void init(){
		setTitle();
		setWebView();
	}
	
	private void setTitle(){
		ImageButton backBtn = (ImageButton)findViewById(Resource.getId(context,"backBtn"));
		TextView titleTxt = (TextView)findViewById(Resource.getId(context,"titleTxt"));
		titleTxt.setText(Resource.getString(context,"usercenter"));
		backBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(){
		webView = (WebView)findViewById(Resource.getId(context,"webView"));
		//设置网页可以使用javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//不使用宽视口
		webView.getSettings().setUseWideViewPort(false);
		//在本webview中打开网页
		webView.setWebViewClient(new WebViewClient() { 
    		@Override 
        	public boolean shouldOverrideUrlLoading(WebView view, String url) { 
    			// Loading the URL here and returning true keeps every link inside this WebView
    			// rather than handing it to another app.
    			view.loadUrl(url);
                return true;  
            }

        }); 
		webView.loadUrl(genUserCenterUrl());
	}
	
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back only leaves the activity once the WebView has no history left to go back through.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){ //表示按返回键时的操作  
        	webView.goBack();   //后退
            return true;    //已处理  
        } 
        return super.onKeyDown(keyCode, event);
    }
	
	private String genUserCenterUrl(){		
		StringBuffer openUserCenter = new StringBuffer("https://sdkpay.example/tw-sdk");
		// The signature is the MD5 of appId, token and appKey joined with no separator. The token
		// is read twice from the saved login user, which must already exist.
		String md5 = DigestUtil.encodeByMD5(TwPaySetting.appId + Tools.getLoginUserBean(context).token + TwPaySetting.appKey);
		openUserCenter.append("/sdk-api/user/openUserCenter")
		.append("?appId=").append(TwPaySetting.appId)
		.append("&token=").append(Tools.getLoginUserBean(context).token)
		.append("&md5=").append(md5);
		return openUserCenter.toString();
	}
	
}
