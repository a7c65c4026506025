/*
 * Shows the member list of one chat room and lets the current user promote, demote, mute or remove
 * members through a popup menu. invode stores the member list and the owner flag in static fields
 * before starting the screen, and onCreate reads the room id and name from the intent. The search
 * box switches the adapter between the full list (listUser) and a filtered list (listU). A row's
 * action button records mPosition and opens the popup, and each server action runs through
 * putAsyncTask and edits listUser on success. The done and back controls return to
 * GroupDataActivity with a refresh flag only when IS_CHANGE was set.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.message.add.searchutil.LocalUserSearch;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchat.widget.TitledListView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity2 extends BaseActivity {
	/**
	 * Static, so invode sets it before the activity exists, and every instance sees the last value
	 * set. It decides which popup items the owner sees, whether remove is unrestricted, and
	 * whether managers' rows keep their action button.
	 */
	private static boolean IM_A_GROUP_OWNER = false;
	/**
	 * Index of the row whose action button was tapped last. It indexes listU while FLAG_EDI is
	 * true and listUser otherwise, so remove, setAdmins and cancleAdmins first map it back to a
	 * listUser index by matching usernames.
	 */
	private int                      mPosition     = 0;
	private Button                   btnRight;
	private RelativeLayout           rl_back;
	private TextView                 tv_title;
	private TitledListView           lvMembers;
	private GroupMemberadapter       mAdapter;
	private SearchClearEditText      ediSearch;
	private TextView tv_set_manage;
	/**
	 * Static full member list. invode assigns the caller's list object itself, so removals and
	 * reorders done in place here are visible through the caller's reference until cancleAdmins
	 * swaps in a new list.
	 */
	private static List<User>        listUser      = new ArrayList<User>();
	/**
	 * Filtered search results while text is entered; once the box is cleared it points at the same
	 * object as listUser.
	 */
	private List<User>               listU         = new ArrayList<User>();
	private int                      room_id;
	private String                   group_name;
	private CustomDialog             mDialog;
	/**
	 * Action codes passed to setDialog and kickoutFromGroup to choose what the dialog's confirm
	 * button does and how a server result is applied.
	 */
	private final int                TYPE_SET_MANAGER = 11;
	private final int                TYPE_TRANS_GROUP = 12;
	private final int                TYPE_LIMIT_WORDS = 13;
	private final int                TYPE_REMOVE = 14;
	private Context                  mContext;
	/**
	 * True while the search box holds text. It selects which list mPosition refers to and hides
	 * section titles in the adapter.
	 */
	private boolean                  FLAG_EDI;
	/**
	 * Current coordinates copied from BaseApplication by getLatLng at creation.
	 */
	private double                   la, lo;
	/**
	 * Scratch value written per row in getView, holding the formatted last-login time or an empty
	 * string.
	 */
	private String                   lowTime2;
	/**
	 * True means the popup's manager item promotes the tapped member, false means it demotes. Row
	 * clicks set it from the member type, and a successful setAdmins clears it.
	 */
	private boolean FLAG_SET_OR_CANCLE_MANAGER;
	/**
	 * Lets a non-owner remove only ordinary members: a tap on a type 3 row sets it true and a tap
	 * on a type 2 (manager) row sets it false.
	 */
	private boolean FLAG_REMOVE_CAN;
	private MyPopupWindow mpopuwindow;
	private View viewPop;

	/**
	 * The entry point that fills the static list and owner flag; starting this activity any other
	 * way leaves them as last set. It passes the room id and name as extras and uses request code
	 * 1.
	 */
	public static void invode(Activity context,List<User> mMembers, String groupName,
			int roomId,boolean im_a_group_owner) {
		Intent intent = new Intent(context, GroupMemberActivity2.class);
		GroupMemberActivity2.listUser = mMembers;
		IM_A_GROUP_OWNER = im_a_group_owner;
		intent.putExtra("roomid", roomId);
		intent.putExtra("roomName", groupName);
		context.startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member);
		mContext = GroupMemberActivity2.this;
		// Falls back to 0 when the intent carries no room id.
		room_id = getIntent().getIntExtra("roomid", 0);
		group_name = getIntent().getStringExtra("roomName");
		// Runs before initViews so the adapter constructor already receives the coordinates.
		getLatLng();
		initViews();
		initListener();
		Logger.e("GroupMemberActivity2", "----0"+listUser.toString());
		// Passing false turns off search highlighting and the user-number label for the initial
		// full list.
		mAdapter.updateListView2(listUser, false);
		mAdapter.updateLaLo(la, lo);
		// Must follow initViews, which inflates viewPop and creates the popup these item views
		// belong to.
		initPopItemVIews();
	}

	private void initListener() {
		ediSearch.addTextChangedListener(textWatcher);
		btnRight.setOnClickListener(onClick);
		rl_back.setOnClickListener(onClick);
	}

	private void initViews() {
		// The popup comes from MyPopupWindow.getInstance(), and viewPop is the action menu it
		// shows for a member row.
		mpopuwindow = MyPopupWindow.getInstance();
		viewPop = View.inflate(mContext, R.layout.popup_context_manager, null);
		btnRight = (Button) findViewById(R.id.btnRightRight);
		rl_back = (RelativeLayout) findViewById(R.id.rlBackBack);
		tv_title = (TextView) findViewById(R.id.tvTitleTitle);
		tv_title.setText("成员列表");
		btnRight.setText("完成");
		ediSearch = (SearchClearEditText) findViewById(R.id.edi_group_seaarch);
		lvMembers = (TitledListView) findViewById(R.id.lv_group_member);
		// The adapter starts on the static listUser object, which later search and server results
		// replace through updateListView2.
		mAdapter = new GroupMemberadapter(listUser, la, lo);
		lvMembers.setAdapter(mAdapter);
		// Scroll callbacks keep the TitledListView's pinned section header in step with the first
		// visible row.
		lvMembers.setOnScrollListener(onScroll);
	}

	/**
	 * 创建确认对话框
	 */
	protected void setDialog(String title, String message,
			final View view, final int type,final List<User> list) {
		// Builds the confirm dialog and stores it in mDialog without showing it; callers call
		// mDialog.show() afterwards. The list argument is the list that mPosition currently
		// indexes, so the confirm action reads the right member.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (view != null) {
			builder.setContentView(view);
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (type == TYPE_SET_MANAGER) {//设置管理员
					// Member type 2 is treated as manager throughout this screen, so a second
					// promotion ends with a toast and no request.
					if (list.get(mPosition).getMemberType() == 2) {
						ToastUtil.show("已经是管理员了");
						mDialog.dismiss();
						return;
					} else {
						setAdmins(room_id, list);
					}
				} else if (type == TYPE_TRANS_GROUP) {//转让聊天室
					// The transfer dialog expects a content view that contains R.id.et_label. An
					// empty password returns before dismissal, so the dialog stays open for
					// another try.
					SearchClearEditText password = (SearchClearEditText) view
							.findViewById(R.id.et_label);
					String passwordStr = password.getText().toString().trim();
					if (TextUtils.isEmpty(passwordStr)) {
						ToastUtil.show("还没输入密码呢！！！");
						return;
					}
					transGroup(passwordStr,null);
				} else if (type == TYPE_LIMIT_WORDS) {//禁言
					// The muted member's name is passed through CutStringUtils.substringBeforeLast
					// before being sent, as is done with usernames elsewhere on this screen.
					String noWaterName = CutStringUtils.substringBeforeLast(list.get(
							mPosition).getUsername());
					kickoutFromGroup(room_id, noWaterName,TYPE_LIMIT_WORDS);
				}
				// Dismissal happens as soon as a request is queued; the request's outcome is
				// handled later in the task's onPostExecute.
				mDialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
			}
		});
		// Each call replaces the previous dialog, so mDialog always reflects the most recent
		// setDialog arguments.
		mDialog = builder.create();
	}

	private void transGroup(String passwordStr, User toUser) {
		ToastUtil.show("确认将聊天室转让给" + listUser.get(mPosition)+"  密码是："+passwordStr);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watcher so text changes no longer reach the adapter once the screen is
		// gone.
		ediSearch.removeTextChangedListener(textWatcher);
	}

	private void initPopItemVIews() {
		// Kept as a field so each row click can relabel this item as set or cancel manager before
		// the popup opens.
		tv_set_manage = (TextView) viewPop.findViewById(R.id.tvManager);
		// Only the owner sees the manager item. Report and mute are hidden for everyone, while
		// remove and cancel stay visible.
		if (IM_A_GROUP_OWNER) {
			viewPop.findViewById(R.id.tvManager).setVisibility(View.VISIBLE);
			viewPop.findViewById(R.id.tvTrans).setVisibility(View.VISIBLE);
			
			viewPop.findViewById(R.id.tvTrans).setVisibility(View.GONE);
		} else {
			viewPop.findViewById(R.id.tvManager).setVisibility(View.GONE);
			viewPop.findViewById(R.id.tvTrans).setVisibility(View.GONE);
		}
		// The report and mute items are hidden here even though listeners are still attached to
		// them below.
		viewPop.findViewById(R.id.tvJuBao).setVisibility(View.GONE);
		viewPop.findViewById(R.id.tvLimitWords).setVisibility(View.GONE);
		tv_set_manage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Promoting asks for confirmation first, using the display name chosen markname,
				// then nickname, then trimmed username. Demoting sends the request straight away
				// with no dialog.
				if (FLAG_SET_OR_CANCLE_MANAGER) {
					// While searching, mPosition came from a filtered row, so the name is read
					// from listU instead of listUser.
					if (FLAG_EDI) {
						String str1 = null;
						if (!TextUtils.isEmpty(listU.get(mPosition).getMarkname())) {
							str1 = listU.get(mPosition).getMarkname();
							Logger.e(this, "str1="+str1);
						} else if (!TextUtils.isEmpty(listU.get(mPosition).getNickname())) {
							str1 = listU.get(mPosition).getNickname();
							Logger.e(this, "str2="+str1);
						} else if (!TextUtils.isEmpty(listU.get(mPosition).getUsername())) {
							str1 = CutStringUtils.substringBeforeLast(listU.get(mPosition).getUsername());
							Logger.e(this, "str3="+str1);
						}
						setDialog("设置为管理员", str1+ "将有权限管理聊天室成员和群留言",null, TYPE_SET_MANAGER,listU);
						Logger.e(this, "str4="+str1);
					} else {
						String str1 = null;
						if (!TextUtils.isEmpty(listUser.get(mPosition).getMarkname())) {
							str1 = listUser.get(mPosition).getMarkname();
							Logger.e(this, "str1="+str1);
						} else if (!TextUtils.isEmpty(listUser.get(mPosition).getNickname())) {
							str1 = listUser.get(mPosition).getNickname();
							Logger.e(this, "str2="+str1);
						} else if (!TextUtils.isEmpty(listUser.get(mPosition).getUsername())) {
							str1 = CutStringUtils.substringBeforeLast(listUser.get(mPosition).getUsername());
							Logger.e(this, "str3="+str1);
						}
						Logger.e(this, "str4="+str1);
						setDialog("设置为管理员", str1 + "将有权限管理聊天室成员和聊天室留言", null, TYPE_SET_MANAGER,listUser);
					}
					mDialog.show();
				} else {
					if (FLAG_EDI) {
						cancleAdmins(room_id, listU);
					} else {
						cancleAdmins(room_id, listUser);
					}
				}
				// The popup closes in both branches, after the dialog is shown or the demote
				// request is queued.
				mpopuwindow.cancel();
				Logger.e("GroupMemberActivity2", "--FLAG_SET_MANAGER--"+FLAG_SET_OR_CANCLE_MANAGER);
			}
		});
		viewPop.findViewById(R.id.tvTrans).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpopuwindow.cancel();
				View vv = View.inflate(mContext, R.layout.item_label_dialog, null);
				TextView tvv = (TextView) vv.findViewById(R.id.tv_item_dialog);
				tvv.setText("确认转让聊天室给"+CutStringUtils.substringBeforeLast(listUser.get(
						mPosition).getUsername()));
				mDialog.show();
			}
		});
		// The mute confirmation works like promotion: it picks the list that matches FLAG_EDI and
		// builds a TYPE_LIMIT_WORDS dialog.
		viewPop.findViewById(R.id.tvLimitWords).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpopuwindow.cancel();
				if (FLAG_EDI) {
					String noWaterName = CutStringUtils.substringBeforeLast(listU.get(
							mPosition).getUsername());
					setDialog("禁言确认", noWaterName + "将无法在聊天室内发言", null, TYPE_LIMIT_WORDS, listU);
				} else {
					String noWaterName = CutStringUtils.substringBeforeLast(listUser.get(
							mPosition).getUsername());
					setDialog("禁言确认", noWaterName + "将无法在聊天室内发言", null, TYPE_LIMIT_WORDS, listUser);
				}
				mDialog.show();
			}
		});
		viewPop.findViewById(R.id.tvremove).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// kickoutFromGroup removes listUser[mPosition], so a filtered index is first
				// remapped by username. Example: the only search hit at index 0 matching listUser
				// index 5 sets mPosition to 5.
				if (FLAG_EDI) {
					for (int i = 0; i < listUser.size(); i++) {
						if (TextUtils.equals(listU.get(mPosition).getUsername(), listUser
								.get(i).getUsername())) {
							mPosition = i;
							break;
						}
					}
				}
				String userName = CutStringUtils.substringBeforeLast(listUser.get(
						mPosition).getUsername());
				// An owner may remove anyone. A manager may remove a member only when
				// FLAG_REMOVE_CAN is true, which happens when the tapped row was type 3.
				if (IM_A_GROUP_OWNER) {//如果自己是群主，都可以移除
					kickoutFromGroup(room_id,userName,TYPE_REMOVE);
				} else {//如果自己是管理员，只能移除非管理员
					if (FLAG_REMOVE_CAN) {
						kickoutFromGroup(room_id,userName,TYPE_REMOVE);
					} else {
						ToastUtil.show("你不能移除管理员");
					}
				}
				mpopuwindow.cancel();
			}
		});
		viewPop.findViewById(R.id.tvJuBao).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CutStringUtils.substringBeforeLast(listUser.get(mPosition).getUsername());
				mpopuwindow.cancel();
			}
		});
		viewPop.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mpopuwindow.cancel();
			}
		});
	}

	/**
	 * 禁言、移除成员
	 */
	private void kickoutFromGroup(final int roomId,final String userName,final int type) {
		// The loading indicator shown here is cleared at the end of onPostExecute, on both the
		// success and the failure path.
		showLoading("稍等片刻...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable serializable, String error2) {
				// Status 0 counts as success. On any other status, str stays empty and an empty
				// toast is shown.
				GroupEntityResult result = (GroupEntityResult) serializable ;
				String str = "";
				if (result.getStatus() == 0) {
					if (type == TYPE_REMOVE) {
						// The member is removed from listUser, and the removed object is then
						// relabelled as blacklisted (relation 5, type 4). Clearing the search box
						// triggers the watcher, which points listU and the adapter back at
						// listUser.
						str = "已将"+listUser.get(mPosition).getShowName()+"从聊天室里移除";
						User items = listUser.get(mPosition);
						listUser.remove(mPosition);
						items.setRelation(5);
						items.setStrTitle("黑名单");
						items.setMemberType(4);
						ediSearch.setText("");
						lvMembers.requestLayout();
						mAdapter.notifyDataSetChanged();
						// Marks that the room data changed, so leaving through the done, back or
						// system back path asks GroupDataActivity to refresh.
						IS_CHANGE = true;
					} else if (type == TYPE_LIMIT_WORDS){//禁言
						ToastUtil.show("禁言成功！");
						str = "已将"+listUser.get(mPosition).getShowName()+"禁言";
						User items = listUser.get(mPosition);
						listUser.remove(mPosition);
						IS_CHANGE = true;
						items.setStrTitle("黑名单");
						items.setMemberType(4);
						lvMembers.requestLayout();
						mAdapter.notifyDataSetChanged();
					}
				}
				ToastUtil.show(str);
				cancelLoading();
			}
			@Override
			public Serializable doInBackground(String message) {
				// The same kitOupGroup request serves both remove and mute; type only changes how
				// the result is applied.
				return RequestGroup.getInstance().kitOupGroup(roomId,
						userName);
			}
		});
	}

	/**
	 * Every keystroke refilters the list. Non-empty text searches listUser through LocalUserSearch
	 * and turns on highlighting and the static TitledListView.FLAG_VIEW. Empty text restores the
	 * full list and clears both.
	 */
	TextWatcher           textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s)) {
				FLAG_EDI = true;
				listU = LocalUserSearch.searchUser(s, listUser);
					TitledListView.FLAG_VIEW = true;
					mAdapter.updateListView2(listU, true);
			} else {
				FLAG_EDI = false;
				listU = listUser;
				TitledListView.FLAG_VIEW = false;
				mAdapter.updateListView2(listU, false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};


	/**
	 * Row adapter whose list reference is swapped by updateListView2. flagSearch switches on name
	 * highlighting and the user-number label.
	 */
	class GroupMemberadapter extends BaseAdapter {

		private List<User> list;
		/**
		 * Set by the constructor and updateLaLo. getView declares locals with the same names taken
		 * from each user's location, so these fields are not read there.
		 */
		double             lala, lolo;
		/**
		 * Avatars are cached on disk and in memory, and the default avatar shows when loading
		 * fails or the URI is empty.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
		 		.cacheInMemory(true).showImageOnFail(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.morentouxiang)
				.build();
		private boolean               flagSearch;

		public GroupMemberadapter(List<User> l, double lal, double lol) {
			this.list = l;
			this.lala = lal;
			this.lolo = lol;
		}

		/**
		 * Refreshes every row after the stored coordinates change.
		 */
		public void updateLaLo(double lal, double lol) {
			this.lala = lal;
			this.lolo = lol;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Private to the inner class but still callable from the activity, since nested class
		 * members are accessible to the enclosing class.
		 */
		private void updateListView2(List<User> list, boolean flag) {
			this.list = list;
			flagSearch = flag;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final User items = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_setting_groupe_member, null);
				holder = new ViewHolder(convertView);
				holder.tvManager.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String username = "";
			// The display name falls back from markname to nickname to username; if all are empty
			// it stays "".
			if (!TextUtils.isEmpty(items.getMarkname())) {
				username = items.getMarkname();
			} else if (!TextUtils.isEmpty(items.getNickname())) {
				username = items.getNickname();
			} else if (!TextUtils.isEmpty(items.getUsername())) {
				username = items.getUsername();		
			}
			// getKeyoffset holds a start and a length: {2,3} colours characters 2 to 4 green. A
			// negative start means no match, so no span is set.
			if (flagSearch) {
				SpannableString sp = new SpannableString(username);
				int[] offsets = items.getKeyoffset();
				int start = offsets[0];
				if (start >= 0) {
					int end = offsets[1];
					ForegroundColorSpan onSpan = new ForegroundColorSpan(Color.GREEN);
					sp.setSpan(onSpan, start, start + end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				holder.tvName.setText(sp);
				holder.tvUserNo.setText("("+items.getMagicno()+")");

			} else {
				holder.tvUserNo.setText("");
				holder.tvName.setText(username);
			}
			holder.tvTitle.setText(items.getStrTitle());
			// Section titles are hidden while searching. Otherwise a title shows on row 0 and
			// wherever strTitle differs from the row above: for titles [manager, manager, member],
			// rows 0 and 2 show a title.
			if (FLAG_EDI) {
				holder.tvTitle.setVisibility(View.GONE);
			} else {
				holder.tvTitle.setText(items.getStrTitle());
				if (position == 0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
				} else if (position < getCount()
						&& !TextUtils.equals(items.getStrTitle(), list
								.get(position - 1).getStrTitle())) {
					holder.tvTitle.setVisibility(View.VISIBLE);
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
			}

			String iv_image = items.getAvatarfile();
			long time = items.getLastlogintime();
			// A last-login time of zero or less gives an empty time string.
			if (time > 0) {
				lowTime2 = CalculateDistance.calculateDate(time);
			} else {
				lowTime2 = "";
			}
			double lala = items.getLocationX();
			double lolo = items.getLocationY();
			// Distance is shown only when both coordinates are nonzero, giving text like "distance
			// | time"; otherwise only the time appears.
			if (lala != 0 && lolo != 0) {
				String distance2 = CalculateDistance.calculateDistance(lala, lolo);
				distance2 = distance2+" | ";
				holder.tvTime.setText(distance2 + lowTime2);
				Logger.e("GroupMemberActivity2", "distance2="+distance2);
			} else {
				holder.tvTime.setText(lowTime2);
			}
			
			String work2 = items.getMyindustry();
			setCOntent(holder.tvWork, work2);
			
			String sex = items.getSex();
			String user_age = items.getAge();
			setSexAge(holder.llSexLayout,holder.ivSex,holder.tvSexAge,sex, user_age);

			
			// A manager row keeps its action button only for the owner. Type 4 (blacklist) rows
			// never have one, and every other type always does.
			if (items.getMemberType() == 2) {//管理员
				if (IM_A_GROUP_OWNER) {
					holder.tvManager.setVisibility(View.VISIBLE);
				} else {
					holder.tvManager.setVisibility(View.GONE);
				}
			} else if (items.getMemberType() == 4) {//黑名单
				holder.tvManager.setVisibility(View.GONE);
			} else {//群成员
				holder.tvManager.setVisibility(View.VISIBLE);
			}
			
			// A new listener is attached on each bind so it captures this row's position and user.
			// Types other than 2 and 3 leave the popup label and both flags as they were.
			holder.tvManager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPosition = position;
					if (items.getMemberType() == 2) {
						tv_set_manage.setText("取消设置管理员");
						FLAG_SET_OR_CANCLE_MANAGER = false;
						FLAG_REMOVE_CAN = false;
					} else if (items.getMemberType() == 3) {//普通群成员
						tv_set_manage.setText("设置为管理员");
						FLAG_SET_OR_CANCLE_MANAGER = true;
						FLAG_REMOVE_CAN = true;
					} 
					// Opens the shared popup with viewPop as content, using R.id.llManager as the
					// anchor id.
					mpopuwindow.showAsPopuWindow(GroupMemberActivity2.this, viewPop, 1, R.id.llManager);
				}
			});
			ImageLoader.getInstance().displayImage(URL.getFileUrl(iv_image),
					holder.ivHead, options);
			return convertView;
		}

		/**
		 * The sex and age area is hidden only when both values are null. The icon follows "男" or
		 * "女" and is cleared for any other value.
		 */
		private void setSexAge(LinearLayout llSex,ImageView ivSex,TextView tvSex, String sex,String age) {
			if (sex == null && age == null) {
				llSex.setVisibility(View.GONE);
			} else {
				llSex.setVisibility(View.VISIBLE);
				if (TextUtils.equals(sex, "男")) {
					ivSex.setImageResource(R.drawable.qz_nan);
				} else if (TextUtils.equals(sex, "女")) {
					ivSex.setImageResource(R.drawable.qz_nv);
				} else {
					ivSex.setImageDrawable(null);
				}
				tvSex.setText(age);
			}
		}
		
		/**
		 * Hides the industry line when it is empty but still sets its text in every case.
		 */
		private void setCOntent(TextView tvWork, String work) {
			if (TextUtils.isEmpty(work)) {
				tvWork.setVisibility(View.GONE);
			} else {
				tvWork.setVisibility(View.VISIBLE);
			}
			tvWork.setText(work);
		}

		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip repeated findViewById
		 * calls.
		 */
		class ViewHolder {
			private TextView tvTitle, tvName,tvManager,tvHoster,tvUserNo,tvWork,tvSexAge,tvTime;
			private ImageView ivHead,ivSex;
			private LinearLayout llSexLayout;
			public ViewHolder(View view) {
				llSexLayout = (LinearLayout) view.findViewById(R.id.tvGroupSexAge2);
				ivHead = (ImageView) view.findViewById(R.id.ivGroupHeader2);
				ivSex = (ImageView) view.findViewById(R.id.iv_sex);
				tvName = (TextView) view.findViewById(R.id.tvGroupName2);
				tvTitle = (TextView) view.findViewById(R.id.catalog2);
				tvSexAge = (TextView) view.findViewById(R.id.tv_age);
				tvHoster = (TextView) view.findViewById(R.id.tvGroupHoster2);
				tvWork = (TextView) view.findViewById(R.id.tvGroupWork2);
				tvTime = (TextView) view.findViewById(R.id.tvGroupTime2);
				tvUserNo = (TextView) view.findViewById(R.id.tv_kq_no2);
				tvManager = (TextView)view.findViewById(R.id.tvGroupManger2);
			}
		}
	}

	/**
	 * Both done and back return to GroupDataActivity with is_refresh and the room name when
	 * IS_CHANGE is set, and otherwise just finish. Only the back control resets IS_CHANGE
	 * afterwards.
	 */
	View.OnClickListener  onClick     = new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													switch (v.getId()) {
													case R.id.btnRightRight:
														if (IS_CHANGE) {
															Intent intent = new Intent();
															intent.putExtra("is_refresh", true);
															intent.putExtra("roomName", group_name);
															ActivityManager.getInstance().goBackTo(GroupDataActivity.class.getName(), intent);
														} else {
															GroupMemberActivity2.this.finish();
														}
														Logger.e(this
																, "fresh=="+IS_CHANGE);
														break;
													case R.id.rlBackBack:
														if (IS_CHANGE) {
															Intent intent = new Intent();
															intent.putExtra("is_refresh", true);
															intent.putExtra("roomName", group_name);
															ActivityManager.getInstance().goBackTo(GroupDataActivity.class.getName(), intent);
															Logger.e(this
																	, "fresh=="+IS_CHANGE);
															IS_CHANGE = false;
														} else {
															GroupMemberActivity2.this.finish();
														}
														break;
													default:
														break;
													}

												}
											};
	/**
	 * Header updates read listUser, not the adapter's current list. When the first visible row's
	 * title differs from the next row's, the header is pushed out with moveTitle; otherwise it is
	 * replaced in place. A single-member list skips the comparison, since index 1 does not exist.
	 */
	AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

												@Override
												public void onScrollStateChanged(
														AbsListView view,
														int scrollState) {
												}

												@Override
												public void onScroll(AbsListView view, int firstVisibleItem,
														int visibleItemCount,
														int totalItemCount) {
													if (listUser != null && listUser.size() > 0) {
														if (listUser.size() == 1) {
															((TitledListView) view).updateTitle((listUser.get(firstVisibleItem)).getStrTitle());
														} else if (!TextUtils.equals(
																(listUser.get(firstVisibleItem)).getStrTitle(),
																(listUser.get(firstVisibleItem + 1)).getStrTitle())) {
															((TitledListView) view).moveTitle((listUser.get(firstVisibleItem)).getStrTitle());
														} else {
															((TitledListView) view).updateTitle((listUser.get(firstVisibleItem)).getStrTitle());
														}
													}
												}


											};
	/**
	 * Set by successful remove, mute, promote and demote results, and read when leaving the
	 * screen.
	 */
	private boolean IS_CHANGE;

	/**
	 * Runs the default back handling first, then forwards the refresh request in the same way as
	 * the back control.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (IS_CHANGE) {
			Intent intent = new Intent();
			intent.putExtra("is_refresh", true);
			intent.putExtra("roomName", group_name);
			ActivityManager.getInstance().goBackTo(GroupDataActivity.class.getName(), intent);
			IS_CHANGE = false;
		} else {
			finish();
		}
	}

	/**
	 * 设置管理员
	 */
	private void setAdmins(final int room_id, final List<User> list) {
		showLoading("稍等片刻...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable serializable, String error2) {
				GroupEntityResult result = (GroupEntityResult) serializable;
				if (result.getStatus() == 0) {
					User item = null;
					// While searching, mPosition indexes listU, so the user is looked up by
					// username in listUser and mPosition is rewritten to that index.
					if (FLAG_EDI) {
						for (int i = 0; i < listUser.size(); i++) {
							if (TextUtils.equals(list.get(mPosition).getUsername(), listUser
									.get(i).getUsername())) {
								item = listUser.get(i);
								mPosition = i;
								break;
							} 
						}
					} else {
						item = listUser.get(mPosition);
					}
					
					item.setStrTitle("管理员");
					item.setMemberType(2);
					// Clearing the search resets listU and FLAG_EDI through the watcher before
					// listUser is reordered and redrawn.
					ediSearch.setText("");
					if (listUser.size() > 0) {
						if (TextUtils.equals(listUser.get(0).getStrTitle(), "管理员")) {
							listUser.remove(mPosition);
							listUser.add(0, item);
						} else {
							listUser.remove(mPosition);
							listUser.add(0, item);
						}
					}
					
					FLAG_SET_OR_CANCLE_MANAGER = false;
					lvMembers.requestLayout();
					mAdapter.updateListView2(listUser, false);
					IS_CHANGE = true;
				} else {
					ToastUtil.show("出现异常，设置管理员不成功");
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String message) {
				return RequestGroup
						.getInstance()
						.setAdmins(room_id,
								list.get(
										mPosition).getUserRelativeName());
			}
		});
	}
	/**
	 * 取消设置管理员
	 */
	private void cancleAdmins(final int room_id, final List<User> list) {
		showLoading("稍等片刻...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable serializable, String error2) {
				GroupEntityResult result = (GroupEntityResult) serializable;
				if (result.getStatus() == 0) {
					IS_CHANGE = true;
					User item = null;
					if (FLAG_EDI) {
						for (int i = 0; i < listUser.size(); i++) {
							if (TextUtils.equals(list.get(mPosition).getUsername(), listUser
									.get(i).getUsername())) {
								item = listUser.get(i);
								mPosition = i;
								break;
							} 
						}
					} else {
						item = listUser.get(mPosition);
					}
					
					item.setStrTitle("聊天室成员");
					item.setMemberType(3);
					ediSearch.setText("");
					List<User> lisst = new ArrayList<User>();
					for (int i = 0; i < listUser.size(); i++) {
						if (TextUtils.equals(listUser.get(i)
								.getStrTitle(), "聊天室成员")) {
							lisst.add(listUser.get(i));
							Logger.e(this, "111111111111=mPosition="+mPosition+"-----i----"+i);
						} else {
							lisst.add(0, listUser.get(i));
							Logger.e(this, "111111111111=mPosition2="+mPosition+"-----i----"+i);
						}
					}
					// The static field now points at the rebuilt list, no longer at the object
					// passed into invode.
					GroupMemberActivity2.listUser = lisst;
					lvMembers.requestLayout();
					mAdapter.updateListView2(listUser, false);
				} else {
					ToastUtil.show("取消管理员失败");
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String message) {
				return RequestGroup
						.getInstance()
						.cancleAdmins(room_id,
								list.get(
										mPosition).getUserRelativeName());
			}
		});
	}
	
	
	@Override
	public void hideInputMethod() {
		super.hideInputMethod();
	}
	/**
	 * Takes a one-time copy of the application's current coordinates; later location changes are
	 * not picked up by this screen.
	 */
	private void getLatLng() {
		la = BaseApplication.latitude;
		lo = BaseApplication.longitude;
	}
	

	private void removeJuBao(User user) {
	}

}
