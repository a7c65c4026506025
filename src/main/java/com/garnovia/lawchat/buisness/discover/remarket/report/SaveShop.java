/*
 * Serializable form of a product listing: title, content, phone, the earlier and current price, a
 * category id and name, and the image list. Plain getters and setters hold every value, with no
 * checks.
 */
package com.garnovia.lawchat.buisness.discover.remarket.report;

import java.io.Serializable;
import java.util.List;

public class SaveShop implements Serializable {
    /**
     * Both prices are held as text, and nothing here parses them.
     */
    private String beforePrice;
    /**
     * classifyId has a getter only, so it can't be set through this class's methods.
     */
    private String classifyId;
    private String classifyName;
    private String content;
    /**
     * setImgs stores the caller's list itself.
     */
    private List<String> imgs;
    private String nowProice;
    private String phone;
    private String title;

    public String getBeforePrice() {
        return beforePrice;
    }

    public void setBeforePrice(String beforePrice) {
        this.beforePrice = beforePrice;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getNowProice() {
        return nowProice;
    }

    public void setNowProice(String nowProice) {
        this.nowProice = nowProice;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
