/*
 * Lets the user pick a province, city and district from a tree loaded from the server, or take the
 * device's current location. The chosen place is turned into coordinates, and both are returned to
 * the caller that started this activity through invoke. onCreate starts Baidu location, builds the
 * list over listProvince, loads the tree in the background and wires up clicks. typeClick tracks
 * which level is shown and stays 0 until the tree arrives, so earlier taps do nothing. Each choice
 * ends in getTitude, which geocodes on a worker thread and finishes through setResult or
 * setResultCode. Both reply with code 709 and the extras strLocation, locationX and locationY.
 */
package com.garnovia.lawchat.city.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.remarket.ChoiceLocationAdapter;
import com.garnovia.lawchat.city.request.RequestCity;
import com.garnovia.lawchat.model.entity.discover.market.city.Area;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.discover.market.city.Province;
import com.garnovia.lawchat.model.entity.location.PoiAddressEntity;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.thirdapi.BaiDuLocation;
import com.garnovia.lawchat.utils.MapUtils;
import com.garnovia.lawchat.utils.PoiSearchUtils;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 */

public class AddressActivity extends BaseActivity {

    private Context context;
    private TextView tvLocation;
    private ListView listView;
    private ChoiceLocationAdapter mAdapter;
    private int typeClick = 0;//1选择省份；2城市；3地区
    private List<Object> listProvince = new ArrayList<Object>();
    private List<Object> listCity = new ArrayList<Object>();
    private List<Object> listDistrict = new ArrayList<Object>();
    /**
     * province, city and area hold the names picked so far. location holds the pipe-separated
     * string that is returned to the caller.
     */
    private String location, province, city, area;//address选中带过来的地址
    //  实例化Geocoder对象，为了做地理位置到地址的转换（地址逆编码）
    private Geocoder geocoder;
    BaiDuLocation baiDuLocation;

    public static void invoke(Activity context, int requestCode) {
        Intent intent = new Intent(context, AddressActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_select_location);
        setTitle("所在地");
        initLocation();
        initViews();
        findLocationList();
        initListener();
    }

    private void initViews() {
        tvLocation = (TextView) findViewById(R.id.tv_show_curr_location);
        tvLocation.setText("正在定位中...");
        listView = (ListView) findViewById(R.id.listview);
        // The adapter starts over listProvince, which is still empty at this point.
        // findLocationList fills that same list and calls notifyDataSetChanged, while later levels
        // swap in other lists through updata.
        mAdapter = new ChoiceLocationAdapter(this, listProvince, 2);
        listView.setAdapter(mAdapter);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text is used both as the returned string and as the geocoding
                // query. Whatever the label shows at tap time, pipes included, is what gets looked
                // up.
                getTitude(tvLocation.getText().toString(), tvLocation.getText().toString());
            }
        });

    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (typeClick == 1) {
                    Province province = (Province) listProvince.get(position);
                    AddressActivity.this.province = province.getName();
                    // A province with children moves down to its cities after its first "全部" entry
                    // is dropped. A province without children is geocoded at once, with its name
                    // as both the result and the query.
                    if (province.getChildren() != null && province.getChildren().size() > 0) {
                        listCity.clear();
                        listDistrict.clear();
                        for (int i = 0; i < province.getChildren().size(); i++) {
                            if (TextUtils.equals(province.getChildren().get(i).getName(), "全部")) {
                                province.getChildren().remove(i);
                                break;
                            }
                        }
                        listCity.addAll(province.getChildren());
                        mAdapter.updata(listCity);
                        typeClick = 2;
                    } else {
                        getTitude(AddressActivity.this.province, AddressActivity.this.province);
                    }

                } else if (typeClick == 2) {
                    City city = (City) listCity.get(position);
                    AddressActivity.this.city = city.getName();
                    location = province + "|" + AddressActivity.this.city;
                    // For province "A" and city "B", the returned string is "A|B" while the query
                    // is "AB". A city with at most one child is treated as final, so a district
                    // list with a single entry is never shown.
                    if (city.getChildren() == null || city.getChildren().size() <= 1) {
                        getTitude(location, AddressActivity.this.province + AddressActivity.this.city);
                    } else {
                        listDistrict.clear();
                        for (int i = 0; i < city.getChildren().size(); i++) {
                            if (TextUtils.equals(city.getChildren().get(i).getName(), "全部")) {
                                city.getChildren().remove(i);
                            }
                        }
                        listDistrict.addAll(city.getChildren());
                        mAdapter.updata(listDistrict);
                        typeClick = 3;
                    }

                } else if (typeClick == 3) {
                    Area area = (Area) listDistrict.get(position);
                    AddressActivity.this.area = area.getName();
                    location = null;
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(AddressActivity.this.area)) {
                        // When the province and city have the same name, the repeat is dropped:
                        // "X", "X", "Y" gives "X|Y", while "A", "B", "C" gives "A|B|C". If any
                        // part is empty, the activity closes without a result.
                        if (TextUtils.equals(province, city)) {
                            location = city + "|" + AddressActivity.this.area;
                        } else {
                            location = province + "|" + city + "|" + AddressActivity.this.area;
                        }
                    } else {
                        AddressActivity.this.finish();
                    }
                    if (TextUtils.isEmpty(location)) {
                        AddressActivity.this.finish();
                    } else {
                        getTitude(location, AddressActivity.this.province + AddressActivity.this.city + AddressActivity.this.area);
                    }

                }
            }
        });
    }

    /**
     * strAddressMix is the pipe-separated string sent back to the caller, and location is the
     * query text used for lookup. The work runs on a new thread. MapUtils is tried first, and when
     * it yields no point a POI search by PoiSearchUtils is used instead.
     */
    private void getTitude(final String strAddressMix, final String location) {
        new Thread() {                        //耗时操作开启线程
            @Override
            public void run() {
                try {
                    MapUtils mapUtils = new MapUtils();
                    Object[] point = mapUtils.getCoordinate(location);
                    if (point != null) {
                        setResult(strAddressMix, (String) point[0], (String) point[1]);
                    } else {
                        ToastUtil.show("换个地址试试！！");
                        PoiSearchUtils p = new PoiSearchUtils(AddressActivity.this);
                        PoiAddressEntity poiAddressEntity = null;
                        poiAddressEntity = p.getAddress(location);
                        Logger.e(this, "address == LocationX == " + poiAddressEntity.getLocationX()
                                + " ===LocationY == " + poiAddressEntity.getLocationY());
                        setResultCode(strAddressMix, poiAddressEntity.getLocationX(), poiAddressEntity.getLocationY());
                    }

                } catch (Exception e) {
                    // Any exception above leads to one more POI search, including one thrown by
                    // the POI fallback or by parsing the coordinates in setResult. If that search
                    // also throws, only a message is shown and the activity stays open.
                    try {
                        PoiSearchUtils p = new PoiSearchUtils(AddressActivity.this);
                        PoiAddressEntity poiAddressEntity = null;
                        poiAddressEntity = p.getAddress(location);
                        Logger.e(this, "address == LocationX == " + poiAddressEntity.getLocationX() + " ===LocationY == " + poiAddressEntity.getLocationY());
                        setResultCode(strAddressMix, poiAddressEntity.getLocationX(), poiAddressEntity.getLocationY());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtil.show("换个地址试试！！");
                    }

                }
            }
        }.start();
    }

    private void tranLatLngPoi(String address) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baiDuLocation != null) {
            // Stops the location listener started in initLocation when the activity goes away.
            baiDuLocation.stop();
        }
    }

    private void setResult(String strLocation, String locationX, String locationY) {
        if (TextUtils.isEmpty(strLocation)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("strLocation", strLocation);
        // Double.valueOf throws NumberFormatException on text that is not a number. That exception
        // reaches the catch in getTitude, which retries with a POI search.
        if (!TextUtils.isEmpty("" + Double.valueOf(locationX).doubleValue()) && !TextUtils.isEmpty("" + Double.valueOf(locationY).doubleValue())) {
            intent.putExtra("locationX", Double.valueOf(locationX).doubleValue());
            intent.putExtra("locationY", Double.valueOf(locationY).doubleValue());
        }
        Logger.e(this, "locationX=" + locationX + "==locationY=" + locationY);
        // This call is Activity.setResult(int, Intent). The private method of the same name takes
        // three strings, so the two overloads do not clash.
        this.setResult(709, intent);
        finish();
    }

    private void setResultCode(String strLocation, Double locationX, Double locationY) {
        if (TextUtils.isEmpty(strLocation)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("strLocation", strLocation);
        if (!TextUtils.isEmpty(locationX + "") && !TextUtils.isEmpty(locationY + "")) {
            // Boxed Double arguments match the Serializable overload of putExtra, while setResult
            // stores primitive doubles. getDoubleExtra reads either form.
            intent.putExtra("locationX", locationX);
            intent.putExtra("locationY", locationY);
        }
        Logger.e(this, "locationX_Code=" + locationX + "==locationY_Code=" + locationY);
        this.setResult(709, intent);
        finish();
    }

    private void initLocation() {
        // 初始化地理编码对象
        geocoder = new Geocoder(this);
        //常规定位
        baiDuLocation = new BaiDuLocation();
        baiDuLocation.startOwn(new BaiDuLocation.BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The callback ignores the BDLocation it receives and formats the place names held
                // in BaseApplication. It uses the same rule as the district level: when province
                // and city names are equal, the name is shown once.
                if (TextUtils.equals(BaseApplication.province, BaseApplication.city)) {
                    tvLocation.setText(BaseApplication.province + "|" + BaseApplication.area);
                } else {
                    tvLocation.setText(BaseApplication.province + "|" + BaseApplication.city + "|" + BaseApplication.area);
                }
            }
        }, this);
    }

    private void findLocationList() {
        ((BaseActivity) context).putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String s) {
                // A null or empty list leaves typeClick at 0, so the list stays inert. Only the
                // first "全部" entry is removed before the provinces are copied into listProvince,
                // which the adapter already holds.
                if (serializable != null) {
                    List<Province> mLists = (List<Province>) serializable;
                    if (mLists.size() > 0) {
                        typeClick = 1;
                        listProvince.clear();
                        for (int i = 0; i < mLists.size(); i++) {
                            if (TextUtils.equals(mLists.get(i).getName(), "全部")) {
                                mLists.remove(i);
                                break;
                            }
                        }
                        listProvince.addAll(mLists);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public Serializable doInBackground(String s) {
                return RequestCity.getInstance().findCityList();
            }
        });
    }
}
