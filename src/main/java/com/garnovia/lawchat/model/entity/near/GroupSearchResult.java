/*
 * Holds two shapes for group search. GroupSearch is a parsed category (cls) with its list of
 * search strings. Search is one settable entry with an int selection, so code can build and change
 * it without parsing.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class GroupSearchResult extends Result {
    private List<GroupSearch> data;

    public List<GroupSearch> getData() {
        return data;
    }

    public static class GroupSearch implements Serializable {
        private String cls;
        /**
         * A category carries several strings here, whereas Search.search holds just one.
         */
        private List<String> search;

        public String getCls() {
            return cls;
        }

        public List<String> getSearch() {
            return search;
        }
    }

    public static class Search implements Serializable {
        private String cls;
        private String search;
        /**
         * selection stays 0 until setSelection is called or a parse supplies it.
         */
        private int selection;

        public String getCls() {
            return cls;
        }

        public void setCls(String cls) {
            this.cls = cls;
        }

        public String getSearch() {
            return search;
        }

        public void setSearch(String search) {
            this.search = search;
        }

        public int getSelection() {
            return selection;
        }

        public void setSelection(int selection) {
            this.selection = selection;
        }
    }
}
