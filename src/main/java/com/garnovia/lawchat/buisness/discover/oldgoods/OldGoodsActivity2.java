/*
 * Builds a screen inside an MScrollView: a header holding a product grid, a category grid and a
 * search bar, followed by a two-page ViewPager of FragmentNearGoods. onCreate wires the views and
 * then starts background loads for the category list and for recommended products. The product
 * load reads a local source first and then chains an online request; each result refills
 * listProduct, which OldGoodsAadapter shares, and then the header heights are measured. While the
 * user scrolls, the offset is compared with those heights to set flagToTop and to show or hide the
 * search icon. The fragments report whether their first item is visible, and together with
 * flagToTop this decides whether the scroll view intercepts touches.
 */
package com.garnovia.lawchat.buisness.discover.oldgoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.remarket.SearchGoodsActivity;
import com.garnovia.lawchat.buisness.discover.remarket.SortAdapter;
import com.garnovia.lawchat.buisness.discover.remarket.info.ShopInfoActivity;
import com.garnovia.lawchat.buisness.discover.remarket.report.ReportPopupWindow;
import com.garnovia.lawchat.model.entity.goods.OldGoods;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.MScrollView;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OldGoodsActivity2 extends BaseActivity {

    public ViewPager viewPager;
    private ImageView ivSearch;
    private SortAdapter cateGoryAdapter;
    /**
     * Starts this screen from the given activity without any extras.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, OldGoodsActivity2.class);
        activity.startActivity(intent);
    }

    private RelativeLayout rlBack;
    /**
     * Header and search bar heights in pixels. They are 0 until getViewHeight measures them after
     * product data arrives, so until then every scroll offset counts as past them.
     */
    private int headerHeight;
    private int searchTitleHeight;
    private View viewHeader, viewCategory;
    private MScrollView scrollView;
    private int scrollY;
    private int pageIndex;
    private ImageView ivEdi;
    private MPageAdapter nAdapter;
    private RelativeLayout rlIndicator, rlSearch;
    private GridView gridView;
    private OldGoodsAadapter productAdapter;
    private RecyclerView rvCateGory;
    private List<ProductSearch> data=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews finds viewHeader, which initCateGoryViews needs, and the
        // async loads and listeners run after all views exist.
        setContentView(R.layout.oldgoods_layout2);
        initViews();
        initCateGoryViews();
        findClassifyList();
        // Passing true makes the local load chain the online load when it finishes.
        getRecommendProductsLocal(true);
        initListener();
    }

    /**
     * The same list object is handed to OldGoodsAadapter, so it is only ever cleared and refilled,
     * never replaced.
     */
    private List<ProductEntity> listProduct = new ArrayList<>();
    private List<ProductEntity> listProductFirst = new ArrayList<>();

    /**
     * 新的List<Fragment>集合
     */
    private SparseArray<BaseFragment> listFragment = new SparseArray<>();

    private boolean flagToTop;
    private boolean flagIsViible;
    private boolean FIRST_PIC_VISIBLE;

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .cacheInMemory(true).cacheOnDisk(true).build();

    private void initFragment() {
        viewPager.requestFocus();
        // A limit of 2 keeps both pages alive, since the adapter has only two.
        viewPager.setOffscreenPageLimit(2);
        nAdapter = new MPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(nAdapter);
        final MyPageIndicator indicator = (MyPageIndicator) findViewById(R.id.old_tabIndicator);
        viewPager.setCurrentItem(0);

        // The indicator itself listens for swipes, and its own callback in addViewPager moves the
        // pager when a tab is chosen.
        viewPager.setOnPageChangeListener(indicator);

        indicator.addViewPager(viewPager, new MyPageIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selectedIndex) {
                pageIndex = selectedIndex;
                // Stores the selected index; index 0 shows page 0 and any other index shows page
                // 1.
                if (selectedIndex == 0) {
                    viewPager.setCurrentItem(0, true);
                } else {
                    viewPager.setCurrentItem(1, true);
                }
            }
        });
    }

    /**
     * 滑动监听
     */
    FragmentNearGoods.IsFirstItemVisible isFirstItemVisible = new FragmentNearGoods.IsFirstItemVisible() {

        @Override
        public void isFirstItemVisible(boolean v, boolean moveY) {

            Logger.e(this, "touch scroll-----isVisible === " + v + "   top  = " + flagToTop + "    moveY  =  " + moveY);
            flagIsViible = v;

            // Passes false only when the scroll view is past the header (flagToTop) and either the
            // first item is hidden or moveY is true; in every other case it passes true. For
            // example, with flagToTop true, v true and moveY false, it passes true.
            if (v && flagToTop && moveY || !v && flagToTop) {
                scrollView.setIntercept(false);
            } else {
                scrollView.setIntercept(true);
            }

        }
    };

    public class MPageAdapter extends FragmentPagerAdapter {

        public MPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new FragmentNearGoods for each page. The only differences are the
         * "oldgoods_fragment" argument (0 or 1), and both share the isFirstItemVisible listener.
         */
        @Override
        public Fragment getItem(int index) {
            FragmentNearGoods mNearGoodsActivity = null;
            switch (index) {
                case 0:
                    // 设定好适配器参数，记录传递的参数，通过该参数，判定是否是那个频道
                    mNearGoodsActivity = new FragmentNearGoods();
                    Bundle args = new Bundle();
                    args.putInt("oldgoods_fragment", 0);
                    mNearGoodsActivity.setIsFirstItemVisibleListener(isFirstItemVisible);// 设置第一个item可见监听
                    mNearGoodsActivity.setArguments(args);
                    break;
                case 1:
                    // 设定好适配器参数，记录传递的参数，通过该参数，判定是否是那个频道
                    mNearGoodsActivity = new FragmentNearGoods();
                    Bundle args2 = new Bundle();
                    args2.putInt("oldgoods_fragment", 1);
                    mNearGoodsActivity.setIsFirstItemVisibleListener(isFirstItemVisible);// 设置第一个item可见监听
                    mNearGoodsActivity.setArguments(args2);
                    break;
            }
            listFragment.append(index, mNearGoodsActivity);
            return mNearGoodsActivity;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private void initViews() {
        rlBack = (RelativeLayout) findViewById(R.id.old_rl_Back);
        ivSearch = (ImageView) findViewById(R.id.old_iv_search);
        ivEdi = (ImageView) findViewById(R.id.old_iv_edi);
        scrollView = ((MScrollView) findViewById(R.id.old_mScrollView));
        // Fixes the scroll view height to the screen height taken from BaseApplication.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh);
        scrollView.setLayoutParams(params);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);

        // Returning false lets the scroll view still handle the touch after it takes focus.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        viewPager = (ViewPager) findViewById(R.id.old_vp);
        rlIndicator = (RelativeLayout) findViewById(R.id.old_rlIndicator);


        initFragment();
        // 获取你去看看头部
        viewHeader =  findViewById(R.id.old_view_head_oldgoods);
        gridView = (GridView) viewHeader.findViewById(R.id.grid_view);
        rlSearch = (RelativeLayout) viewHeader.findViewById(R.id.rl_ssearch);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // The width is sized for 10 columns of 100 dp in one row (1000 dp) plus 40 dp. For
        // example, at density 2 the grid is 2080 px wide with 200 px columns, and NO_STRETCH stops
        // the columns from widening. This matches the adapter's cap of 10 products.
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams((int) (1040 * density), LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(linParams);
        gridView.setColumnWidth((int) (100 * density));
        gridView.setVerticalSpacing(10);
        gridView.setSelector(new ColorDrawable(0));// 设置不换颜色不可点击
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(10);
        // A null theme list makes this adapter show only products.
        productAdapter = new OldGoodsAadapter(this, listProduct, null);
        gridView.setAdapter(productAdapter);
    }

    private void initCateGoryViews() {
        viewCategory =  viewHeader.findViewById(R.id.view_goods_category);
        rvCateGory = (RecyclerView) viewCategory.findViewById(R.id.market_sort_rv);
        // Categories are laid out four per row.
        GridLayoutManager gdm = new GridLayoutManager(this, 4);
        rvCateGory.setLayoutManager(gdm);
        cateGoryAdapter=new SortAdapter(this,data);
        rvCateGory.setAdapter(cateGoryAdapter);
    }

    private void findClassifyList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String flag) {
                return RequestDiscover.getInstance().findShopClassify(OldGoodsActivity2.this);
            }

            @Override
            public void onPostExecute(Serializable result, String flag) {
                // A null or empty result leaves the current categories in place.
                if (result == null) {
                    return;
                }
                List<ProductSearch> temp = (List<ProductSearch>) result;
                if (temp == null || temp.isEmpty()) {
                    return;
                }
                for (int i=0;i<temp.size();i++){
                    // Drops entries whose class name is "全部" before showing the list.
                    if(temp.get(i).getClassname().equals("全部")){
                        temp.remove(i);
                    }
                }
                // The list given to SortAdapter is refilled in place before the adapter is
                // notified.
                data.clear();
                data.addAll(temp);
                cateGoryAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initListener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OldGoodsActivity2.this.finish();
            }
        });
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchGoodsActivity.invoke(OldGoodsActivity2.this, "");
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchGoodsActivity.invoke(OldGoodsActivity2.this, "");
            }
        });
        ivEdi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the report popup only when the login check returns 0; for any other value
                // nothing else happens here.
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(OldGoodsActivity2.this) == 0) {
                    new ReportPopupWindow(OldGoodsActivity2.this).showMarketReportPopupWindow();
                }
            }
        });
        rlIndicator.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int height = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Each time the indicator's height changes, the pager is resized to fill the rest
                // of the screen. For example, with a 1920 px screen and a 120 px indicator the
                // pager gets 1800 px.
                int newh = bottom - top;
                if (newh != height) {
                    viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh
                            - newh));
                }
                height = newh;
            }
        });
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
            }
        });


        scrollView.setOnScrollChanged(new MScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Runs on every scroll. Reaching the header height sets flagToTop, which
                // isFirstItemVisible reads, and reaching the search bar height shows the search
                // icon in the title bar.
                scrollY = t;
                if (t >= headerHeight) {
                    flagToTop = true;
                } else {
                    flagToTop = false;
                }
                if (t >= searchTitleHeight) {
                    ivSearch.setVisibility(View.VISIBLE);
                } else {
                    ivSearch.setVisibility(View.GONE);
                }
            }
        });
        scrollView.setOnScrollToBottomListener(new MScrollView.OnScrollToBottomListener() {

            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    scrollView.setIntercept(true);// 到底部禁止listview滚动
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the shop info page for the tapped product, passing its id, its username,
                // its position and 1002.
                ShopInfoActivity.invoke(OldGoodsActivity2.this, listProduct.get(position).getId(), listProduct.get(position).getUsername(), position, 1002);
            }
        });


    }

    /**
     * 获取或更新原来的高度
     */
    private void getViewHeight() {
        // Posting delays the reads until after the next layout pass, so the heights reflect the
        // newly bound products.
        viewHeader.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = viewHeader.getHeight();
            }
        });
        rlSearch.post(new Runnable() {
            @Override
            public void run() {
                searchTitleHeight = rlSearch.getHeight();
            }
        });
    }


    /**
     * 在线获得商品总的接口
     */
    private void getRecommendProducts() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String flag) {
                // A status of 0 means success. With success but an empty product list, the earlier
                // list (for example from the local load) is kept, and the heights are still
                // measured. Any other status shows the returned info as a toast.
                OldGoods mOldGoods = (OldGoods) result;
                int status = mOldGoods.getStatus();
                if (status == 0) {
                    List<ProductEntity> tItems = mOldGoods.getData();
                    if (tItems != null && tItems.size() > 0) {
                        listProduct.clear();
                        for (int i = 0; i < tItems.size(); i++) {
                            listProduct.add(tItems.get(i));
                        }
                        productAdapter.notifyDataSetChanged();
                    }
                    getViewHeight();
                } else {
                    ToastUtil.show(mOldGoods.getInfo());
                }
                Logger.e(this, "size===" + listProduct.size());
            }

            @Override
            public Serializable doInBackground(String flag) {

                return RequestNear.getInstance().getRecommendProducts();
            }
        });
    }

    /**
     * 离线获得商品总的接口
     */
    private void getRecommendProductsLocal(final boolean isSign) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String flag) {
                // Any status other than 0 is ignored silently, but the online request still
                // follows when isSign is true.
                OldGoods mOldGoods = (OldGoods) result;
                int status = mOldGoods.getStatus();
                if (status == 0) {
                    List<ProductEntity> tItems = mOldGoods.getData();
                    if (tItems != null && tItems.size() > 0) {
                        listProduct.clear();
                        listProduct.addAll(tItems);
                        productAdapter.notifyDataSetChanged();
                        // Heights are measured here only when local products were actually loaded.
                        getViewHeight();
                    }
                }
                if (isSign) {
                    getRecommendProducts();
                }
                Logger.e(this, "size===" + listProduct.size());
            }

            @Override
            public Serializable doInBackground(String flag) {

                return RequestNear.getInstance().getRecommendProductsLocal();
            }
        });
    }
}
