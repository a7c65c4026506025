/*
 * Shows one question with its answers and lets the user follow or unfollow it, like or dislike
 * answers, post a comment, report it and share it. onCreate reads the question number, builds the
 * header, list and share sheet, wires the listeners, then calls findQuestionInfo, which refills
 * the header and listData from the server. Each successful follow, unfollow, vote or comment calls
 * findQuestionInfo again, so the whole screen is rebuilt rather than patched. The flag field, the
 * keyboard listener, the emoji button and the fling handler work together so the emoji panel and
 * the soft keyboard are not shown at once. quesEntity is set only by a successful load, and the
 * share actions need it.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.question.AttentionQuestionEntity;
import com.garnovia.lawchat.model.entity.question.QuesstionInfoEntity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.TopPopwindow;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity serves as its own list scroll listener, touch listener and share callback. The four
 * share callbacks at the end are empty, so the outcome of a share is not reported to the user.
 */
public class QuestionDetailsActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnTouchListener, UMShareListener {
    private ListView listView;
    private TextView tvBack;
    private TextView tvQuestionTitle;
    private View viewHeader;
    private ImageView ivSetting;//进入后设置弹框

    /**
     * Read from the "question" extra in onCreate, then used by every request and passed on to the
     * comment detail and report screens.
     */
    private String questionNo;

    /**
     * 表情面板当前是否隐藏，为true时点击表情按钮显示表情面板
     */
    private boolean flag = true;

    /**
     * The adapter gets this same list instance. findQuestionInfo clears and refills it on each
     * successful load, and row positions in the ListView are offset from it by the header count.
     */
    private List<AttentionQuestionEntity.QuesstionListEntity> listData = new ArrayList<>();
    private QuestionCommenterAdapter mAdapter;


    private TextView tvAttentionCount;
    private TextView tvAnswerCount;
    private Button btnQuestion;
    private TextView tvQuestionContant;

    private LinearLayout llInputLayout;
    private LinearLayout llShowEdi;
    private Button btnComment;
    private ImageView ivMoji;
    private EditText editText;
    private LinearLayout inputBootomLayout;
    private ImageView imageView;

    private ExpressionFragment expressionFragment;
    private InputMethodManager inputMethodManager;


    /**
     * parentUserName is reset to the question author on each load and is sent as the parent user
     * when a comment is posted; parentCommentNo is sent as the comment number in the same call.
     */
    private String parentUserName;
    private String parentCommentNo;
    private String parentUserNameItem; //点击回复的人员
    private boolean isItemClickComent; //item被点击之后点击事件被回复事件拦截
    /**
     * Null until the first successful load. setShareInfo and setTranslateDynamic do nothing while
     * it is null, so sharing before the data arrives has no effect.
     */
    private AttentionQuestionEntity.QuestionEntity quesEntity;

    /**
     * The extra key "question" must match the key onCreate reads, and the requestCode is passed
     * straight to startActivityForResult.
     */
    public static void invoke(Activity context, String questionNo, int requestCode) {
        Intent intent = new Intent(context, QuestionDetailsActivity.class);
        intent.putExtra("question", questionNo);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        questionNo = getIntent().getStringExtra("question");

        // Fetched before initViews and initListener because the listeners installed there call it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        shareVideoPop();
        initListener();

        // The load comes last, after the views and adapter exist, because its result handler
        // writes into them.
        findQuestionInfo(questionNo);
    }

    /**
     * The adapter reports a tap together with the user's current vote state, and the state picks
     * the request code. clickState 1 means the user already liked the answer, so tapping like
     * sends -1 to cancel it; any other state sends 1.
     */
    QuestionCommenterAdapter.QuestionInfoCallBack questionInfoCallBack = new QuestionCommenterAdapter.QuestionInfoCallBack() {
        @Override
        public void clickZanUp(String questionCommentNo, int clickState) {
            if (clickState == 1) {
                clickOrStamp(BaseApplication.getUserInfo().getUsername(), questionCommentNo, -1);
            } else {
                clickOrStamp(BaseApplication.getUserInfo().getUsername(), questionCommentNo, 1);
            }
        }

        // Same mapping for dislikes: an answer the user already disliked (clickState 2) sends -2
        // to cancel, and any other state sends 2.
        @Override
        public void clickZanDown(String questionCommentNo, int clickState) {
            if (clickState == 2) {
                clickOrStamp(BaseApplication.getUserInfo().getUsername(), questionCommentNo, -2);
            } else {
                clickOrStamp(BaseApplication.getUserInfo().getUsername(), questionCommentNo, 2);
            }
        }

        // Replies are not started here; tapping a row opens QuestionCommentDetailsActivity
        // instead.
        @Override
        public void clickComent(String commentNo, String username) {

        }
    };

    private void initViews() {
        tvBack = (TextView) findViewById(R.id.info_back_tv);
        // Inflated without a parent so it can be added as a list header. addHeaderView is called
        // before setAdapter further down, an order that older platform versions require.
        viewHeader = LayoutInflater.from(this).inflate(R.layout.question_info_header_layout, null, false);
        tvQuestionTitle = (TextView) viewHeader.findViewById(R.id.tv_question_title);
        viewHeader.findViewById(R.id.ll_layout_more).setVisibility(View.GONE);

        tvQuestionContant = (TextView) viewHeader.findViewById(R.id.v_question_contant);

        tvAttentionCount = (TextView) viewHeader.findViewById(R.id.tv_attention_count);
        tvAnswerCount = (TextView) viewHeader.findViewById(R.id.tv_question_answer);
        btnQuestion = (Button) viewHeader.findViewById(R.id.btn_question);
        viewHeader.findViewById(R.id.ll_attention_question).setVisibility(View.VISIBLE);
        ivSetting = (ImageView) findViewById(R.id.ask_question_btn);

        listView = (ListView) findViewById(R.id.list_question);

        // The adapter shares listData, so it sees each refill; the "father_commenter" string is
        // passed to it unchanged.
        mAdapter = new QuestionCommenterAdapter(QuestionDetailsActivity.this, listData, "father_commenter");
        mAdapter.setClickCallBack(questionInfoCallBack);
        listView.addHeaderView(viewHeader);
        listView.setAdapter(mAdapter);

        //底部输入框的layout
        llInputLayout = (LinearLayout) findViewById(R.id.ll_layout_bottom_comment);
        llShowEdi = (LinearLayout) findViewById(R.id.ll_show_edi);

        inputBootomLayout = (LinearLayout) findViewById(R.id.question_expression_bottom_layout);
        btnComment = (Button) findViewById(R.id.question_send_message_btn);
        ivMoji = (ImageView) findViewById(R.id.question_comment_expression_iv);
        editText = (EditText) findViewById(R.id.question_et_Sendmessage);
        // Looks up the same id as ivMoji, so both fields refer to one view.
        imageView = (ImageView) findViewById(R.id.question_comment_expression_iv);

        //表情库
        expressionFragment = new ExpressionFragment();
        // The fragment is placed in the bottom layout and then hidden in a second transaction, so
        // the panel starts hidden, matching flag's initial true. setExpressionEditText links the
        // fragment to editText for picked emoji.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.question_expression_bottom_layout, expressionFragment)
                .commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().hide(expressionFragment).commit();
        expressionFragment.setExpressionEditText(editText);

    }

    private void initListener() {
        listView.setOnScrollListener(this);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDetailsActivity.this.finish();
            }
        });
        // The settings icon opens a TopPopwindow, and its item taps come back through
        // itemCallBack.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopPopwindow topPopwindow = new TopPopwindow();
                topPopwindow.showQuestionPopu(QuestionDetailsActivity.this, ivSetting,itemCallBack);
            }
        });
        // The action depends on the button's current text, which findQuestionInfo sets from
        // isfollow: "关注问题" follows, "取消" unfollows, "我创建的" only shows a toast. The "忽略" label
        // (isfollow 2) matches no branch, so tapping it does nothing. Any label changed in
        // findQuestionInfo must be changed here too.
        btnQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(btnQuestion.getText().toString(), "关注问题")) {
                    followQuestion(questionNo, BaseApplication.getUserInfo().getUserRelativeName());
                } else if (TextUtils.equals(btnQuestion.getText().toString(), "取消")) {
                    unFollowQuestion(questionNo, BaseApplication.getUserInfo().getUserRelativeName());

                } else if (TextUtils.equals(btnQuestion.getText().toString(), "我创建的")) {
                    ToastUtil.show("我创建的");
                }
            }
        });
        //回复层的监听

        btnComment.setOnClickListener(commentListener);
        // The send and emoji buttons share commentListener, which branches on the tapped view's
        // id.
        ivMoji.setOnClickListener(commentListener);

        ((KeyboardListenRelativeLayout) findViewById(R.id.key_layout)).setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // 状态为-3时收起表情面板，显示输入框
                if (state == -3) {
                    getSupportFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
                    flag = true;
                    llShowEdi.setVisibility(View.VISIBLE);
                    inputBootomLayout.setVisibility(View.GONE);
                }
            }
        });

        // position counts the header row. With one header, a tap at position 1 opens listData[0];
        // taps on the header itself are ignored. The child screen is started with request code
        // 100.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= listView.getHeaderViewsCount()) {
                    QuestionCommentDetailsActivity.invoke(QuestionDetailsActivity.this, questionNo, listData.get(position - listView.getHeaderViewsCount()), 100);
                }
            }
        });
    }

    View.OnClickListener commentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.question_send_message_btn:
                    // The text is trimmed before the check, so text made only of spaces is
                    // rejected. The trimmed text is posted with the current parent comment and
                    // parent user, and the logged-in user's name as the child user.
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        ToastUtil.show("评论不能为空");
                    } else {
                        creatComment(questionNo, parentCommentNo, parentUserName,
                                BaseApplication.getUserInfo().getUsername(), editText.getText().toString().trim());
                    }
                    break;
                case R.id.question_comment_expression_iv:
                    // flag true means the panel is hidden: show the bottom layout and fragment,
                    // then hide the keyboard so the two don't overlap. Otherwise hide the panel
                    // and force the keyboard up, toggling flag each time.
                    if (flag) {
                        flag = false;
                        llShowEdi.setVisibility(View.VISIBLE);
                        inputBootomLayout.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction().show(expressionFragment).commitAllowingStateLoss();
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    } else {
                        flag = true;
                        inputBootomLayout.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
                        inputMethodManager.showSoftInput(editText, inputMethodManager.SHOW_FORCED);
                    }
                    break;
                // Shows the input row and keyboard and hides the panel without changing flag.
                case R.id.tv_show:
                    llShowEdi.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
                    inputMethodManager.showSoftInput(editText, inputMethodManager.SHOW_FORCED);
                    break;
            }
        }
    };


    /**
     * The report item opens JuBaoFragment with the "report_question" kind for this question. The
     * forward item opens the share sheet built by shareVideoPop.
     */
    TopPopwindow.ItemCallBack itemCallBack=new TopPopwindow.ItemCallBack() {
        @Override
        public void itemClick(View view) {
            switch (view.getId()){
                case R.id.sub_tv_complain2:
                    JuBaoFragment.invoke(QuestionDetailsActivity.this, "report_question", questionNo);

                    break;
                case R.id.sub_tv_trans:
                    sharePopuwindow.showPopupWindowAnimationFronBottom(QuestionDetailsActivity.this, shareView, R.id.shape_vb, R.id.shape_ll);

                    break;
            }
        }
    };
    private SelectPopuwindow sharePopuwindow;

    private View shareView;

    /**
     * Builds the share sheet once, from onCreate. Every button in it, including cancel, routes to
     * shareClick.
     */
    private void shareVideoPop() {
        sharePopuwindow = new SelectPopuwindow();
        shareView = LayoutInflater.from(QuestionDetailsActivity.this).inflate(R.layout.item_video_share_pop, null);

        shareView.findViewById(R.id.share_dynamic_tv).setOnClickListener(shareClick);
        shareView.findViewById(R.id.share_friend_tv).setOnClickListener(shareClick);
        shareView.findViewById(R.id.share_group_tv).setOnClickListener(shareClick);
        shareView.findViewById(R.id.share_weixin_tv).setOnClickListener(shareClick);
        shareView.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(shareClick);
        shareView.findViewById(R.id.share_qqzone_tv).setOnClickListener(shareClick);
        shareView.findViewById(R.id.share_qq_tv).setOnClickListener(shareClick);
        shareView.findViewById(R.id.share_sina_tv).setOnClickListener(shareClick);
        shareView.findViewById(R.id.share_cancel_tv).setOnClickListener(shareClick);
    }

    /**
     * Maps each share button to a type from 0 to 7 for setShareInfo and then closes the popup.
     * share_group_tv has no break, so it falls into the cancel case, and that case closes the
     * popup for it as well.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_dynamic_tv:
                    setShareInfo(0);
                    sharePopuwindow.cancel();
                    break;
                case R.id.share_friend_tv:
                    setShareInfo(1);
                    sharePopuwindow.cancel();
                    break;
                case R.id.share_weixin_tv:
                    setShareInfo(2);
                    sharePopuwindow.cancel();
                    break;
                case R.id.share_weixin_circle_tv:
                    setShareInfo(3);
                    sharePopuwindow.cancel();
                    break;
                case R.id.share_qqzone_tv:
                    setShareInfo(4);
                    sharePopuwindow.cancel();
                    break;
                case R.id.share_qq_tv:
                    setShareInfo(5);
                    sharePopuwindow.cancel();
                    break;
                case R.id.share_sina_tv:
                    setShareInfo(6);
                    sharePopuwindow.cancel();
                    break;
                case R.id.share_group_tv:
                    setShareInfo(7);
                case R.id.share_cancel_tv:
                    sharePopuwindow.cancel();
                    break;
            }
        }
    };

    /**
     * Needs a loaded quesEntity. The description falls back to the question's share URL when the
     * question has no content. The web card is built for every type but is used only by types 2 to
     * 6.
     */
    private void setShareInfo(int type) {
        if (quesEntity != null) {

            UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            String content;
            if (TextUtils.isEmpty(quesEntity.getContent())) {
                content = URL.getShareUrl(quesEntity.getQuestionNo());
            } else {
                content = quesEntity.getContent();
            }

            //网页的连接地址
            UMWeb web = new UMWeb(URL.getShareUrl(quesEntity.getQuestionNo()));
            web.setTitle("分享一个动态，点击查看");//标题
            web.setThumb(image);  //缩略图
            web.setDescription(content);//描述
            switch (type) {
                // Forwarding as a post needs both a stored username and password. If either is
                // empty the login screen opens and nothing is shared; otherwise a ShareDynamic for
                // the question is handed to DynamicAddActivity with request code 27.
                case 0://转发
                    String userName = SharedPreferenceManager.getUserName();
                    String password = SharedPreferenceManager.getUserPassword();
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                        LoginActivity.invoke(QuestionDetailsActivity.this);
                        break;
                    }
                    ShareDynamic sharedDynamic = new ShareDynamic();
                    sharedDynamic.setShareTitle(quesEntity.getTitle());
                    sharedDynamic.setShareImageType(0);
                    sharedDynamic.setShareImageUrl(URL.getFileUrl(""));
                    sharedDynamic.setShareUrl(URL.getShareUrl(quesEntity.getQuestionNo()));

                    DynamicAddActivity.invoke(this, 27, null, sharedDynamic);
                    break;

                // Types 1 and 7 both go through setTranslateDynamic, with request codes 43 and 44.
                case 1://转发给朋友
                    setTranslateDynamic(43);
                    break;

                case 2://微信好友
                    // Each platform share registers this activity as the UMShareListener, whose
                    // callbacks are empty.
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this).withMedia(web).share();
                    break;

                case 3://微信朋友圈
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).withMedia(web).share();
                    break;

                case 4://QQ空间
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(this).withMedia(web).share();
                    break;

                case 5://QQ好友
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(this).withMedia(web).share();
                    break;

                case 6://微博
                    new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(this).withMedia(web).share();
                    break;

                case 7://转发到群组
                    setTranslateDynamic(44);
                    break;
            }
        }
    }

    /**
     * 分享动态到朋友或群组
     */
    private void setTranslateDynamic(int requestCode) {

        if (quesEntity == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shareUrl", URL.getShareUrl(quesEntity.getQuestionNo()));
            jsonObject.put("shareTitle", quesEntity.getTitle());
            jsonObject.put("shareFrom", "圈子");
            jsonObject.put("shareImageType", 0);
            jsonObject.put("shareImageUrl", URL.getFileUrl(""));

            MessageCon messageCon = new MessageCon();
            messageCon.setMsgType(22);
            messageCon.setUsername(quesEntity.getUsername());
            messageCon.setContent(jsonObject.toString());

            ArrayList<MessageCon> messageCons = new ArrayList<>();
            messageCons.add(messageCon);

            if (requestCode == 43) {
                ForwardMessageActivity.invoke(QuestionDetailsActivity.this, messageCons, 43);
            } else if (requestCode == 44) {
                ForwardMessageActivity.invoke(QuestionDetailsActivity.this, messageCons, 44);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 问题关注
     */

    private void followQuestion(final String questionNo, final String userCode) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String ext) {
                RequestNear requestNear = RequestNear.getInstance();
                Result result = requestNear.followQuestion(questionNo, userCode);
                return result;
            }

            @Override
            public void onPostExecute(Serializable result, String ext) {
                Result entity = (Result) result;
                if (entity.getStatus() == 0) {
                    findQuestionInfo(questionNo);
                }
                ToastUtil.show(entity.getInfo());
            }
        });
    }

    /**
     * Mirrors followQuestion: reload on status 0, then show the server message either way.
     */
    private void unFollowQuestion(final String questionNo, final String userCode) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String ext) {
                RequestNear requestNear = RequestNear.getInstance();
                Result result = requestNear.unFollowQuestion(questionNo, userCode);
                return result;
            }

            @Override
            public void onPostExecute(Serializable result, String ext) {
                Result entity = (Result) result;
                if (entity.getStatus() == 0) {
                    findQuestionInfo(questionNo);
                }
                ToastUtil.show(entity.getInfo());
            }
        });
    }

    /**
     * 问题评论的赞和踩  取消赞  -1  赞 1  踩 2  取消踩  -2
     *
     * @param questionCommentNo
     * @param isClick
     */
    private void clickOrStamp(final String userCode, final String questionCommentNo, final int isClick) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String ext) {
                RequestNear requestNear = RequestNear.getInstance();
                Result result = requestNear.clickOrStamp(userCode, questionCommentNo, isClick);
                return result;
            }

            @Override
            public void onPostExecute(Serializable result, String ext) {
                Result entity = (Result) result;
                if (entity.getStatus() == 0) {
                    findQuestionInfo(questionNo);
                    switch (isClick) {
                        case -2:
                            ToastUtil.show("取消踩成功");
                            break;
                        case -1:
                            ToastUtil.show("取消赞成功");
                            break;
                        case 1:
                            ToastUtil.show("赞成功");
                            break;
                        case 2:
                            ToastUtil.show("踩成功");
                            break;
                    }
                } else {
                    ToastUtil.show(entity.getInfo());
                }
            }
        });
    }

    /**
     * Unlike follow and unfollow, this neither reloads the question nor shows anything when the
     * status is not 0.
     */
    private void ignoreQuestion(final String questionNo, final String userCode) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String ext) {
                RequestNear requestNear = RequestNear.getInstance();
                Result result = requestNear.ignoreQuestion(questionNo, userCode);
                return result;
            }

            @Override
            public void onPostExecute(Serializable result, String ext) {
                Result entity = (Result) result;
                if (entity.getStatus() == 0) {
                    ToastUtil.show(entity.getInfo());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 100:
                    boolean isCareChanged = data.getBooleanExtra("changed", false);
                    break;
            }
        }
    }

    /**
     * Hides the keyboard and the emoji panel but leaves flag as it is. Returning false lets the
     * touch continue to the view's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        getSupportFragmentManager().beginTransaction()
                .hide(expressionFragment)
                .commitAllowingStateLoss();
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        Logger.i("test", "滑动状态");
        // Only a fling closes the input. It resets flag so the next emoji tap opens the panel, and
        // it uses commit rather than commitAllowingStateLoss.
        if (i == SCROLL_STATE_FLING) {
            flag = true;
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            getSupportFragmentManager().beginTransaction()
                    .hide(expressionFragment)
                    .commit();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Shows a loading indicator, then fetches the question for the logged-in user. On status 0 it
     * replaces quesEntity, the parent user, the header texts, the follow button and listData.
     * cancelLoading runs for any status, so a failed load still removes the indicator but leaves
     * the old data.
     */
    public void findQuestionInfo(final String questionNo) {
        showLoading("...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String allowLoadPageNO) {
                RequestNear requestNear = RequestNear.getInstance();
                QuesstionInfoEntity result = requestNear.findQuestionInfo(BaseApplication.getUserInfo().getUsername(), questionNo);
                return result;
            }

            @Override
            public void onPostExecute(Serializable result, String ext) {
                QuesstionInfoEntity entity = (QuesstionInfoEntity) result;
                if (entity.getStatus() == 0) {
                    listData.clear();
                    quesEntity = entity.getData();
                    parentUserName = entity.getData().getUsername();
                    tvQuestionTitle.setText(entity.getData().getTitle());
                    tvQuestionContant.setText(entity.getData().getContent());
                    int answer=0;
                    // The answer count is the size of the comment list, or 0 when the list is null
                    // or empty. Three comments show "3人回答".
                    if(entity.getData().getQuestionCommentlist()!=null&&entity.getData().getQuestionCommentlist().size()>0){
                        answer=entity.getData().getQuestionCommentlist().size();
                    }
                    tvAnswerCount.setText(answer + "人回答");
                    tvAttentionCount.setText(entity.getData().getFollowcount() + "人关注");

                    // isfollow 0 shows a green "关注问题" button and 1 shows a yellow "取消" button. 2
                    // changes only the text and colour, and 3 hides the button. The labels set
                    // here are what btnQuestion's click handler compares against.
                    if (entity.getData().getIsfollow() == 0) {
                        //未关注
                        btnQuestion.setText("关注问题");
                        btnQuestion.setVisibility(View.VISIBLE);
                        btnQuestion.setBackgroundResource(R.drawable.selector_bg_green_button);
                        btnQuestion.setTextColor(getResources().getColor(R.color.text_green));
                    } else if (entity.getData().getIsfollow() == 1) {
                        //已关注
                        btnQuestion.setVisibility(View.VISIBLE);
                        btnQuestion.setText("取消");
                        btnQuestion.setBackgroundResource(R.drawable.selector_clean_history_button);
                        btnQuestion.setTextColor(getResources().getColor(R.color.text_yellow));
                    } else if (entity.getData().getIsfollow() == 2) {
                        btnQuestion.setText("忽略");
                        btnQuestion.setTextColor(getResources().getColor(R.color.text_green));

                    } else if (entity.getData().getIsfollow() == 3) {
                        btnQuestion.setText("我创建的");
                        btnQuestion.setVisibility(View.GONE);
                        btnQuestion.setTextColor(getResources().getColor(R.color.text_yellow));

                    }

                    // A null comment list leaves listData empty after the earlier clear. The
                    // adapter is then refreshed with the same list instance.
                    if (entity.getData().getQuestionCommentlist() != null) {
                        listData.addAll(entity.getData().getQuestionCommentlist());
                    }
                    mAdapter.updateAdapter(listData);
                }
                cancelLoading();
            }
        });
    }

    /**
     * Posts a comment or reply for the question. On status 0 it clears the reply target, the hint
     * and the text, hides the keyboard and panel, resets flag and reloads the question so the new
     * answer appears. The server message is shown either way.
     */
    private void creatComment(final String questionNo, final String commentNo, final String parentusername, final String childusername, final String content) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String allowLoadPageNO) {
                RequestNear requestNear = RequestNear.getInstance();
                AttentionQuestionEntity.QuesstionListEntity result = requestNear.creatQuestionComment(questionNo, commentNo, parentusername, childusername, content);
                return result;
            }

            @Override
            public void onPostExecute(Serializable result, String ext) {
                AttentionQuestionEntity.QuesstionListEntity entity = (AttentionQuestionEntity.QuesstionListEntity) result;
                if (entity.getStatus() == 0) {
                    isItemClickComent = false;
                    parentUserNameItem = "";
                    editText.setHint("");
                    editText.setText(null);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    getSupportFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
                    flag = true;
                    findQuestionInfo(questionNo);
                }
                ToastUtil.show(entity.getInfo());
            }
        });
    }


    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
