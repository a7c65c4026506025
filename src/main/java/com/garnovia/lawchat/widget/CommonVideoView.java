/*
 * A video player widget that first shows a cover image with a center play button, then plays a
 * video either streamed straight from its remote URL or from a local copy that it downloads first
 * while a progress ring fills. The `start` method resets to the cover. The `play` methods load the
 * source on the first call after a reset and only resume on later calls; the `flag` field tracks
 * which of the two applies. MediaPlayer callbacks set the duration and the seek bar range, and a
 * one-second timer posts messages to `handler` so the seek bar follows playback. Taps slide the
 * control bars in and out and report to the host through `ClickVideoCallBack`. A static map lets
 * every instance share one download per local path.
 */
package com.garnovia.lawchat.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * The class is itself the player, seek bar, click and animator listener, so all those events
 * arrive in this one instance; `setListener` wires them during construction.
 */
public class CommonVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        View.OnClickListener, Animator.AnimatorListener,
        SeekBar.OnSeekBarChangeListener {

    private int duration;
    private LinearLayout layout_back;
    private ImageView iv_play;
    private ImageView back;
    private ImageView iv_screen;
    private ImageView backgrund;
    private TextView tv_end;
    private SeekBar seekBar;
    private TextView tv_start;
    private ProgressView barProgress;
    private VideoView vv;
    private int touchStep = 1000;
    public static final int HORIZONTAL = 1001;
    public static final int VERTICAL = 1000;
    /**
     * Message code the timer posts to move the seek bar; code 1010 is used separately for the
     * buffering poll.
     */
    private final int UPDATE_VIDEO_SEEKBAR = 1000;
    /**
     * `VIDEO_SHOW` and `VIDEO_NO_SHOW` are values for `isShow_Bg`; only `VIDEO_NO_SHOW` makes the
     * screen button call back to the host.
     */
    public static final int VIDEO_SHOW = 100;
    public static final int VIDEO_NO_SHOW = 101;
    /**
     * `PERSON_PLAY_VIDEO` streams from the remote URL; any other play type, such as the default
     * `NEAR_DYNAMIC_VIDEO`, plays from a local file and downloads it first if needed.
     */
    public static final int PERSON_PLAY_VIDEO = 102;
    public static final int NEAR_DYNAMIC_VIDEO = 103;
    /**
     * With `SHOW_TOP_LAYOUT`, the top bar is shown while playing and slides together with the
     * bottom bar.
     */
    public static final int SHOW_TOP_LAYOUT = 104;
    public static final int NO_SHOW_TOP_LAYOUT = 105;
    private int touchPosition = -1;
    private float touchLastX;
    private float touchLastY;
    private Context context;
    private String formatTotalTime;
    private FrameLayout layout_v;
    /**
     * True while the bottom control bar is on screen; it flips at the end of each hide or show
     * animation.
     */
    private boolean videoControllerShow = true;
    /**
     * Set while a hide animation runs, so taps during it start no second animation.
     */
    private boolean animation = false;
    private boolean isPlay = false;
    /**
     * -1 means the next `play()` must load the video source; 0 means a source is loaded and
     * `play()` only resumes.
     */
    private int flag = -1;
    private ImageView cen_play;
    private String url = null;
    private int isScroll = 1000;
    private DownLoadViewBar bar;
    private HttpReq httpReq;
    /**
     * Concatenated directly with the file name in `judge`, so the value needs its own trailing
     * separator.
     */
    private String targeFilePath = FileUtil.BBS_VIDEO_PATH;
    /**
     * Playback position seen by the previous buffering poll, compared against the next one.
     */
    private int bufferDuration = 0;
    private int showLayout = NO_SHOW_TOP_LAYOUT;
    private int playType = NEAR_DYNAMIC_VIDEO;
    private int isShow_Bg = VIDEO_SHOW;
    private ImageView iv_speed;
    private TextView tv_speed;
    private LinearLayout layout_sp;
    private RelativeLayout layout_bar;
    private boolean isLoop;
    private boolean isVideo = true;
    private ClickVideoCallBack callBack;
    private String imgUrl = null;

    //缓存
    private static HashMap<String, ArrayList<Handler>> hMap = new HashMap<String, ArrayList<Handler>>();

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void setClickVideoCallBack(ClickVideoCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ClickVideoCallBack {
        public void startPlay();

        public void normalScreen();

        public void stopPlay();

        public void backImage();

        public void fullScreen();

        public void imageClick();
    }

    public String getTargeFilePath() {
        return targeFilePath;
    }

    public void setTargeFilePath(String targeFilePath) {
        this.targeFilePath = targeFilePath;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setScroll(int scroll) {
        this.isScroll = scroll;
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Fills the parent in both directions and switches the button icon to exit.
     */
    public void setFullScreen() {
        iv_screen.setImageResource(R.drawable.iconfont_exit);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        vv.requestLayout();
    }

    /**
     * Keeps full width but limits the height to a third of `BaseApplication.screenHeigh`; for
     * example, 1920 gives 640 pixels.
     */
    public void setNormalScreen() {
        iv_screen.setImageResource(R.drawable.iconfont_enter_32);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                BaseApplication.screenHeigh / 3));
        vv.requestLayout();
    }

    private void initView() {
        httpReq = new HttpReq(context);
        // The layout is inflated without a root and then added as this FrameLayout's single child
        // at the end of `initView`.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_video_play, null);
        iv_play = (ImageView) view.findViewById(R.id.video_play);
        back = (ImageView) view.findViewById(R.id.video_back);
        backgrund = (ImageView) view.findViewById(R.id.video_img);
        cen_play = (ImageView) view.findViewById(R.id.video_center_play);
        iv_screen = (ImageView) view.findViewById(R.id.video_screen);
        tv_end = (TextView) view.findViewById(R.id.video_end);
        tv_start = (TextView) view.findViewById(R.id.video_start);
        bar = (DownLoadViewBar) view.findViewById(R.id.download_view_bar);
        seekBar = (SeekBar) view.findViewById(R.id.video_seekbar);
        barProgress = (ProgressView) view.findViewById(R.id.video_play_b);


        layout_v = (FrameLayout) view.findViewById(R.id.framelayout_video);
        vv = (VideoView) view.findViewById(R.id.page_videoView);

        layout_back = (LinearLayout) view.findViewById(R.id.video_layout_back);

        layout_sp = (LinearLayout) view.findViewById(R.id.play_speed);
        layout_bar = (RelativeLayout) view.findViewById(R.id.video_p_layout);
        tv_speed = (TextView) view.findViewById(R.id.video_speed_tv);
        iv_speed = (ImageView) view.findViewById(R.id.iv_left_play);
        setListener();
        addView(view);
    }

    /**
     * `setListener` does not wire the center play button, so it reacts to taps only after the host
     * calls this.
     */
    public void setCenterPlayOnClick() {
        cen_play.setOnClickListener(this);
    }

    private void setListener() {
        iv_play.setOnClickListener(this);
        layout_v.setOnClickListener(this);
        back.setOnClickListener(this);

        vv.setOnPreparedListener(this);
        vv.setOnCompletionListener(this);
        vv.setOnErrorListener(this);
        iv_screen.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the current seek bar task so it posts no more updates after the view leaves the
        // window.
        timerTask.cancel();
    }

    /**
     * 获取视频背景
     *
     * @param imgUrl
     */
    public void start(int playType, String url, String imgUrl) {
        // Resets to the cover state without playing: `flag` -1 makes the next `play()` load the
        // source again, the seek bar returns to zero, and the cover is loaded with `options`.
        this.playType = playType;
        this.imgUrl = imgUrl;
        flag = -1;
        backgrund.setVisibility(View.VISIBLE);
        vv.setVisibility(View.GONE);
        cen_play.setImageResource(R.drawable.fx_video_play);
        cen_play.setVisibility(View.VISIBLE);


        layout_back.setVisibility(View.GONE);
        layout_bar.setVisibility(View.GONE);
        vv.stopPlayback();
        seekBar.setProgress(0);
        this.url = url;
        ImageLoader.getInstance().displayImage(URL.getFileUrl(imgUrl), backgrund,
                options);
    }

    public int getShowLayout() {
        return showLayout;
    }

    public void setShowLayout(int showLayout) {
        this.showLayout = showLayout;
    }

    /**
     * Centers the video in the frame at full size, stores the arguments and then runs the shared
     * `play()` path.
     */
    public void play(int playType, int isShow_Bg, String url) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        if (vv != null) {
            vv.setLayoutParams(params);
        }
        this.playType = playType;
        this.isShow_Bg = isShow_Bg;
        this.url = url;
        play();
    }

    /**
     * 播放视频
     */
    private void play() {
        // Without a URL, nothing changes, so `play()` requires a prior `start` or `play(int, int,
        // String)`.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (getShowLayout() == SHOW_TOP_LAYOUT) {
            layout_back.setVisibility(View.VISIBLE);
        } else {
            layout_back.setVisibility(View.GONE);
        }
        layout_bar.setVisibility(View.VISIBLE);

        iv_play.setImageResource(R.drawable.fx_video_pause);
        cen_play.setImageResource(R.drawable.fx_video_pause);
        cen_play.setVisibility(View.GONE);
        backgrund.setVisibility(View.GONE);
        backgrund.setVisibility(View.GONE);
        vv.setVisibility(View.VISIBLE);

        // The first call after a reset loads the source. Streaming sets the remote path at once
        // and shows the buffering indicator until `onPrepared` hides it; other types go through
        // `judge`. Later calls resume from the current position.
        if (flag == -1) {
            flag = 0;
            vv.stopPlayback();
            if (playType == PERSON_PLAY_VIDEO) {
                barProgress.setVisibility(View.VISIBLE);
                vv.stopPlayback();
                vv.setVideoPath(URL.getFileUrl(url));
                vv.start();
            } else {
                judge();
            }
        } else {
            vv.start();
        }
    }

    private void judge() {
        // Local cache path, for example `targeFilePath` followed by the file name that
        // `URL.getFileName` returns for `url`.
        final String s = targeFilePath + URL.getFileName(url);
        File file = new File(s);
        // An empty file counts as missing, so it is downloaded again instead of being played.
        if (file.exists() && file.length() > 0) {
            vv.setVideoPath(file.getAbsolutePath());
            vv.start();
        } else {
            // hMap holds the handlers of the views waiting on each path being downloaded. A second
            // request for the same path starts no new download and waits on the running one.
            ArrayList<Handler> hs = hMap.get(s);
            if (hs == null) {
                final ArrayList<Handler> waiting = hs = new ArrayList<Handler>();
                hMap.put(s, hs);
                httpReq.download(URL.getFileUrl(url), targeFilePath
                        + URL.getFileName(url), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 100 or a failure ends the download, so a later request starts anew.
                        if (msg.what == 100 || msg.what < 0) {
                            hMap.remove(s);
                        }
                        for (Handler h : waiting) {
                            h.handleMessage(msg);
                        }
                    }
                });
            }
            // Each view joins a download's list only once, even when `judge` runs again during
            // that download. Two views showing the same video share one download and both get its
            // progress.
            if (!hs.contains(downHandler)) {
                hs.add(downHandler);
            }
            // Only the progress ring stays visible while downloading; playback starts from
            // `downHandler` when the download reaches 100.
            bar.setVisibility(View.VISIBLE);
            cen_play.setVisibility(View.GONE);
            layout_bar.setVisibility(View.GONE);
            layout_back.setVisibility(View.GONE);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (vv != null) {
            vv.pause();
        }
    }

    /**
     * Stops playback and restores the cover with the last play type, URL and cover image, so the
     * next `play()` loads the source again.
     */
    public void stop() {
        if (vv != null) {
            vv.stopPlayback();
            flag = -1;
            start(playType, url, imgUrl);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 开始播放视频准备
        if (callBack != null) {
            callBack.startPlay();
        }
        duration = vv.getDuration();
        barProgress.setVisibility(View.GONE);
        formatTotalTime = getShowTime(duration);
        tv_end.setText(formatTotalTime);
        seekBar.setMax(duration);
        if (isLoop) {
            mp.setLooping(true);
        }
        FileInputStream fis = null;
        try {
            File file = new File(url);
            fis = new FileInputStream(file);
            mp.setDataSource(fis.getFD());
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        iv_play.setImageResource(R.drawable.fx_video_pause);
        cen_play.setImageResource(R.drawable.fx_video_pause);
        // Streaming starts the buffering poll, which runs every 500 ms.
        if (playType == PERSON_PLAY_VIDEO) {
            handler.sendEmptyMessageDelayed(1010, 500);
        }
        // A TimerTask cannot be scheduled twice, so the old task is cancelled and a new one is
        // scheduled to run immediately and then every 1000 ms.
        timerTask.cancel();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);

            }
        };
        timer.schedule(timerTask, 0, 1000);

    }

    /**
     * 将毫秒当做时区0的时间差来处理，然后按照我们需要的格式进行输出
     *
     * @param milliSecond
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private String getShowTime(long milliSecond) {
        // 设置显示格式
        SimpleDateFormat dateFormat = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSecond);
        // Milliseconds are formatted as a GMT time of day. 125000 gives "02:05". 60 or more
        // whole minutes switches to hours, e.g. 3900000 gives "01:05:00".
        if (milliSecond / 60000 >= 60) {
            dateFormat = new SimpleDateFormat("HH:mm:ss");
        } else {
            dateFormat = new SimpleDateFormat("mm:ss");
        }
        // 设置时区为0时区
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 播放完毕之后 回到开头并显示播放按钮
     *
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isLoop) {
            isPlay = false;
            vv.seekTo(0);
            seekBar.setProgress(0);
            cen_play.setVisibility(View.VISIBLE);
            iv_play.setImageResource(R.drawable.fx_video_play);
            cen_play.setImageResource(R.drawable.fx_video_play);
        }
    }

    /**
     * 视频播放错误
     *
     * @param mp
     * @param what
     * @param extra
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Logs both error codes and hides the buffering indicator; `false` leaves the error
        // unhandled here.
        Logger.e("video", "------what-------------" + what
                + "-------extra--------" + extra);
        barProgress.setVisibility(View.GONE);
        return false;
    }

    /**
     * Each instance owns one Timer thread. Its tasks only post to `handler`, so the view changes
     * run on the thread that built the view.
     */
    private Timer timer = new Timer();
    /**
     * This first task is never scheduled. It exists so that `onPrepared` and
     * `onDetachedFromWindow` always have a task to cancel.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            handler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);
        }

    };
    @SuppressLint("HandlerLeak")
    /*辅助下载*/
    private Handler downHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.i("dynamic", "------------------" + msg.what);
            if (bar != null && msg.what >= 0 && msg.what < 100) {
                bar.setBar(DownLoadViewBar.BAR_VISIBLE, msg.what);
            } else if (bar != null && msg.what == 100) {
                bar.setBar(DownLoadViewBar.BAR_GONE, 100);
                layout_bar.setVisibility(View.GONE);
                layout_back.setVisibility(View.GONE);
                // flag -1 sends play() back through judge(), which now finds the finished file and
                // plays it.
                flag = -1;
                play();
            }
        }
    };
    /*定时*/
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIDEO_SEEKBAR:
                    // The seek bar moves only while playing, so ticks during a pause leave it
                    // where the user left it.
                    if (vv != null && vv.isPlaying()) {
                        seekBar.setProgress(vv.getCurrentPosition());
                    }
                    break;
                case 1010:
                    int playDuration = vv.getCurrentPosition();
                    // An unchanged position across 500 ms is taken as buffering; for example, 3000
                    // then 3000 shows the indicator, and 3000 then 3450 hides it.
                    if (playDuration == bufferDuration) {
                        barProgress.setVisibility(View.VISIBLE);
                    } else {
                        barProgress.setVisibility(View.GONE);
                    }
                    Logger.i("videoview", "----------playDuration--------"
                            + playDuration + "----------bufferDuration-------"
                            + bufferDuration);
                    bufferDuration = playDuration;
                    // The poll reschedules itself only while playing, so it ends after a pause or
                    // completion.
                    if (vv != null && vv.isPlaying()) {
                        handler.sendEmptyMessageDelayed(1010, 500);
                    }

                    break;
            }
        };

    };
    /**
     * Cover images are cached in memory and on disk, and `default_image` is shown when loading
     * fails.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_image).build();

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Updates the elapsed-time label for both timer-driven and dragged changes.
        tv_start.setText(getShowTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses while dragging, and `onStopTrackingTouch` seeks to the dropped position
        // and resumes.
        vv.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        vv.seekTo(seekBar.getProgress());
        vv.start();
        isPlay = true;
        iv_play.setImageResource(R.drawable.fx_video_pause);
        cen_play.setImageResource(R.drawable.fx_video_pause);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.framelayout_video:
                // When the video is not playing, a tap goes to the host's `imageClick` instead of
                // toggling the controls. For a non-video item, the tap asks the host to start
                // playback.
                if (isVideo()) {
                    if (vv != null && !vv.isPlaying()) {
                        if (callBack != null) {
                            callBack.imageClick();
                        }
                        return;
                    }
                    // The positions are read before animating, so each slide moves by exactly one
                    // bar height from where the bar is now.
                    final float fy = layout_bar.getY();
                    final float ty = layout_back.getY();
                    long end = System.currentTimeMillis();
                    // Hiding slides the bottom bar down and the top bar up by their heights. It is
                    // refused within 1000 ms of the last show, for example a tap 600 ms after a
                    // show does nothing.
                    if (!animation && videoControllerShow) {
                        if (end - starttime > 1000) {
                            animation = true;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(
                                    layout_bar,
                                    "y",
                                    fy,
                                    fy + (layout_bar.getHeight()));
                            animator.setDuration(200);
                            animator.start();
                            if (getShowLayout() == SHOW_TOP_LAYOUT) {
                                ObjectAnimator animator2 = ObjectAnimator
                                        .ofFloat(layout_back,
                                                "y",
                                                ty,
                                                ty
                                                        - layout_back
                                                        .getHeight());
                                animator2.setDuration(200);
                                animator2.start();
                            }
                            // Only the bottom bar's animator has the listener, so its end alone
                            // flips `videoControllerShow`.
                            animator.addListener(this);
                        }
                    } else if (!animation) {
                        if (end - starttime > 1000) {
                            animation = false;
                            ObjectAnimator animator = null;
                            animator = ObjectAnimator.ofFloat(
                                    layout_bar,
                                    "y",
                                    fy,
                                    fy - (layout_bar.getHeight()));

                            animator.setDuration(200);
                            animator.start();
                            if (getShowLayout() == SHOW_TOP_LAYOUT) {
                                ObjectAnimator animator2 = ObjectAnimator
                                        .ofFloat(layout_back,
                                                "y",
                                                ty,
                                                ty
                                                        + layout_back
                                                        .getHeight());
                                animator2.start();
                                animator2.setDuration(200);
                            }
                            animator.addListener(this);
                        }
                        // Only showing records the time, which sets the one-second wait before the
                        // next hide.
                        starttime = end;
                    }
                } else {
                    if (callBack != null) {
                        callBack.startPlay();
                    }
                }

                break;

            // Pauses only if the video is really playing. Otherwise it runs `play()`, which loads
            // the source or resumes depending on `flag`.
            case R.id.video_play:
                if (isPlay) {
                    isPlay = false;
                    if (vv != null && vv.isPlaying()) {
                        vv.pause();
                        iv_play.setImageResource(R.drawable.fx_video_play);
                        cen_play.setImageResource(R.drawable.fx_video_play);
                        cen_play.setVisibility(View.VISIBLE);
                    }
                } else {
                    isPlay = true;
                    play();
                }
                break;
            case R.id.video_back:
                if (callBack != null) {
                    callBack.backImage();
                }
                break;
            case R.id.video_screen:
                // Acts only for `VIDEO_NO_SHOW`: in portrait it asks the host for normal screen,
                // otherwise for full screen.
                if (isShow_Bg == VIDEO_NO_SHOW) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (callBack != null) {
                            callBack.normalScreen();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.fullScreen();
                        }
                    }
                }
                break;
            // Same toggle as the bottom play button, except that pausing leaves the center
            // button's visibility unchanged. A non-video item asks the host to start playback.
            case R.id.video_center_play:
                if (isVideo()) {
                    if (isPlay) {
                        isPlay = false;
                        if (vv != null && vv.isPlaying()) {
                            vv.pause();
                            iv_play.setImageResource(R.drawable.fx_video_play);
                            cen_play.setImageResource(R.drawable.fx_video_play);
                        }
                    } else {
                        isPlay = true;
                        play();
                    }
                } else {
                    if (callBack != null) {
                        callBack.startPlay();
                    }
                }
                break;
        }
    }

    private long starttime = 0;

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    /**
     * Clears the in-progress mark and flips the shown state, so the next tap runs the opposite
     * slide.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        this.animation = false;
        videoControllerShow = !videoControllerShow;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
