/*
 * Shows the signed-in user's identity-verification screen and drives the submission of proof
 * material. init fills the name, avatar and company/industry from the cached user info. It then
 * lays out the views and the commit button according to the certificate status. Material picked in
 * AddMatetialActivity comes back through onActivityResult into arr and authType, and then the
 * commit button submits it. upLoadFile scales and uploads the images in the background and hands
 * the first returned filename to handlerCertification. handlerCertification sends the request,
 * updates the cached user, the database and the preferences, and shows a dialog that closes the
 * screen with RESULT_OK.
 */
package com.garnovia.lawchat.buisness.person.personauthentication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.gestures.AppUtil;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.authentication.AuthenticationResult;
import com.garnovia.lawchat.model.entity.near.UpFileResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.BitmapUtil;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthentictionActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout rlAuth;
	private RelativeLayout rlUpload;
	private TextView tvAuthTime;
	private TextView authStatus;
	private TextView tvUpdate;
	private ImageView ivAuthSuccess;
	private ImageView iv;
	private ImageView ivDelete;
	private TextView caiLiao;
	private TextView zhengming;
	private TextView btnCommit;
	private ImageView ivAuthUpload;
	private ImageView ivAuthhead;
	private TextView ivAuthName;
	private TextView ivAuthProfession;
	private TextView tvGonglue;
	private EditText etAuthName;
	/**
	 * Server path of the stored certificate image, set by getCertificationInfo.
	 */
	private String stPic;
	/**
	 * Certificate status read once from the cached user in init; the values 0, 1, 2, 3 and -1 each
	 * select a layout branch.
	 */
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentiction);
		init();
	}

	/**
	 * Binds every view, then shapes the screen from the cached user info. Status 1, 2 and 3 lock
	 * the name field to the stored real name; 0 and -1 leave it editable.
	 */
	private void init() {
		rlAuth = (RelativeLayout) findViewById(R.id.rl_auth_upload_success);
		etAuthName = (EditText) findViewById(R.id.et_auth_name);
		tvGonglue = (TextView) findViewById(R.id.tv_auth_gonglue);
		tvGonglue.setOnClickListener(this);
		tvAuthTime = (TextView) findViewById(R.id.tv_auth_time);
		authStatus = (TextView) findViewById(R.id.tv_auth);
		tvUpdate = (TextView) findViewById(R.id.tv_auth_update);
		ivAuthSuccess = (ImageView) findViewById(R.id.iv_auth_img_success);
		iv = (ImageView) findViewById(R.id.iv_auth_img);
		ivDelete = (ImageView) findViewById(R.id.auth_delete_iv);
		ivAuthhead = (ImageView) findViewById(R.id.img_auth_head);
		ivAuthUpload = (ImageView) findViewById(R.id.iv_auth_upload);
		ivAuthName = (TextView) findViewById(R.id.tv_auth_name);
		ivAuthProfession = (TextView) findViewById(R.id.tv_auth_profession);
		zhengming = (TextView) findViewById(R.id.tv_auth_zhengming);
		caiLiao = (TextView) findViewById(R.id.tv_auth_cailiao);
		btnCommit = (TextView) findViewById(R.id.btn_auth_commit);
		rlUpload = (RelativeLayout) findViewById(R.id.rl_auth_upload);
		ivAuthName.setText(BaseApplication.getUserInfo().getNickname());
		ImageLoader.getInstance().displayImage(
				URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()),
				ivAuthhead, options);
		// A missing company or industry falls back to "", so the label can end up as "Firm " or
		// even a single space, since both are joined with " ".
		String company = "";
		String industry = "";
		company = !TextUtils.isEmpty(BaseApplication.getUserInfo().getCompany()) ? BaseApplication
				.getUserInfo().getCompany() : "";
		industry = !TextUtils.isEmpty(BaseApplication.getUserInfo()
				.getRealindustry()) ? BaseApplication.getUserInfo()
				.getRealindustry() : "";
		ivAuthProfession.setText(company + " " + industry);
		AppUtil.setProhibitEmoji(etAuthName);
		status = BaseApplication.getUserInfo().getCertificateStatus();

		tvUpdate.setOnClickListener(this);
		// rlAuth starts hidden; only the status 2 branch shows it again.
		rlAuth.setVisibility(View.GONE);
		// The int is compared as text via status + "". Any value outside the five listed ones
		// keeps the default layout and leaves authStatus unset.
		if ("0".equals(status + "")) {
			authStatus.setText("未认证");
			rlAuth.setVisibility(View.GONE);

		} else if ("1".equals(status + "")) { // 认证中
			authStatus.setText("认证中");
			rlAuth.setVisibility(View.GONE);
			ivAuthUpload.setVisibility(View.GONE);
			ivDelete.setVisibility(View.GONE);
			rlUpload.setVisibility(View.VISIBLE);
			zhengming.setVisibility(View.GONE);
			caiLiao.setVisibility(View.GONE);
			// The preview shows the local picture path that handlerCertification saved after a
			// successful submit, not a server file.
			ImageLoader.getInstance().displayImage(
					SharedPreferenceManager.getAuthPic(), iv, dio);
			btnCommit.setBackgroundColor(getResources().getColor(
					R.color.background_auth_commit));
			btnCommit.setText("更新认证材料");
			// Here the button only reopens material picking with request code 123.
			// onActivityResult later rebinds it to this activity's onClick so that it submits.
			btnCommit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(
							AuthentictionActivity.this,
							AddMatetialActivity.class), 123);

				}
			});
			etAuthName.setText(BaseApplication.getUserInfo().getRealname());
			etAuthName.setEnabled(false);
			etAuthName.setTextColor(getResources().getColor(R.color.auth_name));

		} else if ("2".equals(status + "")) { // 认证成功
			authStatus.setText("已认证");
			ivAuthUpload.setVisibility(View.GONE);
			ivDelete.setVisibility(View.GONE);
			rlUpload.setVisibility(View.GONE);
			zhengming.setVisibility(View.GONE);
			caiLiao.setVisibility(View.GONE);
			btnCommit.setBackgroundColor(getResources().getColor(
					R.color.background_auth_commit));
			btnCommit.setText("更新材料");
			btnCommit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(
							AuthentictionActivity.this,
							AddMatetialActivity.class), 123);
				}
			});
			rlAuth.setVisibility(View.VISIBLE);
			tvAuthTime.setVisibility(View.VISIBLE);
			etAuthName.setText(BaseApplication.getUserInfo().getRealname());
			etAuthName.setEnabled(false);
			etAuthName.setTextColor(getResources().getColor(R.color.auth_name));
			// Loads the approved certificate image and its update time into rlAuth.
			getCertificationInfo();

		} else if ("3".equals(status + "")) {// 提交新材料认证中
			authStatus.setText("新材料审核中");
			rlAuth.setVisibility(View.GONE);
			ivAuthUpload.setVisibility(View.GONE);
			ivDelete.setVisibility(View.GONE);
			rlUpload.setVisibility(View.VISIBLE);
			zhengming.setVisibility(View.GONE);
			caiLiao.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					SharedPreferenceManager.getAuthPic(), iv, dio);
			btnCommit.setBackgroundColor(getResources().getColor(
					R.color.background_auth_commit));
			btnCommit.setText("更新认证材料");
			btnCommit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(
							AuthentictionActivity.this,
							AddMatetialActivity.class), 123);

				}
			});
			etAuthName.setText(BaseApplication.getUserInfo().getRealname());
			etAuthName.setEnabled(false);
			etAuthName.setTextColor(getResources().getColor(R.color.auth_name));
		} else if ("-1".equals(status + "")) { // 认证失败
			authStatus.setText("认证失败");
			rlAuth.setVisibility(View.GONE);
			// A failed review clears the name and lets the user type it again.
			etAuthName.setText("");
			etAuthName.setEnabled(true);

		}

		ivAuthUpload.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The btn_auth_commit case is reached only after onActivityResult registers this listener
		// on btnCommit; init never does so.
		switch (v.getId()) {
		case R.id.auth_delete_iv: // 显示删除dialog
			handlerImageDialog();
			break;
		case R.id.btn_auth_commit:
			// The name must be non-empty after trimming and at most 15 characters, counted before
			// trimming. The trimmed value is what gets sent.
			if (etAuthName.getText().toString().trim().equals("")) {
				ToastUtil.show("请填写真实姓名");
				return;
			} else if (etAuthName.getText().toString().length() > 15) {
				ToastUtil.show("真实姓名不能超过15个字符");
				return;
			}
			// Submits the paths picked in onActivityResult; upLoadFile checks the profile fields
			// before any upload starts.
			upLoadFile(arr);

			break;

		case R.id.iv_auth_upload: // 上传图片
			startActivityForResult(new Intent(this, AddMatetialActivity.class),
					123);
			break;
		case R.id.tv_auth_gonglue:
			startActivity(new Intent(this, AuthStrategyActivity.class));
			break;
		case R.id.tv_auth_update:
			startActivityForResult(new Intent(this, AddMatetialActivity.class),
					123);
			break;
		}

	}

	/**
	 * Picture paths returned by AddMatetialActivity. The first entry is previewed and later saved
	 * as the auth picture; the delete dialog resets it to null.
	 */
	ArrayList<String> arr;
	/**
	 * Material type from the picker, 1 when the extra is missing. It is sent unchanged by
	 * handlerCertification.
	 */
	private int authType;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result is accepted whatever its request or result code. The list is
		// expected to hold at least one path, because entry 0 is shown at once.
		if (data != null) {
			arr = data.getStringArrayListExtra("intent_selected_picture");
			authType = data.getIntExtra("authtype", 1);
			ivDelete.setVisibility(View.VISIBLE);
			ivAuthUpload.setVisibility(View.GONE);
			rlUpload.setVisibility(View.VISIBLE);
			zhengming.setVisibility(View.GONE);
			caiLiao.setVisibility(View.GONE);
			rlAuth.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(arr.get(0).toString(), iv,
					dio);
			btnCommit.setVisibility(View.VISIBLE);
			btnCommit.setText("提交");
			btnCommit.setBackgroundColor(getResources().getColor(
					R.color.background_auth_commit));
			// From here on, the commit button validates the name and uploads arr.
			btnCommit.setOnClickListener(this);

		}
	}

	/**
	 * Asks for confirmation before discarding the picked material; cancelling leaves arr and the
	 * button untouched.
	 */
	private void handlerImageDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				AuthentictionActivity.this);
		builder.setMessageGravity(Gravity.CENTER_VERTICAL);
		builder.setMessage("你确定要删除这张图片吗?");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picked paths are dropped and the commit button loses its submit
						// action until new material is picked.
						arr = null;
						// Without its submit action the button does nothing until a new pick sets
						// it again through onActivityResult.
						btnCommit.setOnClickListener(null);
						rlUpload.setVisibility(View.GONE);
						ivAuthUpload.setVisibility(View.VISIBLE);
						zhengming.setVisibility(View.VISIBLE);
						caiLiao.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Success dialog. Its button returns RESULT_OK with the extra "auth" = "renzhengzhong" to the
	 * caller and closes this screen.
	 */
	private void showDialogUpdate() {

		AlertDialogFragment
				.getInstance()
				.showView(
						getSupportFragmentManager(),

						"\n恭喜您提交成功！我们将在1个工作日内完成审核，请耐心等待。\n\nhttp://www.portal.example",
						"好", new AlertDialogFragment.OnButtonListener() {

							@Override
							public void onClick(String value) {
								Intent intent = new Intent();
								intent.putExtra("auth", "renzhengzhong");
								AuthentictionActivity.this
										.setResult(RESULT_OK, intent);
								finish();
							}
						}, null, R.drawable.zyq_tankuang);
	}

	/**
	 * Failure dialog. Retrying re-uploads arr only while it still holds paths.
	 */
	private void showDialogFail() {

		AlertDialogFragment
				.getInstance()
				.showViewFail(
						getSupportFragmentManager(),
						"\n很抱歉,您上传的认证材料审核失败!\n\n1.上传认证的资料(名片/在职证明/工牌/企业邮箱)图片不清晰。\n\n2.填写的真实姓名与上传的图片不一致。\n",
						"重新上传", new AlertDialogFragment.OnButtonListener() {

							@Override
							public void onClick(String value) {
								if (arr != null && arr.size() > 0) {
									upLoadFile(arr);
								}
							}
						}, null);
	}

	/**
	 * 上传文件
	 * 
	 * @param selectedImages
	 */
	private void upLoadFile(final ArrayList<String> selectedImages) {
		// The checks run in order. A missing user code opens the industry dialog. A missing
		// industry or company shows a toast. Only when both pass does the loading indicator start.
		if (TextUtils.isEmpty(BaseApplication.getUserInfo().getCode())) {
			CustomDialogUtil.getInstance().showDialogMustIndustry(this);
		} else {
			if (TextUtils.isEmpty(BaseApplication.getUserInfo()
					.getRealindustry())
					|| TextUtils.isEmpty(BaseApplication.getUserInfo()
							.getCompany())) {
				ToastUtil.show("您还没有选择公司与职业，请在个人信息中填写公司与职位");
			} else {
				showLoading("上传证明材料");
				// A null or empty list starts no task.
				if (selectedImages != null && selectedImages.size() > 0) {
					putAsyncTask(new BaseAsyncTask.Listenner() {

						@Override
						public Serializable doInBackground(String tag) {
							// Each picture is scaled by BitmapUtil to the 720 by 1080 bounds into
							// the temp folder. Null results are skipped, so three inputs with one
							// failure upload two files.
							ArrayList<String> listOfZip = new ArrayList<String>();
							for (int i = 0; i < selectedImages.size(); i++) {
								String result2 = BitmapUtil
										.getBitmapZoomedImg(
												selectedImages.get(i),
												FileUtil.TEMP_IMAGE_PATH, 720,
												1080,
												AuthentictionActivity.this);
								if (result2 != null) {
									listOfZip.add(result2);
								}
							}
							// The numeric arguments are passed to the request as they stand.
							UpFileResult result = RequestNear.getInstance()
									.upLoadFile(64, 0,
											listOfZip);
							return result;
						}

						@Override
						public void onPostExecute(Serializable result, String tag) {
							UpFileResult finalResult = (UpFileResult) result;
							// Status 0 means the upload succeeded. Only the first returned
							// filename is submitted, and handlerCertification cancels the loading
							// indicator started in upLoadFile.
							if (finalResult.getStatus() == 0) {
								List<String> list = finalResult.getFilename();
								if (list != null && !list.isEmpty()) {
									handlerCertification(list.get(0));
								}
							} else {
								cancelLoading();
								ToastUtil.show(finalResult.getInfo());
							}
						}
					});
				}

			}
		}
	}

	/**
	 * Second stage of the submit. It sends the uploaded file name with the user's username, code,
	 * industry, authType and trimmed real name; status 0 from the server counts as success.
	 */
	private void handlerCertification(final String impath) {

		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String tag) {
				Result finalResult = (Result) result;
				if (finalResult.getStatus() == 0) {
					// Status 1 makes init show the "in review" layout the next time this screen
					// opens.
					BaseApplication.getUserInfo().setCertificateStatus(1);
					BaseApplication.getUserInfo().setRealname(
							etAuthName.getText().toString().trim());
					FriendDBManager dbm = new FriendDBManager();
					// The updated user is written through FriendDBManager so that the new status
					// and real name are kept beyond the in-memory user.
					dbm.saveUser(BaseApplication.getUserInfo(), true);
					SharedPreferenceManager.setAuthName(etAuthName.getText()
							.toString().trim());
					if (arr != null && arr.size() > 0) {
						// The saved picture is the local path arr.get(0), which the status 1 and 3
						// branches of init display.
						SharedPreferenceManager.setAuthPic(arr.get(0).toString());
					}
					showDialogUpdate();
				
				} else {
					ToastUtil.show(finalResult.getInfo());
				}
				// Runs for success and failure alike, closing the loading indicator from
				// upLoadFile.
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String tag) {
				return RequestNear.getInstance().handlerCertification(
						BaseApplication.getUserInfo().getUsername(),
						BaseApplication.getUserInfo().getCode(),
						BaseApplication.getUserInfo().getMyindustry(),
						authType, impath,
						etAuthName.getText().toString().trim());
			}
		});

	}

	/**
	 * Avatar options: placeholder on load, empty URI or failure, cached in memory and on disk,
	 * drawn with corners of radius 8.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.morentouxiang)
			.showImageOnLoading(R.drawable.morentouxiang)
			.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(8)).build();
	/**
	 * Options for material pictures, with default_image as the placeholder and on-disk and
	 * in-memory caching.
	 */
	DisplayImageOptions dio = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.showImageOnFail(R.drawable.default_image)
			.showImageForEmptyUri(R.drawable.default_image)
			.showImageOnLoading(R.drawable.default_image).build();

	/**
	 * Used only for status 2. updatetime must be a numeric string, since Long.valueOf throws
	 * NumberFormatException otherwise.
	 */
	private void getCertificationInfo() {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String tag) {
				return RequestNear.getInstance().getCertificationInfo(
						BaseApplication.getUserInfo().getUsername());
			}

			@Override
			public void onPostExecute(Serializable result, String tag) {
				AuthenticationResult datainfo = (AuthenticationResult) result;
				if (datainfo.getStatus() == 0) {
					stPic = datainfo.getData().getCertificatePath();
					String updatetime = datainfo.getData().getUpdatetime();
					ImageLoader.getInstance()
							.displayImage(URL.getFileUrl(stPic),
									ivAuthSuccess, dio);
					tvAuthTime.setText(DateUtil
							.parserTimeLongToYmd(Long.valueOf(updatetime)));
				}

			}
		});
	}

}
