/*
 * Search screen for dynamic content. Past keywords live in HomePageSearchDBManager;
 * searchLocalHistory loads them in the background and shows them through ItemAdapter, or shows the
 * empty layout when there are none. Submitting text or tapping a history row calls
 * showSearchLayout, which puts a NearFragment carrying the keyword into the frame layout. Typing
 * saves the keyword first. The right-hand button reads 取消 while the field is empty and then closes
 * the activity; otherwise it reads 搜索 and searches. Every history read, write or delete runs only
 * when the user's relative name is non-empty.
 */
package com.garnovia.lawchat.buisness.discover.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.homepage.search.ItemAdapter;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.model.db.HomePageSearchDBManager;
import com.garnovia.lawchat.model.entity.near.HomePageSearchRecoder;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SearchListView;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindDynamicFragment extends BaseFragment {
    private EditText ediSearch;          //搜索输入框
    private TextView tvSearch;           //搜索按钮

    private SearchListView listView;           //搜索框下面的内容--搜索历史列表
    private LinearLayout llContantLayout;       //历史记录标题  使用localHistory控件
    private TextView tvCleanRecord;              //清空历史记录按钮  使用localHistory控件

    private LinearLayout llSearchLayout1;             //全网搜索搜索内容布局
    private LinearLayout llSearchLayout2;                 //全网搜索按钮
    /**
     * Set from the tag of the tapped delete button. Used as an index into
     * homePageSearchRecoderList to find the record to delete.
     */
    private int currentPosition = -1;
    /**
     * Given to the adapter at creation. After a non-empty history load, this field points to the
     * list read from the database, so item clicks index the same records that updateAdapter
     * received.
     */
    private List<HomePageSearchRecoder> homePageSearchRecoderList = new ArrayList<>();
    /**
     * Read from the fragment arguments in onViewCreated.
     */
    private int typeFrom = -1;

    private HomePageSearchDBManager homeDBM;

    private ItemAdapter itemAdapter;

    private ImageLoader loder = ImageLoader.getInstance();
    private MyPopupWindow myPopup;
    private LinearLayout llSearchLayout;        //搜索历史布局，有历史记录时显示
    private RelativeLayout llEmptyLayout;        //搜索历史为空的时候显示的布局
    private ImageView ivEmptyShouYe;
    private ScrollView scro_view;
    private FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the first history query, which uses it from the background task.
        homeDBM = new HomePageSearchDBManager(getActivity());
        // getArguments() must be non-null here. A missing "typeFrom" key yields 0.
        typeFrom = getArguments().getInt("typeFrom");
        // Views and the adapter must exist before searchLocalHistory runs, because its
        // onPostExecute changes their visibility and calls itemAdapter.
        initViews(view);
        if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
            searchLocalHistory(true);  //查询本地历史
        }
        initListener();
    }

    private void initViews(View view) {
        view.findViewById(R.id.rl_search_history).setVisibility(View.GONE);     //隐藏搜索历史头部
        scro_view = (ScrollView) view.findViewById(R.id.scro_view);
    frameLayout= (FrameLayout) view.findViewById(R.id.framlayout);
        ediSearch = (EditText) view.findViewById(R.id.edi_search_goods);
        listView = (SearchListView) view.findViewById(R.id.goods_listview);
        tvCleanRecord = (TextView) view.findViewById(R.id.tv_clean_record2);  //清除历史记录

        tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        // The field starts empty, so the button first acts as a close button.
        tvSearch.setText("取消");
        llSearchLayout = (LinearLayout) view.findViewById(R.id.ll_goods_search);
        llEmptyLayout = (RelativeLayout) view.findViewById(R.id.ll_key_empty_layout);
        ivEmptyShouYe = (ImageView) view.findViewById(R.id.iv_bg_sousuo_shouye);


        llContantLayout = (LinearLayout) view.findViewById(R.id.ll_contant);     //历史搜索内容背景布局


        llSearchLayout1 = (LinearLayout) view.findViewById(R.id.ll_search_layout1);    //全网搜索建议背景布局
        llSearchLayout2 = (LinearLayout) view.findViewById(R.id.ll_global_search_layout2);   //全网搜索建议文本布局-控制数据显示隐藏
        myPopup = MyPopupWindow.getInstance();
        //实例化适配器
        itemAdapter = new ItemAdapter(getActivity(), homePageSearchRecoderList, true, new ItemAdapter.WithKeyAdapterCallBack() {
            @Override
            public void itemClick(View view) {    //只有一个按钮，单独一个条目删除
                // The tag is cast to Integer, so the adapter must store the row position there.
                currentPosition = (Integer) view.getTag();
                //获取本次点击位置的ID,用于删除使用
                deleteSingleHitory("" + homePageSearchRecoderList.get(currentPosition).get_id());

            }
        });
        //添加并且显示
        listView.setAdapter(itemAdapter);
    }

    private void initListener() {
        // Setting even an empty listener makes the layout clickable, so it consumes taps on its
        // area.
        llSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ediSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each edit toggles the label. When the field becomes empty, for example after
                // deleting the last character, the history list is reloaded.
                if (ediSearch.getText().toString().length() > 0) {
                    tvSearch.setText("搜索");

                } else {
                    tvSearch.setText("取消");
                    if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
                        searchLocalHistory(true);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                               //有输入时搜索，否则关闭页面
                // The length check uses the untrimmed text, so whitespace-only input counts as
                // input and is then trimmed to an empty keyword before saving and searching.
                if (ediSearch.getText().toString().length() > 0) {
                    if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
                        // The keyword is saved before the results fragment is shown. Searching
                        // from a history row does not save again.
                        saveKeyWords(ediSearch.getText().toString().trim());
                    }
                    showSearchLayout();

                } else {
                    getActivity().finish();
                }

            }
        });
        //搜索历史，清楚按钮事件监听
        tvCleanRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                               //清楚历史
                if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
                    // Reloading after the clear switches the screen to the empty-history layout.
                    homeDBM.clearHistory();          //清除数据库和列表
                    searchLocalHistory(true);  //查询本地历史
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires onTextChanged, which sets the label to 搜索. showSearchLayout then
                // reads the keyword back from the field.
                ediSearch.setText(homePageSearchRecoderList.get(position).getSearch());
                showSearchLayout();
            }
        });


    }

    /**
     * Makes the result frame visible and replaces its contents with a new NearFragment on each
     * search. The arguments are searchType 1, page 1001 and the trimmed keyword. commit()
     * schedules the transaction rather than running it at once.
     */
    private void showSearchLayout() {
        frameLayout.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        NearFragment findDynamicFragment = new NearFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("searchType",1);
        bundle.putInt("page",1001);
        bundle.putString("keywords",ediSearch.getText().toString().trim());
        findDynamicFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.framlayout,findDynamicFragment).commit();
    }


    /**
     * 保存搜索历史
     *
     * @param savekeywords
     */
    public void saveKeyWords(String savekeywords) {
        HomePageSearchRecoder model = new HomePageSearchRecoder();
        model.setSearch(savekeywords);
        homeDBM.saveHistory(model);
    }

    /**
     * 未输入内容的情况下，查询本地历史
     */
    public void searchLocalHistory(final boolean showDelete) {
        Logger.e(this, "fresh===");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String message) {
                HomepageItem myData = (HomepageItem) data;
                // A null or empty result hides the list, its header and the scroll view and shows
                // the empty layout. updateAdapter is called in both branches, including with a
                // null list.
                if (myData.getListHomePage() != null && myData.getListHomePage().size() > 0) {
                    homePageSearchRecoderList.clear();
                    homePageSearchRecoderList = myData.getListHomePage();
                    llEmptyLayout.setVisibility(View.GONE);
                    llContantLayout.setVisibility(View.VISIBLE);    //历史记录搜索提示，清除按钮布局
                    llSearchLayout.setVisibility(View.VISIBLE);
                    scro_view.setVisibility(View.VISIBLE);

                } else {
                    llSearchLayout.setVisibility(View.GONE);
                    llContantLayout.setVisibility(View.GONE);
                    scro_view.setVisibility(View.GONE);
                    llEmptyLayout.setVisibility(View.VISIBLE);
                }

                itemAdapter.updateAdapter(myData.getListHomePage(), true, showDelete);

            }

            @Override
            public Serializable doInBackground(String o) {
                HomepageItem myData = new HomepageItem();

                ArrayList<HomePageSearchRecoder> list = homeDBM.getRecordList();
                Logger.e(this, "list=" + list.toString());
                myData.setListHomePage(list);

                return myData;
            }
        });


    }


    /**
     * Opens a confirmation popup from the shared MyPopupWindow. Cancel only closes it. Confirm
     * deletes the record with this id, closes the popup and reloads the history. If the relative
     * name is empty, confirm does nothing and the popup stays open.
     */
    private void deleteSingleHitory(final String conId) {
        //弹出框----确认清除历史
        final View mMenuView = View.inflate(getActivity(), R.layout.popup_goods_delete, null);
        // The popup is shown before its texts and listeners are set. They still apply, because
        // they are set on the same mMenuView instance.
        myPopup.showPopupWindowFronCenter(getActivity(), mMenuView);
        ((TextView) mMenuView.findViewById(R.id.tv_pop_title)).setText(getResources().getString(R.string.str_search_goods_delete_history));
        ((TextView) mMenuView.findViewById(R.id.tv_goods_d_commit)).setText(getResources().getString(R.string.str_search_goods_delete));
        mMenuView.findViewById(R.id.tv_goods_d_cencle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                myPopup.cancel();
            }
        });
        mMenuView.findViewById(R.id.tv_goods_d_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行删除操作
                if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
                    homeDBM.deleteHistoryByID(conId);
                    myPopup.cancel();
                    searchLocalHistory(true);
                }
            }
        });
    }

    /**
     * Carries the loaded list as the Serializable value that BaseAsyncTask passes from
     * doInBackground to onPostExecute.
     */
    class HomepageItem implements Serializable {
        private List<HomePageSearchRecoder> listHomePage;


        public List<HomePageSearchRecoder> getListHomePage() {
            return listHomePage;
        }

        public void setListHomePage(List<HomePageSearchRecoder> listHomePage) {
            this.listHomePage = listHomePage;
        }


    }

    //关键字回调
    private WithKeyWordCallBack withKeyWordCallBack;

    /**
     * Callback for returning a keyword string. A listener is stored through setCallBack.
     */
    public interface WithKeyWordCallBack {
        void setKeyWordBack(String strBack);
    }

    public void setCallBack(WithKeyWordCallBack BACK) {
        this.withKeyWordCallBack = BACK;
    }
}
