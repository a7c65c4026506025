/*
 * Result subtype whose payload is an ArrayList of Contents items; it is null until setData is
 * called, and the getter returns the stored list.
 */
package com.garnovia.lawchat.model.entity.contacts.tipcontents;

import com.garnovia.lawchat.model.entity.Result;

import java.util.ArrayList;

public class TipContents extends Result {
	private  ArrayList<Contents> data;

	public ArrayList<Contents> getData() {
		return data;
	}

	public void setData(ArrayList<Contents> data) {
		this.data = data;
	}

	
}
