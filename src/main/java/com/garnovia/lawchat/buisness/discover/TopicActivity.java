/*
 * Shows a list of topics split into a followed section and a recommended section, and opens a
 * detail screen for a tapped topic. onCreate binds the list and adapter first, then fills the
 * shared listTuijian with ten generated sample topics. The adapter holds that same list object, so
 * the added items are what it draws. Tapping a row's follow button marks the topic, moves it to
 * the top and redraws, which groups followed topics first.
 */
package com.garnovia.lawchat.buisness.discover;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.DataTopic;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Title:TopicActivity
 * Description: 话题主页面界面
 */

public class TopicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    ListView listViewTuijian;
    private RefreshLayout refreshLayout;
    /**
     * Shared by reference with the adapter and the item click listener, so a change made through
     * either is seen by both.
     */
    ArrayList<DataTopic> listTuijian = new ArrayList();
    TopicAdapter adapter = null;
    boolean isAttention = false;
    /**
     * Set when row 0 is bound and never cleared; getView reads it to decide whether a followed row
     * gets the first heading text.
     */
    boolean isFirst = false;
    /**
     * Section headings: index 0 for followed topics, index 1 for recommended topics. getView
     * indexes into this list directly.
     */
    ArrayList<String> listTitle = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        // Views must be bound before the data: selectAdapter uses refreshLayout and attaches the
        // list that initData then fills.
        initViews();
        initData();
    }

    private void initData() {
        listTitle.add("我的话题");
        listTitle.add("推荐话题");

        // Ten sample topics numbered 0 to 9, each text embedding the index; e.g. i = 3 gives the
        // count text "3万人关注".
        for (int i = 0; i < 10; i++) {
            DataTopic dataTopic = new DataTopic();
            dataTopic.setTitle("今年坐 " + i + " 路火车回家过年");
            dataTopic.setTopicNo(i + "万人关注");
            dataTopic.setTopicContent(i + " 新内容");
            listTuijian.add(dataTopic);
        }
    }

    private void initViews() {
        listViewTuijian = (ListView) findViewById(R.id.lv_re);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        selectAdapter(listViewTuijian, listTuijian);
    }

    protected void requestTopic() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                return null;
            }

            @Override
            public void onPostExecute(Serializable object, String param) {

            }
        });
    }


    private void selectAdapter(ListView listView, final ArrayList<DataTopic> list) {
        adapter = new TopicAdapter(list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The listener reads from list, the same ArrayList the adapter reorders, so a topic that
        // was moved opens from its new position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle param = new Bundle();
                // The tapped DataTopic goes to TopicItemActivity as a Serializable extra under the
                // key "TOPIC".
                param.putSerializable("TOPIC", list.get(position));
                toActivityWithParam(TopicItemActivity.class, param);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onRefresh() {

    }

    public class TopicAdapter extends BaseAdapter {
        ArrayList<DataTopic> list;

        public TopicAdapter(ArrayList<DataTopic> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // dt is captured as final so the follow listener acts on the topic bound now. The
            // listener is set again on every bind because a recycled view keeps the previous one.
            final DataTopic dt = list.get(position);
            Holder holder = null;
            if (convertView == null) {
                convertView = View.inflate(TopicActivity.this, R.layout.item_topic_view, null);
                holder = new Holder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.item_topic_title);
                holder.tvNo = (TextView) convertView.findViewById(R.id.item_topic_no);
                holder.tvContent = (TextView) convertView.findViewById(R.id.item_topic_content);
                holder.tvAttention = (TextView) convertView.findViewById(R.id.item_topic_attention);
                holder.tvTJHuaTi = (TextView) convertView.findViewById(R.id.item_tv_title);
                holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.item_rl_conten);
                holder.ivArrow = (ImageView) convertView.findViewById(R.id.item_topic_arrow);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.tvAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Following marks the topic, moves it to index 0 and redraws. Example: with A,
                    // B, C and a tap on C at position 2, the list becomes C, A, B, so the most
                    // recently followed topic comes first.
                    dt.isAttention = true;
                    list.remove(position);
                    list.add(0, dt);
                    notifyDataSetChanged();
                }
            });

            //关注
            if (dt.isAttention) {
                // A followed row hides the follow button and shows the arrow; its heading text is
                // set only when isFirst is already true.
                holder.tvAttention.setVisibility(View.GONE);
                holder.ivArrow.setVisibility(View.VISIBLE);
                if (isFirst)
                    holder.tvTJHuaTi.setText(listTitle.get(0));
                else {
                    holder.tvTJHuaTi.setVisibility(View.GONE);
                }
            }
            //未关注
            else {
                holder.ivArrow.setVisibility(View.GONE);
                holder.tvAttention.setVisibility(View.VISIBLE);
                holder.tvTJHuaTi.setText(listTitle.get(1));
            }
            holder.tvTitle.setText(list.get(position).getTitle());
            holder.tvNo.setText(list.get(position).getTopicNo());
            holder.tvContent.setText(list.get(position).getTopicContent());

            // This check runs last and overrides the visibility set above. Row 0 always shows its
            // heading, and any other row shows it only when its followed flag differs from the
            // previous row's, at the border between the two sections. Flags true, true, false put
            // headings on rows 0 and 2.
            if (position == 0) {
                isFirst = true;
                holder.tvTJHuaTi.setVisibility(View.VISIBLE);
            } else if (list.get(position - 1).isAttention == dt.isAttention) {
                holder.tvTJHuaTi.setVisibility(View.GONE);
            } else {
                holder.tvTJHuaTi.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public class Holder {
            TextView tvTitle;
            TextView tvNo;
            TextView tvTJHuaTi;
            TextView tvContent;
            TextView tvAttention;
            RelativeLayout rlItem;
            ImageView ivArrow;
        }
    }


}
