/*
 * Result subtype listing Industry entries. Each entry is a mutable bean with a checked flag, an
 * int id, and code, name and pcode strings.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class IndustryResult extends Result {
    private List<Industry> data;

    public List<Industry> getData() {
        return data;
    }

    public static class Industry implements Serializable {
        /**
         * Starts false and changes only through setChecked.
         */
        private boolean checked;
        private String code;
        private int id;
        private String name;
        /**
         * pcode is a separate String from code, and nothing here checks that it matches another
         * entry's code.
         */
        private String pcode;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPcode() {
            return pcode;
        }

        public void setPcode(String pcode) {
            this.pcode = pcode;
        }
    }
}
