/*
 * Binds a list of feed posts into recycled list rows, each showing author, text, media, a share or
 * repost card, comments and the names of people who liked the post. getView reuses one ViewHolder
 * per inflated row and resets its per-row state. It then runs a fixed sequence of helpers: author
 * info, comments and likes, listeners, time and place, and finally setTranslate. setTranslate
 * chooses between a share card, a repost card, or plain text with an image grid or video. Row
 * actions such as delete, like and comment taps go to the DaCallBack. Image long-presses go to the
 * ImgCollectBack, and other taps open activities or fragments, which requires the context to be an
 * Activity.
 */
package com.garnovia.lawchat.buisness.discover;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.buisness.near.info.VideoViewInfoActivity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.ImgCollectInterFace;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchat.widget.lib.NineGridlayout;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgbrowser.PreViewLongBack;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的动态列表
 */
public class CircleOfFriendAdapter extends BaseAdapter {

    /**
     * Backing list, stored by reference in the constructor, so it must be non-null for getCount;
     * changes made by the caller appear once the list is notified.
     */
    private List<FriendDynamicResult.DynamicTopic> data;

    /**
     * Avatar loading options. The same avatar placeholder is used for loading, an empty URI and a
     * failure, images are cached in memory and on disk, and they are drawn with a corner radius of
     * 8.
     */
    private DisplayImageOptions headOptions;

    public double getLocationX1() {
        return locationX1;
    }

    public void setLocationX1(double locationX1) {
        this.locationX1 = locationX1;
    }

    public double getLocationY1() {
        return locationY1;
    }

    public void setLocationY1(double locationY1) {
        this.locationY1 = locationY1;
    }

    /**
     * Coordinates held only for the accessors above; distances in rows are computed from each
     * topic's own coordinates by CalculateDistance.
     */
    private double locationX1;
    private double locationY1;


    /**
     * The callback receives delete, like and comment-item events; each of those listeners checks
     * for null, so without a callback those taps do nothing.
     */
    public void setDaCallBack(DaCallBack daCallBack) {
        this.callBack = daCallBack;
    }

    private DaCallBack callBack;

    private int index;

    private Context context;
    private LayoutInflater inflater;
    private BaseApplication application;
    /**
     * Options for post images and share thumbnails, built once in the constructor and shared by
     * every row.
     */
    private DisplayImageOptions options;

    private int type;

    private Date date = new Date();

    private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    @Override
    public int getCount() {
        // Reads the live list size, so a null list fails here.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    /**
     * Creates the inflater and both image option sets once, so getView does no per-row setup of
     * loaders.
     */
    public CircleOfFriendAdapter(List<FriendDynamicResult.DynamicTopic> data,
                                 Context context) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
        application = new BaseApplication();

        // A default image covers the loading, empty-URL and bad-URL cases, so the thumbnail area
        // never stays blank while loading.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image) // 空URL的时候显示的图片
                .showImageOnFail(R.drawable.default_image) // 不正确的URL的时候显示的图片
                .cacheInMemory(true).cacheOnDisk(true).build();
        this.headOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang)
                .showImageOnLoading(R.drawable.morentouxiang).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(8)).build();
    }

    /**
     * Binding order matters: the resets run before the null-item return, and setTranslate runs
     * last because it overrides visibility and text that depend on the topic type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard recycling: a row is inflated only when the list offers no old view, and its
        // holder is cached in the view tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friend_dynamic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Hides the divider under the last row; with 5 items, position 4 satisfies 4 >= 4 and
        // loses its line.
        if (position >= getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // A recycled holder may carry another post's state, so the expand label is set back to the
        // collapsed text and the old comments are cleared before this post is bound.
        holder.isshow = false;
        holder.tv_limit.setText("全文 ↓");
        holder.data.clear();
        holder.adapter.notifyDataSetChanged();
        // Tags the comment list with the post position it now shows.
        holder.lv_comment.setTag(position);
        FriendDynamicResult.DynamicTopic dynamicTopic = data.get(position);
        // A null item returns the row with only the resets above applied.
        if (dynamicTopic == null)
            return convertView;
        User user = dynamicTopic.getUser();//这个条说说的人 的实体类

        dynamicTopic.getIsClickOrCannel();//1代表赞过，-1和0 代表 没赞过


        String username = user == null ? null : user.getUsername();
        // setTopicInfo and setTranslate read this topic without a null check, so every non-null
        // item must carry a topic.
        FriendDynamicResult.DynamicTopic.Topic topic = dynamicTopic.getTopic();
        //设置人员的各种信息 1
        setTopicUserInfo(holder, dynamicTopic);
        //设置评论列表 3
        setCommentData(dynamicTopic, holder, username, position);

        //点击事件5
        setListener(holder, position, dynamicTopic);
        //时间地点等显示 6
        setTopicInfo(holder, topic);
        //设置分享，转发
        setTranslate(topic, holder, dynamicTopic);
        return convertView;
    }


    /**
     * 设置分享的样式
     *
     * @param topic
     * @param holder
     * @param dynamicTopic
     */
    private void setTranslate(FriendDynamicResult.DynamicTopic.Topic topic, ViewHolder holder, FriendDynamicResult.DynamicTopic dynamicTopic) {
        // Both the share card and the media area start hidden; only the chosen branch below turns
        // its part back on.
        holder.tranLayout.setVisibility(View.GONE);
        holder.layout_image.setVisibility(View.GONE);

        // Card branch: taken for topic type 8, or for a repost that has both a non-empty source
        // topic number and a non-null old topic.
        if (topic.getTopictype() == 8 || !(TextUtils.isEmpty(topic.getSourceTopicNo()) || topic.getOldtopic() == null)) {
            holder.tranLayout.setVisibility(View.VISIBLE);
            if (topic.getTopictype() == 8) {
                Spannable span;
                // Type 8 content is JSON describing the shared link; getJson returns null for
                // empty content.
                ShareDynamic shareDynamic = getJson(topic.getContent());
                if (shareDynamic != null) {
                    // Play icon and thumbnail container start hidden. Share image type 0 shows a
                    // thumbnail only when its URL is non-empty, type 1 shows the thumbnail plus
                    // the play icon, and any other value leaves both hidden.
                    holder.ivtranPlay.setVisibility(View.GONE);
                    holder.icLayout.setVisibility(View.GONE);
                    if (shareDynamic.getShareImageType() == 0) {

                        if (!TextUtils.isEmpty(shareDynamic.getShareImageUrl())) {
                            holder.icLayout.setVisibility(View.VISIBLE);

                            ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic.getShareImageUrl()), holder.ivtranPic, options);
                        }

                    } else if (shareDynamic.getShareImageType() == 1) {
                        holder.ivtranPlay.setVisibility(View.VISIBLE);
                        holder.icLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic.getShareImageUrl()), holder.ivtranPic, options);
                    }
                    // Shared links have no title line; the share title goes into the content line,
                    // with a fallback text when it is empty.
                    holder.tranTitle.setText("");
                    String title = shareDynamic.getShareTitle();
                    if (!TextUtils.isEmpty(title)) {
                        holder.tranContent.setText(title);
                    } else {
                        holder.tranContent.setText("分享一个链接，点击查看");
                    }

                    String content = shareDynamic.getContent();
                    // A themed post is prefixed with "#name#", coloured blue and sized 30 px. For
                    // a theme named "Law" the prefix is "#Law#", so both spans cover indexes 0 to
                    // 5.
                    if (!TextUtils.isEmpty(topic.getThemeNo())) {
                        String big = "#" + topic.getThemename() + "#";
                        span = SmileUtils.getSmiledText(context, big + content);
                        span.setSpan(new ForegroundColorSpan(
                                        Color.rgb(56, 173, 255)), 0, big.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        span.setSpan(new AbsoluteSizeSpan(30), 0, big.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        span = SmileUtils.getSmiledText(context, content);
                    }
                    holder.tvInfo.setText(span);


                    // The expand toggle depends on the length of the shared content. For example,
                    // 129 characters hide the toggle, while 130 or more show it and clamp the text
                    // to 4 lines.
                    if (TextUtils.isEmpty(shareDynamic.getContent())) {

                        holder.tv_limit.setVisibility(View.GONE);
                        holder.tvInfo.setVisibility(View.GONE);
                    } else {
                        holder.tvInfo.setVisibility(View.VISIBLE);
                        if (shareDynamic.getContent().length() < 130) {
                            holder.tv_limit.setVisibility(View.GONE);
                        } else {
                            holder.tv_limit.setVisibility(View.VISIBLE);
                            holder.tvInfo.setMaxLines(4);
                        }


                    }
                } else {
                    // When the JSON is empty or does not parse, the card is hidden again and the
                    // text view is left unchanged.
                    holder.tranLayout.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(topic.getSourceTopicNo()) && topic.getOldtopic() != null) {
                setTranslateInfo(holder, topic, dynamicTopic);
            }

        } else {
            // Plain post: the theme prefix gets only the blue colour here, without the size span
            // used in the card branches.
            String content = topic.getContent();
            Spannable span;
            if (!TextUtils.isEmpty(topic.getThemeNo())) {
                String big = "#" + topic.getThemename() + "#";
                span = SmileUtils.getSmiledText(context, big + content);
                span.setSpan(new ForegroundColorSpan(
                                Color.rgb(56, 173, 255)), 0, big.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span = SmileUtils.getSmiledText(context, content);
            }
            holder.tvInfo.setText(span);


            if (TextUtils.isEmpty(topic.getContent())) {
                holder.tv_limit.setVisibility(View.GONE);
                holder.tvInfo.setVisibility(View.GONE);
            } else {
                {
                    holder.tvInfo.setVisibility(View.VISIBLE);
                    // Same 130-character rule as the share branch: shorter text has no toggle,
                    // longer text starts clamped at 4 lines.
                    if (topic.getContent().length() < 130) {
                        holder.tv_limit.setVisibility(View.GONE);
                    } else {
                        holder.tv_limit.setVisibility(View.VISIBLE);
                        holder.tvInfo.setMaxLines(4);
                    }


                }
            }

            // setImageOrVideo hides this area again first and re-shows it only for topic types 4
            // and 2.
            holder.layout_image.setVisibility(View.VISIBLE);
            setImageOrVideo(topic, holder, dynamicTopic);
        }
    }

    /**
     * Returns null for empty content; otherwise it returns whatever JsonParser produces for
     * ShareDynamic.
     */
    private ShareDynamic getJson(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return JsonParser.parse(content, ShareDynamic.class);
    }

    /**
     * 设置用户的文本信息  1
     *
     * @param holder
     * @param dynamicTopic
     */
    private void setTopicUserInfo(ViewHolder holder, FriendDynamicResult.DynamicTopic dynamicTopic) {
        // Without a user, the method returns before setting the name, delete button or avatar. The
        // delete button is later shown only when the author's username equals the logged-in user's
        // relative name.
        User user = dynamicTopic.getUser();//这个发说说的人 的实体类
        if (user == null)
            return;
        Logger.i("test2", user.getSign());
        String nickname = user.getNickname();
        String username = user.getUsername();
        String remark = dynamicTopic.getRemark();
        // Name priority is remark, then nickname, then username. A remark that is empty or the
        // literal string "null" is skipped. For example, remark "null" with nickname "Ann" shows
        // "Ann".
        if (TextUtils.isEmpty(remark) || "null".equals(remark)) {
            if (TextUtils.isEmpty(nickname))
                holder.tvName.setText(username);
            else
                holder.tvName.setText(nickname);
        } else {
            holder.tvName.setText(remark);
        }
        // A VIP level above 0 paints the name red; every other level uses the blue-grey colour.
        if (user.getViplevel() > 0) {
            holder.tvName.setTextColor(Color.parseColor("#DB2D2D"));
        } else
            holder.tvName.setTextColor(Color.parseColor("#6879b0"));


        //判断这个此条说说是不是自己
        if (username.equals(BaseApplication.getUserInfo().getUserRelativeName())) {
            holder.tvDelete.setVisibility(View.VISIBLE);
        } else {
            holder.tvDelete.setVisibility(View.GONE);
        }


        user.getSex();


        // The avatar is the first head image. A missing or empty list passes a null URI, so
        // headOptions shows its placeholder and the row drops the previous avatar.
        List<CommentResult.CommentData.Pictures> list = user.getImgforheadlist();

        if (list != null && list.size() > 0)
            ImageLoader.getInstance().displayImage(URL.getFileUrl(list.get(0).getImagepath()), holder.ivHeader, headOptions);
        else
            ImageLoader.getInstance().displayImage(null, holder.ivHeader, headOptions);

    }

    /**
     * 设置说说的文本信息
     *
     * @param holder
     * @param topic
     */
    private void setTopicInfo(ViewHolder holder, FriendDynamicResult.DynamicTopic.Topic topic) {
        // The time is written only for a positive create time, formatted by
        // CalculateDistance.calculateDate.
        if (topic.getCreatetime() > 0)
            holder.tvTime.setText(CalculateDistance.calculateDate(topic.getCreatetime()));//创建时间


        topic.getTopicNo();
        // The location line is hidden for an empty address or the literal marker 不显示. Otherwise
        // the distance, when non-null, is prefixed with two spaces before the address.
        String distance = CalculateDistance.calculateDistance(topic.getLocationX(), topic.getLocationY());
        if ("不显示".equals(topic.getAddress()) || TextUtils.isEmpty(topic.getAddress())) {  //地点
            holder.tv_report_area.setVisibility(View.GONE);
        } else {
            holder.tv_report_area.setVisibility(View.VISIBLE);
            if (distance != null)
                holder.tv_report_area.setText(distance + "  " + topic.getAddress());
            else
                holder.tv_report_area.setText(topic.getAddress());
        }

    }

    /**
     * //设置图片 2
     *
     * @param topic
     * @param holder
     * @param dynamicTopic
     */
    private void setImageOrVideo(FriendDynamicResult.DynamicTopic.Topic topic, ViewHolder holder, final FriendDynamicResult.DynamicTopic dynamicTopic) {
        //判断类型
        List<String> list = new ArrayList<>();
        // Raw image paths go to the nine-grid as they are, while listurls holds the full file URLs
        // for the full-screen pager.
        List<String> list1 = topic.getImagepath();//图片路径
        if (topic == null)
            return;

        final ArrayList<String> listurls = new ArrayList<String>();
        String url = "";

        // A null path list leaves listurls empty.
        if (list1 != null)
        for (String str : list1) {

            url = URL.getFileUrl(str);


            listurls.add(url);
        }
        String videoUrl = topic.getVideourl(); //视频路径
        // All three media views are reset. Type 4 then shows the image grid, type 2 shows the
        // video, and every other type, including 0, leaves the area hidden.
        holder.layout_image.setVisibility(View.GONE);
        holder.nineGridlayout.setVisibility(View.GONE);
        holder.commonVideoView.setVisibility(View.GONE);
        if (topic.getTopictype() != 0) {
            if (topic.getTopictype() == 4) {
                holder.layout_image.setVisibility(View.VISIBLE);
                holder.nineGridlayout.setVisibility(View.VISIBLE);
                // The grid width is the screen width minus 60 dp, converted to pixels.
                holder.nineGridlayout.setImagesData(list1, BaseApplication.screenWidth - DensityUtil.dp2px(context, 60.0F));
                // A long press collects the author's display name, first head image (or an empty
                // string), industry, sex, VIP level and level. It passes them with the pressed
                // index and URL to imgCollectBack, only when one is set.
                holder.nineGridlayout.setLongClick(new NineGridlayout.ImgLongClickBack() {
                    @Override
                    public void setImgLocngClick(int i, String url) {
                        String headimg = "";
                        if (dynamicTopic.getUser().getImgforheadlist() != null && dynamicTopic.getUser().getImgforheadlist().size() > 0) {
                            headimg = dynamicTopic.getUser().getImgforheadlist().get(0).getImagepath();
                        }
                        if (imgCollectBack != null) {
                            imgCollectBack.setImgCollectBack(holder.tvName.getText().toString(), headimg, dynamicTopic.getUser().getMyindustry(), dynamicTopic.getUser().getSex()
                                    , String.valueOf(dynamicTopic.getUser().getViplevel()), String.valueOf(dynamicTopic.getUser().getLevel()), i, url);
                        }

                    }
                });
                // A tap opens the image pager at the tapped index over the full URL list, with the
                // author details. It also passes imgPreLongClickBack so the pager can save or
                // collect an image.
                holder.nineGridlayout.setOnClick(new NineGridlayout.ImgOnClickBack() {
                    @Override
                    public void setImgOnClick(int i, String url) {
                        String headimg = "";
                        if (dynamicTopic.getUser().getImgforheadlist() != null && dynamicTopic.getUser().getImgforheadlist().size() > 0) {
                            headimg = dynamicTopic.getUser().getImgforheadlist().get(0).getImagepath();
                        }
                        ImagePagerActivity.invoke(i, listurls, context, holder.tvName.getText().toString(), 18, headimg, dynamicTopic.getUser().getMyindustry(), dynamicTopic.getUser().getSex()
                                , String.valueOf(dynamicTopic.getUser().getViplevel()), String.valueOf(dynamicTopic.getUser().getLevel()), imgPreLongClickBack);
                    }
                });


            } else if (topic.getTopictype() == 2) {
                holder.layout_image.setVisibility(View.VISIBLE);
                holder.commonVideoView.setVisibility(View.VISIBLE);
                // The player is stopped before starting so a recycled view does not keep playing
                // the previous row's video. The preview frame URL is the video URL plus
                // "-start-s".
                holder.commonVideoView.stop();
                holder.commonVideoView.start(103, videoUrl, videoUrl + "-start-s");
            }
        }
    }

    private ImgCollectInterFace.ImgCollectBack imgCollectBack;

    /**
     * Receives image long-press details from the grid; when it is null, grid long-presses do
     * nothing.
     */
    public void setImgCollectBack(ImgCollectInterFace.ImgCollectBack imgCollectBack) {
        this.imgCollectBack = imgCollectBack;
    }

    /**
     * 设置转发说说
     *
     * @param holder
     */
    private void setTranslateInfo(ViewHolder holder, FriendDynamicResult.DynamicTopic.Topic topic, FriendDynamicResult.DynamicTopic dynamicTopic) {
        // Repost thumbnail choice. Images with no video use the first image with "-s" appended. A
        // null image list, or an empty one with a video, uses the video frame and shows the play
        // icon. Anything else, such as an empty list with no video, uses the original author's
        // head image.
        List<String> list = topic.getImagepath();//图片路径
        String videoUrl = topic.getVideourl();//视频路径
        holder.ivtranPlay.setVisibility(View.GONE);
        if (list != null && list.size() > 0 && TextUtils.isEmpty(videoUrl)) {
            ImageLoader.getInstance().displayImage(URL.getFileUrl(list.get(0) + "-s"), holder.ivtranPic, options);
        } else if (list == null || (list != null && list.size() == 0 && !TextUtils.isEmpty(videoUrl))) {
            holder.ivtranPlay.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(URL.getFileUrl(videoUrl + "-start-s"), holder.ivtranPic, options);

        } else {
            ImageLoader.getInstance().displayImage(URL.getFileUrl(topic.getOldtopic().getOlduserheadimg()), holder.ivtranPic, options);
        }
        // The title shows the reposter's username and the content line shows the original post
        // text, or a fallback when that text is empty.
        holder.tranTitle.setText("" + topic.getUsername());
        String title = topic.getOldtopic().getOldcontent();
        if (!TextUtils.isEmpty(title)) {
            holder.tranContent.setText(title);
        } else {
            holder.tranContent.setText("分享一个动态链接，点击查看");
        }
        // The repost's own comment text gets the same theme prefix, colour and 30 px size as the
        // share card.
        String content = topic.getContent();
        Spannable span;
        if (!TextUtils.isEmpty(topic.getThemeNo())) {
            String big = "#" + topic.getThemename() + "#";
            span = SmileUtils.getSmiledText(context, big + content);
            span.setSpan(new ForegroundColorSpan(Color.rgb(56, 173, 255)), 0, big.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(30), 0, big.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span = SmileUtils.getSmiledText(context, content);
        }
        holder.tvInfo.setText(span);

        // Same 130-character rule for the expand toggle as the other branches.
        if (TextUtils.isEmpty(topic.getContent())) {
            holder.tv_limit.setVisibility(View.GONE);
            holder.tvInfo.setVisibility(View.GONE);
        } else {
            {
                holder.tvInfo.setVisibility(View.VISIBLE);
                if (topic.getContent().length() < 130) {
                    holder.tv_limit.setVisibility(View.GONE);
                } else {
                    holder.tv_limit.setVisibility(View.VISIBLE);
                    holder.tvInfo.setMaxLines(4);
                }


            }
        }


    }


    /**
     * Caches one row's views together with that row's own comment list and comment adapter. It is
     * created once per inflated row and reused whenever the list recycles the row.
     */
    static class ViewHolder {
        public TextView tvName;
        public TextView tvTime;
        public TextView tvInfo;
        public String username;
        public ImageView ivHeader;
        public TextView tvDelete;
        public TextView tv_limit;
        /**
         * Reset to false on every bind in getView.
         */
        public boolean isshow = false; //通过标记判断listview 有没有显示全文
        public ImageView iv_comment_parse;
        public TextView tv_report_area;  //地点

        public CommonVideoView commonVideoView;  //视频
        public AnimationSet astart;
        public AnimationSet aend;
        public LinearLayout layout_type;
        private NineGridlayout nineGridlayout;
        private View line;
        private RelativeLayout tranLayout;
        private TextView tranTitle;
        private TextView tranContent;
        private ImageView ivtranPic;
        private ImageView ivtranPlay;
        public LinearLayout layout_image;

        public LinearLayout layout_all_comment;
        public TextView tv_find_all;
        public FullListView lv_comment;
        public List<CommentResult.CommentData> data;
        public DynamicCommentAdapter adapter;
        private RelativeLayout icLayout;

        /**
         * All lookups and the comment adapter are set up here once, so getView only rebinds data.
         */
        public ViewHolder(View view) {
            ivHeader = (ImageView) view
                    .findViewById(R.id.ivHeader_dynamic_f);
            tvName = (TextView) view
                    .findViewById(R.id.tvName_dynamic_f);
            tvTime = (TextView) view
                    .findViewById(R.id.tvTime_dynamic_f);
            tv_limit = (TextView) view.findViewById(R.id.limit_tv_f);
            tvInfo = (TextView) view
                    .findViewById(R.id.tvComment_dynamic_f);
            tvDelete = (TextView) view
                    .findViewById(R.id.delete_tv_f);
            iv_comment_parse = (ImageView) view.findViewById(R.id.comment_parse_iv);
            tv_report_area = (TextView) view.findViewById(R.id.report_area_tv_f);

            commonVideoView = (CommonVideoView) view.findViewById(R.id.friend_video_common_layout);
            // The video view is configured once per holder with setVideo(false).
            commonVideoView.setVideo(false);
            astart = (AnimationSet) AnimationUtils.loadAnimation(view.getContext(), R.anim.push_top1);
            aend = (AnimationSet) AnimationUtils.loadAnimation(view.getContext(), R.anim.push_top2);
            nineGridlayout = (NineGridlayout) view.findViewById(R.id.nine_dynamic_layout_f);
            line = view.findViewById(R.id.circle_dynamic_line);
            tranLayout = (RelativeLayout) view.findViewById(R.id.friend_dynamic_share_layout);
            icLayout = (RelativeLayout) view.findViewById(R.id.friend_dynamic_share_icon_re);
            tranTitle = (TextView) view.findViewById(R.id.friend_dynamic_share_title);
            tranContent = (TextView) view.findViewById(R.id.friend_dynamic_share_content);
            ivtranPic = (ImageView) view.findViewById(R.id.friend_dynamic_share_icon);
            ivtranPlay = (ImageView) view.findViewById(R.id.friend_dynamic_share_icon_play);
            layout_all_comment = (LinearLayout) view.findViewById(R.id.all_comment_layout_f);
            layout_all_comment.setVisibility(View.GONE);
            tv_find_all = (TextView) view.findViewById(R.id.friend_all_parse_f);
            lv_comment = (FullListView) view.findViewById(R.id.friend_comment_lv_f);
            layout_image = (LinearLayout) view.findViewById(R.id.add_type_layout_f);
            // The comment area starts visible; setCommentData decides per post whether it stays
            // shown.
            layout_all_comment.setVisibility(View.VISIBLE);

            // The holder owns this list and shares it with its DynamicCommentAdapter.
            // setCommentData clears and refills it and then notifies, instead of creating a new
            // adapter for each bind.
            data = new ArrayList<>();
            adapter = new DynamicCommentAdapter(view.getContext(), data, username);
            lv_comment.setAdapter(adapter);

        }
    }

    /**
     * 设置评论列表 3
     *
     * @param dynamicTopic
     * @param holder
     */
    private void setCommentData(FriendDynamicResult.DynamicTopic dynamicTopic, ViewHolder holder, final String username, final int position) {
        // Hides the whole comment area when both lists are null or both are empty. Otherwise it
        // shows comments in the nested list and like names in a single text line, hiding whichever
        // part has nothing.
        List<CommentResult.CommentData> commentlist = dynamicTopic.getCommentlist();
        List<FriendDynamicResult.DynamicTopic.ClickData> clickMaplist = dynamicTopic.getClickMaplist();
        if (commentlist == null && clickMaplist == null) {
            holder.layout_all_comment.setVisibility(View.GONE);
            return;
        }

        int comentSize = commentlist == null ? 0 : commentlist.size();
        int clickSize = clickMaplist == null ? 0 : clickMaplist.size();

        if (comentSize == 0 && clickSize == 0) {
            holder.data.clear();
            holder.layout_all_comment.setVisibility(View.GONE);
            return;
        } else
            holder.layout_all_comment.setVisibility(View.VISIBLE);
        if (comentSize > 0) {

            holder.lv_comment.setVisibility(View.VISIBLE);
            // Clears and then adds so comments from a recycled row never mix with this post's
            // comments.
            holder.data.clear();
            holder.data.addAll(commentlist);
            holder.adapter.notifyDataSetChanged();

        } else {
            holder.lv_comment.setVisibility(View.GONE);
        }
        if (clickSize > 0) {
            holder.tv_find_all.setVisibility(View.VISIBLE);
            String content = "";
            // Names are joined with "、". For three likes A, B, C the text is "A、B、C". A null entry
            // is skipped, but the separator still depends on the index, so [A, null] gives "A、".
            for (int i = 0; i < clickSize; i++) {
                FriendDynamicResult.DynamicTopic.ClickData clickData = clickMaplist.get(i);
                if (clickData != null) {
                    if (i < clickSize - 1) {
                        content = content + judgename(clickData) + "、";
                    } else {
                        content = content + judgename(clickData);
                    }
                }
            }
            holder.tv_find_all.setText(content);

        } else {
            holder.tv_find_all.setVisibility(View.GONE);
        }


    }

    /**
     * Prefers the nickname and falls back to the username when the nickname is empty; null data
     * gives null.
     */
    private String judgename(FriendDynamicResult.DynamicTopic.ClickData clickData) {

        if (clickData == null) {
            return null;
        }
        if (TextUtils.isEmpty(clickData.getNickname())) {
            return clickData.getUsername();
        }

        return clickData.getNickname();
    }

    /**
     * 设置点赞数据 4
     *
     * @param holder
     * @param dynamicTopic
     */
    private void setParseList(ViewHolder holder, FriendDynamicResult.DynamicTopic dynamicTopic) {
        List<FriendDynamicResult.DynamicTopic.ClickData> clickMaplist = dynamicTopic.getClickMaplist();

    }

    /**
     * Colours a comment line: for "Ann:hi" with replyOrComment true, indexes 0 to 3 are blue and 3
     * to 6 dark. The false form expects "X回复Y:text" and colours X and Y blue. The text must
     * contain ":" (and 回 and 复 for replies), because indexOf returning -1 gives an invalid span
     * range.
     */
    private void setComment(String content, boolean replyOrComment, TextView tvInfo) {

        if (TextUtils.isEmpty(content))
            return;
        SpannableString span = new SpannableString(content);
        if (replyOrComment) {
            span.setSpan(new ForegroundColorSpan(Color.rgb(40, 180, 255)), 0, content.indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.rgb(55, 60, 80)), content.indexOf(":"), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            span.setSpan(new ForegroundColorSpan(Color.rgb(40, 180, 255)), 0, content.indexOf("回"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.rgb(55, 60, 80)), content.indexOf("回"), content.indexOf("复") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.rgb(40, 180, 255)), content.indexOf("复") + 1, content.indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.rgb(55, 60, 80)), content.indexOf(":"), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvInfo.setText(span);

    }

    /**
     * 点击事件 5
     *
     * @param holder
     * @param position
     * @param dynamicTopic
     */

    private void setListener(final ViewHolder holder, final int position, final FriendDynamicResult.DynamicTopic dynamicTopic) {

        // position1 indexes the holder's comment list, which is the same list the nested adapter
        // shows. The outer position and the topic number identify the post to the callback.
        holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {

                CommentResult.CommentData commentData = holder.data.get(position1);
                if (commentData != null && callBack != null) {
                    callBack.setCommentList(dynamicTopic.getTopic().getTopicNo(), dynamicTopic, commentData, position);
                }

            }
        });
        // A long press on the body offers a single copy action. It copies the displayed text,
        // including any theme prefix, to the clipboard. Returning false leaves the long-click
        // unconsumed.
        holder.tvInfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new SelectPopuwindow().showPopupWindowAnimationFronCenter(context, new SelectPopuwindow.ClickListener() {
                    @Override
                    public void onClick(String parm) {
                        if ("复制".equals(parm)) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("copy", holder.tvInfo.getText().toString()));
                            ToastUtil.show("已复制到剪切板", 0);
                        }
                    }
                }, new String[]{"复制"});
                return false;
            }
        });
        // A tap on the avatar opens the author's home page; the context is cast to Activity.
        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                User user = dynamicTopic.getUser();//这个发说说的人 的实体类
                if (user != null) {
                    HomePageInfoActivity.invode((Activity) context, user.getUsername(), user.getNickname(), 0, null);
                }
            }
        });

        // Both the play action and a tap on the preview open the full video screen for this topic;
        // the other callbacks do nothing.
        holder.commonVideoView.setClickVideoCallBack(new CommonVideoView.ClickVideoCallBack() {
            @Override
            public void startPlay() {
                VideoViewInfoActivity.invode((Activity) context, dynamicTopic.getTopic().getVideourl(), false);
            }

            @Override
            public void backImage() {

            }

            @Override
            public void imageClick() {
                VideoViewInfoActivity.invode((Activity) context, dynamicTopic.getTopic().getVideourl(), false);
            }

            @Override
            public void fullScreen() {

            }

            @Override
            public void normalScreen() {

            }

            @Override
            public void stopPlay() {

            }
        });

        // The label text itself is the toggle state. The collapsed label expands the text to 100
        // lines, and the expanded label clamps it back to 4. getView resets the label to collapsed
        // on every bind.
        holder.tv_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = -1;
                String content = holder.tv_limit.getText().toString();
                if ("全文 ↓".equals(content)) {
                    holder.tv_limit.setText("收起 ↑");
                    holder.tvInfo.setMaxLines(100);
                } else if ("收起 ↑".equals(content)) {
                    holder.tv_limit.setText("全文 ↓");
                    holder.tvInfo.setMaxLines(4);
                }

            }
        });

        // Delete is forwarded with code 105 and the delete view, which the callback can use as an
        // anchor.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callBack != null)
                    callBack.setPop(105, dynamicTopic, holder.tvDelete, position);

            }
        });
        // Like state 1 sends code 102, and state -1 or 0 sends 103. Any other value sends nothing.
        holder.iv_comment_parse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicTopic == null || callBack == null)
                    return;
                if (dynamicTopic.getIsClickOrCannel() == 1) {
                    callBack.setPop(102, dynamicTopic, holder.iv_comment_parse, position);
                } else if (dynamicTopic.getIsClickOrCannel() == -1 || dynamicTopic.getIsClickOrCannel() == 0) {
                    callBack.setPop(103, dynamicTopic, holder.iv_comment_parse, position);
                }
            }
        });

        // Card tap: type 8 opens the URL stored in the share JSON, and other topics open the share
        // URL built from the source topic number.
        holder.tranLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dynamicTopic == null && dynamicTopic.getTopic() == null)
                    return;
                FriendDynamicResult.DynamicTopic.Topic topic = dynamicTopic.getTopic();
                if (topic.getTopictype() == 8) {
                    ShareDynamic json = getJson(topic.getContent());
                    String shareUrl = json.getShareUrl();
                    TextUtils.isEmpty(shareUrl);
                    WebviewFragment.invoke(shareUrl, (Activity) context, true);
                } else {
                    String shareUrl = URL.getShareUrl(dynamicTopic.getTopic().getSourceTopicNo());
                    WebviewFragment.invoke(shareUrl, (Activity) context, true);
                }
            }
        });

        /**
         * 点击进入地图
         */
        holder.tv_report_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map only for a post with a non-empty address. It passes the
                // coordinates as "x,y" (for example "116.4,39.9") together with the address to
                // FriendLocationFragment.
                if (dynamicTopic == null || dynamicTopic.getTopic() == null)
                    return;
                if (TextUtils.isEmpty(dynamicTopic.getTopic().getAddress()))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("location", dynamicTopic.getTopic().getLocationX() + "," + dynamicTopic.getTopic().getLocationY());
                bundle.putString("address", dynamicTopic.getTopic().getAddress());
                BaseFragmentActivity.toFragment((Activity) context, FriendLocationFragment.class, bundle);
            }
        });
    }

    /**
     * One listener is shared by every pager opened from this adapter. It saves a bitmap to the
     * photo album, or saves it as a collected image stamped with the current time.
     */
    PreViewLongBack.ImgPreLongClickBack imgPreLongClickBack = new PreViewLongBack.ImgPreLongClickBack() {
        @Override
        public void setPreImgSaveToPhoto(Bitmap bitmap, String s, String name) {
            ImageSaveUtils.saveImgToPhoto(context, bitmap, name);
        }

        @Override
        public void setPreImgSaveToCollect(String nickName, ArrayList<String> headimgUrl, String myindustry, String sex, String userType, String level, String imgUrl) {
            ImageSaveUtils.createCollecImg(context, nickName, myindustry, sex, System.currentTimeMillis(), userType, level, imgUrl, headimgUrl);

        }
    };

    /**
     * setPop receives an action code (102, 103 or 105 from this adapter), the post, the anchor
     * view and the row position. setCommentList fires on a comment tap. setThemename is declared
     * here but is not called by this adapter.
     */
    public interface DaCallBack {
        void setPop(int type, FriendDynamicResult.DynamicTopic dynamicTopic, View view, int position);

        void setCommentList(String parentNo, FriendDynamicResult.DynamicTopic dynamicTopic, CommentResult.CommentData commentData, int position);

        void setThemename(TextView komeTv, String themename);

    }

}
