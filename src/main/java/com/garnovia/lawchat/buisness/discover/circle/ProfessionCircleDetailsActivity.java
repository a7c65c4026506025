/*
 * Shows one profession circle's details and lets the user join it, leave it or open its
 * sub-features. Both `invoke` overloads pack a `DynamicTopic` into the intent. `onCreate` reads
 * it, starts a background lookup of the circle and embeds a `NearFragment` list for the circle
 * number. When the lookup succeeds, it fills the header, shows the join or leave button from
 * `isAttention`, attaches most click listeners and stores the circle as a group user in the local
 * friend database. Join and leave run as async tasks that swap the buttons and update
 * `isAttention`, and most actions first pass `judgeLoginStatusDialog`.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.homepage.search.HomePageSearchActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.buisness.message.add.group.GroupCircleDataActivity;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.person.video.MediaVideoByCategoryFragment;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.XmppConnectionM;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

/**
 * 发现-圈子-职业圈-...
 */
public class ProfessionCircleDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvName, tvPeople, tvHuoyue;
    private ImageView headImageview;
    private ImageView  ivBack, ivFabu;
    private FriendDynamicResult.DynamicTopic dynamicTopic;
    private CircleDetail.Data circleDetail;
    private SelectPopuwindow aPopuwindow;
    private View aView;
    /**
     * Membership flag: 0 means not joined, so the join button is shown and publishing prompts to
     * join; any other value counts as joined. It is set from the server lookup, to 1 after joining
     * here, to 2 when a returning screen reports isAddSuccess, and back to 0 after leaving.
     */
    private int isAttention;
    private Button btnJoin, btnNojoin;
    private FriendDBManager friendDBManager;

    /**
     * The caller receives this screen's result under requestCode, and FLAG_ACTIVITY_CLEAR_TOP is
     * added to the launch intent.
     */
    public static void invoke(Activity activity, int requestCode, FriendDynamicResult.DynamicTopic dynamicTopic) {
        Intent intent = new Intent(activity, ProfessionCircleDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("dynamicTopic", dynamicTopic);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 兼容圈子查找里面的入口
     *
     * @param activity
     * @param requestCode
     * @param circleItem
     */
    public static void invoke(Activity activity, int requestCode, CircleContactsEntity.CircleItem circleItem) {
        // Builds a minimal topic holding only the circle number and name. The number comes from
        // themeNo when it is non-empty and falls back to code otherwise, so themeNo "" with code
        // "A1" gives circleNo "A1".
        FriendDynamicResult.DynamicTopic dynamicTopic = new FriendDynamicResult.DynamicTopic();
        if (TextUtils.isEmpty(circleItem.getThemeNo())) {
            dynamicTopic.setCircleNo(circleItem.getCode());
        } else {
            dynamicTopic.setCircleNo(circleItem.getThemeNo());
        }
        dynamicTopic.setFromCircle(circleItem.getThemename());
        Intent intent = new Intent(activity, ProfessionCircleDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("dynamicTopic", dynamicTopic);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_circle_details);
        // Created before init() so the lookup callback started there has a database manager to
        // write the circle into.
        friendDBManager = new FriendDBManager();
        init();
        // The popup is built after init(); the leave button that opens it gets its listener only
        // after a successful lookup.
        initPop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12 is the request code the publish action passes to DynamicAddActivity, so coming back
        // from publishing reloads the embedded list whatever the resultCode.
        if (12 == requestCode) {
            fragment.refreshListAll();
        }
        // Any returning screen that sets isAddSuccess true switches the page to the joined state.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                boolean isAddSuccess = data.getBooleanExtra("isAddSuccess", false);
                if (isAddSuccess) {
                    isAttention = 2;
                    btnJoin.setVisibility(View.GONE);
                    btnNojoin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void init() {
        tvName = (TextView) findViewById(R.id.tv_life_name);
        tvPeople = (TextView) findViewById(R.id.tv_life_people);
        tvHuoyue = (TextView) findViewById(R.id.tv_life_huoyue);
        headImageview = (ImageView) findViewById(R.id.iv_life_head);
        findViewById(R.id.iv_life_back).setOnClickListener(this);
        btnJoin = (Button) findViewById(R.id.btn_profession_join);
        btnNojoin = (Button) findViewById(R.id.btn_profession_nojoin);

        Intent intent = getIntent();
        if (intent != null) {
            // The lookup and fragment setup below dereference dynamicTopic, so the activity must
            // be started with this extra, as both invoke overloads do.
            dynamicTopic = (FriendDynamicResult.DynamicTopic) intent.getSerializableExtra("dynamicTopic");
        }
        // Runs asynchronously; the header and most click listeners are set only when its result
        // arrives.
        searchCircle(BaseApplication.getUserInfo().getUsername(), dynamicTopic.getCircleNo());

        // The embedded list is scoped to this circle through the "code" argument and replaces
        // whatever is in ll_profession.
        fragment = new NearFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", 112);
        bundle.putBoolean("is_show_header_search", true);
        bundle.putString("code", dynamicTopic.getCircleNo());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_profession, fragment).commit();
    }

    /**
     * Kept as a field so onActivityResult can refresh the list after a publish.
     */
    NearFragment fragment;

    @Override
    public void onClick(View v) {
        // Only the back button is wired in init(). The other views get this listener only when the
        // lookup returns data, so circleDetail is non-null in their cases. tvCancel and tvAddGroup
        // come from the popup view.
        switch (v.getId()) {
            case R.id.iv_life_back:
                finish();
                break;
            case R.id.rl_disc1:
                // A return of 1 means no stored credentials; the login dialog is already showing,
                // so the tap is dropped.
                if (judgeLoginStatusDialog() == 1) { // 没有登录，不能继续
                    return;
                }
                // Opens a web page searching for the circle name, with the same name as its title.
                WebviewFragment.invokeVideo("https://wapbaike.baidu.com/search/none?word=" +
                        circleDetail.getCircleName(), this, circleDetail.getCircleName());
                break;
            case R.id.rl_disc2:
                if (judgeLoginStatusDialog() == 1) { // 没有登录，不能继续
                    return;
                }
                // Passes the circle number, the name the topic came from and the current
                // membership flag, with request code 3.
                AllQuestionActivity.invoke(this, 3, dynamicTopic.getCircleNo(), dynamicTopic.getFromCircle()
                        , isAttention);
                break;
            case R.id.ll_msg_search:
                // Circle-scoped search is the only detail action not gated by login.
                HomePageSearchActivity.invoke(this, dynamicTopic.getCircleNo(), 10014);
                break;
            case R.id.rl_disc3:
                if (judgeLoginStatusDialog() == 1) { // 没有登录，不能继续
                    return;
                }
                MediaVideoByCategoryFragment.invoke(this, circleDetail.getCircleNo(), circleDetail.getCircleName(),
                        1);
                break;
            case R.id.rl_disc4:
                if (judgeLoginStatusDialog() == 1) { // 没有登录，不能继续
                    return;
                }
                // The group chat id is the room name plus the group server suffix, and user type 2
                // marks the conversation as a group.
                if (circleDetail != null) {
                    UserLastMsg userLastMsg = new UserLastMsg();
                    userLastMsg.setUserType(2);
                    userLastMsg.setUserName(circleDetail.getRoomName() + XmppConnectionM.SERVER_GROUP_NAME);
                    userLastMsg.setNaturename(circleDetail.getCircleName());
                    ChatActivity.invoke(this, userLastMsg, isAttention, 1, circleDetail.getCircleNo());
                }
                break;
            case R.id.iv_life_fabu: {
                if (judgeLoginStatusDialog() == 1) { // 没有登录，不能继续
                    return;
                }
                // Non-members get a prompt to join instead of the publish screen.
                if (isAttention == 0) {
                    themeDialog();
                } else {
                    DynamicAddActivity.invoke(this, 12, circleDetail);
                }

            }
            break;
            case R.id.btn_profession_join: {
                if (judgeLoginStatusDialog() == 1) { // 没有登录，不能继续
                    return;
                }
                joinedJobStree();
            }
            break;
            case R.id.btn_profession_nojoin: {
                if (judgeLoginStatusDialog() == 1) { // 没有登录，不能继续
                    return;
                }
                // Shows the leave popup built in initPop.
                aPopuwindow.showPopupWindowAnimationFronBottom(this, aView,
                        R.id.vB, R.id.ll);
            }
            break;
            case R.id.tvCancel:
                aPopuwindow.cancel();
                break;
            case R.id.iv_life_head: {
                if (judgeLoginStatusDialog() == 1) { // 没有登录，不能继续
                    return;
                }
                String roomName = circleDetail.getRoomName();
                // Opens the group profile using the room name trimmed by
                // CutStringUtils.substringBeforeLast.
                GroupCircleDataActivity.invoke(this, CutStringUtils.substringBeforeLast(roomName));
            }
            break;
            case R.id.tvAddGroup:
                // tvAddGroup is relabelled as the leave item in initPop, so it starts leaving. The
                // popup closes at once while the task runs.
                deleteJoinedJobStree();
                aPopuwindow.cancel();
                break;
        }
    }

    /**
     * Fetches the circle details for this user and circle number (third argument 1) off the UI
     * thread and applies them in onPostExecute.
     */
    private void searchCircle(final String userName, final String code) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String exception) {
                CircleDetail circleDetail1 = (CircleDetail) result;
                // Status 0 is treated as success here, as in the join and leave callbacks.
                if (circleDetail1.getStatus() == 0) {
                    circleDetail = circleDetail1.getData();
                    if (circleDetail != null) {
                        tvName.setText(circleDetail.getCircleName());
                        // A userCount of 35 shows "35人加入   ", with the trailing spaces separating
                        // it from the active count.
                        tvPeople.setText(circleDetail.getUserCount() + "人加入   ");
                        tvHuoyue.setText(circleDetail.getActiveCount() + "人活跃");
                        isAttention = circleDetail.getIscreateorjoin();
                        if (isAttention == 0) {
                            btnJoin.setVisibility(View.VISIBLE);
                            btnNojoin.setVisibility(View.GONE);
                        } else {
                            btnJoin.setVisibility(View.GONE);
                            btnNojoin.setVisibility(View.VISIBLE);
                        }
                        // Wiring these listeners only after data arrives keeps taps from reaching
                        // handlers that read circleDetail before it is set.
                        btnJoin.setOnClickListener(ProfessionCircleDetailsActivity.this);
                        btnNojoin.setOnClickListener(ProfessionCircleDetailsActivity.this);
                        findViewById(R.id.rl_disc1).setOnClickListener(ProfessionCircleDetailsActivity.this);
                        findViewById(R.id.rl_disc2).setOnClickListener(ProfessionCircleDetailsActivity.this);
                        findViewById(R.id.rl_disc3).setOnClickListener(ProfessionCircleDetailsActivity.this);
                        findViewById(R.id.rl_disc4).setOnClickListener(ProfessionCircleDetailsActivity.this);
                        findViewById(R.id.ll_msg_search).setOnClickListener(ProfessionCircleDetailsActivity.this);
                        findViewById(R.id.iv_life_fabu).setOnClickListener(ProfessionCircleDetailsActivity.this);
                        headImageview.setOnClickListener(ProfessionCircleDetailsActivity.this);

                        //保存群组名称至好友列表
                        User user = friendDBManager.getUser(circleDetail.getRoomName());
                        // Reuses the stored row keyed by room name when present and overwrites its
                        // fields, so repeat visits update one entry instead of adding another.
                        if (user == null) {
                            user = new User();
                        }
                        user.setUsername(circleDetail.getRoomName());
                        user.setUserType(2);
                        user.setNickname(circleDetail.getCircleName());
                        user.setNaturename(circleDetail.getCircleName());
                        user.setAvatarfile(circleDetail.getImagePath());
                        //保存群组名称至好友数据库
                        friendDBManager.saveUser(user);
                    }
                }
            }

            @Override
            public Serializable doInBackground(String exception) {
                return RequestNear.getInstance().searchCircle(userName, code, 1);
            }
        });
    }

    /**
     * Shows a loading dialog, then joins with the user's relative name and circle number. On
     * status 0 it swaps the buttons and sets the flag to 1; otherwise it toasts the server's info.
     * A null result only cancels loading.
     */
    private void joinedJobStree() {
        showLoading("加入中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String exception) {
                cancelLoading();
                if (result != null) {
                    Result addquestionResult = (Result) result;
                    if (addquestionResult.getStatus() == 0) {
                        ToastUtil.show("加入成功");
                        btnJoin.setVisibility(View.GONE);
                        btnNojoin.setVisibility(View.VISIBLE);
                        isAttention = 1;
                    } else {
                        ToastUtil.show(addquestionResult.getInfo());
                    }
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String exception) {
                return RequestNear.getInstance().joinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), dynamicTopic.getCircleNo());
            }
        });
    }

    /**
     * Leaving takes two requests in the background thread. First it exits the chat group, and on
     * success it removes the local group row and sends a presence update. It then always calls the
     * circle-leave request, and that second result is what onPostExecute reports.
     */
    private void deleteJoinedJobStree() {
        showLoading("退出中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String exception) {
                cancelLoading();
                if (result != null) {
                    Result addquestionResult = (Result) result;
                    if (addquestionResult.getStatus() == 0) {
                        ToastUtil.show("退出成功");
                        btnJoin.setVisibility(View.VISIBLE);
                        btnNojoin.setVisibility(View.GONE);
                        isAttention = 0;
                    } else {
                        ToastUtil.show(addquestionResult.getInfo());
                    }
                }
            }

            @Override
            public Serializable doInBackground(String exception) {
                // Without loaded details there is no room name to exit, so an error result is
                // returned and neither request is made.
                if (circleDetail == null) {
                    return Result.getErr();
                }
                Result result = RequestGroup.getInstance().exitgroup(BaseApplication.getUserInfo().getUserRelativeName(),
                        circleDetail.getRoomName());
                // Local cleanup and presence happen only when the group exit succeeds; the
                // circle-leave request below runs either way.
                if (result.getStatus() == 0) {//退群成功
                    //本地数据库删除该群组
                    new FriendDBManager().deleteUser(circleDetail.getRoomName());
                    //发送出席消息
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted through runOnUiThread because doInBackground runs off the
                            // main thread.
                            PresenceManager.sendPresence(ProfessionCircleDetailsActivity.this
                                    , circleDetail.getRoomName()
                                    , BaseApplication.getUserInfo().getUserRelativeName(), false);
                        }
                    });

                }
                // The toast and button state reflect only this call, not the group exit above.
                return RequestNear.getInstance().deleteJoinedJobStree(BaseApplication.getUserInfo().getUserRelativeName()
                        , dynamicTopic.getCircleNo());
            }
        });
    }


    /**
     * Reuses the create-group popup layout. It hides the first item and its divider, recasts
     * tvAddGroup as the red leave item with a blue cancel, and routes both taps to onClick.
     */
    private void initPop() {
        aPopuwindow = new SelectPopuwindow();
        aView = LayoutInflater.from(this).inflate(
                R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) aView.findViewById(R.id.tvGroup);
        TextView tvAddGroup = (TextView) aView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) aView.findViewById(R.id.tvCancel);
        tvAddGroup.setText("退出圈子");
        tvGroup.setVisibility(View.GONE);
        aView.findViewById(R.id.group_line1).setVisibility(View.GONE);
        tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
        tvCancel.setTextColor(Color.rgb(56, 172, 255));
        tvAddGroup.setTextSize(17);
        tvAddGroup.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Non-blocking prompt: "加入" starts the same join task as the join button and "放弃" just closes
     * the dialog.
     */
    private void themeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您还没有加入该职业圈，点击右下角按钮加入");
        builder.setPositiveButton("加入", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                joinedJobStree();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("放弃",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * 判断是否登陆
     */
    public int judgeLoginStatusDialog() {
        // Logged in means both the stored username and password are non-empty, which returns 0.
        // Otherwise a login dialog is shown whose positive button opens LoginActivity.
        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) &&
                !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            return 0;
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请先登录");
            builder.setMessageGravity(Gravity.CENTER);
            builder.setMessageSize(17);
            builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 登录页面的入口
                    LoginActivity.invoke(ProfessionCircleDetailsActivity.this);
                }
            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            // Returns 1 right away without waiting for the user's choice, since the dialog does
            // not block; callers stop their action on 1.
            return 1;
        }
    }

}
