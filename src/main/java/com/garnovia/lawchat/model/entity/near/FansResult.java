/*
 * Holds follower records under Result. The data field wraps a cursor value and a list of Fans, and
 * each Fans pairs flat fields with a follower object typed as AttentionResult.Blogger. Both nested
 * classes are static, so they can be built without an enclosing instance. Nothing here computes or
 * checks values, so unset ints stay 0 and unset references stay null.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

/**
 * 粉丝
 */
public class FansResult extends Result {
	private FollowEntity data;


	public static class FollowEntity {
		/**
		 * Stored as given; no method here advances it or relates it to the size of
		 * followerEntities.
		 */
		private int cursor;
		private List<Fans> followerEntities;

		public int getCursor() {
			return cursor;
		}

		public void setCursor(int cursor) {
			this.cursor = cursor;
		}

		public List<Fans> getFollowerEntities() {
			return followerEntities;
		}

		public void setFollowerEntities(List<Fans> followerEntities) {
			this.followerEntities = followerEntities;
		}

		public static class Fans {
			private String blogger;
			private long createdate;
			/**
			 * Reuses the Blogger type nested in AttentionResult instead of a type declared here.
			 */
			private AttentionResult.Blogger follower;
			private int id;
			private int ismutual;
			private int relation;

			public int getRelation() {
				return relation;
			}

			public void setRelation(int relation) {
				this.relation = relation;
			}

			public AttentionResult.Blogger getFollower() {
				return follower;
			}

			public void setFollower(AttentionResult.Blogger follower) {
				this.follower = follower;
			}

			public String getBlogger() {
				return blogger;
			}

			public void setBlogger(String blogger) {
				this.blogger = blogger;
			}

			public long getCreatedate() {
				return createdate;
			}

			public void setCreatedate(long createdate) {
				this.createdate = createdate;
			}

			public int getIsmutual() {
				return ismutual;
			}

			public void setIsmutual(int ismutual) {
				this.ismutual = ismutual;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}
		}
	}

	public FollowEntity getData() {
		return data;
	}

	public void setData(FollowEntity data) {
		this.data = data;
	}
}
