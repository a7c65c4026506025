/*
 * Renders saved notes as list rows for `CollectionThingsFragment`, reading the list that fragment
 * fills. Each row shows the user's avatar, the text and the date. Depending on the note's `type`
 * code, a row also shows a picture, a voice clip or a map location. `getView` recycles rows
 * through `ViewHolder`, then `setInfo` fills the views and `setListener` attaches the click
 * actions. Tapping a voice clip goes through `audioPlay`, which downloads the file on first use
 * and plays it through the shared `SoundPlayer`.
 */
package com.garnovia.lawchat.buisness.person.collection;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.model.entity.me.CreateNoteResult;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SoundPlayer;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;

public class NoteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's own list, so additions made by the fragment show up after
     * `notifyDataSetChanged`.
     */
    private List<CreateNoteResult.CreateNote> data;
    private Context context;

    /**
     * Cached image options for note pictures and map images.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Avatar options: cached, with corners rounded by 5.
     */
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(5))
            .build();

    public NoteAdapter(Context context, List<CreateNoteResult.CreateNote> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list yields 0, which hides every row.
        int size = data.size();
        if (size > 0) {
            return size;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflates a new row only when no recycled one is given; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_note_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CreateNoteResult.CreateNote note = data.get(position);
        // A null entry leaves the recycled row showing whatever it showed before.
        if (note != null) {
            setInfo(holder, note);
            setListener(note, holder);
        }

        return convertView;
    }

    private void setListener(final CreateNoteResult.CreateNote note, ViewHolder holder) {

        // Opens the full-size picture at index 0 of a one-element array, built from the note's
        // file address without the thumbnail suffix.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePagerActivity.invoke(0, new String[]{URL.getFileUrl(note.getNurl())}, context);
            }
        });

        holder.yyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String nurl = note.getNurl();
                if (!TextUtils.isEmpty(nurl)) {
                    audioPlay(nurl);
                }
            }
        });

        holder.locationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The location screen receives the coordinates as "addx,addy" plus the address
                // text from `detail`.
                bundle.putString("location", note.getAddx() + "," + note.getAddy());
                bundle.putString("address", note.getDetail());
                // Casts the context, so the adapter must be built with an Activity, as the
                // fragment does with `getActivity()`.
                BaseFragmentActivity.toFragment((Activity) context, FriendLocationFragment.class, bundle);
            }
        });
    }

    private void setInfo(ViewHolder holder, CreateNoteResult.CreateNote note) {

        // Every row shows the logged-in user's avatar, not a per-note one.
        ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()),
                holder.ivHeader, headOptions);

        String content = note.getContent();
        if (TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(content);
        }
        // The time shown is always recomputed from the create time, not taken from the grouping
        // label the fragment sets.
        holder.tvTime.setText(CalculateDistance.calculateDate(note.getCreatime()));

        // All optional sections are hidden first so a recycled row doesn't keep the section of the
        // note it showed before; types other than 2, 3 and 5 show only text and date.
        holder.yyLayout.setVisibility(View.GONE);
        holder.locationLayout.setVisibility(View.GONE);
        holder.ivIcon.setVisibility(View.GONE);
        switch (note.getType()) {
            case 2:
                holder.ivIcon.setVisibility(View.VISIBLE);
                // Type 2 is a picture; "-s" is appended to the stored address to load the
                // thumbnail.
                ImageLoader.getInstance().displayImage(URL.getFileUrl(note.getNurl() + "-s"), holder.ivIcon, options);
                break;
            case 3:
                holder.yyLayout.setVisibility(View.VISIBLE);
                // Type 3 is voice; `detail` is shown as the clip length.
                holder.tvLong.setText(note.getDetail());
                break;
            case 5:

                // Type 5 is a location; its content is set again here even when empty, although
                // `tvContent` may already have been hidden above.
                holder.tvContent.setText(note.getContent());
                holder.locationLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(getUrl(note.getAddx(), note.getAddy()), holder.ivLocation, options);

                String detail = note.getDetail();
                if (!TextUtils.isEmpty(detail)) {
                    holder.tvLocation.setVisibility(View.VISIBLE);
                    holder.tvLocation.setText(detail);
                } else {
                    holder.tvLocation.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a static map image request centred on and marked at the note's coordinates. Its width
     * is two thirds of the screen width and its height half of that, both with integer division: a
     * 1080-pixel screen gives 720 by 360.
     */
    private String getUrl(double jdx, double wdy) {

        StringBuilder sb = new StringBuilder();
        sb.append("http://api.map.baidu.com/staticimage?");
        sb.append("width=").append(BaseApplication.screenWidth / 3 * 2).append("&");
        sb.append("height=").append(BaseApplication.screenWidth / 3 * 2 / 2).append("&");
        sb.append("center=").append(jdx).append(",").append(wdy).append("&zoom=15&");
        sb.append("markers=").append(jdx).append(",").append(wdy).append("&");
        sb.append("markerStyles=").append("m,");

        return sb.toString();
    }

    /**
     * 语音点击
     */
    private void audioPlay(final String fileUrl) {
        // Voice files are cached under the message voice folder, named by their server path.
        final File file = new File(FileUtil.MSG_VOICE_PATH + fileUrl);
        if (file.exists()) {
            startAudioPlay(file.getAbsolutePath());
        } else {
            final HttpReq http = new HttpReq(context);
            // On a cache miss the file is downloaded to the cache path; message code 100 calls
            // `audioPlay` again, which then finds the file and plays it, while any other code is
            // ignored.
            http.download(URL.getFileUrl(fileUrl), file.getAbsolutePath(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 100) {
                        audioPlay(fileUrl);
                    }
                }
            });
        }
    }

    /**
     * 开始播放语音
     */
    private void startAudioPlay(String path) {
        if (path != null) {

            // The completion listener is replaced on the shared player at each playback.
            SoundPlayer.getInstance().setOnPlayCompleteListenner(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // 音频播放结束
                }
            });

            // A false return from `playFile` is reported as an audio file error.
            if (!SoundPlayer.getInstance().playFile(path)) {
                ToastUtil.show("音频文件出现错误");
            }
        }
    }

    class ViewHolder {

        public ImageView ivHeader;// 发送者的头像
        public ImageView ivIcon;//图片消息
        public ImageView ivLocation;//位置消息
        public TextView tvTime;//时间
        public TextView tvContent;//文字消息
        public TextView tvLong;//语音时间长度
        public RelativeLayout yyLayout;
        public LinearLayout locationLayout;
        public TextView tvLocation;//地址消息
        public View line;

        public ViewHolder(View view) {
            ivHeader = (ImageView) view.findViewById(R.id.notepad_list_icon);
            ivIcon = (ImageView) view.findViewById(R.id.notepad_list_image);
            ivLocation = (ImageView) view.findViewById(R.id.notepad_list_location_image);
            tvTime = (TextView) view.findViewById(R.id.notepad_list_report_time);
            tvContent = (TextView) view.findViewById(R.id.notepad_list_content);
            tvLong = (TextView) view.findViewById(R.id.notepad_list_voice_yy_time);
            tvLocation = (TextView) view.findViewById(R.id.notepad_list_location_tv);
            line = view.findViewById(R.id.notepad_list_line);

            // Picture and map views are fixed at half the screen width by a quarter of it, for
            // example 540 by 270 on a 1080-pixel screen.
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(
                    BaseApplication.screenWidth / 2, BaseApplication.screenWidth / 4);
            ivIcon.setLayoutParams(layoutParams);
            ivLocation.setLayoutParams(layoutParams);

            yyLayout = (RelativeLayout) view.findViewById(R.id.notepad_list_voice_layout);
            locationLayout = (LinearLayout) view.findViewById(R.id.notepad_list_location_layout);
        }
    }
}
