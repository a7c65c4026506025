/*
 * Shows a paged list of industry circles and lets the user pick, join or open one.
 * getJobTreeCircle fetches 20 items per request for the page in pageNum and appends them to
 * industryEntityList, which backs CircleNewAadapter. Pull-to-refresh resets pageNum to 1, and
 * load-more requests the next page. Taps reach enjoyCallBack, whose position indexes
 * industryEntityList. When FROM_TYPE is 35 the tapped industry goes back to the caller; otherwise,
 * after a login check, the code joins the circle through createAttention or opens its details.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult;
import com.garnovia.lawchat.model.entity.discover.IndustryEntity;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 行业精英圈列表
 */

public class CircleListFragmentIndustry extends BaseFragment {
    private ImageView ivBgPic;
    private ListView listView;
    private RelativeLayout rlBack;
    private RefreshLayout refreshLayout;
    private CircleNewAadapter mAdapter;
    private TextView tvTitle;

    private String strTitle;
    private String strFrom;
    /**
     * Stays null unless a stored user name and password both exist, and is then sent as-is with
     * every list request.
     */
    private  String userName;
    private String mCategary;

    /**
     * Next page to request. Example: page 1 returns 20 items, so pageNum becomes 2 and the next
     * load-more asks for page 2. It is reset to 1 by pull-to-refresh and after a successful exit.
     */
    private int pageNum = 1;
    /**
     * Holds every page loaded so far, in order. Adapter positions index straight into it, so it
     * must stay in step with what the adapter shows.
     */
    private List<IndustryEntity.JobTree> industryEntityList = new ArrayList<>();
    /**
     * Read from the fragment arguments under "type"; the value 35 makes a tap return the industry
     * to the caller instead of joining.
     */
    private int FROM_TYPE;//类型


    /**
     * Packs the three strings under the keys "strFrom", "title" and "categary" and opens this
     * fragment through BaseFragmentActivity.toFragment. onViewCreated reads the same keys from the
     * host activity's intent.
     */
    public static void invoke(Activity activity, String strFrom, String title, String categary) {
        Bundle bundle = new Bundle();
        bundle.putString("strFrom", strFrom);
        bundle.putString("title", title);
        bundle.putString("categary", categary);
        BaseFragmentActivity.toFragment(activity, CircleListFragmentIndustry.class,
                bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.global_new_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取传过来的信息
        strFrom = getActivity().getIntent().getStringExtra("strFrom");
        strTitle = getActivity().getIntent().getStringExtra("title");
        mCategary = getActivity().getIntent().getStringExtra("categary");
        // Unlike the strings above, this comes from the fragment arguments, not the activity
        // intent.
        FROM_TYPE = getArguments().getInt("type");

        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils
                .isEmpty(SharedPreferenceManager.getUserPassword())) {
            userName = BaseApplication.getUserInfo().getUserRelativeName();
        }

        // initViews must run first, because setRefreshing, getJobTreeCircle and initListener use
        // refreshLayout, mAdapter and rlBack, which it assigns.
        initViews();
        refreshLayout.setRefreshing(true);
        getJobTreeCircle();
        initListener();
    }

    private void initListener() {
        rlBack.setOnClickListener(onClickListener);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next response replace the list rather than append
                // to it.
                pageNum = 1;
                refreshLayout.setRefreshing(true);
                getJobTreeCircle();
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Leaves pageNum unchanged, so this requests the page after the last one that
                // returned items.
                getJobTreeCircle();

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        listView = (ListView) getView().findViewById(R.id.lv_global_new);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.rl_global_new);
        tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
        rlBack = (RelativeLayout) getView().findViewById(R.id.rlGroupBack);
        ivBgPic = (ImageView) getView().findViewById(R.id.iv_no_circle);
        // The shared layout has a search box, which this screen hides.
        getView().findViewById(R.id.edit_search_circle).setVisibility(View.GONE);
        // Starts with no data; rows arrive later through setUpdateIndustryCircle. The value 1003
        // is passed here and on each update.
        mAdapter = new CircleNewAadapter(getActivity(), null,null, 1003, enjoyCallBack);
        listView.setAdapter(mAdapter);
        tvTitle.setText(strTitle);
    }

    CircleNewAadapter.EnjoyCallBack enjoyCallBack = new CircleNewAadapter.EnjoyCallBack() {
        @Override
        public void enjoyOrExit(final int position, String code, int type, int source) {
            // Picker mode copies the tapped item's code and theme name into an IndustryDynamic,
            // returns it as the "industry" extra with RESULT_OK and finishes. No login check is
            // made on this path. IndustryDynamic is built through result.new because it is an
            // inner class of IndustryDynamicResult.
            if (FROM_TYPE == 35) {
                IndustryDynamicResult result = new IndustryDynamicResult();
                com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult.IndustryDynamic industry = result.new IndustryDynamic();
                industry.setCode(industryEntityList.get(position).getCode());
                industry.setName(industryEntityList.get(position).getThemename());
                Intent intent = new Intent();
                intent.putExtra("industry", industry);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                int status = JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity());
                // Only a login status of 0 goes on; any other status leaves this callback without
                // action.
                if (status == 0) {
                    // 0 加入圈子，1 进入圈子详情
                    if (type == 0) {
                        // Joins with the code handed to the callback, not one read from the list.
                        createAttention(position, BaseApplication.getUserInfo().getUserRelativeName(), code);
                    } else if (type == 1) {
                        // Copies code, theme number and theme name into a CircleItem and passes it
                        // with the item's category to the details screen.
                        CircleContactsEntity.CircleItem circleItem = new CircleContactsEntity.CircleItem();
                        circleItem.setCode(industryEntityList.get(position).getCode());
                        circleItem.setThemeNo(industryEntityList.get(position).getThemeNo());
                        circleItem.setThemename(industryEntityList.get(position).getThemename());
                        GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, industryEntityList.get(position).getCategory(), circleItem);
                    }
                }
            }
        }
    };

    /**
     * Asks RequestNear for page pageNum, 20 items per page, for userName. The response then
     * decides whether to replace, append or show the empty image.
     */
    private void getJobTreeCircle() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String taskId) {
                return RequestNear.getInstance().recommendJobStreeCircle(userName, pageNum, 20);
            }

            @Override
            public void onPostExecute(Serializable result, String taskId) {
                IndustryEntity entity = (IndustryEntity) result;
                // A null response only stops the refresh spinner; the list, pageNum and the
                // loading-more flag stay as they were.
                if (entity == null) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                if (entity.getStatus() == 0) {
                    List<IndustryEntity.JobTree> list = entity.getData();
                    if (null != list && list.size() > 0) {
                        // The list is cleared whenever page 1 returns a success status, so only a
                        // failed first page leaves the earlier items in place.
                        if (pageNum == 1) {
                            industryEntityList.clear();
                        }
                        pageNum++;
                        industryEntityList.addAll(list);
                        mAdapter.setUpdateIndustryCircle(industryEntityList, 1003);
                        // Items arrived, so loading more stays enabled and the empty image is
                        // hidden.
                        refreshLayout.setLoadingMore(true);
                        ivBgPic.setVisibility(View.GONE);
                    } else {
                        // An empty page 1 clears the list and the adapter. An empty later page
                        // keeps the loaded items. Both cases show the empty image and turn loading
                        // more off.
                        if (pageNum == 1) {
                            industryEntityList.clear();
                            mAdapter.setUpdateIndustryCircle(industryEntityList, 1003);
                        }
                        ivBgPic.setVisibility(View.VISIBLE);
                        refreshLayout.setLoadingMore(false);
                    }

                } else {
                    // A non-zero status shows the server's message and turns off loading more,
                    // leaving the list unchanged.
                    ToastUtil.show(entity.getInfo());
                    refreshLayout.setLoadingMore(false);

                }
                // Every non-null response ends the refresh spinner here.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The userName parameter hides the field of the same name; callers pass the logged-in user's
     * relative name.
     */
    private void createAttention(final int position, final String userName, final String code) {
        showLoading("玩命加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String taskId) {
                return RequestNear.getInstance().joinedJobStree(userName, code);
            }

            @Override
            public void onPostExecute(Serializable result, String taskId) {
                if (result != null) {
                    Result result1 = (Result) result;
                    // On success the item is marked as followed and the rows redrawn. The circle
                    // code is stored on the current user, which is saved locally. RESULT_OK with
                    // "is" = true is set, but the activity stays open.
                    if (result1.getStatus() == 0) {
                        industryEntityList.get(position).setIsAttention(1);
                        mAdapter.notifyDataSetChanged();
                        ToastUtil.show("加入职业圈成功");
                        BaseApplication.getUserInfo().setCode(code);
                        new FriendDBManager().saveUser(BaseApplication.getUserInfo());
                        Intent intent = new Intent();
                        intent.putExtra("is", true);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    } else if (result1.getStatus() == 1) {
                        CustomDialogUtil.getInstance().showDialogIndustry(getActivity(),
                                true);
                    } else {
                        ToastUtil.show(result1.getInfo());
                    }
                }
                // Runs whether or not a response came back, so the loading dialog is always
                // closed.
                cancelLoading();
            }
        });
    }

    /**
     * 退出行业或圈子
     */
    private void deleteJoinedJobStree(final int position) {
        // Makes two requests in the background. First it leaves the group named by the item's room
        // name; if that returns 0, it deletes the local record for that room and posts a presence
        // update to the activity's UI thread. It then removes the circle by code whatever the
        // group exit returned, and only that second result decides the message shown.
        showLoading("退出中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String taskId) {
                Result roomResult = RequestGroup.getInstance().exitgroup(
                        BaseApplication.getUserInfo().getUserRelativeName(),
                        industryEntityList.get(position).getRoomName());
                if (roomResult.getStatus() == 0) {
                    new FriendDBManager().deleteUser(industryEntityList.get(position).getRoomName());
                    // The presence update goes through runOnUiThread instead of being called
                    // directly from doInBackground.
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PresenceManager.sendPresence(getActivity(), industryEntityList.get(position).getRoomName(),
                                    BaseApplication.getUserInfo().getUserRelativeName(), false);
                        }
                    });

                }
                return RequestNear.getInstance().deleteJoinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(),
                        industryEntityList.get(position).getCode());
            }

            @Override
            public void onPostExecute(Serializable result, String taskId) {

                cancelLoading();
                if (result != null) {
                    Result result1 = (Result) result;
                    if (result1.getStatus() == 0) {
                        // After a successful exit the list is reloaded from page 1, so it is
                        // replaced rather than appended.
                        pageNum = 1;
                        getJobTreeCircle();
                        ToastUtil.show("退出成功");
                    } else {
                        ToastUtil.show(result1.getInfo());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The back row finishes the host activity. The tv_right case opens ChangeCityFragment with
     * "change_city" and 1205.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlGroupBack://返回
                    getActivity().finish();
                    break;
                case R.id.tv_right:
                    ChangeCityFragment.invoke(getActivity(), "change_city", 1205);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
