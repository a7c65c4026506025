/*
 * Searches stored chat messages as the user types and lists only those that belong to one
 * conversation. Each text change queues a background search through MessageDBManager using the
 * typed key. The result is filtered into the shared data list, which ChatContentAdapter renders.
 * onItemClick reads the same list and hands the tapped message to ChatActivity.invokeFromSearch.
 * When nothing is found, or nothing survives the filter, the list is hidden and tvEmpty shows the
 * key highlighted in green.
 */
package com.garnovia.lawchat.buisness.message.chatcontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatContentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    private ListView lvSearch;
    private ChatContentAdapter mAdapter;
    private ClearEditText etSearch;
    private TextView tvSearchCannel, tvEmpty;
    private LinearLayout searchLayout;
    /**
     * Conversation partner passed in by invoke. If it is empty, getUserMessage never fills data,
     * so every search ends on the empty-result label.
     */
    private String username;
    private MessageDBManager dbManager;
    /**
     * Backing list for the adapter and for onItemClick, so ListView positions index straight into
     * it. It is cleared and refilled on each search result.
     */
    private List<UserLastMsg> data = new ArrayList<UserLastMsg>();

    /**
     * Starts the screen for one conversation. The extra key must match the one read back in
     * initUI.
     */
    public static void invoke(Activity activity, String username) {
        Intent intent = new Intent(activity, ChatContentActivity.class);
        intent.putExtra("username", username);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_content_search);
        initUI();
    }

    /**
     * Wires views and listeners. The adapter must exist before the first text change, because
     * search results call notifyDataSetChanged on it.
     */
    private void initUI() {
        dbManager = new MessageDBManager();
        username = getIntent().getStringExtra("username");
        tvEmpty = (TextView) findViewById(R.id.chat_content_search_empty);
        searchLayout = (LinearLayout) findViewById(R.id.chat_search_c_layout);
        tvSearchCannel = (TextView) findViewById(R.id.chat_setting_search_tv);
        etSearch = (ClearEditText) findViewById(R.id.chat_setting_search_et);
        lvSearch = (ListView) findViewById(R.id.chat_setting_search_lv);
        mAdapter = new ChatContentAdapter();
        lvSearch.setAdapter(mAdapter);
        tvSearchCannel.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        lvSearch.setOnItemClickListener(this);
    }

    /**
     * Keeps messages whose user name matches either the conversation partner or the signed-in
     * user's relative name, so hits from other conversations are dropped. Null entries are
     * skipped. When username is empty it returns before clearing, which leaves data as it was.
     */
    private void getUserMessage(List<UserLastMsg> list) {
        if (TextUtils.isEmpty(username))
            return;
        data.clear();
        for (int i = 0; i < list.size(); i++) {
            UserLastMsg msg = list.get(i);
            if (msg != null && (TextUtils.equals(username, msg.getUserName()) || TextUtils.equals(BaseApplication.getUserInfo().getUserRelativeName(),
                    msg.getUserName()))) {
                data.add(msg);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the empty-result text with the key coloured. The span starts one past the opening
     * quote mark and covers key.length() characters. For key "abc" the quote sits at index 4, so
     * characters 5 to 7 are coloured (end 8, exclusive). An empty key leaves tvEmpty unchanged.
     */
    private void setTextType(String key) {
        if (TextUtils.isEmpty(key))
            return;
        String str = "没有找到“" + key + "”相关结果";
        SpannableString spanStr = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources()
                .getColor(R.color.text_green));
        spanStr.setSpan(foregroundColorSpan1, str.indexOf("“") + 1, str.indexOf("“") + key.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEmpty.setText(spanStr);
    }

    /**
     * Queues one background search for key. doInBackground runs the database search off the main
     * thread. onPostExecute shows the list only when the filtered data is non-empty. Every other
     * outcome (null result, empty list, or nothing left after filtering) shows the highlighted
     * empty message.
     */
    private void getMessageList(final String key) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable t, String helpInfo) {
                if (t != null) {
                    @SuppressWarnings("unchecked")
                    List<UserLastMsg> list = (List<UserLastMsg>) t;
                    Logger.i("message", "--------------------" + list.toString());
                    // The list is made visible before filtering and hidden again if filtering
                    // leaves nothing.
                    if (list != null && list.size() > 0) {
                        lvSearch.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                        getUserMessage(list);
                        if (data.isEmpty()) {
                            lvSearch.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            setTextType(key);
                        }
                    } else {
                        lvSearch.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        setTextType(key);
                    }
                } else {
                    lvSearch.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    setTextType(key);
                }
            }

            @Override
            public Serializable doInBackground(String helpInfo) {
                return dbManager.searchMessage(key);
            }
        });
    }

    /**
     * position comes from the ListView, whose adapter counts data, so it indexes data directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserLastMsg msg = data.get(position);
        if (msg == null)
            return;
        ChatActivity.invokeFromSearch(this, msg);
    }

    /**
     * Renders the rows of data. Avatar and name depend on the user type; the content line depends
     * on the message type.
     */
    class ChatContentAdapter extends BaseAdapter {

        /**
         * Avatar options for userType 1. optionsG differs only in its placeholder image. Both
         * cache in memory and on disk and round corners by 10dp converted to pixels.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang)
                .showImageOnLoading(R.drawable.morentouxiang)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(ChatContentActivity.this, 10.0F))).build();
        private DisplayImageOptions optionsG = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.morenquntouxiang).showImageOnFail(R.drawable.morenquntouxiang)
                .showImageOnLoading(R.drawable.morenquntouxiang)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(ChatContentActivity.this, 10.0F))).build();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when there is no view to recycle. Recycled rows carry their ViewHolder
            // in the tag, which avoids repeated findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatContentActivity.this).inflate(R.layout.item_chat_content_list,
                        null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserLastMsg msg = data.get(position);
            if (msg != null) {
                // userType 1 rows use showUserName() with the person options. All other types use
                // getNaturename() with optionsG. Both load the head image through URL.getFileUrl.
                if (msg.getUserType() == 1) {
                    holder.tvName.setText(msg.showUserName());
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getHead()), holder.iv, options);
                } else {
                    holder.tvName.setText(msg.getNaturename());
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getHead()), holder.iv, optionsG);
                }
                // Type 0 shows the message text and type 22 shows a fixed link label. Other types
                // clear tvContent.
                int type = msg.getMsgType();
                switch (type) {
                    case 0:
                        holder.tvContent.setText(msg.getContent());
                        break;
                    case 22:
                        holder.tvContent.setText("[链接] 分享的一个动态链接");
                        break;
                    default:
                        holder.tvContent.setText("");
                        break;
                }
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView iv;
            public TextView tvName, tvContent;

            public ViewHolder(View view) {
                iv = (ImageView) view.findViewById(R.id.chat_search_iv);
                tvName = (TextView) view.findViewById(R.id.chat_search_name_tv);
                tvContent = (TextView) view.findViewById(R.id.chat_search_content_tv);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text view is registered with this listener, and clicking it closes the
        // screen.
        if (v.getId() == R.id.chat_setting_search_tv) {
            finish();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every change starts a new search on the full current text. An empty box hides the list,
     * shows a plain label and clears data instead of searching. Otherwise clearAsyncTask runs
     * before the new task is queued.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ("".equals(s.toString())) {
            lvSearch.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("搜索结果");
            data.clear();
        } else {
            clearAsyncTask();
            getMessageList(s.toString());
        }
    }
}
