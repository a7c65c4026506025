/*
 * Shows the "new friends" screen: recommended users fetched from the server, followed by the
 * locally stored friend-request history, with row buttons to accept, reject, delete or send a
 * request. It also offers entry points to the phone book and to QQ or WeChat invitation sharing.
 * onCreate resolves the current user and calls obtainUser, which clears userList, loads
 * recommendations titled 好友推荐 and then starts getAddUserHistoryList to append filtered history
 * rows. userList is the one list passed to FriendItemAdapter; server results are applied to it in
 * onPostExecute or in the hanCancel handler and pushed back through updateListUser. Row actions
 * also rely on the position field set by onClickBtn.
 */
package com.garnovia.lawchat.buisness.message.add.friend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.message.add.FriendSearchActivity;
import com.garnovia.lawchat.buisness.message.add.PhoneBookActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.NearPersonResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.ShareUtils;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.TitledListView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友界面
 */
public class NewFriendActivity extends BaseActivity implements FriendItemAdapter.ItemCallBack , UMShareListener {
    private RelativeLayout rlFriendSearch;    //搜索框模块
    /**
     * invoke starts this screen for a result with this request code.
     */
    public static final int REQUEST_CODE=666; //请求码

    public static final int RESULT_CODE=668; //结果码
    /**
     * Boxed copies of BaseApplication's coordinates, read once in initLocation and passed to the
     * adapter, so later location changes do not reach this screen.
     */
    private Double latitude, longitude; //纬度 ,经度

    /**
     * Toggled by hideBtnBind and obtainUser: hidden when userList has rows, shown when it is
     * empty.
     */
    private LinearLayout llNoFriend; //没有推荐好友界面布局

    /**
     * These four views live inside viewPop, not the activity layout; selectPop relabels them for
     * QQ or WeChat.
     */
    private TextView tvShareTitle;
    private TextView tvShareFriends;
    private TextView tvShareZone;
    private TextView tvShareCancle;

    private Context context;
    private TitledListView listView; // title ListView
    private FriendItemAdapter adapter; //titile 适配器
    /**
     * Two separate FriendDBManager instances: mDBM saves and deletes rows after server actions,
     * while friendDB reads the history and receives setAddFriendHasRead in onCreate.
     */
    private FriendDBManager mDBM;
    private FriendDBManager friendDB;
    private MyPopupWindow mpopuwindow; //底部弹出框
    private View viewPop;
    /**
     * Platform selectors passed to selectPop and itemListener.
     */
    private final int IS_WECHAT=0;
    private final int IS_QQ=1;

    private User user;    //当前用户的实体
    /**
     * Value from user.getMagicno(), passed to each share call.
     */
    private long userKQNo;
    private ShareUtils shareUtils;
    // 弹出提示框
    private CustomDialog dialog;
    /**
     * Index of the row whose button was last tapped, set by onClickBtn. agreeFriend, rejectFriend
     * and addUser read this field, not their own argument, when they apply the result.
     */
    private int position;

    private Button btnBind; //马上绑定

    /**
     * Recommendations come first; history rows are appended later by getAddUserHistoryList.
     */
    private List<User> userList = new ArrayList<User>();

    public static void invoke(Activity context){
        Intent intent=new Intent(context, NewFriendActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Order matters here: initLocation must run before initViews so the adapter receives the
     * coordinates, and initViews before initListener so the views it binds exist. user is still
     * null on a fresh create, so the branch always fills user, userKQNo and shareUtils before
     * obtainUser reads user.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        context=this;
        Logger.i("AAA_onCreate", "================");
        setTitle("新的好友");
        addTitleRightBtn(R.drawable.txl_jh_tianjiahaoyou, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(AddFriendActivity.class);
            }
        });
        friendDB=new FriendDBManager();
        initLocation();
        initViews();
        friendDB.setAddFriendHasRead();
        if (user==null){
            user=BaseApplication.getUserInfo();
            userKQNo=user.getMagicno();
            shareUtils=new ShareUtils(user);
        }
        obtainUser(user.getUserRelativeName());
        initListener();
    }

    /**
     * Binds the search bar, the bind button and the three popup items. The popup's friend and zone
     * items are later rebound by itemListener.
     */
    private void initListener(){
        rlFriendSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                FriendSearchActivity.invoke(NewFriendActivity.this, 1011);
            }
        });
        btnBind.setOnClickListener(onClick);
        tvShareFriends.setOnClickListener(onClick);
        tvShareZone.setOnClickListener(onClick);
        tvShareCancle.setOnClickListener(onClick);
    }

    /**
     * 初始化地理位置
     */
    private void initLocation(){
        // Reads the static coordinates once; this must happen before initViews builds the adapter.
        latitude = BaseApplication.latitude;
        longitude = BaseApplication.longitude;
    }

    // 初始化控件
    private void initViews() {
        // 底部弹出框
        mpopuwindow=MyPopupWindow.getInstance();
        mDBM=new FriendDBManager();
        // The share popup layout is inflated once here and reused by every selectPop call.
        viewPop= View.inflate(this, R.layout.item_pop_share, null);

        tvShareTitle=(TextView) viewPop.findViewById(R.id.tv_share_title);
        tvShareFriends=(TextView) viewPop.findViewById(R.id.tv_share_friend);
        tvShareZone=(TextView) viewPop.findViewById(R.id.tv_share_zone);
        tvShareCancle=(TextView) viewPop.findViewById(R.id.tv_share_cancle);

        LinearLayout ll_cont = (LinearLayout) findViewById(R.id.ll_lisnxiren_add);// 邻近添加
        ll_cont.setOnClickListener(onClick);

        LinearLayout ll_weixin = (LinearLayout) findViewById(R.id.ll_wechat_add);// 添加微信好友
        ll_weixin.setOnClickListener(onClick);
        LinearLayout ll_qq = (LinearLayout) findViewById(R.id.ll_qq_add);// 添加qq好友
        ll_qq.setOnClickListener(onClick);

        rlFriendSearch=(RelativeLayout) findViewById(R.id.rl_friendSearch);
        llNoFriend=(LinearLayout) findViewById(R.id.llNoFriend);
        btnBind=(Button) findViewById(R.id.btnBind);
        listView = (TitledListView) findViewById(R.id.titleListView);
        // userList is passed here and again on each updateListUser call after it changes.
        adapter=new FriendItemAdapter(context,  userList,   latitude, longitude,this);
        listView.setAdapter(adapter); // 设置适配器
        listView.setOnScrollListener(onScroll);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes userList directly. Request code 101 lets a 101 result from the
                // profile trigger a reload in onActivityResult.
                String username = userList.get(position).getUsername();
                HomePageInfoActivity.invode(NewFriendActivity.this, username, userList.get(position).getNickname(), 101, null);
            }
        });
    }

    /**
     * 隐藏按钮
     * @param layout
     */
    private void hideBtnBind(List<User> userList,LinearLayout layout){
        // Despite the name, this toggles the layout passed in: GONE when the list has rows,
        // VISIBLE when it is null or empty.
        if(userList!=null&&userList.size()>0){
            layout.setVisibility(View.GONE);
        }else{
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps TitledListView's pinned section header in step with scrolling by comparing the top
     * visible row's title with the next row's title.
     */
    AbsListView.OnScrollListener onScroll=new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A single row has no next row to compare with, so the header just shows its title.
            if(userList.size()==1){
                ((TitledListView)view).updateTitle(userList.get(firstVisibleItem).getStrTitle());
            }
            if(userList!=null&&userList.size()>1){
            // If the next row has the same title, the top row is not the last of its section and
            // the header is simply updated. A different title means a section boundary is reaching
            // the header, so moveTitle is used. Example: titles [好友推荐, 好友推荐, 待处理] with
            // firstVisibleItem 1 compare 好友推荐 with 待处理 and call moveTitle.
            if (TextUtils.equals(userList.get(firstVisibleItem).getStrTitle(), userList.get(firstVisibleItem + 1).getStrTitle())) {
                ((TitledListView)view).updateTitle(userList.get(firstVisibleItem).getStrTitle());

            } else {
                ((TitledListView)view).moveTitle(userList.get(firstVisibleItem).getStrTitle());

            }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("AAA_DESTROY", "================");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("AAA_onNewIntent", "================");
    }

    /**
     * 获取首次加好友的界面数据
     */
    private void getAddUserHistoryList() {
        // Loads stored friend history in the background and appends the relevant rows after the
        // recommendations already in userList. In this class it is called only from obtainUser's
        // success branch.
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String methodName) {
                return friendDB.getFriendHistory();
            }

            @Override
            public void onPostExecute(Serializable result, String methodName) {
                ArrayList<User> list = new ArrayList<User>();
                ArrayList<User> usersrecevie = (ArrayList<User>) result;
                ArrayList<User> waitForUserReceive = new ArrayList<User>();
                if(usersrecevie!=null&&usersrecevie.size()>0){
                    for (User user : usersrecevie) {
                        // Rows with relation 1 or 0 are skipped. Relation 3 rows are collected
                        // separately, and every other relation is inserted at the front, which
                        // reverses their stored order.
                        if (user.getRelation() != 1 && user.getRelation() != 0) {
                            if(user.getRelation()==3){//待接受
                                waitForUserReceive.add(user);
                            }else{
                                list.add(0, user);
                            }
                        }
                    }
                    //将待接受的user添加到最上面
                    for (User user : waitForUserReceive) {
                        list.add(0, user);
                    }
                    // The rows are appended, not replaced, so history follows the recommendations.
                    // setAdapterTitle then labels relation 3 and 4 rows and refreshes the adapter.
                    userList.addAll(list);
                    setAdapterTitle(userList);
                }

                cancelLoading();
            }

        });

    }

    /**
     * A null Intent returns before any check, so results without data never reload, including a
     * 101 result from the profile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(this, "refresh=========");
        if (data==null){return;}
        // && binds tighter than ||, so this reloads for result 601 with friend_refresh true, or
        // for result 505 with book_refresh true.
        if (resultCode==601 && data.getBooleanExtra("friend_refresh", false) || resultCode==505 && data.getBooleanExtra("book_refresh", false)) {
            obtainUser(user.getUserRelativeName());
        }
        // Result 101 from the profile opened by an item click. The null branch restores the user
        // fields before reloading.
        if (requestCode==101  && resultCode==101) {
            Logger.e(this, "add===");
            if (user==null) {
                user=BaseApplication.getUserInfo();
                userKQNo=user.getMagicno();
                shareUtils=new ShareUtils(user);
            }
            obtainUser(user.getUserRelativeName());
        }
    }

    /** 设置title的适配器*/
    protected void setAdapterTitle(List<User> userList) {

        // Only sets titles and never clears them: relation 3 or 4 gets 待处理, and other rows keep
        // their current title. For example, a row accepted in hanCancel keeps 待处理 with relation 1.
        // A null or empty list skips the loop but still reaches updateListUser.
        if (userList !=null && userList.size() > 0) {

            for (int i=0;i<userList.size();i++) {
                int relation= userList.get(i).getRelation();

                if(relation==3||relation==4) {
                    userList.get(i).setStrTitle("待处理");
                }
                Logger.e(this, "name="+userList.get(i).getShowName()+"==relation="+relation);
            }
        }
        adapter.updateListUser(userList); // 更新列表
    }

    /**
     * i is IS_WECHAT or IS_QQ. Any other value shows the popup with whatever labels were last set.
     */
    public void selectPop(int i){
        if(i==IS_WECHAT){
            tvShareTitle.setText("添加微信好友");
            tvShareFriends.setText("微信好友");
            tvShareZone.setText("微信朋友圈");
        }else if(i==IS_QQ){
            tvShareTitle.setText("添加QQ好友");
            tvShareFriends.setText("QQ好友");
            tvShareZone.setText("QQ空间");
        }
        mpopuwindow.showAsPopuWindow(NewFriendActivity.this, viewPop, 1, R.id.ll_share);
    }

    /**
     * Replaces the view's click listener, including the shared onClick set in initListener, so
     * from the first QQ or WeChat tap onward the friend and zone items dispatch by platform here.
     * Each of the four targets passes a different numeric code together with userKQNo, and the
     * popup closes after any tap.
     */
    private void itemListener(View v,final int which){
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareContent sc=new ShareContent();
                if(which==IS_QQ){
                    if(v.getId() == R.id.tv_share_friend){//QQ好友
                        shareUtils.shareToQQ(NewFriendActivity.this, 11, userKQNo);
                    }else if(v.getId() == R.id.tv_share_zone){//QQ空间
                        shareUtils.shareToQQ(NewFriendActivity.this, 12, userKQNo);
                    }
                }else if(which==IS_WECHAT){
                    if(v.getId() == R.id.tv_share_friend){//微信好友
                        shareUtils.shareToWechat(NewFriendActivity.this,  13, userKQNo);
                    }else if(v.getId() == R.id.tv_share_zone){//微信朋友圈
                        shareUtils.shareToWechat(NewFriendActivity.this,14, userKQNo);
                    }
                }
                mpopuwindow.cancel();
            }
        });
    }

    /**
     * Shared handler for the add options, the bind button and the popup cancel item. The
     * phone-book row and the bind button open the same PhoneBookActivity flow.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_qq_add://QQ
                    selectPop(IS_QQ);
                    // The listeners are rebound on every open so the popup items follow the
                    // platform just chosen.
                    itemListener(tvShareFriends,IS_QQ);
                    itemListener(tvShareZone,IS_QQ);
                    break;
                case R.id.ll_wechat_add://微信
                    selectPop(IS_WECHAT);
                    itemListener(tvShareFriends,IS_WECHAT);
                    itemListener(tvShareZone,IS_WECHAT);
                    break;
                case R.id.ll_lisnxiren_add:
                    PhoneBookActivity.invoke(NewFriendActivity.this,  "ActivityAddFriend",true);
                    break;
                case R.id.btnBind: //点击马上绑定
                    PhoneBookActivity.invoke(NewFriendActivity.this,  "ActivityAddFriend",true);
                    break;
                case R.id.tv_share_cancle://取消
                    mpopuwindow.cancel();
                    break;
            }
        }
    };

    //隐藏虚拟软键盘
    @Override
    public void hideInputMethod() {
        super.hideInputMethod();
    }
    @Override
    public void onStart(SHARE_MEDIA arg0) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtil.show("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.show("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtil.show("取消分享");
    }

    /**
     * Adapter callback for row buttons. The view's tag must be an Integer row index. It is stored
     * in the position field before dispatch because the result handlers read the field.
     */
    @Override
    public void onClickBtn(View v) {
        position=(Integer) v.getTag();
        User user=userList.get(position);
        switch (v.getId()){
            case R.id.item_btn_more: //接受,同意,添加
                Logger.e(NewFriendActivity.this, "user+++"+user.getUsername()+"\nposition---"+position+"\n relation="+user.getRelation());
                onClick1(user);
                break;
            case R.id.item_btn_delete: //删除
                deleteFriend(position);
                break;
            case R.id.item_btn_ignore: //拒绝
                rejectFriend(position);
                break;
        }
    }

    public void onClick1(User user) {

        // Relation 3 is an incoming request, so the button accepts it. Relation 4 means our
        // request is already pending, so the tap does nothing. Relation 0 sends a request with the
        // default greeting, and any other relation is ignored.
        if (user.getRelation() == 3) {//接受
            agreeFriend(position);
        } else {
            if (user.getRelation()==4) {//已经发送了好友邀请
            } else if (user.getRelation()==0) {//任何人都不是好友
                addUser(user, "我是" + BaseApplication.getUserInfo().getShowName());
            }
        }
    }

    /**
     * 拒绝好友
     */
    private void rejectFriend(final int position) {
        // The request and the list update are split: the background step sends the outcome to
        // hanCancel as what 2, with the status in arg1 and the position field in arg2, and the
        // list is edited there.
        showLoading("请稍等...");
        this.putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String methodName) {
                Result result=RequestFriend.getInstance().rejectFriend(BaseApplication.getUserInfo().getUserRelativeName(), userList.get(position).getUsername());
                Message msg=Message.obtain();
                msg.what=2;
                msg.arg1=result.getStatus();
                msg.arg2=NewFriendActivity.this.position;
                // hanCancel was created on the UI thread, so the list edit runs there rather than
                // on this background thread.
                hanCancel.sendMessage(msg);

                return null;
            }


            @Override
            public void onPostExecute(Serializable result, String methodName) {
                cancelLoading();
            }

        });
    }

    /**
     * 同意好友
     * @param position
     */
    private void agreeFriend(final int position) {
        // Same split as rejectFriend, but the message uses what 1 so hanCancel applies an
        // acceptance.
        showLoading("请稍等...");
        this.putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String methodName) {
                Result result=RequestFriend.getInstance().agreeFriend(BaseApplication.getUserInfo().getUserRelativeName(), userList.get(position).getUsername());
                Message msg=Message.obtain();
                msg.what=1;
                msg.arg1=result.getStatus();
                msg.arg2=NewFriendActivity.this.position;
                hanCancel.sendMessage(msg);

                return null;
            }


            @Override
            public void onPostExecute(Serializable result, String methodName) {
                cancelLoading();

            }

        });
    }

    /**
     * The index captured at call time is used both for the request and for removing the row.
     */
    private void deleteFriend(final int position){
        showLoading("删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String methodName) {

                return RequestFriend.getInstance().deleteFriend(BaseApplication.getUserInfo().getUserRelativeName(), userList.get(position).getUsername());
            }

            @Override
            public void onPostExecute(Serializable result, String methodName) {

                Result r=(Result) result;
                // Only a failed delete shows the server message. A successful delete removes the
                // row from the list and the database.
                if(r.getStatus()!=0){
                    ToastUtil.show(r.getInfo());
                }else{
                    // The database row is deleted before the list removal because both use the
                    // same index.
                    mDBM.deleteUser(userList.get(position));
                    userList.remove(position);
                    hideBtnBind(userList, llNoFriend);
                    adapter.updateListUser(userList);
                }
                cancelLoading();
            }
        });
    }

    Bundle bundle=new Bundle();
    /**
     * Created as a field during construction on the UI thread, so it uses the main looper. what 1
     * applies an accepted request and what 2 a rejected one; arg1 is the server status, where 0
     * means success, and arg2 is the row index.
     */
    Handler hanCancel=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1: //同意

                    if (msg.arg1==0) {

                        User user = userList.get(msg.arg2);
                        // Relation 1 marks the row as a friend. Because it is no longer 3 or 4,
                        // getAddUserHistoryList skips it on later loads.
                        user.setRelation(1);
                        user.setUserType(1); //陌生人和好友的关系在关系字段中
                        //更新数据库
                        mDBM.saveUser(user);
                        //同意之后隐藏
                        hideBtnBind(userList, llNoFriend);
                        //刷新界面
                        setAdapterTitle(userList);

                    }else{
                        ToastUtil.show("接受请求失败");
                    }
                    break;
                case 2: //拒绝好友

                    if (msg.arg1==0) {
                        ToastUtil.show("已拒绝好友");
                        User user=userList.get(msg.arg2);
                        // The rejected user is removed from the database as well as the list, so
                        // history loading cannot bring it back.
                        mDBM.deleteUser(user);
                        userList.remove(msg.arg2);
                        //拒绝之后隐藏
                        hideBtnBind(userList,  llNoFriend);
                        adapter.updateListUser(userList);

                    }else{
                        ToastUtil.show("拒绝好友失败");
                    }
                    break;
            }
            // Runs for every message, so the loading indicator closes even on failure or on an
            // unknown what value.
            cancelLoading();
        }
    };

    /**
     * 打开对话框，只针对添加好友
     */
    private void setDialog(final User user){
        // Builds the verification dialog but does not show it. The dialog field must be assigned
        // by create before either button runs, since both buttons dismiss through it. An empty
        // entry falls back to the 我是 plus display-name greeting.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_item_edi,
                null);
        final EditText ediHint=(EditText)convertView.findViewById(R.id.edi_dialog);
        final String strHoster="我是"+BaseApplication.getUserInfo().getShowName();
        ediHint.setText(strHoster);
        setSelectionRight(ediHint);
        ediHint.setHint("请输入验证信息");
        builder.setContentView(convertView);

        builder.setTitle("好友验证");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String con=ediHint.getText().toString();
                con=TextUtils.isEmpty(con)?strHoster:con;//如果为空,就添加默认
                addUser(user,con);
                NewFriendActivity.this.dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NewFriendActivity.this.dialog.dismiss();
            }
        });
        dialog =builder.create();
    }

    /**
     * 设置光标到末尾
     * @param ediText
     */
    private void setSelectionRight(EditText ediText){
        // Places the cursor after the prefilled text so typing appends to it.
        ediText.setSelection(ediText.getText().length());
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_CODE to the activity that started this one with REQUEST_CODE.
        setResult(RESULT_CODE);
        super.finish();
    }
    /**
     * 添加好友接口
     */
    private void addUser(final User userTemp, final String con){

        // Sends a friend request carrying message con, with two empty strings passed as given. On
        // status 0, the row at the position field (not userTemp) becomes a pending 待处理 row with
        // relation 4 and is saved. That row is then moved to the top. The server message is shown
        // whatever the status.
        showLoading("请稍后,正在添加发送...");
        this.putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String methodName) {

                return RequestFriend.getInstance().addFriend(BaseApplication.getUserInfo().getUserRelativeName(),  userTemp.getUsername(), "", "", con);

            }

            @Override
            public void onPostExecute(Serializable result, String methodName) {
                Result r=(Result) result;
                if(r.getStatus()==0){
                    User user=userList.get(position);
                    user.setStrTitle("待处理");
                    user.setRelation(4);
                    user.setUserType(1);//同意为1
                    user.setHasbeenRelation(true);
                    if(user.getImgforheadlist()!=null){
                        if(user.getImgforheadlist().size()>0){//图片不为空,将第一张头像存进去
                            // Copies the first head image path into the avatar file field before
                            // the row is saved.
                            user.setAvatarfile(user.getImgforheadlist().get(0).getImagepath()+"");
                        }
                    }
                    mDBM.saveUser(user);
                    userList.remove(position);
                    userList.add(0, user);
                }
                cancelLoading();

                ToastUtil.show(r.getInfo());
                adapter.updateListUser(userList);

            }

        });

    }

    // 获取匹配用户
    private void obtainUser(String username) {
        // Clears userList first so each reload, including those from onActivityResult, starts from
        // an empty list instead of adding duplicates. username is read inside the anonymous task,
        // so it must stay effectively final.
        showLoading("请稍后,获取推荐好友列表...");
        userList.clear();

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String methodName) {
                return RequestFriend.getInstance().getRecommendFriends(username);
            }

            @Override
            public void onPostExecute(Serializable result, String methodName) {
                NearPersonResult ur=(NearPersonResult) result;
                // Recommendations are added and history loaded only on status 0. On failure the
                // list stays empty and the no-friend layout is shown.
                if (ur.getStatus()==0) {


                    List<User> users=ur.getData();
                    if(users!=null&&users.size()>0){
                        for(int i=0;i<users.size();i++){
                            Logger.e(this, "userLation   NET="+users.get(i).getRelation());

                            users.get(i).setStrTitle("好友推荐");
                        }
                    }

                    if(users!=null){
                        userList.addAll(users);
                    }
                    //获取数据库中的信息
                    getAddUserHistoryList();
                } else {
                    Logger.e(this, "获取推荐好友失败");
                }
                if(userList!=null&&userList.size()>0){
                    llNoFriend.setVisibility(View.GONE);
                }else{
                    llNoFriend.setVisibility(View.VISIBLE);

                }
                cancelLoading();
                adapter.updateListUser(userList);
            }

        });

    }

}
