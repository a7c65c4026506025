/*
 * Result subclass whose data holds two lists of ManKeepUser, rosterList and recommendList, with
 * plain accessors that return null when unset.
 */
package com.garnovia.lawchat.model.entity.mankeep;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;

import java.io.Serializable;
import java.util.List;

public class SearchMankeepResult extends Result{
    /**
     * data and the two Data lists are package-private, not private, so other classes in this
     * package can read and write them without the accessors.
     */
    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable{
        List<ManKeepUser> rosterList;
        List<ManKeepUser> recommendList;

        public List<ManKeepUser> getRecommendList() {
            return recommendList;
        }

        public void setRecommendList(List<ManKeepUser> recommendList) {
            this.recommendList = recommendList;
        }

        public List<ManKeepUser> getRosterList() {
            return rosterList;
        }

        public void setRosterList(List<ManKeepUser> rosterList) {
            this.rosterList = rosterList;
        }
    }
}
