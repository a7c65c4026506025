/*
 * Serializable pair of an ErLeaveWordVO message record and a ShopListResult.ShopUser. Both fields
 * have only getters, so reflection or deserialization fills them.
 */
package com.garnovia.lawchat.model.entity.discover.market;

import java.io.Serializable;

public class ShopComment implements Serializable {
    private ErLeaveWordVO erLeaveWordVO;
    private ShopListResult.ShopUser userResultVO;

    public ErLeaveWordVO getErLeaveWordVO() {
        return erLeaveWordVO;
    }

    public ShopListResult.ShopUser getUserResultVO() {
        return userResultVO;
    }

    /**
     * createtime and id are primitive longs and pid is an int, so absent values read as 0, never
     * null.
     */
    public static class ErLeaveWordVO implements Serializable {
        private String content;
        private long createtime;
        private long id;
        private int pid;
        private String sname;

        public String getContent() {
            return content;
        }

        public long getCreatetime() {
            return createtime;
        }

        public long getId() {
            return id;
        }

        public int getPid() {
            return pid;
        }

        public String getSname() {
            return sname;
        }
    }
}
