/*
 * Lets the user edit the remark (alias) name shown for one friend. initUI loads the friend from
 * FriendDBManager and pre-fills the edit box. The save button runs onClick, which validates the
 * text and may call changeRemark. changeRemark sends the change on a background task and, on
 * success, updates the local record and opens HomePageInfoActivity. markN holds the last saved
 * text, so an unchanged save makes no request.
 */
package com.garnovia.lawchat.buisness.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class SettingFriendRemarkActivity extends BaseActivity implements View.OnClickListener {

    private String username = null;
    private String nickname;
    private ClearEditText et_remark;
    private FriendDBManager dbManager;
    private User user;
    /**
     * Text treated as already saved. It stays "" unless initUI finds the friend locally, and it is
     * updated after each successful change.
     */
    private String markN="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_friend_remark);
        setTitle("设置备注名");
        addTitleRightBtn("保存", this);
        initUI();
    }

    /**
     * Starts this screen with the "username" and "nickname" extras that initUI reads back; either
     * may be null.
     */
    public static void invode(Activity ctxt, String username, String nickname) {
        ctxt.startActivity(new Intent(ctxt, SettingFriendRemarkActivity.class)
                .putExtra("username", username)
                .putExtra("nickname", nickname));
    }

    private void initUI() {
        dbManager = new FriendDBManager();
        username = getIntent().getStringExtra("username");
        nickname = getIntent().getStringExtra("nickname");
        et_remark = (ClearEditText) findViewById(R.id.remark_et);
        // user is null when the friend is not in the local database; the edit box then stays empty
        // and markN stays "".
        user = dbManager.getUser(username);
        if(null!=user){
            // The pre-fill order is the existing markname, then nickname, then username. For
            // example, an empty markname and a nickname "Li" show "Li".
            if(TextUtils.isEmpty(user.getMarkname())){
                if(TextUtils.isEmpty(nickname)){
                    et_remark.setText(username);
                }else {
                    et_remark.setText(nickname);
                }

            }else {
                et_remark.setText(user.getMarkname());
            }
            // Recorded after the pre-fill, so saving the untouched text counts as unchanged in
            // onClick.
            markN=et_remark.getText().toString();
        }

        // The label shows nickname, falling back to username, whether or not the database lookup
        // found the friend.
        TextView remark_tv = (TextView) findViewById(R.id.remark_tv);
        if(!TextUtils.isEmpty(nickname)){
            remark_tv.setText(nickname);
        }else {
            remark_tv.setText(username);
        }
    }

    /**
     * doInBackground sends the request for the signed-in user's relative name. onPostExecute then
     * handles the returned Result; cancelLoading runs on both the success and the failure branch.
     */
    private void changeRemark(final String friendjid,final String markname){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String returnCode) {

                Result result1 = (Result) result;
                // Status 0 is the success branch. Any other status shows the server's info text
                // instead.
                if (result1.getStatus()==0) {
                    ToastUtil.show("设置成功");
                    if (user != null) {
                        user.setMarkname(markname);
                        markN=markname;
                        dbManager.saveUser(user);
                    }
                    // This navigation runs on success even when user was null and nothing was
                    // saved locally.
                    HomePageInfoActivity.invode(SettingFriendRemarkActivity.this,username,markname,0,null);

                }else {
                    ToastUtil.show(result1.getInfo());
                }
                cancelLoading();
            }
            @Override
            public Serializable doInBackground(String returnCode) {
                String userId= BaseApplication.getUserInfo().getUserRelativeName();
                return RequestMe.getInstance().changeRemarek(userId,friendjid,markname);
            }
        });
    }
    @Override
    public void onClick(View v) {

        // Nothing happens while username is empty.
        if(!TextUtils.isEmpty(username)){
            String remark = et_remark.getText().toString();
            // An empty box resets the remark to the nickname, or to the username when there is no
            // nickname. It goes to the server without the length check.
            if ("".equals(remark)) {
                showLoading("设置中...");
                if(TextUtils.isEmpty(nickname)){

                    changeRemark(username, username);

                }else {
                    changeRemark(username, nickname);
                }
            }else {
                // The limit uses String.length(), so a 7-character name is rejected with a toast
                // and no request is sent.
                if(remark.length()>6){
                    ToastUtil.show("备注名不能超过6个字符");
                    return;
                }else {
                    // Unchanged text only shows the success toast; no loading dialog and no
                    // network call.
                    if(et_remark.getText().toString().equals(markN)){
                        ToastUtil.show("设置成功");

                    }else {
                        showLoading("设置中...");
                        changeRemark(username,et_remark.getText().toString());
                    }
                }
            }
        }
    }
}
