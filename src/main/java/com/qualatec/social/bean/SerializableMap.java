/*
 * Serializable wrapper around a list of string-keyed hash maps, so the whole list can be passed
 * around as one Serializable object.
 */
package com.qualatec.social.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SerializableMap implements Serializable{

	//下面是可序列化的HashMap列表
	private ArrayList<HashMap<String, Object>> listdata;
	
	public ArrayList<HashMap<String, Object>> getListdata() {
		return listdata;
	}
	
	public void setListdata(ArrayList<HashMap<String, Object>> listdata) {
		this.listdata =  listdata;
	}
	
}
