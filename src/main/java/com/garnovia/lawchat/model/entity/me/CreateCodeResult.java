/*
 * Result subclass whose data is a TwoCodeInfo holding an id, an image path, a qrcodeNo string and
 * an int type. ContentCode is a second holder with a head image, qrcodeNo, username and type.
 * Unlike TwoCodeInfo it is an inner class, not a static one.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

public class CreateCodeResult extends Result {

    private TwoCodeInfo data;

    public TwoCodeInfo getData() {
        return data;
    }

    public void setData(TwoCodeInfo data) {
        this.data = data;
    }


    /**
     * Static, so it can be created without an enclosing CreateCodeResult; it does not implement
     * Serializable.
     */
    public static class TwoCodeInfo {
        private int id;
        private String imagepath;
        private String qrcodeNo;
        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImagepath() {
            return imagepath;
        }

        public void setImagepath(String imagepath) {
            this.imagepath = imagepath;
        }

        public String getQrcodeNo() {
            return qrcodeNo;
        }

        public void setQrcodeNo(String qrcodeNo) {
            this.qrcodeNo = qrcodeNo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    /**
     * As a non-static inner class, each ContentCode needs an enclosing CreateCodeResult, created
     * as outer.new ContentCode(), and keeps a hidden reference to that instance.
     */
    public class ContentCode{
        private String imageforhead;
        private String qrcodeNo;
        private String username;
        private int type;

        public String getImageforhead() {
            return imageforhead;
        }

        public void setImageforhead(String imageforhead) {
            this.imageforhead = imageforhead;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getQrcodeNo() {
            return qrcodeNo;
        }

        public void setQrcodeNo(String qrcodeNo) {
            this.qrcodeNo = qrcodeNo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
