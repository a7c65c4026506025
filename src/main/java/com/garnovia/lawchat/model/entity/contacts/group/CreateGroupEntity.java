/*
 * Serializable description of a group to be created. It holds room naming, an introduction,
 * visibility and persistence flags, avatar paths, owner and member lists of GUser, outcast names,
 * class fields, a join condition and a location. It has no logic: each setter stores its argument
 * and each getter returns the stored reference, so lists passed in stay shared with the caller.
 */
package com.garnovia.lawchat.model.entity.contacts.group;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateGroupEntity implements Serializable {
	/**
	 * A fixed ID keeps instances serialized before a field change readable after it, as long as
	 * the field changes are compatible.
	 */
	private static final long serialVersionUID = 3682349218036575708L;
	private String roomName;
	private String naturalName;
	private String introduction;
	private boolean persistent;
	private boolean publicRoom;
	private boolean membersOnly;
	private ArrayList<String> avatarlist;
	/**
	 * Owners and members are GUser objects carrying both an avatar file and a username, whereas
	 * outcasts is only a list of strings.
	 */
	private ArrayList<GUser> owners;
	private ArrayList<GUser> members;
	private ArrayList<String> outcasts;
	private String classroot;

	private String classsub;
	private String jointerm;   //加入条件

	/**
	 * Coordinates are kept as strings, so any numeric parsing or range check is left to the
	 * caller.
	 */
	private String locationX;
	private String locationY;
	private String locationname;

	public String getNaturalName() {
		return naturalName;
	}

	public void setNaturalName(String naturalName) {
		this.naturalName = naturalName;
	}

	public boolean isMembersOnly() {
		return membersOnly;
	}

	public void setMembersOnly(boolean membersOnly) {
		this.membersOnly = membersOnly;
	}

	public ArrayList<String> getAvatarlist() {
		return avatarlist;
	}

	public void setAvatarlist(ArrayList<String> avatarlist) {
		this.avatarlist = avatarlist;
	}



	public String getLocationX() {
		return locationX;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}

	public String getLocationY() {
		return locationY;
	}

	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public boolean isPublicRoom() {
		return publicRoom;
	}

	public void setPublicRoom(boolean publicRoom) {
		this.publicRoom = publicRoom;
	}

	public ArrayList<GUser> getOwners() {
		return owners;
	}

	public void setOwners(ArrayList<GUser> owners) {
		this.owners = owners;
	}

	public ArrayList<GUser> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<GUser> members) {
		this.members = members;
	}

	public ArrayList<String> getOutcasts() {
		return outcasts;
	}

	public void setOutcasts(ArrayList<String> outcasts) {
		this.outcasts = outcasts;
	}

	public String getClassroot() {
		return classroot;
	}

	public void setClassroot(String classroot) {
		this.classroot = classroot;
	}

	public String getClasssub() {
		return classsub;
	}

	public void setClasssub(String classsub) {
		this.classsub = classsub;
	}

	public String getJointerm() {
		return jointerm;
	}

	public void setJointerm(String jointerm) {
		this.jointerm = jointerm;
	}

	public String getLocationname() {
		return locationname;
	}

	public void setLocationname(String locationname) {
		this.locationname = locationname;
	}

	/**
	 * Static accessor for the constant above; the value does not vary per instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Static nested type with no declared serialVersionUID, so its default ID follows its field
	 * layout.
	 */
	public static class GUser implements Serializable {
		private String avatarfile;
		private String username;

		public String getAvatarfile() {
			return avatarfile;
		}

		public void setAvatarfile(String avatarfile) {
			this.avatarfile = avatarfile;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		/**
		 * Prints only the username; avatarfile is left out of the text.
		 */
		@Override
		public String toString() {
			return "GUser [username=" + username + "]";
		}

	}

}
