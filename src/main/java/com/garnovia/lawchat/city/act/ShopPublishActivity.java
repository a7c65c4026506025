/*
 * Drives a form for publishing a new listing or editing an existing one, then sends it to the
 * server through RequestProduct. The launch extra "type" picks the mode: 1000 and 1001 open the
 * image picker at once, 1003 reloads a saved draft, and 1005 and 1006 fill the form from the
 * passed object and later save through updateInfo. New listings go handleShopInfo, then
 * createErProduct, then uploadFile, then SuccessActivity. The shared list data holds media paths,
 * and selectType says whether they are pictures or one video, which changes how the adapter draws
 * rows and how uploadFile sends them. finish is overridden so that leaving a non-empty new form
 * first asks the user what to do.
 */
package com.garnovia.lawchat.city.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.location.BDLocation;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.remarket.report.SaveShop;
import com.garnovia.lawchat.buisness.discover.remarket.report.SelectLocationActivity;
import com.garnovia.lawchat.buisness.message.add.group.TypeCodeing;
import com.garnovia.lawchat.buisness.message.bottomfunction.ImageGridFragment;
import com.garnovia.lawchat.buisness.near.dynamic.PreviewVideoFragment;
import com.garnovia.lawchat.buisness.near.dynamic.VideoRecoderActivity;
import com.garnovia.lawchat.city.adapter.JiaGeAdapter;
import com.garnovia.lawchat.city.daobean.DetailsBean;
import com.garnovia.lawchat.city.daobean.PublishBean;
import com.garnovia.lawchat.city.daobean.ResultBean;
import com.garnovia.lawchat.city.fragment.ShopReportSkillFragment;
import com.garnovia.lawchat.city.request.RequestProduct;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.market.Shop;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.thirdapi.BaiDuLocation;
import com.garnovia.lawchat.utils.BitmapUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.utils.VideoUtils;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for selectType; the code also uses 1000 for lists of images, and wherever it renders
     * or uploads media it treats 1000 the same as SELECT_PICTURE.
     */
    public static final int SELECT_DEFAULT = 0;
    public static final int SELECT_PICTURE = 1;
    public static final int SELECT_VIDEO = 2;

    private RecyclerView rv;
    /**
     * Holds one of SELECT_DEFAULT, SELECT_PICTURE, SELECT_VIDEO or 1000; the adapter row count,
     * the delete prompt and the upload kind all branch on it, so it must change whenever data
     * changes kind.
     */
    private int selectType;

    /**
     * Media paths shown in the horizontal list and uploaded after publishing: up to 9 images, or
     * exactly one video path when selectType is SELECT_VIDEO.
     */
    private List<String> data = new ArrayList<>();
    private ShopReportAdapter mAdapter;
    private ClearEditText et_title;
    private EditText et_describe;
    private ClearEditText etNowPrice;
    private ClearEditText etBeforePrice;
    private ClearEditText etPhone;


    /**
     * Built in initUI and filled step by step by handleShopInfo; the same instance is reused on
     * each publish attempt, so fields set by an earlier failed attempt remain.
     */
    private Shop shop;
    /**
     * Mode from the launch extra, -1 when absent; it is also passed as the request code to
     * SuccessActivity and as the result code in updateErProduct.
     */
    private int type;
    /**
     * Source object for the edit modes: a ShopListResult.ShopList for type 1006 and a
     * DetailsBean.DataBean for type 1005; both initInfoEdit and updateInfo cast it on that basis.
     */
    private Object obj;
    private TextView tvLocation;
    private TextView tvIndustry;
    private TextView tvClassify;
    private TextView tv_show_pic_count;

    /**
     * Launch request code; updateErProduct maps 710 and 711 to different "success" extras.
     */
    private int requestCode;
    /**
     * While true, finish on a new listing runs the leave check in isEmpty; each path that really
     * wants to close sets it false first so the next finish call reaches super.finish.
     */
    private boolean flag = true;
    private LinearLayout priceLayout;
    private ClearEditText shop_report_xiangxi;
    private ClearEditText shop_report_lianxiren;
    private ClearEditText shop_report_other;
    /**
     * locationX is stored as longitude and locationY as latitude, from the location callback or
     * from the location picker result.
     */
    private double locationX;
    private double locationY;
    SelectPopuwindow popVideo;
    View popVideoView;

    private String firstname;
    private String classname;
    /**
     * Launch extra "is", 0 when the shorter invoke is used; it is only passed on to
     * SuccessActivity.
     */
    private  int is;
    private ProductEntity productEntity;
    private VideoUtils videoUtils;

    /**
     * Starts the form for a result with FLAG_ACTIVITY_CLEAR_TOP, so a form already on the stack
     * gets onNewIntent instead of a second copy. obj must be Serializable, or the cast throws
     * ClassCastException before anything starts.
     */
    public static void invoke(Activity from, int type, Object obj, int requestCode,String firstname,String classname) {
        Intent intent = new Intent(from, ShopPublishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", type);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("obj", (Serializable) obj);
        intent.putExtra("firstname",firstname);
        intent.putExtra("classname",classname);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the overload above but also sends "is"; callers without it leave the activity
     * reading the default 0.
     */
    public static void invoke(Activity from, int type, Object obj, int requestCode,String firstname,String classname,int is) {
        Intent intent = new Intent(from, ShopPublishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", type);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("obj", (Serializable) obj);
        intent.putExtra("firstname",firstname);
        intent.putExtra("classname",classname);
        intent.putExtra("is",is);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads every launch extra before initUI, because initUI branches on type and firstname.
     * initPopVideo builds the video popup once, and showVideoRecodeAlert reuses it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_publish);
        type = getIntent().getIntExtra("type", -1);
        obj = getIntent().getSerializableExtra("obj");
        requestCode = getIntent().getIntExtra("requestCode", -1);
        videoUtils = new VideoUtils();

        firstname = getIntent().getStringExtra("firstname");
        classname = getIntent().getStringExtra("classname");
        is = getIntent().getIntExtra("is",0);

            initUI();

        initPopVideo();
    }

    /**
     * Clears the listing object; any publish task that finishes after this point reads shop from
     * the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shop = null;
    }

    /**
     * Binds the views, wires the watchers, list and click listeners, then runs the mode-specific
     * start: the picker for 1000 and 1001, the draft for 1003, and field filling for 1005 and 1006
     * through initEditShop. The location lookup starts last, after isLocation is set, so its
     * callback is allowed to fill the place field.
     */
    private void initUI() {
        setTitle("发布");
        addTitleRightBtn("发布技巧", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragmentActivity.toFragment(ShopPublishActivity.this, ShopReportSkillFragment.class);
            }
        });
        shop = new Shop();
        etNowPrice = (ClearEditText) findViewById(R.id.market_report_now_pirce_et);

        tvLocation = (TextView) findViewById(R.id.shop_report_didian);
        tvIndustry = (TextView) findViewById(R.id.shop_report_industry);
        tvClassify = (TextView) findViewById(R.id.shop_reprot_classify);
        tv_show_pic_count = (TextView) findViewById(R.id.tv_show_pic_count);

        // The count label is formatted from the string resource with data.size(); it reads 0 here
        // because no media has loaded yet.
        String str_pic_show_count = String.format(getResources().getString(R.string.str_pic_show_count), data.size());
        tv_show_pic_count.setText(str_pic_show_count);
        etBeforePrice = (ClearEditText) findViewById(R.id.market_report_before_pirce_et);
        et_title = (ClearEditText) findViewById(R.id.shop_report_title);
        etPhone = (ClearEditText) findViewById(R.id.shop_report_phone);
        shop_report_xiangxi = (ClearEditText) findViewById(R.id.shop_report_xiangxi);
        shop_report_lianxiren = (ClearEditText) findViewById(R.id.shop_report_lianxiren);
        shop_report_other = (ClearEditText) findViewById(R.id.shop_report_other);
        et_describe = (EditText) findViewById(R.id.shop_report_describe);
        rv = (RecyclerView) findViewById(R.id.shop_report_rv);
        priceLayout = (LinearLayout) findViewById(R.id.shop_bottom_report_price_layout);
        linearLayout = (LinearLayout)findViewById(R.id.ll_location);
        shop_report_weizhi = (TextView) findViewById(R.id.shop_report_weizhi);


        tvClassify.setText(classname);
        // Only warns while typing past 300 characters and does not cut the text; the hard limit is
        // enforced again in onClick.
        et_describe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 300){
                    ToastUtil.show("商品描述不能超过300个字符");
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
        // Warns past 30 characters only; onClick rejects the longer title, and handleShopInfo
        // narrows new listings to 8–20.
        et_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 30){
                    ToastUtil.show("商品标题不能为空且长度不超过30个字符");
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
        mAdapter = new ShopReportAdapter();


        // The media strip scrolls horizontally and holds one row per path plus an optional add
        // slot (see getItemCount).
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(mAdapter);
        setListener();

        // Type 1001 opens the picker with a last argument of 1 and type 1000 with 9; the picked
        // paths arrive in onActivityResult under request code 100.
        if(type == 1001){
            ChooseImageActivity.invoke(this, false, 100, FileUtil.TEMP_IMAGE_PATH,true,1);
        }
        else if(type == 1000){
            ChooseImageActivity.invoke(this, false, 100, FileUtil.TEMP_IMAGE_PATH,false,9);
        }

        if(type == 1003) {
            initDraftData();
        }



        // For this category the price field cannot be typed into; tapping it opens the range list
        // in showPop2, which writes the chosen range text into the field.
        if(firstname.equals("职位")){
            etNowPrice.setCursorVisible(false);
            etNowPrice.setFocusable(false);
            etNowPrice.setFocusableInTouchMode(false);
            etNowPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   showPop2();
                }
            });


        }
        // Must be true before setLocation starts, because the callback only writes the place
        // fields while it is true.
        isLocation = true;
        setLocation();
        initEditShop();
    }

    /**
     * Reached when the activity is relaunched through FLAG_ACTIVITY_CLEAR_TOP; only the class name
     * is refreshed, and an empty one leaves the current label alone.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        classname = intent.getStringExtra("classname");
        if(!TextUtils.isEmpty(classname)) { tvClassify.setText(classname);
        }
    }

    /**
     * Fills the form only for the two edit modes, each from its own obj type; other types leave
     * the form as it is.
     */
    private void initEditShop() {
        if(type == 1006) {
            initInfoEdit();
        }else if(type == 1005) {
            initEdit();
        }
    }

    /**
     * Edit mode 1006: copies the product held in the ShopList into the form; a missing obj or
     * product leaves the form blank.
     */
    private void initInfoEdit() {
        if(obj == null) {
            return;
        }


        ShopListResult.ShopList shopList = (ShopListResult.ShopList) obj;
        if(shopList.getErProduct() == null) {
            return;
        }
        sp = shopList.getErProduct();


        et_title.setText(sp.getTitle());
        et_describe.setText(sp.getContent());
        // Numbers are turned into text by string concatenation, so a price of 12.5 shows as
        // "12.5".
        etNowPrice.setText(sp.getPrice()+"");
        etBeforePrice.setText(sp.getOriginalPrice()+"");
        etPhone.setText(sp.getMobile());
        tvClassify.setText(sp.getProductType());


        // Stored image paths replace the whole media list and mark it as images (1000); an empty
        // or null list keeps whatever data already holds.
        List<String> imgs = sp.getProductImgs();
        if(imgs != null && !imgs.isEmpty()){    //图片和视频
            data.clear();
            data.addAll(imgs);
            selectType = 1000;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Product taken from obj by initInfoEdit in mode 1006.
     */
    private Shop sp;
    private TextView shop_report_weizhi;
    private LinearLayout linearLayout;

    /**
     * Edit mode 1005: same filling as initInfoEdit, but read from the DetailsBean's product.
     */
    private void initEdit() {

        if(obj == null) {
            return;
        }
        DetailsBean.DataBean dataBean = (DetailsBean.DataBean) obj;

        if(dataBean == null) {
            return;
        }
        et_title.setText(dataBean.getTcProduct().getTitle());
        et_describe.setText(dataBean.getTcProduct().getContent());
        etNowPrice.setText(dataBean.getTcProduct().getPrice()+"");
        etBeforePrice.setText(dataBean.getTcProduct().getOriginalPrice()+"");
        etPhone.setText(dataBean.getTcProduct().getMobile());
        tvClassify.setText(dataBean.getTcProduct().getProductType());


       // Server image paths replace the local list and are treated as images (1000).
       List<String> imgs = dataBean.getTcProduct().getImagepath();
        if(imgs != null && !imgs.isEmpty()){    //图片和视频
            data.clear();
            data.addAll(imgs);
            selectType = 1000;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drafts are stored per user under the user's relative name; an empty value means no draft to
     * load.
     */
    private void initDraftData() {
        String json = SharedPreferenceManager.getDraft(BaseApplication.getUserInfo().getUserRelativeName());
        if (!TextUtils.isEmpty(json)) {
            findDraftData(json);
        }
    }

    /**
     * Each of these views routes to onClick; the title's right button has its own listener set in
     * initUI.
     */
    private void setListener() {
        findViewById(R.id.shop_report_industry_layout).setOnClickListener(this);
        findViewById(R.id.shop_report_classify_layout).setOnClickListener(this);
        findViewById(R.id.shop_report_btn).setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
        findViewById(R.id.shop_report_weizhi).setOnClickListener(this);
    }

    /**
     * Edit modes close at once. New listings close only when flag is false; otherwise isEmpty
     * either closes quietly (empty form) or shows the continue-or-discard dialog, which keeps the
     * activity open.
     */
    @Override
    public void finish() {
        if(type == 1006 || type == 1005){
            super.finish();
        }else{
            if(flag){
                isEmpty();
            }else{
                super.finish();
            }
        }
    }

    BaiDuLocation baiDuLocation;

    /**
     * Starts a location request. The callback ignores its own argument and reads coordinates and
     * place names from BaseApplication's static fields.
     */
    private void setLocation() {
        baiDuLocation = new BaiDuLocation();
        baiDuLocation.startOwn(new BaiDuLocation.BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // isLocation turns false on any onActivityResult, so a late fix never overwrites a
                // place picked by the user.
                if(isLocation){
                    locationX = BaseApplication.longitude;
                    locationY = BaseApplication.latitude;
                    if(!TextUtils.isEmpty(BaseApplication.province) &&!TextUtils.isEmpty(BaseApplication.city) ){
                        // When province and city are equal the city is left out: province "A",
                        // city "A", area "B" gives "A|B", and otherwise "A|C|B".
                        if(TextUtils.equals(BaseApplication.province,BaseApplication.city)){
                            tvLocation.setText(BaseApplication.province + "|" + BaseApplication.area);
                            shop_report_weizhi.setText(BaseApplication.province + "|" + BaseApplication.area);


                        }else{
                            tvLocation.setText(BaseApplication.province + "|" + BaseApplication.city + "|" + BaseApplication.area);
                            shop_report_weizhi.setText(BaseApplication.province + "|" + BaseApplication.city + "|" + BaseApplication.area);

                        }
                    }else{
                        // Without a province or city only the hint changes, and shop_report_weizhi
                        // stays empty, so handleShopInfo then asks for a location.
                        tvLocation.setHint("选择发布地点");
                    }
                }
            }
        },this);
    }

    /**
     * Refreshes the "n pictures" label from data.size(); call it after every change to data that
     * should update the count.
     */
    private void setPicCount(){
        String str_pic_show_count = String.format(getResources().getString(R.string.str_pic_show_count), data.size());
        tv_show_pic_count.setText(str_pic_show_count);
    }

    /**
     * Gate for the location callback; set true in initUI and false on the first activity result.
     */
    private boolean isLocation;
    /**
     * Handles results of the image picker (100), the video grid (1118), the class picker (1004)
     * and the place picker (708).
     */
    @Override
    protected void onActivityResult(int reqCode, final int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        // Cleared before the null check, so even a cancelled child activity stops the automatic
        // place update.
        isLocation = false;
        if(intent == null){
            return;
        }
        switch (reqCode) {
            // Appends picked paths without going past 9: with 7 in data and 4 picked, two are
            // added and the toast shows on the third.
            case 100://多图选择
                ArrayList<String> imgs = intent.getStringArrayListExtra("intent_selected_picture");

                // A full list rejects the whole batch with a toast before any path is looked at.
                if(data.size() >= 9){
                    ToastUtil.show("最多可选9张图片");
                } else {
                    if(imgs != null && imgs.size() > 0) {
                        selectType = 1000;
                        for (int i = 0; i < imgs.size(); i++) {
                            if(data.size() >= 9){
                                ToastUtil.show("最多可选9张图片");
                                break;
                            }
                            data.add(imgs.get(i));
                        }
                            setPicCount();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                
                break;

            case 1118:
               String file = intent.getStringExtra("file");

                if(!TextUtils.isEmpty(file)) {

                    if(resultCode==888){
                        data.clear();
                        data.add( file);
                        selectType = SELECT_VIDEO;

                    }else{
                        data.add("file://"+file);
                        selectType = SELECT_PICTURE;
                    }
                    mAdapter.notifyDataSetChanged();
                }else if(data.isEmpty()){
                    // With no file returned and nothing selected, the type returns to default so
                    // the adapter shows a plain add slot.
                    selectType = SELECT_DEFAULT;
                }

                break;
            case 1004:
                // Shows the classname field, which onNewIntent refreshes; the result intent itself
                // is not read here.
                tvClassify.setText(classname);
                break;
            case 708:
                // Only result code 709 carries a place; missing coordinates become 0 and an empty
                // place string clears both place views.
                if (resultCode == 709) {
                    String strLocation = intent.getStringExtra("strLocation");
                    locationX = intent.getDoubleExtra("locationX",0);
                    locationY = intent.getDoubleExtra("locationY",0);
                    if(TextUtils.isEmpty(strLocation)){
                        tvLocation.setText("");
                        shop_report_weizhi.setText("");

                    }else {
                        tvLocation.setText(strLocation);
                        shop_report_weizhi.setText(strLocation);
                    }
                }
                break;

        }
    }

    /**
     * Parses the stored draft JSON into a SaveShop off the main thread, then fills the form on the
     * main thread; an unparsable draft leaves the form untouched.
     */
    private void findDraftData(final String json) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                return JsonParser.parse(json, SaveShop.class);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                if(serializable == null)
                    return;

                SaveShop sp = (SaveShop) serializable;
                et_title.setText(sp.getTitle());
                et_describe.setText(sp.getContent());
                etNowPrice.setText(sp.getNowProice());
                etBeforePrice.setText(sp.getBeforePrice());
                etPhone.setText(sp.getPhone());
                tvClassify.setText(sp.getClassifyName());


                //图片
                List<String> imgs = sp.getImgs();
                if(imgs != null && !imgs.isEmpty()){
                    for (int i = 0; i < imgs.size(); i++) {
                        String path = imgs.get(i);
                        String imgPath = path.substring("file://".length());
                        File file = new File(imgPath);
                        if(file.exists()){
                            data.add(path);
                        }
                    }
                    // Set even when every draft image was missing, so the list is still treated as
                    // images.
                    selectType = 1000;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Asks before removing the media item at postion. The message depends on selectType; with
     * SELECT_DEFAULT no message is set.
     */
    private void handlerImageDialog(final int postion) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessageGravity(Gravity.CENTER_VERTICAL);
        switch (selectType) {
            case 1000:
            case SELECT_PICTURE:
                builder.setMessage("你确定要删除这张图片吗?");
                break;
            case SELECT_VIDEO:
                builder.setMessage("你确定要删除视频吗?");
                break;
        }
        // Both branches remove the same index; the count label and the list are refreshed
        // afterwards.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectType == 1000) {
                    data.remove(postion);

                    
                } else {
                    data.remove(postion);
                }
                setPicCount();
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * First publish step: creates the product on the server, then uploads media tied to the
     * returned id. The loading dialog stays up through the upload and is closed by whichever step
     * finishes last.
     */
    private void createErProduct() {

        showLoading("发布中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                // Runs on the worker thread; shop must already be filled by handleShopInfo.
                return RequestProduct.getInstance().createErProduct(shop,firstname);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                PublishBean publishBean = (PublishBean) serializable;
                // Status 0 means created, and data is the new product id.
                if(publishBean.getStatus() == 0) {
                    long id = publishBean.getData();
                    if (data.size() != 0) {
                        switch (selectType) {
                            case 1000: //上传图片
                            case SELECT_PICTURE:
                                // 1024 tells uploadFile to send compressed images, 512 to send one
                                // video plus a thumbnail.
                                uploadFile(id + "", 1024, (ArrayList) data);
                                break;
                            case SELECT_VIDEO: //上传视频
                                uploadFile(id + "", 512, (ArrayList) data);
                                break;
                        }
                    } else {
                        // With no media the listing is done: flag is cleared so later back presses
                        // close directly, and SuccessActivity is started with type as its request
                        // code.
                        flag = false;
                        shop.setId(id);
                        Intent intent = new Intent(ShopPublishActivity.this, SuccessActivity.class);
                        intent.putExtra("shop", shop);
                        intent.putExtra("firstname",firstname);
                        intent.putExtra("is",is);
                        if(productEntity!=null){
                            intent.putExtra("productEntity",productEntity);
                        }
                        startActivityForResult(intent, type);
                        cancelLoading();
                    }
                } else{
                    ToastUtil.show(publishBean.getInfo());
                    cancelLoading();
                }
            }
        });
    }

    /**
     * Uploads the media for product id. The parameter type (1024 or 512) hides the activity field
     * type, so the field is reached as ShopPublishActivity.this.type in onPostExecute.
     */
    private void uploadFile(final String id, final int type, final ArrayList<String> files) {

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                ArrayList<String> imgs = new ArrayList<>();
                String path;
                if (type == 1024){
                    for (int i = 0; i < files.size(); i++) {

                        path = (files.get(i));
                        path = path.substring(path.indexOf(":") + 3);
                        // Each image is scaled into the temp folder at 720 by 1080; a null result
                        // skips that image, so fewer files than selected may be sent.
                        String file = BitmapUtil.getBitmapZoomedImg(path, FileUtil.TEMP_IMAGE_PATH,  720, 1080, ShopPublishActivity.this);
                        if(file != null) {
                            imgs.add(file);
                        }
                    }
                    return RequestProduct.getInstance().requestUpFiles(id,type,123,imgs);
                }
                else if(type == 512){
                    // The video path is the only entry of data in video mode (see request 1118).
                    path = files.get(0);
                    if(!TextUtils.isEmpty(path)) {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(path);
                        // getFrameAtTime() with no time takes a representative frame, which is
                        // saved as the thumbnail upload.
                        Bitmap bitmap = media.getFrameAtTime();
                        try {
                            media.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtil.saveBitmap(ShopPublishActivity.this, bitmap, FileUtil.TEMP_IMAGE_PATH + getClass().getName() + "_video_s");
                        selectType = SELECT_VIDEO;
                        imgs.clear();
                        imgs.add(path);
                        // Sends two files, in this order: the video, then its thumbnail.
                        imgs.add(FileUtil.TEMP_IMAGE_PATH + getClass().getName() + "_video_s");
                    }
                    return RequestProduct.getInstance().requestUpFiles2(id,type,0,imgs, new HttpReq.UploadFileListenner() {
                        @Override
                        public void onLoading(final int index, final long totalSize, final long uploadSize) {

                            // A zero total size returns early so the percent formula never divides
                            // by zero.
                            if(totalSize==0){

                                return;
                            }
                            // Upload progress arrives off the main thread, so the loading text is
                            // changed through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Percent across all files: with 2 files, index 1 and 50 of
                                    // 100 bytes sent, 1*100/2 + 50*100/100/2 = 50 + 25, shown as
                                    // "75%".
                                    updateLoading(index * 100 / imgs.size() + uploadSize * 100 / totalSize / imgs.size() + "%");
                                }
                            });
                        }
                    });
                }

                // Any other upload kind falls through to an error result.
                return ResultBean.getErr();
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                // On success the listing gets its server id and the original local paths, not the
                // compressed copies.
                ResultBean resultBean = (ResultBean) serializable;
                if (resultBean.getStatus() == 0) {
                    shop.setId(Long.valueOf(id));
                    shop.setProductImgs(files);
                    flag = false;
                    // After a draft listing is published, the stored draft is overwritten with
                    // "1".
                    if(ShopPublishActivity.this.type == 1003) {
                        SharedPreferenceManager.setDraft(BaseApplication.getUserInfo().getUserRelativeName(), "1");
                    }
                    Intent intent = new Intent(ShopPublishActivity.this, SuccessActivity.class);
                    intent.putExtra("shop", shop);
                    intent.putExtra("firstname",firstname);
                    intent.putExtra("is",is);
                    if(productEntity!=null){
                        intent.putExtra("productEntity",productEntity);
                    }
                    // SuccessActivity uses the field type as the request code, the same as the
                    // no-media path in createErProduct.
                    startActivityForResult(intent, ShopPublishActivity.this.type);
                } else {
                    ToastUtil.show(resultBean.getInfo());
                }
                cancelLoading();
            }
        });
    }

    /**
     * Routes the form's clicks: both place views start a picker with request 708, the class row
     * uses 1004, and the submit button validates and then publishes or saves.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_location:
                SelectLocationActivity.invoke(ShopPublishActivity.this,708);
                break;
            // Tapping the place text opens AddressActivity instead of SelectLocationActivity, with
            // the same request code.
            case R.id.shop_report_weizhi:
                AddressActivity.invoke(ShopPublishActivity.this,708);
                break;
            case R.id.btnRight:
                BaseFragmentActivity.toFragment(this, ShopReportSkillFragment.class);
                break;
            case R.id.shop_report_classify_layout:
                ClassiFied.invoke(this,1004);
                break;
            // Shared checks run before both modes: description up to 300 characters, title up to
            // 30, and no symbol from the set below in the title.
            case R.id.shop_report_btn:
                if(et_describe.getText().toString().length() > 300){
                    ToastUtil.show("商品描述不能超过300个字符");
                    return;
                }
                if(et_title.getText().toString().length() > 30){
                    ToastUtil.show("商品标题不能为空且长度不超过30个字符");
                    return;
                }
                // The set holds ASCII and full-width punctuation; a single match anywhere in the
                // title blocks the submit.
                Pattern specialCharPattern = Pattern.compile("[@#$%^&~!！():*？?\"/“”<>|]");
                Matcher specialCharMatcher = specialCharPattern.matcher(et_title.getText().toString());
                boolean hasSpecialChar = specialCharMatcher.find();
                if(hasSpecialChar){
                    ToastUtil.show("标题不允许输入特殊符号");
                    return;
                }
                // Edit modes save through updateInfo; every other type publishes a new listing.
                if(type == 1006 || type == 1005){
                    updateInfo();
                }else{
                    handleShopInfo();
                }
                break;
        }
    }

    /**
     * Validates the new-listing form field by field and copies each value into shop as it goes,
     * stopping at the first failure with a toast; only when all pass does createErProduct run.
     */
    private void handleShopInfo() {

        // Address and other contact are optional and copied before any check runs.
        shop.setAddress(shop_report_xiangxi.getText().toString());
        shop.setOtMobile(shop_report_other.getText().toString());

    if(TextUtils.isEmpty(et_title.getText().toString())) {
        ToastUtil.show("标题不能为空");
        return;
    }else{
        int titleLength = et_title.getText().toString().length();

        // New listings need a title of 8 to 20 characters, within onClick's 30 limit.
        if(titleLength>20 || titleLength<8){
            ToastUtil.show("商品标题只能为8到20个字符");
            return;
        }
        shop.setTitle(et_title.getText().toString());
    }

    // An empty description is replaced with a default text in the field itself, and that text must
    // still pass the length check below.
    if(TextUtils.isEmpty(et_describe.getText().toString())){
        et_describe.setText("喜欢的话就赶快联系我吧");
    }
    String s = et_describe.getText().toString();
    if(s.length() < 10){
        ToastUtil.show("商品描述不得少于10个字符");
        return;
    }else if(s.length() > 500){
        ToastUtil.show("商品描述不能超过500个字符");
        return;
    }else{
        shop.setContent(et_describe.getText().toString());
    }

    // The price is kept as text; an empty field is stored as the negotiable text, and range text
    // from showPop2 is stored unchanged.
    if(TextUtils.isEmpty(etNowPrice.getText().toString())){
        shop.setPrice2("面议");
    }else{
        shop.setPrice2(etNowPrice.getText().toString());
    }

    String phone = etPhone.getText().toString();
    if(TextUtils.isEmpty(phone)) {
        ToastUtil.show("请填写手机号");
        return;
    }else{
        shop.setMobile(phone);
    }
    if(TextUtils.isEmpty(shop_report_lianxiren.getText().toString())){
        ToastUtil.show("请填写联系人");
        return;
    }else{
        shop.setContacts(shop_report_lianxiren.getText().toString());
    }
    // The class name comes from the label filled by the class picker or onNewIntent.
    String classifyText=tvClassify.getText().toString();
    if(TextUtils.isEmpty(classifyText)) {
        ToastUtil.show("请选择商品分类");
        return;
    }else{
        shop.setProductType(tvClassify.getText().toString());
    }

    // Owner data comes from the logged-in user in BaseApplication.
    shop.setBusiness(BaseApplication.getUserInfo().getCode());
    shop.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
    shop.setCommit(true);

        // The place must be non-empty; it is filled by the location callback or the 708 picker
        // result.
        if (TextUtils.isEmpty(shop_report_weizhi.getText().toString())) {
            ToastUtil.show("请选择位置");
            return;
        }else {
            shop.setLocation(shop_report_weizhi.getText().toString());
        }

    // Coordinates from the callback or the picker; both default to 0.0 if neither ran.
    shop.setLongitude(locationX);
    shop.setDimensionality(locationY);

    // Media is optional except for the category checked below, which needs at least one image.
    if (data == null || data.size() == 0){

        if(firstname.equals("二手物品")){
            ToastUtil.show("至少需要一张图片");
            return;
        }


    }

        createErProduct();

}
    /**
     * Turns price text into a number, using -1 for text that does not parse: "12.5" gives 12.5 and
     * "." gives -1, which every range check then rejects.
     */
    private double parsePrice(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Validates the edit form and copies it into a new ProductEntity, which hides the field of the
     * same name. The id comes from obj by mode, and updateErProduct sends the result. The rules
     * differ from handleShopInfo: a title up to 30 characters, a description of 5 to 300, and a
     * required numeric price.
     */
    private void updateInfo(){
        ProductEntity productEntity = new ProductEntity();
        if(TextUtils.isEmpty(et_title.getText().toString())) {
            ToastUtil.show("标题不能为空");
            return;
        }

        else if(et_title.getText().toString().length() > 30){
            // Edit mode allows any title from 1 to 30 characters, with no 8-character minimum.
            ToastUtil.show("商品标题不能为空或者\n长度不超过30个字符");
            return;
        }else{
            productEntity.setTitle(et_title.getText().toString());
        }

        // Unlike new listings, an empty description is refused rather than filled with default
        // text.
        if(TextUtils.isEmpty(et_describe.getText().toString())){
            ToastUtil.show("商品描述不能为空");
            return;
        }
        String s = et_describe.getText().toString();
        if(s.length() < 5) {
            ToastUtil.show("商品描述不得少于5个字符");
            return;
        }else if(s.length() > 300) {
            ToastUtil.show("商品描述不能超过300个字符");
            return;
        }else{
            productEntity.setContent(et_describe.getText().toString());
        }

        if(TextUtils.isEmpty(etNowPrice.getText().toString())){
            ToastUtil.show("价格必须在0.01元到1亿之间");
            return;
        }
        // Non-numeric text such as "." is rejected as out of range.
        double price= parsePrice(etNowPrice.getText().toString());
        // The price must lie within 0.01 to 100000000; for example "0" and "abc" (-1) both fail.
        if (price < 0.01 || price > 100000000) {
            ToastUtil.show("价格必须在0.01元到1亿之间");
            return;
        }else{
            productEntity.setPrice2(etNowPrice.getText().toString());
        }

        // The original price is optional; when given it must parse to 0 or more and at most
        // 100000000, and it is then stored as a float.
        if(TextUtils.isEmpty(etBeforePrice.getText().toString())){
        }else{
            double priceB= parsePrice(etBeforePrice.getText().toString());
            if (priceB < 0.00 || priceB > 100000000) {
                ToastUtil.show("价格必须在0.01元到1亿之间");
                return;
            }else{
                productEntity.setOriginalPrice(Float.valueOf(etBeforePrice.getText().toString()));
            }
        }

        // The phone must be non-empty; no format check is made.
        String phone = etPhone.getText().toString();
        if(TextUtils.isEmpty(phone)) {
            ToastUtil.show("请填写手机号");
            return;
        }else{
            productEntity.setMobile(" ");
            productEntity.setMobile(phone);
        }
        if(TextUtils.isEmpty(shop_report_lianxiren.getText().toString())){
            ToastUtil.show("请填写联系人");
            return;
        }
        String nameShopType = tvClassify.getText().toString();
        if(TextUtils.isEmpty(nameShopType)) {
            ToastUtil.show("请选择商品分类");
            return;
        }else{
            productEntity.setProductType(tvClassify.getText().toString());
        }
        productEntity.setBusiness(BaseApplication.getUserInfo().getCode());
        productEntity.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
        productEntity.setCommit(true);


        // A missing obj ends the method after all checks pass, with no request and no toast.
        if(obj == null) {
            return;
        }
        if(type == 1006) {
            ShopListResult.ShopList shopList = (ShopListResult.ShopList) obj;
            if(shopList.getErProduct() == null) {
                return;
            }
            productEntity.setId(shopList.getErProduct().getId());
        }else if(type == 1005) {
            DetailsBean.DataBean dataBean = (DetailsBean.DataBean) obj;
            if(dataBean == null) {
                return;
            }
            productEntity.setId(dataBean.getTcProduct().getId());
        }
        // Place and coordinates are copied without an emptiness check here.
        productEntity.setLocation(shop_report_weizhi.getText().toString());
        productEntity.setLongitude(locationX);
        productEntity.setDimensionality(locationY);
        updateErProduct(productEntity);
    }
    /**
     * Closes silently when the title, description, both prices, phone and media are all empty;
     * otherwise asks through saveDialog.
     */
    private void isEmpty() {
        if (TextUtils.isEmpty(et_title.getText().toString())
                    && TextUtils.isEmpty(et_describe.getText().toString())
                    && TextUtils.isEmpty(etNowPrice.getText().toString())
                    && TextUtils.isEmpty(etBeforePrice.getText().toString())
                    &&TextUtils.isEmpty(etPhone.getText().toString())
                    && data.isEmpty()) {
                // Clearing flag first makes the nested finish call reach super.finish instead of
                // coming back here.
                flag = false;
                finish();
            } else {
                saveDialog();
            }
    }

    /**
     * Two-button prompt on leaving a filled new form: one keeps the user editing, the other
     * discards and closes.
     */
    private void saveDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessage("是否继续编辑？");
        // This button only closes the dialog, so the activity stays open; in draft mode it also
        // blanks the stored draft.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(type == 1003) {
                    SharedPreferenceManager.setDraft(BaseApplication.getUserInfo().getUserRelativeName(), "");
                }
                dialog.dismiss();
            }
        });
        // Discards the form: clears flag and closes through finish.
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                flag = false;
                finish();
            }
        });

        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Writes the form as a JSON draft with keys named after SaveShop's getters, under the user's
     * relative name, then closes the activity.
     */
    private void saveFile(final SaveShop shop) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                JSONObject object = new JSONObject();
                try {
                    object.put("title", shop.getTitle());
                    object.put("content", shop.getContent());
                    object.put("nowProice", shop.getNowProice());
                    object.put("beforePrice", shop.getBeforePrice());
                    object.put("phone", shop.getPhone());
                    object.put("classifyName", shop.getClassifyName());
                    object.put("classifyId", shop.getClassifyId());

                    // Image paths are written as a JSON array, which may be empty when the draft
                    // has no images.
                    JSONArray jsonArray = new JSONArray();
                    if (shop.getImgs() != null){
                        List<String> imgs = shop.getImgs();
                       for(int i=0;i<imgs.size();i++) {
                           jsonArray.put(imgs.get(i));
                       }
                    }
                    object.put("imgs", jsonArray);

                    SharedPreferenceManager.setDraft(BaseApplication.getUserInfo().getUserRelativeName(),object.toString());

                    return "成功";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A JSON error returns null, and onPostExecute then keeps the activity open.
                return null;
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {

                if (serializable == null)
                    return;

                // Clears flag so this finish closes instead of asking again.
                ShopPublishActivity.this.flag = false;
                finish();
            }

        });
    }

      /**
       * Sends the edited product, and on success returns a "success" extra with result code type
       * and closes; on failure shows the server message and stays.
       */
      private void updateErProduct(final ProductEntity productEntity) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                return RequestProduct.getInstance().updateProduct(productEntity, 0);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
              Result result = (Result)serializable;
                if (result.getStatus() == 0) {
                    Intent intent = new Intent();
                    // requestCode 710 and 711 pick TypeCodeing constants; any other code sends the
                    // literal success text.
                    String success =requestCode == 710 ?
                            TypeCodeing.STR_REQUESTCODE_MY_GOODS:
                            requestCode == 711?
                                    TypeCodeing.STR_REQUESTCODE_WITHDRAW:
                                    "编辑成功";
                    intent.putExtra("success",  success);
                    // Reached only in edit modes, where finish goes straight to super.finish.
                    setResult(type,intent);
                    finish();
                } else {
                    ToastUtil.show(result.getInfo());
                }
    }

});
    }

    /**
     * Builds a Holder from the same row layout that the adapter uses.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(this).inflate(R.layout.item_dynamic_img, null));
    }


    /**
     * Caches the row views of item_dynamic_img: the picture and video views, the delete icon, the
     * add icon and the picker entry layouts.
     */
    class Holder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public VideoView vv;
        public LinearLayout layout_carema;
        public LinearLayout layout_pic;
        public LinearLayout layout_v;
        public LinearLayout layout_video;
        public ImageView iv_delete;
        public RelativeLayout layout;
        public ImageView ivRelease;
        public Holder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            vv = (VideoView) itemView.findViewById(R.id.videoView_report);
            layout_carema = (LinearLayout) itemView.findViewById(R.id.topic_add_crame_report_layout);
            layout_pic = (LinearLayout) itemView.findViewById(R.id.topic_add_pic_report_layout);
            layout_v = (LinearLayout) itemView.findViewById(R.id.video_layout_report);
            iv_delete = (ImageView)itemView.findViewById(R.id.topic_delete_iv) ;
            layout = (RelativeLayout)itemView.findViewById(R.id.dynamic_report_pic);
            ivRelease = (ImageView) itemView.findViewById(R.id.ivRelease);
            layout_video = (LinearLayout) itemView.findViewById(R.id.topic_add_video_report_layout);
        }
    }

    /**
     * Draws data as picture or video rows, plus an add slot when more media may be added; it reads
     * selectType and data directly from the activity.
     */
    class ShopReportAdapter extends RecyclerView.Adapter<Holder> {

        /**
         * Cached on disk and in memory, with the default image shown while loading, on failure and
         * for an empty address.
         */
        DisplayImageOptions dio = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).showImageOnFail(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image).build();

        /**
         * Adds one extra row for the add slot unless the list holds a single video or is full: 3
         * pictures give 4 rows, 9 give 9, and a video gives 1.
         */
        @Override
        public int getItemCount() {
            if(data.size() == 1 && selectType == SELECT_VIDEO)
                return data.size();
            if(data.size() >= 9) {
                return data.size();
            }
            return data.size() + 1;
        }

        /**
         * Every row is first set to a media layout with all picker layouts hidden; only the last
         * row, when it is the add slot, shows the add icon instead.
         */
        @Override
        public void onBindViewHolder(final Holder holder, final int position) {

            // Equal counts mean there is no add slot, so every position here is a media item.
            if (data.size() == getItemCount()) {
                holder.ivRelease.setVisibility(View.GONE);
                holder.layout_carema.setVisibility(View.GONE);
                holder.layout.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.GONE);
                holder.layout_v.setVisibility(View.GONE);
                holder.iv_delete.setVisibility(View.VISIBLE);
                holder.layout_pic.setVisibility(View.GONE);
                holder.layout_video.setVisibility(View.GONE);
                // Tapping an image opens the pager over the whole list at this position.
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.invoke(position, (ArrayList) data, ShopPublishActivity.this);
                    }
                });
                // Touching the video stops playback and opens the preview of the single video;
                // returning false lets the touch go on to the view.
                holder.vv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Logger.e(this, "onClick---setOnClickListaner--");
                        videoUtils.stopPlay();
                        Bundle bundle = new Bundle();
                        bundle.putString("path", data.get(0));
                        BaseFragmentActivity.toFragment(ShopPublishActivity.this, PreviewVideoFragment.class, bundle);
                        return false;
                    }
                });
                // Both picture kinds load the path through URL.getFileUrl; an empty path leaves
                // the image view without a load.
                if (selectType == SELECT_PICTURE) {
                    holder.iv.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(data.get(position))) {
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(data.get(position)),holder.iv,dio);
                    }

                } else if (selectType == 1000) {
                    holder.iv.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(data.get(position))) {
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(data.get(position)),holder.iv,dio);
                    }

                }
                else if (selectType == SELECT_VIDEO) {
                    // The video plays inside the row; the progress listener only logs.
                    holder.layout_v.setVisibility(View.VISIBLE);
                    videoUtils.startPlay(holder.vv, data.get(position), false, 0, new VideoUtils.VideoDownloadListenener() {
                        @Override
                        public void onProcess(int pro) {
                            Logger.e(this, "video downloading..." + pro);
                        }
                    });
                }
            } else {
                // The last row is the add slot whenever getItemCount added one.
                if (position == getItemCount() - 1) {
                    holder.ivRelease.setVisibility(View.VISIBLE);
                    holder.layout_carema.setVisibility(View.GONE);
                    holder.layout.setVisibility(View.GONE);
                    holder.layout_pic.setVisibility(View.GONE);
                    // Opens the bottom menu for album, photo or video.
                    holder.ivRelease.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopS();
                        }
                    });
                } else {
                    // Media rows before the add slot, drawn exactly like the full-list branch
                    // above.
                    holder.ivRelease.setVisibility(View.GONE);
                    holder.layout_carema.setVisibility(View.GONE);
                    holder.layout.setVisibility(View.VISIBLE);
                    holder.iv.setVisibility(View.GONE);
                    holder.layout_v.setVisibility(View.GONE);
                    holder.iv_delete.setVisibility(View.VISIBLE);
                    holder.layout_pic.setVisibility(View.GONE);
                    holder.layout_video.setVisibility(View.GONE);
                    holder.iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagePagerActivity.invoke(position, (ArrayList) data, ShopPublishActivity.this);
                        }
                    });
                    holder.vv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            Logger.e(this, "onClick---setOnClickListaner--");
                            videoUtils.stopPlay();
                            Bundle bundle = new Bundle();
                            bundle.putString("path", data.get(0));
                            BaseFragmentActivity.toFragment(ShopPublishActivity.this, PreviewVideoFragment.class, bundle);
                            return false;
                        }
                    });
                    String img = data.get(position);
                    if (selectType == SELECT_PICTURE) {
                        holder.iv.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(data.get(position))) {
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(data.get(position)),holder.iv,dio);
                        }
                    } else if (selectType == 1000) {
                        holder.iv.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(data.get(position))) {
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(data.get(position)),holder.iv,dio);
                        }

                    } else if (selectType == SELECT_VIDEO) {
                        holder.layout_v.setVisibility(View.VISIBLE);
                        videoUtils.startPlay(holder.vv, data.get(position), false, 0, new VideoUtils.VideoDownloadListenener() {
                            @Override
                            public void onProcess(int pro) {
                                Logger.e(this, "video downloading..." + pro);
                            }
                        });
                    }
                }
            }
            // Delete prompts for this row's position; the listeners below are set on every row
            // even when their views are hidden.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlerImageDialog(position);

                }
            });
            // Both picker shortcuts refuse once 9 items are present, before opening the picker.
            holder.layout_carema.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.size() >= 9){
                        ToastUtil.show("最多不能超过9张");
                        return;
                    }
                    ChooseImageActivity.invoke(ShopPublishActivity.this, false, 100, FileUtil.TEMP_IMAGE_PATH,true,1);
                }
            });

            holder.layout_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.size() >= 9){
                        ToastUtil.show("最多不能超过9张");
                        return;
                    }
                    ChooseImageActivity.invoke(ShopPublishActivity.this, false, 100, FileUtil.TEMP_IMAGE_PATH,false,9);
                }
            });

            // Starts the video recorder with the video folder path.
            holder.layout_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoRecoderActivity.invoke(ShopPublishActivity.this, FileUtil.BBS_VIDEO_PATH);
                }
            });
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ShopPublishActivity.this, R.layout.item_dynamic_img, null);
            return new Holder(view);
        }

    }

    /**
     * Bottom menu for adding media; a new popup is built on each call.
     */
    public void showPopS() {
        final View popView = View.inflate(this, R.layout.popup_release_select, null);
        final SelectPopuwindow pop = new SelectPopuwindow();
        pop.showPopupWindowAnimationFronBottom(this, popView, R.id.vB, R.id.ll_B);
        // After a single picture came back from the grid (SELECT_PICTURE), the video option is
        // hidden.
        if (selectType == SELECT_PICTURE) {
            popView.findViewById(R.id.tvPS).setVisibility(View.GONE);
        }
        // Album choice opens the picker with a last argument of 9, and its result lands in request
        // 100.
        popView.findViewById(R.id.tvXC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
                ChooseImageActivity.invoke(ShopPublishActivity.this, false, 100, FileUtil.TEMP_IMAGE_PATH,false,9);
            }
        });
        // Photo choice opens the picker with a last argument of 1, also under request 100.
        popView.findViewById(R.id.tvZP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
                ChooseImageActivity.invoke(ShopPublishActivity.this, false, 100, FileUtil.TEMP_IMAGE_PATH,true,1);
            }
        });
        // The video choice closes this menu and opens the video popup built in initPopVideo.
        popView.findViewById(R.id.tvPS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
                showVideoRecodeAlert();
            }
        });

    }

    /**
     * Needs initPopVideo to have run, since it reuses popVideo and popVideoView.
     */
    private void showVideoRecodeAlert() {
        popVideo.showPopupWindowAnimationFronBottom(this, popVideoView, R.id.vB, R.id.ll);

    }

    /**
     * Builds the video popup once, in onCreate: record, choose from the grid, or cancel.
     */
    private void initPopVideo() {
        popVideo = new SelectPopuwindow();
        popVideoView = View.inflate(this, R.layout.popup_msg_video, null);
        popVideoView.findViewById(R.id.tvPai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoRecoderActivity.invoke(ShopPublishActivity.this, FileUtil.BBS_VIDEO_PATH);
                popVideo.cancel();
            }
        });
        popVideoView.findViewById(R.id.tvFa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid returns its file under request 1118, where result code 888 marks it as
                // a video.
                BaseFragmentActivity.toFragment2(ShopPublishActivity.this, ImageGridFragment.class,new Bundle(),1118);
                popVideo.cancel();
            }
        });
        popVideoView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popVideo.cancel();
            }
        });
    }


    /**
     * Offers fixed price ranges for the category checked in initUI; choosing one writes its text
     * into the price field and closes the list.
     */
    public void showPop2() {
        final View popView = View.inflate(this, R.layout.layout_price_list, null);
        final SelectPopuwindow pop = new SelectPopuwindow();
        ListView listView =(ListView)popView.findViewById(R.id.listview);
        pop.showPopupWindowAnimationFronBottom(this, popView, R.id.vB, R.id.listview);
        // Ten fixed entries, the last being the negotiable text; each list position maps straight
        // to the text it writes.
        final List<String> price =new ArrayList<>();
        price.add(0,"1000元以下");
        price.add(1,"1000-2000元");
        price.add(2,"2000-3000元");
        price.add(3,"3000-5000元");
        price.add(4,"5000-8000元");
        price.add(5,"8000-12000元");
        price.add(6,"12000-20000元");
        price.add(7,"20000-25000元");
        price.add(8,"25000元以上");
        price.add(9,"面议");
        listView.setAdapter(new JiaGeAdapter(this,price));
        // The list position indexes price directly, so adapter order must match this list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etNowPrice.setText(price.get(position));
                pop.cancel();

            }
        });



    }


}
