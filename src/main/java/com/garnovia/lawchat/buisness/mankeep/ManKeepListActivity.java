/*
 * Shows a paged, pull-to-refresh list of recommended contacts fetched from the server, with a
 * search header and an add-friend button on each row. onCreate wires the refresh layout so that a
 * pull reloads page 1 and a load-more asks for the page after the last one loaded. getList runs
 * the request through putAsyncTask and, on success, replaces or extends listUser and refreshes the
 * adapter. MAdapter draws listUser through view holders, and each row's add button calls addUser,
 * which sends the request, saves the contact to the local friend database and drops the row from
 * listUser.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

public class ManKeepListActivity extends BaseActivity {
  private ListView listView;
  /**
   * Backing rows for MAdapter. It is created in onCreate before the adapter is set, because
   * getCount reads its size.
   */
  private ArrayList<ManKeepUser> listUser=null;
  private MAdapter mAdapter;
  private RefreshLayout refreshLayout;
  /**
   * Last page that loaded with status 0. It stays 0 until the first success, so a failed load-more
   * asks for the same next page again.
   */
  private int pageNum;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_man_keep_list);
    setTitle("圈子人脉");
    listUser=new ArrayList<>();
    refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    listView = (ListView) findViewById(R.id.listView);
    // The header is added before setAdapter, since older ListView versions reject addHeaderView
    // once an adapter is set.
    initHeaderView();
    mAdapter = new MAdapter();
    listView.setAdapter(mAdapter);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        getList(1);
      }
    });

    refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
      @Override public void onLoad() {
        getList(pageNum + 1);
      }
    });
    // Shows the spinner for the first load; onPostExecute turns it off.
    refreshLayout.setRefreshing(true);
    getList(1);
  }


  private void initHeaderView() {
    View view = View.inflate(this, R.layout.man_keep_list_header, null);
    view.findViewById(R.id.edit_friendSearch)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            Intent intent=new Intent(ManKeepListActivity.this,ManKeepSearchActivity.class);
            startActivity(intent);
          }
        });
    listView.addHeaderView(view);
  }

  /**
   * The pageNum parameter shadows the field. The field is overwritten only after the server
   * answers with status 0.
   */
  public void getList(final int pageNum) {
    putAsyncTask(new BaseAsyncTask.Listenner() {
      @Override public Serializable doInBackground(String param) {
        return RequestRecommend.getInstance().recommendAcquaintances(BaseApplication.getUserInfo().getUsername(),
            "" + pageNum);
      }

      @Override public void onPostExecute(Serializable result, String error) {
        ManKeepUser.ManKeepUserResult actionResult = (ManKeepUser.ManKeepUserResult) result;
        if (actionResult.getStatus() == 0) {
          ManKeepListActivity.this.pageNum = pageNum;
          // Page 1 replaces the list, so a pull-to-refresh does not append duplicates; later pages
          // append.
          if (pageNum == 1) {
            ManKeepListActivity.this.listUser.clear();
          }
          ManKeepListActivity.this.listUser.addAll(actionResult.getData());
          // A page of fewer than 10 rows is treated as the last one. For example, 7 rows on page 3
          // pass false to setLoadingMore, while exactly 10 rows pass true.
          if (actionResult.getData().size() < 10) {
            ManKeepListActivity.this.refreshLayout.setLoadingMore(false);
          } else {
            ManKeepListActivity.this.refreshLayout.setLoadingMore(true);
          }
          mAdapter.notifyDataSetChanged();
        } else {
          ToastUtil.show(actionResult.getInfo());
        }
        // Runs after both branches, so the spinner also stops when the server reports an error.
        ManKeepListActivity.this.refreshLayout.setRefreshing(false);
      }
    });
  }

  public class MAdapter extends BaseAdapter{

    /**
     * Shared by every row: the default avatar shows while loading, for an empty URI and on
     * failure, corners are rounded with radius 5, and images are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.morentouxiang)
        .showImageForEmptyUri(R.drawable.morentouxiang)
        .showImageOnLoading(R.drawable.morentouxiang)
        .displayer(new RoundedBitmapDisplayer(5))
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
    /**
     * Counts users only; the ListView accounts for the header, so position 0 here is the first
     * user.
     */
    @Override public int getCount() {
      return listUser.size();
    }

    @Override public Object getItem(int position) {
      return null;
    }

    @Override public long getItemId(int position) {
      return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      final ManKeepUser nUser = listUser.get(position);
      Holder holder=null;
      // Inflates a row only when no recycled view is offered and keeps its Holder as the tag, so
      // later binds skip the findViewById calls.
      if(convertView==null){
        convertView=LayoutInflater.from(ManKeepListActivity.this).inflate(R.layout.list_item_man_keep, null);
        holder=new Holder(convertView);
        convertView.setTag(holder);
      }else{
        holder=(Holder) convertView.getTag();
      }


      try {
        ImageLoader.getInstance().displayImage(URL.getFileUrl(nUser.getHeadPath()), holder.ivHeader, options);
        holder.tvName.setText(nUser.getNickname());
        String sex = nUser.getSex();
        // The badge is hidden first because recycled views keep the last row's state. It is shown
        // only when sex is non-empty and StringUtil.getInt gives an age above 0, so an age of "0"
        // keeps it hidden.
        holder.tvAge.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(sex) && !TextUtils.isEmpty(nUser.getAge())
            && StringUtil.getInt(nUser.getAge()) > 0) {
          if ("男".equals(sex)) {// 男
            holder.tvAge.setSelected(true);
            Drawable drawable=getResources().getDrawable(R.drawable.qz_nan);
            holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
          } else if ("女".equals(sex)) {
            holder.tvAge.setSelected(false);
            Drawable drawable=getResources().getDrawable(R.drawable.qz_nv);
            holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
          }
          holder.tvAge.setText(nUser.getAge());
          holder.tvAge.setVisibility(View.VISIBLE);
        }
        // A level icon is set only when the level is a valid index into the table for that sex.
        // Otherwise the row shows no level icon.
        holder.ivLevel.setImageDrawable(null);
        if (Constant.girl_level.length > nUser.getLevel()) {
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

            // Name colour and VIP icon are reset for recycled rows. A viplevel above 0 turns the
            // name red and shows the icon, whose image comes from Constant.vip only when viplevel
            // is a valid index, e.g. viplevel 2 with three entries uses vip[2].
            holder.ivLevelVip.setVisibility(View.GONE);
          holder.tvName.setTextColor(getResources().getColor(R.color.text_black));
          if (nUser.getViplevel() > 0) {
            holder.tvName.setTextColor(getResources().getColor(R.color.text_red));
            holder.ivLevelVip.setVisibility(View.VISIBLE);

            if (nUser.getViplevel() < Constant.vip.length) {
              holder.ivLevelVip.setImageResource(Constant.vip[nUser.getViplevel()]);
            }
          }

        // An empty industry hides the profession line instead of leaving a blank gap.
        String myindustry = nUser.getMyindustry();
        if (TextUtils.isEmpty(myindustry)) {
          holder.tvProfession.setVisibility(View.GONE);
        } else {
          holder.tvProfession.setVisibility(View.VISIBLE);
          holder.tvProfession.setText(myindustry);
        }
        String distance = CalculateDistance.calculateDistance(nUser.getLocationX(), nUser.getLocationY());
            if(TextUtils.isEmpty(distance)){

            }

        // The listener is set again on every bind so it captures this position's user, not the
        // user of the row the view was recycled from. The greeting sent is built from the current
        // user's nickname.
        holder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            addUser(nUser,"我是"+BaseApplication.getUserInfo().getNickname());
          }
        });

        String source = nUser.getSource();
        holder.tvDescription.setText(source);

        // Tapping anywhere else on the row opens that user's home page.
        convertView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            HomePageInfoActivity.invode(ManKeepListActivity.this,nUser.getUsername(),nUser.getNickname(),0,null);
          }
        });

      }catch (Exception e){
        // Any exception while binding is only printed; the row is still returned with whatever
        // fields were already set.
        e.printStackTrace();
      }

      return convertView;
    }

  }

  /**
   * Static holder for one row's child views, created once per inflated view and stored as its tag.
   */
  public static class Holder {
    ImageView ivHeader;//头像
    TextView tvName;//昵称
    ImageView ivLevel;//级别图标
    ImageView ivLevelVip;//成为会员上的小图标
    TextView tvAge;//性别
    TextView tvProfession;//职业
    TextView tvDescription;//推荐理由
    TextView tvAddFriend;//添加好友

    Holder(View view) {

      ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
      tvName = (TextView) view.findViewById(R.id.tvName);
      ivLevel = (ImageView) view.findViewById(R.id.ivLevel);
      ivLevelVip = (ImageView) view.findViewById(R.id.ivLevelVip);
      tvAge = (TextView) view.findViewById(R.id.tvAge);
      tvProfession = (TextView) view.findViewById(R.id.tvProfession);
      tvDescription = (TextView) view.findViewById(R.id.tvDescription);
      tvAddFriend = (TextView) view.findViewById(R.id.tvAddFriend);
    }
  }




  /**
   * Shows a blocking loading message, then sends a friend request with the current user's relative
   * name, the target username, two empty strings and the greeting text.
   */
  private void addUser(final ManKeepUser manKeepUser,final String con){
    showLoading("请稍候");
    putAsyncTask(new BaseAsyncTask.Listenner() {
      @Override
      public Serializable doInBackground(String param) {
        return RequestFriend.getInstance().addFriend(BaseApplication.getUserInfo().getUserRelativeName(), manKeepUser.getUsername(), "", "", con);
      }

      @Override
      public void onPostExecute(Serializable result, String error) {
        Result result_ = (Result) result;
        // On success a local User is built from the list entry and saved through FriendDBManager.
        // The entry is then removed from listUser so the user disappears from the recommendations
        // without a reload.
        if (result_.getStatus() == 0) {
          User user = new User();
          user.setUsername(manKeepUser.getUsername());
          user.setNickname(manKeepUser.getNickname());
          user.setAvatarfile(manKeepUser.getHeadPath());
          user.setHasbeenRelation(true);
          user.setUserType(1);
          user.setRelation(4);
          FriendDBManager friendDBManager = new FriendDBManager();
          friendDBManager.saveUser(user);
          listUser.remove(manKeepUser);
          mAdapter.notifyDataSetChanged();
        }

        // The loading message is cancelled and the server's info text is shown whether the request
        // succeeded or not.
        cancelLoading();
        ToastUtil.show(result_.getInfo());
      }
    });
  }
}
