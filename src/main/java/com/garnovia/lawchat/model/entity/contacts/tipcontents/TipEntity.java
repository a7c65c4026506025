/*
 * Holds a single long creation time with a plain getter and setter; it is zero until set.
 */
package com.garnovia.lawchat.model.entity.contacts.tipcontents;

public class TipEntity  {
	private long creatTime;

	public long getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	
}
