/*
 * Lists nearby users around the app's stored coordinates and lets the user tick entries to invite
 * them into a group chat room. invode passes a type, room id and room name as arguments, and
 * onCreateView reads them back to pick a mode. Type 10 loads pages through pull-to-refresh and
 * load-more, while no type runs a single query, online or offline. The al list backs the adapter,
 * nearUsers holds the ticked entries, and pageNum tracks the next page. The save button sends the
 * selection as a comma-joined name string and then hands control back to GroupDataActivity.
 */
package com.garnovia.lawchat.buisness.near;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.buisness.near.content.DataContent;
import com.garnovia.lawchat.buisness.near.info.LawPersonAdapter;
import com.garnovia.lawchat.model.entity.contacts.group.CreateGroupEntity;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.near.FindNearUser;
import com.garnovia.lawchat.model.entity.near.NearUserResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.garnovia.lawchat.utils.NetworkType;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近律师
 *
 */
public class ItemLawPersonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {
    private ListView plView = null;
    private LawPersonAdapter mAdapter = null;
    /**
     * The same list instance is given to LawPersonAdapter, so addAll or clear followed by
     * notifyDataSetChanged is what updates the rows on screen.
     */
    private List<NearUserResult.NearUser> al = new ArrayList<NearUserResult.NearUser>();

    ArrayList<CreateGroupEntity.GUser> memberNames = new ArrayList<CreateGroupEntity.GUser>();

    private RefreshLayout refreshLayout;

    /**
     * Query for the paged mode: refreshorLoadNearUser overwrites its coordinates before each
     * request, and handlerScreenUser replaces the whole object.
     */
    private FindNearUser user = new FindNearUser();

    /**
     * Longitude, with locationY holding latitude; both are set only in the branch for no type.
     */
    private double locationX;
    private double locationY;
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_head_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(13)).build();

    /**
     * Next page to request; it starts at 1, is reset to 1 on refresh or filter, and is incremented
     * after every paged result, whatever its status.
     */
    private int pageNum = 1;
    /**
     * -1 means the arguments carried no type.
     */
    private int type = -1;

    private TextView tv_save;
    private int clickCount = 0;
    /**
     * Ticked entries, holding the same objects as al; entries are removed by matching user id.
     */
    private List<NearUserResult.NearUser> nearUsers = new ArrayList<>();

    private LinearLayout layout_empty;// 数据为空布局
    private TextView tv_empty;
    /**
     * Falls back to -5 when the arguments lack the key.
     */
    private int roomId;
    private String roomName;

    /**
     * The keys written here must match the ones onCreateView reads back.
     */
    public static void invode(Activity context, int type, int roomId, String roomName) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("roomId", roomId);
        bundle.putString("roomName", roomName);
        BaseFragmentActivity.toFragment(context, ItemLawPersonFragment.class,
                bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_law_person, container, false);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type", -1);
            roomId = args.getInt("roomId", -5);
            roomName = args.getString("roomName");
            Logger.e(this, "roomName=" + roomName + "=roomId=" + roomId);
        }
        // Only type 10 is handled here; it sets up the list and requests page 1 of the paged
        // query.
        if (type != -1) {
            switch (type) {
                case 10:
                    initPullListView(view);
                    Logger.e(this, "type" + type);
                    pageNum = 1;
                    refreshorLoadNearUser();
                    break;
            }
        } else {
            initPullListView(view);
            locationX = BaseApplication.longitude;
            locationY = BaseApplication.latitude;
            // This local object shadows the field, so the one-shot query leaves the field user
            // untouched.
            FindNearUser user = new FindNearUser();
            user.setLocationX(locationX);
            user.setLocationY(locationY);
            // Offline, the coordinates travel as "latitude,longitude", for example 31.2 and 121.5
            // become "31.2,121.5"; findLocalUser splits them back in that order.
            if (NetworkType.getInstance().isNetworkConnected(getActivity())) {
                findUserForNear(user);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(locationY).append(",").append(locationX);
                findLocalUser(sb.toString());
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must run before any request, because the result callbacks use mAdapter, refreshLayout and
     * the empty views bound here.
     */
    public void initPullListView(View view) {
        tv_save = (TextView) view.findViewById(R.id.near_user_save);

        layout_empty = (LinearLayout) view.findViewById(R.id.empty_layout);
        tv_empty = (TextView) view.findViewById(R.id.empty_tv);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        plView = (ListView) view.findViewById(R.id.lv_re);
        plView.setDividerHeight(2);
        mAdapter = new LawPersonAdapter(getActivity(), al);
        plView.setAdapter(mAdapter);
        plView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap toggles the entry: ticking appends it to nearUsers, and unticking removes
                // the first selected entry whose user id matches.
                NearUserResult.NearUser data = al.get(position);
                if (data != null) {
                    boolean isChecked = data.isChecked();
                    // true 表示点击过 false 表示没点过
                    if (isChecked) {
                        data.setChecked(false);
                        for (int i = 0; i < nearUsers.size(); i++) {
                            int id1 = data.getUser().getId();
                            int id2 = nearUsers.get(i).getUser().getId();
                            if (id1 == id2) {
                                nearUsers.remove(i);
                                break;
                            }
                        }
                    } else {
                        data.setChecked(true);
                        nearUsers.add(data);
                    }
                    // With two entries selected, the button reads "添加(2)"; with none it reads
                    // plain "添加".
                    if (nearUsers.size() > 0) {
                        tv_save.setText("添加(" + nearUsers.size() + ")");
                    } else {
                        tv_save.setText("添加");
                    }
                    mAdapter.notifyDataSetChanged();

                }
            }
        });
        // The list starts visible and the empty layout hidden; the result callbacks swap them on
        // an empty or failed result.
        this.layout_empty.setVisibility(View.GONE);
        this.refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        // A pull down calls onRefresh and a load-more calls onLoad, both on this fragment.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        //绑定事件
        tv_save.setOnClickListener(this);
        view.findViewById(R.id.near_user_back).setOnClickListener(this);
    }

    /**
     * Copies the app's current longitude and latitude into the shared query and then requests page
     * pageNum. It serves the first page, load-more and filter changes.
     */
    private void refreshorLoadNearUser() {
        user.setLocationX(BaseApplication.longitude);
        user.setLocationY(BaseApplication.latitude);
        findUserForNear(user);
    }

    /**
     * Runs the request in the background and appends the page to al rather than replacing it, so
     * callers clear al first when they want a fresh list.
     */
    private void findUserForNear(final FindNearUser user) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String extra) {
                final NearUserResult nearResult = (NearUserResult) result;
                refreshLayout.setLoadingMore(true);
                // A status of 0 means success; the adapter also receives the query's coordinates.
                if (nearResult.getStatus() == 0) {
                    List<NearUserResult.NearUser> dataList = nearResult.getData();
                    if (dataList != null) {
                        al.addAll(dataList);
                        mAdapter.setLocationX(user.getLocationX());
                        mAdapter.setLocationY(user.getLocationY());
                        mAdapter.notifyDataSetChanged();
                    }
                    // The empty state appears only when the accumulated list is empty, so an empty
                    // later page keeps the rows already shown.
                    if (al.size() == 0) {// 数据为空
                        refreshLayout.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("查询附近的人数据为空!!!");
                    }
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(nearResult.getInfo());
                }
                // Incremented even after a failure, so the next onLoad asks for the following
                // page.
                pageNum = pageNum + 1;
            }

            @Override
            public Serializable doInBackground(String extra) {
                // pageNum is read on the background thread at request time.
                return RequestNear.getInstance().findUserForNear(pageNum, user);
            }
        });

    }


    /**
     * Offline variant: it always asks for page 1, leaves pageNum alone and parses the coordinate
     * string back for the adapter.
     */
    private void findLocalUser(final String yx) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String extra) {
                final NearUserResult nearResult = (NearUserResult) result;
                if (nearResult.getStatus() == 0) {
                    List<NearUserResult.NearUser> dataList = nearResult.getData();
                    if (dataList != null) {
                        al.addAll(dataList);
                        if (yx != null) {
                            // yx 格式为 "纬度,经度"
                            String[] split = yx.split(",");
                            // split[1] is longitude and split[0] latitude, matching the order
                            // built in onCreateView.
                            mAdapter.setLocationX(Double.valueOf(split[1]));
                            mAdapter.setLocationY(Double.valueOf(split[0]));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    if (al.size() == 0) {// 数据为空
                        refreshLayout.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("查询附近的人数据为空!!!");
                    }
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(nearResult.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String extra) {
                return RequestNear.getInstance().findLocalForNear(1, yx);
            }
        });
    }

    /**
     * Installs the filter as the new query, clears the rows and reloads from page 1.
     * refreshorLoadNearUser then overwrites the filter's coordinates with the app location, and
     * the selection in nearUsers is kept.
     */
    public void handlerScreenUser(FindNearUser s) {
        user = null;
        user = s;
        al.clear();
        mAdapter.notifyDataSetChanged();
        pageNum = 1;
        refreshorLoadNearUser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only the filter screen's lawyer result is handled, and the returned values are
            // only printed.
            if (requestCode == DataContent.FRAGMENT_TO_ACTIVITY && resultCode == DataContent.ACTIVITY_TO_LAWER_FRAGMENT) {
                Bundle bundle = data.getBundleExtra("BUNDLE");
                String strUser = bundle.getString("USER");
                String strTime = bundle.getString("TIME");
                String strAge = bundle.getString("AGE");
                String strStarBar = bundle.getString("STAR");
                System.out.println("律师-返回的结果" + "---user---" + strUser
                        + "\n---time---" + strTime + "\n---strAge" + strAge
                        + "\n---strStarBar" + strStarBar);
            }
        }
    }

    @Override
    public void onLoad() {
        // Requests the page pageNum already points to, which is one past the last page loaded.
        refreshorLoadNearUser();
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay it resets to page 1, clears the rows and reloads. The spinner is
        // stopped as soon as the request is queued, not when the result arrives.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                al.clear();
                mAdapter.notifyDataSetChanged();
                refreshorLoadNearUser();
                refreshLayout.setRefreshing(false);
            }
        }, 2000);

    }

    /**
     * Shows clickCount in a toast and logs each selected username.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ToastUtil.show("邀请好友" + clickCount);
            int size = nearUsers.size();
            if (nearUsers != null && size > 0) {
                for (int i = 0; i < size; i++) {
                    Logger.i("ItemLawPersonFragment", nearUsers.get(i).getUser().getUsername());
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Back finishes the host activity; save invites the selection, or shows a toast when
        // nothing is ticked.
        switch (v.getId()) {
            case R.id.near_user_back:
                getActivity().finish();
                break;
            case R.id.near_user_save:
                if (nearUsers.size() > 0) {
                    String userName = BaseApplication.getUserInfo().getUserRelativeName();
                    // The empty string turns the StringBuffer into text, and the current user's
                    // relative name is sent along with the room id.
                    inviteIntoGroup(roomId, "" + getMemberName(nearUsers), userName);
                } else {
                    ToastUtil.show("不能添加空的数据");
                }
                break;
        }
    }

    /**
     * Passes each selected username through CutStringUtils.substringBeforeLast and joins the
     * results with commas. Cut values x and y build "x," then "x,y,", and the last comma is
     * dropped to give "x,y". It returns null for a null or empty list, which onClick avoids by
     * checking the size first.
     */
    private StringBuffer getMemberName(List<NearUserResult.NearUser> nearUsers) {
        StringBuffer buffer = null;
        if (nearUsers != null && nearUsers.size() > 0) {
            int size = nearUsers.size();
            buffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                String substring = CutStringUtils.substringBeforeLast(nearUsers.get(i).getUser().getUsername());
                buffer.append(substring + ",");
                if (i == nearUsers.size() - 1) {//过滤最后面一个逗号
                    buffer.delete(buffer.length() - 1, buffer.length());
                }
            }
        }

        return buffer;
    }

    /**
     * 邀请加入群
     */
    private void inviteIntoGroup(final int roomId, final String userIds, final String userName) {
        // The loading dialog is cancelled in onPostExecute after either branch.
        showLoading("玩儿命加载中...");


        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String extra) {
                GroupEntityResult createResult = (GroupEntityResult) result;
                // On success the intent carries the refresh flag and the room name, and it is
                // handed to ActivityManager.goBackTo with GroupDataActivity's class name.
                if (createResult.getStatus() == 0) {
                    ToastUtil.show("邀请成功");
                    //直接回到群资料页面
                    Intent intent = new Intent();
                    // 传回标记 确保刷新
                    intent.putExtra("is_group_fresh", true);
                    intent.putExtra("roomName", roomName);
                    ActivityManager.getInstance().goBackTo(GroupDataActivity.class.getName(), intent);
                } else {
                    // On failure the server's info is shown with a hint to check the network.
                    ToastUtil.show(createResult.getInfo() + " 或检查网络");
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String extra) {
                // Sends the room id, the comma-joined names, the inviter's name and the literal 2.
                return RequestGroup.getInstance().inviteIntoGroup(roomId, userIds, userName, 2);
            }
        });
    }
}
