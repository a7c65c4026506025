/*
 * Result subtype wrapping one Group, null until set. Its toString concatenates the Group, so the
 * output shows that object's own toString or the word null.
 */
package com.garnovia.lawchat.model.entity.contacts.group;

import com.garnovia.lawchat.model.entity.Result;

public class GroupEntityResult extends Result {
	private Group resultEntity;

	public Group getResultEntity() {
		return resultEntity;
	}

	public void setResultEntity(Group resultEntity) {
		this.resultEntity = resultEntity;
	}

	@Override
	public String toString() {
		return "GroupEntityResult [resultEntity=" + resultEntity + "]";
	}

}
