/*
 * First screen of the Alipay unbinding flow. It is opened through invoke by
 * BaseFragmentActivity.toFragment2 with an empty Bundle, inflates its layout and titles the host
 * activity "Unbind Alipay". A tap on btnUnBind passes control to UnBindAliPayFragment2, which
 * carries out verification and unbinding.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;

public class UnBindAliPayFragment extends BaseFragment {
    private Button btnUnBind;

    public static void invoke(Activity activity) {
        BaseFragmentActivity.toFragment2(activity, UnBindAliPayFragment.class, new Bundle(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_un_bind_ali_pay, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("解绑支付宝");
        btnUnBind = (Button) view.findViewById(R.id.btnUnBind);
        btnUnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the second screen through toFragment2, the same way this one is
                // launched.
                UnBindAliPayFragment2.invoke(getActivity());
            }
        });
    }
}
