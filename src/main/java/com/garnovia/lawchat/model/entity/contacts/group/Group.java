/*
 * Group record that extends Result, so one object carries status and info beside its own ids,
 * titles, class strings, location, member lists and flags. It holds data with no logic; getters
 * return the stored lists and array themselves, so a caller's change shows in this Group. checked,
 * circleNo, both titles, grouptype, keyoffset, kickoutType, lOwnerName, naturalName and roomName
 * have setters; the other fields are read-only.
 */
package com.garnovia.lawchat.model.entity.contacts.group;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.User;

import java.util.ArrayList;
import java.util.List;

public class Group extends Result {
    private String _id;
    private ArrayList<User> admins;
    private ArrayList<String> avatarlist;
    private int category;
    /**
     * checked defaults to false and is the only boolean here with a setter; existed and
     * joinedincircle are read-only.
     */
    private boolean checked;
    private String circleNo;
    private String classroot;
    private String classsub;
    private long creationDate;
    private boolean existed;
    private String groupTitle;
    /**
     * groupTitle and groupTitle1 are two separate strings with their own setters; nothing here
     * copies one into the other.
     */
    private String groupTitle1;
    private int grouptype;
    private String introduction;
    private int ismostuse;
    private boolean joinedincircle;
    private String jointerm;
    /**
     * No length rule applies; setKeyoffset stores the caller's array without copying and
     * getKeyoffset hands it back, so edits on either side show through.
     */
    private int[] keyoffset;
    private int kickoutType;
    /**
     * location_x and location_y default to 0.0 when unset, so a real 0 cannot be told from a
     * missing value.
     */
    private double location_x;
    private double location_y;
    private String locationname;
    private String lOwnerName;
    /**
     * A member count held as a String, kept apart from members; nothing here keeps it equal to
     * members.size().
     */
    private String membercnt;
    private ArrayList<User> members;
    private String naturalName;
    /**
     * Typed as List while admins, members and owners are ArrayList, so callers see only the List
     * interface for outcasts.
     */
    private List<User> outcasts;
    private ArrayList<User> owners;
    /**
     * roomid is an int and roomName a String; the class does not tie one to the other.
     */
    private int roomid;
    private String roomName;
    private User user;

    public String get_id() {
        return _id;
    }

    public ArrayList<User> getAdmins() {
        return admins;
    }

    public ArrayList<String> getAvatarlist() {
        return avatarlist;
    }

    public int getCategory() {
        return category;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCircleNo() {
        return circleNo;
    }

    public void setCircleNo(String circleNo) {
        this.circleNo = circleNo;
    }

    public String getClassroot() {
        return classroot;
    }

    public String getClasssub() {
        return classsub;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public boolean isExisted() {
        return existed;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getGroupTitle1() {
        return groupTitle1;
    }

    public void setGroupTitle1(String groupTitle1) {
        this.groupTitle1 = groupTitle1;
    }

    public int getGrouptype() {
        return grouptype;
    }

    public void setGrouptype(int grouptype) {
        this.grouptype = grouptype;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsmostuse() {
        return ismostuse;
    }

    public boolean isJoinedincircle() {
        return joinedincircle;
    }

    public String getJointerm() {
        return jointerm;
    }

    public int[] getKeyoffset() {
        return keyoffset;
    }

    public void setKeyoffset(int[] keyoffset) {
        this.keyoffset = keyoffset;
    }

    public int getKickoutType() {
        return kickoutType;
    }

    public void setKickoutType(int kickoutType) {
        this.kickoutType = kickoutType;
    }

    public double getLocation_x() {
        return location_x;
    }

    public double getLocation_y() {
        return location_y;
    }

    public String getLocationname() {
        return locationname;
    }

    /**
     * The accessors keep the field's lowercase l: getlOwnerName and setlOwnerName.
     */
    public String getlOwnerName() {
        return lOwnerName;
    }

    public void setlOwnerName(String lOwnerName) {
        this.lOwnerName = lOwnerName;
    }

    public String getMembercnt() {
        return membercnt;
    }

    public ArrayList<User> getMembers() {
        return members;
    }

    public String getNaturalName() {
        return naturalName;
    }

    public void setNaturalName(String naturalName) {
        this.naturalName = naturalName;
    }

    public List<User> getOutcasts() {
        return outcasts;
    }

    public ArrayList<User> getOwners() {
        return owners;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public User getUser() {
        return user;
    }
}
