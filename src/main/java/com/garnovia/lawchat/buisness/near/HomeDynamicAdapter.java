/*
 * Binds a list of feed topics to a ListView using two row layouts: a saved-image card for items
 * whose collection flag is 100, and a full post row for every other item. getView picks the layout
 * with getItemViewType and reuses the holder stored in the row's tag. For post rows it then fills
 * the author header, the text or shared link, the image grid or video, the like avatars and up to
 * five comments, and reattaches every click listener. Most user actions are not handled here but
 * are forwarded through the CallBack as an integer action code with the topic, an anchor view, a
 * request code and the row position. Collecting, deleting and hiding go to the NearFragment
 * instead. Like state per position lives in the shared map, and topic objects are changed in place
 * so that a later rebind shows the new values.
 */
package com.garnovia.lawchat.buisness.near;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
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

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.discover.DynamicCommentAdapter;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.buisness.near.info.DynamicClickActivity;
import com.garnovia.lawchat.buisness.near.info.DynamicInfoActivity;
import com.garnovia.lawchat.buisness.near.info.VideoViewInfoActivity;
import com.garnovia.lawchat.buisness.person.collection.CollectionImgInfo;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.img.IMgCollect;
import com.garnovia.lawchat.model.entity.img.IMgCollectParent;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.CopyUtils;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.ImgCollectInterFace;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.lib.NineGridlayout;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgbrowser.PreViewLongBack;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 动态首页
 * 动态列表适配器
 */
public class HomeDynamicAdapter extends BaseAdapter {
    /**
     * Receives long presses on grid images. While it is null, a long press on an image does
     * nothing, because the grid's long-click listener checks it before forwarding.
     */
    private ImgCollectInterFace.ImgCollectBack imgCollectBack;
    /**
     * Backing list, kept by reference from the constructor. The adapter reads it directly on every
     * call, so changes made by the owner appear after notifyDataSetChanged.
     */
    private List<FriendDynamicResult.DynamicTopic> data;
    private Activity context;
    private LayoutInflater inflater;
    private Date date = new Date();
    /**
     * Value reported by getViewTypeCount. ListView requires every getItemViewType result to fall
     * in 0 to count minus 1, so this must stay 2 while the types below are 0 and 1.
     */
    private final int TYPE_ITEMVIEW_ALL = 2;    //所有的类型
    private final int TYPE_ITEMVIEW_COLLECT_IMG = 0; //收藏图片布局里
    private final int TYPE_ITEMVIEW = 1;
    private DisplayImageOptions options;
    private DisplayImageOptions headOptions;
    /**
     * Read only at bind time. When true, getView shows the follow label instead of the more icon,
     * and judgeAttentionRelation keeps the label visible for other users' posts.
     */
    private boolean show = false;   //是否显示关注
    private NearFragment nearFragment;
    /**
     * When true, the more icon is hidden whatever the value of show, because this check runs after
     * the show branch in getView.
     */
    private boolean isHideMoreSelect;//个人详情页隐藏更多

    public boolean isShow() {
        return show;
    }

    /**
     * Only read during getView, so a change appears after the owner calls notifyDataSetChanged.
     */
    public void setHideMoreSelect(boolean hideMoreSelect) {
        this.isHideMoreSelect = hideMoreSelect;    //个人详情页隐藏更多
    }

    public void setFragment(NearFragment nearFragment) {
        this.nearFragment = nearFragment;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Target of almost every row action. Call sites do not check it for null, so setCallBack must
     * be called before any row can be clicked.
     */
    private CallBack callBack;
    /**
     * Passed as is to DynamicInfoActivity.invoke by the content, row and read-more clicks, in
     * place of the row position.
     */
    private int index;
    /**
     * Both image option sets are built once here so every getView call reuses them. options uses
     * default_image for empty, loading and failed content images. headOptions uses the
     * morentouxiang placeholder and rounds avatars with an 8 pixel corner radius. Both cache in
     * memory and on disk.
     */
    public HomeDynamicAdapter(Activity context, List<FriendDynamicResult.DynamicTopic> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        headOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.morentouxiang)//当图片地址为空的时候显示的图片
                .showImageOnLoading(R.drawable.morentouxiang)//在加载时显示的图片
                .showImageOnFail(R.drawable.morentouxiang)//当加载失败显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(8)) //显示图片前对图片进行的一些预处理:可以设置显示圆角的图片
                .build();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    /**
     * A collection flag of 100 selects the saved-image card (type 0). Any other value selects the
     * post row (type 1), including the 0 and 1 set by the long-press collect menu. So a post
     * collected from the feed, flagged 1, keeps its post layout.
     */
    @Override
    public int getItemViewType(int position) {
        int type = data.get(position).getIsCollections();
        if (type == 100) {    //收藏的图片
            return TYPE_ITEMVIEW_COLLECT_IMG;
        }
        return TYPE_ITEMVIEW;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEMVIEW_ALL;
    }

    /**
     * Returns the position, so ids are not stable when the list is reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    //收藏图片条目点击查看详情
    private void setListenerInfo(View view, final IMgCollectParent iMgCollect, final String collectionNo) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionImgInfo.invoke(context, iMgCollect, collectionNo, 23);
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Exactly one of holder and holderImg becomes non-null, matching viewType. The second
        // switch relies on that.
        View contactView = null;
        ViewHolder holder = null;
        ViewHolderCollect holderImg = null;

        final FriendDynamicResult.DynamicTopic topic = data.get(position);
        int viewType = getItemViewType(position);
        // A new row gets a fresh holder stored in its tag. ListView only hands back a convertView
        // of the same view type, so the cast on the recycled path matches the layout.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_ITEMVIEW_COLLECT_IMG:
                    contactView = inflater.inflate(R.layout.my_collection_img_layout, null);
                    holderImg = new ViewHolderCollect(contactView);
                    contactView.setTag(holderImg);
                    break;
                case TYPE_ITEMVIEW:
                    contactView = inflater.inflate(R.layout.item_home_dynamic_list, null);
                    holder = new ViewHolder(contactView);
                    contactView.setTag(holder);
                    break;
            }
        } else {
            contactView = convertView;
            switch (viewType) {
                case TYPE_ITEMVIEW_COLLECT_IMG:
                    holderImg = (ViewHolderCollect) contactView.getTag();
                    break;
                case TYPE_ITEMVIEW:
                    holder = (ViewHolder) contactView.getTag();
                    break;
            }
        }
        switch (viewType) {
            case TYPE_ITEMVIEW_COLLECT_IMG:
                //我的收藏 图片布局
                String json = topic.getTopic().getContent();
                // Any parse or binding exception is caught and printed. The card then keeps
                // whatever a recycled view last showed.
                try {
                    IMgCollectParent parent1 = JsonParser.parse(json, IMgCollectParent.class);
                    ArrayList<IMgCollect> list = null;

                    if (parent1 != null) {
                        list = parent1.getData();
                        // The click listener is attached whenever parsing succeeds, even if the
                        // data list turns out to be empty.
                        setListenerInfo(holderImg.llFatherLayout,parent1, topic.getRemark());
                    }
                    if (list != null && list.size() > 0) {
                        IMgCollect mgCollect = list.get(0);
                        Logger.i("info=", mgCollect.toString());
                        holderImg.tvUserName.setText(mgCollect.getFrom());
                        holderImg.tvUserIndusty.setText(mgCollect.getIndustry());   //收藏特有
                        holderImg.tvCollectTime.setText(CalculateDistance.calculateDate(mgCollect.getCorrectTime()));
                        ArrayList<String> paths = mgCollect.getPath();
                        // The first stored path is used as the preview. With no paths, the loader
                        // is given the file URL built from an empty string.
                        String path = "";
                        if (paths != null && paths.size() > 0) {
                            path = paths.get(0);
                        }
                        // The look-more label appears only when the collection has more than one
                        // entry. For example, 3 entries make it VISIBLE and 1 entry makes it GONE.
                        if (list != null && list.size() > 1) {
                            holderImg.tvLookMore.setVisibility(View.VISIBLE);
                        } else {
                            holderImg.tvLookMore.setVisibility(View.GONE);
                        }
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(mgCollect.getAvatarfile()), holderImg.ivUserIcon, headOptions);
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(path), holderImg.ivCollectContant, options);
                        // Both values start at -1. A null or non-numeric string throws
                        // NumberFormatException inside Integer.valueOf, which is caught, so -1
                        // stays and the matching badge branch is skipped.
                        int level = -1;
                        int vip = -1;
                        try {
                            level = Integer.valueOf(mgCollect.getLevel());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            vip = Integer.valueOf(mgCollect.getVip());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // The level is bounded by the length of girl_level but also indexes
                        // boy_level, so both tables must be at least as long. Sex "女" (female)
                        // picks the girl table, "男" (male) the boy table, and any other value
                        // hides the badge. For example, level "3" with sex "男" shows boy_level[3].
                        if (level >= 0 && Constant.girl_level.length > level) {
                            if (!TextUtils.isEmpty(mgCollect.getSex()) && TextUtils.equals("女", mgCollect.getSex())) {
                                holderImg.ivUserLevel.setVisibility(View.VISIBLE);
                                holderImg.ivUserLevel.setImageResource(Constant.girl_level[level]);
                            } else if (!TextUtils.isEmpty(mgCollect.getSex()) && TextUtils.equals("男", mgCollect.getSex())) {
                                holderImg.ivUserLevel.setVisibility(View.VISIBLE);
                                holderImg.ivUserLevel.setImageResource(Constant.boy_level[level]);
                            }else{
                                holderImg.ivUserLevel.setVisibility(View.GONE);
                            }
                        }
                        // A vip of 1 or more turns the name red and indexes Constant.vip directly,
                        // so vip must be below that table's length. A vip of 0 or -1 hides the
                        // badge.
                        if (vip > 0) {
                            holderImg.tvUserName.setTextColor(context.getResources().getColor(R.color.text_red));
                            holderImg.ivUserVip.setVisibility(View.VISIBLE);
                            holderImg.ivUserVip.setImageResource(Constant.vip[vip]);
                        } else {
                            holderImg.ivUserVip.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case TYPE_ITEMVIEW:
                // 普通布局
                // 来自那个圈子 职业圈是1 全球圈是2 生活圈是3
                if (topic.getFromCircle() != null) {
                    if (topic.getFromCircle().equals("1")) {
                        holder.tv_From.setText("来自" + "职业圈" + " | ");
                    } else if (topic.getFromCircle().equals("2")) {
                        holder.tv_From.setText("来自" + "全球圈" + " | ");
                    } else if (topic.getFromCircle().equals("3")) {
                        holder.tv_From.setText("来自" + "生活圈" + " | ");
                    }
                    // 圈子名称
                    holder.tv_Fromname.setText(topic.getFromCircleName());
                    holder.tv_From.setVisibility(View.VISIBLE);
                    holder.tv_Fromname.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_From.setVisibility(View.GONE);
                    holder.tv_Fromname.setVisibility(View.GONE);
                }
                // Compares the logged-in user's name with the poster's. The hide-this-person icon
                // is only offered on other people's posts. Both getUserInfo and the topic's user
                // must be non-null here.
                if (TextUtils.equals(BaseApplication.getUserInfo().getUsername(), topic.getUser().getUsername())) {
                    //自己发的动态不显示屏蔽按钮
                    holder.ivClose.setVisibility(View.GONE);
                } else {
                    holder.ivClose.setVisibility(View.VISIBLE);
                }
                holder.llShouye.setVisibility(View.VISIBLE);
                // The last row drops its bottom divider. For example, with 10 items, position 9
                // hides the line.
                if (position >= getCount() - 1) {    //最后一个
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }
                //添加评论
                holder.data.clear();
                holder.adapter.notifyDataSetChanged();
                holder.lv_comment.setTag(position);

                //关注
                holder.tv_attention.setVisibility(View.GONE);
                holder.iv_show.setVisibility(View.GONE);

                if (isShow()) {
                    holder.tv_attention.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_show.setVisibility(View.VISIBLE);
                }
                if (isHideMoreSelect) {  //个人详情页隐藏more
                    holder.iv_show.setVisibility(View.GONE);
                }
                if (topic != null) {

                    // An isClickOrCannel of 1 means the current user has liked the topic. Any
                    // other value leaves the box unchecked.
                    if (topic.getIsClickOrCannel() == 1) {
                        holder.cb_praise.setChecked(true);
                    } else {
                        holder.cb_praise.setChecked(false);
                    }

                    // Saves the bound like state for this position. The like listener reads it to
                    // choose between like and unlike, so it must be written before setListener
                    // runs.
                    map.put(position, holder.cb_praise.isChecked());
                    judgeAttentionRelation(holder,topic);
                    //填充信息
                    //条目内容
                    FriendDynamicResult.DynamicTopic.Topic dynamicTopic = topic.getTopic();
                    // When the topic body is null, time, text, counts and media are not rebound.
                    // The author, likes, comments and listeners below still are.
                    if (dynamicTopic != null) {
                        String username = dynamicTopic.getUsername();    //发布人账号
                        ArrayList<String> imgsRoute = dynamicTopic.getImagepath();
                        for (int i = 0; imgsRoute != null && i < imgsRoute.size(); i++) {
                            Logger.i("YY", imgsRoute.get(i));
                        }
                        String videoPath = dynamicTopic.getVideourl();
                        int count = 0;
                        if (imgsRoute != null) {
                            count = imgsRoute.size();
                        }
                        //信息填充
                        setTopicInfo(holder, dynamicTopic);
                        setImageOrVideo(dynamicTopic, holder,topic);
                    }
                    //发布人信息
                    setTopicUserInfo(holder, topic);//添加用户的头像
                    //添加点赞头像
                    setPrase(holder, topic.getClickMaplist());
                    //添加评论
                    setCommentData(topic, holder, "", position);
                    //点击事件
                    setListener(holder, position, topic);
                }
                break;
        }
        return contactView;
    }

    /**
     * setBtn returns -1 for the viewer's own post, which hides the label. Otherwise the text
     * follows ismutual: -1 gives a blue "+关注" (follow), 0 a yellow "取消" (cancel), 1 a grey "相互关注"
     * (mutual). Any other value keeps the previous text. Finally, show decides visibility, so the
     * label appears only when show is true and the post is not the viewer's own.
     */
    private void judgeAttentionRelation(ViewHolder holder, FriendDynamicResult.DynamicTopic topic){
        // A null user returns early, leaving the visibility that getView set.
        if (topic.getUser() == null) {
            return;
        }
        int isFriend = setBtn(topic.getUser().getUsername(), topic.getRelation());
        if (isFriend == -1) {
            holder.tv_attention.setVisibility(View.GONE);
        } else {
            holder.tv_attention.setVisibility(View.VISIBLE);
            switch (topic.getIsmutual()){   //-1:没关注   0：关注  1：互相关注
                case -1:
                    holder.tv_attention.setText("+关注");
                    holder.tv_attention.setTextColor(Color.rgb(56, 172, 255));
                    break;
                case 0:
                    holder.tv_attention.setText("取消");
                    holder.tv_attention.setTextColor(context.getResources().getColor(R.color.text_yellow));

                    break;
                case 1:
                    holder.tv_attention.setText("相互关注");
                    holder.tv_attention.setTextColor(Color.rgb(153, 153, 153));
                    break;
            }
            if (isShow()) {   //是否显示关注
                holder.tv_attention.setVisibility(View.VISIBLE);
            } else {
                holder.tv_attention.setVisibility(View.GONE);
            }
        }
    }

    //topic动态内容-填充数据
    private void setTopicInfo(ViewHolder holder, FriendDynamicResult.DynamicTopic.Topic dynamicTopic) {
        //设置时间
        holder.tvTime.setText(CalculateDistance.calculateDate(dynamicTopic.getCreatetime()));
        // Type 8 marks shared content. Its content field is JSON for a ShareDynamic, not plain
        // text.
        if (dynamicTopic.getTopictype() == 8) {    //分享内容
            ShareDynamic shareDynamic = getJson(dynamicTopic.getContent());
            // The play icon, cover and icon block are hidden first, then revealed by
            // shareImageType. With 0 (image), the cover shows only when a URL exists. With 1
            // (video), the cover and play overlay both show. Any other type leaves the icon block
            // hidden.
            if (shareDynamic != null) {
                holder.rlShareLayout.setVisibility(View.VISIBLE);
                holder.ivShareVideo.setVisibility(View.GONE);
                holder.ivShareIcon.setVisibility(View.GONE);
                holder.rlShareLayoutIcon.setVisibility(View.GONE);

                if (shareDynamic.getShareImageType() == 0) {
                    //图片
                    holder.rlShareLayoutIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(shareDynamic.getShareImageUrl())) {
                        holder.ivShareIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic.getShareImageUrl()), holder.ivShareIcon, options);
                    }
                } else if (shareDynamic.getShareImageType() == 1) {
                    //视频
                    holder.rlShareLayoutIcon.setVisibility(View.VISIBLE);
                    holder.ivShareVideo.setVisibility(View.VISIBLE);
                    holder.ivShareIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic.getShareImageUrl()), holder.ivShareIcon, options);
                }
                // An empty title falls back to a fixed "share a link, tap to view" text.
                String title = shareDynamic.getShareTitle();
                if (!TextUtils.isEmpty(title)) {
                    holder.tvShareContent.setText(title);
                } else {
                    holder.tvShareContent.setText("分享一个链接，点击查看");
                }
                String content = shareDynamic.getContent();
                // Text longer than 120 characters shows the read-more label and clamps the content
                // to 4 lines. For example, 121 characters turns the label VISIBLE, while 120
                // leaves it GONE.
                if (content != null && content.length() > 120) {
                    holder.tvLimit.setVisibility(View.VISIBLE);
                    holder.tvContent.setMaxLines(4);
                } else {
                    holder.tvLimit.setVisibility(View.GONE);
                }
                String topicNo = dynamicTopic.getThemeNo();
                holder.tvContent.setVisibility(View.GONE);
                // The content view is shown if any of content, theme number or city circle name is
                // non-empty, but only content is put into it, after SmileUtils turns it into a
                // Spannable.
                if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(topicNo) || !TextUtils.isEmpty(dynamicTopic.getCitycirclename())) {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    Spannable span = SmileUtils.getSmiledText(context, content);
                    holder.tvContent.setText(span);
                }
            }
            // The listener is attached even when the JSON did not parse. The null check inside
            // then makes the tap do nothing. Otherwise it opens the share URL in WebviewFragment.
            holder.rlShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDynamic != null) {
                        WebviewFragment.invoke(shareDynamic.getShareUrl(), context, true);
                    }
                }
            });
        } else {
            // Ordinary posts hide the share block and apply the same 120-character and visibility
            // rules to the raw content.
            holder.rlShareLayout.setVisibility(View.GONE);
            //填充文字
            String content = dynamicTopic.getContent();
            if (content != null && content.length() > 120) {
                holder.tvLimit.setVisibility(View.VISIBLE);
                holder.tvContent.setMaxLines(4);
            } else {
                holder.tvLimit.setVisibility(View.GONE);
            }
            String topicNo = dynamicTopic.getThemeNo();
            holder.tvContent.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(topicNo) || !TextUtils.isEmpty(dynamicTopic.getCitycirclename())) {
                holder.tvContent.setVisibility(View.VISIBLE);
                Spannable span = SmileUtils.getSmiledText(context, content);
                holder.tvContent.setText(span);
            }
        }
        //赞
        holder.cb_praise.setText(dynamicTopic.getClickcout() + "");

        holder.tvComment.setText("评论 " + dynamicTopic.getCommentcount());
        holder.tv_Pinglun.setText(dynamicTopic.getCommentcount() + "");
        holder.tvRead.setText(String.valueOf("阅读量 " + dynamicTopic.getReadcount()));
        // 定位的坐标
        //设置地址
        double locationX = dynamicTopic.getLocationX();
        double locationY = dynamicTopic.getLocationY();
        String address = dynamicTopic.getAddress();
        // The address is hidden when it is empty or equals the literal "不显示" (do not show). When
        // calculateDistance returns a value, the text becomes that distance, two spaces, then the
        // address.
        if (!"不显示".equals(address) && !TextUtils.isEmpty(address)) {
            holder.tvAddress.setVisibility(View.VISIBLE);
            String distance = CalculateDistance.calculateDistance(locationX, locationY);
            if (distance != null) {
                holder.tvAddress.setText(distance + "  " + dynamicTopic.getAddress());
            } else {
                holder.tvAddress.setText(dynamicTopic.getAddress());
            }
        } else {
            holder.tvAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for a null or empty string without calling the parser. Otherwise it returns
     * whatever JsonParser.parse produces.
     */
    private ShareDynamic getJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonParser.parse(json, ShareDynamic.class);
        }
    }

    /**
     * 设置图片或视频
     * 显示图片或视频
     */
    private void setImageOrVideo(final FriendDynamicResult.DynamicTopic.Topic dynamicTopic, final ViewHolder vh,final FriendDynamicResult.DynamicTopic dyTopic) {
        // imgList holds full file URLs for the image browser, while the grid itself receives the
        // raw paths from getImagepath.
        ArrayList<String> imgsRoute = new ArrayList<>();
        imgsRoute = dynamicTopic.getImagepath();
        if (dynamicTopic == null) {
            return;
        }
        String videoPath = dynamicTopic.getVideourl();

        //显示图片
        final ArrayList<String> imgList = new ArrayList<>();
        if (imgsRoute != null) {
            for (String img : imgsRoute) {
                //原图
                imgList.add(URL.getFileUrl(img));
            }
        }

        int count = 0;
        if (imgsRoute != null) {
            count = imgsRoute.size();
        }
        // All three media containers are hidden first, so a recycled row never keeps the previous
        // row's images or video.
        vh.layout_type.setVisibility(View.GONE);
        vh.nineGridlayout.setVisibility(View.GONE);
        vh.commonVideoView.setVisibility(View.GONE);

        // Tapping a grid image opens ImagePagerActivity at the tapped index with the full URL list
        // and request code 18. The poster's name is taken from tvName's current text, so it is the
        // remark or nickname exactly as shown. Long presses inside the browser go to
        // imgPreLongClickBack.
        vh.nineGridlayout.setOnClick(new NineGridlayout.ImgOnClickBack() {
            @Override
            public void setImgOnClick(int position, String url) {
                String headImg = "";
                if (dyTopic.getUser().getImgforheadlist()!=null&&dyTopic.getUser().getImgforheadlist().size()>0){
                    headImg = dyTopic.getUser().getImgforheadlist().get(0).getImagepath();
                }
                ImagePagerActivity.invoke(position,imgList, context, vh.tvName.getText().toString(), 18,headImg,dyTopic.getUser().getMyindustry(),
                        dyTopic.getUser().getSex(),String.valueOf( dyTopic.getUser().getViplevel()),String.valueOf(dyTopic.getUser().getLevel()),imgPreLongClickBack);
            }
        });
        // Forwards the shown name, first head image, shown industry, sex, vip and level as
        // strings, plus the index and URL, to imgCollectBack, but only when one has been set.
        vh.nineGridlayout.setLongClick(new NineGridlayout.ImgLongClickBack() {
            @Override
            public void setImgLocngClick(int position, String url) {
                if (imgCollectBack!=null){
                    String headImg = "";
                    if (dyTopic.getUser().getImgforheadlist()!=null&&dyTopic.getUser().getImgforheadlist().size()>0){
                        headImg = dyTopic.getUser().getImgforheadlist().get(0).getImagepath();
                    }
                    imgCollectBack.setImgCollectBack(vh.tvName.getText().toString(), headImg, vh.tvIndustry.getText().toString(),
                                    dyTopic.getUser().getSex(),String.valueOf( dyTopic.getUser().getViplevel()),String.valueOf(dyTopic.getUser().getLevel()),position,url);
                }
            }
        });
        // Images show only when there is no video, and the video shows only when there are no
        // images. For example, 3 images plus a video path leave every container GONE.
        if (count != 0 || !TextUtils.isEmpty(videoPath)) {

            if (count > 0 && TextUtils.isEmpty(videoPath)) {    //有图片不要视频
                vh.layout_type.setVisibility(View.VISIBLE);
                vh.nineGridlayout.setVisibility(View.VISIBLE);
                // The grid is given the screen width minus 20 dp as its available width.
                vh.nineGridlayout.setImagesData(imgsRoute, BaseApplication.screenWidth - DensityUtil.dp2px(context, 20));
            } else if(count==0&&!TextUtils.isEmpty(videoPath)){  //视频
                vh.layout_type.setVisibility(View.VISIBLE);
                vh.commonVideoView.setVisibility(View.VISIBLE);
                // Starts the inline player with code 103, the video path, and the same path with a
                // fixed suffix appended.
                vh.commonVideoView.start(103, videoPath, videoPath + "-start-s");
            }

        }
    }
    public void setImgCollectBack(ImgCollectInterFace.ImgCollectBack imgCollectBack){
        this.imgCollectBack = imgCollectBack;
    }
        //图片长按回调
        PreViewLongBack.ImgPreLongClickBack imgPreLongClickBack = new PreViewLongBack.ImgPreLongClickBack() {
            @Override
            public void setPreImgSaveToPhoto(Bitmap bitmap, String url, String url1) {
                ImageSaveUtils.saveImgToPhoto(context,bitmap,url1);
            }

            @Override
            public void setPreImgSaveToCollect(String userName, ArrayList<String> imgList, String headUrl, String industry, String sex, String vip,String grade) {
                ImageSaveUtils.createCollecImg(context, userName, headUrl, industry,System.currentTimeMillis(),sex,vip,grade,imgList);
            }
        };

    /**
     * Name priority is the remark, unless it is empty or the literal "null", then the nickname,
     * then the username. For example, remark "null" with an empty nickname shows the username.
     */
    private void setTopicUserInfo(final ViewHolder holder, final FriendDynamicResult.DynamicTopic dynamicTopic) {
        //发布人信息，填充数据
        User user = dynamicTopic.getUser();
        if (user == null) {
            return;
        }
        String remark = dynamicTopic.getRemark();
        String nickname = user.getNickname();
        if (!TextUtils.isEmpty(remark) && !"null".equals(remark)) {
            holder.tvName.setText(remark);
        } else if (TextUtils.isEmpty(nickname)) {
            holder.tvName.setText(user.getUsername());
        } else {
            holder.tvName.setText(nickname);
        }
        //等级
        if (Constant.girl_level.length > user.getLevel()) {
            if (!TextUtils.isEmpty(user.getSex()) && TextUtils.equals("女", user.getSex())) {
                holder.ivGrade.setImageResource(Constant.girl_level[user.getLevel()]);
            } else {
                holder.ivGrade.setImageResource(Constant.boy_level[user.getLevel()]);
            }
        }
        //V
        holder.ivVip.setVisibility(View.GONE);
        holder.tvName.setTextColor(context.getResources().getColor(R.color.text_black));
        if (user.getViplevel() > 0) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.text_red));
            holder.ivVip.setVisibility(View.VISIBLE);
            holder.ivVip.setImageResource(Constant.vip[user.getViplevel()]);
        }
        if (TextUtils.isEmpty(user.getMyindustry())) {
            holder.tvIndustry.setVisibility(View.GONE);
        } else {
            holder.tvIndustry.setVisibility(View.VISIBLE);
            holder.tvIndustry.setText(user.getMyindustry());

        }
        List<CommentResult.CommentData.Pictures> imgs = user.getImgforheadlist();
        if (imgs != null && imgs.size() > 0) {
            CommentResult.CommentData.Pictures img = imgs.get(0);
            if (img != null) {
                ImageLoader.getInstance().displayImage(URL.getFileUrl(img.getImagepath()), holder.ivHeader, headOptions);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_image, holder.ivHeader, headOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_image, holder.ivHeader, headOptions);
        }
    }

    /**
     * A null list and an empty list both clear and hide the comment block. With comments, the
     * "more" label shows from 5 comments up, and at most 5 are copied into the holder's list. For
     * example, 7 comments show the first 5 plus "more", and 3 comments show all 3 with no label.
     */
    private void setCommentData(FriendDynamicResult.DynamicTopic dynamicTopic, ViewHolder holder, String oldComment, int position) {
        List<CommentResult.CommentData> commentList = dynamicTopic.getCommentlist();
        if (commentList == null) {
            holder.data.clear();
            holder.layout_comment_list.setVisibility(View.GONE);
            holder.adapter.notifyDataSetChanged();
            notifyDataSetChanged();
            return;
        }
        int count = commentList.size();
        //评论
        if (count <= 0) {
            holder.data.clear();
            holder.layout_comment_list.setVisibility(View.GONE);
        } else {
            holder.layout_comment_list.setVisibility(View.VISIBLE);
            if (count > 0 && count < 5) {
                holder.tvMore.setVisibility(View.GONE);
            } else {
                holder.tvMore.setVisibility(View.VISIBLE);
            }
            // The tag is set to this position in getView just before this call, and the cast
            // unboxes it, so the tag must never be null here.
            if (position == (int) holder.lv_comment.getTag()) {
                //最多显示5条评论
                for (int i = 0; i < count; i++) {
                    if (count >= 5 && i >= 5) {
                        break;
                    }
                    holder.data.add(commentList.get(i));
                }
            } else {
                holder.data.clear();
            }
        }
        // The inner adapter is told its list changed so the comment ListView redraws, and then the
        // outer adapter is notified.
        holder.adapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Listeners are reattached on every bind so each anonymous class captures the current topic
     * and position. This replaces any listener left over from the recycled row.
     */
    private void setListener(final ViewHolder vh, final int inx, final FriendDynamicResult.DynamicTopic topic) {
        //动态的监听
        //添加评论
        vh.layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论
                callBack.setPop(101, topic, vh.tvComment, 497, inx);
            }
        });

        vh.tv_Pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论
                callBack.setPop(101, topic, vh.tvComment, 497, inx);
            }
        });

        // 跳来自
        vh.tv_From.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.setPop(200, topic, vh.tvComment, 497, inx);
            }
        });
        // 跳来自
        vh.tv_Fromname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.setPop(201, topic, vh.tvComment, 497, inx);
            }
        });

        // Reads the bound state from map rather than from the checkbox. If it was liked, the
        // handler sends 102, lowers the topic's count by 1 and sets isClickOrCannel to 0.
        // Otherwise it sends 103, raises the count by 1 and sets it to 1. For example, an unliked
        // post with 5 likes becomes 6, and the callback gets code 103.
        vh.cb_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = 103;
                boolean isChecked = map.get(inx);
                if (isChecked) {
                    type = 102;
                    map.put(inx, false);
                    topic.setIsClickOrCannel(0);
                    FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
                    if (topic1 != null) {
                        topic1.setClickcout(topic1.getClickcout() - 1);
                    }
                } else {
                    type = 103;
                    map.put(inx, true);
                    topic.setIsClickOrCannel(1);
                    FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
                    if (topic1 != null) {
                        topic1.setClickcout(topic1.getClickcout() + 1);
                    }
                }

                //当前动态
                //点赞，取消赞
                callBack.setPop(type, topic, vh.cb_praise, 497, inx);
            }
        });
        //评论里
        vh.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentResult.CommentData data = vh.data.get(position);
                if (data != null) {
                    callBack.setCommentList(topic.getTopic().getTopicNo(), topic, data, inx);
                }
            }
        });


        vh.tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //内容
        vh.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic.getTopic().getTopictype() != 8) {
                    DynamicInfoActivity.invoke(context, 70, topic, 89, index, 70);
                }
            }
        });

        // The long press offers a single "复制" (copy) entry, which copies the text currently shown
        // in tvContent.
        vh.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new SelectPopuwindow().showPopupWindowAnimationFronCenter(context, new SelectPopuwindow.ClickListener() {
                    @Override
                    public void onClick(String msg) {
                        if ("复制".equals(msg)) {
                            CopyUtils.getInstance().copy(vh.tvContent.getText().toString());
                        }
                    }
                }, new String[]{"复制"});
                // Returning true consumes the long press, so the click listener does not also run
                // when the finger lifts.
                return true;
            }
        });

        // A tap on the row's root view follows the same type-8 rule as a tap on the content.
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic.getTopic().getTopictype() != 8) {
                    DynamicInfoActivity.invoke(context, 70, topic, 89, index, 70);
                }
            }
        });
        //条目长按  收藏删除
        vh.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String collect = "收藏";
                if (topic != null) {
                   if(topic.getIsCollections()==0){
                       collect = "收藏";
                   }else{
                       collect = "取消收藏";
                   }
                }
                String[] groups = null;
                if (BaseApplication.getUserInfo().getUsername().equals(topic.getTopic().getUsername())) {
                    groups = new String[]{collect, "删除"};
                } else {
                    groups = new String[]{collect};
                }
                new SelectPopuwindow().showPopupWindowAnimationFronCenter(context, new SelectPopuwindow.ClickListener() {
                    @Override
                    public void onClick(String msg) {
                        if ("收藏".equals(msg)) {
                            if (topic.getTopic() != null && nearFragment != null) {

                                nearFragment.showLoading("收藏中...");
                                // The collection request carries the title, null, "1", the
                                // viewer's username and the topic number, with a loading message
                                // shown first.
                                nearFragment.createCollections(topic.getTopic().getTitle(), null, "1", BaseApplication.getUserInfo().getUsername(), topic.getTopic().getTopicNo());
                                topic.setIsCollections(1);
                            }
                        } else if ("取消收藏".equals(msg)) {
                            if (topic.getTopic() != null && nearFragment != null) {
                                nearFragment.deleteCollections(topic.getTopic().getTopicNo());
                                topic.setIsCollections(0);
                            }
                        } else if ("删除".equals(msg)) {
                            // Deletion is handed to the fragment's dialog. This branch checks
                            // neither nearFragment nor the topic body.
                            nearFragment.deleteDialog(topic);
                        }
                    }
                }, groups);
                // Returning true consumes the long press, so the root click listener does not
                // also run when the finger lifts.
                return true;
            }
        });

        // Opens the poster's home page with request code 55, but only when the login check returns
        // 0. The name passed prefers the user's markname over the nickname.
        vh.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(context) == 0) {
                    User user = topic.getUser();
                    String name = user.getNickname();
                    if (!TextUtils.isEmpty(user.getMarkname())) {
                        name = user.getMarkname();
                    }

                    if (user != null) {
                        HomePageInfoActivity.invode(context, user.getUsername(), name, 55, null);
                    }
                }
            }
        });
        // Only startPlay and imageClick do anything: both open VideoViewInfoActivity with the
        // topic's video URL. The other callbacks are empty.
        vh.commonVideoView.setClickVideoCallBack(new CommonVideoView.ClickVideoCallBack() {
            @Override
            public void startPlay() {
                VideoViewInfoActivity.invode(context, topic.getTopic().getVideourl(), false);
            }

            @Override
            public void stopPlay() {

            }

            @Override
            public void fullScreen() {

            }

            @Override
            public void normalScreen() {

            }

            @Override
            public void imageClick() {
                VideoViewInfoActivity.invode(context, topic.getTopic().getVideourl(), false);
            }

            @Override
            public void backImage() {

            }
        });

        //查看更多动态内容
        vh.tvLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicInfoActivity.invoke(context, 70, topic, 89, index, 70);

            }
        });
        //翻译
        vh.tvTran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topic.getTopic().getTopictype() == 8) {
                    callBack.setPop(108, topic, vh.tvTran, 602, inx);
                } else {
                    callBack.setPop(108, topic, vh.tvTran, 497, inx);

                }
            }
        });
        //更多
        vh.iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
                if (topic1 != null) {
                    int type = -1000;
                    int isFriend = setBtn(topic1.getUsername(), topic.getRelation());
                    switch (isFriend) {
                        case -1:
                            type = 63;
                            break;
                        case 0: // 关注功能
                            type = 64;
                            break;
                        case 1:
                            type = 62;
                            break;
                    }
                    callBack.setPop(type, topic, vh.iv_show, 497, inx);

                }
            }
        });

        //关注
        vh.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.setPop(58, topic, vh.tv_attention, 497, inx);
            }
        });

        //点赞
        for (int i = 0; i < vh.ivParse.length; i++) {
            vh.ivParse[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(context) == 0) {

                        if (topic == null) {
                            return;
                        }
                        List<FriendDynamicResult.DynamicTopic.ClickData> clickDataList = topic.getClickMaplist();
                        if (clickDataList != null && !clickDataList.isEmpty()) {
                            if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(context) == 0) {
                                DynamicClickActivity.invode(context, (ArrayList) clickDataList);
                            }
                        }
                    }
                }
            });
        }
        //位置查看
        vh.tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic != null && topic.getTopic() != null && !TextUtils.isEmpty(topic.getTopic().getAddress())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("location", topic.getTopic().getLocationX() + "," + topic.getTopic().getLocationY());
                    bundle.putString("address", topic.getTopic().getAddress());
                    BaseFragmentActivity.toFragment(context, FriendLocationFragment.class, bundle);

                }
            }
        });

        //屏蔽此人的动态
        vh.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nearFragment.showPopupNoSee(topic);
            }
        });


    }

    /**
     * Treats the user as logged out when either the stored username or the stored password is
     * empty. In that case it shows a centred dialog, gravity 17 being Gravity.CENTER, with login
     * and cancel buttons, and returns 1. Otherwise it returns 0 with no dialog.
     */
    public int judgeLoginStatusDialog() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage("请先登录");
            builder.setMessageGravity(17);
            builder.setMessageSize(17);
            builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoginActivity.invoke(context);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 关注功能
     */
    private int setBtn(String usename, int status) {
        // -1：当前登录账号的动态  0：关系状态为1、2、3  1：其他情况
        if (TextUtils.isEmpty(usename) || TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
            return 1;
        }
        if (usename.equals(SharedPreferenceManager.getUserName())) {
            return -1;
        }
        if (status == 1 || status == 2 || status == 3) {

            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Type 0 opens a chat with a UserLastMsg holding only the username. Type 1 sends code 107
     * through the callback. Any other type makes the tap do nothing.
     */
    private void addFriend(final String username, final TextView tv, final int type, final FriendDynamicResult.DynamicTopic dyTopic, final int position) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0) {
                    UserLastMsg user = new UserLastMsg();
                    user.setUserName(username);
                    ChatActivity.invoke(context, user);
                } else if (type == 1) {
                    callBack.setPop(107, dyTopic, tv, 497, position);
                }
            }
        });
    }

    //点赞头像
    private void setPrase(ViewHolder holder, List<FriendDynamicResult.DynamicTopic.ClickData> clickDataList) {
        if (clickDataList != null && clickDataList.size() != 0) {
            holder.ivMoreClick.setVisibility(View.GONE);
            holder.layout_parse.setVisibility(View.VISIBLE);
            if (holder.ivParse.length < clickDataList.size()) {
                holder.ivMoreClick.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < holder.ivParse.length; i++) {
                if (i < clickDataList.size()) {
                    holder.ivParse[i].setVisibility(View.VISIBLE);
                    FriendDynamicResult.DynamicTopic.ClickData clickData = clickDataList.get(i);
                    if (clickData != null) {
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(clickData.getHeadimg()), holder.ivParse[i], headOptions);
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://2131165664", holder.ivParse[i], headOptions);
                    }
                } else {
                    holder.ivParse[i].setVisibility(View.GONE);
                }
            }
            return;
        }
        // A null or empty like list hides the whole avatar strip.
        holder.layout_parse.setVisibility(View.GONE);
    }


    /**
     * Maps row position to the liked state bound there. Entries are overwritten on each bind and
     * never removed, so a position's value is only current after that row was bound.
     */
    HashMap<Integer, Boolean> map = new HashMap<>();

    /**
     * Views of the saved-image card, looked up once per inflated row and reused through the row's
     * tag.
     */
    class ViewHolderCollect {
        private LinearLayout llFatherLayout;
        private ImageView ivUserIcon;
        private ImageView ivUserLevel;
        private ImageView ivUserVip;
        private ImageView ivCollectContant;
        private TextView tvUserName;
        private TextView tvUserIndusty;
        private TextView tvCollectTime;
        private TextView tvLookMore;

        public ViewHolderCollect(View view) {
            this.llFatherLayout = (LinearLayout) view.findViewById(R.id.ll_collect_layout);
            this.ivUserIcon = (ImageView) view.findViewById(R.id.collect_user_icon);
            this.ivUserLevel = (ImageView) view.findViewById(R.id.collect_iv_user_grade);
            this.ivUserVip = (ImageView) view.findViewById(R.id.collect_iv_user_vip);
            this.ivCollectContant = (ImageView) view.findViewById(R.id.collect_iv_contant);
            this.tvUserName = (TextView) view.findViewById(R.id.collect_user_name);
            this.tvUserIndusty = (TextView) view.findViewById(R.id.collect_tv_industry);
            this.tvCollectTime = (TextView) view.findViewById(R.id.home_dynamic_attention);
            this.tvLookMore = (TextView) view.findViewById(R.id.collect_tv_look_more);
        }
    }

    /**
     * Views of a post row. Each holder owns its own comment list and DynamicCommentAdapter, so
     * recycled rows never share comment data.
     */
    class ViewHolder {
        public LinearLayout llShouye;
        public View root;
        public ImageView ivHeader;
        public TextView tvName;
        public TextView tvIndustry;
        public TextView tvTime;
        public TextView tvContent;
        public TextView tvLimit;
        public TextView tvTran;
        public TextView tvAddress;
        public TextView tvRead;
        public TextView tvMore;
        public CommonVideoView commonVideoView;
        public LinearLayout layout_type;
        public NineGridlayout nineGridlayout;
        public ImageView ivGrade;
        public ImageView ivVip;
        public ImageView ivMoreClick;
        public List<CommentResult.CommentData> data;
        public DynamicCommentAdapter adapter;
        public ImageView ivShareIcon;
        public ImageView ivClose;    //屏蔽此人的动态


        private RelativeLayout layout_comment;
        private LinearLayout layout_parse;
        private ImageView[] ivParse;//点赞按钮
        private ImageView iv_show;
        private TextView tvComment;
        private TextView tv_attention;
        private ListView lv_comment;
        private CheckBox cb_praise;
        private TextView tv_Pinglun;
        private TextView tv_From;
        private TextView tv_Fromname;
        private LinearLayout layout_comment_list;
        private String username;
        private View line;

        private RelativeLayout rlShareLayout;
        private TextView tvShareTitle;
        private TextView tvShareContent;
        private ImageView ivShareVideo;
        private RelativeLayout rlShareLayoutIcon;


        public ViewHolder(View contactView) {
            this.root = contactView;
            ivHeader = (ImageView) contactView.findViewById(R.id.home_dynamic_header);
            ivGrade = (ImageView) contactView.findViewById(R.id.user_grade_iv);
            ivVip = (ImageView) contactView.findViewById(R.id.user_vip);
            iv_show = (ImageView) contactView.findViewById(R.id.home_dyanmic_show);
            line = contactView.findViewById(R.id.dynamic_home_line);
            tvName = (TextView) contactView.findViewById(R.id.home_dynamic_name);
            tvIndustry = (TextView) contactView.findViewById(R.id.home_dynamic_industry);
            tvTime = (TextView) contactView.findViewById(R.id.home_dynamic_time);
            tvContent = (TextView) contactView.findViewById(R.id.home_dynamic_content);
            tvLimit = (TextView) contactView.findViewById(R.id.home_dynamic_limit);
            tvTran = (TextView) contactView.findViewById(R.id.home_dynamic_translate_new);
            llShouye = (LinearLayout) contactView.findViewById(R.id.ll_shouye);

            tvAddress = (TextView) contactView.findViewById(R.id.home_dynamic_address);
            tvRead = (TextView) contactView.findViewById(R.id.home_dynamic_read);
            tvMore = (TextView) contactView.findViewById(R.id.home_comment_more);
            tvComment = (TextView) contactView.findViewById(R.id.home_dynamic_comment);
            tv_attention = (TextView) contactView.findViewById(R.id.home_dynamic_attention);
            commonVideoView = (CommonVideoView) contactView.findViewById(R.id.video_common_layout);
            commonVideoView.setVideo(false);
            layout_type = (LinearLayout) contactView.findViewById(R.id.home_dynamic_video_image);
            nineGridlayout = (NineGridlayout) contactView.findViewById(R.id.nine_image_home_dynamic);
            cb_praise = (CheckBox) contactView.findViewById(R.id.home_dynamic_cb_new);
            tv_Pinglun = (TextView) contactView.findViewById(R.id.home_dynamic_pinglun);
            tv_From = (TextView) contactView.findViewById(R.id.tv_shouye_from);
            tv_Fromname = (TextView) contactView.findViewById(R.id.tv_shouye_fromname);
            ivMoreClick = (ImageView) contactView.findViewById(R.id.home_dynamic_more);
            layout_parse = (LinearLayout) contactView.findViewById(R.id.home_dy_parse);
            layout_comment_list = (LinearLayout) contactView.findViewById(R.id.layout_comment_list);
            layout_comment = (RelativeLayout) contactView.findViewById(R.id.home_dynamic_layout_comment);
            // Six like-avatar slots. The array length sets both the avatar count in setPrase and
            // the number of listeners attached in setListener.
            ivParse = new ImageView[6];
            ivParse[0] = (ImageView) contactView.findViewById(R.id.home_praise_iv1);
            ivParse[1] = (ImageView) contactView.findViewById(R.id.home_praise_iv2);
            ivParse[2] = (ImageView) contactView.findViewById(R.id.home_praise_iv3);
            ivParse[3] = (ImageView) contactView.findViewById(R.id.home_praise_iv4);
            ivParse[4] = (ImageView) contactView.findViewById(R.id.home_praise_iv5);
            ivParse[5] = (ImageView) contactView.findViewById(R.id.home_praise_iv6);
            lv_comment = (ListView) contactView.findViewById(R.id.home_dy_lv);
            data = new ArrayList<>();
            // The adapter reads this holder's data list, so clearing or adding to data and then
            // calling adapter.notifyDataSetChanged changes the comments shown in lv_comment.
            adapter = new DynamicCommentAdapter(context, data, username);
            lv_comment.setAdapter(adapter);

            rlShareLayout = (RelativeLayout) contactView.findViewById(R.id.sy_dynamic_share_layout);
            rlShareLayoutIcon = (RelativeLayout) contactView.findViewById(R.id.rl_share_layout);
            ivShareIcon = (ImageView) contactView.findViewById(R.id.sy_dynamic_share_icon);
            tvShareTitle = (TextView) contactView.findViewById(R.id.sy_dynamic_share_title);
            tvShareContent = (TextView) contactView.findViewById(R.id.sy_dynamic_share_content);
            ivShareVideo = (ImageView) contactView.findViewById(R.id.friend_dynamic_share_icon_play);
            //屏蔽此人的动态
            ivClose = (ImageView) contactView.findViewById(R.id.ivClose);
        }
    }

    /**
     * setPop receives an action code, the topic, an anchor view, a request code and the row
     * position. Codes sent here include 101, 102, 103, 107, 108, 200, 201, 58, 62, 63 and 64.
     * setCommentList receives comment taps.
     */
    public interface CallBack {
        void setPop(int groupType, FriendDynamicResult.DynamicTopic topic, View view, int requestCode, int pos);

        void setCommentList(String topicNo, FriendDynamicResult.DynamicTopic topic, CommentResult.CommentData data, int pos);

        void setThemename(TextView tvContent, String topicNo);
    }
}
