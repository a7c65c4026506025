/*
 * Shows the members of one chat group in a list with section headers: the group owner first, then
 * the admins, then the ordinary members. onCreate reads the group and the entry type from the
 * Intent. It then runs initLocation, initData, initViews and initPopListener in that order,
 * because each step uses state set by the one before it. initData tags the users and flattens them
 * into listUser, which both the adapter and the scroll listener read. Typing in the search box
 * swaps in a filtered list and sets flag, which the adapter also reads. The sort popup reorders
 * whichever list is showing through TimeSortUtils.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.message.add.searchutil.LocalUserSearch;
import com.garnovia.lawchat.buisness.message.add.searchutil.TimeSortUtils;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchat.widget.TitledListView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表：按群主、管理员、成员分组显示，支持搜索和排序
 */
public class GroupMemberActivity1 extends BaseActivity {

    /**
     * Created in initViews. updateListView swaps the list it shows and whether matches are
     * highlighted.
     */
    private GroupMemberadapter mAdapter;
    /**
     * Holds the search result while flag is true. Once the search text is emptied it points at the
     * same object as listUser.
     */
    private List<User> listU;
    private Context context ;
    private SearchClearEditText ediSearch;
    private MyPopupWindow mpopuwindow;
    private TextView tvManager;
    /**
     * Every owner, admin and member, in that order, each tagged by setUser with its section title.
     * The scroll listener always reads this list, even while a search is showing.
     */
    private List<User> listUser = new ArrayList<User>();
    private CustomDialog mDialog;
    private Group groupDetail;
    /**
     * True while the search box holds text. It picks the list the sort options work on and hides
     * the section headers in getView.
     */
    private boolean flag;
    /** 经纬度 */
    private double latitude;
    private double longitude;
    private String lowTime;
    /**
     * Exactly one of these three is set in initViews, from the strType extra. None is set if
     * strType matches no known value.
     */
    private boolean IS_MY_ENJOY;
    private boolean IS_MY_CREAT;
    private boolean IS_MY_UN_ENJOY;
    private  String strType;
    private TitledListView listViewUser;
    private View viewFooter;
    private TextView tvAddMember;
    private static final int IS_G_MANAGER = 2;

    /**
     * Admins followed by ordinary members, with no owners. It is passed to the management screen
     * when the current user created the group.
     */
    private List<User> listUserAM = new ArrayList<User>() ;

    /**
     * True when the first owner's relative name equals the logged-in user's relative name.
     */
    private boolean IM_A_GROUP_OWNER;


    /**
     * 打开群成员列表
     * @param activity
     * @param group
     * @param listViewStr 进入的类型：unenjoy、mycreat、myenjoy
     */
    public static void invoke(Activity activity, Group group, String listViewStr ) {
        Intent i = new Intent();
        i.setClass(activity, GroupMemberActivity1.class);
        i.putExtra("groupDetail", group);
        i.putExtra("strType", listViewStr);
        // Started for a result with request code 1, so the caller can react when this screen
        // closes.
        activity.startActivityForResult(i,1);
    }
    private MyPopupWindow mPopupwindow;
    private View viewPop;
    /**
     * Obtained during field initialisation, so getInstance receives the activity before onCreate
     * has run.
     */
    TimeSortUtils timeSort = TimeSortUtils.getInstance(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmember1);
        context = this;
        Intent mIntent = getIntent();
        strType = mIntent.getStringExtra("strType");
        // The group is read from the extra only when the field is still unset.
        if(groupDetail ==  null){
            groupDetail = (Group) mIntent.getSerializableExtra("groupDetail");
        }
        // Order matters: initData needs groupDetail, and initViews builds the adapter from the
        // listUser filled by initData.
        initLocation();
        initData();
        initViews();
        // Must run after initViews, which inflates viewPop.
        initPopListener();
    }

    private void initPopListener() {
        // Only two sort options stay visible: distance, and the talk-time entry relabelled as
        // login time. The login-period and join-time entries are hidden but still wired to the
        // listener.
        viewPop.findViewById(R.id.tvDistanceMember1).setOnClickListener(onPopListener);//离我距离
        viewPop.findViewById(R.id.tvLoginTimeMember1).setVisibility(View.GONE);//登陆时段
        viewPop.findViewById(R.id.tvLoginTimeMember1).setOnClickListener(onPopListener);
        viewPop.findViewById(R.id.tvEnjoyTimeMember1).setVisibility(View.GONE);
        viewPop.findViewById(R.id.tvEnjoyTimeMember1).setOnClickListener(onPopListener);
        ((TextView)viewPop.findViewById(R.id.tvTalkTimeMember1)).setText("登陆时间");
        viewPop.findViewById(R.id.tvTalkTimeMember1).setOnClickListener(onPopListener);
        viewPop.findViewById(R.id.tvCancel).setOnClickListener(onPopListener);
    }
    /**
     * Each sort sorts the search result while flag is set, otherwise the full list, and passes the
     * current flag on so highlighting stays as it is.
     */
    View.OnClickListener onPopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tvDistanceMember1:
                    //按离我距离排序
                    mAdapter.updateListView(timeSort.findList(TimeSortUtils.TYPE_DISTANCE, flag ? listU : listUser),flag);
                    mAdapter.notifyDataSetChanged();
                    mPopupwindow.cancel();
                    break;
                // This option and the join-time option only close the popup (join time also shows
                // a toast); neither reorders anything.
                case R.id.tvLoginTimeMember1://最近登陆时段
                    mPopupwindow.cancel();
                    break;
                case R.id.tvEnjoyTimeMember1://加入时间
                    ToastUtil.show("加入时间 ");
                    mPopupwindow.cancel();
                    break;
                case R.id.tvTalkTimeMember1://按登陆时间排序
                    mAdapter.updateListView(timeSort.findList(TimeSortUtils.TYPE_LOGINTIME, flag ? listU : listUser),flag);
                    mPopupwindow.cancel();
                    break;
                case R.id.tvCancel:
                    mPopupwindow.cancel();
                    break;
            }
        }
    };
    /**
     * Handles the two footer buttons, which appear only when the user created the group.
     */
    View.OnClickListener settingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_setting_add_member://添加成员
                    // The group travels in a Bundle under "groupD". setBundle returns null when
                    // groupDetail is null.
                    AddNewMemberActivity.invode(GroupMemberActivity1.this,setBundle());
                    break;
                case R.id.tv_setting_manager://管理
                    // A creator opens the member-management screen with the admin and member list
                    // and the owner flag. A member of a joined group opens the group settings
                    // screen with request code 13.
                    if(IS_MY_CREAT){
                        GroupMemberActivity2.invode(GroupMemberActivity1.this,listUserAM, groupDetail.getRoomName(),groupDetail.getRoomid(),IM_A_GROUP_OWNER);
                    }else if(IS_MY_ENJOY){//我加入的群
                        if(groupDetail ==  null){
                            return;
                        }
                        GroupSettingFragment.invoke(GroupMemberActivity1.this,"GroupSetting","enjoy",null, groupDetail,13);

                    }
                    break;

            }
        }
    };

    /**
     * finish() only schedules the close, so the lines below still run when the owner list is
     * empty. A null or empty role list becomes null in setUser and is then skipped by setListAll.
     */
    private void initData() {
        List<User> listUserO = groupDetail.getOwners();
        if(listUserO!=null && listUserO.size()>0){
            // Only the first owner is compared. A user who appears later in the owners list is not
            // treated as the owner.
            if(TextUtils.equals(listUserO.get(0).getUserRelativeName(),BaseApplication.getUserInfo().getUserRelativeName())){
                IM_A_GROUP_OWNER = true;
            }
        }else {
            finish();
            ToastUtil.show("数据错误");
        }
        List<User> listUserA = groupDetail.getAdmins();
        List<User> ListUserM = groupDetail.getMembers();

        // The call order fixes the section order. Admins and members are tagged a second time for
        // listUserAM; the values are the same, and the same User objects end up in both lists.
        setListAll(setUser(listUserO, 1));
        setListAll(setUser(listUserA, 2));
        setListAll(setUser(ListUserM, 3));
        setListMember(setUser(listUserA, 2));
        setListMember(setUser(ListUserM, 3));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher added in initViews.
        ediSearch.removeTextChangedListener(textWatcher);
    }

    private void initViews() {
        //排序的
        mPopupwindow = MyPopupWindow.getInstance();
        viewPop = View.inflate(this, R.layout.item_pop_member1, null);

        listViewUser = (TitledListView) findViewById(R.id.lv_group_hoster);
        ediSearch = (SearchClearEditText) findViewById(R.id.edi_setting_search);
        // The footer is inflated for every group type but added to the list only for "mycreat".
        viewFooter = View.inflate(this,R.layout.item_setting_footerview,null);
        tvAddMember = (TextView) viewFooter.findViewById(R.id.tv_setting_add_member);
        tvAddMember.setOnClickListener(settingClick);
        tvManager = (TextView) viewFooter.findViewById(R.id.tv_setting_manager);

        tvManager.setOnClickListener(settingClick);

        // The adapter starts out wrapping listUser itself, not a copy.
        mAdapter = new GroupMemberadapter(listUser,latitude,longitude);
        ediSearch.addTextChangedListener(textWatcher);
        setTitle("聊天室成员列表");
        // Opens the sort popup anchored on R.id.ll, hiding the keyboard first.
        addTitleRightBtn("排序",new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputMethod();// 隐藏输入法
                mPopupwindow.showAsPopuWindow(GroupMemberActivity1.this, viewPop, 1, R.id.ll);
            }
        }); // 排序，右边上方

        //根据进入的类型设置不同的状态
        if(TextUtils.equals(strType,"unenjoy")){//没有加入的群，只能看到的群成员，
            IS_MY_UN_ENJOY = true;
            // For groups the user has not joined, the right title button is set again with empty
            // text and no listener.
            addTitleRightBtn("",null);

        }else if(TextUtils.equals(strType,"mycreat")){
            tvAddMember.setVisibility(View.VISIBLE);
            // Added before setAdapter below, which ListView requires for footers on older platform
            // versions. Passing false makes the footer unselectable.
            listViewUser.addFooterView(viewFooter, null, false);
            IS_MY_CREAT = true;
        }else if(TextUtils.equals(strType,"myenjoy")){//我加入的群
            IS_MY_ENJOY = true;
        }
        listViewUser.setAdapter(mAdapter);

        listViewUser.setOnScrollListener(onScroll);
    }
    private void initLocation() {
        // The location is copied once, at creation. Later changes to the application-wide values
        // do not reach this screen.
        latitude = BaseApplication.latitude;
        longitude = BaseApplication.longitude;
    }
    /**
     * With text: filters listUser, removes the footer, tells the list view to hide its pinned
     * header, and turns highlighting on. With no text: restores the full list, puts the footer
     * back for creators, and turns highlighting off.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                flag = true;
                // The search always runs over the full list, not the previous result, so editing
                // the query never narrows a stale subset.
                listU = LocalUserSearch.searchUser(s,listUser);//传入总的数
                listViewUser.removeFooterView(viewFooter);
                listViewUser.FLAG_VIEW=true;//搜索的时候操作不显示
                mAdapter.updateListView(listU,true);
            } else {
                flag = false;
                listViewUser.FLAG_VIEW=false;
                // Runs whenever the text becomes empty, including after the text is cleared in
                // onStop.
                listU.clear();
                listU =listUser;//恢复为总的列表
                if(IS_MY_CREAT){
                tvAddMember.setVisibility(View.VISIBLE);
                listViewUser.addFooterView(viewFooter, null, false);//添加脚布局
                }
                mAdapter.updateListView(listU, false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };
    /**
     * Keeps the pinned header at the top of the list in step with the section being scrolled.
     */
    AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * 滑动时每下一个头部变化
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
          //只有一条
            if (listUser.size() == 1) {
                ((TitledListView) view).updateTitle(listUser.get(firstVisibleItem).getStrTitle());
            }
            // Example: with rows owner, admin, admin, firstVisibleItem 0 gives "群主" and then
            // "管理员". The titles differ, so moveTitle pushes the header out; at firstVisibleItem 1
            // both rows are admins, so updateTitle just sets the text.
            if (listUser != null && listUser.size() > 1) {
                String currentTitle = listUser.get(firstVisibleItem).getStrTitle();//顶部的title
                String nextTitle = listUser.get(firstVisibleItem + 1).getStrTitle();//第二个
                if (!TextUtils.equals(currentTitle, nextTitle)) {
                    ((TitledListView) view).moveTitle(listUser.get(firstVisibleItem).getStrTitle());
                } else {
                        ((TitledListView) view).updateTitle(listUser.get(firstVisibleItem).getStrTitle());
                    }
                }
        }
    };

    /**
     * Tags each user in place with the role number and its section title, for example 2 and "管理员".
     * It returns the same list, or null when the list is null or empty. Type 4 is handled but
     * never passed in here.
     */
    private List<User> setUser(List<User> list,int memberType){

       if(list!=null&&list.size()>0){
           for(int i=0;i<list.size();i++){
               User user = list.get(i);
               user.setMemberType(memberType);//传类型
               if(memberType==1){
                user.setStrTitle("群主");
               }else if( memberType==2){
                   user.setStrTitle("管理员");
               }else if(memberType==3){ //普通群成员
                   user.setStrTitle("聊天室成员");
               }else if(memberType==4){//黑名单
                   user.setStrTitle("黑名单");
               }

           }
           return list;
       }
        return null;
    }
    /**
     * Dialog
     */
    protected void setDialog(String title, String content, final String btnName) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(btnName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button closes this whole activity; the negative button only
                // dismisses the dialog.
                finish();
                mDialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        mDialog = builder.create();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the text triggers the watcher's empty branch, so the screen comes back with the
        // full list and no highlighting.
        if (!TextUtils.isEmpty(ediSearch.getText().toString())) {
            ediSearch.setText(null);
        }

    }
    @Override
    public void hideInputMethod() {
        super.hideInputMethod();
    }
    class GroupMemberadapter extends BaseAdapter {


        /** 记录用户详情 */
        private List<User> listMember;

        double latitude ;
        double longitude ;
        /**
         * Set only through updateListView. It controls keyword highlighting and the member number
         * next to the name.
         */
        private boolean flagSearch;
        public GroupMemberadapter(List<User> listMember,double latitude,double longitude) {
           this.listMember = listMember;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * The default avatar appears while an image loads and when the URI is empty. Images are
         * cached in memory and on disk.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(getResources().getDrawable(R.drawable.morentouxiang))
                .showImageOnLoading(getResources().getDrawable(R.drawable.morentouxiang))
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();

        @Override
        public int getCount() {
            // A null or empty list both give zero rows.
            if (listMember != null&& listMember.size() > 0) {
                return listMember.size();
            } else {
                return 0;
            }
        }
        /**
         * Stores the given list by reference and redraws at once, so callers need not call
         * notifyDataSetChanged.
         */
        private void updateListView(List<User> listM,boolean strType ) {
            this.listMember = listM;
            this.flagSearch = strType;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return listMember.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final User user = listMember.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_setting_groupe_member, null);
                holder = new ViewHolder(convertView);
                //不显示管理员的状态
                holder.tvManager.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Shown name, in order of preference: remark name, nickname, username. If all three
            // are empty the name is an empty string.
            String name = "";
            if (!TextUtils.isEmpty(user.getMarkname())) {
                name = user.getMarkname();//备注名
            } else if (!TextUtils.isEmpty(user.getNickname())) {
                name = user.getNickname();
            } else if (!TextUtils.isEmpty(user.getUsername())) {
                name = user.getUsername();
            }
            // keyoffset[0] is the match start and keyoffset[1] its length; for example start 2 and
            // length 3 colour characters 2 to 4 green. A negative start means no span is added.
            if(flagSearch){//搜索时高亮关键字
                SpannableString spanString = new SpannableString(name);
                int [] keyoffset  = user.getKeyoffset();
                if (keyoffset[0] >= 0) {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.GREEN);
                    spanString.setSpan(span, keyoffset[0], keyoffset [0]+ keyoffset[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.tvName.setText(spanString);
                holder.tvUserNo.setText("("+user.getMagicno()+")");
            }else {
                holder.tvUserNo.setText("");
                holder.tvName.setText(name);
            }
            //性别
            String sex = user.getSex();
            //年龄
            String age = user.getAge();
            setSexAge(holder.llSexLayout,holder.ivSex, holder.tvAge, sex, age);
            holder.tvTitle.setText(user.getStrTitle());
            // Uses the activity's flag, not flagSearch. While searching every header is hidden.
            // Otherwise a header shows on row 0 and on any row whose title differs from the row
            // above; for owner, admin, admin that is rows 0 and 1 only.
            if (flag) {
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setText(user.getStrTitle());
           //默认设置
                  if (position == 0) {
                    holder.tvTitle.setVisibility(View.VISIBLE);
                } else if (position < getCount() &&
                        !TextUtils.equals(listMember.get(position).getStrTitle(), listMember.get(position-1).getStrTitle())) {
                    holder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                }
            }
            // 从事行业
            String work = user.getMyindustry() ;
            // Both the industry and the role label are hidden when empty.
            setCOntent(holder.tvWork,work);
            //角色显示
            String identity = user.getStrTitle() ;
            setCOntent(holder.tvHoster,identity);

            //最后登录时间
            final long lastlogintime = user.getLastlogintime();

            // lowTime is a single field shared by all rows. It is empty when lastlogintime is not
            // positive.
            if(lastlogintime>0){
                 lowTime = CalculateDistance.calculateDate(lastlogintime);
            }else {
                 lowTime = "";
            }
            // Empty distance text leaves only the login time; otherwise the row reads "distance |
            // time".
            String distance =CalculateDistance.calculateDistance(user.getLocationX(),user.getLocationY());
            if(!TextUtils.isEmpty(distance)){
            holder.tvTime.setText( distance+" | " + lowTime);
            }else {
                holder.tvTime.setText( lowTime);
            }
            // Falls back to an empty path when the user has no avatar file.
            String avatarfile = "";
            if(!TextUtils.isEmpty(user.getAvatarfile())){
                avatarfile =  user.getAvatarfile();
            }
            ImageLoader.getInstance().displayImage(URL.getFileUrl(avatarfile), holder.ivHead,options);

            // A new listener is set each time the row is bound, so a recycled view always acts on
            // its current user.
            holder.rlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Visitors who have not joined get a prompt; its positive button only closes
                    // this screen.
                    if(IS_MY_UN_ENJOY){//只能打开加群
                        setDialog("提示","您还不是本聊天室成员，加入群即可查看资料卡。","申请加聊天室");
                        mDialog.show();
                    }else {

                        String username;
                        String nickname;
                        if (flag) {
                            username = user.getUsername();
                            nickname = user.getNickname();
                        } else {
                            username = user.getUsername();
                            nickname = user.getNickname();
                        }
                        // context is this activity, so the cast holds. The profile page receives
                        // the username, nickname, 0 and the room name.
                        HomePageInfoActivity.invode((Activity) context, username, nickname, 0,groupDetail.getRoomName());

                    }
                }
            });
            return convertView;
        }

        /**
         * Hides the view when the text is null or empty and shows it otherwise, then sets the text
         * in both cases.
         */
        private void setCOntent(TextView tvContent,String mylndustry ) {

            if(TextUtils.isEmpty(mylndustry)){
                tvContent.setVisibility(View.GONE);
            }else {
                tvContent.setVisibility(View.VISIBLE);
            }
            tvContent.setText(mylndustry);
        }

        /**
         * Age is set as given, so a null age alongside a known sex leaves the age view blank.
         */
        private void setSexAge(LinearLayout llSexLayout,ImageView ivSex, TextView tvAge, String sex, String age) {
            // The sex and age block is hidden only when both values are null. A sex other than the
            // two known values clears the icon.
            if(sex==null &&age== null ){
                llSexLayout.setVisibility(View.GONE);
                return;
            }
            llSexLayout.setVisibility(View.VISIBLE);
            if(TextUtils.equals(sex,"男")){
                ivSex.setImageResource(R.drawable.qz_nan);
            }else if(TextUtils.equals(sex,"女")){
                ivSex.setImageResource(R.drawable.qz_nv);
            }else {
                ivSex.setImageDrawable(null);
            }
            tvAge.setText(age);
        }

        /**
         * Caches the row's child views so a recycled row skips repeated findViewById calls.
         * tvManager is hidden once, when the row is inflated.
         */
        class ViewHolder{
            private LinearLayout llSexLayout;
            private ImageView ivHead;
            private TextView tvName;
            private ImageView ivSex;
            private TextView tvAge;
            private TextView tvTitle;
            private TextView tvHoster;
            private TextView tvUserNo;
            private TextView tvWork;
            private TextView tvTime;
            private TextView tvManager;
            private RelativeLayout rlLayout;

            public ViewHolder(View convertView) {
                llSexLayout= (LinearLayout) convertView.findViewById(R.id.tvGroupSexAge2);
                rlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_member);
                ivHead= (ImageView) convertView.findViewById(R.id.ivGroupHeader2);
                ivSex= (ImageView) convertView.findViewById(R.id.iv_sex);
                tvName= (TextView) convertView.findViewById(R.id.tvGroupName2);
                tvTitle= (TextView) convertView.findViewById(R.id.catalog2);
                tvAge= (TextView) convertView.findViewById(R.id.tv_age);
                tvHoster= (TextView) convertView.findViewById(R.id.tvGroupHoster2);
                tvWork= (TextView) convertView.findViewById(R.id.tvGroupWork2);
                tvTime= (TextView) convertView.findViewById(R.id.tvGroupTime2);
                tvUserNo= (TextView) convertView.findViewById(R.id.tv_kq_no2);
                tvManager= (TextView) convertView.findViewById(R.id.tvGroupManger2);


            }

        }

    }
    @Override
    protected void onPause() {
        // Hides the keyboard before the activity loses focus.
        hideInputMethod();
        super.onPause();
    }
    /**
     * Returns null when there is no group; otherwise a Bundle carrying the group under "groupD".
     */
    public Bundle setBundle() {

        Bundle bundle = new Bundle();
        if (groupDetail == null)
            return null;
        bundle. putSerializable("groupD", groupDetail);
        return bundle;
    }
    /**
     * Appends a role list to listUser, skipping null and empty lists.
     */
    private void setListAll(List<User> users ){
        if(users!=null &&users.size()>0){
            listUser.addAll(users);
        }
    }

    /**
     * Same rule as setListAll, but fills listUserAM.
     */
    private void setListMember(List<User> users ){
        if(users!=null &&users.size()>0){
            listUserAM.addAll(users);
        }
    }

}
