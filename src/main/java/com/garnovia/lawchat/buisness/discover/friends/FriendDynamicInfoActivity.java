/*
 * Shows one friend's post in full, with its text, media or shared card, likers and comment list,
 * and lets the current user reply, like or unlike, collect, copy, and delete their own post or
 * comments. The post either arrives whole in the launch intent or, for type 90, is fetched by
 * username and topic number through findTopic. Both paths then go through initTopicData, which
 * fills the list header via the ViewHolder and loads comments into the list adapter. Network
 * actions run through putAsyncTask, with the request in doInBackground and the view updates in
 * onPostExecute on the UI thread. Each successful change sets a flag that finish turns into an
 * isChange result for the caller.
 */
package com.garnovia.lawchat.buisness.discover.friends;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicInfoAdapter;
import com.garnovia.lawchat.buisness.near.info.VideoViewInfoActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.Topic;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.near.ClickLikeResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData;
import com.garnovia.lawchat.model.entity.near.OneTopicResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CopyUtils;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.lib.NineGridlayout;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 朋友动态详情
 */
public class FriendDynamicInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        OnItemLongClickListener, OnItemClickListener,OnClickListener {

    /**
     * Renders the comment list `data` below the header row. Every change to `data` is followed by
     * notifyDataSetChanged so the rows match the list.
     */
    private DynamicInfoAdapter mInfoAdapter;
    /**
     * layout_ept is the empty-state view, shown when findTopic reports the post as missing.
     * layout_parse belongs to the like/comment popup layout.
     */
    private LinearLayout layout_ept , layout_parse;
    private EditText et_comment;
    private InputMethodManager inputMethodManager;
    /**
     * Used for post images and share thumbnails. It shows the default image while loading, for an
     * empty URI and on failure, and caches in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true)
            .build();

    /**
     * Used for the poster's avatar, with the same placeholder for every state and corners rounded
     * by 8 pixels.
     */
    private DisplayImageOptions headOptions= new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(8))
            .build();
    private ImageView iv_expression;
    //表情layout，展示
    private LinearLayout layout_expression;
    /**
     * Expression picker placed inside layout_expression. It starts hidden and inserts its picks
     * into et_comment.
     */
    private ExpressionFragment exFragment;

    /**
     * Holds the header views. The header is inflated once in initUI, and initTopicData,
     * setTranslate and the click handlers write into it.
     */
    private ViewHolder vh;
    private TextView tv_parse,tv_comment,tv_report,tv_collection;
    private ListView mListView;
    /**
     * When any of these four is true, finish reports isChange. isClick is flipped on each
     * successful like or unlike, so a like followed by an unlike leaves it false again.
     */
    private boolean isDel = false, isComment = false, isClick = false, isDelComment = false;
    /**
     * Like state as last known here: copied from the topic in initTopicData, then set to 1 after a
     * like and 0 after a cancel.
     */
    private int isclick;

    /**
     * Backs the adapter. The ListView has one header row, so list position n maps to data index n
     * - 1; position 1 is data[0].
     */
    private List<CommentResult.CommentData> data = new ArrayList<>();
    /**
     * Local copy of the likers. A new like is inserted at index 0, and a cancel removes the first
     * entry whose username matches.
     */
    private List<DynamicTopic.ClickData> clickDatas = new ArrayList<>();
    /**
     * The comment being replied to, set by onItemClick. CreateComment reads its author for the
     * parent info of the new comment, then resets it to null.
     */
    private CommentResult.CommentData cd;
    /**
     * flag is true when the next tap on the expression icon should open the panel. click is true
     * when the like popup should send a like (type 1) and false when it should send a cancel (type
     * -1).
     */
    private boolean flag = true,click =false, isDelete = false;;
    private int iscollection;

    /**
     * Like/comment popup, half the screen wide and 36dp tall, placed to the left of the comment
     * icon by showPop.
     */
    private PopupWindow popupWindow;
    /**
     * commentNo and parentname form the reply target, and a null commentNo sends a top-level
     * comment. username is read from the application's user info when the activity object is
     * created, so that user info must already exist at that point.
     */
    private String commentNo,topicNo, parentname,username = BaseApplication.getUserInfo().getUserRelativeName();
    /**
     * Both come from the launch intent. type decides in initUI whether the post is fetched or read
     * from the extras.
     */
    private int pos, type;

    /**
     * Bottom sheet with the collect and report rows. It is built once in initCollectionPop and
     * shown from the time label's click.
     */
    private SelectPopuwindow coPopuwindow;
    private  View coView;
    /**
     * The post on display. It stays null until it is read from the intent or returned by
     * findTopic, which is why the handlers check it before use.
     */
    private DynamicTopic dynamicTopic;

    /**
     * @param activity
     * @param requestCode
     */
    public static void invode(Activity activity, int requestCode, DynamicTopic dynamicTopic, int type, int pos) {
        // Sends the whole post as a serializable extra and starts for a result, so the caller can
        // read isChange when this screen finishes.
        Intent intent = new Intent(activity, FriendDynamicInfoActivity.class);
        intent.putExtra("topic", dynamicTopic);
        intent.putExtra("type", type);
        intent.putExtra("pos", pos);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param activity
     * @param type
     * @param topicNo
     * @param username
     */
    public static void invode(Activity activity, int type, String username, String topicNo) {
        // Sends only the identifiers and uses type to select the fetch path. This form starts with
        // startActivity, so the result set in finish has no receiver.
        Intent intent = new Intent(activity, FriendDynamicInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("topicNo", topicNo);
        intent.putExtra("username", username);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_dyanmic_info);

        // Obtained before initUI because the comment and expression handlers show and hide the
        // keyboard through it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initUI();
    }

    private void initUI() {
        layout_ept = (LinearLayout) findViewById(R.id.friend_dyanmic_ept_layout);

        et_comment = (EditText) findViewById(R.id.friend_et_Sendmessage);

        iv_expression = (ImageView) findViewById(R.id.friend_comment_expression_iv);

        layout_expression = (LinearLayout) findViewById(R.id.friend_expression_bottom_layout);

        mListView = (ListView) findViewById(R.id.friend_dyanmic_info_lv);

        exFragment = new ExpressionFragment();
        // The fragment is added and then hidden in a separate transaction, so the picker exists
        // but stays invisible until the expression icon is tapped.
        getSupportFragmentManager().beginTransaction().add(R.id.friend_expression_bottom_layout, exFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().hide(exFragment).commit();
        exFragment.setExpressionEditText(et_comment);

        // Inflated without a parent and added as a non-selectable header. That makes position 0
        // the header, which the item click handlers skip.
        View view = getLayoutInflater().inflate(R.layout.item_friend_dynamic, null);
        vh = new ViewHolder(view);
        mListView.addHeaderView(view, null, false);
        // The adapter receives this same `data` instance, so adding to or removing from `data` and
        // then notifying updates the rows.
        mInfoAdapter = new DynamicInfoAdapter(this, data,new Date());
        mListView.setAdapter(mInfoAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when the extra is absent, which falls into the else branch below.
            type = intent.getIntExtra("type", -1);

            // Fetches only when both username and topic number are non-empty. Otherwise no request
            // is made and the header stays unfilled.
            if (type == 90) {
                String username = intent.getStringExtra("username");
                String topicNo = intent.getStringExtra("topicNo");
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(topicNo)) {
                    showLoading("加载中...");
                    findTopic(username, topicNo);
                }
            } else {
                pos = intent.getIntExtra("pos", -1);
                // For every type other than 90 the post comes from the extras and is rendered at
                // once, with no network call.
                dynamicTopic = (DynamicTopic) intent.getSerializableExtra("topic");
                initTopicData();
            }
        }

        // The popups do not depend on the topic data. setListener runs last because it needs vh
        // and the popup views created above.
        initCollectionPop();
        initPop();

        setListener();
    }

    private void setListener() {
        // Item clicks choose a reply target and long clicks offer copy or delete. The header row
        // is excluded inside both handlers.
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        iv_expression.setOnClickListener(this);
        findViewById(R.id.friend_bottom_send_message_btn).setOnClickListener(this);
        findViewById(R.id.friend_dynamic_info).setOnClickListener(this);
        vh.iv_parse_comment.setOnClickListener(this);
        vh.tranLayout.setOnClickListener(this);
    }

    private void initPop(){
            // Popup content holding the like and comment actions. Both of its text views route
            // taps to onClick by id.
            View view = getLayoutInflater().inflate(R.layout.item_circle_comment,null);

        layout_parse = (LinearLayout) view.findViewById(R.id.circle_comment_parse_layout);
        tv_parse = (TextView) view.findViewById(R.id.praise_iv_f);
        tv_comment = (TextView) view.findViewById(R.id.dynamic_comment_tv_f);

        popupWindow = new PopupWindow(view , BaseApplication.screenWidth / 2, DensityUtil.dp2px(this, 36));
        //设置popupWindow可聚焦
        popupWindow.setFocusable(true);
        // Touches outside the popup can close it. The background drawable set next is what lets
        // the window handle those outside touches on older Android releases.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        tv_parse.setOnClickListener(this);
        tv_comment.setOnClickListener(this);

        // Of these callbacks only imageClick acts: it opens the video player with the post's video
        // URL. It reads dynamicTopic at tap time; the video view is only made visible by
        // setImageOrVideo, which runs after dynamicTopic is set.
        vh.commonVideoView.setClickVideoCallBack(new CommonVideoView.ClickVideoCallBack() {
            @Override
            public void backImage() {
            }

            @Override
            public void fullScreen() {
            }

            @Override
            public void imageClick() {
                // 跳转到视频播放界面
                VideoViewInfoActivity.invode(FriendDynamicInfoActivity.this, dynamicTopic.getTopic().getVideourl() , false);

            }

            @Override
            public void normalScreen() {
            }

            @Override
            public void startPlay() {
            }

            @Override
            public void stopPlay() {
            }
        });
    }

    /**
     * On status 0 with data, the fetched post replaces dynamicTopic and is rendered. A non-zero
     * status whose info equals one specific server message shows the empty layout and sets
     * isDelete, and any other failure hides the empty layout. The loading indicator is cancelled
     * in all three cases.
     */
    private void findTopic(final String username, final String topicNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String mode) {
                OneTopicResult topic = (OneTopicResult) result;
                if (topic.getStatus() == 0) {
                    DynamicTopic dt = topic.getData();
                    if (dt != null) {
                        dynamicTopic = dt;
                        initTopicData();
                    }
                } else if (topic.getInfo().equals("查找一个帖子--findTopic:---null")) {
                    layout_ept.setVisibility(View.VISIBLE);
                    isDelete = true;
                }else {
                    layout_ept.setVisibility(View.GONE);
                    isDelete = false;
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String mode) {
                return RequestNear.getInstance().findTopic(username, topicNo);
            }
        });
    }

    /**
     * A result is set only when something changed, so the caller can skip a reload. deleteTopic
     * also ends the screen through this method after setting isDel.
     */
    @Override
    public void finish() {
        if (isDel || isDelComment || isClick||isComment) {
            Intent intent = new Intent();
            intent.putExtra("isChange", true);
            setResult(Activity.RESULT_OK, intent);

        }
        super.finish();
    }

    /**
     * Appends the post's comments to `data` rather than replacing them, so each call adds the
     * comment list again. It also copies the likers into clickDatas for later like and cancel
     * edits.
     */
    private void initTopicData() {
        if (dynamicTopic != null) {
            User user = dynamicTopic.getUser();
            iscollection = dynamicTopic.getIsCollections();
            isclick = dynamicTopic.getIsClickOrCannel();
            dynamicTopic.getIsClickOrCannel();
            String username = user.getUsername();
            Topic topic = dynamicTopic.getTopic();
            if(topic != null){
                topicNo = topic.getTopicNo();
                // Hides the text views for a post without text. setTranslate applies the same rule
                // again for the content it finally shows.
                if (TextUtils.isEmpty(topic.getContent())) {
                    vh.tv_limit.setVisibility(View.GONE);
                    vh.tvInfo.setVisibility(View.GONE);
                } else {
                    vh.tvInfo.setVisibility(View.VISIBLE);
                }

                // The header fields are filled first, and setTranslate runs last because it
                // decides which of text, media or share card stays visible.
                setTopicInfo(topic);
                setTopicUserInfo(dynamicTopic);
                // Despite the method name, this renders the likers line from the click list.
                setCommentData(dynamicTopic.getClickMaplist(), username);
                setListener1(dynamicTopic);
                setTranslate(topic);
                List<CommentResult.CommentData> commentlist = dynamicTopic.getCommentlist();
                if (commentlist != null) {
                    if (commentlist.size() > 0) {
                        data.addAll(commentlist);
                        mInfoAdapter.notifyDataSetChanged();
                    }
                }
                List<DynamicTopic.ClickData> clickMaplist = dynamicTopic.getClickMaplist();
                if (clickMaplist != null) {
                    clickDatas.addAll(clickMaplist);
                }
            }
        }
    }

    /**
     * Hides the share card and media area, then picks one of three layouts. A post that is not
     * type 8 and lacks either a source number or an old topic is shown as text plus media. Type 8
     * is shown as a share card built from the JSON in its content. A forward with both a source
     * number and an old topic goes to setTranslateInfo.
     */
    private void setTranslate(Topic topic){
        vh.tranLayout.setVisibility(View.GONE);
        vh.layout_image.setVisibility(View.GONE);
        // For example, a type 3 post with an empty source number takes this branch. A type 3 post
        // with a source number and a non-null old topic takes the else branch and is shown as a
        // forward.
        if(topic.getTopictype() != 8 && (TextUtils.isEmpty(topic.getSourceTopicNo()) || topic.getOldtopic() == null)){
            String content = topic.getContent();
            Spannable span;
            // With a theme, the text is prefixed with "#name#" and that prefix alone is coloured
            // and set to 30 pixels. A theme named "abc" gives "#abc#", so both spans cover
            // characters 0 to 4.
            if(!TextUtils.isEmpty(topic.getThemeNo())){
                String theme = "#" + topic.getThemename() + "#";
                span = SmileUtils.getSmiledText(this, theme + content);
                span.setSpan(new ForegroundColorSpan(Color.rgb(56, 173, 255)), 0, theme.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(30), 0, theme.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                span = SmileUtils.getSmiledText(this, content);
            }
            vh.tvInfo.setText(span);
            if (TextUtils.isEmpty(topic.getContent())) {
                vh.tv_limit.setVisibility(View.GONE);
                vh.tvInfo.setVisibility(View.GONE);
            } else {
                vh.tvInfo.setVisibility(View.VISIBLE);
                // Texts of 130 characters or more show the limit label and are cut to 4 lines; a
                // 129-character text is shown in full.
                if (topic.getContent().length() < 130) {
                    vh.tv_limit.setVisibility(View.GONE);
                } else {
                    vh.tv_limit.setVisibility(View.VISIBLE);
                    vh.tvInfo.setMaxLines(4);
                }
            }
            // The media area is made visible here, and setImageOrVideo then hides it again when
            // the post has no images and no video.
            vh.layout_image.setVisibility(View.VISIBLE);
            setImageOrVideo(topic);
        }else{
            vh.tranLayout.setVisibility(View.VISIBLE);
            if(topic.getTopictype() == 8){
                // A null result, for example from empty content, hides the whole share card in the
                // else branch below.
                ShareDynamic shareDynamic = getJson(topic.getContent());
                if(shareDynamic != null){
                    vh.ivtranPlay.setVisibility(View.GONE);
                    vh.icLayout.setVisibility(View.GONE);
                    // Share image type 0 shows a thumbnail only when its URL is non-empty. Type 1
                    // always shows the thumbnail together with the play icon. Any other value
                    // leaves both hidden.
                    if(shareDynamic.getShareImageType() == 0){
                        if(!TextUtils.isEmpty(shareDynamic.getShareImageUrl())){
                            vh.icLayout.setVisibility(View.VISIBLE);
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic.getShareImageUrl()) , vh.ivtranPic,options);
                        }
                    }else if(shareDynamic.getShareImageType() == 1){
                        vh.ivtranPlay.setVisibility(View.VISIBLE);
                        vh.icLayout.setVisibility(View.VISIBLE);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic.getShareImageUrl()) , vh.ivtranPic,options);
                    }
                    // Falls back to a fixed placeholder text when the share has no title.
                    String title  = shareDynamic.getShareTitle();
                    if(!TextUtils.isEmpty(title)){
                        vh.tranContent.setText(title);
                    }else{
                        vh.tranContent.setText("分享一个链接，点击查看");
                    }
                    // The share's own text goes into the main text view under the same theme
                    // prefix and 130-character rules as a plain post.
                    String content = shareDynamic.getContent();
                    Spannable span;
                    if(!TextUtils.isEmpty(topic.getThemeNo())){
                        String theme = "#" + topic.getThemename() + "#";
                        span = SmileUtils.getSmiledText(this, theme + content);
                        span.setSpan(new ForegroundColorSpan(Color.rgb(56, 173, 255)), 0, theme.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new AbsoluteSizeSpan(30), 0, theme.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else{
                        span = SmileUtils.getSmiledText(this, content);
                    }

                    vh.tvInfo.setText(span);
                    if (TextUtils.isEmpty(shareDynamic.getContent())) {
                        vh.tv_limit.setVisibility(View.GONE);
                        vh.tvInfo.setVisibility(View.GONE);
                    } else {
                        vh.tvInfo.setVisibility(View.VISIBLE);
                        if (shareDynamic.getContent().length() < 130) {
                            vh.tv_limit.setVisibility(View.GONE);
                        } else {
                            vh.tv_limit.setVisibility(View.VISIBLE);
                            vh.tvInfo.setMaxLines(4);
                        }
                    }
                }else{
                    vh.tranLayout.setVisibility(View.GONE);
                }
            }else if(!TextUtils.isEmpty(topic.getSourceTopicNo()) && topic.getOldtopic() != null){
                setTranslateInfo(topic);
            }
        }
    }

    /**
     * Returns null for empty input without calling the parser. Any non-empty text is handed to
     * JsonParser as a ShareDynamic.
     */
    private ShareDynamic getJson(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        return JsonParser.parse(json, ShareDynamic.class);
    }

    /**
     * Chooses the forward card's thumbnail from this topic's media, then sets its title to the
     * topic's username and its body to the topic's content.
     */
    private void setTranslateInfo(Topic topic){
        List<String> imagepath = topic.getImagepath();
        String videourl  = topic.getVideourl();
        vh.ivtranPlay.setVisibility(View.GONE);
        // Images with no video show the first image's "-s" file. For example ["p1"] with an empty
        // video URL loads "p1-s".
        if(imagepath != null && imagepath.size() > 0 && TextUtils.isEmpty(videourl)){
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(URL.getFileUrl(imagepath.get(0) +"-s"), vh.ivtranPic, options);
        }else if((imagepath != null && imagepath.size() != 0) || TextUtils.isEmpty(videourl)){
            vh.tranLayout.setVisibility(View.GONE);
        }else{
            // Reached with a null or empty image list plus a video URL. The video's
            // "-start-s" frame becomes the thumbnail.
            vh.ivtranPlay.setVisibility(View.VISIBLE);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(URL.getFileUrl(videourl +"-start-s"), vh.ivtranPic, options);
        }

        vh.tranTitle.setText(""+topic.getUsername());
        vh.tranContent.setText(topic.getContent());
    }

    /**
     * Returns without changes when the post has no user. The delete button is shown only when the
     * post's username equals the current user's relative name.
     */
    private void setTopicUserInfo(DynamicTopic dynamicTopic) {
        User user = dynamicTopic.getUser();
        if (user == null) {
            return;
        }

        Logger.i("test2",user.getSign());
        String nickName = user.getNickname();
        String userName = user.getUsername();
        // Falls back to the username when the nickname is empty.
        if (TextUtils.isEmpty(nickName)) {
            vh.tvName.setText(userName);
        } else {
            vh.tvName.setText(nickName);
        }

        if (userName.equals(BaseApplication.getUserInfo().getUserRelativeName())) {
            vh.tvDelete.setVisibility(View.VISIBLE);
        } else {
            vh.tvDelete.setVisibility(View.GONE);
        }

        user.getSex();
        List<CommentResult.CommentData.Pictures> list = user.getImgforheadlist();
        // Loads only the first avatar image, using its "-s" file.
        if (list != null && list.size() > 0) {
            ImageLoader.getInstance().displayImage(URL.getFileUrl(list.get(0).getImagepath() +"-s"),
                    vh.ivHeader, headOptions);
        }
    }

    /**
     * The time label is filled only for a positive creation time. The address row is hidden when
     * the address is empty or equals the fixed placeholder value, and otherwise is prefixed with
     * the computed distance and two spaces when a distance is returned.
     */
    private void setTopicInfo(Topic topic) {

        if (topic.getCreatetime() > 0l) {
            vh.tvTime.setText(CalculateDistance.calculateDate(topic.getCreatetime()));
        }
        topic.getTopicNo();
        String distance = CalculateDistance.calculateDistance(topic.getLocationX(),
                topic.getLocationY());
        if("不显示".equals(topic.getAddress()) || TextUtils.isEmpty(topic.getAddress())){
            vh.tv_report_area.setVisibility(View.GONE);
        }else{
            vh.tv_report_area.setVisibility(View.VISIBLE);
            if (distance != null) {
                vh.tv_report_area.setText(distance + "  " + topic.getAddress());
            } else {
                vh.tv_report_area.setText(topic.getAddress());
            }

        }


    }



    /**
     * Resets all media views to hidden and then shows at most one kind of media. Images without a
     * video fill the nine-grid at screen width minus 50dp. A video without images starts the video
     * view with its "-start-s" frame as the cover. Images together with a video, or neither, leave
     * everything hidden.
     */
    private void setImageOrVideo(Topic topic) {
        new ArrayList<String>();
        final List<String> imgList = topic.getImagepath();
        if (topic == null)
            return;
        String videoUrl = topic.getVideourl();
        // A null image list counts as zero images. For example, 3 images with an empty video URL
        // select the nine-grid branch.
        int imgCount = imgList != null ? imgList.size() : 0;
        vh.layout_image.setVisibility(View.GONE);
        vh.nineGridlayout.setVisibility(View.GONE);
        vh.commonVideoView.setVisibility(View.GONE);
        if (imgCount == 0 && TextUtils.isEmpty(videoUrl)) {
            vh.layout_image.setVisibility(View.GONE);
        } else {
            if (imgCount > 0 && TextUtils.isEmpty(videoUrl)) {
                vh.layout_image.setVisibility(View.VISIBLE);
                vh.nineGridlayout.setVisibility(View.VISIBLE);
                vh.nineGridlayout.setImagesData(imgList,BaseApplication.screenWidth - DensityUtil.dp2px(this, 50));
            } else if(imgCount == 0 && !TextUtils.isEmpty(videoUrl)){
                vh.layout_image.setVisibility(View.VISIBLE);
                vh.commonVideoView.setVisibility(View.VISIBLE);
                vh.commonVideoView.start(103, videoUrl, videoUrl+"-start-s");
            }
        }
    }

    /**
     * Joins the likers' display names with "、", so [A, B, C] becomes "A、B、C". An empty list hides
     * the likers area, and a null list returns at once and leaves the current text.
     */
    private void setCommentData(List<DynamicTopic.ClickData> clickDatas, String username) {
        if (clickDatas == null)
            return;
        int count = clickDatas != null ? clickDatas.size() : 0;
        if (count == 0) {
            vh.layout_all_comment.setVisibility(View.GONE);
        } else {
            vh.layout_all_comment.setVisibility(View.VISIBLE);
            if (count > 0) {
                DynamicTopic.ClickData clickData;
                vh.tv_find_all.setVisibility(View.VISIBLE);
                String builder = "";
                // The separator is chosen by index, so it is added after each entry except the one
                // at the last index.
                for (int i = 0; i < count; i++) {
                    clickData = clickDatas.get(i);
                    if (clickData != null) {
                        if (i < count - 1) {
                            builder += judgename(clickData) + "、";
                        } else {
                            builder += judgename(clickData);
                        }
                    }

                }
                vh.tv_find_all.setText(builder);
            } else {
                vh.tv_find_all.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns the nickname, or the username when the nickname is empty.
     */
    private String judgename(DynamicTopic.ClickData clickData) {
        if (clickData == null)
            return null;

        String nameString = null;

        if (TextUtils.isEmpty(clickData.getNickname())) {

            nameString = clickData.getUsername();
        } else {

            nameString = clickData.getNickname();

        }
        return nameString;
    }

    /**
     * Rejects empty text and text longer than 140 characters, where the length is String.length in
     * UTF-16 units. The reply target fields decide whether the comment is top-level or a reply.
     */
    private void sendComment(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "评论类容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(content.length() >140){
            ToastUtil.show("评论内容不能超过140个汉字");
            return;
        }
        showLoading("评论中...");
        CreateComment(topicNo, commentNo, parentname, username, content);
    }

    /**
     * On status 0 it marks the post as collected both here and in dynamicTopic, so the next open
     * of the collection sheet shows the collected state. The server's info text is shown as a
     * toast whatever the status.
     */
    private void createCollections(String title,String content,String collectionType,String collectionUsername,String collectionTopicNo ){
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String mode) {
                Result info = (Result) result;
                ToastUtil.show(info.getInfo());
                if(info.getStatus() == 0){
                    iscollection = 1;
                    dynamicTopic.setIsCollections(1);
                }

                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String mode) {
                return RequestNear.getInstance().createCollections(title, content, collectionType, collectionUsername, collectionTopicNo);
            }
        });
    }
    /**
     * On success it clears the input, hides the keyboard and the expression picker, and appends a
     * local copy of the new comment. On failure it shows the server's info, and loading is
     * cancelled either way.
     */
    private void CreateComment(final String topicNo, final String parentCommentNo, final String parentusername,
                               final String childusername, final String content) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String mode) {
                CommentResult info = (CommentResult) result;
                if (info.getStatus() == 0) {
                    isComment = true;
                    et_comment.setText(null);
                    inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                    getSupportFragmentManager().beginTransaction().hide(exFragment).commit();
                    CommentData commentData = info.getCommentData();

                    // The server's comment gets the current user as its author, built from the
                    // application's user info, so the row can render without a reload.
                    CommentData.Commentuser commentuser = new CommentData.Commentuser();
                    commentuser.setImagepath(BaseApplication.getUserInfo().getAvatarfile());
                    commentuser.setNickname(BaseApplication.getUserInfo().getNickname());
                    commentuser.setRemark(BaseApplication.getUserInfo().getMarkname());
                    commentuser.setUsername(BaseApplication.getUserInfo().getUsername());
                    commentData.setCommentuser(commentuser);

                    // Parent details are attached only for a reply, meaning a non-empty comment
                    // number and a remembered comment that has an author.
                    if(!TextUtils.isEmpty(parentCommentNo) && cd != null && cd.getCommentuser() != null){
                        CommentData.ParentComment parentComment = new CommentData.ParentComment();
                        parentComment.setParentimagepath(cd.getCommentuser().getImagepath());
                        parentComment.setParentnickname(cd.getCommentuser().getNickname());
                        parentComment.setParentusername(cd.getCommentuser().getUsername());
                        commentData.setParentcommentuser(parentComment);
                    }

                    data.add(commentData);
                    // The reply target is cleared after a successful send, so the next comment is
                    // top-level unless another comment is tapped.
                    commentNo = null;
                    cd = null;
                    parentname = null;

                    mInfoAdapter.notifyDataSetChanged();

                } else {
                    ToastUtil.show(info.getInfo());
                }
                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String mode) {
                return RequestNear.getInstance().createComment(topicNo, parentCommentNo, parentusername,
                        childusername, content);
            }
        });
    }

    /**
     * On status 0 it sets isDel and finishes, so the caller receives isChange. The info text is
     * shown as a toast in both cases.
     */
    private void deleteTopic(final String topicNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String mode) {
                Result info = (Result) result;
                ToastUtil.show(info.getInfo());
                if (info.getStatus() == 0) {
                    isDel = true;
                    finish();
                }
            }

            @Override
            public Serializable doInBackground(String mode) {
                return RequestNear.getInstance().deleteTopic(topicNo);
            }
        });
    }

    /**
     * Asks for confirmation first. The positive button deletes by the post's own topic number, and
     * both buttons dismiss the dialog.
     */
    public void deleteDialog(final DynamicTopic dt) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessage("确定要删除这个动态吗？");
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dt != null) {
                    Topic topic = dt.getTopic();
                    deleteTopic(topic.getTopicNo());

                }
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 收藏、举报弹窗
     */
    private void initCollectionPop() {
        // Reuses a shared popup layout: it hides the rows and dividers this screen does not use
        // and relabels two rows as collect and report. Taps on those rows and on cancel are
        // handled in onClick by id.
        coPopuwindow = new SelectPopuwindow();
        coView = getLayoutInflater().inflate(R.layout.popup_context_sort, null);
        TextView tvCancle = (TextView) coView.findViewById(R.id.tvCancel);
        TextView tvNext = (TextView) coView.findViewById(R.id.handle_tv);
        //隐藏不需要的选项
        View line01 = coView.findViewById(R.id.line01);
        View line02 = coView.findViewById(R.id.line02);
        View line03 = coView.findViewById(R.id.line03);
        View tvDistance = coView.findViewById(R.id.tvDistance);
        tv_collection = (TextView) coView.findViewById(R.id.tvTimeActive);

        TextView tv_tangle = (TextView) coView.findViewById(R.id.tvTimeFriend);
        tv_report = (TextView) coView.findViewById(R.id.tvFirstA);

        tvNext.setVisibility(View.GONE);
        line01.setVisibility(View.GONE);
        line02.setVisibility(View.GONE);
        line03.setVisibility(View.GONE);
        tvDistance.setVisibility(View.GONE);
        tv_tangle.setVisibility(View.GONE);
        tv_collection.setText("收藏");
        tv_report.setText("举报");
        tv_collection.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
    }
    /**
     * Wires the header's own views to the given topic. A long press on the text offers copy, a tap
     * on the time opens the collection sheet, the delete button asks to delete, and a tap on the
     * address opens the location screen.
     */
    private void setListener1(final DynamicTopic topic) {
        vh.tvInfo.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                SelectPopuwindow sp = new SelectPopuwindow();
                sp.showPopupWindowAnimationFronCenter(FriendDynamicInfoActivity.this, new SelectPopuwindow.ClickListener() {

                    @Override
                    public void onClick(String res) {
                        if ("复制".equals(res)) {
                            // Copies the displayed text, which includes the theme prefix when the
                            // post has one.
                            CopyUtils.getInstance().copy(vh.tvInfo.getText().toString());
                        }
                    }
                }, new String[]{"复制"});
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        vh.ivHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topic.getUser();
            }
        });
        // Before showing the sheet, the collect row is refreshed from the post's state. A value of
        // 1 greys it out, makes it unclickable and marks it collected, 0 restores the active blue
        // row, and any other value leaves the row as it was.
        vh.tvTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.i("test" , "111111111111111111111");
                if(dynamicTopic != null){
                    int isCollection = dynamicTopic.getIsCollections();
                    if(isCollection == 1){
                        tv_collection.setClickable(false);
                        tv_collection.setTextColor(Color.rgb(153,143,153));
                        tv_collection.setText("已收藏");
                    }else if(isCollection == 0){
                        tv_collection.setText("收藏");
                        tv_collection.setClickable(true);
                        tv_collection.setTextColor(Color.rgb(56,173,255));
                    }
                }
                coPopuwindow.showPopupWindowAnimationFronBottom(FriendDynamicInfoActivity.this, coView, R.id.vB, R.id.ll);

            }
        });

        vh.tvDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens only when a post with a topic body is loaded.
                if (dynamicTopic != null && dynamicTopic.getTopic() != null){
                    deleteDialog(dynamicTopic);

                }
            }
        });

        vh.tv_report_area.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the coordinates as "x,y" plus the address. For example, 116.3 and 39.9
                // become "116.3,39.9".
                if(topic != null && topic.getTopic() != null && !TextUtils.isEmpty(topic.getTopic().getAddress())){
                    Bundle bundle = new Bundle();
                    bundle.putString("location", topic.getTopic().getLocationX() + "," + topic.getTopic().getLocationY());
                    bundle.putString("address", topic.getTopic().getAddress());
                    BaseFragmentActivity.toFragment(FriendDynamicInfoActivity.this, FriendLocationFragment.class, bundle);
                }
            }
        });
    }

    /**
     * type 1 sends a like and any other value sends a cancel; onClick passes 1 or -1. On status 0
     * it toggles isClick, updates clickDatas, flips the popup label and click to offer the
     * opposite action, re-renders the likers, stores type on the post and closes the popup. On
     * failure only the loading indicator is cleared, and the popup stays open.
     */
    private void getClickData(final String userName,final String topicNo,final int type){
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String mode) {
                ClickLikeResult clickLikeResult = (ClickLikeResult) result;
                if (clickLikeResult.getStatus() == 0) {
                    Toast.makeText(FriendDynamicInfoActivity.this, clickLikeResult.getInfo(), Toast.LENGTH_SHORT).show();
                    isClick = !isClick;
                    if (type != 1) {
                        isclick = 0;
                        // 刷新数据集
                        for (int i = 0; i < clickDatas.size(); i++) {
                            DynamicTopic.ClickData clickData = clickDatas.get(i);
                            if (clickData != null) {
                                if (userName.equals(clickData.getUsername())) {
                                    clickDatas.remove(i);
                                    break;
                                }
                            }
                        }
                        click = true;
                        tv_parse.setText("赞");
                    } else {
                        isclick = 1;
                        click = false;
                        tv_parse.setText("取消");
                        // The new liker is built from the current user's avatar and nickname and
                        // inserted first, so it is shown at the front of the likers line.
                        DynamicTopic.ClickData clickData = new DynamicTopic.ClickData();
                        clickData.setHeadimg(BaseApplication.getUserInfo().getAvatarfile());
                        clickData.setUsername(userName);
                        clickData.setNickname(BaseApplication.getUserInfo().getNickname());
                        clickDatas.add(0, clickData);
                    }
                    // 刷新数据源
                    setCommentData(clickDatas, userName);
                    if(topicNo != null){
                        dynamicTopic.getTopic();
                    }
                    // A cancel stores -1 here. onClick treats any value other than 1 as not liked,
                    // so the popup offers a like next time.
                    dynamicTopic.setIsClickOrCannel(type);
                    popupWindow.dismiss();
                }
                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String mode) {
                return RequestNear.getInstance().handleClickLike(userName, topicNo,type);
            }
        });
    }

    /**
     * position is the ListView position captured at the long press, so data index position - 1 is
     * removed. For example, deleting the row at position 1 removes data[0].
     */
    private void deleteComment(final String topicNo,final String commentNo,final String username,final int position){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String mode) {
                CommentResult info = (CommentResult) result;
                ToastUtil.show(info.getInfo());
                if (info.getStatus() == 0) {
                    isDelComment = true;
                    data.remove(position - 1);
                    if(dynamicTopic != null){
                        dynamicTopic.getTopic();
                    }

                    mInfoAdapter.notifyDataSetChanged();

                }
                cancelLoading();

            }
            @Override
            public Serializable doInBackground(String mode) {
                return RequestNear.getInstance().deleteComment(topicNo, commentNo, username);
            }
        });
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 0 is the header row and offers no menu.
        if (position == 0)
            return false;

        String[] str = null;
        final CommentData commentData = data.get(position - 1);
        if(commentData != null){
            // The comment's author gets copy and delete, and everyone else gets copy only. An
            // empty child username shows no menu, but the long click is still consumed.
            String childusername = commentData.getChildusername();
            if(!TextUtils.isEmpty(childusername)){
                if(childusername.equals(BaseApplication.getUserInfo().getUserRelativeName())){
                    str = new String[]{"复制","删除"};
                }else{
                    str = new String[]{"复制"};
                }
            }
            if(str != null){
                SelectPopuwindow sp = new SelectPopuwindow();
                sp.showPopupWindowAnimationFronCenter(FriendDynamicInfoActivity.this, new SelectPopuwindow.ClickListener() {

                    @Override
                    public void onClick(String res) {
                        if ("复制".equals(res)) {
                            // Copies the raw comment text through the system clipboard service.
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("copy",commentData.getContent()));
                            ToastUtil.show("已复制到剪切板" , Toast.LENGTH_SHORT);
                        }else if("删除".equals(res)){
                            showLoading("删除中...");
                            deleteComment(topicNo,commentData.getCommentNo(),BaseApplication.getUserInfo().getUserRelativeName(),position);
                        }
                    }
                }, str);
            }
        }

        // The long click is consumed, so the list does not deliver an item click on release.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips the header row.
        if (position == 0)
            return;

        CommentData commentData = data.get(position -1);
        if(commentData != null && commentData.getCommentuser() != null){
            // Tapping your own comment does not set a reply target.
            if(TextUtils.equals(BaseApplication.getUserInfo().getUserRelativeName(),commentData.getCommentuser().getUsername()))
                return;
            // These three fields become the reply target for the next sendComment. Nothing here
            // clears them, so they stay set until a comment is sent or another comment is tapped.
            commentNo = commentData.getCommentNo();
            cd = commentData;
            parentname = commentData.getCommentuser().getUsername();
            // The hint names the reply target, using the nickname and falling back to the
            // username.
            if(TextUtils.isEmpty(commentData.getCommentuser().getNickname())){
                et_comment.setHint("回复：" +commentData.getCommentuser().getUsername());
            }else{
                et_comment.setHint("回复：" +commentData.getCommentuser().getNickname());
            }
            et_comment.requestFocus();
            inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * One dispatcher for the header icons, the like popup, the bottom bar, the back view and the
     * collection sheet, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.comment_parse_iv:

                // The popup's like label is set from the post's stored state before showing: 1
                // offers cancel with click false, and anything else offers like with click true.
                if (dynamicTopic != null) {
                    if (dynamicTopic.getIsClickOrCannel() == 1) {
                        tv_parse.setText("取消");
                        click = false;
                    } else {
                        tv_parse.setText("赞");
                        click = true;
                    }
                }
                showPop(vh.iv_parse_comment);

                break;

            case R.id.dynamic_comment_tv_f:

                // Choosing comment closes the expression panel and forces the keyboard up. flag is
                // set to true so the next tap on the icon opens the panel again.
                layout_expression.setVisibility(View.GONE);

                et_comment.requestFocus();
                getSupportFragmentManager().beginTransaction().hide(exFragment).commit();
                inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
                flag = true;
                popupWindow.dismiss();

                break;

            case R.id.friend_bottom_send_message_btn:
            String text = et_comment.getText().toString();
            sendComment(text); //发表评论

            break;

            case R.id.friend_comment_expression_iv:   //点击弹出表情键盘：

                // Switches between the expression panel and the keyboard. Each tap inverts flag,
                // so panel and keyboard alternate.
                if(flag) {

                    flag =false;
                    layout_expression.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().show(exFragment).commit();
                    inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

                } else {

                    flag = true;
                    layout_expression.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().hide(exFragment).commit();
                    inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);

                }

                break;
    // 转发的动态
        case R.id.friend_dynamic_share_layout:
                    // Type 8 opens its share URL after collapsing "&" and "&amp;" separators. Any
                    // other post opens the share page of its source topic.
                    if(dynamicTopic != null && dynamicTopic.getTopic() != null){
                        if(dynamicTopic.getTopic().getTopictype() == 8){
                            ShareDynamic shareDynamic = getJson(dynamicTopic.getTopic().getContent());
                            String shareUrl = shareDynamic.getShareUrl();
                            String newShareUrl = "";
                            if(!TextUtils.isEmpty(shareUrl)){
                                // Each pass removes at least one character from shareUrl, so the
                                // loop ends when no "&" remains and the remainder is appended.
                                while (true){
                                    int index = shareUrl.indexOf("&");
                                    if(index >= 0)
                                    {
                                        String str = shareUrl.substring(0 , index);
                                        // Keeps the text before each "&", drops the "&" (and the
                                        // "amp;" after it, if present), then adds back a bare "&".
                                        // So "a=1&amp;b=2" becomes "a=1&b=2".
                                        shareUrl = shareUrl.substring(shareUrl.startsWith("&amp;", index) ? index + 5 : index + 1 , shareUrl.length());
                                        newShareUrl = newShareUrl + str + "&";
                                    }else{
                                        newShareUrl = newShareUrl + shareUrl;
                                        break;
                                    }

                                }
                            }
                            WebviewFragment.invoke(newShareUrl, this , true);
                        }else{
                            // A forward that is not type 8 opens the share page of its source
                            // topic in the web view.
                            WebviewFragment.invoke(URL.getShareUrl(dynamicTopic.getTopic().getSourceTopicNo()), this, true);
                        }
                    }

            break;
        /*back click*/
        case R.id.friend_dynamic_info:
            FriendDynamicInfoActivity.this.finish();

            break;
            /*sure to parse or cancel the parse*/
        case R.id.praise_iv_f:
                // click was set when the popup opened. true sends a like (1) and false sends a
                // cancel (-1).
                if (click) {
                    getClickData(username,topicNo,1);

                } else {
                    getClickData(username,topicNo,-1);

                }

            break;

            // 收藏动态
            case R.id.tvTimeActive:
                // Sends the post's title, no content, collection type "1", the current user and
                // the topic number. The sheet closes whether or not a request was sent.
                if(dynamicTopic != null){
                    Topic topic = dynamicTopic.getTopic();
                    if(topic != null){
                            showLoading("收藏中...");
                            createCollections(topic.getTitle(),null,"1",username, topic.getTopicNo());
                    }
                }
                coPopuwindow.cancel();
                break;
            case R.id.tvFirstA:
                coPopuwindow.cancel();
                break;
            case R.id.tvCancel:
                coPopuwindow.cancel();
                break;
        }
    }

    /**
     * Places the popup to the left of the icon with a 10-pixel gap and centres it vertically on
     * the icon. For example, an icon at (900, 500) that is 60 pixels high, with a 540 by 108
     * popup, gives x = 900 - 540 - 10 = 350 and y = 500 - (108 - 60) / 2 = 476.
     */
    private void showPop(ImageView iv_parse){
        // 获取控件的位置信息
        int[] location = new int[2];
        iv_parse.getLocationOnScreen(location);
        // 在控件左侧显示
        int x = location[0] - popupWindow.getWidth() - 10;
        int y = location[1] - (popupWindow.getHeight() - iv_parse.getHeight()) / 2;
        popupWindow.setAnimationStyle(R.style.cricleBottomAnimation);
        popupWindow.showAtLocation(iv_parse, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Looks up the header's views once from the inflated item layout. The limit label and the
     * likers area start hidden until the topic data decides otherwise.
     */
    class ViewHolder {
        public ImageView ivHeader ,iv_parse_comment;
        public TextView tvName, tvTime, tv_limit, tvInfo, tvDelete, tv_report_area,tv_find_all;
        public CommonVideoView commonVideoView;
        public LinearLayout layout_image,layout_all_comment;
        private NineGridlayout nineGridlayout;
        public String username;
        public List<CommentData> data;
        private RelativeLayout tranLayout,icLayout;
        private TextView tranTitle,tranContent;
        private ImageView ivtranPic,ivtranPlay;



        public ViewHolder(View view) {
            ivHeader = (ImageView) view.findViewById(R.id.ivHeader_dynamic_f);
            tvName = (TextView) view.findViewById(R.id.tvName_dynamic_f);
            tvTime = (TextView) view.findViewById(R.id.tvTime_dynamic_f);
            tv_limit = (TextView) view.findViewById(R.id.limit_tv_f);
            tvInfo = (TextView) view.findViewById(R.id.tvComment_dynamic_f);
            tvDelete = (TextView) view.findViewById(R.id.delete_tv_f);
            iv_parse_comment = (ImageView) view.findViewById(R.id.comment_parse_iv);
            tv_report_area = (TextView) view.findViewById(R.id.report_area_tv_f);
            commonVideoView = (CommonVideoView) view.findViewById(R.id.friend_video_common_layout);
            tv_limit.setVisibility(View.GONE);
            //点赞和评论
            layout_all_comment = (LinearLayout) view.findViewById(R.id.all_comment_layout_f);
            layout_all_comment.setVisibility(View.GONE);
            tv_find_all = (TextView) view.findViewById(R.id.friend_all_parse_f);



            // These views make up the share/forward card that setTranslate and setTranslateInfo
            // fill in. Its root layout is also the click target for opening the share link.
            tranLayout = (RelativeLayout) view.findViewById(R.id.friend_dynamic_share_layout);
            icLayout = (RelativeLayout) view.findViewById(R.id.friend_dynamic_share_icon_re);
            tranTitle = (TextView) view.findViewById(R.id.friend_dynamic_share_title);
            tranContent  = (TextView) view.findViewById(R.id.friend_dynamic_share_content);
            ivtranPic  = (ImageView) view.findViewById(R.id.friend_dynamic_share_icon);
            ivtranPlay = (ImageView) view.findViewById(R.id.friend_dynamic_share_icon_play);

            layout_image = (LinearLayout) view.findViewById(R.id.add_type_layout_f);
            nineGridlayout = (NineGridlayout) view.findViewById(R.id.nine_dynamic_layout_f);

        }

    }
}
