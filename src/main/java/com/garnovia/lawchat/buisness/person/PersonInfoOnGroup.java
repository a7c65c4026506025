/*
 * Shows one group member's details inside a single group: the nickname passed in, a join date
 * fetched from the server, a report entry, an optional share-as-card entry and a switch that
 * blocks this person's messages in the group. Callers pass every input through Intent extras from
 * invoke. onCreate reads the extras, loads the member's stored User (or builds a bare one), binds
 * views, starts the join-time request and wires listeners, in that order. The switch state is the
 * User's reject list, keyed by group name, and every toggle writes it back through
 * FriendDBManager.
 */
package com.garnovia.lawchat.buisness.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.homepage.SetNickNameInGroupActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.near.sendcards.Cards;
import com.garnovia.lawchat.buisness.near.sendcards.SendMyCardsActivity;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 群内用户信息
 */
public class PersonInfoOnGroup extends BaseActivity {

    private RelativeLayout rlNickName;
    private TextView tvNickName;
    private TextView tvAddDate;//加入时间
    private TextView tvReport;//举报
    private TextView tvShare;//分享给朋友
    /**
     * Must be non-null: onCreate reads its username right after unpacking the extras, before any
     * view is bound.
     */
    private QueryUserInfo.QueryUserData queryUserData;
    private String roomId;
    private String roomName;
    private String nickName;
    /**
     * Only the value 1 enables the share row; any other value hides it, including the -1 default
     * used when the extra is absent.
     */
    private int userType;

    private SwitchView svSend;
    /**
     * Both reads and writes for the block switch go through this one manager instance.
     */
    private FriendDBManager friendDBManager;
    /**
     * Either the member's stored record or, when none is stored, a new User holding only username
     * and nickname; the switch listeners edit and save this object.
     */
    private User user;

    /**
     * @param roomId   群Id
     * @param roomName 群Name
     * @param nickName 群成员昵称
     */
    public static void invoke(Activity activity, QueryUserInfo.QueryUserData queryUserData, String roomId, String roomName, String nickName, int userType) {
        // Each key here must match the one onCreate reads back; queryUserData is read with
        // getSerializableExtra.
        Intent intent = new Intent(activity, PersonInfoOnGroup.class);
        intent.putExtra("queryUserData", queryUserData);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomName", roomName);
        intent.putExtra("nickName", nickName);
        intent.putExtra("userType", userType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_on_group);
        setTitle("更多");
        queryUserData = (QueryUserInfo.QueryUserData) getIntent().getSerializableExtra("queryUserData");
        roomId = getIntent().getStringExtra("roomId");//群ID
        roomName = getIntent().getStringExtra("roomName");//群名
        nickName = getIntent().getStringExtra("nickName");//群昵称
        userType = getIntent().getIntExtra("userType", -1);
        friendDBManager = new FriendDBManager();
        // Null here means no local record exists for this username.
        user = friendDBManager.getUser(queryUserData.getUsername());

        rlNickName = (RelativeLayout) findViewById(R.id.rlNickName);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvAddDate = (TextView) findViewById(R.id.tvAddDate);
        tvReport = (TextView) findViewById(R.id.tvReport);
        tvShare = (TextView) findViewById(R.id.tvShare);
        svSend = (SwitchView) findViewById(R.id.msg_stranger_send_sv);

        if (!TextUtils.isEmpty(nickName))
            tvNickName.setText(nickName);//群成员昵称

        if (user != null) {//该好友存在
            // The block setting is matched by group name (roomName), not roomId, so the stored
            // list holds names.
            if (user.getRejectGroupNames() != null && user.getRejectGroupNames().contains(roomName)) {
                svSend.setOpened(true);//是否屏蔽此人在本群的信息
            } else {
                svSend.setOpened(false);
            }
        } else {//没有该好友
            // A stand-alone User lets the switch listeners below update and save a record even for
            // someone with no stored entry; the switch keeps its layout default.
            user = new User();
            user.setUsername(queryUserData.getUsername());
            user.setNickname(queryUserData.getNickname());
        }

        // Runs after the views are bound because its callback writes into tvAddDate.
        personInfoOnGroup();

        onClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result carrying a non-empty nickName extra replaces the shown nickname; an empty
        // or missing one keeps the old text.
        if (Activity.RESULT_OK == resultCode && data != null) {
            String nickName = data.getStringExtra("nickName");
            if (!TextUtils.isEmpty(nickName))
                tvNickName.setText(nickName);
        }
    }

    private void onClick() {
        // The nickname row gets a listener only when the signed-in user is viewing their own
        // entry; for anyone else the row stays inert.
        if (TextUtils.equals(BaseApplication.getUserInfo().getUsername(), queryUserData.getUsername()))//当是自己的时候才可以修改群昵称
            rlNickName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetNickNameInGroupActivity.invode(PersonInfoOnGroup.this, BaseApplication.getUserInfo().getUsername(), BaseApplication.getUserInfo().getNickname(), roomId, roomName);
                }
            });
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports are tagged with the type "user" and identified by the member's username.
                JuBaoFragment.invoke(PersonInfoOnGroup.this, "user", queryUserData.getUsername());
            }
        });
        if (userType == 1) {
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cards cards = new Cards();
                    if (queryUserData != null) {
                        List<CommentResult.CommentData.Pictures> list = queryUserData.getImgforheadlist();
                        // Only the first head image is used; with no image the card is sent
                        // without one.
                        if (list != null && list.size() > 0 && list.get(0) != null)
                            cards.setImage(URL.getFileUrl(list.get(0).getImagepath()));
                        cards.setUsername(queryUserData.getUsername());
                        cards.setNickname(queryUserData.getNickname());
                        SendMyCardsActivity.invoke(PersonInfoOnGroup.this, cards, 39);
                    }
                }
            });
        } else {
            // Non-1 user types lose the share row entirely rather than getting a disabled one.
            findViewById(R.id.rlShare).setVisibility(View.GONE);
        }

        svSend.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(View view) {
                // The reject list is changed before saveUser, so the stored record matches the
                // switch position the user just chose.
                user.addRejectGroupNames(roomName);
                svSend.toggleSwitch(true);
                friendDBManager.saveUser(user);
            }

            @Override
            public void toggleToOff(View view) {
                // Turning the switch off removes this group name from the list and saves the
                // record again.
                user.removeRejectGroupNames(roomName);
                svSend.toggleSwitch(false);
                friendDBManager.saveUser(user);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void personInfoOnGroup() {
        showLoading("加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String arg) {
                // The join time is looked up by the member's username and the group name.
                return RequestGroup.getInstance().requestJointime(queryUserData.getUsername(), roomName);
            }

            @Override
            public void onPostExecute(Serializable result, String arg) {
                RequestGroup.JointimeResult jointimeResult = (RequestGroup.JointimeResult) result;
                if (jointimeResult.getStatus() == 0 && jointimeResult.data != null) {
                    // Appending "000" to the text multiplies by 1000, e.g. 1500000000 becomes
                    // 1500000000000, which is the millisecond value handed to DateUtil.
                    String startString = DateUtil.parserTimeLongToYmd2(Long.valueOf(jointimeResult.data.jointime + "000"));
                    tvAddDate.setText(startString);
                } else {
                    // On a non-zero status or missing data the server's info message is shown and
                    // the date stays empty.
                    ToastUtil.show(jointimeResult.getInfo());
                }
                // The loading indicator shown at the start is cleared on both the success and
                // failure paths.
                cancelLoading();
            }
        });
    }
}
