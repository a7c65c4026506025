/*
 * Runs a live search of the local message database as the user types, over contacts (501) or chat
 * messages (502) as chosen by the intent's typeSearch. Each text change starts an async task. Its
 * doInBackground queries MessageDBManager and records where the key sits in each result, and its
 * onPostExecute puts the results into the ItemEntity that HistoryMsgAdapter reads, then refreshes
 * the list. Matching messages are grouped by user name so that each list row stands for one user.
 * An empty box hides the list behind the alpha view, and the cancel text closes the screen.
 */
package com.garnovia.lawchat.buisness.message.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryMsgDetail extends BaseActivity {


    private SearchClearEditText ediSearch;
    private TextView tvCancle;
    private View alphaView;
    private HistoryMsgAdapter mAdapter;
    private ListView listView;


    private HistoryMsgActivity.ItemEntity itemE = new HistoryMsgActivity.ItemEntity();
    private int typeSearch;
    private String strContent;
    private HistoryMsgActivity.ItemEntity itemENote;

    private MessageDBManager mDBM;

    /**
     * The three extras are read back in onCreate under the same keys. The entity travels as a
     * Serializable extra.
     */
    public static void invoke(Activity activity, String key, int type, HistoryMsgActivity.ItemEntity itemE) {
        Intent i = new Intent(activity, HistoryMsgDetail.class);
        i.putExtra("typeSearch", type);
        i.putExtra("strContent", key);
        i.putExtra("itemE", itemE);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_history);
        // strContent is still null on a new instance, so the key given by the caller is taken from
        // the intent.
        if (TextUtils.isEmpty(strContent))
            strContent = getIntent().getStringExtra("strContent");
        this.typeSearch = getIntent().getIntExtra("typeSearch", -1);
        // 502 searches bind the adapter to this entity from the intent. 501 searches use the local
        // itemE, which starts empty.
        this.itemENote = (HistoryMsgActivity.ItemEntity) getIntent().getSerializableExtra("itemE");

        // This must be created before initViews, because the first search starts inside it and
        // doInBackground reads mDBM.
        mDBM = new MessageDBManager();
        initViews();
        initListener();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        ediSearch = (SearchClearEditText) findViewById(R.id.edi_search);
        ediSearch.setHint("输入要查询的消息");
        alphaView = findViewById(R.id.popup_window_v_alpha);
        tvCancle = (TextView) findViewById(R.id.tvCanale);
        // The watcher is attached before setText, so setting the incoming key fires onTextChanged
        // and starts the first search right away. A non-empty key shows the list and an empty one
        // hides it.
        ediSearch.addTextChangedListener(textWatcher);
        ediSearch.setText(strContent);
        // 501: contacts, 502: chat history
        if (typeSearch == 501)
            mAdapter = new HistoryMsgAdapter(itemE, this, null, 501);
        else if (typeSearch == 502) {
            // The trimmed key is handed to the adapter so it can pass it on to the more-notes
            // screen.
            mAdapter = new HistoryMsgAdapter(itemENote, this, ediSearch.getText().toString().trim(), 502);
        }
        listView.setAdapter(mAdapter);
    }

    private void initListener() {
        alphaView.setOnClickListener(onClick);
        tvCancle.setOnClickListener(onClick);
        ediSearch.addTextChangedListener(textWatcher);
    }

    /**
     * Tapping the dimmed alpha view does nothing. Only the cancel text finishes the screen.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.popup_window_v_alpha:
                    break;
                case R.id.tvCanale:
                    finish();
                    break;
            }
        }
    };

    /**
     * The alpha view and the list always swap visibility together, so only one of them shows at a
     * time.
     */
    public void hideListView() {
        alphaView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void showListView() {
        alphaView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // This runs on every edit, so each keystroke starts its own search task with the
            // trimmed text of the box.
            if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 0) {
                showListView();
                updateList(ediSearch.getText().toString().trim());
            } else {
                hideListView();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * doInBackground only finds the results. onPostExecute puts them into the adapter's data lists
     * on the UI thread and notifies the adapter to redraw.
     */
    private void updateList(final String strContent) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable o, String taskId) {
                // A null contact result keeps the previous contact list.
                if (typeSearch == 501 && o != null) {
                    itemE.setUser((ArrayList<User>) o);
                } else if (typeSearch == 502) {
                    itemENote.msgs.clear();
                    itemENote.msgs.addAll((ArrayList<ArrayList<UserLastMsg>>) o);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public Serializable doInBackground(String taskId) {
                if (typeSearch == 501) {
                    ArrayList<User> users = mDBM.searchUser(strContent);
                    if (users != null) {
                        for (User user : users) {
                            // Both sides are lower-cased, so highlighting ignores case. The offset
                            // is {start, key length} in the shown name, and start is -1 when the
                            // shown name lacks the key. Example: "Zhang Wei" with key "wei" gives {6,3}.
                            int[] offset = new int[]{user.getShowName().toLowerCase().indexOf(strContent.toLowerCase()), strContent.length()};
                            user.setKeyoffset(offset);
                        }
                    }
                    return users;
                } else if (typeSearch == 502) {
                    // The key position is searched in lower case against the message content.
                    // Example: content "Call me Tomorrow" with key "tom" gives {8,3}.
                    ArrayList<UserLastMsg> msgs = mDBM.searchMessage(strContent);
                    Logger.e(this, "===" + msgs.toString());
                    // group matching messages by user name
                    HashMap<String, ArrayList<UserLastMsg>> keyMsges = new HashMap<String, ArrayList<UserLastMsg>>();
                    for (UserLastMsg msg : msgs) {
                        int[] offsets = new int[]{msg.getContent().toLowerCase().indexOf(strContent.toLowerCase()), strContent.length()};
                        msg.setKeyoffset(offsets);
                        // The first message for a user name creates its list and later ones append
                        // to it. Putting the same list again leaves the map unchanged.
                        ArrayList<UserLastMsg> userIds = keyMsges.get(msg.getUserName());
                        if (userIds == null) {
                            userIds = new ArrayList<UserLastMsg>();
                        }
                        userIds.add(msg);
                        keyMsges.put(msg.getUserName(), userIds);
                    }
                    // HashMap iteration order is undefined, so the order of the groups follows
                    // neither names nor times. Within a group, messages keep the order
                    // searchMessage returned.
                    Iterator<Map.Entry<String, ArrayList<UserLastMsg>>> iter = keyMsges.entrySet().iterator();
                    // Each group holds at least one message, which the adapter's get(0) relies on.
                    ArrayList<ArrayList<UserLastMsg>> found = new ArrayList<ArrayList<UserLastMsg>>();
                    while (iter.hasNext()) {
                        Map.Entry<String, ArrayList<UserLastMsg>> entry = iter.next();
                        found.add(entry.getValue());
                    }
                    return found;
                }
                // For other type codes the result is null, so onPostExecute changes no data and
                // only refreshes the adapter.
                return null;
            }
        });

    }
}
