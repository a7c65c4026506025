/*
 * Sorts users by distance from the app's stored position or by last login time through one lazily
 * created instance. For TYPE_DISTANCE and TYPE_LOGINTIME, findList sorts the caller's list in
 * place and returns that same list. Every other type, including the chat and speaking time codes,
 * returns a new empty list. The distance comparator measures each user's stored coordinates
 * against the app's latitude and longitude; the time comparator orders formatted login times
 * newest first.
 */
package com.garnovia.lawchat.buisness.message.add.searchutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchatlib.uitl.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 距离及时间排序工具类
 */
public class TimeSortUtils {

	private DistanceSortComparetor disComparetor;
	private TimeSortComparetor timeComparetor;

	// 用于排序的常量
	public static int TYPE_DISTANCE = 0x41;
	public static int TYPE_LOGINTIME = 0x42;
	public static int TYPE_ENJOYTIME = 0x43;
	public static int TYPE_SPEAKTIME = 0x44;

	private static TimeSortUtils instance;

	/**
	 * The Activity is ignored, so later calls get the first instance whatever they pass.
	 */
	public static TimeSortUtils getInstance(Activity activity) {
		if (instance == null) {
			instance = new TimeSortUtils(activity);
		}

		return instance;
	}

	private TimeSortUtils(Activity activity) {
		initData();
	}

	private void initData() {
		if (disComparetor == null) {
			disComparetor = new DistanceSortComparetor();
		}

		if (timeComparetor == null) {
			timeComparetor = new TimeSortComparetor();
		}
	}

	/**
	 * 根据不同的类型返回不同的数据
	 * 
	 * @param type
	 * @param sourceList
	 */
	public List<User> findList(int type, List<User> sourceList) {
		List<User> fusers = new ArrayList<User>();
		// 按距离的远近
		if (type == TYPE_DISTANCE) {
			// The caller's list itself is reordered and returned, not a copy.
			Collections.sort(sourceList, disComparetor);
			return sourceList;
		}

		// 按登录的时间
		if (type == TYPE_LOGINTIME) {
			Collections.sort(sourceList, timeComparetor);
			for (int i = 0; i < sourceList.size(); i++) {
				// Logs each user's show name with the login time in the same format the comparator
				// uses.
				Logger.i("TAG2==",
						sourceList.get(i).getShowName() + "==" + "dis==" + TimeStamp2Date(sourceList.get(i).getLastlogintime()+"","yyyy-MM-dd HH:mm:ss"));
			}
			return sourceList;
		}

		// 按聊天时间
		if (type == TYPE_ENJOYTIME) {

			return fusers;
		}

		// 按发言时间
		if (type == TYPE_SPEAKTIME) {

			return fusers;
		}

		return fusers;
	}

	/**
	 * 时间戳转换成日期
	 * 
	 * @param time_stemp 秒级时间戳
	 * @param formatStr 日期格式
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String TimeStamp2Date(String time_stemp,String formatStr) {
		// The input is a timestamp in seconds, scaled by 1000 to milliseconds: "60" becomes 60000
		// ms, one minute past the epoch, formatted in the device time zone. Text that is not a
		// whole number makes Long.parseLong throw NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		long lcc = Long.parseLong(time_stemp);
		Date dat = new Date(lcc * 1000);
		String str = sdf.format(dat);

		return str;
	}

	/**
	 * 距离排序
	 *
	 */
	private class DistanceSortComparetor implements Comparator<User> {

		@Override
		public int compare(User o1, User o2) {
			String dis1 = CalculateDistance.calculateDistance(o1.getLocationX(), o1.getLocationY());
			String dis2 = CalculateDistance.calculateDistance(o2.getLocationX(), o2.getLocationY());
			// Users without a distance string go after all others; the rest are compared in metres.
			int m = Boolean.compare(TextUtils.isEmpty(dis1), TextUtils.isEmpty(dis2));
			if (m == 0 && !TextUtils.isEmpty(dis1)) {
				LatLng me = new LatLng(BaseApplication.latitude, BaseApplication.longitude);
				// LatLng takes latitude first, so each user's Y coordinate is used as latitude and
				// X as longitude.
				m = Double.compare(DistanceUtil.getDistance(new LatLng(o1.getLocationY(), o1.getLocationX()), me),
						DistanceUtil.getDistance(new LatLng(o2.getLocationY(), o2.getLocationX()), me));
			}

			return m;
		}

	}

	/**
	 * 登录时间排序
	 *
	 */
	private class TimeSortComparetor implements Comparator<User> {

		@Override
		public int compare(User o1, User o2) {
			String time1 = TimeStamp2Date(o1.getLastlogintime()+"","yyyy-MM-dd HH:mm:ss");
			String time2 = TimeStamp2Date(o2.getLastlogintime()+"","yyyy-MM-dd HH:mm:ss");

			// The fixed-width pattern lists fields from largest to smallest, so string order
			// follows time order; swapping the operands puts later logins first, e.g. 200 seconds
			// before 100.
			return time2.compareTo(time1);
		}
	}

}
