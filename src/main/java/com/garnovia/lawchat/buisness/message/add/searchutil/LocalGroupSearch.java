/*
 * Filters a group list against a typed query and returns the matches in a new list, in source
 * order. A query starting with "0", "1" or "+" is matched as a plain substring of the room id or
 * natural name. Any other query is turned into the parser's spelling and tested against each
 * group's display name by contains, with the room id as a fallback. Groups matched by name also
 * get a key offset recording where the query text sits in the name and how long it is.
 */
package com.garnovia.lawchat.buisness.message.add.searchutil;

import android.text.TextUtils;

import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.utils.CharacterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 从本地群列表里搜索
 */
public class LocalGroupSearch {

    public static ArrayList<Group> searchGroup(CharSequence contains,List<Group> sourceList) {
        ArrayList<Group> resultGroups = new ArrayList<Group>();
        if(contains.toString().startsWith("0") || (contains.toString().startsWith("1"))
                ||contains.toString().startsWith("+")
                ){
            for (Group group : sourceList) {

                // getGroupName returns "" rather than null, and a concatenation is never null, so
                // only the two substring tests decide; for query "10", room id 5102 matches.
                if(getGroupName(group) != null && group.getRoomid() + "" != null&&
                        ((group.getRoomid() + "").contains(contains) || (group.getNaturalName() != null && group.getNaturalName().contains(contains)))){
                    resultGroups.add(group);
                }
            }

        }else{
            CharacterParser parser = CharacterParser.getInstance();
            for (Group group : sourceList) {
                int[] ints = new int[2];
                // contains() points the object from CharacterParser.getInstance() at the group's
                // name, so the query must be set again before each getSpelling read.
                parser.setResource(contains.toString());
                if (contains(group, parser.getSpelling())) {
                        // The index is -1 when the match came through the spelling or first
                        // letters rather than the literal text; a name "Team" matched by "EA"
                        // gives the offset {1, 2}.
                        int startindex = getGroupName(group).toLowerCase().indexOf(
                                contains.toString().toLowerCase());
                        ints[0] = startindex;
                        ints[1] = contains.length();
                        group.setKeyoffset(ints);
                    resultGroups.add(group);
                    // Skipping the room-id test adds each group at most once; a room-id match sets
                    // no key offset.
                    continue;
                }
                if (("" + group.getRoomid()).contains(contains)) {
                    resultGroups.add(group);
                }
            }
        }

        return resultGroups;
    }

    private static boolean contains(Group group, String sequence) {
        if (TextUtils.isEmpty(group.getNaturalName()) && TextUtils.isEmpty(group.getRoomName())) {
            return false;
        }
        boolean isfind = false;
        // Spellings of up to five characters are also tried against the first-letter string;
        // longer ones go straight to the whole-name spelling. Pattern.quote makes input like "."
        // match literally.
        if (sequence.length() < 6) {
            // 判断首字母
            String firstName = FirstLetterUtil.getFirstLetter(getGroupName(group));
            Pattern pattern = Pattern.compile(Pattern.quote(sequence), Pattern.CASE_INSENSITIVE);
            if (pattern.matcher(firstName).find()) {
                isfind = true;
            }
        }
        if (!isfind) {
            // 判断名称
            CharacterParser parser = CharacterParser.getInstance();
            parser.setResource(getGroupName(group));
            Pattern pattern = Pattern.compile(Pattern.quote(sequence), Pattern.CASE_INSENSITIVE);
            if (pattern.matcher(parser.getSpelling()).find()) {
                isfind = true;
            }
        }

        return isfind;
    }

   
    private static String getGroupName(Group group) {
        if (!TextUtils.isEmpty(group.getNaturalName())) {
            return group.getNaturalName();
        }
        if (!TextUtils.isEmpty(group.getRoomName())) {
            return group.getRoomName();
        }
        return "";
    }
}
