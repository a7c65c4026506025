/*
 * Holds one user's profile as a result object. QueryUserInfo extends Result and carries a single
 * QueryUserData in data. QueryUserData is a flat set of profile, social, picture and career fields
 * with plain getters and setters. No method computes or checks anything: each setter stores its
 * argument and each getter returns the stored value, so all filling and interpretation happen in
 * the calling code. Lists for pictures, roles, industries, education and work history are held by
 * reference, not copied.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.mankeep.EduationExperience;
import com.garnovia.lawchat.model.entity.mankeep.WorkExperience;
import com.garnovia.lawchat.model.entity.near.CommentResult;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only the data payload to whatever Result declares. data stays null until setData is called,
 * so callers must check it before reading the profile.
 */
public class QueryUserInfo extends Result {
	
	private QueryUserData data;
	
	public QueryUserData getData() {
		return data;
	}

	public void setData(QueryUserData data) {
		this.data = data;
	}

	/**
	 * Serializable, but it declares no serialVersionUID, so the JVM derives one from the class
	 * shape. Adding or removing a field can then break reading of earlier serialized instances.
	 * Serializing also succeeds only if each list object stored here, and its elements, are
	 * serializable at runtime.
	 */
	public static class QueryUserData implements Serializable {
		/**
		 * The explicit null on age and the other strings set this way changes nothing, since
		 * reference fields already start as null.
		 */
		private String age = null;
		private String address;
		private String birthday = null;
		/**
		 * Primitive fields such as createtime, the counters and the coordinates start at 0 and can
		 * never be null, so a value that was never set reads the same as a real zero.
		 */
		private long createtime;
		private int friendlevel;
		private int hot;
		private int id;
		/**
		 * imgcountforhead and imgcountforlove are kept apart from imgforheadlist and
		 * imgforlovelist. No setter updates the other, so a count can differ from its list's size
		 * unless the caller sets both.
		 */
		private int imgcountforhead;
		private int imgcountforlove;
		/**
		 * Picture entries reuse the nested Pictures type of CommentResult, so a change to that
		 * type changes what these lists hold.
		 */
		private List<CommentResult.CommentData.Pictures> imgforheadlist;
		private List<CommentResult.CommentData.Pictures> imgforlovelist;
		private List<String> lawrolelist;
		/**
		 * locationX and locationY are stored as given, with no range check. Setting one leaves the
		 * other unchanged.
		 */
		private double locationX;
		private double locationY;
		private String machine;
		private String maritalstatus;
		private String nickname = null;
		/**
		 * Stored and returned as plain text by this class; toString leaves it out.
		 */
		private String password;
		private String sex = null;
		private String sign = null;
		private String starsign = null;
		/**
		 * userNo and username are two independent strings; nothing here derives one from the
		 * other.
		 */
		private String userNo;
		private String username;
		private String code;
		private String hometown = null;
		private String interestlabel = null;
		private long lastlogintime;
		private String myindustry;
		private int viplevel;
		private int level;
		private int mywemediacnt;
		/**
		 * isfollower and isfollowing are ints, not booleans, so their accessors are getIsfollower
		 * and getIsfollowing. This class attaches no meaning to particular values.
		 */
		private int isfollower;
		private int isfollowing;
		private int mycollectiontotal;
		private int topictotal;
		private int followercnt;
		private int followingcnt;
		/**
		 * Background picture lists use the same Pictures type as the head and love lists and are
		 * likewise kept by reference.
		 */
		private List<CommentResult.CommentData.Pictures> imgforuserbglist;
		private List<CommentResult.CommentData.Pictures> imgfortalkbglist;
		private String mobiles;
		private String qrcodeNo;
		private long magicno;
		/**
		 * IndustryResult is not imported, so the name resolves from this same package.
		 */
		private List<IndustryResult.Industry> industries;

		// 教育经历
		private List<EduationExperience> userEduationList;
		// 工作经历
		private List<WorkExperience> userWorkExperienceList;
		/**
		 * Holds plain strings, unlike the Pictures lists above.
		 */
		private List<String> pictureList;
		/**
		 * The field is named isPNOpen, but its accessors are isPNOpen and setPNOpen. Bean-based
		 * tools therefore see the property PNOpen, while field-based mapping sees isPNOpen.
		 */
		private boolean isPNOpen;
		
		/**
		 * Ids and names are two separate lists. Nothing in this class ties an id to a name by
		 * position or enforces equal length, so the caller must keep them aligned.
		 */
		private List<String> themeCatetoryIdList;
		private List<String> themeCatetoryNameList;

		private String realname; // 真实姓名
		private String realindustry;
		private double juli;
		private String company;
		/**
		 * An int with no value rules here; any number is accepted.
		 */
		private int certificateStatus;
		
		private int myjoinedcirclecnt;
		private int commitCount;
		private String workAddress;

		public String getWorkAddress() {
			return workAddress;
		}

		public void setWorkAddress(String workAddress) {
			this.workAddress = workAddress;
		}

		public int getCommitCount() {
			return commitCount;
		}

		public void setCommitCount(int commitCount) {
			this.commitCount = commitCount;
		}

		public int getMyjoinedcirclecnt() {
			return myjoinedcirclecnt;
		}

		public void setMyjoinedcirclecnt(int myjoinedcirclecnt) {
			this.myjoinedcirclecnt = myjoinedcirclecnt;
		}
		
		/**
		 * Returns the stored list itself, so changes a caller makes to it show up in this object.
		 */
		public List<String> getPictureList() {
			return pictureList;
		}

		/**
		 * Keeps the caller's list rather than a copy and accepts null. Later changes to that list
		 * show through here.
		 */
		public void setPictureList(List<String> pictureList) {
			this.pictureList = pictureList;
		}
		
		/**
		 * On a boolean, the is-prefix makes this the bean reader for PNOpen. Renaming either
		 * accessor changes the name that bean-based tools use.
		 */
		public boolean isPNOpen() {
			return isPNOpen;
		}

		public void setPNOpen(boolean isPNOpen) {
			this.isPNOpen = isPNOpen;
		}

		public List<String> getThemeCatetoryIdList() {
			return themeCatetoryIdList;
		}

		public void setThemeCatetoryIdList(List<String> themeCatetoryIdList) {
			this.themeCatetoryIdList = themeCatetoryIdList;
		}

		public List<String> getThemeCatetoryNameList() {
			return themeCatetoryNameList;
		}

		public void setThemeCatetoryNameList(List<String> themeCatetoryNameList) {
			this.themeCatetoryNameList = themeCatetoryNameList;
		}
		
		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}
		
		public String getRealindustry() {
			return realindustry;
		}

		public void setRealindustry(String realindustry) {
			this.realindustry = realindustry;
		}
		
		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public int getCertificateStatus() {
			return certificateStatus;
		}

		public void setCertificateStatus(int certificateStatus) {
			this.certificateStatus = certificateStatus;
		}

		public double getJuli() {
			return juli;
		}

		public void setJuli(double juli) {
			this.juli = juli;
		}
		
		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getViplevel() {
			return viplevel;
		}

		public void setViplevel(int viplevel) {
			this.viplevel = viplevel;
		}
		
		public int getMywemediacnt() {
			return mywemediacnt;
		}

		public void setMywemediacnt(int mywemediacnt) {
			this.mywemediacnt = mywemediacnt;
		}

		public int getIsfollower() {
			return isfollower;
		}

		public void setIsfollower(int isfollower) {
			this.isfollower = isfollower;
		}

		public int getIsfollowing() {
			return isfollowing;
		}

		public void setIsfollowing(int isfollowing) {
			this.isfollowing = isfollowing;
		}

		public int getMycollectiontotal() {
			return mycollectiontotal;
		}

		public void setMycollectiontotal(int mycollectiontotal) {
			this.mycollectiontotal = mycollectiontotal;
		}

		public int getTopictotal() {
			return topictotal;
		}

		public void setTopictotal(int topictotal) {
			this.topictotal = topictotal;
		}

		public int getFollowercnt() {
			return followercnt;
		}

		public void setFollowercnt(int followercnt) {
			this.followercnt = followercnt;
		}

		public int getFollowingcnt() {
			return followingcnt;
		}

		public void setFollowingcnt(int followingcnt) {
			this.followingcnt = followingcnt;
		}
		

		/**
		 * Returns the stored list itself, not a copy; the same holds for every list getter in this
		 * class.
		 */
		public List<CommentResult.CommentData.Pictures> getImgforuserbglist() {
			return imgforuserbglist;
		}

		public void setImgforuserbglist(List<CommentResult.CommentData.Pictures> imgforuserbglist) {
			this.imgforuserbglist = imgforuserbglist;
		}

		public List<CommentResult.CommentData.Pictures> getImgfortalkbglist() {
			return imgfortalkbglist;
		}

		public void setImgfortalkbglist(List<CommentResult.CommentData.Pictures> imgfortalkbglist) {
			this.imgfortalkbglist = imgfortalkbglist;
		}

		public String getMobiles() {
			return mobiles;
		}

		public void setMobiles(String mobiles) {
			this.mobiles = mobiles;
		}

		public String getQrcodeNo() {
			return qrcodeNo;
		}

		public void setQrcodeNo(String qrcodeNo) {
			this.qrcodeNo = qrcodeNo;
		}
		
		/**
		 * A long, unlike the int id, so values beyond the int range fit.
		 */
		public long getMagicno() {
			return magicno;
		}

		public void setMagicno(long magicno) {
			this.magicno = magicno;
		}
		
		public List<IndustryResult.Industry> getIndustries() {
			return industries;
		}

		public void setIndustries(List<IndustryResult.Industry> industries) {
			this.industries = industries;
		}

		public String getInterestlabel() {
			return interestlabel;
		}

		public void setInterestlabel(String interestlabel) {
			this.interestlabel = interestlabel;
		}

		public String getHometown() {
			return hometown;
		}

		public void setHometown(String hometown) {
			this.hometown = hometown;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		/**
		 * Kept as a raw long; no unit or conversion is applied here.
		 */
		public long getLastlogintime() {
			return lastlogintime;
		}

		public void setLastlogintime(long lastlogintime) {
			this.lastlogintime = lastlogintime;
		}

		public String getMyindustry() {
			return myindustry;
		}

		public void setMyindustry(String myindustry) {
			this.myindustry = myindustry;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}

		public int getHot() {
			return hot;
		}

		public void setHot(int hot) {
			this.hot = hot;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getImgcountforhead() {
			return imgcountforhead;
		}

		public void setImgcountforhead(int imgcountforhead) {
			this.imgcountforhead = imgcountforhead;
		}

		public int getImgcountforlove() {
			return imgcountforlove;
		}

		public void setImgcountforlove(int imgcountforlove) {
			this.imgcountforlove = imgcountforlove;
		}

		public List<CommentResult.CommentData.Pictures> getImgforheadlist() {
			return imgforheadlist;
		}

		public void setImgforheadlist(List<CommentResult.CommentData.Pictures> imgforheadlist) {
			this.imgforheadlist = imgforheadlist;
		}

		public List<CommentResult.CommentData.Pictures> getImgforlovelist() {
			return imgforlovelist;
		}

		public void setImgforlovelist(List<CommentResult.CommentData.Pictures> imgforlovelist) {
			this.imgforlovelist = imgforlovelist;
		}

		public List<String> getLawrolelist() {
			return lawrolelist;
		}

		public void setLawrolelist(List<String> lawrolelist) {
			this.lawrolelist = lawrolelist;
		}

		public double getLocationX() {
			return locationX;
		}

		public void setLocationX(double locationX) {
			this.locationX = locationX;
		}

		public double getLocationY() {
			return locationY;
		}

		public void setLocationY(double locationY) {
			this.locationY = locationY;
		}

		public String getMachine() {
			return machine;
		}

		public void setMachine(String machine) {
			this.machine = machine;
		}

		public String getMaritalstatus() {
			return maritalstatus;
		}

		public void setMaritalstatus(String maritalstatus) {
			this.maritalstatus = maritalstatus;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getStarsign() {
			return starsign;
		}

		public void setStarsign(String starsign) {
			this.starsign = starsign;
		}


		public String getUserNo() {
			return userNo;
		}


		public void setUserNo(String userNo) {
			this.userNo = userNo;
		}


		public String getUsername() {
			return username;
		}


		public void setUsername(String username) {
			this.username = username;
		}


		/**
		 * The accessor keeps the Eduation spelling of the field. Bean-based mapping expects
		 * userEduationList, so changing the spelling in only one place splits the property.
		 */
		public List<EduationExperience> getUserEduationList() {
			return userEduationList;
		}


		/**
		 * Stores the given list as is, including null or empty.
		 */
		public void setUserEduationList(
				List<EduationExperience> userEduationList) {
			this.userEduationList = userEduationList;
		}


		public List<WorkExperience> getUserWorkExperienceList() {
			return userWorkExperienceList;
		}


		/**
		 * Same reference rule as the education list: the caller's list is kept, not copied.
		 */
		public void setUserWorkExperienceList(
				List<WorkExperience> userWorkExperienceList) {
			this.userWorkExperienceList = userWorkExperienceList;
		}
		
		public int getFriendlevel() {
			return friendlevel;
		}

		public void setFriendlevel(int friendlevel) {
			this.friendlevel = friendlevel;
		}

		/**
		 * Prints only age, birthday, nickname, sex, sign, address, starsign and interestlabel.
		 * Because this uses string concatenation, a null field shows as the text null. Fields such
		 * as id, the counts and the lists never appear, so a new field must be added here by hand
		 * to be shown.
		 */
		@Override
		public String toString() {
			return "QueryUserData [age=" + age + ", birthday=" + birthday
					+ ", nickname=" + nickname + ", sex=" + sex + ", sign="
					+ sign + ", address=" + address + ", starsign=" + starsign
					+ ", interestlabel=" + interestlabel + "]";
		}
	}


}
