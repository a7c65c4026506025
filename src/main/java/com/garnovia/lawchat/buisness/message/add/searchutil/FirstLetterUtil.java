package com.garnovia.lawchat.buisness.message.add.searchutil;

import com.garnovia.lawchat.utils.CharacterParser;

/**
 * First letter of each character's pinyin: "张三" gives "zs"; other characters are kept.
 */
public class FirstLetterUtil {

    public static String getFirstLetter(String str) {
        if (str == null) {
            return "";
        }
        CharacterParser parser = CharacterParser.getInstance();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            String py = parser.convert(str.substring(i, i + 1));
            if (py.length() > 0) {
                sb.append(py.charAt(0));
            }
        }
        return sb.toString();
    }
}
