/*
 * Request value object that adds a list of friend uids to the base request; the setter stores the
 * list it is given.
 */
package com.qualatec.social.bean;

import java.util.List;

public class DelFriendsReqVo extends BaseReqVo {

	private static final long serialVersionUID = -8501522802449453970L;

	List<String> friendUids;

	public List<String> getFriendUids() {
		return friendUids;
	}

	public void setFriendUids(List<String> friendUids) {
		this.friendUids = friendUids;
	}
}
