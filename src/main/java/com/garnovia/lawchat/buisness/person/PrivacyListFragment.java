/*
 * Lists the signed-in user's blacklisted users and lets them remove entries. On view creation it
 * shows the refresh spinner and fetches the list from the server; swipe-to-refresh repeats the
 * same fetch. A title-bar button flips isEdit, and the adapter shows each row's cancel icon only
 * while isEdit is true. Tapping that icon sends a removal request and, on success, drops the user
 * from the shared list and redraws. The adapter reads the list field directly, so each change to
 * it is followed by notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 黑名单列表
 */
public class PrivacyListFragment extends BaseFragment {
    private RefreshLayout refreshView;
    private ListView listView;
    private MAdapter mAdapter;
    /**
     * Read by getView on every bind; only the title-bar button changes it.
     */
    boolean isEdit;//编辑状态
    /**
     * Loading, failed and empty-URI avatars all show the same placeholder, drawn with 5-pixel
     * rounded corners and cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang)
            .displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Backing data for the adapter: replaced wholesale on a successful fetch and shrunk by one on
     * a successful removal.
     */
    ArrayList<User> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("黑名单");
        this.refreshView = (RefreshLayout) view.findViewById(R.id.refreshView);
        this.listView = (ListView) view.findViewById(R.id.listView);

        mAdapter = new MAdapter();
        listView.setAdapter(mAdapter);
        // Shows the spinner for the first load; the fetch callback turns it off.
        this.refreshView.setRefreshing(true);
        getPrivacyList();
        this.refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPrivacyList();
            }
        });
        getBaseActivity().setTitleRightBtn("解除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvRight = ((TextView) v);
                // The label decides the mode: "解除" switches to edit mode and shows "完成", and the
                // reverse restores normal mode, so the label always names the next action.
                if ("解除".equals(tvRight.getText())) {
                    tvRight.setText("完成");
                    isEdit = true;
                } else {
                    tvRight.setText("解除");
                    isEdit = false;
                }
                // Redraw so every visible row shows or hides its cancel icon for the new mode.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    //获取列表
    private void getPrivacyList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String arg) {
                return RequestFriend.getInstance().getUserblacklist(BaseApplication.getUserInfo().getUsername());
            }

            @Override
            public void onPostExecute(Serializable result, String arg) {
                // The spinner stops whatever the outcome.
                refreshView.setRefreshing(false);
                User.UserListResult userResult = (User.UserListResult) result;
                if (userResult.getStatus() == 0) {
                    // Clearing first makes a refresh replace the list instead of appending
                    // duplicates; on failure the old rows stay and the server message is toasted.
                    list.clear();
                    list.addAll(userResult.getData());
                } else {
                    ToastUtil.show(userResult.getInfo());
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void deletePrivacy(final User user){
        showLoading("解除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String arg) {
                // The removal sends the owner's username, the target's username and the blackId
                // carried by the list entry.
                return RequestFriend.getInstance().removeUserblack(BaseApplication.getUserInfo().getUsername(),user.getUsername(),user.getBlackId());
            }

            @Override
            public void onPostExecute(Serializable result, String arg) {
                Result myResult = (Result) result;
                cancelLoading();
                if (myResult.getStatus() == 0) {
                    // Removes the first element equal to the captured user, then redraws; on
                    // failure the row stays and the message is shown.
                    list.remove(user);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(myResult.getInfo());
                }
            }
        });
    }

    //更新list，无就添加
    private ArrayList<User> updateUser(User user, ArrayList<User> list) {
        int i = 0;
        for (User myUser : list) {
            if (myUser.equals(user)) {//如果该用户已被添加过的不重复添加
                list.set(i, user);
                return list;
            }
            i++;
        }
        list.add(user);//未添加过的追加到末尾
        return list;
    }


    public class MAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getView reads list directly, so this and getItemId are not used for binding.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final User user = list.get(position);
            Holder holder;
            // Rows are recycled: a new view gets a Holder stored in its tag, and a reused view
            // takes its Holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.list_item_privacy_person, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(URL.getFileUrl(user.getHeadPath()), holder.ivHeader, options);
            holder.tvName.setText(user.getNickname());//昵称
            // The secondary line shows when the user was blacklisted, formatted by
            // DateUtil.getYMDT.
            holder.tvDescription.setText(DateUtil.getYMDT(user.getBlacktime()));//加入黑名单时间
            if (isEdit){
                holder.ivCancel.setVisibility(View.VISIBLE);
            }else{
                holder.ivCancel.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so a recycled row always removes the user it
            // currently shows.
            holder.ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePrivacy(user);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the four child views of one row so getView skips repeated findViewById calls.
     */
    public static class Holder {

        private ImageView ivCancel;
        private ImageView ivHeader;
        private TextView tvName;
        private TextView tvDescription;

        public Holder(View view) {
            ivCancel = ((ImageView) view.findViewById(R.id.ivCancel));
            ivHeader = ((ImageView) view.findViewById(R.id.ivHeader));
            tvName = ((TextView) view.findViewById(R.id.tvName));
            tvDescription = ((TextView) view.findViewById(R.id.tvDescription));
        }
    }
}
