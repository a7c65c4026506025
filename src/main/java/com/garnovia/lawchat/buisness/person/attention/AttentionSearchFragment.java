/*
 * Screen that lists the users the current account follows and filters them by the text typed in
 * the search box. On view creation it builds the adapter over listAttentions, starts loading,
 * wires listeners and builds the unfollow popup. getAttentionList keeps requesting pages of 15
 * from the cursor until an empty page, appending each to listAttentions. Typing runs
 * LocalAttentionSearchUtils over a copy of that list in the background and shows either the hits
 * or the no-result message. Follow and unfollow run as async requests; on success they reset the
 * cursor and reload the whole list, and the cancel button returns result 587 with is_change set
 * when any unfollow succeeded.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttentionSearchFragment extends BaseFragment {


    private EditText editText;
    private TextView tvCancel;
    private  TextView tvNoMsg;
    private ListView listView;
    private AttentionSearchAdapter mAdapter;
    /**
     * Counts successful unfollows on this screen. Any value above zero makes the cancel button
     * report is_change.
     */
    private int COUNT_ATTENTION_CHANGED = 0;
    /**
     * The full loaded list. The adapter holds this same instance whenever the search box is empty.
     */
    private List<AttentionResult.Attentions> listAttentions = new ArrayList<>();
    /**
     * Latest search hits, replaced by each finished search and cleared when a reload starts at
     * cursor 0.
     */
    private ArrayList<AttentionResult.Attentions> searchAttentions = new ArrayList<>();
    /**
     * Paging cursor sent with the next list request. A value of 0 means start over and replace the
     * list.
     */
    private int cursor = 0;
    private SelectPopuwindow sPopuwindow;
    private View sView;
    /**
     * Username and row position stored by the last event 56. The popup's unfollow action reads
     * both.
     */
    private String following = "";
    private int position = 0;

    /**
     * Opens this fragment inside a BaseFragmentActivity, putting requestCode and title in its
     * arguments bundle.
     */
    public static void invoke(Activity context, int requestCode,String title){
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putString("title", title);
        BaseFragmentActivity.toFragment(context, AttentionSearchFragment.class, bundle);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first because the first page's result writes to mAdapter and may clear
        // editText.
        initViews();
        getAttentionList( BaseApplication.getUserInfo().getUserRelativeName());
        initListener();
        initPop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the message-history layout, which provides the search box, cancel text, empty
        // message and list view this class looks up.
        return inflater.inflate(R.layout.activity_msg_history, container, false);
    }

    private void initViews() {
        editText = (EditText) getView().findViewById(R.id.edi_search);
        tvCancel = (TextView) getView().findViewById(R.id.tvCanale);
        tvNoMsg = (TextView) getView().findViewById(R.id.tvNoMsg);
        listView = (ListView) getView().findViewById(R.id.listView);
        mAdapter = new AttentionSearchAdapter(getActivity(), listAttentions);
        listView.setAdapter(mAdapter);
    }


    /**
     * Builds the popup once and reuses it for every unfollow. The group row and its divider are
     * hidden, leaving only a red unfollow action and a cancel action.
     */
    private void initPop() {
        sPopuwindow = new SelectPopuwindow();
        sView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) sView.findViewById(R.id.tvGroup);
        TextView tvAddGroup = (TextView) sView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) sView.findViewById(R.id.tvCancel);
        tvGroup.setVisibility(View.GONE);
        sView.findViewById(R.id.group_line1).setVisibility(View.GONE);
        tvAddGroup.setText("不再关注");
        tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
        tvCancel.setTextColor(Color.rgb(56, 172, 255));
        tvAddGroup.setTextSize(17);
        tvAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfollows the username and position stored by the last event 56. The popup
                // closes whether or not a request was sent.
                if (following != null) {
                    showLoading("取消中...");
                    cancelAttention(position, BaseApplication.getUserInfo().getUserRelativeName(), following);
                }
                sPopuwindow.cancel();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sPopuwindow.cancel();
            }
        });
    }

    private void initListener() {
        // Finishing returns result code 587 to the caller. is_change is added only after at least
        // one successful unfollow; otherwise the intent carries no extras.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (COUNT_ATTENTION_CHANGED > 0) {
                    intent.putExtra("is_change", true);
                }
                getActivity().setResult(587, intent);
                getActivity().finish();
            }

        });
        editText.addTextChangedListener(textWatcher);

        // Event 56 stores the target and opens the confirm popup, so unfollowing takes a second
        // tap. Event 57 follows at once behind a loading dialog. Any other event code is ignored.
        mAdapter.setAttentionCallBack(new AttentionSearchAdapter.AttentionCallBack() {
            @Override
            public void callBack(int event, String username, int positon, boolean isSearch) {
                switch (event) {
                    case 56:

                        following = username;
                        position = positon;
                        sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), sView, R.id.vB,  R.id.ll);
                        break;

                    case 57:
                        showLoading("关注中...");
                        addAttention(position, BaseApplication.getUserInfo().getUserRelativeName(), username);
                        break;
                }

            }
        });

    }

    //listView显示模式变化处理，
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Each change that leaves text starts a new background search over the trimmed query.
            // Clearing the box shows the full list again without searching.
            if (!TextUtils.isEmpty(s)) {
                updateList(editText.getText().toString().trim());

            } else {
                tvNoMsg.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                mAdapter.upDateAdapter(listAttentions);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * The search reads a copy taken now, so the background thread sees a fixed list while page
     * loads keep appending to listAttentions on the main thread.
     */
    protected void updateList(final String strContent) {
        final List<AttentionResult.Attentions> snapshot = new ArrayList<>(listAttentions);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String name) {
                // An empty result shows tvNoMsg and hides the list. The adapter is still pointed
                // at the empty list, so no old rows remain behind it.
                if (searchAttentions != null && searchAttentions.size() > 0) {
                    tvNoMsg.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    mAdapter.upDateAdapter(searchAttentions);
                } else {
                    searchAttentions.clear();
                    tvNoMsg.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    mAdapter.upDateAdapter(searchAttentions);

                }
            }

            @Override
            public Serializable doInBackground(String name) {
                // The hits are stored in the field, which is what onPostExecute reads.
                searchAttentions = LocalAttentionSearchUtils.searchGroup(strContent, snapshot);
                return searchAttentions;
            }
        });

    }

    /**
     * On status 0, records an attention change for the account in preferences and reloads from
     * cursor 0. Any other status only shows a failure toast. The loading dialog is closed in both
     * cases.
     */
    private void addAttention(final int postion, final String username, final String following) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String name) {
                AddAttention attention = (AddAttention) result;
                if (attention.getStatus() == 0) {
                    ToastUtil.show("关注成功！", Toast.LENGTH_SHORT);
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
                    cursor = 0;
                    getAttentionList(BaseApplication.getUserInfo().getUserRelativeName());
                } else {
                    ToastUtil.show("关注失败！", Toast.LENGTH_SHORT);
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String name) {
                return RequestNear.getInstance().addAttention(username, following);
            }
        });
    }

    /**
     * Works like addAttention, but success also sets the changed-attention preference and
     * increments COUNT_ATTENTION_CHANGED, so leaving the screen reports is_change.
     */
    private void cancelAttention(final int position, final String username, final String following) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String name) {
                AddAttention attention = (AddAttention) result;
                if (attention.getStatus() == 0) {
                    ToastUtil.show("取消成功！", Toast.LENGTH_SHORT);
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
                    SharedPreferenceManager.setChangedAttention(true);
                    cursor = 0;
                    COUNT_ATTENTION_CHANGED++;
                    getAttentionList(BaseApplication.getUserInfo().getUserRelativeName());
                } else {
                    ToastUtil.show("取消失败！", Toast.LENGTH_SHORT);
                }

                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String name) {
                return RequestNear.getInstance().cancelAttention(username, following);
            }
        });
    }

    /**
     * Each call fetches up to 15 entries from the current cursor. For example, a first page of 15
     * entries with cursor c replaces the list; the next call then asks from c, and paging stops
     * when a call returns no entries. A non-zero status shows the server's info text and also
     * stops paging.
     */
    private void getAttentionList(final String userName) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String name) {
                return RequestNear.getInstance().findAttentionListData(userName, cursor, 15);
            }

            @Override
            public void onPostExecute(Serializable result, String name) {
                AttentionResult attention = (AttentionResult) result;
                if (attention.getStatus() == 0) {
                    List<AttentionResult.Attentions> attentions = attention.getData().getFollowerEntities();
                    // A missing or empty later page leaves the shown list as it is; an empty first
                    // page clears it.
                    if (attentions != null && attentions.size() > 0) {
                        // Only the first page clears both lists and the search box, so a reload
                        // after a follow or unfollow starts fresh. Setting the text to empty fires
                        // the watcher, which points the adapter back at the full list.
                        if (cursor == 0) {
                            listAttentions.clear();
                            searchAttentions.clear();
                            if(!TextUtils.isEmpty(editText.getText().toString().trim())){
                                editText.setText("");
                            }
                        }
                        listAttentions.addAll(attentions);
                        mAdapter.upDateAdapter(listAttentions);
                        // The search runs over the whole list, so the next page is asked for until
                        // an empty one ends it.
                        cursor = attention.getData().getCursor();
                        getAttentionList(userName);
                    } else if (cursor == 0) {
                        listAttentions.clear();
                        searchAttentions.clear();
                        mAdapter.upDateAdapter(listAttentions);
                    }

                } else {
                    ToastUtil.show(attention.getInfo());
                }
            }
        });
    }
}
