/*
 * Runs the screen for creating a circle: the user sets a name, a category or location, the circle
 * type, an introduction and an avatar, mostly through child screens started with request codes.
 * Their answers come back through onActivityResult, which updates the views and calls
 * showBtnCreat, so the create button is enabled only when a name, a category text, a type and one
 * image are all present. Pressing the button, after a login check, first uploads the image with
 * uploadFile. When the upload succeeds, createCircle sends the circle request with the returned
 * filename. When that succeeds too, the screen may save the new chat room as a local contact and
 * send presence, then returns RESULT_OK and finishes.
 */
package com.garnovia.lawchat.buisness.near.life;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalCircleCreateFirst;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.buisness.message.add.group.SetNameFragment;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.discover.UpResult;
import com.garnovia.lawchat.model.entity.near.CreatCircleResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchat.widget.FullGridView;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建生活圈
 */
public class CreateLifeAcitivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set true only when the name editor returns a non-empty name and false when it returns an
	 * empty one; showBtnCreat requires it.
	 */
	private boolean NAME_IS_CHANGE; //圈子名字修改状态
	private CreateLifeAdapter mAdapter;
	private List<CreateLife> data = new ArrayList<>();
	private ClearEditText et_title;
	private FullGridView gv_icon;
	private ImageView iv_choice;
	/**
	 * Index of the grid entry last selected in onItemClick; -1 means none has been selected.
	 */
	private int position = -1;
	private MyPopupWindow mPopupwindow;
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvCircle1;
	private RelativeLayout rlName;
	private RelativeLayout rlCategary;
	private RelativeLayout rlCircleChoose;
	private RelativeLayout rlInfo;
	private TextView tvCategaryTitle;
	private TextView tvIntroduce;
	private TextView tvInfo;
	private View viewPopCircle;//圈子
	private TextView tvLifeCircle;//生活圈
	private TextView tvGlobalCircle;//全球圈
	private SwitchView swOpenChatRoom;//开启群聊
	private View viewPopIcon;//圈子头像选择
	private TextView tvPhoto;
	private TextView tvIcon;
	private TextView tvCancel;
	private TextView tvName;
	private TextView tvCategary;
	private Button btnCreat;
	private ImageView ivHeadIcon;
	private ArrayList<String> pathList = new ArrayList<>();
	private TextView tvCircleChoose;
	private String lifeName;
	/**
	 * Category id sent for life circles. It comes from the launching intent (-1 when absent in
	 * onCreate, 0 in onNewIntent) and is replaced by circle_categary_id from result 1203.
	 */
	private int lifeCode;
	private String[] uploadIcons = {"icons/qz_icon_chuanjian01.png"
			, "icons/qz_icon_chuanjian02.png"
			, "icons/qz_icon_chuanjian03.png"
			, "icons/qz_icon_chuanjian04.png"
			, "icons/qz_icon_chuanjian05.png"
			, "icons/qz_icon_chuanjian06.png"
			, "icons/qz_icon_chuanjian07.png"
			, "icons/qz_icon_chuanjian08.png"
	};
	/**
	 * Set only by a 1210 result from the location picker; its getId and getPid become the city and
	 * province codes for a global circle. It stays null until a location has been chosen.
	 */
	private CityGlobal cityGlobal;
	private FriendDBManager dbFManager;
	/**
	 * 1 when the group chat switch is on, 0 when off; sent with the create request and checked
	 * after success to decide whether the room is saved locally.
	 */
	private int isCreatGroup=0;
	private int fromRequestCode;
	private boolean isStatus;
	/**
	 * Each callback stores the new flag and calls toggleSwitch itself, so the switch's drawn state
	 * follows the flag.
	 */
	SwitchView.OnStateChangedListener onStateChangedListener = new SwitchView.OnStateChangedListener() {
		@Override
		public void toggleToOn(View view) {
			isCreatGroup = 1;
			((SwitchView) view).toggleSwitch(true);
		}

		@Override
		public void toggleToOff(View view) {
			isCreatGroup = 0;
			((SwitchView) view).toggleSwitch(false);
		}
	};
	/**
	 * One handler for all clicks, dispatched by view id; it covers views in the activity layout
	 * and items in the two popup views.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.iv_create_circle_back://返回
					finish();
					break;
				case R.id.rl_creat_circle_name://圈子名称
					// The name editor receives the current trimmed name, or an empty string when
					// nothing is set. Its answer returns under request code 1201.
					if (TextUtils.isEmpty(tvName.getText().toString())){
						SetNameFragment.invoke(CreateLifeAcitivity.this,"creat_circle_name","",null,1201);
					} else {
						SetNameFragment.invoke(CreateLifeAcitivity.this,"creat_circle_name",tvName.getText().toString().trim(),null,1201);
					}
					break;
				case R.id.rl_creat_circle_categary://分类
					// The row title doubles as mode state. "圈子分类" opens the category picker, which
					// also answers under 1201 but with result 1203. "圈子地点" opens the location
					// picker under 1209.
					if(TextUtils.equals(tvCategaryTitle.getText().toString(), "圈子分类")){
						CircleCategaryActivity.invoke(CreateLifeAcitivity.this, "creat_circle_categary", 1201);
					} else if (TextUtils.equals(tvCategaryTitle.getText().toString(), "圈子地点")){
						GlobalCircleCreateFirst.invoke(CreateLifeAcitivity.this, "circle_location", 1209);
					}
					break;
				case R.id.rl_creat_circle_choose://选择
					mPopupwindow.showAsPopuWindow(CreateLifeAcitivity.this,viewPopCircle,1,R.id.ll);
					break;
				case R.id.rl_creat_circle_info://介绍
					SetNameFragment.invoke(CreateLifeAcitivity.this, "GroupOther",tvIntroduce.getText().toString(),"jieshao",1207);
					break;
				case R.id.btn_create_circle://创建圈子
					// The button is also disabled by showBtnCreat, but this guard adds its own
					// checks: nothing happens without an image, or unless the login check returns
					// 0.
					if(pathList != null && pathList.size() > 0){
						if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(CreateLifeAcitivity.this)==0) {
							uploadFile(pathList);
						}
					}
					break;
				case R.id.iv_circle_icon://头像按钮
					mPopupwindow.showAsPopuWindow(CreateLifeAcitivity.this,viewPopIcon,1,R.id.ll);
					break;
				case R.id.tv_life_circle://生活圈
					// Switching type changes the title that the category row reads and clears any
					// earlier category or location. showBtnCreat then disables the button until a
					// new value is chosen.
					tvCategaryTitle.setText("圈子分类");
					tvCircleChoose.setText("生活圈");
					tvCategary.setText("");
					tvCategary.setHint("请选择");
					showBtnCreat();
					mPopupwindow.cancel();
					break;
				case R.id.tv_global_circle://全球圈
					tvCircleChoose.setText("全球圈");
					tvCategaryTitle.setText("圈子地点");
					tvCategary.setText("");
					tvCategary.setHint("请选择");
					showBtnCreat();
					mPopupwindow.cancel();
					break;
				case R.id.tv_circle_photo://拍照
					// The picked photo comes back under request code 94.
					ChooseImageActivity.invoke(CreateLifeAcitivity.this, true, 94 ,FileUtil.TEMP_IMAGE_PATH,false,1);
					mPopupwindow.cancel();
					break;
				case R.id.tv_circle_icon://图标
					// The chosen icon comes back under request code 1204 with result code 1025.
					FragmentCircleIconSelc.invoke(CreateLifeAcitivity.this, "str_from_circle_icon", 1204);
					mPopupwindow.cancel();
					break;
				case R.id.tv_circle_cancel://取消
					mPopupwindow.cancel();
					break;
			}
		}
	};

	/**
	 * Starts this screen for a result, passing lifeName, lifeCode and requestCode as extras, which
	 * onCreate reads back.
	 */
	public static void invode(Activity activity, int requestCode, int lifeCode, String lifeName){
		Intent intent = new Intent(activity,CreateLifeAcitivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("lifeName",lifeName);
		intent.putExtra("lifeCode",lifeCode);
		intent.putExtra("requestCode",requestCode);
		activity.startActivityForResult(intent,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_circle);
		 // lifeName later pre-fills the category text in initViews, so a launch with a category
		 // name already satisfies that condition in showBtnCreat.
		 lifeName = getIntent().getStringExtra("lifeName");
		 lifeCode = getIntent().getIntExtra("lifeCode",-1);
		 fromRequestCode = getIntent().getIntExtra("requestCode",0);
		initViews();
		initListener();

	}

	/**
	 * The two popup views are inflated apart from the activity layout, so their items are looked
	 * up on those views rather than on the activity.
	 */
	private void initViews() {
		dbFManager = new FriendDBManager();
		mPopupwindow = MyPopupWindow.getInstance();
		viewPopIcon = View.inflate(this,R.layout.item_pop_select_pic,null);
		tvPhoto = viewPopIcon.findViewById(R.id.tv_circle_photo);
		tvIcon = viewPopIcon.findViewById(R.id.tv_circle_icon);
		tvCancel = viewPopIcon.findViewById(R.id.tv_circle_cancel);

		viewPopCircle = View.inflate(this,R.layout.item_pop_select_circle,null);
		tvLifeCircle = viewPopCircle.findViewById(R.id.tv_life_circle);
		tvGlobalCircle = viewPopCircle.findViewById(R.id.tv_global_circle);


		ivBack = (ImageView) findViewById(R.id.iv_create_circle_back);
		tvTitle = (TextView) findViewById(R.id.tv_creat_circle_title);
		tvCircle1 = (TextView) findViewById(R.id.tv_circle1);

		swOpenChatRoom = (SwitchView) findViewById(R.id.open_chat_room);//开启群聊
		swOpenChatRoom.setOpened(true);//开启群聊
		// Matches the switch, which starts in the on state, so a group chat is requested by
		// default.
		isCreatGroup = 1;

		tvCategaryTitle = (TextView) findViewById(R.id.tv_circle_categary);//分类

		tvIntroduce = (TextView) findViewById(R.id.tv_introduce);//介绍
		ivHeadIcon = (ImageView) findViewById(R.id.iv_circle_icon);//头像
		rlName = (RelativeLayout) findViewById(R.id.rl_creat_circle_name);//圈子名称
		tvName = (TextView) findViewById(R.id.tv_circle_name_edi);//圈子名称edi
		rlCategary = (RelativeLayout) findViewById(R.id.rl_creat_circle_categary);
		tvCategary = (TextView) findViewById(R.id.tv_circle_categary_edi);
		rlCircleChoose = (RelativeLayout) findViewById(R.id.rl_creat_circle_choose);
		tvCircleChoose = (TextView) findViewById(R.id.tv_circle_choose_edi);//选择edi
		rlInfo = (RelativeLayout) findViewById(R.id.rl_creat_circle_info);
		btnCreat = (Button) findViewById(R.id.btn_create_circle);
		findViewById(R.id.open_chat_room);
		tvCategary.setText(lifeName);
	}

	private void initListener() {
		rlName.setOnClickListener(onClickListener);
		ivBack.setOnClickListener(onClickListener);
		rlCategary.setOnClickListener(onClickListener);
		rlCircleChoose.setOnClickListener(onClickListener);
		rlInfo.setOnClickListener(onClickListener);
		btnCreat.setOnClickListener(onClickListener);
		ivHeadIcon.setOnClickListener(onClickListener);
		tvLifeCircle.setOnClickListener(onClickListener);
		tvGlobalCircle.setOnClickListener(onClickListener);
		tvPhoto.setOnClickListener(onClickListener);
		tvIcon.setOnClickListener(onClickListener);
		tvCancel.setOnClickListener(onClickListener);
		swOpenChatRoom.setOnStateChangedListener(onStateChangedListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The category text is set twice. The second value, circle_categary_name, wins; when that
		// extra is absent the text becomes empty, even if lifeName was given.
		lifeName = intent.getStringExtra("lifeName");
		lifeCode = intent.getIntExtra("lifeCode",0);
		tvCategary.setText(lifeName);
		String circle_categary_name = intent.getStringExtra("circle_categary_name");
		intent.getIntExtra("circle_categary_id",-1);
		tvCategary.setText(circle_categary_name);
		super.onNewIntent(intent);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no data leaves every field and the button state unchanged.
        if (data == null){
        	return;
        }
		switch (requestCode){
			// Only the first picked image is kept. It replaces any earlier photo or icon and is
			// shown at once.
			case 94://头像图片
				ArrayList<String> images = data.getStringArrayListExtra("intent_selected_picture");
				if(images != null && images.size() >0){
					pathList.clear();
					pathList.add(images.get(0));
					ImageLoader.getInstance().displayImage(images.get(0), ivHeadIcon);
					showBtnCreat();
					return;
				}
				// 未选图片时继续按名称/分类结果处理
			case 1201://修改名字
				// Request 1201 is shared by two screens: result 1202 comes from the name editor
				// and 1203 from the category picker.
				if (resultCode == 1202){
					String stringExtra = data.getStringExtra("creat_circle_name");
					if(!TextUtils.isEmpty(stringExtra)){
						tvCircle1.setVisibility(View.VISIBLE);
						// tvCircle1 shows the suffix beside the name, and "圈" is appended when
						// the circle is created.
						tvName.setText(stringExtra);
						NAME_IS_CHANGE = true;
					}else {
						tvCircle1.setVisibility(View.GONE);
						tvName.setText("");
						tvName.setHint("未填写");
						NAME_IS_CHANGE = false;
					}
				}else if(resultCode == 1203){
					String circle_categary_name = data.getStringExtra("circle_categary_name");
					int circle_categary_id = data.getIntExtra("circle_categary_id",-1);
					// The id becomes -1 when the picker leaves it out.
					lifeCode = circle_categary_id;
					tvCategary.setText(circle_categary_name);
				}
				// Re-evaluated after either result, because both the name and the category are
				// conditions for the button.
				showBtnCreat();
				break;
			case 1209://地点

				// Any result code other than 1210 returns early, without touching the location or
				// the button.
				if (resultCode == 1210){
					cityGlobal = (CityGlobal) data.getSerializableExtra("gcircle_city");
					// Shows the province name, a space, then the city name, for example "P C".
					tvCategary.setText(cityGlobal.getPname()+" "+cityGlobal.getName());
				}else {
					return;
				}
				showBtnCreat();
				break;
			case 1204://图标
				if (resultCode == 1025){
					pathList.clear();
					String str_icon = data.getStringExtra("str_circle_icon");
					pathList.add("assets://"+str_icon);
					ImageLoader.getInstance().displayImage("assets://"+str_icon, ivHeadIcon);
				}else {
					return;
				}
				showBtnCreat();
				break;
			case 1207://修改介绍
				// Result 102 comes from the introduction editor. The introduction is not a
				// condition for the button, so showBtnCreat is not called.
				if(resultCode == 102){
					String type_jieshao = data.getStringExtra("type_jieshao");
					tvIntroduce.setText(type_jieshao);
				}

				break;
		}
    }

	/**
	 * @param username 用户名/手机号
	 * @param circlename 圈字名称
	 * @param imagepath 图片路径：服务器端使用
	 * @param catetory 分类id
	 * @param content 圈子介绍
	 * @param choose 1生活圈 ; 2全球圈
	 * @param code 城市编号
	 * @param pcode 省份编号
	 */
	private void createCircle(final String username, final String circlename, final String imagepath, final int catetory, final String content, final int choose, final String code, final String pcode, final int isCreategroup) {
		// Second step of creation: the request runs in doInBackground and its CreatCircleResult is
		// handled in onPostExecute. On status 0 the screen finishes with a result, and in every
		// case the loading view is dismissed and the server's info message is shown.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable serializable, String errorStr) {
				CreatCircleResult lifeCircleResult = (CreatCircleResult) serializable;
				if (lifeCircleResult.getStatus() == 0){
					if (isCreatGroup==1){
						// The room is stored as a local User with type 2, relation 1 and the room
						// name as username. Presence is then sent to the room under the current
						// user's name.
						User user = new User();
						user.setUserType(2);
						user.setRelation(1);
						user.setUsername(lifeCircleResult.getData().getRoomName());
						user.setNickname(lifeCircleResult.getData().getNaturalName());
						user.setNaturename(lifeCircleResult.getData().getNaturalName());
						dbFManager.saveUser(user);
						PresenceManager.sendPresence(CreateLifeAcitivity.this, lifeCircleResult.getData().getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), true);
					}
					Intent intent = new Intent();
					// The "is" flag set to true tells the caller that a circle was created.
					intent.putExtra("is",true);
					setResult(RESULT_OK,intent);
					finish();
				}
				cancelLoading();
				ToastUtil.show(lifeCircleResult.getInfo());

			}

			@Override
			public Serializable doInBackground(String inputPrams) {
				return RequestNear.getInstance().createCircle(username,circlename,imagepath,catetory, content,choose,code,pcode, isCreategroup );
			}
		});
	}
	/**
	 * 上传图片
	 * @param paths
	 */
	private void uploadFile(final ArrayList<String> paths) {
		// First step of creation. The loading view shown here stays up until createCircle's
		// callback or a failed upload dismisses it.
		showLoading("创建中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable serializable, String errorStr) {
				UpResult result = (UpResult) serializable;
				if (result.getStatus() == 0){
					// The type text decides the request, and the name gets "圈" appended, for
					// example "Book" becomes "Book圈". A life circle sends lifeCode with type 1 and
					// no city; a global circle sends category 0, type 2 and cityGlobal's ids.
					if (TextUtils.equals(tvCircleChoose.getText().toString(), "生活圈")) {
						createCircle(BaseApplication.getUserInfo().getUserRelativeName(), tvName.getText().toString() + "圈", result.getFilename()
								, lifeCode, tvIntroduce.getText().toString(), 1, null, null, isCreatGroup);//圈子
					}else if (TextUtils.equals(tvCircleChoose.getText().toString(), "全球圈")){
						createCircle(BaseApplication.getUserInfo().getUserRelativeName(), tvName.getText().toString() + "圈", result.getFilename()
								, 0, tvIntroduce.getText().toString(), 2, cityGlobal.getId(), cityGlobal.getPid(), isCreatGroup);//全球圈
					}
				}else {
					cancelLoading();
				}
			}

			@Override
			public Serializable doInBackground(String inputPrams) {
				// Uploads the files in pathList; the returned filename is what createCircle sends
				// as the image path.
				return RequestNear.getInstance().upLoadSingleFile(128,192,paths);
			}
		});
	}

	/**
	 * Shows a message with two buttons: "编辑" only closes the dialog and keeps the user here, while
	 * "确定" closes this screen.
	 */
	private void initCreateThemeDialog(String nameStr){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(nameStr);
		builder.setNegativeButton(
				"编辑",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
					dialogInterface.dismiss();
				}

			}
	  );
		CustomDialog create;
		create = builder.create();
		create.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last grid cell opens the image picker under request 94. Any other cell becomes the
		// single selection, for example position 2 of 5 marks only entry 2 as shown, and the
		// adapter is refreshed.
		int count = parent.getCount();
		if (position == count-1){
			ChooseImageActivity.invoke(this, true, 94 ,FileUtil.TEMP_IMAGE_PATH,false,1);
		}else {
			this.position = position;
			int size = data.size();
			for (int i = 0; i < size; i++) {
				CreateLife life = data.get(i);
				if (position == i) {
					life.setShow(true);
				} else {
					life.setShow(false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A grid entry: icons defaults to -1, path holds the image location, and show marks the
	 * selected entry.
	 */
	class CreateLife{
		private int icons = -1;
		private String path;
		private boolean show;

		public int getIcons() {
			return icons;
		}

		public void setIcons(int icons) {
			this.icons = icons;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public boolean isShow() {
			return show;
		}

		public void setShow(boolean show) {
			this.show = show;
		}
	}

	private void showBtnCreat(){
		// All four must hold: name set, category text non-empty, type chosen, and an image in
		// pathList. For example, a name, a category and "生活圈" but no image leave the button
		// disabled and gray.
		if (NAME_IS_CHANGE && !TextUtils.isEmpty(tvCategary.getText().toString()) && !TextUtils.isEmpty(tvCircleChoose.getText().toString()) && (pathList != null && pathList.size() > 0)){
			btnCreat.setEnabled(true);
			btnCreat.setBackgroundResource(R.drawable.selector_btn2);
		}else {
			btnCreat.setEnabled(false);
			btnCreat.setBackgroundResource(R.drawable.shape_create_life_gray);
		}
	}

}
