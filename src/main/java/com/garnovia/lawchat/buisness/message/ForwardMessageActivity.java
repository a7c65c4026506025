/*
 * Shows a picker for choosing where to forward chat messages, either from inside the app or from a
 * share intent sent by another app. onCreate first checks the stored login, then builds the
 * message list `msgs`, and updateList loads recent conversations from MessageDBManager in the
 * background. The adapter shows the filtered list `al`, and the search box rebuilds `al` from the
 * full list `all`. A row tap either forwards right away (single mode) or toggles the row into
 * `uLms` (multi mode, at most 10). The top-right text view switches between the two modes, and a
 * second press in multi mode sends the forward.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.add.group.CreatChatersGroupActivity;
import com.garnovia.lawchat.buisness.message.translate.MessageTranslate;
import com.garnovia.lawchat.buisness.message.translate.TranslateChoiceFriendActivity;
import com.garnovia.lawchat.buisness.message.translate.TranslateChoiceGroupActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc: 转发给谁
 */

public class ForwardMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etSearch;
	private TextView tvRight;
	/**
	 * `al` is what the adapter shows; `all` is the full list loaded from the database, and
	 * filtering always rebuilds `al` from it.
	 */
	ArrayList<UserLastMsg> al = new ArrayList<UserLastMsg>();
	ArrayList<UserLastMsg> all = new ArrayList<UserLastMsg>();
	FullListView lv;
	InnerAdapter iAdapter = null;

	String strCon;
	MessageDBManager mDBM;
	FriendDBManager friendDBM;

	private int fromType; // 43 只显示选择好友  44 显示群组和新建群聊  45 全部显示

	/**
	 * Filled from the "msgs" extra, or built as a single message when another app shares content
	 * with this activity.
	 */
	public ArrayList<MessageCon> msgs;
	
	/**
	 * When true, the confirm text and the new-group link are hidden, and a single tap forwards
	 * with choice type 1004 and message type 501.
	 */
	private boolean isRP; //红包


	/**
	 * 转发所需要的参数
	 * 
	 * @param mCtx
	 * @param type
	 * @param dynamic
	 * @param shareType
	 */
	public static void invoke(Activity mCtx,String type,ShareDynamic dynamic,int shareType) {
		// No fromType extra is put here, so onCreate reads -1 and leaves the three choice links as
		// the layout defines them.
		Intent intent = new Intent(mCtx, ForwardMessageActivity.class);
		intent.setType(type);
		intent.putExtra("shareDynamic",dynamic);
		intent.putExtra("shareType", shareType);
		mCtx.startActivity(intent);
	}

	/**
	 * 请求所需要的参数
	 * 
	 * @param mCtx
	 * @param msgs
	 * @param fromType
	 */
	public static void invoke(Activity mCtx, ArrayList<MessageCon> msgs,int fromType) {
		Intent intent = new Intent(mCtx, ForwardMessageActivity.class);
		intent.putExtra("msgs", msgs);
		intent.putExtra("fromType", fromType);
		mCtx.startActivity(intent);
	}
	
	
	/**
	 * 请求所需要的参数
	 * 
	 * @param mCtx
	 */
	public static void invokeSendRP(Activity mCtx) {
		// Started for a result with request code 0; fromType 45 shows the friend and group links,
		// and the isRP flag then hides the confirm text and the new-group link.
		Intent intent = new Intent(mCtx, ForwardMessageActivity.class);
		intent.putExtra("isRP", true);
		intent.putExtra("fromType", 45);
		mCtx.startActivityForResult(intent,0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward_message);
		tvRight = (TextView) findViewById(R.id.tran_finish_tv);
		Intent intent = getIntent();
		smm = new SendMessageManager(this,null);
		String userName = SharedPreferenceManager.getUserName();
		String password = SharedPreferenceManager.getUserPassword();
		// Both a stored user name and a stored password are needed; otherwise the login screen
		// opens and this activity closes.
		if (TextUtils.isEmpty(userName) == false
				&& TextUtils.isEmpty(password) == false) {

			mDBM = new MessageDBManager();
			friendDBM = new FriendDBManager();

			lv = (FullListView) findViewById(R.id.lvForward);
			etSearch = (EditText) findViewById(R.id.etSearch);
			iAdapter = new InnerAdapter();
			lv.setAdapter(iAdapter);

			tvRight.setVisibility(View.VISIBLE);
			tvRight.setOnClickListener(this);
			findViewById(R.id.tran_cancel_tv).setOnClickListener(this);
			findViewById(R.id.tran_choice_friend_tv).setOnClickListener(this);
			findViewById(R.id.tran_choice_group_tv).setOnClickListener(this);
			findViewById(R.id.new_groupchat_tv).setOnClickListener(this);

			// Loads in the background, so the list may fill after `msgs` and fromType are set
			// below.
			updateList();
			try {
				// For a share intent, one message is built that comes from the current user, using
				// that user's avatar and nickname from FriendDBManager.
				if (Intent.ACTION_SEND.equals(intent.getAction())) {
					User user = friendDBM.getUser(userName);
					msgs = new ArrayList<MessageCon>();
					MessageCon sysMsg = new MessageCon();
					sysMsg.setUsername(userName);
					sysMsg.setFromUser(userName);
					sysMsg.setUserType(1);
					sysMsg.setUserHead(user.getAvatarfile());
					sysMsg.setNickname(user.getNickname());
					// Written back into the launching intent so the read of fromType further down
					// sees 45 for shared content.
					intent.putExtra("fromType", 45);
					// Only image types become a file message (type 1) with a resolved path. Any
					// exception in this block is only printed, so `msgs` can be left empty or
					// null.
					if (intent.getType().contains("image")) {
						Uri uri = intent
								.getParcelableExtra(Intent.EXTRA_STREAM);
						String path = getRealFilePath(uri);
						sysMsg.setMsgType(1);
						sysMsg.setFileUrl(path);
					} 					
					msgs.add(sysMsg);
				}else{
					msgs = (ArrayList<MessageCon>) intent.getSerializableExtra("msgs");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Any value other than 43, 44 or 45 matches no branch.
			fromType = intent.getIntExtra("fromType", -1);
			if (fromType == 43) {
				findViewById(R.id.tran_choice_friend_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.tran_choice_group_tv).setVisibility(View.GONE);
				findViewById(R.id.new_groupchat_tv).setVisibility(View.GONE);
			} else if (fromType == 44) {
				findViewById(R.id.tran_choice_friend_tv).setVisibility(View.GONE);
				findViewById(R.id.tran_choice_group_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.new_groupchat_tv).setVisibility(View.VISIBLE);
			}else if (fromType == 45){
				findViewById(R.id.tran_choice_friend_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.tran_choice_group_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.new_groupchat_tv).setVisibility(View.VISIBLE);
				isRP = intent.getBooleanExtra("isRP",false);
				if(isRP){
					tvRight.setVisibility(View.GONE);
					findViewById(R.id.new_groupchat_tv).setVisibility(View.GONE);
				}
			}

			// Each edit filters again right away, on every keystroke.
			etSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					filtrationItem(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} else {
			LoginActivity.invoke(this);
			finish();
		}

	}

	/**
	 * Turns a Uri into a file system path. A Uri with no scheme or with the file scheme gives its
	 * path. A content Uri gives the MediaStore DATA column of its first row. Any other scheme
	 * gives null. A path that resolves inside this app's own data directory also gives null.
	 */
	public String getRealFilePath( final Uri uri ) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			Cursor cursor = this.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				cursor.close();
			}
		}
		if ( data != null && isInAppDataDir( data ) ) {
			return null;
		}
		return data;
	}

	/**
	 * Compares canonical paths, so ".." parts and symlinks are resolved first. With a data dir of
	 * /data/data/p, the path /data/data/p/../p/x resolves inside it and returns true. Adding the
	 * separator before startsWith keeps /data/data/pq from matching. An IOException counts as
	 * inside, so the path is rejected.
	 */
	private boolean isInAppDataDir( String path ) {
		try {
			String dataDir = new File( getApplicationInfo().dataDir ).getCanonicalPath();
			String target = new File( path ).getCanonicalPath();
			return target.equals( dataDir ) || target.startsWith( dataDir + File.separator );
		} catch ( IOException e ) {
			return true;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent is ignored, even for request codes 43 and 44.
		if(data == null){
			return ;
		}
		// Results from request codes 43 and 44 close this picker.
		switch (requestCode) {
		case 43:
			finish();
			break;
		case 44:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Matching is a case-sensitive substring test on either the user name or the group name. A
	 * blank query copies every entry of `all`, while a non-blank one keeps only user types 1, 2
	 * and 3.
	 */
	public void filtrationItem(String name) {

		// 获取过滤过的al 以名字或群名来过滤
		al.clear();
		if (TextUtils.isEmpty(name.trim())) {
			al.addAll(all);
		} else {
			for (UserLastMsg uMsg : all) {
				int type = uMsg.getUserType();
				if (type == 1 || type == 3
						|| type == 2) {
					if (uMsg.showUserName().contains(name)
							|| uMsg.showGroupName().contains(name)) {
						al.add(uMsg);
					}
				}
			}
		}
		iAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the recent-message list off the main thread, then shows it in onPostExecute.
	 */
	private void updateList() {
		

		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String message) {
				// `all` is replaced, but `al` is only appended to, not cleared first.
				all = (ArrayList<UserLastMsg>) result;
				for (UserLastMsg uMsg : all) {
					int type = uMsg.getUserType();
					if (type == 1 || type == 3
							|| type == 2) {
						al.add(uMsg);
					}
				}
				if (al != null) {
					iAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public Serializable doInBackground(String message) {
				return (ArrayList<UserLastMsg>) mDBM.getUserLastMsgList();
			}
		});
	}

	/**
	 * Reads `al`, and shares `isMoreChoice` and `uLms` with the activity, so a mode change needs
	 * notifyDataSetChanged to redraw the rows.
	 */
	public class InnerAdapter extends BaseAdapter {

		/**
		 * Avatars are cached on disk and in memory, drawn with 10dp rounded corners, and an empty
		 * Uri shows a placeholder.
		 */
		DisplayImageOptions optionHead = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.xx_zl_tj_kqhy)
				.displayer(
						new RoundedBitmapDisplayer((DensityUtil.dip2px(
								ForwardMessageActivity.this, 10.0F)))).build();

		@Override
		public int getCount() {

			return al.size();
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {

				convertView = View.inflate(ForwardMessageActivity.this,
						R.layout.item_message_forward, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The checkbox shows only in multi mode.
			if (isMoreChoice == SINGLE_CHOICE) {
				holder.cb.setVisibility(View.GONE);
			} else {
				holder.cb.setVisibility(View.VISIBLE);
			}
			// Row views are recycled and type 3 rows flip these two views, so they are reset for
			// every row.
			holder.rlGroupHeader.setVisibility(View.GONE);
			holder.civHead.setVisibility(View.VISIBLE);
			//显示群组头像
			final UserLastMsg uMsg = al.get(position);
			switch (uMsg.getUserType()) {
			case 1:
				holder.tvName.setText(uMsg.showUserName());
				break;
			case 2:
				holder.tvName.setText(uMsg.showGroupName() + "聊天室");
				break;
			case 3:
				holder.rlGroupHeader.setVisibility(View.VISIBLE);
				holder.civHead.setVisibility(View.GONE);
				holder.tvName.setText(uMsg.showGroupName());
				int index = 0;
				// Clears the four slots and cancels pending loads, so a recycled view does not
				// show the avatars of another group.
				for (ImageView slot : holder.civGropuH) {
					ImageLoader.getInstance().cancelDisplayTask(slot);
					slot.setImageDrawable(null);
				}
				// At most four headers are shown. A null user leaves its slot empty but still uses
				// an index: headers [a, null, b, c, d] fill slots 0, 2 and 3, and d is never
				// reached.
				for (User user : uMsg.getHeaders()) {
					if (index < 4) {
						if (user != null) {
							ImageLoader.getInstance().displayImage(
									URL.getFileUrl(user.getAvatarfile()),
									holder.civGropuH[index], optionHead);
						}
					} else {
						break;
					}
					index++;
				}
				break;
			}
			if (uMsg.isChecked()) {
				holder.cb.setChecked(true);
			} else {
				holder.cb.setChecked(false);
			}
			
			
			
			
			//转发给谁
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In single mode the tapped row becomes the only target, and the forward
					// dialog opens at once. MORE_CHOICE is passed as the choice type unless isRP
					// is set.
					if (isMoreChoice == SINGLE_CHOICE) {//转发给谁
						int choiceType = MORE_CHOICE;
						if (isRP) {
							choiceType = 1004;
							uMsg.setMsgType(501);
						}
						uLms.clear();
						uLms.add(uMsg);
						MessageTranslate mt = new MessageTranslate(
								ForwardMessageActivity.this, msgs, uLms,choiceType);
						mt.tranDialog();
					} else if(isMoreChoice == MORE_CHOICE){
						// Below 10 selections a tap toggles the row. At 10, only unchecking is
						// allowed; checking an 11th row shows the limit dialog. Rows are removed
						// by their first match on showUserName.
						if (uLms.size() < 10) {
							uMsg.setChecked(!uMsg.isChecked());
							
							if(!uMsg.isChecked()){
								for(int i=0;i<uLms.size();i++){
									if(uMsg.showUserName().equals(((UserLastMsg) uLms.get(i)).showUserName())){
										uLms.remove(i);
										break;
									}
								}
							}else{
								uLms.add(uMsg);
							}
						} else {
							if(uMsg.isChecked()){
								uMsg.setChecked(!uMsg.isChecked());
								for(int i=0;i<uLms.size();i++){
									if(uMsg.showUserName().equals(((UserLastMsg) uLms.get(i)).showUserName())){
										uLms.remove(i);
										break;
									}
								}
							}else{
								limitDialog();
							}							
						}
						InnerAdapter.this.notifyDataSetChanged();
						// The label shows the count, so 3 selections read "确定(3)"; an empty
						// selection turns the label white and sets it back to "单选".
						if (uLms.size() == 0) {
							tvRight.setTextColor(getResources().getColor(R.color.text_white));
							tvRight.setText("单选");
						} else {
							tvRight.setTextColor(getResources().getColor(R.color.text_green11));
							tvRight.setText("确定(" + uLms.size() + ")");
						}
					}
						
				}
			});
			// Runs for every row, including type 3 rows, where this view is hidden.
			ImageLoader.getInstance().displayImage(URL.getFileUrl(uMsg.getHead()),holder.civHead,optionHead);
			return convertView;
		}

	}

	public class Holder {

		/**
		 * The four slots hold a group's member avatars, filled in order.
		 */
		ImageView civHead,civGropuH[] = new ImageView[4];

		RelativeLayout rlGroupHeader;

		TextView tvName;

		CheckBox cb;

		public Holder(View v) {

			civHead = (ImageView) v.findViewById(R.id.civHeader);
			tvName = (TextView) v.findViewById(R.id.tvName);
			cb = (CheckBox) v.findViewById(R.id.isChecked);
			rlGroupHeader = (RelativeLayout)v.findViewById(R.id.rlGroupHeader);
			civGropuH[0] = (ImageView) v.findViewById(R.id.ivPeopleIcon1);
			civGropuH[1] = (ImageView) v.findViewById(R.id.ivPeopleIcon2);
			civGropuH[2] = (ImageView) v.findViewById(R.id.ivPeopleIcon3);
			civGropuH[3] = (ImageView) v.findViewById(R.id.ivPeopleIcon4);
		}

	}
	

	public static final int  MORE_CHOICE = 1001;
	
	public static final int  SINGLE_CHOICE = 1002;
	public static final int  CHOICE_COUNT = 1003;
	
	/**
	 * The screen starts in single mode, so the first tap on a row forwards at once.
	 */
	public int isMoreChoice = SINGLE_CHOICE;
	SendMessageManager smm = null;
	/**
	 * Holds the chosen UserLastMsg targets; the code casts them back when comparing names.
	 */
	public ArrayList<Object> uLms = new ArrayList<Object>();
	
	public String rightText = "多选";
	
	/**
	 * 提示最多能选择10个
	 */
	private void limitDialog(){
		// Tells the user that at most 10 targets can be chosen; it has only a close button.
		CustomDialog.Builder b = new CustomDialog.Builder(ForwardMessageActivity.this);
		b.setMessageGravity(Gravity.CENTER);
		b.setMessage("最多能选择10个");
		b.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		
		b.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tran_finish_tv:
			// Entering multi mode clears the checks on the rows now in `al`, clears the selection,
			// and redraws so the checkboxes appear.
			if (isMoreChoice == SINGLE_CHOICE) {
				for(int i=0;i<al.size();i++){
					UserLastMsg uMsg = al.get(i);
					if(uMsg!=null){
						uMsg.setChecked(false);
					}
				}
				uLms.clear();
				isMoreChoice = MORE_CHOICE;
				iAdapter.notifyDataSetChanged();
			} else if(isMoreChoice == MORE_CHOICE){
				// With a selection, the forward dialog opens; with none, the screen goes back to
				// single mode.
				if (uLms.size() > 0) {
					MessageTranslate mt = new MessageTranslate(ForwardMessageActivity.this, msgs, uLms, MORE_CHOICE);
					mt.tranDialog();
				} else {
					isMoreChoice = SINGLE_CHOICE;
					iAdapter.notifyDataSetChanged();
				}
			}
			// Toggles the label between "单选" and "多选" after either branch. A "确定(n)" label matches
			// neither, so it stays as it is.
			if("单选".equals(tvRight.getText().toString())){
				tvRight.setText("多选");
			}else if("多选".equals(tvRight.getText().toString())){
				tvRight.setText("单选");
			}
						
			break;
		case R.id.tran_cancel_tv:
			finish();
			break;
		// The friend picker gets code 46 when isRP is set, otherwise 43, and this screen closes
		// right after.
		case R.id.tran_choice_friend_tv:
			if(isRP){
				TranslateChoiceFriendActivity.invoke(this,msgs,46);
			}else{
				TranslateChoiceFriendActivity.invoke(this, msgs, 43);
			}
			finish();
			break;
		case R.id.tran_choice_group_tv:
			// In the isRP case the group picker gets a new empty UserLastMsg instead of the
			// message list.
			if(isRP){
				TranslateChoiceGroupActivity.invoke(this, new UserLastMsg(), 46);
			}else{
				TranslateChoiceGroupActivity.invoke(this, msgs, 44);
			}
			finish();
			break;
		case R.id.new_groupchat_tv:
			// Opens group creation with an empty string and null arguments, then closes this
			// screen.
			CreatChatersGroupActivity.invoke(this,"",null,null);
			finish();
			break;
		default:
			break;
		}
	}
}
