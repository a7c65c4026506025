/*
 * Lets the user pick one or more group chats and chat rooms as targets, then hands them to a
 * MessageTranslate dialog together with either a list of messages or a single UserLastMsg record
 * taken from the intent. Two server requests, group chats first and then chat rooms, fill a
 * two-section expandable list. The full data lives in parentDataA/childDataA, while
 * parentData/childData hold what the search box currently shows. In single-choice mode one tap on
 * a row opens the dialog at once. The top-right button switches to multi-choice mode, where taps
 * toggle up to ten selections collected in uLms, and pressing the button again opens the dialog
 * for them.
 */
package com.garnovia.lawchat.buisness.message.translate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.SendMessageManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.listview.PinnedHeaderExpandableListView;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TranslateChoiceGroupActivity extends BaseActivity implements View.OnClickListener {

    // 多选
    public static final int MORE_CHOICE = 1001;
    // 单选
    public static final int SINGLE_CHOICE = 1002;
    /**
     * Passed as the mode argument to MessageTranslate whenever the targets are Group objects; the
     * single-choice path for a last-message record passes 1004 instead.
     */
    public static final int CHOICE_COUNT = 1003;

    private PinnedHeaderExpandableListView lv;
    private TranslateGroupAdapter mAdapter;
    /**
     * Sections as shown right now. filtrationItem rebuilds these from the full lists, and the
     * adapter reads only these, so parentData and childData must always have the same length.
     */
    private List<List<Group>> childData = new ArrayList<List<Group>>();
    /**
     * Unfiltered sections in load order. setData appends here and the search filter never changes
     * them, so clearing the search restores every group.
     */
    private List<List<Group>> childDataA = new ArrayList<List<Group>>();
    private List<String> parentData = new ArrayList<String>();
    private List<String> parentDataA = new ArrayList<String>();
    /**
     * Chosen targets handed to MessageTranslate. Single choice holds one Group or the filled-in
     * lastMsg; multi-choice holds only Group objects, at most ten of them.
     */
    private ArrayList<Object> uLms = new ArrayList<Object>();
    /**
     * Current mode, SINGLE_CHOICE or MORE_CHOICE. The adapter reads it to show or hide check boxes
     * and to decide what a row tap does.
     */
    public int isMoreChoice = SINGLE_CHOICE;
    private TextView tvRight;
    private EditText etSearch;
    private SendMessageManager smm = null;
    private MessageDBManager messageDBManager;
    /**
     * Set from the intent in initUI; when "msgs" is present, lastMsg is never read.
     */
    private ArrayList<MessageCon> msgs = null;
    private UserLastMsg lastMsg;
    private DisplayImageOptions options;

    /**
     * Starts the picker for a list of messages, as an activity started for a result under
     * requestCode.
     */
    public static void invoke(Activity activity, ArrayList<MessageCon> msgs,
            int requestCode) {
        Intent i = new Intent(activity, TranslateChoiceGroupActivity.class);
        i.putExtra("msgs", msgs);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Starts the picker for a single UserLastMsg. In this mode the mode button is hidden, and the
     * chosen group is written into that record before the dialog opens.
     */
    public static void invoke(Activity activity, UserLastMsg lm, int requestCode) {
        Intent i = new Intent(activity, TranslateChoiceGroupActivity.class);
        i.putExtra("lastMsg", lm);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_choice_group);
        // The adapter builds its own option sets under the same name, so these settings do not
        // reach the list rows.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image).build();
        initUI();
    }

    private void initUI() {
        Intent intent = getIntent();
        if (intent != null) {
            // An intent without "msgs" leaves msgs null, and only then is "lastMsg" read.
            msgs = (ArrayList<MessageCon>) intent.getSerializableExtra("msgs");
            if (msgs == null) {
                lastMsg = (UserLastMsg) intent.getSerializableExtra("lastMsg");
            }
        }

        smm = new SendMessageManager(this);
        messageDBManager = new MessageDBManager();
        lv = (PinnedHeaderExpandableListView) findViewById(R.id.translate_group_lv);
        tvRight = (TextView) findViewById(R.id.tran_group_finish_tv);
        mAdapter = new TranslateGroupAdapter();
        // The header layout is given to the list as its pinned header view; configureHeader sets
        // its text for the section in view.
        View headView = getLayoutInflater().inflate(
                R.layout.item_translate_group_header, null);
        lv.setHeaderView(headView);
        lv.setAdapter(mAdapter);

        tvRight.setVisibility(View.VISIBLE);
        // Loads group chats (type 2) first. That request's callback chains the chat-room request
        // (type 1), so the sections appear in that order.
        getGroupUserList(BaseApplication.getUserInfo().getUserRelativeName(),
                2, 0);
        tvRight.setOnClickListener(this);
        findViewById(R.id.tran_group_cancel_tv).setOnClickListener(this);
        // With a single last-message record only single choice is offered, so the mode button is
        // hidden.
        if (lastMsg != null) {
            tvRight.setVisibility(View.GONE);
        }
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Refilters on every keystroke; an empty or all-space query restores the full
                // lists.
                filtrationItem(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 过滤
     */
    public void filtrationItem(String filterText) {
        // Matching is a case-sensitive substring test of the trimmed text against getNaturalName,
        // and groups with a null natural name drop out of any non-empty search. Example: with
        // sections [group chats: A, B] and [chat rooms: C] and text found only in C, the first
        // section becomes empty but keeps its "群聊" title, and the second keeps C under "聊天室".
        boolean isFilterNull = TextUtils.isEmpty(filterText.trim());
        parentData.clear();
        childData.clear();
        // Each full section yields exactly one shown section, even when it is empty, so positions
        // in parentData/childData line up with those in parentDataA/childDataA.
        for (List<Group> childs : childDataA) {
            // New lists hold the same Group references, so check marks set on a row survive
            // filtering.
            List<Group> child = new ArrayList<Group>();
            for (Group group : childs) {
                if (isFilterNull) {
                    child.add(group);
                } else {
                    if (group.getNaturalName() != null
                            && group.getNaturalName().contains(
                                    filterText.trim()))
                        child.add(group);
                }
            }
            // The title comes from the type of the first remaining group. A section with no
            // matches has no first element, so it keeps its title from parentDataA.
            if (child.size() > 0 && child.get(0).getGrouptype() == 1) {
                parentData.add("聊天室");
                childData.add(child);
            } else {
                parentData.add(parentDataA.get(childData.size()));
                childData.add(child);
            }
        }
        // Expansion is set again after each rebuild, so every section, empty ones included, stays
        // open.
        for (int i = 0; i < parentData.size(); i++) {
            lv.expandGroup(i, false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches up to 1000 groups of the given type from offset 0 in a background task, then adds
     * them as a section in the post-execute callback.
     */
    private void getGroupUserList(final String userName, final int groupType,
            final int offset) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String requestParm) {
                GroupListResult groupListResult = (GroupListResult) result;
                // Status 0 counts as success. A null or empty list adds no section, so a type with
                // no groups leaves only the other section, now at position 0.
                if (groupListResult.getStatus() == 0) {
                    List<Group> groups = groupListResult.getChatRoom();
                    if (groups != null && groups.size() > 0) {
                        setData(groupType, groups);
                    }
                } else {
                    // On a non-zero status the server's info text is shown and no section is
                    // added.
                    ToastUtil.show(groupListResult.getInfo());
                }

                // The chat-room request runs after the group-chat reply whatever its status, and a
                // type 1 reply ends the chain.
                if (groupType == 2) {
                    getGroupUserList(userName, 1, offset);
                }
            }

            @Override
            public Serializable doInBackground(String requestParm) {
                return RequestGroup.getInstance().getGroupList(userName,
                        groupType, offset, 1000);
            }
        });
    }

    /**
     * Tags each group with the type it was requested under, since the filter and the row rendering
     * later branch on getGrouptype. The same list object goes into both the shown and the full
     * lists, so they share entries until a filter runs.
     */
    private void setData(int groupType, List<Group> groups) {
        for (Group group : groups) {
            group.setGrouptype(groupType);
        }
        // Types other than 1 and 2 are tagged but never shown.
        if (groupType == 1) {
            parentData.add("聊天室");
            parentDataA.add("聊天室");
            childData.add(groups);
            childDataA.add(groups);
        } else if (groupType == 2) {
            parentData.add("群聊");
            parentDataA.add("群聊");
            childData.add(groups);
            childDataA.add(groups);
        }

        // Every section is expanded again after each load, so the second reply also opens the
        // first section.
        for (int i = 0; i < parentData.size(); i++) {
            lv.expandGroup(i, false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tran_group_cancel_tv:
            finish();
            break;
        case R.id.tran_group_finish_tv:
            // The label swap only applies while the label reads one of the two mode words; once a
            // selection has set it to the count text, it is left as it is here.
            if ("单选".equals(tvRight.getText().toString())) {
                tvRight.setText("多选");
            } else if ("多选".equals(tvRight.getText().toString())) {
                tvRight.setText("单选");
            }

            // From single mode: unchecks every group in the currently shown lists, drops any
            // earlier target, and enters multi-choice.
            if (isMoreChoice == SINGLE_CHOICE) {
                for (int i = 0; i < parentData.size(); i++) {
                    for (int j = 0; j < childData.get(i).size(); j++) {
                        Group group = childData.get(i).get(j);
                        if (group != null) {
                            group.setChecked(false);
                        }
                    }
                }
                uLms.clear();
                isMoreChoice = MORE_CHOICE;
                mAdapter.notifyDataSetChanged();
            } else {
                // In multi mode a press confirms. With at least one target it opens the dialog
                // with CHOICE_COUNT; with none it drops back to single choice and shows no dialog.
                if (uLms.size() > 0) {
                    MessageTranslate dialog = new MessageTranslate(
                            TranslateChoiceGroupActivity.this, msgs, uLms,
                            CHOICE_COUNT);
                    dialog.tranDialog();
                } else {
                    isMoreChoice = SINGLE_CHOICE;
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    /**
     * Reads the activity's shown lists, mode and selection directly, so any change to them must be
     * followed by notifyDataSetChanged.
     */
    class TranslateGroupAdapter extends BaseExpandableListAdapter implements
            PinnedHeaderExpandableListView.HeaderAdapter {

        /**
         * Per-section click status stored by the pinned-header list through setGroupClickStatus;
         * sections that were never set report 0.
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();

        /**
         * Square-cornered images for the multi-avatar grids; this field shadows the activity's
         * field of the same name.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image).build();
        /**
         * Rounded corners of 5 dp converted to pixels, used only for the single large avatar.
         */
        private DisplayImageOptions oneOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image)
                .displayer(
                        new RoundedBitmapDisplayer(DensityUtil.dip2px(
                                TranslateChoiceGroupActivity.this, 5)))
                .build();

        @Override
        public int getGroupCount() {
            return parentData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for negative, out-of-range or null sections instead of throwing.
            if (groupPosition < 0) {
                return 0;
            }
            if (groupPosition >= childData.size()) {
                return 0;
            }
            List<Group> child = childData.get(groupPosition);
            if (child != null) {
                return child.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parentData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for an empty section; a position beyond the end of a non-empty section
            // still throws.
            List<Group> child = childData.get(groupPosition);
            if (child != null && child.size() > 0) {
                return child.get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // Reuses the header layout through a view holder. An empty title leaves the recycled
            // view's earlier text in place.
            HeaderViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        TranslateChoiceGroupActivity.this).inflate(
                        R.layout.item_translate_group_header, null);
                holder = new HeaderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            String header = parentData.get(groupPosition);
            if (!TextUtils.isEmpty(header)) {
                holder.tvHeader.setText(header);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition,
                final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        TranslateChoiceGroupActivity.this).inflate(
                        R.layout.item_translate_choice_group, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Group group = childData.get(groupPosition).get(childPosition);
            if (group != null) {
                // Check boxes appear only in multi-choice mode.
                if (isMoreChoice == SINGLE_CHOICE) {
                    holder.cb.setVisibility(View.GONE);
                } else {
                    holder.cb.setVisibility(View.VISIBLE);
                }
                // The check box mirrors Group.isChecked, which lives on the shared Group objects
                // and so survives view recycling.
                holder.cb.setChecked(group.isChecked());
                List<String> imgUrls = null;
                // Chat rooms (type 1) show only their first avatar, in the single-image slot. When
                // avatarlist is empty nothing here changes visibility, so a recycled row keeps its
                // previous layout.
                if (group.getGrouptype() == 1) {
                    imgUrls = group.getAvatarlist();
                    if (imgUrls != null && imgUrls.size() > 0) {
                        holder.img1.setVisibility(View.VISIBLE);
                        holder.layout2.setVisibility(View.GONE);
                        holder.layout3.setVisibility(View.GONE);
                        holder.layout4.setVisibility(View.GONE);
                        holder.layout5.setVisibility(View.GONE);
                        holder.layout6.setVisibility(View.GONE);
                        holder.layout7.setVisibility(View.GONE);
                        holder.layout8.setVisibility(View.GONE);
                        holder.layout9.setVisibility(View.GONE);
                        setImage(holder, 1, imgUrls);
                    }
                } else {
                    // Group chats build a grid from the avatars of owners, admins, members and
                    // outcasts, capped at nine tiles.
                    imgUrls = getUserImageList(group);
                    int imageCount = judgeImageCount(holder, imgUrls);
                    setImage(holder, imageCount, imgUrls);
                }
                // Falls back to the room name when the natural name is empty.
                String tvName = group.getNaturalName();
                if (TextUtils.isEmpty(tvName)) {
                    holder.tvName.setText(group.getRoomName());
                } else {
                    holder.tvName.setText(tvName);
                }
                // Counts the avatar entries gathered above. Example: a group chat with one owner,
                // two admins and three members shows "(6)"; a chat room with a null avatar list
                // shows "(0)".
                holder.tvNum.setText("(" + (imgUrls == null ? 0 : imgUrls.size()) + ")");
            }
            // The listener is set on every bind, so it always captures the group of the row now
            // shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice clears any earlier target, so exactly one target goes to the
                    // dialog.
                    if (isMoreChoice == SINGLE_CHOICE) {
                        int num = CHOICE_COUNT;
                        uLms.clear();
                        // For a last-message record, the group's room name, natural name, type and
                        // first avatar are copied into that record along with the current user's
                        // nickname. The record itself then becomes the target, with mode 1004.
                        if (lastMsg != null) {
                            num = 1004;
                            lastMsg.setMsgType(501);
                            lastMsg.setUserName(group.getRoomName());
                            lastMsg.setNaturename(group.getNaturalName());
                            lastMsg.setNickName(BaseApplication
                                    .getUserInfo().getNickname());
                            lastMsg.setUserType(group.getGrouptype());
                            if (group.getAvatarlist() != null
                                    && group.getAvatarlist().size() > 0) {
                                lastMsg.setHead(group.getAvatarlist().get(0));
                            }
                            uLms.add(lastMsg);
                        } else {
                            uLms.add(group);
                        }
                        MessageTranslate dialog = new MessageTranslate(
                                TranslateChoiceGroupActivity.this, msgs, uLms,
                                num);
                        dialog.tranDialog();
                    } else {
                        // Below ten entries a tap toggles, and the tenth can still be added
                        // because the check runs before the add. At ten, a checked row can still
                        // be unchecked, while an unchecked row shows the limit dialog and stays
                        // unchecked.
                        if (uLms.size() < 10) {
                            group.setChecked(!group.isChecked());
                            if (group.isChecked()) {
                                uLms.add(group);
                            } else {
                                // Unchecking removes the matching entry by room name.
                                delete(group.getRoomName());
                            }
                        } else {
                            if (group.isChecked()) {
                                group.setChecked(!group.isChecked());
                                delete(group.getRoomName());
                            } else {
                                limitDialog();
                            }
                        }
                        // With nothing chosen the button reads "单选" in white, and pressing it then
                        // returns to single choice through onClick. Otherwise it shows the count
                        // in green, for example "确定(3)" for three targets.
                        if (uLms.size() == 0) {
                            tvRight.setTextColor(getResources().getColor(
                                    R.color.text_white));
                            tvRight.setText("单选");
                        } else {
                            tvRight.setTextColor(getResources().getColor(
                                    R.color.text_green11));
                            tvRight.setText("确定(" + uLms.size() + ")");
                        }
                    }
                    // Redraws the rows so check boxes match the new selection.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Returns 2 when the position is a section's last child, 0 for a collapsed section's own
         * row (childPosition -1), and 1 otherwise. Example: in a section of 3 children,
         * childPosition 2 gives 2 and childPosition 0 gives 1. An empty section has childCount 0,
         * so its own row at -1 matches the first test and gives 2.
         */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !lv.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void configureHeader(View header, int groupPosition,
                int childPosition, int alpha) {
            // Only the section title is set; alpha is not applied.
            String s = parentData.get(groupPosition);
            ((TextView) header.findViewById(R.id.tran_header_tv)).setText(s);
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            // Sections without a stored status report 0.
            if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }

        /**
         * Hides all nine layouts, then shows the one that matches the list size and returns that
         * size as the tile count for setImage. An empty list returns -1, which setImage has no
         * case for, so nothing loads. Lists longer than nine use the nine-tile layout; for
         * example, 12 avatars show layout9 and return 9.
         */
        private int judgeImageCount(ViewHolder holder, List<String> list) {
            holder.img1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.GONE);
            holder.layout3.setVisibility(View.GONE);
            holder.layout4.setVisibility(View.GONE);
            holder.layout5.setVisibility(View.GONE);
            holder.layout6.setVisibility(View.GONE);
            holder.layout7.setVisibility(View.GONE);
            holder.layout8.setVisibility(View.GONE);
            holder.layout9.setVisibility(View.GONE);
            // Every branch of the switch overwrites this starting value.
            int imageCount = 8;
            switch (list.size()) {
            case 0:
                imageCount = -1;
                break;
            case 1:
                holder.img1.setVisibility(View.VISIBLE);
                imageCount = 1;
                break;
            case 2:
                holder.layout2.setVisibility(View.VISIBLE);
                imageCount = 2;
                break;
            case 3:
                holder.layout3.setVisibility(View.VISIBLE);
                imageCount = 3;
                break;
            case 4:
                holder.layout4.setVisibility(View.VISIBLE);
                imageCount = 4;
                break;
            case 5:
                holder.layout5.setVisibility(View.VISIBLE);
                imageCount = 5;
                break;
            case 6:
                holder.layout6.setVisibility(View.VISIBLE);
                imageCount = 6;
                break;
            case 7:
                imageCount = 7;
                holder.layout7.setVisibility(View.VISIBLE);
                break;
            case 8:
                imageCount = 8;
                holder.layout8.setVisibility(View.VISIBLE);
                break;
            default:
                imageCount = 9;
                holder.layout9.setVisibility(View.VISIBLE);
                break;
            }
            return imageCount;
        }

        /**
         * Joins avatar file names in a fixed order (owners, admins, members, outcasts), and that
         * order decides which avatars fill the first tiles.
         */
        private List<String> getUserImageList(Group group) {
            List<String> userImageList = new ArrayList<String>();
            List<User> user = group.getOwners();
            if (user != null && user.size() > 0) {
                List<String> list = getUserImage(user);
                if (list.size() > 0) {
                    userImageList.addAll(list);
                }
            }
            user = group.getAdmins();
            if (user != null && user.size() > 0) {
                List<String> list = getUserImage(user);
                if (list.size() > 0) {
                    userImageList.addAll(list);
                }
            }
            user = group.getMembers();
            if (user != null && user.size() > 0) {
                List<String> list = getUserImage(user);
                if (list.size() > 0) {
                    userImageList.addAll(list);
                }
            }
            user = group.getOutcasts();
            if (user != null && user.size() > 0) {
                List<String> list = getUserImage(user);
                if (list.size() > 0) {
                    userImageList.addAll(list);
                }
            }
            return userImageList;
        }

        /**
         * Skips null users but keeps whatever getAvatarfile returns, null included.
         */
        private List<String> getUserImage(List<User> users) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < users.size(); i++) {
                User user = users.get(i);
                if (user != null) {
                    list.add(user.getAvatarfile());
                }
            }
            return list;
        }

        /**
         * Holds one ImageView array per layout size, each as long as its tile count, so setImage
         * can index them from 0 to num - 1.
         */
        class ViewHolder {
            public CheckBox cb;
            public TextView tvName;
            public TextView tvNum;
            public LinearLayout layout2;
            public LinearLayout layout3;
            public LinearLayout layout4;
            public LinearLayout layout5;
            public LinearLayout layout6;
            public LinearLayout layout7;
            public LinearLayout layout8;
            public LinearLayout layout9;
            public ImageView img1;
            public ImageView img2[];
            public ImageView img3[];
            public ImageView img4[];
            public ImageView img5[];
            public ImageView img6[];
            public ImageView img7[];
            public ImageView img8[];
            public ImageView img9[];

            public ViewHolder(View view) {
                cb = (CheckBox) view.findViewById(R.id.tran_checkbox);
                tvName = (TextView) view.findViewById(R.id.tran_group_name);
                tvNum = (TextView) view.findViewById(R.id.tran_group_num);
                layout2 = (LinearLayout) view
                        .findViewById(R.id.tran_img_layout2);
                layout3 = (LinearLayout) view
                        .findViewById(R.id.tran_img_layout3);
                layout4 = (LinearLayout) view
                        .findViewById(R.id.tran_img_layout4);
                layout5 = (LinearLayout) view
                        .findViewById(R.id.tran_img_layout5);
                layout6 = (LinearLayout) view
                        .findViewById(R.id.tran_img_layout6);
                layout7 = (LinearLayout) view
                        .findViewById(R.id.tran_img_layout7);
                layout8 = (LinearLayout) view
                        .findViewById(R.id.tran_img_layout8);
                layout9 = (LinearLayout) view
                        .findViewById(R.id.tran_img_layout9);
                img1 = (ImageView) view.findViewById(R.id.tran_img1);
                img2 = new ImageView[] {
                        (ImageView) view.findViewById(R.id.tran_img21),
                        (ImageView) view.findViewById(R.id.tran_img22) };
                img3 = new ImageView[] {
                        (ImageView) view.findViewById(R.id.tran_img31),
                        (ImageView) view.findViewById(R.id.tran_img32),
                        (ImageView) view.findViewById(R.id.tran_img33) };
                img4 = new ImageView[] {
                        (ImageView) view.findViewById(R.id.tran_img41),
                        (ImageView) view.findViewById(R.id.tran_img42),
                        (ImageView) view.findViewById(R.id.tran_img43),
                        (ImageView) view.findViewById(R.id.tran_img44) };
                img5 = new ImageView[] {
                        (ImageView) view.findViewById(R.id.tran_img51),
                        (ImageView) view.findViewById(R.id.tran_img52),
                        (ImageView) view.findViewById(R.id.tran_img53),
                        (ImageView) view.findViewById(R.id.tran_img54),
                        (ImageView) view.findViewById(R.id.tran_img55) };
                img6 = new ImageView[] {
                        (ImageView) view.findViewById(R.id.tran_img61),
                        (ImageView) view.findViewById(R.id.tran_img62),
                        (ImageView) view.findViewById(R.id.tran_img63),
                        (ImageView) view.findViewById(R.id.tran_img64),
                        (ImageView) view.findViewById(R.id.tran_img65),
                        (ImageView) view.findViewById(R.id.tran_img66) };
                img7 = new ImageView[] {
                        (ImageView) view.findViewById(R.id.tran_img71),
                        (ImageView) view.findViewById(R.id.tran_img72),
                        (ImageView) view.findViewById(R.id.tran_img73),
                        (ImageView) view.findViewById(R.id.tran_img74),
                        (ImageView) view.findViewById(R.id.tran_img75),
                        (ImageView) view.findViewById(R.id.tran_img76),
                        (ImageView) view.findViewById(R.id.tran_img77) };
                img8 = new ImageView[] {
                        (ImageView) view.findViewById(R.id.tran_img81),
                        (ImageView) view.findViewById(R.id.tran_img82),
                        (ImageView) view.findViewById(R.id.tran_img83),
                        (ImageView) view.findViewById(R.id.tran_img84),
                        (ImageView) view.findViewById(R.id.tran_img85),
                        (ImageView) view.findViewById(R.id.tran_img86),
                        (ImageView) view.findViewById(R.id.tran_img87),
                        (ImageView) view.findViewById(R.id.tran_img88) };
                img9 = new ImageView[] {
                        (ImageView) view.findViewById(R.id.tran_img91),
                        (ImageView) view.findViewById(R.id.tran_img92),
                        (ImageView) view.findViewById(R.id.tran_img93),
                        (ImageView) view.findViewById(R.id.tran_img94),
                        (ImageView) view.findViewById(R.id.tran_img95),
                        (ImageView) view.findViewById(R.id.tran_img96),
                        (ImageView) view.findViewById(R.id.tran_img97),
                        (ImageView) view.findViewById(R.id.tran_img98),
                        (ImageView) view.findViewById(R.id.tran_img99) };
            }
        }

        /**
         * Loads at most num images, one per tile of the layout judgeImageCount made visible, and
         * also stops at the end of the list. Each name goes through URL.getFileUrl first. num 1
         * uses the rounded option set and every other count the square one; a chat room always
         * passes 1 whatever its avatar count.
         */
        private void setImage(ViewHolder holder, int num,
                List<String> imageUrls) {
            if (imageUrls == null) {
                return;
            }
            switch (num) {
            case 0:
                break;
            case 1:
                ImageLoader.getInstance().displayImage(
                        URL.getFileUrl(imageUrls.get(0)), holder.img1,
                        oneOptions);
                break;
            case 2:
                for (int i = 0; i < imageUrls.size() && i < 2; i++) {
                    ImageLoader.getInstance().displayImage(
                            URL.getFileUrl(imageUrls.get(i)), holder.img2[i],
                            options);
                }
                break;
            case 3:
                for (int i = 0; i < imageUrls.size() && i < 3; i++) {
                    ImageLoader.getInstance().displayImage(
                            URL.getFileUrl(imageUrls.get(i)), holder.img3[i],
                            options);
                }
                break;
            case 4:
                for (int i = 0; i < imageUrls.size() && i < 4; i++) {
                    ImageLoader.getInstance().displayImage(
                            URL.getFileUrl(imageUrls.get(i)), holder.img4[i],
                            options);
                }
                break;
            case 5:
                for (int i = 0; i < imageUrls.size() && i < 5; i++) {
                    ImageLoader.getInstance().displayImage(
                            URL.getFileUrl(imageUrls.get(i)), holder.img5[i],
                            options);
                }
                break;
            case 6:
                for (int i = 0; i < imageUrls.size() && i < 6; i++) {
                    ImageLoader.getInstance().displayImage(
                            URL.getFileUrl(imageUrls.get(i)), holder.img6[i],
                            options);
                }
                break;
            case 7:
                for (int i = 0; i < imageUrls.size() && i < 7; i++) {
                    ImageLoader.getInstance().displayImage(
                            URL.getFileUrl(imageUrls.get(i)), holder.img7[i],
                            options);
                }
                break;
            case 8:
                for (int i = 0; i < imageUrls.size() && i < 8; i++) {
                    ImageLoader.getInstance().displayImage(
                            URL.getFileUrl(imageUrls.get(i)), holder.img8[i],
                            options);
                }
                break;
            case 9:
                for (int i = 0; i < imageUrls.size() && i < 9; i++) {
                    ImageLoader.getInstance().displayImage(
                            URL.getFileUrl(imageUrls.get(i)), holder.img9[i],
                            options);
                }
                break;
            }
        }

        /**
         * Removes only the first entry whose room name matches. Entries are read as Group, which
         * holds because this is only called in multi-choice mode, where uLms receives only Group
         * objects.
         */
        private void delete(String roomName) {
            for (int i = 0; i < uLms.size(); i++) {
                Group lm = (Group) uLms.get(i);
                if (roomName.equals(lm.getRoomName())) {
                    uLms.remove(i);
                    break;
                }
            }
        }

        /**
         * Caches the title view of a section header row.
         */
        class HeaderViewHolder {
            public TextView tvHeader;

            public HeaderViewHolder(View view) {
                tvHeader = (TextView) view.findViewById(R.id.tran_header_tv);
            }
        }
    }

    /**
     * Shown when an eleventh target is tapped. Its only button dismisses it, and the selection
     * stays as it was.
     */
    private void limitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessageGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        builder.setMessage("最多能选择10个");
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
