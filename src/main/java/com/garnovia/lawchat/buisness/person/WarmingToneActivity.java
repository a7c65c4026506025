/*
 * Runs a three-question troubleshooting form about message tones on the generic
 * activity_help_guzhang layout, which init retitles and fills with question text. Tapping a
 * question row opens a yes/no popup through SelectPopuwindow and records which row was tapped in
 * three exclusive flags. Tapping Yes or No in that popup reaches onClick and then isRecover, which
 * writes the answer into that row's answer TextView. The commit button only shows a toast.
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
 * 提交反馈-消息提示音
 */
public class WarmingToneActivity extends BaseActivity implements View.OnClickListener {



    private RelativeLayout rlIsPhoneStoneOpen,rlIsSystemOpen,rlIsFabaoOpen;
    private TextView tvIsPhoneStoneOpen,tvIsSystemOpen,tvIsFabaoOpen;//（检查手机铃声是否开启、系统设置通知中心是否开启、圈子消息提醒设置是否开启）

    private Button btnCommit;
    private LayoutInflater inflater;

    private SelectPopuwindow mpopupWindiw;
    /**
     * vYesNo is inflated once and reused for every popup, so llYes and llNo keep the listeners
     * that initListener sets on them.
     */
    private View vYesNo;
    private LinearLayout llYes,llNo;
    /**
     * At most one of these flags is true at any time, because each row click sets its own flag and
     * clears the other two. All three start false, so an answer picked before any row is tapped
     * changes nothing.
     */
    private boolean isPhoneStone=false,isSystemStone=false,isFabaoStone=false;//（是否开启手机铃声、是否开启系统通知、是否开启圈子提醒）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout has generic ids, so init sets the title and the three question texts in
        // code.
        setContentView(R.layout.activity_help_guzhang);
        init();
        initListener();
    }

    private void initListener() {

        rlIsPhoneStoneOpen.setOnClickListener(this);
        rlIsSystemOpen.setOnClickListener(this);
        rlIsFabaoOpen.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        llYes.setOnClickListener(this);
        llNo.setOnClickListener(this);
    }
    private void init(){
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rlIsPhoneStoneOpen = (RelativeLayout) findViewById(R.id.rl_help1);
        rlIsSystemOpen = (RelativeLayout) findViewById(R.id.rl_help2);
        rlIsFabaoOpen = (RelativeLayout) findViewById(R.id.rl_help3);

        btnCommit = (Button) findViewById(R.id.btn_help_commit);
        //设置页面标题
        ((TextView) findViewById(R.id.tv_help_title)).setText("提交反馈-消息提示音");
        ((TextView) findViewById(R.id.tv_help1)).setText("检查手机铃声是否开启？");
        ((TextView) findViewById(R.id.tv_help2)).setText("系统设置通知中心是否开启？");
        ((TextView) findViewById(R.id.tv_help3)).setText("圈子消息提醒设置是否开启？");

        tvIsPhoneStoneOpen = (TextView) findViewById(R.id.tv_select1);
        tvIsSystemOpen = (TextView) findViewById(R.id.tv_select2);
        tvIsFabaoOpen = (TextView) findViewById(R.id.tv_select3);


        mpopupWindiw = new SelectPopuwindow();
        vYesNo = inflater.inflate(R.layout.activity_item_select_yes_no, null);
        llYes = (LinearLayout) vYesNo.findViewById(R.id.ll_yes);
        llNo = (LinearLayout) vYesNo.findViewById(R.id.ll_no);


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_help1://检查手机铃声是否开启
                ToastUtil.show("检查手机铃声是否开启");
                // All three rows show the same popup view; only the flags set afterwards tell
                // isRecover which row the answer belongs to.
                mpopupWindiw.showPopupWindow2(this,vYesNo,R.id.changenetYes);
                //更改bool
                isPhoneStone=true;
                isSystemStone=false;
                isFabaoStone=false;
                break;
            case R.id.rl_help2://系统设置通知中心是否开启
                ToastUtil.show("系统设置通知中心是否开启");
                mpopupWindiw.showPopupWindow2(this,vYesNo,R.id.changenetYes);
                //更改bool
                isPhoneStone=false;
                isSystemStone=true;
                isFabaoStone=false;
                break;
            case R.id.rl_help3://圈子消息提醒设置是否开启
                ToastUtil.show("圈子消息提醒设置是否开启");
                mpopupWindiw.showPopupWindow2(this,vYesNo,R.id.changenetYes);
                isPhoneStone=false;
                isSystemStone=false;
                isFabaoStone=true;
                break;
            case R.id.btn_help_commit://提交
                ToastUtil.show("提交");
                break;
            // llYes and llNo sit inside the popup's view, but their clicks still land here because
            // initListener registered this activity on them.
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

    /**
     * The chosen label goes to the TextView of the flagged row, with flags checked in row order.
     * For example, tapping rl_help2 and then No leaves isSystemStone as the only true flag, so
     * tv_select2 shows "No".
     */
    private void isRecover(String isRecover) {
        if(isPhoneStone){
            tvIsPhoneStoneOpen.setText(isRecover);
        }else if(isSystemStone){
            tvIsSystemOpen.setText(isRecover);
        }else if (isFabaoStone){
            tvIsFabaoOpen.setText(isRecover);
        }
    }
}
