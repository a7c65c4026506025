/*
 * Parses a list of NearUser wrappers, each pairing a User with the circle it came from and a
 * checked flag that code may toggle.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.User;

import java.io.Serializable;
import java.util.List;

public class NearUserResult extends Result {
    private List<NearUser> data;

    public List<NearUser> getData() {
        return data;
    }

    public static class NearUser implements Serializable {
        /**
         * The only NearUser field with a setter; it is false until parsed or set.
         */
        private boolean checked;
        private int fromCircle;
        private String fromCircleName;
        private User user;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getFromCircle() {
            return fromCircle;
        }

        public String getFromCircleName() {
            return fromCircleName;
        }

        public User getUser() {
            return user;
        }
    }
}
