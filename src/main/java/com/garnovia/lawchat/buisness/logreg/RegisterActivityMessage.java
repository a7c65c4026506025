/*
 * Collects a new user's profile on a registration screen: nickname, birthday, gender, industry,
 * interests, public-profile switch and avatar. The username, password, code and country arrive as
 * extras set by invode. Confirming calls createUserInformation, then updateUserInformation, then
 * uploadFile when an avatar was picked, then requestLogin. Each step starts only after the
 * previous one returns status 0. The skip dialog goes straight from creation to login. A
 * province/city/district wheel picker is built from an XML asset at startup, and its confirm
 * button writes the combined place name into the same text view that the industry chooser fills.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LoginBegin;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.message.add.group.SetNameFragment;
import com.garnovia.lawchat.buisness.person.redact.ChooseDateActivity;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.db.XmlParserHandler;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult;
import com.garnovia.lawchat.model.entity.discover.LifeCategoryResult;
import com.garnovia.lawchat.model.entity.me.CityModel;
import com.garnovia.lawchat.model.entity.me.CreatePersonalInfo;
import com.garnovia.lawchat.model.entity.me.DistrictModel;
import com.garnovia.lawchat.model.entity.me.ProvinceModel;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

/**
 * <p/>
 * 用户注册用户信息
 */
public class RegisterActivityMessage extends BaseActivity implements DatePicker.OnDateChangedListener,
        OnWheelChangedListener, View.OnClickListener, SwitchView.OnStateChangedListener {
    /**
     * Request code for the nickname editor; onActivityResult accepts its result only when the
     * result code is also 65.
     */
    private static final int REQUESTCODE3 = 18;
    /**
     * Request code for the industry list fragment opened from the industry text view; its result
     * carries the choice in the "industry" serializable extra.
     */
    private static final int REQUEST_CODE_CHOOSE_REGISTER = 3;
    private static final int REQUEST_CODE_CHOOSEPROFESS = 1;
    /**
     * Request code passed with the camera capture intent in getImageFromCamera.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 22;
    /**
     * Request code passed with the gallery pick intent in getImageFromAlbum.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 21;

    /**
     * Request code for ChooseImageActivity, launched from the avatar popup; the picked paths come
     * back under "intent_selected_picture".
     */
    public static final int RequestPic = 100;

    private EditText tvNicheng;
    private TextView tvShengri, tvDidian, tvXingbie;
    private RelativeLayout rlNicheng, rlShengri, rlXingbie, rlDIdian;
    private CircleImageView uploadHeadIcon;
    private Button btn_sure;
    /**
     * cityPopuwindow belongs to the region wheels; mpopuwindow is reused by every two-option menu
     * built in setPopuwinow.
     */
    private SelectPopuwindow cityPopuwindow, mpopuwindow;
    private CustomDialog timeDialog;
    /**
     * Captured when the activity is constructed; dateDialog uses it to start the DatePicker at
     * that day.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Filled by onDateChanged and cleared by the date dialog's cancel button.
     */
    private String date;

    private SwitchView sv_homePage;
    private TextView tvGongkai;
    private String starsign;
    private String age;
    /**
     * Holds at most one avatar path, because onActivityResult clears it before adding. Confirming
     * requires it to be non-empty, and uploadFile sends it after the profile update.
     */
    private ArrayList<String> uploads = new ArrayList<String>();

    private String birthday;

    /**
     * Replaced on each interest pick; the id and name lists below are rebuilt from it in the same
     * order, so index i refers to one category in both.
     */
    private ArrayList<LifeCategoryResult.LifeCategory> interestList = new ArrayList<LifeCategoryResult.LifeCategory>();
    /**
     * stCode and myIndustry are set together from the industry result, and updateUserInformation
     * sends them only when both are non-empty.
     */
    private String stCode;
    private String myIndustry;
    private ArrayList<String> interestListId = new ArrayList<String>();
    private ArrayList<String> interestListName = new ArrayList<String>();

    /**
     * Current province, city and district names tracked while the wheels turn and joined when the
     * city confirm button is pressed.
     */
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private View cityView;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mDistrict;

    /**
     * Province names in XML order, so an index from mProvince's wheel selects the province name
     * directly.
     */
    private String[] mProvinceDatas;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_head_default).cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Read from the launching intent; confirm and skip both do nothing unless all three are
     * non-empty.
     */
    private String username = null;
    private String password = null;
    private String code = null;
    private TextView tvAddPic;

    private JSONObject mJsonObj;
    /**
     * Maps a province name to its city names, and a city name to its district names; both are
     * filled once in initProvinceDatas.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    private String mCurrentDistrictName = "";
    private TextView tvXingQu;
    private String myCountry;
    private String phone;

    /**
     * Packs the four registration values into the extras that onCreate reads back, and starts this
     * screen for a result with the caller's request code.
     */
    public static void invode(Activity a, int req, String username, String password, String code, String country) {
        Intent i = new Intent(a, RegisterActivityMessage.class);
        i.putExtra("username", username);
        i.putExtra("password", password);
        i.putExtra("code", code);
        i.putExtra("country", country);
        a.startActivityForResult(i, req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_message);
        setTitle("注册");
        Intent i = getIntent();
        // Without the launching intent every credential stays null, which later blocks both the
        // submit path and the skip path.
        if (i != null) {
            username = i.getStringExtra("username");
            password = i.getStringExtra("password");
            code = i.getStringExtra("code");
            myCountry = i.getStringExtra("country");
        }
        // initUI must run first because setListener attaches handlers to the views it looks up;
        // setCityPop then parses the region asset and fills the wheels.
        initUI();
        setListener();

        setCityPop();
    }

    /**
     * Click handler for the form rows and buttons, chosen by view id. The industry text view and
     * the city confirm button go instead to the activity's own onClick.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.regmess_rl_shengri:
                    // 81 is the request code that onActivityResult checks to read age, birthday
                    // and star sign.
                    ChooseDateActivity.invode(RegisterActivityMessage.this, 81);
                    break;
                case R.id.regmess_rl_nicheng:

                    String nicheng = tvNicheng.getText().toString();
                    // Passes the current nickname so the editor opens with it filled in.
                    SetNameFragment.invoke(RegisterActivityMessage.this, "RegistName", nicheng, null, REQUESTCODE3);
                    break;
                case R.id.tvAddPic:
                case R.id.upload_user_header_icon:
                    // Type 2 makes both menu options open the image chooser.
                    setPopuwinow(2, "相机", "相册");
                    break;
                case R.id.regmess_rl_xingbie:
                    setPopuwinow(1, "男", "女");
                    break;
                case R.id.regmess_tv_xingqu:
                    // 110 is the request code that onActivityResult checks to read the chosen
                    // interests.
                    InterestCategary.invode(RegisterActivityMessage.this, 110);
                    break;
                // Checks run in order: nickname, then the industry text, then the avatar. The
                // first failure shows a toast and stops; missing credentials end the click with no
                // message.
                case R.id.regmess_btn_sure:
                    if (TextUtils.isEmpty(tvNicheng.getText().toString())) {
                        ToastUtil.show("昵称不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(tvDidian.getText().toString())) {
                        ToastUtil.show("职业圈不能为空！");
                        return;
                    }
                    if (uploads.size() == 0) {
                        ToastUtil.show("请选择头像！");
                        return;
                    }
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(code)) {
                        // true tells createUserInformation to run the profile update after the
                        // account is created.
                        createUserInformation(username, password, code, true);
                    }
                    break;
                case R.id.btnRight:
                    // Asks for confirmation before registering without the profile details.
                    setRegisterDialog();
                    break;

            }
        }
    };

    private void setListener() {
        uploadHeadIcon.setOnClickListener(onClick);
        tvAddPic.setOnClickListener(onClick);
        rlNicheng.setOnClickListener(onClick);
        rlShengri.setOnClickListener(onClick);
        rlXingbie.setOnClickListener(onClick);
        btn_sure.setOnClickListener(onClick);
        rlDIdian.setOnClickListener(onClick);
        tvXingQu.setOnClickListener(onClick);
        findViewById(R.id.upload_user_header_icon).setOnClickListener(onClick);
    }

    /**
     * The industry text view gets the activity itself as its listener, so tapping it opens the
     * industry fragment through the activity-level onClick.
     */
    private void initUI() {
        mpopuwindow = new SelectPopuwindow();
        uploadHeadIcon = (CircleImageView) findViewById(R.id.upload_user_header_icon);
        rlNicheng = (RelativeLayout) findViewById(R.id.regmess_rl_nicheng);
        rlShengri = (RelativeLayout) findViewById(R.id.regmess_rl_shengri);
        rlXingbie = (RelativeLayout) findViewById(R.id.regmess_rl_xingbie);
        rlDIdian = (RelativeLayout) findViewById(R.id.regmess_rl_didian);
        btn_sure = (Button) findViewById(R.id.regmess_btn_sure);
        tvNicheng = (EditText) findViewById(R.id.regmess_tv_nicheng);
        tvAddPic = (TextView) findViewById(R.id.tvAddPic);
        tvShengri = (TextView) findViewById(R.id.regmess_tv_shengri);
        tvDidian = (TextView) findViewById(R.id.regmess_tv_didian);
        tvXingbie = (TextView) findViewById(R.id.regmess_tv_xingbie);
        tvXingQu = (TextView) findViewById(R.id.regmess_tv_xingqu);
        tvGongkai = (TextView) findViewById(R.id.register_tv_gongkai);
        sv_homePage = (SwitchView) findViewById(R.id.gongkai_sv);
        // The switch reports taps through toggleToOff and toggleToOn; the opened state is read
        // later by updateUserInformation.
        sv_homePage.setOnStateChangedListener(this);
        tvDidian.setOnClickListener(this);
    }

    @Override
    public void toggleToOff(View v) {
        // The switch changes state only through this explicit toggleSwitch call; the label hint
        // follows whether the profile is public.
        if (v.getId() == R.id.gongkai_sv) {
            sv_homePage.toggleSwitch(false);
            tvGongkai.setHint("不公开");
        }
    }

    @Override
    public void toggleToOn(View v) {
        if (v.getId() == R.id.gongkai_sv) {
            sv_homePage.toggleSwitch(true);
            tvGongkai.setHint("公开");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen returns null data, which leaves every field unchanged.
        if (data != null) {

            // Nickname result: the name returns under "type_group_name".
            if (requestCode == REQUESTCODE3 && resultCode == 65) {
                String name = data.getStringExtra("type_group_name");
                tvNicheng.setText(name);
            } else if (requestCode == 81) {
                // Age, birthday and the star sign (key "contellation") are stored for
                // updateUserInformation; only the birthday is shown.
                age = data.getStringExtra("age");
                birthday = data.getStringExtra("birthday");
                tvShengri.setText(birthday);
                starsign = data.getStringExtra("contellation");
            } else if (requestCode == REQUEST_CODE_CHOOSE_REGISTER) {
                IndustryDynamicResult.IndustryDynamic result = (IndustryDynamicResult.IndustryDynamic) data
                        .getSerializableExtra("industry");
                // A missing industry extra leaves the earlier choice in place.
                if (result != null) {
                    stCode = result.getCode();
                    myIndustry = result.getName();
                    tvDidian.setText(myIndustry);
                }
            } else if (requestCode == 110) {
                interestList = (ArrayList<LifeCategoryResult.LifeCategory>) data.getSerializableExtra("interestList");
                // 重新选择时替换之前选中的兴趣
                interestListId.clear();
                interestListName.clear();
                String interest = "";
                // Builds a comma-joined label. For example, names A and B give ",A,B", and
                // dropping the first character gives "A,B"; an empty list keeps the label empty.
                for (LifeCategoryResult.LifeCategory category : interestList) {
                    interestListId.add(category.getId() + "");
                    interestListName.add(category.getName());
                    interest += "," + category.getName();
                }
                if (!TextUtils.isEmpty(interest)) {
                    interest = interest.substring(1);
                }
                tvXingQu.setText(interest);
            }
        }
        // Checked separately from the chain above. Only the first selected path is used, and it
        // replaces any earlier avatar.
        if (requestCode == RequestPic && data != null) {

            ArrayList<String> uploadStrs = data.getStringArrayListExtra("intent_selected_picture");
            if (uploadStrs != null && uploadStrs.size() > 0) {
                String upload = uploadStrs.get(0);

                // Shows a preview of the chosen image using the shared loader options, which use
                // the default head icon while loading.
                ImageLoader.getInstance().displayImage(URL.getFileUrl(upload), uploadHeadIcon, options);
                uploads.clear();
                uploads.add(upload);
            }
        }
    }

    /**
     * Offers to register without the profile. The positive button creates the account with
     * isellipsis false, so the profile update and avatar upload are skipped.
     */
    private void setRegisterDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("跳过此步骤将直接注册?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(code)) {
                    showLoading("注册中...");
                    createUserInformation(username, password, code, false);

                }
                dialog.cancel();

            }
        });
        builder.create().show();
    }

    private void dateDialog(View v) {
        // Starts the picker at the calendar's day and makes this activity its change listener, so
        // date stays current while the user scrolls.
        DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_ex);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                this);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                date = null;
                dialog.cancel();

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 把date显示在textview上
                tvShengri.setText(date);
                dialog.cancel();
            }
        });
        // Only builds the dialog into timeDialog; showing it is left to the caller.
        timeDialog = builder.create();
    }

    /**
     * Copies the form state into a QueryUserData and submits it in the background. On success it
     * continues with the avatar upload or with login.
     */
    private void updateUserInformation(final String username, final String password) {
        final QueryUserInfo.QueryUserData userData = new QueryUserInfo.QueryUserData();
        userData.setNickname(tvNicheng.getText().toString());
        userData.setHometown(myCountry);
        userData.setSex(tvXingbie.getText().toString());
        userData.setBirthday(tvShengri.getText().toString());
        userData.setThemeCatetoryIdList(interestListId);
        userData.setThemeCatetoryNameList(interestListName);
        userData.setUsername(username);
        // Age and the later star sign and birthday come from the date chooser result, so they stay
        // null if no birthday was picked.
        userData.setAge(age);// 注册时加入年龄
        // The industry is sent only as a code and name pair.
        if (!TextUtils.isEmpty(stCode) && !TextUtils.isEmpty(myIndustry)) {
            userData.setCode(stCode);
            userData.setMyindustry(myIndustry);
        }
        userData.setStarsign(starsign);// 星座
        // Overrides the birthday read from the text view a few lines up, so the value stored from
        // the chooser result is the one sent.
        userData.setBirthday(birthday);// 生日
        userData.setPNOpen(sv_homePage.isOpened());

        // doInBackground makes the request and onPostExecute handles the result. The loading
        // indicator stays up on success because the next step continues the chain.
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String whereFrom) {
                Result r = (Result) result;
                // Status 0 counts as success here and in the other tasks. A failure stops the
                // chain, hides loading and shows the server's message.
                if (r.getStatus() == 0) {

                    if (uploads.size() > 0) {
                        uploadFile(username, password, uploads);
                    } else {
                        requestLogin(username, password);
                    }
                } else {
                    cancelLoading();
                    ToastUtil.show(r.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String whereFrom) {
                // The two leading arguments are passed as null; the profile travels entirely in
                // userData.
                Serializable serializable = RequestMe.getInstance().updateUserInformation(null, null, userData);

                return serializable;
            }
        });

    }

    /**
     * 创建用户
     *
     * @param username
     * @param password
     * @param code
     * @param isellipsis
     */
    private void createUserInformation(final String username, final String password, final String code,
                                       final Boolean isellipsis) {
        // Shows the loading indicator, which stays up through the later profile, upload and login
        // steps until one of them hides it.
        showLoading("注册中...");

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String whereFrom) {
                CreatePersonalInfo personlesult = (CreatePersonalInfo) result;
                if (personlesult.getStatus() == 0) {
                    // 进行是否跳过判断

                    if (isellipsis) {
                        // 填写了新信息
                        updateUserInformation(username, password);
                    } else {
                        // 跳过注册
                        requestLogin(username, password);
                        cancelLoading();
                    }

                } else {
                    cancelLoading();
                    ToastUtil.show(personlesult.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String whereFrom) {
                return RequestMe.getInstance().createUserInformation(username, password, code);
            }
        });
    }

    /**
     * Uploads the avatar paths for this username. On success it logs in; on failure it shows the
     * server message and hides loading, leaving the account already created.
     */
    private void uploadFile(final String username, final String password, final ArrayList<String> uploads) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String whereFrom) {
                Result r = (Result) result;
                if (r.getStatus() == 0) {
                    requestLogin(username, password);

                } else {
                    ToastUtil.show(r.getInfo());
                    cancelLoading();
                }
            }

            @Override
            public Serializable doInBackground(String whereFrom) {

                // The numeric arguments 2 and 123 are passed to the upload request unchanged.
                return RequestAction.getInstance().requestUploadFile(username, 2, 123, uploads);
            }
        });
    }

    /**
     * Fills the shared bottom popup with two labeled options plus cancel. Type 2 sends both
     * options to the image chooser, which differ only in the fifth argument; type 1 writes the
     * tapped label into the gender field. Every option closes the popup, and each call inflates a
     * fresh content view.
     */
    private void setPopuwinow(final int type, final String strItem1, final String strItem2) {
        View contentView = View.inflate(this, R.layout.popup_context_create_group, null);
        mpopuwindow.showPopupWindowAnimationFronBottom(this, contentView, R.id.rlSBG, R.id.ll);
        // 设置备选项1
        TextView tvItem1 = (TextView) contentView.findViewById(R.id.tvGroup);
        tvItem1.setText(strItem1);

        // 设置备选项2
        TextView tvPhoto = (TextView) contentView.findViewById(R.id.tvAddGroup);
        tvPhoto.setText(strItem2);
        contentView.findViewById(R.id.tvGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    ChooseImageActivity.invoke(RegisterActivityMessage.this, true, RequestPic,
                            FileUtil.TEMP_IMAGE_PATH, true, 1);
                } else if (type == 1) {
                    tvXingbie.setText(strItem1);
                }
                mpopuwindow.cancel();
            }
        });

        // 备选项2
        contentView.findViewById(R.id.tvAddGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    ChooseImageActivity.invoke(RegisterActivityMessage.this, true, RequestPic,
                            FileUtil.TEMP_IMAGE_PATH, false, 1);
                } else if (type == 1) {
                    tvXingbie.setText(strItem2);
                }
                mpopuwindow.cancel();
            }
        });
        contentView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopuwindow.cancel();
            }
        });

    }

    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // The capture intent is sent only when external storage reports MEDIA_MOUNTED; otherwise a
        // toast asks for the SD card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            ToastUtil.show("请确认已经插入SD卡");
        }
    }

    protected void getImageFromAlbum() {
        // Asks any gallery app for a single image of any image MIME type.
        Intent getImage = new Intent(Intent.ACTION_PICK);
        getImage.setType("image/*");
        startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so 1 is added and no zero padding is applied. For
        // example, year Y, month index 0, day 5 gives "Y-1-5".
        date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
    }

    /**
     * Login result receiver registered by requestLogin. Message-receiver broadcasts are ignored.
     * For the login action, a "type" extra of "true" returns to MainActivity; otherwise a value
     * containing "401" clears the saved credentials and user info. Loading is hidden for every
     * login-action broadcast.
     */
    BroadcastReceiver brMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver".equals(intent.getAction())) {
                return;
            } else if ("garnovia.lawchat.msg.login.type".equals(intent.getAction())) {
                String error = intent.getStringExtra("type");
                if ("true".equals(error)) { // 登录成功
                    // 保存登录信息
                    sendBroadcast(new Intent("httpLoginReceiver"));
                    ActivityManager.getInstance().goBackTo(MainActivity.class.getName(), 189121, null);
                } else { // 登录失败
                    if (error.contains("401")) { // 用户名或密码错误
                        // 清除登录的用户名和密码信息
                        SharedPreferenceManager.setUserName("");
                        SharedPreferenceManager.setUserPassword("");
                        BaseApplication.setUserInfo(null);
                        ToastUtil.show("用户名或密码错误。");
                    }
                }
                cancelLoading();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, which happens when
        // requestLogin never ran, so the exception is caught and printed.
        try {
            unregisterReceiver(brMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Registers the login receiver and then starts the login, reporting the result through both
     * the receiver and the callback listener. Registration comes before the empty-input check, so
     * onDestroy's unregister also applies after an early return.
     */
    public void requestLogin(final String strPhone, final String strPw) {
        registerReceiver(brMsg, new IntentFilter("garnovia.lawchat.msg.login.type"), Manifest.permission.APP_BROADCAST, null);
        if (TextUtils.isEmpty(strPhone) || TextUtils.isEmpty(strPw)) {
            ToastUtil.show("请输入账号密码");
            return;
        }
        showLoading("登录中...");
        LoginBegin loginBegin = LoginBegin.getInstance(this);
        loginBegin.startLogin(strPhone, strPw);
        phone = strPhone;
        loginBegin.addLoginListener(new LoginBegin.LoginCallbackListenner() {
            @Override
            public void onLogin(String whereFrom, User user) {
                cancelLoading();
                // On success it saves the credentials, prepares the per-user database tables and
                // directory, sets the application's user, starts the IM login, and returns to
                // MainActivity. A failure shows the server's message.
                if (user.getStatus() == 0) { // 登录成功
                    SharedPreferenceManager.setUserName(strPhone);
                    SharedPreferenceManager.setUserPassword(strPw);
                    FriendDBManager friendDBManager = new FriendDBManager();
                    DBHelper.getInstance().updateTables(strPhone);
                    BaseApplication.setUserInfo(user);
                    friendDBManager.saveSelfInternetOnly(user);
                    FileUtil.makeDir(BaseApplication.getAppContext(), strPhone);
                    DBHelper.getInstance().createTable(strPhone);
                    MessageDBManager.initSQLWhere();
                    // 保存登录信息
                    sendBroadcast(new Intent("httpLoginReceiver"));
                    // 融云登录
                    loginRongCloud(BaseApplication.getUserInfo());

                    sendBroadcast(new Intent("httpLoginReceiver"));
                    ActivityManager.getInstance().goBackTo(MainActivity.class.getName(), 189121, null);
                } else { // 登录失败
                    ToastUtil.show(user.getInfo());
                }
            }
        });
    }

    /**
     * Returns RESULT_OK to the caller with an intent aimed at RegisterMimaSettingActivity and
     * closes this screen.
     */
    private void activityFinish() {
        setResult(RESULT_OK, new Intent(this, RegisterMimaSettingActivity.class));
        finish();
    }

    /**
     * Builds the three region wheels in a separate inflated view. The activity listens to changes
     * on all three, and the confirm button in that view routes to the activity-level onClick. The
     * initial update calls fill the city and district wheels for the first province.
     */
    private void setCityPop() {
        cityPopuwindow = new SelectPopuwindow();
        // 此处进行城市内容的选择
        cityView = getLayoutInflater().inflate(R.layout.item_city, null);
        mProvince = (WheelView) cityView.findViewById(R.id.wheel_province);
        mCity = (WheelView) cityView.findViewById(R.id.wheel_city);
        mDistrict = (WheelView) cityView.findViewById(R.id.wheel_district);

        // 初始化省
        initProvinceDatas();
        mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        // 添加变动事件
        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        mDistrict.addChangingListener(this);
        // 选择后的点击事件
        cityView.findViewById(R.id.city_choose_btn).setOnClickListener(this);
        // 设置可见条目数量
        mProvince.setVisibleItems(5);
        mCity.setVisibleItems(5);
        mDistrict.setVisibleItems(5);

        updateCities();
        updateAreas();
    }

    /**
     * Parses the province/city/district XML asset with SAX. The first province, city and district
     * become the default names, and name arrays and lookup maps are built for the wheels. Any
     * Throwable is printed and swallowed, keeping whatever was filled before it.
     */
    protected void initProvinceDatas() {
        // 解析省市区的XML数据
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    mCurrentDistrictName = districtList.get(0).getName();
                }
            }
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(),
                                districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // The city index from the city wheel selects a name from the current province's array. An
        // unknown city gets a single blank district, so the district wheel shows one empty item
        // and the district name becomes "".
        int pCurrent = mCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        if (areas == null) {
            areas = new String[]{""};
        }
        mCurrentDistrictName = areas[0]; // 当前选中的区/县
        mDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mDistrict.setCurrentItem(0);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Takes the province from the province wheel, falls back to one blank city when it has
        // none, resets the city wheel to its first item, and refreshes the districts so the change
        // cascades.
        int pCurrent = mProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mCity.setCurrentItem(0);
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 当滑轮改变时触发
        if (wheel == mProvince) {
            updateCities();
        } else if (wheel == mCity) {
            updateAreas();
        } else if (wheel == mDistrict) {
            // A district change only records the name at newValue in the current city's district
            // array.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.city_choose_btn) {
            // When the province and city names are equal, the province is dropped so the name is
            // not repeated: province X, city X, district D gives "XD" rather than "XXD".
            if (mCurrentProviceName.equals(mCurrentCityName))
                mCurrentProviceName = "";
            tvDidian.setText(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
            cityPopuwindow.cancel();
        } else if (id == R.id.regmess_tv_didian) {
            Bundle bundle = new Bundle();
            // Opens the industry list with type 35 in its bundle; the choice returns through the
            // REQUEST_CODE_CHOOSE_REGISTER branch of onActivityResult.
            bundle.putInt("type", 35);
            BaseFragmentActivity.toFragment2(this, CircleListFragmentIndustry.class, bundle,
                    REQUEST_CODE_CHOOSE_REGISTER);
        }
    }

    /**
     * 融云登录
     *
     * @param user
     */
    private void loginRongCloud(User user) {
        BaseApplication.getInstance().initRongCloud();
    }
}
