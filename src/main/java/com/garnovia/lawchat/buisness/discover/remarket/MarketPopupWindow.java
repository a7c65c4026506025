/*
 * A popup window that works as a cascading picker in three modes: location (province, city, area),
 * shop category (first and second level) and sort order (one list). show(type) records the mode,
 * shows only the columns that mode uses and fills the first column, either from a background
 * request or from the fixed sort labels. A click in one column fills the next column from the
 * chosen item's children and stores the chosen name. A click in the last column dismisses the
 * popup and reports through OnClickCallBack.checkText with the names joined by "|". All modes
 * share the same three lists, so the click handlers cast items according to the current type.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.discover.market.city.Area;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.discover.market.city.Province;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：MarketPopupWindow<BR>
 * 类描述：自定义PopupWindow<BR>
 *
 */
public class MarketPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Mode codes passed to show; the matching code comes back as the type argument of checkText.
     */
    public static final int CHOICE_LOCATION = 1001;
    public static final int CHOICE_SHOP = 1002;
    public static final int SHOP_SORT = 1003;

    /**
     * 类名称：OnClickCallBack<BR>
     * 类描述：对外回调接口<BR>
     */
    public interface OnClickCallBack {
        // 按钮点击回调
        void onClick(int type);

        //选择完成时返回选择的名称:ids:以"|"连接的各级名称
        void checkText(int type, String name, String ids, int id);
    }

    private ListView provinceListView;
    private ListView cityListView;
    private ListView areaListView;

    private LinearLayout locationLayout;

    private ChoiceLocationAdapter provinceAdapter;
    private ChoiceLocationAdapter cityAdapter;
    private ChoiceLocationAdapter areaAdapter;
    /**
     * These lists back the three columns in every mode. The handlers clear and refill the same
     * list objects, then call notifyDataSetChanged on the adapter built over each one.
     */
    private List<Object> provinceData = new ArrayList<Object>();
    private List<Object> cityData = new ArrayList<Object>();
    private List<Object> areaData = new ArrayList<Object>();

    private OnClickCallBack onClickCallBack;

    /**
     * The current mode, set by show. Every click handler switches on it to decide how to cast the
     * clicked item and whether the pick is final.
     */
    private int type = CHOICE_LOCATION;

    //已选的省、市、县名称
    private String province;
    private String city;
    private String area;

    //已选的商家一、二级分类
    private String fristClassify;
    private String secondClassify;

    private View view;

    private Context context;

    /**
     * Fixed labels for SHOP_SORT. The clicked label's position is returned as the id argument of
     * checkText.
     */
    private String[] strs = new String[]{"默认排序", "最新发布", "离我最近", "价格最低", "价格最高"};
    /**
     * Vertical offset used twice: to place the popup in show and to shrink its height in the
     * constructor.
     */
    private int topMagin;

    /**
     * 构造函数
     *
     * @param context
     */
    public MarketPopupWindow(Context context, int topMagin, View popupView) {
        // The height is the screen height minus the offset, so the popup fills the space below it.
        // For example, screenHeigh 1920 and topMagin 300 give 1620.
        super(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh - topMagin);
        this.view = popupView;
        this.topMagin = topMagin;
        this.context = context;
        // context is assigned before this call because initUI builds the adapters with it.
        initUI(popupView);
    }

    /**
     * Finds the three columns and binds each one to an adapter over its own backing list. All
     * three adapters are built with the same third argument, 1.
     */
    private void initUI(View popView) {
        locationLayout = (LinearLayout) popView.findViewById(R.id.location_choice_layout);

        provinceListView = (ListView) popView.findViewById(R.id.location_provice_lv);
        cityListView = (ListView) popView.findViewById(R.id.location_city_lv);
        areaListView = (ListView) popView.findViewById(R.id.location_area_lv);

        provinceAdapter = new ChoiceLocationAdapter(context, provinceData, 1);
        cityAdapter = new ChoiceLocationAdapter(context, cityData, 1);
        areaAdapter = new ChoiceLocationAdapter(context, areaData, 1);

        provinceListView.setAdapter(provinceAdapter);
        cityListView.setAdapter(cityAdapter);
        areaListView.setAdapter(areaAdapter);

        setListener();
    }

    /**
     * Wires the item clicks of the three columns. What each click does depends on type at the
     * moment of the click, not at the moment of wiring.
     */
    private void setListener() {
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case CHOICE_SHOP:
                        if (provinceData.get(position) == null || provinceAdapter == null || cityAdapter == null) {
                            return;
                        }
                        ProductSearch ps = (ProductSearch) provinceData.get(position);
                        fristClassify = ps.getClassname();
                        // Clearing both lower lists drops any children left from a previous
                        // first-level pick.
                        cityData.clear();
                        areaData.clear();
                        List<Object> list = new ArrayList<>();
                        list.addAll(ps.getChildren());
                        cityData.addAll(list);
                        // The newly filled child column gets index -2 and the first column gets
                        // the clicked row, before both adapters are refreshed.
                        cityAdapter.setIndex(-2);
                        provinceAdapter.setIndex(position);
                        cityAdapter.notifyDataSetChanged();
                        provinceAdapter.notifyDataSetChanged();
                        break;
                    case CHOICE_LOCATION:
                        if (provinceData.get(position) == null || provinceAdapter == null || cityAdapter == null)
                            return;
                        Province p = (Province) provinceData.get(position);
                        cityData.clear();
                        areaData.clear();
                        province = p.getName();
                        cityData.addAll(p.getChildren());
                        cityAdapter.setIndex(-2);
                        provinceAdapter.setIndex(position);
                        cityAdapter.notifyDataSetChanged();
                        provinceAdapter.notifyDataSetChanged();
                        break;
                    // Sorting uses only the first column, so a single click finishes the choice.
                    case SHOP_SORT:
                        if (provinceData.get(position) == null || provinceAdapter == null) return;
                        String data = (String) provinceData.get(position);
                        provinceAdapter.setIndex(position);
                        provinceAdapter.notifyDataSetChanged();
                        if (onClickCallBack != null) {
                            // The popup is dismissed before the callback. The label goes out as
                            // name with null ids and the row position as id. With no callback set,
                            // only the highlight changes.
                            cancel();
                            onClickCallBack.checkText(SHOP_SORT, data, null, position);
                        }
                        break;
                }
            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    // In shop mode the second column is the last step, so a click here finishes
                    // the choice.
                    case CHOICE_SHOP:
                        if (cityData.get(position) == null || cityAdapter == null) return;
                        ProductSearch.ProductSearchEntity productSearchEntity =
                                (ProductSearch.ProductSearchEntity) cityData.get(position);
                        secondClassify = productSearchEntity.getClassname();
                        cityAdapter.setIndex(position);

                        cityAdapter.notifyDataSetChanged();

                        if (onClickCallBack != null) {
                            cancel();
                            // ids joins both levels, for example "Food|Tea". The id argument is
                            // always 0 in this mode.
                            onClickCallBack.checkText(CHOICE_SHOP, productSearchEntity.getClassname(), fristClassify + "|" + secondClassify, 0);
                        }

                        break;
                    case CHOICE_LOCATION:
                        if (cityData.get(position) == null || cityAdapter == null || areaAdapter == null) return;
                        City city = (City) cityData.get(position);
                        areaData.clear();
                        // The qualified name is needed because the local variable city shadows the
                        // field.
                        MarketPopupWindow.this.city = city.getName();
                        areaData.addAll(city.getChildren());
                        cityAdapter.setIndex(position);
                        // The area column is refilled with the city's children and its index reset
                        // to -2, the same pattern as one level up.
                        areaAdapter.setIndex(-2);
                        cityAdapter.notifyDataSetChanged();
                        areaAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case CHOICE_LOCATION:
                        if (areaData.get(position) == null || areaAdapter == null) return;
                        Area area = (Area) areaData.get(position);
                        MarketPopupWindow.this.area = area.getName();
                        areaAdapter.setIndex(position);
                        areaAdapter.notifyDataSetChanged();
                        if (onClickCallBack != null) {
                            // The popup closes whenever a callback is set, even if the check below
                            // then skips the report.
                            cancel();
                            // A report is sent only when all three names are non-empty. For
                            // example, province "P", city "C" and area "A" give ids "P|C|A" and
                            // name "A".
                            if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(MarketPopupWindow.this.area)) {
                                String ids = province + "|" + city + "|" + MarketPopupWindow.this.area;
                                onClickCallBack.checkText(CHOICE_LOCATION, area.getName(), ids, 0);
                            }
                        }
                        break;
                    // Shop mode never shows the area column, so clicks here do nothing.
                    case CHOICE_SHOP:
                        break;
                }

            }
        });
    }

    /**
     * Without a callback, clicks in a last column update the highlight but neither dismiss the
     * popup nor report anything.
     */
    public void setOnClickCallBack(OnClickCallBack eCallBack) {
        this.onClickCallBack = eCallBack;
    }

    /**
     * 获取地区列表
     */
    private void findLocationList() {
        ((BaseActivity) context).putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String requestCode) {
                return RequestDiscover.getInstance().findCityList(context);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(Serializable result, String requestCode) {
                // A null or empty result leaves the first column's previous contents untouched.
                if (result == null) return;
                List<Object> list = (List<Object>) result;
                if (list != null) {
                    if (list.size() > 0) {
                        // More than 9 entries limits the location layout to half the screen
                        // height, for example 960 on a 1920 screen.
                        if (list.size() > 9) {
                            locationLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 2));
                        }
                        provinceData.clear();
                        provinceData.addAll(list);
                        provinceAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 店铺分类
     */
    private void findShopClassify() {
        ((BaseActivity) context).putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String requestCode) {
                return RequestDiscover.getInstance().findShopClassify(context);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(Serializable result, String requestCode) {
                if (result == null) return;
                List<Object> list = (List<Object>) result;
                if (list != null && !list.isEmpty()) {
                    if (list.size() > 9) {
                        locationLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 2));
                    }
                    provinceData.clear();
                    provinceData.addAll(list);
                    provinceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Slides the location layout from one layout-height above its position down to y 0 over 300
     * ms.
     */
    private void startAnimator() {
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(locationLayout, "y", -locationLayout.getHeight(), 0);
        animatorY.setDuration(300);
        animatorY.start();
    }

    /**
     * 显示popupWindow
     */
    public void show(int type) {
        // The popup is placed at the start edge, topMagin below the anchor origin, before the mode
        // is applied.
        super.showAtLocation(view, Gravity.START, 0, topMagin);
        this.type = type;
        // Both lower columns are hidden first and then shown as the mode needs: three columns for
        // location, two for shop, one for sort.
        cityListView.setVisibility(View.GONE);
        areaListView.setVisibility(View.GONE);
        switch (type) {
            case CHOICE_LOCATION:
                cityListView.setVisibility(View.VISIBLE);
                areaListView.setVisibility(View.VISIBLE);
                findLocationList();
                break;
            case CHOICE_SHOP:
                cityListView.setVisibility(View.VISIBLE);
                findShopClassify();
                break;
            case SHOP_SORT:
                // strs holds five labels, so with this array the half-height branch is not taken.
                if (strs.length > 9) {
                    locationLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 2));
                }
                provinceData.clear();
                for (int i = 0; i < strs.length; i++) {
                    provinceData.add(strs[i]);
                }
                // Nothing is fetched in this mode. The first column is refreshed directly from the
                // copied labels.
                provinceAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Only dismisses the popup. The item handlers call it before reporting a finished choice.
     */
    public void cancel() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        cancel();
    }
}
