/*
 * Shows chat-room categories as a two-level expandable list and acts on a picked subcategory.
 * onCreate turns the intent extras into one of two mode flags, builds the views, then starts a
 * single request. Its result, a flat category list, is split into top-level groups and per-group
 * child lists. The inner ExpandAdapter shares those lists by reference, so filling them and
 * calling notifyDataSetChanged is enough to show them. Clicking a child either returns both
 * category names as a result or opens the location picker for group creation, depending on the
 * flag. The adapter also serves pinned-header callbacks and keeps a click status per group.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.contacts.group.GroupSelectLocationFragment;
import com.garnovia.lawchat.model.entity.contacts.group.GroupClassrootResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.PinnedHeaderExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupFenLeiActivity extends BaseActivity {
    private ExpandableListView expView;

    /**
     * Top-level categories; child holds the subcategories of each one at the same index, and
     * adapter lookups rely on the two lists staying index-aligned.
     */
    private List<GroupClassrootResult.GroupClassroot> parent = new ArrayList<>();
    private List<List<GroupClassrootResult.GroupClassroot>> child = new ArrayList<List<GroupClassrootResult.GroupClassroot>>();
    ExpandAdapter expAdapter;
    /**
     * Mode flags set once in onCreate; at most one is true, because the creation check runs only
     * when the groupData extra is absent or different.
     */
    private boolean IS_GROUP_DATA;
    private boolean IS_GROUP_CREAT;

    /**
     * Sets only the strFrom extra, so this entry can reach creation mode but not result mode,
     * which needs a groupData extra this method does not set.
     */
    public static void invoke(Activity activity, String strFrom) {
        Intent intent = new Intent(activity, GroupFenLeiActivity.class);
        intent.putExtra("strFrom", strFrom);
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable);
        setTitle("选择聊天室分类");
        initViews();
        final String strFrom = getIntent().getStringExtra("strFrom");
        String strGroup = getIntent().getStringExtra("groupData");
        // The groupData extra takes priority: when it equals "groupData", strFrom is not checked.
        // If neither matches, both flags stay false and child clicks do nothing.
        if (!TextUtils.isEmpty(strGroup) && TextUtils.equals(strGroup,"groupData")) {
            IS_GROUP_DATA = true;
        } else {
            if (!TextUtils.isEmpty(strFrom) && TextUtils.equals(strFrom, "creatGroup")) {
                IS_GROUP_CREAT = true;
            }
        }

        // Runs after initViews so the adapter exists before the request result calls
        // notifyDataSetChanged on it.
        updateGroupOneTitle();
    }

    private void initViews() {
        expView = (ExpandableListView) findViewById(R.id.exp_list);
        // Removes the built-in expand indicator, since getGroupView draws its own arrow.
        expView.setGroupIndicator(null);
        expAdapter = new ExpandAdapter(this, parent, child,expView);

        expView.setAdapter(expAdapter);

        expView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The listener's parameter named parent shadows the field, hence the qualified
                // access to the category list.
                String classoneStr = GroupFenLeiActivity.this.parent.get(groupPosition).getClassname();
                String classTwoStr = child.get(groupPosition).get(childPosition).getClassname();

                if (IS_GROUP_DATA) {
                    Intent intent = new Intent();
                    intent.putExtra("classroot",classoneStr);
                    intent.putExtra("classsub",classTwoStr);
                    // Result code 401 carries the top-level name as classroot and the subcategory
                    // name as classsub back to the starting activity.
                    setResult(401,intent);
                    GroupFenLeiActivity.this.finish();

                } else {
                    if (IS_GROUP_CREAT) {
                        GroupSelectLocationFragment.invoke(GroupFenLeiActivity.this, classoneStr,classTwoStr);
                    }
                }
                // Returning false leaves the click unconsumed for the list view.
                return false;
            }
        });

    }

    private void updateGroupOneTitle() {
        // putAsyncTask runs doInBackground for the request and hands its result to onPostExecute,
        // which builds the lists.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String comeIn) {
                // Anything other than a GroupClassrootResult with status 0, including a null
                // result, leaves the list empty.
                if (result != null && result instanceof GroupClassrootResult) {
                    GroupClassrootResult classroot = (GroupClassrootResult) result;
                    if (classroot.getStatus() == 0) {
                        List<GroupClassrootResult.GroupClassroot> googsList = classroot.getList();
                        List<GroupClassrootResult.GroupClassroot> childList = new ArrayList<>();
                        if (googsList != null && googsList.size() > 0) {
                            for (int i = 0; i < googsList.size(); i++) {
                                GroupClassrootResult.GroupClassroot groupClassroot = googsList.get(i);
                                // A parentid of 0 marks a top-level category. Other entries are
                                // held back until every parent is known, so a child listed before
                                // its parent still attaches.
                                if (groupClassroot.getParentid() == 0) {
                                    parent.add(groupClassroot);
                                } else {
                                    childList.add(groupClassroot);
                                }
                            }
                        }
                        // Buckets children by matching their parentid to each parent's id and
                        // appends one list per parent. Example: entries (id 1, parent 0), (id 5,
                        // parent 1) and (id 6, parent 9) give parent [1] and child [[5]]; id 6
                        // matches no parent and is not shown. This costs parents times children
                        // comparisons.
                        for (int i = 0; i < parent.size(); i++) {
                            GroupClassrootResult.GroupClassroot groupClassroot = parent.get(i);
                            List<GroupClassrootResult.GroupClassroot> groupTwo = new ArrayList<>();
                            for (int j = 0; j < childList.size(); j++) {
                                GroupClassrootResult.GroupClassroot childGroupClassroot = childList.get(j);
                                if (groupClassroot.getId() == childGroupClassroot.getParentid()) {
                                    groupTwo.add(childGroupClassroot);
                                }
                            }
                            // A parent with no children still gets an empty list, so
                            // getChildrenCount never indexes past the end of child.
                            child.add(groupTwo);
                        }
                        expAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public Serializable doInBackground(String comeIn) {
                return RequestGroup.getInstance().getGroupClassAll();
            }
        });
    }

    class ExpandAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
        /**
         * These are the same list objects as the activity's parent and child fields, so updates
         * there reach the adapter without copying.
         */
        private List<List<GroupClassrootResult.GroupClassroot>> childrenData;
        private List<GroupClassrootResult.GroupClassroot> groupData;
        private LayoutInflater inflater;
        private ExpandableListView listView;
        /**
         * Click status per group position, as handed in through setGroupClickStatus; groups never
         * set report 0.
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();

        public ExpandAdapter(Context context, List<GroupClassrootResult.GroupClassroot> group, List<List<GroupClassrootResult.GroupClassroot>> child, ExpandableListView listView) {
            this.listView = listView;
            childrenData = child;
            groupData = group;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return childrenData.get(groupPosition).get(childPosition);
        }

        /**
         * Child and group ids are all 0, and hasStableIds returns false, so the list does not rely
         * on them.
         */
        public long getChildId(int groupPosition, int childPosition) {

            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return childrenData.get(groupPosition).size();
        }

        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_exp_child, null);
                childViewHolder = new ChildViewHolder(convertView);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            childViewHolder.tvChildGroup.setText(childrenData.get(groupPosition).get(childPosition).getClassname());
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {

            return 0;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_exp_group, null);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            groupViewHolder.tvGroup.setText(groupData.get(groupPosition).getClassname());

            // The arrow drawable follows the expanded state and is set as the indicator image's
            // background.
            if (isExpanded) {
                groupViewHolder.ivImgGroup.setBackgroundResource(R.drawable.group_down);
            } else {
                groupViewHolder.ivImgGroup.setBackgroundResource(R.drawable.arrow);
            }

            return convertView;
        }

        public boolean hasStableIds() {

            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

        class GroupViewHolder {
            private ImageView ivImgGroup;
            public TextView tvGroup;

            public GroupViewHolder(View finder) {
                tvGroup = (TextView) finder.findViewById(R.id.exp_group_title);
                ivImgGroup = (ImageView) finder.findViewById(R.id.exp_group_state);
            }
        }

        class ChildViewHolder {
            public TextView tvChildGroup;

            public ChildViewHolder(View finder) {
                tvChildGroup = (TextView) finder.findViewById(R.id.exp_group_content);
            }
        }

        // Header states: 0 gone, 1 visible, 2 pushed up
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // Decides how the pinned header is drawn for a position; a childPosition of -1 means
            // the group row itself. The last child returns 2. Example: with 3 children,
            // childPosition 2 gives 2 and childPosition 0 gives 1. For a group with no children,
            // childCount - 1 is -1, so its group row returns 2 before the collapsed check is
            // reached.
            final int childCount = getChildrenCount(groupPosition);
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
            // Only the category name is applied and alpha is ignored; the header view must contain
            // a TextView with id tvGroup.
            String groupData = this.groupData.get(groupPosition).getClassname();
            ((TextView) header.findViewById(R.id.tvGroup)).setText(groupData);
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }
    }
}
