/*
 * Shows one classified listing fetched by id. It fills a list header with the listing's details,
 * fills the list rows with flattened comments (each top-level comment followed by its replies),
 * and fills a footer with related listings. A bottom bar offers favoriting, contacting, calling
 * and commenting. The activity is started through invoke, which puts the ids into the intent.
 * initUI builds the views and requests the details. The details callback stores them in shopList
 * and calls setShop, which renders them, sets pageNum to 1 and requests the comments. isLoad and
 * pageNum gate pull-to-refresh and load-more. isChanged, shopList and position decide what finish
 * reports to the caller.
 */
package com.garnovia.lawchat.city.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.discover.remarket.info.MarketReportActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.city.adapter.DetailsAdapter;
import com.garnovia.lawchat.city.adapter.InterestedAdapter;
import com.garnovia.lawchat.city.adapter.OtherAdapter;
import com.garnovia.lawchat.city.daobean.DeleteBean;
import com.garnovia.lawchat.city.daobean.DetailsBean;
import com.garnovia.lawchat.city.daobean.LiuYanBean;
import com.garnovia.lawchat.city.daobean.LiuYanDao;
import com.garnovia.lawchat.city.daobean.MessageBean;
import com.garnovia.lawchat.city.discover.ShareNew;
import com.garnovia.lawchat.city.fragment.FriendLocationFragmentNew;
import com.garnovia.lawchat.city.request.RequestProduct;
import com.garnovia.lawchat.city.utils.ImageOptionsUtils;
import com.garnovia.lawchat.city.utils.RecycleViewDivider;
import com.garnovia.lawchat.city.utils.VideoUrl;
import com.garnovia.lawchat.city.view.CircleImageView;
import com.garnovia.lawchat.city.view.RecyclerViewEmpty;
import com.garnovia.lawchat.city.view.ShopInfoViewHolderNew;
import com.garnovia.lawchat.city.view.TuiJianLayout;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.ProductFavorite;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.lib.NineGridlayout;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgbrowser.PreViewLongBack;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One activity is the listener for clicks, list item clicks and long presses, refresh, load-more,
 * checkbox changes and share results. So onClick and the item callbacks must tell sources apart by
 * view id or list position.
 */
public class CityDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, CompoundButton.OnCheckedChangeListener, UMShareListener {


    private ListView mListView;

    private CheckBox mCollection;
    private RefreshLayout refreshLayout;
    /**
     * Holder over the inflated header view. setShop, setShopInfo and setUserInfo write the listing
     * and poster fields into it, and the comment callbacks update its count and empty-state views.
     */
    private ShopInfoViewHolderNew vh;
    /**
     * view is added to the list as its header and view2 as its footer. Both are added as
     * non-selectable, so list positions of comment rows start at 1.
     */
    private View view, view2;
    private RecyclerViewEmpty recyclerViewEmpty; //推荐列表

    /**
     * bottomLayout (the action bar) and commentLayout (the text input) are swapped: when one is
     * shown the other is set to GONE, both when comment entry opens and when it closes.
     */
    private LinearLayout bottomLayout, commentLayout, ivCommentMore, commentMoreLayout, shop_info_bottom_phone;
    private ImageView ivMore, ivShare;
    private TextView tvCom;
    private EditText etComment;
    private boolean isFlag = true;
    private KeyboardListenRelativeLayout keyboardListenRelativeLayout;
    private InputMethodManager inputMethodManager;

    /**
     * Read from the intent, with 0 when missing. It keys every details, comment, favorite and
     * product-update request.
     */
    private long productId;       //产品ID
    /**
     * Starts as the poster name passed by the caller. setShop replaces it with the poster's
     * username from the details. It is compared with the current user to decide owner-only
     * behaviour, and it is handed to the comments adapter.
     */
    private String username;      //用户编号
    /**
     * Parent comment id sent with a new comment. 0 means a top-level comment; onItemClick sets it
     * to the tapped comment's id to make a reply.
     */
    private long pid = 0;         //回复留言ID
    private boolean isWatcherAdded = false;//字数提示监听只添加一次
    /**
     * Row index in the caller's list. It defaults to -1, and finish only reports the updated
     * listing back when it is above -1.
     */
    private int position;        //列表位置
    /**
     * Set after a successful favorite change, comment post, comment delete or product update, so
     * that finish returns the refreshed listing to the caller.
     */
    private boolean isChanged = false;
    /**
     * Comment page marker. It is -1 until the details load, and setShop sets it to 1. With 1, a
     * comments response replaces the list instead of appending to it. onLoad needs it above 0, and
     * onRefresh only stops the spinner while it is below 0.
     */
    private int pageNum = -1;
    private CircleImageView image_touxiang;
    private TextView tv_name;
    private LinearLayout address;
    /**
     * Latest listing details. It stays null until the first successful details response, which is
     * why the menu, share, favorite and contact handlers check it before use.
     */
    private DetailsBean.DataBean shopList;
    /**
     * Created on the first render that has related listings and kept afterwards. A reload
     * therefore reuses the same decoration instead of adding another divider to the footer list.
     */
    private RecycleViewDivider interestedDivider;


    /**
     * The page code is read back into the page field and changes how finish returns. Position is
     * the caller's row to refresh, and -1 means nothing is reported back.
     */
    public static void invoke(Context context, long productId, String username, int position, int page) {
        Intent intent = new Intent(context, CityDetailsActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("username", username);
        intent.putExtra("position", position);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_details);
        // Fetched before initUI because the comment handlers show and hide the soft keyboard
        // through it.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initUI();
    }

    @Override
    public void finish() {
        // Callers that passed page 1014 are returned to the main activity, with a success extra,
        // instead of receiving a result.
        if (page == 1014) {
            Intent intent = new Intent();
            intent.putExtra("success", "yes");
            ActivityManager.getInstance().goBackTo(MainActivity.class.getName(), intent);
        } else {
            // Result 1002 carries the refreshed listing and its row index. It is sent only if
            // something changed, the details have loaded and a position was supplied. For example,
            // favoriting a listing opened from row 4 returns that listing with position 4 and
            // market_fresh set to true.
            if (isChanged && shopList != null && position > -1) {
                Intent intent = new Intent();
                intent.putExtra("shop", shopList);
                intent.putExtra("position", position);
                intent.putExtra("market_fresh", true);
                setResult(1002, intent);
            }
        }
        super.finish();
    }

    /**
     * Backing list of the comments adapter, shared by reference. Every change must be followed by
     * notifyDataSetChanged. Index i in it is list position i + 1, because of the header row.
     */
    private List<LiuYanDao> data = new ArrayList<>();
    private List<LiuYanBean.DataBean> databean = new ArrayList<>();
    private List<MessageBean.DataBean> data2 = new ArrayList<>();

    private void initUI() {
        // The list is emptied before a new adapter is built over it, so the adapter starts with no
        // rows.
        data.clear();
        page = getIntent().getIntExtra("page", -1);
        productId = getIntent().getLongExtra("productId", 0);
        username = getIntent().getStringExtra("username");
        position = getIntent().getIntExtra("position", -1);

        // Inflated without a parent because the list attaches the header and footer itself through
        // addHeaderView and addFooterView.
        view = getLayoutInflater().inflate(R.layout.item_shop_info_header_new, null);
        view2 = getLayoutInflater().inflate(R.layout.item_shop_info_footer_new, null);//推荐列表

        vh = new ShopInfoViewHolderNew(view);

        keyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.shop_info_relativelayout);

        mListView = (ListView) findViewById(R.id.shop_info_listview);

        //推荐列表
        recyclerViewEmpty = (RecyclerViewEmpty) view2.findViewById(R.id.list);

        mCollection = (CheckBox) findViewById(R.id.shop_info_collection_rb);
        refreshLayout = (RefreshLayout) findViewById(R.id.shop_info_refresh);

        bottomLayout = (LinearLayout) findViewById(R.id.shop_info_bottom_layout);
        commentLayout = (LinearLayout) findViewById(R.id.shop_info_bottom_comment_layout);

        ivMore = (ImageView) findViewById(R.id.shop_info_more);
        ivShare = (ImageView) findViewById(R.id.shop_info_tran);
        ivCommentMore = (LinearLayout) findViewById(R.id.shop_info_comment_ownself);
        tvCom = (TextView) findViewById(R.id.shop_info_comment);
        etComment = (EditText) findViewById(R.id.shop_info_et_Sendmessage);
        commentMoreLayout = (LinearLayout) findViewById(R.id.shop_info_bottom_link);
        shop_info_bottom_phone = (LinearLayout) findViewById(R.id.shop_info_bottom_phone);
        image_touxiang = (CircleImageView) findViewById(R.id.image_touxiang);
        tv_name = (TextView) findViewById(R.id.text_name);
        address = (LinearLayout) findViewById(R.id.address);
        // The header must be added before setAdapter, so that the list wraps the adapter and
        // counts the header as position 0.
        mListView.addHeaderView(view, null, false);
        mListView.addFooterView(view2, null, false);

        mAdapter = new DetailsAdapter(this, data);
        mListView.setAdapter(mAdapter);

        // The viewer owns the listing when the poster name from the intent equals the current
        // user's name. Owners lose the more menu, contact and call entries and get the edit/delete
        // entry instead. Only viewers get the favorite checkbox explicitly enabled.
        if (TextUtils.equals(username, BaseApplication.getUserInfo().getUserRelativeName())) {
            ivMore.setVisibility(View.GONE);
            commentMoreLayout.setVisibility(View.GONE);
            shop_info_bottom_phone.setVisibility(View.GONE);
            ivCommentMore.setVisibility(View.VISIBLE);
        } else {
            commentMoreLayout.setVisibility(View.VISIBLE);
            shop_info_bottom_phone.setVisibility(View.VISIBLE);
            ivCommentMore.setVisibility(View.GONE);
            mCollection.setEnabled(true);
        }

        setListener();
        String userName = BaseApplication.getUserInfo().getUserRelativeName();
        Log.e("jack", userName);
        // The details request uses the current user's name, while the username field still holds
        // the poster name until setShop replaces it.
        selectErProductById(productId, userName);
    }

    private void setListener() {
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        tvCom.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivCommentMore.setOnClickListener(this);
        shop_info_bottom_phone.setOnClickListener(this);
        findViewById(R.id.shop_info_back).setOnClickListener(this);
        findViewById(R.id.shop_info_bottom_send_message_btn).setOnClickListener(this);
        findViewById(R.id.shop_info_bottom_link).setOnClickListener(this);
        // Favorite taps go through onClick. A checkbox toggles its checked state before the click
        // listener runs, so isChecked there already holds the new state.
        mCollection.setOnClickListener(this);

        keyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // every state except -3 brings the bottom bar back
                if (state != -3) {
                    // This undoes the switch to comment entry made by the comment button and by
                    // onItemClick, restoring the action bar when the keyboard state changes.
                    bottomLayout.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setShop(DetailsBean.DataBean shop) {
        if (shop != null) {
            setShopInfo(shop);
        }
        if (shop.getUser() != null) {
            setUserInfo(shop);
        }
        if (shop != null) {
            // The header first shows the server's comment total, and only when it is above zero.
            // selectLeaveWords later overwrites it with the number of loaded rows.
            long leaveWordTotal = shop.getLeaveWordTotal();
            if (leaveWordTotal > 0) {
                vh.tvCommentNum.setText("留言(" + leaveWordTotal + ")");
                vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_gray9));
            }
            // The checkbox state and its label are always set together, so a reload also resets
            // any state left by an earlier tap.
            if (shop.isFavorite()) {
                mCollection.setChecked(true);
                mCollection.setText("已收藏");
            } else {
                mCollection.setText("收藏");
                mCollection.setChecked(false);
            }

        }
        if (shop != null) {
            // From here on, username holds the poster's account name from the details. pageNum 1
            // marks the details as loaded, which lets refresh and load-more run, and asks for the
            // first comment page.
            username = shop.getUser().getUsername();
            pageNum = 1;
            selectLeaveWords(productId);
        }
    }

    private void setUserInfo(final DetailsBean.DataBean shopUser) {

        // The poster's first avatar image is shown in three places: the header avatar, the
        // bottom-bar avatar and the holder's second avatar. Image options are chosen by the
        // listing's type. With no avatar, only the bottom-bar view gets the default drawable.
        if (shopUser.getUser().getImgforheadlist().size() > 0) {
            ImageLoader.getInstance().displayImage(URL.getFileUrl(shopUser.getUser().getImgforheadlist().get(0).getImagepath()), vh.ivHeader, ImageOptionsUtils.options(shopUser.getTcProduct().getType()));
            ImageLoader.getInstance().displayImage(URL.getFileUrl(shopUser.getUser().getImgforheadlist().get(0).getImagepath()), image_touxiang, ImageOptionsUtils.options(shopUser.getTcProduct().getType()));
            ImageLoader.getInstance().displayImage(URL.getFileUrl(shopUser.getUser().getImgforheadlist().get(0).getImagepath()), vh.image_touxiang, ImageOptionsUtils.options(shopUser.getTcProduct().getType()));
        } else {
            image_touxiang.setBackgroundResource(R.drawable.morentouxiang);
        }
        // Both avatar taps open the poster's home page, using the username and nickname from the
        // same details object.
        image_touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopUser.getUser() != null) {
                    HomePageInfoActivity.invode(CityDetailsActivity.this, shopUser.getUser().getUsername(), shopUser.getUser().getNickname(), 0, null);
                }

            }
        });
        vh.image_touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopUser.getUser() != null) {
                    HomePageInfoActivity.invode(CityDetailsActivity.this, shopUser.getUser().getUsername(), shopUser.getUser().getNickname(), 0, null);
                }

            }
        });

        // The bottom-bar name falls back to the username when there is no nickname. The header
        // name is only set when a nickname exists.
        if (shopUser.getUser().getNickname() != null) {
            vh.tvName.setText(shopUser.getUser().getNickname());
            tv_name.setText(shopUser.getUser().getNickname());
        } else {
            tv_name.setText(shopUser.getUser().getUsername());

        }
        vh.ivVip.setVisibility(View.GONE);
        vh.headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header tap only runs the login check, which shows the login dialog when no
                // credentials are stored.
                judgeLoginStatusDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activities finished without a result intent give null here, so the method returns before
        // any extra is read.
        if (data == null) {
            return;
        }
        // 1005 is the request code used when the owner opens the editor from showCommentPop. The
        // details are reloaded only when the editor reports the edit-success text.
        if (requestCode == 1005) {
            String result = data.getStringExtra("success");
            if (TextUtils.equals("编辑成功", result)) {
                String userName = BaseApplication.getUserInfo().getUserRelativeName();
                Log.e("jack", userName);
                selectErProductById(productId, userName);
            }
        }
    }

    private void setShopInfo(final DetailsBean.DataBean shop) {
        vh.tvTitle.setText(shop.getTcProduct().getTitle());
        vh.tv_content.setText(shop.getTcProduct().getContent());
        vh.tvBeforePrice.setVisibility(View.GONE);
        // For type 1, originalPrice is a bracket code mapped to a range label. For example, code 3
        // shows "2000-3000元". Codes outside 0..9 leave the price text as it was. Other types show
        // 面议 for price 0 and otherwise the price after a yuan sign, so 150 shows "￥150".
        if (shop.getTcProduct().getType() == 1) {
            if (shop.getTcProduct().getOriginalPrice() == 0) {
                vh.tvNowPrice.setText("面议");
            } else if (shop.getTcProduct().getOriginalPrice() == 1) {
                vh.tvNowPrice.setText("1000元以下");
            } else if (shop.getTcProduct().getOriginalPrice() == 2) {
                vh.tvNowPrice.setText("1000-2000元");
            } else if (shop.getTcProduct().getOriginalPrice() == 3) {
                vh.tvNowPrice.setText("2000-3000元");
            } else if (shop.getTcProduct().getOriginalPrice() == 4) {
                vh.tvNowPrice.setText("3000-5000元");
            } else if (shop.getTcProduct().getOriginalPrice() == 5) {
                vh.tvNowPrice.setText("5000-8000元");
            } else if (shop.getTcProduct().getOriginalPrice() == 6) {
                vh.tvNowPrice.setText("8000-12000元");
            } else if (shop.getTcProduct().getOriginalPrice() == 7) {
                vh.tvNowPrice.setText("12000-20000元");
            } else if (shop.getTcProduct().getOriginalPrice() == 8) {
                vh.tvNowPrice.setText("20000-25000元");
            } else if (shop.getTcProduct().getOriginalPrice() == 9) {
                vh.tvNowPrice.setText("25000元以上");
            }
        } else {
            if (shop.getTcProduct().getPrice() == 0) {
                vh.tvNowPrice.setText("面议");
            } else {
                vh.tvNowPrice.setText("￥" + shop.getTcProduct().getPrice());
            }
        }
        // The contact line combines the listing's contact name with the poster's nickname in
        // parentheses.
        vh.tv_lianxiren.setText(shop.getTcProduct().getContacts() + "(昵称 " + shop.getUser().getNickname() + ")");
        vh.tv_dianhua.setText(shop.getTcProduct().getMobile());
        if (shop.getTcProduct().getOtMobile() != null) {
            vh.tv_other.setText(shop.getTcProduct().getOtMobile());
        } else {
            vh.tv_other.setVisibility(View.GONE);
        }
        vh.tvPhone.setText(shop.getTcProduct().getMobile());
        // With an address, tvLocation gets the location and tv_dizhi gets the address. Without
        // one, the location moves to tv_dizhi and tvLocation is hidden.
        if (shop.getTcProduct().getAddress() != null) {
            vh.tvLocation.setText(shop.getTcProduct().getLocation());
            vh.tv_dizhi.setText(shop.getTcProduct().getAddress());
        } else {
            vh.tv_dizhi.setText(shop.getTcProduct().getLocation());
            vh.tvLocation.setVisibility(View.GONE);
        }
        vh.tvBrowseCnt.setText(shop.getTcProduct().getBrowseCount() + "人浏览");
        vh.tvTime.setText(CalculateDistance.calculateDate(shop.getTcProduct().getUpdatetime()));
        List<String> imagepath = shop.getTcProduct().getImagepath();
        // The image grid is hidden first and shown only when there is at least one path. Its width
        // is the screen width minus 20dp of margins.
        vh.shopImageLayout.setVisibility(View.GONE);
        if (imagepath != null && !imagepath.isEmpty()) {
            vh.shopImageLayout.setVisibility(View.VISIBLE);
            vh.shopImageLayout.setImagesData(imagepath, BaseApplication.screenWidth - DensityUtil.dp2px(this, 20));
        }
        vh.ivSale.setVisibility(View.GONE);
        // The ivSale marker is shown when the listing is not on sale, which is the same state in
        // which the owner menu offers relisting and full deletion.
        if (!shop.getTcProduct().isIsSale()) {
            vh.ivSale.setVisibility(View.VISIBLE);
        }
        // The map fragment gets "longitude,dimensionality" as one string. It is committed with
        // commitAllowingStateLoss because this runs from a request callback that may arrive after
        // the activity saved its state, where a plain commit would throw.
        FriendLocationFragmentNew flfn = new FriendLocationFragmentNew(shop.getTcProduct().getLongitude() + ","
                + shop.getTcProduct().getDimensionality(), shop.getTcProduct().getLocation());
        getSupportFragmentManager().beginTransaction().replace(R.id.address, flfn).commitAllowingStateLoss();
        vh.line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The full-screen location page gets the same coordinate string and place name as
                // the embedded map.
                bundle.putString("location", shop.getTcProduct().getLongitude() + "," + shop.getTcProduct().getDimensionality());
                bundle.putString("address", shop.getTcProduct().getLocation());
                BaseFragmentActivity.toFragment(CityDetailsActivity.this,
                        FriendLocationFragment.class, bundle);
            }
        });
        vh.tvPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNO = vh.tvPhone.getText().toString();
                if (!TextUtils.isEmpty(phoneNO)) {
                    phoneDialog(phoneNO);

                }
            }
        });
        // Full file URLs are built once, in the same order as the grid, so the tapped imgIndex
        // points at the matching URL in the viewer.
        final ArrayList<String> imgList = new ArrayList<>();
        if (imagepath != null) {
            for (String path : imagepath) {
                imgList.add(URL.getFileUrl(path));
            }
        }
        vh.shopImageLayout.setShopImgOnClick(new NineGridlayout.ImgOnClickBack() {
            @Override
            public void setImgOnClick(int imgIndex, String imgUrl) {
                // The viewer gets the header name and the poster's first avatar path, or null when
                // there is none, and also the current user's industry, sex and VIP level. The
                // long-press callback lets a viewed image be saved.
                ImagePagerActivity.invoke(imgIndex, imgList, CityDetailsActivity.this, vh.tvName.getText().toString(), 18,
                        shop.getUser().getImgforheadlist().isEmpty() ? null : shop.getUser().getImgforheadlist().get(0).getImagepath(), BaseApplication.getUserInfo().getMyindustry(),
                        BaseApplication.getUserInfo().getSex(), BaseApplication.getUserInfo().getViplevel() + "",
                        BaseApplication.getUserInfo().getViplevel() + "", imgPreLongClickBack);
            }
        });
        // The poster's other listings use a three-column grid. Nested scrolling is turned off so
        // the grid inside the list header does not scroll on its own.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        vh.recyclerView.setLayoutManager(staggeredGridLayoutManager);
        vh.recyclerView.setNestedScrollingEnabled(false);
        // Only when there are more than three other listings are the first three shown, with null
        // entries skipped. For example, five entries show three, and exactly three entries hide
        // the section and its entry point.
        if (shop.getTcProductVOList().size() > 3) {
            List<DetailsBean.DataBean.TcProductVOListBean> tcProductVOList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                if (shop.getTcProductVOList().get(i) != null) {
                    tcProductVOList.add(shop.getTcProductVOList().get(i));
                }
            }
            OtherAdapter otherAdapter = new OtherAdapter(this, tcProductVOList);
            vh.recyclerView.setAdapter(otherAdapter);
        } else {
            vh.other_fabu.setVisibility(View.GONE);
        }
        vh.other_fabu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HeIssueActivity.invoke(CityDetailsActivity.this, shop.getUser().getUsername());
            }
        });

        // The footer shows related listings in a single column. It is left untouched when the list
        // is empty.
        if (shop.getInterestedProductList().size() > 0) {
            InterestedAdapter interestedAdapter = new InterestedAdapter(this);
            interestedAdapter.updateAdapter(shop.getInterestedProductList());

            StaggeredGridLayoutManager heightLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            if (interestedDivider == null) {
                interestedDivider = new RecycleViewDivider(
                        this, heightLayoutManager.getOrientation(), R.drawable.recycle_decorarion);
                recyclerViewEmpty.addItemDecoration(interestedDivider);
            }
            recyclerViewEmpty.setLayoutManager(heightLayoutManager);
            recyclerViewEmpty.setNestedScrollingEnabled(false);
            recyclerViewEmpty.setAdapter(interestedAdapter);
        }
        if (shop.getTcProduct().getVideourl() != null) {
            vh.custom_videoplayer_standard.setVisibility(View.VISIBLE);
            // The player takes one third of the screen height, so it is 600 pixels tall on a
            // 1800-pixel screen. Its back callback closes this activity.
            vh.custom_videoplayer_standard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 3));
            vh.custom_videoplayer_standard.setUp(VideoUrl.getUrl(shop.getTcProduct().getVideourl()), "http://img.files.example/files/" + shop.getTcProduct().getVideourl(), 0, "");
            vh.custom_videoplayer_standard.backToOtherListener();
            vh.custom_videoplayer_standard.state();
            vh.custom_videoplayer_standard.setCallBack(new JCVideoPlayer.CallBack() {
                @Override
                public void back() {
                    CityDetailsActivity.this.finish();
                }
            });
        }
    }

    /**
     * The display name prefers the remark, unless the remark is empty or the literal text "null",
     * then the nickname, then the username. For example, a remark of "null" with an empty nickname
     * gives the username.
     */
    private String getUsername(ShopListResult.ShopUser shopUser) {
        if (!TextUtils.isEmpty(shopUser.getNameRemark()) && !TextUtils.equals(shopUser.getNameRemark(), "null")) {
            return shopUser.getNameRemark();
        }
        else {
            if (TextUtils.isEmpty(shopUser.getNickname())) {
                return shopUser.getUsername();
            } else {
                return shopUser.getNickname();
            }
        }
    }

    /**
     * Type codes, as sent from the owner menu, are 1 to take the listing down, 2 to delete it and
     * 3 to put it back on sale. After a deletion the activity closes, reporting the change, since
     * there is nothing left to reload. Other successes reload the details.
     */
    private void updateErProduct(final ProductEntity productEntity, final int type) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String jsonArrayString) {
                return RequestProduct.getInstance().updateProduct(productEntity, type);
            }

            @Override
            public void onPostExecute(Serializable result, String listString) {
                Result entity = (Result) result;
                ToastUtil.show(entity.getInfo());
                if (entity.getStatus() == 0) {
                    isChanged = true;
                    if (type == 2) {
                        // 刷新至上一级
                        finish();
                        return;
                    }
                    String userName = BaseApplication.getUserInfo().getUserRelativeName();
                    Log.e("jack", userName);
                    selectErProductById(productId, userName);
                }
            }
        });
    }

    private void selectErProductById(final long productId, final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String jsonArrayString) {
                return RequestProduct.getInstance().selectErProductById(productId, username);
            }

            @Override
            public void onPostExecute(Serializable result, String listString) {
                DetailsBean detailsBean = (DetailsBean) result;
                // Only status 0 with a data object replaces shopList and re-renders. Every success
                // runs setShop again, which also reloads the comments from page 1.
                if (detailsBean.getStatus() == 0) {
                    DetailsBean.DataBean dataBean = detailsBean.getData();
                    if (dataBean == null) {
                        return;
                    }
                    shopList = dataBean;
                    setShop(dataBean);
                }
            }
        });
    }

    private DetailsAdapter mAdapter;

    /**
     * All ids travel as strings. pid "0" sends a top-level comment and any other id sends a reply.
     */
    private void createErLeaveWord(final String content, final String productId, final String pid, final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String jsonArrayString) {
                return RequestProduct.getInstance().createErLeaveWord(content, productId, pid, username);
            }

            @Override
            public void onPostExecute(Serializable result, String listString) {
                // This closes the loading dialog opened by the send button, whatever the outcome.
                cancelLoading();
                MessageBean entity = (MessageBean) result;
                ToastUtil.show(entity.getInfo());
                if (entity.getStatus() == 0) {
                    etComment.setHint("留言");
                    MessageBean.DataBean mdata = entity.getData();
                    // A success without data returns here, which leaves the input open and the
                    // counters unchanged.
                    if (mdata == null) {
                        return;
                    }
                    isChanged = true;
                    if (shopList != null) {
                        // The total is raised on shopList so the listing that finish returns
                        // carries the new count.
                        int total = shopList.getLeaveWordTotal();
                        shopList.setLeaveWordTotal(total + 1);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                    etComment.setText("");
                    data2.add(mdata);
                    mAdapter.notifyDataSetChanged();
                    // This reloads the comments from page 1 when no comments request is running.
                    // The count below is still taken from the rows loaded before the new comment.
                    onRefresh();
                    if (data.size() > 0) {
                        vh.tvCommentNum.setText("留言(" + data.size() + ")");
                        vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_gray9));
                    }
                }
                if (data.isEmpty()) {
                    vh.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    vh.emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void selectLeaveWords(final long productId) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String jsonArrayString) {
                return RequestProduct.getInstance().selectLeaveWords(productId);
            }

            @Override
            public void onPostExecute(Serializable result, String listString) {
                // Every response, success or not, frees the isLoad gate and stops the refresh
                // spinner, so a failed request does not block the next pull.
                isLoad = true;
                refreshLayout.setRefreshing(false);
                final LiuYanBean entity = (LiuYanBean) result;
                if (entity.getStatus() == 0) {
                    List<LiuYanBean.DataBean> response = entity.getData();
                    if (response == null || response.isEmpty()) {
                        // An empty page stops the load-more indicator. An empty page 1 means the ad
                        // has no words left (the last one deleted with its answers), so it clears.
                        refreshLayout.setLoadingMore(false);
                        if (pageNum == 1) {
                            data.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //梳理数据
                        if (pageNum == 1) {
                            data.clear();
                        }
                        //梳理数据
                        List<LiuYanDao> shopComment = shopCommentsData(response);
                        data.addAll(shopComment);
                        // The adapter receives the poster's username along with the rows.
                        mAdapter.setUsername(username);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The header count is the number of flattened rows, replies included. For example,
                // two comments with one reply each show "留言(4)".
                if (data.isEmpty()) {
                    vh.emptyLayout.setVisibility(View.VISIBLE);
                    vh.tvCommentNum.setText("留言(0)");
                } else {
                    vh.emptyLayout.setVisibility(View.GONE);
                    vh.tvCommentNum.setText("留言(" + data.size() + ")");
                    vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_gray9));
                }
            }
        });
    }

    /**
     * Flattens the comment tree in order, putting each top-level comment right before its replies.
     * For example, A with replies a1 and a2, then B with none, gives A, a1, a2, B.
     */
    private List<LiuYanDao> shopCommentsData(List<LiuYanBean.DataBean> data) {
        List<LiuYanDao> shopComment = new ArrayList<>();
        for (LiuYanBean.DataBean topBean : data) {
            shopComment.add(getLiuYanDao(topBean, null));
            List<LiuYanBean.DataBean.ListBean> secondBean = topBean.getList();
            if (secondBean == null || secondBean.isEmpty()) {
            } else {
                for (int j = 0; j < secondBean.size(); j++) {
                    shopComment.add(getLiuYanDao(null, secondBean.get(j)));
                }
            }
        }
        return shopComment;
    }

    /**
     * Callers pass exactly one non-null bean. With topBean null, the reply is copied, including
     * the name it answers, and secondBean must not be null. Otherwise the top-level comment is
     * copied without a replied-to name.
     */
    @NonNull
    private LiuYanDao getLiuYanDao(LiuYanBean.DataBean topBean, LiuYanBean.DataBean.ListBean secondBean) {
        LiuYanDao c = new LiuYanDao();
        if (topBean == null) {
            c.setContent(secondBean.getContent());
            c.setHeadProtrait(secondBean.getHeadProtrait());
            c.setNickName(secondBean.getNickName());
            c.setUsername(secondBean.getUsername());
            c.setPid(secondBean.getPid());
            c.setId(secondBean.getId());
            c.setProductId(secondBean.getProductId());
            c.setCreatetime(secondBean.getCreatetime());
            c.setRepliedGuyName(secondBean.getRepliedGuyName());
        } else {
            c.setContent(topBean.getContent());
            c.setHeadProtrait(topBean.getHeadProtrait());
            c.setNickName(topBean.getNickName());
            c.setUsername(topBean.getUsername());
            c.setPid(topBean.getPid());
            c.setId(topBean.getId());
            c.setProductId(topBean.getProductId());
            c.setCreatetime(topBean.getCreatetime());
        }
        return c;
    }

    private void insertErFavorite(final ProductFavorite.ProductCollect productCollect) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String jsonArrayString) {
                // This reads the listing type from shopList in the background step, so it relies
                // on the click handler having already checked that shopList is not null.
                return RequestProduct.getInstance().addToCollection(productCollect, shopList.getTcProduct().getType());
            }

            @Override
            public void onPostExecute(Serializable result, String listString) {
                Result entity = (Result) result;
                ToastUtil.show(entity.getInfo());
                if (entity.getStatus() == 0) {
                    isChanged = true;
                    mCollection.setText("已收藏");
                    if (shopList != null) {
                        shopList.setFavorite(true);
                    }
                    mCollection.setChecked(true);
                } else {
                    mCollection.setText("收藏");
                    mCollection.setChecked(false);
                }
            }
        });
    }

    private void updateErFavorite(final String username, final long productId) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String jsonArrayString) {
                return RequestProduct.getInstance().cancelToCollection(username, productId);
            }

            @Override
            public void onPostExecute(Serializable result, String listString) {
                Result entity = (Result) result;
                ToastUtil.show(entity.getInfo());
                if (entity.getStatus() == 0) {
                    isChanged = true;
                    mCollection.setText("收藏");
                    if (shopList != null) {
                        shopList.setFavorite(false);
                    }
                    ToastUtil.show("取消收藏成功");
                } else {
                    mCollection.setText("已收藏");
                    mCollection.setChecked(true);
                }
            }
        });
    }

    private void shareVideoPop() {
        SelectPopuwindow selectPopuwindow = new SelectPopuwindow();
        View contextView = LayoutInflater.from(this).inflate(R.layout.item_video_share_pop, null);
        // The activity is the click listener for every option in this popup, and onClick handles
        // these ids.
        contextView.findViewById(R.id.share_dynamic_tv).setOnClickListener(this);
        contextView.findViewById(R.id.share_friend_tv).setOnClickListener(this);
        contextView.findViewById(R.id.share_group_tv).setOnClickListener(this);
        contextView.findViewById(R.id.share_weixin_tv).setOnClickListener(this);
        contextView.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(this);
        contextView.findViewById(R.id.share_qqzone_tv).setOnClickListener(this);
        contextView.findViewById(R.id.share_qq_tv).setOnClickListener(this);
        contextView.findViewById(R.id.share_sina_tv).setOnClickListener(this);
        contextView.findViewById(R.id.share_cancel_tv).setOnClickListener(this);
        selectPopuwindow.showPopupWindowAnimationFronBottom(this, contextView, R.id.shape_vb, R.id.shape_ll);
    }

    /**
     * The owner menu. While the listing is on sale it offers edit and take down (type 1). Once it
     * is off sale, it offers edit, put back on sale (type 3) and full delete (type 2).
     */
    private void showCommentPop() {
        if (shopList == null) {
            return;
        }
        final MyPopupWindow contextPopuwindow = MyPopupWindow.getInstance();
        View contextView = View.inflate(this, R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) contextView.findViewById(R.id.tvGroup);
        TextView tvPublish = (TextView) contextView.findViewById(R.id.tvPublish);
        TextView tvAddGroup = (TextView) contextView
                .findViewById(R.id.tvAddGroup);
        tvAddGroup.setTextColor(getResources().getColor(R.color.text_red));
        tvGroup.setText("编辑");
        if (shopList.getTcProduct().isIsSale()) {
            contextView.findViewById(R.id.ll_republish).setVisibility(View.GONE);
            tvAddGroup.setText("商品下架");
        } else {
            contextView.findViewById(R.id.ll_republish).setVisibility(View.VISIBLE);
            tvPublish.setText("重新上架");
            tvAddGroup.setText("彻底删除");
        }
        tvGroup.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                contextPopuwindow.cancel();
                //编辑
                if (shopList != null) {
                    // Request code 1005 matches the check in onActivityResult, which reloads the
                    // details after a successful edit.
                    ShopPublishActivity.invoke(CityDetailsActivity.this, 1005, shopList, 1005, shopList.getTcProduct().getProductType(), shopList.getTcProduct().getProductType());
                }
            }
        });
        tvPublish.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                contextPopuwindow.cancel();
                // The update entity only carries the listing id, and the action is given by the
                // type code.
                ProductEntity item = new ProductEntity();
                item.setId(productId);
                updateErProduct(item, 3);
            }
        });
        tvAddGroup.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                contextPopuwindow.cancel();
                ProductEntity item = new ProductEntity();
                item.setId(productId);
                //下架商品
                if (shopList.getTcProduct().isIsSale()) {
                    updateErProduct(item, 1);
                } else {
                    //彻底删除
                    updateErProduct(item, 2);
                }
            }
        });
        contextView.findViewById(R.id.tvCancel).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        contextPopuwindow.cancel();
                    }
                });
        contextPopuwindow.showAsPopuWindow(this, contextView, 1, R.id.ll);
    }

    /**
     * position is an index into data, not a list position. The row is removed locally at once, and
     * onRefresh then replaces the list with the server's copy.
     */
    private void deleteLeaveWord(final int position, final long id) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            public Serializable doInBackground(String jsonArrayString) {
                return RequestProduct.getInstance().deleteLeaveWord(BaseApplication.getUserInfo().getUserRelativeName(), productId, id);
            }

            public void onPostExecute(Serializable result, String listString) {
                cancelLoading();
                DeleteBean entity = (DeleteBean) result;
                ToastUtil.show(entity.getInfo());
                if (entity.getStatus() == 0) {
                    isChanged = true;
                    if (shopList != null) {
                        int total = shopList.getLeaveWordTotal();
                        // The total is lowered on shopList so the listing that finish returns
                        // reflects the deletion.
                        shopList.setLeaveWordTotal(total - 1);
                    }
                    data.remove(position);
                    if (data.size() > 0) {
                        vh.tvCommentNum.setText("留言(" + data.size() + ")");
                        vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_gray9));
                    } else {
                        vh.tvCommentNum.setText("留言(0)");
                    }
                    mAdapter.notifyDataSetChanged();
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header row to get the index into data. The header and footer are not
        // selectable, so positions here run from 1 to data.size().
        final LiuYanDao shopComment = data.get(position - 1);
        // Tapping one's own comment does nothing. Tapping anyone else's comment makes the next
        // sent text a reply to that comment's id and opens the input.
        if (shopComment != null && !TextUtils.equals(shopComment.getUsername(), BaseApplication.getUserInfo().getUserRelativeName())) {
            pid = shopComment.getId();
            etComment.setHint("回复" + shopComment.getNickName());
            bottomLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            etComment.setFocusable(true);
            inputMethodManager.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_info_back: // 返回
                finish();
                break;
            case R.id.shop_info_more: // 分享
                // judgeLoginStatusDialog returns 1 after showing the login prompt, so each guarded
                // action stops there.
                if (judgeLoginStatusDialog() == 1) return;
                btnRightPop();
                break;
            case R.id.shop_info_comment_ownself: // 我自己的编辑和删除
                showCommentPop();
                break;
            case R.id.shop_info_tran: // 转发
                if (shopList == null) {
                    return;
                }
                ShareNew shareNew = new ShareNew();
                shareNew.share(this, shopList, 1008);
                break;
            case R.id.shop_info_collection_rb: // 收藏
                if (judgeLoginStatusDialog() == 1) return;
                // Owners cannot favorite their own listing, so the toggle is undone. Before the
                // details load, the toggle is also reversed, because the favorite request needs
                // the listing type.
                if (TextUtils.equals(username, BaseApplication.getUserInfo().getUserRelativeName())) {
                    mCollection.setChecked(false);
                    ToastUtil.show("自己发布的不可收藏");
                    break;
                }
                if (shopList == null) {
                    mCollection.setChecked(!mCollection.isChecked());
                    break;
                }
                // The checkbox has already flipped. Checked means the user just favorited, and
                // unchecked means they just removed the favorite.
                if (mCollection.isChecked()) {
                    ProductFavorite.ProductCollect productSave = new ProductFavorite.ProductCollect();
                    productSave.setProductId(productId + "");
                    productSave.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
                    insertErFavorite(productSave);
                } else {
                    updateErFavorite(BaseApplication.getUserInfo().getUserRelativeName(), productId);
                }
                break;
            case R.id.shop_info_comment: // 评论按钮
                if (judgeLoginStatusDialog() == 1) return;
                commentLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                pid = 0;
                etComment.setHint("留言");
                etComment.setFocusable(true);
                // The comment button can be pressed many times, so the length warning watcher is
                // attached only once. It only warns above 140 characters, and the limit is
                // enforced when sending.
                if (!isWatcherAdded) {
                isWatcherAdded = true;
                etComment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 140) {
                            ToastUtil.show("内容不能超过140个字");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                }
                inputMethodManager.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
                break;

            case R.id.shop_info_bottom_send_message_btn: // 发送评论
                String content = etComment.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("评论内容不能为空");
                    break;
                }
                // A 141-character text is stopped here with a warning, while exactly 140
                // characters is sent.
                if (content.length() > 140) {
                    ToastUtil.show("内容不能超过140个字");
                    return;
                }
                showLoading("评论中...");
                // pid is 0 unless onItemClick picked a comment to reply to; the comment button
                // resets it.
                createErLeaveWord(content, productId + "", pid + "", BaseApplication.getUserInfo().getUserRelativeName());
                break;
            case R.id.shop_info_bottom_link: // 联系TA
                // Contact needs a login and loaded details. It opens a chat with the poster's
                // username, nickname and avatar.
                if (judgeLoginStatusDialog() == 1) return;
                if (shopList != null) {
                    User user = new User();
                    user.setUsername(shopList.getUser().getUsername());
                    user.setNickname(shopList.getUser().getNickname());
                    // The poster's first avatar image, if any, becomes the chat avatar.
                    user.setAvatarfile(shopList.getUser().getImgforheadlist().isEmpty() ? null : shopList.getUser().getImgforheadlist().get(0).getImagepath());
                    ChatActivity.invoke(CityDetailsActivity.this, user, 1);
                    TuiJianLayout.update(shopList);
                }
                break;
            case R.id.shop_info_bottom_phone://拨打电话
                // The number dialed is the text shown in the header's phone field, so an empty
                // field shows no dialog.
                String phoneNO = vh.tvPhone.getText().toString();
                if (!TextUtils.isEmpty(phoneNO)) {
                    phoneDialog(phoneNO);

                }
                break;
            case R.id.share_dynamic_tv:
                break;
            case R.id.share_friend_tv: // 分享给好友
                break;
            case R.id.share_group_tv: // 分享到群组
                break;
            case R.id.share_weixin_tv: // 分享到微信
                break;
            case R.id.share_weixin_circle_tv: // 分享到微信朋友圈
                break;
            case R.id.share_qq_tv: // 分享到QQ
                break;
            case R.id.share_qqzone_tv: // 分享到QQ空间
                break;
            case R.id.share_sina_tv: // 分享到sina
                break;
            case R.id.share_cancel_tv: // 取消
                break;
            default:
                break;
        }

    }


    /**
     * Counts the user as logged in only when both a stored username and a stored password are
     * non-empty. Otherwise it shows a login prompt and returns 1; it returns 0 when logged in.
     */
    public int judgeLoginStatusDialog() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("请先登录");
                builder.setMessageGravity(Gravity.CENTER);
                builder.setMessageSize(17);
                builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() { // 对话框的按钮
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoginActivity.invoke(CityDetailsActivity.this);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

            return 1;
        }
        return 0;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
        // The same header offset as in onItemClick. pos - 1 is later passed on as the row index
        // for a deletion.
        final LiuYanDao shopComment = data.get(pos - 1);
        final String items[];
        // The menu depends on who wrote the comment. Own comments offer copy and delete, others
        // offer copy and report, and comments without a username get no menu.
        if (shopComment != null) {
            String username = shopComment.getUsername();
            if (!TextUtils.isEmpty(username)) {
                if (username.equals(BaseApplication.getUserInfo().getUserRelativeName())) {//判断是否是自己发布的
                    items = new String[]{
                            "复制", "删除"
                    };
                } else {
                    items = new String[]{
                            "复制", "举报"
                    };
                }
            } else {
                items = null;
            }
            if (items != null) {
                SelectPopuwindow selectItemPopuwindow = new SelectPopuwindow();
                selectItemPopuwindow.showPopupWindowAnimationFronCenter(CityDetailsActivity.this,
                        new SelectPopuwindow.ClickListener() {
                            @Override
                            public void onClick(String item) {
                                // 分发点击事件
                                if ("复制".equals(item)) {
                                    // 得到剪贴板管理器
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 设置内容到剪贴板
                                    ClipData mClipData = ClipData.newPlainText("copy", shopComment.getContent());
                                    cmb.setPrimaryClip(mClipData);
                                    // Toast显示内容
                                    ToastUtil.show("已复制到剪切板", 0);
                                } else if ("删除".equals(item)) {
                                    showLoading("删除中...");
                                    // The loading dialog opened here is closed in
                                    // deleteLeaveWord's callback.
                                    deleteLeaveWord(pos - 1, shopComment.getId());
                                } else if ("举报".equals(item)) {
                                    reportUser(shopComment.getId() + "");//举报留言
                                }
                            }
                        }, items);
            }
        }
        // Returning true consumes the long press, so no item click follows when the finger lifts.
        return true;
    }

    /**
     * Asks for confirmation first, then opens the report page for the comment's id.
     */
    private void reportUser(final String id) { //0为举报评论
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("举报留言");
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessage("确定要举报留言吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MarketReportActivity.invoke(CityDetailsActivity.this, 0 + "", id);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * The viewer's more menu reuses the create-group popup layout. Its first and second entries
     * are relabeled to share and report the listing.
     */
    private void btnRightPop() {
        final SelectPopuwindow selectPopuwindow = new SelectPopuwindow();
        View contextView = getLayoutInflater().inflate(R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) contextView.findViewById(R.id.tvGroup);
        TextView tvReport = (TextView) contextView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) contextView.findViewById(R.id.tvCancel);
        tvGroup.setText("分享");
        tvReport.setText("举报");
        tvGroup.setTextColor(getResources().getColor(R.color.text_blue));
        tvReport.setTextColor(getResources().getColor(R.color.text_red));
        tvCancel.setTextColor(getResources().getColor(R.color.text_blue));
        tvGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPopuwindow.cancel();
                if (shopList == null) {
                    return;
                }
                ShareNew shareNew = new ShareNew();
                shareNew.share(CityDetailsActivity.this, shopList, 1008);
            }
        });
        tvReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPopuwindow.cancel();
                if (shopList == null) {
                    return;
                }
                MarketReportActivity.invoke(CityDetailsActivity.this, 1 + "", shopList.getTcProduct().getId() + "");//1为举报商品
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                selectPopuwindow.cancel();
            }
        });

        selectPopuwindow.showPopupWindowAnimationFronBottom(this,
                contextView, R.id.vB, R.id.ll);
    }

    /**
     * Dialing starts only after confirmation. If the CALL_PHONE permission has not been granted,
     * the confirm button closes the dialog without calling.
     */
    private void phoneDialog(final String phone) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessage("是否拨打 " + phone);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(CityDetailsActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    public void onLoad() {
        // Runs only after the details have loaded and when no earlier comments request is waiting.
        // It clears isLoad so repeated load-more events start no second request.
        if (pageNum > 0 & isLoad) {
            isLoad = false;
            selectLeaveWords(productId);
        }
    }

    /**
     * Starts false, so refresh and load-more do nothing until the first comments response arrives.
     * Each response sets it back to true.
     */
    private boolean isLoad = false;

    @Override
    public void onRefresh() {
        // Also called from code after a comment is posted or deleted, so it turns the spinner on
        // itself. It is skipped while a load is running; before the details have loaded no load
        // follows, so a pull's spinner is stopped here.
        if (isLoad) {
            isLoad = false;
            refreshLayout.setRefreshing(true);
            // Going back to page 1 makes the response replace the rows instead of appending to
            // them.
            pageNum = 1;
            selectLeaveWords(productId);
        } else if (pageNum < 0) {
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Does the same favorite add or remove as the checkbox branch of onClick, but without the
     * login, owner and loaded-details checks.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ProductFavorite.ProductCollect productSave = new ProductFavorite.ProductCollect();
            productSave.setProductId(productId + "");
            productSave.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
            insertErFavorite(productSave);
        } else {
            updateErFavorite(BaseApplication.getUserInfo().getUserRelativeName(), productId);
        }
    }

    /**
     * Caller's page code from the intent. 1014 makes finish return to the main activity instead of
     * setting a result.
     */
    private int page = -1;

    /**
     * Handed to the image viewer for long presses. One callback saves the bitmap to the photo
     * store, and the other stores the images as a collection entry stamped with the current time.
     */
    PreViewLongBack.ImgPreLongClickBack imgPreLongClickBack = new PreViewLongBack.ImgPreLongClickBack() {
        @Override
        public void setPreImgSaveToPhoto(Bitmap imgBitmap, String imgString, String from) {
            ImageSaveUtils.saveImgToPhoto(CityDetailsActivity.this, imgBitmap, from);
        }


        @Override
        public void setPreImgSaveToCollect(String desc, ArrayList<String> imageFiles, String link, String summary, String profitIds, String title, String createdAt) {
            ImageSaveUtils.createCollecImg(CityDetailsActivity.this, desc, link, summary, System.currentTimeMillis(), profitIds, title, createdAt, imageFiles);
        }
    };
    /**
     * Rounds corners with an 8-pixel radius and shows the default avatar while loading, for an
     * empty URI and on failure. Images are cached both in memory and on disk.
     */
    private DisplayImageOptions headerOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
            .showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)).build();

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
