/*
 * Screen for publishing a video post. invoke passes the category list and, optionally, whether to
 * open the recorder. onActivityCreated binds views and immediately opens either the recorder or
 * the gallery picker (request 1118). onActivityResult collects the video path, an address (result
 * 119) and a category (result 200), then starts a preview. publishVideo runs in the background: it
 * saves the video's first frame as a thumbnail, uploads video and thumbnail with text, location,
 * size and category id, and reports progress. On status 0 it returns result 188 to the host
 * activity and finishes it.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.bottomfunction.ImageGridFragment;
import com.garnovia.lawchat.buisness.near.info.PoiSearchAddressActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.media.MediaCategory;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.PopupUtil;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class DynamicVideoAddFragment extends BaseFragment {

	private EditText etContent = null;
	private TextView tvLimit = null;
	private LinearLayout llPICBtn = null;
	private RelativeLayout rlVideoBtn = null;
	private VideoView vvPlay = null;
	private ImageView ivDelete = null;

	/**
	 * Set from the picker result; publishVideo refuses to upload while it is empty, and delete
	 * resets it to null.
	 */
	private String videoPath = null;

	private RelativeLayout rlPlace;
	private TextView tvAddress;
	/**
	 * Passed through unchanged to the category picker.
	 */
	private ArrayList arrCategory;
	private MediaCategory.Item selectItem;
	private TextView tvCategory;
	/**
	 * The initial true is always replaced at setup by the argument value.
	 */
	private boolean isCmera = true;

	public static void invoke(Activity fromActivity,
			ArrayList<MediaCategory.Item> arrCagetory) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", arrCagetory);
		BaseFragmentActivity.toFragment(fromActivity,
				DynamicVideoAddFragment.class, bundle);
	}

	public static void invoke(Activity fromActivity,
			ArrayList<MediaCategory.Item> arrCagetory, boolean isCmera) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", arrCagetory);
		bundle.putBoolean("isCmera", isCmera);
		BaseFragmentActivity.toFragment(fromActivity,
				DynamicVideoAddFragment.class, bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publish_video_dynamic, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getBaseActivity().setTitle("发布视频");
		etContent = (EditText) getView().findViewById(R.id.etContent);
		tvLimit = (TextView) getView().findViewById(R.id.tvLimit);
		llPICBtn = (LinearLayout) getView().findViewById(R.id.llPICBtn);
		rlVideoBtn = (RelativeLayout) getView().findViewById(R.id.rlVideoBtn);
		vvPlay = (VideoView) getView().findViewById(R.id.vvPlay);
		ivDelete = (ImageView) getView().findViewById(R.id.ivDelete);

		rlPlace = (RelativeLayout) getView().findViewById(R.id.rlPlace);
		tvAddress = (TextView) getView().findViewById(R.id.tvAddress);
		tvCategory = (TextView) getView().findViewById(R.id.tvCategory);

		arrCategory = (ArrayList) getArguments().getSerializable("category");

		// The empty state shows the add button and hides the preview until a video path arrives.
		rlVideoBtn.setVisibility(View.GONE);
		llPICBtn.setVisibility(View.VISIBLE);

		initClick();
		initTEChange();

		getBaseActivity().addTitleRightBtn("发布", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishVideo();
			}
		});
		// getBoolean returns false when the key is absent, so the two-argument invoke leads to the
		// gallery picker, not the recorder.
		isCmera = getArguments().getBoolean("isCmera");
		if (isCmera) {
			VideoRecoderActivity.invoke(getActivity(), FileUtil.BBS_VIDEO_PATH);
		} else {
			BaseFragmentActivity.toFragment2(getActivity(),
					ImageGridFragment.class, new Bundle(),
					1118);
		}
		// Creates the popup that the add button opens later through showVideoRecodeAlert.
		initPopVideo();

	}

	private void initClick() {
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.ivDelete:
					PopupUtil.showConfirm(getActivity(), "是否要删除", "是", "否",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									rlVideoBtn.setVisibility(View.GONE);
									llPICBtn.setVisibility(View.VISIBLE);
									if (vvPlay.isPlaying()) {
										vvPlay.stopPlayback();
									}
									// Clearing the path makes publishVideo stop with the no-video
									// toast.
									videoPath = null;
								}
							});
					break;

				case R.id.llPICBtn:
					showVideoRecodeAlert();
					break;
				case R.id.rlPlace:
					PoiSearchAddressActivity.invoke(getActivity());
					break;
				case R.id.tvCategory:
					Bundle bundle = new Bundle();
					bundle.putSerializable("category", arrCategory);
					// Request code 200; the chosen item is read in onActivityResult by checking
					// resultCode 200.
					BaseFragmentActivity.toFragment2(getActivity(),
							DynamicVideoCategory.class, bundle, 200);
					break;
				}
			}
		};
		ivDelete.setOnClickListener(l);
		rlVideoBtn.setOnClickListener(l);
		llPICBtn.setOnClickListener(l);

		rlPlace.setOnClickListener(l);

		tvCategory.setOnClickListener(l);
	};

	/**
	 * Depends on initPopVideo having run; both popup fields are null until then.
	 */
	private void showVideoRecodeAlert() {
		popVideo.showPopupWindowAnimationFronBottom(getActivity(), popVideoView,
				R.id.vB, R.id.ll);
	}

	SelectPopuwindow popVideo;
	View popVideoView;

	/**
	 * The popup offers record, choose from gallery, and cancel. Each choice dismisses the popup
	 * after launching its screen.
	 */
	private void initPopVideo() {
		popVideo = new SelectPopuwindow();
		popVideoView = View.inflate(getActivity(), R.layout.popup_msg_video,
				null);
		popVideoView.findViewById(R.id.tvPai).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VideoRecoderActivity.invoke(getActivity(),
								FileUtil.BBS_VIDEO_PATH);
						popVideo.cancel();
					}
				});
		popVideoView.findViewById(R.id.tvFa).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseFragmentActivity.toFragment2(getActivity(),
								ImageGridFragment.class, new Bundle(),
								1118);
						popVideo.cancel();
					}
				});
		popVideoView.findViewById(R.id.tvCancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popVideo.cancel();
					}
				});
	}

	private void initTEChange() {
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only displays the count out of 500; this listener does not block input past 500.
				tvLimit.setText(s.length() + "/500");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * A video path and a selected category are both required before anything is uploaded.
	 */
	private void publishVideo() {
		if (TextUtils.isEmpty(videoPath)) {
			ToastUtil.show("没有可上传的视频");
			return;
		}

		if (selectItem == null) {
			ToastUtil.show("请选择分类");
			return;
		}
		showLoading("上传中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String param) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				final Bitmap bitmap;
				try {
					retriever.setDataSource(videoPath);
					bitmap = retriever.getFrameAtTime();
				} finally {
					try {
						// Release runs in finally so the retriever is freed even if reading the
						// frame throws; errors from release itself are ignored.
						retriever.release();
					} catch (Exception e) {
					}
				}
				// The thumbnail is stored beside the recording directory as the video's file name
				// plus "-s".
				String s = FileUtil.BBS_VIDEO_PATH
						+ URL.getFileName(videoPath);
				// 保存视频首帧作为缩略图
				FileUtil.saveBitmap(getBaseActivity(), bitmap, s + "-s");

				final String finalFileName = s;

				final ArrayList<String> addFiles = new ArrayList<String>();
				// Order matters: the video is file index 0 and the thumbnail index 1, and the
				// progress formula relies on these indexes.
				addFiles.add(videoPath);
				addFiles.add(finalFileName + "-s");
				File file = new File(videoPath);
				return RequestAction.getInstance().requestUpVideoFile(
						addFiles,
						BaseApplication.getUserInfo().getUsername(),
						BaseApplication.getUserInfo().getNickname(),
						etContent.getText().toString(),
						BaseApplication.longitude + "",
						BaseApplication.latitude + "",
						BaseApplication.city, file.length() + "",
						selectItem.getId(),
						new HttpReq.UploadFileListenner() {

							@Override
							public void onLoading(final int fileIndex,
									final long total, final long current) {
								// A zero total is skipped, which prevents division by zero in the
								// percentage.
								if (total == 0) {
									return;
								}
								// Progress arrives off the UI thread, so the loading text is
								// updated via runOnUiThread.
								getBaseActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												// Overall percent is the finished-file share plus
												// the current file's share, using integer division.
												// With 2 files, index 1 and 50 of 100 bytes: 100/2 =
												// 50, plus 50*100/100/2 = 25, giving "75%".
												updateLoading(fileIndex * 100
														/ addFiles.size()
														+ current * 100 / total
														/ addFiles.size() + "%");

											}
										});

							}

						});
			}

			@Override
			public void onPostExecute(Serializable ret, String error) {
				cancelLoading();
				Result r = (Result) ret;
				if (r.getStatus() == 0) {
					ToastUtil.show("上传成功");
					// Result code 188 tells the launching activity the post was uploaded.
					getActivity().setResult(188);
					getActivity().finish();
				} else {
					ToastUtil.show(r.getInfo());
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1118 with data sets the video path; address and category results are told
		// apart by resultCode (119 and 200) instead.
		if (requestCode == 1118 && data != null) {
			videoPath = data.getStringExtra("file");
		} else if (resultCode == 119) {
			String address = data.getStringExtra("address");
			if (!TextUtils.isEmpty(address)) {
				tvAddress.setText(address);
			}
		} else if (resultCode == 200 && data != null) {
			selectItem = (MediaCategory.Item) data.getSerializableExtra("item");
			if (selectItem != null) {
				tvCategory.setText(selectItem.getName());
			}

		}
		// Any returning result, including address or category, restarts the preview whenever a
		// path is already set.
		if (TextUtils.isEmpty(videoPath)) {
			return;
		}
		// A ".jpg" path is treated as a recording that was too short: a toast is shown and no
		// preview starts, though videoPath is not cleared here.
		if (videoPath.endsWith(".jpg")) {
			ToastUtil.show("该视频录制时间太短");
			return;
		}
		vvPlay.setVideoPath(videoPath);
		vvPlay.start();
		rlVideoBtn.setVisibility(View.VISIBLE);
		llPICBtn.setVisibility(View.GONE);

	}
}
