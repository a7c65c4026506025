/*
 * Runs a goods search screen where the text in one edit box drives what a single shared adapter
 * shows: saved search history read from a local database, or keyword suggestions parsed from the
 * bundled asset keywords.txt. Non-empty text sets isSearching, hides the history panel and loads
 * suggestions in the background. Empty text clears the rows and, for users with a relative name,
 * reloads history. isSearching also decides which of the two backing lists a clicked row position
 * indexes. Choosing a term passes it to ShowResultActivity with request code 701 and finishes this
 * screen; results coded 702 and 703 are handled in onActivityResult.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.remarket.utils.GoodsSearchUtils;
import com.garnovia.lawchat.model.db.GoodsSearchDBManager;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both list fields and isSearching are read and written from UI callbacks and background-task
 * completions, so they must stay consistent with what the adapter is currently showing.
 */
public class SearchGoodsActivity extends BaseActivity {
    private ListView listView;
    private SearchClearEditText searchEdi;
    private AdapterSearchGoodsItem mAdapter;

    /**
     * History rows, replaced by the database result after each history load; indexed by click
     * position only while isSearching is false.
     */
    private List<SearchList.GoodsEntity> goodsListLoacal = new ArrayList<SearchList.GoodsEntity>();
    /**
     * Suggestion rows, replaced by the filtered keyword list; indexed by click position only while
     * isSearching is true.
     */
    private List<ProductSearch> goodsListNew = new ArrayList<ProductSearch>();
    private TextView tvCancel, tvSearch,tvCleanRecord;
    private String strKey = "";
    /**
     * Chooses the list that item clicks read from, and blocks long-press deletion while
     * suggestions are shown.
     */
    private boolean isSearching = false;/**是否是在搜索中*/
    private GoodsSearchDBManager goodsDBM;
    private RelativeLayout rlSearchHitory;
    private LinearLayout llSearch;
    private RelativeLayout llEmptyLayout;
    private ImageView ivEmpty;
    private Context context;
    private MyPopupWindow myPopup;

    /**
     * Passes the starting keyword as the "keyword" extra, which onCreate puts into the search box.
     */
    public static void invoke(Activity act, String str) {
        Intent in = new Intent(act, SearchGoodsActivity.class);
        in.putExtra("keyword", str);
        act.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        context = this;
        this.goodsDBM = new GoodsSearchDBManager(this);
        // getStringExtra returns null when the extra is absent; the TextUtils.isEmpty check below
        // treats that the same as an empty keyword.
        this.strKey = getIntent().getStringExtra("keyword");
        initViews();
        // History is loaded only for users with a non-empty relative name; the same check guards
        // saving from the search button and long-press deletion.
        if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
            searchLocalHistory();
        }
        // Listeners are attached before the keyword is set, so setText below fires the watcher and
        // starts loading suggestions for the passed keyword.
        initListener();
        if (!TextUtils.isEmpty(strKey)) {
            searchEdi.setText(strKey);
            isSearching = true;
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.goods_listview);
        searchEdi = (SearchClearEditText) findViewById(R.id.edi_search_goods);
        searchEdi.setHint(R.string.search_hint_goods);
        tvCancel = (TextView) findViewById(R.id.tvCanale);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvSearch.setText("搜索");
        rlSearchHitory = (RelativeLayout) findViewById(R.id.rl_search_history);
        llEmptyLayout = (RelativeLayout) findViewById(R.id.ll_key_empty_layout);
        ivEmpty = (ImageView) findViewById(R.id.iv_bg_sousuo_shouye);

        tvCleanRecord = (TextView) findViewById(R.id.tv_clean_record2);
        llSearch = (LinearLayout) findViewById(R.id.ll_goods_search);
        myPopup = MyPopupWindow.getInstance();
        // The adapter starts with both backing lists and mode 1; later updateAdapter and
        // updateAdapterSearch calls replace the rows it shows.
        mAdapter = new AdapterSearchGoodsItem(goodsListLoacal, goodsListNew, context, 1);
        listView.setAdapter(mAdapter);
    }

    private void initListener(){
        searchEdi.addTextChangedListener(textWatcher);

        // Setting a listener makes the panel clickable, so taps on it are consumed here and do
        // nothing.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchList.GoodsEntity locals = new SearchList.GoodsEntity();
                // A suggestion pick is saved to history before opening results; a history pick is
                // opened without being saved again.
                if (isSearching) {
                    locals.setSearch(goodsListNew.get(position).getClassname());
                    goodsDBM.saveHistory(locals);
                    toResultActivity(goodsListNew.get(position).getClassname());
                } else {
                    toResultActivity(goodsListLoacal.get(position).getSearch());
                }
            }
        });


        tvCleanRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsDBM.clearHistory();
                searchLocalHistory();
            }
        });


        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 点击搜索，当输入条件不为空时，搜索

                SearchList.GoodsEntity locals = new SearchList.GoodsEntity();
                // The term is trimmed first, so "  tea " is searched and stored as "tea", and a
                // box holding only spaces shows the hint toast instead.
                if (!TextUtils.isEmpty(searchEdi.getText().toString().trim())) {
                    locals.setSearch(searchEdi.getText().toString().trim());
                    if(!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())){
                        goodsDBM.saveHistory(locals);
                    }
                    toResultActivity(searchEdi.getText().toString().trim());
                } else {
                    ToastUtil.show(getResources().getString(R.string.str_search_goods_anotion));
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // 删除历史纪录
                if (!isSearching&&!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
                    // The row's numeric id is turned into a String by concatenating it with an
                    // empty string.
                    deleteHitory(((SearchList.GoodsEntity) parent.getItemAtPosition(position)).get_id() + "");
                }
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so text changes during teardown no longer start background loads.
        searchEdi.removeTextChangedListener(textWatcher);
        Logger.e(this, "===============onDestroy===================");
    }


    /**
     * 弹窗确认后删除指定的历史记录
     */
    private void deleteHitory(final String conId) {
        View view = View.inflate(this, R.layout.popup_goods_delete, null);
        // The popup is shown before its texts and buttons are set, using the same inflated view.
        myPopup.showPopupWindowFronCenter(this, view);
        ((TextView)view.findViewById(R.id.tv_pop_title)).setText(getResources().getString(R.string.str_search_goods_delete_history));
        ((TextView)view.findViewById(R.id.tv_goods_d_commit)).setText(getResources().getString(R.string.str_search_goods_delete));
        view.findViewById(R.id.tv_goods_d_cencle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPopup.cancel();
            }
        });

        view.findViewById(R.id.tv_goods_d_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history is reloaded after deletion so the list and the empty state reflect
                // the remaining rows.
                goodsDBM.deleteHistoryByID(conId);
                myPopup.cancel();
                searchLocalHistory();
            }
        });

    }

    /**
     * Opens the results screen with "multiple", the chosen term and request code 701, then closes
     * this screen.
     */
    private void toResultActivity(String result) {
        ShowResultActivity.invode(this,"multiple",result,701);
        finish();
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The emptiness test uses trimmed text, so "   " switches to history mode, while the
            // suggestion branch below passes the untrimmed text.
            if (TextUtils.isEmpty(searchEdi.getText().toString().trim())) {
                isSearching = false;
                showHistory();
                // Clears the suggestion rows at once; history, if any, arrives later from a
                // background task.
                mAdapter.updateAdapter(new ArrayList<SearchList.GoodsEntity>(), false, 1);
                if(!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())){
                    searchLocalHistory();
                }
            } else {
                isSearching = true;
                hideHistory();
                // Clears the old rows at once, so stale suggestions are not shown while the new
                // ones load.
                mAdapter.updateAdapter(new ArrayList<SearchList.GoodsEntity>(), false, 1);
                readFromAssetFile(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * 显示搜索历史条目
     */
    private void showHistory() {
        rlSearchHitory.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏搜索历史条目
     */
    private void hideHistory() {
        rlSearchHitory.setVisibility(View.GONE);
        llSearch.setVisibility(View.GONE);
    }

    /**
     * 查询历史搜索记录
     */
    private void searchLocalHistory() {
        // The database read runs in doInBackground; the result is handled on completion, where an
        // empty result switches to the empty-state layout.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(java.io.Serializable result, String error) {
                SearchList s = (SearchList) result;
                if (s.getData() != null && s.getData().size() > 0) {
                    setLocalSearchBg(false, s);
                } else {
                    setLocalSearchBg(true, s);
                }
                // The list is replaced only after the adapter has received it, so item clicks
                // index the rows just shown.
                goodsListLoacal = s.getData();
            }

            @Override
            public java.io.Serializable doInBackground(String tag) {
                SearchList as = new SearchList();
                as.setData(goodsDBM.getRecordList());
                return as;

            }
        });
    }


    private void setLocalSearchBg(boolean isEmpty, SearchList as) {
        if (isEmpty) {
            hideHistory();
            llEmptyLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bg_shouye_sousuo, ivEmpty);
        } else {
            llSearch.setVisibility(View.VISIBLE);
            showHistory();
            llEmptyLayout.setVisibility(View.GONE);
            mAdapter.updateAdapter(as.getData(), true, 1);
        }
    }


    /**
     * 实体类
     */
    class ProEntity implements Serializable {

        public List<ProductSearch> getLisProduct() {
            return listProduct;
        }

        public void setListProduct(List<ProductSearch> listProduct) {
            this.listProduct = listProduct;
        }

        /**
         * Stays null when reading or parsing the asset fails, a case onPostExecute checks before
         * using it.
         */
        private List<ProductSearch> listProduct;

    }

    /**
     * Each call rereads and parses the whole asset in the background, then filters it for the
     * keyword when the task completes.
     */
    private void readFromAssetFile(final String keyWords){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(java.io.Serializable result, String error) {
                // 设置Adapter
                ProEntity p = (ProEntity) result;
                if(p != null && p.getLisProduct() != null && p.getLisProduct().size() > 0
                        && keyWords.equals(searchEdi.getText().toString())){
                    // Kept so a clicked position can read its classname from the same filtered
                    // suggestions the adapter shows.
                    goodsListNew =  GoodsSearchUtils.getInstance(SearchGoodsActivity.this).filterGoods(keyWords, p.getLisProduct());
                    isSearching = true;
                    mAdapter.updateAdapterSearch(GoodsSearchUtils.getInstance(SearchGoodsActivity.this).filterGoods(keyWords, p.getLisProduct()), false, 2);
                }
            }

            @Override
            public java.io.Serializable doInBackground(String tag) {
                List<ProductSearch> mItems = new ArrayList<ProductSearch>();
                ProEntity proEntity = new ProEntity();
                try {
                    InputStream in = getResources().getAssets().open ("keywords.txt");
                    // The buffer is sized from available() and filled by a single read, then
                    // decoded as UTF-8 JSON.
                    int length = in.available();
                    byte [] buffer = new byte[length];
                    in.read(buffer);
                    String result = new String(buffer, "UTF-8");
                    in.close();
                    mItems = JsonParser.changeGsonToList(result, ProductSearch.class);
                    proEntity.setListProduct(mItems);
                }catch(Exception e){
                    e.printStackTrace();
                }

                return proEntity;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 701 with a data intent is handled: 702 reruns the search with the returned
        // term, and 703 closes this screen.
        if(data != null){
            if(requestCode == 701){
                if(resultCode == 702){
                    String result_history = data.getStringExtra("result_history");
                    searchEdi.setText(result_history);
                    isSearching = true;
                    hideHistory();
                    // Hides the empty-state layout, which an earlier empty history load may have
                    // made visible.
                    llEmptyLayout.setVisibility(View.GONE);
                    readFromAssetFile(result_history);
                }else if(resultCode == 703){
                    finish();
                }
            }
        }
    }
}
