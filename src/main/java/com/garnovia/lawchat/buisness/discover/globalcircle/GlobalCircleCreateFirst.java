/*
 * Lets the user pick a place from three linked columns (country, province, city), filled from a
 * nested CityGlobal list that loads in the background. The list is loaded once by findGlobalCity
 * and kept in country. countryPosition, provincePosition and cityPosition index into it; they
 * drive both the row highlighting in the adapters and the lookups done on click. Picking a country
 * refills the province column and selects its first province, which in turn refills the city
 * column. A result from the search screen is a list of ids, and setLists maps it back onto the
 * three columns. The "from" argument decides whether a final pick is returned to the caller with
 * result code 1210 or opens CircleCreatActivity.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GlobalCircleCreateFirst extends BaseFragment {



    /**
     * 为了让调用者获得fragment返回结果
     */
    private String from;
    /**
     * 国家
     */
    ListView lvCountry;
    /**
     * 省
     */
    ListView lvProvince;
    /**
     * 市
     */
    ListView lvCity;

    CountryAdapter countryAdapter;
    ProvinceAdapter provinceAdapter;
    CityAdapter cityAdapter;

    /**
     * Indexes into country, then into its children, then into theirs. Each adapter's getView
     * compares its row with one of these, so every change is followed by notifyDataSetChanged to
     * redraw the highlight.
     */
    private int countryPosition;
    private int provincePosition;
    private int cityPosition;

    /*
    * 用于缓存城市结构信息
    * */
    ArrayList<CityGlobal> country;

    /**
     * Passes an empty bundle, so from ends up null and a city tap opens CircleCreatActivity
     * instead of returning a result.
     */
    public static void invoke(Activity activity) {
        BaseFragmentActivity.toFragment(activity, GlobalCircleCreateFirst.class, new Bundle());
    }

    /**
     * Stores "from" and the request code, and starts the screen through toFragment2 with that
     * request code so the caller can receive the 1210 result.
     */
    public static void invoke(Activity activity, String from, int requestCode) {
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putInt("request", requestCode);
        BaseFragmentActivity.toFragment2(activity, GlobalCircleCreateFirst.class, args, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_global_circle_create_first, null);
    }
    TextView searchClearEditText;
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        getBaseActivity().setTitle("圈子地点");
        // getArguments() must not be null here; both invoke methods supply a bundle.
        from = getArguments().getString("from");
        searchClearEditText = (TextView)v.findViewById(R.id.edSearchGlobal);
        lvCountry = (ListView) v.findViewById(R.id.lvCountry);
        lvProvince = (ListView) v.findViewById(R.id.lvProvince);
        lvCity = (ListView) v.findViewById(R.id.lvCity);

        countryAdapter = new CountryAdapter(getActivity(), 0);
        provinceAdapter = new ProvinceAdapter(getActivity(), 0);
        cityAdapter = new CityAdapter(getActivity(), 0);

        lvCountry.setAdapter(countryAdapter);
        lvProvince.setAdapter(provinceAdapter);
        lvCity.setAdapter(cityAdapter);

        // Runs after the adapters are attached, so the async load in init can fill them.
        init();
    }

    private void init() {
        // Starts the background load; all three columns stay empty until onPostExecute delivers
        // the list.
        findGlobalCity();
        lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCountryList(position, true);
            }
        });

        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setProvinceList(position, true);
            }
        });

        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityPosition = position;
                cityAdapter.notifyDataSetChanged();
                // 选中了城市
                CityGlobal city = country.get(countryPosition).getChildren().get(provincePosition).getChildren().get(cityPosition);
                // With from equal to "circle_location", the chosen city goes back under
                // "gcircle_city" with result code 1210 and the screen closes.
                if(TextUtils.equals(from, "circle_location")) {
                    Intent data = new Intent();
                    data.putExtra("gcircle_city", city);
                    getActivity().setResult(1210, data);
                    getActivity().finish();
                } else {
                    // the create screen takes the place through onNewIntent
                    CircleCreatActivity.invoke(getActivity(), city.getPid(), city.getId(), city.getPname() + " " + city.getName());
                }
            }
        });

        searchClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1029 is the one onActivityResult checks before reading the "city"
                // ids.
                SearchGlobalCityActivity.invoke(getActivity(), 1029);
            }
        });
    }

    // 选中国家
    private void setCountryList(int position, boolean jump) {
        countryPosition = position;
        // Province and city reset to 0 before the refill, so the highlight starts on the first row
        // of each new column.
        provincePosition = cityPosition = 0;

        countryAdapter.notifyDataSetChanged();

        // Cleared before addAll so the previous country's provinces do not stay in the list.
        provinceAdapter.clear();
        List<CityGlobal> list = country.get(countryPosition).getChildren();
        provinceAdapter.addAll(list);
        provinceAdapter.notifyDataSetChanged();

        // Selects the first province so the city column follows the new country; jump is false, so
        // an entry that is not 中国's cannot close the screen here.
        setProvinceList(0, false);
    }

    // 选中省
    private void setProvinceList(int position, boolean jump) {
        provincePosition = position;
        cityPosition = 0;

        provinceAdapter.notifyDataSetChanged();

        cityAdapter.clear();
        CityGlobal cityGlobal = country.get(countryPosition).getChildren().get(provincePosition);
        // Provinces whose pname is "中国" list their cities for a further pick. For any other
        // parent, the province entry itself counts as the chosen place.
        if ("中国".equals(cityGlobal.getPname())) {
            List<CityGlobal> list = cityGlobal.getChildren();
            cityAdapter.addAll(list);
            cityAdapter.notifyDataSetChanged();
        } else {
            cityAdapter.addAll(cityGlobal.getChildren());
            cityPosition = position;
            cityAdapter.notifyDataSetChanged();

            // 直接返回选中的对象
            if (jump) {
                Intent data = new Intent();
                data.putExtra("gcircle_city", cityGlobal);
                getActivity().setResult(1210, data);
                getActivity().finish();
            }
        }
    }

    /**
     * 获取国家省市区信息
     */
    private void findGlobalCity() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                GlobalCircleCreateFirst context = GlobalCircleCreateFirst.this;
                return RequestDiscover.getInstance().findGlobalCity(context.getActivity(), "globalcity_noall.txt");
            }

            @Override
            public void onPostExecute(Serializable doInBackground, String tag) {
                // A null result leaves every column empty and country null.
                if (doInBackground == null)
                    return;
                country = (ArrayList<CityGlobal>) doInBackground;

                countryAdapter.addAll(country);
                // Highlights country 0 and cascades to its first province and that province's
                // cities.
                setCountryList(0, false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1029) {
            if(data != null) {
                // The search screen returns a list of ids ordered country, province, city;
                // setLists uses as many of them as are present.
                ArrayList<String> cityIds = (ArrayList<String>) data.getSerializableExtra("city");
                if(cityIds != null) {
                    setLists(cityIds);
                }
            }
        }
    }

    /**
     * Matches ids[0] against countries, ids[1] against that country's provinces and ids[2] against
     * that province's cities, each only if the list is long enough. Example: with two ids, country
     * and province are set and the city column is refilled for that province.
     */
    private void setLists(ArrayList<String> cityIds) {
        // Each counter holds the index of the current item in its loop. The matching value becomes
        // the stored position. Example: ids ["a","b"] where "a" is the third country gives
        // countryPosition 2.
        int countryCount = 0;
        int provinceCount = 0;
        int cityCount = 0;
        for(CityGlobal countryBean : country) { // 国家
            Logger.e(this, "cityId = " + countryBean.getId() + "  === " + cityIds);
            if(cityIds.size() > 0 && countryBean.getId().equals(cityIds.get(0))) {
                countryPosition = countryCount;
                // setCountryList already refills provinces and resets to province 0, so a one-id
                // result shows the first province of that country.
                setCountryList(countryCount, false);
                // setSelection only scrolls each list; the highlight comes from the stored
                // positions.
                lvCountry.setSelection(countryPosition);
                lvProvince.setSelection(0);
                lvCity.setSelection(0);

                for(CityGlobal provinceBean : countryBean.getChildren()) { // 省
                    if(cityIds.size() > 1 && provinceBean.getId().equals(cityIds.get(1))) {
                        // The province and city columns are refilled from the matched country
                        // and province. The country column keeps its full list.
                        provinceAdapter.clear();
                        provinceAdapter.addAll(countryBean.getChildren());

                        provincePosition = provinceCount;
                        // Refills the city column for the matched province; jump is false, so the
                        // screen does not close.
                        setProvinceList(provinceCount, false);
                        lvProvince.setSelection(provincePosition);
                        lvCity.setSelection(0);

                        for(CityGlobal cityBean : provinceBean.getChildren()) { // 城市
                            if(cityIds.size() > 2 && cityBean.getId().equals(cityIds.get(2))) {
                                cityAdapter.clear();
                                cityAdapter.addAll(provinceBean.getChildren());

                                // The matched city's index becomes cityPosition, and the city list
                                // scrolls to it.
                                cityPosition = cityCount;
                                lvCity.setSelection(cityPosition);
                                break;
                            }
                            // Not reset between provinces, but only the matched province's loop
                            // runs, so the count starts at 0.
                            cityCount ++;
                        }
                        break;
                    }
                    provinceCount ++;
                }
                break;
            }
            countryCount ++;
        }
    }

    // 国家adapter
    class CountryAdapter extends ArrayAdapter<CityGlobal> {
        private int mResourceId;

        public CountryAdapter(Context context, int resource) {
            super(context, resource);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityGlobal country = getItem(position);
            // A new row is inflated on every call, and convertView is not reused.
            View rowView = View.inflate(getActivity(), R.layout.item_global_country, null);

            TextView tvCountry = (TextView) rowView.findViewById(R.id.tvCountry);
            tvCountry.setText(country.getName());
            // The selected state lets the row layout style the chosen country differently from the
            // others.
            if (countryPosition == position) {
                tvCountry.setSelected(true);
            } else {
                tvCountry.setSelected(false);
            }

            return rowView;
        }
    }

    class ProvinceAdapter extends ArrayAdapter<CityGlobal> {
        private int mResourceId;

        public ProvinceAdapter(Context context, int resource) {
            super(context, resource);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityGlobal country = getItem(position);
            View rowView = View.inflate(getActivity(), R.layout.item_global_province, null);

            TextView tvProvince = (TextView) rowView.findViewById(R.id.tvProvince);
            tvProvince.setText(country.getName());
            if (provincePosition == position) {
                tvProvince.setSelected(true);
            } else {
                tvProvince.setSelected(false);
            }

            return rowView;
        }
    }

    class CityAdapter extends ArrayAdapter<CityGlobal> {
        private int mResourceId;

        public CityAdapter(Context context, int resource) {
            super(context, resource);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityGlobal city = getItem(position);
            View rowView = View.inflate(getActivity(), R.layout.item_global_city, null);

            TextView tvCity = (TextView) rowView.findViewById(R.id.tvCity);
            tvCity.setText(city.getName());
            // The chosen city is drawn in opaque blue (0xFF3AAEFE) and the other cities in grey
            // (0xFF666666).
            if (cityPosition == position) {
                tvCity.setTextColor(0xFF3AAEFE);
            } else {
                tvCity.setTextColor(0xFF666666);
            }

            return rowView;
        }
    }


}
