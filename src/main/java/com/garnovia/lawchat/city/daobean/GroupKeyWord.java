/*
 * A Result whose data holds a keyword count and a list of entries, each with a class name, a count
 * and an int type.
 */
package com.garnovia.lawchat.city.daobean;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class GroupKeyWord extends Result {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Both countKeyWord and the entries' count are typed String rather than int, so any
         * arithmetic on them needs a parse first.
         */
        private String countKeyWord;
        private List<TcProductListBean> tcProductList;

        public String getCountKeyWord() {
            return countKeyWord;
        }

        public List<TcProductListBean> getTcProductList() {
            return tcProductList;
        }

        public static class TcProductListBean implements Serializable {
            private String classname;
            private String count;
            private int type;

            public String getClassname() {
                return classname;
            }

            public String getCount() {
                return count;
            }

            public int getType() {
                return type;
            }
        }
    }
}
