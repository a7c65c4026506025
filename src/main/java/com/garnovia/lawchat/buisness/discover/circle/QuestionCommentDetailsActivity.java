/*
 * Shows one comment on a question as the header of a list and lets the user reply to it or toggle
 * its up and down votes. The caller passes a question number and a serializable comment entity
 * through the intent. onCreate reads them, then initViews builds the header and input area,
 * setData fills the header from the entity, and initListener wires clicks, scrolling and keyboard
 * changes. A shared boolean flag tracks whether the expression panel is closed (true) or open
 * (false). Network calls go through putAsyncTask, and their results are handled in onPostExecute.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.QuestionCommenterAdapter;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.question.AttentionQuestionEntity;
import com.garnovia.lawchat.model.entity.question.QuesstionInfoEntity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnScrollListener lets a fling on the list close both the soft keyboard and the
 * expression panel.
 */
public class QuestionCommentDetailsActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnTouchListener{
    private LinearLayout llShowEdi;
    private TextView tvUserJob;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvZanUp;
    private TextView tvZanDown;
    //传进来的问题编号
    private String questionNo;
    //传进来的评论实体
    private AttentionQuestionEntity.QuesstionListEntity commenterEntity;
    private ListView listView;
    private ImageView ivMoji;
    private EditText editText;
    private Button btnComment;
    private InputMethodManager inputMethodManager;
    private ExpressionFragment expressionFragment;
    private LinearLayout inputBootomLayout;
    private LinearLayout llInputLayout;
    //列表头部视图
    private View viewHeader;
    //头像
    private ImageView imageUserIcon;
    //头部展示的用户名
    private TextView tvUSerName;
    //评论的数量
    private TextView tvCommentCount;
    //返回按钮
    private TextView tvBack;
    /**
     * True means the expression panel is hidden, so the next tap on the emoji icon opens it; false
     * means it is shown, so the next tap closes it and brings the keyboard back. The keyboard
     * callback, a fling and a successful send all reset it to true.
     */
    private boolean flag = true;
    private QuestionCommenterAdapter mAdapter;
    /**
     * mAdapter is built on this list in initViews; it starts empty.
     */
    private List<AttentionQuestionEntity.QuesstionListEntity> listData = new ArrayList<>();

    /**
     * Uses the extra keys "question" and "commenter", which onCreate reads back. The entity
     * travels as a Serializable extra. Because finish is overridden, the caller receives result
     * code 1001 in onActivityResult.
     */
    public static void invoke(Activity context, String questionNo, AttentionQuestionEntity.QuesstionListEntity commenterEntity, int requestCode) {
        Intent intent = new Intent(context, QuestionCommentDetailsActivity.class);
        intent.putExtra("question", questionNo);
        intent.putExtra("commenter", commenterEntity);
        context.startActivityForResult(intent, requestCode);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        // setData dereferences commenterEntity without a null check, so this screen needs the
        // "commenter" extra.
        questionNo = getIntent().getStringExtra("question");
        commenterEntity = (AttentionQuestionEntity.QuesstionListEntity) getIntent().getSerializableExtra("commenter");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initViews must run first, because setData and initListener both use the views it looks
        // up.
        initViews();
        setData();
        initListener();
    }

    private void initViews() {
//       加载头部view,然后通过addHeaderView()方法添加到listView头部
        viewHeader = LayoutInflater.from(this).inflate(R.layout.question_info_header_layout,null,false);
        // The shared header layout is switched to its child block: the parent block is hidden and
        // the extra area is shown.
        viewHeader.findViewById(R.id.ll_layout_more).setVisibility(View.VISIBLE);
        viewHeader.findViewById(R.id.rl_header_layout_father).setVisibility(View.GONE);
        viewHeader.findViewById(R.id.rl_header_layout_child).setVisibility(View.VISIBLE);
        imageUserIcon = (ImageView) viewHeader.findViewById(R.id.iv_user_icon_q);
        tvUSerName = (TextView) viewHeader.findViewById(R.id.tv_user_name);
        tvUserJob = (TextView) viewHeader.findViewById(R.id.tv_cotent);
        tvTime = (TextView) viewHeader.findViewById(R.id.tv_time);
        tvCommentCount = (TextView) viewHeader.findViewById(R.id.tv_comment);
        tvContent = (TextView) viewHeader.findViewById(R.id.v_question_contant);

        tvZanUp = (TextView) viewHeader.findViewById(R.id.tv_zan_up);
        tvZanDown = (TextView) viewHeader.findViewById(R.id.tv_zan_down);
        listView = (ListView) findViewById(R.id.list_question);

        tvBack = (TextView) findViewById(R.id.info_back_tv);
        mAdapter = new QuestionCommenterAdapter(QuestionCommentDetailsActivity.this,listData,"child_commenter");
        findViewById(R.id.ask_question_btn).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.edit_header_tv)).setText("评论");
        tvUserJob.setText("police");
        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView after an adapter is set.
        listView.addHeaderView(viewHeader);
        listView.setAdapter(mAdapter);

        llInputLayout = (LinearLayout) findViewById(R.id.ll_layout_bottom_comment);
        llShowEdi = (LinearLayout) findViewById(R.id.ll_show_edi);
        inputBootomLayout = (LinearLayout) findViewById(R.id.question_expression_bottom_layout);
        btnComment = (Button) findViewById(R.id.question_send_message_btn);
        ivMoji = (ImageView) findViewById(R.id.question_comment_expression_iv);
        editText = (EditText) findViewById(R.id.question_et_Sendmessage);
        expressionFragment = new ExpressionFragment();
        // The fragment is placed in the bottom layout and then hidden in a second transaction, so
        // the panel starts closed, matching flag's initial true.
        getSupportFragmentManager().beginTransaction().replace(R.id.question_expression_bottom_layout, expressionFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().hide(expressionFragment).commit();
        // Links the picker to the input box, so chosen expressions are inserted into editText.
        expressionFragment.setExpressionEditText(editText);



    }

    private void setData() {
        // The nickname is preferred. TextUtils.isEmpty covers both null and "", and either falls
        // back to childusername. getCommentuser() itself must not be null.
        if (!TextUtils.isEmpty(commenterEntity.getCommentuser().getNickname())){
            tvUSerName.setText(commenterEntity.getCommentuser().getNickname());
        }else {
            tvUSerName.setText(commenterEntity.getChildusername());
        }
        // This replaces the "police" text set in initViews.
        tvUserJob.setText("super man");
        ImageLoader.getInstance().displayImage(URL.getFileUrl(commenterEntity.getCommentuser().getUserimagepath()),imageUserIcon);
        tvContent.setText(commenterEntity.getContent());
        // Turns the creation time into relative text for display.
        String time = DateUtil.getDistanceTimeForList(commenterEntity.getCreatetime());
        tvTime.setText(time);
        // Appending "" makes the counts strings; passing a bare int to setText would be read as a
        // string resource id.
        tvZanUp.setText(commenterEntity.getIsclickCount()+"");
        tvZanDown.setText(commenterEntity.getIsstampCount()+"");

        // Here isclick equal to 1 selects the highlighted icon qz_zan2, and any other value
        // selects qz_zan1. setBounds is needed because setCompoundDrawables draws with the
        // drawable's own bounds, which would otherwise be empty.
        if (commenterEntity.getIsclick() == 1){
            Drawable drawable = getResources().getDrawable(R.drawable.qz_zan2);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvZanUp.setCompoundDrawables(drawable,null,null,null);
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.qz_zan1);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvZanUp.setCompoundDrawables(drawable,null,null,null);
        }
        // The down count is compared with 2, not 1, and uses the same two icons as the up count.
        if (commenterEntity.getIsstamp() == 2){
            Drawable drawable = getResources().getDrawable(R.drawable.qz_zan2);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvZanDown.setCompoundDrawables(drawable,null,null,null);

        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.qz_zan1);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvZanDown.setCompoundDrawables(drawable,null,null,null);

        }
    }

    @Override
    public void finish() {
        // Every exit, including the back label here and the system back key, returns code 1001
        // with "changed" set to true.
        Intent i=new Intent();
        i.putExtra("changed", true);
        setResult(1001, i);
        super.finish();
    }

    private void initListener() {
        listView.setOnScrollListener(this);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // One listener serves all four views and dispatches by view id.
        btnComment.setOnClickListener(commentListener);
        ivMoji.setOnClickListener(commentListener);
        tvZanUp.setOnClickListener(commentListener);
        tvZanDown.setOnClickListener(commentListener);
        ((KeyboardListenRelativeLayout)findViewById(R.id.key_layout)).setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                //-3 软键盘收起
                if (state == -3) {
                    // When the keyboard closes, the panel is hidden and flag is reset, so the next
                    // emoji tap opens the panel; the edit row stays visible.
                    flag = true;
                   getSupportFragmentManager().beginTransaction()
                           .hide(expressionFragment).commitAllowingStateLoss();
                    llShowEdi.setVisibility(View.VISIBLE);
                    inputBootomLayout.setVisibility(View.GONE);

                }
            }
        });
    }


    View.OnClickListener commentListener = new View.OnClickListener(){
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.question_comment_expression_iv:
                    // Trace: the first tap sees true, sets false, shows the panel and hides the
                    // keyboard; the second tap sees false, sets true, hides the panel and forces
                    // the keyboard up.
                    if(flag){
                        flag=false;
                        llShowEdi.setVisibility(View.VISIBLE);
                        inputBootomLayout.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction()
                                .show(expressionFragment).commitAllowingStateLoss();
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }else{
                        flag=true;
                        inputBootomLayout.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction()
                                .hide(expressionFragment).commitAllowingStateLoss();
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                    break;
//                点击发送按钮  评论消息
                case R.id.question_send_message_btn:

                    // The empty check and the sent text both use the trimmed text.
                    if (TextUtils.isEmpty(editText.getText().toString().trim())){
                        ToastUtil.show("评论不能为空");
                    }else {
                        // The reply goes to the entity's parent comment and parent user, with the
                        // logged-in user as sender.
                        creatComment(
                                questionNo,
                                commenterEntity.getParentCommentNo(),
                                commenterEntity.getParentusername(),
                                BaseApplication.getUserInfo().getUsername(),
                                editText.getText().toString().trim());
                    }
                    break;
                case R.id.tv_zan_down:
                    // Sends -2 when getIsstamp() is 2, and 2 otherwise.
                    if (commenterEntity.getIsstamp() == 2){
//                        -2 代表取消点击
                        clickOrStamp(BaseApplication.getUserInfo().getUsername(), commenterEntity.getQuestioncommentNo(), -2);
                    }else {
                        clickOrStamp(BaseApplication.getUserInfo().getUsername(), commenterEntity.getQuestioncommentNo(), 2);
                    }
                    break;
                case R.id.tv_zan_up:
                    // Sends -1 when getIsclick() is 1, and 1 otherwise. This screen does not
                    // update commenterEntity, so the choice follows the state the entity arrived
                    // with.
                    if (commenterEntity.getIsclick() == 1){
//                        -1 代表取消点击
                        clickOrStamp(BaseApplication.getUserInfo().getUsername(), commenterEntity.getQuestioncommentNo(), -1);
                    }else {
                        clickOrStamp(BaseApplication.getUserInfo().getUsername(), commenterEntity.getQuestioncommentNo(), 1);
                    }
                    break;
            }
        }
    };

    /**
     * The parameter questionNo holds a comment number here and shadows the field of the same name.
     */
    private void clickOrStamp(final String userName, final String questionNo, final int isClick) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().clickOrStamp(userName,questionNo,isClick);
            }

            @Override
            public void onPostExecute(Serializable data, String tag) {
                // The result is cast to Result; status 0 counts as success, and any other status
                // shows the server's info text as a toast.
                Result result = (Result) data;
                if (result.getStatus() == 0){
                    // The outer class name is needed to reach the field, because the parameter
                    // shadows it. A success refreshes the question, not the comment.
                    findQuestionInfo(QuestionCommentDetailsActivity.this.questionNo);
                }else {
                    ToastUtil.show(result.getInfo());
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        Logger.i("test","滑动状态");
        // Only a fling closes the input; touch scrolling and idle states leave it open. This hide
        // uses commit() rather than commitAllowingStateLoss().
        if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            flag = true;
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            getSupportFragmentManager().beginTransaction()
                    .hide(expressionFragment).commit();
        }

    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Hides both the keyboard and the panel, then returns false so the touched view still handles
     * the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        getSupportFragmentManager().beginTransaction()
                .hide(expressionFragment).commitAllowingStateLoss();
        return false;
    }

    /**
     * Fetches the question for the logged-in user in the background. onPostExecute casts the
     * result to QuesstionInfoEntity and reads its status.
     */
    public void findQuestionInfo(final String questionNo){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String tag) {
                QuesstionInfoEntity entity = (QuesstionInfoEntity) data;
                entity.getStatus();
            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().findQuestionInfo(BaseApplication.getUserInfo().getUsername(), questionNo);
            }
        });

    }


    /**
     * The text arrives already trimmed from the send button case.
     */
    private void creatComment(final String questionNo, final String parentCommentNo, final String parentuserName, final String childName, final String text){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().creatQuestionComment( questionNo, parentCommentNo,parentuserName,childName,text);
            }

            @Override
            public void onPostExecute(Serializable data, String tag) {
                AttentionQuestionEntity.QuesstionListEntity entity = (AttentionQuestionEntity.QuesstionListEntity) data;
                // On status 0 the input is cleared, the keyboard and panel are closed, flag is
                // reset and the question is fetched again.
                if (entity.getStatus() == 0){
                    editText.setHint("");
                    editText.setText(null);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    getSupportFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
                    flag = true;
                    findQuestionInfo(questionNo);
                }
                // The server's info text is shown as a toast on both success and failure.
                ToastUtil.show(entity.getInfo());
            }
        });
    }
}
