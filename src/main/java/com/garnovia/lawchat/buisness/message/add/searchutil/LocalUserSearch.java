/*
 * Filters a friend list by a typed query and returns the matches in a new list. A user whose magic
 * number contains the query is added at once; otherwise the query's spelling is matched against
 * the display name, and a key offset is stored as in the group search. The display name is the
 * mark name, else the nickname, else the username, else "". A query holding any listed
 * punctuation, ASCII or full-width, shows a toast and ends the scan.
 */
package com.garnovia.lawchat.buisness.message.add.searchutil;

import android.text.TextUtils;

import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从本地好友列表里搜索
 */
public class LocalUserSearch {

    public static ArrayList<User> searchUser(CharSequence contains,List<User> sourceList) {
        ArrayList<User> resultUsers = new ArrayList<>();
        CharacterParser parser = CharacterParser.getInstance();
        for (User user : sourceList) {
            // A magic-number match sets no key offset and skips the name test.
            if(String.valueOf(user.getMagicno()).contains(contains)){
                resultUsers.add(user);
            }else {
                int[] ints = new int[2];
                // contains() re-targets the parser from getInstance to the user's name, so the
                // query is set again on each pass.
                parser.setResource(contains.toString());
                String spelling = parser.getSpelling();
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@①#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(contains);
                if (m.find()) {
                    ToastUtil.show("不能输入特殊字符");
                    // The break ends the whole loop: users already matched are returned and later
                    // users are not checked, not even by magic number, so the toast shows once per
                    // call.
                    break;
                }
                if (contains(user, spelling)) {
                    // For a name "Anna" matched by "NN", startindex is 1 and the offset is {1, 2};
                    // it is -1 when only the spelling matched.
                    int startindex = getUserName(user).toLowerCase().indexOf(
                            contains.toString().toLowerCase());
                    ints[0] = startindex;
                    ints[1] = contains.length();
                    user.setKeyoffset(ints);
                    resultUsers.add(user);
                }
            }
        }
        return resultUsers;
    }

    /**
     * False when all three names are empty; otherwise the same first-letter test (spellings under
     * six characters) and then the whole-name spelling test, both case-insensitive and literal.
     */
    private static boolean contains(User user, String sequence) {
        if (TextUtils.isEmpty(user.getMarkname()) && TextUtils.isEmpty(user.getNickname())&&TextUtils.isEmpty(user.getUsername())) {
            return false;
        }
        boolean isfind = false;
        if (sequence.length() < 6) {
            // 判断首字母
            String firstName = FirstLetterUtil.getFirstLetter(getUserName(user));
            Pattern pattern = Pattern.compile(Pattern.quote(sequence), Pattern.CASE_INSENSITIVE);
            if (pattern.matcher(firstName).find()) {
                isfind = true;
            }
        }
        if (!isfind) {
            // 判断名称
            CharacterParser parser = CharacterParser.getInstance();
            parser.setResource(getUserName(user));
            Pattern pattern = Pattern.compile(Pattern.quote(sequence), Pattern.CASE_INSENSITIVE);
            if (pattern.matcher(parser.getSpelling()).find()) {
                isfind = true;
            }
        }

        return isfind;
    }

   
    private static String getUserName(User user) {
        if (!TextUtils.isEmpty(user.getMarkname())) {
            return user.getMarkname();
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            return user.getNickname();
        }
        if (!TextUtils.isEmpty(user.getUsername())) {
            return user.getUsername();
        }
        return "";
    }
}
