/*
 * Holds request-type codes and social service settings as static fields, and fills the string
 * settings from an assets file at runtime. initSocialConstants opens twSocial.xml from the app's
 * assets and pull-parses it. For each start tag whose name matches a known key, it stores the
 * element's text in the static field of that name. Until that method has run, every configured
 * field is null except login360, which has a built-in value, so callers that read these fields
 * must initialise first. Any failure is printed and swallowed.
 */
package com.qualatec.social.common;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Every member is static, so the values read here are shared across the whole process, and a
 * second initSocialConstants call overwrites them.
 */
public class SocialConstants {
	/**
	 * 添加游戏玩家
	 */
	public static final int addUser = 0;
	
	/**
	 * 获取好友
	 */
	public static final int friendInfo = 1;
	
	/**
	 * 获取世界排行
	 */
	public static final int worldInfo = 2;
	
	/**
	 * 获取排请求
	 */
	public static final int requestInfo = 3;
	
	/**
	 * 获取推荐好友 *
	 */
	public static final int recommendInfo = 4; 
	
	/**
	 * 添加预好友（临时好友）
	 */
	public static final int addpreFriend = 5;
	
	/**
	 * 添加好友
	 */
	public static final int addFriend = 6;
	
	/**
	 * 删除好友
	 */
	public static final int delFriend = 7;
	
	/**
	 * 删除好友请求
	 */
	public static final int delrequestFriend = 8;
	
	/**
	 * 更新用户排行榜
	 */
	public static final int updataTop = 9;
	
	/**
	 * 直接添加好友(针对临时好友)
	 */
	public static final int addfrienddirect = 10;
	
	/**
	 * 同360登录
	 */
	public static final int login360flag =11;
	
	
	//渠道id
	public static String tw_channelId;
	//好友列表获取地址		
	public static String friendinfourl;	
	//世界排行地址	
	public static String worldinfourl;	
	//请求信息地址
	public static String requesturl;	
	//推荐列表地址
	public static String recommendurl;
	//预好友地址
	public static String addprefriendurl;
	//删除好友地址
	public static String delfriendurl;
	//删除好友请求地址
	public static String delrequest;
	//添加好友地址
	public static String addfriend;
	//添加游戏用户
	public static String adduser;
	//更新用户排行
	public static String updatatop;
	//直接添加好友地址
	public static String addfrienddirectly;
	//索要列表
	public static String demandRequestList;
	//赠送请求
	public static String addGiftRequest;
	//收礼列表
	public static String giftRequestList;
	//接受好友礼物
	public static String acceptGift; 
	//好友悬赏地址
	public static String rewordlist;
	//接受悬赏地址
	public static String acceptReword;
	
	//微信分享的appId
	public static String WX_APP_ID;
	
	//登陆360
	public static String login360 = "http://sns.social-api.example/imsdk/qihu360/getuserinfobytoken.do";
	/**
	 * 读取配置文件
	 * @param context
	 */
	public static void initSocialConstants(Context context){
		
		// One catch covers a missing asset, malformed XML, and a matched element containing child
		// elements, which makes nextText throw. Fields read before the failure keep their new
		// values, and the rest keep what they had.
		try {
			InputStream is = context.getResources().getAssets().open("twSocial.xml");	//打开assets中xml文件
	        XmlPullParser xpp = Xml.newPullParser();									//获取的Xml解析器
	        // The stream is decoded as UTF-8, so the XML text must use that encoding for non-ASCII
	        // values to come through correctly.
	        xpp.setInput(is, "utf-8");													//设置xpp为utf-8格式
	        int evtType = xpp.getEventType();
	        // Each pass handles one parser event. Non-tag events such as text and whitespace fall
	        // through the switch and only advance.
	        while (evtType != XmlPullParser.END_DOCUMENT) {
	            switch (evtType) {
	            case XmlPullParser.START_TAG:
	                String tag = xpp.getName();
	                // Tag names are matched exactly and case-sensitively at any depth. Unknown
	                // tags are ignored, and a repeated tag overwrites the earlier one, so two
	                // adduser elements leave the second one's text.
	                if ("twChannelId".equals(tag)) {
	                	// nextText returns the element's text and leaves the parser on its end
	                	// tag, so the next call to next moves past that tag. An empty element
	                	// yields an empty string.
	                	tw_channelId = xpp.nextText();										
	                }
	                if ("friendinfourl".equals(tag)) {
	                	friendinfourl = xpp.nextText();										
	                }
	                if ("worldinfourl".equals(tag)) {
	                	worldinfourl = xpp.nextText();										
	                }
	                if ("requesturl".equals(tag)) {
	                	requesturl = xpp.nextText();										
	                }
	                if ("recommendurl".equals(tag)) {
	                	recommendurl = xpp.nextText();										
	                }
	                if ("addprefriendurl".equals(tag)) {
	                	addprefriendurl = xpp.nextText();										
	                }
	                if ("delfriendurl".equals(tag)) {
	                	delfriendurl = xpp.nextText();										
	                }
	                if ("delrequest".equals(tag)) {
	                	delrequest = xpp.nextText();										
	                }
	                if ("addfriend".equals(tag)) {
	                	addfriend = xpp.nextText();										
	                }
	                if ("adduser".equals(tag)) {
	                	adduser = xpp.nextText();										
	                }
	                if ("updatatop".equals(tag)) {
	                	updatatop = xpp.nextText();										
	                }
	                if ("addfrienddirectly".equals(tag)) {
	                	addfrienddirectly = xpp.nextText();										
	                }
	                if ("demandRequestList".equals(tag)) {
	                	demandRequestList = xpp.nextText();										
	                }
	                if ("addGiftRequest".equals(tag)) {
	                	addGiftRequest = xpp.nextText();										
	                }
	                if ("giftRequestList".equals(tag)) {
	                	giftRequestList = xpp.nextText();										
	                }
	                if ("acceptGift".equals(tag)) {
	                	acceptGift = xpp.nextText();										
	                }
	                if ("rewordlist".equals(tag)) {
	                	rewordlist = xpp.nextText();										
	                }
	                if ("acceptReword".equals(tag)) {
	                	acceptReword = xpp.nextText();										
	                }
	                if ("WX_APP_ID".equals(tag)) {
	                	WX_APP_ID = xpp.nextText();										
	                }
	                break;
	            // End tags need no work; only start tags carry values worth reading.
	            case XmlPullParser.END_TAG:
	                break;
	            }
	            // Advancing at the bottom of the loop means the first event, taken before the
	            // loop, is examined too.
	            evtType = xpp.next();
	        }
	        is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
