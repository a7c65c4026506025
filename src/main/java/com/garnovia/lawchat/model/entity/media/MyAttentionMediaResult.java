/*
 * Result subclass for a list of media entries, reusing the MediaHomePageDetails type nested in
 * MediaHomePageDetailsResult, together with an integer cursor.
 */
package com.garnovia.lawchat.model.entity.media;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class MyAttentionMediaResult extends Result {
	/**
	 * Primitive int, so it reads 0 when nothing sets it.
	 */
	private int cursor;

	private List<MediaHomePageDetailsResult.MediaHomePageDetails> wmEntities;

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public List<MediaHomePageDetailsResult.MediaHomePageDetails> getWmEntities() {
		return wmEntities;
	}

	public void setWmEntities(List<MediaHomePageDetailsResult.MediaHomePageDetails> wmEntities) {
		this.wmEntities = wmEntities;
	}

}
