/*
 * Lets the user take a photo with the camera or pick one from the gallery, shows a preview, and
 * returns the image's file path to the caller. invoke starts this screen with a request code.
 * onCreate immediately launches the camera or the picker with that same code. onActivityResult
 * checks the code, stores the path in arr and displays it. The send button returns arr with the
 * code as the result code.
 */
package com.garnovia.lawchat.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class CameraConfirmActivity extends BaseActivity {

	String path = null;

	ImageView ivPic = null;

	ArrayList<String> arr;

	int resultCode;

	boolean isPic = false;

	/**
	 * The code serves three roles: the caller's request code, this screen's own camera or picker
	 * request code, and the result code sent back.
	 */
	public static void invoke(Activity activity, int code, String path,
			boolean isPic) {
		Intent intent = new Intent(activity, CameraConfirmActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("code", code);
		intent.putExtra("isPic", isPic);
		activity.startActivityForResult(intent, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_confirm);
		setTitle("发送图片");
		ivPic = (ImageView) findViewById(R.id.ivPic);
		resultCode = getIntent().getIntExtra("code", 0);
		path = getIntent().getStringExtra("path");
		isPic = getIntent().getBooleanExtra("isPic", false);
		// The camera branch passes path along so onActivityResult can later look for the shot at
		// that location.
		if (!isPic)
			new CameraUtil().showCamera(CameraConfirmActivity.this, path,
					resultCode);
		else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, resultCode);
		}
		// arr stays null until onActivityResult has run, so pressing send before then returns a
		// null list.
		setTitleRightBtn("发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("intent_selected_picture",
						arr);
				setResult(resultCode, intent);
				finish();
			}
		});
	}

	DisplayImageOptions option = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image).build();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code closes the screen without calling setResult.
		if (requestCode == this.resultCode) {
			arr = new ArrayList<String>();
			if (isPic) {
				if (data != null) {
					Uri selectedImage = data.getData();
					arr.add(getPicUri(selectedImage));
					// 打开图片
					ImageLoader.getInstance().displayImage(
							"file://" + getPicUri(selectedImage), ivPic, option);
				} else
					finish();
			} else {
				// 判断相机是否拍摄
				File file = new File(path);
				// The camera's result code is never checked; whether the file now exists decides
				// if a photo was taken.
				if (file.exists()) {
					arr.add(path);
					// 打开图片
					ImageLoader.getInstance().displayImage("file://" + path,
							ivPic, option);
				} else
					finish();
			}
		} else
			finish();
	}

	/**
	 * Reads the DATA column of the queried URI. If the query returns null or reading throws, it
	 * falls back to the URI's own path.
	 */
	private String getPicUri(Uri selectedImage) {
		String picPath = "";
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				int idx = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				picPath = cursor.getString(idx);
			} catch (Exception e) {
				File file = new File(selectedImage.getPath());
				picPath = file.getAbsolutePath();
			} finally {
				cursor.close();
			}
		} else {
			File file = new File(selectedImage.getPath());
			picPath = file.getAbsolutePath();
		}
		return picPath;
	}
}
