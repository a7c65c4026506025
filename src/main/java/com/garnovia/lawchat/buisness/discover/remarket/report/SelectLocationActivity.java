/*
 * Lets the user drill down from province to city to district and returns the choice, with
 * coordinates, to the caller. The province list is fetched in the background and shown in one
 * ListView. typeClick records which level the list holds, so each tap is read as a Province, City
 * or Area before the adapter is given the next level. When a level has no further children, or a
 * district is picked, getTitude geocodes the address on a worker thread and finishes with result
 * code 709. Baidu location runs alongside only to show the current place at the top, and it is
 * stopped in onDestroy.
 */
package com.garnovia.lawchat.buisness.discover.remarket.report;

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
import com.garnovia.lawchat.model.entity.discover.market.city.Area;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.discover.market.city.Province;
import com.garnovia.lawchat.model.entity.location.PoiAddressEntity;
import com.garnovia.lawchat.net.request.RequestDiscover;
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
 * 选择所在地区
 */
public class SelectLocationActivity extends BaseActivity {
	private Context context;

	/**
	 * Starts at 0, so taps are ignored until the province list has loaded and set it to 1; later
	 * level switches move it to 2, then 3.
	 */
	private int typeClick = 0; // 1:省，2:市，3:区县
	private List<Object> listProvince = new ArrayList<Object>();
	private List<Object> listCity = new ArrayList<Object>();
	private List<Object> listDistrict = new ArrayList<Object>();

	private String province;
	private String city;
	private String area;
	private TextView tvLocation;
	private ListView listView;
	private ChoiceLocationAdapter mAdapter;

	private Geocoder geocoder;
	BaiDuLocation baiDuLocation;
	private String location;

	public static void invoke(Activity srcActivity, int requestCode) {
		Intent intent = new Intent(srcActivity, SelectLocationActivity.class);
		srcActivity.startActivityForResult(intent, requestCode);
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
		tvLocation = (TextView) this.findViewById(R.id.tv_show_curr_location);
		tvLocation.setText("正在定位中...");
		listView = (ListView) this.findViewById(R.id.listview);
		mAdapter = new ChoiceLocationAdapter(this, listProvince, 2);
		listView.setAdapter(mAdapter);
	}

	private void initListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (typeClick == 1) {
					Province pro = (Province) listProvince.get(position);
					province = pro.getName();
					// A province with children moves the list on to its cities. A province without
					// children is returned at once, with its name as both the display string and
					// the geocoding query.
					if (pro.getChildren() != null && pro.getChildren().size() > 0) {
						listCity.clear();
						listDistrict.clear();
						// The first child named 全部 is removed from the province's own children
						// list, so the loaded data itself changes.
						for (int i = 0; i < pro.getChildren().size(); i++) {
							// 去除全部地区
							if (TextUtils.equals(pro.getChildren().get(i).getName(), "全部")) {
								pro.getChildren().remove(i);
								break;
							}
						}
						listCity.addAll(pro.getChildren());
						mAdapter.updata(listCity);
						typeClick = 2;
					} else {
						getTitude(province, province);
					}
				} else if (typeClick == 2) {
					City cit = (City) listCity.get(position);
					city = cit.getName();
					// This is set here so that a city with no districts returns "A|B" for province
					// A and city B, geocoded as "AB".
					location = province + "|" + city;
					// Only a city with more than one child goes on to the district level; a single
					// child is handled as no districts.
					if (cit.getChildren() != null && cit.getChildren().size() > 1) {
						listDistrict.clear();
						for (int i = 0; i < cit.getChildren().size(); i++) {
							// 去除全部地区
							if (TextUtils.equals(cit.getChildren().get(i).getName(), "全部")) {
								cit.getChildren().remove(i);
							}
						}
						listDistrict.addAll(cit.getChildren());
						mAdapter.updata(listDistrict);
						typeClick = 3;
					} else {
						// 区县不存在
						getTitude(location, province + city);
					}
				} else if (typeClick == 3) {
					Area dist = (Area) listDistrict.get(position);
					area = dist.getName();
					location = null;
					// Any blank level ends the screen without a result. Otherwise the display
					// string drops the province when province and city match: A, A, C gives "A|C"
					// while the query is still "AAC", and A, B, C gives "A|B|C".
					if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
						finish();
					} else {
						// 省直辖市
						if (TextUtils.equals(province, city)) {
							// 例如：北京市建国门，北京已经去除
							location = city + "|" + area;

						} else {
							location = province + "|" + city + "|" + area;
						}
					}

					if (TextUtils.isEmpty(location)) {
						finish();
					} else {
						getTitude(location, province + city + area);
					}
				}

			}
		});
	}

	private void tranLatLngPoi(String location) {
	}

	/**
	 * strAddressMix is the pipe-separated string returned to the caller, and location is the plain
	 * concatenation sent for geocoding. MapUtils is tried first. If it returns null, or if it or
	 * the parsing of its result throws, PoiSearchUtils looks up the address instead. If that
	 * lookup throws too, only a toast is shown and the screen stays open.
	 */
	private void getTitude(final String strAddressMix, final String location) {

		new Thread() {
			public void run() {
				try {

					Object[] temp = new MapUtils().getCoordinate(location);
					if (temp != null) {
						// temp[0] and temp[1] are read as the x and y coordinate strings.
						setResult(strAddressMix, (String) temp[0], (String) temp[1]);
					} else {
						ToastUtil.show("换个地址试试！！");
						PoiAddressEntity address = new PoiSearchUtils(SelectLocationActivity.this).getAddress(location);
						Logger.e(this, "address == LocationX == " + address.getLocationX() + " ===LocationY == "
								+ address.getLocationY());
						setResultCode(strAddressMix, address.getLocationX(), address.getLocationY());
					}
				} catch (Exception e) {
					try {
						PoiAddressEntity address = new PoiSearchUtils(SelectLocationActivity.this).getAddress(location);
						Logger.e(this, "address == LocationX == " + address.getLocationX() + " ===LocationY == "
								+ address.getLocationY());

						setResultCode(strAddressMix, address.getLocationX(), address.getLocationY());
					} catch (Exception ex) {
						ex.printStackTrace();
						ToastUtil.show("换个地址试试！！");
					}

				}
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (baiDuLocation != null) {
			baiDuLocation.stop();
		}
	}

	/**
	 * Does nothing when the display string is empty, so no result is set and the screen stays
	 * open. Both coordinates are parsed as doubles; a non-numeric one throws, and inside getTitude
	 * that sends the call to the PoiSearchUtils path.
	 */
	private void setResult(String strLocation, String locationX, String locationY) {
		if (TextUtils.isEmpty(strLocation)) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("strLocation", strLocation);
		if (!TextUtils.isEmpty(Double.valueOf(locationX).doubleValue() + "")
				&& !TextUtils.isEmpty(Double.valueOf(locationY).doubleValue() + "")) {
			data.putExtra("locationX", Double.valueOf(locationX).doubleValue());
			data.putExtra("locationY", Double.valueOf(locationY).doubleValue());
		}
		Logger.e(this, "locationX=" + locationX + "==locationY=" + locationY);

		// The caller sees 709 for a chosen location, with the extras strLocation, locationX and
		// locationY.
		setResult(709, data);
		finish();
	}

	/**
	 * Gives the same result as the string overload, but takes coordinates already as Double, the
	 * form PoiSearchUtils returns.
	 */
	private void setResultCode(String strLocation, Double double1, Double double2) {
		if (TextUtils.isEmpty(strLocation)) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("strLocation", strLocation);
		if (!TextUtils.isEmpty(double1 + "") && !TextUtils.isEmpty(double2 + "")) {
			data.putExtra("locationX", double1);
			data.putExtra("locationY", double2);
		}

		Logger.e(this, "locationX_Code=" + double1 + "==locationY_Code=" + double2);
		setResult(709, data);
		finish();
	}

	private void initLocation() {
		geocoder = new Geocoder(this);
		baiDuLocation = new BaiDuLocation();
		// The callback ignores the location it is given. It shows the province, city and area held
		// in BaseApplication, and leaves out the city when it equals the province.
		baiDuLocation.startOwn(new BaiDuLocation.BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (TextUtils.equals(BaseApplication.province, BaseApplication.city)) {
					tvLocation.setText(BaseApplication.province + "|" + BaseApplication.area);
				} else {
					tvLocation.setText(BaseApplication.province + "|" + BaseApplication.city + "|"
							+ BaseApplication.area);
				}
			}
		}, this);
	}

	/**
	 * 加载省市区列表
	 */
	private void findLocationList() {

		// The adapter was built on listProvince, so filling that same list and notifying is enough
		// to show the provinces. A null or empty result leaves typeClick at 0.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable serializable, String status) {
				if (serializable != null) {
					List<Province> cityList = (List<Province>) serializable;
					if (cityList.size() > 0) {
						typeClick = 1;
						listProvince.clear();
						// 去除全部省
						for (int i = 0; i < cityList.size(); i++) {
							if (TextUtils.equals(cityList.get(i).getName(), "全部")) {
								cityList.remove(i);
								break;
							}
						}
						listProvince.addAll(cityList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestDiscover.getInstance().findCityList(context);
			}
		});
	}

}
