/*
 * Shows the signed-in user's friends from the local database and filters them as the user types,
 * colouring the matched part of each name. onCreate wires the views, attaches the text watcher,
 * then loads friends in the background into friendList, which the adapter is bound to. Each
 * non-empty keystroke runs updateList, which searches a snapshot of friendList off the UI thread
 * through LocalUserSearch and swaps the adapter to friendListSearch in search mode. Clearing the
 * field swaps back to friendList. Tapping a row opens a chat with that friend.
 */
package com.garnovia.lawchat.buisness.contacts;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.searchutil.LocalUserSearch;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.PinyinComparator;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemSearchFriends extends BaseActivity {


    /**
     * Full friend list; the adapter starts out bound to this same instance, and updateList copies
     * it before each search.
     */
    private ArrayList<User> friendList = new ArrayList<User>();
    /**
     * Latest search result, written by the background search and read back on the UI thread in
     * onPostExecute.
     */
    private ArrayList<User> friendListSearch = new ArrayList<User>();

    private FriendsAdapter mAdapter;
    private SearchClearEditText ediSearch;
    private TextView tvCancel, tvNoMsg;
    private ListView listView;

    private PinyinComparator pinyinComprator;
    private FriendDBManager fDBM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_history);


        // initViews must run before initLitener, because the listeners attach to views it looks
        // up, and before updateLocalUserList, whose callback uses mAdapter.
        pinyinComprator = new PinyinComparator();
        fDBM = new FriendDBManager();
        initViews();
        initLitener();

        updateLocalUserList();

    }

    /**
     * The adapter receives friendList itself, not a copy, so friends appended later belong to the
     * list it already holds.
     */
    private void initViews() {

        ediSearch = (SearchClearEditText) findViewById(R.id.edi_search);
        tvCancel = (TextView) findViewById(R.id.tvCanale);
        tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);

        listView = (ListView) findViewById(R.id.listView);
        mAdapter = new FriendsAdapter(friendList);
        listView.setAdapter(mAdapter);
    }

    private void initLitener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ediSearch.addTextChangedListener(textWatcher);
    }

    /**
     * Reads friends from FriendDBManager in the background and appends them to friendList rather
     * than replacing it; a null or empty result leaves the list and the adapter unchanged.
     */
    private void updateLocalUserList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String errTip) {
                ArrayList<User> friendArrayList = (ArrayList<User>) data;
                if (friendArrayList != null && friendArrayList.size() > 0) {
                    for (User friend : friendArrayList) {
                        friendList.add(friend);
                    }

                    // false selects plain names without match highlighting.
                    mAdapter.updateAdapter(friendList, false);
                }
            }

            @Override
            public Serializable doInBackground(String errTip) {
                return fDBM.getFriendList();
            }
        });
    }

    protected void updateList(final String strContent) {
        // Snapshot so the background search walks a fixed list even if friendList changes on the
        // UI thread meanwhile.
        final ArrayList<User> friendListCopy = new ArrayList<User>(friendList);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String errTip) {
                // A non-empty result shows the list in search mode; an empty result hides the list
                // and shows the no-results text instead.
                if (null != friendListSearch && friendListSearch.size() > 0) {
                    tvNoMsg.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    mAdapter.updateAdapter(friendListSearch, true);
                } else {
                    friendListSearch.clear();
                    tvNoMsg.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    mAdapter.updateAdapter(friendListSearch, true);
                }

            }

            @Override
            public Serializable doInBackground(String errTip) {
                // The result is kept in the shared field because onPostExecute reads
                // friendListSearch, not its data argument.
                friendListSearch = LocalUserSearch
                        .searchUser(strContent, friendListCopy);
                return friendListSearch;
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // TextUtils.isEmpty covers null and zero length; input of only spaces passes and is
            // searched as an empty string after trim.
            if (!TextUtils.isEmpty(s) && s.length() > 0) {
                updateList(ediSearch.getText().toString().trim());
            } else {
                // An emptied field restores the full list without highlighting and hides the
                // no-results text.
                tvNoMsg.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                mAdapter.updateAdapter(friendList, false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Renders whichever list it currently holds; flagSearch decides whether names get the match
     * highlight.
     */
    public class FriendsAdapter extends BaseAdapter {


        public FriendsAdapter(ArrayList<User> userList) {
            this.userList = userList;
        }

        private ArrayList<User> userList;
        private boolean flagSearch;

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Swaps both list and mode together, then notifies the ListView so visible rows are
         * rebound.
         */
        private void updateAdapter(ArrayList<User> userList, boolean flagSearch) {
            this.userList = userList;
            this.flagSearch = flagSearch;
            notifyDataSetChanged();
        }

        /**
         * Avatar options: memory and disk cache, a default image for an empty or failed URI, and
         * corners rounded by 10dp converted to pixels.
         */
        DisplayImageOptions optionHead = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnFail(R.drawable.morentouxiang)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ItemSearchFriends.this, 10))).build();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final User person = userList.get(position);
            // Inflates a row only when no recycled view is offered; otherwise reuses the
            // ViewHolder stored in its tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(ItemSearchFriends.this, R.layout.activity_friends_search, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Display name falls back from markname to nickname to username, else stays empty;
            // e.g. an empty markname and nickname "Li" gives "Li".
            String name = "";
            if (!TextUtils.isEmpty(person.getMarkname())) {
                name = person.getMarkname();
            } else if (!TextUtils.isEmpty(person.getNickname())) {
                name = person.getNickname();
            } else if (!TextUtils.isEmpty(person.getUsername())) {
                name = person.getUsername();
            }
            if (flagSearch) {
                SpannableString spannableString = new SpannableString(name);
                // keyOffset holds start and length of the match; e.g. {2, 3} colours characters 2
                // to 4 green, and a negative start leaves the name uncoloured.
                int[] keyOffset = person.getKeyoffset();
                if (keyOffset[0] >= 0) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GREEN);
                    spannableString.setSpan(colorSpan, keyOffset[0], keyOffset[0] + keyOffset[1],
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.tvName.setText(spannableString);
            } else {
                holder.tvName.setText(name);
            }

            // Number is wrapped in parentheses, e.g. magicno 123 shows as "(123)".
            holder.tvNo.setText("(" + person.getMagicno() + ")");
            holder.tvUserQianMing.setText(person.getSign());

            ImageLoader.getInstance().displayImage(URL.getFileUrl(person.getAvatarfile()), holder.ivHeader, optionHead);
            // The listener is set on every bind so a recycled row opens the chat for the person
            // now shown; only nickname and username are passed to ChatActivity.
            holder.rlContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserLastMsg lastMsg = new UserLastMsg();
                    lastMsg.setNickName(person.getNickname());
                    lastMsg.setUserName(person.getUsername());
                    ChatActivity.invoke(ItemSearchFriends.this, lastMsg);
                }
            });

            return convertView;
        }

        /**
         * Holds a row's subviews, looked up once when the row is inflated.
         */
        final class ViewHolder {
            RelativeLayout rlContent;
            ImageView ivHeader;
            TextView tvName;
            TextView tvNo;
            TextView tvUserQianMing;

            public ViewHolder(View convertView) {
                rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_member);
                ivHeader = (ImageView) convertView.findViewById(R.id.iv_user_icon);
                tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
                tvNo = (TextView) convertView.findViewById(R.id.tv_user_no);
                tvUserQianMing = (TextView) convertView.findViewById(R.id.tv_user_qianming);
            }
        }
    }

}
