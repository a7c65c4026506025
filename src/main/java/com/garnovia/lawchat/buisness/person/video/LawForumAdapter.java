/*
 * Binds VideoResult.Video items to forum list rows and forwards row actions to a LawForumCallBack
 * supplied by the host. The list is held by reference, so the host edits it and then calls
 * notifyDataSetChanged. getView reuses rows through ViewHolder, fills them in setVideoInfo and
 * attaches a fresh AdapterListener on each bind. Like state is tracked per position in map:
 * setVideoInfo seeds it from the row's checkbox, and AdapterListener flips it when the like box is
 * clicked, also adjusting the video's own count so that a rebind shows the new value.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.contacts.subscriber.SubscriberAuthorHomepageActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class LawForumAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<VideoResult.Video> data;
    public Context context;
    /**
     * Login name read from shared preferences in the constructor; rows whose author id equals it
     * show the delete button.
     */
    private String username = "";
    private LawForumCallBack callBack;
    /**
     * Liked state per list position, written in setVideoInfo on every bind and read when the like
     * box is clicked.
     */
    private HashMap<Integer, Boolean> map = new HashMap<>();

    public LawForumCallBack getCallBack() {
        return callBack;
    }

    /**
     * Must be set before rows are bound, because getView calls the callback without checking it.
     */
    public void setCallBack(LawForumCallBack callBack) {
        this.callBack = callBack;
    }

    public LawForumAdapter(Context context, List<VideoResult.Video> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        username = SharedPreferenceManager.getUserName();
    }

    /**
     * Thumbnail options: the default image is shown while loading, on failure and for an empty
     * URI, and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image)
            .showImageForEmptyUri(R.drawable.default_image)
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Same caching for author avatars, with the default avatar drawable shown while loading, on
     * failure and for an empty URI.
     */
    private DisplayImageOptions headerOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .cacheInMemory(true).cacheOnDisk(true).build();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_discover_law_rooom, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The divider under a row is hidden only for the last item.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        final VideoResult.Video video = data.get(position);
        if (video != null) {
            setVideoInfo(position, holder, video);
            // The host receives the play image and the video URL on every bind so it can attach
            // its own click handling.
            callBack.send(holder.iv_play_video, video.getVurl());
            // A new listener on each bind captures this position, video and holder, so a reused
            // row never acts on the item it showed before.
            AdapterListener listener = new AdapterListener(position, video, holder);
            holder.cb_praise_number.setOnClickListener(listener);
            holder.tv_share.setOnClickListener(listener);
            holder.commonVideoView.setClickVideoCallBack(listener);
            final ViewHolder vh = holder;
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The author page opens only when the login check returns 0. Fromtype 1 opens
                    // the contact home page with the id as a string, fromtype 2 opens the
                    // subscribed author page with the id parsed to an Integer, and any other type
                    // does nothing.
                    if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(context) == 0) {
                        if (video.getFromtype() == 1) {
                            //通讯录
                            HomePageInfoActivity.invode((Activity) context, video.getAuthorid(), video.getAuthor(), 0, null);
                        } else if(video.getFromtype() == 2){
                            //关注
                            SubscriberAuthorHomepageActivity.invoke((Activity)context, "", Integer.valueOf(video.getAuthorid()),0);
                        }
                    }
                }
            });

            // The checked state is set on every bind, because a reused row would otherwise keep
            // the previous item's state.
            if (video.getIscollection() == 1) {
                holder.cb_Collection.setChecked(true);
            } else {
                holder.cb_Collection.setChecked(false);
            }
            holder.cb_Collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(context) == 0) {
                        // A CheckBox has already toggled when its click listener runs, so
                        // isChecked is the new state: checked asks to collect, unchecked asks to
                        // cancel. When the login check fails, the box is forced back to unchecked.
                        if (vh.cb_Collection.isChecked()) {
                            callBack.Collection(video, vh);
                        } else {
                            callBack.CancleCollection(video, vh);
                        }
                    } else {
                        vh.cb_Collection.setChecked(false);
                    }
                }
            });
            video.getAuthorid();
            // The delete button is shown only on videos whose author id matches the stored login
            // name.
            if (video.getAuthorid().equals(username)) {
                holder.btn_video_delete.setVisibility(View.VISIBLE);
            } else {
                holder.btn_video_delete.setVisibility(View.GONE);
            }
            holder.btn_video_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the one captured when the row was bound.
                    callBack.deletedVideo(video, position);
                }
            });

        }

        return view;
    }

    class AdapterListener implements View.OnClickListener, CommonVideoView.ClickVideoCallBack {
        private int position;
        private VideoResult.Video video;
        private ViewHolder vh;

        public AdapterListener(int position, VideoResult.Video video, ViewHolder vh) {
            this.position = position;
            this.video = video;
            this.vh = vh;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.discover_praise_cb://点赞
                    // map tells whether this position is currently liked. Example: with clicklikes
                    // 5 and not liked, the click sends vClick with 1, sets the count to 6 and
                    // marks the position liked; a second click sends 0 and brings the count back
                    // to 5. The model changes at once, while LawForumActivity updates the hint
                    // only after the server answers.
                    if (map.get(position)) {
                        callBack.vClick(vh.cb_praise_number, video.getId(), 0);
                        video.setIsThisUserClicklike(0);
                        video.setClicklikes(video.getClicklikes() - 1);
                        map.put(position, false);
                    } else {
                        callBack.vClick(vh.cb_praise_number, video.getId(), 1);
                        video.setIsThisUserClicklike(1);
                        video.setClicklikes(video.getClicklikes() + 1);
                        map.put(position, true);
                    }
                    break;
                case R.id.dis_share_tv:
                    callBack.share(vh.tv_share, video);
                    break;

            }
        }

        @Override
        public void startPlay() {
            // Both starting playback and tapping the image open the video's detail screen instead
            // of playing inside the list.
            if(video != null){
                VideoInfoAcitivty.invode((Activity) context, video);
            }
        }

        @Override
        public void stopPlay() {

        }

        @Override
        public void imageClick() {
            if(video != null){
                VideoInfoAcitivty.invode((Activity) context, video);
            }
        }

        @Override
        public void backImage() {

        }

        @Override
        public void fullScreen() {

        }

        @Override
        public void normalScreen() {

        }
    }


    public interface LawForumCallBack {
        void send(View View, String videoUrl);

        void vClick(CheckBox c, int vmid, int isClickLike);

        void share(TextView tv_share, VideoResult.Video video);

        void Collection(VideoResult.Video video, ViewHolder vh);

        void CancleCollection(VideoResult.Video video, ViewHolder vh);

        void deletedVideo(VideoResult.Video video, int position);
    }

    public int judgeLoginStatusDialog() {
        // Returns 1 and shows a dialog offering to go to LoginActivity when the stored user name
        // or password is empty; returns 0 otherwise.
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) ||
                TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            // 未登录状态，显示跳转登录账户对话框
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage("请先登录");
            builder.setMessageGravity(Gravity.CENTER);
            builder.setMessageSize(17.0f);

            builder.setPositiveButton("去登录", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoginActivity.invoke((Activity) context);
                }
            });

            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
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
     * Holds a row's views, looked up once when the row is inflated and then reused through the
     * view's tag.
     */
    public class ViewHolder {
        private CircleImageView ivHeader;
        public CommonVideoView commonVideoView;
        private TextView tvName;
        public TextView tv_title;
        public TextView tv_date;
        public ImageView iv_video, iv_play_video;
        public TextView tvCon;
        public CheckBox cb_praise_number;
        public TextView tv_commen_numbert;
        public TextView tv_share;
        private LinearLayout headerLayout;
        public CheckBox cb_Collection;
        public Button btn_video_delete;
        private View line;

        public ViewHolder(View itemView) {
            iv_video = (ImageView) itemView.findViewById(R.id.list_vedio_iv);
            iv_play_video = (ImageView) itemView.findViewById(R.id.play_video_iv);
            btn_video_delete = (Button) itemView.findViewById(R.id.btn_video_delete);
            cb_Collection = (CheckBox) itemView.findViewById(R.id.bt_shoucang_video);
            tv_title = (TextView) itemView.findViewById(R.id.dis_title_tv);
            tv_date = (TextView) itemView.findViewById(R.id.dis_date_tv);
            tvName = (TextView) itemView.findViewById(R.id.video_from_where_title);
            tvCon = (TextView) itemView.findViewById(R.id.video_play_count_tv);
            cb_praise_number = (CheckBox) itemView.findViewById(R.id.discover_praise_cb);
            tv_commen_numbert = (TextView) itemView.findViewById(R.id.dis_comment_number_tv);
            tv_share = (TextView) itemView.findViewById(R.id.dis_share_tv);
            commonVideoView = (CommonVideoView) itemView.findViewById(R.id.person_video_play_co);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.video_list_header_layout);
            ivHeader = (CircleImageView) itemView.findViewById(R.id.video_from_where_iv);
            line = itemView.findViewById(R.id.media_video_line);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commonVideoView.getLayoutParams();
            // The video view's height follows the screen width at a 35:24 ratio; for a width of
            // 1080 that gives 1080 * 35 / 24 = 1575. The cast above relies on the view sitting
            // inside a RelativeLayout.
            layoutParams.height = BaseApplication.screenWidth * 35 / 24;
            commonVideoView.setLayoutParams(layoutParams);
            commonVideoView.setVideo(false);
        }
    }

    private void setVideoInfo(final int position, final ViewHolder holder, final VideoResult.Video video) {
        // For fromtype 1 a non-empty remark replaces the author name; every other type shows the
        // author name.
        if (video.getFromtype() == 1) {
            if (TextUtils.isEmpty(video.getRemark())) {
                holder.tvName.setText(video.getAuthor());
            } else {
                holder.tvName.setText(video.getRemark());
            }
        } else {
            holder.tvName.setText(video.getAuthor());
        }
        ImageLoader.getInstance().displayImage(URL.getFileUrl(video.getAuthoravatar()), holder.ivHeader, headerOptions);
        holder.tv_title.setText(video.getBrief());
        // With no positive time the date text is cleared, so a reused row shows no earlier
        // date.
        if (video.getCreatime() > 0) {
            holder.tv_date.setText(CalculateDistance.calculateDate(video.getCreatime()));
        } else {
            holder.tv_date.setText("");
        }
        // The count is stored as hint text because LawForumActivity parses it back after a
        // successful like.
        holder.cb_praise_number.setHint(video.getClicklikes() + "");
        if (video.getIsThisUserClicklike() == 1) {
            holder.cb_praise_number.setChecked(true);
        } else {
            holder.cb_praise_number.setChecked(false);
        }
        // Seeds map from the checkbox just set, so the next click at this position knows whether
        // to like or unlike.
        map.put(position, holder.cb_praise_number.isChecked());
        holder.tv_commen_numbert.setText(video.getComments() + "");
        // Shows the visit count followed by a suffix meaning plays.
        holder.tvCon.setText(video.getVisites() + "次播放");
        String path = video.getVpicurl();
        // The thumbnail is loaded only when the picture path is non-empty.
        if (!TextUtils.isEmpty(path) && !"".equals(path)) {
            ImageLoader.getInstance().displayImage(path, holder.iv_video, options);
        }
        // The video view is given the video URL together with the same picture path used for the
        // thumbnail.
        holder.commonVideoView.start(102, video.getVurl(), path);
    }
}
