/*
 * Binds a list of feed posts into list rows where almost every interactive control only raises the
 * login-status dialog, while taps on the post text, the "more" text or the row open the post
 * detail screen and video taps open full-screen playback. getView inflates or reuses a row with
 * its ViewHolder, resets per-row state, then fills the row in a fixed order: post text and time,
 * poster details, praise avatars, the nested comment list, listeners and finally the picture grid
 * or video. Each ViewHolder owns a nested comment ListView whose DynamicCommentAdapter is backed
 * by the holder's dataC list, and that list is cleared and refilled on every bind. The index field
 * is shared by all rows and is overwritten on each bind that has a comment list.
 */
package com.garnovia.lawchat.buisness.discover.unlogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.discover.DynamicCommentAdapter;
import com.garnovia.lawchat.buisness.near.info.DynamicInfoActivity;
import com.garnovia.lawchat.buisness.near.info.VideoViewInfoActivity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.CopyUtils;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.lib.NineGridlayout;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UnloginCircleDymicAdapter extends BaseAdapter {
    private List<FriendDynamicResult.DynamicTopic> data;
    private Context context;
    /**
     * Shared by poster avatars and praise avatars: the same placeholder is used for an empty URI,
     * while loading and on failure, corners are rounded by 8, and results are cached in memory and
     * on disk.
     */
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(8))
            .build();
    /**
     * Written by setCommentData on every bind.
     */
    private int index;

    /**
     * Keeps the caller's list reference rather than a copy, so rows reflect later changes to that
     * list once the adapter is notified.
     */
    public UnloginCircleDymicAdapter(Context context, List<FriendDynamicResult.DynamicTopic> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The row count comes straight from data, so data must be non-null before the list asks
        // for it.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null entry is allowed here; it yields a row with its reset state and nothing else
        // filled in.
        final FriendDynamicResult.DynamicTopic topic = data.get(position);
        ViewHolder vh;
        // Standard holder reuse: a view is inflated and its ViewHolder built only once, and
        // recycled views carry their holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_dynamic_list, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
        // width and height before being attached to the praise checkbox.
        Drawable drawable = context.getResources().getDrawable(R.drawable.qz_zan1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        vh.cb_praise.setCompoundDrawables(drawable, null, null, null);

        // Only the last row hides its divider; with three posts, position 2 is at least 3 - 1 and
        // hides it, while positions 0 and 1 show it.
        if (position >= getCount() - 1) {
            vh.line.setVisibility(View.GONE);
        } else {
            vh.line.setVisibility(View.VISIBLE);
        }

        // 初始数据
        vh.dataC.clear();// 初始化集合
        // Clearing and notifying here, before any early return, stops a recycled row from still
        // showing the previous post's comments.
        vh.adapter.notifyDataSetChanged();//通知更新
        // setCommentData reads this tag back later in the same bind, so the comparison there sees
        // this call's position.
        vh.lv_comment.setTag(position);// 设置标签区分listview复用
        // 默认不显示
        vh.tv_attention.setVisibility(View.GONE);
        // Both start hidden on every bind, and nothing later in this adapter shows them again.
        vh.iv_show.setVisibility(View.GONE);

        if (topic == null) {
            // A null topic returns after the reset, so the row keeps only the cleared comment list
            // and the divider state.
            return convertView;
        }

        //是否有狗腿图标
        if (topic.getIsClickOrCannel() == 1) {
            // The praise box is checked only when the stored flag is exactly 1; any other value
            // leaves it unchecked.
            vh.cb_praise.setChecked(true);
        } else {
            vh.cb_praise.setChecked(false);
        }
        FriendDynamicResult.DynamicTopic.Topic topicT = topic.getTopic();
        if (topicT == null) {
            // Without the inner Topic nothing else can be filled in, so the user info, praise,
            // comment, listener and media steps are all skipped.
            return convertView;
        }
        String username = topicT.getUsername();

        // The order matters: setTopicUserInfo writes tvName before the picture click listener in
        // setImageOrVideo reads its text, and setCommentData relies on the tag set above.
        setTopicInfo(vh, topicT);
        setTopicUserInfo(vh, topic);
        setPrase(vh, topic.getClickMaplist());

        setCommentData(topic, vh, username, position);
        //设置监听
        setListener(vh, position, topic,convertView);
        setImageOrVideo(topicT,vh,topic);
        return convertView;
    }

    /**
     * One listener shared by every gated control; each tap only asks JudgeLoginUtils to show its
     * login-status dialog with this adapter's context.
     */
    View.OnClickListener oinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JudgeLoginUtils.getInstance().judgeLoginStatusDialog(context);
        }
    };

    private void setListener(final ViewHolder vh, final int position, final FriendDynamicResult.DynamicTopic topic, View convertView) {
        // A CheckBox toggles itself on click, so the state is put back to the stored flag before
        // the login dialog is shown, leaving the box unchanged by the tap.
        vh.cb_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.cb_praise.setChecked(topic.getIsClickOrCannel() == 1);
                oinClickListener.onClick(v);
            }
        });
        vh.tvAttention.setOnClickListener(oinClickListener);
        vh.tvTranslate.setOnClickListener(oinClickListener);
        vh.rlComment.setOnClickListener(oinClickListener);
        vh.layout_comment.setOnClickListener(oinClickListener);
        vh.ivHeader.setOnClickListener(oinClickListener);

        //进入详情
        vh.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with this row's topic and the position captured at bind
                // time; the fixed numeric arguments are passed through unchanged.
                DynamicInfoActivity.invoke((Activity) context, 70, topic, 89,
                        position, 70);
            }
        });
        //整体item点击进入详情
        convertView.setOnClickListener(new View.OnClickListener() {
            // The whole row opens the same detail screen as a tap on the post text.
            @Override
            public void onClick(View v) {
                DynamicInfoActivity.invoke((Activity) context, 70, topic, 89,
                        position, 70);
            }
        });
        // Taps on any comment in the nested list are gated the same way as the other controls.
        vh.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JudgeLoginUtils.getInstance().judgeLoginStatusDialog(context);

            }
        });
        // Only startPlay and imageClick do anything: both open full-screen playback of this
        // topic's video URL. getTopic is non-null here because setListener runs only after getView
        // has checked it.
        vh.commonVideoView.setClickVideoCallBack(new CommonVideoView.ClickVideoCallBack() {
            @Override
            public void startPlay() {
                //点击跳转到全屏
                VideoViewInfoActivity.invode((Activity) context, topic.getTopic().getVideourl(), false);
            }

            @Override
            public void stopPlay() {
            }

            @Override
            public void normalScreen() {

            }

            @Override
            public void fullScreen() {
            }

            @Override
            public void imageClick() {
                //点击跳转到全屏
                VideoViewInfoActivity.invode((Activity) context, topic.getTopic().getVideourl(), false);
            }

            @Override
            public void backImage() {
            }
        });
        // Long press shows a popup with a single option label; choosing that label copies the text
        // currently shown in tvContent, including any circle prefix.
        vh.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SelectPopuwindow selectPopuwindow = new SelectPopuwindow();
                selectPopuwindow.showPopupWindowAnimationFronCenter(context, new SelectPopuwindow.ClickListener() {
                    @Override
                    public void onClick(String name) {
                        // Calling equals on the literal keeps a null name from throwing.
                        if ("复制".equals(name)) {
                            CopyUtils.getInstance().copy(vh.tvContent.getText().toString());
                        }
                    }
                }, new String[]{"复制"});
                // Returning true consumes the long press, so the tap listener on
                // tvContent does not fire when the finger lifts.
                return true;
            }
        });
        // tvLimit is visible only for content over 120 characters, and it opens the same detail
        // screen as the text.
        vh.tvLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicInfoActivity.invoke((Activity) context, 70, topic, 89,
                        position, 70);
            }
        });
        // All six praise avatar slots are gated, including slots that setPrase hides for the
        // current row.
        for (int i = 0; i < vh.ivParse.length; i++) {
            vh.ivParse[i].setOnClickListener(oinClickListener);
        }
    }

    /**
     * Shows up to one avatar per ImageView slot. With eight praises, all six slots are filled and
     * the more icon appears; with three, slots 0 to 2 show, slots 3 to 5 are hidden and the more
     * icon stays hidden; a null or empty list hides the whole praise layout.
     */
    private void setPrase(ViewHolder vh, List<FriendDynamicResult.DynamicTopic.ClickData> list) {
        //填充点赞列表
        if (list == null || list.size() == 0) {
            vh.layout_parse.setVisibility(View.GONE);
        } else {
            // The more icon is hidden first because a recycled row may have shown it for a longer
            // list.
            vh.ivMoreClick.setVisibility(View.GONE);
            vh.layout_parse.setVisibility(View.VISIBLE);
            if (vh.ivParse.length < list.size()) {
                vh.ivMoreClick.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < vh.ivParse.length; i++) {
                if (i < list.size()) {
                    vh.ivParse[i].setVisibility(View.VISIBLE);
                    FriendDynamicResult.DynamicTopic.ClickData praise = list.get(i);
                    if (praise != null) {
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(praise.getHeadimg()), vh.ivParse[i], headOptions);
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://2131165664", vh.ivParse[i], headOptions);
                    }
                } else {
                    vh.ivParse[i].setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Fills the poster's name, level, VIP badge, industry and avatar from the post's user; with no
     * user it returns before touching any of these views.
     */
    private void setTopicUserInfo(ViewHolder vh, FriendDynamicResult.DynamicTopic dyTopic) {
        User user = dyTopic.getUser();
        if (user == null) {
            return;
        }
        String remarkname = dyTopic.getRemark();
        String nick = user.getNickname();
        //设置名字
        if (TextUtils.isEmpty(remarkname)) {
            if (TextUtils.isEmpty(nick)) {
                vh.tvName.setText(user.getUsername());
            } else {
                vh.tvName.setText(nick);
            }
        } else {
            // The display name follows the order remark, then nickname, then username, taking the
            // first that is not empty.
            vh.tvName.setText(remarkname);
        }
        //设置等级
        if (Constant.girl_level.length > user.getLevel()) {
            // 性别匹配
            if (!TextUtils.isEmpty(user.getSex()) && TextUtils.equals("女", user.getSex())) {
                // The level is used directly as an array index, guarded only by girl_level's
                // length; level 3 shows girl_level[3] when sex equals the literal above and
                // boy_level[3] otherwise.
                vh.ivGrade.setImageResource(Constant.girl_level[user.getLevel()]);
            } else {
                vh.ivGrade.setImageResource(Constant.boy_level[user.getLevel()]);
            }
        }
        // vip设置
        vh.ivVip.setVisibility(View.GONE);
        // Black is reset on every bind because a recycled row may still carry the red VIP colour.
        vh.tvName.setTextColor(context.getResources().getColor(R.color.text_black));
        if (user.getViplevel() > 0) {
            vh.tvName.setTextColor(context.getResources().getColor(R.color.text_red));
            vh.ivVip.setVisibility(View.VISIBLE);
            // The VIP level is used directly as an index into Constant.vip.
            vh.ivVip.setImageResource(Constant.vip[user.getViplevel()]);
        }
        // 行业设置
        if (TextUtils.isEmpty(user.getMyindustry())) {
            // The industry label is hidden when the user has no industry and shown with that text
            // otherwise.
            vh.tvIndustry.setVisibility(View.GONE);
        } else {
            vh.tvIndustry.setVisibility(View.VISIBLE);
            vh.tvIndustry.setText(user.getMyindustry());
        }
        //头像
        List<CommentResult.CommentData.Pictures> imgforheadlist = user.getImgforheadlist();
        // Only the first head picture is used; an empty list, a null list or a null first entry
        // falls back to a bundled drawable URI.
        if (imgforheadlist != null && imgforheadlist.size() > 0) {
            CommentResult.CommentData.Pictures pic = imgforheadlist.get(0);
            if (pic != null) {
                ImageLoader.getInstance().displayImage(URL.getFileUrl(pic.getImagepath()), vh.ivHeader, headOptions);
            } else {
                ImageLoader.getInstance().displayImage("drawable://2131165274", vh.ivHeader, headOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage("drawable://2131165274", vh.ivHeader, headOptions);
        }
    }

    /**
     * Copies at most the first five comments into the holder's list. Three comments hide tvMore
     * and add all three; seven show tvMore and add comments 0 to 4, breaking at k = 5; exactly
     * five show tvMore and add all five.
     */
    private void setCommentData(FriendDynamicResult.DynamicTopic dyTopic, ViewHolder vh, String username, final int position) {
        //评论列表
        List<CommentResult.CommentData> list = dyTopic.getCommentlist();
        if (list == null) {
            // A null comment list returns before the visibility and notify steps; getView has
            // already cleared dataC, so the nested list stays empty.
            return;
        }
        // This writes the adapter-wide field, so it holds the comment count of the most recently
        // bound row. The detail listeners pass their own row's position instead.
        index = list.size();
        if (index <= 0) {
            vh.dataC.clear();
            vh.layout_comment_list.setVisibility(View.GONE);
        } else {
            vh.layout_comment_list.setVisibility(View.VISIBLE);
            if (index > 0 && index < 5) {
                vh.tvMore.setVisibility(View.GONE);
            } else {
                vh.tvMore.setVisibility(View.VISIBLE);
            }
            // The nested list's tag holds the position it was last bound to, so comments are added
            // only when it matches this call's position.
            if (position == (int) vh.lv_comment.getTag()) {
                int maxComments = 5;
                for (int k = 0; k < index; k++) {
                    if (index < maxComments) {
                        vh.dataC.add(list.get(k));
                    } else {
                        if (maxComments > k) {
                            vh.dataC.add(list.get(k));
                        } else {
                            break;
                        }
                    }
                }
            } else {
                vh.dataC.clear();
            }
        }
        // Notifying the nested adapter makes the comment ListView redraw with the refilled dataC.
        vh.adapter.notifyDataSetChanged();
    }

    /**
     * Fills the time, the post text with an optional coloured circle prefix, the truncation state
     * and the praise count shown on the checkbox.
     */
    private void setTopicInfo(ViewHolder vh, FriendDynamicResult.DynamicTopic.Topic topic) {
        //填充时间
        vh.tvTime.setText(CalculateDistance.calculateDate(topic.getCreatetime()));
        //填充内容
        String content = topic.getContent();
        // Content longer than 120 characters is capped at four lines and shows tvLimit; 121
        // characters triggers this, while exactly 120 shows in full.
        if (content != null && content.length() > 120) {
            vh.tvLimit.setVisibility(View.VISIBLE);
            vh.tvContent.setMaxLines(4);
        } else {
            vh.tvLimit.setVisibility(View.GONE);
            vh.tvContent.setMaxLines(Integer.MAX_VALUE);
        }

        String themeNo = topic.getThemeNo();
        // The text view stays hidden unless there is content, a theme number or a city circle
        // name.
        vh.tvContent.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(themeNo) || !TextUtils.isEmpty(topic.getCitycirclename())) {
            vh.tvContent.setVisibility(View.VISIBLE);
            Spannable span = null;
            // A theme number adds a prefix of the theme name between two '#' signs; for a theme
            // named abc the prefix is "#abc#", so characters 0 to 4 are coloured blue.
            if (!TextUtils.isEmpty(themeNo)) {
                //有圈子名称
                String temp = "#" + topic.getThemename() + "#";
                span = SmileUtils.getSmiledText(context, temp + (content == null ? "" : content));
                span.setSpan(new ForegroundColorSpan(Color.rgb(56, 173, 255)), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!TextUtils.isEmpty(topic.getCitycirclename())) {
                //城市圈
                String temp = "#" + topic.getCitycirclename();
                // The city circle prefix has only a leading '#', and it is coloured the same way.
                span = SmileUtils.getSmiledText(context, temp + (content == null ? "" : content));
                span.setSpan(new ForegroundColorSpan(Color.rgb(56, 173, 255)), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // This branch is reached only when content is not empty, so content is non-null
                // here.
                span = SmileUtils.getSmiledText(context, content);
            }
            vh.tvContent.setText(span);
        }
        //是否有狗腿,有几个
        vh.cb_praise.setText(String.valueOf(topic.getClickcout()));

    }

    /**
     * Chooses between the picture grid and the video view: pictures with no video show the grid, a
     * video with no pictures shows the player, and both or neither leave the media area hidden.
     */
    private void setImageOrVideo(FriendDynamicResult.DynamicTopic.Topic topic, final ViewHolder vh, final FriendDynamicResult.DynamicTopic dyTopic) {
        ArrayList<String> picList = topic.getImagepath();
        final ArrayList<String> imgList;
        if (topic == null) {
            return;
        }
        String videoUrl = topic.getVideourl();
        // imgList holds full file URLs for the image pager, while the grid below is given the raw
        // picList paths.
        imgList = new ArrayList<>();
        if (picList != null) {
            for (String str : picList) {
                imgList.add(URL.getFileUrl(str));
            }
        }
        int count = picList != null ? picList.size() : 0;
        // The media area, grid and player are all hidden first so a recycled row never keeps the
        // previous post's media.
        vh.layout_type.setVisibility(View.GONE);
        vh.nineGridlayout.setVisibility(View.GONE);
        vh.commonVideoView.setVisibility(View.GONE);
        //图片点击监听
        vh.nineGridlayout.setOnClick(new NineGridlayout.ImgOnClickBack() {
            @Override
            public void setImgOnClick(int currentPosition, String url) {
                // Without a user the pictures open without the poster's details. headImg stays ""
                // if the user has no head pictures.
                if (dyTopic.getUser() == null) {
                    ImagePagerActivity.invoke(currentPosition, imgList, context);
                    return;
                }
                String headImg = "";
                if (dyTopic.getUser().getImgforheadlist() != null
                        && dyTopic.getUser().getImgforheadlist().size() > 0) {
                    headImg = dyTopic.getUser().getImgforheadlist().get(0).getImagepath();
                }
                // The name passed on is whatever setTopicUserInfo placed in tvName, so it follows
                // the same remark, nickname, username order; the level and VIP level are passed as
                // strings.
                ImagePagerActivity.invoke(currentPosition, imgList, context, vh.tvName.getText().toString(),
                        18, headImg, dyTopic.getUser().getMyindustry(), dyTopic.getUser().getSex(),
                        String.valueOf(dyTopic.getUser().getViplevel()), String.valueOf(dyTopic.getUser().getLevel()), null);
            }

        });
        // A post with both pictures and a video matches neither inner branch, so its media area
        // stays hidden.
        if (count != 0 || !TextUtils.isEmpty(videoUrl)) {
            if (count > 0 && TextUtils.isEmpty(videoUrl)) {
                //设置是图片
                vh.layout_type.setVisibility(View.VISIBLE);
                vh.nineGridlayout.setVisibility(View.VISIBLE);
                // The grid is laid out for the screen width minus 20dp.
                vh.nineGridlayout.setImagesData(picList, BaseApplication.screenWidth - DensityUtil.dp2px(context, 20));
            } else if (count == 0 && !TextUtils.isEmpty(videoUrl)) {
                //设置是视频
                vh.layout_type.setVisibility(View.VISIBLE);
                vh.commonVideoView.setVisibility(View.VISIBLE);
                // The second address is the video URL with "-start-s" appended.
                vh.commonVideoView.start(103, videoUrl, videoUrl + "-start-s");
            }
        }
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById; each holder is built once
     * per inflated row.
     */
    class ViewHolder {
        private ListView lv_comment;
        private ImageView ivHeader, ivGrade, ivVip, iv_show;
        private TextView tvName, tvAttention, tvIndustry, tv_attention;
        private TextView tvTime, tvContent, tvLimit, tvMore, tvTranslate;
        private LinearLayout layout_parse;//点赞头像布局
        public ImageView ivMoreClick;
        private ImageView[] ivParse;
        private CheckBox cb_praise;
        private RelativeLayout layout_comment, rlComment;//评论
        private LinearLayout layout_comment_list;

        /**
         * dataC is handed to the comment adapter when the holder is built; getView and
         * setCommentData clear and refill this list and then notify that adapter.
         */
        public List<CommentResult.CommentData> dataC;//评论列表
        public DynamicCommentAdapter adapter;//评论适配器
        private String username;
        public NineGridlayout nineGridlayout;
        private View line;
        public LinearLayout layout_type;
        public CommonVideoView commonVideoView;

        public ViewHolder(View view) {

            rlComment = (RelativeLayout) view.findViewById(R.id.home_dynamic_layout_comment);
            ivHeader = (ImageView) view.findViewById(R.id.home_dynamic_header);
            ivVip = (ImageView) view.findViewById(R.id.user_vip);
            ivGrade = (ImageView) view.findViewById(R.id.user_grade_iv);
            line = view.findViewById(R.id.dynamic_home_line);
            iv_show = (ImageView) view.findViewById(R.id.home_dyanmic_show);
            ivMoreClick = (ImageView) view.findViewById(R.id.home_dynamic_more);
            tvIndustry = (TextView) view.findViewById(R.id.home_dynamic_industry);
            tvMore = (TextView) view.findViewById(R.id.home_comment_more);
            tv_attention = (TextView) view.findViewById(R.id.home_dynamic_attention);
            tvContent = (TextView) view.findViewById(R.id.home_dynamic_content);
            tvTime = (TextView) view.findViewById(R.id.home_dynamic_time);
            tvLimit = (TextView) view.findViewById(R.id.home_dynamic_limit);
            cb_praise = (CheckBox) view.findViewById(R.id.home_dynamic_cb);
            layout_parse = (LinearLayout) view.findViewById(R.id.home_dy_parse);
            layout_comment_list = (LinearLayout) view.findViewById(R.id.layout_comment_list);
            layout_comment = (RelativeLayout) view.findViewById(R.id.home_dynamic_layout_comment);

            tvName = (TextView) view.findViewById(R.id.home_dynamic_name);
            tvAttention = (TextView) view.findViewById(R.id.home_dynamic_attention);
            tvTranslate = (TextView) view.findViewById(R.id.home_dynamic_translate);
            nineGridlayout = (NineGridlayout) view.findViewById(R.id.nine_image_home_dynamic);
            layout_type = (LinearLayout) view.findViewById(R.id.home_dynamic_video_image);
            commonVideoView = (CommonVideoView) view.findViewById(R.id.video_common_layout);
            commonVideoView.setVideo(false);
            // Six praise slots, and their count is the cap that setPrase uses before it shows the
            // more icon.
            ivParse = new ImageView[]{
                    (ImageView) view.findViewById(R.id.home_praise_iv1),
                    (ImageView) view.findViewById(R.id.home_praise_iv2),
                    (ImageView) view.findViewById(R.id.home_praise_iv3),
                    (ImageView) view.findViewById(R.id.home_praise_iv4),
                    (ImageView) view.findViewById(R.id.home_praise_iv5),
                    (ImageView) view.findViewById(R.id.home_praise_iv6)
            };
            lv_comment = (ListView) view.findViewById(R.id.home_dy_lv);
            dataC = new ArrayList<>();
            // Each row gets its own comment adapter, so comment lists from different rows never
            // share a backing list.
            adapter = new DynamicCommentAdapter(context, dataC, username);
            lv_comment.setAdapter(adapter);
        }
    }
}
