/*
 * Shows the current user's blocked posts and people, and lets each entry be unblocked.
 * findUserScreenTopic loads the list in the background and replaces each topic's content with the
 * shareTitle from its JSON. On success, the main thread copies the entries into the shared list
 * that backs the adapter. Each row's cancel button asks for confirmation and then calls
 * deleteScreenTopic with the row position. On success, that entry is removed from the same list
 * and the adapter is refreshed.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.topic.ScreenTopic;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShieldSetFragment extends BaseFragment {
    private RefreshLayout refreshView;
    private ListView listView;
    private MAdapter mAdapter;
    /**
     * Shared by every row: one placeholder is used while loading, on failure and for a null URI,
     * with rounded corners, and images are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.morentouxiang)//设置图片下载失败显示的图片
            .showImageForEmptyUri(R.drawable.morentouxiang)//当图片URL为空显示图片
            .showImageOnLoading(R.drawable.morentouxiang)// 设置图片加载过程中显示的图片
            .displayer(new RoundedBitmapDisplayer(5))//设置圆角
            .cacheInMemory(true)//加载后，缓存到内存中
            .cacheOnDisk(true)//加载后，缓存到文件中
            .build();
    /**
     * Backing data for MAdapter; it is replaced only by a successful load and shrunk only by a
     * successful unblock, both on the main thread in onPostExecute.
     */
    ArrayList<ScreenTopic> list = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shield_set,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("屏蔽设置");
        refreshView = (RefreshLayout) view.findViewById(R.id.refreshView);
        listView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new MAdapter();
        listView.setAdapter(mAdapter);

        // The spinner is turned on by hand for the first load; later loads come from the
        // pull-to-refresh listener, which the layout turns on itself.
        refreshView.setRefreshing(true);
        findUserScreenTopic();

        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findUserScreenTopic();
            }
        });
    }
    private void findUserScreenTopic() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String l) {
                // Runs off the main thread and needs a logged-in user. The returned data list is
                // iterated without a null check.
                ScreenTopic.ScreenTopicResult result = RequestNear.getInstance().findUserScreenTopic(BaseApplication.getUserInfo().getUsername());
                for (ScreenTopic screenTopic : result.getData()){
                    try {
                        // Topic content is parsed as JSON and replaced with its shareTitle. For
                        // example, {"shareTitle":"abc"} becomes "abc", and a JSON object without
                        // that key becomes an empty string from optString.
                        JSONObject jsonObject = new JSONObject(screenTopic.getTopic().getContent());
                        String shareTitle = jsonObject.optString("shareTitle");
                        screenTopic.getTopic().setContent(shareTitle);
                    } catch (Exception e) {

                    }
                }
                return result;
            }
            @Override
            public void onPostExecute(Serializable data, String backCode) {
                // The spinner is stopped before the result is checked, so it stops on both success
                // and error.
                refreshView.setRefreshing(false);
                ScreenTopic.ScreenTopicResult result = (ScreenTopic.ScreenTopicResult) data;
                // Status 0 replaces the whole list. Any other status shows the server's message
                // and keeps the old entries, and the adapter is notified in both cases.
                if (result.getStatus() == 0){
                    list.clear();
                    list.addAll(result.getData());
                }else {
                    ToastUtil.show(result.getInfo());
                }
                mAdapter.notifyDataSetChanged();

            }

        });
    }
    /**
     * The position is the one captured when the row was bound; it is used only after the server
     * confirms the unblock.
     */
    public void deleteScreenTopic(final String sourceUser, final String targetTopic,final String targetUser,final String type,final int position){
        showLoading("解除中。。。");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String l) {
                // The type is sent as a string; the row passes getType()+"", so type 1 becomes
                // "1".
                return RequestNear.getInstance().deleteScreenTopic(sourceUser, targetTopic, targetUser,type);
            }
            @Override
            public void onPostExecute(Serializable data, String backCode) {
                Result result = (Result) data;
                if (result.getStatus() == 0){
                    list.remove(position);
                    mAdapter.notifyDataSetChanged();
                }else {
                    ToastUtil.show(result.getInfo());
                }
                // The loading message is closed after both success and error.
                cancelLoading();
            }

        });
    }
    /**
     * Reads directly from the fragment's list; getCount follows its size, and getView binds
     * list.get(position).
     */
    public class MAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ScreenTopic st = list.get(position);
            Holder holder;
            // Rows are recycled, with the Holder stored as the view tag, so every field below is
            // reset on each bind instead of keeping the previous row's state.
            if (convertView == null){
                convertView = View.inflate(getActivity(), R.layout.list_item_screen_person,null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            List<CommentResult.CommentData.Pictures> imgforheadlist = st.getUser().getImgforheadlist();
            if (imgforheadlist != null && imgforheadlist.size()>0){
                // Only the first head image is shown; with no images, a null URI makes the loader
                // show the empty-URI placeholder.
                ImageLoader.getInstance().displayImage(URL.getFileUrl(imgforheadlist.get(0).getImagepath()),holder.ivHeader,options);
            }else {
                ImageLoader.getInstance().displayImage(null,holder.ivHeader,options);
            }

            holder.tvName.setText(st.getUser().getNickname());

            String sex = st.getUser().getSex();
            // The age badge is hidden first and shown only when sex is non-empty and the age
            // parses above zero. For example, sex "男" with age "25" shows "25" with the male icon
            // and selected state, while age "0" or a blank sex leaves it hidden.
            holder.tvAge.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(sex) && !TextUtils.isEmpty(st.getUser().getAge()) && StringUtil.getInt(st.getUser().getAge()) > 0){
                if ("男".equals(sex)){
                    holder.tvAge.setSelected(true);
                    holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_nan),null,null,null);
                }else if ("女".equals(sex)){
                    holder.tvAge.setSelected(false);
                    holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_nv), null, null, null);
                }
                holder.tvAge.setText(st.getUser().getAge());
                holder.tvAge.setVisibility(View.VISIBLE);
            }

            // A level icon is set only when the level indexes within girl_level, and then within
            // the array for the user's sex; a blank or non-female sex uses boy_level. Out of
            // range, the recycled row's previous icon stays.
            if (Constant.girl_level.length > st.getUser().getLevel()){
                if (!TextUtils.isEmpty(sex) && "女".equals(sex)){
                    if (st.getUser().getLevel() < Constant.girl_level.length){
                        holder.ivLevel.setImageResource(Constant.girl_level[st.getUser().getLevel()]);
                    }
                }else {
                    if (st.getUser().getLevel() < Constant.boy_level.length){
                        holder.ivLevel.setImageResource(Constant.boy_level[st.getUser().getLevel()]);
                    }
                }
            }

            // VIP styling is reset to a black name with no badge. A viplevel above zero turns the
            // name red and shows the badge; for example, viplevel 2 uses vip[2] when the vip array
            // is longer than 2.
            holder.ivLevelVip.setVisibility(View.GONE);
            holder.tvName.setTextColor(getResources().getColor(R.color.text_black));
            if (st.getUser().getViplevel() > 0){
                holder.tvName.setTextColor(getResources().getColor(R.color.text_red));
                holder.ivLevelVip.setVisibility(View.VISIBLE);
                if (st.getUser().getViplevel() < Constant.vip.length){
                    holder.ivLevelVip.setImageResource(Constant.vip[st.getUser().getViplevel()]);
                }
            }

            holder.tvDescription.setText(st.getTopic().getContent());

            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 asks about unblocking a person's posts; any other type asks about a
                    // single post.
                    String text = st.getType() == 1 ? "确定解除屏蔽此人动态吗？" : "确定解除屏蔽此条动态吗？";
                    AlertDialogFragment.getInstance().showViewConfirmColor(getActivity(), "提示", text,
                            "确定", "取消", getResources().getColor(R.color.text_green),
                            getResources().getColor(R.color.text_gray), new AlertDialogFragment.OnButtonListener() {
                                @Override
                                public void onClick(String button) {
                                    // Only the confirm label starts the unblock; cancel or any
                                    // other button does nothing.
                                    if ("确定".equals(button)){
                                        deleteScreenTopic(BaseApplication.getUserInfo().getUsername(),st.getTopic().getTopicNo(),st.getUser().getUsername(),st.getType()+"",position);
                                    }
                                }
                            });
                }
            });

            return convertView;
        }
    }
    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    public static class Holder{
        private ImageView ivHeader;
        private TextView tvCancel;
        private LinearLayout sexLawLayout;
        private TextView tvName;
        private ImageView ivLevel,ivLevelVip;
        private TextView tvAge;
        private TextView tvDescription;

        public Holder(View v){
            ivHeader = (ImageView) v.findViewById(R.id.ivHeader);
            tvCancel = (TextView) v.findViewById(R.id.tvCancel);
            sexLawLayout = (LinearLayout) v.findViewById(R.id.sex_law_layout);
            tvName = (TextView) v.findViewById(R.id.tvName);
            ivLevel = (ImageView) v.findViewById(R.id.ivLevel);
            ivLevelVip = (ImageView) v.findViewById(R.id.ivLevelVip);
            tvAge = (TextView) v.findViewById(R.id.tvAge);
            tvDescription = (TextView) v.findViewById(R.id.tvDescription);
        }
    }
}
