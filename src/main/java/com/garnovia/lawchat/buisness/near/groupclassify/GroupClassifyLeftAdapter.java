/*
 * Feeds a two-level expandable list of categories and answers the pinned-header callbacks of
 * PinnedHeaderExpandableListView. Top-level rows come from groupData, and the children of group i
 * come from childData at index i; both are shown by class name. The list view reference is kept
 * only to ask whether a group is expanded. Each group's click status lives in a sparse map.
 */
package com.garnovia.lawchat.buisness.near.groupclassify;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.contacts.group.GroupClassrootResult;
import com.garnovia.lawchatlib.listview.PinnedHeaderExpandableListView;

import java.util.List;

/**
 * 聊天室分类左侧列表：groupData 是一级分类，childData 同下标是其二级分类
 */
public class GroupClassifyLeftAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

	private List<GroupClassrootResult.GroupClassroot> groupData;
	private List<List<GroupClassrootResult.GroupClassroot>> childData;
	private LayoutInflater inflater;
	private ExpandableListView listView;
	/**
	 * Holds the click status for each group position as set by the list view; positions never set
	 * read back as 0.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();

	public GroupClassifyLeftAdapter(Context context, List<GroupClassrootResult.GroupClassroot> groupData,
			List<List<GroupClassrootResult.GroupClassroot>> childData, ExpandableListView listView) {
		this.groupData = groupData;
		this.childData = childData;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// childData may be shorter than groupData or hold null entries. Such groups report no
		// children instead of throwing.
		if (groupPosition >= childData.size() || childData.get(groupPosition) == null) {
			return 0;
		}
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_classify_left_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvGroup)).setText(groupData.get(groupPosition).getClassname());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_classify_left_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_child_name))
				.setText(childData.get(groupPosition).get(childPosition).getClassname());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 头部状态：0 不显示，1 显示，2 被推上去
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// The last child of a group means the next group is pushing the header up (state 2): with
		// 3 children, childPosition 2 returns 2. For an empty group, 0 - 1 is -1, so the group row
		// itself also returns 2. A collapsed group row returns 0, and everything else returns 1.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		}
		return 1;
	}

	/**
	 * The header layout must contain a TextView with the id tvGroup, because the same id as the
	 * group row is looked up here.
	 */
	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		((TextView) header.findViewById(R.id.tvGroup)).setText(groupData.get(groupPosition).getClassname());
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		return groupStatusMap.get(groupPosition, 0);
	}
}
