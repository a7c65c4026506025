/*
 * Shows a checkout panel with the price and lets the user pick balance, Alipay or WeChat as the
 * payment method, then hands that choice to the host activity. invoke adds the panel into a
 * container the caller names, on the back stack. onViewCreated restores the last choice from
 * SharedPreferenceManager and wires one listener for all buttons. The picker dialog in
 * showSelectPayment updates the selector's label and icon and saves the choice, so it is
 * preselected next time. Paying or cancelling pops the back stack, which removes the panel.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.uitl.Logger;

/**
 * 打开红包 支付界面
 */
public class CheckoutCounterFragment extends BaseFragment {
    private LinearLayout llCon;
    private ImageView ivCancel;
    private TextView tvRPType;
    private TextView tvPrice;
    private TextView tvSelecectPay;
    private TextView tvPay;
    private String selectType = "余额";

    /**
     * Adds a new instance into the view with id layoutId under the back-stack name "ccf".
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, but the transaction can then be lost when that state is restored.
     */
    public static void invoke(BaseActivity activity, int layoutId, String price) {
        CheckoutCounterFragment checkoutCounterFragment = new CheckoutCounterFragment();
        Bundle arg = new Bundle();
        arg.putString("price", price);
        checkoutCounterFragment.setArguments(arg);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(layoutId, checkoutCounterFragment).addToBackStack("ccf").commitAllowingStateLoss();
    }

    public CheckoutCounterFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_checkout_counter, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The price is shown exactly as given with a "￥" prefix, so "5.00" becomes "￥5.00". No
        // formatting or validation happens here.
        String price = getArguments().getString("price");
        tvRPType = (TextView) view.findViewById(R.id.tvRPType);


        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvPrice.setText("￥" + price);

        tvSelecectPay = (TextView) view.findViewById(R.id.tvSelecectPay);
        // An empty or missing saved choice leaves the selector with its layout text and icon. A
        // saved value outside the three labels sets the text but keeps the layout's icons.
        String paySelect = SharedPreferenceManager.getPaySelect();
        if (!TextUtils.isEmpty(paySelect)) {
            tvSelecectPay.setText(paySelect);
            // Each label maps to its own left icon, with the arrow always on the right.
            // showSelectPayment sets the same pairs again.
            if ("余额".equals(paySelect)) {
                tvSelecectPay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_xx_zf_yue), null, getResources().getDrawable(R.drawable.arrow), null);
            } else if ("支付宝".equals(paySelect)) {
                tvSelecectPay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_xx_zf_zhifubao), null, getResources().getDrawable(R.drawable.arrow), null);
            } else if ("微信".equals(paySelect)) {
                tvSelecectPay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_xx_zf_weixin), null, getResources().getDrawable(R.drawable.arrow), null);
            }
        }
        tvPay = (TextView) view.findViewById(R.id.tvPay);

        llCon = (LinearLayout) view.findViewById(R.id.llCon);

        ivCancel = (ImageView) view.findViewById(R.id.ivCancel);

        // One listener serves every clickable view. tvRPType and tvPrice are registered too, but
        // they match no case, so clicking them does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivCancel:
                        getFragmentManager().popBackStack();
                        break;
                    case R.id.tvSelecectPay:
                        showSelectPayment();
                        break;
                    // The selector's text decides which method is passed to startPay. The host
                    // activity must implement PayListener, or the cast throws. If the text matches
                    // none of the three labels, no payment starts, but the panel still closes.
                    case R.id.tvPay:
                        if ("余额".equals(tvSelecectPay.getText())) {
                            ((PayListener) getActivity()).startPay("余额");
                        } else if ("支付宝".equals(tvSelecectPay.getText())) {
                            ((PayListener) getActivity()).startPay("支付宝");
                        } else if ("微信".equals(tvSelecectPay.getText())) {
                            ((PayListener) getActivity()).startPay("微信");
                        }
                        // Removes this panel after handing the payment off. ivCancel does the same
                        // without paying.
                        getFragmentManager().popBackStack();
                        break;
                }
            }
        };
        tvRPType.setOnClickListener(listener);
        tvPrice.setOnClickListener(listener);
        tvSelecectPay.setOnClickListener(listener);
        tvPay.setOnClickListener(listener);
        ivCancel.setOnClickListener(listener);

    }


    @Override
    public void onStart() {
        Logger.e(this, "onStart-");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows the payment picker through CustomDialogUtil and hides llCon while it is open. llCon
     * only becomes visible again through the dismiss listener. Each option sets the selector's
     * label and icon, dismisses the dialog and saves the label with setPaySelect. ivBack only
     * dismisses.
     */
    public void showSelectPayment() {
        View selectPay = View.inflate(getActivity(), R.layout.fragment_select_payment, null);
        CustomDialogUtil.getInstance().showDialog(getActivity(), selectPay, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                llCon.setVisibility(View.VISIBLE);
            }
        });
        llCon.setVisibility(View.GONE);
        ImageView ivBack = (ImageView) selectPay.findViewById(R.id.ivBack);
        TextView tvYE = (TextView) selectPay.findViewById(R.id.tvYE);
        TextView tvZFB = (TextView) selectPay.findViewById(R.id.tvZFB);
        TextView tvWX = (TextView) selectPay.findViewById(R.id.tvWX);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogUtil.getInstance().dismissDialog();
            }
        });

        tvYE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSelecectPay.setText("余额");
                tvSelecectPay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_xx_zf_yue), null, getResources().getDrawable(R.drawable.arrow), null);
                CustomDialogUtil.getInstance().dismissDialog();
                // Saving the choice here is what makes onViewCreated preselect this option the
                // next time the panel opens.
                SharedPreferenceManager.setPaySelect("余额");

            }
        });

        tvZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSelecectPay.setText("支付宝");
                tvSelecectPay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_xx_zf_zhifubao), null, getResources().getDrawable(R.drawable.arrow), null);
                CustomDialogUtil.getInstance().dismissDialog();
                SharedPreferenceManager.setPaySelect("支付宝");
            }
        });

        tvWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSelecectPay.setText("微信");
                tvSelecectPay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_xx_zf_weixin), null, getResources().getDrawable(R.drawable.arrow), null);
                CustomDialogUtil.getInstance().dismissDialog();
                SharedPreferenceManager.setPaySelect("微信");
            }
        });
    }

}
