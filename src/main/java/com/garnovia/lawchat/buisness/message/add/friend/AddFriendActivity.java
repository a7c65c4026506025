/*
 * Shows the add-friend screen. onCreate loads the logged-in User from BaseApplication, keeps its
 * magic number for display and sharing, and builds a ShareUtils around that user. It then binds
 * the views and gives every row the same click listener. That listener switches on the view id: it
 * opens the search, scan, media-search or phone-book screens, hands the user's number to
 * ShareUtils for the two share rows, or closes the screen. The activity also implements the share
 * library's listener, turning each share outcome into a toast.
 */
package com.garnovia.lawchat.buisness.message.add.friend;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.subscriber.MediaSearchActivity;
import com.garnovia.lawchat.buisness.message.add.FriendSearchActivity;
import com.garnovia.lawchat.buisness.message.add.PhoneBookActivity;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.ShareUtils;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zxing.lib.CaptureActivity;

/**
 * 描述:{添加好友主页}*
 */
public class AddFriendActivity extends BaseActivity implements
        UMShareListener {
    private RelativeLayout rlPhone;
    private RelativeLayout rlZMT;
    private RelativeLayout rlSYS;
    private RelativeLayout rlQq;
    private RelativeLayout rlWechat;
    private RelativeLayout rlSearch;
    private RelativeLayout rlBack;
    private TextView tvKqNo;
    /**
     * Copied from the user's getMagicno in onCreate. It is shown in tvKqNo and passed to both
     * share calls, so it must be set before initViews runs.
     */
    private long userKQNo;
    private Context context;
    private ShareUtils shareUtils;
    private User user;

    /**
     * One listener instance serves all seven rows, and a view id not matched by the switch does
     * nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        ShareContent shareU = new ShareContent();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_friendSearch:
                    FriendSearchActivity.invoke(AddFriendActivity.this, 1011);

                    break;
                case R.id.rl_sys:
                    toActivity(CaptureActivity.class);
                    break;
                case R.id.rl_zmt:
                    MediaSearchActivity.invoke(AddFriendActivity.this, 40);
                    break;
                case R.id.rl_phone:
                    PhoneBookActivity.invoke(AddFriendActivity.this,
                            "ActivityAddFriend", true);
                    break;
                case R.id.rl_qq:
                    // The two share rows differ only in the method called and the code passed (11
                    // here, 13 below). Both send the same user number.
                    shareUtils.shareToQQ(AddFriendActivity.this, 11, userKQNo);
                    break;
                case R.id.rl_wechat:
                    shareUtils.shareToWechat(AddFriendActivity.this, 13, userKQNo);
                    break;
                case R.id.rl_add_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_add_friend);
        // Order matters: the user must be loaded before userKQNo and shareUtils are derived from
        // it, and initViews reads userKQNo for its label, so it runs afterwards.
        user = BaseApplication.getUserInfo();
        userKQNo = user.getMagicno();
        shareUtils = new ShareUtils(user);
        initViews();
        // Must follow initViews, because initListener calls setOnClickListener on the fields that
        // initViews assigns. In the reverse order those fields would still be null.
        initListener();
    }

    /*****
     * <p/>
     * 监听事件
     *****/
    private void initListener() {
        rlSYS.setOnClickListener(onClick);
        rlZMT.setOnClickListener(onClick);
        rlPhone.setOnClickListener(onClick);
        rlWechat.setOnClickListener(onClick);
        rlQq.setOnClickListener(onClick);
        rlSearch.setOnClickListener(onClick);
        rlBack.setOnClickListener(onClick);
    }

    /*******
     * 初始化控件
     *******/
    private void initViews() {
        rlSearch = (RelativeLayout) findViewById(R.id.rl_friendSearch);
        rlBack = (RelativeLayout) findViewById(R.id.rl_add_back);
        tvKqNo = (TextView) findViewById(R.id.tv_kq_no);
        // The label is the fixed prefix followed by the number as decimal text, e.g. 123456 gives
        // the prefix then "123456".
        tvKqNo.setText("我的圈子号:" + String.valueOf(userKQNo));
        rlSYS = (RelativeLayout) findViewById(R.id.rl_sys);
        rlZMT = (RelativeLayout) findViewById(R.id.rl_zmt);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        rlWechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        rlQq = (RelativeLayout) findViewById(R.id.rl_qq);
    }

    /**
     * Nothing is shown when a share starts. Only the three outcome callbacks below show a toast.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA media) {
        ToastUtil.show("分享成功", 0);
    }

    @Override
    public void onError(SHARE_MEDIA media, Throwable e) {
        ToastUtil.show("分享失败", 0);
    }

    @Override
    public void onCancel(SHARE_MEDIA media) {
        ToastUtil.show("取消分享", 0);
    }
}
