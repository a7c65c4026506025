/*
 * Shows the current user's saved notes as a paged list with pull-to-refresh and load-more. Each
 * load runs `findNoteList` through `putAsyncTask`, fetching page `pageNum`. On success the result
 * is appended to `data`, the same list the `NoteAdapter` renders. Page 1 replaces the list and
 * advances `pageNum` for the next load-more. `initUI` must run before any load completes, because
 * the callback uses the adapter and layouts it sets up; `onViewCreated` runs before `onStart`, so
 * the first load in `onStart` finds them ready.
 */
package com.garnovia.lawchat.buisness.person.collection;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.me.CreateNoteResult;
import com.garnovia.lawchat.model.entity.me.NoteResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的事务收藏
 */
public class CollectionThingsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private NoteAdapter mAdapter;
    private ListView mListView;
    private RefreshLayout rLayout;
    private LinearLayout layout_empty;
    private TextView tv_empty;

    /**
     * Next page to request, 1-based; reset to 1 by `onStart` and `onRefresh`, advanced after each
     * successful response.
     */
    private int pageNum = 1;
    /**
     * Backing list shared by reference with `mAdapter`, so every change here must be followed by
     * `notifyDataSetChanged`.
     */
    private List<CreateNoteResult.CreateNote> data = new ArrayList<>();
    /**
     * Date label of the last dated note appended, used to mark only the first note of each date;
     * cleared when page 1 arrives and carried across later pages.
     */
    private String time = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_things, container,
                false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start from page 1, so coming back to this screen reloads the list.
        pageNum = 1;
        findNoteList();
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        rLayout = (RefreshLayout) getView().findViewById(R.id.refresh_layout);
        mListView = (ListView) getView().findViewById(R.id.lv_re);
        mListView.setDividerHeight(0);
        layout_empty = (LinearLayout) getView().findViewById(R.id.empty_layout);
        tv_empty = (TextView) getView().findViewById(R.id.empty_tv);

        // The adapter keeps this same list instance rather than a copy of it.
        mAdapter = new NoteAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);

        rLayout.setOnRefreshListener(this);
        rLayout.setOnLoadListener(this);
    }

    private void findNoteList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String tag) {
                // Runs off the UI thread and asks for the page held in `pageNum` for the logged-in
                // user's relative name.
                return RequestMe.getInstance().getUserNotes(BaseApplication.getUserInfo().getUserRelativeName(), pageNum);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                NoteResult notesResult = (NoteResult) result;

                // A status of 0 is treated as success; any other status leaves `data` and
                // `pageNum` unchanged and falls through to the empty-view check below.
                if (notesResult.getStatus() == 0) {

                    // A first-page response replaces everything, so old rows and the running date
                    // label are dropped before appending.
                    if (pageNum == 1) {
                        data.clear();
                        time = "";
                        mAdapter.notifyDataSetChanged();
                    }

                    List<CreateNoteResult.CreateNote> ns = notesResult.getData();
                    if (ns != null && ns.size() > 0) {
                        int size = ns.size();
                        for (int i = 0; i < size; i++) {
                            CreateNoteResult.CreateNote n = ns.get(i);
                            if (n != null) {

                                // Only notes with a positive create time take part in date
                                // grouping; others keep their existing time field and leave `time`
                                // unchanged. For example, three notes on dates A, A, B get labels
                                // "A", "", "B".
                                if (n.getCreatime() > 0) {
                                    String date = CalculateDistance
                                            .calculateDate(n.getCreatime());
                                    if (!time.equals(date)) {
                                        n.setTime(date);
                                    } else {
                                        n.setTime("");
                                    }
                                    time = date;
                                }
                                data.add(n);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // A non-empty page keeps load-more enabled; an empty page turns it off.
                        rLayout.setLoadingMore(true);
                    } else {
                        rLayout.setLoadingMore(false);
                    }
                    // Advances even when the page came back empty.
                    pageNum++;
                }
                rLayout.setRefreshing(false);

                // The list is shown only when something is loaded; otherwise the server's info
                // text is shown in the empty view.
                if (data.size() > 0) {
                    rLayout.setVisibility(View.VISIBLE);
                    layout_empty.setVisibility(View.GONE);
                } else {
                    rLayout.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(notesResult.getInfo());
                }
                cancelLoading();
            }
        });
    }

    @Override
    public void onLoad() {
        // Requests whatever page `pageNum` already points to, which the last successful response
        // advanced.
        findNoteList();
    }

    @Override
    public void onRefresh() {
        // Shows the spinner and restarts from page 1; the spinner is cleared in the response
        // callback.
        rLayout.setRefreshing(true);
        pageNum = 1;
        findNoteList();
    }
}
