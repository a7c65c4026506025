/*
 * A list of DataBean entries, each holding a list of subtypes that carry only a class name. Every
 * field is read through getters, and nothing here sets them.
 */
package com.garnovia.lawchat.city.daobean;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<SubTcProductTypesBean> subTcProductTypes;

        public List<SubTcProductTypesBean> getSubTcProductTypes() {
            return subTcProductTypes;
        }

        public static class SubTcProductTypesBean implements Serializable {
            private String classname;

            public String getClassname() {
                return classname;
            }
        }
    }
}
