/*
 * Carries a list of FolEntity records under Result, each linking a User to circle fields and two
 * int codes. FolEntity is an inner, non-static class. Every instance is therefore tied to an
 * enclosing FollowerEntity and has to be created through one, as in outer.new FolEntity().
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.User;

import java.io.Serializable;
import java.util.List;

public class FollowerEntity extends Result {

    /**
     * Null until setData is called; the list reference is stored and returned as is, with no copy.
     */
    private List<FolEntity> data;


    public List<FolEntity> getData() {
        return data;
    }

    public void setData(List<FolEntity> data) {
        this.data = data;
    }

    /**
     * Because it is not static, serializing a FolEntity also writes its enclosing FollowerEntity,
     * which must itself be serializable for that to succeed.
     */
    public  class FolEntity implements Serializable{
        private int fromCircle;
        private String fromCircleid;

        public String getFromCircleid() {
            return fromCircleid;
        }

        public void setFromCircleid(String fromCircleid) {
            this.fromCircleid = fromCircleid;
        }

        public int getFromCircle() {
            return fromCircle;
        }

        public void setFromCircle(int fromCircle) {
            this.fromCircle = fromCircle;
        }

        private String fromCircleName;

        public String getFromCircleName() {
            return fromCircleName;
        }

        public void setFromCircleName(String fromCircleName) {
            this.fromCircleName = fromCircleName;
        }

        private int certificateStatus;
        private int relationType;
        private User user;

        public int getRelationType() {
            return relationType;
        }

        public void setRelationType(int relationType) {
            this.relationType = relationType;
        }

        public int getCertificateStatus() {
            return certificateStatus;
        }

        public void setCertificateStatus(int certificateStatus) {
            this.certificateStatus = certificateStatus;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }
}
