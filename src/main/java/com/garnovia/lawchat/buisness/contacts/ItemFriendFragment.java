/*
 * Shows the logged-in user's contact list, grouped by first letter, from a local friend database
 * that is kept in step with the server roster. init binds the header shortcuts, the side letter
 * bar and the list adapter. It then either loads contacts or, when the stored name or password is
 * empty, swaps in a not-logged-in fragment. Loading has two steps: updateUserLocalList reads the
 * database on a background task, and updateUserList fetches the roster, merges each entry into the
 * database and replaces aCon. The nested ContactsAdapter reads aCon straight from the fragment, so
 * each change to aCon is followed by notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.contacts.subscriber.SubscriberActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.MessageNoLoginFragment;
import com.garnovia.lawchat.buisness.message.add.PhoneBookActivity;
import com.garnovia.lawchat.buisness.message.add.friend.NewFriendActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonLifeActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.FriendList;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.CircleTextView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.SideBar;
import com.garnovia.lawchat.widget.SideBar.OnTouchingLetterChangedListener;
import com.garnovia.lawchat.widget.TopPopwindow;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ItemFriendFragment extends BaseFragment {

	private RelativeLayout layout_login;
	private LinearLayout layout_no_login;
	private ListView lv = null;
	private ContactsAdapter cAdapter = null;
	private ImageView ivAdd, ivKeFu, ivFaBao;
	private TextView tvTitle, tvFaBaoName, tvFaBaoDes;
	private View viewHeader;
	private SideBar sideBar = null;
	private TextView overlay;
	/**
	 * Shared list that the adapter reads by reference. Background tasks build a new sorted list,
	 * and onPostExecute assigns it here on the main thread, so the adapter never sees a list that
	 * is only half built.
	 */
	private ArrayList<User> aCon = new ArrayList<User>();
	/**
	 * Stays null when the host activity is not a BaseActivity.
	 */
	private BaseActivity ba = null;
	private LinearLayout llAdd, llPeopleChat, llGroupChat, llFaBao, llKeFu,
			llLifeCircle, llSearchfriends;
	private LinearLayout llSubscriberNo, llCircleContacts;
	private Button btnContext;
	private CircleTextView cirTextView, ctvMulti, ctvGroup, ctvLifeCircle;
	private FriendDBManager mDBM;
	/**
	 * Written in doInBackground and read in the matching onPostExecute, which the task runs after
	 * the background step returns.
	 */
	private int addFCount;
	private RefreshLayout refreshLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BaseActivity) {
			ba = (BaseActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_item_friend, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}

	public void init(View view) {
		layout_login = (RelativeLayout) view
				.findViewById(R.id.friend_login_layout);
		layout_no_login = (LinearLayout) view
				.findViewById(R.id.friend_no_login);
		// Logged-in layout is the default; the else branch in this method reverses both
		// visibilities when no credentials are stored.
		layout_login.setVisibility(View.VISIBLE);
		layout_no_login.setVisibility(View.GONE);
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
		refreshLayout.setOnRefreshListener(refreshListener);
		// Only senders holding APP_BROADCAST can deliver to brMsg. onDestroy unregisters it, and
		// each call to init registers it again.
		getActivity().registerReceiver(
				brMsg,
				new IntentFilter(
						"com.garnovia.lawchat.buisness.message.receiver.MessageReceiver"), Manifest.permission.APP_BROADCAST, null);

		lv = (ListView) view.findViewById(R.id.lvCL);
		ivAdd = (ImageView) view.findViewById(R.id.ivTitleJiaHao);
		tvTitle = (TextView) view.findViewById(R.id.tvFriendTitle);
		tvTitle.setText("通讯录");
		viewHeader = View.inflate(getActivity(), R.layout.item_context_header,
				null);
		// The header goes in before initContactsViews calls setAdapter, because on older platform
		// versions addHeaderView throws once an adapter is set.
		lv.addHeaderView(viewHeader);
		llAdd = (LinearLayout) viewHeader.findViewById(R.id.llAdd);
		llPeopleChat = (LinearLayout) viewHeader.findViewById(R.id.llPeopleChat);
		llGroupChat = (LinearLayout) viewHeader.findViewById(R.id.llGroupChat);
		llSubscriberNo = (LinearLayout) viewHeader.findViewById(R.id.llSubscriberNo);
		llCircleContacts = (LinearLayout) viewHeader.findViewById(R.id.llCircleContacts);
		llFaBao = (LinearLayout) viewHeader.findViewById(R.id.llFaBao);
		llKeFu = (LinearLayout) viewHeader.findViewById(R.id.llKeFu);
		ivKeFu = (ImageView) viewHeader.findViewById(R.id.ivKeFu);
		ivFaBao = (ImageView) viewHeader.findViewById(R.id.ivFaBao);
		tvFaBaoName = (TextView) viewHeader.findViewById(R.id.tvFaBaoName);
		tvFaBaoDes = (TextView) viewHeader.findViewById(R.id.tvFaBaoDes);
		llLifeCircle = (LinearLayout) viewHeader.findViewById(R.id.llLifeCircle);
		llSearchfriends = (LinearLayout) viewHeader.findViewById(R.id.ll_msg_search);

		View viewFooter = View.inflate(getActivity(),
				R.layout.item_context_footer, null);
		btnContext = (Button) viewFooter.findViewById(R.id.btnContext);
		cirTextView = (CircleTextView) viewHeader.findViewById(R.id.ctvNewFriend);
		ctvMulti = (CircleTextView) viewHeader.findViewById(R.id.ctvMulti);
		ctvGroup = (CircleTextView) viewHeader.findViewById(R.id.ctvGroup);
		ctvLifeCircle = (CircleTextView) viewHeader
				.findViewById(R.id.ctvLifeCircle);
		mDBM = new FriendDBManager();
		cAdapter = new ContactsAdapter(this);
		// getView() in initContactsViews works here because onViewCreated runs after onCreateView
		// has returned the root view.
		initContactsViews(cAdapter);
		// Both stored credentials must be non-empty. updateUserLocalList(true) shows cached
		// contacts first and then chains a roster fetch.
		if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())
				&& !TextUtils
						.isEmpty(SharedPreferenceManager.getUserPassword())) {
			initKQ();
			updateUserLocalList(true);
			onItemClickListenerHeaderFooter();
		} else {
			layout_login.setVisibility(View.GONE);
			ivAdd.setVisibility(View.GONE);
			layout_no_login.setVisibility(View.VISIBLE);
			// The not-logged-in fragment fills the friend_no_login container, and the title's add
			// button stays hidden.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.friend_no_login, new MessageNoLoginFragment())
					.commit();
		}
	}

	private void initKQ() {
		tvFaBaoName.setText("圈子");
		tvFaBaoDes.setText("我是智勇双全的贴心机器人");
	}

	/**
	 * Listeners are set only on the logged-in path, so the header rows do nothing when no one is
	 * logged in.
	 */
	private void onItemClickListenerHeaderFooter() {
		btnContext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneBookActivity.invoke(getBaseActivity(), null, false);

			}
		});
		llAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewFriendActivity.invoke(getActivity());
			}
		});
		llPeopleChat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ItemPeopleChat.invoke(getActivity());
			}
		});
		llGroupChat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseFragmentActivity
						.toFragment(getActivity(), ItemCGroupFragment.class);
			}
		});
		llSubscriberNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toActivity(SubscriberActivity.class);
			}
		});
		// Opens a chat with a fixed identity built from constants rather than from any database
		// row.
		llFaBao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserLastMsg msg = new UserLastMsg();
				msg.setNickName("圈子");
				msg.setUserName("1001001");
				msg.setHead("TX-a32616e7-7e74-4f83-a25f-b7e8a417b293");
				msg.setUserType(1);
				ChatActivity.invoke(getActivity(), msg);
			}
		});

		llKeFu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The support user is written to the friend database only when no row exists for
				// that username, so repeated taps never create duplicates; the chat then opens
				// with the same name, head and type 11.
				if (mDBM.getUser("-kf**--*kf-客服-kf*--**kf-") == null) {
					User user = new User();
					user.setUserType(11);
					user.setRelation(1);
					user.setUsername("-kf**--*kf-客服-kf*--**kf-");
					user.setNickname("在线客服");
					user.setAvatarfile("qzkf.png");
					mDBM.saveUser(user);
				}
				UserLastMsg msg = new UserLastMsg();
				msg.setNickName("在线客服");
				msg.setUserName("-kf**--*kf-客服-kf*--**kf-");
				msg.setHead("qzkf.png");
				msg.setUserType(11);
				ChatActivity.invoke(getActivity(), msg);
			}
		});

		llLifeCircle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonLifeActivity.invode(getActivity());
			}
		});
		ivAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new TopPopwindow().showPop(getActivity(), ivAdd, 1);
			}
		});

		llSearchfriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				toActivity(ItemSearchFriends.class, bundle);
			}
		});

		llCircleContacts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseFragmentActivity
				.toFragment(getActivity(), CircleContactsFragment.class);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Swallows the failure when the receiver was never registered or the activity is already
		// gone, so super.onDestroy still runs.
		try {
			cAdapter = null;
			getActivity().unregisterReceiver(brMsg);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen but only rereads the database, so changes saved by
		// other screens show without a network call.
		updateUserLocalList(false);
	}

	/**
	 * Returns at once when no user info or username is loaded. Otherwise it reads the friend list
	 * and the new-friend request count off the main thread, sorts the list, then updates the badge
	 * and the list on the main thread.
	 */
	private void updateUserLocalList(final boolean isNetUpdate) {
		if (BaseApplication.getUserInfo() == null
				|| TextUtils.isEmpty(BaseApplication.getUserInfo()
						.getUsername())) {
			return;
		}
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String param) {
				ArrayList<User> aUser = mDBM.getFriendList();
				addFCount = mDBM.getAddFriendMessageCount();
				sortUser(aUser);
				return aUser;
			}

			@Override
			public void onPostExecute(Serializable result, String error) {
				aCon = (ArrayList<User>) result;
				// A count of 3 sets the badge text to "3" and shows it; zero or less hides it.
				if (addFCount > 0) {
					cirTextView.setText(addFCount + "");
					cirTextView.setVisibility(View.VISIBLE);
				} else {
					cirTextView.setVisibility(View.GONE);
				}
				// The roster fetch starts only after the local list is shown, so cached contacts
				// appear before the network answers.
				if (isNetUpdate) {
					updateUserList();
				}

				cirTextView.invalidate();
				viewHeader.invalidate();
				if (aCon != null)
					cAdapter.notifyDataSetChanged();
				lv.refreshDrawableState();
			}
		});
	}

	/**
	 * Fetches the roster in the background. When the status is 0 it marks every stored user a
	 * stranger, then re-marks each returned user and saves it. A contact missing from the roster
	 * therefore stays marked a stranger. Only subscription types 1 to 3 are returned for display.
	 */
	private void updateUserList() {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String param) {
				FriendList cons = RequestFriend.getInstance()
						.getUeserList(
								BaseApplication.getUserInfo()
										.getUserRelativeName());
				ArrayList<User> aMyself = new ArrayList<User>();
				if (cons.getStatus() == 0) {
					mDBM.setAllUserToStranger();
					for (User user : cons.getRosterItem()) {
						// Rows are looked up by the cut username. An existing row is updated from
						// the server entry; otherwise the server entry itself is saved.
						User user1 = mDBM.getUser(UserNameUtil
								.getCutName(user.getUsername()));
						if (user1 != null) {
							user1.setValuesFromInternet(user);
						} else {
							user1 = user;
						}
						user1.setUserType(1);
						// subscription types 1-3 are listed as friends
						switch (user.getSubscriptionType()) {
						case 1:
							user1.setRelation(1);
							aMyself.add(user1);
							break;
						case 2:
							user1.setRelation(1);
							aMyself.add(user1);
							break;
						case 3:
							user1.setRelation(1);
							aMyself.add(user1);
							break;
						// Types 0 and 4 are saved with relations 4 and 3 and the hasbeenRelation
						// flag, but are left out of aMyself. Any other type is saved with no
						// relation set here and is not listed either.
						case 0:
							user1.setRelation(4);
							user1.setHasbeenRelation(true);
							break;
						case 4:
							user1.setRelation(3);
							user1.setHasbeenRelation(true);
							break;

						default:
							break;
						}
						// The stored username is the cut form, which keeps later getUser lookups
						// by cut name matching this row.
						user1.setUsername(UserNameUtil
								.getCutName(user1.getUsername()));
						mDBM.saveUser(user1);
					}
					sortUser(aMyself);
				}
				// A non-zero status returns an empty list, and the database is left unchanged.
				return aMyself;
			}

			@Override
			public void onPostExecute(Serializable result, String error) {
				ArrayList<User> aTempUser = (ArrayList<User>) result;
				// An empty result only logs, so a failed fetch or an empty roster leaves the
				// current list on screen.
				if (aTempUser == null || aTempUser.size() <= 0) {
					Logger.e(this, "获取好友列表失败");
				} else {
					aCon.clear();
					aCon = aTempUser;
					if (aCon != null)
						cAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * The User is read from aCon when the delete is chosen, so the background request and the
	 * later removal act on that object. A loading dialog covers the request and is cancelled
	 * whatever the outcome.
	 */
	private void deleteFriend(final int position) {
		showLoading("删除中...");
		final User curUser = aCon.get(position);
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String param) {
				// Runs in the background, using the user taken from aCon when the delete was
				// chosen.
				Result result = RequestFriend.getInstance().deleteFriend(
						BaseApplication.getUserInfo().getUserRelativeName(),
						curUser.getUsername());
				return result;
			}

			@Override
			public void onPostExecute(Serializable result, String error) {
				Result result_delete = (Result) result;
				// On status 0 the user is removed from the database and from aCon, and the roster
				// is fetched again. The server's info message is shown in either case.
				if (result_delete.getStatus() == 0) {
					mDBM.deleteUser(curUser);
					aCon.remove(curUser);
					cAdapter.notifyDataSetChanged();

					updateUserList();
				}
				ToastUtil.show(result_delete.getInfo());
				cancelLoading();
			}
		});
	}

	/**
	 * Each user's group key comes from the first character of the display name. That character is
	 * converted, and the first letter of the result is upper-cased. A result starting with "z"
	 * becomes group "Z"; one starting with a digit becomes "#". If any step throws, the key is two
	 * spaces.
	 */
	private void sortUser(ArrayList<User> aUser) {
		if (aUser != null) {
			for (User u : aUser) {
				try {
					String strName = u.getShowName().substring(0, 1)
							.toUpperCase();
					u.setPinyinName(strName);
					String strAsc = CharacterParser.getInstance()
							.convert(strName).substring(0, 1).toUpperCase();
					if (strAsc.matches("[a-zA-Z]")) {
						u.setFirstAsc(strAsc);
					} else {
						u.setFirstAsc("#");
					}
				} catch (Exception e) {
					Logger.e(this, "转拼音错误:" + e.toString());
					u.setFirstAsc("  ");
				}
			}

			// After sorting, the first user of each run with equal keys gets the title flag. Keys
			// A, A, B flag the first and third rows; the second is left untouched.
			Collections.sort(aUser, new PinyinComprator());
			User lastUser = null;
			for (User thisU : aUser) {
				if (lastUser == null) {
					thisU.setShowFirstAscInTitle(true);
				} else {
					if (!lastUser.getFirstAsc().equals(thisU.getFirstAsc())) {
						thisU.setShowFirstAscInTitle(true);
					}
				}
				lastUser = thisU;
			}
		}
	}

	/**
	 * Orders group keys with "#" after all letters. "B" against "#" returns -1, so B comes first.
	 * Two letters compare as strings, equal keys return 0, and a null key on either side returns
	 * -1.
	 */
	public static class PinyinComprator implements Comparator<User> {
		int compareCount = -1;

		public int compare(User o1, User o2) {
			String strFirstAsc = o1.getFirstAsc();
			String strFirst2Asc = o2.getFirstAsc();
			compareCount++;
			if (strFirstAsc == null || strFirst2Asc == null) {
				return -1;

			} else if (strFirstAsc.equals(strFirst2Asc)) {
				return 0;
			} else if (strFirstAsc.equals("#")) {
				return 1;
			} else if (strFirst2Asc.equals("#")) {
				return -1;
			} else {
				return strFirstAsc.compareTo(strFirst2Asc);
			}
		}
	}

	/**
	 * Dragging on the side bar jumps the list to the touched letter's group and shows the letter
	 * in the overlay. Lifting the finger starts a one-second timer that hides the overlay.
	 */
	private void initContactsViews(final ContactsAdapter adapter) {
		sideBar = (SideBar) getView().findViewById(R.id.sideBar);
		overlay = (TextView) getView().findViewById(R.id.overlay);

		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchUP() {
				CountDownTimer cdt = new CountDownTimer(1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						overlay.setVisibility(View.GONE);
					}
				};
				// Earlier timers are cancelled first, so only the timer from the latest lift can
				// hide the overlay while the user keeps touching.
				for (CountDownTimer cdType : arrC) {
					if (cdType != null) {
						cdType.cancel();
					}
				}
				cdt.start();
				arrC.add(cdt);
			}

			@Override
			public void onTouchingLetterChanged(String s) {
				int position = adapter.getPositionForSection(s.toUpperCase()
						.charAt(0));

				// -1 means no group starts with that letter, so the list is not moved. position
				// indexes aCon; the list counts its header rows first.
				if (position != -1) {
					lv.setSelection(position + lv.getHeaderViewsCount());
				}
				overlay.setText(s.substring(0, 1));
				overlay.setVisibility(View.VISIBLE);
			}
		});
		lv.setAdapter(adapter);
		sideBar.invalidate();
	}

	/**
	 * Holds the fragment rather than a copy of the list, so each getCount and getView reads
	 * whatever aCon holds at that moment.
	 */
	public static class ContactsAdapter extends BaseAdapter implements SectionIndexer {

		ItemFriendFragment fragment;
		DisplayImageOptions optionHead;

		ContactsAdapter(ItemFriendFragment fragment) {
			this.fragment = fragment;
			// Avatars are cached in memory and on disk. The default head shows for an empty URI or
			// a failed load, and corners are rounded by 10dp converted to pixels.
			optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true)
					.cacheInMemory(true)
					.showImageForEmptyUri(R.drawable.morentouxiang)
					.showImageOnFail(R.drawable.morentouxiang)
					.displayer(
							new RoundedBitmapDisplayer(DensityUtil.dip2px(
									fragment.getActivity(), 10))).build();
		}

		@Override
		public int getCount() {
			return fragment.aCon.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.aCon.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final User person = fragment.aCon.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(fragment.getActivity(),
						R.layout.item_message_contacts, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set in both branches because recycled rows keep the state of the user
			// they last showed.
			if (person.isShowFirstAscInTitle()) {
				holder.llGroup.setVisibility(View.VISIBLE);
			} else {
				holder.llGroup.setVisibility(View.GONE);
			}
			// The divider is hidden only under the last row.
			if (position == fragment.aCon.size() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			// Relation 2 shows the tvUnRead marker; every other relation hides it.
			if (person.getRelation() == 2) {
				holder.tvUnRead.setVisibility(View.VISIBLE);
			} else {
				holder.tvUnRead.setVisibility(View.GONE);
			}
			holder.tvName.setText(person.getShowName());
			holder.tvGroup.setText(person.getFirstAsc());

			ImageLoader.getInstance().displayImage(
					URL.getFileUrl(person.getAvatarfile()), holder.ivHeader,
					optionHead);

			String strTime = DateUtil.getDistanceTimeForList(person
					.getLastlogintime());
			String distance = CalculateDistance.calculateDistance(
					person.getLocationX(), person.getLocationY());

			Logger.e(this, "strTime == " + strTime + "distance == "
					+ distance);

			// Both parts present give "time | distance". Only a distance gives the distance.
			// Neither gives "". Only a time leaves the time as it is.
			String timeDistance = strTime;
			if (!TextUtils.isEmpty(strTime) && !TextUtils.isEmpty(distance)) {
				timeDistance = strTime + " | " + distance;
			} else if (TextUtils.isEmpty(strTime)) {
				if (!TextUtils.isEmpty(distance)) {
					timeDistance = distance;
				} else {
					timeDistance = "";
				}
			}

			// Reset to hidden first so a recycled row never shows the previous user's sign.
			holder.tvUserSign.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(person.getSign())) {
				holder.tvUserSign.setVisibility(View.VISIBLE);
				holder.tvUserSign.setText(person.getSign());
			}


			holder.tvDistanceTime.setText(timeDistance);
			// The text is set, but the view is always hidden.
			holder.tvSex.setVisibility(View.GONE);
			holder.tvSex.setText(person.getSex());
			// The home page gets the mark name when one is set, and the nickname otherwise.
			holder.rlContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String nickName = "";
					if (TextUtils.isEmpty(person.getMarkname())) {
						nickName = person.getNickname();
					} else {
						nickName = person.getMarkname();
					}
					HomePageInfoActivity.invode(fragment.getActivity(),
							person.getUsername(), nickName, 0, null);
				}
			});
			// The popup's delete action passes the position this row was bound at, and
			// deleteFriend reads aCon at that index.
			holder.rlContent.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					View view = View.inflate(fragment.getActivity(),
							R.layout.popup_contacts_longclick, null);
					final SelectPopuwindow pop = new SelectPopuwindow();
					pop.showPopupWindowAnimationFronCenter(fragment.getActivity(), view,
							R.id.vB, R.id.ll);
					view.findViewById(R.id.tvDelete).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									pop.cancel();
									fragment.deleteFriend(position);
								}
							});
					return true;
				}
			});
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * Uses the character code of the first pinyinName character as the section number.
		 */
		@Override
		public int getSectionForPosition(int position) {
			String strPinyin = fragment.aCon.get(position).getPinyinName();
			return strPinyin.charAt(0);
		}

		/**
		 * Scans from the top for the first row whose key, upper-cased, starts with that character.
		 * Keys A, A, C with section 'C' return 2. If sectionIndex is 9734, the first row with a
		 * non-empty key returns 0. With no match or an empty list the result is -1, and the caller
		 * adds the header count.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			for (int i = 0; i < getCount(); i++) {
				String strCon = fragment.aCon.get(i).getFirstAsc();
				if (strCon.length() > 0) {
					char fisrt = strCon.toUpperCase().charAt(0);
					if (sectionIndex == 9734) {
						return 0;
					} else if (fisrt == sectionIndex) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * Caches the row's view lookups so recycled rows skip findViewById.
		 */
		static final class ViewHolder {
			TextView tvName, tvSex, tvDistanceTime, tvUserSign, tvGroup, tvUnRead;
			ImageView ivHeader;
			LinearLayout llGroup;
			RelativeLayout rlContent;
			View line;

			public ViewHolder(View view) {
				llGroup = (LinearLayout) view.findViewById(R.id.llPersonGroup);
				tvGroup = (TextView) view.findViewById(R.id.tvPersonGroup);
				tvUnRead = (TextView) view.findViewById(R.id.tvUnRead);
				rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
				ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
				tvName = (TextView) view.findViewById(R.id.tvName);
				tvSex = (TextView) view.findViewById(R.id.tvSex);
				tvDistanceTime = (TextView) view
						.findViewById(R.id.tvDistanceTime);
				tvUserSign = (TextView) view.findViewById(R.id.tvUserSign);
				line = view.findViewById(R.id.line);
			}
		}

	}

	/**
	 * After a 100ms delay it starts the roster fetch and then hides the spinner at once, without
	 * waiting for the fetch to finish.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateUserList();
					refreshLayout.setRefreshing(false);
				}
			}, 100);
		};
	};

	/**
	 * Acts only on intents whose target is "msg.receive" and whose res extra is a MessageCon.
	 * Types 9922 and 9923 trigger a roster fetch, 9921 rereads the database, and any other type is
	 * ignored.
	 */
	BroadcastReceiver brMsg = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent data) {
			if (data != null
					&& "msg.receive".equals(data.getStringExtra("target"))) {
				Serializable res = data.getSerializableExtra("res");
				MessageCon mc = res instanceof MessageCon ? (MessageCon) res : null;
				if (mc != null) {
					if (mc.getMsgType() == 9922) {
						updateUserList();
					} else if (mc.getMsgType() == 9921) {
						updateUserLocalList(false);
					} else if (mc.getMsgType() == 9923) {
						updateUserList();
					}
				}
			}
		}
	};

	/**
	 * Every overlay timer started by the side bar, kept so each new lift can cancel the ones
	 * before it.
	 */
	ArrayList<CountDownTimer> arrC = new ArrayList<CountDownTimer>();

}
