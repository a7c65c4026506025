/*
 * Shows one user's dynamics as a paged list under a header with their name, avatar and background
 * image. The user comes from the "data" extra set by invode. init builds the header, decides
 * whether the page is the viewer's own, and starts both the background fetch and the first page
 * fetch. findOneUserAllTopic shares pageNum, time and data with the refresh and load-more
 * handlers: a refresh restarts at page 1 and replaces the list, while load-more appends. On the
 * viewer's own page, a long press on the background opens an image chooser whose result comes back
 * through onActivityResult and is uploaded.
 */
package com.garnovia.lawchat.buisness.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.discover.friends.FriendDynamicInfoActivity;
import com.garnovia.lawchat.buisness.near.info.DynamicInfoActivity;
import com.garnovia.lawchat.buisness.person.dynamic.PersonalDynamicAdapter;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.me.BgResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人动态信息
 */
public class MyDynamicsActivity extends BaseActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnLongClickListener {
    /**
     * Set in init: true only when the viewed username is non-empty and equals the signed-in user;
     * it picks the default background and allows the long-press change.
     */
    private boolean isflag = true;// 是否是自己的动态标识
    /**
     * Next page to request: reset to 1 by refresh and by a changed detail result, and incremented
     * after each non-empty page.
     */
    private int pageNum = 1;
    private ListView lv_dynamic;
    private QueryUserInfo.QueryUserData queryUserData;
    /**
     * findUsername is the user whose dynamics are listed; bgUsername is whose background is
     * fetched, set in init to either parentUser or findUsername.
     */
    private String findUsername = "", bgUsername = "";
    private ImageView iv_background, iv_userIcon;
    private TextView tv_name;
    private RefreshLayout refreshLayout;
    /**
     * Date label of the last dated topic processed; it persists across pages and is cleared when
     * page 1 arrives.
     */
    private String time = "";
    /**
     * The signed-in username, read once when the activity is constructed and sent as the
     * requesting user in every fetch and upload.
     */
    private String parentUser = BaseApplication.getUserInfo().getUserRelativeName();
    private LinearLayout dynamic_circle_empty_layout;

    private PersonalDynamicAdapter mAdapter;
    /**
     * The same list object is handed to PersonalDynamicAdapter, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<>();
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang)
            .cacheInMemory(true).cacheOnDisk(true).build();
    private DisplayImageOptions bgOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.pengyouquan_morenbeijing_daizi).showImageOnFail(R.drawable.pengyouquan_morenbeijing_daizi)
            .showImageOnLoading(R.drawable.pengyouquan_morenbeijing_daizi)
            .cacheInMemory(true).cacheOnDisk(true).build();
    private View popView;
    private SelectPopuwindow sPopuwindow;

    /**
     * The user data goes in as a Serializable extra under "data", which init reads back.
     */
    public static void invode(Activity content, QueryUserInfo.QueryUserData userData) {
        Intent intent = new Intent(content, MyDynamicsActivity.class);
        intent.putExtra("data", userData);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamics);
        init();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the topic popup; sPopuwindow is created in init during onCreate, so it exists
        // by the time onPause runs.
        sPopuwindow.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no result Intent comes back, so neither branch reads extras from
        // null.
        if (data == null) {
            return;
        }
        // 100 is the request code given to ChooseImageActivity in onLongClick; the upload starts
        // only when at least one path was selected.
        if (requestCode == 100) {
            ArrayList<String> tempList = data.getStringArrayListExtra("intent_selected_picture");
            if (tempList != null && tempList.size() > 0) {
                showLoading("更换中...");
                uploadFile(parentUser, tempList);
            }
        } else if (requestCode == 69) {
            if (data.getBooleanExtra("isChange", false) && findUsername != null) {
                pageNum = 1;
                findOneUserAllTopic(parentUser, findUsername);
            }
        }
    }

    //初始化
    private void init() {
        queryUserData = (QueryUserInfo.QueryUserData) getIntent().getSerializableExtra("data");
        View headerView = getLayoutInflater().inflate(R.layout.item_personal_dynamic_header, null);

        RelativeLayout headerImageLayout = (RelativeLayout) headerView.findViewById(R.id.friend_header_image_layout);
        // The header image height is derived from the screen width, e.g. 1080 * 119 / 160 = 803
        // pixels after integer division.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BaseApplication.screenWidth * 119 / 160);
        headerImageLayout.setLayoutParams(layoutParams);

        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        lv_dynamic = (ListView) findViewById(R.id.lv_re);
        lv_dynamic.setDividerHeight(0);
        iv_background = (ImageView) headerView.findViewById(R.id.dynamic_background_iv);
        iv_userIcon = (ImageView) headerView.findViewById(R.id.user_icon_iv);
        tv_name = (TextView) headerView.findViewById(R.id.user_name_tv);
        dynamic_circle_empty_layout = (LinearLayout) headerView.findViewById(R.id.dynamic_circle_empty_layout);
        popView = getLayoutInflater().inflate(R.layout.popup_topic_select, null);
        mAdapter = new PersonalDynamicAdapter(this, data);
        // The header is added only when user data was passed, and before setAdapter; onItemClick
        // subtracts one position for it.
        if (queryUserData != null) {
            findUsername = queryUserData.getUsername();
            // Own page only when the name is non-empty and equal to the signed-in user; otherwise
            // the viewed user's background is fetched.
            if (!TextUtils.isEmpty(findUsername) && findUsername.equals(parentUser)) {
                isflag = true;
                bgUsername = parentUser;
            } else {
                isflag = false;
                bgUsername = findUsername;
            }
            setUserInfo(queryUserData);
            lv_dynamic.addHeaderView(headerView, null, false);
        }
        lv_dynamic.setAdapter(mAdapter);
        if (findUsername != null) {
            // First page load; pageNum is still 1 here.
            findOneUserAllTopic(parentUser, findUsername);
        }
        sPopuwindow = new SelectPopuwindow();
        setListener(headerView);
        // Long press on the background is the entry point for changing it; onLongClick acts only
        // on the viewer's own page.
        iv_background.setOnLongClickListener(this);
        popView.findViewById(R.id.tvText).setOnClickListener(this);
        popView.findViewById(R.id.tvVideo).setOnClickListener(this);
        popView.findViewById(R.id.tvCamera).setOnClickListener(this);
        popView.findViewById(R.id.tvPic).setOnClickListener(this);
        popView.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    //判断用户之间的关系
    private int judgeUserRelation(String findUserName) {
        if (findUserName.equals(BaseApplication.getUserInfo().getUserRelativeName())) {
            return 0;
        } else {
            FriendDBManager friendBD = new FriendDBManager();
            User user = friendBD.getUser(findUserName);
            if (user != null) {
                if (user.getRelation() != 0) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }
    }

    //获取背景图
    private void getBackgroundImage() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // Fetches the background of bgUsername; a response with non-zero status leaves the
                // image view unchanged.
                return RequestMe.getInstance().getBackgroundImage(bgUsername, 1);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                BgResult bgBesult = (BgResult) serializable;
                if (0 == bgBesult.getStatus()) {
                    CommentResult.CommentData.Pictures data = bgBesult.getData();
                    // With no stored background, one of two bundled drawable URIs is shown, chosen
                    // by whether the page is the viewer's own.
                    if (data != null) {
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(data.getImagepath()), iv_background, bgOptions);
                    } else {
                        if (isflag) {
                            ImageLoader.getInstance().displayImage(URL.getFileUrl("drawable://2131165692"), iv_background, bgOptions);
                        } else {
                            ImageLoader.getInstance().displayImage(URL.getFileUrl("drawable://2131165691"), iv_background, bgOptions);
                        }
                    }
                }
            }
        });
    }

    //上传图片
    private void uploadFile(final String username, final ArrayList<String> files) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // Sends the selected local file paths under the signed-in username.
                return RequestAction.getInstance().requestUploadFile(username, 128, 123, files);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    // On success, the first selected path is shown in the background view at once;
                    // cancelLoading runs whatever the status.
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(files.get(0)), iv_background, headOptions);
                }
                cancelLoading();
            }
        });
    }

    /**
     * 用户的基本信息
     */
    private void setUserInfo(QueryUserInfo.QueryUserData userData) {
        CommentResult.CommentData.Pictures pictures;
        String username = userData.getUsername();
        // The displayed name falls back to the username when the nickname is empty.
        if (!TextUtils.isEmpty(userData.getNickname())) {
            tv_name.setText(userData.getNickname());
        } else {
            tv_name.setText(username);
        }
        List<CommentResult.CommentData.Pictures> imgforheadlist = userData.getImgforheadlist();
        if (imgforheadlist != null && imgforheadlist.size() > 0) {
            pictures = imgforheadlist.get(0);
            if (pictures != null) {
                // The avatar uses the first head picture, with "-s" appended to its path before it
                // is resolved to a URL.
                ImageLoader.getInstance().displayImage(URL.getFileUrl(pictures.getImagepath() + "-s"), iv_userIcon, headOptions);
            }
        }
        // bgUsername is already set by init before this call, so the background request uses the
        // right user.
        getBackgroundImage();
    }

    private void setListener(View headerView) {
        // The add button is in the activity layout; the avatar, name and background belong to the
        // inflated header.
        findViewById(R.id.add_dynamic_iv).setOnClickListener(this);
        headerView.findViewById(R.id.user_icon_iv).setOnClickListener(this);
        headerView.findViewById(R.id.user_name_tv).setOnClickListener(this);
        iv_background.setOnClickListener(this);
        lv_dynamic.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_dynamic_iv:
                // Shows the topic-type popup inflated in init; tvCancel dismisses it.
                sPopuwindow.showPopupWindow(this, popView, R.id.ll);
                break;
            case R.id.tvCancel:
                sPopuwindow.cancel();
                break;
            // The avatar and the name both open the home page with the same arguments.
            case R.id.user_icon_iv:
                if (queryUserData != null) {
                    HomePageInfoActivity.invode(this, queryUserData.getUsername(), queryUserData.getNickname(), 0, null);
                }
                break;
            case R.id.user_name_tv:
                if (queryUserData != null) {
                    HomePageInfoActivity.invode(this, queryUserData.getUsername(), queryUserData.getNickname(), 0, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so list position 3 maps to data index 2.
        FriendDynamicResult.DynamicTopic dynamicTopic = isflag ? data.get(position - 1) : data.get(position - 1);
        if (dynamicTopic != null && dynamicTopic.getTopic() != null) {
            // Category 0 topics and topics of type 8 open FriendDynamicInfoActivity with the raw
            // list position; all others open DynamicInfoActivity with the data index. Both use
            // request code 69, which onActivityResult handles.
            if (dynamicTopic.getTopic().getCategory() == 0) {
                FriendDynamicInfoActivity.invode(this, 69, dynamicTopic, 0, position);
            } else {
                if (dynamicTopic.getTopic().getTopictype() == 8) {
                    FriendDynamicInfoActivity.invode(this, 69, dynamicTopic, 0, position);
                } else {
                    DynamicInfoActivity.invoke(this, 69, dynamicTopic, 69, position - 1, 69);
                }
            }
        }
    }

    /**
     * 根据用户名查询某用户的所有动态(包括自己,朋友,陌生人)
     *
     * @param findedusername--搜索用户
     * @param findusername--被搜索用户
     */
    private void findOneUserAllTopic(final String findedusername, final String findusername) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // pageNum is read when the background work runs, so it reflects any reset made
                // just before the call.
                return RequestMe.getInstance().findOneUserAllTopic((findedusername), findusername, pageNum);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                FriendDynamicResult friendDynamicResult = (FriendDynamicResult) serializable;
                if (friendDynamicResult.getStatus() == 0) {
                    // Page 1 clears the old rows and the running date label, so a refresh replaces
                    // the list instead of appending to it.
                    if (pageNum == 1) {
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                        time = "";
                    }
                    List<FriendDynamicResult.DynamicTopic> list = friendDynamicResult.getData();
                    if (list != null && list.size() > 0) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            FriendDynamicResult.DynamicTopic dynamicTopic = list.get(i);
                            if (dynamicTopic != null) {
                                FriendDynamicResult.DynamicTopic.Topic topic = dynamicTopic.getTopic();
                                // Topics without a positive create time keep their own time value
                                // and do not change the running label.
                                if (topic != null && topic.getCreatetime() > 0) {
                                    long creatTime = topic.getCreatetime();
                                    String dateDiffer = CalculateDistance.calculateDate(creatTime);
                                    // The date label is cleared when it matches the previous
                                    // topic's label, so each date shows once per run of topics.
                                    // The value in time carries over from one page to the next.
                                    if (dateDiffer.equals(time)) {
                                        dynamicTopic.setTime("");
                                    } else {
                                        dynamicTopic.setTime(dateDiffer);
                                    }
                                    time = dateDiffer;
                                }
                            }
                            data.add(dynamicTopic);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page counter advances only when this response carried items.
                        pageNum++;
                        // A page of fewer than 10 items turns load-more off: 7 items stop paging,
                        // 10 items allow another load.
                        if (list.size() < 10) {
                            refreshLayout.setLoadingMore(false);
                        } else {
                            refreshLayout.setLoadingMore(true);
                        }
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                    // The empty placeholder in the header reflects the whole list after this
                    // response, not just the new page.
                    if (data == null || data.isEmpty()) {
                        dynamic_circle_empty_layout.setVisibility(View.VISIBLE);
                    } else {
                        dynamic_circle_empty_layout.setVisibility(View.GONE);
                    }
                }
                // Runs whatever the status, so the refresh spinner always stops once a response
                // arrives.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoad() {
        //0-自己,1-好友,-1陌生人
        if (judgeUserRelation(findUsername) == -1 && pageNum > 1) {
            refreshLayout.setLoadingMore(false);
            return;
        }
        // Continues from the current pageNum without resetting it, so results append.
        if (!TextUtils.isEmpty(findUsername)) {
            findOneUserAllTopic(parentUser, findUsername);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pageNum before the fetch makes the response clear and replace the list.
        refreshLayout.setRefreshing(true);
        pageNum = 1;
        if (!TextUtils.isEmpty(findUsername)) {
            findOneUserAllTopic(parentUser, findUsername);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The camera choice opens the chooser with its flag set and a limit of 1, while the album
        // choice allows up to 9. Both use request code 100, which onActivityResult turns into an
        // upload. Returning false leaves the long press unconsumed.
        if (isflag) {
            new SelectPopuwindow().showPopupWindowAnimationFronCenter(
                    MyDynamicsActivity.this,
                    new SelectPopuwindow.ClickListener() {
                        @Override
                        public void onClick(String str) {
                            if ("拍照".equals(str)) {
                                ChooseImageActivity.invoke(MyDynamicsActivity.this,
                                        false, 100,
                                        FileUtil.TEMP_IMAGE_PATH, true, 1);
                            } else if ("从相册中选择".equals(str)) {
                                ChooseImageActivity.invoke(MyDynamicsActivity.this,
                                        false, 100,
                                        FileUtil.TEMP_IMAGE_PATH
                                        , false, 9);
                            }
                        }
                    }, new String[]{"拍照",
                            "从相册中选择"});
        }
        return false;
    }

}
