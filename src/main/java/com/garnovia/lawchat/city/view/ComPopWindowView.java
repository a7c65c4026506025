/*
 * Shows a full-window popup where the user picks from up to three linked ListViews, each backed by
 * its own ChoiceAdapter. A setData overload fills firstData, secondData (keyed by first-level
 * text) and tridthData (keyed by second-level text). It then lowers type to the deepest level that
 * actually holds entries. Tapping a first-level row loads the second list, and tapping a
 * second-level row loads the third. When a tap lands on the level named by type, or on the literal
 * entry "全部" in the first two lists, the callback gets the text and the stored positions and the
 * popup dismisses itself. setCallBack and a setData overload are expected before the popup is
 * shown.
 */
package com.garnovia.lawchat.city.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.city.adapter.ChoiceAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共的地址选择
 */

public class ComPopWindowView extends PopupWindow {
    private ListView lvProvince;
    private ListView lvCity;
    private ListView lvArea;
    private FrameLayout frameLayout;
    private LinearLayout layoutLocation;
    private ChoiceAdapter provinceAdapter;//市
    private ChoiceAdapter cityAdapter;//县
    private ChoiceAdapter areaAdapter; //乡镇
    private List<String> provinceData = new ArrayList<String>();
    /**
     * Holds at most one key: the last tapped first-level text mapped to its second-level list. The
     * first-level click handler clears and rebuilds it.
     */
    private Map<String, ArrayList<String>> cityData = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * Holds at most one key: the last tapped second-level text mapped to its third-level list. It
     * is rebuilt on second- and third-level taps.
     */
    private Map<String, ArrayList<String>> areaData = new LinkedHashMap<String, ArrayList<String>>();

    private List<String> firstData = new ArrayList<String>();//第一层
    /**
     * Second-level lists, keyed by the first-level text they belong to.
     */
    private Map<String, ArrayList<String>> secondData = new LinkedHashMap<String, ArrayList<String>>();//第二层
    /**
     * Third-level lists, keyed by the second-level text they belong to.
     */
    private Map<String, ArrayList<String>> tridthData = new LinkedHashMap<String, ArrayList<String>>();//第 三层

    private RelativeLayout layout;
    private View bgView;
    private Context context;

    private OnClickCallBack callBack;

    /**
     * type holds one of these three values, and it decides which tap fires the callback and how
     * setComPopHeight sizes the lists.
     */
    private final static int ONESELETOE = 1;
    private final static int TWOSELETOE = 2;
    private final static int THREESELETOE = 3;

    /**
     * 当前是几层选择器
     */
    private int type = 1;

    private String province;
    private String city;
    private String area;
    /**
     * 当前选择的位置，（默认-1）
     */
    private int pposition = -1;

    /**
     * Last tapped second-level row, -1 until one is tapped. It is not reset on a first-level tap,
     * so a first-level callback reports whatever value it still holds.
     */
    private int cposition = -1;

    private int aposition = -1;


    public ComPopWindowView(Context ctx) {
        super(ctx);
        context = ctx;
        onCreateView(ctx);
    }

    /**
     * Fills the whole window, takes focus and sets a ColorDrawable background, then builds the
     * content in init.
     */
    public void onCreateView(Context ctx) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        init();
    }

    /**
     * One-level mode: both lower lists are hidden and only the first list is filled. setIndex(-2)
     * is the same value the click handlers pass to reset a list below the one tapped.
     */
    public void setData(List<String> fristDatas) {
        clearData();//清除数据
        firstData.addAll(fristDatas);
        type = 1;
        lvCity.setVisibility(View.GONE);
        lvArea.setVisibility(View.GONE);
        if (fristDatas != null) {
            provinceAdapter.updata(fristDatas);
        }
        provinceAdapter.setIndex(-2);
    }

    /**
     * 清除数据
     */
    private void clearData() {
        // Only the full data sets are cleared here; cityData and areaData are rebuilt by the click
        // handlers.
        if (firstData != null)
            firstData.clear();
        if (secondData != null)
            secondData.clear();
        if (tridthData != null)
            tridthData.clear();
    }

    /**
     * 二级地址
     *
     * @param fristDatas
     * @param secondDatas
     */
    public void setData(List<String> fristDatas, Map<String, ArrayList<String>> secondDatas) {
        // Two-level mode: type starts at TWOSELETOE and drops to ONESELETOE when no first-level
        // entry has a non-empty second list. For example, {A:[]} hides the city list. The city
        // adapter is pre-filled with the first entry's children.
        clearData();//清除数据
        firstData.addAll(fristDatas);
        secondData.putAll(secondDatas);
        type = TWOSELETOE;
        lvArea.setVisibility(View.GONE);
        if (secondDatas.isEmpty()) {
            lvCity.setVisibility(View.GONE);
            type = ONESELETOE;
        } else if (!isSecondDataEmpty(fristDatas, secondDatas)) {
            lvCity.setVisibility(View.GONE);
            type = ONESELETOE;
        }
        if (fristDatas != null) {
            provinceAdapter.updata(fristDatas);
            if (fristDatas.size() > 0 && (secondDatas != null && secondDatas.get(fristDatas.get(0)) != null))
                cityAdapter.updata(secondDatas.get(fristDatas.get(0)));
        }
        provinceAdapter.setIndex(-2);
        cityAdapter.setIndex(-2);
    }

    /**
     * Returns true as soon as one first-level entry maps to a non-empty list. For example, first
     * ["A","B"] with second {B:[b1]} gives true, while {A:[]} gives false.
     */
    private boolean isSecondDataEmpty(List<String> fristDatas, Map<String, ArrayList<String>> secondDatas) {
        for (String s : fristDatas) {
            ArrayList<String> relist = secondDatas.get(s);
            if (relist != null) {
                if (relist.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 三级地址
     *
     * @param fristDatas
     * @param secondDatas
     * @param thirdDatas
     */
    public void setData(List<String> fristDatas, Map<String, ArrayList<String>> secondDatas, Map<String, ArrayList<String>> thirdDatas) {
        // Three-level mode: type starts at THREESELETOE and is lowered the same way for the second
        // level, then for the third. For example, first ["A"], second {A:[a1]} and an empty third
        // map end with type TWOSELETOE and the area list hidden.
        clearData();//清除数据
        firstData.addAll(fristDatas);
        secondData.putAll(secondDatas);
        tridthData.putAll(thirdDatas);
        type = THREESELETOE;
        if (secondDatas.isEmpty()) {
            lvCity.setVisibility(View.GONE);
            type = ONESELETOE;
        } else if (!isSecondDataEmpty(fristDatas, secondDatas)) {
            lvCity.setVisibility(View.GONE);
            type = ONESELETOE;
        }
        if (thirdDatas.isEmpty()) {
            lvArea.setVisibility(View.GONE);
            if (type == THREESELETOE) type = TWOSELETOE;
        } else if (!isTridthDataEmpty(fristDatas, secondDatas, thirdDatas)) {
            lvArea.setVisibility(View.GONE);
            if (type == THREESELETOE) type = TWOSELETOE;
        }

        if (fristDatas != null) {
            provinceAdapter.updata(fristDatas);
            if (fristDatas.size() > 0 && (secondDatas != null && secondDatas.get(fristDatas.get(0)) != null)) {
                ArrayList<String> relist = secondDatas.get(fristDatas.get(0));
                // The third-level map is passed here, so the area list is hidden when none of the
                // first entry's second-level items is a key in it.
                if (isThrNull(thirdDatas, relist)) {
                    lvArea.setVisibility(View.GONE);
                    if (type == THREESELETOE) type = TWOSELETOE;
                }
                cityAdapter.updata(relist);
                // The isEmpty check guards get(0). The area adapter is pre-filled with the
                // children of the first entry's first child.
                if (!relist.isEmpty() && thirdDatas.get(secondDatas.get(fristDatas.get(0)).get(0)) != null) {//地级
                    ArrayList<String> arer = secondDatas.get(fristDatas.get(0));
                    areaAdapter.updata(thirdDatas.get(secondDatas.get(fristDatas.get(0)).get(0)));
                }
            }
        }
        provinceAdapter.setIndex(-2);
        cityAdapter.setIndex(-2);
        areaAdapter.setIndex(-2);
    }

    /**
     * 三级列表显示问题
     *
     * @param secondDatas
     * @param strings
     * @return 三级为空，去掉
     */
    private boolean isThrNull(Map<String, ArrayList<String>> secondDatas, ArrayList<String> strings) {
        // Returns true when either argument is null or no string in the list is a key with a
        // non-null list. An empty list still counts as present, so ["c1"] against {c1:[]} returns
        // false.
        if (secondDatas == null)
            return true;
        if (strings == null)//为空
            return true;
        for (String string : strings) {
            ArrayList<String> relist = secondDatas.get(string);
            if (relist != null) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns true when some second-level item reachable from a first-level entry has a non-empty
     * third-level list. For example, {A:[a1]} with {a1:[x]} gives true, and with {a1:[]} gives
     * false.
     */
    private boolean isTridthDataEmpty(List<String> fristDatas, Map<String, ArrayList<String>> secondDatas, Map<String, ArrayList<String>> thirdDatas) {
        for (String s : fristDatas) {
            ArrayList<String> relist = secondDatas.get(s);
            if (relist != null) {
                if (relist.size() > 0) {
                    for (String string : relist) {
                        ArrayList<String> rel = thirdDatas.get(string);
                        if (rel != null) {
                            if (rel.size() > 0)
                                return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    public ListView getListViewThree() {
        return this.lvArea;
    }

    public ListView getListViewTwo() {
        return this.lvCity;
    }

    public ListView getListViewOne() {
        return this.lvProvince;
    }

    public void setCallBack(OnClickCallBack back) {
        this.callBack = back;
    }

    /**
     * Inflates the layout, binds each list to its own adapter and wires the item clicks. Tapping
     * bg_view dismisses the popup.
     */
    private void init() {
        View content = LayoutInflater.from(context).inflate(R.layout.item_city_sort, null);
        frameLayout = (FrameLayout) content.findViewById(R.id.shop_sort_framelayout);
        layoutLocation = (LinearLayout) content.findViewById(R.id.shop_sort_location_layout);
        layout = (RelativeLayout) content.findViewById(R.id.shop_all_layout);

        lvProvince = (ListView) content.findViewById(R.id.loc_provice_lv);
        lvCity = (ListView) content.findViewById(R.id.loc_city_lv);
        lvArea = (ListView) content.findViewById(R.id.loc_area_lv);
        provinceAdapter = new ChoiceAdapter(context);
        cityAdapter = new ChoiceAdapter(context);
        areaAdapter = new ChoiceAdapter(context);
        lvProvince.setAdapter(provinceAdapter);
        lvCity.setAdapter(cityAdapter);
        lvArea.setAdapter(areaAdapter);
        setListenter();
        setContentView(content);
        bgView = content.findViewById(R.id.bg_view);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(content);
    }

    /**
     * 各个列表点击事件
     */
    private void setListenter() {
        // First-level tap: records the text and position, loads the matching second list and fires
        // the callback when this is the last level.
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                province = firstData.get(pos);
                pposition = pos;
                //判断是否是二级地址
                if (secondData != null) {
                    // Runs only when at least one second level exists. Whether this entry's
                    // children have any third-level key decides between two and three levels, so
                    // type can change per tap.
                    if (isSecondDataEmpty(firstData, secondData)) {
                        ArrayList<String> relist = secondData.get(province);
                        if (isThrNull(tridthData, relist)) {//三级为空
                            lvArea.setVisibility(View.GONE);
                            type = TWOSELETOE;
                        } else {
                            lvArea.setVisibility(View.VISIBLE);
                            type = THREESELETOE;
                        }

                        // Both lower adapters are emptied first, so a previous province's city and
                        // area rows do not stay on screen.
                        if (cityData != null) {
                            cityData.clear();
                            cityAdapter.updata(new ArrayList<String>());
                        }
                        if (areaData != null) {
                            areaData.clear();
                            areaAdapter.updata(new ArrayList<String>());
                        }

                        // An entry without children is stored as an empty list, so
                        // cityAdapter.updata below receives a list.
                        if (relist == null) {
                            relist = new ArrayList<String>();
                        }


                        cityData.put(province, relist);
                        lvCity.setVisibility(View.VISIBLE);
                    }
                }
                // The city highlight is reset before the tapped province is marked. The height is
                // then recomputed because the row counts have changed.
                cityAdapter.setIndex(-2);
                provinceAdapter.setIndex(pos);
                cityAdapter.updata(cityData.get(province));
                provinceAdapter.notifyDataSetChanged();
                setComPopHeight();
                // The callback fires for a non-empty text when type is ONESELETOE, or for "全部" at
                // any depth. The city and area positions passed are the stored ones.
                if (callBack != null)
                    if ((!TextUtils.isEmpty(province) && type == ONESELETOE) || province.equals("全部")) {
                        callBack.checkText(province, pos, cposition, aposition);
                        dismiss();
                    }
            }
        });

        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Second-level tap: the text is taken from secondData under the current province,
                // so a first-level row must have been tapped first.
                city = secondData.get(province).get(pos);
                cposition = pos;
                //判断是否是三级地址
                if (tridthData != null && isTridthDataEmpty(firstData, secondData, tridthData)) {
                    ArrayList<String> relist = tridthData.get(city);

                    if (areaData != null) {
                        areaData.clear();
                        areaAdapter.updata(new ArrayList<String>());

                    }
                    if (relist == null)
                        relist = new ArrayList<String>();
                    areaData.put(city, relist);
                    lvArea.setVisibility(View.VISIBLE);
                }

                cityAdapter.setIndex(pos);
                areaAdapter.setIndex(-2);
                cityAdapter.notifyDataSetChanged();
                // Filling the area adapter from areaData after its index is reset shows the new
                // city's children with nothing selected.
                areaAdapter.updata(areaData.get(city));
                setComPopHeight();
                // Fires when type is TWOSELETOE and both texts are non-empty, or when the city is
                // "全部". The stored area position is passed along.
                if (callBack != null)
                    if ((!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && type == TWOSELETOE) || city.equals("全部")) {
                        callBack.checkText(city, pposition, pos, aposition);
                        dismiss();
                    }
            }
        });

        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Third-level tap: the text comes from tridthData under the current city. areaData
                // is then rebuilt for that city.
                area = tridthData.get(city).get(i);
                aposition = i;
                ArrayList<String> relist = tridthData.get(city);
                if (areaData != null) {
                    areaData.clear();
                }
                if (relist == null)
                    relist = new ArrayList<String>();
                areaData.put(city, relist);

                areaAdapter.setIndex(i);
                areaAdapter.notifyDataSetChanged();
                setComPopHeight();

                // Fires only in three-level mode with all three texts non-empty; there is no "全部"
                // shortcut at this level.
                if (callBack != null) {
                    if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && type == THREESELETOE) {
                        callBack.checkText(area, pposition, cposition, i);
                        dismiss();
                    }
                }
            }
        });
    }


    /**
     * The list height is recomputed first. On API 24 and above, the window height becomes the
     * screen height minus the anchor's visible bottom edge, so the popup covers only the space
     * below the anchor. For example, 1920 − 300 gives 1620.
     */
    @Override
    public void showAsDropDown(View anchor) {
        setComPopHeight();
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
            super.showAsDropDown(anchor);
        } else {
            super.showAsDropDown(anchor);
        }
    }

    /**
     * 根据是选择几层级，动态修改选择器高度
     */
    private void setComPopHeight() {

        // A level that is in use with more than 9 rows caps the frame at half of
        // BaseApplication.screenHeigh; otherwise the frame wraps its content. For example, type
        // TWOSELETOE with 5 provinces and 12 cities gives half the screen height.
        if (type == THREESELETOE && (provinceAdapter.getCount() > 9 || cityAdapter.getCount() > 9 || areaAdapter.getCount() > 9)) {
            RelativeLayout.LayoutParams parmeter = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    BaseApplication.screenHeigh / 2);
            frameLayout.setLayoutParams(parmeter);
        } else if (type == TWOSELETOE && (provinceAdapter.getCount() > 9 || cityAdapter.getCount() > 9)) {
            RelativeLayout.LayoutParams parmeter = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    BaseApplication.screenHeigh / 2);
            frameLayout.setLayoutParams(parmeter);

        } else if (type == ONESELETOE && provinceAdapter.getCount() > 9) {
            RelativeLayout.LayoutParams parmeter = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    BaseApplication.screenHeigh / 2);
            frameLayout.setLayoutParams(parmeter);
        } else {
            RelativeLayout.LayoutParams parmeter = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(parmeter);
        }

    }

    /**
     * The CheckedTextView the caller associates with this popup, returned unchanged by getTag.
     */
    private View ctv; //点击的那个控件

    public void setTag(CheckedTextView tv) {
        ctv = tv;
    }

    public View getTag() {
        return ctv;
    }

    /**
     * 回调
     */
    public interface OnClickCallBack {
        /**
         * content is the chosen text. The positions are the last tapped row indexes for each
         * level, or -1 where none has been tapped.
         */
        void checkText(String content, int pposition, int cposition, int aposition);
    }
}
