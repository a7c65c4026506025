/*
 * Plays the video at the path given in the intent, using a `MediaPlayer` drawn on a `SurfaceView`.
 * `surfaceCreated` builds and prepares the player. `onPrepared` resumes from the shared
 * `Constant.PLAY_POSITION`, sizes the seek bar to the duration, starts playback and starts a
 * thread that copies the playback position into the seek bar. Tapping the surface sends handler
 * messages that show (0) or hide (1) the back button and control bar, and each show schedules a
 * hide after 6 seconds. Pausing stores the position in `Constant.PLAY_POSITION`, and destroying
 * the activity stops the polling loop, resets that position and releases the player.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class VideoPlayActivity extends BaseActivity implements Callback, OnCompletionListener, OnClickListener,
		OnErrorListener, OnPreparedListener, OnSeekBarChangeListener {

	private SurfaceView suf;
	private RelativeLayout re_pl;
	private ProgressBar load_bar;
	private ImageView iv_play, iv_back;
	private TextView tv_start, tv_end;
	private SeekBar seekBar;

	private AlphaAnimation inAnimation;
	private AlphaAnimation outAnimation;
	private MediaPlayer player;
	private SurfaceHolder sHolder;
	/**
	 * True while the controls are hidden, so a tap on the surface asks for a show; the handler
	 * flips it.
	 */
	private boolean isflag = true;
	private String path = null;
	private int videoTimeLong = 0;
	/**
	 * Read by the polling thread and written on the main thread; clearing it ends the polling
	 * loop.
	 */
	private volatile boolean seekBarAutoFlag = true;

	public static void invode(Activity activity, String path) {
		Intent intent = new Intent(activity, VideoPlayActivity.class);
		intent.putExtra("path", path);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_pl);
		path = getIntent().getStringExtra("path");
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (player != null) {
				// Cleared before the release so the polling loop stops asking the player for its
				// position.
				seekBarAutoFlag = false;
				if (player.isPlaying())
					player.stop();
				// Resets the shared position so the next video opened starts from the beginning.
				Constant.PLAY_POSITION = 0;
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; unlike `stopPlay`, this does not store the position.
		if (player != null)
			if (player.isPlaying())
				player.pause();
	}

	private void initUI() {
		suf = (SurfaceView) findViewById(R.id.video_sf_list);
		re_pl = (RelativeLayout) findViewById(R.id.video_pl_layout_list);
		load_bar = (ProgressBar) findViewById(R.id.bar_video_list);
		iv_play = (ImageView) findViewById(R.id.video_pl_iv_list);
		iv_back = (ImageView) findViewById(R.id.video_pl_back_list);
		tv_start = (TextView) findViewById(R.id.video_start_tv_list);
		tv_end = (TextView) findViewById(R.id.video_end_tv_list);
		seekBar = (SeekBar) findViewById(R.id.video_bar_list);
		inAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.push_in);
		outAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.push_out);
		sHolder = suf.getHolder();
		sHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sHolder.addCallback(this);
		iv_back.setOnClickListener(this);
		suf.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		Message msg = Message.obtain();
		msg.what = 1;
		// Hides the controls 6000 ms after opening unless a tap has already hidden them.
		handler.sendMessageDelayed(msg, 6000);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Skips the animation once the activity is finishing.
			if (isFinishing())
				return;
			switch (msg.what) {
			case 0:
				iv_back.startAnimation(inAnimation);
				re_pl.startAnimation(inAnimation);
				iv_back.setVisibility(View.VISIBLE);
				re_pl.setVisibility(View.VISIBLE);
				isflag = false;
				Message msg2 = Message.obtain();
				msg2.what = 1;
				// Every show replaces any pending hide with its own, so only the latest one stays
				// pending.
				handler.removeMessages(1);
				handler.sendMessageDelayed(msg2, 6000);
				break;
			case 1:
				iv_back.startAnimation(outAnimation);
				re_pl.startAnimation(outAnimation);
				iv_back.setVisibility(View.GONE);
				re_pl.setVisibility(View.GONE);
				isflag = true;
				break;
			}
		};
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int pFormat, int pWidth, int pHeight) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ToastUtil.show("开始播放");
		// A recreated surface gets a fresh player; the old one is released first.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		Uri uri = null;
		// `TextUtils.isEmpty` already covers both null and "", so `uri` is set only for a
		// non-empty path.
		if (!(TextUtils.isEmpty(path) || "".equals(path))) {
			uri = Uri.parse(path);
		}
		try {
			player.setDataSource(this, uri);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show("加载视频错误！");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_pl_back_list:
			finish();
			break;
		case R.id.video_pl_iv_list:
			stopPlay();
			break;
		case R.id.video_sf_list:
			Message msg = Message.obtain();
			if (isflag) {
				msg.what = 0;
			} else {
				msg.what = 1;
			}
			handler.sendMessage(msg);
			break;
		}
	}

	/**
	 * Toggles playback: pausing at 42,000 ms stores 42000 in `Constant.PLAY_POSITION`; pressing
	 * again seeks to 42000, starts the player and resets the stored value to 0.
	 */
	private void stopPlay() {
		if (player != null) {
			Message msg = Message.obtain();
			if (player.isPlaying()) {
				Constant.PLAY_POSITION = player.getCurrentPosition();
				player.pause();
				iv_play.setImageResource(R.drawable.fx_video_play);
			} else {
				player.seekTo(Constant.PLAY_POSITION);
				player.start();
				Constant.PLAY_POSITION = 0;
				iv_play.setImageResource(R.drawable.fx_video_pause);
			}
		}
	}

	private String getShowTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		SimpleDateFormat sim = null;
		// Under 3,600,000 ms (60 minutes) it uses mm:ss. From 3,600,000 ms it switches to
		// HH:mm:ss.
		if (time / (1000 * 60) >= 60) {
			sim = new SimpleDateFormat("HH:mm:ss");
		} else {
			sim = new SimpleDateFormat("mm:ss");
		}
		// UTC keeps the local time zone offset out, so the millisecond count formats as elapsed
		// time: 125,000 ms gives "02:05" and 3,725,000 ms gives "01:02:05".
		sim.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sim.format(calendar.getTime());
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		load_bar.setVisibility(View.GONE);
		// Only a stored position above 0 triggers a seek, and it is consumed once so later
		// preparations start at 0.
		if (Constant.PLAY_POSITION > 0) {
			player.seekTo(Constant.PLAY_POSITION);
			Constant.PLAY_POSITION = 0;
		}
		seekBarAutoFlag = true;
		videoTimeLong = player.getDuration();
		// The seek bar runs in milliseconds, the same unit as the duration and
		// `getCurrentPosition`.
		seekBar.setMax(videoTimeLong);
		tv_end.setText(getShowTime(videoTimeLong));
		seekBar.setOnSeekBarChangeListener(this);
		player.start();
		player.setDisplay(sHolder);
		new Thread(runnable).start();
		player.setScreenOnWhilePlaying(true);
		sHolder.setKeepScreenOn(true);
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				// Polls continuously with no pause while the flag is set; any exception ends the
				// loop silently.
				while (seekBarAutoFlag) {
					if (player != null)
						if (player.isPlaying()) {
							seekBar.setProgress(player.getCurrentPosition());
						}
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false tells `MediaPlayer` the error was not handled, so the empty
		// `onCompletion` is called next.
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A progress of 0 leaves the elapsed label unchanged; only a user drag seeks the player,
		// while updates from the polling thread just refresh the label.
		if (progress > 0) {
			if (fromUser) {
				player.seekTo(progress);
			}
			tv_start.setText(getShowTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
