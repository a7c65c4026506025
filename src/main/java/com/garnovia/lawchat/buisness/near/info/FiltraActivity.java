/*
 * Shows a filter screen that is opened for a result through invoke, and the TYPE extra decides
 * both layout visibility and the result code. The two radio groups write the chosen gender and
 * time text into strUser and strTime. Each of the five category rows fills the shared listItem
 * from a DataContent array, binds a matching item listener and shows one shared popup. A pick from
 * the popup writes its text into that row's TextView. Confirming packs USER, TIME, AGE and STAR
 * into a Bundle under "BUNDLE" and finishes with a code chosen by type.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.near.content.DataContent;
import com.garnovia.lawchat.widget.SelectPopuwindow;

import java.util.ArrayList;
import java.util.List;

public class FiltraActivity extends BaseActivity {

	/**
	 * Set to this in onCreate before initViews, which hands it to the adapter, the inflater and
	 * the popup; assigning it later would pass them null.
	 */
	private Context context;
	private View popView;
	private TextView tvItem0;
	private TextView tvItemCancle;
	private ListView listView;
	
	/**
	 * One popup, popView, listView and adapter are built once and serve all five categories; each
	 * row tap refills listItem and replaces the list's item listener before showing.
	 */
	private SelectPopuwindow pop;
	/**
	 * Handed to PopItemAdapter at construction and afterwards only cleared and refilled in place,
	 * never reassigned.
	 */
	private List<String> listItem = new ArrayList<String>();
	private PopItemAdapter adapter;
	
	private TextView tvCanale, tvSure, tvAge, tvStarBar, tvTabShenFen, tvTabJob, tvTabStudy;
	private RadioGroup radGroupUser, radGroupTime;
	private RadioButton radAll, radBoy, radGirl;
	private RadioButton radMin, radHour, rad1Day, rad3Day;
	private RelativeLayout rlAge, rlStarBar, rlTabShenFen, rlTabJob, rlTabStudy;
	
	private Intent intent ;
	/**
	 * Read from the TYPE extra, -1 when absent; only 3 and 4 change layout visibility in onCreate
	 * and the result code in backFragment.
	 */
	private int type;
	/**
	 * isAge through isTabStudy are tags passed to iniData and listListener to choose the
	 * DataContent array and the row TextView for a category.
	 */
	private final int isAge = 6;
	private final int isStarBar = 7;
	private final int isShenFen = 8;
	private final int isTabJob = 9;
	private final int isTabStudy = 10;
	/**
	 * Last picked row index; setText(String, TextView) reads it, so it has to be stored before
	 * that call.
	 */
	private int position = 0;
	private String strUser, strTime, strAge, strStarBar, strShenFen, strTabJob, strTabStudy;
	
	/**
	 * RadioGroup的监听器
	 */
	RadioGroup.OnCheckedChangeListener changedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// One listener serves both groups by comparing against each button id, so the group
			// argument is not needed; until a button is checked, strUser and strTime stay null and
			// go into the result as null.
			if (checkedId == radAll.getId()) {
				strUser = radAll.getText().toString() ;
			} else if (checkedId == radBoy.getId()) {
				strUser = radBoy.getText().toString() ;
			} else if (checkedId == radGirl.getId()) {
				strUser = radGirl.getText().toString() ;
			} else if (checkedId == radMin.getId()) {
				strTime = radMin.getText().toString() ;
			} else if (checkedId == radHour.getId()) {
				strTime = radHour.getText().toString() ;
			} else if (checkedId == rad1Day.getId()) {
				strTime = rad1Day.getText().toString() ;
			} else if (checkedId == rad3Day.getId()) {
				strTime = rad3Day.getText().toString() ;
			} 
		}
	};
	
	/**
	 * The request code is DataContent.FRAGMENT_TO_ACTIVITY; the type passed must be 3 or 4 for
	 * backFragment to set a result code.
	 */
	public static void invoke(Activity activity, int type){
		Intent intent = new Intent(activity, FiltraActivity.class);
		intent.putExtra("TYPE", type);
		activity.startActivityForResult(intent, DataContent.FRAGMENT_TO_ACTIVITY);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starbar);
		
		intent= getIntent();
		type = intent.getIntExtra("TYPE", -1);
		
		// Type 3 hides the ll_lawer block and type 4 shows it; any other value leaves the layout's
		// own visibility.
		if(type == 3){
			findViewById(R.id.ll_lawer).setVisibility(View.GONE);
		}else if(type == 4){
			findViewById(R.id.ll_lawer).setVisibility(View.VISIBLE);
		}
		
		context = this ;
		// initViews must run before initListener, because initListener dereferences views that
		// initViews looks up.
		initViews();
		initListener();
	}

	View.OnClickListener viewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Every category case runs the same order: retitle the popup, fill listItem, bind the
			// item listener, then show the popup last with the new data and handler.
			switch (v.getId()) {
			case R.id.tv_filtra_cancle://取消筛选
				finish();
				break;
				
			case R.id.tv_filtra_sure:// 确定筛选
				// backFragment sets the result and finishes the activity itself.
				backFragment(type);//返回            
				break;
			case R.id.rl_age://年龄
				setText(tvItem0, "年龄");
				/**
				 * 获取数据
				 */
				iniData(isAge);
				/**
				 * set事件
				 */
				listListener(listView, isAge);
				pop.showPopupWindow(context, popView, R.id.ll_item_parent);
				break;
				
			case R.id.rl_starbar://星座
				setText(tvItem0, "星座");
				/**
				 * 获取数据
				 */
				iniData(isStarBar);
				/**
				 * set事件
				 */
				listListener(listView, isStarBar);
				pop.showPopupWindow(context, popView, R.id.ll_item_parent);
				break;
				
			case R.id.rl_shenefn://身份
				setText(tvItem0, "身份");
				/**
				 * 获取数据
				 */
				iniData(isShenFen);
				/**
				 * set事件
				 */
				listListener(listView, isShenFen);
				pop.showPopupWindow(context, popView, R.id.ll_item_parent);
				break;
				
			case R.id.rl_job_tab://执业标签
				setText(tvItem0, "执业标签");
				/**
				 * 获取数据
				 */
				iniData(isTabJob);
				/**
				 * set事件
				 */
				listListener(listView, isTabJob);
				pop.showPopupWindow(context, popView, R.id.ll_item_parent);
				break;
				
			case R.id.rl_study_tab://学术标签
				setText(tvItem0, "学术标签");
				/**
				 * 获取数据
				 */
				iniData(isTabStudy);
				/**
				 * set事件
				 */
				listListener(listView, isTabStudy);
				pop.showPopupWindow(context, popView, R.id.ll_item_parent);
				break;
			}
			
		}
	};
	
	/**
	 * Clears listItem and copies the flag's array in order, so a row index equals the array index;
	 * for example, with isAge, row 0 is arrAge[0]. An unknown flag leaves the previous contents.
	 */
	private void iniData(int isFlag){
		if (isFlag == isAge) {//年龄
			listItem.clear();
			for (int i = 0; i < DataContent.arrAge.length; i++) {
				listItem.add(DataContent.arrAge[i]);
			}
			
		}else if (isFlag == isStarBar) {//星座
			listItem.clear();
			for (int i = 0; i < DataContent.arrStarBar.length; i++) {
				listItem.add(DataContent.arrStarBar[i]);
			}
			
		}else if (isFlag == isShenFen) {//身份
			listItem.clear();
			for (int i = 0; i < DataContent.arrShenFen.length; i++) {
				listItem.add(DataContent.arrShenFen[i]);
			}
			
		}else if (isFlag == isTabJob) {//执业标签
			listItem.clear();
			for (int i = 0; i < DataContent.arrTabJob.length; i++) {
				listItem.add(DataContent.arrTabJob[i]);
			}
			
		}else if (isFlag == isTabStudy) {//学术标签
			listItem.clear();
			for (int i = 0; i < DataContent.arrXueShu.length; i++) {
				listItem.add(DataContent.arrXueShu[i]);
			}
		} 
		
	}
	

	
	/**
	 * Both buttons and all five rows share viewClick, which dispatches on view id.
	 */
	private void initListener() {
		tvCanale.setOnClickListener(viewClick);
		tvSure.setOnClickListener(viewClick);
		rlAge.setOnClickListener(viewClick);
		rlTabShenFen.setOnClickListener(viewClick);
		rlTabJob.setOnClickListener(viewClick);
		rlTabStudy.setOnClickListener(viewClick);
		
		radGroupTime.setOnCheckedChangeListener(changedListener);
		radGroupUser.setOnCheckedChangeListener(changedListener);
		rlStarBar.setOnClickListener(viewClick);
	}

	private void initViews() {
		
		tvCanale = (TextView) findViewById(R.id.tv_filtra_cancle);
		tvSure = (TextView) findViewById(R.id.tv_filtra_sure);
		tvAge = (TextView) findViewById(R.id.tv_select_age);
		tvStarBar = (TextView) findViewById(R.id.tv_select_starbar);
		tvTabShenFen = (TextView) findViewById(R.id.tv_select_shenfen);
		tvTabJob = (TextView) findViewById(R.id.tv_select_job_tab);
		tvTabStudy = (TextView) findViewById(R.id.tv_select_study_tab);
		
		radGroupUser = (RadioGroup) findViewById(R.id.rad_group_user);
		radGroupTime = (RadioGroup) findViewById(R.id.rad_group_time);
		radAll = (RadioButton ) findViewById(R.id.rbtn_all);
		radBoy = (RadioButton ) findViewById(R.id.rbtn_boy);
		radGirl = (RadioButton ) findViewById(R.id.rbtn_girl);
		radMin = (RadioButton) findViewById(R.id.rbtn_15min);
		radHour = (RadioButton) findViewById(R.id.rbtn_1hour);
		rad1Day = (RadioButton) findViewById(R.id.rbtn_1day);
		rad3Day = (RadioButton) findViewById(R.id.rbtn_3day);
	
		rlAge = (RelativeLayout) findViewById(R.id.rl_age);
		rlStarBar = (RelativeLayout) findViewById(R.id.rl_starbar);
		rlTabShenFen = (RelativeLayout) findViewById(R.id.rl_shenefn);
		rlTabJob = (RelativeLayout) findViewById(R.id.rl_job_tab);
		rlTabStudy = (RelativeLayout) findViewById(R.id.rl_study_tab);
		
		pop = new SelectPopuwindow();
		adapter = new PopItemAdapter(context, listItem);
		popView = View.inflate(context, R.layout.item_pop_select, null);
		// The popup title, made visible here and retitled per category in viewClick.
		tvItem0 = (TextView) popView.findViewById(R.id.tv_item0);
		tvItem0.setVisibility(View.VISIBLE);
		
		listView = (ListView) popView.findViewById(R.id.item_pop_listview);
		tvItemCancle = (TextView) popView.findViewById(R.id.tv_item_cancle);
		// Closes the popup without changing any selection.
		tvItemCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.cancel();
			}
		});
		
		listView.setAdapter(adapter);
	}

	private void listListener(ListView listView, final int isFlag) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Qualified with FiltraActivity.this because the parameter shadows the field, and
				// setText(String, TextView) reads the field.
				FiltraActivity.this.position = position;
				if (isFlag == isAge) {//年龄
					// strAge and strStarBar keep the picked text. The other str fields are never
					// assigned in this class. They stay null, so each pick writes the item text into the view.
					strAge = listItem.get(position);
					setText(tvAge, strAge);
				}else if (isFlag == isStarBar) {//星座
					strStarBar = listItem.get(position);
					setText(tvStarBar, strStarBar);
				}else if (isFlag == isShenFen) {//身份
					// These three branches use the String-first overload; their picks are shown in
					// the rows but are not placed in the bundle built by backFragment.
					setText(strShenFen, tvTabShenFen);
				}else if (isFlag == isTabJob) {//执业标签
					setText(strTabJob, tvTabJob);
				}else if (isFlag == isTabStudy) {//学术标签
					setText(strTabStudy, tvTabStudy);
				}
				
				// The popup closes after every pick, whatever the category.
				pop.cancel(); // 关闭
			}
		});

	}
	
	/**
	 * set内容
	 * @param strValue
	 * @param tvStrValue
	 */
	public void setText(String strValue, TextView tvStrValue){
		// Example: picking index 2 under identity stores position 2, strShenFen is null, so
		// tvTabShenFen shows listItem.get(2); a non-null value leaves the view unchanged.
		if (strValue == null) {
			tvStrValue.setText(listItem.get(position));
		}
	}
	
	/**
	 * 返回用户筛选条件
	 */
	private void backFragment(int type){  
		//新建Intent对象  
	    Intent intent = new Intent();  
	    
	    // Only four keys are sent; a value never chosen is stored as null.
	    Bundle bundle = new Bundle();  
	    bundle.putString("USER", strUser) ; 
	    bundle.putString("TIME", strTime) ; 
	    bundle.putString("AGE", strAge) ; 
	    bundle.putString("STAR", strStarBar) ; 
	    intent.putExtra("BUNDLE", bundle); 
	    
	    // 按类型设置返回码
	    if (type == 3) {
	    	setResult(DataContent.ACTIVITY_TO_USER_FRAGMENT, intent);  
		} else if (type == 4) {
			setResult(DataContent.ACTIVITY_TO_LAWER_FRAGMENT, intent);  
		}
	    
	    //结束页面  
	    finish();  
	}  
	
	/**
	 * A null value is skipped, so the view keeps its existing text.
	 */
	public void setText(TextView tvStrValue, String strValue){
		if (strValue != null) {
			tvStrValue.setText(strValue);
		}
	}
}
