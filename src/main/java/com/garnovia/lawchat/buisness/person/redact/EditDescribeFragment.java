/*
 * Edits a personal signature of up to 140 characters. As the text changes, a counter shows the
 * length, and a flag records whether the limit is kept. Pressing the "完成" title button returns the
 * text as a "describe" extra with RESULT_OK and closes the host activity, unless the flag is
 * false. Empty text is accepted.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 * 描述: 个人描述编辑界面
 */
public class EditDescribeFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private ClearEditText etDescribe;
    private TextView tvDescribeNum;
    //是否符合140字的规则 true:符合
    private boolean tag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_describe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * 初始化控件
     */
    private void initUI(){
        getBaseActivity().setTitle("个性签名");
        getBaseActivity().addTitleRightBtn("完成", this);
        etDescribe = (ClearEditText) getView().findViewById(R.id.edit_describe_et);
        tvDescribeNum = (TextView) getView().findViewById(R.id.edit_describe_num_tv);
        etDescribe.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        // Blocks saving while the text is over the limit; the flag starts true, so an untouched
        // field can be saved.
        if(!tag){
            ToastUtil.show("不得超过140字");
            return;
        }
        String describe = etDescribe.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("describe",describe);
        getActivity().setResult(FragmentActivity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Updates the counter on every edit, such as "12/140". Each edit that leaves the text over
        // 140 characters shows the toast again.
        tvDescribeNum.setText(s.length()+"/140");
        if(s.length()>140){
            tag = false;
            ToastUtil.show("不得超过140字");
        }else{
            tag = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
