package com.qualatec.social;

/**
 * 礼物结果回调：1 收礼成功，2 接受悬赏成功，0 失败
 */
public interface PresentCallback {
	/**
	 * Receives one of the codes listed above.
	 */
	public void getPresentCallback(int presentCode);
}
