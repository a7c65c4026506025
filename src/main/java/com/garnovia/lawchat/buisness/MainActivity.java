package com.garnovia.lawchat.buisness;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.app.KeepLifeActivity;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.message.NotificationTool;
import com.garnovia.lawchat.buisness.message.receiver.MessageReceiver;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.person.PersonFragment;
import com.garnovia.lawchat.buisness.person.redact.grade.GradeDialog;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.msg.UserLevelEntity;
import com.garnovia.lawchat.model.entity.user.AdInfo;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.model.entity.user.VersionInfo;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.service.BindXmpp;
import com.garnovia.lawchat.service.Callback;
import com.garnovia.lawchat.service.XmppNotifyReceiver;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.thirdapi.BaiDuLocation;
import com.garnovia.lawchat.utils.AppInfoUtil;
import com.garnovia.lawchat.utils.BadgeUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchat.widget.LoadingDialogH;
import com.garnovia.lawchat.widget.MyRadioButton;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.garnovia.lawchatlib.viewpager.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    public static final String TAG = "MainActivity";

    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    private SparseArray<BaseFragment> sparseArr = new SparseArray<BaseFragment>();
    private ArrayList<MyRadioButton> radioBs = new ArrayList<MyRadioButton>();
    private FragmentManager fragmentManager;
    private GroupDBManager gDBM;
    private boolean isBack = false;
    private boolean isFinish = false;
    private String name;
    private String paw;
    private BaiDuLocation bdl;
    public static boolean isAppStart = false;
    private int pageIndex = 0;
    private HttpLoginReceiver httpLoginReceiver;
    private MessageReceiver messageReceiver;
    private MessageDBManager messageDBM;
    MessageCon msgCon = null;
    PowerManager.WakeLock wakeLock;
    private FriendDBManager friendDBM;
    private XmppNotifyReceiver xnr;
    public KeyboardListenRelativeLayout keyLayout;
    private AdObserver adObserver; //广告信息刷新监听器
    private boolean isShowUpload = false;
    boolean isErred = false;
    SwipeRefreshLayout sw;
    private RelativeLayout rlTab;
    public RadioGroup radioGroup;
    Thread thread;
    public static final String guestPass = "123456_123";

    private MyViewPager viewPager;

    public static void invoke(Activity activity, String from, boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", from);
        intent.putExtra("isFinish", isFinish);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.name = SharedPreferenceManager.getUserName();
        this.paw = SharedPreferenceManager.getUserPassword();

        if (SharedPreferenceManager.isAppErr()) {
            isErred = true;
            SharedPreferenceManager.setAppErr(false);
            updateAppRequest();
            return;
        }
        initApp();

        if (this.getIntent() != null && "msgTranslate".equals(this.getIntent().getStringExtra("from"))) {
            setCurrentPage(2);
        }
        if (URL.LINE_TYPE != 3) {
            findViewById(R.id.buttonTest).setVisibility(View.VISIBLE);
        }
        isLoop = true;
        reLoginLoop(this);
        hwMSG();
    }

    private void initApp() {
        BaseApplication.initUser();
        httpLoginReceiver = new HttpLoginReceiver();
        registerReceiver(httpLoginReceiver, new IntentFilter("httpLoginReceiver"), Manifest.permission.APP_BROADCAST, null);
        keyLayout = (KeyboardListenRelativeLayout) findViewById(R.id.rootView);
        isErred = false;
        SharedPreferenceManager.setStartApp(false);
        updateAppRequest();

        messageDBM = new MessageDBManager();
        friendDBM = new FriendDBManager();
        gDBM = new GroupDBManager();
        //初始化定位
        initLocation();
        getScreenWH();

        isAppStart = true;
        //保持CPU运行
        PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "LawchatWakelockTag");
        wakeLock.acquire();
        initLayout();

        if (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.paw)) {
            LoginBegin.startXmppReLogin(this, this.name, this.paw);
            User user = friendDBM.getUser(this.name);
            BaseApplication.setUserInfo(user);
            getTokenAsyn();
        } else {
            //如果是这种情况,直接查看是否有guestName存在
            String guestName = SharedPreferenceManager.getGuestUserName();
            if (TextUtils.isEmpty(guestName)) {
                //生成一个 设备唯一id作为guest_name
                guestName = AppInfoUtil.getUniqueID(MainActivity.this);
                reqeustJingMoRegister(guestName, guestPass);
            } else {
                LoginBegin.startXmppReLogin(this, guestName, guestPass);
                User user = friendDBM.getUser(guestName);
                BaseApplication.setUserInfo(user);
            }
            Logger.e(this, "guestName === " + guestName);
        }
        sendBroadcast(new Intent(KeepLifeActivity.MAINACTIVITY_CREATE));
        bindWidget();
        initXmppNotifyReceiver();

    }

    private void reqeustJingMoRegister(final String uName, final String pwa) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String result) {
                return RequestMe.getInstance().requestRegisterJingMo(uName, pwa);
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                Result r = (Result) result;
                if (r.getStatus() == 0) {
                    DBHelper.getInstance().createTable(uName);
                    DBHelper.getInstance().updateTables(uName);
                    //初始化表
                    MessageDBManager.initSQLWhere();
                    /**
                     * 保存访问用户
                     */
                    User u = new User();
                    u.setUsername(uName);
                    u.setNickname("客户");
                    u.setGuest(true);

                    BaseApplication.setUserInfo(u);
                    //保存 访问用户
                    friendDBM.saveUser(u, true);
                    //创建文件目录
                    FileUtil.makeDir(BaseApplication.getAppContext(), uName);

                    SharedPreferenceManager.setGuestUserName(uName);
                    //成功注册 登录访客
                    LoginBegin.startXmppLogin(MainActivity.this, uName, pwa);

                    Logger.e(this, "----------------访问成功----------");
                } else if (r.getStatus() == 409) {
                    //重新生成名字
                    String name = AppInfoUtil.getUniqueIDRandom(MainActivity.this);
                    reqeustJingMoRegister(name, pwa);
                }

            }
        });

    }

    //显示手机权限设置
    private void getAppDetailSettingIntent(Context context) {

        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /*******
     * 打开忽略电池优化设置
     *********/
    private void showIgnoreBatterySeting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            Intent intent = new Intent();
            if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }

        }
    }

    private void initLocation() {
        bdl = new BaiDuLocation();
        bdl.startOwn(new BaiDuLocation.BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // 百度定位
                BaseApplication.longitude = location.getLongitude();
                BaseApplication.latitude = location.getLatitude();
                BaseApplication.province = location.getProvince();
                BaseApplication.country = location.getCountry();
                BaseApplication.city = location.getCity();
                BaseApplication.area = location.getDistrict();
                SharedPreferenceManager.setLongitude(BaseApplication.longitude);
                SharedPreferenceManager.setLatitude(BaseApplication.latitude);
                SharedPreferenceManager
                        .setProvince(BaseApplication.province);
                SharedPreferenceManager.setCity(BaseApplication.city);
                SharedPreferenceManager
                        .setDistrict(BaseApplication.area);
            }
        }, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onNotification();
    }

    public void onNotification() {
        if (this.getIntent() != null) {
            msgCon = (MessageCon) this.getIntent().getSerializableExtra("notMsg");
        }
        if (msgCon != null) {
            setCurrentPage(2);
        }
    }

    public void updateFragment(int i) {
        sparseArr.get(i).onStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(this.name) || BaseApplication.getUserInfo().isGuest()) {
            updateMessageCount();
            updateAddFriendReceiveCount();
            updateCricleNum();
        }
        if (this.pageIndex != 1) {
            if (radioGroup != null) {
                radioGroup.setVisibility(View.VISIBLE);
            }
        }
        NotificationTool.cleanNotification(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initLayout() {
        initBottomTabView();
        onNotification();
        initMegReceiver();
        NotificationTool.cleanNotification(BaseApplication.getAppContext());
        radioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(MainActivity.this.name)) {
                    updateMessageCount();
                    updateAddFriendReceiveCount();
                    updateCricleNum();
                }
            }
        }, 500);
    }

    private void initMegReceiver() {
        messageReceiver = new MessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver");
        filter.addAction("garnovia.lawchat.msg.message");
        filter.addAction("garnovia.lawchat.msg.login.type");
        registerReceiver(brMsg, filter, Manifest.permission.APP_BROADCAST, null);
    }

    private void initBottomTabView() {
        rlTab = (RelativeLayout) findViewById(R.id.rlTab);
        radioBs.add((MyRadioButton) findViewById(R.id.rbNearby));
        radioBs.add((MyRadioButton) findViewById(R.id.rbDiscover));
        radioBs.add((MyRadioButton) findViewById(R.id.rbMessage));
        radioBs.add((MyRadioButton) findViewById(R.id.rbVideo));
        radioBs.add((MyRadioButton) findViewById(R.id.rbContacts));

        fragmentManager = getSupportFragmentManager();
        viewPager = (MyViewPager) findViewById(R.id.viewpagerMain);
        mainAdapter = new MainViewAdapter(fragmentManager);
        viewPager.setAdapter(mainAdapter);
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rgTab);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rbNearby:
                                setCurrentPage(0);

                                break;
                            case R.id.rbDiscover:
                                setCurrentPage(1);

                                break;
                            case R.id.rbMessage:
                                setCurrentPage(2);
                                break;
                            case R.id.rbVideo:
                                setCurrentPage(3);
                                break;
                            case R.id.rbContacts:
                                setCurrentPage(4);
                                break;
                        }
                    }
                });
        requestAdLocalAndInternet();
        listenBottomHeight();
    }


    //-------------------底部tab 背景颜色设置
    private void requestAdLocalAndInternet() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String result) {
                return RequestAction.getInstance().getAppAdInfoLocal();
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                AdInfo adInfo = (AdInfo) result;
                updateBottomPan(adInfo);
                requestAd();
            }
        });
    }

    private void requestAd() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String result) {
                return RequestAction.getInstance().getAppAdInfo();
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                AdInfo adInfo = (AdInfo) result;
                updateBottomPan(adInfo);
            }
        });
    }

    public AdInfo adInfo;
    private boolean isSetBottomColor;

    private void updateBottomPan(AdInfo info) {
        if (info.getStatus() == 0) {
            if (info.getData() == null) {
                return;
            }
            adInfo = info;
            isSetBottomColor = info.getData().isShowtabbar();
            if (adObserver != null) {
                adObserver.refresh(info);
            }
            int pos = 0;
            for (MyRadioButton radioB : radioBs) {
                if (pos == pageIndex) {
                    radioB.setChecked(true);
                    radioB.setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    radioB.setChecked(false);
                    radioB.setTextColor(getResources().getColor(R.color.text_gray));
                }
                switch (pos) {
                    case 0:
                        if (isSetBottomColor) {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_circle1, 0, 0);
                        } else {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_circle, 0, 0);
                        }
                        break;
                    case 1:
                        if (isSetBottomColor) {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_discover1, 0, 0);
                        } else {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_discover, 0, 0);
                        }
                        break;
                    case 2:
                        if (isSetBottomColor) {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_message1, 0, 0);
                        } else {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_message, 0, 0);
                        }
                        break;
                    case 3:
                        if (isSetBottomColor) {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_contacts1, 0, 0);
                        } else {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_contacts, 0, 0);
                        }
                        break;
                    case 4:
                        if (isSetBottomColor) {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_person1, 0, 0);
                        } else {
                            radioB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_person, 0, 0);
                        }
                        break;
                }
                pos++;
            }
            setCurrentPage(pageIndex);
        }
    }


    public void setAdObserver(AdObserver adObserver) {
        this.adObserver = adObserver;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateMessageCount();
        for (int i = 0; i < sparseArr.size(); i++) {
            BaseFragment fragment = sparseArr.get(i);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (resultCode == 189121) {
            refreshBottomPan();
        }
    }

    private void refreshBottomPan() {
        this.name = SharedPreferenceManager.getUserName();
        this.paw = SharedPreferenceManager.getUserPassword();
        if (DBHelper.getInstance().updateTables(name)) {
            friendDBM.saveUser(BaseApplication.getUserInfo(), true);
        }
        if (TextUtils.isEmpty(paw)) {
            BaseApplication.setUserInfo(null);
        }
        refreshViewPager();
    }

    private void refreshViewPager() {
        if (mainAdapter != null) {
            mainAdapter.refresh();
            setCurrentPage(0);
        }
        updateMessageCount();
        updateAddFriendReceiveCount();
        updateCricleNum();
    }

    private MainViewAdapter mainAdapter;

    public class MainViewAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        String[] tag = new String[getCount()];

        public MainViewAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        public void removeContent() {
            for (int i = 0; i < sparseArr.size(); i++) {
                Fragment f = sparseArr.get(i);
                if (f != null) {
                    fm.beginTransaction().remove(f);
                    viewPager.removeView(f.getView());
                }
            }
            sparseArr.clear();
            fm = null;
        }

        public void refresh() {
            for (int i = 0; i < sparseArr.size(); i++) {
                BaseFragment fragment = sparseArr.get(i);
                if (fragment != null) {
                    fragment.replaceFragment();
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int i) {
            Logger.e(this, "getItem = " + i);
            BaseFragment f = null;
            switch (i) {
                case 0:
                    f = new MainFragment1();
                    break;
                case 1:
                    f = new MainFragment2();
                    break;
                case 2:
                    f = new MainFragment3();
                    break;
                case 3:
                    f = new MainFragment4();
                    break;
                case 4:
                    f = new MainFragment5();
                    break;
            }

            sparseArr.append(i, f);
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            sparseArr.put(position, (BaseFragment) item);
            return item;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }

    // 退出应用
    private void clearSource() {
        try {
            unregisterReceiver(brMsg);
            if (mainAdapter != null) {
                mainAdapter.removeContent();
                sparseArr.clear();
            }
            if (NearFragment.attentionData != null)
                NearFragment.attentionData.clear();
            viewPager.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {


        try {
            unregisterReceiver(httpLoginReceiver);
            if (brMsg != null) {
                unregisterReceiver(brMsg);
            }
            if (bdl != null)
                bdl.stop();

            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isLoop = false;
        super.onDestroy();
    }

    @Override
    public void finish() {
        try {
            boolean isShouldFinish = false;
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fg : fragmentList) {
                if (fg == null || !(fg instanceof BaseFragment)) {
                    continue;
                }
                BaseFragment af = (BaseFragment) fg;
                if (af != null && !af.isBack()) {
                    isShouldFinish = true;
                    break;
                }

                List<Fragment> fragmentList2 = fg.getChildFragmentManager().getFragments();
                for (Fragment fg1 : fragmentList2) {
                    if (fg1 instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) fg1;
                        if (baseFragment != null && !baseFragment.isBack()) {
                            isShouldFinish = true;
                            break;
                        }
                    }
                }
            }

            if (radioGroup.getVisibility() == View.GONE) {
                showAnim();
                return;
            }

            if (isShouldFinish) {
                return;
            }

            new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    isBack = false;
                }
            }.start();

            ToastUtil.cancel();
            if (!isBack) {
                ToastUtil.show("再按退出程序", Toast.LENGTH_SHORT);
                isBack = true;
                return;
            }
            isAppStart = false;
            sendBroadcast(new Intent(KeepLifeActivity.MAINACTIVITY_DESTROY));
            ImageLoader.getInstance().clearMemoryCache();

            super.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mainHome() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    private void setCurrentPage(int page) {
        if (viewPager == null) {
            return;
        }
        int pos = 0;
        for (MyRadioButton radioB : radioBs) {
            if (pos == page) {
                radioB.setChecked(true);
                if (isSetBottomColor) {
                    radioB.setTextColor(getResources().getColor(R.color.bottom_taskbar_red));
                } else {
                    radioB.setTextColor(getResources().getColor(R.color.text_green));
                }
            } else {
                radioB.setChecked(false);
                if (isSetBottomColor) {
                    radioB.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    radioB.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
            pos++;
        }

        viewPager.setCurrentItem(page, false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (isSetBottomColor) {
            if (page == 0) {
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.window_status_red));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.title_header_gray));
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.title_header_gray));
            }
        }


    }

    public void getScreenWH() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        BaseApplication.screenWidth = dm.widthPixels;
        BaseApplication.screenHeigh = dm.heightPixels;
    }

    public void updateAppRequest() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String error) {
                VersionInfo finfo = (VersionInfo) result;
                if (finfo.getStatus() == 0) {
                    VersionInfo.Data data = finfo.getData();

                    if (data == null)
                        return;
                    try {
                        float cVersion = Float
                                .parseFloat(BaseApplication.versionName);
                        float newVersion = Float.parseFloat(data.getDictvalue());
                        if (cVersion < newVersion) {
                            Logger.e(this, "current app version = " + BaseApplication.versionName + "  newVersion = " + data.getDictvalue());
                            if (TextUtils.equals(data.getRemark1().toLowerCase(), "y")) {
                                showDialogUpdate(data.getDescription(),
                                        data.getRemark2(), true, "立即下载");
                            } else {
                                showDialogUpdate(data.getDescription(),
                                        data.getRemark2(), false, "立即下载");
                            }
                        } else {
                            if (isErred) {
                                initApp();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isErred) {
                            initApp();
                        }
                    }
                } else {
                    if (isErred) {
                        initApp();
                    }
                    Logger.e(MainActivity.this, "updateAppRequest Err " + finfo.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String result) {
                return RequestMe
                        .getInstance()
                        .getAppUpdateInfo(BaseApplication.getUserInfo().getUsername());
            }
        });

    }

    private void showDialogUpdate(final String url, final String con, final boolean isForce, final String btnCon) {
        if (isShowUpload) {
            return;
        }

        AlertDialogFragment.getInstance().showViewUpload(this, con, "下次再说", btnCon, new AlertDialogFragment.OnButtonListener() {
            @Override
            public void onClick(String clickText) {
                if (TextUtils.equals(clickText, btnCon)) {
                    try {
                        String temp = "";
                        int index = url.lastIndexOf("/");
                        if (index > 0) {
                            temp = url.substring(index);
                            Logger.e(this, FileUtil.PROJECT_PATH + temp);
                        }
                        final String filePath = FileUtil.PROJECT_PATH + temp;
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(MainActivity.this, "com.garnovia.lawchat.fileprovider", new File(filePath));
                        } else {
                            uri = Uri.parse("file://" + filePath);
                        }
                        //构造弹窗
                        LoadingDialogH.getInstance().show(getSupportFragmentManager(), "下载中...", false);
                        final Uri uriFile = uri;
                        new HttpReq(MainActivity.this).download(url, filePath, new Handler() {
                            @Override
                            public void handleMessage(final Message msg) {
                                LoadingDialogH.getInstance().update("下载中(" + msg.what + "%)", msg.what + "");
                                if (msg.what == 100) {
                                    LoadingDialogH.getInstance().dismissAllowingStateLoss();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(uriFile, "application/vnd.android.package-archive");
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else if (msg.what == -1) {
                                    ToastUtil.show("下载失败");
                                    LoadingDialogH.getInstance().dismissAllowingStateLoss();
                                    showDialogUpdate(url, con, isForce, "重新下载");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //点击了 取消
                    if (isErred) {
                        initApp();
                    }
                }
            }
        }, isForce);
    }

    private void startDownLoadApp(String url) {

        try {
            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            //允许在移动网络和WiFi下下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            int i = url.lastIndexOf("/");
            if (i < 0) {
                return;
            }
            String fileName = url.substring(i + 1);
            //表示文件下载到指定目录
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS, fileName);
            // 类型设置为apk文件
            request.setMimeType("application/vnd.android.package-archive");
            //显示可用性
            request.setVisibleInDownloadsUi(true);
            //设置通知栏指定标题
            request.setTitle("圈子");
            //设置通知栏的说明
            request.setDescription("圈子最新版本下载中...");
            long id = manager.enqueue(request);
            SharedPreferenceManager.setDownloadId(id);
        } catch (Exception e) {
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        pageIndex = position;
        BaseFragment fragment = sparseArr.get(position);
        if (fragment != null) {
            fragment.onPageSelect();
        }
    }

    public interface AdObserver {
        void refresh(AdInfo info);

    }

    class HttpLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBottomPanelWithAni(null);
            refreshBottomPan();
        }
    }


    public void updateMessageCount() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String error) {
                try {
                    if (radioBs.size() > 2) {
                        String msgNum = (String) result;
                        if (msgNum != null) {
                            radioBs.get(2).showNum(Integer.valueOf(msgNum));
                        } else {
                            radioBs.get(2).hiade();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Serializable doInBackground(String result) {
                if (!BaseApplication.getUserInfo().isGuest()) {
                    if (TextUtils.isEmpty(SharedPreferenceManager.getUserName())
                            || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword()))
                        return null;
                }
                if (messageDBM != null) {
                    int count = messageDBM.getMessageCount();
                    BadgeUtil.setBadgeCount(MainActivity.this, count);
                    if (count > 0)
                        return "" + count;
                    else
                        MessageReceiver.setHWLaunchRedIcon(MainActivity.this, 0);
                }
                return null;
            }
        });
    }

    private void updateAddFriendReceiveCount() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String error) {
                try {
                    if (radioBs.size() > 3) {
                        String msgNum = (String) result;
                        if (msgNum != null) {
                            radioBs.get(3).showNum(Integer.valueOf(msgNum));
                        } else {
                            radioBs.get(3).hiade();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Serializable doInBackground(String result) {
                if (TextUtils.isEmpty(SharedPreferenceManager.getUserName())
                        || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword()))
                    return null;
                int count = new FriendDBManager().getAddFriendMessageCount();
                if (count > 0)
                    return "" + count;
                return null;
            }
        });
    }

    private Dialog getCommentDialog() {
        final Dialog mCustomProgressDialog = new Dialog(this,
                R.style.Dialog_Fullscreen);
        View view = View.inflate(this, R.layout.progress_circle, null);
        mCustomProgressDialog.setContentView(view);
        return mCustomProgressDialog;
    }

    //好友新动态数量
    public void updateCricleNum() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String error) {
                if (radioBs.size() > 1) {
                    String msgNum = (String) result;
                    if (TextUtils.isEmpty(msgNum)) {
                        radioBs.get(1).hiade();
                    } else {
                        int num = Integer.valueOf(msgNum);
                        radioBs.get(1).showNum(num);
                    }
                }
            }

            @Override
            public Serializable doInBackground(String result) {
                if (TextUtils.isEmpty(SharedPreferenceManager.getUserName())
                        || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())
                        || messageDBM == null)
                    return null;
                UserLastMsg lastMsg = messageDBM.getFriendNewDynamicCount();
                if (lastMsg != null && lastMsg.getNewCount() > 0)
                    return "" + lastMsg.getNewCount();
                return null;
            }
        });
    }

    Handler handlerPush = null;

    @Override
    public void setBindXmpp(BindXmpp bindXmpp) {
        super.setBindXmpp(bindXmpp);
        if(bindXmpp != null){
            try {
                bindXmpp.connect(new Callback() {
                    @Override
                    public void onCallback(int insId, String msgId) throws RemoteException {
                        Logger.e(this,"< call back ==== " + msgId);
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshAttentionNum(int num) {
        PersonFragment fragment = (PersonFragment) sparseArr.get(4);
        if (fragment != null) {
            fragment.updataAttentionNum(num);
        }
    }

    public void deleteDynamic(int type, String dynamicId) {
        if (type == 0) {
            DiscoverFragment fragment = (DiscoverFragment) sparseArr.get(1);
            if (fragment != null) {
                fragment.delDyanmic(type, dynamicId);
            }
        } else if (type == 1) {
            NearFragment fragment = (NearFragment) sparseArr.get(0);
            if (fragment != null) {
                fragment.delDyanmic(dynamicId);
            }
        }
    }

    private void reLoginLoop(final Context context) {
    }

    boolean isLoop = true;
    private long sleepTime = 3000;

    private void initXmppNotifyReceiver() {
    }

    BroadcastReceiver brMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null)
                return;
            String target = intent.getStringExtra("target");

            if ("garnovia.lawchat.msg.login.type".equals(intent.getAction())) {
                String type = intent.getStringExtra("type");
                String userName = SharedPreferenceManager.getUserName();
                if (!TextUtils.isEmpty(userName)) {
                    // 初始化数据库
                    DBHelper.getInstance().initUserName(userName);
                } else {
                    //访客名字
                    String guest_name = SharedPreferenceManager.getGuestUserName();
                    if (TextUtils.isEmpty(guest_name)) {
                        return;
                    }
                    DBHelper.getInstance().initUserName(guest_name);
                }
                if ("true".equals(type)) {
                    TextUtils.isEmpty(intent.getStringExtra("uName"));
                    refreshBottomPan();
                    getTokenAsyn();
                } else if (type.contains("conflict")) {
                    paw = null;
                    BaseApplication.setUserInfo(null);
                    SharedPreferenceManager.setUserPassword("");
                    refreshBottomPan();
                } else if ("relogin_true".equals(type)) {
                    getTokenAsyn();
                } else if (type.contains("not-authorized")) {
                    //验证不合法
                    BaseApplication.setUserInfo(null);
                    refreshBottomPan();
                }

            } else if ("garnovia.lawchat.msg.message".equals(intent.getAction())) {
                messageReceiver.onReceive(context, intent);
            } else if ("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver".equals(intent.getAction())) {
                if ("msg.send".equals(target)) {
                } else if ("msg.receive".equals(target)) {
                    MessageCon con = (MessageCon) intent.getSerializableExtra("res");
                    if (con != null) {
                        if (con.getMsgType() == 701) {//升级消息
                            try {
                                UserLevelEntity entity = JsonParser.parse(con.getContent(), UserLevelEntity.class);
                                new GradeDialog(MainActivity.this).show(entity.getNewlevel(), BaseApplication.getUserInfo().getUsername(), entity.getSex());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (con.getMsgType() == 104) {//认证成功消息
                            try {
                                Result result = JsonParser.parse(con.getContent(), Result.class);

                                User user = BaseApplication.getUserInfo();
                                user.setCertificateStatus(result.getStatus());
                                BaseApplication.setUserInfo(user);

                                friendDBM.saveUser(user, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                updateMessageCount();
                updateAddFriendReceiveCount();
            }

        }

    };

    private void updateMessageHistory() {
        messageDBM.getLastReceiveMsgCon();
    }

    private void getTokenAsyn() {
        BaseApplication.getInstance().initRongCloud();
    }

    public int bottomPanelHeight = 0;

    public void hideAnim() {
        radioGroup.setVisibility(View.GONE);
        radioGroup.animate();
        int height = bottomPanelHeight;
    }

    public void showAnim() {
        radioGroup.setVisibility(View.VISIBLE);
        radioGroup.animate();
        int height = bottomPanelHeight;
    }

    public void listenBottomHeight() {
        radioGroup.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int oldHeight = bottomPanelHeight;
                int newHeight = bottom - top;
                if (oldHeight < newHeight) {
                    bottomPanelHeight = newHeight;
                }
            }
        });
    }

    /**
     * 动画 隐藏pan
     */
    public void hideBottomPanelWithAni(final BottomHideAnimationListener listener) {
        if (pageIndex == 1) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) radioGroup.getLayoutParams();
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    params.height = (int) (bottomPanelHeight * (1 - interpolatedTime));
                    radioGroup.setLayoutParams(params);
                    if (interpolatedTime == 1) {
                        if (listener != null) {
                            listener.onAniFinish();
                        }
                    }
                }

                @Override
                public boolean getTransformation(long currentTime, Transformation outTransformation) {
                    return super.getTransformation(currentTime, outTransformation);
                }
            };
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(200);
            rlTab.startAnimation(animation);
        }
    }

    public void showBottomPanelWithAni(final BottomShowAnimationListener listener) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) radioGroup.getLayoutParams();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                params.height = (int) (bottomPanelHeight * interpolatedTime);
                radioGroup.setLayoutParams(params);
                if (interpolatedTime == 1) {
                    if (listener != null) {
                        listener.onAniFinish();
                    }
                }
            }

            @Override
            public boolean getTransformation(long currentTime, Transformation outTransformation) {
                return super.getTransformation(currentTime, outTransformation);
            }
        };
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        rlTab.startAnimation(animation);
    }

    //请求修改系统设置权限
    private void CheckPermission() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
            Uri uri = Uri.parse("package:" + getPackageName());
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri));
        }
    }

    public boolean getNetType() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected());
    }

    public interface BottomHideAnimationListener {
        void onAniFinish();
    }

    public interface BottomShowAnimationListener {
        void onAniFinish();
    }

    private void bindWidget(){
    }

    private void hwMSG(){
    }

}
