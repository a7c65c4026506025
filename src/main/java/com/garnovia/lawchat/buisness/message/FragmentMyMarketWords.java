/*
 * Reads the uName conversation from the local message database in the background and marks it
 * read. Only when that is done is the adapter set, so rows and clicks both work on the loaded
 * list.
 */
package com.garnovia.lawchat.buisness.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.remarket.info.ShopInfoActivity;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MarketReplyEntity;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.NumberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 留言通知：uName 会话里存的每条消息内容是一条 MarketReplyEntity，点击进入该商品
 */
public class FragmentMyMarketWords extends BaseFragment {

    /**
     * Empty until the load finishes, and the ListView has no adapter until then. The task then
     * replaces this list with the one read from the database.
     */
    private List<MessageCon> msgs = new ArrayList<MessageCon>();
    private String uName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_msg, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("留言通知");
        // The arguments must carry uName, the conversation that is both read and marked read.
        uName = getArguments().getString("uName");
        final ListView lv = (ListView) view.findViewById(R.id.lvListView);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The message content is parsed again on each click rather than kept from the row.
                MarketReplyEntity reply = JsonParser.parse(msgs.get(position).getContent(), MarketReplyEntity.class);
                // The product id goes through its string form and NumberUtil's double before
                // truncation to a long, so 123 becomes 123.
                ShopInfoActivity.invoke(getActivity(), NumberUtil.getDouble("" + reply.getProductId()).longValue(),
                        BaseApplication.getUserInfo().getUserRelativeName(), -1, 0);
            }
        });
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String args) {
                MessageDBManager msgDB = new MessageDBManager();
                // The page size is ChatActivity's. This runs off the main thread, and the same
                // conversation is then marked read.
                msgs = msgDB.getChatCon(uName, -1, true, ChatActivity.pageSize);
                msgDB.setMessageHasRead(uName);
                // Nothing is returned; onPostExecute reads the msgs field instead.
                return null;
            }

            @Override
            public void onPostExecute(Serializable result, String args) {
                // The adapter is made only now, over the list just loaded.
                lv.setAdapter(new ArrayAdapter<MessageCon>(getActivity(), R.layout.item_list_dynamic_msg, R.id.tvCon, msgs) {
                    @Override
                    public View getView(int position, View cv, ViewGroup parent) {
                        // super.getView inflates or reuses the row and puts the item's toString in
                        // tvCon, which the next lines overwrite.
                        cv = super.getView(position, cv, parent);
                        MessageCon msg = msgs.get(position);
                        // Each message is parsed on every bind. An empty nickname falls back to
                        // the username before 给你留言了, and sendTime is read as a double and
                        // truncated to a long for DateUtil.
                        MarketReplyEntity reply = JsonParser.parse(msg.getContent(), MarketReplyEntity.class);
                        ((TextView) cv.findViewById(R.id.tvCon)).setText((TextUtils.isEmpty(reply.getNickname())
                                ? reply.getUsername() : reply.getNickname()) + "给你留言了");
                        ((TextView) cv.findViewById(R.id.tvTime)).setText(
                                DateUtil.getDistanceTimeForList(NumberUtil.getDouble(msg.getSendTime()).longValue()));
                        return cv;
                    }
                });
            }
        });
    }
}
