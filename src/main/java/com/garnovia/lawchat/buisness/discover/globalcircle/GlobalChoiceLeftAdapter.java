/*
 * Backs a two-level expandable list: groups come from parentData and the children of group g come
 * from childData.get(g). A child that has sub-entries embeds a FullListView driven by its own
 * GlobalThridLeftAdapter. That nested list is filled only when the child matches the stored
 * (parentPosition, childPosition) pair and is checked. Taps on a child's header are passed to
 * ChildCallBack.spread, and leaf entries also go to sortCity. A tap in the nested list checks that
 * one entry, unchecks its siblings and calls sortCity. The adapter also serves
 * PinnedHeaderExpandableListView: it reports each header's state and text and keeps a click status
 * per group.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchatlib.listview.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class GlobalChoiceLeftAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

	private List<CityGlobal> parentData;
	/**
	 * Indexed by group position. It may be shorter than parentData or hold null lists;
	 * getChildrenCount treats both cases as no children.
	 */
	private List<List<CityGlobal>> childData;
	private LayoutInflater inflater;
	/**
	 * Used only by getHeaderState to ask whether a group is expanded.
	 */
	private ExpandableListView listView;
	/**
	 * Holds the pinned-header click status for each group; a group that was never stored reads as
	 * 0.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();
	private ChildCallBack callBack;
	/**
	 * -1 means nothing is selected. Together with childPosition it names the only child whose
	 * nested list getChildView fills; the caller updates both through the setters.
	 */
	private int parentPosition = -1;
	private int childPosition = -1;
	private Context context;

	public GlobalChoiceLeftAdapter(Context context,List<CityGlobal> parentData,
			List<List<CityGlobal>> childData,ExpandableListView listView) {
		super();
		inflater = LayoutInflater.from(context);
		this.parentData = parentData;
		this.childData = childData;
		this.listView = listView;
		this.context = context;
	}
	
	public void setCallBack(ChildCallBack callBack) {
		this.callBack = callBack;
	}
	
	public int getParentPosition() {
		return parentPosition;
	}


	public void setParentPosition(int parentPosition) {
		this.parentPosition = parentPosition;
	}


	public int getChildPosition() {
		return childPosition;
	}


	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}


	/**
	 * spread gets the group, the child and the requested open state; sortCity gets the entry that
	 * was finally chosen.
	 */
	public interface ChildCallBack{
		public void spread(int parentPosition,int childPosition,boolean tag);
		public void sortCity(CityGlobal bean);
	}

	@Override
	public int getGroupCount() {
		return parentData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when childData is empty, when the group lies past its end or when the group's
		// list is null. For example, group 5 with only 3 child lists gives 0.
		if(childData.isEmpty()){
			return 0;
		}
		if(groupPosition >= childData.size()){
			return 0;
		}
		if(childData.get(groupPosition) == null){
			return 0;
		}
		return childData.get(groupPosition).size();
	}


	@Override
	public Object getGroup(int groupPosition) {
		return parentData.get(groupPosition);
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only a null inner list is checked here, so groupPosition must be within childData's
		// size.
		if(childData.get(groupPosition) == null){
			return null;
		}
		return childData.get(groupPosition).get(childPosition);
	}


	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0, which agrees with hasStableIds returning false.
		return 0;
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GlobalParentViewHolder vh;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_global_choice_left_parent, null);
			vh = new GlobalParentViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (GlobalParentViewHolder) convertView.getTag();
		}
		
		// The divider is reset to visible on every bind because views are recycled; only the last
		// group hides it.
		vh.line.setVisibility(View.VISIBLE);
		if(groupPosition == getGroupCount() - 1){
			vh.line.setVisibility(View.GONE);
		}
		
		CityGlobal gl = parentData.get(groupPosition);
		if(gl != null){
			String name = gl.getName();
			if(!TextUtils.isEmpty(name)){
				vh.tvParentName.setText(name);
			}
			// The arrow shows quanqiuquan_jiantou2 when the group is checked and
			// quanqiuquan_jiantou1 otherwise.
			if(gl.isChecked()){
				vh.ivChecked.setImageResource(R.drawable.quanqiuquan_jiantou2);
			}else{
				vh.ivChecked.setImageResource(R.drawable.quanqiuquan_jiantou1);
			}
		}
		
		return convertView;
	}


	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		GlobalChildViewHolder vh;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_global_choice_left_child, null);
			vh = new GlobalChildViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (GlobalChildViewHolder) convertView.getTag();
		}
		
		vh.line.setVisibility(View.VISIBLE);
		// The divider is hidden only under the last child of the last group.
		if(groupPosition == getGroupCount() - 1 && isLastChild){
			vh.line.setVisibility(View.GONE);
		}
		
		//初始化状态
		vh.data.clear();
		// The nested list is emptied and hidden before binding, so a recycled row never shows
		// another entry's sub-list.
		vh.mAdapter.notifyDataSetChanged();
		vh.listView.setVisibility(View.GONE);
		
		if(childData.get(groupPosition) != null){
			
			// A null child returns with its nested list emptied and hidden, and no listeners are
			// attached to it.
			if(childData.get(groupPosition).get(childPosition) == null){
				return convertView;
			}
			
			CityGlobal gl = childData.get(groupPosition).get(childPosition);
			
			String name = gl.getName();
			if(!TextUtils.isEmpty(name)){
				vh.tvChildName.setText(name);
			}
			
			List<CityGlobal> children = gl.getChildren();
			
		
			// The text color and the tick are reset before the two branches, which only change
			// them for checked entries.
			vh.tvChildName.setTextColor(context.getResources().getColor(R.color.text_gray6));
			vh.tvChecked.setVisibility(View.GONE);
			//默认这道杠是底
			vh.line.setBackgroundColor(context.getResources().getColor(R.color.bg_graye5));
			// An entry with sub-entries shows an arrow on a grey background with a white divider.
			// When checked, the arrow switches and the text darkens.
			if(children != null && !children.isEmpty()){
				vh.ivRight.setVisibility(View.VISIBLE);
				vh.layout.setBackgroundColor(context.getResources().getColor(R.color.bg_grayef));
				vh.line.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
				if(gl.isChecked()){
					vh.ivRight.setImageResource(R.drawable.quanqiuquan_jiantou2);
					vh.tvChildName.setTextColor(context.getResources().getColor(R.color.text_black_dark));
				}else{
					vh.ivRight.setImageResource(R.drawable.quanqiuquan_jiantou1);
				}
				
				
				//重新初始化二级数据
				//为此，这个状态在左边adapter中
				if(getParentPosition() == groupPosition && getChildPosition() == childPosition && gl.isChecked()){
					// For example, with parentPosition 1, childPosition 2 and that entry checked,
					// only row (1,2) lists its children; any other checked row with sub-entries
					// stays collapsed.
					vh.listView.setVisibility(View.VISIBLE);
					vh.data.addAll(children);
					vh.mAdapter.notifyDataSetChanged();
				}else{
					vh.listView.setVisibility(View.GONE);
					vh.data.clear();
					vh.mAdapter.notifyDataSetChanged();
				}
			}else{
				// A leaf entry shows no arrow and has a white background; when checked, it shows
				// the tick and dark text instead.
				vh.listView.setVisibility(View.GONE);
				vh.data.clear();
				vh.mAdapter.notifyDataSetChanged();
				
				
				vh.ivRight.setVisibility(View.GONE);
				vh.layout.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
				if(gl.isChecked()){
					vh.tvChecked.setVisibility(View.VISIBLE);
					vh.tvChildName.setTextColor(context.getResources().getColor(R.color.text_black_dark));
				}
			}
			
			// Listeners are attached on each bind so they capture this row's entry and positions.
			setListener(vh, gl,groupPosition,childPosition);
		}
		
		return convertView;
	}
	
	/**
	 * Each holder owns a separate data list and a GlobalThridLeftAdapter over it. getChildView
	 * changes that list and then notifies the adapter, so one row's nested list never shares
	 * entries with another row's.
	 */
	class GlobalChildViewHolder{
		
		public View line;
		public TextView tvChecked;
		public TextView tvChildName;
		public FullListView listView;
		public ImageView ivRight;
		public RelativeLayout layout;
		public LinearLayout headerLayout;
		
		public List<CityGlobal> data;
		public GlobalThridLeftAdapter mAdapter;
		
		public GlobalChildViewHolder(View v) {
			line = v.findViewById(R.id.global_choice_city_left_child_line);
			tvChecked = (TextView) v.findViewById(R.id.global_choice_city_left_child_true);
			tvChildName = (TextView) v.findViewById(R.id.global_choice_city_left_child_area);
			listView = (FullListView) v.findViewById(R.id.global_choice_left_item_lv);
			ivRight = (ImageView) v.findViewById(R.id.global_choice_city_left_child_iv);
			layout = (RelativeLayout) v.findViewById(R.id.global_choice_city_left_child_layout);
			headerLayout = (LinearLayout) v.findViewById(R.id.global_choice_city_left_child_heaer_layout);
			
			data = new ArrayList<CityGlobal>();
			// As an inner class, the holder uses the outer adapter's context to build the nested
			// adapter.
			mAdapter = new GlobalThridLeftAdapter(context, data);
			listView.setAdapter(mAdapter);
		}
		
	}
	
	class GlobalParentViewHolder{
		
		public View line;
		public ImageView ivChecked;
		public TextView tvParentName;
		
		public GlobalParentViewHolder(View v) {
			line = v.findViewById(R.id.global_choice_city_left_parent_line);
			ivChecked = (ImageView) v.findViewById(R.id.global_choice_city_left_parent_checked);
			tvParentName = (TextView) v.findViewById(R.id.global_choice_city_left_parent_area);
		}
		
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// For a group with 4 children, childPosition 3 gives 2, -1 on a collapsed group gives 0,
		// and any other position gives 1. For an empty group childCount is 0, so -1 already
		// matches the first test and gives 2.
		final int childCount = getChildrenCount(groupPosition);
		// 2: header pushed up, 0: header gone, 1: header visible
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// The pinned header shows the group's name.
		String groupData = parentData.get(groupPosition).getName();
		((TextView) header.findViewById(R.id.tvGroup)).setText(groupData);
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// A group with no stored status reads as 0.
		if (groupStatusMap.indexOfKey(groupPosition) < 0) {
			return 0;
		}else if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}
	
	private void setListener(final GlobalChildViewHolder vh,final CityGlobal gl,final int groupPosition,final int childPosition){
		
		if(gl == null){
			return;
		}
		// With sub-entries, a header tap asks spread to flip the checked state. A leaf always asks
		// spread with true and then passes the entry to sortCity. Nothing happens while no
		// callback is set.
		vh.headerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(callBack != null){
					List<CityGlobal> children = gl.getChildren();
					if(children != null && !children.isEmpty()){
					callBack.spread(groupPosition, childPosition, !gl.isChecked());
					}else{
						callBack.spread(groupPosition, childPosition, true);
					}
					if(children == null || children.isEmpty()){
						callBack.sortCity(gl);
					}
				}
			}
		});
		
		// A nested tap checks only the entry at that position and unchecks every other non-null
		// entry, so at most one stays checked. It then redraws the nested list and reports the
		// entry through sortCity. A null entry is ignored.
		vh.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				
				CityGlobal bean = vh.data.get(position);
				if(bean == null){
					return;
				}
				for(int i=0;i<vh.data.size();i++){
					CityGlobal cityGlobal = vh.data.get(i);
					if(cityGlobal != null){
						if(i == position){
							cityGlobal.setChecked(true);
						}else{
							cityGlobal.setChecked(false);
						}
					}
				}
				vh.mAdapter.notifyDataSetChanged();
				if(callBack != null){
					callBack.sortCity(bean);
				}
			}
		});
	}


}
