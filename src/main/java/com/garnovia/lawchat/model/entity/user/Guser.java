/*
 * Mutable group-member bean with a setter for every field. memberType alone has no getter, so
 * callers can set it but cannot read it back through this class.
 */
package com.garnovia.lawchat.model.entity.user;

import java.io.Serializable;

public class Guser implements Serializable {
    private int memberType;
    private String nickName;
    private String roomName;
    /**
     * shutupTime is a long, so it holds values past the int range; it is 0 until set.
     */
    private long shutupTime;
    private String username;

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getShutupTime() {
        return shutupTime;
    }

    public void setShutupTime(long shutupTime) {
        this.shutupTime = shutupTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
