/*
 * One process-wide instance, created on the first newInstance call, holds the current user's
 * fields and the pending invite. Login state depends only on uid. The userid and gameid fields
 * hold the inviter's pair, separate from uid, and clearadd resets just those two. newInstance is
 * synchronized so that two threads cannot create two instances.
 */
package com.qualatec.social.bean;

/**
 * 全局共享的当前用户信息（单例），含待处理的加好友邀请（userid, gameid）
 */
public class UserInfoBean {
	private static UserInfoBean instance;

	private String appid;
	private String channelid;
	private String uid;
	private String nickname;
	private String userid;
	private String gameid;
	private int score;

	private UserInfoBean() {
	}

	public static synchronized UserInfoBean newInstance() {
		if (instance == null) {
			instance = new UserInfoBean();
		}
		return instance;
	}

	/** 登录后uid不为空 */
	public boolean isLogin() {
		// A null uid and an empty uid both count as logged out, so setUid(null) logs the user out.
		return uid != null && !uid.equals("");
	}

	/** 邀请处理完后清除 */
	public void clearadd() {
		// uid and the other fields stay set, so the user remains logged in after the invite is
		// cleared.
		userid = null;
		gameid = null;
	}

	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getChannelid() {
		return channelid;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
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
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
}
