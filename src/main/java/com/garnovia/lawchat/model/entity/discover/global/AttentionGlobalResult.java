/*
 * Models a response whose data holds AttentionGlobal: two counters and a list of CityGlobal
 * circles, with CityGlobal reused from CityGlobalResult. All values are stored and returned as
 * given.
 */
package com.garnovia.lawchat.model.entity.discover.global;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult.CityGlobal;

import java.io.Serializable;
import java.util.List;

public class AttentionGlobalResult extends Result{

	private AttentionGlobal data;

	public AttentionGlobal getData() {
		return data;
	}

	public void setData(AttentionGlobal data) {
		this.data = data;
	}

	public static class AttentionGlobal implements Serializable {
		/**
		 * joincount and createcount are set apart from citycirclelist, so neither is kept equal to
		 * the list's size.
		 */
		private int joincount;
		private List<CityGlobal> citycirclelist;

		private int createcount;

		public int getJoincount() {
			return joincount;
		}

		public void setJoincount(int joincount) {
			this.joincount = joincount;
		}

		public List<CityGlobal> getCitycirclelist() {
			return citycirclelist;
		}

		public void setCitycirclelist(List<CityGlobal> citycirclelist) {
			this.citycirclelist = citycirclelist;
		}

		public int getCreatecount() {
			return createcount;
		}

		public void setCreatecount(int createcount) {
			this.createcount = createcount;
		}

	}
}
