/*
 * Models a response whose data is a bare list of circles, without the paging block that
 * CityGlobalResult carries. Its nested CityGlobal repeats every field of
 * CityGlobalResult.CityGlobal under the same names, but it is a separate type. A change to one is
 * not reflected in the other, so both must be edited to stay alike. Values are only stored and
 * returned.
 */
package com.garnovia.lawchat.model.entity.discover.global;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;

public class UnloginCityGlobalResult extends Result {
	/**
	 * Declared as ArrayList rather than List, so setData accepts only an ArrayList; other List
	 * implementations must first be copied into one.
	 */
	private ArrayList<CityGlobal> data;

	public ArrayList<CityGlobal> getData() {
		return data;
	}

	public void setData(ArrayList<CityGlobal> data) {
		this.data = data;
	}

	/**
	 * Declares no serialVersionUID, so the JVM derives one from the class shape, and any field
	 * change makes earlier serialized instances fail to load.
	 */
	public static class CityGlobal implements Serializable {
		private String area;

		private int newCount;

		private String type;

		private String headername;

		/**
		 * Both booleans default to false and change only through setHeaderChecked and setChecked.
		 */
		private boolean headerChecked;

		private int iscreateorjoin;

		/**
		 * An int id that sits next to the string fields code and pcode; nothing here links or
		 * checks them against each other.
		 */
		private int citycircleId;

		private String code;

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
