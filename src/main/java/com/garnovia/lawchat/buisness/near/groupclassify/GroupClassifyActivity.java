/*
 * Shows a two-pane picker of chat-room categories: a pinned-header expandable list on the left
 * holds root categories with their subcategories, and a fragment on the right lists the rooms for
 * the current choice. A caller passes both levels and an optional group index through invode as
 * intent extras, onCreate reads them back, and initUI fills the adapter's lists, installs the
 * fragment and, for a given index, expands that group and asks the fragment for its rooms. The
 * click listener tracks the open group in expandFlag so one group is open at a time, and child
 * clicks pass the root and sub names to the fragment.
 */
package com.garnovia.lawchat.buisness.near.groupclassify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ExpandableListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.contacts.group.GroupClassrootResult;
import com.garnovia.lawchatlib.listview.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupClassifyActivity extends BaseActivity {
	private Map<Map<Integer, String>, Map<Integer, String>> map = new HashMap<Map<Integer, String>, Map<Integer, String>>();
	private PinnedHeaderExpandableListView lv_left;
	private GroupClassifyLeftAdapter adapter;
	private GroupClassifyFragment fragment;

	/**
	 * Index of the expanded group, or -1 when none is open; the page expansion in initUI and every
	 * branch of onGroupClick update it together with the list.
	 */
	private int expandFlag = -1;// 控制列表的展开
	/**
	 * groupData.get(i) is root category i and childData.get(i) holds its subcategories, so the two
	 * lists must stay index-aligned; the adapter gets these same list objects, which is why initUI
	 * fills them in place and then calls notifyDataSetChanged.
	 */
	private List<GroupClassrootResult.GroupClassroot> groupData = new ArrayList<GroupClassrootResult.GroupClassroot>();
	private List<List<GroupClassrootResult.GroupClassroot>> childData = new ArrayList<List<GroupClassrootResult.GroupClassroot>>();

	@SuppressWarnings("unchecked")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_classify);
		Intent intent = getIntent();
		List<GroupClassrootResult.GroupClassroot> parent = null;
		List<List<GroupClassrootResult.GroupClassroot>> param = null;
		int page = -1;
		if (intent != null) {
			parent = (List<GroupClassrootResult.GroupClassroot>)getIntent().getSerializableExtra("parent");
			param = (List<List<GroupClassrootResult.GroupClassroot>>)getIntent().getSerializableExtra("child");
			// -1 means no group is pre-selected, and it is also the value used when the intent is
			// null.
			page = intent.getIntExtra("page", -1);
		}
		initUI(parent, param, page);
	}

	/**
	 * Callers must pass ArrayList instances, because the lists are cast to ArrayList to go into
	 * the intent as Serializable extras; onCreate reads them back under the same keys.
	 */
	public static void invode(Activity context,
	        List<GroupClassrootResult.GroupClassroot> parent,
	        List<List<GroupClassrootResult.GroupClassroot>> param, int page) {
		Intent intent = new Intent(context, GroupClassifyActivity.class);

		ArrayList<GroupClassrootResult.GroupClassroot> myParent = (ArrayList<GroupClassrootResult.GroupClassroot>) parent;
		ArrayList<List<GroupClassrootResult.GroupClassroot>> myParam = (ArrayList<List<GroupClassrootResult.GroupClassroot>>) param;
		intent.putExtra("parent", myParent);
		intent.putExtra("child", myParam);
		intent.putExtra("page", page);
		context.startActivity(intent);
	}

	private void initUI(List<GroupClassrootResult.GroupClassroot> parent,
	        List<List<GroupClassrootResult.GroupClassroot>> param, int page) {
		setTitle("聊天室分组");
		lv_left = (PinnedHeaderExpandableListView) findViewById(R.id.classify_left_lv);

		adapter = new GroupClassifyLeftAdapter(this, groupData, childData,
		        lv_left);
		lv_left.setAdapter(adapter);
		fragment = new GroupClassifyFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// commit is asynchronous, so the fragment's view may not exist yet when handleGroup runs
		// below; in that case handleGroup's refreshAdapter skips the still-null adapter.
		ft.replace(R.id.classify_right_layout, fragment);
		ft.commit();

		// Both extras are required; if either one is missing, both lists stay empty.
		if (parent != null && param != null) {
			groupData.addAll(parent);
			childData.addAll(param);
			adapter.notifyDataSetChanged();
		}

		GroupClickListener listener = new GroupClickListener();
		lv_left.setOnChildClickListener(listener);
		lv_left.setOnGroupClickListener(listener);

		// page must index into groupData, which holds data only when the parent extra was
		// supplied; for example, page 2 expands the third root, records it as open, and sends that
		// root's classname to the fragment with type 101.
		if (page != -1) {
			lv_left.expandGroup(page);
			this.expandFlag = page;
			Bundle bundle = new Bundle();
			bundle.putString("classroot", groupData.get(page).getClassname());
			fragment.handleGroup(101, bundle);
		}
	}

	/**
	 * 左侧list的点击事件
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener,
	        ExpandableListView.OnChildClickListener {

		/**
		 * Example: with nothing open, clicking 3 expands it and sets expandFlag to 3; clicking 3
		 * again collapses it and resets the flag to -1; with 3 open, clicking 5 collapses 3,
		 * expands 5 and stores 5. Returning true tells ExpandableListView the click is handled, so
		 * it does not toggle the group a second time.
		 */
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
		        int groupPosition, long id) {
			if (expandFlag == -1) {
				// 展开被选的group
				lv_left.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				lv_left.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {
				lv_left.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				lv_left.collapseGroup(expandFlag);
				// 展开被选的group
				lv_left.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				lv_left.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			}
			return true;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
		        int groupPosition, int childPosition, long id) {
			Bundle bundle = new Bundle();
			bundle.putString("classroot", groupData.get(groupPosition).getClassname());
			bundle.putString("classsub", childData.get(groupPosition)
			        .get(childPosition).getClassname());
			// Type 100 tells the fragment to query by subcategory; returning false leaves the
			// list's default child-click handling in place.
			fragment.handleGroup(100, bundle);
			return false;
		}
	}
}
