/*
 * Models a list response whose data field carries Video entries, and defines Video, the static
 * nested record of one video that other response types reuse. Every Video field is a plain stored
 * value behind a getter and setter. Nothing is derived, validated or defaulted beyond Java's zero,
 * false and null. Because Video is static it can be created on its own, and
 * VideoInfoResult.VideoInfo subclasses it, so any field added here also appears in that detailed
 * form.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class VideoResult extends Result{
	/**
	 * Null until setData is called; the list is kept and returned as the same instance, not
	 * copied.
	 */
	private List<Video> data;

	public List<Video> getData() {
		return data;
	}

	public void setData(List<Video> data) {
		this.data = data;
	}
	
	/**
	 * Declares no serialVersionUID, so the JVM computes one from the class structure. Adding,
	 * removing or retyping a field therefore makes earlier serialized instances fail to load with
	 * InvalidClassException, and the subclass VideoInfo is affected the same way.
	 */
	public static class Video implements Serializable{
		
    	/**
    	 * 主键id
    	 */
       private int id;
       
       /**
        * 文件名
        */
       private String vname;
        
       /**
        * 是否是本用户点赞的视频
        */
       private int isThisUserClicklike;
       
    
      /**
       * 视频资源在服务器的xml文件路径 
       */
       private String vxml;
       
       /**
        * 视频资源链接地址
        */
       private String vurl;
       
       /**
        * 视频状态
        */
       private int vstate;
      
       /**
        * 视频预览图
        */
       private String vpicurl;
       
       /**
        * 创建人或者更新人
        */
       private String createorupdateman;
       
       /**
        * 创建或者更新时间
        */
       private long creatime;
       
       /**
        * 视频时长
        */
       private String timespan;
       
       /**
        * 视频描述
        */
       private String remark;
       
       /**
        * 视频查看的次数
        */
       private int visites;
       
       /**
        * 视频点赞的次数
        */
       private int clicklikes;
       
       /**
        * 视频评论的次数
        */
       private int comments;
   	
       
       /**
        * 作者id
        */
       private String authorid;
       
       /**
        * 作者 
        */
       private String author;
       
       /**
        * 作者头像
        */
    	private String authoravatar;
    	
    	/**
    	 * 视频来源
    	 */
    	private int fromtype;
    	
    	/**
    	 * 视频目录名称
    	 */
    	private String catetoryName;
    	
    	/**
    	 * 视频类别
    	 */
    	private int catetoryId;
    	
    	/**
    	 * 简介
    	 */
    	private String brief;
    	
    	/**
    	 * 是否显示标题
    	 */
    	private boolean isShowTitle;
    	
    	/**
    	 * 是否显示更多
    	 */
    	private boolean isShowMore;
    	
    	
    	/**
    	 * An int flag kept apart from isUserCollection; both are stored as received, and the code
    	 * gives neither one a meaning or a range.
    	 */
    	private int iscollection;
    	
    	private int isUserCollection;
    	
    	
    	/**
    	 * Set independently of catetoryName, so nothing keeps the id and the name consistent with
    	 * each other.
    	 */
    	public int getCatetoryId() {
			return catetoryId;
		}

		public void setCatetoryId(int catetoryId) {
			this.catetoryId = catetoryId;
		}

		/**
		 * The field isShowTitle is exposed through isShowTitle() and setShowTitle, so bean-style
		 * tools see a property called showTitle. The field isShowMore maps to showMore in the same
		 * way.
		 */
		public boolean isShowTitle() {
			return isShowTitle;
		}
		
		public boolean isShowMore() {
			return isShowMore;
		}

		public void setShowMore(boolean isShowMore) {
			this.isShowMore = isShowMore;
		}

		public void setShowTitle(boolean isShowTitle) {
			this.isShowTitle = isShowTitle;
		}

		public int getIsUserCollection() {
			return isUserCollection;
		}

		public void setIsUserCollection(int isUserCollection) {
			this.isUserCollection = isUserCollection;
		}

		public int getIscollection() {
			return iscollection;
		}

		public void setIscollection(int iscollection) {
			this.iscollection = iscollection;
		}

		public String getAuthorid() {
			return authorid;
		}

		public void setAuthorid(String authorid) {
			this.authorid = authorid;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getAuthoravatar() {
			return authoravatar;
		}

		public void setAuthoravatar(String authoravatar) {
			this.authoravatar = authoravatar;
		}

		public int getFromtype() {
			return fromtype;
		}

		public void setFromtype(int fromtype) {
			this.fromtype = fromtype;
		}

		public String getCatetoryName() {
			return catetoryName;
		}

		public void setCatetoryName(String catetoryName) {
			this.catetoryName = catetoryName;
		}

		public String getBrief() {
			return brief;
		}

		public void setBrief(String brief) {
			this.brief = brief;
		}

		public int getClicklikes() {
			return clicklikes;
		}

		public void setClicklikes(int clicklikes) {
			this.clicklikes = clicklikes;
		}

		public int getComments() {
			return comments;
		}

		public void setComments(int comments) {
			this.comments = comments;
		}

		public String getCreateorupdateman() {
			return createorupdateman;
		}

		public void setCreateorupdateman(String createorupdateman) {
			this.createorupdateman = createorupdateman;
		}

		/**
		 * A raw long stored without conversion; the code fixes no unit for it.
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

		/**
		 * Although the name reads like a yes/no flag, this is an int, and any value a caller sets
		 * is kept and returned unchanged.
		 */
		public int getIsThisUserClicklike() {
			return isThisUserClicklike;
		}

		public void setIsThisUserClicklike(int isThisUserClicklike) {
			this.isThisUserClicklike = isThisUserClicklike;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		/**
		 * Kept as a String, not a number, so any arithmetic on the duration needs the caller to
		 * parse it first.
		 */
		public String getTimespan() {
			return timespan;
		}

		public void setTimespan(String timespan) {
			this.timespan = timespan;
		}

		/**
		 * visites, clicklikes and comments are independent stored counters. For example, the size
		 * of VideoInfo's commentList never updates comments.
		 */
		public int getVisites() {
			return visites;
		}

		public void setVisites(int visites) {
			this.visites = visites;
		}

		public String getVname() {
			return vname;
		}

		public void setVname(String vname) {
			this.vname = vname;
		}

		public String getVpicurl() {
			return vpicurl;
		}

		public void setVpicurl(String vpicurl) {
			this.vpicurl = vpicurl;
		}

		public int getVstate() {
			return vstate;
		}

		public void setVstate(int vstate) {
			this.vstate = vstate;
		}

		public String getVurl() {
			return vurl;
		}

		public void setVurl(String vurl) {
			this.vurl = vurl;
		}

		public String getVxml() {
			return vxml;
		}

		public void setVxml(String vxml) {
			this.vxml = vxml;
		}
	}

}
