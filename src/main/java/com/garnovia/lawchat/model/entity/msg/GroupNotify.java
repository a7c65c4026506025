/*
 * Models a group notification whose base fields name the applicant, operator, room, natural name
 * and avatars. APPLY adds a note and a room id, and KICKOUT adds nothing. msgType, content,
 * messageCon and avatarlist can be set after construction, while the other fields are read-only.
 * Because both subclasses extend GroupNotify, code holding a GroupNotify can use instanceof on
 * APPLY or KICKOUT to tell the cases apart.
 */
package com.garnovia.lawchat.model.entity.msg;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupNotify implements Serializable {
    private String applicant;
    private String applicantnickname;
    /**
     * An ArrayList that is stored and returned by reference, so changes made through
     * getAvatarlist() affect this object.
     */
    private ArrayList<String> avatarlist;
    private String content;
    private MessageCon messageCon;
    private int msgType;
    private String mucavatar;
    private String naturalName;
    private String operatornickname;
    private String roomname;

    public String getApplicant() {
        return applicant;
    }

    public String getApplicantnickname() {
        return applicantnickname;
    }

    public ArrayList<String> getAvatarlist() {
        return avatarlist;
    }

    public void setAvatarlist(ArrayList<String> avatarlist) {
        this.avatarlist = avatarlist;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MessageCon getMessageCon() {
        return messageCon;
    }

    public void setMessageCon(MessageCon messageCon) {
        this.messageCon = messageCon;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMucavatar() {
        return mucavatar;
    }

    public String getNaturalName() {
        return naturalName;
    }

    public String getOperatornickname() {
        return operatornickname;
    }

    public String getRoomname() {
        return roomname;
    }

    /**
     * Adds the applicant's note word and an int roomid, which reads 0 when not supplied.
     */
    public static class APPLY extends GroupNotify {
        private String noteword;
        private int roomid;

        public String getNoteword() {
            return noteword;
        }

        public int getRoomid() {
            return roomid;
        }
    }

    public static class KICKOUT extends GroupNotify {
    }
}
