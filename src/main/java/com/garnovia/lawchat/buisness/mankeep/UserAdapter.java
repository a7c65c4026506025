/*
 * Binds a list of ManKeepUser records to list-view rows in one of two modes chosen at
 * construction. Mode 0 shows age, level, VIP and relation-level badges, plus a button that either
 * opens a chat or sends a friend request. Mode 1 shows a follow-state label that can start a
 * follow request. After construction the row list changes only through add and update, and each of
 * those triggers a redraw. Network calls go through the host BaseActivity's putAsyncTask:
 * doInBackground makes the request, then onPostExecute updates the item, the local database or the
 * view and hides the loading indicator that the call showed.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {
    /**
     * Avatar options: one placeholder drawable covers loading, failure and empty URIs, corners are
     * rounded with radius 5, and images are cached in memory and on disk so recycled rows redraw
     * without refetching.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang)
            .displayer(new RoundedBitmapDisplayer(5))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    BaseActivity activity;
    /**
     * Adapter-owned list that getView reads by position; caller lists are copied in with addAll,
     * so later changes to a caller's list appear only after add or update.
     */
    List<ManKeepUser> list = new ArrayList<>();
    /**
     * Chooses the switch branch in getView: 0 for friend badges and the friend button, 1 for the
     * follow label; any other value binds only the shared fields.
     */
    short showType = 0;
    /**
     * Badges for friend levels 1 to 3, indexed by level minus one; for example, level 2 uses the
     * second drawable.
     */
    int[] imgFriendLevel = {R.drawable.renmai_yidu, R.drawable.renmai_erdu, R.drawable.renmai_sandu};

    /**
     * @param context
     * @param showType 0显示好友，1显示关注
     */
    public UserAdapter(BaseActivity context, short showType, List<ManKeepUser> lists) {
        this.activity = context;
        this.showType = showType;
        // A null list is accepted here and leaves the adapter empty.
        if (lists != null) list.addAll(lists);
    }

    /**
     * 添加
     */
    public void add(List<ManKeepUser> lists) {
        // Appends after the existing rows; unlike the constructor, a null argument makes addAll
        // throw NullPointerException.
        list.addAll(lists);
        notifyDataSetChanged();

    }

    /**
     * 替换
     */
    public void update(List<ManKeepUser> lists) {
        // Clearing first makes the new list replace the rows instead of appending to them.
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 加关注
     */
    private void addAttention(final ManKeepUser nUser, final View view) {
        // The loading indicator shown here is hidden in onPostExecute on both success and failure.
        activity.showLoading("关注中...");
        activity.putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String urlOrAction) {
                // The result is cast to AddAttention, and status 0 counts as success.
                AddAttention re = (AddAttention) result;
                if (re.getStatus() == 0) {
                    ToastUtil.show("关注成功！", 0);
                    // Records the follow state in shared preferences, keyed by the signed-in
                    // user's relative name.
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
                    // Marking the item as followed makes the redraw show a followed label, because
                    // getView reads isfollowing; removing the listener stops a second tap from
                    // sending another request.
                    nUser.setIsfollowing(1);
                    view.setOnClickListener(null);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.show("关注失败！", 0);
                }
                activity.cancelLoading();
            }

            @Override
            public Serializable doInBackground(String action) {

                return RequestNear.getInstance().addAttention(BaseApplication.getUserInfo().getUsername(), nUser.getUsername());

            }
        });

    }

    /**
     * 添加好友
     */
    private void addUser(final ManKeepUser nUser, final String con) {
        activity.showLoading("请稍候");
        activity.putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String urlOrAction) {
                // On status 0 the target is stored in the local friend database with user type 1,
                // relation 4 and hasbeenRelation true; the toast then shows the server's info text
                // whatever the status.
                Result re = (Result) result;
                if (re.getStatus() == 0) {
                    User user = new User();
                    user.setUsername(nUser.getUsername());
                    user.setNickname(nUser.getNickname());
                    user.setAvatarfile(nUser.getAvatarfile());
                    user.setUserType(1);
                    user.setRelation(4);
                    user.setHasbeenRelation(true);
                    new FriendDBManager().saveUser(user);
                }
                activity.cancelLoading();
                ToastUtil.show(re.getInfo());
            }

            @Override
            public Serializable doInBackground(String action) {
                // Sends the signed-in user's relative name, the target username, two empty strings
                // and the greeting con.
                return RequestFriend.getInstance().addFriend(BaseApplication.getUserInfo().getUserRelativeName(), nUser.getUsername(), "", "", con);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendRelationListActivity.Holder holder;
        // Inflates only when no recycled view is offered and keeps the holder in the view's tag,
        // so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_friend_relation_list_item, null);
            holder = new FriendRelationListActivity.Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendRelationListActivity.Holder) convertView.getTag();
        }
        // Any exception while binding is printed and the row is returned partly bound rather than
        // stopping the list.
        try {
            final ManKeepUser nUser = list.get(position);
            // Every optional widget is hidden first because a recycled row may still show state
            // from another user.
            holder.tvAge.setVisibility(View.GONE);//年龄
            holder.ivLevel.setVisibility(View.GONE);//等级
            holder.ivLevelVip.setVisibility(View.GONE);//VIP等级
            holder.ivRelationLevel.setVisibility(View.GONE);//好友关系
            holder.tvAttention.setVisibility(View.GONE);//加关注
            holder.tvAddFriend.setVisibility(View.GONE);//加好友
            switch (showType) {
                case 0:
                    holder.ivRelationLevel.setVisibility(View.VISIBLE);//好友关系
                    String sex = nUser.getSex();//性别
                    // Age appears only when sex is non-empty and age parses to a positive int; the
                    // sex decides the drawable and the selected state.
                    if (!TextUtils.isEmpty(sex) && !TextUtils.isEmpty(nUser.getAge()) && StringUtil.getInt(nUser.getAge()) > 0) {
                        if ("男".equals(sex)) {
                            holder.tvAge.setSelected(true);
                            holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.qz_nan), null, null, null);
                        } else if ("女".equals(sex)) {
                            holder.tvAge.setSelected(false);
                            holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.qz_nv), null, null, null);
                        }
                        holder.tvAge.setText(nUser.getAge());
                        holder.tvAge.setVisibility(View.VISIBLE);
                    }
                    // Visibility depends on girl_level's length, while the image comes from
                    // girl_level for female users and boy_level otherwise; for example, a female
                    // at level 2 gets girl_level[2].
                    if (Constant.girl_level.length > nUser.getLevel()) {
                        holder.ivLevel.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(sex) && "女".equals(sex)) {
                            if (nUser.getLevel() < Constant.girl_level.length)
                                holder.ivLevel.setImageResource(Constant.girl_level[nUser.getLevel()]);
                        } else {
                            if (nUser.getLevel() < Constant.boy_level.length)
                                holder.ivLevel.setImageResource(Constant.boy_level[nUser.getLevel()]);
                        }
                    }

                    // The name color is reset to black before the VIP check so a recycled row that
                    // was red does not keep it; a positive viplevel turns it red and shows
                    // Constant.vip[viplevel].
                    holder.tvName.setTextColor(activity.getResources().getColor(R.color.text_black));
                    if (nUser.getViplevel() > 0) {
                        holder.tvName.setTextColor(activity.getResources().getColor(R.color.text_red));
                        holder.ivLevelVip.setVisibility(View.VISIBLE);
                        if (nUser.getViplevel() < Constant.vip.length)
                            holder.ivLevelVip.setImageResource(Constant.vip[nUser.getViplevel()]);
                    }

                    holder.ivRelationLevel.setImageBitmap(null);//人脉等级背景
                    if (nUser.getFriendlevel() <= imgFriendLevel.length && nUser.getFriendlevel() > 0)
                        ImageLoader.getInstance().displayImage("drawable://" + imgFriendLevel[nUser.getFriendlevel() - 1], holder.ivRelationLevel);

                    // The friend button shows for every row in mode 0, and its listener is
                    // replaced on each bind so it always acts for this row's user.
                    holder.tvAddFriend.setVisibility(View.VISIBLE);
                    // Level 1 opens a chat; any other level offers a friend request whose greeting
                    // is "我是" followed by the signed-in user's nickname.
                    if (nUser.getFriendlevel() == 1) {
                        holder.tvAddFriend.setText("发消息");
                        holder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatActivity.invoke(activity, nUser);
                            }
                        });
                    } else {
                        holder.tvAddFriend.setText("+好友");
                        holder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addUser(nUser, "我是" + BaseApplication.getUserInfo().getNickname());
                            }
                        });
                    }


                    break;
                case 1:
                    holder.tvAttention.setVisibility(View.VISIBLE);
                    // The old listener is cleared first so only the not-followed state stays
                    // clickable; both flags at 1 means a mutual follow, and isfollowing alone
                    // means followed.
                    holder.tvAttention.setOnClickListener(null);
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
                        // Final copy of the holder so the click handler can hand its attention
                        // view to addAttention, which removes that view's listener on success.
                        final FriendRelationListActivity.Holder vh = holder;
                        holder.tvAttention.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                addAttention(nUser, vh.tvAttention);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            // The source field fills the description; the profession line is hidden when
            // myindustry is empty and shown otherwise.
            String descriptiong = nUser.getSource();
            holder.tvDescription.setText(descriptiong);//专业梗概
            String myindustry = nUser.getMyindustry();
            if (TextUtils.isEmpty(myindustry)) {
                holder.tvProfession.setVisibility(View.GONE);
            } else {
                holder.tvProfession.setVisibility(View.VISIBLE);
                holder.tvProfession.setText(myindustry);//专业
            }
            // The top bar is hidden in every row this adapter binds.
            holder.llTopBar.setVisibility(View.GONE);
            // URL.getFileUrl builds the avatar address from the head path, and the options above
            // supply the placeholder and the rounding.
            ImageLoader.getInstance().displayImage(URL.getFileUrl(nUser.getHeadPath()), holder.ivHeader, options);

            holder.tvName.setText(nUser.getNickname());
            // Tapping anywhere on the row opens the user's home page with the username, nickname,
            // 0 and null.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomePageInfoActivity.invode(activity, nUser.getUsername(), nUser.getNickname(), 0, null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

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
        TextView tvMore;
        ImageView ivRelationLevel;//人脉等级

        /**
         * Each child view is looked up by id once; an id missing from the inflated layout leaves
         * that field null.
         */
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
}
