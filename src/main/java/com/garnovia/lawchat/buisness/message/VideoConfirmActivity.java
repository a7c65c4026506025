/*
 * Lets the user pick an image or record a video, previews the result, and on send hands the
 * picker's outcome back to the caller. onCreate starts either ImageGridFragment or
 * VideoRecoderActivity at once. onActivityResult stores whatever result code and Intent come back,
 * then shows the video or image preview. The send button returns those stored values unchanged
 * through setResult, so the caller receives the picker's own result code.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.bottomfunction.ImageGridFragment;
import com.garnovia.lawchat.buisness.near.dynamic.VideoRecoderActivity;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.VideoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VideoConfirmActivity extends BaseActivity {
	private VideoView videoView;
	VideoUtils vu;
	String path = null;
	ImageView ivPic = null;
	int resultCode;
	ArrayList<String> arr;
	/**
	 * resultCode and data are filled only by onActivityResult, and the send button returns them as
	 * they stand.
	 */
	Intent data ;
	int requestCode;
	DisplayImageOptions option = new DisplayImageOptions.Builder()
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.showImageForEmptyUri(R.drawable.default_image)
	.showImageOnFail(R.drawable.default_image)
	.build()
	;	
	
	/**
	 * The same code is used as the request code and stored under the "code" extra; isSelect
	 * decides which picker onCreate opens.
	 */
	public static void invoke(Activity activity, int code, String file, boolean isSelect) {
		Intent intent = new Intent(activity, VideoConfirmActivity.class);
		intent.putExtra("path", file);
		intent.putExtra("code", code);
		intent.putExtra("isSelect", isSelect);
		activity.startActivityForResult(intent, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent it = getIntent();
		boolean isSelect = it.getBooleanExtra("isSelect", false);
		// The picker is launched before the layout is set, but the layout is inflated within the
		// same onCreate, so ivPic and videoView exist by the time any result is delivered.
		if (isSelect) {
			BaseFragmentActivity.toFragment2(this, ImageGridFragment.class, new Bundle(), 1118);
		}else{
			VideoRecoderActivity.invoke(this, FileUtil.MSG_VIDEO_PATH);
		}

		setContentView(R.layout.activity_camera_confirm);
		setTitle("发送视频");
		ivPic = (ImageView)findViewById(R.id.ivPic);	
		videoView = (VideoView) findViewById(R.id.videoView); 
		requestCode = getIntent().getIntExtra("code", 0);
		path = getIntent().getStringExtra("path");

		addTitleRightBtn("发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult( resultCode, data);
				finish();
			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		this.resultCode = resultCode;
		this.data = data;
		// The result fields are stored before this check; a null Intent closes the screen at once
		// without calling setResult.
		if (data == null) {
			finish();
			return;
		}else {
			int time = data.getIntExtra("time", 0);
			path = data.getStringExtra("file");				
		}
		// 888 is handled as a video and 889 as an image; any other code closes the screen.
		if (resultCode == 888) {
			setTitle("发送视频");
			ivPic.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);				
			initVideo();			
		}else if (resultCode == 889) {
			setTitle("发送图片");	
				ivPic.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(	"file://"+path, ivPic,option);					
		}else{
			finish();
		}
	}
	private void initVideo(){
		vu=new VideoUtils();
		if (path!=null) {
			vu.startPlay(videoView, path, true, 1, new VideoUtils.VideoDownloadListenener() {
				@Override
				public void onProcess(int value) {
				}
			});
		}
	}

}
