/*
 * Pop-up filter panel with three modes: a province/city/area picker, a two-level goods
 * classification picker and a fixed sort list, one of which show makes visible. init binds each
 * ListView to an adapter over one of the object lists. The item listeners refill the next level's
 * list, record the picked position with setIndex and report picks through
 * OnClickCallBack.checkText. Each report carries the mode constant as request code, a display
 * title and a key whose parts are joined with "|". Province and classification rows are fetched
 * through the hosting BaseActivity on the first show that finds them empty, while sort rows come
 * from a fixed array. The picked names stay in String fields between clicks, so a city or area
 * pick reads the province chosen before it.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.remarket.ChoiceLocationAdapter;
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
 * Must be constructed with a BaseActivity as its Context, because both data requests cast context
 * to BaseActivity.
 */
public class ShopSortLinearLayout extends LinearLayout {

    /**
     * Mode constants, used both as the type argument of show and as the request code handed to
     * checkText, so the receiver can tell which panel produced a pick.
     */
    public static final int CHOICE_LOCATION = 1001;
    public static final int CHOICE_SHOP = 1002;
    public static final int SHOP_SORT = 1003;
    private Context context;

    /**
     * Optional; every listener checks it for null, so picks made before setCallBack still update
     * the lists but report nothing.
     */
    private OnClickCallBack callBack;
    private FrameLayout frameLayout;
    private LinearLayout layoutLocation, layoutSort, layout, layoutC;
    private ListView lvProvince, lvCity, lvArea, lvParent, lvChild, lvSort;
    private TextView tvE;

    private ChoiceLocationAdapter provinceAdapter, cityAdapter, areaAdapter, parentAdapter, childAdapter, sortAdapter;
    /**
     * Names picked so far at each level; each stays null until its level is first picked, and is
     * only overwritten by a new pick at that same level.
     */
    private String province, city, area, fristClassify, secondClassify;
    /**
     * Row data for the six lists: province and classification rows come from the server, city,
     * area and child rows from the picked parent's children, and sort rows from strs.
     */
    private List<Object> provinceData = new ArrayList<>();
    private List<Object> cityData = new ArrayList<>();
    private List<Object> areaData = new ArrayList<>();
    private List<Object> parentData = new ArrayList<>();
    private List<Object> childData = new ArrayList<>();
    private List<Object> sortData = new ArrayList<>();
    /**
     * Sort labels copied into sortData by show; the position reported with SHOP_SORT is an index
     * into this array.
     */
    private String strs[] = {"默认排序", "最新发布", "离我最近", "价格最低", "价格最高"};

    public interface OnClickCallBack {
        void checkText(int requesCode, String title, String key, int position);

        void cancel();
    }

    /**
     * The two shorter constructors chain here, so init runs once per instance.
     */
    public ShopSortLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ShopSortLinearLayout(Context context) {
        this(context, null);
    }

    public ShopSortLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    private void init() {
        // Inflated without a parent and added as a child at the end of init, so this LinearLayout
        // wraps the inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_sort, null);
        frameLayout = (FrameLayout) view.findViewById(R.id.shop_sort_framelayout);
        layoutLocation = (LinearLayout) view.findViewById(R.id.shop_sort_location_layout);
        layoutSort = (LinearLayout) view.findViewById(R.id.shop_sort_classify_layout);
        layout = (LinearLayout) view.findViewById(R.id.shop_all_layout);
        layoutC = (LinearLayout) view.findViewById(R.id.shop_sort_layout);
        lvProvince = (ListView) view.findViewById(R.id.loc_provice_lv);
        lvCity = (ListView) view.findViewById(R.id.loc_city_lv);
        lvArea = (ListView) view.findViewById(R.id.loc_area_lv);
        lvParent = (ListView) view.findViewById(R.id.shop_sort_parent_lv);
        lvChild = (ListView) view.findViewById(R.id.shop_sort_child_lv);
        lvSort = (ListView) view.findViewById(R.id.shop_sort_lv);
        tvE = (TextView) view.findViewById(R.id.shop_sort_empty_tv);

        // Every adapter is built with mode 1 over one list; the lists start empty, and after the
        // code fills them it calls notifyDataSetChanged on the matching adapter.
        provinceAdapter = new ChoiceLocationAdapter(context, provinceData, 1);
        cityAdapter = new ChoiceLocationAdapter(context, cityData, 1);
        areaAdapter = new ChoiceLocationAdapter(context, areaData, 1);
        parentAdapter = new ChoiceLocationAdapter(context, parentData, 1);
        childAdapter = new ChoiceLocationAdapter(context, childData, 1);
        sortAdapter = new ChoiceLocationAdapter(context, sortData, 1);
        lvProvince.setAdapter(provinceAdapter);
        lvCity.setAdapter(cityAdapter);
        lvArea.setAdapter(areaAdapter);
        lvParent.setAdapter(parentAdapter);
        lvChild.setAdapter(childAdapter);
        lvSort.setAdapter(sortAdapter);
        setListenter();
        this.addView(view);
    }

    private void setListenter() {
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A province pick replaces the city rows with its children and empties the area
                // rows; the city index is set to -2, which is not a row position, since its rows
                // were just replaced.
                Province province = (Province) provinceData.get(position);
                cityData.clear();
                areaData.clear();
                ShopSortLinearLayout.this.province = province.getName();

                cityData.addAll(province.getChildren());

                cityAdapter.setIndex(-2);
                provinceAdapter.setIndex(position);
                cityAdapter.notifyDataSetChanged();
                provinceAdapter.notifyDataSetChanged();
                // Only the 全部 province is reported at once, with an empty key; any other province
                // waits for a city or area pick to build its key.
                if (TextUtils.equals("全部", ShopSortLinearLayout.this.province) && callBack != null) {
                    callBack.checkText(CHOICE_LOCATION, province.getName(), "", 0);
                }
            }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Refills the area rows from the picked city; apart from the 全部 case below, a city
                // is only reported through a later area pick.
                City city = (City) cityData.get(position);
                areaData.clear();
                ShopSortLinearLayout.this.city = city.getName();

                areaData.addAll(city.getChildren());

                // The city keeps its own position while the replaced area rows get index -2.
                cityAdapter.setIndex(position);
                areaAdapter.setIndex(-2);
                cityAdapter.notifyDataSetChanged();
                areaAdapter.notifyDataSetChanged();
                // A 全部 city reports the whole province, with the province name as both title and
                // key; the key is empty under the 全部 province, as that province's own pick sends.
                if (TextUtils.equals("全部", ShopSortLinearLayout.this.city) && callBack != null && !TextUtils.isEmpty(ShopSortLinearLayout.this.province)) {
                    callBack.checkText(CHOICE_LOCATION, ShopSortLinearLayout.this.province, TextUtils.equals("全部", ShopSortLinearLayout.this.province) ? "" : ShopSortLinearLayout.this.province, 0);
                }

            }
        });
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The area name is stored before any check, so the key built below always uses the
                // area just picked.
                Area area = (Area) areaData.get(position);
                ShopSortLinearLayout.this.area = area.getName();
                areaAdapter.setIndex(position);
                areaAdapter.notifyDataSetChanged();
                if (callBack != null) {
                    // When the area is 全部 the key is province|city, or just the city when both
                    // names are the same. Under a 全部 city it reports what that city's pick did.
                    if (TextUtils.equals("全部", ShopSortLinearLayout.this.area) && !TextUtils.isEmpty(ShopSortLinearLayout.this.province) && !TextUtils.isEmpty(ShopSortLinearLayout.this.city)) {
                        if (TextUtils.equals("全部", ShopSortLinearLayout.this.city)) {
                            callBack.checkText(CHOICE_LOCATION, ShopSortLinearLayout.this.province, TextUtils.equals("全部", ShopSortLinearLayout.this.province) ? "" : ShopSortLinearLayout.this.province, 0);
                            return;
                        }
                        // For example province P and city C give title C and key P|C.
                        String city;
                        if (TextUtils.equals(ShopSortLinearLayout.this.province, ShopSortLinearLayout.this.city)) {
                            city = ShopSortLinearLayout.this.city;
                        } else {
                            city = ShopSortLinearLayout.this.province + "|" + ShopSortLinearLayout.this.city;
                        }
                        callBack.checkText(CHOICE_LOCATION, ShopSortLinearLayout.this.city, city, 0);
                        return;
                    }
                    // Builds the key from all three names and drops the province when it equals
                    // the city; for example province P, city C, area A give title A and key P|C|A,
                    // while province X, city X, area A give key X|A.
                    if (!TextUtils.isEmpty(ShopSortLinearLayout.this.province) && !TextUtils.isEmpty(ShopSortLinearLayout.this.city) && !TextUtils.isEmpty(ShopSortLinearLayout.this.area)) {
                        String city;
                        if (TextUtils.equals(ShopSortLinearLayout.this.province, ShopSortLinearLayout.this.city)) {
                            city = ShopSortLinearLayout.this.city;
                            if (TextUtils.equals(ShopSortLinearLayout.this.area, "全部")) {
                            } else {
                                city = ShopSortLinearLayout.this.city + "|" + ShopSortLinearLayout.this.area;
                            }
                        } else {
                            if (TextUtils.equals(ShopSortLinearLayout.this.area, "全部")) {
                                city = ShopSortLinearLayout.this.province + "|" + ShopSortLinearLayout.this.city;
                            } else {
                                city = ShopSortLinearLayout.this.province + "|" + ShopSortLinearLayout.this.city + "|" + ShopSortLinearLayout.this.area;
                            }
                        }
                        callBack.checkText(CHOICE_LOCATION, area.getName(), city, 0);
                    }

                }
            }
        });

        lvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the second-level rows with the picked class's children and keeps the
                // class name for a later child's key; only the 全部 class is reported at once, with
                // an empty key.
                ProductSearch search = (ProductSearch) parentData.get(position);
                fristClassify = search.getClassname();
                childData.clear();
                childData.addAll(search.getChildren());
                childAdapter.setIndex(-2);
                parentAdapter.setIndex(position);
                childAdapter.notifyDataSetChanged();
                parentAdapter.notifyDataSetChanged();
                if (TextUtils.equals("全部", fristClassify) && callBack != null) {
                    callBack.checkText(CHOICE_SHOP, search.getClassname(), "", 0);
                }
            }
        });

        lvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductSearch.ProductSearchEntity search = (ProductSearch.ProductSearchEntity) childData.get(position);
                secondClassify = search.getClassname();
                childAdapter.setIndex(position);
                childAdapter.notifyDataSetChanged();
                // A 全部 child sends the first-level name as both title and key; any other child
                // sends its own name as title and first|second as key, e.g. first A and child B
                // give key A|B.
                if (TextUtils.equals("全部", secondClassify) && callBack != null && !TextUtils.isEmpty(fristClassify)) {
                    callBack.checkText(CHOICE_SHOP, fristClassify, fristClassify, 0);
                } else if (callBack != null) {
                    callBack.checkText(CHOICE_SHOP, search.getClassname(), fristClassify + "|" + secondClassify, 0);
                }
            }
        });
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sort picks carry a null key; the receiver gets the label as title and its
                // position, which matches its index in strs.
                String sort = (String) sortData.get(position);
                sortAdapter.setIndex(position);
                sortAdapter.notifyDataSetChanged();
                if (callBack != null) {
                    callBack.checkText(SHOP_SORT, sort, null, position);
                }
            }
        });
        // A tap on the empty area only calls cancel; it changes no selection and hides nothing
        // here.
        tvE.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.cancel();
                }
            }
        });
    }


    /**
     * The outer layout height is the screen height minus titleHeight, e.g. 1920 minus 150 gives
     * 1770. The list frame is reset to WRAP_CONTENT and all panels are hidden first, so a height
     * cap or panel left from an earlier mode does not carry over. A type other than the three
     * constants leaves every panel hidden.
     */
    public void show(int type, int titleHeight) {
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh - titleHeight));
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layoutLocation.setVisibility(View.GONE);
        layoutSort.setVisibility(View.GONE);
        layoutC.setVisibility(View.GONE);
        switch (type) {
            case CHOICE_LOCATION:
                layoutLocation.setVisibility(View.VISIBLE);
                // An empty list starts a request, which applies the height cap itself when the
                // rows arrive; with more than 9 rows the frame is capped at half the screen
                // height, e.g. 960 on a 1920 screen.
                if (provinceData.isEmpty()) {
                    findLocationList();
                } else {
                    if (provinceData.size() > 9) {
                        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 2));
                    }
                }
                break;
            case CHOICE_SHOP:
                layoutSort.setVisibility(View.VISIBLE);
                if (parentData.isEmpty()) {
                    findShopClassify();
                } else {
                    if (parentData.size() > 9) {
                        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 2));
                    }
                }
                break;
            case SHOP_SORT:
                layoutC.setVisibility(View.VISIBLE);
                // Sort rows are built from strs on the first SHOP_SORT show and kept for later
                // shows, so the adapter's recorded index survives.
                if (sortData.isEmpty()) {
                    sortData.clear();
                    for (int i = 0; i < strs.length; i++) {
                        sortData.add(strs[i]);
                    }
                    sortAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * doInBackground asks RequestDiscover for the classification list and onPostExecute stores it;
     * a null or empty result leaves parentData empty, so the next CHOICE_SHOP show requests again.
     */
    private void findShopClassify() {
        ((BaseActivity) context).putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String requestCode) {
                if (result == null) {
                    return;
                }
                List<ProductSearch> datas = (List<ProductSearch>) result;
                if (datas != null && !datas.isEmpty()) {

                    // The cap is checked here because show only counts rows when data was already
                    // loaded.
                    if (datas.size() > 9) {
                        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 2));
                    }

                    // Clear then addAll replaces the rows, so a second response from repeated
                    // shows does not duplicate them.
                    parentData.clear();
                    parentData.addAll(datas);
                    parentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public Serializable doInBackground(String requestCode) {
                return RequestDiscover.getInstance().findShopClassify(context);
            }
        });
    }

    /**
     * Same flow as findShopClassify for the province tree; a null or empty result leaves
     * provinceData empty, so the next CHOICE_LOCATION show requests again.
     */
    private void findLocationList() {
        ((BaseActivity) context).putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String requestCode) {
                if (result == null) {
                    return;
                }
                List<Province> list = (List<Province>) result;
                if (list != null && list.size() > 0) {

                    if (list.size() > 9) {
                        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 2));
                    }
                    // Replacing instead of appending keeps a late second response from doubling
                    // the provinces.
                    provinceData.clear();
                    provinceData.addAll(list);
                    provinceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public Serializable doInBackground(String requestCode) {
                return RequestDiscover.getInstance().findCityList(context);
            }
        });
    }


}
