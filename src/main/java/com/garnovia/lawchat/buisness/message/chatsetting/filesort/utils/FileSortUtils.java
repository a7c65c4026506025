/*
 * Sorts message lists in place by the day string that DateUtil.parserTimeStringToYmd gives for
 * each send time, comparing the strings lexicographically. A single lazily created instance holds
 * one comparator. Because Collections.sort is stable, messages from the same day compare equal and
 * keep the order they came in.
 */
package com.garnovia.lawchat.buisness.message.chatsetting.filesort.utils;

import android.app.Activity;

import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileSortUtils {
	private FileSortComparetor fileComparetor;
	private static FileSortUtils instance;

	public static FileSortUtils getInstance(Activity activity) {
		if (instance == null) {
			instance = new FileSortUtils(activity);
		}
		return instance;
	}

	private FileSortUtils(Activity activity) {
		initData();
	}

	private void initData() {
		if (fileComparetor == null) {
			fileComparetor = new FileSortComparetor();
		}
	}

	public ArrayList<MessageCon> getFileMsg (ArrayList<MessageCon> msgCons) {
		// Changes the caller's list, and the same list object is returned.
		Collections.sort(msgCons, fileComparetor);
		return msgCons;
	}

	/**
	 * 比较器内部类
	 */
	private class FileSortComparetor implements Comparator<MessageCon> {

		@Override
		public int compare(MessageCon lhs, MessageCon rhs) {
			String leftSendTime = DateUtil.parserTimeStringToYmd(lhs.getSendTime());
			String rightSendTime = DateUtil.parserTimeStringToYmd(rhs.getSendTime());
			return leftSendTime.compareTo(rightSendTime);
		}

	}
}
