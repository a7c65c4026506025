/*
 * Shows a grid of hot cities fetched in the background for a type read from the fragment's
 * arguments, and passes a tapped city's id to the OnCityCallBack method for that type.
 * onViewCreated reads the type before initViews and getHotCity because both depend on it.
 * initViews creates the adapter before the fetch result calls notifyDataSetChanged on it. The
 * list's last cell is relabeled and opens ChangeCityFragment instead of choosing a city, and a tap
 * counter shared with CityAdapter decides which cell is highlighted.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.global.HotCityEntity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentHotCity extends BaseFragment {
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_hot_city,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments carrying an int under "type". Only 1 and 2 are passed on to the
        // callback.
        type = getArguments().getInt("type");
        initViews();
        getHotCity(type);
        initListener();
    }

    private void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last cell opens the full city list
                if (position == hotCityEntityList.size()-1) {
                    ChangeCityFragment.invoke(getActivity(), "change_city", 1205);
                } else {
                    if (cityCallBack != null) {
                        // Both callback methods receive the city id as a decimal string. Any other
                        // type calls neither, but still moves the highlight.
                        if (type == 1) {
                            cityCallBack.searchGlobalCircle1("" + hotCityEntityList.get(position).getCityid());
                        } else if (type == 2) {
                            cityCallBack.searchGlobalCircle2("" + hotCityEntityList.get(position).getCityid());
                        }
                        // Counting taps tells the adapter that a city has been chosen at least
                        // once, which turns off the default highlight by name. The redraw happens
                        // only when a callback is set.
                        showCityGreen++;
                        cityAdapter.setCurrentClik(position,showCityGreen);
                        cityAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    private void initViews() {
        gridView = (GridView) getView().findViewById(R.id.grid_view_hot_city);
        if (type == 1) {
            gridView.setNumColumns(5);
        } else if (type == 2) {
            gridView.setNumColumns(5);
        }
        // A transparent selector removes the grid's press highlight, so only the text color marks
        // the choice.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        cityAdapter = new CityAdapter();
        gridView.setAdapter(cityAdapter);
    }
    private OnCityCallBack cityCallBack;

    public void setCityCallbBack(OnCityCallBack callbBack) {
        this.cityCallBack = callbBack;
    }
    private List<HotCityEntity.CityEntity> hotCityEntityList = new ArrayList<HotCityEntity.CityEntity>();
    private CityAdapter cityAdapter;
    private int type;

    /**
     * Number of city taps so far. 0 means none yet, which keeps the default highlight.
     */
    private int showCityGreen = 0;

    private void getHotCity(final int type) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String param) {
                RequestNear request = RequestNear.getInstance();
                // Asks for page 1 with a page size of 15 for the given type.
                return request.findHotGlobalCountry(type, 1, 15);
            }

            @Override
            public void onPostExecute(Serializable result, String param) {
                HotCityEntity entity = (HotCityEntity) result;
                // Only status 0 with at least one city replaces the list; any other reply keeps
                // what is already shown.
                if (entity.getStatus() == 0) {
                    if (entity.getData() != null && entity.getData().size() > 0) {
                        hotCityEntityList.clear();
                        // More than 15 cities keeps only the first 14, so 20 returned gives 14
                        // cells. Between 1 and 15 are all kept, so 15 returned gives 15 cells.
                        if (entity.getData().size() > 15) {
                            for (int i = 0; i < 14; i++) {
                                hotCityEntityList.add(entity.getData().get(i));
                            }
                        } else {
                            hotCityEntityList.addAll(entity.getData());
                        }
                        cityAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public interface OnCityCallBack {
        void searchGlobalCircle1(String cityId);

        void searchGlobalCircle2(String cityId);
    }

    class CityAdapter extends BaseAdapter {
        /**
         * Position last tapped, -1 before any tap. cCount mirrors showCityGreen.
         */
        private int cPOsition = -1;
        private int cCount = 0;

        @Override
        public int getCount() {
            return hotCityEntityList.size();
        }

        private void setCurrentClik(int position, int count) {
            cPOsition = position;
            cCount = count;
        }

        @Override
        public Object getItem(int position) {
            return hotCityEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_city_item_layout, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The tapped cell gets the highlight color. Before any tap, the cell whose name equals
            // the fixed city name gets it instead, and all others use the normal gray.
            if (cPOsition == position) {
                viewHolder.tvTitle.setTextColor(Color.parseColor("#1cbd11"));
            } else if (TextUtils.equals(hotCityEntityList.get(position).getName() , "北京市") && cCount==0) {
                viewHolder.tvTitle.setTextColor(Color.parseColor("#1cbd11"));
            } else {
                viewHolder.tvTitle.setTextColor(Color.parseColor("#555555"));
            }
            // The last cell always gets the fixed label and a lighter gray, overriding the color
            // chosen above. This matches the click handler, which sends that position to the full
            // city list.
            if (position == hotCityEntityList.size() - 1) {
                viewHolder.tvTitle.setText("更多");
                viewHolder.tvTitle.setTextColor(Color.parseColor("#999999"));
            } else {
                viewHolder.tvTitle.setText(hotCityEntityList.get(position).getName());
            }
            return convertView;
        }

        class ViewHolder {
            private final TextView tvTitle;

            public ViewHolder(View view) {
                tvTitle= (TextView) view.findViewById(R.id.tv_city_name);
            }
        }
    }
}
