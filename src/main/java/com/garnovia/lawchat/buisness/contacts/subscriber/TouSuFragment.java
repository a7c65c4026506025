/*
 * A complaint form: a text box with a live count against a 50-character limit, and a button that
 * sends the text with the user's name and a room id. On success the form is swapped for a success
 * layout and the button becomes a close action. invoke is the entry point. It stores videoId in a
 * static field and packs strFrom and roomid into the bundle for BaseFragmentActivity.toFragment,
 * and doInBackground reads the static field. onAttach must set baseA before onViewCreated uses it
 * for the title. FLAG_SUBMIT_SUCCESS links doJubao's result to the button's click handling.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class TouSuFragment extends BaseFragment {
    private EditText ediText;
    private TextView tvLimitMore,tvLimit,tvSum;
    private BaseFragmentActivity baseA;
    /**
     * sum is the character limit that afterTextChanged compares the typed length against.
     */
    private int sum = 50,hasNum;
    private Button btnSubmit;
    private LinearLayout llFatherLayout;//整个投诉布局
    private LinearLayout llFatherLayoutSuccess;//投诉成功布局
    private boolean FLAG_SUBMIT_SUCCESS;
    /**
     * This is static, so every instance shares it, and the latest invoke call decides which id any
     * pending submission sends.
     */
    private static String videoId;
    private String strFrom = "";
    public static void invoke(Activity activity, String strFrom, String videoId) {
        Bundle b = new Bundle();
        b.putString("strFrom", strFrom);
        b.putString("roomid", videoId);
        TouSuFragment.videoId = videoId;
        BaseFragmentActivity.toFragment(activity, TouSuFragment.class, b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_tousu,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseA.setTitle("投诉");
        // strFrom comes from the hosting activity's intent extra "strFrom" and is only logged
        // here.
        strFrom = getActivity().getIntent().getStringExtra("strFrom");
        Logger.i("from===",strFrom);
        initViews();
        initListener();
    }
    private void initViews() {
        llFatherLayout = (LinearLayout) getView().findViewById(R.id.ll_father_layout);
        llFatherLayoutSuccess = (LinearLayout) getView().findViewById(R.id.ll_father_success);
        ediText = (EditText) getView().findViewById(R.id.edit_complain);
        tvLimitMore = (TextView) getView().findViewById(R.id.tv_limit_more);
        tvLimit = (TextView) getView().findViewById(R.id.tv_limit);
        tvSum = (TextView) getView().findViewById(R.id.tv_sum);
        btnSubmit = (Button) getView().findViewById(R.id.btn_submit);
        // The flag is false on a fresh fragment, so the button starts with the submit label.
        if (!FLAG_SUBMIT_SUCCESS) {
            btnSubmit.setText("提交");
        }
        showGroupChild(ediText);
    }
    private void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs before the flag check. After a success the text still sits
                // in the hidden box, so the check passes and the click finishes the activity.
                if (TextUtils.isEmpty(ediText.getText())) {
                    ToastUtil.show("请填写投诉描述");
                } else {
                    if (FLAG_SUBMIT_SUCCESS) {//提交成功 点确定指令
                        getActivity().finish();
                    } else {//未提交 点提交指令
                        doJubao();
                    }
                }
            }
        });
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host that is not a BaseFragmentActivity fails here with a rethrown
            // ClassCastException.
            baseA = (BaseFragmentActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implements OnStrBackCommitListener");
        }

    }

    private void showGroupChild(EditText editText) {
        setSelectionRight(editText);
        // onTextChanged keeps the latest text in cs, and afterTextChanged measures it. At 51
        // characters the counter shows "51", the over-limit label appears, both counters turn red
        // and submit is disabled. Deleting back to 50 re-enables submit and restores gray.
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence cs;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cs = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int nowSum = cs.length();
                tvLimit.setText("" + nowSum);
                if (nowSum > sum) {
                    tvLimitMore.setVisibility(View.VISIBLE);
                    tvLimit.setTextColor(getActivity()
                            .getResources()
                            .getColor(R.color.text_red));
                    tvSum.setTextColor(getActivity()
                            .getResources()
                            .getColor(R.color.text_red));
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                    tvLimitMore.setVisibility(View.GONE);
                    tvLimit.setTextColor(getActivity()
                            .getResources()
                            .getColor(R.color.text_gray));
                    tvSum.setTextColor(getActivity()
                            .getResources()
                            .getColor(R.color.text_gray));
                }

            }
        });
    }
    private void setSelectionRight(EditText editText) {
        Editable et = editText.getText();
        int editLength = et.length();

        // 保证光标定位在已编辑的内容的最后

        editText.setSelection(editLength);
    }

    /**
     * Sends the tip for the current username against the room id, with the typed text as the
     * reason and an empty tip type; the loading view is closed in onPostExecute.
     */
    private void doJubao() {
        // The loading view opened here is closed in onPostExecute, whatever the status.
        showLoading();
        // The text is read on the UI thread before the task starts and is captured as a final
        // local for doInBackground.
        final String reason = ediText.getText().toString();
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String exception) {
                // Assumes a non-null Result, the type doTip returns.
                Result reustt = (Result) result;
                int status = reustt.getStatus();
                // Status 0 counts as success; any other value keeps the form visible and the flag
                // false, so the next click submits again.
                if (status == 0) {//成功
                    llFatherLayout.setVisibility(View.GONE);
                    llFatherLayoutSuccess.setVisibility(View.VISIBLE);
                    FLAG_SUBMIT_SUCCESS = true;
                    btnSubmit.setText("确定");
                } else {//失败

                    FLAG_SUBMIT_SUCCESS = false;
                }
                cancelLoading();
                // The server's info text is shown for both success and failure.
                ToastUtil.show(reustt.getInfo());
            }

            @Override
            public Serializable doInBackground(String server) {

                return RequestMe.getInstance().doTip(BaseApplication
                        .getUserInfo()
                        .getUsername(), videoId, "", reason);
            }
        });
    }

}
