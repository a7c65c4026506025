/*
 * Shows the signed-in user's conversation list: one row per chat partner, group or system notice,
 * each with a preview, time, unread badge and avatar. The rows are read from MessageDBManager on a
 * background task whenever the fragment resumes, its page is selected or an app broadcast arrives.
 * The result replaces msgList, and the nested InnerAdapter reads that list on every call. Swipe
 * actions and taps change the same list and the database, then ask MainActivity to refresh its
 * unread total. Rows are routed by the user type of each UserLastMsg: rendering happens in the
 * adapter and navigation in onItemClick.
 */
package com.garnovia.lawchat.buisness.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.contacts.headerimg.NineGridImageView;
import com.garnovia.lawchat.buisness.contacts.headerimg.NineGridImageViewAdapter;
import com.garnovia.lawchat.buisness.message.history.HistoryMsgActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.DynamicNotify;
import com.garnovia.lawchat.model.entity.msg.MarketReplyEntity;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.NumberUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.CircleTextView;
import com.garnovia.lawchat.widget.TopPopwindow;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.listview.swipe.SwipeMenu;
import com.garnovia.lawchatlib.listview.swipe.SwipeMenuAdapter;
import com.garnovia.lawchatlib.listview.swipe.SwipeMenuCreator;
import com.garnovia.lawchatlib.listview.swipe.SwipeMenuItem;
import com.garnovia.lawchatlib.listview.swipe.SwipeMenuListView;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private TextView tv_msg_header;
    private LinearLayout layout_no_login, layout_login;

    private LinearLayout llMsgSearch;
    private RelativeLayout rlFather;
    private RelativeLayout rlTopTitle;

    View view;
    /**
     * Shared by the adapter, the swipe handlers and the click handler; updateList replaces the
     * whole reference rather than filling it, and the adapter always goes back to this field, so
     * the new list is picked up.
     */
    ArrayList<UserLastMsg> msgList = new ArrayList<UserLastMsg>();
    SwipeMenuListView listView = null;
    InnerAdapter iAdapter = null;
    View layout;
    PopupWindow popupWindow;
    /**
     * Created in init, so every database call below needs init to have run first.
     */
    MessageDBManager mDBM;
    RelativeLayout rlBg;
    ImageView tvAdd;
    private LinearLayout llEmptyMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; view lookups wait for onViewCreated, where getView() is
        // non-null.
        View v = inflater.inflate(R.layout.fragment_message, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        Logger.e(this, "MessageFragment -= fina---onViewCreated()");

        // init must come before initSwipe, because initSwipe configures the listView that init
        // looks up.
        init();
        initSwipe();


        // Registered after init so that a broadcast calling updateList finds the adapter and the
        // empty view already bound. The permission argument limits senders to apps holding
        // APP_BROADCAST; onDestroy unregisters the receiver.
        getActivity().registerReceiver(brMsg, new IntentFilter("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver"), Manifest.permission.APP_BROADCAST, null);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reloads on every resume so that changes made in a chat screen show up when the user
        // comes back.
        updateList();
    }

    @Override
    public void onPageSelect() {
        // Called when this page becomes the selected one in its host, so switching tabs also
        // refreshes the rows.
        updateList();
    }

    @Override
    public void onDestroy() {

        try {

            // Pairs with the registerReceiver in onViewCreated; the try block keeps a failed
            // unregister from blocking super.onDestroy.
            if (brMsg != null)
                getActivity().unregisterReceiver(brMsg);

            if (msgList != null)
                msgList.clear();

            iAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // A result that carries a room name removes the row with that user name; results
            // without extras are ignored.
            String roomName = data.getStringExtra("msg_room_name");

            for (int i = 0; i < msgList.size(); i++) {

                UserLastMsg um = msgList.get(i);

                // Only the first match is handled, because of the break below.
                if (TextUtils.equals(um.getUserName(), roomName)) {

                    int first = listView.getFirstVisiblePosition();
                    // getChildAt takes an index among the visible children, so the first visible
                    // adapter position is subtracted; for example row 7 with row 5 at the top is
                    // child 2.
                    View v = listView.getChildAt(i - first);

                    // Rebinds that row's view with the current data, then setSelection scrolls the
                    // list to it before it is removed.
                    listView.getAdapter().getView(i, v, listView);
                    listView.setSelection(i);

                    removeListItem(v, i);
                    break;
                }
            }
        }
    }

    protected void removeListItem(final View v, final int index) {

        // Out-of-range indexes are ignored, so a stale position does nothing.
        if (index < msgList.size()) {

            UserLastMsg um = msgList.get(index);
            // Removes the contact from the friend table as well as the list row; the message
            // history itself is not deleted here.
            new FriendDBManager().deleteUser(um.getUserName());

            msgList.remove(index);
            // The row disappears only after this notify, since the adapter counts straight from
            // msgList.
            iAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化
     */
    public void init() {
        mDBM = new MessageDBManager();

        view = LayoutInflater.from(getActivity()).inflate(R.layout.show_dialog, null);
        llMsgSearch = (LinearLayout) getView().findViewById(R.id.ll_msg_search);
        rlFather = (RelativeLayout) getView().findViewById(R.id.rl_father);
        rlTopTitle = (RelativeLayout) getView().findViewById(R.id.rl_top_title);
        listView = (SwipeMenuListView) getView().findViewById(R.id.lvMsg);
        layout_no_login = (LinearLayout) getView().findViewById(R.id.message_no_login_layout);
        layout_login = (LinearLayout) getView().findViewById(R.id.message_login_suss_layout);
        tv_msg_header = (TextView) getView().findViewById(R.id.message_header_tv);
        llEmptyMsg = (LinearLayout) getView().findViewById(R.id.llEmptyMsg);


        // The logged-in layout is always shown here; updateList is what returns early when there
        // is no session.
        layout_no_login.setVisibility(View.GONE);
        layout_login.setVisibility(View.VISIBLE);


        iAdapter = new InnerAdapter(this);
        // The second argument supplies the label for row index: when the row has unread messages
        // it offers to mark them read, otherwise to mark them unread, matching the toggle in the
        // swipe handler.
        listView.setAdapter(iAdapter, new SwipeMenuAdapter.SwipeMenuAdapterListenner() {
            @Override
            public String getItemString(int index) {

                if (msgList.get(index).getNewCount() > 0)
                    return "标为已读";
                else
                    return "标为未读";
            }
        });
        listView.setOnItemClickListener(this);
        rlBg = (RelativeLayout) getView().findViewById(R.id.rl_canvers);
        tvAdd = (ImageView) getView().findViewById(R.id.ivJiaHao);

        // The add button is shown only when both a stored user name and a stored password exist;
        // otherwise it is hidden and gets no listener.
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            tvAdd.setVisibility(View.GONE);
        } else {
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the top popup menu anchored under the add button.
                    new TopPopwindow().showPop(getActivity(), tvAdd, 0);
                }
            });
        }

        llMsgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search bar opens the message history search screen instead of filtering this
                // list.
                toActivity(HistoryMsgActivity.class);
            }
        });
    }

    private void updateList() {

        long ss = System.currentTimeMillis();
        // Without a login no task is queued, so the list keeps whatever it last held.
        if (!BaseApplication.isLogin())
            return;

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result,
                                      String taskKey) {

                // Runs on the UI thread with the rows loaded by doInBackground. Assigning the
                // field swaps the data the adapter sees.
                msgList = (ArrayList<UserLastMsg>) result;

                // The empty-state view is shown only when the result is empty or null.
                if (msgList != null && msgList.size() > 0) {

                    iAdapter.notifyDataSetChanged();

                    llEmptyMsg.setVisibility(View.GONE);

                } else {
                    llEmptyMsg.setVisibility(View.VISIBLE);
                }

                iAdapter.notifyDataSetChanged();
            }

            @Override
            public Serializable doInBackground(String taskKey) {

                // The database read runs off the UI thread; this local shadows the field, so
                // nothing is shared until onPostExecute.
                ArrayList<UserLastMsg> msgList = (ArrayList<UserLastMsg>) mDBM.getUserLastMsgList();
                return msgList;
            }
        });

    }

    ;

    /**
     * 监听信息
     */
    BroadcastReceiver brMsg = new BroadcastReceiver() {
        // updateList is called for every non-null intent, including ones whose action or target
        // does not match the checks below. The extracted MessageCon is not used to patch rows; a
        // full reload does the update.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                if ("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver".equals(intent.getAction())) {

                    // The target extra tells a sent message from a received one.
                    String type = intent.getStringExtra("target");

                    if ("msg.send".equals(type)) {

                        MessageCon msg = (MessageCon) intent.getSerializableExtra("res");

                    } else if ("msg.receive".equals(type)) {

                        MessageCon msg = (MessageCon) intent.getSerializableExtra("res");

                    }
                }

                updateList();


            }
        }
    };

    /**
     * Builds the same two-item swipe menu for every row: position 0 toggles read state and
     * position 1 deletes. The click handler switches on that menu position, not on the ids set
     * here.
     */
    private void initSwipe() {

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x96, 0)));
                // set item width
                openItem.setWidth(DensityUtil.dp2px(getActivity(), 120));
                // set item title
                openItem.setTitle("标为未读");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // Ids 100 and 101 are set on the items, but the click handler below goes by menu
                // index.
                openItem.setId(100);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFA, 0x53, 0x3D)));
                // set item width
                deleteItem.setWidth(DensityUtil.dp2px(getActivity(), 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setId(101);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {

                    // Read-state toggle. Marking read sets the count to 0 in the database and the
                    // row. Marking unread stores the row's time with the flag and sets the local
                    // count to 1, so the badge shows "1" whatever the earlier count was.
                    case 0:

                        UserLastMsg um = msgList.get(position);

                        if (um.getNewCount() > 0) {
                            mDBM.setMessageHasRead(um.getUserName());
                            um.setNewCount(0);
                        } else {
                            mDBM.setMessageUnRead(um.getUserName(), um.getTime());
                            um.setNewCount(1);
                        }


                        iAdapter.notifyDataSetChanged();
                        ((MainActivity) getActivity()).updateMessageCount();
                        break;
                    case 1:

                        // The entry is kept in um1 before removal so its user name is still there
                        // for the database delete.
                        UserLastMsg um1 = msgList.get(position);
                        // The row is dropped from the list first, then the database, so the
                        // empty-state check sees the new size.
                        msgList.remove(position);

                        if (msgList != null && msgList.size() > 0) {
                            llEmptyMsg.setVisibility(View.GONE);
                        } else {
                            llEmptyMsg.setVisibility(View.VISIBLE);
                        }
                        // Deletes every stored message for this conversation, not only the preview
                        // row.
                        mDBM.deleteMessageByUser(um1.getUserName());
                        iAdapter.notifyDataSetChanged();

                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).updateMessageCount();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // item long click
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning false leaves the long press unconsumed, so it has no effect of its own
                // here.
                return false;
            }
        });

        // set MenuStateChangeListener
        listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

            @Override
            public void onMenuOpen(int position) {

            }

            @Override
            public void onMenuClose(int position) {

            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position comes from the list view and indexes msgList directly, so it assumes the list
        // has no header rows.
        UserLastMsg um = msgList.get(position);

        // Routing uses the same user-type codes as the adapter's rendering switch; types not
        // listed here do nothing on tap.
        switch (um.getUserType()) {

            case 1:
            case 888:
                // 打招呼消息进入打招呼列表，其余进入聊天
                if (um.getMsgType() == 9932) {

                    BaseFragmentActivity.toFragment(getActivity(), SayHelloFragment.class);

                } else {
                    // Types 1 and 888 open the chat unless the latest message has type 9932, which
                    // opens the greeting list.
                    ChatActivity.invoke(getActivity(), um);
                }
                break;
            case 2:
                ChatActivity.invoke(getActivity(), um);
                break;
            case 3:
                ChatActivity.invoke(getActivity(), um);
                break;
            // 群聊添加信息
            case 4:

                // Group notices and dynamic notices pass the row's user name under "uName" so the
                // next screen can filter by it.
                Bundle bundle = new Bundle();
                bundle.putString("uName", um.getUserName());
                BaseFragmentActivity.toFragment(getActivity(), GroupNotifyFragment.class, bundle);
                break;
            // 动态
            case 5:

                bundle = new Bundle();
                bundle.putString("uName", um.getUserName());
                BaseFragmentActivity.toFragment(getActivity(), DynamicMsgFragment.class, bundle);

                break;
            // 自媒体号
            case 7:
                bundle = new Bundle();
                bundle.putString("", "");
                BaseFragmentActivity.toFragment(getActivity(), SubscribeFragment.class, bundle);
                // For types 7 and 9 this handler marks the conversation read in the database as it
                // opens; the row's in-memory count is not changed until the next reload.
                mDBM.setMessageHasRead(um.getUserName());
                break;
            // 留言通知
            case 9:
                bundle = new Bundle();
                bundle.putString("uName", um.getUserName());
                BaseFragmentActivity.toFragment(getActivity(), FragmentMyMarketWords.class, bundle);
                mDBM.setMessageHasRead(um.getUserName());
                break;
            case 11:
                ChatActivity.invoke(getActivity(), um);
                break;

        }
    }

    private void showMarketNotifyView(Holder h, UserLastMsg um) {
        // The row content holds JSON, which is parsed into a reply entity whose nickname goes into
        // the preview, for example "Li" gives "Li给你留言了". The avatar is a fixed drawable, which is
        // why type 9 is left out of the adapter's image-loading switch.
        MarketReplyEntity entity = JsonParser.parse(um.getContent(), MarketReplyEntity.class);
        h.tvName.setText("留言通知");
        h.tvCon.setText(entity.getNickname() + "给你留言了");
        h.civHead.setImageResource(R.drawable.xx_dongtaitongzhi);
    }

    /**
     * Caches the row's child views in the convert view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public static class Holder {
        /**
         * Holds four single-icon slots; in this adapter the group-chat header is drawn through the
         * nine-grid view instead.
         */
        ImageView[] civGropuH = new ImageView[4];
        ImageView civHead;
        TextView tvName, tvCon, tvTime, tvUserName, tvAt;
        CircleTextView tvNewCount, tvNewRedPoint;

        RelativeLayout rlGroupHeader;
        NineGridImageView iv_people_icon1;

        public Holder(View v) {
            civHead = (ImageView) v.findViewById(R.id.civHeader);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvCon = (TextView) v.findViewById(R.id.tvCon);
            tvAt = (TextView) v.findViewById(R.id.tvAt);

            tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            tvNewCount = (CircleTextView) v.findViewById(R.id.tvNewCount);
            tvNewRedPoint = (CircleTextView) v.findViewById(R.id.tvNewRedPoint);

            rlGroupHeader = (RelativeLayout) v.findViewById(R.id.rlGroupHeader);
            iv_people_icon1 = (NineGridImageView) v.findViewById(R.id.iv_people_icon1);

            civGropuH[0] = (ImageView) v.findViewById(R.id.ivPeopleIcon1);
            civGropuH[1] = (ImageView) v.findViewById(R.id.ivPeopleIcon2);
            civGropuH[2] = (ImageView) v.findViewById(R.id.ivPeopleIcon3);
            civGropuH[3] = (ImageView) v.findViewById(R.id.ivPeopleIcon4);


        }
    }

    public static class InnerAdapter extends BaseAdapter {

        /**
         * The adapter is a static class but holds the fragment reference and reads msgList through
         * it on every call, so replacing the field in updateList is enough to change the data.
         */
        MessageFragment msgFragment;
        DisplayImageOptions optionHead;

        public InnerAdapter(MessageFragment msg) {

            this.msgFragment = msg;

            // Avatar options are built once per adapter: disk and memory caching, the default
            // avatar for an empty URI or a failed load, and corners rounded by 10dp converted to
            // pixels.
            optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.morentouxiang)
                    .showImageOnFail(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(msg.getActivity(), 10)))
                    .build();
        }

        @Override
        public int getCount() {
            return msgFragment.msgList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgFragment.msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder h = null;

            // A new row is inflated and a Holder attached only when there is no recycled view;
            // otherwise the Holder stored in the tag is reused.
            if (convertView == null) {

                convertView = View.inflate(msgFragment.getActivity(), R.layout.item_message_view, null);
                h = new Holder(convertView);
                convertView.setTag(h);

            } else {
                h = (Holder) convertView.getTag();
            }
            // These three views are shown only by some row types, so they are hidden first; a
            // recycled row from a group chat would otherwise keep its sender name or @ marker.
            h.rlGroupHeader.setVisibility(View.GONE);
            h.tvAt.setVisibility(View.GONE);
            h.tvUserName.setVisibility(View.GONE);
            UserLastMsg um = msgFragment.msgList.get(position);

            // First pass fills the name and preview text by user type; unknown types keep the text
            // left from whichever row last used this view.
            switch (um.getUserType()) {

                case 1:
                case 11:
                case 888:
                    showUserView(h, um);
                    break;
                case 2:
                    showGroupView(h, um);
                    break;

                case 4:
                    showGroupNotifyView(h, um);
                    break;
                case 7:
                    showSubscriptionView(h, um);
                    break;
                case 5:
                    showDynamicNotifyView(h, um);
                    break;
                case 3:
                    setGroupMultiple(h, um);
                    break;
                case 9:
                    msgFragment.showMarketNotifyView(h, um);
                    break;

            }

            // Second pass loads the avatar from the head path for the listed types. This runs
            // after the renderers, so the head that showGroupNotifyView sets on type 4 rows is the
            // one loaded here.
            switch (um.getUserType()) {

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 11:
                case 888:

                    ImageLoader.getInstance().displayImage(URL.getFileUrl(um.getHead()), h.civHead, optionHead);

                    break;
            }


            // Both badges are hidden first so that a recycled row never keeps a badge from its
            // earlier data.
            h.tvNewCount.setVisibility(View.GONE);
            h.tvNewRedPoint.setVisibility(View.GONE);


            if (um.getNewCount() > 0) {

                // Type 7 rows show only a red dot; every other type shows the unread number.
                if (um.getUserType() == 7)
                    h.tvNewRedPoint.setVisibility(View.VISIBLE);
                else {
                    h.tvNewCount.setVisibility(View.VISIBLE);
                    h.tvNewCount.setNotifiText(um.getNewCount());

                }
            }

            // The time is stored as a numeric string, parsed as a double and truncated to long
            // before formatting, so "1500.9" becomes 1500L; an empty time clears the label.
            if (!TextUtils.isEmpty(um.getTime()))
                h.tvTime.setText(DateUtil.getDistanceTimeForList(NumberUtil.getDouble(um.getTime()).longValue()));
            else
                h.tvTime.setText("");


            // The selected state follows the priority field and is set both ways, so recycled rows
            // do not keep it.
            if (um.getPriority() > 0)
                convertView.setSelected(true);
            else
                convertView.setSelected(false);

            return convertView;
        }

        private void showUserView(Holder h, UserLastMsg um) {

            h.tvName.setText(um.showUserName());

            // The snapchat flag is checked before the message type, so such messages never show
            // their text or media label.
            if (um.getSnapchat() == 1) {
                h.tvCon.setText("阅无痕信息");
            } else if (um.getMsgType() == 1) {
                h.tvCon.setText("图片信息");
            } else if (um.getMsgType() == 2) {
                h.tvCon.setText("声音信息");
            } else if (um.getMsgType() == 4) {
                h.tvCon.setText("视频信息");
            } else if (um.getMsgType() == 0) {
                // Plain text, and any type not listed below, goes through the emoticon converter
                // at 0.8 scale so emoticon codes show as small images.
                Spannable span = SmileUtils.getSmiledTextSmallImg(msgFragment.getActivity(), um.getContent(), 0.8f);
                h.tvCon.setText(span);
            } else if (um.getMsgType() == 3) {
                h.tvCon.setText("位置信息");
            } else if (um.getMsgType() == 22) {
                h.tvCon.setText("[链接] 分享的一个链接");
            } else if (um.getMsgType() == 20) {
                h.tvCon.setText("个人名片");
            } else if (um.getMsgType() == 21) {
                h.tvCon.setText("推荐圈子");
            } else if (um.getMsgType() == 23) {
                h.tvCon.setText("公众名片");
            } else if (um.getMsgType() == 501) {
                h.tvCon.setText("圈子红包");
            } else if (um.getMsgType() == 502) {
                // Built as HTML so that only the red-packet word turns red after the claimer's
                // nickname.
                String txt = um.getNickName() + "领取了<font color=\"#ff0000\">红包</font> ";
                h.tvCon.setText(Html.fromHtml(txt));
            } else if (um.getMsgType() == 9932) {

                // For greeting rows the name line shows the unread count, so a count of 3 reads
                // "有3个人和你打招呼", and the preview is blanked.
                h.tvName.setText("有" + um.getNewCount() + "个人和你打招呼");
                h.tvCon.setText("");

            } else {

                Spannable span = SmileUtils.getSmiledTextSmallImg(msgFragment.getActivity(), um.getContent(), 0.8f);
                h.tvCon.setText(span);
            }
        }

        private void showGroupNotifyView(Holder h, UserLastMsg um) {

            h.tvName.setText("聊天室通知");
            // The notice text is worked out from the message type and raw content by
            // GroupNotifyManager, the same source as the notification screen.
            String con = GroupNotifyFragment.GroupNotifyManager.getNotifyContent(um.getMsgType(), um.getContent())
                    .getContent();

            h.tvCon.setText(con);
            // Sets the head on the model, not the view; getView's second switch then loads this
            // value for type 4 rows.
            um.setHead("drawable://2131166897");
        }

        private void showGroupView(Holder h, UserLastMsg um) {
            h.tvName.setText("聊天室:" + um.showGroupName());
            // Starts empty, so message types not matched below show a blank preview, though a
            // sender prefix can still show.
            String con = "";
            if (um.getMsgType() == 1) {
                con = "图片信息";
            } else if (um.getMsgType() == 2) {
                con = "声音信息";
            } else if (um.getMsgType() == 0) {
                con = um.getContent();
            } else if (um.getMsgType() == 4) {
                con = "视频信息";
            } else if (um.getMsgType() == 3) {
                con = "位置信息";
            } else if (um.getMsgType() == 501) {
                con = "圈子红包";
            } else if (um.getMsgType() == 502) {
                // The HTML preview returns early, so this row shows neither a sender prefix nor an
                // @ marker.
                String txt = "有人领取了<font color=\"#ff0000\">红包</font> ";
                h.tvCon.setText(Html.fromHtml(txt));
                return;
            } else if (um.getMsgType() == 22) {
                con = "帖子分享";
            } else if (um.getMsgType() == 23) {
                con = "公众名片";
            }else if (um.getMsgType() == 20) {
                con = "个人名片";
            }else if (um.getMsgType() == 21) {
                con = "推荐圈子";
            }
            // The sender prefix shows only when a nickname exists; hiding it is left to the reset
            // in getView.
            if (!TextUtils.isEmpty(um.getFromNickName())) {
                h.tvUserName.setVisibility(View.VISIBLE);
                h.tvUserName.setText(um.getFromNickName() + ":");
            }
            // Only ever turns the @ marker on; getView hides it first for every row.
            if (um.isAtMe()) {
                h.tvAt.setVisibility(View.VISIBLE);
            }
            Spannable span = SmileUtils.getSmiledTextSmallImg(msgFragment.getActivity(), con, 0.8f);
            h.tvCon.setText(span);
        }


        private void setGroupMultiple(Holder h, UserLastMsg um) {
            // The nine-grid header is shown only for type 3 rows; getView hides it for every other
            // type.
            h.rlGroupHeader.setVisibility(View.VISIBLE);
            String con = "";
            h.tvName.setText("群聊:" + um.showGroupName());


            // With no header list the grid keeps whatever images were bound to this recycled view
            // last.
            if (um.getHeaders() != null) {
                // A new adapter is made on every bind; each member image loads with 2dp rounded
                // corners, smaller than the 10dp single avatars.
                NineGridImageViewAdapter adapter = new NineGridImageViewAdapter<User>() {

                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, User list) {
                        DisplayImageOptions optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.morentouxiang)
                                .showImageOnFail(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(msgFragment.getActivity(), 2)))
                                .build();
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(list.getAvatarfile()), imageView, optionHead);

                    }
                };
                h.iv_people_icon1.setAdapter(adapter);

                h.iv_people_icon1.setImagesData(um.getHeaders());
            }
            // Same preview mapping as group rooms, except that types 20 and 21 are not matched
            // here and so give an empty preview.
            if (um.getMsgType() == 1) {
                con = "图片信息";
            } else if (um.getMsgType() == 2) {
                con = "声音信息";
            } else if (um.getMsgType() == 0) {
                con = um.getContent();
            } else if (um.getMsgType() == 4) {
                con = "视频信息";
            } else if (um.getMsgType() == 3) {
                con = "位置信息";
            } else if (um.getMsgType() == 501) {
                con = "圈子红包";
            } else if (um.getMsgType() == 502) {
                // Returns early the same way as the group-room case, so no sender prefix is shown.
                String txt = "有人领取了<font color=\"#ff0000\">红包</font> ";
                h.tvCon.setText(Html.fromHtml(txt));
                return;
            } else if (um.getMsgType() == 22) {
                con = "帖子分享";
            } else if (um.getMsgType() == 23) {
                con = "公众名片";
            }

            if (!TextUtils.isEmpty(um.getFromNickName())) {
                h.tvUserName.setVisibility(View.VISIBLE);
                h.tvUserName.setText(um.getFromNickName() + ":");
            }
            // Sets the @ marker in both directions, unlike showGroupView, which relies on the
            // reset in getView.
            if (um.isAtMe()) {
                h.tvAt.setVisibility(View.VISIBLE);
            } else {
                h.tvAt.setVisibility(View.GONE);
            }
            Spannable span = SmileUtils.getSmiledTextSmallImg(msgFragment.getActivity(), con, 0.8f);
            h.tvCon.setText(span);

        }


        private void showSubscriptionView(Holder h, UserLastMsg um) {

            h.tvName.setText("自媒体号");
            Spannable span = SmileUtils.getSmiledTextSmallImg(msgFragment.getActivity(), um.getContent(), 0.8f);

            h.tvCon.setText(span);
            // Type 7 rows get a fixed drawable; getView's image-loading switch leaves out type 7,
            // so nothing replaces it.
            h.civHead.setImageResource(R.drawable.xx_zimeitihao);

            Logger.e(this, "new Count = " + um.getNewCount());
        }

        private void showDynamicNotifyView(Holder h, UserLastMsg um) {

            // The content is parsed as JSON into a dynamic notice; the preview text and icon are
            // set only when the parse returns an object.
            DynamicNotify dy = JsonParser.parse(um.getContent(), DynamicNotify.class);
            h.tvName.setText("动态通知");

            if (dy != null) {

                h.tvCon.setText(dy.getContent());
                h.civHead.setImageResource(R.drawable.xx_dongtaitongzhi);
            }
        }
    }
}
