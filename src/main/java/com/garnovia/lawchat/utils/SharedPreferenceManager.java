/*
 * Static key-value store for app flags, settings, counters, location and per-user values, kept in
 * the default SharedPreferences of the application context. Most accessors go through
 * getPreferneces, which creates that SharedPreferences instance lazily and caches it. Because of
 * this, callers need no Context; only getUserName(Context) takes one. Writes use commit, which
 * blocks the calling thread until the value is saved. When a key is missing, the private helpers
 * return a default by type: null for strings, -1 for ints, the current time for longs, and a
 * per-call default for booleans. Several keys are built from an id or from the logged-in username,
 * so each id or user gets its own entry.
 */
package com.garnovia.lawchat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchatlib.uitl.Logger;

public class SharedPreferenceManager {

	/**
	 * Cached instance shared by all static accessors; getPreferneces sets it once and never clears
	 * it.
	 */
	private static SharedPreferences mSharedPreferences;
	
	private static String FLAG_AUTH_NAME = "auth_name";
	private static String FLAG_AUTH_PIC = "auth_pic";

	public static void setStartApp(boolean isStart){
		putBoolean("facechat_isStartApp", isStart);
	}
	public static boolean isStartApp(){
		return getBoolean("facechat_isStartApp", false);
	}
	public static void setAppErr(boolean isErr){
		putBoolean("facechat_isAppErr", isErr);
	}
	public static boolean isAppErr(){
		return getBoolean("facechat_isAppErr", false);
	}
	
	/**
	 * The value is stored as given; null is written through putString.
	 */
	public static void setPaySelect(String selet){   									//支付方式选择
		putString("law_pay", selet);
	}
	public static String getPaySelect(){
		return getString("law_pay");
	}
	private static String FLAG_G_B_IMG_CHANGED;			//圈子背景是否改变
	public static  void  setGroupImgChanged(boolean isChange){
		putBoolean(FLAG_G_B_IMG_CHANGED, isChange);
	}
	/**
	 * The group id string itself is the key, with no prefix. A group never set reads as not muted
	 * (false).
	 */
	public static  void  setGroupAllShutup(String groupId,boolean isShutup){
		putBoolean(groupId, isShutup);
	}
	public static  boolean  getGroupAllShutup(String groupId){
		return getBoolean(groupId,false);
	}
	public static boolean  getGroupImgChanged(){
		return getBoolean(FLAG_G_B_IMG_CHANGED,false);
	}
	private static String KEY_MSG_COUNTDOWN = "contdown";				//锁屏验证时间
	public static void setCountDownTime(long countDown){
		putLong(KEY_MSG_COUNTDOWN,countDown);
	}
	/**
	 * An unset countdown reads as the current time in milliseconds, because of getLong's default,
	 * not as zero.
	 */
	public static long getCountDownTime(){
		return getLong(KEY_MSG_COUNTDOWN);
	}
	private static String KEY_MSG_COUNTDOWN_INDEX = "contdown_index";			//锁屏验证设置索引
	public static void setCountDownTimeIndex(int index){
		putInt(KEY_MSG_COUNTDOWN_INDEX,index);
	}
	public static int getCountDownTimeIndex(){
		// Reads -1 when no index has been saved.
		return getInt(KEY_MSG_COUNTDOWN_INDEX);
	}
	private static String FLAG_MULTI_COUNT = "multi_count";						//音视频通话
	public static void setMultiCount(int count){
		putInt(FLAG_MULTI_COUNT, count);
	}
	public static int getMultiCount(){
		return getInt(FLAG_MULTI_COUNT);
	}
	private static String FLAG_GROUP_COUNT = "group_count";						//圈子
	public static void setGroupCount(int count){
		putInt(FLAG_GROUP_COUNT, count);
	}
	public static int getGroupCount(){
		return getInt(FLAG_GROUP_COUNT);
	}
	private static String FLAG_FRIEND_COUNT = "friend_count";					//好友
	public static void setFriendCount(int count){
		putInt(FLAG_FRIEND_COUNT, count);
	}
	public static int getFriendCount(){
		return getInt(FLAG_FRIEND_COUNT);
	}
	public static void saveLastTopicId(int id) {
		putInt("lastTopicId", id);
	}
	public static int getLastTopicId() {
		return getInt("lastTopicId");
	}
	/**
	 * Reads true until setFirstLaunch has run once; setFirstLaunch only ever writes false.
	 */
	public static boolean getFirstLaunch() {
		return getBoolean("firstL", true);
	}
	public static void setFirstLaunch() {
		putBoolean("firstL", false);
	}

    public static String getVersionName() {
        return getString("versionName");
    }

    public static void setVersionName(String versionName) {
        putString("versionName", versionName);
    }


    public static String getToken() {
        return getString("appToken");
    }

    public static void saveToken(String token) {
        putString("appToken", token);
    }

    public static void setMsgToTopValue(int value) {

        putInt("msgTopValue", value);
    }

    /**
     * The key carries the username of BaseApplication.getUserInfo(), looked up on every call. For
     * example, user "alice" reads "messageVersion_alice", so each account keeps its own value.
     */
    public static String getMessageVersion(){
        return getString("messageVersion" + "_" + BaseApplication.getUserInfo().getUsername());
    }
    public static void setMessageVersion(String userVersion) {
        putString("messageVersion" + "_" + BaseApplication.getUserInfo().getUsername(), userVersion);
    }

    public static String getMessageId(){
        return getString("messageId" + "_" + BaseApplication.getUserInfo().getUsername());
    }
    public static void setMessageId(String messageId) {
        putString("messageId" + "_" + BaseApplication.getUserInfo().getUsername(), messageId);
    }

    /**
     * getInt returns -1 for an unset key; the clamp turns that, or any stored negative, into 0.
     */
    public static int getMsgToTopValue() {
        int value = getInt("msgTopValue");
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    public static void setGesturesPassword(String password){
        putString("GesturesPassword",password);
    }

    public static String getGesturesPassword(){

        String password =  getString("GesturesPassword");
        // A missing password reads as the empty string rather than null.
        if(password == null){
            password = "";
        }
        return password;
    }


    public static void setUserName(String userName) {
        Logger.e("lawchat", "setUserName ==" + userName);
        putString("userName",userName);
    }



    public static String getUserName() {
        return getString("userName");
    }

    /**
     * Reads the same "userName" key straight from the given context's default preferences. It
     * bypasses the cached instance and returns null when the key is unset.
     */
    public static String getUserName(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("userName",null);
    }

    public static String getKeFuName() {
        return getString("kefuName");
    }

    public static void setKeFuName(String keFuName) {
        putString("kefuName", keFuName);
    }

    public static String getGuestUserName() {
        return getString("guestUserName");
    }

    public static void setGuestUserName(String keFuName) {
        putString("guestUserName", keFuName);
    }


    /**
     * The key is the userId followed by "lawchat", so user "7" stores its draft under "7lawchat".
     */
    public static void setDraft(String userId, String content) {
        putString(userId + "lawchat", content);
    }

    public static String getDraft(String userId) {
        return getString(userId + "lawchat");
    }


    public static void setUserPassword(String password) {

        putString("password", password);
    }

    public static String getUserPassword() {
        return getString("password");
    }

    /**
     * The user name itself is the key; -1 means no version has been saved.
     */
    public static int getDbVersion(String userName) {
        return getInt(userName);
    }

    public static void setDbVersion(String userName, int version) {
        putInt(userName, version);
    }

    public static void setShakeSound(boolean voice) {
        putBoolean("shakesound", voice);
    }

    public static boolean getShakeSound() {
        return getBoolean("shakesound", true);
    }

    public static void setDisturbanceTime(String times) {
        putString("DisturbanceTime", times);
    }

    public static String getDisturbanceTime() {
        return getString("DisturbanceTime");
    }

    public static void setIp(boolean isIp) {
        putBoolean("ip_n", isIp);
    }


    public static boolean getIp(){
        return getBoolean("ip_n",false);
    }

    public static boolean getVoiceOption(){
        return getBoolean("voiceOption",false);
    }
    public static void setVoiceOption(boolean voice){
        putBoolean("voiceOption", voice);
    }

    public static boolean getShakeOption(){
        return getBoolean("ShakeOption",false);
    }
    public static void setShakeOption(boolean voice){
        putBoolean("ShakeOption", voice);
    }

    public static boolean getNewsOption(){
        return getBoolean("NewsOption",false);
    }
    public static void setNewsOption(boolean voice){
        putBoolean("NewsOption", voice);
    }

    public static boolean getDisturbance(){
        return getBoolean("Disturbance",false);
    }
    public static void setDisturbance(boolean voice){
        putBoolean("Disturbance", voice);
    }

    public static void setCommentRemind(boolean voice){
        putBoolean("commentRemind", voice);
    }
    /**
     * Reminder flags such as this one default to true, so they are on until they are explicitly
     * turned off.
     */
    public static boolean getCommentRemind(){
        return getBoolean("commentRemind",true);
    }

    public static void setPraiseRemind(boolean voice){
        putBoolean("praiseRemind", voice);
    }
    public static boolean getPraiserRemind(){
        return getBoolean("praiseRemind",true);
    }

    public static void setDynamicRemind(boolean voice){
        putBoolean("dynamicRemind", voice);
    }
    public static boolean getDynamicRemind(){
        return getBoolean("dynamicRemind",true);
    }

    public static void setVideoRemind(boolean voice){
        putBoolean("videoRemind", voice);
    }
    public static boolean getVideoRemind(){
        return getBoolean("videoRemind",true);
    }

    public static void setStrangerRemind(boolean voice){
        putBoolean("strangerRemind", voice);
    }
    public static boolean getStrangerRemind(){
        return getBoolean("strangerRemind",true);
    }

    public static void setFristLoad(boolean voice){
        putBoolean("isFrist", voice);
    }
    public static boolean getFristLoad(){
        return getBoolean("isFrist",false);
    }

    public static void setGroupRemind(boolean voice){
        putBoolean("groupRemind", voice);
    }
    public static boolean getGroupRemind(){
        return getBoolean("groupRemind",true);
    }

    public static boolean getWiFiOption(){
        return getBoolean("WiFiOption",false);
    }
    public static void setWiFiOption(boolean option){
        putBoolean("WiFiOption",option);
    }
    //设置BBS是否有新帖
    public static void setBBSNewCon(boolean isNew){
        putBoolean("isNewCon",isNew);
    }
    public static boolean getBBSnewCon(){
        return getBoolean("isNewCon",false);
    }
    //是否刷新多人对话
    public static void setReflshMulti(boolean isReflsh){
        putBoolean("isFlshMulti",isReflsh);
    }
    public static boolean getReflshMulti(){
        return getBoolean("isFlshMulti",false);
    }
    //设置多人对话id
    public static void setMultiRoomId(int index){
        putInt("multi_index",index);
    }
    public static int getMultiRoomId() {
        return getInt("multi_index");
    }
    public static void setNewReplyCount(int count){	//新回复个数
    	putInt("reply_count", count);
    }
    public static int getNewReplyCount(){
    		return getInt("reply_count");
    }
    
    public static String getAtList(){
    	return getString("at_users");
    }
    
    public static void putAtList(String list){
    	putString("at_users", list);
    }

    /**
     * synchronized makes concurrent first calls create a single instance. After the first call, it
     * returns the cached one.
     */
    private static synchronized SharedPreferences getPreferneces() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        }
        return mSharedPreferences;
    }

    public static void setDownloadId(long id) {
        putLong("downId", id);
    }

    public static long getDownloadId() {
        return getLong("downId");
    }

    private static String getString(String key) {
        return getPreferneces().getString(key, null);
    }

    private static void putString(String key, String value) {
        getPreferneces().edit().putString(key, value).commit();
    }

    /**
     * The value is a boxed Boolean, so passing null throws NullPointerException when it is
     * unboxed.
     */
    private static void putBoolean(String key, Boolean value) {
        getPreferneces().edit().putBoolean(key, value).commit();
    }

    public static void putUnreadCount(String key, Integer value) {
        getPreferneces().edit().putInt(key, value).commit();
    }

    /**
     * Removes whatever key is passed in, not just token keys.
     */
    public static void removeUserToken(String key) {
        getPreferneces().edit().remove(key).commit();
    }


    private static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferneces().getBoolean(key, defaultValue);
    }

    private static void putLong(String key, long value) {
        getPreferneces().edit().putLong(key, value).commit();
    }

    /**
     * A missing key yields System.currentTimeMillis(), so getDownloadId reads the current time
     * before any id has been saved.
     */
    private static long getLong(String key) {
        return getPreferneces().getLong(key, System.currentTimeMillis());
    }

    private static void putInt(String key, int value) {
        getPreferneces().edit().putInt(key, value).commit();
    }

    private static int getInt(String key) {
        return getPreferneces().getInt(key, -1);
    }

    /**
     * Coordinates are stored as text, for example 116.4 becomes "116.4", and getLongitude parses
     * them back.
     */
    public static void setLongitude(double value) {
        putString("baidu_longitude", value + "");
    }

    public static void setLatitude(double value) {
        putString("baidu_latitude", value + "");
    }

    public static void setProvince(String value) {
        putString("province", value);
    }

    public static String getProvince() {
        return getString("province");
    }

    public static void setCity(String value) {
        putString("city", value);
    }

    public static String getCity() {
        return getString("city");
    }

    public static void setDistrict(String value) {
        putString("district", value);
    }

    public static String getDistrict() {
        return getString("district");
    }

    public static double getLongitude() {
        try {
            // If nothing has been saved, Double.valueOf(null) throws; text that is not a number
            // throws NumberFormatException. Both cases end in the catch and return 0.0.
            return Double.valueOf(getString("baidu_longitude"));
        } catch (Exception e) {
            return 0.0;
        }
    }

    public static double getLatitude() {
        try {
            return Double.valueOf(getString("baidu_latitude"));
        } catch (Exception e) {
            return 0.0;
        }
    }

    public static boolean isChangeAttention(String userId) {
        // An unset id reads as true. The key is the id with an "attentionStatus_" prefix.
        return getBoolean("attentionStatus_" + userId,true);
    }


    public static void setAttentionStatus(String userId,boolean isAttention){
        // Writes the prefixed key that isChangeAttention reads.
        putBoolean("attentionStatus_" + userId, isAttention);
    }

    public static void setChangedAttention(boolean changed){
        putBoolean("attention_changed",changed);
    }
    public static boolean getChangedAttention() {
        return getBoolean("attention_changed",false);
    }

    public static void saveUserToken(String id, String token) {
        // The id is used as the bare key, the same form getUnreadMsg reads.
        putString(id, token);
    }

    public static String getUserToken(String id) {
        return getString(id);
    }

    /**
     * getInt throws ClassCastException when the key holds a non-int, for example a token string
     * saved by saveUserToken under the same id; that case returns -1, the same value as an unset
     * key.
     */
    public static int getUnreadMsg(String id) {
        try {
            return getInt(id);
        } catch (ClassCastException e) {
            return -1;
        }
    }

    public static void saveUserYX(String id, String yx) {
        putString("userYX" + "_" + id, yx);
    }

    public static String getUserYX(String id) {
        return getString("userYX" + "_" + id);
    }

    public static void setIsLogin(boolean value){
        getPreferneces().edit().putBoolean("isLogin",value).commit();
    }

    public static boolean getIsLogin(){
        return  getPreferneces().getBoolean("isLogin",false);
    }

    public static void setIsOpenLoginProtection(boolean value){
        getPreferneces().edit().putBoolean("IsOpenLoginProtection",value).commit();
    }
    public static boolean getIsOpenLoginProtection(){
        return  getPreferneces().getBoolean("IsOpenLoginProtection",false);
    }

    /**
     * The int key is turned into its decimal string, so setUnreadCount(5, 2) writes the same entry
     * as setUnreadCount("5", 2).
     */
    public static void setUnreadCount(int key,int value){
        getPreferneces().edit().putInt(key + "",value).commit();
    }

    /**
     * The default here is 0, unlike getInt's -1. An unset key "5" reads as 0 here but as -1
     * through getUnreadMsg("5").
     */
    public static int getUnreadCount(int key){
        return  getPreferneces().getInt(key + "",0);
    }


    public static void setUnreadCount(String key,int value){
        getPreferneces().edit().putInt(key,value).commit();
    }

    public static int getUnreadCount(String key){
        return  getPreferneces().getInt(key,0);
    }


    public static void setAuthName(String authName){
        getPreferneces().edit().putString(FLAG_AUTH_NAME, authName).commit();
    }
    public static String getAuthName(){
        // Unlike getString, a missing name reads as the empty string.
        return getPreferneces().getString(FLAG_AUTH_NAME, "");
    }
    public static void setAuthPic(String picId){
        getPreferneces().edit().putString(FLAG_AUTH_PIC, picId).commit();
    }
    public static String getAuthPic(){
        return getPreferneces().getString(FLAG_AUTH_PIC, "");
    }
}
