/*
 * Lets the user pick friends from the local friend list to forward messages to, or one friend for
 * a red packet when started with request code 46. initUI reads the extras passed by invoke and
 * loads friends on a background task into us. It copies them into data, which the adapter shows
 * and filtrationItem rebuilds on each search change. In single-choice mode a tap opens
 * MessageTranslate's confirmation at once. The right button switches to multi-choice, where taps
 * toggle up to 10 picks in uLms and a second press confirms.
 */
package com.garnovia.lawchat.buisness.message.translate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.SendMessageManager;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TranslateChoiceFriendActivity extends BaseActivity implements View.OnClickListener {
    private FullListView lv;
    private TextView tvRight;
    /**
     * Full friend list from the database, replaced as a whole when the background load returns.
     */
    private List<User> us = new ArrayList<User>();
    /**
     * Rows the adapter shows: us without the account with username 1001001, narrowed further by
     * any search query; null entries are kept.
     */
    private List<User> data = new ArrayList<>();
    private FriendDBManager mDBM;
    private MessageDBManager messageDBManager;
    private ArrayList<MessageCon> msgs = null;
    /**
     * Read from the starting intent, 0 if absent; 46 makes a tap build a red-packet recipient and
     * hides the mode button.
     */
    private int requestCode;
    /**
     * MORE_CHOICE and SINGLE_CHOICE are the two values isMoreChoice takes.
     */
    public final static int MORE_CHOICE = 1001;
    public final static int SINGLE_CHOICE = 1002;
    public final static int CHOICE_COUNT = 1003;
    /**
     * Read by the adapter to show or hide checkboxes, and by both click handlers to choose between
     * forwarding at once and toggling a pick.
     */
    public int isMoreChoice = SINGLE_CHOICE;
    private TranslateFriendAdapter mAdapter;


    private SendMessageManager smm = null;

    /**
     * 保存选中的 User 或 UserLastMsg
     */
    private ArrayList<Object> uLms = new ArrayList<Object>();

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .showImageOnFail(R.drawable.default_image)
            .showImageForEmptyUri(R.drawable.default_image).build();

    /**
     * 转发消息
     */
    public static void invoke(Activity activity, ArrayList<MessageCon> msgs, int rc) {
        Intent it = new Intent(activity, TranslateChoiceFriendActivity.class);
        it.putExtra("msgs", msgs);
        it.putExtra("rc", rc);
        activity.startActivityForResult(it, rc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_choice_friend);
        initUI();
    }


    private void initUI() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without extras msgs stays null, and MessageTranslate then sends nothing on confirm.
            msgs = (ArrayList<MessageCon>) intent.getSerializableExtra("msgs");
            requestCode = intent.getIntExtra("rc", 0);
        }
        smm = new SendMessageManager(this, null);
        mDBM = new FriendDBManager();
        messageDBManager = new MessageDBManager();

        lv = (FullListView) findViewById(R.id.tran_friend_lv);
        tvRight = (TextView) findViewById(R.id.tran_friend_finish_tv);
        mAdapter = new TranslateFriendAdapter();
        lv.setAdapter(mAdapter);

        tvRight.setVisibility(View.VISIBLE);
        updateUserLocalList(false);
        findViewById(R.id.tran_friend_cancel_tv).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // Hiding the mode button keeps red-packet mode to a single tapped friend.
        if (46 == requestCode) {
            tvRight.setVisibility(View.GONE);
        }

        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filtrationItem(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private EditText etSearch;

    /**
     * Rebuilds the visible list from the full friend list on every keystroke. A blank or
     * whitespace-only query restores the list as first loaded. Otherwise a friend is kept when their
     * display name contains the trimmed query, and the match is case-sensitive.
     */
    public void filtrationItem(String s) {
        data.clear();
        // A blank query repeats the filter used at first load.
        if (TextUtils.isEmpty(s.trim())) {
            for (User u : us) {
                if (u == null || !TextUtils.equals("1001001", u.getUsername())) {
                    data.add(u);
                }
            }
        } else {
            for (int i = 0; i < us.size(); i++) {
                // skip the account with username 1001001
                User u = us.get(i);
                if (u != null && TextUtils.equals("1001001", u.getUsername())) {
                    continue;
                }
                String username = getUsername(u);
                // Plain substring test on the trimmed query, e.g. " Li " becomes "Li" and keeps
                // "Li Wei" but not "Alice".
                if (username.contains(s.trim())) {
                    data.add(u);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads FriendDBManager in doInBackground off the main thread. onPostExecute stores the result
     * in us and appends the rows to data. It appends without clearing, so data must be empty when
     * this runs; here it runs once, from initUI.
     */
    private void updateUserLocalList(final boolean isNetUpdate) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String action) {
                us = (List<User>) result;
                // A null or empty result leaves data empty and the list blank.
                if (us != null && us.size() > 0) {
                    int size = us.size();
                    for (int i = 0; i < size; i++) {
                        User u = us.get(i);
                        if (u == null || !TextUtils.equals("1001001", u.getUsername())) {
                            data.add(u);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public Serializable doInBackground(String action) {
                return mDBM.getFriendList();
            }
        });
    }


    /**
     * Shown when an eleventh friend is tapped in multi-choice mode.
     */
    private void limitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessage("最多能选择10个");
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tran_friend_cancel_tv:
                finish();
                break;
            case R.id.tran_friend_finish_tv:
                // First press enters multi-choice mode, clearing every visible check mark and any
                // earlier picks.
                if (isMoreChoice == SINGLE_CHOICE) {//转换为多选
                    for (int i = 0; i < data.size(); i++) {
                        User u = data.get(i);
                        if (u != null) {
                            u.setCheckd(false);
                        }
                    }
                    uLms.clear();
                    isMoreChoice = MORE_CHOICE;
                    mAdapter.notifyDataSetChanged();
                } else {//现在是多选的情况
                    // In multi-choice mode, a press with picks opens the confirmation; with none
                    // it returns to single mode.
                    if (uLms.size() > 0) {
                        new MessageTranslate(this, msgs, uLms, MessageTranslate.TRAN_FRIEND).tranDialog();
                    } else {
                        isMoreChoice = SINGLE_CHOICE;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Flips the label between the two mode words; while it reads "确定(n)", set by the
                // adapter, neither test matches and it stays as it is.
                if ("单选".equals(tvRight.getText().toString())) {
                    tvRight.setText("多选");
                } else if ("多选".equals(tvRight.getText().toString())) {
                    tvRight.setText("单选");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same display-name rule as MessageTranslate: markname, then nickname, then username; null for
     * other types.
     */
    private String getUsername(Object o) {
        String markname = "";
        String nickname = "";
        if (o instanceof User) {
            User u = (User) o;
            markname = u.getMarkname();
            nickname = u.getNickname();
            if (!TextUtils.isEmpty(markname)) {
                return markname;
            } else if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            } else {
                return u.getUsername();
            }
        } else if (o instanceof MessageCon) {
            MessageCon u = (MessageCon) o;
            markname = u.getMarkname();
            nickname = u.getNickname();
            if (!TextUtils.isEmpty(markname)) {
                return markname;
            } else if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            } else {
                return u.getUsername();
            }
        } else {
            return null;
        }
    }

    /**
     * Shows data as rows and reuses inflated views through the ViewHolder tag.
     */
    class TranslateFriendAdapter extends BaseAdapter {
        /**
         * Avatars are drawn with rounded corners of 10 dp, converted to pixels for this screen.
         */
        DisplayImageOptions optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.default_image).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(TranslateChoiceFriendActivity.this, 10))).build();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(TranslateChoiceFriendActivity.this).inflate(R.layout.item_message_forward, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final User u = data.get(position);
            if (u != null) {
                ImageLoader.getInstance().displayImage(URL.getFileUrl(u.getAvatarfile()), vh.civHead, optionHead);
                vh.tvName.setText(getUsername(u));
                // The checkbox shows only in multi-choice mode and mirrors the User's own checked
                // flag, so a reused row or a filtered list shows the right state.
                if (isMoreChoice == SINGLE_CHOICE) {
                    vh.cb.setVisibility(View.GONE);
                } else {
                    vh.cb.setVisibility(View.VISIBLE);
                    if (u.isCheckd()) {
                        vh.cb.setChecked(true);
                    } else {
                        vh.cb.setChecked(false);
                    }
                }
            }

            // A new listener per bind captures this row's User, so a reused view acts on the
            // friend it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single mode replaces any earlier pick with this friend and opens the
                    // confirmation at once.
                    if (isMoreChoice == SINGLE_CHOICE) {
                        uLms.clear();
                        int type = MessageTranslate.TRAN_FRIEND;
                        // The friend is wrapped in a UserLastMsg with msgType 501, because
                        // MessageTranslate's TRAN_RP branch casts its first entry to UserLastMsg.
                        if (46 == requestCode) {
                            type = MessageTranslate.TRAN_RP;
                            UserLastMsg uLastMsg = new UserLastMsg();
                            uLastMsg.setMsgType(501);
                            uLastMsg.setUserName(u.getUsername());
                            uLastMsg.setNickName(u.getNickname());
                            uLastMsg.setUserType(u.getUserType());
                            uLastMsg.setHead(u.getAvatarfile());

                            uLms.add(uLastMsg);

                        } else {
                            uLms.add(u);
                        }

                        new MessageTranslate(TranslateChoiceFriendActivity.this, msgs, uLms, type).tranDialog();
                    } else {
                        // Below 10 picks a tap toggles the flag and adds or removes the friend. At
                        // 10 a tap can only uncheck, so a checked friend drops the count to 9, and
                        // an unchecked one shows limitDialog.
                        if (uLms.size() < 10) {
                            u.setCheckd(!u.isCheckd());
                            if (u.isCheckd()) {
                                uLms.add(u);
                            } else {
                                delete(u.getUsername());
                            }
                        } else {
                            if (u.isCheckd()) {
                                u.setCheckd(!u.isCheckd());
                                delete(u.getUsername());
                            } else {
                                limitDialog();
                            }

                        }
                        mAdapter.notifyDataSetChanged();
                        // While anything is picked the button turns green and reads "确定(n)", e.g.
                        // "确定(3)"; at zero it goes back to white "单选".
                        if (uLms.size() == 0) {
                            tvRight.setTextColor(getResources().getColor(R.color.text_white));
                            tvRight.setText("单选");
                        } else {
                            tvRight.setTextColor(getResources().getColor(R.color.text_green11));
                            tvRight.setText("确定(" + uLms.size() + ")");
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the row's child views so findViewById runs once per inflated row.
         */
        class ViewHolder {
            RelativeLayout rlGroupHeader;
            TextView tvName;
            ImageView civHead;
            CheckBox cb;

            public ViewHolder(View convertView) {
                civHead = ((ImageView) convertView.findViewById(R.id.civHeader));
                tvName = ((TextView) convertView.findViewById(R.id.tvName));
                cb = ((CheckBox) convertView.findViewById(R.id.isChecked));
                rlGroupHeader = ((RelativeLayout) convertView.findViewById(R.id.rlGroupHeader));
            }
        }

        /**
         * Removes the first picked entry whose username matches, then stops. Entries are cast to
         * User, so this expects friend-mode picks.
         */
        private void delete(String username) {
            for (int i = 0; i < uLms.size(); i++) {
                User us = (User) uLms.get(i);
                if (username.equals(us.getUsername())) {
                    uLms.remove(i);
                    break;
                }
            }
        }

    }
}
