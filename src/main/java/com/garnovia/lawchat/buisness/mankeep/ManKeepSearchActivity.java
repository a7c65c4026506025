/*
 * Searches for people as the user types and lists them in two sections: up to three matching
 * friends first, then recommended people. Each typed insertion sends a paged request with the
 * current user's name and the whole field text. The reply is kept in res, its first three friends
 * are copied into rosterList, and the inner adapter reads both to build its rows. A row can add a
 * recommended person as a friend, which saves a local friend record on success, or open that
 * person's home page. A link to the full friend list appears when more than three friends came
 * back.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.mankeep.SearchMankeepResult;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManKeepSearchActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private ClearEditText editFriendSearch;
    private TextView tvSearchCancle;
    private TextView tvNoUser;
    private int pageNum;
    private ArrayList<ManKeepUser> listUser = null;
    /**
     * Friends shown in the first section. It is refilled from each successful search and capped at
     * three, so the adapter's row count and where the second section starts both depend on its
     * size.
     */
    List<ManKeepUser> rosterList = new ArrayList<ManKeepUser>();
    /**
     * Latest search reply. The adapter reads its recommend and roster lists directly, so every row
     * count is zero until the first reply arrives.
     */
    SearchMankeepResult res;


    /**
     * Relation badges indexed by friend level minus one, so levels 1 to 3 map to the three
     * entries.
     */
    int[] imgFriendLevel = new int[]{R.drawable.renmai_yidu, R.drawable.renmai_erdu, R.drawable.renmai_sandu};

    MAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_keep_search);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        editFriendSearch = (ClearEditText) findViewById(R.id.edit_friendSearch);

        tvSearchCancle = (TextView) findViewById(R.id.tv_search_cancle);
        tvNoUser = (TextView) findViewById(R.id.tv_no_user);

        mAdapter = new MAdapter();
        listView.setAdapter(mAdapter);

        editFriendSearch.requestFocus();
        editFriendSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only insertions (count > 0) start a search, so deleting characters leaves the
                // previous results on screen. Each insertion sends its own request for page 1 with
                // the full current text.
                if (count > 0) {
                    findUserResearcher(BaseApplication.getUserInfo().getUsername(), s.toString(), 1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvSearchCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull-to-refresh reloads nothing here and only clears the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Keyword of the most recent request, which the adapter uses to highlight nicknames. It is set
     * when a request starts, so rows can be highlighted with a newer keyword than the one that
     * produced their data.
     */
    String keyWord;

    private void findUserResearcher(final String userName, final String searchKey, final int page) {
        this.keyWord = searchKey;
        // The spinner is shown only for page 1, and onPostExecute clears it whatever the status.
        if (page == 1) {
            refreshLayout.setRefreshing(true);
        }
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestRecommend.getInstance().findUserResearcher(userName, searchKey, page + "");
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                res = (SearchMankeepResult) result;
                // A non-zero status leaves the lists unchanged, but res has already been replaced,
                // so the adapter reads the new reply on its next redraw.
                if (res.getStatus() == 0) {
                    // A missing or empty recommend list shows the no-user message and clears the
                    // friend section, even when friends were returned.
                    if (res.getData() == null || res.getData().getRecommendList() == null ||
                            res.getData().getRecommendList().size() <= 0
                            && (res.getData().getRecommendList() == null || res.getData().getRecommendList().size() <= 0)) {
                        tvNoUser.setVisibility(View.VISIBLE);
                        rosterList.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        tvNoUser.setVisibility(View.GONE);
                        // friends from the previous search are replaced, at most three are shown
                        rosterList.clear();
                        if(res.getData().getRosterList() == null){
                            // no friend list returned
                        }else if(res.getData().getRosterList().size()>3){
                            // For example, seven returned friends give rows for the first three,
                            // and the rest are reached through the see-more link.
                            rosterList.addAll(res.getData().getRosterList().subList(0,3));
                        }else{
                            rosterList.addAll(res.getData().getRosterList());
                        }
                        mAdapter.notifyDataSetChanged();

                    }
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends a friend request to the given person with the greeting text, passing empty strings for
     * two of addFriend's arguments. On status 0 the person is saved as a local user before the
     * toast. In either case the loading dialog is closed and the server's info message is shown.
     */
    private void addUser(final ManKeepUser manKeepUser, final String content) {
        showLoading("请稍候");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestFriend.getInstance().addFriend(BaseApplication.getUserInfo().getUserRelativeName(),
                        manKeepUser.getUsername(), "", "", content);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result res = (Result) result;
                if (res.getStatus() == 0) {
                    User u = new User();
                    u.setUsername(manKeepUser.getUsername());
                    u.setNickname(manKeepUser.getNickname());
                    u.setAvatarfile(manKeepUser.getHeadPath());
                    u.setUserType(1);
                    u.setRelation(4);
                    new FriendDBManager().saveUser(u);
                }
                cancelLoading();
                ToastUtil.show(res.getInfo());
            }
        });
    }

    public class MAdapter extends BaseAdapter {
        DisplayImageOptions options;
        short showType = 0;

        public MAdapter() {
            // Avatars use one placeholder for loading, failure and empty URL, get rounded corners,
            // and are cached in memory and on disk. The same options are shared by every row.
            this.options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.morentouxiang)
                    .showImageOnLoading(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
                    .cacheInMemory(true).cacheOnDisk(true).build();
        }

        @Override
        public int getCount() {
            // Friend rows come first, then recommend rows. For example, 3 friends and 5
            // recommendations give 8 rows: positions 0 to 2 come from rosterList, and positions 3
            // to 7 come from the recommend list at index position − 3. The count is zero when
            // either server list is missing.
            if (res == null || res.getData() == null || res.getData().getRecommendList() == null
                    || res.getData().getRosterList() == null) {
                return 0;
            }
            return res.getData().getRecommendList().size() + rosterList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ManKeepSearchActivity.this)
                        .inflate(R.layout.activity_mankeep_search_list_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Views are recycled, so every optional widget is hidden first and shown again only if
            // this row needs it. Any exception is printed, and the row is returned as far as it
            // was bound.
            try {
                holder.tvAge.setVisibility(View.GONE);
                holder.ivLevel.setVisibility(View.GONE);
                holder.ivLevelVip.setVisibility(View.GONE);
                holder.ivRelationLevel.setVisibility(View.GONE);
                holder.tvAttention.setVisibility(View.GONE);


                holder.ivRelationLevel.setVisibility(View.VISIBLE);

                ManKeepUser manKeepUser = null;
                // Friends get a relation badge and no add button, while recommended people get the
                // add button instead.
                if (position < rosterList.size()) {
                    manKeepUser = rosterList.get(position);
                    holder.tvAddFriend.setVisibility(View.GONE);
                    holder.ivRelationLevel.setVisibility(View.VISIBLE);
                } else {
                    manKeepUser = res.getData().getRecommendList()
                            .get(position - rosterList.size());
                    holder.tvAddFriend.setVisibility(View.VISIBLE);
                    holder.ivRelationLevel.setVisibility(View.GONE);
                }

                holder.llTopBar.setVisibility(View.GONE);
                // The first row opens the friend section, and row rosterList.size() opens the
                // recommend section. With no friends, row 0 therefore gets the second header.
                if (position == 0 && rosterList.size() > 0) {
                    holder.llTopBar.setVisibility(View.VISIBLE);
                    holder.tvCommon.setText("好友");
                }
                if (position == rosterList.size() && res.getData().getRecommendList().size() > 0) {
                    holder.llTopBar.setVisibility(View.VISIBLE);
                    holder.tvCommon.setText("圈子人脉");
                }


                holder.llBottom.setVisibility(View.GONE);
                // The see-more footer goes under the last friend row only when the server returned
                // more than three friends. It opens the full, uncapped server list.
                if (res.getData().getRosterList().size() > 3
                        && position == rosterList.size() - 1) {
                    holder.llBottom.setVisibility(View.VISIBLE);
                    holder.tvSeeMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ManKeepSearchMoreActivity.invoke(ManKeepSearchActivity.this, (ArrayList<ManKeepUser>) res.getData().getRosterList());
                        }
                    });
                }


                // Age shows only with a non-empty sex and an age string that parses above zero.
                // The two checked sex values choose the icon and the selected state; any other
                // value keeps whatever icon the recycled view had.
                String sex = manKeepUser.getSex();
                if (TextUtils.isEmpty(sex) || TextUtils.isEmpty(manKeepUser.getAge())
                        || StringUtil.getInt(manKeepUser.getAge()) <= 0) {

                } else {
                    if ("男".equals(sex)) {
                        holder.tvAge.setSelected(true);
                        holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                                R.drawable.qz_nan), null, null, null);
                    } else if ("女".equals(sex)) {
                        holder.tvAge.setSelected(false);
                        holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                                R.drawable.qz_nv), null, null, null);
                    }
                    holder.tvAge.setText(manKeepUser.getAge());
                    holder.tvAge.setVisibility(View.VISIBLE);
                }

                // The level icon shows when the level is within the girl table. The sex then picks
                // the girl or boy table, and each index is checked against its own table.
                if (Constant.girl_level.length > manKeepUser.getLevel()) {
                    holder.ivLevel.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(sex) && "女".equals(sex)) {
                        if (manKeepUser.getLevel() < Constant.girl_level.length) {
                            holder.ivLevel.setImageResource(Constant.girl_level[manKeepUser.getLevel()]);
                        }
                    } else {
                        if (manKeepUser.getLevel() < Constant.boy_level.length) {
                            holder.ivLevel.setImageResource(Constant.boy_level[manKeepUser.getLevel()]);
                        }
                    }
                }

                // The name color is reset first because of recycling. A positive VIP level turns
                // it red and shows the VIP icon when the level indexes the VIP table.
                holder.tvName.setTextColor(getResources().getColor(R.color.text_black));
                if (manKeepUser.getViplevel() > 0) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.text_red));
                    holder.ivLevelVip.setVisibility(View.VISIBLE);
                    if (manKeepUser.getViplevel() < Constant.vip.length) {
                        holder.ivLevelVip.setImageResource(Constant.vip[manKeepUser.getViplevel()]);
                    }
                }

                // Friend level 2 loads imgFriendLevel[1], while levels outside 1 to 3 leave the
                // badge image as it was.
                if (manKeepUser.getFriendlevel() <= imgFriendLevel.length &&
                        manKeepUser.getFriendlevel() > 0) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + imgFriendLevel[manKeepUser.getFriendlevel() - 1],
                            holder.ivRelationLevel);
                }
                String source = manKeepUser.getSource();
                holder.tvDescription.setText(source);
                String myindustry = manKeepUser.getMyindustry();
                if (TextUtils.isEmpty(myindustry)) {
                    holder.tvProfession.setVisibility(View.GONE);
                } else {
                    holder.tvProfession.setVisibility(View.VISIBLE);
                    holder.tvProfession.setText(myindustry);
                }


                ImageLoader.getInstance().displayImage(URL.getFileUrl(manKeepUser.getHeadPath()),
                        holder.ivHeader, options);
                // An empty nickname is set as is; otherwise the first occurrence of the keyword is
                // coloured. For example, nickname "abcd" with keyword "bc" gives i = 1 and a span
                // over 1 to 3.
                if (TextUtils.isEmpty(manKeepUser.getNickname())) {
                    holder.tvName.setText(manKeepUser.getNickname());
                } else {
                    SpannableString spannableString = new SpannableString(manKeepUser.getNickname());
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources()
                            .getColor(R.color.text_orange2));
                    int i = manKeepUser.getNickname().indexOf(keyWord);
                    if (i >= 0) {
                        spannableString.setSpan(span, i, i + keyWord.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.tvName.setText(spannableString);
                }

                // Captured on each bind, so both listeners act on this row's person and replace
                // the listeners from the view's earlier use.
                final ManKeepUser nUser = manKeepUser;
                holder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addUser(nUser, "我是" + BaseApplication.getUserInfo().getNickname());
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageInfoActivity.invode(ManKeepSearchActivity.this, nUser.getUsername(), nUser.getNickname(), 0, null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the findViewById lookups.
         */
        public class Holder {
            ImageView ivHeader;
            TextView tvName;
            ImageView ivLevel;
            ImageView ivLevelVip;
            TextView tvAge;
            TextView tvProfession;
            TextView tvDescription;
            TextView tvAddFriend;
            TextView tvAttention;
            LinearLayout llTopBar;
            TextView tvCommon;
            ImageView ivRelationLevel;
            LinearLayout llBottom;
            TextView tvSeeMore;

            Holder(View view) {
                ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
                tvName = (TextView) view.findViewById(R.id.tvName);
                ivLevel = (ImageView) view.findViewById(R.id.ivLevel);
                ivLevelVip = (ImageView) view.findViewById(R.id.ivLevelVip);
                tvAge = (TextView) view.findViewById(R.id.tvAge);
                tvProfession = (TextView) view.findViewById(R.id.tvProfession);
                tvDescription = (TextView) view.findViewById(R.id.tvDescription);

                tvAddFriend = (TextView) view.findViewById(R.id.tvAddFriend);

                tvAttention = (TextView) view.findViewById(R.id.tvAttention);
                llTopBar = (LinearLayout) view.findViewById(R.id.llTopBar);
                tvCommon = (TextView) view.findViewById(R.id.tvCommon);
                ivRelationLevel = (ImageView) view.findViewById(R.id.ivRelationLevel);
                llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
                tvSeeMore = (TextView) view.findViewById(R.id.tvSeeMore);
            }
        }
    }
}
