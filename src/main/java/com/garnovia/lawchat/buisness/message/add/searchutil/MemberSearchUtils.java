/*
 * Holds one lazily created instance with its own parser and comparator, used to filter users or
 * groups by a query and to gather a group's people. filterData keeps a user when the display name
 * contains the query or the parser's getSelling of that name starts with it, then sorts the result
 * by first-letter key with "#" last. filterGroup applies the same two tests to groups and keeps
 * source order. allMember joins owners, admins and members into one list.
 */
package com.garnovia.lawchat.buisness.message.add.searchutil;

import android.app.Activity;
import android.text.TextUtils;

import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类似查询好友工具类，用于查询群成员
 * 可查询名称及其拼音
 *
 */
public class MemberSearchUtils {

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	/**
	 * Made on the first getInstance call; the Activity is never stored, so every later caller gets
	 * this same object whatever it passes.
	 */
	private static MemberSearchUtils instance;

	public static MemberSearchUtils getInstance(Activity activity) {
		if (instance == null) {
			instance = new MemberSearchUtils(activity);
		}

		return instance;
	}

	private MemberSearchUtils(Activity activity) {
		initData();
	}

	
	private void initData() {
		// This parser is made with new, not taken from CharacterParser.getInstance as in the local
		// search classes.
		characterParser = new CharacterParser();
		pinyinComparator = new PinyinComparator();
	}


	/**
	 * 根据输入框中的值来过滤数据
	 * 
	 * @param filterStr
	 * @param sourceList
	 */
	public List<User> filterData(CharSequence filterStr, List<User> sourceList) {
		List<User> filterDateList = new ArrayList<User>();
		filterDateList.clear();
		// This is reset for each user. A user whose three names are all empty is matched
		// against an empty name.
		String sname = null;
		for (User user : sourceList) {
			sname = "";
			if (!TextUtils.isEmpty(user.getMarkname())) {
				sname = user.getMarkname();
			} else if (!TextUtils.isEmpty(user.getNickname())) {
				sname = user.getNickname();
			}else if (!TextUtils.isEmpty(user.getUsername())) {
				sname = user.getUsername();
			}

			// Both tests are case-sensitive. An empty query matches every user, since indexOf("")
			// is 0 and every string starts with "".
			if (sname.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(sname).startsWith(filterStr.toString())) {
				filterDateList.add(user);
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);

		return filterDateList;
	}


	public List<Group> filterGroup(CharSequence filterStr, List<Group> sourceList) {
		List<Group> filterDateList = new ArrayList<Group>();
		String sname = null;
		for (Group group : sourceList) {
			sname = "";
			if (!TextUtils.isEmpty(group.getNaturalName())) {
				sname = group.getNaturalName();
			} else if (!TextUtils.isEmpty(group.getRoomName())) {
				sname = group.getRoomName();
			}

			if (sname.indexOf(filterStr.toString()) != -1 ||characterParser.getSelling(sname).startsWith(filterStr.toString())) {
				filterDateList.add(group);
			}
		}

		return filterDateList;
	}

	
	/**
	 * Returns null for a null group; otherwise a new list with owners, admins, then members, so a
	 * user held in two of these lists appears twice.
	 */
	public List<User> allMember(Group group) {
		List<User> fList = new ArrayList<User>();
		if (group != null) {
			if (group.getOwners() != null && group.getOwners().size() > 0) {
				fList.addAll(group.getOwners());
			}
			if (group.getAdmins() != null && group.getAdmins().size() > 0) {
				fList.addAll(group.getAdmins());
			}
			if (group.getMembers() != null && group.getMembers().size() > 0) {
				fList.addAll(group.getMembers());
			}
		} else {
			fList = null;
		}

		return fList;
	}

	/**
	 * 根据首字母来排序
	 *
	 */
	private class PinyinComparator implements Comparator<User> {

		@Override
        public int compare(User o1, User o2) {
			// Equal keys tie; "#" sorts after any other key, e.g. ("A", "#") gives -1; the rest
			// use String order, so "B" follows "A".
			if (o1.getFirstAsc().equals(o2.getFirstAsc())) {
				return 0;
			} else if (o2.getFirstAsc().equals("#")) {
				return -1;
			} else if (o1.getFirstAsc().equals("#")) {
				return 1;
			} else {
				return o1.getFirstAsc().compareTo(o2.getFirstAsc());
			}
		}

	}

}
