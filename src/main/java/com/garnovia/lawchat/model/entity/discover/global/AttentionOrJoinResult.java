/*
 * Models a paged response in which data holds AttentionOrJoin, pairing a CityPages block with a
 * list of GlobalAttentionOrJoin entries. Each entry joins one CityGlobal circle to one Topic.
 * CityGlobalResult reuses GlobalAttentionOrJoin for its own list, so the two files depend on each
 * other, and a change here reaches both responses.
 */
package com.garnovia.lawchat.model.entity.discover.global;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.Topic;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult.CityGlobal;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult.CityPages;

import java.io.Serializable;
import java.util.List;

public class AttentionOrJoinResult extends Result{

	private AttentionOrJoin data;

	public AttentionOrJoin getData() {
		return data;
	}

	public void setData(AttentionOrJoin data) {
		this.data = data;
	}

	public static class AttentionOrJoin implements Serializable{
		private CityPages pages;

		private List<GlobalAttentionOrJoin> citycirclelist;

		public CityPages getPages() {
			return pages;
		}

		public void setPages(CityPages pages) {
			this.pages = pages;
		}

		public List<GlobalAttentionOrJoin> getCitycirclelist() {
			return citycirclelist;
		}

		public void setCitycirclelist(List<GlobalAttentionOrJoin> citycirclelist) {
			this.citycirclelist = citycirclelist;
		}
	}

	/**
	 * Nothing sets or checks citycircle and topic together, so either may stay null on its own.
	 */
	public static class GlobalAttentionOrJoin implements  Serializable{
		private CityGlobal citycircle;

		private Topic topic;

		public Topic getTopic() {
			return topic;
		}

		public void setTopic(Topic topic) {
			this.topic = topic;
		}

		public CityGlobal getCitycircle() {
			return citycircle;
		}

		public void setCitycircle(CityGlobal citycircle) {
			this.citycircle = citycircle;
		}
	}

}
