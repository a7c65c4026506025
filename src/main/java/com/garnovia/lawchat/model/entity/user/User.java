/*
 * Holds one contact's or chat target's profile, relationship code, notification and privacy
 * switches, and list-screen state as a mutable data object filled through setters. The
 * display-name getters pick, in a fixed order, among the remark name, the nickname and the
 * username as processed by UserNameUtil. Names of rejected groups are kept as one comma-joined
 * string that the add and remove methods rebuild. Equality and the hash code both depend on the
 * processed username. Parcel transfer carries only eleven identity and display fields, written and
 * read in the same fixed order.
 */
package com.garnovia.lawchat.model.entity.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.utils.UserNameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances are built field by field through setters, refreshed from another instance with
 * setValuesFromInternet, or created by CREATOR from a parcel; in that last path every field not
 * read from the parcel keeps the initial value given in its declaration below.
 */
public class User extends Result implements Parcelable {

    /**
     * Codes stored in userType; nothing in this class branches on them, they are only stored,
     * returned and parcelled, and a new object starts as USER_TYPE_USER.
     */
    public static final int USER_TYPE_USER = 1;                             //单用户
    public static final int USER_TYPE_GROUP = 2;                            //单群
    public static final int USER_TYPE_MULTIPLE_USER = 3;                    //多人
    public static final int USER_TYPE_GROUP_NOTIFY = 4;                     //群通知
    public static final int USER_TYPE_DYNAMIC_NOTIFY = 5;                   // 好友动态
    public static final int USER_TYPE_FANS = 6;//粉丝
    public static final int USER_TYPE_SUBSCRIPTION = 7;//资讯
    public static final int USER_TYPE_SUBSCRIPTION_USER = 8;//资讯账号专用usertype
    public static final int USER_TYPE_MARKET_NOTIFY = 9;//集市通知
    public static final int USER_TYPE_MARKET_NOTIFY_USER = 10;//集市通知
    public static final int USER_TYPE_KEFU_USER = 11;

    /**
     * Set far outside the 1 to 11 range of the other type codes, so it cannot clash with them.
     */
    public static final int USER_TYPE_SELF = 888;//本人

    /**
     * Codes stored in relation; no constant here uses the value 2, and a new object starts as
     * RELATION_TYPE_STRANGER.
     */
    public static final int RELATION_TYPE_STRANGER = 0; // 陌生人
    public static final int RELATION_TYPE_FRIEND = 1; // 好友
    //新朋友内好友关系
    public static final int RELATION_TYPE_RECEIVE = 3;// 好友申请等待接收
    public static final int RELATION_TYPE_SEND = 4;// 好友申请已发送
    public static final int RELATION_TYPE_BLACKLIST = 5;// 黑名单

    /**
     * Codes for relationGroup; the hex literals are just 1, 2 and 3, while relationGroup itself
     * starts at 0, which none of these constants names.
     */
    public static final int RELATION_GROUP_TYPE_APPLY = 0x1;
    public static final int RELATION_GROUP_TYPE_APPLY_REJECT = 0x2;
    public static final int RELATION_GROUP_TYPE_AGREE = 0x3;


    /**
     * Fixed text constants; neither is read anywhere inside this class.
     */
    public static final String KEFU_NAME = "-kf**--*kf-客服-kf*--**kf-";
    public static final String KEFU_IMG = "qzkf.png";
    private long _id; // 通讯录用户序号[不能改名]
    private int id;// [不能改名]
    private String avatarfile;// 头像 [不能改名]
    /**
     * Raw value as set; getUsername and getUserRelativeName return it after
     * UserNameUtil.getCutName, while getMobiles, the empty test in getTopicUsername, toString and
     * the parcel all use this raw field.
     */
    private String username;
    /**
     * toString prints asterisks in place of a non-null value, and writeToParcel leaves this field
     * out.
     */
    private String password;

    private String nickname;

    private String sex; // 性别
    private String age; // 年龄
    private String address; // 地址
    private String sign;// 签名
    private String userNo;// 用户号
    private String starsign;//星座
    private String birthday; //生日

    private String jid;
    /**
     * Both start as empty strings, not null, so a freshly built object can be used in text
     * comparisons before any pinyin is set.
     */
    private String pinyinName = "";// 名字拼音
    private String firstAsc = "";// 名字首字母
    private boolean isShowFirstAscInTitle = false;// 是否已在Title中显示首字母?
    private int priority;// 名字显示的优先级

    // 好友关系，取值见 RELATION_TYPE_*
    private int relation = RELATION_TYPE_STRANGER;
    //新朋友内好友关系
    private int relationGroup = 0;


    //类型，允许多个用户[1表示单用户,  2表示单群, 3表示多人]
    private int userType = USER_TYPE_USER;

    // 用户的聊天界面背景图
    private String bgImg;

    // 是否接收新消息通知
    private boolean isRemind = true;

    // 是否声音
    private boolean isVoice = true;

    // 是否震动
    private boolean isVibration = true;

    // 是否响铃
    private boolean isNotify = true;

    private String hwToken;

    // 是否屏蔽(屏蔽状态，未读消息数)
    private boolean isShield = false;

    // 通知是否显示消息内容
    private boolean isRemindShowContent = false;

    // 消息免打扰开始时间
    private String noDisturbStart = "";

    // 消息免打扰结束时间
    private String noDisturbEnd = "";

    // 是否同意被查看距离
    private int showDistanceStatus = 0;

    // 是否同意添加聊天群
    private boolean isAddGroupCheck = true;

    // 允许查看朋友圈
    private boolean allowSeeTenDynamic = true;

    // 不允许看我群聊
    private boolean noAllowSeeMyGroupChat = true;

    // 不允许查看我的生活
    private boolean noAllowSeeMyLife = true;

    private boolean isCheckd;// 在选择通讯录中，本用户是否已经被选择

    private boolean isMember;

    private String strTitle;

    private int following_gcircles_cnt;
    private int createtheme_cnt;
    private int create_gcircles_cnt;

    public int getCertificateStatus() {
        return certificateStatus;
    }

    public void setCertificateStatus(int certificateStatus) {
        this.certificateStatus = certificateStatus;
    }

    private int certificateStatus; // 认证状态
    private int attentiontheme_cnt;
    private String codepath;
    private int level;
    private int viplevel;
    private int mywemediacnt;
    private String mobiles;

    private String myindustry;
    private String attentionIndustry;
    /**
     * Zero is treated as not known: setValuesFromInternet keeps the local value when the incoming
     * object carries zero.
     */
    private long magicno;
    private String code;

    private String token;

    private String userNameMD5;
    private String topicUsername;

    private boolean istrouble = false;
    private String maritalstatus;//婚恋状态

    private String realname;
    private String company;
    private String realindustry;
    private String naturename;

    public String getNaturename() {
        return naturename;
    }

    public void setNaturename(String naturename) {
        this.naturename = naturename;
    }

    private int blackId;//黑名单id
    private long blacktime;//拉黑时间
    private String headPath;

    public String getInterestlabel() {
        return interestlabel;
    }

    public void setInterestlabel(String interestlabel) {
        this.interestlabel = interestlabel;
    }

    private String interestlabel;//爱好标签

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRealindustry() {
        return realindustry;
    }

    public void setRealindustry(String realindustry) {
        this.realindustry = realindustry;
    }




    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }


    public int getBlackId() {
        return blackId;
    }

    public void setBlackId(int blackId) {
        this.blackId = blackId;
    }

    public long getBlacktime() {
        return blacktime;
    }

    public void setBlacktime(long blacktime) {
        this.blacktime = blacktime;
    }

    /**
     * Overwrites the profile fields of this object with those of user, which must be non-null.
     * Every listed field is copied as is, so a null or zero coming in replaces a local value; the
     * one guarded case is magicno. Fields not listed here, such as username, relation, userType,
     * password, the notification and privacy switches and the list-screen state, keep their local
     * values, which lets a locally tuned contact be refreshed without losing its settings.
     */
    public void setValuesFromInternet(User user) {
        this.avatarfile = user.avatarfile;
        this.code = user.code;
        this.sign = user.sign;
        this.age = user.age;
        this.nickname = user.nickname;
        // Keeps the local number when the incoming one is zero: local 1234 and incoming 0 leaves
        // 1234, while incoming 5678 replaces it.
        if (user.magicno != 0) {
            this.magicno = user.magicno;
        }
        this.markname = user.markname;
        this.starsign = user.starsign;
        this.myindustry = user.myindustry;
        this.codepath = user.codepath;
        this.imgforheadlist = user.imgforheadlist;
        this.level = user.level;
        this.viplevel = user.viplevel;
        this.mywemediacnt = user.mywemediacnt;
        this.attentionIndustry = user.attentionIndustry;
        this.attentiontheme_cnt = user.attentiontheme_cnt;
        this.createtheme_cnt = user.createtheme_cnt;
        this.create_gcircles_cnt = user.create_gcircles_cnt;
        this.following_gcircles_cnt = user.following_gcircles_cnt;
        this.certificateStatus = user.certificateStatus;
        this.mobiles = user.mobiles;
        this.realname = user.realname;
        this.company = user.company;
        this.realindustry = user.realindustry;
        // isSetPwd is copied together with the profile even though it is declared far below with
        // the other account fields.
        this.isSetPwd = user.isSetPwd;
    }

    /**
     * Does not read any field of this object; the answer comes only from the stored credentials,
     * and both the stored user name and password must be non-empty for it to be true.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(SharedPreferenceManager.getUserName()) &&
                !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword());
    }

    public boolean isShutup() {
        return isShutup;
    }

    public void setShutup(boolean shutup) {
        isShutup = shutup;
    }

    private boolean isShutup;


    public String getHwToken() {
        return hwToken;
    }

    public void setHwToken(String hwToken) {
        this.hwToken = hwToken;
    }

    /**
     * Returns the first usable name in this order: the remark name, then the nickname, then the
     * processed username. A remark name that is empty or the literal text "null" is skipped, so
     * markname "null" with nickname "Ann" yields "Ann".
     */
    public String getShowName() {
        // The string comparison with "null" catches a remark name that arrived as that four-letter
        // text rather than as a real null.
        if (!TextUtils.isEmpty(markname) && !"null".equals(markname)) {
            return markname;
        }
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return getUserRelativeName();
    }


    public boolean istrouble() {
        return istrouble;
    }

    /**
     * Unlike getShowName this ignores the remark name, so a contact remarked as "Boss" with
     * nickname "Ann" shows as "Ann" here; with no nickname it falls back to the processed
     * username.
     */
    public String getAtName() {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return getUserRelativeName();
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Creates a new FriendDBManager on each call and passes the whole object to it.
     */
    public void saveToDB() {
        new FriendDBManager().saveUser(this);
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


    public int getCreatetheme_cnt() {
        return createtheme_cnt;
    }

    public void setCreatetheme_cnt(int createtheme_cnt) {
        this.createtheme_cnt = createtheme_cnt;
    }

    public int getAttentiontheme_cnt() {
        return attentiontheme_cnt;
    }

    public void setAttentiontheme_cnt(int attentiontheme_cnt) {
        this.attentiontheme_cnt = attentiontheme_cnt;
    }

    /**
     * Returns the literal "nouser" when the raw username is null or empty; otherwise it returns
     * the processed username.
     */
    public String getTopicUsername() {
        if (TextUtils.isEmpty(username)) {
            return "nouser";
        }
        return getUserRelativeName();
    }

    public String getCodepath() {
        return codepath;
    }

    public void setCodepath(String codepath) {
        this.codepath = codepath;
    }


    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public long getMagicno() {
        return magicno;
    }

    public void setMagicno(long magicno) {
        this.magicno = magicno;
    }


    public String getAttentionIndustry() {
        return attentionIndustry;
    }

    public void setAttentionIndustry(String attentionIndustry) {
        this.attentionIndustry = attentionIndustry;
    }

    public int getFollowing_gcircles_cnt() {
        return following_gcircles_cnt;
    }

    public void setFollowing_gcircles_cnt(int following_gcircles_cnt) {
        this.following_gcircles_cnt = following_gcircles_cnt;
    }

    public int getCreate_gcircles_cnt() {
        return create_gcircles_cnt;
    }

    public void setCreate_gcircles_cnt(int create_gcircles_cnt) {
        this.create_gcircles_cnt = create_gcircles_cnt;
    }

    /**
     * Falls back to the raw username when no mobiles value is stored and that username passes
     * isMobile; for username "13800000000" with mobiles unset the username is returned, and for
     * username "alice" the null or empty mobiles value comes back unchanged.
     */
    public String getMobiles() {
        if (TextUtils.isEmpty(mobiles) && isMobile(username)) {
            return username;
        } else {
            return mobiles;
        }
    }

    /**
     * Empty or null input is rejected before the regular expression runs. The parameter shadows
     * the mobiles field, so this tests only the argument and never the stored value.
     */
    public boolean isMobile(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // matches() requires the whole string to fit: eleven digits, the first being 1 and the
        // second one of 3, 5, 6, 7 or 8. "13800000000" passes; "12800000000", a ten-digit string
        // and "+8613800000000" all fail. The pattern is compiled again on every call.
        Pattern p = Pattern.compile("[1][35678]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public int getRelationGroup() {
        return relationGroup;
    }

    public void setRelationGroup(int relationGroup) {
        this.relationGroup = relationGroup;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public boolean isShield() {
        return isShield;
    }

    public void setShield(boolean shield) {
        isShield = shield;
    }

    public int getIsSetPwd() {
        return isSetPwd;
    }

    public void setIsSetPwd(int isSetPwd) {
        this.isSetPwd = isSetPwd;
    }


    /**
     * Returns the stored list reference itself, so changes made by the caller show up in this
     * object.
     */
    public List<CommentResult.CommentData.Pictures> getImgforheadlist() {
        return imgforheadlist;
    }

    public String getMyindustry() {
        return myindustry;
    }

    public void setMyindustry(String myindustry) {
        this.myindustry = myindustry;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMarkname() {
        return markname;
    }

    public void setMarkname(String markname) {
        this.markname = markname;
    }

    public void setImgforheadlist(List<CommentResult.CommentData.Pictures> imgforheadlist) {
        this.imgforheadlist = imgforheadlist;
    }

    public int getImgcountforlove() {
        return imgcountforlove;
    }

    public void setImgcountforlove(int imgcountforlove) {
        this.imgcountforlove = imgcountforlove;
    }

    private String markname;// 备注
    private List<CommentResult.CommentData.Pictures> imgforheadlist;//朋友圈显示图片
    private int isSetPwd;
    private int hot;
    private int imgcountforhead;//有序数量
    private int imgcountforlove;//公益有序数量
    private double locationX;// 经度
    private double locationY;// 纬度

    private long lastlogintime;

    public String getgNickName() {
        return gNickName;
    }

    public void setgNickName(String gNickName) {
        this.gNickName = gNickName;
    }

    private String gNickName;//临时群的群成员昵称

    /**
     * Comma-joined list of group names, null or empty when there are none; only
     * addRejectGroupNames and removeRejectGroupNames rebuild it piece by piece, while
     * setRejectGroupNames replaces it whole.
     */
    private String rejectGroupNames;

    public String getRejectGroupNames() {
        return rejectGroupNames;
    }

    /**
     * Appends one name with a comma separator: from null, adding "g1" gives "g1", then adding "g2"
     * gives "g1,g2". A name already found anywhere in the stored text is not appended again.
     */
    public void addRejectGroupNames(String rejectGroupNames) {
        if (TextUtils.isEmpty(this.rejectGroupNames)) {
            this.rejectGroupNames = rejectGroupNames;
        } else if (!this.rejectGroupNames.contains(rejectGroupNames)) {
            this.rejectGroupNames = this.rejectGroupNames + "," + rejectGroupNames;
        }
    }

    public String getPrivacyTime() {
        return privacyTime;
    }

    public void setPrivacyTime(String privacyTime) {
        this.privacyTime = privacyTime;
    }

    private String privacyTime;

    /**
     * Rebuilds the list without every entry equal to s: "a,b,c" with s "b" becomes "a,c", and
     * "a,a" with s "a" becomes the empty string rather than null. s must be non-null, since it is
     * the receiver of equals.
     */
    public void removeRejectGroupNames(String s) {
        if (TextUtils.isEmpty(this.rejectGroupNames))
            return;
        String[] groupName = this.rejectGroupNames.split(",");
        if (groupName == null)
            return;
        // The list is cleared before the loop so the surviving entries can be appended back one at
        // a time.
        this.rejectGroupNames = "";
        for (int i = 0; i < groupName.length; i++) {
            String one = groupName[i];
            if (!s.equals(one)) {
                // A comma is added only once the rebuilt text is non-empty, so the result never
                // starts with a separator; keeping "a" and "c" builds "a" and then "a,c".
                this.rejectGroupNames += (this.rejectGroupNames.isEmpty() ? "" : ",") + one;
            }
        }
    }

    public void setRejectGroupNames(String rejectGroupNames) {
        this.rejectGroupNames = rejectGroupNames;
    }

    /**
     * Response wrapper whose data holds a list of users; it adds nothing to Result beyond that
     * field.
     */
    public static class UserListResult extends Result {
        private ArrayList<User> data;

        public ArrayList<User> getData() {
            return data;
        }

        public void setData(ArrayList<User> data) {
            this.data = data;
        }
    }

    /**
     * Response wrapper whose data holds a single user; it adds nothing to Result beyond that
     * field.
     */
    public static class UserResult extends Result {

        private User data;

        public User getData() {
            return data;
        }

        public void setData(User data) {
            this.data = data;
        }

    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }


    public int getImgcountforhead() {
        return imgcountforhead;
    }

    public void setImgcountforhead(int imgcountforhead) {
        this.imgcountforhead = imgcountforhead;
    }


    public boolean isCheckd() {
        return isCheckd;
    }

    public void setCheckd(boolean isCheckd) {
        this.isCheckd = isCheckd;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private boolean isHasbeenRelation;//记录这个好友是否为好友,为加群搜索做记录标志

    public boolean isHasbeenRelation() {
        return isHasbeenRelation;
    }

    public void setHasbeenRelation(boolean isHasbeenRelation) {
        this.isHasbeenRelation = isHasbeenRelation;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    private int memberType;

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

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    /**
     * Returns the processed form of the raw field, not the stored text; equals and hashCode
     * compare through this getter.
     */
    public String getUsername() {
        return UserNameUtil.getCutName(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long id) {
        this._id = id;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getFirstAsc() {
        return firstAsc;
    }

    public void setFirstAsc(String firstAsc) {
        this.firstAsc = firstAsc;
    }

    public boolean isShowFirstAscInTitle() {
        return isShowFirstAscInTitle;
    }

    public void setShowFirstAscInTitle(boolean isShowFirstAscInTitle) {
        this.isShowFirstAscInTitle = isShowFirstAscInTitle;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getAvatarfile() {
        return avatarfile;
    }

    public void setAvatarfile(String avatarfile) {
        this.avatarfile = avatarfile;
    }

    /**
     * Computes exactly the same value as getUsername; the other name getters fall back to this
     * one.
     */
    public String getUserRelativeName() {
        return UserNameUtil.getCutName(username);
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getStarsign() {
        return starsign;
    }

    public void setStarsign(String starsign) {
        this.starsign = starsign;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean isVoice) {
        this.isVoice = isVoice;
    }

    public boolean isVibration() {
        return isVibration;
    }

    public void setVibration(boolean isVibration) {
        this.isVibration = isVibration;
    }

    public boolean isRemindShowContent() {
        return isRemindShowContent;
    }

    public void setRemindShowContent(boolean isRemindShowContent) {
        this.isRemindShowContent = isRemindShowContent;
    }

    public String getNoDisturbStart() {
        return noDisturbStart;
    }

    public void setNoDisturbStart(String noDisturbStart) {
        this.noDisturbStart = noDisturbStart;
    }

    public String getNoDisturbEnd() {
        return noDisturbEnd;
    }

    public void setNoDisturbEnd(String noDisturbEnd) {
        this.noDisturbEnd = noDisturbEnd;
    }

    public int getShowDistanceStatus() {
        return showDistanceStatus;
    }

    public void setShowDistanceStatus(int showDistanceStatus) {
        this.showDistanceStatus = showDistanceStatus;
    }

    public boolean isAddGroupCheck() {
        return isAddGroupCheck;
    }

    public void setAddGroupCheck(boolean isAddGroupCheck) {
        this.isAddGroupCheck = isAddGroupCheck;
    }

    public boolean isAllowSeeTenDynamic() {
        return allowSeeTenDynamic;
    }

    public void setAllowSeeTenDynamic(boolean allowSeeTenDynamic) {
        this.allowSeeTenDynamic = allowSeeTenDynamic;
    }

    public boolean isNoAllowSeeMyGroupChat() {
        return noAllowSeeMyGroupChat;
    }

    public void setNoAllowSeeMyGroupChat(boolean noAllowSeeMyGroupChat) {
        this.noAllowSeeMyGroupChat = noAllowSeeMyGroupChat;
    }

    public boolean isNoAllowSeeMyLife() {
        return noAllowSeeMyLife;
    }

    public void setNoAllowSeeMyLife(boolean noAllowSeeMyLife) {
        this.noAllowSeeMyLife = noAllowSeeMyLife;
    }

    public boolean isIstrouble() {
        return istrouble;
    }

    public void setIstrouble(boolean istrouble) {
        this.istrouble = istrouble;
    }

    /**
     * These per-contact switches all start as true, and CREATOR does not read them from the
     * parcel, so a parcelled copy always carries true for each.
     */
    private boolean comment = true;
    private boolean click = true;
    private boolean friendDynamic = true;
    private boolean video = true;
    private boolean stranger = true;
    private boolean addgroup = true;

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isFriendDynamic() {
        return friendDynamic;
    }

    public void setFriendDynamic(boolean friendDynamic) {
        this.friendDynamic = friendDynamic;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isStranger() {
        return stranger;
    }

    public void setStranger(boolean stranger) {
        this.stranger = stranger;
    }

    public boolean isAddgroup() {
        return addgroup;
    }

    public void setAddgroup(boolean addgroup) {
        this.addgroup = addgroup;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    private long createtime;//注册时间

    public long getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public boolean isAtMe() {
        return isAtMe;
    }

    public void setAtMe(boolean atMe) {
        isAtMe = atMe;
    }

    private boolean isAtMe = false;// 是否@过我

    public int getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(int subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    /**
     * Starts at -1 rather than 0, which sets a fresh object apart from one given a real type
     * through the setter.
     */
    private int subscriptionType = -1;//（本地消息）资讯的类型

    public boolean isNewFans() {
        return isNewFans;
    }

    public void setNewFans(boolean newFans) {
        isNewFans = newFans;
    }

    private boolean isNewFans = false;

    public boolean isFansLooked() {
        return isFansLooked;
    }

    public void setFansLooked(boolean fansLooked) {
        isFansLooked = fansLooked;
    }

    private boolean isFansLooked = false;

    /**
     * Returns the live array, so writes by the caller change this object's offsets.
     */
    public int[] getKeyoffset() {
        return keyoffset;
    }

    public void setKeyoffset(int[] keyoffset) {
        this.keyoffset = keyoffset;
    }


    public boolean isRejectMessage() {
        return rejectMessage;
    }

    public void setRejectMessage(boolean rejectMessage) {
        this.rejectMessage = rejectMessage;
    }

    private boolean rejectMessage = false;

    /**
     * Starts as two zero entries; setKeyoffset may replace it with an array of any length, or with
     * null.
     */
    private int[] keyoffset = new int[2];

    public String getUserNameMD5() {
        return userNameMD5;
    }

    public void setUserNameMD5(String userNameMD5) {
        this.userNameMD5 = userNameMD5;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    private boolean isGuest;

    public void setTopicUsername(String topicUsername) {
        this.topicUsername = topicUsername;
    }

    /**
     * Lists most fields for logging; the password is printed as asterisks when set and as null
     * when absent, and the remark name, tokens and several counters are left out.
     */
    @Override
    public String toString() {
        return "User [address=" + address + ", createtime=" + createtime
                + ", hot=" + hot + ", imgcountforhead=" + imgcountforhead
                + ", imgcountforlove=" + imgcountforlove + ", lastLoginTime="
                + lastlogintime + ", locationX=" + locationX + ", locationY="
                + locationY + ", maritalstatus=" + maritalstatus
                + ", nickname=" + nickname + ", password=" + (password == null ? null : "******")
                + ", birthday=" + birthday + ", age=" + age + ", sex=" + sex
                + ", code=" + code + ", sign=" + sign + ", userNo=" + userNo
                + ", username=" + username + ", starsign=" + starsign
                + ", myindustry=" + myindustry + ", attentionIndustry="
                + attentionIndustry + ", magicno=" + magicno + ", id=" + id
                + ", avatarfile=" + avatarfile + ", _id=" + _id
                + ", pinyinName=" + pinyinName + ", firstAsc=" + firstAsc
                + ", isShowFirstAscInTitle=" + isShowFirstAscInTitle
                + ", priority=" + priority + ", relation=" + relation
                + ", userType=" + userType + ", bgImg=" + bgImg + ", isRemind="
                + isRemind + ", isVoice=" + isVoice + ", isVibration="
                + isVibration + ", isRemindShowContent=" + isRemindShowContent
                + ", noDisturbStart=" + noDisturbStart + ", noDisturbEnd="
                + noDisturbEnd + ", showDistanceStatus=" + showDistanceStatus
                + ", isAddGroupCheck=" + isAddGroupCheck
                + ", allowSeeTenDynamic=" + allowSeeTenDynamic
                + ", noAllowSeeMyGroupChat=" + noAllowSeeMyGroupChat
                + ", noAllowSeeMyLife=" + noAllowSeeMyLife + ", isCheckd="
                + isCheckd + ", isMember=" + isMember + ", strTitle="
                + strTitle + ", istrouble=" + istrouble + ", comment="
                + comment + ", click=" + click + ", friendDynamic="
                + friendDynamic + ", video=" + video + ", stranger="
                + stranger + ", addgroup=" + addgroup + ", imgforheadlist="
                + imgforheadlist + ", jid=" + jid + "]";
    }

    /**
     * Two users are equal when the other's getUsername() text equals this object's
     * getUsername() text. TextUtils.equals also counts two nulls as equal. If the names differ, the
     * inherited Result comparison decides.
     */
    @Override
    public boolean equals(Object o) {
        // The comparison goes through getUsername, so two users whose different raw usernames
        // process to the same text are also equal.
        if ((o instanceof User) && (TextUtils.equals(((User) o).getUsername(), getUsername()))) {
            return true;
        }
        return super.equals(o);
    }

    /**
     * Hashes the same processed username that equals compares, giving two users with equal names
     * the same hash; a null name hashes to 0.
     */
    @Override
    public int hashCode() {
        String name = getUsername();
        return name == null ? 0 : name.hashCode();
    }

    /**
     * 跨进程传递联系人列表 (UserInfoCallback) 时只带身份和显示用的字段.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        // Reads the fields in exactly the order writeToParcel writes them: one long, one int,
        // seven strings, then two ints. Any change to one method must be mirrored in the other, or
        // every later field is read from the wrong position. Fields outside this set come back
        // with their declared initial values, for example relationGroup 0 and all notification
        // switches true.
        @Override
        public User createFromParcel(Parcel in) {
            User user = new User();
            user._id = in.readLong();
            user.id = in.readInt();
            user.username = in.readString();
            user.nickname = in.readString();
            user.avatarfile = in.readString();
            user.markname = in.readString();
            user.naturename = in.readString();
            user.sex = in.readString();
            user.sign = in.readString();
            // relation and userType are read last, after the seven strings, matching the final two
            // writeInt calls.
            user.relation = in.readInt();
            user.userType = in.readInt();
            return user;
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Zero tells the platform that the parcelled form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven fields in the order CREATOR reads them back; flags is ignored. username is
     * written raw, not through getUsername, so the receiving side stores the same unprocessed
     * text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(avatarfile);
        dest.writeString(markname);
        dest.writeString(naturename);
        dest.writeString(sex);
        dest.writeString(sign);
        dest.writeInt(relation);
        dest.writeInt(userType);
    }
}
