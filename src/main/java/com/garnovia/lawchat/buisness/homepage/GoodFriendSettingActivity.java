/*
 * Shows the settings actions for one friend, whose data arrives as a serialized extra when
 * `invode` starts this screen for a result. All five action views are wired to one `onClick`,
 * which opens the remark editor, sends the friend as a card, opens the report screen, blacklists
 * the friend, or asks to delete them. Blacklisting first checks the stored login and asks for
 * confirmation. It then sends its request through `putAsyncTask` and only reports the outcome in a
 * toast. Deleting also asks first; on a successful reply it removes the friend from the local
 * friend database and finishes with `RESULT_OK` and `isChanged` set to true.
 */
package com.garnovia.lawchat.buisness.homepage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.near.sendcards.Cards;
import com.garnovia.lawchat.buisness.near.sendcards.SendMyCardsActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodFriendSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 用户ID
     */
    private String username;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 拉黑
     */
    private CustomDialog dialog;

    /**
     * 删除好友
     */
    private CustomDialog deDialog;

    /**
     * Friend data read from the intent; `username` and `nickname` are copied from it, and the
     * handlers read it again when they build a card or a `User`.
     */
    private QueryUserInfo.QueryUserData queryUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_friend_setting);
        // The key must match the one `invode` writes, or this is null and `username` and
        // `nickname` stay null.
        queryUserData = (QueryUserInfo.QueryUserData) getIntent().getSerializableExtra("queryUserData");
        if (queryUserData != null) {
            username = queryUserData.getUsername();
            nickname = queryUserData.getNickname();
        }
        // Runs after the fields are set, because it builds the dialogs and wires the click
        // listeners.
        initUI();
    }

    /**
     * Started for a result so the caller can receive the `isChanged` flag that `deleteFriend`
     * sets; the request code is the caller's choice.
     */
    public static void invode(Activity context, QueryUserInfo.QueryUserData queryUserData, int requestCode) {
        Intent intent = new Intent(context, GoodFriendSettingActivity.class);
        intent.putExtra("queryUserData", queryUserData);
        context.startActivityForResult(intent, requestCode);
    }

    private void initUI() {
        setTitle("好友设置");
        // Must run before any click can arrive, because the delete button shows `deDialog` without
        // checking it for null.
        initDialog();
        findViewById(R.id.friend_setting_nickname_tv).setOnClickListener(this);
        findViewById(R.id.set_hide_tv).setOnClickListener(this);
        findViewById(R.id.report_tv).setOnClickListener(this);
        findViewById(R.id.delete_friend_btn).setOnClickListener(this);
        findViewById(R.id.recommend_other_tv).setOnClickListener(this);
    }

    /**
     * Returns 1 and shows a login prompt when either the stored user name or password is empty;
     * returns 0 otherwise, and callers continue only on 0.
     */
    private int judgeLoginStatusDialog() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName())
                || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            //登录框
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请先登录");
            builder.setMessageGravity(Gravity.CENTER);
            builder.setMessageSize(17.0f);
            builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is dismissed before the login screen opens, so it is not left
                    // over this activity.
                    LoginActivity.invoke(GoodFriendSettingActivity.this);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return 1;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The ids handled here are exactly the ones registered in `initUI`.
        switch (v.getId()) {
            case R.id.delete_friend_btn:
                deDialog.show();
                break;
            case R.id.friend_setting_nickname_tv:
                SettingFriendRemarkActivity.invode(this,username,nickname);
                break;
            case R.id.recommend_other_tv:
                com.garnovia.lawchat.buisness.near.sendcards.Cards cards
                        = new com.garnovia.lawchat.buisness.near.sendcards.Cards();
                // Without friend data no card is built or sent, and the click does nothing.
                if (queryUserData != null) {
                    List<CommentResult.CommentData.Pictures> imgforheadlist = queryUserData.getImgforheadlist();
                    // Only the first head picture is used; its path becomes a full address through
                    // `URL.getFileUrl`. A list of two pictures sends the first one's image, and an
                    // empty list sends a card without an image.
                    if (imgforheadlist != null && imgforheadlist.size() > 0 && imgforheadlist.get(0) != null) {
                        cards.setImage(URL.getFileUrl(imgforheadlist.get(0).getImagepath()));
                    }
                    cards.setUsername(queryUserData.getUsername());
                    cards.setNickname(queryUserData.getNickname());
                    SendMyCardsActivity.invoke(this, cards, 39);
                }

                break;
            case R.id.report_tv:
                JuBaoFragment.invoke(this, "user", username);
                break;
            case R.id.set_hide_tv:
                // When not logged in, the prompt has already been shown and the blacklist
                // confirmation is skipped.
                int loginStatus = judgeLoginStatusDialog();
                if (loginStatus == 0) {
                    //普通输入框,确定
                    AlertDialogFragment.getInstance().showViewConfirmColor(this, "提示", "拉黑后,将不会收到对方的消息。可在\"设置->黑名单\"中解除。", "确定", "取消",getResources().getColor(R.color.text_green) , getResources().getColor(R.color.text_gray), new AlertDialogFragment.OnButtonListener() {
                        @Override
                        public void onClick(String confirmText) {
                            // The listener receives the label of the pressed button, so this
                            // string must stay equal to the confirm label passed above.
                            if ("确定".equals(confirmText)) {
                                com.garnovia.lawchat.model.entity.user.User user = new com.garnovia.lawchat.model.entity.user.User();
                                // The friend's name is expanded with `UserNameUtil.getAllName`
                                // before the request, while deletion sends the raw user name.
                                user.setUsername(UserNameUtil.getAllName(queryUserData.getUsername()));
                                user.setNickname(queryUserData.getNickname());
                                if (queryUserData.getImgforheadlist() != null && queryUserData.getImgforheadlist().size() > 0) {
                                    user.setAvatarfile(queryUserData.getImgforheadlist().get(0).getImagepath());
                                }
                                // The blacklist time is the current epoch milliseconds, stored as
                                // a string.
                                user.setPrivacyTime(System.currentTimeMillis() + "");
                                pullBlackFriend(user);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 拉黑好友
     */
    private void pullBlackFriend(final com.garnovia.lawchat.model.entity.user.User user) {
        // The request runs in `doInBackground`, and its `Serializable` result is handed to
        // `onPostExecute` for display.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                // Sends the logged-in user's name and the target's expanded name.
                return RequestFriend.getInstance().insertUserblack(BaseApplication.getUserInfo().getUsername(), user.getUsername());
            }

            @Override
            public void onPostExecute(Serializable serializable, String tag) {
                Result result = (Result) serializable;
                // Status 0 means the server accepted; any other status shows the server's `info`
                // text.
                if (result.getStatus() == 0) {
                    ToastUtil.show(user.getNickname()+"已添加至黑名单，您将不再收到对方的信息");
                } else {
                    ToastUtil.show(result.getInfo());
                }
            }
        });
    }

    /**
     * Replaces the list entry whose user name equals the given user's, or appends the user if
     * there is none, and returns the same list changed in place. For example, with the list [a, b]
     * and user b, index 1 is replaced. Every element needs a non-null user name for the
     * comparison.
     */
    private ArrayList<com.garnovia.lawchat.model.entity.user.User> updateUser(com.garnovia.lawchat.model.entity.user.User user, ArrayList<com.garnovia.lawchat.model.entity.user.User> users) {
        int index = 0;
        for (com.garnovia.lawchat.model.entity.user.User u : users) {
            if (u.getUsername().equals(user.getUsername())) {
                users.set(index, user);
                return users;
            }
            index++;
        }
        users.add(user);
        return users;
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // The loading indicator shown here is hidden in `onPostExecute` whatever the status is.
        showLoading("删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String tag) {
                Result result = (Result) serializable;
                cancelLoading();
                // On a non-zero status the loading indicator is hidden and the screen stays open
                // with no message.
                if (result.getStatus() == 0) {
                    com.garnovia.lawchat.model.entity.user.User user = new com.garnovia.lawchat.model.entity.user.User();
                    user.setUsername(queryUserData.getUsername());
                    user.setNickname(queryUserData.getNickname());
                    // The local row is removed only after the server confirms, so a failed request
                    // leaves the local list unchanged.
                    new FriendDBManager().deleteUser(user);
                    Intent intent = new Intent();
                    // The caller reads `isChanged` to learn that its friend list changed.
                    intent.putExtra("isChanged", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }

            @Override
            public Serializable doInBackground(String tag) {
                // The current user is identified by `getUserRelativeName` here, unlike the
                // blacklist request, which uses `getUsername`.
                return RequestFriend.getInstance().deleteFriend(BaseApplication.getUserInfo().getUserRelativeName(),queryUserData.getUsername());
            }
        });
    }

    /**
     * 删除拉黑
     */
    private void initDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("拉黑后将不会收到对方发来的消息，可在“设置->黑名单”中解除。是否确定？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ToastUtil.show("拉黑");
            }
        });
        dialog = builder.create();

        CustomDialog.Builder delBuilder = new CustomDialog.Builder(this);
        delBuilder.setMessage("你确定要删除好友吗？");
        delBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        delBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before `deleteFriend` shows its loading indicator.
                dialog.cancel();
                deleteFriend();
            }
        });
        deDialog = delBuilder.create();
    }

}
