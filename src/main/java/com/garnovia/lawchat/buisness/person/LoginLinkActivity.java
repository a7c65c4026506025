/*
 * Runs a three-question feedback form about network conditions, where tapping a question row opens
 * a popup of choices and tapping a choice writes it into that row's answer text. The first and
 * third rows share one inflated network-choice view, so the flags isCurrentNet and
 * isChangeNetAfter record which row opened it, and NetWork uses them to pick the TextView to
 * update. The second row has its own yes/no view, whose choices go through isRecover. onCreate
 * must set the inflater before init, and call init before initListener, because each step uses
 * fields the previous one assigns.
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

/**
 * 登陆环境 
 *
 */

public class LoginLinkActivity extends BaseActivity implements View.OnClickListener{
	 //当前联网环境
    private RelativeLayout rlCurrentNet;
    //切换网络状态是否正常
    private RelativeLayout rlChangeNet;
    //切换后使用网络
    private RelativeLayout rlChangeNetAfter;
    
    private Button btnCommit;
    
    private TextView tvCurrentNet;
    private TextView tvChangeNet;
    private TextView tvChangeNetAfer;
	
    /**
     * A single popup helper is reused for both inflated choice views rather than one per question.
     */
    private SelectPopuwindow mpopupWindiw;
    
    /**
     * Inflated once and shared by the first and third rows, so its option rows cannot tell on
     * their own which question they answer.
     */
    private View vCurrentNet;
    private View vChangeNet;
    
    /**
     * These option rows live inside vCurrentNet, not the activity layout, so they are looked up
     * through that view.
     */
    private LinearLayout ll_currentnet2;
    private LinearLayout ll_currentnet3;
    private LinearLayout ll_currentnet4;
    private LinearLayout ll_currentnetWifi;
    
    private LinearLayout llYes;
    private LinearLayout llNo;
    
    private LayoutInflater inflater;
    
    //是否是当前联网环境
    private boolean isCurrentNet = false;
    /**
     * Set together with isCurrentNet on each first- or third-row tap, so at most one of the two is
     * true after any such tap; both start false, and then NetWork changes no text.
     */
    private boolean isChangeNetAfter = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_guzhang);
        
        // Must be assigned before init, which inflates both popup content views with it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        init();
        // Runs after init because every listener target is a field that init assigns.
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
		rlCurrentNet = (RelativeLayout) findViewById(R.id.rl_help1);
		rlChangeNet = (RelativeLayout) findViewById(R.id.rl_help2);
		rlChangeNetAfter = (RelativeLayout) findViewById(R.id.rl_help3);
		
		btnCommit = (Button) findViewById(R.id.btn_help_commit);
		
        ((TextView) findViewById(R.id.tv_help_title)).setText("提交反馈");
		
		((TextView) findViewById(R.id.tv_help1)).setText("当前使用网络环境？");
		((TextView) findViewById(R.id.tv_help2)).setText("切换网络状态是否恢复正常？");
		((TextView) findViewById(R.id.tv_help3)).setText("切换后使用的网络环境？");
		
		tvCurrentNet = (TextView) findViewById(R.id.tv_select1);
		tvChangeNet = (TextView) findViewById(R.id.tv_select2);
		tvChangeNetAfer = (TextView) findViewById(R.id.tv_select3);
		
		mpopupWindiw = new SelectPopuwindow();
		// Inflated with no parent, so the view stays detached until the popup helper is asked to
		// show it.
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
		// One handler serves the question rows, the options inside both popup views, and the
		// commit button, told apart only by view id.
		switch (v.getId()) {
		case R.id.rl_help1:
			ToastUtil.show("当前网络");
			mpopupWindiw.showPopupWindow2(LoginLinkActivity.this, vCurrentNet, R.id.selectnet);
			// Marks the first row as the target, so a later network option tap fills tvCurrentNet.
			isCurrentNet = true;
			isChangeNetAfter = false;
			break;
		case R.id.rl_help2:
			ToastUtil.show("切换网络是否恢复");
			// The flags are left untouched here because the yes/no options go through isRecover,
			// not NetWork.
			mpopupWindiw.showPopupWindow2(LoginLinkActivity.this, vChangeNet, R.id.changenetYes);
			break;
		case R.id.rl_help3:
			ToastUtil.show("切换后使用的网络环境");
			mpopupWindiw.showPopupWindow2(LoginLinkActivity.this, vCurrentNet, R.id.selectnet);
			// Marks the third row as the target, so for example tapping 2G next writes "2G" into
			// tvChangeNetAfer.
			isChangeNetAfter = true;
			isCurrentNet = false;
			break;
		case R.id.btn_help_commit:
			ToastUtil.show("提交");
			
			break;
			
		case R.id.ll_currentnet2:
			ToastUtil.show("2G");
			// The label passed is also the text shown; which row receives it depends on the flags
			// set by the last first- or third-row tap.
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
		default:
			break;
		}
		
	}
	/**
	 * Writes the chosen "Yes" or "No" label into the second row's answer text.
	 */
	private void isRecover(String state) {
		tvChangeNet.setText(state);
	}
	/**
	 * Checks isCurrentNet first, then isChangeNetAfter; if neither is set the choice is dropped.
	 */
	private void NetWork(String net) {
		if (isCurrentNet) {
			tvCurrentNet.setText(net);
		}else if (isChangeNetAfter) {
			tvChangeNetAfer.setText(net);
		}
	}
}
