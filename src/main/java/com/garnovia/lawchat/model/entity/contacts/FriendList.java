/*
 * Result subtype that carries a roster as an ArrayList of User objects; it is null until
 * setRosterItem is called, and the getter returns that same list.
 */
package com.garnovia.lawchat.model.entity.contacts;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.User;

import java.util.ArrayList;

public class FriendList extends Result {
	private ArrayList<User> rosterItem;

	public ArrayList<User> getRosterItem() {
		return rosterItem;
	}

	public void setRosterItem(ArrayList<User> rosterItem) {
		this.rosterItem = rosterItem;
	}


}
