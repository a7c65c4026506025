/*
 * A mutable, Serializable record with the same fields as LiuYanBean's ListBean, filled one field
 * at a time through setters. Unlike the LiuYanBean types, it does not extend Result and holds a
 * single item rather than a list.
 */
package com.garnovia.lawchat.city.daobean;

import java.io.Serializable;

public class LiuYanDao implements Serializable {
    private String content;
    /**
     * createtime, id and pid default to 0, and the strings default to null, until their setters
     * are called.
     */
    private long createtime;
    private String headProtrait;
    private long id;
    private String nickName;
    private int pid;
    private String repliedGuyName;
    private String username;
    private String productId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getHeadProtrait() {
        return headProtrait;
    }

    public void setHeadProtrait(String headProtrait) {
        this.headProtrait = headProtrait;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getRepliedGuyName() {
        return repliedGuyName;
    }

    public void setRepliedGuyName(String repliedGuyName) {
        this.repliedGuyName = repliedGuyName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
