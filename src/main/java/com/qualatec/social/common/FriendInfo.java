/*
 * Turns friend records in server JSON into FriendInfo objects. Each object holds a uid, names, an
 * avatar, an area, a sex, a group, a phone, a played-this-game flag and a score. The two static
 * parsers each build a new list, store it in a shared static field and return it. One reads a
 * "dataList" array from a JSON object string and keeps only nickname and score. The other reads a
 * given array, where some keys are required and others optional. On any JSONException, either
 * parser prints the stack trace and returns null.
 */
package com.qualatec.social.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据Json字符串解析服务器返回的数据
 * 请先调用静态方法parseJsonArray())进行解析
 * return 返回一个list，然后可以用getter进行获取
 */
public class FriendInfo {

	private String uid;
	private String name;
	private String avatar;
	private String nick;
	private String area;
	private String sex;
	private String group;
	private String phone;
	private String is_played_this_game;
	private String score;
	/**
	 * Both parsers share this field and replace it on every call, so after the next parse it no
	 * longer refers to a list returned earlier.
	 */
	private static List<FriendInfo> friendInfo;
	
	/**
	 * Expects input shaped like {"dataList":[{"nickname":"a","score":"10"}]}. If any entry lacks
	 * nickname or score, getString throws, the whole list is dropped and null is returned.
	 */
	public static List<FriendInfo> parseJsonData(String jsonData){
		
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONArray joData = jsonObject.getJSONArray("dataList");
			
			// Assigned only after dataList has been found, so input without that key leaves the
			// previous static list in place.
			friendInfo = new ArrayList<FriendInfo>();
			for (int i =0;i< joData.length();i++){
				FriendInfo dialogUserInfo = new FriendInfo();
				JSONObject job = joData.getJSONObject(i);
				
				dialogUserInfo.setNick(job.getString("nickname"));
				
				dialogUserInfo.setScore(job.getString("score"));
				
				friendInfo.add(dialogUserInfo);
			}
			return friendInfo;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps qid to uid and username to name. qid, nick, group and username must all be present in
	 * every entry, or the whole parse returns null. A null array is not caught here and throws
	 * NullPointerException.
	 */
	public static List<FriendInfo> parseJsonArray(JSONArray joData){
		try {
			
			friendInfo = new ArrayList<FriendInfo>();
			for (int i =0;i< joData.length();i++){
				FriendInfo dialogUserInfo = new FriendInfo();
				JSONObject jo = joData.getJSONObject(i);
				
				dialogUserInfo.setUid(jo.getString("qid"));
				dialogUserInfo.setNick(jo.getString("nick"));
				dialogUserInfo.setGroup(jo.getString("group"));
				dialogUserInfo.setName(jo.getString("username"));
				// optString gives an empty string when the key is missing; for example
				// {"qid":"7","nick":"n","group":"g","username":"u"} yields uid "7" and
				// is_played_this_game "".
				dialogUserInfo.setIs_played_this_game(jo.optString("is_played_this_game"));
				
				
				// These four keys are optional: when a key is absent, its field stays null and the
				// entry is still added.
				if(jo.has("sex")){
					String sex = jo.getString("sex");
					dialogUserInfo.setSex(sex);
				}
				if(jo.has("area")){
					String area = jo.getString("area");
					dialogUserInfo.setArea(area);
				}
				if(jo.has("avatar"))
				{
					String avatar = jo.getString("avatar");
					dialogUserInfo.setAvatar(avatar);
				}
				if(jo.has("phone"))
				{
					String phone = jo.getString("phone");
					dialogUserInfo.setPhone(phone);
				}
				friendInfo.add(dialogUserInfo);
			}
			return friendInfo;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getIs_played_this_game() {
		return is_played_this_game;
	}
	public void setIs_played_this_game(String is_played_this_game) {
		this.is_played_this_game = is_played_this_game;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	
}
