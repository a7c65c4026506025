/*
 * Shows a single-choice list of notification or inactive-member options and returns the tapped
 * label to the calling screen. The "fromSetting" extra picks the mode in initViews. That mode sets
 * the title, fills listData through initDatas, and binds a click listener that carries a
 * TypeCodeing result code. TickAdapter reads the same listData field on every call, so the list
 * and the rows stay in step. A tap sets the result, marks the row and finishes the activity.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息提示
 */
public class SettingTickActivity extends BaseActivity {

	private ListView listView;

	private Context context;

	/**
	 * Shared state: initDatas refills it and TickAdapter reads it in getCount and getView, so the
	 * adapter needs no data of its own.
	 */
	private List<String> listData = new ArrayList<String>();

	private String strSetting;

	private Group groupDetail;

	private static final int IS_TICK = 0;

	/**
	 * Selects the arrItem2 labels in initDatas.
	 */
	private static final int IS_UNSPORTER = 1;

	/**
	 * Only compared in initDatas, where it yields the same three arrItem1 labels as IS_TICK.
	 */
	private static final int IS_PEOPLE_TICK = 4;

	private TickAdapter mAdapter;

	/**
	 * These label strings are what goes back to the caller, so editing a label changes the
	 * returned value too.
	 */
	private String[] arrItem1 = new String[] { "开启", "无声模式", "关闭" };
	private String[] arrItem2 = new String[] { "接收移除提醒", "自动移除", "关闭" };

	/**
	 * Starts this screen for a result, and the caller's onActivityResult sees description as its
	 * request code. fromSetting must be one of the four keys matched in initViews. The tick
	 * argument is stored under "strType".
	 */
	public static void invoke(Activity activity, String fromSetting, Group groupDetail, String tick, int description) {
		Intent intent = new Intent();
		intent.setClass(activity, SettingTickActivity.class);
		intent.putExtra("fromSetting", fromSetting);
		intent.putExtra("groupDetail", groupDetail);
		intent.putExtra("strType", tick);
		activity.startActivityForResult(intent, description);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_setting);
		this.context = (Context) SettingTickActivity.this;

		Intent intent = getIntent();

		// Must be read before initViews, which dereferences it to choose the mode.
		strSetting = intent.getStringExtra("fromSetting");
		groupDetail = (Group) intent.getSerializableExtra("groupDetail");
		initViews();
	}

	/**
	 * Clears first so repeat calls never append. IS_TICK and IS_PEOPLE_TICK give the three
	 * arrItem1 labels, IS_UNSPORTER gives the three arrItem2 labels, and any other value leaves
	 * the list empty.
	 */
	private void initDatas(int type) {
		listData.clear();
		if (type == IS_TICK || type == IS_PEOPLE_TICK) {
			for (int i = 0; i < arrItem1.length; i++) {
				listData.add(arrItem1[i]);
			}
		} else if (type == IS_UNSPORTER) {
			for (int i = 0; i < arrItem2.length; i++) {
				listData.add(arrItem2[i]);
			}
		}
	}

	/**
	 * The adapter is attached before listData is filled, so each branch calls notifyDataSetChanged
	 * to show the rows. A key outside the four leaves an empty list with no click listener.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_setting_item);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAdapter = new TickAdapter();
		listView.setAdapter(mAdapter);
		if (strSetting.equals("creat_group_tick")) {
			setTitle("聊天室消息提示");
			initDatas(IS_TICK);
			mAdapter.notifyDataSetChanged();
			getitemClickListener(listView, TypeCodeing.RESULT_CODE_CREAT＿TICK, listData);
		} else if (strSetting.equals("enjoy_group_tick")) {
			setTitle("聊天室消息提示");
			initDatas(IS_TICK);
			mAdapter.notifyDataSetChanged();
			getitemClickListener(listView, TypeCodeing.RESULT_CODE_ENJOY＿TICK, listData);
		} else if (strSetting.equals("peoples_chat_tick")) {
			setTitle("消息提示");
			initDatas(IS_PEOPLE_TICK);
			mAdapter.notifyDataSetChanged();
			getitemClickListener(listView, TypeCodeing.RESULT_CODE_MULTI_CHAT, listData);
		} else if (strSetting.equals("group_unsporter")) {
			setTitle("不活跃成员管理");
			initDatas(IS_UNSPORTER);
			mAdapter.notifyDataSetChanged();
			getitemClickListener(listView, TypeCodeing.RESULT_CODE_MEMBER_UN_SPORT, listData);
		}
	}

	/**
	 * Returns null, not an empty bundle, when no group was passed in, so callers must check for
	 * null. Otherwise the group is stored under "groupD".
	 */
	public Bundle setBundle() {
		Bundle bundle = new Bundle();
		if (groupDetail == null) {
			return null;
		}
		bundle.putSerializable("groupD", groupDetail);
		return bundle;
	}

	@Override
	protected void onPause() {
		// Hides the soft keyboard before the screen leaves the foreground.
		hideInputMethod();
		super.onPause();
	}

	@Override
	public void hideInputMethod() {
		super.hideInputMethod();
	}

	/**
	 * The tapped label goes back under "group_tick" with the result code passed in here. For
	 * example, in creat_group_tick mode, tapping row 1 returns "无声模式" with code 0xc9 (201).
	 */
	private void getitemClickListener(ListView listView, final int type, final List<String> list) {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("group_tick", list.get(position));
				if (type == TypeCodeing.RESULT_CODE_CREAT＿TICK) {
					ToastUtil.show("aaaaaa" + list.get(position));
					setResult(TypeCodeing.RESULT_CODE_CREAT＿TICK, intent);
				} else if (type == TypeCodeing.RESULT_CODE_ENJOY＿TICK) {
					setResult(TypeCodeing.RESULT_CODE_ENJOY＿TICK, intent);
				} else if (type == TypeCodeing.RESULT_CODE_MULTI_CHAT) {
					ToastUtil.show("多人会话" + list.get(position));
					setResult(TypeCodeing.RESULT_CODE_MULTI_CHAT, intent);
				} else if (type == TypeCodeing.RESULT_CODE_MEMBER_UN_SPORT) {
					setResult(TypeCodeing.RESULT_CODE_MEMBER_UN_SPORT, intent);
				}
				// If type matches none of the branches, no result is set, so the caller receives
				// the default canceled result.
				mAdapter.setSeclection(position);
				mAdapter.notifyDataSetChanged();
				finish();
			}
		});
	}

	private class TickAdapter extends BaseAdapter {

		/**
		 * Index of the row that shows the check mark. -1 means no row, since no position is
		 * negative.
		 */
		private int clickTemp = -1;

		// 标识选择的Item

		public void setSeclection(int position) {

			clickTemp = position;

		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in the view's tag, which avoids calling
			// findViewById again.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_jubao, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_content.setText(listData.get(position));
			if (clickTemp == position) {
				holder.iv_content.setImageDrawable(getResources().getDrawable(R.drawable.fx_xuanze3));
			} else {
				// A recycled view may still carry the check mark from another position, so
				// unselected rows clear both the background and the image.
				holder.iv_content.setBackgroundResource(0);
				holder.iv_content.setImageDrawable(null);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_content;
			private ImageView iv_content;

			public ViewHolder(View view) {
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				iv_content = (ImageView) view.findViewById(R.id.iv_content);
			}
		}

	}

}
