/*
 * Shows the user's current avatar as a square as wide as the screen and offers a popup to take a
 * photo or choose one from the album. Both choices open ChooseImageActivity with request code 100.
 * Its returned data is passed back unchanged as this activity's RESULT_OK result, after which the
 * activity closes. Which image is shown depends on the "nohead", "userhead" and "userheadnull"
 * intent extras.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 编辑个人头像
 */
public class EditHeadActivity extends BaseActivity {

	private MyPopupWindow mPopupwindow;
	private View viewPop;
	private ImageView mImageView;
	private TextView mTextViewBack;
	private ImageView ivEditHead;

	/**
	 * Same cache and placeholder setup for loading, empty and failed images, with corners rounded
	 * by a radius of 8 pixels.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.morentouxiang)
			.showImageOnLoading(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang)
			.displayer(new RoundedBitmapDisplayer(8))
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		setContentView(R.layout.activity_edit_head);
		mTextViewBack = (TextView) findViewById(R.id.info_back_tv);
		mImageView = (ImageView) findViewById(R.id.iv_edithead);
		ivEditHead = (ImageView) findViewById(R.id.edithead_info_attention_iv);

		// Width and height are both set to the screen width, so the avatar is square; the cast
		// requires the image to sit in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		params.width = width;
		params.height = width;
		mImageView.setLayoutParams(params);

		// Reuses the item_pop_member1 layout as the popup, hiding one row and relabelling the
		// others as a title, the camera option and the album option.
		viewPop = View.inflate(this, R.layout.item_pop_member1, null);

		viewPop.findViewById(R.id.tvLoginTimeMember1).setVisibility(View.GONE);
		((TextView) viewPop.findViewById(R.id.tvDistanceMember1)).setText("添加头像");
		((TextView) viewPop.findViewById(R.id.tvEnjoyTimeMember1)).setText("拍照");
		((TextView) viewPop.findViewById(R.id.tvTalkTimeMember1)).setText("从手机相册选择");
		((TextView) viewPop.findViewById(R.id.tvDistanceMember1)).setTextColor(getResources().getColor(R.color.text_gray));

		mPopupwindow = MyPopupWindow.getInstance();
		viewPop.findViewById(R.id.tvEnjoyTimeMember1).setOnClickListener(onPopListener);
		viewPop.findViewById(R.id.tvTalkTimeMember1).setOnClickListener(onPopListener);
		viewPop.findViewById(R.id.tvCancel).setOnClickListener(onPopListener);

		ivEditHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupwindow.showAsPopuWindow(EditHeadActivity.this, viewPop, 1, R.id.ll);
			}
		});
		mTextViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});

		// When "nohead" equals "nohead", no image is loaded. Otherwise "userhead" is used as the
		// image address as it stands, and if that is absent, "userheadnull" is first turned into
		// an address by URL.getFileUrl.
		if(getIntent().getStringExtra("nohead").equals("nohead")){

		}else{
			if(getIntent().getStringExtra("userhead")!=null){
				getIntent().getStringExtra("userhead");
				ImageLoader.getInstance().displayImage(getIntent().getStringExtra("userhead"), mImageView, options);
			}else{
				ImageLoader.getInstance().displayImage(URL.getFileUrl(getIntent().getStringExtra("userheadnull")), mImageView, options);
			}

		}

	}

	/**
	 * Only request 100 is handled. Null data, as when the picker is left without a choice, keeps
	 * this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100: // 拍照选择照片
				if (data != null) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
		}
	}

	/**
	 * Both options share request code 100 and the same temporary image path. The calls differ only
	 * in the fifth argument: true for the camera option, false for the album option.
	 */
	View.OnClickListener onPopListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tvTalkTimeMember1: // 从相册选择照片
				case R.id.tvEnjoyTimeMember1:// 拍照

					switch (view.getId()) {
						case R.id.tvEnjoyTimeMember1:// 拍照
							ChooseImageActivity.invoke(EditHeadActivity.this, true, 100, FileUtil.TEMP_IMAGE_PATH, true, 1);
							mPopupwindow.cancel();
							break;
						case R.id.tvTalkTimeMember1: // 从相册选择照片
							ChooseImageActivity.invoke(EditHeadActivity.this, true, 100, FileUtil.TEMP_IMAGE_PATH, false, 1);
							break;
					}
					mPopupwindow.cancel();
					break;
				case R.id.tvCancel: // 取消
					mPopupwindow.cancel();
					break;
			}
		}
	};
}
