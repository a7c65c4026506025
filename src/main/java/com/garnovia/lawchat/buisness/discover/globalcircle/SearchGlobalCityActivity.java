/*
 * Lets the user search a list of countries and cities by keyword and hands the picked entry's
 * chain of ids back to the screen that started it. A tap on the search button runs findAllCity the
 * first time, which reads "globalcity.txt" through RequestDiscover and flattens the nested result
 * with getCity into the cached total list. It then runs findCityOfKeyWords, which filters total
 * into data, the list the adapter shows. Tapping a row runs findOneCity, which looks up the row's
 * parent in total and returns the ids as the activity result. Each step runs in a background task,
 * and the loading dialog opened in onClick is closed in the later callbacks.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchGlobalCityActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    private ClearEditText etSearch;
    private Button btnSearch;
    private ListView mListView;
    private TextView tvEmpty;
    private GlobalSearchAdapter mAdapter;
    /**
     * The adapter is given this same list object, so clearing or filling it and then calling
     * notifyDataSetChanged is what changes the rows shown; onItemClick also indexes into it by
     * position.
     */
    private List<CityGlobal> data = new ArrayList<CityGlobal>();
    /**
     * Flattened cache of every entry read from the file. findAllCity fills it, later searches
     * reuse it, and findOneCity searches it for parents.
     */
    private ArrayList<CityGlobal> total = new ArrayList<CityGlobal>();

    /**
     * The caller's request code is passed through; on a pick the result Intent carries "city" as
     * an ArrayList of id strings.
     */
    public static void invoke(Activity context, int code) {
        Intent intent = new Intent(context, SearchGlobalCityActivity.class);
        context.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_global_city);
        initUI();
    }

    private void initUI() {
        etSearch = (ClearEditText) findViewById(R.id.global_choice_search_et);
        btnSearch = (Button) findViewById(R.id.global_choice_search_btn);
        mListView = (ListView) findViewById(R.id.global_choice_search_lv);
        tvEmpty = (TextView) findViewById(R.id.global_choice_search_empty);

        // The empty view shows while data is empty, and findCityOfKeyWords puts its no-match
        // message there.
        mListView.setEmptyView(tvEmpty);
        mAdapter = new GlobalSearchAdapter(this, data);
        mListView.setAdapter(mAdapter);

        // The watcher changes the button label, and onClick reads that label to decide between
        // closing and searching.
        etSearch.addTextChangedListener(this);

        btnSearch.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 查询所有城市
     */
    private void findAllCity(final String keyWords) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String tag) {
                RequestDiscover requestDiscover = RequestDiscover.getInstance();
                List<CityGlobal> temps =
                        requestDiscover.findGlobalCity(SearchGlobalCityActivity.this, "globalcity.txt");
                // The nested tree is flattened here, off the main thread; getCity returns null
                // when the file yields nothing.
                return getCity(temps);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                if (result == null) {
                    cancelLoading();
                    return;
                }
                ArrayList<CityGlobal> temps = (ArrayList<CityGlobal>) result;
                if (temps == null || temps.isEmpty()) {
                    return;
                }
                // The cache is replaced, not appended to, so it holds only one copy of each entry.
                total.clear();
                total.addAll(temps);
                // Filtering starts only after total is filled, because the filter task reads total
                // in the background.
                findCityOfKeyWords(keyWords);
            }
        });
    }

    /**
     * 在总的城市集合中找关键字对应城市
     */
    private void findCityOfKeyWords(final String keyWords) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String tag) {
                ArrayList<CityGlobal> temps = new ArrayList<CityGlobal>();
                for (int i = 0; i < total.size(); i++) {
                    CityGlobal city = total.get(i);
                    if (city == null) {
                        continue;
                    }
                    String name = city.getName();
                    String pname = city.getPname();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pname)) {
                        continue;
                    }
                    String all = pname + name;
                    // The parent name and the own name are joined, so a keyword can match either
                    // name or run across the join; for example "Japan" plus "Tokyo" gives
                    // "JapanTokyo", which "panTo" matches.
                    if (all.indexOf(keyWords) > -1) { // 在名称里面包含
                        int j = 0;
                        // This is a linear search for the entry whose name equals this city's
                        // pname. That entry's own pname is stored as the headname, which changes
                        // the shared object in total.
                        for (; j < total.size(); j++) {
                            CityGlobal temp = total.get(j);
                            if (temp == null) {
                                continue;
                            }
                            if (TextUtils.equals(pname, temp.getName())) { // 找上一级
                                city.setHeadname(temp.getPname());
                                break;
                            }
                        }
                        // If the loop ends without a break, no parent entry exists, and the city
                        // is left out even though it matched. Each keyword therefore costs a
                        // nested scan of total.
                        if (j == total.size()) { // 没有找到上一级
                            continue;
                        }
                        temps.add(city);
                    }
                }
                return temps;
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                cancelLoading();
                if (result == null) {
                    return;
                }
                ArrayList<CityGlobal> temps = (ArrayList<CityGlobal>) result;
                if (temps == null || temps.isEmpty()) {

                } else {
                    // Rows are appended here, which relies on onClick clearing data first so old
                    // results don't pile up.
                    data.addAll(temps);
                }
                if (data.isEmpty()) { // 不包含此关键字
                    String text = "未找到“" + keyWords + "”对应的国家或者城市";
                    SpannableString ss = new SpannableString(text);
                    // The message has four characters before the keyword, so the colour span
                    // starts at index 4; a three-character keyword colours indices 4 up to 7,
                    // exclusive.
                    ss.setSpan(new ForegroundColorSpan(Color.rgb(0x1c, 0xbd, 0x11)), 4, 4 + keyWords.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvEmpty.setText(ss);
                }
                mAdapter.setKeywords(keyWords);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void sortCity(CityGlobal city) {

    }

    /**
     * 查询数据，并返回指定的字段
     */
    private void findOneCity(final CityGlobal city) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String tag) {
                // Until the cache is loaded there is nothing to resolve. The null result makes
                // onPostExecute return, and the screen stays open.
                if (total.isEmpty()) {
                    return null;
                }
                ArrayList<String> temps = new ArrayList<String>();
                // An entry with no pid is top-level, so the result is only its own id.
                if (TextUtils.isEmpty(city.getPid())) {
                    temps.clear();
                    temps.add(city.getId());
                    return temps;
                } else {
                    int i = 0;
                    for (; i < total.size(); i++) {
                        CityGlobal location = total.get(i);
                        if (location == null) {
                            continue;
                        }
                        if (TextUtils.equals(city.getPid(), location.getId())) { // 找到上一级地址
                            // The ids are always ordered from top to bottom. If the parent is
                            // top-level (its pid is empty or "0") the result is [parent, city];
                            // otherwise it is [grandparent, parent, city]. For example, city "c"
                            // with pid "p", where "p" has pid "r", gives ["r","p","c"].
                            if (TextUtils.isEmpty(location.getPid()) || TextUtils.equals("0", location.getPid())) { // 没有上一级地址,即最高级的父类
                                temps.clear();
                                temps.add(location.getId());
                                temps.add(city.getId());
                                return temps;
                            }
                            temps.clear();
                            temps.add(location.getPid());
                            temps.add(location.getId());
                            temps.add(city.getId());
                            return temps;
                        }
                    }
                    // 没有找到此城市的信息
                }
                // This is reached when no entry's id equals the city's pid.
                return null;
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                if (result == null) {
                    return;
                }
                ArrayList<String> temps = (ArrayList<String>) result;
                if (temps == null || temps.isEmpty()) {
                    return;
                }
                Intent intent = new Intent();
                // ArrayList is Serializable, so the list goes in as a Serializable extra.
                intent.putExtra("city", temps);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Flattens the tree depth-first, putting each node before its own children. It returns null
     * for null or empty input, and both the recursion and findAllCity treat that as no entries.
     */
    private ArrayList<CityGlobal> getCity(List<CityGlobal> temps) {
        ArrayList<CityGlobal> data = new ArrayList<CityGlobal>();
        if (temps == null || temps.isEmpty()) {
            return null;
        }
        for (int i = 0; i < temps.size(); i++) {

            CityGlobal temp = temps.get(i);
            if (temp == null) {
                continue;
            }
            // An entry named "全部" is left out of the result, but its children are still walked.
            if (!TextUtils.equals("全部", temp.getName())) {
                data.add(temp);
            }
            List<CityGlobal> cityGlobals = temp.getChildren();
            ArrayList<CityGlobal> list = getCity(cityGlobals);
            if (list == null || list.isEmpty()) {
                continue;
            }
            data.addAll(list);
        }
        return data;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the field is empty the label becomes the cancel text, so the next tap closes the
        // screen, and the list is cleared at once.
        if (TextUtils.isEmpty(s)) {
            btnSearch.setText("取消");
            data.clear();
            mAdapter.notifyDataSetChanged();
        } else {
            btnSearch.setText("搜索");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.global_choice_search_btn) {
            if (TextUtils.equals("取消", btnSearch.getText().toString())) {
                finish();
            } else {
                data.clear();
                String keyWords = etSearch.getText().toString();
                showLoading("查询中...");
                // The first search loads the file; later searches filter the cached list straight
                // away.
                if (total.isEmpty()) {
                    findAllCity(keyWords);
                } else {
                    findCityOfKeyWords(keyWords);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityGlobal city = data.get(position);
        if (city == null) {
            return;
        }
        findOneCity(city);
    }

}
