/*
 * Binds a list of feed entries to list rows. Each row shows the author's name, avatar, sex and
 * age, the post text, its counts and place, and either a picture layout chosen by image count or a
 * video thumbnail. getView reuses a ViewHolder kept in the row's tag and fills it through
 * setTopicInfo, setTopicUserInfo, judgeStatus and setImageOrVideo. It then attaches a fresh
 * AdapterListener that knows the row's position and entry. Image taps open a pager at the tapped
 * picture, author taps open a profile and the play button opens a preview, while like, comment,
 * time and full-text taps go to the host through DaCallBack with an action code. Like state per
 * row is mirrored in a position-keyed map that getView writes and handlerClick reads and flips.
 */
package com.garnovia.lawchat.buisness.near;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.discover.DynamicCommentAdapter;
import com.garnovia.lawchat.buisness.near.dynamic.PreviewVideoFragment;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.VideoUtils;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {

    /**
     * Picture index picked by the last click, shared by every AdapterListener of this adapter.
     * onClick sets it to 0 or more for a picture tap and to -1 or -2 for other taps, and only
     * values of 0 or more open the image pager.
     */
    private int index;
    /**
     * This is static, so every instance shares the last action code. The limit_tv branch sends it
     * only when the label matches, after setting it to 82.
     */
    private static int type;
    /**
     * Host hooks for action codes and topic labels. setTopicInfo calls it whenever a themeNo is
     * present, and the time, comment, like and full-text taps call it, so it must be set before
     * rows with those are bound or tapped.
     */
    private DaCallBack callBack;

    public void setDaCallBack(DaCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The caller's own list, held by reference rather than copied. Rows read it by position, so
     * changes made by the owner appear once the list is redrawn.
     */
    private List<FriendDynamicResult.DynamicTopic> al;
    private Date date = new Date();
    private LayoutInflater inflater;
    private Context context;
    private double locationY1;
    private double locationX1;

    private BaseApplication application;
    /**
     * For post pictures and video thumbnails: an empty URI or a failed load shows default_image,
     * results are cached in memory and on disk, scaled exactly to the view and decoded as RGB_565
     * to use less memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * For avatars only: draws them with corners rounded by 13 and shows icon_head_default for an
     * empty URI.
     */
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_head_default)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(13)).build();

    public DynamicAdapter(List<FriendDynamicResult.DynamicTopic> al, Context context) {
        this.al = al;
        // The context is later cast to Activity to start screens, so it must be an Activity. It is
        // held per instance.
        this.context = context;
        inflater = LayoutInflater.from(context);
        // setImageOrVideo reads screenWidth through this instance to size picture cells.
        application = new BaseApplication();
    }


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

    @Override
    public int getCount() {
        // Row count follows the list size directly; an empty list gives no rows.
        return al.size();
    }

    @Override
    public Object getItem(int position) {
        return al.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an item's id changes when entries before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {// 如果是第一次显示，新建viewholder holder变量
            // Inflating with a null parent means the inflater applies no layout params from the
            // item root.
            convertView = inflater.inflate(R.layout.item_dynamic_view, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            // A recycled row still shows the previous entry, so every visibility and text set
            // below must be set in all branches to avoid leftovers.
            vh = (ViewHolder) convertView.getTag();
        }

        // 拿到咯这一条动态内容
        FriendDynamicResult.DynamicTopic topic = al.get(position);
        if (topic != null) {

            // A value of 1 means the entry is liked; any other value shows the checkbox unchecked.
            int isClickOrCannel = topic.getIsClickOrCannel();
            if (isClickOrCannel == 1) {
                vh.cb_praise_number.setChecked(true);
            } else {
                vh.cb_praise_number.setChecked(false);
            }
            // Records this position's like state so handlerClick knows which way to toggle; each
            // bind overwrites the entry and none is ever removed.
            map.put(position, vh.cb_praise_number.isChecked());
            //内容
            FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
            //设置基本信息
            setTopicInfo(vh, topic1);
            //用户相关的信息
            setTopicUserInfo(vh, topic);

            List<String> imagepath = topic1.getImagepath();
            // A null image list counts as zero images, so judgeStatus treats it like an empty one.
            int imageSize = imagepath != null ? imagepath.size() : 0;
            //判断状态
            judgeStatus(vh, topic1.getVideourl(), imageSize);

            //图片和视频的处理
            List<ImageView> images;
            // Returns only the image views that were given a picture; these alone get the click
            // listener below.
            images = setImageOrVideo(topic1, vh);

            //监听
            AdapterListener listener = new AdapterListener(position, topic, vh);
            vh.ivHeader.setOnClickListener(listener);
            vh.tvName.setOnClickListener(listener);
            vh.tv_comment_number.setOnClickListener(listener);
            vh.cb_praise_number.setOnClickListener(listener);
            vh.iv_play.setOnClickListener(listener);
            vh.tv_limit.setOnClickListener(listener);
            // The post text is the only view with a long-click action, the copy popup in
            // onLongClick.
            vh.tvInfo.setOnLongClickListener(listener);

            // The list is empty for text-only and video entries, so no image view gets a listener
            // then.
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    ImageView imageView = images.get(i);
                    imageView.setOnClickListener(listener);
                }
            }
        }
        return convertView;
    }

    /**
     * Like state keyed by list position; getView writes it on each bind and handlerClick reads and
     * toggles it. A position never bound has no entry.
     */
    private HashMap<Integer, Boolean> map = new HashMap<>();

    /**
     * 用户信息
     *
     * @param vh
     * @param topic
     */
    private void setTopicUserInfo(ViewHolder vh, FriendDynamicResult.DynamicTopic topic) {

        User user = topic.getUser();

        if (user == null) {
            return;
        }

        // Name priority is remark, then nickname, then username; for example an empty remark and
        // empty nickname show the username.
        String remark = topic.getRemark();
        String nickname = user.getNickname();
        if (TextUtils.isEmpty(remark)) {
            if (TextUtils.isEmpty(nickname)) {
                vh.tvName.setText(user.getUsername());
            } else {
                vh.tvName.setText(nickname);
            }
        } else {
            vh.tvName.setText(remark);
        }

        // Kept on the holder next to the displayed name, which may be a remark or nickname instead
        // of the username.
        vh.username = user.getUsername();

        String sex = user.getSex();
        // Both sex views are shown first because a recycled row may have hidden them; only the two
        // known values keep them visible, anything else including null hides both.
        vh.tvSex.setVisibility(View.VISIBLE);
        vh.iv_sex.setVisibility(View.VISIBLE);
        if ("男".equals(sex)) {
            vh.iv_sex.setImageResource(R.drawable.qz_nan);
        } else if ("女".equals(sex)) {
            vh.iv_sex.setImageResource(R.drawable.qz_nv);
        } else {
            vh.iv_sex.setVisibility(View.GONE);
            vh.tvSex.setVisibility(View.GONE);
        }
        // tvSex carries the age text; the sex itself is shown only by the icon.
        vh.tvSex.setText(user.getAge());
        vh.tvMyIndustry.setText(user.getMyindustry());

        List<CommentResult.CommentData.Pictures> imgforheadlist = user.getImgforheadlist();
        if (imgforheadlist != null && imgforheadlist.size() > 0) {
            CommentResult.CommentData.Pictures pictures = imgforheadlist.get(0);
            if (pictures != null) {
                ImageLoader.getInstance().displayImage(URL.getFileUrl(pictures.getImagepath()), vh.ivHeader, headOptions);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar, vh.ivHeader, headOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar, vh.ivHeader, headOptions);
        }
    }

    /**
     * 数据基本信息
     *
     * @param vh
     * @param topic1
     */
    private void setTopicInfo(ViewHolder vh, FriendDynamicResult.DynamicTopic.Topic topic1) {
        // 时间
        vh.tvTime.setText(CalculateDistance.calculateDate(topic1.getCreatetime()));
        //内容
        String content = topic1.getContent();
        // More than 120 characters shows the full-text label: 121 characters shows it, exactly 120
        // hides it, and null content hides it.
        if (content != null && content.length() > 120) {
            vh.tv_limit.setVisibility(View.VISIBLE);
        } else {
            vh.tv_limit.setVisibility(View.GONE);
        }
        vh.tvInfo.setText(content);
        // 赞赏的时候
        vh.cb_praise_number.setText(String.valueOf(topic1.getClickcout()));
        vh.tv_comment_number.setText(String.valueOf(topic1.getCommentcount()));
        vh.tv_read_number.setText(String.valueOf("阅读量 " + topic1.getReadcount()));
        vh.tv_report_resource.setText("来自" + topic1.getMachine());
        String address = topic1.getAddress();
        // Only the literal "不显示" hides the area line; any other value, including null, shows it.
        if (!"不显示".equals(address)) {
            vh.tv_report_area.setVisibility(View.VISIBLE);
            // A non-empty distance from CalculateDistance is put before the address with two
            // spaces between; an empty one leaves the address alone.
            String s = CalculateDistance.calculateDistance(topic1.getLocationX(), topic1.getLocationY());
            if (TextUtils.isEmpty(s)) {
                vh.tv_report_area.setText(address);
            } else {
                vh.tv_report_area.setText(s + "  " + topic1.getAddress());
            }
        } else {
            vh.tv_report_area.setVisibility(View.GONE);
        }

        String themeNo = topic1.getThemeNo();
        // The topic label text comes from the host through setThemename; a null or empty themeNo
        // hides the label.
        if (!TextUtils.isEmpty(themeNo) && !"".equals(themeNo)) {
            vh.tvTopic.setVisibility(View.VISIBLE);
            callBack.setThemename(vh.tvTopic, themeNo);
        } else {
            vh.tvTopic.setVisibility(View.GONE);
        }


    }


    /**
     * Sets which media container is visible from the image count and video URL; setImageOrVideo
     * then loads into whichever container is shown. No media hides layout_i. Images without video
     * hide the video and show one image layout picked by count: 1, 2, 3, 4, or 5 to 9. Video
     * without images shows layout_video and hides every image layout.
     */
    private void judgeStatus(ViewHolder vh, String videourl, int imageSize) {
        //无图无视频就删除layout_i
        if (imageSize == 0 && TextUtils.isEmpty(videourl)) {
            vh.layout_i.setVisibility(View.GONE);
            //有图片没有video
        } else if (imageSize > 0 && TextUtils.isEmpty(videourl)) {
            vh.layout_i.setVisibility(View.VISIBLE);
            vh.layout_video.setVisibility(View.GONE);
            // For example three pictures leave only layout_three visible among the image layouts,
            // with iv_one and the nine-cell grid hidden.
            if (imageSize == 1) {
                vh.image_layout.setVisibility(View.GONE);
                vh.layout_two.setVisibility(View.GONE);
                vh.layout_three.setVisibility(View.GONE);
                vh.layout_four.setVisibility(View.GONE);
                vh.iv_one.setVisibility(View.VISIBLE);
            } else if (imageSize == 2) {
                vh.image_layout.setVisibility(View.GONE);
                vh.layout_two.setVisibility(View.VISIBLE);
                vh.layout_three.setVisibility(View.GONE);
                vh.layout_four.setVisibility(View.GONE);
                vh.iv_one.setVisibility(View.GONE);
            } else if (imageSize == 3) {
                vh.image_layout.setVisibility(View.GONE);
                vh.layout_two.setVisibility(View.GONE);
                vh.layout_three.setVisibility(View.VISIBLE);
                vh.layout_four.setVisibility(View.GONE);
                vh.iv_one.setVisibility(View.GONE);
            } else if (imageSize == 4) {
                vh.image_layout.setVisibility(View.GONE);
                vh.layout_two.setVisibility(View.GONE);
                vh.layout_three.setVisibility(View.GONE);
                vh.layout_four.setVisibility(View.VISIBLE);
                vh.iv_one.setVisibility(View.GONE);
            } else if (imageSize > 4 && imageSize <= 9) {
                vh.image_layout.setVisibility(View.VISIBLE);
                vh.layout_two.setVisibility(View.GONE);
                vh.layout_three.setVisibility(View.GONE);
                vh.layout_four.setVisibility(View.GONE);
                vh.iv_one.setVisibility(View.GONE);
            }
            //没有图片有video
        } else if (imageSize == 0 && !TextUtils.isEmpty(videourl)) {
            vh.layout_i.setVisibility(View.VISIBLE);
            vh.layout_video.setVisibility(View.VISIBLE);
            vh.image_layout.setVisibility(View.GONE);
            vh.layout_two.setVisibility(View.GONE);
            vh.layout_three.setVisibility(View.GONE);
            vh.layout_four.setVisibility(View.GONE);
            vh.iv_one.setVisibility(View.GONE);
        }
    }

    /**
     * Loads thumbnails into the views judgeStatus made visible and returns them in list order.
     * That order matches img_urls in AdapterListener, so a tapped slot's index points to the same
     * picture in the pager.
     */
    private List<ImageView> setImageOrVideo(FriendDynamicResult.DynamicTopic.Topic topic1, ViewHolder vh) {
        List<ImageView> images = new ArrayList<>();

        List<String> al = topic1.getImagepath();
        if (topic1 == null)
            return null;
        String videoUrl = topic1.getVideourl();
        int size = (al != null) ? al.size() : 0;
        // Text only: nothing is loaded and the list comes back empty.
        if (size == 0 && TextUtils.isEmpty(videoUrl)) {  //单纯文字
            //一张图
        } else if (size > 0 && TextUtils.isEmpty(videoUrl)) {
            if (size == 1) {
                // Thumbnails load from the file URL of the stored path with "-s" appended, while
                // the pager in AdapterListener uses the path without it.
                String url = URL.getFileUrl(al.get(0) + "-s");
                ImageLoader.getInstance().displayImage(url, vh.iv_one, options);
                images.add(vh.iv_one);

                //两张图片  宽高一致
            } else if (size == 2) {
                // Square cells sized from screen width, two per row: a width of 1080 gives
                // (int)(1080 / 2.1) = 514 px per side, the cast dropping the fraction.
                int width = (int) (application.screenWidth / 2.1);
                int height = (int) (application.screenWidth / 2.1);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
                for (int i = 0; i < size; i++) {
                    ImageView iv = vh.img_two[i];
                    iv.setLayoutParams(p);
                    String url = URL.getFileUrl(al.get(i) + "-s");
                    ImageLoader.getInstance().displayImage(url, iv, options);
                    images.add(iv);
                }
                //三张图片
            } else if (size == 3) {
                // The 3.1 divisor fits three square cells per row: a width of 1080 gives 348 px
                // per side.
                int width = (int) (application.screenWidth / 3.1);
                int height = (int) (application.screenWidth / 3.1);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
                for (int i = 0; i < size; i++) {
                    ImageView iv = vh.img_three[i];
                    iv.setLayoutParams(p);
                    String url = URL.getFileUrl(al.get(i) + "-s");
                    ImageLoader.getInstance().displayImage(url, iv, options);
                    images.add(iv);
                }
                //四张图
            } else if (size == 4) {
                // Four pictures use the same two-per-row cell size as two pictures, laid out in
                // layout_four's own slots.
                int width = (int) (application.screenWidth / 2.1);
                int height = (int) (application.screenWidth / 2.1);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
                for (int i = 0; i < size; i++) {
                    ImageView iv = vh.img_four[i];
                    iv.setLayoutParams(p);
                    String url = URL.getFileUrl(al.get(i) + "-s");
                    ImageLoader.getInstance().displayImage(url, iv, options);
                    images.add(iv);
                }

                //四张图以上
            } else if (size > 4 && size <= 9) {
                int width = (int) (application.screenWidth / 3.1);
                int height = (int) (application.screenWidth / 3.1);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
                // All nine slots are visited so those past the count are hidden. For example six
                // pictures show slots 0 to 5 and hide 6 to 8, which a recycled row may have shown
                // for a longer entry.
                for (int i = 0; i < 9; i++) {
                    ImageView iv = vh.images[i];
                    iv.setLayoutParams(p);
                    if (i < size) {
                        iv.setVisibility(View.VISIBLE);
                        String url = URL.getFileUrl(al.get(i) + "-s");
                        ImageLoader.getInstance().displayImage(url, iv, options);
                        images.add(iv);
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                }
            }
            //视频
        } else if (size == 0 && !TextUtils.isEmpty(videoUrl)) {
            vh.image_layout.setVisibility(View.GONE);
            vh.layout_video.setVisibility(View.VISIBLE);
            // The video area spans the full width and half the screen height, e.g. 960 px on a
            // 1920 px screen; its thumbnail comes from the video path with "-start-s" appended.
            int height = BaseApplication.screenHeigh / 2;
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            vh.layout_video.setLayoutParams(p);
            String url = URL.getFileUrl(videoUrl + "-start-s");
            ImageLoader.getInstance().displayImage(url, vh.iv_video, options);

        }
        // Video entries return an empty list, so the thumbnail gets no picture listener; only the
        // play button reacts.
        return images;
    }


    /**
     * 监听器  点击事件
     */
    class AdapterListener implements View.OnClickListener, View.OnLongClickListener {
        /**
         * One instance per bound row. Its fields capture position, entry and holder at bind time,
         * and the same object serves as the click and long-click listener for all the row's views.
         */
        private int position;
        private ViewHolder vh;
        /**
         * Full-size picture URLs for the pager, in the same order as the thumbnails; null when the
         * entry has no image list.
         */
        private String[] img_urls;
        private FriendDynamicResult.DynamicTopic topic;

        public AdapterListener(int position, FriendDynamicResult.DynamicTopic topic, ViewHolder vh) {
            this.vh = vh;
            this.position = position;
            this.topic = topic;

            // Reads the image list from the backing list at this position; for listeners made in
            // getView this is the same entry as topic.
            List<String> al = DynamicAdapter.this.al.get(position).getTopic().getImagepath();
            if (al != null) {
                img_urls = new String[al.size()];
                for (int i = 0; i < img_urls.length; i++) {
                    img_urls[i] = URL.getFileUrl(al.get(i));
                }
            }
        }


        @Override
        public void onClick(View v) {
            // Branches on the tapped view's id. Non-picture taps leave index negative so the pager
            // check at the end is skipped, and -2 and -1 are treated alike by that check.
            switch (v.getId()) {
                case R.id.ivHeader_dynamic://头像
                case R.id.tvName_dynamic://名字

                    index = -2;
                    User user = topic.getUser();
                    if (user != null) {
                        // Opens the author's profile with username and nickname; nothing happens
                        // if the entry has no user.
                        HomePageInfoActivity.invode((Activity) context, user.getUsername(), user.getNickname(), 55, null);
                    }
                    break;
                case R.id.tvTime_dynamic://时间

                    index = -1;
                    // Code 104 reports a time tap, with the time view passed as the tapped view.
                    type = 104;
                    callBack.setPop(type, topic, vh.tvTime, position);
                    break;
                case R.id.praise_cb:
                    index = -1;
                    // The like toggle and its callback are done in handlerClick.
                    handlerClick();
                    break;
                case R.id.dynamic_comment_tv://评论按钮
                    // Code 101 reports a comment tap, with the comment-count view passed as the
                    // tapped view.
                    type = 101;

                    index = -1;
                    callBack.setPop(type, topic, vh.tv_comment_number, position);
                    break;
                case R.id.dynamic_video_play_iv://视频播放按钮
                    index = -2;
                    VideoUtils videoUtils = new VideoUtils();
                    // stopPlay is called on a new VideoUtils before the preview opens.
                    videoUtils.stopPlay();

                    Bundle bundle = new Bundle();
                    Logger.i("path", URL.getFileUrl(al.get(position).getTopic().getVideourl()));
                    // The preview fragment gets the full file URL of the video under the key
                    // "path"; the same URL is logged under the tag "path" just above.
                    bundle.putString("path", URL.getFileUrl(al.get(position).getTopic().getVideourl()));
                    BaseFragmentActivity.toFragment((Activity) context, PreviewVideoFragment.class, bundle);
                    break;

                case R.id.limit_tv:
                    index = -1;
                    String string = vh.tv_limit.getText().toString();
                    if ("全文 ↓".equals(string)) {
                        type = 82;
                        callBack.setPop(type, topic, vh.tv_limit, position);
                    }

                    break;
                /**九格**/
                case R.id.image1:

                    // Each picture case sets index to the tapped slot's place in its layout, which
                    // equals its place in img_urls because setImageOrVideo fills slots in list
                    // order; d_iv_three2 gives 1 and opens the pager on the second picture.
                    index = 0;

                    break;
                case R.id.image2:

                    index = 1;
                    break;
                case R.id.image3:

                    index = 2;

                    break;
                case R.id.image4:

                    index = 3;

                    break;
                case R.id.image5:

                    index = 4;

                    break;
                case R.id.image6:

                    index = 5;

                    break;
                case R.id.image7:

                    index = 6;

                    break;
                case R.id.image8:

                    index = 7;

                    break;
                case R.id.image9:

                    index = 8;

                    break;
                /**两个选项**/
                case R.id.d_iv_two1:

                    index = 0;
                    break;
                case R.id.d_iv_two2:

                    index = 1;
                    break;
                /**三个选项**/
                case R.id.d_iv_three1:

                    index = 0;
                    break;
                case R.id.d_iv_three2:

                    index = 1;
                    break;
                case R.id.d_iv_three3:

                    index = 2;
                    break;
                /**四个选项**/
                case R.id.d_iv_four1:

                    index = 0;
                    break;
                case R.id.d_iv_four2:

                    index = 1;
                    break;
                case R.id.d_iv_four3:

                    index = 2;
                    break;
                case R.id.d_iv_four4:

                    index = 3;
                    break;
                /**单个选项**/
                case R.id.d_iv_one:

                    index = 0;
                    break;
                default:
                    break;
            }

            if (index >= 0) {
                // Opens the pager at index over the full-size URLs; only picture taps reach this,
                // and those views exist only when the entry had an image list.
                ImagePagerActivity.invoke(index, img_urls, context);
            } else {
                int currentIndex = index;
            }
        }

        /**
         * Toggles the like from the state in map rather than the CheckBox, keeping the entry's
         * flag and count in step. Checked with clickcout 5 becomes unchecked, flag 0, count 4,
         * code 102; unchecked with 5 becomes checked, flag 1, count 6, code 103. The checkbox
         * count text is not rewritten here; the new count shows when getView binds the row again.
         */
        private void handlerClick() {

            // The Boolean stored by getView for this position is unboxed here; the row had to be
            // bound first for the entry to exist.
            boolean clicked = map.get(position);//获取状态
             if (clicked) {
                type = 102;
                //当前按钮的状态为选中状态 在选中状态点击时执行的代码
                map.put(position, false);
                 topic.setIsClickOrCannel(0);

                 FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
                 // The count changes only when the entry has a body; the like flag and map change
                 // either way.
                 if(topic1!=null)
                     topic1.setClickcout(topic1.getClickcout()-1);
            } else {
                type = 103;
                //当前按钮的状态为未选中状态时 执行的代码
                map.put(position, true);
                 topic.setIsClickOrCannel(1);

                 FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
                 if(topic1!=null)
                     topic1.setClickcout(topic1.getClickcout()+1);
            }

            // The host gets 102 or 103 with the checkbox as the tapped view, after the local state
            // has already been flipped.
            callBack.setPop(type, topic, vh.cb_praise_number, position);
        }


        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.tvComment_dynamic:
                    SelectPopuwindow popuwindow = new SelectPopuwindow();
                    popuwindow.showPopupWindowAnimationFronCenter(context,
                            new SelectPopuwindow.ClickListener() {
                                @Override
                                public void onClick(String s) {
                                    if ("复制".equals(s)) {
                                        ClipboardManager cm = (ClipboardManager) context
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                        // 将文本内容放到系统剪贴板里。
                                        String text = vh.tvInfo.getText().toString();
                                        // The text is put on the clipboard as a plain-text clip
                                        // labelled "copy", replacing the current primary clip.
                                        cm.setPrimaryClip(ClipData.newPlainText("copy", text));
                                        ToastUtil.show("已复制到剪切板", Toast.LENGTH_SHORT);
                                    }
                                }
                            }, new String[]{"复制"});
                    break;
                default:
                    break;
            }
            // Returning false reports every long press as not consumed.
            return false;
        }
    }

    /**
     * holder
     */
    class ViewHolder {
        /**
         * Caches the row's views once per inflated row. The four arrays at the end list each image
         * layout's slots in display order, so a slot's array index equals its picture's list
         * position.
         */
        public ImageView ivHeader;
        public TextView tvName;//名字
        public TextView tvSex;//性别
        public TextView tvTime;//时间
        public LinearLayout layout_type;

        /**
         * Set by setTopicUserInfo on each bind to the author's username.
         */
        public String username;
        public List<CommentResult.CommentData> data;
        public DynamicCommentAdapter adapter;
        public TextView tv_limit;//全文
        public TextView tvInfo;//内容
        public TextView tv_report_resource;//来源
        public LinearLayout image_layout;//图片布局

        public ImageView iv_video;//视频缩略图
        public ImageView iv_sex;//性别

        public TextView tv_report_area;//地址
        public TextView tv_read_number;//阅读量
        public TextView tv_comment_number;//评论数量
        public CheckBox cb_praise_number;//赞赏数量
        public TextView tvTopic;//主题名字
        public TextView tvMyIndustry;//标签
        public FrameLayout layout_video;//视频
        public ImageView iv_play;//播放
        public ImageView iv_one;//一张图片
        public LinearLayout layout_two;//两张图片布局
        public LinearLayout layout_three;//三张图片布局
        public LinearLayout layout_four;//四张图片布局

        /**
         * Wraps both the image layouts and the video area; judgeStatus hides it for entries with
         * no media.
         */
        public LinearLayout layout_i;//视频或者图片    所属

        public LinearLayout layout_all_comment;//所有的评论
        public TextView tv_find_all;//查看全部评论


        public ImageView[] images;
        public ImageView[] img_two;
        public ImageView[] img_three;
        public ImageView[] img_four;

        public ViewHolder(View view) {
            ivHeader = (ImageView) view.findViewById(R.id.ivHeader_dynamic);
            tvName = (TextView) view.findViewById(R.id.tvName_dynamic);
            tvSex = (TextView) view.findViewById(R.id.tvSex_dynamic);
            tvTime = (TextView) view.findViewById(R.id.tvTime_dynamic);
            tv_limit = (TextView) view.findViewById(R.id.limit_tv);
            tvInfo = (TextView) view.findViewById(R.id.tvComment_dynamic);
            tv_report_resource = (TextView) view.findViewById(R.id.report_resource_tv);
            image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
            iv_video = (ImageView) view.findViewById(R.id.video_iv);
            iv_sex = (ImageView) view.findViewById(R.id.d_sex_iv);
            tv_report_area = (TextView) view.findViewById(R.id.report_area_tv);
            tv_read_number = (TextView) view.findViewById(R.id.read_number_tv);
            tv_comment_number = (TextView) view.findViewById(R.id.dynamic_comment_tv);
            cb_praise_number = (CheckBox) view.findViewById(R.id.praise_cb);
            tvTopic = (TextView) view.findViewById(R.id.topic_tv);
            tvMyIndustry = (TextView) view.findViewById(R.id.user_label_tv);
            layout_video = (FrameLayout) view.findViewById(R.id.video_layout);
            iv_play = (ImageView) view.findViewById(R.id.dynamic_video_play_iv);
            iv_one = (ImageView) view.findViewById(R.id.d_iv_one);
            layout_two = (LinearLayout) view.findViewById(R.id.d_layout_two);
            layout_three = (LinearLayout) view.findViewById(R.id.d_layout_three);
            layout_four = (LinearLayout) view.findViewById(R.id.d_layout_four);
            layout_i = (LinearLayout) view.findViewById(R.id.add_type_layout);
            layout_all_comment = (LinearLayout) view.findViewById(R.id.all_comment_layout);
            // The all-comments block starts hidden for feed rows, and no code in this adapter
            // shows it again.
            layout_all_comment.setVisibility(View.GONE);
            tv_find_all = (TextView) view.findViewById(R.id.find_all_comment_tv);
            layout_all_comment.setVisibility(View.GONE);

            // The nine slots of the grid for 5 to 9 pictures, in display order; setImageOrVideo
            // indexes them 0 to 8.
            images = new ImageView[]{(ImageView) view.findViewById(R.id.image1), (ImageView) view.findViewById(R.id.image2),
                    (ImageView) view.findViewById(R.id.image3), (ImageView) view.findViewById(R.id.image4),
                    (ImageView) view.findViewById(R.id.image5), (ImageView) view.findViewById(R.id.image6),
                    (ImageView) view.findViewById(R.id.image7), (ImageView) view.findViewById(R.id.image8),
                    (ImageView) view.findViewById(R.id.image9)};

            // Slots of the two-, three- and four-picture layouts, each in display order so they
            // line up with img_urls.
            img_two = new ImageView[]{(ImageView) view.findViewById(R.id.d_iv_two1), (ImageView) view.findViewById(R.id.d_iv_two2)};

            img_three = new ImageView[]{(ImageView) view.findViewById(R.id.d_iv_three1), (ImageView) view.findViewById(R.id.d_iv_three2),
                    (ImageView) view.findViewById(R.id.d_iv_three3)};

            img_four = new ImageView[]{(ImageView) view.findViewById(R.id.d_iv_four1), (ImageView) view.findViewById(R.id.d_iv_four2),
                    (ImageView) view.findViewById(R.id.d_iv_four3), (ImageView) view.findViewById(R.id.d_iv_four4)};
        }
    }


    /**
     * setPop receives the action code (101 comment, 102 unlike, 103 like, 104 time, 82 full text),
     * the entry, the tapped view and the row position. setThemename fills the given label for a
     * themeNo.
     */
    public  interface DaCallBack {
        void setPop(int type, FriendDynamicResult.DynamicTopic topic, View view, int position);

        void setThemename(TextView tv, String themeNo);
    }


}
