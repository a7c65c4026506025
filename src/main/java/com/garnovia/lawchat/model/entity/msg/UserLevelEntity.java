/*
 * Read-only pair of a new level and a sex value, both strings assigned from outside the class.
 */
package com.garnovia.lawchat.model.entity.msg;

import java.io.Serializable;

public class UserLevelEntity implements Serializable {
    private String newlevel;
    private String sex;

    public String getNewlevel() {
        return newlevel;
    }

    public String getSex() {
        return sex;
    }
}
