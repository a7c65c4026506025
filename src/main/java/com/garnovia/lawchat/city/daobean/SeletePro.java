/*
 * A list of DataBean entries, each carrying only a name string, read through getters. Nothing here
 * sets them.
 */
package com.garnovia.lawchat.city.daobean;

import java.io.Serializable;
import java.util.List;

public class SeletePro implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
