package com.garnovia.lawchat.utils;

import com.garnovia.lawchat.model.entity.user.User;

import java.util.Comparator;

/**
 * Orders users by getFirstAsc using plain string order, with "@" placed first and "#" last.
 */
public class PinyinComparator implements Comparator<User> {

    @Override
    public int compare(User lhs, User rhs) {
        String passKeyLeft = lhs.getFirstAsc();
        String passKeyRight = rhs.getFirstAsc();
        // A null key on either side always puts the left user first.
        if (passKeyLeft == null || passKeyRight == null)
            return -1;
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
