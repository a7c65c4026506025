/*
 * A Result whose data is a list of entries, each with text, a creation time, author fields, ids
 * and a nested list of ListBean replies. ListBean repeats the entry's fields and adds
 * repliedGuyName.
 */
package com.garnovia.lawchat.city.daobean;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class LiuYanBean extends Result {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String content;
        private long createtime;
        private String headProtrait;
        private long id;
        /**
         * This field stays null if the entry was built without replies, so callers should check it
         * before iterating.
         */
        private List<ListBean> list;
        private String nickName;
        /**
         * pid is an int while id is a long, so an id above Integer.MAX_VALUE could not be held in
         * a pid.
         */
        private int pid;
        /**
         * Unlike the numeric id and pid, productId is a String, so comparing it with those values
         * needs a conversion.
         */
        private String productId;
        private String username;

        public String getContent() {
            return content;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getHeadProtrait() {
            return headProtrait;
        }

        public long getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getNickName() {
            return nickName;
        }

        public int getPid() {
            return pid;
        }

        public String getProductId() {
            return productId;
        }

        public String getUsername() {
            return username;
        }

        /**
         * This is a separate class from DataBean even though it shares all of DataBean's scalar
         * fields. A reply therefore cannot be passed where an entry is expected, or the reverse.
         */
        public static class ListBean implements Serializable {
            private String content;
            private long createtime;
            private String headProtrait;
            private long id;
            private String nickName;
            private int pid;
            private String productId;
            private String repliedGuyName;
            private String username;

            public String getContent() {
                return content;
            }

            public long getCreatetime() {
                return createtime;
            }

            public String getHeadProtrait() {
                return headProtrait;
            }

            public long getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }

            public int getPid() {
                return pid;
            }

            public String getProductId() {
                return productId;
            }

            public String getRepliedGuyName() {
                return repliedGuyName;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
