/*
 * Runs a form for listing an item: title, description, current and original price, phone,
 * category, location and up to nine images, with the screen's mode taken from the "type" extra
 * that invoke puts in. New listings go through handleShopInfo, which fills the shared shop field;
 * createErProduct then sends it, and uploadFile pushes the images under the returned id before
 * opening SuccessReportActivity. The two edit modes prefill from the passed object and send a
 * fresh ProductEntity through updateErProduct instead. In non-edit modes finish is intercepted so
 * unsaved input can be kept as a per-user JSON draft, and the flag field lets the real finish
 * through once that is handled.
 */
package com.garnovia.lawchat.buisness.discover.remarket.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.location.BDLocation;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.fragment.ShopReportSkillFragment;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.remarket.info.SuccessReportActivity;
import com.garnovia.lawchat.buisness.message.add.group.TypeCodeing;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.market.ReportMarketResult;
import com.garnovia.lawchat.model.entity.discover.market.Shop;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.model.entity.near.UpFileResult;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestGoods;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.thirdapi.BaiDuLocation;
import com.garnovia.lawchat.utils.BitmapUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the rows registered in setListener, so onClick dispatches on the
 * clicked view's id.
 */
public class ShopReportActivity extends BaseActivity implements OnClickListener {
    /**
     * FABU and SHANGJIA open the image picker as soon as the form is built, and CAOGAO restores
     * the saved draft. CHANGE_SHOP and UPDATE_REPORT are the edit modes: they hide delete icons,
     * skip the draft prompt and submit through updateInfo.
     */
    private static final int FABU = 1000;
    private static final int SHANGJIA = 1001;
    private static final int CAOGAO = 1003;
    private static final int CHANGE_SHOP = 1005;
    private static final int UPDATE_REPORT = 1006;
    /**
     * Request codes for startActivityForResult. The location picker uses the literal 708 instead,
     * and onActivityResult expects its answer with result code 709.
     */
    private static final int REQUEST_CODE_IMAGE = 100;
    private static final int REQUEST_CODE_SELECT_CLASSFY = 1004;
    /**
     * Character limits enforced on submit. The text watchers only toast when a limit is exceeded
     * and never cut the text, so a 301-character description stays in the box until the user
     * shortens it.
     */
    private static final int MaxLengthForDescription = 300;
    private static final int MaxLengthForTitle = 30;
    private static final int MINFORDESCRIPTION = 5;

    private TextView tvIndustry;
    private TextView tvLocation;
    private TextView tvClassify;
    private TextView tv_show_pic_count;
    private RecyclerView rv;
    private ClearEditText et_title;
    private ClearEditText etNowPrice;
    private ClearEditText etBeforePrice;
    private ClearEditText etPhone;
    private EditText et_describe;
    private LinearLayout priceLayout;
    /**
     * Image entries in display order, at most nine. They are local URIs from the picker or the
     * draft, or server paths in the edit modes, which the adapter resolves with URL.getFileUrl. It
     * is created as an ArrayList, so createErProduct's cast for uploadFile succeeds.
     */
    private List<String> data = new ArrayList<String>();
    private ShopReportAdapter mAdapter;
    private int selectType; // type of the selected, 1000 for Image
    /**
     * Listing built by handleShopInfo for a new item. It is reused across submit attempts, so
     * fields set by an attempt that fails a later check stay on it until a later attempt
     * overwrites them.
     */
    private Shop shop;
    private LinearLayout llLocation;
    /**
     * Item passed through invoke. It is cast to ShopListResult.ShopList for UPDATE_REPORT and to
     * SearchList.GoodsEntity for CHANGE_SHOP.
     */
    private Object obj;
    private Shop sp;
    /**
     * Request code the caller started this screen with; updateErProduct uses the values 710 and
     * 711 to choose the success text it returns.
     */
    private int requestCode;
    /**
     * While true, finish in a non-edit mode runs isEmpty instead of closing. Every path that
     * really means to leave sets it false first and then calls finish again.
     */
    private boolean flag = true;
    /**
     * Longitude and latitude sent with the listing. They are filled by the first location fix or
     * by the location picker; picker values default to 0 when its extras are missing.
     */
    private double locationX;
    private double locationY;

    private int type;
    /**
     * Product taken from the CHANGE_SHOP object; uploadFile forwards it to SuccessReportActivity
     * when it is set.
     */
    private ProductEntity productEntity;

    /**
     * @param activity
     * @param type     上架商品 传1001 发布 传1000 草稿 传1003 ---------- 修改
     *                 传1005 写信息 传1006
     */
    public static void invoke(Activity activity, int type, Object obj, int requestCode) {
        // obj is cast to Serializable, so callers must pass a Serializable object or null. The
        // same number serves as both the intent extra and the request code, and onCreate reads all
        // three extras back.
        Intent intent = new Intent(activity, ShopReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", type);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("obj", (Serializable) obj);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_report);
        // A missing extra leaves type at -1, which matches no mode: no picker opens, no draft
        // loads, the image tiles are shown and submit takes the new-listing path.
        type = getIntent().getIntExtra("type", -1);
        obj = getIntent().getSerializableExtra("obj");
        requestCode = getIntent().getIntExtra("requestCode", -1);

        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shop = null;
    }

    private void initUI() {
        setTitle("发布");
        // The right title button opens the publishing tips fragment directly through its own
        // listener.
        addTitleRightBtn("发布技巧", new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragmentActivity.toFragment(ShopReportActivity.this, ShopReportSkillFragment.class);
            }
        });
        shop = new Shop();
        etNowPrice = (ClearEditText) findViewById(R.id.market_report_now_pirce_et);
        tvLocation = (TextView) findViewById(R.id.shop_report_didian);
        tvIndustry = (TextView) findViewById(R.id.shop_report_industry);
        tvClassify = (TextView) findViewById(R.id.shop_reprot_classify);
        tv_show_pic_count = (TextView) findViewById(R.id.tv_show_pic_count);
        // The counter starts from the empty list; setPicCount refreshes it after picker, draft and
        // delete changes.
        String str = String.format(getResources().getString(R.string.str_pic_show_count), data.size());
        tv_show_pic_count.setText(str);

        etBeforePrice = (ClearEditText) findViewById(R.id.market_report_before_pirce_et);
        et_title = (ClearEditText) findViewById(R.id.shop_report_title);
        etPhone = (ClearEditText) findViewById(R.id.shop_report_phone);
        et_describe = (EditText) findViewById(R.id.shop_report_describe);
        rv = (RecyclerView) findViewById(R.id.shop_report_rv);
        priceLayout = (LinearLayout) findViewById(R.id.shop_bottom_report_price_layout);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);

        // Toasts on every change while the description is past 300 characters but lets the text
        // grow. The submit checks are what block an over-long description.
        et_describe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > MaxLengthForDescription) {
                    ToastUtil.show("商品描述不能超过" + MaxLengthForDescription + "个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same warn-only pattern for the title, with the 30-character limit.
        et_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > MaxLengthForTitle) {
                    ToastUtil.show("商品标题不能为空且长度不超过" + MaxLengthForTitle + "个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The adapter reads data, type and selectType from this activity, so those must be set
        // before notifyDataSetChanged is called.
        mAdapter = new ShopReportAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(mAdapter);
        setListener();

        // SHANGJIA opens the picker with the arguments the carema tile uses, and FABU with those
        // of the pic tile. Either result comes back to onActivityResult under REQUEST_CODE_IMAGE.
        if (type == SHANGJIA) {
            ChooseImageActivity.invoke(this, false, REQUEST_CODE_IMAGE, FileUtil.TEMP_IMAGE_PATH, true, 1);
        } else if (type == FABU) {
            ChooseImageActivity.invoke(this, false, REQUEST_CODE_IMAGE, FileUtil.TEMP_IMAGE_PATH, false, 9);
        }
        if (type == CAOGAO) {
            initDraftData();
        }
        // isLocation must be true before the location request starts so that the first fix can
        // fill the location row; onActivityResult clears it.
        isLocation = true;
        setLocation();
        // Edit modes do not prefill the location row from the item. A location fix or the picker
        // fills it, and updateInfo sends whatever text it holds.
        initEditShop();
    }

    private void initEditShop() {
        if (type == UPDATE_REPORT) {
            initInfoEdit();
        } else if (type == CHANGE_SHOP) {
            initEdit();
        }
    }

    private void initInfoEdit() {
        // A missing object or product leaves the form blank. updateInfo later makes the same
        // checks and then sends nothing.
        if (obj == null) {
            return;
        }
        ShopListResult.ShopList shopList = (ShopListResult.ShopList) obj;
        if (shopList.getErProduct() == null) {
            return;
        }
        sp = shopList.getErProduct();
        et_title.setText(sp.getTitle());
        et_describe.setText(sp.getContent());
        // Prefixing with an empty string turns the stored numeric price into text for the field.
        etNowPrice.setText("" + sp.getPrice());
        etBeforePrice.setText("" + sp.getOriginalPrice());
        etPhone.setText(sp.getMobile());
        tvClassify.setText(sp.getProductType());


        List<String> imgs = sp.getProductImgs();
        // Images replace the list rather than being appended, and selectType 1000 makes the
        // adapter load them into the image views.
        if (imgs != null && !imgs.isEmpty()) {
            data.clear();
            data.addAll(imgs);
            selectType = 1000;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initEdit() {
        if (obj == null) {
            return;
        }
        SearchList.GoodsEntity goodsEntity = (SearchList.GoodsEntity) obj;
        if (goodsEntity.getErProduct() == null) {
            return;
        }

        // Stored in the productEntity field, which uploadFile reads when it opens
        // SuccessReportActivity.
        productEntity = goodsEntity.getErProduct();
        et_title.setText(productEntity.getTitle());
        et_describe.setText(productEntity.getContent());
        etNowPrice.setText("" + productEntity.getPrice());
        etBeforePrice.setText("" + productEntity.getOriginalPrice());
        etPhone.setText(productEntity.getMobile());
        tvClassify.setText(productEntity.getProductType());

        List<String> imgs = productEntity.getProductImgs();
        if (imgs != null && !imgs.isEmpty()) {
            data.clear();
            data.addAll(imgs);
            selectType = 1000;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initDraftData() {
        // The draft is keyed by the logged-in user's relative name, the same key that saveFile and
        // saveDialog write. An empty value means there is no draft.
        String draft = SharedPreferenceManager.getDraft(BaseApplication.getUserInfo().getUserRelativeName());
        if (!TextUtils.isEmpty(draft)) {
            findDraftData(draft);
        }
    }

    private void setListener() {
        findViewById(R.id.shop_report_industry_layout).setOnClickListener(this);
        findViewById(R.id.shop_report_classify_layout).setOnClickListener(this);
        findViewById(R.id.shop_report_btn).setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Edit modes close at once. Other modes first let isEmpty offer to save a draft; isEmpty
        // and the draft paths set flag false before calling finish again, and that call then
        // reaches super.finish.
        if (type == UPDATE_REPORT || type == CHANGE_SHOP) {
            super.finish();
        } else {
            if (flag) {
                isEmpty();
            } else {
                super.finish();
            }
        }
    }

    /**
     * 定位
     */
    private void setLocation() {
        // Fix handling reads the application-wide longitude, latitude, province, city and area,
        // not the BDLocation passed in.
        baiDuLocation = new BaiDuLocation();
        baiDuLocation.startOwn(new BaiDuLocation.BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Once onActivityResult has run, isLocation is false, so later fixes no longer
                // overwrite the location row or the coordinates.
                if (isLocation) {
                    locationX = BaseApplication.longitude;
                    locationY = BaseApplication.latitude;

                    if (TextUtils.isEmpty(BaseApplication.province) || TextUtils.isEmpty(BaseApplication.city)) {
                        tvLocation.setHint("选择发布地点");
                    } else {
                        // When province and city are equal the city is left out. Province P, city
                        // P and area A give "P|A", while a different city C gives "P|C|A".
                        if (TextUtils.equals(BaseApplication.province, BaseApplication.city)) {
                            tvLocation.setText(BaseApplication.province + "|" + BaseApplication.area);
                        } else {
                            tvLocation.setText(BaseApplication.province + "|" + BaseApplication.city + "|" + BaseApplication.area);
                        }
                    }

                }
            }
        }, ShopReportActivity.this);
    }

    private void setPicCount() {
        String str = String.format(getResources().getString(R.string.str_pic_show_count), data.size());
        tv_show_pic_count.setText(str);
    }

    /**
     * Non-numeric text returns -1, which is below the 0.01 floor of every price check, so bad
     * input gets the range message rather than an exception. The later Float.valueOf calls run
     * only on text that has passed here.
     */
    private double parsePrice(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    BaiDuLocation baiDuLocation;
    private boolean isLocation;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, even one without an intent, stops later location fixes from
        // overwriting the row.
        isLocation = false;
        if (data == null)
            return;
        switch (requestCode) {
            // Result of the SelectLocationActivity started from onClick; only result code 709
            // carries a name and coordinates. An empty name clears the row, and handleShopInfo
            // then refuses to publish until a place is chosen.
            case 708:
                if (resultCode == 709) {
                    String locationName = data.getStringExtra("strLocation");
                    locationX = data.getDoubleExtra("locationX", 0);
                    locationY = data.getDoubleExtra("locationY", 0);
                    if (TextUtils.isEmpty(locationName)) {
                        tvLocation.setText("");
                    } else {
                        tvLocation.setText(locationName);
                    }
                }
                break;
            case REQUEST_CODE_IMAGE:
                // The intent parameter shadows the image list, so the list is reached as
                // this.data.
                List<String> mSelectedImageUrls = data
                        .getStringArrayListExtra("intent_selected_picture");
                // Appends picks in order until nine images are held. With 7 held and 4 picked, the
                // first 2 are added, the third triggers the limit toast and the rest are dropped.
                if (this.data.size() < 9) {
                    if (mSelectedImageUrls != null && mSelectedImageUrls.size() > 0) {
                        selectType = 1000;

                        int selectCount = mSelectedImageUrls.size();
                        for (int i = 0; i < selectCount; i++) {
                            if (this.data.size() >= 9) {
                                ToastUtil.show("最多可选9张图片");
                                break;
                            }
                            this.data.add(mSelectedImageUrls.get(i));
                        }
                        setPicCount();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show("最多可选9张图片");
                }
                break;
            case REQUEST_CODE_SELECT_CLASSFY:
                // Stores the chosen category name, which both submit paths require.
                tvClassify.setText(data.getStringExtra("classname"));
                break;
        }
    }

    /**
     * Shows one item per image. In non-edit modes, while fewer than nine images are held, a carema
     * tile and a pic tile follow the images. Every item inflates the same layout, and
     * onBindViewHolder picks which part of it to show.
     */
    class ShopReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(ShopReportActivity.this).inflate(R.layout.item_dynamic_img, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Holder mholder = (Holder) holder;
            // All three parts start hidden because holders are recycled and may still show what an
            // earlier position set.
            mholder.layout.setVisibility(View.GONE);
            mholder.layout_carema.setVisibility(View.GONE);
            mholder.layout_pic.setVisibility(View.GONE);

            // When the count equals the list size, either in an edit mode or with nine images,
            // every position is an image and no tiles are added.
            if (data.size() == getItemCount()) {
                mholder.layout.setVisibility(View.VISIBLE);
                mholder.iv.setVisibility(View.GONE);
                mholder.layout_v.setVisibility(View.GONE);
                mholder.iv_delete.setVisibility(View.VISIBLE);
                if (type == CHANGE_SHOP || type == UPDATE_REPORT) {
                    mholder.iv_delete.setVisibility(View.GONE);
                }

                if (selectType == 1000) {
                    mholder.iv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.get(position))) {
                        // Edit-mode entries are server paths, which URL.getFileUrl turns into a
                        // loadable address. Other entries are picker or draft URIs used as they
                        // are.
                        String imgUrl = (type == CHANGE_SHOP || type == UPDATE_REPORT) ? URL.getFileUrl(data.get(position)) : data.get(position);
                        ImageLoader.getInstance().displayImage(imgUrl, mholder.iv, dio);
                    }
                }
            } else {
                // Otherwise the two trailing positions are the tiles. With 3 images the count is
                // 5: positions 0 to 2 show images, 3 shows the carema tile and 4 the pic tile.
                if (position == getItemCount() - 2) {
                    mholder.layout_carema.setVisibility(View.VISIBLE);
                } else if (position == getItemCount() - 1) {
                    mholder.layout_pic.setVisibility(View.VISIBLE);
                } else {
                    mholder.layout.setVisibility(View.VISIBLE);
                    mholder.iv.setVisibility(View.GONE);
                    mholder.layout_v.setVisibility(View.GONE);
                    mholder.iv_delete.setVisibility(View.VISIBLE);
                    if (type == CHANGE_SHOP || type == UPDATE_REPORT) {
                        mholder.iv_delete.setVisibility(View.GONE);
                    }

                    if (selectType == 1000) {
                        mholder.iv.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(data.get(position))) {
                            ImageLoader.getInstance().displayImage(data.get(position), mholder.iv, dio);
                        }
                    }
                }
            }
            // Listeners are reset on every bind, so each holder's delete handler captures the
            // position it was last bound to. After a delete, notifyDataSetChanged rebinds every
            // position.
            mholder.layout_carema.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChooseImageActivity.invoke(ShopReportActivity.this, false, REQUEST_CODE_IMAGE, FileUtil.TEMP_IMAGE_PATH, true, 1);
                }
            });

            mholder.layout_pic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChooseImageActivity.invoke(ShopReportActivity.this, false, REQUEST_CODE_IMAGE, FileUtil.TEMP_IMAGE_PATH, false, 9);
                }
            });

            mholder.iv_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    handlerImageDialog(position);
                }
            });

            mholder.iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            mholder.vv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Edit modes never add tiles. Otherwise two tiles are added until the list holds nine:
            // 0 images give 2 items, 8 give 10, and 9 give 9.
            if (type == CHANGE_SHOP || type == UPDATE_REPORT) {
                return data.size();
            } else {
                if (data.size() >= 9) {
                    return data.size();
                } else {
                    return 2 + data.size();
                }
            }
        }

        /**
         * Uses one placeholder while loading, for an empty address and on failure, and caches
         * images in memory and on disk.
         */
        DisplayImageOptions dio = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.spxq_tupianjiazai_xiaotu).showImageOnFail(R.drawable.spxq_tupianjiazai_xiaotu).showImageOnLoading(R.drawable.spxq_tupianjiazai_xiaotu).build();
        /**
         * Looks up each part of the item layout once so that onBindViewHolder can toggle their
         * visibility.
         */
        class Holder extends RecyclerView.ViewHolder {
            public RelativeLayout layout;
            public LinearLayout layout_carema, layout_pic;
            public ImageView iv;
            public VideoView vv;
            public LinearLayout layout_v;
            public ImageView iv_delete;

            public Holder(View view) {
                super(view);
                iv = (ImageView) view.findViewById(R.id.iv);
                vv = (VideoView) view.findViewById(R.id.videoView_report);
                layout_carema = (LinearLayout) view.findViewById(R.id.topic_add_crame_report_layout);
                layout_pic = (LinearLayout) view.findViewById(R.id.topic_add_pic_report_layout);
                layout_v = (LinearLayout) view.findViewById(R.id.video_layout_report);
                iv_delete = (ImageView) view.findViewById(R.id.topic_delete_iv);
                layout = (RelativeLayout) view.findViewById(R.id.dynamic_report_pic);
            }
        }

    }

    /**
     * Parses the draft JSON into SaveShop off the main thread. A null parse result leaves the form
     * as it is.
     */
    private void findDraftData(final String draftJson) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String id) {
                return JsonParser.parse(draftJson, SaveShop.class);
            }

            @Override
            public void onPostExecute(Serializable result, String id) {
                if (result == null) {
                    return;
                }
                SaveShop saveShop = (SaveShop) result;
                et_title.setText(saveShop.getTitle());
                et_describe.setText(saveShop.getContent());
                // Prices come back as the text that was typed, so a restored draft can hold values
                // that submit will still reject.
                etNowPrice.setText(saveShop.getNowProice());
                etBeforePrice.setText(saveShop.getBeforePrice());
                etPhone.setText(saveShop.getPhone());
                tvClassify.setText(saveShop.getClassifyName());
                List<String> list = saveShop.getImgs();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        String string = list.get(i);
                        // Each stored entry loses its first seven characters to form a file path,
                        // so every entry must be at least that long. Images whose file no longer
                        // exists are dropped, and the rest are appended to data.
                        String picPath = string.substring(7);
                        File file = new File(picPath);
                        if (file.exists()) {
                            data.add(string);
                        }
                    }
                    // selectType and the counter are set even when every image was dropped, which
                    // leaves only the two tiles.
                    selectType = 1000;
                    setPicCount();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Asks before removing the image at position. Confirming removes it from data, refreshes the
     * counter and rebinds the list; cancelling only dismisses the dialog.
     */
    private void handlerImageDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessageGravity(Gravity.CENTER_VERTICAL);
        builder.setMessage("你确定要删除这张图片吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectType == 1000) {
                    data.remove(position);
                } else {
                    data.remove(position);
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
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Handles the category, location and submit rows registered in setListener, plus btnRight,
        // which opens the same tips fragment as the title button.
        switch (v.getId()) {

            case R.id.btnRight://技巧
                BaseFragmentActivity.toFragment(this, ShopReportSkillFragment.class);
                break;
            case R.id.shop_report_classify_layout:
                // The chosen name comes back to onActivityResult under
                // REQUEST_CODE_SELECT_CLASSFY.
                ShopFristClassifyActivity.invoke(this, REQUEST_CODE_SELECT_CLASSFY);
                break;

            case R.id.ll_location:
                // onActivityResult matches 708 to receive the picked place.
                SelectLocationActivity.invoke(this,708);
                break;

            case R.id.shop_report_btn:

                // Length checks run here for both modes before the special-character check, so an
                // over-long title is reported first. The mode methods repeat these checks.
                if (et_describe.getText().toString().length() > MaxLengthForDescription) {
                    ToastUtil.show("商品描述不能超过" + MaxLengthForDescription + "个字符");
                    return;
                }

                if (et_title.getText().toString().length() > MaxLengthForTitle) {
                    ToastUtil.show("商品标题不能为空且长度不超过" + MaxLengthForTitle + "个字符");
                    return;
                }

                // Rejects a title containing any listed character, including the full-width
                // exclamation and question marks and curly quotes. One occurrence anywhere is
                // enough: "Bike (new)" fails on the parenthesis.
                String regEx = "[@#$%^&~!！():*？?\"/“”<>|]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(et_title.getText().toString());
                if (m.find()) {
                    ToastUtil.show("标题不允许输入特殊符号");
                    return;
                }

                // Edit modes send a fresh ProductEntity through updateInfo. All other types,
                // including -1, build the shared shop for a new listing.
                if (type == UPDATE_REPORT || type == CHANGE_SHOP) {
                    updateInfo();
                } else {
                    handleShopInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新add接口
     */
    private void handleShopInfo() {
        // Checks run in a fixed order, and the first failure shows its toast and returns, so only
        // one problem is reported per tap.
        if (TextUtils.isEmpty(et_title.getText().toString())) {
            ToastUtil.show("标题不能为空");
            return;
        }
        if (et_title.getText().toString().length() > MaxLengthForTitle) {
            ToastUtil.show("商品标题不能为空或者" + "\n长度不超过" + MaxLengthForTitle + "个字符");
            return;
        }
        shop.setTitle(et_title.getText().toString());
        if (TextUtils.isEmpty(et_describe.getText().toString())) {
            // An empty description is replaced in the field by default text long enough to pass
            // the five-character minimum, whereas updateInfo rejects an empty description.
            et_describe.setText("喜欢的话就赶快联系我吧");
        }
        String te = et_describe.getText().toString();
        if (te.length() < MINFORDESCRIPTION) {
            ToastUtil.show("商品描述不得少于" + MINFORDESCRIPTION + "个字符");
            return;
        }
        if (te.length() > MaxLengthForDescription) {
            ToastUtil.show("商品描述不能超过" + MaxLengthForDescription + "个字符");
            return;
        }

        shop.setContent(et_describe.getText().toString());
        if (TextUtils.isEmpty(etNowPrice.getText().toString())) {
            ToastUtil.show("价格不能为空");
            return;
        } else {
            // Accepted range is 0.01 to 100000000 inclusive. Non-numeric text such as "." is
            // rejected as out of range. The value is then stored as a float,
            // which above 8388608 keeps no fraction: 12345678.91 is stored as 12345679.
            double realPrice = parsePrice(etNowPrice.getText().toString());
            if (realPrice < 0.01 || realPrice > 100000000) {
                ToastUtil.show("价格必须在0.01元到1亿之间");

                return;
            }
            shop.setPrice(Float.valueOf(etNowPrice.getText().toString()));
        }

        // The original price is optional, but when given it must pass the same 0.01 to 100000000
        // range.
        if (!TextUtils.isEmpty(etBeforePrice.getText().toString())) {
            double realPrice = parsePrice(etBeforePrice.getText().toString());
            if (realPrice < 0.01 || realPrice > 100000000) {
                ToastUtil.show("价格必须在0.01元到1亿之间");
                return;
            }
            shop.setOriginalPrice(Float.valueOf(etBeforePrice.getText().toString()));
        }

        // An empty phone leaves any earlier value on shop untouched.
        String phone = etPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            shop.setMobile(phone);
        }
        String className = tvClassify.getText().toString();
        if (TextUtils.isEmpty(className)) {
            ToastUtil.show("请选择商品分类");
            return;
        } else {
            shop.setProductType(className);
        }

        // Owner fields come from the logged-in user: the code is sent as business and the relative
        // name as username.
        shop.setBusiness(BaseApplication.getUserInfo().getCode());
        shop.setUsername(BaseApplication.getUserInfo().getUserRelativeName());

        shop.setCommit(true);
        // Location text is required. The coordinates are sent as held, which is 0 if neither a fix
        // nor the picker set them.
        if (TextUtils.isEmpty(tvLocation.getText().toString())) {
            ToastUtil.show("请选择地点");
            return;
        }
        shop.setLocation(tvLocation.getText().toString());
        shop.setLongitude(locationX);
        shop.setDimensionality(locationY);
        // At least one image is required, and because this check comes last, images are checked
        // only after every text field passes.
        if (data.size() == 0) {
            ToastUtil.show("至少需要一张张片");
            return;
        }
        createErProduct();
    }

    /**
     * Unlike handleShopInfo, this builds a new ProductEntity each time, rejects an empty
     * description, sends a single space for an empty phone, does not require a location and sends
     * no images.
     */
    private void updateInfo() {
        ProductEntity makeSupposed = new ProductEntity();
        if (TextUtils.isEmpty(et_title.getText().toString())) {
            ToastUtil.show("标题不能为空");
            return;
        }
        if (et_title.getText().toString().length() > MaxLengthForTitle) {
            ToastUtil.show("商品标题不能为空或者" + "\n长度不超过" + MaxLengthForTitle + "个字符");
            return;
        }
        makeSupposed.setTitle(et_title.getText().toString());
        if (TextUtils.isEmpty(et_describe.getText().toString())) {
            ToastUtil.show("商品描述不能为空");
            return;
        }
        String te = et_describe.getText().toString();
        if (te.length() < MINFORDESCRIPTION) {
            ToastUtil.show("商品描述不得少于" + MINFORDESCRIPTION + "个字符");
            return;
        }
        if (te.length() > MaxLengthForDescription) {
            ToastUtil.show("商品描述不能超过" + MaxLengthForDescription + "个字符");
            return;
        }
        makeSupposed.setContent(et_describe.getText().toString());
        if (TextUtils.isEmpty(etNowPrice.getText().toString())) {
            ToastUtil.show("价格不能为空");
            return;
        } else {
            double realPrice = parsePrice(etNowPrice.getText().toString());
            if (realPrice < 0.01 || realPrice > 100000000) {
                ToastUtil.show("价格必须在0.01元到1亿之间");
                return;
            }

            makeSupposed.setPrice(Float.valueOf(etNowPrice.getText().toString()));

        }

        if (!TextUtils.isEmpty(etBeforePrice.getText().toString())) {
            double realPrice = parsePrice(etBeforePrice.getText().toString());
            // The lower bound here is 0, so an original price of 0 is accepted in the edit modes
            // while the current price still needs at least 0.01.
            if (realPrice < 0 || realPrice > 100000000) {
                ToastUtil.show("价格必须在0.01元到1亿之间");
                return;
            }
            makeSupposed.setOriginalPrice(Float.valueOf(etBeforePrice.getText().toString()));
        }

        String phone = etPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            makeSupposed.setMobile(phone);
        } else {
            makeSupposed.setMobile(" ");
        }
        String className = tvClassify.getText().toString();
        if (TextUtils.isEmpty(className)) {
            ToastUtil.show("请选择商品分类");
            return;
        } else {
            makeSupposed.setProductType(className);
        }

        makeSupposed.setBusiness(BaseApplication.getUserInfo().getCode());
        makeSupposed.setUsername(BaseApplication.getUserInfo().getUserRelativeName());

        makeSupposed.setCommit(true);
        // Without the passed object or its product there is no id to update, so the method returns
        // without any message.
        if (obj == null) {
            return;
        }
        // The id comes from the object handed to invoke, cast by mode as in initEditShop.
        if (type == UPDATE_REPORT) {
            ShopListResult.ShopList shopList = (ShopListResult.ShopList) obj;
            if (shopList.getErProduct() == null) {
                return;
            }
            makeSupposed.setId(shopList.getErProduct().getId());
        } else if (type == CHANGE_SHOP) {
            SearchList.GoodsEntity goodsEntity = (SearchList.GoodsEntity) obj;
            if (goodsEntity.getErProduct() == null) {
                return;
            }
            makeSupposed.setId(goodsEntity.getErProduct().getId());
        }
        makeSupposed.setLocation(tvLocation.getText().toString());
        makeSupposed.setLongitude(locationX);
        makeSupposed.setDimensionality(locationY);
        updateErProduct(makeSupposed);
    }

    private void isEmpty() {
        // Only the five text fields and the images are checked, so a chosen category or location
        // alone still closes without asking. When everything is empty the flag is cleared so the
        // next finish closes at once.
        if (TextUtils.isEmpty(et_title.getText().toString()) && TextUtils.isEmpty(et_describe.getText().toString()) && TextUtils.isEmpty(etNowPrice.getText().toString()) && TextUtils.isEmpty(etBeforePrice.getText().toString()) && TextUtils.isEmpty(etPhone.getText().toString()) && data.isEmpty()) {
            flag = false;
            finish();
        } else {
            saveDialog();
        }
    }

    /**
     * Cancel leaves without saving and, in CAOGAO, blanks the stored draft so it is no longer
     * restored. Save stores the current form, and the screen closes only after saveFile succeeds.
     */
    private void saveDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessage("是否保存到草稿箱？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == CAOGAO) {
                    SharedPreferenceManager.setDraft(BaseApplication.getUserInfo().getUserRelativeName(), "");
                }
                dialog.dismiss();
                flag = false;
                finish();
            }
        });
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SaveShop saveShop = new SaveShop();
                saveShop.setTitle(et_title.getText().toString());
                saveShop.setContent(et_describe.getText().toString());
                saveShop.setNowProice(etNowPrice.getText().toString());
                saveShop.setBeforePrice(etBeforePrice.getText().toString());
                saveShop.setPhone(etPhone.getText().toString());
                saveShop.setClassifyName(tvClassify.getText().toString());
                saveShop.setImgs(data);
                saveFile(saveShop);
            }
        });
        builder.create().show();
    }

    private void saveFile(final SaveShop shop) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String id) {
                // Builds the draft JSON on a background thread; the keys follow the SaveShop
                // getter names, including nowProice.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", shop.getTitle());
                    jsonObject.put("content", shop.getContent());
                    jsonObject.put("nowProice", shop.getNowProice());
                    jsonObject.put("beforePrice", shop.getBeforePrice());
                    jsonObject.put("phone", shop.getPhone());
                    jsonObject.put("classifyName", shop.getClassifyName());
                    jsonObject.put("classifyId", shop.getClassifyId());
                    JSONArray imgJsonArray = new JSONArray();
                    if (shop.getImgs() != null) {
                        List<String> list = shop.getImgs();
                        for (int i = 0; i < list.size(); i++) {
                            imgJsonArray.put(list.get(i));
                        }
                    }
                    jsonObject.put("imgs", imgJsonArray);
                    SharedPreferenceManager.setDraft(BaseApplication.getUserInfo().getUserRelativeName(), jsonObject.toString());
                    // A non-null result tells onPostExecute the save worked. A JSONException
                    // returns null, which keeps the screen open.
                    return "成功";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Serializable result, String id) {
                if (result == null) {
                    return;
                }
                flag = false;
                finish();
            }
        });
    }

    private void createErProduct() {
        // The loading indicator stays up through the image upload. uploadFile's onPostExecute
        // removes it, or the failure branch here does when creation fails.
        showLoading("发布中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String id) {
                return RequestDiscover.getInstance().createErProduct(shop);
            }

            @Override
            public void onPostExecute(Serializable result, String id) {
                ReportMarketResult reportMarketResult = (ReportMarketResult) result;
                // Status 0 means the listing exists and getData holds its id, under which the
                // images are uploaded with file type 1024.
                if (reportMarketResult.getStatus() == 0) {
                    uploadFile(String.valueOf(reportMarketResult.getData()), 1024, (ArrayList<String>) data);
                } else {
                    ToastUtil.show(reportMarketResult.getInfo());
                    cancelLoading();
                }
            }
        });
    }


    /**
     * The type parameter shadows the mode field, so the mode is reached as
     * ShopReportActivity.this.type below.
     */
    private void uploadFile(final String id, final int type, final ArrayList<String> files) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                String path;
                ArrayList<String> paths = new ArrayList<String>();
                for (int i = 0; i < files.size(); i++) {
                    // 获取相册图片的绝对路径
                    String sPath = files.get(i);
                    path = sPath.substring(sPath.indexOf(":") + 3);
                    // 对相册获取的图片按照大小进行压缩并缩放
                    path = BitmapUtil.getBitmapZoomedImg(path, FileUtil.TEMP_IMAGE_PATH, 720, 1080, ShopReportActivity.this);
                    // Images that fail to scale return null and are left out, so fewer files than
                    // entries may be sent.
                    if (path != null) {
                        paths.add(path);
                    }
                }
                return RequestAction.getInstance().requestUpFiles(id, type, 123, paths);
            }

            @Override
            public void onPostExecute(Serializable result, String s) {
                UpFileResult upFileResult = (UpFileResult) result;

                // On success the id and image list are copied onto shop for SuccessReportActivity,
                // and flag is cleared so that leaving never offers to save this listing as a
                // draft.
                if (upFileResult.getStatus() == 0) {
                    shop.setId(Long.valueOf(id));
                    shop.setProductImgs(files);

                    flag = false;

                    // A published draft has its stored value replaced with "1".
                    if (ShopReportActivity.this.type == CAOGAO) {
                        SharedPreferenceManager.setDraft(BaseApplication.getUserInfo().getUserRelativeName(), "1");
                    }
                    Intent intent = new Intent(ShopReportActivity.this, SuccessReportActivity.class);
                    intent.putExtra("shop", shop);
                    if (productEntity != null) {
                        intent.putExtra("productEntity", productEntity);
                    }
                    // The mode value doubles as the request code, for example 1000 for FABU.
                    startActivityForResult(intent, ShopReportActivity.this.type);
                } else {
                    ToastUtil.show(upFileResult.getInfo());
                }
                // The loading indicator is removed whatever the status.
                cancelLoading();
            }
        });
    }

    private void updateErProduct(final ProductEntity mp) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String id) {
                return RequestGoods.getInstance().updateProduct(mp, 0);
            }

            @Override
            public void onPostExecute(Serializable result, String id) {
                Result r = (Result) result;
                if (r.getStatus() == 0) {
                    Intent intent = new Intent();
                    // The result text depends on the caller's request code: 710 and 711 pick
                    // TypeCodeing constants, and any other code gets the fixed literal. The mode
                    // value, 1005 or 1006, is the result code, and finish closes at once in these
                    // modes.
                    intent.putExtra("success", requestCode == 710 ? TypeCodeing.STR_REQUESTCODE_MY_GOODS : requestCode == 711 ? TypeCodeing.STR_REQUESTCODE_WITHDRAW : "编辑成功");
                    setResult(type, intent);
                    finish();
                } else {

                    ToastUtil.show(r.getInfo());
                }
            }
        });
    }

}
