/*
 * Models the city circle list response: data holds GlobalsCircle, which carries a CityPages block
 * and a list of GlobalAttentionOrJoin entries defined in AttentionOrJoinResult. CityPages and
 * CityGlobal are defined here and reused by the attention responses, so a field change in either
 * reaches all of them. Every member is a stored value behind a getter and setter, and nothing is
 * computed or checked.
 */
package com.garnovia.lawchat.model.entity.discover.global;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.global.AttentionOrJoinResult.GlobalAttentionOrJoin;

import java.io.Serializable;
import java.util.List;

public class CityGlobalResult extends Result {
	private GlobalsCircle data;

	public GlobalsCircle getData() {
		return data;
	}

	public void setData(GlobalsCircle data) {
		this.data = data;
	}

	/**
	 * Carries the same two fields as AttentionOrJoin but does not implement Serializable. Java
	 * serialization of a GlobalsCircle therefore throws NotSerializableException, even though its
	 * field types are serializable.
	 */
	public static class GlobalsCircle {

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
	 * The seven paging numbers are stored exactly as received. Nothing derives nextpage,
	 * previewpage or lastpage from total, pageSize and pageNum, so the code keeps no relation
	 * between them.
	 */
	public static class CityPages implements Serializable{

		private int total;

		private int previewpage;

		private int nextpage;

		private int pageSize;

		private int lastpage;

		private int firstpage;

		private int pageNum;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getPreviewpage() {
			return previewpage;
		}

		public void setPreviewpage(int previewpage) {
			this.previewpage = previewpage;
		}

		public int getNextpage() {
			return nextpage;
		}

		public void setNextpage(int nextpage) {
			this.nextpage = nextpage;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getLastpage() {
			return lastpage;
		}

		public void setLastpage(int lastpage) {
			this.lastpage = lastpage;
		}

		public int getFirstpage() {
			return firstpage;
		}

		public void setFirstpage(int firstpage) {
			this.firstpage = firstpage;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

	}

	/**
	 * UnloginCityGlobalResult.CityGlobal has the same fields, but it is a separate type. An
	 * instance of one cannot be assigned to the other, and moving data between them means copying
	 * each field.
	 */
	public static class CityGlobal implements Serializable {

		private String area;

		/**
		 * newCount, topiccount and usercount are independent ints; none of them is counted from a
		 * list here.
		 */
		private int newCount;

		private String type;

		private String headername;

		/**
		 * headerChecked and checked default to false and change only through their setters;
		 * isHeaderChecked and isChecked are their bean getters.
		 */
		private boolean headerChecked;
		
		/**
		 * An int flag stored as received; the code gives its values no meaning.
		 */
		private int iscreateorjoin;

		private int citycircleId;

		private String code;

		/**
		 * createtime and updatetime are raw longs. The code applies no unit and does not require
		 * updatetime to be at or after createtime.
		 */
		private long createtime;

		private String imagepath;

		private String pcode;

		private String themename;

		private int topiccount;

		private long updatetime;

		private int usercount;

		private String username;

		private boolean checked;

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public int getNewCount() {
			return newCount;
		}

		public void setNewCount(int newCount) {
			this.newCount = newCount;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getHeadername() {
			return headername;
		}

		public void setHeadername(String headername) {
			this.headername = headername;
		}

		public boolean isHeaderChecked() {
			return headerChecked;
		}

		public void setHeaderChecked(boolean headerChecked) {
			this.headerChecked = headerChecked;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public int getIscreateorjoin() {
			return iscreateorjoin;
		}

		public void setIscreateorjoin(int iscreateorjoin) {
			this.iscreateorjoin = iscreateorjoin;
		}

		public int getCitycircleId() {
			return citycircleId;
		}

		public void setCitycircleId(int citycircleId) {
			this.citycircleId = citycircleId;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}

		public String getImagepath() {
			return imagepath;
		}

		public void setImagepath(String imagepath) {
			this.imagepath = imagepath;
		}

		public String getPcode() {
			return pcode;
		}

		public void setPcode(String pcode) {
			this.pcode = pcode;
		}

		public String getThemename() {
			return themename;
		}

		public void setThemename(String themename) {
			this.themename = themename;
		}

		public int getTopiccount() {
			return topiccount;
		}

		public void setTopiccount(int topiccount) {
			this.topiccount = topiccount;
		}

		public long getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(long updatetime) {
			this.updatetime = updatetime;
		}

		public int getUsercount() {
			return usercount;
		}

		public void setUsercount(int usercount) {
			this.usercount = usercount;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}
		
	}
}
