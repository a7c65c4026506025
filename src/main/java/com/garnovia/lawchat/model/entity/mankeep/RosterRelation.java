/*
 * Groups a user's labels, a Roster, and lists of followers, circles and attention users, with
 * RosterRelationResult wrapping the whole object as Result data. The getters replace null with an
 * empty value in two different ways. getFollower, getCircle and getAttention store a new ArrayList
 * in the field. getRoster and Roster.getRosters return a fresh object without storing it. getLabel
 * has no default and can return null.
 */
package com.garnovia.lawchat.model.entity.mankeep;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.model.entity.user.UserCircle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RosterRelation implements Serializable{
    private List<String> label;
    private Roster roster;
    private List<ManKeepUser> follower;
    private List<UserCircle> circle;
    private List<ManKeepUser> attention;

    public Roster getRoster() {
        // The new Roster is not stored, so changes made to it are lost, and each call on a null
        // field returns a different instance.
        if (roster==null){
            return new Roster();
        }
        return roster;
    }

    public void setRoster(Roster roster) {
        this.roster = roster;
    }

    public List<ManKeepUser> getFollower() {
        // Stores the empty list, so items added to the returned list stay in follower; getCircle
        // and getAttention do the same.
        if (follower==null){
            follower=new ArrayList<>();
        }
        return follower;
    }

    public void setFollower(List<ManKeepUser> follower) {
        this.follower = follower;
    }

    public List<UserCircle> getCircle() {
        if (circle==null){
            circle=new ArrayList<>();
        }
        return circle;
    }

    public void setCircle(List<UserCircle> circle) {
        this.circle = circle;
    }

    public List<ManKeepUser> getAttention() {
        if (attention==null){
            attention= new ArrayList<>();
        }
        return attention;
    }

    public void setAttention(List<ManKeepUser> attention) {
        this.attention = attention;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public static class Roster implements Serializable {
        private List<ManKeepUser> rosters;
        private int rosterCount;

        public List<ManKeepUser> getRosters() {
            // Like getRoster, this empty list is not kept. rosterCount is a separate int and is
            // not derived from the list size.
            if (rosters == null) {
                return new ArrayList<>();
            }
            return rosters;
        }

        public void setRosters(List<ManKeepUser> rosters) {
            this.rosters = rosters;
        }

        public int getRosterCount() {
            return rosterCount;
        }

        public void setRosterCount(int rosterCount) {
            this.rosterCount = rosterCount;
        }
    }

    /**
     * Static nested class, so it can be built without an outer RosterRelation; its data may be
     * null.
     */
    public static class RosterRelationResult extends Result{
        private RosterRelation data;

        public RosterRelation getData() {
            return data;
        }

        public void setData(RosterRelation data) {
            this.data = data;
        }
    }
}
