/*
 * Edits a nickname, prefilled from the "nickname" argument when arguments are present. Pressing
 * the "保存" title button rejects empty text with a toast. Otherwise it returns the text as a
 * "nickname" extra with RESULT_OK and closes the host activity.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 * 描述: 昵称编辑界面
 */
public class EditNicknameFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private ClearEditText etNickname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_nickname, container, false);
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
        getBaseActivity().setTitle("昵称");
        getBaseActivity().addTitleRightBtn("保存", this);
        etNickname = (ClearEditText) getView().findViewById(R.id.edit_nickname_et);
        etNickname.addTextChangedListener(this);
        if(getArguments() != null){
            // A missing "nickname" key fills the field with an empty string.
            etNickname.setText(getArguments().getString("nickname",""));
        }
    }

    @Override
    public void onClick(View v) {
        String nickName = etNickname.getText().toString();
        // Only emptiness is checked; there is no length limit here.
        if(TextUtils.isEmpty(nickName)){
            ToastUtil.show("昵称不能为空");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("nickname",nickName);
        getActivity().setResult(FragmentActivity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
