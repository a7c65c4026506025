/*
 * Wraps one WalletBalenceEntity as data. Both classes extend Result, so Result's fields exist on
 * the wrapper and on the payload.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class WalletBalenceEntityData extends Result implements Serializable{
	private WalletBalenceEntity data;

	public WalletBalenceEntity getData() {
		return data;
	}

	public void setData(WalletBalenceEntity data) {
		this.data = data;
	}
}
