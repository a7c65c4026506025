package com.garnovia.lawchat.model.entity;

import java.io.Serializable;

/**
 * 服务器返回的基本结构 {status, info}: status 0 is success, anything else an error with info as
 * its message.
 */
public class Result implements Serializable {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * A failed result for work that could not be done locally.
     */
    public static Result getErr() {
        Result result = new Result();
        result.setStatus(-1);
        result.setInfo("操作失败，请稍后再试。");
        return result;
    }
}
