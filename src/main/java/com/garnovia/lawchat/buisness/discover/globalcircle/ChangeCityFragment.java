/*
 * Shows a city picker whose list is indexed by first letter: a background task loads domestic
 * provinces, flattens their cities into listCity, sorts them by first letter and hands them to
 * ItemCityChangeAdapter, while a second task reads saved picks from CitySearchDBManager into a
 * flow-layout header above the list. The tv_right label switches to an overseas list (listGlobal),
 * and every later step treats a non-empty listGlobal as "overseas mode" and an empty one as
 * domestic. Typing filters the active list into citys or listGlobalSearch. Any pick is placed in
 * an Intent under "selector_city" and the host activity is finished.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.db.CitySearchDBManager;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.discover.market.city.Province;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchat.widget.BGAFlowLayout;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchat.widget.SideBar;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//change city
public class ChangeCityFragment extends BaseFragment {
    private SearchClearEditText edi_search_city;//搜索输入框
    private boolean isAddHeader;//添加了可配置的条目
    private RelativeLayout rlBack;
    private ListView listView;
    /**
     * Header holding the history chips; it is attached to the list only when history is non-empty.
     */
    private View viewHeader;
    private BGAFlowLayout flowLayout;
    private List<City> listHistory;//历史记录
    /**
     * Stores strFrom under the key "strFrom", which onViewCreated later reads from the host
     * activity's intent, and opens this fragment for a result with the given requestCode.
     */
    public static void invoke(Activity activity,String strFrom,int requestCode){
        Bundle bundle = new Bundle();
        bundle.putString("strFrom",strFrom);
        BaseFragmentActivity.toFragment2(activity,ChangeCityFragment.class,bundle,requestCode);
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_citylayout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // "change_same_city" hides the domestic/overseas toggle, so such callers only ever see the
        // domestic list.
        strFrom = getActivity().getIntent().getStringExtra("strFrom");
        citySearchDBManager = new CitySearchDBManager(getActivity());
        // Views must be bound before the visibility change and the listeners below, because each
        // of those uses the fields set here.
        initViews();
        if(strFrom.equals("change_same_city")){
            tvLocation.setVisibility(View.GONE);
        }
        // Both loads run asynchronously; the list's adapter is only attached when the history load
        // finishes, so its header can be added first.
        searchLocalHistory();
        findLocationList();
        initListener();
    }
    private void initViews(){
        edi_search_city = (SearchClearEditText)getView().findViewById(R.id.edi_search_city);
        rlBack = (RelativeLayout)getView().findViewById(R.id.rlGroupBack);

        listView = (ListView)getView().findViewById(R.id.listview);
        viewHeader = View.inflate(getActivity(),R.layout.item_flow_history,null);
        flowLayout = (BGAFlowLayout) viewHeader.findViewById(R.id.flowlayout);
        // The adapter wraps listCity while it is still empty; findLocationList fills it later and
        // pushes it through updateAdapter.
        madapter = new ItemCityChangeAdapter(getActivity(),listCity,null);
        sideBar = (SideBar)getView().findViewById(R.id.sideBar);
        overlay = (TextView)getView().findViewById(R.id.overlay);
        tvLocation = (TextView)getView().findViewById(R.id.tv_right);

    }
    /**
     * Result code 0 is sent with the chosen City; the host activity is closed straight away, so
     * this is the end of every selection path.
     */
    private void setResult(City city){
        Intent intent = new Intent();
        intent.putExtra("selector_city",city);
        getActivity().setResult(0,intent);
        getActivity().finish();
    }
    private void initListener(){
        rlBack.setOnClickListener(onClickListener);
        tvLocation.setOnClickListener(onClickListener);
        edi_search_city.addTextChangedListener(textWatcher);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                try {
                    // The adapter's section position does not count list headers, so the header
                    // count is added. With the history header shown, a section at adapter row 5
                    // becomes list row 6.
                    int position = madapter.getPositionForSection(s.toUpperCase().charAt(0));
                    if (position != -1) {
                        listView.setSelection(position + listView.getHeaderViewsCount()); // the history header comes first
                    }
                    overlay.setText(s.substring(0, 1));
                    overlay.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Each touch-up schedules the overlay to hide after 1000 ms and cancels all earlier
            // timers, so only the most recent release hides it.
            @Override
            public void onTouchUP() {
                //setVisibility
                CountDownTimer ctm = new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        overlay.setVisibility(View.GONE);
                    }
                };
                for (CountDownTimer c : arrC) {
                    if (c != null) {
                        c.cancel();
                    }
                }

                ctm.start();
                // Cancelled timers stay in arrC; the loop above only needs them to be cancellable.
                arrC.add(ctm);
            }
        });


        madapter.notifyDataSetChanged();
        sideBar.invalidate();
        listView.setOnItemClickListener(onItemClick);
    }
    private void searchLocalHistory(){
        // The DB read runs off the UI thread and is wrapped in TextCIty because the listener must
        // return a Serializable.
        BaseAsyncTask.Listenner listenner = new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String val) {
                TextCIty textCIty = new TextCIty();
                textCIty.setListCity(citySearchDBManager.getRecordList());
                return textCIty;
            }

            @Override
            public void onPostExecute(Serializable res, String val) {
                TextCIty textCIty1  = (TextCIty)res;
                listHistory = textCIty1.getListCity();
                if(listHistory != null && listHistory.size() > 0) {
                  int length=  listHistory.size();
                    for (int i = 0; i < length; i++) {
                        View view = View.inflate(getActivity(),R.layout.city_his_delete_layout,null);
                        TextView tvCity = (TextView)view.findViewById(R.id.tv_city);
                        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete_city);
                        // Each chip's delete icon captures its index i into listHistory, which is
                        // never changed afterwards, so the index keeps pointing at the same City
                        // after other chips are removed.
                        removeView(ivDelete,i);
                        tvCity.setText(listHistory.get(i).getName());
                        tvCity.setTextColor(getResources().getColor(R.color.text_gray));
                        tvCity.setPadding(10, 8, 2, 8);
                        tvCity.setTag(listHistory.get(i));
                        tvCity.setOnClickListener(historyItemClick);
                        // Chips are inserted in history order at index i, so the flow layout keeps
                        // the order returned by getRecordList.
                        flowLayout.addView(view,i);
                    }
                    // The header is not selectable, and isAddHeader lets onItemClick shift
                    // positions back by one. It stays attached even if every chip is later
                    // deleted.
                    listView.addHeaderView(viewHeader, null, false);
                    isAddHeader = true;
                }else{
                    isAddHeader = false;
                }

                listView.setAdapter(madapter);
            }
        };
        putAsyncTask(listenner);
    }
   /**
    * Climbs from the delete icon to the chip that is a direct child of flowLayout, so the right
    * chip is removed even after earlier removals have shifted indices. The DB row is then deleted
    * by the _id of the City at the captured position.
    */
   private void removeView(View view,final int position){
       view.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // remove the history item that holds this delete button, whatever its current index
               View item = v;
               while (item.getParent() instanceof View && item.getParent() != flowLayout) {
                   item = (View) item.getParent();
               }
               flowLayout.removeView(item);
               flowLayout.invalidate();
               citySearchDBManager.deleteHistoryByID(""+listHistory.get(position).get_id());
           }
       });
   }
    View.OnClickListener historyItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the City stored when the chip was built, so the picked history entry is
            // returned as it was saved.
            City city = (City)v.getTag();
            ToastUtil.show(city.getName());
            setResult(city);
        }
    };

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only one header is ever added, so one row is subtracted. For example, tapping list
            // row 3 with history shown reads index 2 of the active list.
            if(isAddHeader == true){
                position = position -1;
            }
            City city = new City();
            // The source list is chosen in a fixed order: overseas search results, then domestic
            // search results when the field has text; otherwise the full overseas list, then the
            // full domestic list. Only picks made while searching are written to history.
            if(!TextUtils.isEmpty(edi_search_city.getText().toString().trim())){
                if(listGlobalSearch!=null && listGlobalSearch.size()>0) {
                    city.setName(listGlobalSearch.get(position).getName());
                    city.setId(listGlobalSearch.get(position).getId());
                    // Overseas entries carry their parent as pid, and it is copied into the City's
                    // parentId.
                    city.setParentId(listGlobalSearch.get(position).getPid());
                    citySearchDBManager.saveHistory(city);
                   setResult(city);
                }else if( citys!=null &&  citys.size()>0){
                    city.setName(citys.get(position).getName());
                    city.setId(citys.get(position).getId());
                    citySearchDBManager.saveHistory(city);
                    // The saved copy has only a name and id, but the original from citys is
                    // returned, so the caller still receives the parentId set in findLocationList.
                    setResult(citys.get(position));
                }
            }else if(listGlobal!=null && listGlobal.size()>0){
                city.setName(listGlobal.get(position).getName());
                city.setId(listGlobal.get(position).getId());
                city.setParentId(listGlobal.get(position).getPid());
                setResult(city);
            }else{
                setResult(listCity.get(position));
            }

        }
    };
    private void findGlobalCity() {
        BaseAsyncTask.Listenner listener = new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String val) {
                // Reads the overseas data set named "globalcity_noall.txt" through RequestDiscover
                // in the background.
                return RequestDiscover.getInstance().findGlobalCity(getActivity(), "globalcity_noall.txt");
            }

            @Override
            public void onPostExecute(Serializable result, String val) {
                // A null result leaves both listGlobal and the adapter unchanged, so the screen
                // keeps showing the domestic list.
                if (result == null) {
                    return;
                }
                ArrayList<CityGlobal> list = (ArrayList<CityGlobal>) result;
                if (list != null && list.size() > 0) {
                   listGlobal.clear();
                    // Index 0 of the top-level list is skipped; only the children of the remaining
                    // entries are flattened into listGlobal.
                    for (int i = 1; i < list.size(); i++) {
                        List<CityGlobal> listChildren = list.get(i).getChildren();
                        listGlobal.addAll(listChildren);
                    }
                    sortCityGlobal(listGlobal);
                }
                madapter.updateGlobalAdapter(listGlobal);
            }
        };
        putAsyncTask(listener);
    }
    private void findLocationList(){
        // This runs on the host activity's task queue rather than the fragment's putAsyncTask.
        getBaseActivity().putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String s) {
                if(serializable!=null) {
                    List<Province> provinceList = (List<Province>) serializable;
                    if(provinceList!=null && provinceList.size()>0){
                        listCity.clear();
                        Province p=null;
                        for(int i= 0; i<provinceList.size(); i++){
                            p = provinceList.get(i);
                            List<City> cityList = p.getChildren();
                            // The first child of every province is skipped, so a province with
                            // children [a, b, c] adds only b and c, and one with a single child
                            // adds nothing. Each kept city is stamped with its province id as
                            // parentId.
                            if(cityList!=null && cityList.size()>1){
                                for (int j=1; j < cityList.size(); j++) {
                                    City c = cityList.get(j);
                                    c.setParentId(p.getId());
                                    listCity.add(c);
                                }
                            }
                        }
                        sortCity(listCity);
                    }
                }
                // This runs even when the result is null or empty, in which case the adapter is
                // refreshed with whatever listCity already holds.
                madapter.updateAdapter(listCity);
            }

            @Override
            public Serializable doInBackground(String s) {
                return RequestDiscover.getInstance().findCityList(getActivity());
            }
        });

    }
    /**
     * Works out a section letter for each city from its first character. CharacterParser converts
     * that character and the first letter of the output is kept if it is A-Z. Any other character
     * becomes "#", and a conversion error becomes two spaces. The list is then sorted, and the
     * first city of each run of equal letters is flagged to show the section title.
     */
    private void sortCity(List<City> list) {

        if (list != null) {
            for (City city : list) {
                try {
                    String pinyin = city.getName().substring(0, 1).toUpperCase();
                    city.setPinyinName(pinyin);

                    String firstLetter = CharacterParser.getInstance().convert(pinyin).substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[a-zA-Z]")) {
                        city.setFirstAsc(firstLetter);
                    } else {
                        city.setFirstAsc("#");
                    }
                } catch (Exception ex) {
                    Logger.e(this, "转拼音错误:" + ex.toString());
                    city.setFirstAsc("  ");
                }
            }

            Collections.sort(list, new PinyinCityComprator());

            City prev = null;
            for (City city : list) {
                // Flags are only ever set to true here, never cleared. In a sorted run A, A, B,
                // the first A and the B are flagged.
                if (prev == null || !prev.getFirstAsc().equals(city.getFirstAsc())) {
                    city.setShowFirstAscInTitle(true);
                }
                prev = city;
            }
        }
    }
    /**
     * Same derivation, sort and title flagging as sortCity, applied to overseas entries, which use
     * their own comparator.
     */
    private void sortCityGlobal(List<CityGlobal> list) {

        if (list != null) {
            for (CityGlobal city : list) {
                try {
                    String pinyin = city.getName().substring(0, 1).toUpperCase();
                    city.setPinyinName(pinyin);

                    String firstLetter = CharacterParser.getInstance().convert(pinyin).substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[a-zA-Z]")) {
                        city.setFirstAsc(firstLetter);
                    } else {
                        city.setFirstAsc("#");
                    }
                } catch (Exception ex) {
                    Logger.e(this, "转拼音错误:" + ex.toString());
                    city.setFirstAsc("  ");
                }
            }

            Collections.sort(list, new PinyinCityGlobalComprator());

            CityGlobal prev = null;
            for (CityGlobal city : list) {
                if (prev == null || !prev.getFirstAsc().equals(city.getFirstAsc())) {
                    city.setShowFirstAscInTitle(true);
                }
                prev = city;
            }
        }
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rlGroupBack:
                    getActivity().finish();
                    break;
                case R.id.tv_right:
                    // The label names the list the tap switches to: 境外 loads overseas data and
                    // relabels the button 境内, while 境内 relabels it 境外.
                    if(TextUtils.equals(tvLocation.getText().toString().trim(),"境外")){
                        findGlobalCity();
                        tvLocation.setText("境内");
                    }else if(TextUtils.equals(tvLocation.getText().toString().trim(),"境内")){
                        tvLocation.setText("境外");
                        // Clearing listGlobal is what returns the search and item-click code to
                        // domestic mode, since both check whether it is empty.
                        listGlobal.clear();
                        findLocationList();
                    }
                    break;
            }
        }
    };
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the field drops both result lists and shows the full list of the current
            // mode again, with overseas mode chosen while listGlobal has entries.
            if(TextUtils.isEmpty(s) || s.length()<=0){
                citys.clear();
                listGlobalSearch.clear();
                if(listGlobal!=null && listGlobal.size()>0){
                    madapter.updateGlobalAdapter(listGlobal);
                }else {
                    madapter.updateAdapter(listCity);
                }
            }else{
                if(listGlobal!=null && listGlobal.size()>0){
                   listGlobalSearch.clear();
                    for (CityGlobal city : listGlobal) {
                        // The match is a case-sensitive substring test against the trimmed field
                        // text, not against s. Typing "an" keeps every name that contains "an"
                        // anywhere.
                        if (city.getName().contains(edi_search_city.getText().toString().trim())) {
                            listGlobalSearch.add(city);
                        }
                    }
                    madapter.updateGlobalAdapter(listGlobalSearch);
                }else {
                   citys.clear();
                    for (City city : listCity) {
                        if (city.getName().contains(edi_search_city.getText().toString().trim())) {
                            citys.add(city);
                        }
                    }
                    madapter.updateAdapter(citys);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Sorts "#" after every other key and orders the rest by String.compareTo. The two-space error
     * key sorts before letters, because a space compares lower than 'A'. When either key is null,
     * the comparison returns -1.
     */
    class PinyinCityComprator implements Comparator<City> {
        int count = -1;

        public int compare(City lhs, City rhs) {
            String ls = lhs.getFirstAsc();
            String rs = rhs.getFirstAsc();
            count++;

            if (ls != null && rs != null) {
                //不是字母的放后面
                if (ls.equals("#")) {
                    return rs.equals("#") ? 0 : 1;
                } else if (rs.equals("#")) {
                    return -1;
                }

                return ls.compareTo(rs);

            } else {
                return -1;
            }
        }
    }
    /**
     * Same ordering rules as PinyinCityComprator, applied to CityGlobal keys.
     */
    class PinyinCityGlobalComprator implements Comparator<CityGlobal> {
        int count = -1;

        public int compare(CityGlobal lhs, CityGlobal rhs) {
            String ls = lhs.getFirstAsc();
            String rs = rhs.getFirstAsc();
            count++;

            if (ls != null && rs != null) {
                //不是字母的放后面
                if (ls.equals("#")) {
                    return rs.equals("#") ? 0 : 1;
                } else if (rs.equals("#")) {
                    return -1;
                }

                return ls.compareTo(rs);

            } else {
                return -1;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opened in onViewCreated and used for the history read, history saves and history deletes.
     */
    private CitySearchDBManager citySearchDBManager;
    private String strFrom;
    /**
     * Full flattened and sorted domestic list; also the list the adapter is constructed around.
     */
    private List<City> listCity = new ArrayList<City>();
    /**
     * Domestic search matches; onItemClick reads it only while the search field has text.
     */
    private List<City> citys = new ArrayList<City>();
    /**
     * Full overseas list; whether it is empty decides which mode the screen is in.
     */
    private List<CityGlobal> listGlobal = new ArrayList<>();
    private List<CityGlobal> listGlobalSearch = new ArrayList<>();
    private ItemCityChangeAdapter madapter;
    private SideBar sideBar;
    /**
     * Every overlay-hiding timer started so far, kept so that a new touch-up can cancel the
     * earlier ones.
     */
    private ArrayList<CountDownTimer> arrC = new ArrayList<CountDownTimer>();
    private TextView overlay;
    private TextView tvLocation;

    /**
     * Holds the history list so that doInBackground can return it as a single Serializable value.
     */
    private class TextCIty implements Serializable{
        public List<City> getListCity() {
            return listCity;
        }

        public void setListCity(List<City> listCity) {
            this.listCity = listCity;
        }

        private List<City> listCity;
    }
}
