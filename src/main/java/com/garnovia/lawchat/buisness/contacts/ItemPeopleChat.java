/*
 * Shows the signed-in user's group chat rooms as a list, and lets the user search, open or create
 * them. On start it loads the cached room list, shows it, and then always replaces it with a
 * network fetch. The field listGroup is the full list that the search watcher, onStart and both
 * loaders share. The adapter only ever shows whatever list updateListGroup last handed it.
 * Broadcasts only set flags, and onStart acts on them the next time the fragment starts, so
 * renames, reloads and reordering happen when the user comes back to this screen.
 */
package com.garnovia.lawchat.buisness.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.headerimg.NineGridImageView;
import com.garnovia.lawchat.buisness.contacts.headerimg.NineGridImageViewAdapter;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.group.CreatChatersGroupActivity;
import com.garnovia.lawchat.buisness.message.add.searchutil.LocalGroupSearch;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.garnovia.lawchat.utils.SearchUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the room list, the search bar and a broadcast receiver, and reacts to room
 * changes when it is started again.
 */
public class ItemPeopleChat extends BaseFragment {

    public static final int FRESH = 302;
    private Button btnCreatChat;
    private ListView listView;
    private LinearLayout llDataLayout, llEmptyLayout;
    /**
     * Full room list; loaders replace this reference with the list from each result, so the
     * adapter must be given the new list through updateListGroup.
     */
    private List<Group> listGroup = new ArrayList<Group>(); // 讨论组列表
    private ItemAdapter mAdapter;
    private RelativeLayout rlMultiBack;
    private RelativeLayout rl_search_multi_view;
    private RelativeLayout rlMultiTitle;
    private LinearLayout ll_father_layout;

    private TextView tvTitle;
    MyBroadcastReciver myBro;
    /**
     * Set by MyBroadcastReciver and cleared by onStart after that method acts on them.
     */
    private boolean flag_fresh, flag_fresh_name; // 默认不刷新
    String multi_name;
    private boolean flag_top;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Falls back to the default avatar drawable for an empty URI and caches images both in memory
     * and on disk.
     */
    DisplayImageOptions optionHead = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morentouxiang).cacheInMemory(true).cacheOnDisk(true).build();
    int mGroupId;
    /**
     * Name received by broadcast; onStart writes it into the matching room row.
     */
    String mGroupName;
    NineGridImageViewAdapter<String> mHeaderAdapter;
    private SearchUtils searchUtils;

    /**
     * Opens this fragment inside the shared BaseFragmentActivity host.
     */
    public static void invoke(Activity activity) {
        BaseFragmentActivity.toFragment(activity, ItemPeopleChat.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews hands mHeaderAdapter to ItemAdapter, and updateGroupLocal's
        // callback uses tvTitle and mAdapter, so both must exist before the load starts.
        initBrodcast(); // 注册广播
        initHeaderAdap();
        initViews(view); // 初始化控件
        initListener(); // 点击事件
        updateGroupLocal();
    }

    private void initHeaderAdap() {
        // Avatar adapter for the nine-grid group icon; each string is a stored file name that
        // URL.getFileUrl turns into a loadable URL.
        mHeaderAdapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                imageLoader.displayImage(URL.getFileUrl(s), imageView, optionHead);
            }

            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }
        };
    }

    /**
     * 从本地获取群组列表，显示后再从网络获取
     */
    private void updateGroupLocal() {
        // The network refresh is chained after the local result, so cached rooms appear first; the
        // empty/data layouts are only toggled after the network load.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            public void onPostExecute(Serializable result, String errorCode) {
                GroupListResult glr = (GroupListResult) result;
                if (glr.getStatus() == 0) {
                    Logger.e(this, "local==");
                    listGroup = glr.getChatRoom();
                    // Title shows the room count, e.g. 4 cached rooms gives "群聊 ( 4 ) ".
                    tvTitle.setText("群聊" + " ( " + glr.getChatRoom().size() + " ) ");
                    mAdapter.updateListGroup(glr.getChatRoom(), false);
                }
                Logger.e(this, "net==");
                // Runs whether or not the local read succeeded.
                updateGroupList();
            }

            @Override
            public Serializable doInBackground(String errorCode) {
                return RequestGroup.getInstance().getGroupLocalList(BaseApplication.getUserInfo().getUsername(), 2, 0, 20);
            }
        });
    }

    private void initViews(View view) {
        rl_search_multi_view = (RelativeLayout) view.findViewById(R.id.rl_search_multi_view);
        rlMultiBack = (RelativeLayout) view.findViewById(R.id.rlMultiBack);
        rlMultiTitle = (RelativeLayout) view.findViewById(R.id.rl_multi_title);
        ll_father_layout = (LinearLayout) view.findViewById(R.id.ll_father_layout);
        llDataLayout = (LinearLayout) view.findViewById(R.id.ll_have_data_layout);
        llEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_no_chatgroup_layout);
        btnCreatChat = (Button) view.findViewById(R.id.btn_creat_chat);
        tvTitle = (TextView) view.findViewById(R.id.tvMultiTitle);
        // The watcher field is already set here, because field initializers run when the fragment
        // is constructed, before onViewCreated.
        searchUtils = new SearchUtils(getActivity(), rlMultiTitle, ll_father_layout, "聊天室关键字或群号", watcher, null);
        listView = (ListView) view.findViewById(R.id.lv_people_chat_layout);
        // The adapter starts on the same list object as listGroup, with room numbers hidden.
        mAdapter = new ItemAdapter(listGroup, mHeaderAdapter, false);
        listView.setAdapter(mAdapter);
    }

    /**
     * onClick Action
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_creat_chat:
                    // Request code 19 is the one onActivityResult checks to reload the list.
                    CreatChatersGroupActivity.invoke(getActivity(), "", null, 19);
                    break;
                case R.id.rlMultiBack:
                    getActivity().finish();
                    break;
                case R.id.rl_search_multi_view:
                    searchUtils.showSearchBar();
                    break;

            }

        }
    };

    private void initListener() {
        rlMultiBack.setOnClickListener(onClick);
        rl_search_multi_view.setOnClickListener(onClick);
        btnCreatChat.setOnClickListener(onClick);
    }

    /**
     * Cached row views, stored as the tag of each recycled row so findViewById runs once per
     * inflated row.
     */
    final class ViewHolder {
        RelativeLayout rlPeople;
        NineGridImageView<?> ivGroupIcon1;
        TextView tvGroupName;
        TextView tvGroupNo, tvMember;

        public ViewHolder(View v) {
            rlPeople = (RelativeLayout) v.findViewById(R.id.rl_people);
            ivGroupIcon1 = (NineGridImageView) v.findViewById(R.id.iv_people_icon1);
            tvGroupName = (TextView) v.findViewById(R.id.tv_people_name);
            tvMember = (TextView) v.findViewById(R.id.tv_people_member);
            tvGroupNo = (TextView) v.findViewById(R.id.tvGroupNo);
        }

    }


    /**
     * Renders either the full list or search results; FLAG_SHOW_MULTI_NO is true only in search
     * mode, where the room number is shown and the matched part of the name is highlighted.
     */
    class ItemAdapter extends BaseAdapter {
        List<Group> listG;
        boolean FLAG_SHOW_MULTI_NO;
        NineGridImageViewAdapter<String> headerAdapter;

        public ItemAdapter(List<Group> data, NineGridImageViewAdapter<String> mHeaderAdapter, boolean showNumber) {
            headerAdapter = mHeaderAdapter;
            listG = data;
            FLAG_SHOW_MULTI_NO = showNumber;
        }

        @Override
        public int getCount() {
            // Search can hand in a null result; this treats it as an empty list.
            if (listG == null) {
                return 0;
            }
            return listG.size();
        }

        @Override
        public Object getItem(int position) {
            return listG.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the given reference rather than a copy, then redraws.
         */
        private void updateListGroup(List<Group> data, boolean showNumber) {
            FLAG_SHOW_MULTI_NO = showNumber;
            listG = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Avatar file names for the nine-grid icon, filled below from at most the first nine
            // members.
            List<String> listLocal = new ArrayList<String>();
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_people_chat_adapter, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Owners come first, then members, so owners lead both the name line and the avatar
            // grid.
            List<User> listMember = setMember(listG, position);
            String name = "";
            SpannableString sp = new SpannableString("");
            // Display name prefers the natural name, then the room name, else stays empty.
            if (!TextUtils.isEmpty(listG.get(position).getNaturalName())) {
                name = listG.get(position).getNaturalName();
            } else {
                if (!TextUtils.isEmpty(listG.get(position).getRoomName())) {
                    name = listG.get(position).getRoomName();
                }
            }
            sp = new SpannableString(name);
            // Match offsets as [start, length]; a negative start means no highlight. For example,
            // {2, 3} colors characters 2 to 4 green.
            int[] intKey = listG.get(position).getKeyoffset();
            if (FLAG_SHOW_MULTI_NO) {
                holder.tvGroupNo.setVisibility(View.VISIBLE);
                holder.tvGroupNo.setText("( " + listG.get(position).getRoomid() + " )");
                if (intKey[0] >= 0) {
                    sp.setSpan(new ForegroundColorSpan(Color.GREEN), intKey[0], intKey[0] + intKey[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.tvGroupName.setText(sp);
            } else {
                // In list mode the number is hidden and plain text is set, so no earlier search
                // highlight stays on a recycled row.
                holder.tvGroupNo.setVisibility(View.GONE);
                holder.tvGroupName.setText(name);
            }

            StringBuffer buffer = new StringBuffer();
            if (listMember != null && listMember.size() > 0) {
                // Joins names with "、" and removes the separator after the last index; for
                // example, A and B give "A、" then "A、B、", trimmed to "A、B".
                for (int i = 0; i < listMember.size(); i++) {
                    User messageData = listMember.get(i);
                    if (messageData != null) {
                        buffer.append(CutStringUtils.substringBeforeLast(messageData.getShowName()) + "、");
                        if (i == listMember.size() - 1) {
                            buffer.delete(buffer.length() - 1, buffer.length());
                        }
                        // Index limit of 9 matches the nine-cell icon grid; null entries still use
                        // up an index.
                        if (i < 9)
                            listLocal.add(listMember.get(i).getAvatarfile());

                    }
                }
            }
            holder.tvMember.setText(buffer.toString());
            holder.ivGroupIcon1.setAdapter(headerAdapter);
            holder.ivGroupIcon1.setImagesData(listLocal);
            // Opening a room stores its id in preferences; onStart later matches the rename target
            // against this stored id.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserLastMsg item = new UserLastMsg();
                    // User type 3 marks this chat entry as a group room, with the room name in the
                    // user-name slot.
                    item.setUserType(3);
                    item.setUserName(listG.get(position).getRoomName());
                    item.setNaturename(listG.get(position).getNaturalName());
                    item.setNickName(BaseApplication.getUserInfo().getNickname());
                    SharedPreferenceManager.setMultiRoomId(listG.get(position).getRoomid());
                    ChatActivity.invoke(getActivity(), item);
                }
            });
            return convertView;
        }


    }

    /**
     * Returns owners followed by members of the room at position, or null for a null or empty
     * list; getOwners is added unchecked, while members are added only when present.
     */
    private List<User> setMember(List<Group> list, int position) {
        List<User> listMulti = new ArrayList<User>();
        listMulti.clear();
        if (list != null && list.size() > 0) {
            listMulti.clear();
            listMulti.addAll(list.get(position).getOwners());
            if (list.get(position).getMembers() != null && list.get(position).getMembers().size() > 0) {
                listMulti.addAll(list.get(position).getMembers());
            }
            return listMulti;
        }
        return null;
    }

    @Override
    public void onStart() {
        // Rename handling: finds the row of the room last opened (the id stored on click), scrolls
        // to it, fades it in over two seconds, then applies the received name and redraws.
        if (flag_fresh_name) {
            flag_fresh_name = false;
            for (int j = 0; j < listGroup.size(); j++) {
                if (listGroup.get(j).getRoomid() == SharedPreferenceManager.getMultiRoomId()) {
                    // Converts an adapter position to a child index, e.g. first visible 5 and j =
                    // 7 gives child 2; out-of-range indexes give null.
                    int start = listView.getFirstVisiblePosition();//listview显示在窗口顶部的item的position
                    View convertView = listView.getChildAt(j - start);
                    listView.getAdapter().getView(j, convertView, listView);
                    listView.setSelection(j);
                    AlphaAnimation anim1 = new AlphaAnimation(0.2f, 1.0f);
                    anim1.setDuration(2000);
                    // the row may be off screen, in which case there is no child view to animate
                    if (convertView != null) {
                        convertView.startAnimation(anim1);
                    }
                    // The new name is written into the shared list, and updateListGroup redraws
                    // every row with it.
                    listGroup.get(j).setNaturalName(mGroupName);
                    mAdapter.updateListGroup(listGroup, false);
                    break;
                }
            }
        }
        // Reload requested by broadcast, done here so it runs when the screen is shown again.
        if (flag_fresh) {
            Logger.e(this, "flag_fresh=" + flag_fresh);
            flag_fresh = false;
            updateGroupList();
        }
        // Moves the room whose room name equals multi_name to the top, keeping the others in their
        // order.
        if (flag_top) {
            flag_top = false;
            for (int i = 0; i < listGroup.size(); i++) {
                if (TextUtils.equals(multi_name, listGroup.get(i).getRoomName())) {
                    Group temp = listGroup.get(i);
                    listGroup.remove(i);
                    listGroup.add(0, temp);
                    mAdapter.updateListGroup(listGroup, false);
                    break;
                }
            }
        }
        // Called after the flag handling, which only touches views and data that already exist.
        super.onStart();
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // swallowed so destroy still completes.
            getActivity().unregisterReceiver(myBro);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void initBrodcast() {
        // Keeps onViewCreated from registering a second receiver when the view is rebuilt on the
        // same fragment instance.
        if (myBro != null) {
            return;
        }
        myBro = new MyBroadcastReciver();
        IntentFilter filter = new IntentFilter("com.add.group.MultiChatDetailActivity");
        // Only senders holding the APP_BROADCAST permission can reach this receiver.
        getActivity().registerReceiver(myBro, filter, Manifest.permission.APP_BROADCAST, null);
    }

    class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the request and the new name; the list is changed later in onStart.
            if (intent != null && intent.getBooleanExtra("is_multi_fresh_name", false)) {// 透传标记 名称是否刷新
                Logger.e(this, "fresh2");
                flag_fresh_name = true;
                mGroupId = intent.getIntExtra("m_group_id", -1);
                mGroupName = intent.getStringExtra("m_group_name");
            }
            if (intent != null && intent.getBooleanExtra("is_multi_fresh", false)) {
                Logger.e(this, "fresh_multi=" + intent.getBooleanExtra("is_multi_fresh", false));
                flag_fresh = true;

            }
        }
    }


    /**
     * 搜索栏的监听事件
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text filters the full listGroup and shows the hits with room numbers;
            // clearing the text hides the results and restores the full list.
            if (!TextUtils.isEmpty(s)) {
                List<Group> searchResult = LocalGroupSearch.searchGroup(s, listGroup);
                if (searchResult == null || searchResult.size() <= 0) {
                    ToastUtil.show("搜索为空");
                }
                // The list is updated even when empty or null, so earlier hits do not linger.
                mAdapter.updateListGroup(searchResult, true);
                searchUtils.showListView(mAdapter, null);
            } else {
                searchUtils.hideListView(false);
                mAdapter.updateListGroup(listGroup, false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the create-room request code and result code 0, the value of
        // Activity.RESULT_CANCELED.
        if (requestCode == 19 && resultCode == 0) {
            updateGroupList();
        }
    }

    /**
     * 获取网络聊天室列表
     */
    private void updateGroupList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            public void onPostExecute(Serializable result, String errorCode) {
                GroupListResult glr = (GroupListResult) result;
                if (glr.getStatus() == 0) {
                    // The old list object is emptied before the reference moves to the fetched
                    // list, so nothing else keeps showing stale rows.
                    listGroup.clear();
                    listGroup = glr.getChatRoom();
                    // An empty result shows the bare title instead of "( 0 )".
                    if (glr.getChatRoom().size() > 0) {
                        tvTitle.setText("群聊" + " ( " + glr.getChatRoom().size() + " ) ");
                    } else {
                        tvTitle.setText("群聊");
                    }
                    mAdapter.updateListGroup(listGroup, false);
                } else {
                    Logger.e(this, "获取讨论组列表失败");
                }
                // Also runs on failure, using whatever listGroup already holds, such as the cached
                // local rooms.
                judgeDataSize(listGroup);
            }

            @Override
            public Serializable doInBackground(String errorCode) {
                return RequestGroup.getInstance().getGroupList(BaseApplication.getUserInfo().getUsername(), 2, 0, 20);
            }
        });
    }

    /**
     * 判断返回的列表数据是否为空
     *
     * @param listGroup2 讨论组列表
     */
    private void judgeDataSize(List<Group> listGroup2) {
        // A null or empty list shows the empty-state layout with the create button; otherwise the
        // list layout is shown.
        if (listGroup2 != null && listGroup2.size() > 0) {
            llDataLayout.setVisibility(View.VISIBLE);
            llEmptyLayout.setVisibility(View.GONE);
        } else {
            llDataLayout.setVisibility(View.GONE);
            llEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

}
