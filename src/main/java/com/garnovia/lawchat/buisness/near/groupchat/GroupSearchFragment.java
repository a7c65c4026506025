/*
 * Lets the user pick a group search tag from a sticky-header grid and shows matching chat groups
 * in a list. initUI binds both adapters to the fragment's own data and groups lists, then
 * getGroupKey loads the tags. It flattens them into data and numbers each category so the grid can
 * put tags under headers. Tapping a tag, or posting a message of type 90 to handler, runs
 * searchGroups, which replaces groups with the server's results and shows or hides the list.
 * Tapping a listed group opens its details.
 */
package com.garnovia.lawchat.buisness.near.groupchat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.buisness.near.GroupChatAdapter;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.near.GroupSearchResult;
import com.garnovia.lawchat.model.entity.near.NearGroupResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群搜索
 */
public class GroupSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_search;
    private StickyGridHeadersGridView gv_search;
    private LinearLayout layout_search;
    private LinearLayout layout_s;
    private GroupChatAdapter lAdapter;
    private SearchGrivViewAdapter mAdapter;
    /**
     * Shared with mAdapter by reference: the fragment fills it and the adapter reads it, so every
     * change must be followed by notifyDataSetChanged.
     */
    private List<GroupSearchResult.Search> data = new ArrayList<>();
    /**
     * Shared with lAdapter in the same way; after each search the list is also handed to it again
     * through isShowGroupNo.
     */
    private List<Group> groups = new ArrayList<>();
    /**
     * Running category number used as the header id; being a field, it continues from where the
     * last getGroupKey call stopped instead of restarting at 0.
     */
    private int selection = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        lv_search = (ListView) getView().findViewById(R.id.group_search_lv);
        gv_search = (StickyGridHeadersGridView) getView().findViewById(R.id.search_gv);
        lAdapter = new GroupChatAdapter(getActivity(), groups, 603,false);
        mAdapter = new SearchGrivViewAdapter(getActivity(), data);
        gv_search.setAdapter(mAdapter);
        lv_search.setAdapter(lAdapter);
        getGroupKey();
        gv_search.setOnItemClickListener(this);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groups directly, which lines up because lAdapter was built on
                // that same list.
                Group group = groups.get(position);
                if (group != null)
                    GroupDataActivity.invoke(getActivity(),group.getRoomName(),"groupd");
            }
        });
    }

    /**
     * 获取搜索标签
     */
    private void getGroupKey() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                GroupSearchResult searchResult = (GroupSearchResult) result;
                // Only a status of 0 updates the grid; any other status leaves data and its
                // headers as they were.
                if (searchResult.getStatus() == 0) {
                    List<GroupSearchResult.GroupSearch> searches = searchResult.getData();
                    if (searches != null && searches.size() > 0) {
                        data.clear();
                        int size = searches.size();
                        // Each tag becomes one flat entry carrying its category's name and number.
                        // Categories A with tags x and y and B with tag z give x(A,0), y(A,0),
                        // z(B,1). selection grows for every category, even a null or empty one, so
                        // header ids can skip values.
                        for (int i = 0; i < size; i++) {
                            GroupSearchResult.GroupSearch search = searches.get(i);
                            if (search != null) {
                                List<String> arrList = search.getSearch();
                                if (arrList != null && arrList.size() > 0) {
                                    for (int j = 0; j < arrList.size(); j++) {
                                        GroupSearchResult.Search search2 = new GroupSearchResult.Search();
                                        search2.setSearch(arrList.get(j));
                                        search2.setCls(search.getCls());
                                        search2.setSelection(selection);
                                        data.add(search2);
                                    }
                                }
                            }
                            selection++;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().searchGroups();
            }
        });

    }


    /**
     * 搜索群
     */
    private void searchGroups(final String search) {

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                NearGroupResult searchResult = (NearGroupResult) result;
                // On success groups is cleared before the results are copied in, so an empty reply
                // leaves the list empty and shows a toast instead.
                if (searchResult.getStatus() == 0) {
                    groups.clear();
                    List<Group> groups2 = searchResult.getChatRoom();
                    if (groups2 != null && groups2.size() > 0) {
                        groups.addAll(groups2);
                       lAdapter.isShowGroupNo(groups,true);
                    } else {
                        ToastUtil.show("查询结果为空", 0);
                    }
                }
                // Visibility follows the list size after every reply whatever its status, so after
                // a non-zero status the previous results stay visible.
                if (groups.size() > 0)
                    lv_search.setVisibility(View.VISIBLE);
                else
                    lv_search.setVisibility(View.GONE);
            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().findGroups("1", search, 0, 10);
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Messages with what 90 carry a query string in obj. A non-empty query starts a search; an
     * empty or null one clears the results and hides the list. Any exception, such as obj not
     * being a String, is caught and printed so it does not escape the handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 90) {
                    String search = (String) msg.obj;
                    if (!TextUtils.isEmpty(search) && !"".equals(search)) {
                        searchGroups(search);
                    } else {
                        groups.clear();
                        lAdapter.isShowGroupNo(groups, false);
                        lv_search.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data as laid out by mAdapter; the tag's text becomes the query, and a
        // loading indicator is shown before the search starts.
        GroupSearchResult.Search search = data.get(position);
        if (search != null){
            showLoading("搜索中...");
            searchGroups(search.getSearch());
        }
    }
}
