/*
 * Shows the signed-in user's chat rooms as a sectioned list and keeps that list fresh.
 * initPullListView wires the views and calls updateGroupUserList. Its background step sorts the
 * rooms with setGroupTitle into four buckets (most used, created, administered, joined), saving
 * each room locally on the way; on the UI thread the buckets are joined, in that order, into
 * groupList for InnerAdapter. The text watcher swaps the adapter to a filtered search list, and
 * the scroll listener drives TitledListView's pinned section header from each room's groupTitle1.
 * Reloads are triggered by certain incoming message broadcasts, by a local broadcast that defers
 * the reload to onStart, and by an activity result carrying isUpdate.
 */
package com.garnovia.lawchat.buisness.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.searchutil.LocalGroupSearch;
import com.garnovia.lawchat.buisness.near.ItemGroupFragment;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.XmppConnectionM;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.SearchUtils;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.TitledListView;
import com.garnovia.lawchat.widget.TopPopwindow;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ItemCGroupFragment extends BaseFragment {
  TitledListView plView = null;
  InnerAdapter dAdapter = null;
  LinearLayout llV = null;
  RelativeLayout rl_father_view, rl_group_title;
  LinearLayout ll_search_group = null;

  private SearchUtils searchUtils;
  private FriendDBManager friendDBM;
  private GroupDBManager gDBM;
  /**
   * Reset to zero at the start of setGroupTitle and incremented once per room in the response.
   */
  private int TASK_COUNT2 = 0;
  /**
   * The list InnerAdapter shows outside search. The same instance is cleared and refilled on each
   * reload, so the adapter sees the new rows after notifyDataSetChanged.
   */
  ArrayList<Group> groupList = new ArrayList<Group>();
  /**
   * Thread count for the pool below: twice the processor count plus one, e.g. 4 cores give 9
   * threads.
   */
  private static final int count = Runtime.getRuntime().availableProcessors() * 2 + 1;

  private ExecutorService service = Executors.newFixedThreadPool(count);
  private Handler mHandler = new Handler();
  private ImageView ivRight;
  private Button button1;
  /**
   * True while the search box holds text; the adapter then hides the inline section header in each
   * row.
   */
  private boolean FLAG_SHOW_TITLE;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_item_cgroup, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    gDBM = new GroupDBManager();
    friendDBM = new FriendDBManager();
    initPullListView();
    // The message receiver is registered with a permission, so only senders holding APP_BROADCAST
    // reach it; the other receiver is local to the app. Both are unregistered in onDestroy.
    getActivity().registerReceiver(brMsg, new IntentFilter("garnovia.lawchat.msg.message"), Manifest.permission.APP_BROADCAST, null);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brMostUseMsg,
        new IntentFilter("lawchat.buisness.message.add.group.mostuse_msg"));
  }

  /**
   * Acts only on intents whose target extra is "msg.receive" and whose res extra is a MessageCon.
   * Message types 202, 204 and 205 cause an immediate network reload; every other type is ignored.
   */
  BroadcastReceiver brMsg = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && "msg.receive".equals(intent.getStringExtra("target"))) {
        Serializable res = intent.getSerializableExtra("res");
        if (!(res instanceof MessageCon)) {
          return;
        }
        MessageCon con = (MessageCon) res;
        switch (con.getMsgType()) {
          case 202:
          case 204:
          case 205:
            updateGroupUserList();
            break;
        }
      }
    }
  };
  /**
   * Set by the local broadcast and consumed in onStart, so that broadcast reloads the list the
   * next time the fragment starts rather than at once.
   */
  private boolean IS_UPDATE_FLAG;
  BroadcastReceiver brMostUseMsg = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.e(this, "====BroadcastReceiver " + "");
    	ItemCGroupFragment.this.IS_UPDATE_FLAG = true;
      Logger.e(this, "IS_UPDATE_FLAG==" + IS_UPDATE_FLAG);

    }
  };

  @Override
  public void onStart() {
    super.onStart();
    // The flag is cleared before reloading, so any number of broadcasts received while stopped
    // cause a single reload.
    if (IS_UPDATE_FLAG) {
      IS_UPDATE_FLAG = false;
      updateGroupUserList();
    }
  }

  @Override
  public void onDestroy() {
    // unregisterReceiver throws if the receiver is not registered; catching here lets onDestroy
    // still reach super.onDestroy.
    try {
      if (brMsg != null)
        getActivity().unregisterReceiver(brMsg);
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brMostUseMsg);
    } catch (Exception e) {
    }
    super.onDestroy();
  }

  /**
   * Depends on getView(), so it can only run once the view exists, as it does from onViewCreated.
   * The adapter starts over groupList in normal mode, and the method ends by starting the first
   * network load.
   */
  public void initPullListView() {
  	ivRight = (ImageView) getView().findViewById(R.id.iv_right);
    getView().findViewById(R.id.rlGroupBack).setOnClickListener(onClick);
    llV = (LinearLayout) getView().findViewById(R.id.llV);
    button1 = (Button) getView().findViewById(R.id.button1);
    plView = (TitledListView) getView().findViewById(R.id.lv);
    ll_search_group = (LinearLayout) getView().findViewById(R.id.ll_search_group);
    rl_father_view = (RelativeLayout) getView().findViewById(R.id.rl_father_view);
    rl_group_title = (RelativeLayout) getView().findViewById(R.id.rl_group_title);
    // The search bar gets textWatcher, so every edit in it re-filters the list; the hint reads
    // "chat room keyword or group number".
    searchUtils = new SearchUtils(getActivity(), rl_group_title, rl_father_view, "聊天室关键字或群号", textWatcher, null);
    dAdapter = new InnerAdapter(groupList, false);
    plView.setAdapter(dAdapter);
    ivRight.setOnClickListener(onClick);
    plView.setOnScrollListener(onScroll);
    button1.setOnClickListener(onClick);
    ll_search_group.setOnClickListener(onClick);
    updateGroupUserList();
  }

  /**
   * Dispatches by view id: back closes the activity, button1 opens ItemGroupFragment, the search
   * area opens the search bar, and the right icon opens the top popup anchored to itself.
   */
  View.OnClickListener onClick = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.rlGroupBack:
          getActivity().finish();
          break;
        case R.id.button1:
          BaseFragmentActivity.toFragment(getActivity(), ItemGroupFragment.class);
          break;
        case R.id.ll_search_group:
          searchUtils.showSearchBar();
          break;
        case R.id.iv_right:
        	new TopPopwindow().showGroupPop(getActivity(), ivRight);
          break;
      }
    }
  };
  /**
   * Same flow as updateGroupUserList but reads the list through getGroupLocalList. A non-zero
   * status falls back to the network reload.
   */
  private void updateUserListLocal() {
    showLoading("加载中...");
    Logger.e(this, "local====");
    putAsyncTask(new BaseAsyncTask.Listenner() {

      @Override
      public void onPostExecute(Serializable result, String tag) {
        GroupListResult res = (GroupListResult) result;
        // A status of 0 is treated as success; an empty room list shows the llV view in place of
        // the list.
        if (res.getStatus() == 0) {
          if (res.getChatRoom().size() > 0) {
        	Logger.e(this, "local="+res.getChatRoom().toString());
        	plView.setVisibility(View.VISIBLE);
            llV.setVisibility(View.GONE);
            if (groupList != null) {
              groupList.clear();
            }
            // setGroupTitle, run from doInBackground, is synchronized on this same fragment.
            // Holding that lock here keeps the join from reading buckets while they are being
            // refilled.
            synchronized (ItemCGroupFragment.this) {
              groupList.addAll(alOften);
              groupList.addAll(alCreate);
              groupList.addAll(alAdmin);
              groupList.addAll(alAdd);
            }
            // Passing false leaves search mode, so room ids and highlights are hidden.
            dAdapter.updateList(groupList, false);
            cancelLoading();
          } else {
        	plView.setVisibility(View.GONE);
            llV.setVisibility(View.VISIBLE);
          }

        } else {
          updateGroupUserList();
        }
        cancelLoading();
      }

      @Override
      public Serializable doInBackground(String tag) {
        GroupListResult res = RequestGroup.getInstance().getGroupLocalList(BaseApplication.getUserInfo().getUsername(),  // 登录的用户名
            1,
            0,
            1000);                                      // 分批加载大小
        // The buckets are filled here, before the result is returned, so onPostExecute can join
        // them straight away.
        setGroupTitle(res);
        return res;
      }
    });

  }
  /**
   * 根据群组分类情况,往集合中添加数据 每次进入,重置集合
   * @param res
   */
  private synchronized void setGroupTitle(GroupListResult res) {
    // All four buckets are cleared first, so each call reflects only this response. A null room
    // list leaves them empty. The per-room try lets one failing room be logged while the loop
    // continues with the next.
    ArrayList<Group> list = res.getChatRoom();
    alOften.clear();
    alCreate.clear();
    alAdmin.clear();
    alAdd.clear();
    TASK_COUNT2 = 0;
    if (list != null) {
      boolean createFlag;
      boolean adminFlag;
      for (final Group group : list) {
        try {
          TASK_COUNT2++;
          createFlag = false;
          adminFlag = false;
          // The shortened room name is stored back on the group before the friend lookup, so the
          // DB lookup, the saved user and the saved group all use it.
          group.setRoomName(UserNameUtil.getCutName(group.getRoomName()));
          User dBUser = friendDBM.getUser(group.getRoomName());
          if (dBUser == null) {
            dBUser = new User();
            dBUser.setUsername(UserNameUtil.getCutName(group.getRoomName()));
          }
          ArrayList<String> avatarlist = group.getAvatarlist();
          if (avatarlist != null && avatarlist.size() > 0) {
            dBUser.setAvatarfile(avatarlist.get(0));
          }
          // Each room is mirrored into the friend DB as a user of type 2, with the room's first
          // avatar when it has one. The row click also passes type 2 to ChatActivity.
          dBUser.setUserType(2);
          dBUser.setRelation(1);
          friendDBM.saveUserInternetOnly(dBUser);
          // 判断群 我常用的聊天室
          if (group.getIsmostuse() == 1) {
            if (alOften.size() == 0) {
              group.setGroupTitle("我常用的聊天室");
            }
            group.setGroupTitle1("我常用的聊天室");
            alOften.add(group);
          } else {
            // 群主里有自己 我创建的聊天室
            if (group.getOwners() != null && group.getOwners().size() > 0) {
              for (User user : group.getOwners()) {
                if (UserNameUtil.equals(BaseApplication.getUserInfo().getUsername(), user.getUsername())) {
                  if (alCreate.size() == 0) {
                    group.setGroupTitle("我创建的聊天室");
                  }
                  group.setGroupTitle1("我创建的聊天室");
                  alCreate.add(group);
                  createFlag = true;
                  break;
                }
              }
            }
            // 群管理员里有自己 我管理的聊天室
            if (!createFlag && group.getAdmins() != null && group.getAdmins().size() > 0) {
              for (User user : group.getAdmins()) {
                if (UserNameUtil.equals(BaseApplication.getUserInfo().getUsername(), user.getUsername())) {
                  if (alAdmin.size() == 0) {
                    group.setGroupTitle("我管理的聊天室");
                  }
                  group.setGroupTitle1("我管理的聊天室");
                  alAdmin.add(group);
                  adminFlag = true;
                }
              }
            }
            // 其他 是我加入的聊天室
            if (!createFlag && !adminFlag) {
              if (alAdd.size() == 0) {
                group.setGroupTitle("我加入的聊天室");
              }
              group.setGroupTitle1("我加入的聊天室");
              alAdd.add(group);
            }
          }
          /**
           * 将群信息 保存到本地DB
           */
          gDBM.saveGroup(group);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

  }
  /**
   * 群列表 网络请求
   */
  private void updateGroupUserList() {
    // The network reload. On a non-zero status the server's info text is shown in a toast and the
    // current list is left as it was.
    showLoading("加载中...");
    Logger.e(this, "net====");
    putAsyncTask(new BaseAsyncTask.Listenner() {

      @Override
      public void onPostExecute(Serializable result, String tag) {
        GroupListResult res = (GroupListResult) result;
        if (res.getStatus() == 0) {
          // A null room list is handled like an empty one and shows llV.
          if (res.getChatRoom() != null && res.getChatRoom().size() > 0) {
            plView.setVisibility(View.VISIBLE);
            llV.setVisibility(View.GONE);
            if (groupList != null) {
              groupList.clear();
            }
            synchronized (ItemCGroupFragment.this) {
              groupList.addAll(alOften);
              groupList.addAll(alCreate);
              groupList.addAll(alAdmin);
              groupList.addAll(alAdd);
            }
            dAdapter.updateList(groupList, false);
            cancelLoading();
          } else {
            plView.setVisibility(View.GONE);
            llV.setVisibility(View.VISIBLE);
          }

        } else {
          Logger.e(this, "获取聊天室列表列表失败");
          ToastUtil.show(res.getInfo());
        }
        cancelLoading();
      }

      @Override
      public Serializable doInBackground(String tag) {
        GroupListResult res = RequestGroup.getInstance().getGroupList(BaseApplication.getUserInfo().getUsername(),// 登录的用户名
                1,
                0,
                1000);                                      // 分批加载大小
        setGroupTitle(res);
        return res;
      }
    });

  }

  /**
   * Caches the row's child views; it is stored as the row's tag so recycled rows skip the lookups.
   */
  public class Holder {
    ImageView ivHeader;
    TextView groupCatalog, tvName, tvContent, tvGroupId;

    public Holder(View view) {
      ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
      tvName = (TextView) view.findViewById(R.id.tvName);
      groupCatalog = (TextView) view.findViewById(R.id.groupCatalog);
      tvName = (TextView) view.findViewById(R.id.tvName);
      tvContent = (TextView) view.findViewById(R.id.tvContent);
      tvGroupId = (TextView) view.findViewById(R.id.tvGroupId);
    }
  }

  /**
   * Has two modes set by FLAG_SHOW_G_NO. Normal mode shows plain names. Search mode shows the room
   * id and colours the matched keyword green.
   */
  public class InnerAdapter extends BaseAdapter {

    private List<Group> listGroup;
    private boolean FLAG_SHOW_G_NO;

    public InnerAdapter(List<Group> listGroup, boolean flag) {
      FLAG_SHOW_G_NO = flag;
      this.listGroup = listGroup;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show after the
     * next notify.
     */
    private void updateList(List<Group> searchGroups, boolean flag) {
      this.listGroup = searchGroups;
      FLAG_SHOW_G_NO = flag;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return listGroup.size();
    }

    @Override
    public Object getItem(int position) {
      return listGroup.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }
    /**
     * Built once per adapter, when the fragment is already attached. Rounds avatars by 10 dp and
     * falls back to the default group image for an empty URI or a failed load.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisk(true)
        .cacheInMemory(true).showImageForEmptyUri(R.drawable.morenquntouxiang).showImageOnFail(R.drawable.morenquntouxiang)
        .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 10))).build();

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      final Group group = listGroup.get(position);
      Holder h = null;
      if (view == null) {
        view = View.inflate(getActivity(), R.layout.item_contects_group, null);
        h = new Holder(view);
        view.setTag(h);
      } else {
        h = (Holder) view.getTag();
      }
      // Uses the first avatar of the room, or an empty string when it has none.
      String url = "";
      if (group.getAvatarlist() != null && group.getAvatarlist().size() > 0) {
        url = group.getAvatarlist().get(0);
      }
      ImageLoader.getInstance().displayImage(URL.getFileUrl(url), h.ivHeader,option);
      h.tvContent.setText("" + group.getIntroduction());
      String roomname = "", roomid = "";
      SpannableString spanString = new SpannableString("");
      // The name shown is the natural name, then the room name, then an empty string.
      if (!TextUtils.isEmpty(group.getNaturalName())) {
        roomname = group.getNaturalName();
      } else if (!TextUtils.isEmpty(group.getRoomName())) {
        roomname = group.getRoomName();
      }
      roomid = group.getRoomid() + "";

      spanString = new SpannableString(roomname);
      // Read as start and length of the match within roomname; a negative start means no
      // highlight. E.g. {2, 3} colours characters 2 to 4.
      int keyoffset[] = group.getKeyoffset();

      if (FLAG_SHOW_G_NO) {
        h.tvGroupId.setVisibility(View.VISIBLE);
        if (keyoffset[0] >= 0) {
          spanString.setSpan(
              new ForegroundColorSpan(Color.GREEN), keyoffset[0], (keyoffset[0] + keyoffset[1]),
              Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        h.tvGroupId.setText("( " + roomid + " )");
        h.tvName.setText(spanString);
      } else {
        h.tvGroupId.setVisibility(View.GONE);
        h.tvName.setText(roomname);
      }

      // Only the first room of each bucket carries groupTitle, so the inline header appears once
      // per section, and never during a search.
      if (!TextUtils.isEmpty(group.getGroupTitle())) {
        h.groupCatalog.setVisibility(View.VISIBLE);

        if (FLAG_SHOW_TITLE) {
          h.groupCatalog.setVisibility(View.GONE);
        } else {
          h.groupCatalog.setText(group.getGroupTitle());
        }
      } else {
        h.groupCatalog.setVisibility(View.GONE);
      }

      // A new listener is set on every bind and captures this row's group, so a recycled row opens
      // the room it now shows.
      view.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          UserLastMsg lastMsg = new UserLastMsg();
          lastMsg.setUserType(2);
          // The chat address is the room name followed by the server group suffix.
          lastMsg.setUserName(group.getRoomName() + XmppConnectionM.SERVER_GROUP_NAME);
          lastMsg.setNaturename(group.getNaturalName());
          lastMsg.setHead(group.getAvatarlist() != null && group.getAvatarlist().size() > 0 ? group.getAvatarlist().get(0) : "");
          ChatActivity.invoke(getActivity(), lastMsg);
        }
      });

      return view;

    }

  }


  // 群搜索文本实时更新
  TextWatcher textWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Non-empty text filters groupList and switches the adapter to search mode. The static
      // TitledListView.FLAG_VIEW and FLAG_SHOW_TITLE are set so section headers stay hidden while
      // searching.
      if (s != null && s.length() > 0) {
        List<Group> listChats = LocalGroupSearch.searchGroup(s, groupList);
        Logger.e(this,"local_group="+listChats.toString());
        TitledListView.FLAG_VIEW = true;
        FLAG_SHOW_TITLE = true;

        if (listChats == null || listChats.size() <= 0) {
          ToastUtil.show("搜索为空");
        }
        // From here the adapter points at the search result, not groupList, until the text is
        // cleared.
        dAdapter.updateList(listChats, true);// 更新listGroup
        searchUtils.showListView(dAdapter,null);
        Logger.e(this,"new_group="+listChats.toString());

      } else {
        // Clearing the text restores groupList in normal mode and the section headers.
        FLAG_SHOW_TITLE = false;
        TitledListView.FLAG_VIEW = false;
        searchUtils.hideListView(false);
        dAdapter.updateList(groupList, false);
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  // 滑动监听
  AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // The pinned header follows groupTitle1 of the first visible row. If the next row is in the
      // same section, the header text is updated in place; if not, a section boundary is near and
      // moveTitle is used. E.g. rows [often, created, created]: at row 0 the titles differ, so
      // moveTitle("often"); at row 1 they match, so updateTitle("created"). On the last row there
      // is no next title, so moveTitle is used.
      if (groupList == null)
        return;
      if (groupList.size() == 1) {
        ((TitledListView) view).updateTitle(groupList.get(firstVisibleItem).getGroupTitle1());
      } else if (groupList.size() > 1) {
        String itemCatalog = groupList.get(firstVisibleItem).getGroupTitle1();
        String nextItemCatalog = null;
        if (groupList.size() > firstVisibleItem + 1) {
          nextItemCatalog = groupList.get(firstVisibleItem + 1).getGroupTitle1();
        }
        if (TextUtils.equals(itemCatalog, nextItemCatalog)) {
          if (!TextUtils.isEmpty(itemCatalog)) {
            ((TitledListView) view).updateTitle(itemCatalog);
          }
        } else {
          ((TitledListView) view).moveTitle(itemCatalog);
        }
      }
    }
  };

  /**
   * The four buckets filled by setGroupTitle and joined into groupList, always in this order,
   * under the fragment's lock; being final keeps each reference fixed.
   */
  final ArrayList<Group> alOften = new ArrayList<Group>();
  final ArrayList<Group> alCreate = new ArrayList<Group>();
  final ArrayList<Group> alAdmin = new ArrayList<Group>();
  final ArrayList<Group> alAdd = new ArrayList<Group>();
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.e(this, "====onActivityResult " + "");
    // Reloads from the network only when the result intent carries isUpdate set to true; a null
    // intent or a missing extra changes nothing.
    if (data != null&&data.getBooleanExtra("isUpdate", false)) {
      updateGroupUserList();
      Logger.e(this, "groupContacts update");
    }
    Logger.e(this, "groupContacts1111 update");
  }
}
