/*
 * Lists every matching message of one search group, which HistoryMsgAdapter passes in through the
 * ItemEntity's msgMore list. onCreate reads the entity and the search key from the intent and
 * titles the screen with the first message's group name. A header line then reports the match
 * count and the key. MsgMoreAdapter reads msgList and shows a name, a date, an avatar and the
 * content with the key in green for each row. A tap opens ChatActivity at that message.
 */
package com.garnovia.lawchat.buisness.message.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HistoryMsgMoreNotesActivity extends BaseActivity {

    private String strKey;

    private HistoryMsgActivity.ItemEntity itemE;
    private ArrayList<UserLastMsg> msgList;
    private TextView tvTitle;
    private ListView listView;
    private MsgMoreAdapter mAdapter;

    public static void invoke(Activity activity, String strSearch, HistoryMsgActivity.ItemEntity itemE) {
        Intent i = new Intent(activity, HistoryMsgMoreNotesActivity.class);
        i.putExtra("str_key", strSearch);
        i.putExtra("msg_more", itemE);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_msg_item);
        // The fields are null on a new instance, so both values come from the intent extras
        // written by invoke.
        if (itemE == null)
            itemE = (HistoryMsgActivity.ItemEntity) getIntent().getSerializableExtra("msg_more");
        // This is the same list the adapter counts and binds, so the title count and the row count
        // agree.
        msgList = itemE.getMsgMore();
        if (TextUtils.isEmpty(strKey))
            strKey = getIntent().getStringExtra("str_key");
        // get(0) needs at least one message. HistoryMsgAdapter only opens this screen for groups
        // holding more than one.
        setTitle(itemE.getMsgMore().get(0).showGroupName());
        initViews();
    }

    private void initViews() {
        mAdapter = new MsgMoreAdapter();
        tvTitle = (TextView) findViewById(R.id.tv_msg_title);
        listView = (ListView) findViewById(R.id.lv_msg_item);
        listView.setAdapter(mAdapter);
        // Example: 3 messages for key "tom" read as "3 chat records related to tom", with the key
        // set between quote marks.
        tvTitle.setText("共" + itemE.getMsgMore().size() + "条与\u201d " + strKey + " \u201d相关的聊天记录");
    }

    /**
     * The layout's header, count and group parts are hidden once when the holder is built. That is
     * enough, because every recycled view was made together with a holder here.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;

        RelativeLayout rlContent;

        public ViewHolder(View convertView) {
            ivIcon = (ImageView) convertView.findViewById(R.id.iv_sub_icon);
            tvName = (TextView) convertView.findViewById(R.id.tv_sub_title);
            tvTime = (TextView) convertView.findViewById(R.id.tv_sub_time);

            convertView.findViewById(R.id.tvGroup).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_sub_count).setVisibility(View.GONE);
            convertView.findViewById(R.id.rlLayout).setVisibility(View.GONE);
            tvContent = (TextView) convertView.findViewById(R.id.tv_sub_content);
            rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
        }
    }

    public class MsgMoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SpannableString ssContent = new SpannableString("");
            final UserLastMsg userMsg = msgList.get(position);
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(HistoryMsgMoreNotesActivity.this).inflate(R.layout.item_sub_adap, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // User type 1 shows the sender's user name, and any other type shows the group name.
            if (userMsg.getUserType() == 1) {
                holder.tvName.setText(userMsg.showUserName());
            } else {
                holder.tvName.setText(userMsg.showGroupName());
            }
            String content = userMsg.getContent();
            ssContent = new SpannableString(content);
            // The keyoffset comes from the search step. A start of -1 leaves the content without
            // colour.
            int[] offset = userMsg.getKeyoffset();
            if (offset[0] >= 0)
                ssContent.setSpan(new ForegroundColorSpan(Color.GREEN), offset[0], offset[0] + offset[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvContent.setText(ssContent);
            holder.tvTime.setVisibility(View.VISIBLE);
            // The stored time string is converted by DateUtil into the shown date.
            holder.tvTime.setText(DateUtil.parserTimeStringToYmd(userMsg.getTime()));
            ImageLoader.getInstance().displayImage(URL.getFileUrl(userMsg.getHead()), holder.ivIcon, options);


            // A new listener is set on every bind and captures this position's final userMsg, so a
            // recycled row opens its current message.
            holder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.invokeFromSearch(HistoryMsgMoreNotesActivity.this, userMsg);
                }
            });


            return view;
        }

    }

    /**
     * Built once for the activity and shared by all rows. It shows the default drawable for an
     * empty avatar URI and caches images on disk and in memory.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morenquntouxiang).cacheOnDisk(true)
            .cacheInMemory(true).build();
}
