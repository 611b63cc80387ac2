/*
 * Holds an inviter's userid and gameid as a plain pair; the tests store it and read it back
 * through Tools.setAddFreind and Tools.getAddFriend.
 */
package com.qualatec.social.bean;

/**
 * 全局添加好友信息：邀请人的userid和gameid
 */
public class AddFriendBean {
	private String userid;
	private String gameid;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
}
