/*
 * Lets the user pick contacts from an alphabetically sectioned friend list, with a search box and
 * a strip of avatars for the current picks. Depending on the mode given by the "toChater" extra,
 * it then opens a one-to-one chat, creates a discussion group, invites the picks into an existing
 * room, removes room members after a confirmation dialog, or returns the picks to the caller.
 * onCreate sets at most one mode flag, and the click listener of the right title button chooses
 * its action from those flags. The list rows share User objects whose checked and member flags
 * hold the selection. creatChat turns those flags into the member and user lists that the request
 * methods send, and clickCount follows the number of picks for the button label and the avatar
 * strip.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.createtopic.AddFromGroupFragment;
import com.garnovia.lawchat.buisness.discover.createtopic.GroupMemberActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.buisness.message.add.searchutil.LocalUserSearch;
import com.garnovia.lawchat.buisness.message.receiver.MessageReceiver;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.contacts.FriendList;
import com.garnovia.lawchat.model.entity.contacts.group.CreateGroupEntity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.XmppConnectionM;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.garnovia.lawchat.utils.PinyinComparator;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreatChatersGroupActivity extends BaseActivity {
    String TAG = CreatChatersGroupActivity.class.getName();
    private FriendDBManager mDBM;
    private GroupDBManager gDBM;
    private ListView groupListView;

    /**
     * Backs the adapter whenever no search is active. Its User objects carry the selection state
     * in their checked and member flags, so the marking, sorting and creatChat all work on these
     * same objects.
     */
    private ArrayList<User> friendList = new ArrayList<User>();
    /**
     * Holds picks in click order; the list click listener adds a user on check and removes it on
     * uncheck.
     */
    private List<User> deleteUser = new ArrayList<>();
    private SearchAdapter groupAdapter;
    TextView tvRightBtn;
    private EditText ediSearChGroup;
    Bundle bundleMember;
    private LinearLayout llImg;
    private ImageView imgEdiLeft;
    private CircleImageView img;
    private HorizontalScrollView horLyaout;
    private Context context;

    private PinyinComparator pinyinComprator;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private int currentPosition;
    private boolean isClick;
    private CustomDialog mDialog;

    /**
     * True while the adapter shows filterDateList, so that a click position is looked up in the
     * list that is actually on screen. Clearing the search box sets it back to false.
     */
    boolean isNewList;
    /**
     * Set only by the "other" mode. It makes the load step pre-check the tab users, and it makes
     * the confirm button return tabAddUserList instead of sending a request.
     */
    private boolean isflag;

    /**
     * The contact whose profile started the add flow, read from the "strFriends" bundle entry.
     * filtrateFriends pre-selects this contact in the list.
     */
    private User strFriends;

    /**
     * onCreate sets at most one of these three flags or isflag, matching the toChater value. An
     * unknown value sets none of them, so the confirm button then takes no action.
     */
    private boolean DO_NOTHING = false;//是否什么都不做
    private boolean DO_ADD_MEMBER = false;//是否添加成员
    private boolean DO_DELETE_MEMBER = false;//是否删除成员

    /**
     * Both flags are set from the strAddFrom extra. They choose group type 1 or 2 for the invite
     * and the screen that receives the refresh intent.
     */
    private boolean ADD_FROM_GROUP;//讨论组添加人员
    private boolean ADD_FROM_MUTIL_CHAT;//群聊添加人员
    private boolean DO_ADD_MEMBER_FROM_PERSON;//从个人信息添加人员
    private String strcontent;

    /**
     * Full member ids, built as relative name plus XmppConnectionM.SERVER_NAME, which are sent as
     * members when a group is created or invited to.
     */
    ArrayList<CreateGroupEntity.GUser> member = new ArrayList<>();//讨论组成员
    /**
     * Checked non-member users in friendList order. In the plain mode a single pick opens a chat
     * with element 0.
     */
    ArrayList<User> creatUserList = new ArrayList<>();
    /**
     * Users whose at-names build the natural name of a new discussion group in requestCreateGroup.
     */
    ArrayList<User> localUserList = new ArrayList<>();
    ArrayList<User> filterDateList = new ArrayList<>();
    /**
     * Users whose display names appear in the delete confirmation message.
     */
    ArrayList<User> deleteUserList = new ArrayList<>();//删除成员
    /**
     * Users passed in through the "tab_user" extra. In the "other" mode they are pre-checked as
     * fixed members.
     */
    ArrayList<User> tabUserList = new ArrayList<>();
    /**
     * Users the user checks during this visit. The "other" mode hands this list back to the caller
     * as the "user" extra.
     */
    ArrayList<User> tabAddUserList = new ArrayList<>();

    /**
     * The room being edited in the add and delete modes. It supplies the roomid for the requests
     * and the roomName for the refresh intents.
     */
    private Group groupDet;
    /**
     * Number of current picks. It also serves as the insert index in llImg and sets the strip
     * width thresholds (more than 5, fewer than 6).
     */
    private int clickCount = 0;

    /**
     * 进入界面
     */
    public static void invoke(Activity activity, String to_chater, String strAddFrom, Bundle bundle) {
        // Starts with request code 0. The bundle carries "groupD" for the addMember and
        // deleteMember modes, or "strFriends" for do_add_member_from_person. Those modes read it
        // unchecked in onCreate, so it must be present there.
        Intent intent = new Intent(activity, CreatChatersGroupActivity.class);
        intent.putExtra("toChater", to_chater);
        intent.putExtra("strAddFrom", strAddFrom);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 进入界面
     */
    public static void invoke(Activity activity, String to_chater, String strAddFrom, int requestCode) {
        // Sends no bundle, so it suits only modes that don't read one, such as "" or "other".
        Intent intent = new Intent(activity, CreatChatersGroupActivity.class);
        intent.putExtra("toChater", to_chater);
        intent.putExtra("strAddFrom", strAddFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param tab_user 标签用户信息
     */
    public static void invokeTabUser(Activity activity, String to_chater, ArrayList<User> tab_user) {
        // Passes the tab users as a Serializable extra, which the "other" mode reads back. With no
        // strAddFrom extra, neither ADD_FROM flag gets set.
        Intent intent = new Intent(activity, CreatChatersGroupActivity.class);
        intent.putExtra("toChater", to_chater);
        intent.putExtra("tab_user", tab_user);
        activity.startActivityForResult(intent, 0);
    }

    public static void invode(Activity activity, String to_user, int requestCode) {
        Intent intent = new Intent(activity, CreatChatersGroupActivity.class);
        intent.putExtra("toChater", to_user);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        context = this;
        mDBM = new FriendDBManager();
        gDBM = new GroupDBManager();
        pinyinComprator = new PinyinComparator();
        // initViews must come before the mode branches because they already use groupAdapter and
        // the views.
        initViews();

        Intent intent = getIntent();
        // May be null. Only the deleteMember, addMember and do_add_member_from_person branches
        // read it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String to_chater = intent.getStringExtra("toChater");
        String strAddFrom = intent.getStringExtra("strAddFrom");

        // toChater must not be null, because equals is called on it. Each branch compares an exact
        // string.
        if (to_chater.equals("deleteMember")) {
            // Delete mode loads no friends. It lists the room's members and then its admins from
            // the passed Group, and owners are left out. Checking a row marks that user for
            // removal.
            friendList.clear();
            groupAdapter.notifyDataSetChanged();
            DO_DELETE_MEMBER = true;
            setTitle("删除成员");
            strcontent = "删除";
            Group groupD = (Group) bundle.getSerializable("groupD");
            if (groupD != null) {
                groupDet = groupD;
                if (groupD.getMembers() != null)
                    friendList.addAll(groupD.getMembers());
                if (groupD.getAdmins() != null)
                    friendList.addAll(groupD.getAdmins());
                groupAdapter.updateListView(friendList, false);
            }
        } else if (to_chater.equals("addMember")) {
            DO_ADD_MEMBER = true;
            updateLocalUserList();
            setTitle("添加成员");
            strcontent = "确定";
            groupDet = (Group) bundle.getSerializable("groupD");
        } else if (to_chater.equals("do_add_member_from_person")) {
            DO_ADD_MEMBER_FROM_PERSON = true;
            if (strFriends == null)
                strFriends = (User) bundle.getSerializable("strFriends");
            updateLocalUserList();
            setTitle("添加成员");
            strcontent = "确定";
        } else if (to_chater.equals("")) {
            // The empty string selects plain friend picking. One pick opens a private chat and two
            // or more create a discussion group.
            DO_NOTHING = true;
            updateLocalUserList();
            setTitle("圈子好友");
            strcontent = "确定";
        } else if (to_chater.equals("other")) {

            setTitle("选择联系人");
            strcontent = "确定";
            isflag = true;
            // The field starts as an empty list, so the extra replaces it on first creation.
            if (tabUserList == null || tabUserList.size() <= 0) {
                tabUserList = (ArrayList<User>) getIntent().getSerializableExtra("tab_user");
            }
            updateLocalUserList();
            LinearLayout llFromGroup = (LinearLayout) findViewById(R.id.llFromGroup);
            llFromGroup.setVisibility(View.VISIBLE);
            // Shows the "from group" row only in this mode. Tapping it opens AddFromGroupFragment
            // with an empty argument.
            llFromGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddFromGroupFragment.invoke(CreatChatersGroupActivity.this, "");
                }
            });
        }
        // TextUtils.equals accepts a null strAddFrom, in which case neither flag is set.
        if (TextUtils.equals(strAddFrom, "g_add")) {
            ADD_FROM_GROUP = true;
        } else if (TextUtils.equals(strAddFrom, "m_add")) {
            ADD_FROM_MUTIL_CHAT = true;
        }
        // Creates the right title button with the mode's label before the listeners are wired.
        setCount(strcontent);
        initListener();
    }

    private void updateLocalUserList() {
        // Loads the stored roster for the current user off the main thread. The result is then
        // filtered into friendList, marked according to the mode, and sorted.
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String requestor) {
                return RequestFriend.getInstance().getLocalUeserList(BaseApplication.getUserInfo().getUserRelativeName());
            }

            @Override
            public void onPostExecute(Serializable result, String errMsg) {
                FriendList firendList = (FriendList) result;
                // Status 0 means success. Any other status leaves friendList as it was, so the
                // list stays empty. The result is cast without a null check.
                if (firendList.getStatus() == 0) {
                    Logger.e(this, "local==");

                    for (User user : firendList.getRosterItem()) {
                        // Keeps only roster entries with subscription type 1, 2 or 3. The entries
                        // are appended to friendList without clearing it first.
                        if (user.getSubscriptionType() == 3 || user.getSubscriptionType() == 1 || user.getSubscriptionType() == 2) {
                            friendList.add(user);
                        }
                    }
                    for (int i = 0; i < friendList.size(); i++) {
                        Logger.e(this, "user_local==" + friendList.get(i).getUsername() + "==relation===" + friendList.get(i).getSubscriptionType());
                    }

                    // Marking runs before sortUser. Because the marks live on the User objects,
                    // they survive the reordering.
                    if (DO_ADD_MEMBER) {
                        filtrateMember(groupDet);
                    }
                    if (DO_ADD_MEMBER_FROM_PERSON) {
                        filtrateFriends();
                    }
                    if (isflag) {
                        filterTabUser();
                    }
                    sortUser();
                }
            }
        });
    }

    /**
     * The section key is taken from the first character of the show name, uppercased. It is passed
     * through CharacterParser.convert, and the first character of that output, uppercased, becomes
     * the key. Any exception, for example from an empty show name, gives the key "  " instead.
     */
    private void sortUser() {
        for (User user : friendList) {
            try {
                String result = user.getShowName().substring(0, 1).toUpperCase();
                String pinyin = CharacterParser.getInstance().convert(result);
                String firstAsc = pinyin.substring(0, 1).toUpperCase();
                user.setFirstAsc(firstAsc);
            } catch (Exception e) {
                Logger.e(this, "转拼音错误:" + e.toString());
                user.setFirstAsc("  ");
            }
        }
        // After sorting, the first user in each run of equal keys is flagged to draw a section
        // title. For example, keys A, A, B flag the first and the third user.
        Collections.sort(friendList, pinyinComprator);
        String lastFirstAsc = null;
        for (User user : friendList) {
            if (lastFirstAsc == null || !lastFirstAsc.equals(user.getFirstAsc())) {
                user.setShowFirstAscInTitle(true);
            }
            lastFirstAsc = user.getFirstAsc();
        }
        groupAdapter.updateListView(friendList, false);
    }

    //筛选讨论组成员
    private void filtrateMember(Group grouMembers) {
        // Collects the usernames of the room's admins, members and owners. Every friend whose
        // username matches is checked and flagged as a member, so the row shows as selected,
        // cannot be unchecked, and creatChat leaves it out of the new member lists.
        List<String> list = new ArrayList<>();
        if (grouMembers != null) {
            if (grouMembers.getAdmins() != null) {
                int length = grouMembers.getAdmins().size();
                if (length > 0) {
                    for (int x = 0; x < length; x++) {
                        list.add(grouMembers.getAdmins().get(x).getUsername());
                    }
                }
            }
            if (grouMembers.getMembers() != null) {
                int length = grouMembers.getMembers().size();
                if (length > 0) {
                    for (int x = 0; x < length; x++) {
                        list.add(grouMembers.getMembers().get(x).getUsername());
                    }
                }
            }
            if (grouMembers.getOwners() != null) {
                int length = grouMembers.getOwners().size();
                if (length > 0) {
                    for (int x = 0; x < length; x++) {
                        list.add(grouMembers.getOwners().get(x).getUsername());
                    }
                }
            }
        }
        // Compares every collected name with every friend. A name that appears in more than one
        // role just marks the same row twice.
        if (list.size() > 0) {
            int filterLength = list.size();
            int friendLength = friendList.size();
            for (int x = 0; x < filterLength; x++) {
                for (int y = 0; y < friendLength; y++) {
                    if (TextUtils.equals(list.get(x), friendList.get(y).getUsername())) {
                        friendList.get(y).setCheckd(true);
                        friendList.get(y).setMember(true);
                        groupAdapter.isEnabled(y);
                    }
                }
            }
            groupAdapter.updateListView(friendList, false);
        }
    }

    //筛选标签用户
    private void filterTabUser() {
        // Tab users are marked the same way as room members: they show as checked but are fixed.
        // They are not added to tabAddUserList, so they are not part of what the "other" mode
        // returns.
        int uLength = tabUserList.size();
        int fLength = friendList.size();
        for (int a = 0; a < uLength; a++) {
            for (int b = 0; b < fLength; b++) {
                if (TextUtils.equals(tabUserList.get(a).getUsername(), friendList.get(b).getUsername())) {
                    friendList.get(b).setCheckd(true);
                    friendList.get(b).setMember(true);
                    groupAdapter.isEnabled(b);
                }
            }
        }
        groupAdapter.updateListView(friendList, false);
    }

    //	筛选个人好友信息
    private void filtrateFriends() {
        // Finds strFriends in friendList and stops at the first match. It adds one member entry
        // with the full id, adds the user to localUserList, and marks the row as a fixed member.
        // If there is no match, nothing is added.
        int friendLength = friendList.size();
        CreateGroupEntity.GUser gUser = new CreateGroupEntity.GUser();
        for (int i = 0; i < friendLength; i++) {
            if (TextUtils.equals(strFriends.getUsername(), friendList.get(i).getUsername())) {
                gUser.setUsername(friendList.get(i).getUserRelativeName() + XmppConnectionM.SERVER_NAME);
                member.add(gUser);
                localUserList.add(friendList.get(i));
                friendList.get(i).setCheckd(true);
                friendList.get(i).setMember(true);
                groupAdapter.isEnabled(i);
                break;
            }
        }
        // clickCount is not raised here, so the confirm button still ignores taps until at least
        // one more contact is picked.
        setCount(strcontent);
    }

    private void setSelectionRight(EditText et) {
        // Moves the cursor to the end of the current text.
        et.setSelection(et.getText().length());
    }

    private void initListener() {
        ediSearChGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty trimmed query starts an async search. An empty box shows the full
                // friendList again and ends search mode.
                if (!TextUtils.isEmpty(ediSearChGroup.getText().toString().trim()) && s.length() > 0) {
                    filterList(ediSearChGroup.getText().toString().trim());
                } else {
                    isNewList = false;
                    groupAdapter.updateListView(friendList, false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ediSearChGroup.setCursorVisible(true);// 设置输入框中的光标可见
                setSelectionRight(ediSearChGroup);// 将光标移动最后面
            }
        });
        // Returns false so that every key, including delete, is still handled by the EditText
        // itself.
        ediSearChGroup.setOnKeyListener(new View.OnKeyListener() {
            int index = 0;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    TextUtils.isEmpty(ediSearChGroup.getText().toString());
                }
                return false;
            }
        });
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = null;
                // Adapter positions index whichever list is on screen, so the user is taken from
                // the search results while a search is active.
                if (isNewList) {
                    user = filterDateList.get(position);
                } else {
                    user = friendList.get(position);
                }
                currentPosition = position;
                isClick = user.isCheckd();
                boolean ismember = user.isMember();
                // An unchecked row becomes checked. clickCount goes up, an avatar is added to the
                // strip, and the user joins deleteUser and tabAddUserList.
                if (!isClick) {
                    User user1 = (User) groupAdapter.getItem(position);
                    user1.setCheckd(true);
                    isClick = true;
                    user.setCheckd(isClick);
                    clickCount++;
                    showCheckImg(user);
                    deleteUser.add(user);
                    tabAddUserList.add(user);
                } else {
                    // A checked row flagged as a member is fixed and only has its view disabled. A
                    // checked non-member is unchecked, and every step of the check branch is
                    // undone.
                    if (ismember) {
                        view.setEnabled(false);
                    } else {
                        view.setEnabled(true);
                        User user1 = (User) groupAdapter.getItem(position);
                        user1.setCheckd(false);
                        isClick = false;
                        user.setCheckd(isClick);
                        clickCount--;
                        deleteCheckImg(user);
                        deleteUser.remove(user);
                        tabAddUserList.remove(user);
                    }
                }
                // Refreshes the button label with the new count, for example "确定(3)".
                setCount(strcontent);
            }
        });
    }

    private void showCheckImg(final User user) {
        // Each avatar view is tagged with its User so that deleteCheckImg can find it again with
        // findViewWithTag.
        View viewHead = LayoutInflater.from(context).inflate(R.layout.header_item, null);
        img = (CircleImageView) viewHead.findViewById(R.id.iv_avatar);
        viewHead.setTag(user);
        // Callers raise clickCount before calling, so the new avatar goes in at that index and the
        // left search icon is hidden.
        if (clickCount > 0) {
            imgEdiLeft.setVisibility(View.GONE);
            llImg.addView(viewHead, clickCount);
            // From the sixth pick onward, the scroll view is fixed at its current width so the
            // search box keeps its room. After 300 ms it scrolls past the end of the strip so the
            // newest avatar is visible.
            if (clickCount > 5) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(horLyaout.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
                horLyaout.setLayoutParams(lp);
                horLyaout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horLyaout.smoothScrollTo(llImg.getWidth() + 1000, 0);
                    }
                }, 300);
            }
        } else {
            imgEdiLeft.setVisibility(View.VISIBLE);
        }
        // Tapping an avatar unselects that user. It lowers the count, unchecks the user, removes
        // the user from tabAddUserList, redraws whichever list is shown, removes the avatar and
        // relabels the button.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount--;
                user.setCheckd(false);
                tabAddUserList.remove(user);
                if (isNewList) {
                    groupAdapter.updateListView(filterDateList, false);
                } else {
                    groupAdapter.updateListView(friendList, false);
                }
                deleteCheckImg(user);
                setCount(strcontent);
            }
        });
        // Loads the avatar from its file URL when one is set, and uses the default head image
        // otherwise.
        if (!TextUtils.isEmpty(user.getAvatarfile())) {
            ImageLoader.getInstance().displayImage(URL.getFileUrl(user.getAvatarfile()), img);
        } else {
            img.setImageDrawable(getResources().getDrawable(R.drawable.morentouxiang));
        }
    }

    private void showImgAlp(User user) {
        // findViewWithTag returns null when the user has no avatar in the strip, so this must only
        // be called for a user who is currently picked.
        View view = llImg.findViewWithTag(user);
        view.setAlpha(0.5f);
    }

    private void deleteCheckImg(User user) {
        View view = llImg.findViewWithTag(user);
        llImg.removeView(view);
        // Below six picks, the strip goes back to wrapping its content and the search box fills
        // the row again. With no picks left, the left icon shows once more.
        if (clickCount < 6) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            horLyaout.setLayoutParams(lp);
            ediSearChGroup.setLayoutParams(lp1);
            if (clickCount < 1) {
                imgEdiLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCount(String content) {
        // The button is created only on the first call. Its listener reads the mode flags when it
        // is tapped. Later calls only relabel the button, so a different content value only
        // changes the text.
        if (tvRightBtn == null) {
            tvRightBtn = addTitleRightBtn(content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while nothing is picked.
                    if (clickCount <= 0) {
                        return;
                    }
                    // Plain mode: creatChat builds the lists from the checked rows. Exactly one
                    // pick opens a private chat with creatUserList's first user and closes this
                    // screen. Any larger count creates a discussion group.
                    if (DO_NOTHING) {
                        creatChat(null);
                        if (clickCount == 1) {
                            UserLastMsg user = new UserLastMsg();
                            user.setNickName(creatUserList.get(0).getNickname());
                            user.setUserName(creatUserList.get(0).getUsername());
                            user.setHead(creatUserList.get(0).getAvatarfile());
                            user.setNaturename(creatUserList.get(0).getNaturename());
                            ChatActivity.invoke(CreatChatersGroupActivity.this, user);
                            finish();
                        } else {
                            requestCreateGroup();
                        }
                    } else if (DO_ADD_MEMBER) {
                        // Add mode sends the comma-joined member names to the room in groupDet, as
                        // group type 1 or 2 according to where the flow started. If neither
                        // ADD_FROM flag is set, no request is made.
                        creatChat(null);
                        String myUserName = BaseApplication.getUserInfo().getUserRelativeName();
                        final int roomId = groupDet.getRoomid();
                        if (ADD_FROM_GROUP) {
                            inviteIntoGroup(roomId, getMemberName(member) + "", myUserName, 1);
                        } else if (ADD_FROM_MUTIL_CHAT) {
                            inviteIntoGroup(roomId, getMemberName(member) + "", myUserName, 2);
                        }
                    } else if (DO_DELETE_MEMBER) {
                        // Delete mode builds a dialog. Its message lists display names, and its
                        // confirm action sends the comma-joined names from member. The dialog is
                        // shown right after it is built.
                        creatChat(null);
                        setDialog("确定要删除聊天室成员", getDeleteMemberName(deleteUserList) + "",
                                getMemberName(member) + "");
                        mDialog.show();
                    } else if (isflag) {
                        // Hands tabAddUserList back to the caller with RESULT_OK. Only the extras
                        // reach the caller; the component set on the intent does not matter for
                        // setResult.
                        Intent intent = new Intent(CreatChatersGroupActivity.this, GroupMemberActivity.class);
                        intent.putExtra("user", tabAddUserList);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (DO_ADD_MEMBER_FROM_PERSON) {
                        // In person mode, member still holds the pre-selected contact, because
                        // creatChat does not clear it in this mode.
                        creatChat(null);
                        requestCreateGroup();
                    }
                }
            });
        }
        // Shows the count next to the label only when there is at least one pick.
        if (clickCount > 0) {
            tvRightBtn.setText(content + "(" + clickCount + ")");
        } else {
            tvRightBtn.setText(content);
        }
        // Redraws the rows so their check marks match the flags that changed.
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Joins CutStringUtils.substringBeforeLast of each username with commas and deletes the
     * trailing comma after the last item. For example, pieces p1 and p2 become "p1,p2," and then
     * "p1,p2". It returns null for a null or empty list, and callers that append "" then get the
     * text "null".
     */
    private StringBuffer getMemberName(List<CreateGroupEntity.GUser> gUserList) {
        StringBuffer sbf = null;
        if (gUserList != null && gUserList.size() > 0) {
            int users = gUserList.size();
            sbf = new StringBuffer();
            for (int i = 0; i < users; i++) {
                sbf.append(CutStringUtils.substringBeforeLast(gUserList.get(i).getUsername()) + ",");
                if (i == gUserList.size() - 1) {
                    sbf.delete(sbf.length() - 1, sbf.length());
                }
            }
        }
        return sbf;
    }

    /**
     * Builds the same comma-joined string as getMemberName, but from each user's display name as
     * chosen by getName. It returns null for a null or empty list.
     */
    private StringBuffer getDeleteMemberName(List<User> gUserList) {
        StringBuffer sbf = null;
        if (gUserList != null && gUserList.size() > 0) {
            int users = gUserList.size();
            sbf = new StringBuffer();
            for (int i = 0; i < users; i++) {
                sbf.append(getName(gUserList.get(i)) + ",");
                if (i == gUserList.size() - 1) {
                    sbf.delete(sbf.length() - 1, sbf.length());
                }
            }
        }
        return sbf;
    }

    /**
     * Chooses the remark name first, then the nickname, then the username. It returns an empty
     * string when all three are empty.
     */
    private String getName(User deleteUser) {
        String content = "";
        if (!TextUtils.isEmpty(deleteUser.getMarkname())) {
            content = deleteUser.getMarkname();
        } else {
            if (!TextUtils.isEmpty(deleteUser.getNickname())) {
                content = deleteUser.getNickname();
            } else {
                if (!TextUtils.isEmpty(deleteUser.getUsername())) {
                    content = deleteUser.getUsername();
                }
            }
        }
        return content;
    }

    /**
     * Each call builds a new dialog and stores it in mDialog, and the caller shows it. A null
     * title or message is simply not set. Confirming kicks strDeleteMember from groupDet's room.
     */
    protected void setDialog(String title, String message, final String strDeleteMember) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        if (title != null)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                kickoutFromGroup(groupDet.getRoomid(), strDeleteMember);
                mDialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        mDialog = builder.create();
    }

    /**
     * @param roomId
     * @param userName 删除成员
     */
    private void kickoutFromGroup(final int roomId, final String userName) {
        // Kicks the named users from the room in the background. On status 0 it saves any group
        // the server returns and goes back to MultiChatDetailActivity with is_m_fresh and the room
        // name. It does this in every case, whichever ADD_FROM flag is set. Any other status is
        // only logged.
        showLoading("玩命加载中...");

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String result) {
                return RequestGroup.getInstance().kitOupGroup(roomId, userName);
            }

            @Override
            public void onPostExecute(Serializable result, String errMsg) {
                GroupEntityResult tmp = (GroupEntityResult) result;
                if (tmp.getStatus() == 0) {
                    ToastUtil.show("踢出成功");
                    if (tmp.getResultEntity() != null) {
                        gDBM.saveGroup(tmp.getResultEntity());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("is_m_fresh", true);
                    intent.putExtra("roomName", groupDet.getRoomName());
                    cancelLoading();
                    ActivityManager.getInstance().goBackTo(MultiChatDetailActivity.class.getName(), intent);
                } else {
                    Logger.e(this, "踢出成员不成功");
                }
                cancelLoading();
            }
        });
    }

    /**
     * @param roomId
     * @param groupType 邀请讨论组成员
     */
    private void inviteIntoGroup(final int roomId, final String userNames, final String myUserName, final int groupType) {
        // Invites userNames into the room in the background, as groupType 1 or 2.
        showLoading("玩儿命加载中...");

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String result) {
                return RequestGroup.getInstance().inviteIntoGroup(roomId, userNames, myUserName, groupType);
            }

            @Override
            public void onPostExecute(Serializable result, String errMsg) {
                GroupEntityResult tmp = (GroupEntityResult) result;
                // On success, a group flow goes back to GroupDataActivity with is_group_fresh, and
                // a multi-chat flow goes back to MultiChatDetailActivity with is_m_fresh. Both
                // intents carry the room name. On failure, the server's info text is shown with a
                // hint to check the network.
                if (tmp.getStatus() == 0) {
                    ToastUtil.show("邀请成功");
                    if (ADD_FROM_GROUP) {//讨论组邀请
                        Logger.e("CreatChatersGroupAct i vity", "22222=" + groupDet.getRoomName());
                        Intent intent = new Intent();
                        intent.putExtra("is_group_fresh", true);
                        intent.putExtra("roomName", groupDet.getRoomName());
                        ActivityManager.getInstance().goBackTo(GroupDataActivity.class.getName(), intent);
                    } else if (ADD_FROM_MUTIL_CHAT) {////群聊邀请
                        Logger.e("CreatChatersGroupActivity", "33333");
                        Intent intent = new Intent();
                        intent.putExtra("is_m_fresh", true);
                        intent.putExtra("roomName", groupDet.getRoomName());
                        ActivityManager.getInstance().goBackTo(MultiChatDetailActivity.class.getName(), intent);
                    }
                } else {
                    ToastUtil.show(tmp.getInfo() + " 或检查网络");
                }
                cancelLoading();
            }
        });
    }

    /**
     * Rebuilds creatUserList, localUserList, deleteUserList and, except in person mode, member
     * from the checked flags in friendList. It walks the full list, not the search results. A
     * non-null bundle also gets each checked user stored under its full id, and each unchecked
     * user's key removed. Every call in this class passes null.
     */
    protected void creatChat(Bundle bundle) {
        boolean isNull = bundle != null;
        // Person mode keeps member so that the id pre-selected by filtrateFriends stays in the
        // create request.
        if (!DO_ADD_MEMBER_FROM_PERSON)
            member.clear();
        creatUserList.clear();
        localUserList.clear();
        deleteUserList.clear();
        for (User user : friendList) {
            CreateGroupEntity.GUser gUser = new CreateGroupEntity.GUser();
            // A checked member, such as a room member or a tab user, is not added to any list, but
            // is still stored in the bundle when one is given.
            if (user.isCheckd()) {
                if (!user.isMember()) {
                    gUser.setUsername(user.getUserRelativeName() + XmppConnectionM.SERVER_NAME);
                    gUser.setAvatarfile(user.getAvatarfile());
                    member.add(gUser);
                    creatUserList.add(user);
                    deleteUserList.add(user);
                    localUserList.add(user);
                }
                if (isNull)
                    bundle.putSerializable(user.getUserRelativeName() + XmppConnectionM.SERVER_NAME, user);
            } else {
                creatUserList.remove(user);
                member.remove(gUser);
                localUserList.remove(gUser);
                deleteUserList.remove(user);
                if (isNull)
                    bundle.remove(user.getUserRelativeName() + XmppConnectionM.SERVER_NAME);
            }
        }
    }

    private void initViews() {
        member.clear();
        localUserList.clear();
        // characterParser and pinyinComparator are separate from the instances set up in onCreate.
        // setAdapter sorts with this pinyinComparator.
        characterParser = new CharacterParser();
        pinyinComparator = new PinyinComparator();

        llImg = (LinearLayout) findViewById(R.id.llImg);
        imgEdiLeft = (ImageView) findViewById(R.id.imgEdiLeft);
        horLyaout = (HorizontalScrollView) findViewById(R.id.horizonMenu);
        groupListView = (ListView) findViewById(R.id.lvGroup);
        // The adapter starts on friendList, which is still empty at this point and fills once the
        // async load finishes.
        groupAdapter = new SearchAdapter(friendList, false, context);

        groupListView.setAdapter(groupAdapter);

        ediSearChGroup = (EditText) findViewById(R.id.ediSeaarchGroup);
    }

    //旧方法，联网获取好友列表
    private void updateUserList() {
        // Fetches the roster from the server instead of the local store. Unlike
        // updateLocalUserList, it clears friendList before refilling it. It then sorts and shows
        // the list once through setAdapter, applies the mode marks, and sorts again through
        // sortUser. In the "other" mode it only shows a toast. A failure status is only logged.
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String result) {
                return RequestFriend.getInstance().getUeserList(BaseApplication.getUserInfo().getUserRelativeName());
            }

            @Override
            public void onPostExecute(Serializable result, String errMsg) {
                FriendList firendList = (FriendList) result;
                if (firendList.getStatus() == 0) {
                    friendList.clear();
                    for (User user : firendList.getRosterItem()) {
                        if (user.getSubscriptionType() == 3 || user.getSubscriptionType() == 1 || user.getSubscriptionType() == 2) {
                            friendList.add(user);
                        }
                    }

                    for (int i = 0; i < friendList.size(); i++) {
                        Logger.e(this, "user_net==" + friendList.get(i).getUsername() + "==relation===" + friendList.get(i).getSubscriptionType());
                    }

                    setAdapter(friendList);
                    if (DO_ADD_MEMBER) {
                        filtrateMember(groupDet);
                    }
                    if (DO_ADD_MEMBER_FROM_PERSON) {
                        filtrateFriends();
                    }
                    if (isflag) {
                        ToastUtil.show("标签添加好友");
                    }
                    sortUser();
                } else {
                    Logger.e(this, "获取好友列表失败");
                }
            }
        });
    }

    private void setAdapter(List<User> uList) {
        // Sorts the given list in place, then shows it.
        Collections.sort(uList, pinyinComparator);
        groupAdapter.updateListView(uList, false);
    }

    /**
     * The search runs on the worker thread, and filterDateList is assigned from its result on the
     * main thread, only while the input still matches the search box. With no hits the adapter
     * gets null and isNewList keeps its previous value.
     */
    private void filterList(final String strInput) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String result) {
                return LocalUserSearch.searchUser(strInput, friendList);
            }

            @Override
            public void onPostExecute(Serializable result, String errMsg) {
                // A result that arrives after the query has changed is dropped, so an older,
                // slower search cannot overwrite a newer one.
                if (!strInput.equals(ediSearChGroup.getText().toString().trim())) {
                    return;
                }
                filterDateList = (ArrayList<User>) result;
                if (null != filterDateList && filterDateList.size() > 0) {
                    isNewList = true;
                    groupAdapter.updateListView(filterDateList, true);
                } else
                    groupAdapter.updateListView(null, false);
            }
        });
    }

    @SuppressWarnings("unused")
    private void setAction(List<CreateGroupEntity.GUser> lists) {
        // Returns the given entries as the "user" extra with RESULT_OK and closes the screen. The
        // list must be an ArrayList for the cast to succeed.
        Intent intent = new Intent(this, GroupMemberActivity2.class);
        intent.putExtra("user", (ArrayList<CreateGroupEntity.GUser>) lists);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 讨论组请求
     */
    private void requestCreateGroup() {

        // The natural name starts with the current user's at-name followed by "、". Each at-name in
        // localUserList is then appended with its own "、". For example, "A" plus two users "B" and
        // "C" gives "A、B、C、". With more than six users it is cut to at most 25 characters. With an
        // empty localUserList, no natural name is set.
        String ownerName = BaseApplication.getUserInfo().getAtName();
        final CreateGroupEntity cgE = new CreateGroupEntity();
        // Requests a persistent, public room that is not limited to members.
        cgE.setPersistent(true);
        cgE.setPublicRoom(true);
        cgE.setMembersOnly(false);
        final ArrayList<CreateGroupEntity.GUser> owners = new ArrayList<CreateGroupEntity.GUser>();
        CreateGroupEntity.GUser gUser1 = new CreateGroupEntity.GUser();
        // The current user, given by full id, is the only owner. The picked users go in as
        // members.
        gUser1.setUsername(BaseApplication.getUserInfo().getUserRelativeName() + XmppConnectionM.SERVER_NAME);
        owners.add(gUser1);
        cgE.setOwners(owners);
        cgE.setMembers(member);
        // Room names combine "multi_", the current username and the current time in milliseconds,
        // so two rooms created by one user in different milliseconds get different names.
        cgE.setRoomName("multi_" + BaseApplication.getUserInfo().getUsername() + "_" + System.currentTimeMillis());
        ownerName = ownerName + "、";
        if (null != localUserList && localUserList.size() > 0) {
            for (int i = 0; i < localUserList.size(); i++) {
                ownerName += (localUserList.get(i).getAtName() + "、");
            }
            if (localUserList.size() > 6) {
                cgE.setNaturalName(ownerName.substring(0, Math.min(25, ownerName.length())));
            } else {
                cgE.setNaturalName(ownerName.substring(0, ownerName.length()));
            }
        }
        showLoading("创建讨论组...");

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String result) {
                return RequestGroup.getInstance().creatGroup(cgE);
            }

            @Override
            public void onPostExecute(Serializable result, String errMsg) {
                GroupEntityResult tmp = (GroupEntityResult) result;
                // On status 0, the client sends presence to the new room, saves the group, and
                // updates MessageReceiver when the room came back without members. It then stores
                // the room as a type 3 User, opens its chat and closes this screen. The server's
                // info toast and the end of the loading indicator happen in both outcomes.
                if (tmp.getStatus() == 0) {
                    Group group = tmp.getResultEntity();
                    PresenceManager.sendPresence(CreatChatersGroupActivity.this, group.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), true);
                    gDBM.saveGroup(group);
                    if (group.getMembers() == null || group.getMembers().size() < 1) {
                        MessageReceiver.updateMutipleUser(CreatChatersGroupActivity.this, BaseApplication.getUserInfo().getUsername(), 2, true);
                    }
                    User user = new User();
                    user.setUserType(3);
                    user.setUsername(group.getRoomName());
                    user.setNickname(group.getNaturalName());
                    user.setNaturename(group.getNaturalName());
                    mDBM.saveUser(user);
                    UserLastMsg u = new UserLastMsg();
                    u.setUserType(3);
                    u.setUserName(group.getRoomName());
                    u.setNaturename(group.getNaturalName());
                    ChatActivity.invoke(CreatChatersGroupActivity.this, u);
                    finish();
                }
                ToastUtil.show(tmp.getInfo());
                cancelLoading();
            }
        });
    }

}
