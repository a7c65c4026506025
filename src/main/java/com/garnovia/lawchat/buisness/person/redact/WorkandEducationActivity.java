/*
 * Edit form for one work or education entry, returned to the caller as a Label through setResult.
 * The type extra, 106 or 107, chooses the field labels and whether the degree row shows. initUI
 * sets the labels, then builds the date dialog and the degree dialog before wiring listeners,
 * because those listeners show the two dialogs. Start and end times share one date dialog, and
 * flag decides which text view receives the confirmed date. Finish checks the required fields and
 * returns a Label; cancel asks for confirmation and returns a null label.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.me.Label;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchat.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑工作教育经历
 * 
 */
public class WorkandEducationActivity extends BaseActivity implements View.OnClickListener, DatePicker.OnDateChangedListener {

	/**
	 * Captured at creation; the date picker opens on that day.
	 */
	private Calendar calendar = Calendar.getInstance();
	private SearchClearEditText et_address, et_post, et_experience;// 工作地点，职位，经历描述
	private TextView  tv_degree, tv_start, tv_end;// 学历，开始时间，结束时间
	/**
	 * date is rewritten by onDateChanged, cleared by the negative button and rebuilt on confirm.
	 */
	private String date, startDate;// 选择的时间，开始日期
	private String[] degrees;// 学历选择
	/**
	 * True while the start time is being picked, false for the end time.
	 */
	private boolean flag;// 控制是选择的哪个时间开始时间还是结束时间
	private CustomDialog timeDialog;// 选择时间的dialog
	private CustomDialog dialog;// 选择学历弹框
	private int type;// 传过来的值

	/**
	 * type 106 means work and 107 means education; the result comes back to the caller's
	 * onActivityResult with requestCode.
	 */
	public static void invode(Activity context, int type, int requestCode) {
		Intent intent = new Intent(context, WorkandEducationActivity.class);
		intent.putExtra("type", type);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_education);
		// Loaded before initUI because choiceDegreeDialog builds its list from this array.
		degrees = getResources().getStringArray(R.array.degrees);
		initUI();
	}

	private void initUI() {
		View viewDate = getLayoutInflater().inflate(R.layout.item_dialog_date, null);
		TextView tvMessage = (TextView) findViewById(R.id.message_tv);// 头部消息
		TextView tvAddress = (TextView) findViewById(R.id.work_address_tv);// 左二消息
		TextView tvPost = (TextView) findViewById(R.id.work_post_tv);// 左三消息
		tv_degree = (TextView) findViewById(R.id.education_degree_tv);// 学历
		TextView tvStart = (TextView) findViewById(R.id.start_time_tv1);// 开始时间
		TextView tvEnd = (TextView) findViewById(R.id.end_time_tv1);// 结束时间
		tv_start = (TextView) findViewById(R.id.start_time_tv);// 开始时间的内容
		tv_end = (TextView) findViewById(R.id.end_time_tv);// 结束时间的内容
		TextView tvExperience = (TextView) findViewById(R.id.work_experience_tv);// 中间消息
        TextView tvEx_center = (TextView) findViewById(R.id.ex_center_tv);//中心消息
		et_address = (SearchClearEditText) findViewById(R.id.work_address_et);
		et_post = (SearchClearEditText) findViewById(R.id.work_post_et);
		et_experience = (SearchClearEditText) findViewById(R.id.my_experience_et);
		LinearLayout layout = (LinearLayout) findViewById(R.id.degree_layout);// 学历的布局
		// Defaults to -1 when the extra is missing; then neither branch runs and the layout keeps
		// its XML labels.
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
			case 106:// 工作经历
				tvEx_center.setText("工作经历");
				tvMessage.setText("工作信息");
				tvAddress.setText("公司");
				tvPost.setText("职位");
				// The degree row is hidden for work entries, but tv_degree's text is still read
				// and passed on finish.
				layout.setVisibility(View.GONE);
				tvStart.setText("开始时间");
				tvEnd.setText("结束时间");
				tvExperience.setText("工作描述");
				break;
			case 107:// 教育经历
                tvEx_center.setText("教育经历");
				tvMessage.setText("教育信息");
				tvAddress.setText("学校");
				tvPost.setText("院系/专业");
				layout.setVisibility(View.VISIBLE);
				tvStart.setText("在校开始时间");
				tvEnd.setText("在校结束时间");
				tvExperience.setText("教育描述");
				break;
			default:
				break;
		}

		dateDialog(viewDate);
		choiceDegreeDialog();
		setListener();
	}

	private void setListener() {
		findViewById(R.id.ex_finish_tv).setOnClickListener(this);
		findViewById(R.id.ex_cancel_tv).setOnClickListener(this);
		tv_degree.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_end.setOnClickListener(this);
	}

	// 创建时间选择器的dialog
	@SuppressWarnings("deprecation")
	private void dateDialog(View v) {
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_ex);
		// Calendar months are zero-based, as the picker expects; passing this registers
		// onDateChanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setContentView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cleared; a later confirm reads the date shown by the picker.
				date = null;
				dialog.cancel();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The date shown by the picker is taken on confirm, even if it was never changed.
				date = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
				if (flag) {
					tv_start.setText(date);
				} else {
					tv_end.setText(date);
				}
				dialog.cancel();
			}
		});
		// Built once and reused for both start and end times.
		timeDialog = builder.create();
	}

	// 放弃编辑时提示
	private void cancelDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("你编辑的信息还没有保存，确定要放弃编辑吗？");
		builder.setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Abandoning still returns RESULT_OK, with a null "label" extra, so the caller
				// must handle a null label.
				setAction(null);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void setAction(Label info) {
		// The intent is only returned to the caller through setResult and is never started.
		Intent intent = new Intent(this, ExperienceActivity.class);
		intent.putExtra("label", info);
		setResult(RESULT_OK, intent);
		finish();
	}

	// 对所有的信息进行判断
	private void handleLabelInfo(String post, String address, String degree, String start_time, String end_time, String experi_info) {
		// Degree and description are not checked; they may be empty in the returned Label.
		if (!TextUtils.isEmpty(post) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
			Label label = new Label();
			// The caller passes the address field as post and the position field as address, so
			// setAddress(post) stores the address text and setPost(address) the position text.
			label.setAddress(post);
			label.setPost(address);
			label.setDegree(degree);
			label.setStarttime(start_time);
			label.setEndtime(end_time);
			label.setExperienceInfo(experi_info);
			setAction(label);
		} else if (TextUtils.isEmpty(post) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
			// This and each later branch show the same toast, whether one required field or
			// several are empty.
			Toast.makeText(WorkandEducationActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(post) && TextUtils.isEmpty(address) && !TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
			Toast.makeText(WorkandEducationActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(post) && !TextUtils.isEmpty(address) && TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
			Toast.makeText(WorkandEducationActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
		}
		 else if (!TextUtils.isEmpty(post) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(start_time) && TextUtils.isEmpty(end_time)) {
			Toast.makeText(WorkandEducationActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// 多项为空
			Toast.makeText(WorkandEducationActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	// 选择学历的dialog
	private void choiceDegreeDialog() {
		View popupview = null;
		popupview = getLayoutInflater().inflate(R.layout.popw_near_dynamic, null);
		ListView choiceLv = (ListView) popupview.findViewById(R.id.pop_list);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Each degree becomes a map under the key "title", which the adapter binds to R.id.title
		// in each row.
		for (int i = 0; i < degrees.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", degrees[i]);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(WorkandEducationActivity.this, list, R.layout.pop_dynamic_list_item, new String[] { "title" }, new int[] { R.id.title });
		choiceLv.setAdapter(adapter);
		choiceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// position indexes degrees directly because the list was built in the same order.
				tv_degree.setText(degrees[position]);
				dialog.cancel();
			}
		});
		CustomDialog.Builder builder = new CustomDialog.Builder(WorkandEducationActivity.this);
		builder.setContentView(popupview);
		dialog = builder.create();
		new BaseApplication();
		// The degree dialog is given half the screen height and centered.
		int heigh = BaseApplication.screenHeigh / 2;
		 Window window = dialog.getWindow();
		 WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		 
		 lp.height = heigh;
		 window.setGravity(Gravity.CENTER);
		 window.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击完成
			case R.id.ex_finish_tv:
				handleLabelInfo(et_address.getText().toString(), et_post.getText().toString(), tv_degree.getText().toString(), tv_start.getText().toString(), tv_end.getText().toString(),
					et_experience.getText().toString());
				break;
			// 点击取消
			case R.id.ex_cancel_tv:
				cancelDialog();
				break;
			// 点击选择学历
			case R.id.education_degree_tv:
				dialog.show();
				break;
			// 点击开始时间
			case R.id.start_time_tv:
				// flag must be set before the dialog shows so that confirm writes to the right
				// field.
				flag = true;
				timeDialog.show();
				break;
			// 点击结束时间
			case R.id.end_time_tv:
				flag = false;
				timeDialog.show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, hence +1, as on confirm.
		date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
	}
    
}
