/*
 * Shows a QR code card for the user object held by BaseApplication, next to profile details passed
 * in by the caller, and offers a menu to save the code image or open the scanner. onCreate reads
 * the serialized profile from the intent, builds two image display configurations and calls
 * initUI. initUI fills the avatar, name, sex icon and area, then either loads the stored code
 * image or asks the server to create one. handlerQrcode runs that request through the activity's
 * async task queue; on success it shows the image, records its file name in codeName and saves the
 * new path on the user. Saving from the menu needs both codeName and a displayed bitmap.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.me.CreateCodeResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zxing.lib.CaptureActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 我的二维码
 * 
 */
public class TwoCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_icon;
	private ImageView iv_code;
	private View pView;
	private TextView tvName;
	private TextView tvArea;
	/** 选择操作的窗口 */
	private SelectPopuwindow sPopuwindow;
	private QueryUserInfo.QueryUserData queryUserData;

	/**
	 * Read once when the activity instance is created; its codepath decides whether a code must be
	 * requested, and it is updated and saved after one is created.
	 */
	private User user = BaseApplication.getUserInfo();
	private DisplayImageOptions headerOptions;// 显示图片的配置
	private DisplayImageOptions options;
	/**
	 * File-name part of the code image path; it stays null until a path is known, and saveTwoCode
	 * refuses to save while it is null.
	 */
	private String codeName = null;
	private FriendDBManager dbManager;

	/**
	 * The profile travels as a Serializable extra under the key "queryUserData", which onCreate
	 * reads back with the same key.
	 */
	public static void invode(Activity mContext, QueryUserInfo.QueryUserData queryUserData) {
		Intent intent = new Intent(mContext, TwoCodeActivity.class);
		intent.putExtra("queryUserData", queryUserData);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_code);
		queryUserData = (QueryUserInfo.QueryUserData) getIntent().getSerializableExtra("queryUserData");
		// The avatar configuration rounds corners with radius 8 and shows the default avatar while
		// loading, on failure and for an empty URI.
		headerOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang)
				.showImageOnLoading(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)) // 设置成圆角图片
				.build();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image).build();
		dbManager = new FriendDBManager();
		initUI();
	}

	private void initUI() {
		iv_icon = (ImageView) findViewById(R.id.person_icon);
		iv_code = (ImageView) findViewById(R.id.person_code);
		tvName = (TextView) findViewById(R.id.person_name);
		tvArea = (TextView) findViewById(R.id.person_area);
		ImageView tvSex = (ImageView) findViewById(R.id.c_sex_iv);
		
		// The code area is a square with side screen width / 1.3, truncated by the int cast; a
		// 1080 px wide screen gives 830 px.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) (BaseApplication.screenWidth / 1.3), (int) (BaseApplication.screenWidth / 1.3));
		lParams.topMargin = 40;
		((LinearLayout) findViewById(R.id.code_layout)).setLayoutParams(lParams);
		// The popup view is built before any data is shown, so pView exists whenever the menu icon
		// is tapped.
		setCodePop();
		// Without a profile extra nothing is filled and no code is requested; the menu still
		// opens, but saving reports a data error because codeName stays null.
		if (queryUserData != null) {
			List<CommentResult.CommentData.Pictures> imgforheadlist = queryUserData.getImgforheadlist();
			if (imgforheadlist != null && imgforheadlist.size() > 0) {
				CommentResult.CommentData.Pictures pictures = imgforheadlist.get(0);
				if (pictures != null) {
					ImageLoader.getInstance().displayImage(URL.getFileUrl(pictures.getImagepath()), iv_icon, headerOptions);
				}
			}
			// The nickname is preferred; the username is used when the nickname is null or empty.
			if (TextUtils.isEmpty(queryUserData.getNickname())) {
				tvName.setText(queryUserData.getUsername());
			} else {
				tvName.setText(queryUserData.getNickname());
			}
			String tvSexStr = queryUserData.getSex();
			// A sex icon is set only for these two exact strings; any other value keeps the
			// layout's default image.
			if ("男".equals(tvSexStr)) {
				tvSex.setImageResource(R.drawable.sy_djtx_nan);
			} else if ("女".equals(tvSexStr)) {
				tvSex.setImageResource(R.drawable.sy_djtx_nv);
			}
			tvArea.setText(queryUserData.getAddress());
			
			String codepath = user.getCodepath();
			if (TextUtils.isEmpty(codepath)) {
				// 没有二维码时向服务器请求生成
				String avatarfile = user.getAvatarfile();
				if (TextUtils.isEmpty(avatarfile)) {
					// With no avatar file the string "1" is sent in place of an avatar path; both
					// calls pass type 1.
					handlerQrcode(user.getUserRelativeName(), "1", 1);
				} else {
					handlerQrcode(user.getUserRelativeName(), user.getAvatarfile(), 1);
				}
			} else {
				// Takes the text after the last slash, so "a/b/c.png" gives "c.png"; with no slash
				// lastIndexOf returns -1 and the whole string is kept.
				int lastIndexOf = codepath.lastIndexOf("/");
				codeName = codepath.substring(lastIndexOf + 1);
				ImageLoader.getInstance().displayImage(URL.getFileUrl(codepath), iv_code, options);
			}
		}
		findViewById(R.id.code_right_iv).setOnClickListener(this);
	}

	private void setCodePop() {// 选择更多操作的popuwindow
		sPopuwindow = new SelectPopuwindow();
		pView = getLayoutInflater().inflate(R.layout.popup_context_sort, null);
		// Hides the entries of the shared popup layout that are not used here and reuses
		// tvTimeFriend as "save image" and tvFirstA as "scan code".
		pView.findViewById(R.id.handle_tv).setVisibility(View.GONE);
		pView.findViewById(R.id.tvDistance).setVisibility(View.GONE);
		pView.findViewById(R.id.tvTimeActive).setVisibility(View.GONE);
		pView.findViewById(R.id.line01).setVisibility(View.GONE);
		pView.findViewById(R.id.line02).setVisibility(View.GONE);
		pView.findViewById(R.id.line03).setVisibility(View.GONE);
		TextView tvSaveImage = (TextView) pView.findViewById(R.id.tvTimeFriend);
		TextView tvScanQrcode = (TextView) pView.findViewById(R.id.tvFirstA);
		tvSaveImage.setText("保存图片");
		tvScanQrcode.setText("扫描二维码");
		tvSaveImage.setOnClickListener(this);
		tvScanQrcode.setOnClickListener(this);
		pView.findViewById(R.id.tvCancel).setOnClickListener(this);
	}
	private void handlerQrcode(final String username, final String imagepathforhead, final int type) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String msg) {
				// Runs off the main thread; the returned object reaches onPostExecute as a
				// Serializable.
				return RequestMe.getInstance().handlerQrcode(username, imagepathforhead, type);
			}

			@Override
			public void onPostExecute(Serializable data, String msg) {
				CreateCodeResult result = (CreateCodeResult) data;
				// Only status 0 counts as success; any other status leaves the code view empty and
				// stores nothing.
				if (result.getStatus() == 0) {
					CreateCodeResult.TwoCodeInfo codeInfo = result.getData();
					if (codeInfo != null) {
						String imagepath = codeInfo.getImagepath();
						if (imagepath != null) {
							// Reduces the path to its last segment, so "x/y/q.png" becomes
							// "q.png"; the lastIndexOf on the next lines then finds no slash and
							// codeName equals that segment.
							int indexOf = imagepath.lastIndexOf("/");
							String path = null;
							if (indexOf > -1) {
								path = imagepath.substring(indexOf + 1);
							} else {
								path = imagepath;
							}
							codeName = path.substring(path.lastIndexOf("/") + 1);
							ImageLoader.getInstance().displayImage(URL.getFileUrl(path), iv_code, options);
							// The file URL is stored on the user so that later openings find a
							// codepath and skip the request.
							user.setCodepath(URL.getFileUrl(path));
							dbManager.saveUser(user);
						}
					}
				}
			}
		});
	}

	// 存储二维码到本地
	private void saveTwoCode(Bitmap bm) {
		if (codeName != null) {
			File directory = new File(FileUtil.TEMP_IMAGE_PATH);
			// The file name is getClass().toString() plus codeName, that is "class " followed by
			// this class's qualified name and then the code file name, inside
			// FileUtil.TEMP_IMAGE_PATH.
			File file = new File(directory, getClass().toString() + codeName);
			String path = file.getAbsolutePath();
			if (FileUtil.saveBitmap(this, bm, path)) {
				ToastUtil.show("保存成功", Toast.LENGTH_SHORT);
				sendBrodcastUpdatePic(file);
			} else {
				ToastUtil.show("保存失败", Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtil.show("数据错误", Toast.LENGTH_SHORT);
		}

	}

	/** 将保存的二维码即时更新到图库 */
	private void sendBrodcastUpdatePic(File file) {
		// The media scanner broadcast makes the saved file show up in the gallery without waiting
		// for a rescan.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		sendBroadcast(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 二维码操作
			case R.id.code_right_iv:
				sPopuwindow.showPopupWindowAnimationFronBottom(this, pView, R.id.vB, R.id.ll);
				break;
			case R.id.tvCancel:
				sPopuwindow.cancel();
				break;
			case R.id.tvTimeFriend:
				// The cast expects the image view to hold a BitmapDrawable; when no image has
				// loaded the drawable is null, nothing is saved, and the popup still closes.
				BitmapDrawable drawable = (BitmapDrawable) iv_code.getDrawable();
				if (drawable != null) {
					Bitmap bitmap = drawable.getBitmap();
					if (bitmap != null) {
						saveTwoCode(bitmap);
					}
				}
				sPopuwindow.cancel();
				break;
			case R.id.tvFirstA:
				this.toActivity(CaptureActivity.class);
				sPopuwindow.cancel();
				break;
			default:
				break;
		}
	}

}
