/*
 * Serializable wrapper for a list of Report items. Each item is a reason string with an optional
 * list of child Reports, forming a tree of any depth.
 */
package com.garnovia.lawchat.model.entity.discover.market.report;

import java.io.Serializable;
import java.util.List;

public class ReportResut implements Serializable {
    private List<Report> data;

    public List<Report> getData() {
        return data;
    }

    public static class Report implements Serializable {
        /**
         * The only mutable state in the tree. setChecked changes this one item and does not touch
         * its childs.
         */
        private boolean checked;
        private List<Report> childs;
        private String reason;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public List<Report> getChilds() {
            return childs;
        }

        public String getReason() {
            return reason;
        }
    }
}
