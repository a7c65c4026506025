/*
 * Shows what the current user has in common with another user, named by the "username" extra:
 * labelled relation rows and a horizontal strip of shared circles in a list header, then one list
 * of three sections (common friends, common attention, common fans). onCreate reads the extras and
 * attaches the header and MAdapter, then getData fetches a RosterRelation in the background. On
 * status 0 it fills the labels, calls updateSameCircle and refreshes MAdapter, which reports no
 * rows until rosterRelation is set. Rows for users not yet followed carry a follow button that
 * calls addAttention; it flags the user as followed and refreshes the list.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.mankeep.RosterRelation;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.model.entity.user.UserCircle;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.List;

public class FriendRelationListActivity extends BaseActivity {

    ListView listView;

    /**
     * Null until the first successful fetch; MAdapter reports zero rows while it is null and
     * indexes its three lists by position once it is set.
     */
    private RosterRelation rosterRelation;
    MAdapter mAdapter;
    private TextView tvMoreSameCircle;
    private RecyclerView rvSameCircle;
    private LinearLayout llRelation;
    private LinearLayout llSameCircle;
    /**
     * userName and nickName come from the intent extras and are passed on to each "more" screen,
     * so those screens query the same user.
     */
    private String userName;
    private String nickName;

    /**
     * Started for result with request code 0; the extra keys "username" and "nickName" must match
     * the keys onCreate reads back.
     */
    public static void invoke(Activity activity, String userName, String nickName ) {
        Intent intent = new Intent(activity, FriendRelationListActivity.class);
        intent.putExtra("username", userName);
        intent.putExtra("nickName", nickName);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_relation_list);
        userName = getIntent().getStringExtra("username");
        nickName = getIntent().getStringExtra("nickName");
        // A missing nickName extra is null, and string concatenation then puts the text "null"
        // into the title.
        setTitle("我和" + nickName);
        listView = (ListView) findViewById(R.id.listView);
        View view = View.inflate(this, R.layout.activity_friend_relation_list_header, null);
        mAdapter = new MAdapter();
        // The header is added before setAdapter because older Android versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(view);
        listView.setAdapter(mAdapter);

        // These views live in the header layout, so they are found through the inflated header
        // rather than through the activity.
        llRelation = (LinearLayout) view.findViewById(R.id.llRelation);
        tvMoreSameCircle = (TextView) view.findViewById(R.id.tvMoreSameCircle);

        llSameCircle = (LinearLayout) view.findViewById(R.id.llSameCircle);
        rvSameCircle = (RecyclerView) view.findViewById(R.id.rvSameCircle);

        // The header and list stay empty until this request returns.
        getData(userName);

    }

    /**
     * Shows a loading dialog, runs findRosterRelation for the given user in doInBackground and
     * applies the result in onPostExecute; cancelLoading runs after both the success and the error
     * branch.
     */
    private void getData( final String username ) {
        showLoading("请稍候");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground( String result ) {
                return RequestRecommend.getInstance().findRosterRelation(username);
            }

            @Override
            public void onPostExecute( Serializable result, String result2 ) {
                // The cast expects the request to return a RosterRelationResult.
                RosterRelation.RosterRelationResult relationResult = (RosterRelation.RosterRelationResult) result;
                if (relationResult.getStatus() == 0) {

                    rosterRelation = relationResult.getData();

                    // Each label has the form "key:value". Split on ':', the first part fills
                    // tvKey and the second fills tvName; labels with fewer than two parts are
                    // skipped and any further parts are ignored, so "a:b:c" shows "a" and "b".
                    if (rosterRelation.getLabel() != null && rosterRelation.getLabel().size() > 0) {
                        llRelation.setVisibility(View.VISIBLE);
                        // Rows are appended to llRelation and never removed, so each successful
                        // call adds another set.
                        for (String label : rosterRelation.getLabel()) {
                            String[] labels = label.split(":");
                            if (labels != null && labels.length >= 2) {
                                View v = View.inflate(FriendRelationListActivity.this, R.layout.activity_friend_relation_list_header_item, null);
                                TextView tvKey = (TextView) v.findViewById(R.id.tvKey);
                                TextView tvName = (TextView) v.findViewById(R.id.tvName);
                                tvKey.setText(labels[0]);
                                tvName.setText(labels[1]);
                                llRelation.addView(v);
                            }

                        }

                    }

                    // updateSameCircle only makes the circle strip visible when this list holds at
                    // least one circle.
                    updateSameCircle(rosterRelation.getCircle());

                    // Makes the ListView call getCount again, which now sums the three list sizes.
                    mAdapter.notifyDataSetChanged();

                } else {
                    // On a non-zero status the server's info text is shown and rosterRelation
                    // keeps its earlier value.
                    ToastUtil.show(relationResult.getInfo());
                }

                cancelLoading();

            }
        });

    }

    /**
     * Positions map onto three lists in order: friends [0, R), attention [R, R+A), followers [R+A,
     * R+A+F). With R=3, A=2 and F=4, getCount is 9, position 4 reads attention index 1 and
     * position 6 reads follower index 1.
     */
    public class MAdapter extends BaseAdapter {

        /**
         * One set of options is shared by every row: the same placeholder for loading, failure and
         * empty URI, corners rounded by 5, and caching in memory and on disk.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.morentouxiang)
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnLoading(R.drawable.morentouxiang)
                .displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true)
                .cacheOnDisk(true).build();

        @Override
        public int getCount() {
            if (rosterRelation == null) {
                return 0;
            } else {
                return rosterRelation.getRoster().getRosters().size() + rosterRelation.getAttention().size()
                        + rosterRelation.getFollower().size();
            }

        }

        /**
         * getView reads the lists directly, so getItem and getItemId return fixed values.
         */
        @Override
        public Object getItem( int position ) {
            return null;
        }

        @Override
        public long getItemId( int position ) {
            return 0;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {
            Holder holder;

            // A new row is inflated only when no recycled view is offered; the Holder is stored in
            // the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(FriendRelationListActivity.this).inflate(
                        R.layout.activity_friend_relation_list_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            try {

                // A recycled row may still show another user's age, level, VIP or follow button,
                // so every optional view is hidden and the click listener cleared before the
                // branches below switch on only what this user needs.
                holder.tvAge.setVisibility(View.GONE);

                holder.ivLevel.setVisibility(View.GONE);
                holder.ivLevelVip.setVisibility(View.GONE);
                holder.ivRelationLevel.setVisibility(View.GONE);
                holder.tvAttention.setVisibility(View.GONE);
                holder.tvAttention.setOnClickListener(null);
                holder.tvName.setTextColor(getResources().getColor(R.color.text_black));

                final ManKeepUser nUser;

                // Only the friends section shows the relation icon, age, level and VIP badge.
                if (position < rosterRelation.getRoster().getRosters().size()) {
                    // 好友
                    nUser = rosterRelation.getRoster().getRosters().get(position);
                    holder.ivRelationLevel.setVisibility(View.VISIBLE);

                    String sex = nUser.getSex();

                    //年龄和性別
                    if (!TextUtils.isEmpty(sex) && !TextUtils.isEmpty(nUser.getAge())
                            && StringUtil.getInt(nUser.getAge()) > 0) {
                        // The selected state and the left drawable set the male or female styling
                        // of the age badge.
                        if ("男".equals(sex)) {
                            holder.tvAge.setSelected(true);
                            holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                                    R.drawable.qz_nan), null, null, null);
                        } else if ("女".equals(sex)) {
                            holder.tvAge.setSelected(false);
                            holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                                    R.drawable.qz_nv), null, null, null);
                        }

                        holder.tvAge.setText(nUser.getAge());
                        holder.tvAge.setVisibility(View.VISIBLE);
                    }

                    // The level icon is shown when the level is below the length of girl_level,
                    // and each table lookup is guarded by that table's own length; women get
                    // girl_level, everyone else boy_level.
                    if (Constant.girl_level.length > nUser.getLevel()) {
                        holder.ivLevel.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(sex) && "女".equals(sex)) {
                            if (nUser.getLevel() < Constant.girl_level.length) {
                                holder.ivLevel.setImageResource(Constant.girl_level[nUser.getLevel()]);
                            }
                        } else {
                            if (nUser.getLevel() < Constant.boy_level.length) {
                                holder.ivLevel.setImageResource(Constant.boy_level[nUser.getLevel()]);
                            }
                        }
                    }

                    holder.tvName.setTextColor(getResources().getColor(R.color.text_black));
                    // Any VIP level above zero turns the name red and shows the badge, whose image
                    // is set only when the level is a valid index into Constant.vip.
                    if (nUser.getViplevel() > 0) {
                        holder.tvName.setTextColor(getResources().getColor(R.color.text_red));
                        holder.ivLevelVip.setVisibility(View.VISIBLE);
                        if (nUser.getViplevel() < Constant.vip.length) {
                            holder.ivLevelVip.setImageResource(Constant.vip[nUser.getViplevel()]);
                        }
                    }
                } else if (position < rosterRelation.getRoster().getRosters().size()
                        + rosterRelation.getAttention().size()) {
                    // 关注
                    nUser = rosterRelation.getAttention().get(
                            position - rosterRelation.getRoster().getRosters().size());
                    // Rows in the attention and follower sections show the follow button; friend
                    // rows keep it hidden but still run the styling below.
                    holder.tvAttention.setVisibility(View.VISIBLE);
                } else {
                    nUser = rosterRelation.getFollower().get(
                            position - rosterRelation.getRoster().getRosters().size()
                                    - rosterRelation.getAttention().size());
                    holder.tvAttention.setVisibility(View.VISIBLE);
                }

                // The two flags choose the button: both equal 1 shows mutual following,
                // isfollowing alone shows already followed, anything else shows the follow action.
                // Only that last state gets a click listener.
                if (nUser.getIsfollower() == 1 && nUser.getIsfollowing() == 1) {
                    holder.tvAttention.setText("相互关注");
                    holder.tvAttention.setTextColor(Color.parseColor("#7182b8"));
                    holder.tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fs_xianghuguanzhu, 0, 0, 0);
                } else if (nUser.getIsfollowing() == 1) {
                    holder.tvAttention.setText("已关注");
                    holder.tvAttention.setTextColor(Color.parseColor("#bcbcbc"));
                    holder.tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fs_yiguanzhu, 0, 0, 0);
                } else {
                    holder.tvAttention.setText("加关注");
                    holder.tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fs_jiaguanzhu, 0, 0, 0);
                    holder.tvAttention.setTextColor(Color.parseColor("#FF9601"));
                    // A final copy of the holder is needed so the anonymous listener can reach
                    // this row's button.
                    final Holder vh = holder;
                    holder.tvAttention.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick( View v ) {
                            addAttention(nUser, vh.tvAttention);
                        }
                    });
                }

                String source = nUser.getSource();
                // The source text is always followed by a comma.
                holder.tvDescription.setText(source + ",");

                String myindustry = nUser.getMyindustry();
                if (TextUtils.isEmpty(myindustry)) {
                    holder.tvProfession.setVisibility(View.GONE);
                } else {
                    holder.tvProfession.setVisibility(View.VISIBLE);
                    holder.tvProfession.setText(myindustry);
                }

                // The first row of each non-empty section shows the title bar, and "more" appears
                // only when that section holds 5 or more users. With R=0 and A=3, this check fails
                // at position 0 because the friend list is empty; the next one matches since 0
                // equals R, so position 0 gets the attention bar with "more" hidden because 3 < 5.
                if (position == 0 && rosterRelation.getRoster().getRosters().size() > 0) {

                    holder.llTopBar.setVisibility(View.VISIBLE);

                    if (rosterRelation.getRoster().getRosters().size() < 5) {
                        holder.tvMore.setVisibility(View.GONE);
                    } else {
                        holder.tvMore.setVisibility(View.VISIBLE);
                    }

                    holder.tvCommon.setText("共同好友");

                    holder.tvMore.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick( View v ) {
                            // Each "more" link opens the full list for the same user passed into
                            // this screen.
                            SameFriendListActivity.invoke(FriendRelationListActivity.this, userName, nickName);
                        }
                    });
                } else if (position == rosterRelation.getRoster().getRosters().size()
                        && rosterRelation.getAttention().size() > 0) {
                    holder.llTopBar.setVisibility(View.VISIBLE);

                    if (rosterRelation.getAttention().size() < 5) {
                        holder.tvMore.setVisibility(View.GONE);
                    } else {
                        holder.tvMore.setVisibility(View.VISIBLE);
                    }

                    holder.tvCommon.setText("共同关注");

                    holder.tvMore.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick( View v ) {
                            SameAttentionActivity.invoke(FriendRelationListActivity.this, userName, nickName);
                        }
                    });
                } else if (position == rosterRelation.getRoster().getRosters().size()
                        + rosterRelation.getAttention().size() && rosterRelation.getFollower().size() > 0) {
                    holder.llTopBar.setVisibility(View.VISIBLE);

                    if (rosterRelation.getFollower().size() < 5) {
                        holder.tvMore.setVisibility(View.GONE);
                    } else {
                        holder.tvMore.setVisibility(View.VISIBLE);
                    }

                    holder.tvCommon.setText("共同粉丝");

                    holder.tvMore.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick( View v ) {
                            SameFansListActivity.invoke(FriendRelationListActivity.this, userName, nickName);
                        }
                    });
                } else {
                    holder.llTopBar.setVisibility(View.GONE);
                }
                // The avatar path is turned into a full URL by URL.getFileUrl; the options supply
                // the placeholder for an empty or failed load.
                ImageLoader.getInstance().displayImage(URL.getFileUrl(nUser.getHeadPath()),
                        holder.ivHeader, options);

                holder.tvName.setText(nUser.getNickname());

                CalculateDistance.calculateDistance(nUser.getLocationX(), nUser.getLocationY());

                // Tapping a row opens that user's home page.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick( View v ) {
                        HomePageInfoActivity.invode(FriendRelationListActivity.this, nUser.getUsername(), nUser.getNickname(), 0, null);
                    }
                });

            } catch (Exception e) {
                // Any exception while binding is printed, and the row is returned as far as it was
                // filled.
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Holds the views of one list row, each found once when the row is inflated.
     */
    public static class Holder {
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
        TextView tvMore;
        ImageView ivRelationLevel;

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
            tvMore = (TextView) view.findViewById(R.id.tvMore);

            ivRelationLevel = (ImageView) view.findViewById(R.id.ivRelationLevel);

        }
    }

    /**
     * Follows nUser as the logged-in user. On status 0 it records the attention status in shared
     * preferences under the logged-in user's relative name, marks nUser as followed, drops the
     * button's listener and refreshes the list; on failure it only shows a toast.
     */
    private void addAttention( final ManKeepUser nUser, final View view ) {
        showLoading("关注中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground( String result ) {
                return RequestNear.getInstance().addAttention(BaseApplication.getUserInfo().getUsername(),
                        nUser.getUsername());
            }

            @Override
            public void onPostExecute( Serializable result, String result2 ) {
                AddAttention addAttention = (AddAttention) result;
                if (addAttention.getStatus() == 0) {
                    ToastUtil.show("关注成功！", Toast.LENGTH_SHORT);
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo()
                            .getUserRelativeName(), true);
                    // Changing the cached user lets the next bind choose the followed or mutual
                    // style instead of the follow button, without fetching again.
                    nUser.setIsfollowing(1);
                    view.setOnClickListener(null);

                    mAdapter.notifyDataSetChanged();

                } else {
                    ToastUtil.show("关注失败！", Toast.LENGTH_SHORT);
                }

                cancelLoading();
            }
        });
    }

    /**
     * Does nothing for a null or empty list. Otherwise it shows the strip, sets up a horizontal
     * RecyclerView over the given circles and wires the "more" link to the full circle list.
     */
    public void updateSameCircle( final List<UserCircle> circles ) {
        if (circles != null && circles.size() > 0) {
            llSameCircle.setVisibility(View.VISIBLE);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvSameCircle.setLayoutManager(layoutManager);
            // The adapter reads the circles list it was given, so it shows that list as it was at
            // this call.
            rvSameCircle.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
                    View view = LayoutInflater.from(FriendRelationListActivity.this).inflate(R.layout.item_same_circle, null);
                    return new SameCircleViewHolder(FriendRelationListActivity.this, view);
                }

                @Override
                public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
                    SameCircleViewHolder hd = (SameCircleViewHolder) holder;
                    final UserCircle uc = circles.get(position);
                    // A new set of options is built on each bind, with the circle placeholder for
                    // an empty URI or a failed load.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true).cacheInMemory(true)
                            .showImageForEmptyUri(R.drawable.quanzi_zhiyequan)
                            .showImageOnFail(R.drawable.quanzi_zhiyequan).build();
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(uc.getImagepath()), hd.ivCamera, options);

                    hd.tvName.setText(uc.getThemename());
                    // The count is shown as the member count followed by "人加入".
                    hd.tvNum.setText(uc.getUsercount() + "人加入");

                    hd.view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick( View arg0 ) {
                            // The item carries the circle's theme name and number. Category 1
                            // replaces the number with the circle's code; categories 1 to 3 open
                            // the details screen with that category, and any other category does
                            // nothing.
                            CircleContactsEntity.CircleItem ci = new CircleContactsEntity.CircleItem();
                            ci.setThemename(uc.getThemename());
                            ci.setThemeNo(uc.getThemeNo());
                            switch (uc.getCategory()) {
                                case 1:
                                    ci.setCategory(1);
                                    ci.setThemeNo(uc.getCode());
                                    GlobleOrLifeCircleDetailsActivity.invoke(FriendRelationListActivity.this,
                                            1, 1, ci);
                                    break;
                                case 2:
                                    ci.setCategory(2);
                                    GlobleOrLifeCircleDetailsActivity.invoke(FriendRelationListActivity.this,
                                            1, 2, ci);
                                    break;
                                case 3:
                                    ci.setCategory(3);
                                    GlobleOrLifeCircleDetailsActivity.invoke(FriendRelationListActivity.this,
                                            1, 3, ci);
                                    break;
                            }
                        }
                    });


                }

                @Override
                public int getItemCount() {
                    // 这里限制了数目
                    if (circles.size() > 8) {
                        return 8;
                    }
                    return circles.size();
                }
            });

            // With fewer than 8 circles everything fits in the strip, so "more" is hidden; from 8
            // upward it keeps its layout visibility, and the listener is set in both cases.
            if (circles.size() < 8) {
                tvMoreSameCircle.setVisibility(View.GONE);
            }

            tvMoreSameCircle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View v ) {
                    SameCircleListActivity.invoke(FriendRelationListActivity.this, userName, nickName);
                }
            });
        }


    }

}
