/*
 * Serializable wrapper around one list of User objects, with a getter, a setter and toString.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import com.garnovia.lawchat.model.entity.user.User;

import java.io.Serializable;
import java.util.ArrayList;

public class AllMember  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until setUserDate runs; the setter stores the given list reference as is.
	 */
	private ArrayList<User>  userDate;
	
	@Override
	public String toString() {
		return "AllMember [userDate=" + userDate + "]";
	}
	
	public ArrayList<User> getUserDate() {
		return userDate;
	}
	
	public void setUserDate(ArrayList<User> userDate) {
		this.userDate = userDate;
	}
	
}
