/*
 * Serializable holder for a media account's name, image path, int id and magicno string, with
 * plain getters and setters.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import java.io.Serializable;

/**
 * Serializable lets instances be stored in Intent extras or a Bundle.
 */
public class Medias implements Serializable {
	 private String subname;
	 private String subimgpath;
	 private int sub_id;
	 private String magicno;

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getSubimgpath() {
        return subimgpath;
    }

    public void setSubimgpath(String subimgpath) {
        this.subimgpath = subimgpath;
    }

    public int getSub_id() {
        return sub_id;
    }

    public void setSub_id(int sub_id) {
        this.sub_id = sub_id;
    }

    public String getMagicno() {
        return magicno;
    }

    public void setMagicno(String magicno) {
        this.magicno = magicno;
    }
}
