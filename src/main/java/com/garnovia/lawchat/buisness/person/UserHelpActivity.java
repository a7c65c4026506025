/*
 * Builds the help-center screen of account settings: onCreate inflates activity_user_help, init
 * looks up each widget into a field, and initListener registers this activity as the one click
 * listener for all of them. Every click then reaches onClick, which dispatches on the clicked
 * view's id. Some entries hand an activity class to BaseActivity's toActivity, topic entries only
 * show their name through ToastUtil, and the ask button echoes the text typed into the question
 * box.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;

/**
 * 账户设定-帮助中心
 */
public class UserHelpActivity extends BaseActivity implements View.OnClickListener {


    private Button btnAsk,btnIdeaFankui;
    /**
     * These widget fields stay null until init assigns them from the layout, and initListener and
     * onClick both depend on that having happened.
     */
    private TextView tvFindZhanghao,tvZhanghaoState,tvHelp1,tvLoginLink,tvNumQuestion,tvPayBusiness,tvTrouble,tvFriendsGroup,//好友和聊天室
            tvDynamicsTopic,tvChatingRoom,tvToStore,tvGiftShopping,tvOtherQuestion;//动态和话题、聊天室、到店通、礼物商城、其他问题
    private EditText etDescribwuestion;//描述问题

    private RelativeLayout rlHotdoorMore,rlNewMOre; //热点问题中的更多和点击查看更多回复



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);

        // init has to run first, because initListener calls setOnClickListener on fields that
        // would still be null and throw NullPointerException.
        init();
        initListener();
    }

    /**
     * Every clickable view found by init is registered here with this activity, so a single
     * onClick handles them all; a view left out here never reaches that switch.
     */
    private void initListener() {
        btnIdeaFankui.setOnClickListener(this);
        btnAsk.setOnClickListener(this);
        rlHotdoorMore.setOnClickListener(this);
        rlNewMOre.setOnClickListener(this);

        tvFindZhanghao.setOnClickListener(this);
        tvZhanghaoState.setOnClickListener(this);
        tvHelp1.setOnClickListener(this);
        tvNumQuestion.setOnClickListener(this);
        tvLoginLink.setOnClickListener(this);
        tvPayBusiness.setOnClickListener(this);
        tvTrouble.setOnClickListener(this);
        tvFriendsGroup.setOnClickListener(this);
        tvDynamicsTopic.setOnClickListener(this);
        tvChatingRoom.setOnClickListener(this);
        tvToStore.setOnClickListener(this);
        tvGiftShopping.setOnClickListener(this);
        tvOtherQuestion.setOnClickListener(this);
    }


    ArrayList<String> listNews =new ArrayList<>();
    String stringDescription;
    /**
     * Each widget is resolved by its id in activity_user_help; an id missing from that layout
     * gives null, and the later setOnClickListener call then fails.
     */
    private void init(){

        //热点问题
        tvHelp1 = (TextView) findViewById(R.id.tvHelp1);
        tvFindZhanghao = (TextView) findViewById(R.id.tv_find_zhanghao);
        tvZhanghaoState = (TextView) findViewById(R.id.tv_zhanghao_state);
        tvNumQuestion = (TextView) findViewById(R.id.tvNumQuestion);
        tvLoginLink = (TextView) findViewById(R.id.tvLoginLink);
        tvPayBusiness = (TextView) findViewById(R.id.tvPayBusiness);
        tvTrouble = (TextView) findViewById(R.id.tvTrouble);
        tvFriendsGroup = (TextView) findViewById(R.id.tvFriendsGroup);
        tvDynamicsTopic = (TextView) findViewById(R.id.tvDynamicsTopic);
        tvChatingRoom = (TextView) findViewById(R.id.tvChatingRoom);
        tvToStore = (TextView) findViewById(R.id.tvToStore);
        tvGiftShopping = (TextView) findViewById(R.id.tvGiftShopping);
        tvOtherQuestion = (TextView) findViewById(R.id.tvOtherQuestion);




        //将问题描述编辑框
        etDescribwuestion = (EditText) findViewById(R.id.etDescribwuestion);

        //描述问题
        btnAsk = (Button) findViewById(R.id.btn_ask);
        //意见反馈
        btnIdeaFankui = (Button) findViewById(R.id.btn_idea_fankui);
        //热点问题中的更多
        rlHotdoorMore = (RelativeLayout) findViewById(R.id.rl_hotdoor_more);
        //查看更多回复
        rlNewMOre = (RelativeLayout) findViewById(R.id.rlNewMOre);
    }

    @Override
    public void onClick(View v) {

        // The switch runs on the clicked view's id; any id without a case falls through and does
        // nothing.
        switch (v.getId()){
            case R.id.tv_find_zhanghao:
                toActivity(FindZhanghaoActivity.class);
                break;
            case R.id.tv_zhanghao_state:
                toActivity(ZhanghaoStateActivity.class);
                break;
            // This entry both shows a toast and opens SafetyDangerActivity, unlike the topic
            // entries below it.
            case R.id.tvHelp1:
                ToastUtil.show("账号存在安全隐患");
                toActivity(SafetyDangerActivity.class);
                break;
            // Each topic entry from here down to tvOtherQuestion only shows its topic name as a
            // toast and opens no other screen.
            case R.id.tvNumQuestion:
                ToastUtil.show("账号问题");
                break;
            case R.id.tvLoginLink:
                ToastUtil.show("登录链接");
                break;
            case R.id.tvPayBusiness:
                ToastUtil.show("付费业务");
                break;
            case R.id.tvTrouble:
                ToastUtil.show("故障排查");
                break;
            case R.id.tvFriendsGroup:
                ToastUtil.show("好友和聊天室");
                break;
            case R.id.tvDynamicsTopic:
                ToastUtil.show("动态和话题");
                break;
            case R.id.tvChatingRoom:
                ToastUtil.show("聊天室");
                break;
            case R.id.tvToStore:
                ToastUtil.show("到店通");
                break;
            case R.id.tvGiftShopping:
                ToastUtil.show("礼物商城");
                break;
            case R.id.tvOtherQuestion:
                ToastUtil.show("其他问题");
                break;
            //描述问题
            case R.id.btn_ask:
                //获取编辑框中输入的问题
                ToastUtil.show("提的问题是："+etDescribwuestion.getText().toString());
                break;

            //意见反馈
            case R.id.btn_idea_fankui:
                toActivity(IdeaFankuiActivity.class);
                break;

            //热点问答更多
            case R.id.rl_hotdoor_more:
                toActivity(HotMoreActivity.class);
                break;
            //查看更多回复
            case R.id.rlNewMOre:
                // The hot-question more row and the see-more-replies row lead to the same
                // HotMoreActivity.
                toActivity(HotMoreActivity.class);
                break;
        }

    }
}
