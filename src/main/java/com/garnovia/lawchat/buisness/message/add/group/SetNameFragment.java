/*
 * One editing screen serves several modes, picked by the "strFrom2" argument and, for
 * "GroupOther", by "strEdit2": nickname, chat-room name, circle name, registration name, and
 * introduction or join-condition text. Each mode sets the titles and the length limit in sum,
 * pre-fills a field through showGroupChild, and binds the title-bar "完成" button and the back
 * button through setListener with a numeric backType. backListener maps that backType to a result
 * code and extras in the shared mIntent, then finishes the activity. Some backTypes instead start
 * a server name-uniqueness check (isSameGroupName2) or a description update (setDescription).
 * onAttach must set baseA before any click arrives, and initViews must run before the mode
 * branches touch the views.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class SetNameFragment extends BaseFragment {
    /**
     * Maximum character count for the current mode: 20 for name and nickname modes, 50 for
     * "GroupOther". It stays 0 until onViewCreated picks a mode, and the text watchers and
     * backListener read it.
     */
    private int sum = 0;
    private LinearLayout llGroupNameFather1;
    private TextView tvLimit;
    private TextView tvTitle;
    private RelativeLayout btnBack4;
    private TextView tvTitleRight;
    private SearchClearEditText ediName;
    private EditText ediOthers;
    private TextView tvLimitMore;
    private TextView tvSum;
    private TextView tv_nn;
    private BaseFragmentActivity baseA;
    /**
     * Length of the pre-filled name, shown in the counter before any typing.
     */
    private int hasNum;
    private String strName = null;
    private String strFrom = null;
    private String strEdit = null;

    private String circleNO = null;
    /**
     * Shared result intent, created in onViewCreated. backListener and isSameGroupName2 add extras
     * to it before setting the result on baseA.
     */
    private Intent mIntent;
    /**
     * Besides being forwarded to toFragment2, this value picks circle or chat-room wording in the
     * "jieshao" mode: 1207 selects circle wording.
     */
    private int requestCode;
    /**
     * Bundle.getInt returns 0 when the key is absent, so the short invoke overload leaves this at
     * 0. setDescription then maps it to 1.
     */
    private int category;
    private TextView tv_title;
    private TextView tv_tishi;
    private LinearLayout llEditOther;

    /**
     * Short overload without circleNO and category. With it, circleNO is null, so the backType
     * 1207 path never calls setDescription.
     */
    public static void invoke(Activity context, String strFrom, String strName, String strEdit, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("strFrom2", strFrom);
        bundle.putString("strName2", strName);
        bundle.putString("strEdit2", strEdit);
        bundle.putInt("requestcode", requestCode);
        BaseFragmentActivity.toFragment2(context, SetNameFragment.class, bundle, requestCode);
    }

    /**
     * Full overload that also carries the circle number and category, both needed by the
     * description save in backType 1207.
     */
    public static void invoke(Activity context, String strFrom, String strName, String strEdit, int requestCode, String circleNO, int category) {
        Bundle bundle = new Bundle();
        bundle.putString("strFrom2", strFrom);
        bundle.putString("strName2", strName);
        bundle.putString("strEdit2", strEdit);
        bundle.putInt("requestcode", requestCode);
        bundle.putInt("category", category);
        bundle.putString("circleNO", circleNO);
        BaseFragmentActivity.toFragment2(context, SetNameFragment.class, bundle, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_set_name, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        strFrom = getArguments().getString("strFrom2");
        strName = getArguments().getString("strName2");
        strEdit = getArguments().getString("strEdit2");
        circleNO = getArguments().getString("circleNO");
        requestCode = getArguments().getInt("requestcode");
        category = getArguments().getInt("category");
        // A fresh intent each time the view is created, so extras from an earlier view do not
        // carry over.
        mIntent = new Intent();
        // Every branch below dereferences the views found here, so this call must come first.
        initViews(view);
        // A null or unrecognised strFrom matches no branch, so no click listeners are attached by
        // this method.
        if (strFrom != null && strFrom.equals("group_nick")) {//昵称
            sum = 20;
            llGroupNameFather1.setVisibility(View.VISIBLE);
            setTitle(tvTitle, "我在本群的昵称");
            tv_nn.setText("修改昵称");
            TextView tvShow = (TextView) getView().findViewById(R.id.tv_nick_name_show);
            tvShow.setVisibility(View.VISIBLE);
            setSumCount(tvSum, sum);
            tvShow.setText("在这里可以设置你在这个群里的昵称，这个昵称只会在此群内显示。");

            setTitle(tvTitleRight, "完成");
            // Type 5 makes showGroupChild show the starting length and apply the 20-character
            // limit as the user types.
            showGroupChild(ediName, strName, 5);
            // Both buttons use backType 7, so even the back button returns the typed nickname
            // under "type_nick" with result code 7.
            setListener(tvTitleRight, 7);
            setListener(btnBack4, 7);
        } else if (strFrom != null && strFrom.equals("multi_nick")) {//昵称
            sum = 20;
            llGroupNameFather1.setVisibility(View.VISIBLE);
            setTitle(tvTitle, "我在本群的昵称");
            tv_nn.setText("修改昵称");
            TextView tvShow = (TextView) getView().findViewById(R.id.tv_nick_name_show);
            tvShow.setVisibility(View.VISIBLE);
            setSumCount(tvSum, sum);
            tvShow.setText("在这里可以设置你在这个群里的昵称，这个昵称只会在此群内显示。");

            setTitle(tvTitleRight, "完成");
            showGroupChild(ediName, strName, 5);
            setListener(tvTitleRight, 7);
            setListener(btnBack4, 7);
        } else if (strFrom != null && strFrom.equals("GroupName")) {//群名字
            llGroupNameFather1.setVisibility(View.VISIBLE);
            setTitle(tvTitle, "聊天室名称");
            setTitle(tvTitleRight, "完成");
            tv_nn.setText("聊天室名称");
            sum = 20;

            setSumCount(tvSum, sum);
            showGroupChild(ediName, strName, 1);
            // backType 101 finishes without a result if the name is unchanged; otherwise it asks
            // the server whether the new name is taken.
            setListener(tvTitleRight, 101);
            setListener(btnBack4, 101);
        }else if(TextUtils.equals(strFrom, "creat_circle_name")){
            llGroupNameFather1.setVisibility(View.VISIBLE);
            setTitle(tvTitle, "圈子名称");
            setTitle(tvTitleRight, "完成");
            tv_nn.setText("圈子名称");
            sum = 20;

            setSumCount(tvSum, sum);
            showGroupChild(ediName, strName, 1);
            setListener(tvTitleRight, 101);
            setListener(btnBack4, 101);
        }else if (strFrom != null && strFrom.equals("RegistName")) {//注册
            llGroupNameFather1.setVisibility(View.VISIBLE);
            // The registration screen hides the label above the name field.
            tv_nn.setVisibility(View.GONE);
            sum = 20;
            setSumCount(tvSum, sum);

            setTitle(tvTitle, "注册");
            setTitle(tvTitleRight, "完成");
            showGroupChild(ediName, strName, 1);

            // backType 1 returns the name under "type_group_name" with result code 101, without
            // any uniqueness check.
            setListener(tvTitleRight, 1);
            setListener(btnBack4, 1);
        } else if (strFrom != null && strFrom.equals("GroupOther")) {//其他信息
            // Introduction and condition text use the multi-line field instead of the name field,
            // with a 50-character limit.
            llEditOther.setVisibility(View.VISIBLE);
            sum = 50;
            if (strEdit != null && strEdit.equals("jieshao")) {
                // Example: requestCode 1207 gives circle wording and backType 108, which only
                // returns the text. Any other code gives chat-room wording and backType 1207,
                // which saves the text to the server.
                if(requestCode == 1207){
                    setTitle(tvTitle, "编辑圈子介绍");
                    setTitle(tv_title, "填写圈子介绍");
                    setTitle(tv_tishi, "这里是圈子介绍");
                    ediOthers.setHint("描述这是怎样的一个圈子，不能超过50字");
                    setListener(tvTitleRight, 108);
                }else{
                    setTitle(tvTitle, "编辑聊天室介绍");
                    setTitle(tv_title, "填写加聊天室介绍");
                    setTitle(tv_tishi, "这里是聊天室介绍");
                    ediOthers.setHint("描述这是怎样的一个聊天室，不能超过50字");
                    setListener(tvTitleRight, 1207);
                }
                // The watcher only warns and does not block input: once the text passes 50
                // characters, every further change shows the toast again.
                ediOthers.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 50) {
                            ToastUtil.show("编辑群介绍内容不能超过50个字");
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {

                    }
                });
                // Type 2 only pre-fills the field and moves the cursor to the end; the length
                // counter is left untouched.
                showGroupChild(ediOthers, strName, 2);
                // Back here only closes the screen and sets no result.
                btnBack4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            } else if (strEdit != null && strEdit.equals("jieshao1")) {
                setTitle(tvTitle, "编辑聊天室介绍");
                setTitle(tv_title, "填写加聊天室介绍");
                setTitle(tv_tishi, "这里是聊天室介绍");
                ediOthers.setHint("描述这是怎样的一个聊天室，不能超过50字");

                showGroupChild(ediOthers, strName, 2);
                btnBack4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                // "jieshao1" always uses backType 108, which returns the text locally with result
                // code 102.
                setListener(tvTitleRight, 108);
                ediOthers.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 50) {
                            ToastUtil.show("编辑群介绍内容不能超过50个字");
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {

                    }
                });
            } else if (strEdit != null && strEdit.equals("tiaojian")) {
                setTitle(tvTitle, "编辑加聊天室条件");
                setTitle(tv_title, "填写加聊天室条件");
                setTitle(tv_tishi, "申请者需阅读你的加聊天室条件方能申请入聊天室");
                ediOthers.setHint("描述什么样的人才能申请加入，不能超过50字");

                ediOthers.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 50) {
                            ToastUtil.show("加聊天室条件内容不能超过50个字");
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {

                    }
                });

                showGroupChild(ediOthers, strName, 3);
                // "完成" in this mode refuses text over 50 characters and keeps the screen open.
                setListener(tvTitleRight, 109);
                // The back button uses backType 3, which still returns result code 103. Over the
                // limit it sends an empty "type_tiaojian" after the toast; otherwise it sends the
                // text.
                setListener(btnBack4, 3);
            }
            // Runs for every "GroupOther" sub-mode. If strEdit matches none of them, this and the
            // layout visibility are the only changes, and no click listeners are set.
            setTitle(tvTitleRight, "完成");
        }
    }

    private void initViews(View view) {
        ediName = (SearchClearEditText) view.findViewById(R.id.edit_setting_name);
        tvLimit = (TextView) view.findViewById(R.id.tv_limit);// 已输入字数
        tvSum = (TextView) view.findViewById(R.id.ttv);
        tvTitleRight = (TextView) view.findViewById(R.id.tv_set_name_title_right);// 右上角保存
        btnBack4 = (RelativeLayout) view.findViewById(R.id.btnBack4);
        tv_nn = (TextView) view.findViewById(R.id.tv_nn);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        tvLimitMore = (TextView) view.findViewById(R.id.tv_limit_more);// 多余字数显示
        tvTitle = (TextView) view.findViewById(R.id.set_name_title);
        ediOthers = (EditText) view.findViewById(R.id.edi_group_other);// 群其他信息

        llEditOther = (LinearLayout) view.findViewById(R.id.ll_setting_edit);// 除昵称外的编辑layout
        llGroupNameFather1 = (LinearLayout) view.findViewById(R.id.ll_setting_groupName);// 昵称edit的布局
    }

    /**
     * Shows the limit as the denominator of the counter, e.g. sum 20 gives "/20".
     */
    private void setSumCount(TextView tvSum, int sum) {
        tvSum.setText("/" + sum);
    }

    private void setSelectionRight(EditText editText) {
        CharSequence text = editText.getText();
        // Places the cursor after the last character so that typing appends to the pre-filled
        // text.
        editText.setSelection(text.length());
    }

    /**
     * Types 1 and 5 turn on the live counter and limit handling; other types only pre-fill. The
     * text is set before the watcher is added, so the pre-fill does not fire the watcher; that is
     * why the starting count is set by hand. Example: strName "abc" shows "3".
     */
    private void showGroupChild(EditText ediName2, String strName, final int type) {

        if (type == 1 || type == 5) {
            // With an empty or null pre-fill the counter keeps its layout text until the first
            // edit.
            if (!TextUtils.isEmpty(strName)) {
                hasNum = strName.length();
                tvLimit.setText(hasNum + "");
            }
        }
        ediName2.setText(strName);
        setSelectionRight(ediName2);

        ediName2.addTextChangedListener(new TextWatcher() {
            // Holds the text captured in onTextChanged, which the TextWatcher contract calls
            // before afterTextChanged for the same edit.
            private CharSequence cs;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.cs = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = cs.length();
                if (type == 1 || type == 5) {
                    tvLimit.setText(len + "");

                    // Example with sum 20: 21 characters turn the counter red, show the over-limit
                    // hint and disable "完成". Going back to 20 restores gray and re-enables it. The
                    // back button is not disabled.
                    if (len > sum) {
                        tvLimitMore.setVisibility(View.VISIBLE);
                        tvLimit.setTextColor(getActivity().getResources().getColor(R.color.text_red));
                        tvSum.setTextColor(getActivity().getResources().getColor(R.color.text_red));

                        tvTitleRight.setEnabled(false);
                    } else {
                        tvTitleRight.setEnabled(true);
                        tvLimitMore.setVisibility(View.INVISIBLE);
                        tvLimit.setTextColor(getActivity().getResources().getColor(
                                R.color.text_gray));
                        tvSum.setTextColor(
                                getActivity().getResources().getColor(R.color.text_gray));
                    }
                }
            }
        });
    }

    /**
     * isBack is read only on the uniqueness-check path. There, a name that already exists just
     * closes the screen when leaving by back, but shows a toast after "完成".
     */
    private void backListener(final boolean isBack, int backType) {
        if (backType == 101) {
            final String roomName = ediName.getText().toString();
            // Circle creation returns the name under "creat_circle_name" with result code 1202,
            // without comparing it to strName or checking the server.
            if(TextUtils.equals(strFrom, "creat_circle_name")){
                mIntent.putExtra("creat_circle_name", roomName);
                baseA.setResult(1202, mIntent);
                getActivity().finish();
            }else if (TextUtils.equals(roomName, strName)) {
                getActivity().finish();
            } else {
                // 判断名称是否重复
                isSameGroupName2(isBack, roomName);
            }
        } else if (backType == 2) {
            String other = ediOthers.getText().toString();
            if (other.length() > sum) {
                mIntent.putExtra("type_jieshao", "");
                baseA.setResult(102, mIntent);
                getActivity().finish();
            } else {
                mIntent.putExtra("type_jieshao", other);
                baseA.setResult(102, mIntent);
                getActivity().finish();
            }
        } else if(backType == 108){
            // backType 108 keeps the screen open and shows a toast when the text is too long.
            // Otherwise it returns the text under "type_jieshao" with result code 102.
            String other = ediOthers.getText().toString();
            if (other.length() > sum) {
                ToastUtil.show("编辑圈子介绍内容不能超过50个字");
            } else {
                mIntent.putExtra("type_jieshao", other);
                baseA.setResult(102, mIntent);
                getActivity().finish();
            }
        } else if (backType == 3) {
            String other = ediOthers.getText().toString();
            if (other.length() > sum) {
                ToastUtil.show("加聊天室条件内容不能超过50个字");
                mIntent.putExtra("type_tiaojian", "");
                baseA.setResult(103, mIntent);
                getActivity().finish();
            } else {
                mIntent.putExtra("type_tiaojian", other);
                baseA.setResult(103, mIntent);
                getActivity().finish();
            }
        } else if (backType == 109) {
            // backType 109 is the strict version of 3: over 50 characters it shows a toast and
            // stays on the screen.
            String other = ediOthers.getText().toString();
            if (other.length() > sum) {
                ToastUtil.show("加聊天室条件内容不能超过50个字");
            } else {
                mIntent.putExtra("type_tiaojian", other);
                baseA.setResult(103, mIntent);
                getActivity().finish();
            }
        } else if (backType == 6) {
            ToastUtil.show("nickname 44= "+ediName.getText().toString());
            getActivity().finish();
        } else if(backType == 7){
            // The nickname is returned as typed, even empty. Length is limited only by the watcher
            // disabling "完成".
            String name = ediName.getText().toString();
            mIntent.putExtra("type_nick", name);
            baseA.setResult(7, mIntent);
            getActivity().finish();
        } else if(backType == 1) {
            String name = ediName.getText().toString();
            mIntent.putExtra("type_group_name", name);
            baseA.setResult(101, mIntent);
            getActivity().finish();
        } else if(backType == 4){
            ToastUtil.show("了解聊天室");
        } else if(backType == 1207){//主题简介
            // A valid text with an empty circleNO does nothing at all, so the screen stays open
            // with no feedback.
            String other = ediOthers.getText().toString();
            if (other.length() > sum) {
                ToastUtil.show("聊天室条件内容不能超过50个字");
            } else {
                if(!TextUtils.isEmpty(circleNO))
                    setDescription(circleNO, other, category);
            }
        }
    }

    /**
     * The view id decides the direction: "完成" calls backListener with isBack false, the back
     * button with true. The soft keyboard is then hidden after every click, even when backListener
     * has already called finish.
     */
    private void setListener(View v, final int type) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_set_name_title_right:
                        backListener(false, type);
                }
                switch (v.getId()) {
                    case R.id.btnBack4:
                        backListener(true, type);
                        break;
                }
                baseA.hideInputMethod();
            }
        });
    }

    /**
     * A null string leaves the view's existing text unchanged.
     */
    private void setTitle(TextView tv, String str) {
        if (str != null) {
            tv.setText(str);
        }
    }

    /**
     * Shows a loading dialog, then the BaseAsyncTask listener runs the server query in
     * doInBackground and handles the reply in onPostExecute. A taken name shows a toast, or closes
     * with no result when leaving by back. A free name returns "type_group_name" with result code
     * 101. Any non-zero status shows a generic error. The loading dialog is cancelled after each
     * of these branches.
     */
    private void isSameGroupName2(final boolean isBack, final String strRoomName) {
        showLoading("请稍等...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                return RequestGroup.getInstance().isSameGroupName(strRoomName);
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                // The cast expects isSameGroupName to return a GroupEntityResult.
                GroupEntityResult entityResult = (GroupEntityResult) result;
                if (entityResult.getStatus() == 0
                        && entityResult.getResultEntity().isExisted()) {// 已经存在
                    if (isBack) {
                        getActivity().finish();
                    } else {
                        ToastUtil.show("这个名字已经存在啦,换个名字吧!");
                    }
                } else if (entityResult.getStatus() == 0
                        && !entityResult.getResultEntity().isExisted()) {// 不存在
                    mIntent.putExtra("type_group_name", strRoomName);
                    baseA.setResult(101, mIntent);
                    getActivity().finish();
                } else {
                    ToastUtil.show("出现异常");
                }
                cancelLoading();
            }
        });
    }

    /**
     * category 2 is sent as 2 and any other value as 1, e.g. 0 from the short invoke overload
     * becomes 1. Empty content is rejected before any loading is shown. On status 0 the text is
     * returned under "des" with RESULT_OK; in every case the server's info message is shown as a
     * toast.
     */
    public void setDescription(final String id, final String content, final int category) {
        final int category_int = category ==2?2:1;
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请填写描述内容");
            return;
        }
        showLoading("修改中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                return RequestGroup.getInstance().modifyCityCircleOrThemeDes(id, content, category_int);
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                Result reResult = (Result) result;
                if (reResult.getStatus() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("des", content);
                    getBaseActivity().setResult(Activity.RESULT_OK, intent);
                    getBaseActivity().finish();
                }
                cancelLoading();
                ToastUtil.show(reResult.getInfo());
            }
        });
    }

    /**
     * onAttach runs before onViewCreated, so baseA is set before any listener that uses it can
     * fire. A host that is not a BaseFragmentActivity fails here with a ClassCastException naming
     * the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            baseA = (BaseFragmentActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implements OnStrBackCommitListener");
        }
    }
}
