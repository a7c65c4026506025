/*
 * Holds one saved search entry: a numeric _id and the search text.
 */
package com.garnovia.lawchat.model.entity.near;

import java.io.Serializable;

/**
 * 搜索记录
 */
public class HomePageSearchRecoder implements Serializable {

	private long _id;

	private String search;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getSearch() {
		return search;
	}

	@Override
	public String toString() {
		// For _id 3 and search abc this gives HomePageSearchRecoder{_id=3, search='abc'}; a null
		// search prints as 'null'.
		return "HomePageSearchRecoder{" +
				"_id=" + _id +
				", search='" + search + '\'' +
				'}';
	}

	public void setSearch(String search) {
		this.search = search;
	}
}
