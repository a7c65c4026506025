/*
 * Searches the server for users or chat rooms as the user types, and shows the matches in one
 * list. The caller picks the mode with the typeFrom extra. onCreate sets at most one find flag
 * from it and builds the matching adapter. The text watcher sends each non-empty query to
 * searchUserList or searchGroupList, which run the request through putAsyncTask and fill the
 * adapter in onPostExecute. In user mode, each row's add button opens a verification dialog whose
 * message goes to addUser. A successful add saves the user locally and sets a flag that finish
 * turns into a result for the caller.
 */
package com.garnovia.lawchat.buisness.message.add;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.SearchUser;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendSearchActivity extends BaseActivity {
	public final static int REQUEST_CODE = 101;
	/**
	 * Values of the typeFrom extra. Any other value leaves both find flags false, so no adapter is
	 * attached and typing runs no search.
	 */
	public final static int TYPE_FIND_USER = 1011,TYPE_FIND_GROUP=1012;
	private int FLAG_FROM;
	/**
	 * TYPE_ADD_FRIEND_FRESH is set by a successful add and read by finish. The two find flags are
	 * set once in onCreate and are never both true.
	 */
	private boolean TYPE_ADD_FRIEND_FRESH,FLAG_FIND_USER,FLAG_FIND_GROUP;
	/**
	 * The user adapter holds this same list, so clearing it here empties the rows once
	 * notifyDataSetChanged runs.
	 */
	ArrayList<User> arrUser = new ArrayList<User>();
	InteriorAdapter userAdapter;
	private TextView tvCancle, tvNoUser;
	private SearchClearEditText editSearch1;
	private AdapterSearchGroup groupAdapter;
	private List<Group> groupList;
	private Context context;
	private CustomDialog dialog;
	ListView ls;
	/**
	 * Device position, copied from BaseApplication once in initLocation and handed to both
	 * adapters.
	 */
	private double la,lo;
	private String lowTime2;

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_search_cancle:
				finish();
				break;
			}
		}
	};

	/**
	 * 启动搜索Activity
	 * 
	 * @param activity
	 * @param typeFrom 1011(查找好友)1012（查找聊天室）
	 */
	public static void invoke(Activity activity,int typeFrom) {
		Intent intent = new Intent(activity, FriendSearchActivity.class);
		intent.putExtra("typeFrom", typeFrom);
		// Starts for a result with request code 404. The caller gets result code 601 with
		// friend_refresh only when finish sees a successful add.
		activity.startActivityForResult(intent, 404);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search);
		context=this;
		// Defaults to 0 when the extra is missing, which matches neither type.
		FLAG_FROM=getIntent().getIntExtra("typeFrom", 0);
		// Must run before the adapters are built, because they take la and lo as constructor
		// arguments.
		initLocation();
		if(FLAG_FROM==TYPE_FIND_USER){
			setTitle("搜索好友");
			FLAG_FIND_USER=true;
			arrUser = new ArrayList<User>();
			userAdapter = new InteriorAdapter(arrUser,la,lo,"");
		}else if(FLAG_FROM==TYPE_FIND_GROUP){
			setTitle("搜索聊天室");
			FLAG_FIND_GROUP=true;
			groupList = new ArrayList<Group>();
			groupAdapter=new AdapterSearchGroup(this, groupList, la, lo);
		}
		// initViews finds tvCancle, so it has to run before initListener sets its click handler.
		initViews();
		initListener();
	}

	/** Returns a refresh flag to the caller when a friend was added. **/
	@Override
	public void finish() {
		if(TYPE_ADD_FRIEND_FRESH){
			Intent i=new Intent();
			i.putExtra("friend_refresh", true);
			setResult(601, i);
			// Reset after use, so a later finish call does not send the refresh result again.
			TYPE_ADD_FRIEND_FRESH=false;
		}
		super.finish();
	}

	private void initLocation() {
		la=BaseApplication.latitude;
		lo=BaseApplication.longitude;
	}

	private void initListener() {
		tvCancle.setOnClickListener(click);
	}

	private void initViews() {
		ls=(ListView)findViewById(R.id.lv_re1);
		tvNoUser=(TextView)findViewById(R.id.tv_no_user);
		if(FLAG_FIND_USER){
			ls.setAdapter(userAdapter);
		}else if(FLAG_FIND_GROUP){
			ls.setAdapter(groupAdapter);
		}
		
		tvCancle = (TextView) findViewById(R.id.tv_search_cancle);
		editSearch1 = (SearchClearEditText) findViewById(R.id.edit_friendSearch);
		editSearch1.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty edit starts a new request. The user rows are cleared first, so
				// old matches disappear while the reply is pending.
				if (!TextUtils.isEmpty(s) && s.length() > 0) {
					arrUser.clear();
					if(FLAG_FIND_USER){
						userAdapter.notifyDataSetChanged();
						ls.setVisibility(View.VISIBLE);
						searchUserList(editSearch1.getText().toString());
					}else if(FLAG_FIND_GROUP){
						ls.setVisibility(View.VISIBLE);
						searchGroupList(editSearch1.getText().toString());
					}
				} else {
					if(FLAG_FIND_USER){
						// An emptied box hides the list and also hides the no-result text.
						ls.setVisibility(View.INVISIBLE);
					}else if(FLAG_FIND_GROUP){
						ls.setVisibility(View.INVISIBLE);
					}
					tvNoUser.setVisibility(View.GONE);
				}
			}
		});

	}

	
	private void searchUserList(final String strSearch) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String info) {
				SearchUser friendListResult = (SearchUser) result;
				// Status 0 is success. Any other status only shows a toast and leaves the list as
				// it is.
				if (friendListResult.getStatus() == 0) {
					if (friendListResult.getUser() != null
							&& friendListResult.getUser().size() > 0) {
						arrUser.clear();
						showSearchResult();
						for (User user : friendListResult.getUser()) {
							// keyoffset holds the match start in the lower-cased username and the
							// query length. For example, username LawyerLi with query li gives {6,
							// 2}. A username that does not contain the query gives -1 as the
							// start.
							user.setKeyoffset(new int[] {
									user.getUsername().toLowerCase()
											.indexOf(strSearch.toLowerCase()),
									strSearch.length() });
							arrUser.add(user);
						}
						// Rebinds the adapter to arrUser together with the query, which getView
						// uses to choose which name to show.
						userAdapter.updateList(arrUser, strSearch);
					} else {
                         noSearchResult();
					}

				} else {
					ToastUtil.show("请检查网络，或稍后再试");
				}
			}

			@Override
			public Serializable doInBackground(String userName) {
				return RequestFriend.getInstance().serachUser(strSearch);

			}

		});
	}
	private void searchGroupList(final String strSearch) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String info) {
				GroupListResult groupListResult = (GroupListResult) result;
				if (groupListResult.getStatus() == 0) {
					if (groupListResult.getChatRoom() != null
							&& groupListResult.getChatRoom().size() > 0) {
						groupList.clear();
						showSearchResult();
						groupList.addAll(groupListResult.getChatRoom());

					} else {
						noSearchResult();
					}
				} else {
					ToastUtil.show("请检查网络或稍后再试");
				}
				// Runs for every reply, so an empty or failed reply leaves the earlier rows in
				// groupList unchanged.
				groupAdapter.updateList(groupList);
			}

			@Override
			public Serializable doInBackground(String userName) {
				return RequestGroup.getInstance().searchGroupList("1",
						strSearch, 0, 10);
			}
		});
	}
	private void noSearchResult(){
		// Hides the list and shows the no-result text. showSearchResult does the reverse.
		ls.setVisibility(View.GONE);
		tvNoUser.setVisibility(View.VISIBLE);
	}
	private void showSearchResult(){
		ls.setVisibility(View.VISIBLE);
		tvNoUser.setVisibility(View.GONE);
	}

	/***
	 * 显示搜索到的用户列表
	 */
	private class InteriorAdapter extends BaseAdapter {
		private List<User> uList;
		private double lala, lolo;
		private String strSearch = "";
		public InteriorAdapter(List<User> uList, double lala, double lolo,
				String strSearch) {
			this.uList = uList;
			this.lala = lala;
			this.lolo = lolo;
			this.strSearch = strSearch;
		}

		@Override
		public int getCount() {
			// A null list and an empty list both give 0 rows.
			if (uList != null && uList.size() > 0) {
				return uList.size();
			}
			return 0;
		}

		private void updateList(List<User> uList, String strSearch) {
			this.uList = uList;
			this.strSearch = strSearch;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return uList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final User person= uList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_setting_groupe_member, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// lowTime2 is a field of the activity, not of the row. It is overwritten for every row,
			// and is empty when the login time is not positive.
			long lastlogintime = person.getLastlogintime();
			lowTime2 = "";
			if (lastlogintime > 0) {
				lowTime2 = CalculateDistance.calculateDate(lastlogintime);
			}
			double locationX = person.getLocationX();
			double locationY = person.getLocationY();
			// The distance is prefixed only when both coordinates are non-zero, giving "distance |
			// time". Otherwise only the login time is shown, and it may be empty.
			if (locationX != 0 && locationY != 0) {
				String dis = CalculateDistance.calculateDistance(locationX, locationY)+" | ";
				holder.tvTime2.setText(dis + lowTime2);
			}else{
				holder.tvTime2.setText(lowTime2);
			}
			String nickName="";
			// If the magic number contains the query, show the nickname, or the username when the
			// nickname is empty. Otherwise show the nickname only if it contains the query, else
			// the username. For example, query 123 with magic number 51234 shows the nickname.
			if(String.valueOf(person.getMagicno()).contains(""+strSearch)){
				nickName = !TextUtils.isEmpty(person.getNickname()) ? person
						.getNickname() : person.getUsername();
			}else{
				if(person.getNickname()!=null&&person.getNickname().contains(""+strSearch)){
					nickName = person.getNickname();
				}else{
					nickName = person.getUsername();
				}
			}
			holder.tvName.setText(nickName);
			if(TextUtils.isEmpty(person.getSign())){
				holder.tvContent.setText("这个家伙很懒，什么也没留下...");
			}else{
				holder.tvContent.setText(person.getSign());
			}
			String kq = "";
			// The concatenation is never empty, so the number is always shown in parentheses.
			if (!TextUtils.isEmpty("" + person.getMagicno())) {
				kq = "(" + String.valueOf(person.getMagicno() + ")");
			}
			holder.tvKQNo.setText(kq);
			// The image URL is built from the avatar file name. options supplies the default
			// avatar when the URI is empty.
			ImageLoader
					.getInstance()
					.displayImage(URL.getFileUrl(person.getAvatarfile()),
							holder.ivGroupHeader2, options);
			// Listeners are set again on each bind because a recycled row would otherwise keep the
			// listener of the user it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the user's home page with request code 101.
					HomePageInfoActivity.invode((Activity)context,
							person.getUsername(), person.getNickname(),101,null);
				}
			});
			holder.tvAddfriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds a fresh dialog for this user into the dialog field before showing it.
					setDialog(person);
					dialog.show();
				}
			});
			return convertView;
		}

		final class ViewHolder {
			ImageView ivGroupHeader2;
			TextView tvName,catalog2;
			TextView tvContent;
			TextView tvKQNo;
			TextView tvTime2;
			LinearLayout llGroupIntroduce;
			LinearLayout llUserIntroduce;
			TextView tvAddfriend;

			/**
			 * The row layout holds both a group section and a user section. The holder hides the
			 * group section and catalog2 and shows the user section.
			 */
			public ViewHolder(View v) {
				llGroupIntroduce=(LinearLayout)v.findViewById(R.id.llGroupIntroduce);
				llGroupIntroduce.setVisibility(View.GONE);
				llUserIntroduce=(LinearLayout)v.findViewById(R.id.llUserIntroduce);
				llUserIntroduce.setVisibility(View.VISIBLE);
				catalog2=(TextView)v.findViewById(R.id.catalog2);
				catalog2.setVisibility(View.GONE);
				ivGroupHeader2 = (ImageView) v.findViewById(R.id.ivGroupHeader2);
				tvName = (TextView) v.findViewById(R.id.tvGroupName2);
				tvKQNo=(TextView)v.findViewById(R.id.tv_kq_no2);
				tvContent = (TextView) v.findViewById(R.id.tvContent);
				tvTime2 = (TextView) v.findViewById(R.id.tvGroupTime2);
				tvAddfriend=(TextView)v.findViewById(R.id.tvAddfriend);
			}
		}
		
		/**
		 * Shared by all rows. It shows a default avatar for empty URIs and caches images in memory
		 * and on disk.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.morentouxiang).cacheOnDisk(true)
		.cacheInMemory(true).build();
	}
	
	@Override
	public void hideInputMethod() {
		super.hideInputMethod();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground.
		hideInputMethod();
	}
	
	/**
	 * add user friend 
	 * @param fID
	 * @param con
	 */
	private void addUser(final User fID,final String con) {
		// The loading indicator is cancelled in onPostExecute whatever the status.
		showLoading("...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String info) {
				Result r = (Result) result;
				// On success, the user is stored locally with the new relation values and the
				// refresh flag is set for finish. In every case the server's info text is shown.
				if (r.getStatus() == 0) {
					fID.setRelation(4);
					fID.setUserType(1);
					fID.setHasbeenRelation(true);
					FriendDBManager dbManager=new FriendDBManager();
					dbManager.saveUser(fID);
					TYPE_ADD_FRIEND_FRESH=true;
				}
				cancelLoading();
				ToastUtil.show(r.getInfo());
			}

			@Override
			public Serializable doInBackground(String massage) {
				return RequestFriend.getInstance().addFriend(
						BaseApplication.getUserInfo().getUserRelativeName(), fID.getUsername(),"", "", con);
			}
		});
	}
	private void setDialog(final User person) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				this);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_item_edi, null);
		final EditText ediHint = (EditText) view.findViewById(R.id.edi_dialog);
		
		// Default verification text. It is prefilled with the cursor at its end and reused if the
		// user clears the box.
		final String strHoster="我是"+BaseApplication.getUserInfo().getShowName();
		Logger.e(FriendSearchActivity.this, "strHoster="+strHoster+"\n"+"username="+BaseApplication.getUserInfo().getNickname()+"==username= "+BaseApplication.getUserInfo().getUsername());
		ediHint.setText(strHoster);
		ediHint.setSelection(strHoster.length());
		builder.setContentView(view);
		builder.setTitle("好友验证");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String strMsg=ediHint.getText().toString();
						// An empty message falls back to the default text, so the request always
						// carries a non-empty message.
						if(TextUtils.isEmpty(strMsg)){
							strMsg=strHoster;
						}
						addUser(person,strMsg);
						// Refers to the activity's dialog field, which holds the dialog created
						// below.
						FriendSearchActivity.this.dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FriendSearchActivity.this.dialog.dismiss();
					}
				});
		// Overwrites any earlier dialog. The add button shows it right after this returns.
		dialog = builder.create();
	}
	
}
