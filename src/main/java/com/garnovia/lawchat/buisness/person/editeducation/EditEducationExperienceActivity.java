/*
 * Screen for adding, editing or deleting one education entry. invoke passes an existing entry as
 * the "obj" extra; a non-null extra switches the screen to update mode and shows the delete
 * button. Each row opens a text editor or month picker that writes into its TextView. On save,
 * resetEduation validates those texts and copies them into ee, and then an add or update request
 * runs through putAsyncTask. A success sets RESULT_OK, raises isFinish and closes; finish is
 * overridden to confirm before discarding edits unless isFinish is set.
 */
package com.garnovia.lawchat.buisness.person.editeducation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.mankeep.EduationExperience;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.PopupUtil;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class EditEducationExperienceActivity extends BaseActivity {
	
	/**
	 * Started for result with request code 0 so the caller can refresh when RESULT_OK comes back.
	 */
	public static void invoke(Activity act,EduationExperience ee) {
		Intent intent = new Intent(act, EditEducationExperienceActivity.class);
		intent.putExtra("obj", ee);
		act.startActivityForResult(intent, 0);
	}

	private LinearLayout llSchool;
	private LinearLayout llProfession;
	private LinearLayout llEducation;
	private LinearLayout llStartTimeInSchool;
	private TextView tvStartTimeInSchool;
	private LinearLayout llEndTimeInSchool;
	private TextView tvEndTimeInSchool;
	private TextView tvDes;
	private Button btnSave;
	private Button btnDel;
	private TextView tvSchool;
	private TextView tvProfession;
	private TextView tvEducation;
	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_education_experience);
		setTitle("教育经历");

		llSchool = (LinearLayout) findViewById(R.id.llSchool);
		llProfession = (LinearLayout) findViewById(R.id.llProfession);
		llEducation = (LinearLayout) findViewById(R.id.llEducation);
		llStartTimeInSchool = (LinearLayout) findViewById(R.id.llStartTimeInSchool);
		tvStartTimeInSchool = (TextView) findViewById(R.id.tvStartTimeInSchool);
		llEndTimeInSchool = (LinearLayout) findViewById(R.id.llEndTimeInSchool);
		tvEndTimeInSchool = (TextView) findViewById(R.id.tvEndTimeInSchool);
		tvDes = (TextView) findViewById(R.id.tvDes);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnDel = (Button) findViewById(R.id.btnDel);

		tvSchool = (TextView) findViewById(R.id.tvSchool);
		tvProfession = (TextView) findViewById(R.id.tvProfession);
		tvEducation = (TextView) findViewById(R.id.tvEducation);

		// ee is the single entry being edited; it is declared further down and shared by the save
		// and delete tasks.
		ee = (EduationExperience) getIntent()
				.getSerializableExtra("obj");
		if (ee != null) {
			isUpdate = true;
			tvSchool.setText(ee.getSchool());
			tvStartTimeInSchool.setText(ee.getBeginTime());
			tvEndTimeInSchool.setText(ee.getEndTime());
			tvProfession.setText(ee.getSpecialty());
			tvEducation.setText(ee.getEducation());
			tvDes.setText(ee.getDescription());

			btnDel.setVisibility(View.VISIBLE);
		} else {
			// A blank entry gives resetEduation a target in add mode, where no id exists and
			// delete stays hidden.
			ee = new EduationExperience();
			btnDel.setVisibility(View.GONE);
		}

		llSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens prefilled with the current text, and its callback writes the
				// edited string back into the same view that save reads.
				EditeTextActivity.editDialog(EditEducationExperienceActivity.this, "学校", "",
						tvSchool.getText().toString(), new EditeTextActivity.CallbackString() {
							@Override
							public void onString(String str) {
								tvSchool.setText(str);
							}
						});
			}
		});

		llProfession.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditeTextActivity.editDialog(EditEducationExperienceActivity.this, "专业", "",
						tvProfession.getText().toString(), new EditeTextActivity.CallbackString() {
							@Override
							public void onString(String str) {
								tvProfession.setText(str);
							}
						});
			}
		});

		llEducation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditeTextActivity.editDialog(EditEducationExperienceActivity.this, "学历", "",
						tvEducation.getText().toString(), new EditeTextActivity.CallbackString() {
							@Override
							public void onString(String str) {
								tvEducation.setText(str);
							}
						});
			}
		});

		llStartTimeInSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is handed the TextView itself; whatever text it leaves there is what
				// resetEduation reads as the start month.
				PopupUtil.showMonthPickerPop(EditEducationExperienceActivity.this,
						tvStartTimeInSchool);
			}
		});

		llEndTimeInSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupUtil.showMonthPickerPop(EditEducationExperienceActivity.this,
						tvEndTimeInSchool);

			}
		});

		tvDes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The description uses editDialog2 rather than editDialog, unlike the single-line
				// fields.
				EditeTextActivity.editDialog2(EditEducationExperienceActivity.this, "教育经历描述", "",
						tvDes.getText().toString(), new EditeTextActivity.CallbackString() {
							@Override
							public void onString(String str) {
								tvDes.setText(str);
							}
						});
			}
		});
		
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isUpdate was fixed in onCreate by whether an entry arrived in the intent.
				if (isUpdate) {
					updateUserEduation();
				} else {
					addUserEduation();
				}

			}
		});
		
		
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request runs only from the confirm button's listener.
				PopupUtil.showConfirm(EditEducationExperienceActivity.this,"确定要删除么？", "确定",
						"取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteUserEduation();
							}
						});
			}
		});
		

	}
	
	/**
	 * Stays false until a discard is confirmed or a request succeeds; while false, finish only
	 * prompts.
	 */
	boolean isFinish;
	
	@Override
	public void finish() {
		// The first call shows the dialog instead of closing. Choosing "放弃" sets the flag and
		// calls finish again, which now reaches super.finish; the other button leaves the screen
		// open.
		if(!isFinish){
			AlertDialogFragment.getInstance().showView(getSupportFragmentManager(), "您编辑的信息还未保存，确定要放弃编辑么？", "放弃", "继续编辑", new AlertDialogFragment.OnButtonListener() {
				@Override
				public void onClick(String msg) {
					if ("放弃".equals(msg)) {
						isFinish = true;
						finish();
					}
				}
			});
		}else{
			super.finish();
		}
	}
	
	
	
	private EduationExperience ee;
	
	
	/**
	 * Checks school, start, end, major, degree and description in that order. The first empty one
	 * shows its toast and returns false before any setter runs, so a failed save leaves ee
	 * unchanged.
	 */
	private boolean resetEduation(EduationExperience ee){
		String des = tvDes.getText().toString();
		String endTimeInSchool = tvEndTimeInSchool.getText().toString();
		String startTimeInSchool = tvStartTimeInSchool.getText().toString();
		String education = tvEducation.getText().toString();
		String profession = tvProfession.getText().toString();
		String school = tvSchool.getText().toString();

		if (TextUtils.isEmpty(school)) {
			ToastUtil.show("请填写学校名称");
			return false;
		}

		if (TextUtils.isEmpty(startTimeInSchool)) {
			ToastUtil.show("请填写开始时间");
			return false;
		}

		if (TextUtils.isEmpty(endTimeInSchool)) {
			ToastUtil.show("请填写结束时间");
			return false;
		}

		if (TextUtils.isEmpty(profession)) {
			ToastUtil.show("请填写专业");
			return false;
		}

		if (TextUtils.isEmpty(education)) {
			ToastUtil.show("请填写学历");
			return false;
		}

		if (TextUtils.isEmpty(des)) {
			ToastUtil.show("请填写描述");
			return false;
		}
		
		ee.setSchool(school);
		ee.setEducation(education);
		ee.setSpecialty(profession);
		ee.setDescription(des);
		ee.setBeginTime(startTimeInSchool);
		ee.setEndTime(endTimeInSchool);
		return true;
	}
	
	
	/**
	 * 添加教育经历
	 */
	public void addUserEduation() {
		// Nothing is sent and no loading is shown unless all six fields pass validation.
		if(!resetEduation(ee)) return ;
		
		showLoading("添加中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String mTag) {
				String bt = ee.getBeginTime();
				String et = ee.getEndTime();
	
				// Adds under the logged-in user's username read from BaseApplication.
				return RequestRecommend.getInstance().addUserEduation(
						BaseApplication.getUserInfo().getUsername(),
						ee.getSchool(), ee.getSpecialty(), ee.getEducation(),
						bt, et, ee.getDescription());
			}
	
			@Override
			public void onPostExecute(Serializable object, String mTag) {
				// Status 0 is success; any other status shows the server message and keeps the
				// screen open with the edits intact.
				Result result = (Result) object;
				cancelLoading();
				ToastUtil.show(result.getInfo());
				if (result.getStatus() == 0) {
					setResult(RESULT_OK);
					isFinish = true;
					finish();
				}
			}
		});
	}

	/**
	 * 修改教育经历
	 */
	public void updateUserEduation() {
		if(!resetEduation(ee)) return ;
		
		showLoading("修改中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String mTag) {
				String bt = ee.getBeginTime();
				String et = ee.getEndTime();

				// The id is turned into a string by concatenation. The username comes from the
				// entry itself, not the logged-in user.
				return RequestRecommend.getInstance().updateUserEduation("" + ee.getEid(),
						ee.getUsername(), ee.getSchool(), ee.getSpecialty(),
						ee.getEducation(), bt, et, ee.getDescription());
			}

			@Override
			public void onPostExecute(Serializable object, String mTag) {
				Result result = (Result) object;
				cancelLoading();
				ToastUtil.show(result.getInfo());
				if (result.getStatus() == 0) {
					setResult(RESULT_OK);
					isFinish = true;
					finish();
				}
			}
		});
	}
	
	
	public void deleteUserEduation() {
		showLoading("删除中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String mTag) {
				// Delete skips validation and sends the logged-in username with the entry's id.
				return RequestRecommend.getInstance().deleteUserEduation(
						BaseApplication.getUserInfo().getUsername(),ee.getEid());
			}

			@Override
			public void onPostExecute(Serializable object, String mTag) {
				Result result = (Result) object;
				cancelLoading();
				ToastUtil.show(result.getInfo());
				if (result.getStatus() == 0) {
					setResult(RESULT_OK);
					isFinish = true;
					finish();
				}
			}
		});
	}
	

}
