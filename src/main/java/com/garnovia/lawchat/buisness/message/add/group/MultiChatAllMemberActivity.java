/*
 * Lists the members of a group chat, lets the user filter them with a search box, and opens a
 * member's profile on tap. The full list comes from the AllMember intent extra and the group from
 * "groupD" in the extras. The title button opens CreatChatersGroupActivity in add-member mode for
 * that group. Typing runs LocalUserSearch in the background through putAsyncTask. A result is
 * shown only while its keyword still matches the box. flag records whether the adapter is showing
 * the full userList or the search results in listU, so a tap reads the same list that is on
 * screen.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.message.add.searchutil.LocalUserSearch;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiChatAllMemberActivity extends BaseActivity {

    private Context context;
    private MemberAdapter mAdapter;
    private SearchClearEditText ediSearch;
    private ListView listView;
    private ArrayList<User> userList = new ArrayList<User>();
    private Bundle bundle = null;
    private Group groupD;
    /**
     * True while the adapter shows listU; the click handler uses it to pick which list a position
     * indexes.
     */
    private boolean flag;
    /**
     * Latest search results, replaced by each accepted background search.
     */
    private ArrayList<User> listU = new ArrayList<User>();

    /**
     * Sends the current group under "groupD" together with the mode strings that open the
     * member-adding screen.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("groupD", groupD);
            CreatChatersGroupActivity.invoke(MultiChatAllMemberActivity.this, "addMember", "m_add", bundle);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_all_member);
        context = this;
        setTitle("聊天成员");
        addTitleRightBtn("添加", onClick);

        // Has to run before the intent is read, because mAdapter is used just below.
        initViews();

        AllMember allMember = (AllMember) this.getIntent().getSerializableExtra("all_member");

        bundle = getIntent().getExtras();
        // invoke always sets "all_member", so the extras exist when launched through it; groupD is
        // null if the caller's bundle had no "groupD".
        groupD = (Group) bundle.getSerializable("groupD");

        // A null or empty member list leaves the empty userList the adapter was built with.
        if (allMember != null && allMember.getUserDate().size() > 0) {
            // userList now refers to a new list. The adapter gets it through updateList, because
            // its constructor kept the old one, and later searches read this new list.
            userList = allMember.getUserDate();
            mAdapter.updateList(userList, false);
        }

        initListener();
    }

    /**
     * Starts the member list for a result with request code 0. The extra bundle is merged after
     * "all_member", so the same key in it would replace that extra.
     */
    public static void invoke(Activity activity, AllMember allMember, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, MultiChatAllMemberActivity.class);
        intent.putExtra("all_member", allMember);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 0);
    }

    private class MemberAdapter extends BaseAdapter {
        private List<User> ulist;
        private boolean flagSearch;
        /**
         * Avatars are cached in memory and on disk, drawn with corners rounded by 10, and shown as
         * the default head image when the URL is empty.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.icon_head_default)
                .cacheInMemory(true).displayer(new RoundedBitmapDisplayer(10))
                .build();
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public MemberAdapter(List<User> userList) {
            this.ulist = userList;
        }

        /**
         * Stores the given list reference and the search mode, then redraws; nothing is copied.
         */
        private void updateList(List<User> userList, boolean flagSearch) {
            this.ulist = userList;
            this.flagSearch = flagSearch;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ulist.size();
        }

        @Override
        public Object getItem(int position) {
            return ulist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            User mUser = ulist.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_multi_all, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Display name falls back from markname to nickname to username, and is empty if all
            // three are empty.
            String name = "";
            if (!TextUtils.isEmpty(mUser.getMarkname())) {
                name = mUser.getMarkname();
            } else if (!TextUtils.isEmpty(mUser.getNickname())) {
                name = mUser.getNickname();
            } else if (!TextUtils.isEmpty(mUser.getUsername())) {
                name = mUser.getUsername();
            }
            if (flagSearch) {
                SpannableString spannableString = new SpannableString(name);
                // keyoffset holds start and length of the match in the name; a negative start
                // means nothing is highlighted. For "Alice" with {1, 2}, "li" turns green.
                int[] keyoff = mUser.getKeyoffset();
                if (keyoff[0] >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.GREEN),
                            keyoff[0], keyoff[0] + keyoff[1],
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.tvName.setText(spannableString);
                // The number is shown only in search mode and cleared otherwise, because recycled
                // rows would keep the previous text.
                holder.tvNo.setText("(" + mUser.getMagicno() + ")");
            } else {
                holder.tvNo.setText("");
                holder.tvName.setText(name);
            }
            String url = ulist.get(position).getAvatarfile();
            holder.tvName.setVisibility(View.VISIBLE);
            imageLoader.displayImage(URL.getFileUrl(url), holder.ivShow, options);
            return convertView;
        }

        class ViewHolder {
            private ImageView ivShow;
            private TextView tvName, tvNo;

            public ViewHolder(View view) {
                ivShow = (ImageView) view.findViewById(R.id.iv_m_user_icon);
                tvName = (TextView) view.findViewById(R.id.tv_m_user_name);
                tvNo = (TextView) view.findViewById(R.id.tv_m_user_no);
            }
        }
    }

    private void initViews() {
        ediSearch = (SearchClearEditText) findViewById(R.id.edi_member_search);
        listView = (ListView) findViewById(R.id.lv_member);
        mAdapter = new MemberAdapter(userList);
        listView.setAdapter(mAdapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String userName = "";
                String markname = "";
                // Positions refer to whichever list the adapter currently shows, which flag
                // tracks.
                if (flag) {
                    userName = listU.get(position).getUsername();
                    markname = listU.get(position).getNickname();
                } else {
                    userName = userList.get(position).getUsername();
                    markname = userList.get(position).getNickname();
                }
                // The nickname is passed in the markname parameter, along with 0 and null.
                HomePageInfoActivity.invode((Activity) context, userName, markname, 0, null);
            }
        });
        // 搜索
        ediSearch.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Non-empty text starts a background search; empty text restores the full list at once
            // without one.
            if (!TextUtils.isEmpty(s)) {
                updateList(ediSearch.getText().toString());
            } else {
                flag = false;
                mAdapter.updateList(userList, false);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so text changes during teardown no longer start searches.
        ediSearch.removeTextChangedListener(textWatcher);
    }

    /**
     * listU and flag are replaced together in onPostExecute, only while the keyword still
     * matches the search box. The adapter switches to search mode only in onPostExecute.
     */
    protected void updateList(final String keyword) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String message) {
                // Drops stale results. Typing "ab" then "abc" discards the "ab" result if it
                // arrives once the box reads "abc", and a cleared box rejects every pending
                // result.
                if (!keyword.equals(ediSearch.getText().toString())) {
                    return;
                }
                flag = true;
                // The result returned by doInBackground is cast back to the user list.
                listU = (ArrayList<User>) result;
                mAdapter.updateList(listU, true);
            }

            @Override
            public Serializable doInBackground(String result) {
                // Runs off the main thread and filters the full userList, not the current search
                // results.
                return LocalUserSearch.searchUser(keyword, userList);
            }
        });
    }

}
