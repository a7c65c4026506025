/*
 * Wraps a Data object under Result that pairs a list of CreateLifeResult.Themes with paging
 * numbers held in a PageEntity. Data is a static nested class, but PageEntity is an inner class of
 * Data, so each PageEntity needs an enclosing Data instance to be created. The classes only store
 * what is set: none of the paging fields are computed or checked against each other.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;

public class LifeCircleResult extends Result{
    /**
     * Package-private, so other classes in this package can read or replace it without the
     * accessors.
     */
    Data data;
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }


    public static class Data implements Serializable {
        /**
         * Capitalized field name; the setter can assign it without this because its parameter
         * differs only in case.
         */
        private ArrayList<CreateLifeResult.Themes> ThemeList;
        private PageEntity pages;

        public PageEntity getPages() {
            return pages;
        }

        public void setPages(PageEntity pages) {
            this.pages = pages;
        }

        public ArrayList<CreateLifeResult.Themes> getThemeList() {
            return ThemeList;
        }

        public void setThemeList(ArrayList<CreateLifeResult.Themes> themeList) {
            ThemeList = themeList;
        }

        /**
         * Each int here defaults to 0 until set, and nothing ties total, pageNum or pageSize to
         * the size of ThemeList.
         */
        public class PageEntity implements Serializable {
            private int firstpage;
            private int lastpage;
            private int nextpage;
            private int pageNum;
            private int pageSize;
            private int previewpage;
            private int total;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getPreviewpage() {
                return previewpage;
            }

            public void setPreviewpage(int previewpage) {
                this.previewpage = previewpage;
            }

            public int getNextpage() {
                return nextpage;
            }

            public void setNextpage(int nextpage) {
                this.nextpage = nextpage;
            }

            public int getPageSize() {
                return pageSize;
            }

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            public int getLastpage() {
                return lastpage;
            }

            public void setLastpage(int lastpage) {
                this.lastpage = lastpage;
            }

            public int getFirstpage() {
                return firstpage;
            }

            public void setFirstpage(int firstpage) {
                this.firstpage = firstpage;
            }

            public int getPageNum() {
                return pageNum;
            }

            public void setPageNum(int pageNum) {
                this.pageNum = pageNum;
            }
        }
    }
}
