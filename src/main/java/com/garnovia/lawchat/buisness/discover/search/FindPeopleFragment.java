/*
 * User search screen. Keywords go to RequestNear.selectKeyWord together with the logged-in
 * username and a page number, and results fill userList behind SerarchUserHeaderAdap. The search
 * button, pull-to-refresh and a "key_search" extra on the activity intent all start at page 1.
 * Load-more requests the current pageNum. searchSeq ties each response to the search that produced
 * it, so a response from an older page-1 search is dropped.
 */
package com.garnovia.lawchat.buisness.discover.search;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.discover.UserTopicEntity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindPeopleFragment extends BaseFragment {
    private ListView listView;
    private EditText editText;
    private TextView textView;
    private RefreshLayout refreshLayout;

    private SerarchUserHeaderAdap userAdapter;
    private List<UserTopicEntity.SearchUser> userList = new ArrayList<>();

    /**
     * Next page to request. It grows only after a successful response with at least one user.
     */
    private int pageNum = 1;

    /** Counts searches started at page 1; a result from an earlier search is not applied. */
    private int searchSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_people, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.listview_user);
        editText = (EditText) view.findViewById(R.id.edi_search_people);
        textView = (TextView) view.findViewById(R.id.tvSearch);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
        userAdapter = new SerarchUserHeaderAdap(getActivity(), userList, false);
        listView.setAdapter(userAdapter);
        pageNum = 1;
        // The activity intent must carry extras, otherwise getExtras() returns null. An absent or
        // empty key leaves the label at 取消 and starts no search.
        String key = getActivity().getIntent().getExtras().getString("key_search");
        editText.setText(key);
        if (!TextUtils.isEmpty(key)) {
            refreshLayout.setRefreshing(true);
            textView.setText("搜索");
            searchKeyWord(key, pageNum);
        } else {
            textView.setText("取消");
        }

    }

    private void initListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getText().toString().length() > 0) {
                    textView.setText("搜索");
                } else {
                    textView.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                               //有输入时搜索，否则关闭页面
                // Whitespace-only input passes this check and is searched as an empty keyword.
                if (editText.getText().toString().length() > 0) {
                    pageNum = 1;
                    refreshLayout.setRefreshing(true);
                    searchKeyWord(editText.getText().toString().trim(), pageNum);
                } else {
                    getActivity().finish();
                }

            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more does not advance searchSeq, so its page is applied unless a new page-1
                // search has started since.
                searchKeyWord(editText.getText().toString().trim(), pageNum);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                searchKeyWord(editText.getText().toString().trim(), pageNum);
            }
        });
    }

    /**
     * 搜索关键字
     *
     * @param keywords
     */
    private void searchKeyWord(final String keywords, final int page) {
        // Example: search A at page 1 takes seq 1, then search B takes seq 2. A's late reply sees
        // 1 != 2 and is dropped. Loading page 2 of B reuses seq 2 and is applied.
        final int seq = page == 1 ? ++searchSeq : searchSeq;
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String o) {
                return RequestNear.getInstance().selectKeyWord(BaseApplication.getUserInfo().getUsername(), page, keywords);
            }

            @Override
            public void onPostExecute(Serializable data, String message) {
                if (seq != searchSeq) {
                    // The early return also skips setRefreshing(false). The spinner is cleared by
                    // the newer search's reply.
                    return;
                }
                UserTopicEntity entity = (UserTopicEntity) data;
                // A status of 0 is the success case. Any other status shows entity.getInfo() as a
                // toast.
                if (entity.getStatus() == 0) {
                    List<UserTopicEntity.SearchUser> list = entity.getData().getUserList();
                    // This tests the field, not the page parameter. It still equals 1 after a
                    // page-1 request, because it only increases once a reply arrives.
                    if (pageNum == 1) {
                        userList.clear();
                    }
                    if(list!=null&&list.size()>0){
                        userList.addAll(list);
                        // Example: page 1 returns 10 users, so the list is cleared, 10 are added,
                        // pageNum becomes 2, and load-more is enabled because 10 > 7.
                        pageNum++;
                        userAdapter.notifyDataSetChanged();
                        // More than 7 results keeps load-more on. 7 or fewer is treated as the
                        // last page.
                        if(list.size()>7){
                            refreshLayout.setLoadingMore(true);
                        }else{
                            refreshLayout.setLoadingMore(false);
                        }
                    }else{
                        refreshLayout.setLoadingMore(false);
                    }
                } else {
                    refreshLayout.setLoadingMore(false);
                    ToastUtil.show(entity.getInfo());
                }

                // Reached for every reply that passes the sequence check, success or not.
                refreshLayout.setRefreshing(false);

            }
        });
    }
}
