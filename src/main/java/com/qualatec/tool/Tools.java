/*
 * Static helpers for an Android social layer: device and network queries, bitmap and date
 * utilities, and parsing of a friend-list server response into row maps. State shared across calls
 * lives in three places. The static lastClickTime is kept between isFastDoubleClick calls. The
 * "TwPaySdk" preferences file is written by setLoginUserBean and read by getLoginUserBean and
 * getLogined, and "tw_social_add" is written by setAddFreind and read by getAddFriend. getlist and
 * setHint both decode the same response type with Gson, and setHint drives the visibility of the
 * TwMessageBox.hint view.
 */
package com.qualatec.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qualatec.social.bean.AddFriendBean;
import com.qualatec.social.bean.BaseGameUserListRespVo;
import com.qualatec.social.bean.UserBean;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.ui.TwMessageBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class Tools {

	public static String game_key = "gameBean";

	/**
	 * 判断是否联网
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Stays false when the connectivity service is missing or reports no networks; the loop
		// stops at the first connected entry.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					// Any single connected entry is enough to report the device as online.
					if (infos[i].isConnected()) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	// 最近一次点击的时间
	private static long lastClickTime;

	/**
	 * 判断按钮的快速点击
	 * 
	 * @param time
	 *            传入一个最小间隔时间，小于这个时间的快速连续点击都不会生效
	 * @return
	 */
	public static boolean isFastDoubleClick(long time) {
		// Example with time=500: an accepted click at 1000 followed by one at 1300 gives
		// timeD=300, so it returns true and lastClickTime stays 1000. A click at 1600 gives 600,
		// so it returns false and moves lastClickTime to 1600.
		boolean flag = false;
		long curClickTime = System.currentTimeMillis();
		long timeD = curClickTime - lastClickTime;

		// timeD of zero or less is not treated as a fast click and resets the stored time. On the
		// first call lastClickTime is 0, so timeD is the whole epoch time and the click is
		// accepted.
		if (0 < timeD && timeD < time) {
			flag = true;
		} else {
			lastClickTime = curClickTime;
		}
		return flag;
	}


	/**
	 * 获取设备的imei号
	 * 
	 * @param context
	 * @return
	 */
	public static String getMoblieImei(Context context) {
		String result = "";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Whatever the telephony service returns replaces the empty default, so callers receive
		// its value as is.
		result = telephonyManager.getDeviceId();
		return result;
	}

	/**
	 * 获得屏幕尺寸
	 * 
	 * @param context
	 * @return String 宽 * 高
	 */
	public static String getDisplayMetrics(Context context) {
		String result = "";
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Raw pixel size of the default display, for example width 1080 and height 1920 give "1080
		// * 1920".
		result = width + " * " + height;
		return result;
	}

	/**
	 * 获得唯一设备号
	 * 
	 * @param context
	 * @return String imei,imsi,mac
	 */
	public static String[] getDeviceInfo(Context context) {

		String mac = "", imei = "", imsi = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = mTelephonyMgr.getDeviceId();
		imsi = mTelephonyMgr.getSubscriberId();
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		mac = info.getMacAddress();
		// Fixed order: index 0 imei, 1 imsi, 2 MAC address, each exactly as returned by its
		// manager.
		return new String[] { imei, imsi, mac };
	
	}

	/**
	 * 保存bitmap为文件
	 * 
	 * @param bitmap
	 * @throws IOException
	 */
	public static File saveMyBitmap(String filePath, Bitmap bitmap)
			throws IOException {
		File f = new File(filePath);
		// mkdirs creates every missing parent of the path and also the last component as a
		// directory.
		if (!f.exists()) {
			f.mkdirs();
		}
		// The delete removes either an old file or the empty directory just made, so the stream
		// below can create a fresh file at the path.
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Open failures are rethrown to the caller, while later flush and close errors are
			// only logged and the file is still returned.
			throw e;
		}
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);// JPEG会失真//png与webp压缩比例好，不失真
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 截取url中的文件的名字
	 * 
	 * @param server_path
	 * @return
	 */
	public static String getPath_picName(String server_path) {

		// Takes everything after the last slash, for example "a/b/pic.png" gives "pic.png"; with
		// no slash lastIndexOf is -1 and the whole string comes back.
		return server_path.substring(server_path.lastIndexOf("/") + 1,
				server_path.length());

	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getDate() {
		// Uses the default time zone and produces an eight-digit string comparable with
		// getDatesDiff input.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}

	// 计算两个yyyyMMdd格式日期之间相差的天数
	public static int getDatesDiff(String t1, String t2) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = simpleDateFormat.parse(t1);
			date2 = simpleDateFormat.parse(t2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 使用Calendar取的日期中的对象信息
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal1.setTime(date1);
		cal2.setTime(date2);
		long intervalMilli = cal2.getTimeInMillis() - cal1
				.getTimeInMillis();
		// Whole days from t1 to t2, truncated toward zero: 86,400,000 ms gives 1, and negative
		// when t2 is earlier.
		int dayCount = (int) (intervalMilli / (24 * 60 * 60 * 1000L));
		System.out.println("\n\ufffd\ufffd\ufffd" + dayCount + "\ufffd\ufffd");
		return dayCount;
	}

	/**
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取程序从PackageManager中获取当前版本号
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getCurrentVersionCode(Context mContext) {
		int mCurVersionCode = 0;
		PackageInfo packInfo = null;
		try {
			packInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			// Left at 0 when the package lookup fails.
			mCurVersionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		return mCurVersionCode;
	}

	/**
	 * 获取程序名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getProgramName(Context context) {
		PackageManager pm = context.getPackageManager();
		// Remains null if the application info lookup throws.
		String name = null;
		try {
			name = pm.getApplicationLabel(
					pm.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 获取程序包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return true 不为空 false 为空
	 */
	public static boolean checkStrIsOn(String str) {
		// Whitespace-only strings count as empty; true means the string has visible content.
		if (str != null && !str.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	// 读取Assets中渠道文件
	public static String getChannelFromAssets(Context context) {
		String channelId = null;
		try {
			InputStream in = context.getResources().getAssets()
					.open("twAdChannel.xml");
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			// Scans every event to the end, so if several twChannelId elements exist the last
			// one's text wins; null is returned when none is found or any error occurs.
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("twChannelId".equals(pullParser.getName())) {
						// nextText reads the element's text and leaves the parser on its end tag.
						channelId = pullParser.nextText();
					}
					break;
				}
				event = pullParser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return channelId;
	}

	/**
	 * 将一个实体类转换为gson
	 * @param object
	 * @return
	 */
	public static String ToJson(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	/**
	 * 读取全局用户信息
	 * @param context
	 * @return
	 */
	public static UserBean getLoginUserBean(Context context) {
		UserBean userBean = new UserBean();
		SharedPreferences sp = context.getSharedPreferences("TwPaySdk",
				Context.MODE_APPEND);
		// Missing keys read back as empty strings, so the bean is never null and its fields are
		// never null.
		userBean.userId = sp.getString("userId", "");
		userBean.token = sp.getString("token", "");
		userBean.userPwd = sp.getString("userPwd", "");
		userBean.userNick=sp.getString("userNick", "");
		return userBean;
	}

	/**
	 * 读取全局添加好友中的用户信息
	 * @param context
	 * @return
	 */
	public static AddFriendBean getAddFriend(Context context) {
		AddFriendBean addFriend = new AddFriendBean();
		SharedPreferences sp = context.getSharedPreferences("tw_social_add",
				Context.MODE_APPEND);
		addFriend.setUserid(sp.getString("userid", ""));
		addFriend.setGameid(sp.getString("gameid", ""));
		return addFriend;
	}

	/**
	 * 保存用全局用户信息
	 * @param context
	 * @param userBean
	 * @param flag 是否需要保存用户信息
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setLoginUserBean(Context context, UserBean userBean,
			boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("TwPaySdk",
				Context.MODE_APPEND);
		SharedPreferences.Editor edit = sp.edit();
		// The login flag is always written; when flag is false the stored user fields are left as
		// they were.
		edit.putBoolean("login", flag);
		if (flag) {
			edit.putString("userId", userBean.userId);
			edit.putString("token", userBean.token);
			// An empty password does not overwrite one already saved, so a later save without a
			// password keeps the old one.
			if (!userBean.userPwd.equals("")) {
				edit.putString("userPwd", userBean.userPwd);
			}
			edit.putString("userNick", userBean.userNick);
		}
		// commit writes synchronously before returning.
		edit.commit();

	}

	/**
	 * 保存全局添加好友中的用户信息
	 * @param context
	 * @param addfriend
	 */
	public static void setAddFreind(Context context, AddFriendBean addfriend) {
		SharedPreferences sp = context.getSharedPreferences("tw_social_add",
				Context.MODE_APPEND);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("userid", addfriend.getUserid());
		edit.putString("gameid", addfriend.getGameid());
		edit.commit();
	}

	/**
	 * 判断用户是否登录过
	 * @param context
	 * @return true 登录过
	 */
	public static boolean getLogined(Context context) {
		boolean logined;
		SharedPreferences sp = context.getSharedPreferences("TwPaySdk",
				Context.MODE_APPEND);
		// Defaults to false when setLoginUserBean has never run.
		logined = sp.getBoolean("login", false);
		return logined;
	}
	public static String getRandomName(Context context){
		double number =Math.random();
		String num=number+"";
		String newnum="";
		// Math.random gives a string like "0.4839201734"; characters 2 to 7 are the six digits
		// after "0.", here "483920", appended to a fixed prefix.
		newnum=num.substring(2, 8);
		return "拓维"+newnum;
	}
	//解析服务器返回的数据
	public static ArrayList<HashMap<String, Object>> getlist(String data){
		ArrayList<HashMap<String, Object>> listdata = new ArrayList<HashMap<String, Object>>();
		// 解析传入的数据,转为List<HashMap<String, Object>>的格式进行存储
		
		if(data!=null&&!data.equals("")){			
		BaseGameUserListRespVo friendvo = new BaseGameUserListRespVo();
		//添加uid,appid,channelid到map中
		UserInfoBean userInfoBean=UserInfoBean.newInstance();
		HashMap<String, Object> map = new HashMap<String, Object>();
		Gson gson=new Gson();
		System.out.println("data: " + data);
		friendvo = gson.fromJson(data,
				BaseGameUserListRespVo.class);
		
		// Only result code "0000" yields rows; any other code returns the empty list.
		if ("0000".equals(friendvo.getResultCode())) {
			
			/**
		     * 先要取得数据list，然后通过循环给每个map绑定
		     */
			for (int i = 0; i < friendvo.getDataList().size(); i++) {
				// A new map per item keeps rows from sharing one map instance.
				map=new HashMap<String, Object>();
				// Row keys are nickname, score, frienduid and state from the list item, plus the
				// caller's own uid, appid and channelid.
				map.put("nickname",
						friendvo.getDataList().get(i)
						.getuName());
				map.put("score", friendvo.getDataList().get(i)
						.getTopKeyValue());
				map.put("frienduid", friendvo.getDataList().get(i)
						.getuId());
				map.put("state", friendvo.getDataList().get(i)
						.getState());
				map.put("uid", userInfoBean.getUid());
				map.put("appid", userInfoBean.getAppid());
				map.put("channelid", userInfoBean.getChannelid());
				listdata.add(map);
			}
			
		}else {
			return listdata;
		}
		}
		return listdata;
		
	}
	//显示提示信息
	public static void setHint(String data){
		if(data!=null&&!data.equals("")){	
			
		BaseGameUserListRespVo friendvo = new BaseGameUserListRespVo();

		Gson gson=new Gson();
		System.out.println("data: " + data);
		friendvo = gson.fromJson(data,
				BaseGameUserListRespVo.class);
		
		// Nothing changes when the hint view has not been set.
		if(TwMessageBox.hint!=null){
			
				// A record count of zero shows the hint view; any other count hides it.
				if(friendvo.getRecordNum()==0){
					TwMessageBox.hint.setVisibility(View.VISIBLE);
				}else{
					TwMessageBox.hint.setVisibility(View.GONE);
				}
			}
			}
	}
}
