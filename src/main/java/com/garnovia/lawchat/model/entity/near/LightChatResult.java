/*
 * Holds chat room listings under Result: data is a Data object whose chatRoom list carries
 * ChatRoom records. Each ChatRoom stores room settings as int flags, dates and a delete marker as
 * Strings, an avatar list of strings, and four User lists for owners, admins, members and
 * outcasts. Both nested classes are static, and only ChatRoom implements Serializable. No method
 * reads one field to derive another, so every value is whatever the setters were given.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.User;

import java.io.Serializable;
import java.util.ArrayList;

public class LightChatResult extends Result {
    /**
     * Null until setData runs; callers must check it before reading chatRoom.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Not Serializable, unlike ChatRoom, even though it holds a list of them.
     */
    public static class Data{
        /**
         * Package-private with no modifier, so classes in this package can access it directly.
         */
        ArrayList<ChatRoom> chatRoom;

        public ArrayList<ChatRoom> getChatRoom() {
            return chatRoom;
        }

        public void setChatRoom(ArrayList<ChatRoom> chatRoom) {
            this.chatRoom = chatRoom;
        }
    }

    /**
     * Declares several fields below the accessors that use them, which is legal because methods
     * can refer to fields declared anywhere in the class.
     */
    public static class ChatRoom implements Serializable {
        private int id;
        /**
         * These int settings are kept as raw numbers; no method here turns them into booleans or
         * checks their range.
         */
        private int caninvite;
        private int usereservednick;
        private int membersonly;
        private String roompassword;
        private String circleNo;
        /**
         * Dates are kept as Strings and never parsed here, so their format is whatever was stored.
         */
        private String creationdate;
        private int candiscoverjid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCaninvite() {
            return caninvite;
        }

        public void setCaninvite(int caninvite) {
            this.caninvite = caninvite;
        }

        public int getUsereservednick() {
            return usereservednick;
        }

        public void setUsereservednick(int usereservednick) {
            this.usereservednick = usereservednick;
        }

        public int getMembersonly() {
            return membersonly;
        }

        public void setMembersonly(int membersonly) {
            this.membersonly = membersonly;
        }

        public String getRoompassword() {
            return roompassword;
        }

        public void setRoompassword(String roompassword) {
            this.roompassword = roompassword;
        }

        public String getCircleNo() {
            return circleNo;
        }

        public void setCircleNo(String circleNo) {
            this.circleNo = circleNo;
        }

        public String getCreationdate() {
            return creationdate;
        }

        /**
         * Reads naturalname, declared further down; accessors and fields are interleaved
         * throughout this class.
         */
        public String getNaturalname() {
            return naturalname;
        }

        public void setNaturalname(String naturalname) {
            this.naturalname = naturalname;
        }

        public void setCreationdate(String creationdate) {
            this.creationdate = creationdate;
        }

        public int getCandiscoverjid() {
            return candiscoverjid;
        }

        public void setCandiscoverjid(int candiscoverjid) {
            this.candiscoverjid = candiscoverjid;
        }

        private String naturalname;

        /**
         * Named like the field, but the bean property these accessors form is joined, with
         * setJoined writing isJoined.
         */
        public boolean isJoined() {
            return isJoined;
        }

        public void setJoined(boolean joined) {
            isJoined = joined;
        }

        private boolean isJoined;

        public String getEmptydate() {
            return emptydate;
        }

        public void setEmptydate(String emptydate) {
            this.emptydate = emptydate;
        }

        private String emptydate;

        /**
         * Kept apart from id; no code here keeps roomid and id in step.
         */
        public int getRoomid() {
            return roomid;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        private int roomid;
        /**
         * canregister, like moderated and publicroom below, is another raw int setting with no
         * checks.
         */
        private int canregister;

        public int getCanregister() {
            return canregister;
        }

        public void setCanregister(int canregister) {
            this.canregister = canregister;
        }


        public int getModerated() {
            return moderated;
        }

        public void setModerated(int moderated) {
            this.moderated = moderated;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this room; the same
         * holds for the User lists below.
         */
        public ArrayList<String> getAvatarlist() {
            return avatarlist;
        }

        public void setAvatarlist(ArrayList<String> avatarlist) {
            this.avatarlist = avatarlist;
        }

        public int getPublicroom() {
            return publicroom;
        }

        public void setPublicroom(int publicroom) {
            this.publicroom = publicroom;
        }

        public String getModificationdate() {
            return modificationdate;
        }

        public void setModificationdate(String modificationdate) {
            this.modificationdate = modificationdate;
        }

        public int getMembercnt() {
            return membercnt;
        }

        public void setMembercnt(int membercnt) {
            this.membercnt = membercnt;
        }

        public int getLogenabled() {
            return logenabled;
        }

        public void setLogenabled(int logenabled) {
            this.logenabled = logenabled;
        }

        /**
         * A String, unlike the int flags above, so comparisons against it have to be made on text.
         */
        public String getIsdelete() {
            return isdelete;
        }

        public void setIsdelete(String isdelete) {
            this.isdelete = isdelete;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        private int moderated;
        private String description;
        private String name;
        private ArrayList<String> avatarlist;
        private int publicroom;
        private String modificationdate;
        /**
         * Set on its own; nothing here keeps it equal to the size of members.
         */
        private int membercnt;
        private int logenabled;
        private String isdelete;
        private int category;

        public ArrayList<User> getOwners() {
            return owners;
        }

        public void setOwners(ArrayList<User> owners) {
            this.owners = owners;
        }

        public ArrayList<User> getAdmins() {
            return admins;
        }

        public void setAdmins(ArrayList<User> admins) {
            this.admins = admins;
        }

        public ArrayList<User> getMembers() {
            return members;
        }

        public void setMembers(ArrayList<User> members) {
            this.members = members;
        }

        public ArrayList<User> getOutcasts() {
            return outcasts;
        }

        public void setOutcasts(ArrayList<User> outcasts) {
            this.outcasts = outcasts;
        }

        /**
         * Each of the four User lists is null until its setter runs.
         */
        private ArrayList<User> owners;

        private ArrayList<User> admins;
        private ArrayList<User> members;
        private ArrayList<User> outcasts;
    }

}
