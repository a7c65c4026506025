/*
 * Shows a level-up dialog. The constructor inflates the layout once and builds the dialog with
 * CustomDialog.Builder. Each show() call then fills in the text and badge for a level and keeps
 * the user name and sex, which the find button later puts into the ranking page address. Both
 * dialog buttons route to onClick, which either cancels the dialog or opens that page through
 * WebviewFragment.
 */
package com.garnovia.lawchat.buisness.person.redact.grade;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;

public class GradeDialog implements View.OnClickListener{
	
	private static GradeDialog gradeDialog;
	private Dialog dialog;
	private TextView tvLevel;
	Activity con;
	String level;
	String userName;
	String sex;
	ImageView ivLevel;
	
	
	/**
	 * The activity is kept so that show() can read resources from it and onClick can start the web
	 * page from it.
	 */
	public GradeDialog(Activity con) {
		this.con=con;
		View popuView = LayoutInflater.from(con).inflate(R.layout.item_grade_speed,null);
		CustomDialog.Builder builder = new CustomDialog.Builder(con);
	    builder.setContentView(popuView);
	    dialog = builder.create();
	     popuView.findViewById(R.id.grade_speed_dialog_cancel).setOnClickListener(this);
	     popuView.findViewById(R.id.grade_dialog_find).setOnClickListener(this);
		tvLevel = (TextView)popuView.findViewById(R.id.tvLevel);
		  ivLevel =(ImageView)popuView.findViewById(R.id.ivLevel);
	}
	
	
	/**
	 * userName and sex are stored before anything can fail, so the find button uses the latest
	 * values even when the badge lookup throws.
	 */
	public void show(String level,String userName,String sex){
		this.level=level;
		this.userName=userName;
		this.sex=sex;
		try {
			tvLevel.setText("圈子等级荣升为"+level+"级！");
			Resources resources = con.getResources();
			// level images indexed by level number
			int[] levelImages = new int[]{R.drawable.dj_gril_0, R.drawable.dj_gril_1,
					R.drawable.dj_gril_2, R.drawable.dj_gril_3, R.drawable.dj_gril_4, R.drawable.dj_gril_5,
					R.drawable.dj_gril_6, R.drawable.dj_gril_7, R.drawable.dj_gril_8, R.drawable.dj_gril_9,
					R.drawable.dj_gril_10, R.drawable.dj_gril_11, R.drawable.dj_gril_12, R.drawable.dj_gril_13,
					R.drawable.dj_gril_14, R.drawable.dj_gril_15};
			// The level string is parsed and used directly as the array index, so "7" picks
			// dj_gril_7. A non-numeric level, or one outside 0–15, throws here, the empty catch
			// swallows it, and the dialog is not shown.
			ivLevel.setImageDrawable(resources.getDrawable(levelImages[Integer.valueOf(level)]));
			if (dialog != null) {
				dialog.show();
			}
		}catch (Exception e){ }

	}
	public void  cancel(){
		// The isShowing check makes cancel do nothing when the dialog is already closed.
		if (dialog != null&&dialog.isShowing()) {
			dialog.cancel();
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.grade_speed_dialog_cancel:
			cancel();
			break;
		case R.id.grade_dialog_find:
			// userName is URL-encoded with Uri.encode, while sex is appended as given.
			WebviewFragment.invoke(URL.HOME_URL_WEB+"/Page/myRank/ordinary_user.html?username="+Uri.encode(userName) +"&gender="+sex, con,false);
			break;

		default:
			break;
		}
	}

}
