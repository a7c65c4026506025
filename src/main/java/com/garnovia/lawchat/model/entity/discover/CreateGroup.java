/*
 * Result subtype carrying one GroupMember.Groups value as its payload; it is null until setData
 * stores it.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.GroupMember;

public class CreateGroup extends Result {
	private GroupMember.Groups data;

	public GroupMember.Groups getData() {
		return data;
	}

	public void setData(GroupMember.Groups data) {
		this.data = data;
	}
	
}
