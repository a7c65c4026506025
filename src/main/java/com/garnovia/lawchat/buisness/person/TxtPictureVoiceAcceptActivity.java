/*
 * A feedback form asks three questions about the network. Tapping a question row opens a popup:
 * network types for the first and third rows, yes/no for the second. The chosen answer is written
 * into that row's label. The first and third rows share one popup view, so the two flags record
 * which row opened it, and NetWork sends the choice to the matching label. init must run before
 * initListener, because the listeners attach to views that init finds or inflates.
 */
package com.garnovia.lawchat.buisness.person;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;

public class TxtPictureVoiceAcceptActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlCurrentNet;
    private RelativeLayout rlChangeNet;
    private RelativeLayout rlChangeNetAfter;
    private Button btnCommit;
    private LayoutInflater inflater;
    private TextView tvCurrentNet;
    private TextView tvChangeNet;
    private TextView tvChangeNetAfer;
    /**
     * Both flags start false, so a network pick made before either network row has been tapped
     * changes no label.
     */
    private boolean isCurrentNet = false;
    private boolean isChangeNetAfter = false;
    /**
     * One popup helper is reused for every row; each tap passes it different content.
     */
    private SelectPopuwindow mpopupWindiw;
    /**
     * Inflated once in init and shared by rows rl_help1 and rl_help3, so its four option views and
     * their listeners are set up only once.
     */
    private View vCurrentNet;
    private LinearLayout ll_currentnet2;
    private LinearLayout ll_currentnet3;
    private LinearLayout ll_currentnet4;
    private LinearLayout ll_currentnetWifi;
    /**
     * Yes/no content for the second row; its answer always goes to tvChangeNet, so it needs no
     * mode flag.
     */
    private View vChangeNet;
    private LinearLayout llYes;
    private LinearLayout llNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_guzhang);
        init();
        initListener();
    }

    private void initListener() {

        rlCurrentNet.setOnClickListener(this);
        rlChangeNet.setOnClickListener(this);
        rlChangeNetAfter.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        ll_currentnet2.setOnClickListener(this);
        ll_currentnet3.setOnClickListener(this);
        ll_currentnet4.setOnClickListener(this);
        ll_currentnetWifi.setOnClickListener(this);
        llYes.setOnClickListener(this);
        llNo.setOnClickListener(this);
    }

    private void init() {
        // Inflater for the popup contents, which are built without a parent and so are not part of
        // the activity layout.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rlCurrentNet = (RelativeLayout) findViewById(R.id.rl_help1);
        rlChangeNet = (RelativeLayout) findViewById(R.id.rl_help2);
        rlChangeNetAfter = (RelativeLayout) findViewById(R.id.rl_help3);

        btnCommit = (Button) findViewById(R.id.btn_help_commit);
        ((TextView) findViewById(R.id.tv_help_title)).setText("提交反馈");

        ((TextView) findViewById(R.id.tv_help1)).setText("当前使用网络环境？");
        ((TextView) findViewById(R.id.tv_help2)).setText("切换网络是否恢复？");
        ((TextView) findViewById(R.id.tv_help3)).setText("切换后使用的网络环境？");

        tvCurrentNet = (TextView) findViewById(R.id.tv_select1);
        tvChangeNet = (TextView) findViewById(R.id.tv_select2);
        tvChangeNetAfer = (TextView) findViewById(R.id.tv_select3);

        mpopupWindiw = new SelectPopuwindow();

        // A null parent means the inflated layout is attached only when the popup helper shows it.
        vCurrentNet = inflater.inflate(R.layout.activity_item_currentnet, null);
        ll_currentnet2 = (LinearLayout) vCurrentNet.findViewById(R.id.ll_currentnet2);
        ll_currentnet3 = (LinearLayout) vCurrentNet.findViewById(R.id.ll_currentnet3);
        ll_currentnet4 = (LinearLayout) vCurrentNet.findViewById(R.id.ll_currentnet4);
        ll_currentnetWifi = (LinearLayout) vCurrentNet.findViewById(R.id.ll_currentnet_wifi);


        vChangeNet = inflater.inflate(R.layout.activity_item_select_yes_no, null);
        llYes = (LinearLayout) vChangeNet.findViewById(R.id.ll_yes);
        llNo = (LinearLayout) vChangeNet.findViewById(R.id.ll_no);

    }

    @Override
    public void onClick(View v) {
        // Row clicks and popup-option clicks all come through this one listener and are told apart
        // by view id.
        switch (v.getId()) {
            case R.id.rl_help1:
                ToastUtil.show("当前网络");
                // Opening the popup from the first row makes it the target: isCurrentNet is set
                // and the other flag cleared, so a later pick such as "4G" lands in tvCurrentNet.
                mpopupWindiw.showPopupWindow2(this, vCurrentNet, R.id.selectnet);
                isCurrentNet = true;
                isChangeNetAfter = false;
                break;
            case R.id.rl_help2:
                ToastUtil.show("切换网络是否恢复");
                mpopupWindiw.showPopupWindow2(this, vChangeNet, R.id.changenetYes);
                break;
            case R.id.rl_help3:
                ToastUtil.show("切换后使用的网络环境");
                // Same popup view as the first row; here the flags are flipped so picks go to
                // tvChangeNetAfer instead.
                mpopupWindiw.showPopupWindow2(this, vCurrentNet, R.id.selectnet);
                isChangeNetAfter = true;
                isCurrentNet = false;
                break;
            case R.id.btn_help_commit:
                ToastUtil.show("提交");
                //TODO 提交网络
                break;
            case R.id.ll_currentnet2:
                ToastUtil.show("2G");
                NetWork("2G");
                break;
            case R.id.ll_currentnet3:
                ToastUtil.show("3G");
                NetWork("3G");
                break;
            case R.id.ll_currentnet4:
                ToastUtil.show("4G");
                NetWork("4G");
                break;
            case R.id.ll_currentnet_wifi:
                ToastUtil.show("Wifi");
                NetWork("Wifi");
                break;
            case R.id.ll_yes:
                ToastUtil.show("Yes");
                isRecover("Yes");
                break;
            case R.id.ll_no:
                ToastUtil.show("No");
                isRecover("No");
                break;
        }

    }

    private void isRecover(String YesNo) {
            tvChangeNet.setText(YesNo);
    }
    /**
     * The flags are set as a pair and never both true, so at most one label changes; with neither
     * set, the pick is dropped.
     */
    private void NetWork(String net) {
        if (isCurrentNet) {
            tvCurrentNet.setText(net);
        } else if (isChangeNetAfter) {
            tvChangeNetAfer.setText(net);
        }
    }
}
