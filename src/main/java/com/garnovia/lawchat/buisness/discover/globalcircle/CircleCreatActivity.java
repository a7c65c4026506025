/*
 * Lets the user create a "global circle" by entering a name of up to seven characters, picking one
 * of eight bundled icons or an image from the picker, and confirming a location. The province and
 * city codes arrive in the launching intent; a Baidu location fix may replace them by looking the
 * located city up in a three-level city tree. A later intent from the city chooser replaces them
 * again, and the `cityChosen` flag stops a late location lookup from overwriting that choice. On
 * the first create tap a dialog offers to switch location. After that, the chosen icon is uploaded
 * if there is one, and the circle is created with the returned file name.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.UpResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.thirdapi.BaiDuLocation;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchat.widget.FullGridView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleCreatActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvFlag;
    private TextView tvSele;
    private ClearEditText editText;
    private FullGridView gridView;
    private Button btnCreat;
    private CreateCircleAdapter mAdapter;
    /**
     * Index into `data` of the selected icon, or -1 when nothing is selected; indexes below
     * `uploadIcons.length` are preset icons, higher ones are picked images.
     */
    private int mPosition = -1;
    /**
     * Backing list for the icon grid: the eight presets first, then one entry appended for each
     * image returned by the picker.
     */
    private List<GlobleCircle> data = new ArrayList<GlobleCircle>();
    /**
     * True until the user taps the city field, returns from the image picker or taps create once;
     * while true, the create button first shows the location confirmation dialog.
     */
    private Boolean tagBoolean = true;
    private String[] uploadIcons = new String[]{
            "icons/qz_icon_chuanjian01.png",
            "icons/qz_icon_chuanjian02.png",
            "icons/qz_icon_chuanjian03.png",
            "icons/qz_icon_chuanjian04.png",
            "icons/qz_icon_chuanjian05.png",
            "icons/qz_icon_chuanjian06.png",
            "icons/qz_icon_chuanjian07.png",
            "icons/qz_icon_chuanjian08.png"};
    private TextView tvCity;
    /**
     * `code` comes from the "cCode" extra and is sent as the area id; `pCode` is sent as the city
     * id.
     */
    String code, pCode, city;
    /**
     * Location text shown in the confirmation dialog; starts as the intent's city and may be
     * rewritten by `findGlobalCity`.
     */
    private String location;
    /**
     * Set once a city comes back through `onNewIntent`, so the asynchronous location lookup no
     * longer replaces the user's choice.
     */
    private boolean cityChosen = false;

    /**
     * Starts this screen with the given codes and city name; `FLAG_ACTIVITY_CLEAR_TOP` clears
     * activities above an existing instance in the task, and the values are read again in
     * `onNewIntent` when that instance receives the intent.
     */
    public static void invoke(Activity context, String pCode, String code, String city) {
        Intent it = new Intent(context, CircleCreatActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putString("pCode", pCode);
        b.putString("cCode", code);
        b.putString("city", city);
        b.putInt("softInput", 1);
        it.putExtras(b);
        context.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_life);
        Intent i = getIntent();
        Bundle b = i.getExtras();
        pCode = b.getString("pCode");
        code = b.getString("cCode");
        city = b.getString("city");
        location = city;
        // `data` must be filled before `initViews` builds the adapter over it, and the views must
        // exist before the listeners are attached.
        initDefaultData();
        initViews();
        initListener();
        //定位
        baiduLocation = new BaiDuLocation();
        // The fix is only used to find the city's codes; with no fix or no city name the user is
        // told to choose a city manually, and the intent's values stay in place.
        baiduLocation.startOwn(new BaiDuLocation.BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null && !TextUtils.isEmpty(location.getCity())) {
                    findGlobalCity(location.getCity().toString());
                } else {
                    ToastUtil.show("定位失败，请手动选择城市");
                }
            }
        }, this);
    }

    /**
     * Kept so the location client can be stopped when the activity is destroyed.
     */
    BaiDuLocation baiduLocation;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baiduLocation != null)
            baiduLocation.stop();
    }

    /**
     * Takes the codes and city from the new intent, shows the city at once and marks it as chosen
     * by the user.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Intent i = intent;
        Bundle b = i.getExtras();
        pCode = b.getString("pCode");
        code = b.getString("cCode");
        city = b.getString("city");
        location = city;
        cityChosen = true;
        tvCity.setText(city);
        super.onNewIntent(intent);
    }

    /**
     * Loads the city tree from "globalcity_noall.txt" in the background, then searches the third
     * level for an entry named `selecedCity`.
     */
    private void findGlobalCity(final String selecedCity) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String flag) {
                return RequestDiscover.getInstance().findGlobalCity(
                        CircleCreatActivity.this,
                        "globalcity_noall.txt");
            }

            @Override
            public void onPostExecute(Serializable result, String flag) {
                // No tree, or the user has already picked a city, so the located city is ignored.
                if (result == null || cityChosen) {
                    return;
                }

                globalArea_normal = (ArrayList<CityGlobal>) result;
                // There is no break, so if several third-level entries share the name, the last
                // match's ids and text win.
                for (int i = 0; i < globalArea_normal.size(); i++) {
                    for (int j = 0; j < globalArea_normal.get(i).getChildren()
                            .size(); j++) {
                        for (int k = 0; k < globalArea_normal.get(i)
                                .getChildren().get(j).getChildren().size(); k++) {
                            if (globalArea_normal.get(i).getChildren().get(j)
                                    .getChildren().get(k).getName()
                                    .equals(selecedCity)) {
                                pCode = globalArea_normal.get(i).getChildren()
                                        .get(j).getChildren().get(k).getPid();
                                code = globalArea_normal.get(i).getChildren()
                                        .get(j).getChildren().get(k).getId();
                                // When the second-level name equals the city itself, e.g. both
                                // "北京", the dialog text becomes "中国 北京"; otherwise it is
                                // "<second-level name> <city>". The label below always uses the
                                // second-level name.
                                if (globalArea_normal.get(i).getChildren()
                                        .get(j).getName().equals(selecedCity)) {
                                    location = "中国 " + selecedCity;
                                } else {
                                    location = globalArea_normal.get(i)
                                            .getChildren().get(j).getName()
                                            + " " + selecedCity;
                                }
                                tvCity.setText(globalArea_normal.get(i)
                                        .getChildren().get(j).getName()
                                        + " "
                                        + selecedCity);
                            }
                        }
                    }
                }
            }
        });
    }

    ArrayList<CityGlobal> globalArea_normal;

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        // Icon numbers are one-based, so position 0 gets icon 1 and asset
        // "qz_icon_chuanjian01.png"; none start selected.
        for (int i = 0; i < uploadIcons.length; i++) {
            GlobleCircle globleCircle = new GlobleCircle();
            globleCircle.setIcons(i + 1);
            globleCircle.setPath(uploadIcons[i]);
            globleCircle.setShow(false);
            data.add(globleCircle);
        }
    }

    /**
     * The city label first shows the intent's city, before any location result arrives.
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.create_life_back_iv);
        tvTitle = (TextView) findViewById(R.id.tv_creat_circle_title);
        tvTitle.setText("创建全球圈");
        tvSele = (TextView) findViewById(R.id.tvSele);
        editText = (ClearEditText) findViewById(R.id.life_title_et);
        editText.setHint("# 全球圈名字");
        tvFlag = (TextView) findViewById(R.id.tv_creat_circle_flag);
        tvFlag.setText("选择全球圈的图标");
        tvSele.setText("选择圈子地点");
        gridView = (FullGridView) findViewById(R.id.create_gv);
        btnCreat = (Button) findViewById(R.id.create_life_btn);
        mAdapter = new CreateCircleAdapter(this, data);
        gridView.setAdapter(mAdapter);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvCity.setText(city);
    }


    private void initListener() {
        gridView.setOnItemClickListener(onItemClick);
        ivBack.setOnClickListener(onClick);
        btnCreat.setOnClickListener(onClick);
        // Enables the create button only while the name field has at least one character; the
        // length limit is checked later, on create.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    btnCreat.setEnabled(true);
                    btnCreat.setBackgroundResource(R.drawable.selector_btn2);
                } else {
                    btnCreat.setEnabled(false);
                    btnCreat.setBackgroundResource(R.drawable.shape_create_life_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing a city by hand skips the location confirmation dialog on the next
                // create tap.
                tagBoolean = false;
                GlobalCircleCreateFirst.invoke(CircleCreatActivity.this);
            }
        });
    }


    /**
     * The adapter's last position opens the image picker with request code 94; any other position
     * becomes the single selected icon.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == (parent.getCount() - 1)) {
                ChooseImageActivity.invoke(CircleCreatActivity.this, true, 94, FileUtil.TEMP_IMAGE_PATH, false, 1);
            } else {
                mPosition = position;
                int length = data.size();
                GlobleCircle globleCircle;
                for (int i = 0; i < length; i++) {
                    globleCircle = data.get(i);
                    // Exactly one entry is marked shown, so the grid highlights only the tapped
                    // icon.
                    if (position == i) {
                        globleCircle.setShow(true);
                    } else {
                        globleCircle.setShow(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * One grid entry: `icons` is the one-based preset number, or -1 for a picked image, `path` is
     * the asset-relative or picked file path, and `show` marks the current selection.
     */
    class GlobleCircle {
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

    /**
     * Handles the back arrow and the create button; other view ids fall through with no effect.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.create_life_back_iv:
                    // Leaves without asking only when the name is empty and no icon has been
                    // selected; otherwise it asks for confirmation.
                    if ("".equals(editText.getText().toString()) && mPosition == -1) {
                        finish();
                    } else {
                        initCreateThemeDialog("你确定要退出创建吗？");
                    }
                    break;
                case R.id.create_life_btn:
                    // First create tap: shows the current location and offers "完成" to create there
                    // or "切换" to open the city chooser.
                    if (tagBoolean) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(CircleCreatActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("创建圈子所在地点为 " + location + " " + "是否切换?");
                        builder.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        builder.setMessageSize(14);
                        builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    ToastUtil.show("请填写全球圈名字");
                                    return;
                                }
                                // `length()` counts UTF-16 characters, so a seven-character name
                                // such as "法律服务交流群" passes and an eighth character is rejected.
                                if (editText.getText().toString().length() > 7) {
                                    ToastUtil.show("全球圈名字不能大于7个字");
                                    return;
                                }
                                String filePath = "";
                                if (mPosition >= 0 && mPosition < uploadIcons.length) {
                                    filePath = "assets://" + uploadIcons[mPosition];
                                } else if (mPosition >= uploadIcons.length) {
                                    filePath = data.get(mPosition).getPath();
                                }
                                createGlobalCircle(filePath, BaseApplication.getUserInfo().getUsername(), editText.getText().toString(), code, pCode);
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("切换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                GlobalCircleCreateFirst.invoke(CircleCreatActivity.this);
                            }
                        });
                        builder.create().show();
                        // Cleared as soon as the dialog is shown, so a later tap creates directly
                        // even if the dialog was dismissed.
                        tagBoolean = false;
                    } else {
                        // Same validation and icon choice as the dialog's positive button, run
                        // without asking about the location.
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            ToastUtil.show("请填写全球圈名字");
                            return;
                        }
                        if (editText.getText().toString().length() > 7) {
                            ToastUtil.show("全球圈名字不能大于7个字");
                            return;
                        }
                        String filePath = "";
                        if (mPosition >= 0 && mPosition < uploadIcons.length) {
                            filePath = "assets://" + uploadIcons[mPosition];
                        } else if (mPosition >= uploadIcons.length) {
                            filePath = data.get(mPosition).getPath();
                        }
                        createGlobalCircle(filePath, BaseApplication.getUserInfo().getUsername(), editText.getText().toString(), code, pCode);
                        tagBoolean = false;
                    }
                    break;
            }
        }
    };

    /**
     * Exit confirmation: "编辑" only closes the dialog, "确定" closes the screen.
     */
    private void initCreateThemeDialog(String x) {

        CustomDialog.Builder builder = new CustomDialog.Builder(CircleCreatActivity.this);
        builder.setMessage(x);
        builder.setNegativeButton("编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CircleCreatActivity.this.finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result leaves `tagBoolean` and the selection untouched.
        if (data == null)
            return;
        ArrayList<String> selectedDrawablePath;
        switch (requestCode) {
            case 94:
                tagBoolean = false;
                selectedDrawablePath = data.getStringArrayListExtra("intent_selected_picture");
                if (selectedDrawablePath != null && selectedDrawablePath.size() > 0) {
                    // Every earlier entry is deselected before the picked image is appended as the
                    // selected one; earlier picked images stay in the list.
                    int length = this.data.size();
                    for (int i = 0; i < length; i++) {
                        this.data.get(i).setShow(false);
                    }
                    GlobleCircle globleCircle = new GlobleCircle();
                    globleCircle.setIcons(-1);
                    globleCircle.setPath(selectedDrawablePath.get(0));
                    globleCircle.setShow(true);
                    this.data.add(globleCircle);
                    // The new entry's index equals the list size before it was added, e.g. 8 after
                    // the first pick, 9 after the second.
                    mPosition = length;
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Shows a loading dialog, then in the background uploads the icon if a path is given and
     * creates the circle with the returned file name.
     */
    private void createGlobalCircle(final String path, final String username, final String title, final String areaid, final String cityid) {
        showLoading("创建中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {


            @Override
            public void onPostExecute(Serializable result, String flag) {
                Result mResult = (Result) result;
                // Status 0 means success: the user's created-circle count is raised by one and
                // saved, and the app returns to `MainActivity` with code 81032.
                if (mResult.getStatus() == 0) {
                    FriendDBManager friendDBManager = new FriendDBManager();
                    BaseApplication.getUserInfo().setCreate_gcircles_cnt(BaseApplication.getUserInfo().getCreate_gcircles_cnt() + 1);
                    friendDBManager.saveUser(BaseApplication.getUserInfo(), true);
                    ActivityManager.getInstance().goBackTo(MainActivity.class.getName(), 81032, null);
                    ToastUtil.show("创建成功");
                } else {
                    ToastUtil.show(mResult.getInfo());
                }
                // The loading dialog is closed on both success and failure.
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String flag) {
                UpResult result = null;
                // An empty path skips the upload, and a synthetic status-0 result lets creation go
                // ahead with an empty file name.
                if (!TextUtils.isEmpty(path)) {
                    ArrayList<String> temp = new ArrayList<String>();
                    temp.add(path);
                    result = RequestNear.getInstance().upLoadSingleFile(
                            128, 123, temp);
                } else {
                    result = new UpResult();
                    result.setStatus(0);
                }

                if (result.getStatus() == 0) {
                    String filename = "";
                    // A null file name from the upload is sent as an empty string.
                    if (result.getFilename() != null) {
                        filename = result.getFilename();
                    }
                    Result relT = RequestNear.getInstance().createCitycircle(
                            username, title, filename, areaid, cityid);
                    return relT;
                } else {
                    // A failed upload is returned as is, and its info is shown by `onPostExecute`
                    // without attempting creation.
                    return result;
                }

            }
        });
    }
}
