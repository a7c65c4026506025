/*
 * Models a single-video response: the wrapper's data field holds a VideoInfo, which is a Video
 * extended with the viewer's like flag, a list of comments and a list of further Video entries.
 * VideoInfo and VideoComment are non-static inner classes. So a VideoInfo can only be created
 * through an existing VideoInfoResult, and a VideoComment only through an existing VideoInfo.
 * Every member is a plain stored value behind a getter and setter, and nothing is computed,
 * checked or copied. The list fields therefore keep and hand back the caller's own list instance.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.VideoResult.Video;

import java.io.Serializable;
import java.util.List;

public class VideoInfoResult extends Result{
    
    /**
     * Stays null until setData is called, and getData returns it unchanged.
     */
    private VideoInfo data;

	public VideoInfo getData() {
		return data;
	}

	public void setData(VideoInfo data) {
		this.data = data;
	}

	/**
	 * Inherits every field and accessor of Video, so the video's own data lives in the superclass
	 * and only the per-view extras are declared here. Each instance holds a hidden reference to
	 * its enclosing VideoInfoResult. Java serialization of a VideoInfo also writes that enclosing
	 * object, which then has to be serializable itself.
	 */
	public class VideoInfo extends Video{
       
		/**
		 * An int flag kept separately from the inherited isThisUserClicklike; its value is stored
		 * as received and given no meaning here.
		 */
		private int isclicklike;
		
		private List<VideoComment> commentList;
		
		/**
		 * Typed as Video, not VideoInfo, so these entries carry no comment list or nested list of
		 * their own.
		 */
		private List<Video> nearVms;

		public int getIsclicklike() {
			return isclicklike;
		}

		public void setIsclicklike(int isclicklike) {
			this.isclicklike = isclicklike;
		}

		public List<VideoComment> getCommentList() {
			return commentList;
		}

		public void setCommentList(List<VideoComment> commentList) {
			this.commentList = commentList;
		}

		public List<Video> getNearVms() {
			return nearVms;
		}

		public void setNearVms(List<Video> nearVms) {
			this.nearVms = nearVms;
		}
		
        /**
         * Each instance holds a hidden reference to the enclosing VideoInfo, so it is created as
         * videoInfo.new VideoComment(). Comments form a tree only through the pid id value and the
         * childcommcount counter, not through nested lists.
         */
        public class VideoComment implements Serializable{
			
			/**
			 * 评论id
			 */
			private int id;
			
			/**
			 * 评论人
			 */
			private String observer;
			
			/**
			 * 评论人姓名
			 */
			private String observerName;
			
			/**
			 * 被评论人
			 */
			private String observered;
			
			/**
			 * 被评论人姓名
			 */
			private String observeredName;
			
			/**
			 * 评论内容
			 */
			private String content;
			
			/**
			 * 评论时间
			 */
			private long creatime;
			
			/**
			 * 评论的父评论
			 */
		    private int pid;
		    
		    /**
		     * 所属资源类型
		     */
		    private int type;
		    
		    /**
		     * 是否显示标题
		     */
		    private boolean show;
		    
		    /**
		     * 所属资源标题名
		     */
		    private String titlename;
		    
			/**
			 * 是否点赞
			 */
			private int isclicklike;
			
			/**
			 * 被评论人头像
			 */
			private List<String> observeredImgPath;
			
			/**
			 * 被评论人昵称
			 */
			private String observeredNickName;
			
			/**
			 * 评论人头像
			 */
			private List<String> observerImgPath;
			
			/**
			 * 评论人昵称
			 */
			private String observerNickName;
			
			/**
			 * 资源id
			 */
			private int vmid;
			
			/**
			 * 子回复数
			 */
			private int childcommcount;

			/**
			 * The accessor pair is spelled Chlidcommcount while the field is childcommcount. Tools
			 * that follow JavaBeans naming therefore see a property named chlidcommcount, and
			 * renaming either side changes that property name.
			 */
			public int getChlidcommcount() {
				return childcommcount;
			}

			public void setChlidcommcount(int chlidcommcount) {
				this.childcommcount = chlidcommcount;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			/**
			 * Follows the is-prefix convention for booleans, so the bean property name is show.
			 */
			public boolean isShow() {
				return show;
			}

			public void setShow(boolean show) {
				this.show = show;
			}

			public String getTitlename() {
				return titlename;
			}

			public void setTitlename(String titlename) {
				this.titlename = titlename;
			}

			public String getObserveredName() {
				return observeredName;
			}

			public void setObserveredName(String observeredName) {
				this.observeredName = observeredName;
			}

			public String getObserverName() {
				return observerName;
			}

			public void setObserverName(String observerName) {
				this.observerName = observerName;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			/**
			 * A raw long stored without conversion. It is unrelated to the creatime that the
			 * enclosing VideoInfo inherits from Video.
			 */
			public long getCreatime() {
				return creatime;
			}

			public void setCreatime(long creatime) {
				this.creatime = creatime;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getIsclicklike() {
				return isclicklike;
			}

			public void setIsclicklike(int isclicklike) {
				this.isclicklike = isclicklike;
			}

			public String getObserver() {
				return observer;
			}

			public void setObserver(String observer) {
				this.observer = observer;
			}

			public String getObservered() {
				return observered;
			}

			public void setObservered(String observered) {
				this.observered = observered;
			}

			/**
			 * Returns the stored list itself, not a copy, so changes made through it show up in
			 * this comment object.
			 */
			public List<String> getObserverImgPath() {
				return observerImgPath;
			}

			public void setObserverImgPath(List<String> observerImgPath) {
				this.observerImgPath = observerImgPath;
			}

			public List<String> getObserveredImgPath() {
				return observeredImgPath;
			}

			public void setObserveredImgPath(List<String> observeredImgPath) {
				this.observeredImgPath = observeredImgPath;
			}

			public String getObserveredNickName() {
				return observeredNickName;
			}

			public void setObserveredNickName(String observeredNickName) {
				this.observeredNickName = observeredNickName;
			}

			public String getObserverNickName() {
				return observerNickName;
			}

			public void setObserverNickName(String observerNickName) {
				this.observerNickName = observerNickName;
			}

			/**
			 * The parent comment is known only by this id; no reference to a parent VideoComment
			 * object is kept, so rebuilding the tree is left to the caller.
			 */
			public int getPid() {
				return pid;
			}

			public void setPid(int pid) {
				this.pid = pid;
			}
			
			public int getVmid() {
				return vmid;
			}

			public void setVmid(int vmid) {
				this.vmid = vmid;
			}
			
		}
	}
  
}
