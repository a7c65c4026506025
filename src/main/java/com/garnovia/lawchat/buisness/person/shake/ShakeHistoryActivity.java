/*
 * Keeps a per-user shake history in a private SharedPreferences file, as one string per user keyed
 * by getUserRelativeName. save prepends a record. onCreate splits the string back into records and
 * a parallel list of display names, so one list position indexes both, and a click opens either a
 * group's data page or a person's home page.
 */
package com.garnovia.lawchat.buisness.person.shake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇历史：摇到的人和群按时间倒序保存在本地，点击打开其主页或群资料。
 * 每条记录为 "类型\t用户名或群名\t显示名"，类型 u 为人，g 为群。
 */
public class ShakeHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String PREF = "shake_history";
	private List<String[]> records = new ArrayList<String[]>();

	public static void invode(Activity activity) {
		activity.startActivity(new Intent(activity, ShakeHistoryActivity.class));
	}

	/** 记下一次摇到的结果，最新的在最前 */
	public static void save(Context context, String type, String id, String name) {
		SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		String key = BaseApplication.getUserInfo().getUserRelativeName();
		String old = sp.getString(key, "");
		String line = type + "\t" + id + "\t" + name;
		// Prepending keeps the newest first. If the record for a person with id id1 and name A is
		// stored, saving g, id2, B yields the new g record, a newline, then the old record.
		sp.edit().putString(key, TextUtils.isEmpty(old) ? line : line + "\n" + old).apply();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_history);
		setTitle("摇一摇历史");
		String all = getSharedPreferences(PREF, MODE_PRIVATE).getString(BaseApplication.getUserInfo().getUserRelativeName(), "");
		List<String> names = new ArrayList<String>();
		if (!TextUtils.isEmpty(all)) {
			for (String line : all.split("\n")) {
				// The limit of 3 keeps any tab inside the display name as part of the third field.
				String[] r = line.split("\t", 3);
				records.add(r);
				names.add(r[2]);
			}
		}
		ListView listView = (ListView) findViewById(R.id.shake_history_lv);
		listView.setEmptyView(findViewById(R.id.shake_history_empty));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] r = records.get(position);
		// Every type other than g, including u, opens the person's home page with the stored id
		// and name.
		if ("g".equals(r[0])) {
			GroupDataActivity.invoke(this, r[1], "otherGroupData");
		} else {
			HomePageInfoActivity.invode(this, r[1], r[2], 0, null);
		}
	}
}
