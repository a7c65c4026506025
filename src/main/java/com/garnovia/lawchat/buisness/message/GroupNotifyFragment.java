/*
 * Shows the group notification messages stored for one conversation as a refreshable list and lets
 * the user answer join requests. init loads the stored messages in a background task, marks them
 * read, turns each into a GroupNotify through GroupNotifyManager.getNotifyContent, and adds the
 * room's avatars and the friend's user type. onPostExecute swaps the result into notifyList and
 * rebuilds the adapter. Rows read notifyList directly, and agressApply changes the same MessageCon
 * objects the rows hold, so the list, the row and the database stay in step after an answer.
 * Pulling to refresh reruns init.
 */
package com.garnovia.lawchat.buisness.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.headerimg.NineGridImageView;
import com.garnovia.lawchat.buisness.contacts.headerimg.NineGridImageViewAdapter;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.msg.GroupNotify;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室通知
 */
public class GroupNotifyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView lvListView = null;
    /**
     * Replaced as a whole by each load; the adapter reads this field each time it draws, so
     * getCount and getView see the latest list.
     */
    private List<GroupNotify> notifyList = new ArrayList<>();
    private MessageDBManager msgDB;
    private FriendDBManager friendDB;
    GroupDBManager groupDB;
    /**
     * Conversation name taken from the fragment arguments; loading and read-marking both use it.
     */
    private String uName;
    private RefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the list view inside is looked up later in initViewAdapter
        // through getView().
        View view = inflater.inflate(R.layout.fragment_dynamic_msg, null);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBaseActivity().setTitle("聊天室通知");

        msgDB = new MessageDBManager();
        friendDB = new FriendDBManager();
        // All three managers must exist before init runs, since its background work uses each of
        // them.
        groupDB=new GroupDBManager();
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // getArguments() must be non-null here or this line throws; a missing uName key yields
        // null.
        uName = getArguments().getString("uName");
        init();
    }

    private void init() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String paramString) {
                // Loads the stored notification messages for uName, with ChatActivity.pageSize
                // passed as the page size; this local name shadows the field notifyList.
                List<MessageCon> notifyList = msgDB.getChatCon(uName, -1, true, ChatActivity.pageSize);
                // 清除未读状态
                msgDB.setMessageHasRead(uName);
                ArrayList<GroupNotify> resList = new ArrayList<>();

                for (MessageCon res : notifyList) {
                    // Parses the raw content according to the message type; getNotifyContent holds
                    // the text built for each type.
                    GroupNotify notify = GroupNotifyManager.getNotifyContent(res.getMsgType(), res.getContent());
                    //查群头像
                    Group  group= groupDB.getGroup(UserNameUtil.getCutName(notify.getRoomname()));
                    // Avatars are gathered owners first, then admins, then members, skipping null
                    // users; a group with one owner and two members gives a three-entry list in
                    // that order.
                    ArrayList<String> avatarlist = new ArrayList<String>();
                    // When no local group matches, the notify's avatar list stays null, which
                    // getView treats as having no nine-grid to show.
                    if (group!=null){
                        if (group.getOwners()!=null){
                            for (User user:group.getOwners()){
                                if (user!=null){
                                    avatarlist.add(user.getAvatarfile());
                                }
                            }
                        }
                        if (group.getAdmins()!=null){
                            for (User user:group.getAdmins()){
                                if (user!=null){
                                    avatarlist.add(user.getAvatarfile());
                                }
                            }
                        }
                        if (group.getMembers()!=null){
                            for (User user:group.getMembers()){
                                if (user!=null){
                                    avatarlist.add(user.getAvatarfile());
                                }
                            }
                        }
                        notify.setAvatarlist(avatarlist);
                    }
                    // The room name is also looked up as a friend entry; its user type is copied
                    // onto the message and later decides in getView between the nine-grid and the
                    // single avatar, and in the click handler whether the chat opens.
                    User friend = friendDB.getUser(UserNameUtil.getCutName(notify.getRoomname()));
                    if(friend!=null){
                        res.setUserType(friend.getUserType());
                    }
                    // Keeping the very same MessageCon object here is what lets agressApply find
                    // this notify by reference later.
                    notify.setMessageCon(res);
                    notify.setMsgType(res.getMsgType());
                    resList.add(notify);
                }
                return resList;
            }

            @Override
            public void onPostExecute(Serializable result, String paramString) {
                // Unchecked cast of the list built in doInBackground; the field is replaced before
                // the adapter is rebuilt so the new rows show at once.
                notifyList = (ArrayList<GroupNotify>) result;
                initViewAdapter();

                // Ends the pull-to-refresh spinner for the first load as well as for later
                // refreshes.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds a fresh adapter over notifyList on every load; the single room avatar options are
     * made once per adapter and shared by all rows.
     */
    private void initViewAdapter() {

        // Row options for the single room avatar. The corner radius is 10 dp,
        // and the default group image is used for an empty or failed URI.
        DisplayImageOptions optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.morenquntouxiang)
                .showImageOnFail(R.drawable.morenquntouxiang)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 10)))
                .build();

        lvListView = (ListView) getView().findViewById(R.id.lvListView);
        lvListView.setAdapter(new BaseAdapter() {

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public int getCount() {
                // A null list from a load counts as empty instead of throwing.
                if (notifyList == null) return 0;
                return notifyList.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Holder holder;
                final GroupNotify notify = notifyList.get(position);

                // Rows are recycled: a new row is inflated and its Holder stored as the tag only
                // once, so every view state a row can change is reset below.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.item_group_notify, null);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();

                }

                // The buttons are hidden first so a recycled row that showed a join request does
                // not keep them; only type 201, the join request, shows them again.
                holder.btnAgree.setVisibility(View.GONE);
                holder.btnReject.setVisibility(View.GONE);
                if (notify.getMsgType() == 201) {
                    holder.btnAgree.setVisibility(View.VISIBLE);
                    holder.btnReject.setVisibility(View.VISIBLE);
                }
                holder.iv_people_icon1.setVisibility(View.GONE);
                // User type 3 shows the nine-grid of gathered avatars if any list was set; any
                // other type loads the room avatar from getMucavatar into ivHeader.
                if(notify.getMessageCon().getUserType()==3) {
                    if (notify.getAvatarlist() != null) {
                        holder.iv_people_icon1.setVisibility(View.VISIBLE);
                        NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
                            @Override
                            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                                // Each grid cell uses a 2 dp corner and the default person image
                                // for empty or failed URIs; these options are rebuilt for every
                                // image displayed.
                                DisplayImageOptions optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.morentouxiang)
                                        .showImageOnFail(R.drawable.morentouxiang)
                                        .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 2)))
                                        .build();
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(s), imageView, optionHead);
                            }
                        };
                        holder.iv_people_icon1.setAdapter(mAdapter);
                        holder.iv_people_icon1.setImagesData(notify.getAvatarlist());
                    }
                }else{
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(notify.getMucavatar()), holder.ivHeader, optionHead);
                }
                // Appending an empty string turns a null name or content into the text "null"
                // instead of failing.
                holder.tvTitle.setText(notify.getNaturalName() + "");
                holder.tvCon.setText(notify.getContent() + "");

                // A final copy is needed for the anonymous click listeners below.
                final Holder finalHolder = holder;
                holder.btnAgree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Agree sends type 1 with a welcome note; reject sends type 2 with a note
                        // naming the room.
                        agressApply(finalHolder, notify.getMessageCon(), 1, "欢迎加入本聊天室");
                    }
                });
                holder.btnReject.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        agressApply(finalHolder, notify.getMessageCon(), 2, "你被拒绝加入" + notify.getNaturalName() + "聊天室");
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group is looked up again at click time, so the checks reflect the
                        // local database now, not at load time.
                        Group group=groupDB.getGroup(UserNameUtil.getCutName(notify.getRoomname()));
                        if (group==null){
                            ToastUtil.show("您已不在该聊天室。");
                            return;
                        }
                        //是否在群里
                        boolean isInGroup=false;
                        // Membership is decided by matching the logged-in user's username within
                        // the group's members list only.
                        if (group.getMembers()!=null){
                            for (User user:group.getMembers()){
                                if (user!=null&&TextUtils.equals(user.getUsername(), BaseApplication.getUserInfo().getUsername())) {
                                    isInGroup = true;
                                    break;
                                }
                            }
                        }
                        //判断群是否开启踢出规则
                        if (group.getKickoutType()==1||!isInGroup){
                           // Reached when kickoutType is 1 or the user is not among the members;
                           // grouptype 3 selects one message wording and any other grouptype the
                           // other.
                           if (group.getGrouptype()==3){
                               ToastUtil.show("您已被踢出该群，无法进入该群。");
                           }else{
                               ToastUtil.show("您已被踢出该圈子，无法进入该圈子。");
                           }

                        }else {
                            // Otherwise the chat opens only when the room has a friend entry whose
                            // user type is 2 or 3; every other case shows the removed message.
                            User user = friendDB.getUser(UserNameUtil.getCutName(notify.getRoomname()));
                            if (user != null) {
                                if (user.getUserType()==3||user.getUserType()==2){
                                    ChatActivity.invoke(getActivity(), user);
                                }else{
                                    ToastUtil.show("您已被踢出该群，无法进入该群。");
                                }
                            } else {
                                ToastUtil.show("您已被踢出该群，无法进入该群。");
                            }
                        }
                    }
                });

                return convertView;
            }
        });
    }

    /**
     * Keeps the views of one row so recycled rows skip the lookups; agressApply also hides the
     * answer buttons through it.
     */
    public class Holder {
        ImageView ivHeader;
        Button btnAgree, btnReject;
        TextView tvCon, tvTitle;
        ImageView[] ivGHeader=new ImageView[4];
        NineGridImageView iv_people_icon1;

        public Holder(View convertView) {
            ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
            btnAgree = (Button) convertView.findViewById(R.id.btnAgree);
            btnReject = (Button) convertView.findViewById(R.id.btnReject);
            tvCon = (TextView) convertView.findViewById(R.id.tvCon);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            iv_people_icon1 = (NineGridImageView) convertView.findViewById(R.id.iv_people_icon1);

        }

    }

    /**
     * Turns a stored message's type and JSON content into a GroupNotify with display text. Kick
     * types parse as KICKOUT and request or answer types as APPLY, both assigned to notify and so
     * subtypes of GroupNotify. An unknown type keeps the empty GroupNotify created first, with no
     * content.
     */
    public static class GroupNotifyManager {

        public static GroupNotify getNotifyContent(int type, String con) {

            GroupNotify notify = new GroupNotify();
            GroupNotify.KICKOUT kick;
            GroupNotify.APPLY apply;
            switch (type) {

                case 204: // 邀请入聊天室
                    notify = JsonParser.parse(con, GroupNotify.class);
                    notify.setContent("\"" + notify.getOperatornickname() + "\"邀请您加入聊天室");
                    break;
                case 205: // 邀请入群聊
                    notify = JsonParser.parse(con, GroupNotify.class);
                    notify.setContent("\"" + notify.getOperatornickname() + "\"邀请您加入群聊");
                    break;

                case 206: // 踢出聊天室
                    kick = JsonParser.parse(con, GroupNotify.KICKOUT.class);
                    notify = kick;
                    kick.setContent("您被\"" + kick.getOperatornickname() + "\"踢出了聊天室");
                    break;
                case 207: // 踢出群聊
                    kick = JsonParser.parse(con, GroupNotify.KICKOUT.class);
                    notify = kick;
                    kick.setContent("您被\"" + kick.getOperatornickname() + "\"踢出了群聊");
                    break;
                case 209: // 聊天室资料更新
                    notify = JsonParser.parse(con, GroupNotify.class);
                    notify.setContent(notify.getNaturalName() + "聊天室资料更新了");
                    break;
                case 201: // 加入聊天室申请
                    apply = JsonParser.parse(con, GroupNotify.APPLY.class);
                    notify = apply;
                    // Example: an empty applicant nickname with applicant "a1" makes the text
                    // start with "a1", followed by the request wording, the room name and the
                    // noteword reason.
                    apply.setContent(getAppNickName(notify) + "申请加入" + apply.getNaturalName() + "聊天室,理由:" + apply.getNoteword());
                    break;
                case 288: // 同意加入
                    apply = JsonParser.parse(con, GroupNotify.APPLY.class);
                    notify = apply;
                    apply.setContent("您同意了 '" + getAppNickName(notify) + "'加入" + apply.getNaturalName() + "聊天室");
                    break;
                case 289: // 拒绝加入
                    apply = JsonParser.parse(con, GroupNotify.APPLY.class);
                    notify = apply;
                    apply.setContent("您拒绝了 '" + getAppNickName(notify) + "'加入" + apply.getNaturalName() + "聊天室");
                    break;
                case 202: // 加入成功
                    notify = JsonParser.parse(con, GroupNotify.class);
                    notify.setContent("加入" + notify.getNaturalName() + "聊天室成功");
                    break;
                case 203: // 加入被拒绝
                    notify = JsonParser.parse(con, GroupNotify.class);
                    notify.setContent("加入" + notify.getNaturalName() + "聊天室被拒绝");
                    break;
            }
            // A parse that yields null is returned as null; otherwise the type is stamped on, so
            // even unknown types carry it.
            if (notify != null) {
                notify.setMsgType(type);
            }
            return notify;
        }

        /**
         * Prefers the applicant's nickname and falls back to the raw applicant field when the
         * nickname is null or empty.
         */
        private static String getAppNickName(GroupNotify notify) {
            if (!TextUtils.isEmpty(notify.getApplicantnickname())) {
                return notify.getApplicantnickname();
            }
            return notify.getApplicant();
        }

    }


    /**
     * Answers a join request: type 1 agrees and type 2 rejects, with noteword sent along. The
     * applicant, room name and room id come from parsing the stored content of apply again. On
     * status 0 the row's buttons are hidden and the message becomes type 288 or 289, saved through
     * updateChatCon, so the next load shows the agreed or rejected text; the server's info is
     * shown as a toast whatever the status.
     */
    public void agressApply(final Holder holder, final MessageCon apply, final int type, final String noteword) {

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String paramString) {
                GroupNotify.APPLY applyNotify = JsonParser.parse(apply.getContent(), GroupNotify.APPLY.class);
                Result result = RequestGroup.getInstance().agreeOrRejectApply(applyNotify.getApplicant(), applyNotify.getRoomname(), applyNotify.getRoomid(), type
                        , noteword);
                return result;
            }

            @Override
            public void onPostExecute(Serializable result, String paramString) {
                Result res = ((Result) result);
                if (res.getStatus() == 0) {

                    holder.btnAgree.setVisibility(View.GONE);
                    holder.btnReject.setVisibility(View.GONE);
                    if (type == 1) {
                        apply.setMsgType(288);
                    } else if (type == 2) {
                        apply.setMsgType(289);
                    }
                    msgDB.updateChatCon(apply);
                    for (GroupNotify n : notifyList) {
                        // Reference comparison works because init stored the same MessageCon
                        // object in each GroupNotify; updating the type keeps a redraw of this row
                        // from showing the buttons again, since getView checks for 201.
                        if (n.getMessageCon() == apply) {
                            n.setMsgType(apply.getMsgType());
                        }
                    }
                }
                ToastUtil.show(res.getInfo());
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads everything from the database; the spinner is stopped in init's onPostExecute.
        init();
    }
}
