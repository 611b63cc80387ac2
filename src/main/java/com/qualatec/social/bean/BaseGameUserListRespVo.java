/*
 * Response value object that pairs a list of game users with a separate record count. Neither
 * setter updates the other, so recordNum need not match the size of dataList.
 */
package com.qualatec.social.bean;

import java.util.List;

public class BaseGameUserListRespVo extends BaseRespVo{
	private static final long serialVersionUID = -5066168093552522569L;
    int recordNum = 0;
    List<GameUserInfoVo> dataList;
    
	public int getRecordNum() {
		return recordNum;
	}
	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	} 
	public List<GameUserInfoVo> getDataList() {
		return dataList;
	}
	public void setDataList(List<GameUserInfoVo> dataList) {
		this.dataList = dataList;
	}

}
