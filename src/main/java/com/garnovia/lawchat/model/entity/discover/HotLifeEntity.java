/*
 * Serializable holder, not a Result subtype, for a HashMap from string keys to lists of
 * CreateLifeResult.Themes. The getter hands out the stored map itself.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.near.CreateLifeResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class HotLifeEntity implements Serializable {
	private HashMap<String,ArrayList<CreateLifeResult.Themes>> data;

	public HashMap<String,ArrayList<CreateLifeResult.Themes>> getData() {
		return data;
	}

	public void setData(HashMap<String,ArrayList<CreateLifeResult.Themes>> data) {
		this.data = data;
	}

}
