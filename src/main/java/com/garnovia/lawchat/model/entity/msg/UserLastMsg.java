/*
 * Represents one conversation entry: the peer's user name, nickname, remark name, group name,
 * avatar, latest content, time, unread counts and flags such as atMe and checked. showUserName and
 * showGroupName choose a display title by falling back from markname or naturename to the
 * shortened user name from getUserRName. getUser packs the peer fields into a new User for
 * sending. The remaining members are plain properties.
 */
package com.garnovia.lawchat.model.entity.msg;

import android.text.TextUtils;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.UserNameUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class UserLastMsg implements Serializable {
    private boolean atMe;
    private boolean checked;
    private String content;
    private int count;
    private String fromName;
    private String fromNickName;
    private String head;
    /**
     * An ArrayList of User that is stored and returned by reference, so edits through getHeaders()
     * change this entry.
     */
    private ArrayList<User> headers;
    /**
     * An int array kept as the same reference it was given, so changing its elements changes this
     * entry.
     */
    private int[] keyoffset;
    private String markname;
    private String mNaturename;
    private int msgId;
    private int msgType;
    private String naturename;
    /**
     * newCount is separate from count, and setting one leaves the other unchanged.
     */
    private int newCount;
    private String nickName;
    private int priority;
    private int snapchat;
    private SubscriptionEntity.Subscript subscript;
    /**
     * Stored as a String, unlike the long times in other entities, so no parsing happens here.
     */
    private String time;
    private String userName;
    private int userType;

    /** 会话对方的用户名去掉服务器后缀 */
    public String getUserRName() {
        // Passes userName straight to UserNameUtil.getCutName, so a null userName reaches it
        // unchanged.
        return UserNameUtil.getCutName(userName);
    }

    /** 单聊标题: 备注名, 其次昵称, 再次用户名 */
    public String showUserName() {
        // markname wins only if it is non-empty and not the literal text "null", so a stored
        // "null" is skipped. For example, markname "null" with nickName "Ann" gives "Ann".
        if (!TextUtils.isEmpty(markname) && !"null".equals(markname)) {
            return markname;
        }
        // nickName is only checked for emptiness, so a nickName of "null" would be returned as it
        // is.
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        // Last fallback: when markname and nickName are both empty, the title is the shortened
        // userName.
        return getUserRName();
    }

    /** 群聊标题: 群名称, 没有时用群号 */
    public String showGroupName() {
        // Same rule as markname: empty or the text "null" falls through. For example, a null
        // naturename yields getUserRName().
        if (!TextUtils.isEmpty(naturename) && !"null".equals(naturename)) {
            return naturename;
        }
        return getUserRName();
    }

    /** 发消息时的接收者 */
    public User getUser() {
        // A new User is created on every call, so callers never share one instance through this
        // method.
        User user = new User();
        user.setUsername(userName);
        user.setNickname(nickName);
        user.setAvatarfile(head);
        user.setMarkname(markname);
        user.setNaturename(naturename);
        // Only these six peer fields are copied, and content, time and counts are left out.
        user.setUserType(userType);
        return user;
    }

    public boolean isAtMe() {
        return atMe;
    }

    public void setAtMe(boolean atMe) {
        this.atMe = atMe;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public ArrayList<User> getHeaders() {
        return headers;
    }

    public void setHeaders(ArrayList<User> headers) {
        this.headers = headers;
    }

    public int[] getKeyoffset() {
        return keyoffset;
    }

    public void setKeyoffset(int[] keyoffset) {
        this.keyoffset = keyoffset;
    }

    public void setMarkname(String markname) {
        this.markname = markname;
    }

    public void setmNaturename(String mNaturename) {
        this.mNaturename = mNaturename;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getNaturename() {
        return naturename;
    }

    public void setNaturename(String naturename) {
        this.naturename = naturename;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSnapchat() {
        return snapchat;
    }

    public void setSnapchat(int snapchat) {
        this.snapchat = snapchat;
    }

    public SubscriptionEntity.Subscript getSubscript() {
        return subscript;
    }

    public void setSubscript(SubscriptionEntity.Subscript subscript) {
        this.subscript = subscript;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
