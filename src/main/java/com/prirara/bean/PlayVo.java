/*
 * Write-only value object for one snapshot of game progress: app, channel and account ids,
 * nickname, score, and the chapter, floor, combat and economy counters. Each field has a setter
 * and none has a getter.
 */
package com.prirara.bean;

/**
 * 上传的游戏数据（结算时或从本地存档读取）
 */
public class PlayVo {
	private String appId;
	private String channelId;
	private String aId;
	private String uid;
	private String nickName;
	/**
	 * Score is the only long field; every other counter is an int.
	 */
	private long score;
	private int chapter;
	private int floor;
	private int attack;
	private int attackTime;
	private int exp;
	private int gold;
	private int level;

	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	/**
	 * The setter name setaId follows the field name aId as it stands.
	 */
	public void setaId(String aId) {
		this.aId = aId;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setScore(long score) {
		this.score = score;
	}
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public void setAttack(int attack) {
		this.attack = attack;
	}
	public void setAttackTime(int attackTime) {
		this.attackTime = attackTime;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
