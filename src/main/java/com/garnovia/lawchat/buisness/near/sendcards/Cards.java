/*
 * Serializable bean for one card: an int category plus circle number, image, magicno, nickname and
 * username strings. Each field has a plain getter and setter with no checks, so the strings stay
 * null and category stays 0 until they are set.
 */
package com.garnovia.lawchat.buisness.near.sendcards;

import java.io.Serializable;

public class Cards implements Serializable {
    private int category;
    private String circleNo;
    private String image;
    private String magicno;
    private String nickname;
    private String username;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCircleNo() {
        return circleNo;
    }

    public void setCircleNo(String circleNo) {
        this.circleNo = circleNo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMagicno() {
        return magicno;
    }

    public void setMagicno(String magicno) {
        this.magicno = magicno;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
