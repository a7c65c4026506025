/*
 * Orders users by the key from getFirstAsc: null keys first, then "@", then other keys by
 * String.compareTo, with "#" last. For example, "B", "#", "@", "A" sort to "@", "A", "B", "#".
 */
package com.garnovia.lawchat.utils;

import com.garnovia.lawchat.model.entity.user.User;

import java.util.Comparator;

public class PinyinComparator implements Comparator<User> {

    @Override
    public int compare(User lhs, User rhs) {
        String passKeyLeft = lhs.getFirstAsc();
        String passKeyRight = rhs.getFirstAsc();
        // A null key sorts before any non-null key.
        if (passKeyLeft == null || passKeyRight == null)
            return passKeyLeft == passKeyRight ? 0 : (passKeyLeft == null ? -1 : 1);
        // Equal keys must return here, or "@" against "@" would reach the next test and return -1.
        if (passKeyLeft.equals(passKeyRight))
            return 0;
        // "@" 排在最前，"#" 排在最后
        if (passKeyLeft.equals("@") || passKeyRight.equals("#")) {
            return -1;
        }
        if (passKeyLeft.equals("#") || passKeyRight.equals("@")) {
            return 1;
        } else {
            return passKeyLeft.compareTo(passKeyRight);
        }
    }
}
