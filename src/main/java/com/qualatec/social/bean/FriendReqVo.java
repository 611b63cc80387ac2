/*
 * Request value object that adds one friend uid and one friendtype string to the base request; the
 * setters store whatever they are given, including null.
 */
package com.qualatec.social.bean;

public class FriendReqVo extends BaseReqVo {

	private static final long serialVersionUID = 6523381600714266301L;
	
	String  friendUid;
	
	String friendtype;

	public String getFriendUid() {
		return friendUid;
	}

	public void setFriendUid(String friendUid) {
		this.friendUid = friendUid;
	}

	
	public String getFriendtype() {
		return friendtype;
	}

	public void setFriendtype(String friendtype) {
		this.friendtype = friendtype;
	}

}
