/*
 * Lets the user edit a circle name and hands it back to the calling screen as an activity result.
 * invoke packs the current name and circle number into the fragment arguments. onViewCreated reads
 * them, pre-fills the edit box and wires the title bar's "保存" button to setName. setName rejects
 * an empty name with a toast; otherwise it returns the name under "circleName" with RESULT_OK and
 * closes the host activity.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

public class SetCircleNameFragment extends BaseFragment{
    private ClearEditText etName;
    String strName;
    String circleNo;

    public static void invoke(Activity context, String strName, String circleNo) {
        Bundle bundle = new Bundle();
        bundle.putString("strName", strName);
        bundle.putString("circleNo", circleNo);
        // The request code passed here is 0, while the caller reads the edited name from the
        // "circleName" extra of the result.
        BaseFragmentActivity.toFragment2(context, SetCircleNameFragment.class, bundle, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_set_circle_name, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // These keys must match the ones written by invoke; the name is only used to pre-fill the
        // edit box.
        strName = getArguments().getString("strName");
        circleNo = getArguments().getString("circleNo");
        getBaseActivity().setTitle("修改名称");
        etName = (ClearEditText) getView().findViewById(R.id.etName);
        etName.setText(strName);
        getBaseActivity().setTitleRightBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setName(etName.getText().toString());
            }
        });
    }

    private void setName(String name) {
        // TextUtils.isEmpty treats both null and "" as empty, so a name of only spaces still
        // passes.
        if(TextUtils.isEmpty(name)){
            ToastUtil.show("请填写名称");
            return;
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("circleName", name);
        // The result is set on the hosting activity rather than on the fragment, and it must be
        // set before finish() so that the caller receives it.
        getBaseActivity().setResult(Activity.RESULT_OK, mIntent);
        getBaseActivity().finish();
    }
}
