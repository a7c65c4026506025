/*
 * Shows the circles created by the signed-in user in a list. onCreate binds a ContactsAdapter to
 * the ListView and then calls updateCirleList. That method fetches one page in the background
 * through putAsyncTask and appends the returned items to the shared list field, which the adapter
 * reads directly. Each row shows the circle's image, name and member counts. Tapping a row opens
 * GlobleOrLifeCircleDetailsActivity with the circle's category.
 */
package com.garnovia.lawchat.buisness.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCreateActivity extends BaseActivity {

    /**
     * Shared by the network callback, which appends to it, and by the adapter, which reads it for
     * count, items and row binding.
     */
    ArrayList<CircleContactsEntity.CircleItem> list = new ArrayList<>();
    public ListView myListView;
    ContactsAdapter myAdapter;
    /**
     * Passed to updateCirleList as the page number of the request.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_create);
        setTitle("创建的圈子");
        myListView = (ListView) findViewById(R.id.lv_create);
        // The adapter is set before the first request, so the notifyDataSetChanged in the callback
        // reaches a bound list.
        myAdapter = new ContactsAdapter();
        myListView.setAdapter(myAdapter);
        updateCirleList(pageNum);
    }

    /**
     * Starts the screen with no extras; everything it shows comes from the request made in
     * onCreate.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, MyCreateActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 查询用户创建的所有圈子（现有圈子）
     */
    private void updateCirleList(final int pageNumber) {
        // Paired with cancelLoading at the end of onPostExecute, which runs on both the success
        // and the failure branch.
        showLoading("加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // Runs off the UI thread; the page number is sent as a string, so 1 becomes "1".
                return RequestFriend.getInstance().findCreateAllCircleByUsername(BaseApplication.getUserInfo().getUserRelativeName(), "" + pageNumber);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                Entity entity = (Entity) serializable;
                // Rows are added only when status is 0 and both data and its list are non-null;
                // any other response shows the server's info text as a toast.
                if (entity.getStatus() == 0 && entity.getData() != null && entity.getData().getCreateAllCircleList() != null) {
                    // addAll appends, so a second call adds its items after the ones already
                    // shown.
                    list.addAll(entity.getData().getCreateAllCircleList());
                    myAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(entity.getInfo());
                }
                cancelLoading();
            }
        });
    }


    /**
     * 查询用户创建的所有圈子, 返回结果对象
     */
    public static class Entity extends Result {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    /**
     * 返回data (CircleContactsEntity.CircleItem集合)
     */
    public static class Data implements Serializable {
        ArrayList<CircleContactsEntity.CircleItem> createAllCircleList;

        public ArrayList<CircleContactsEntity.CircleItem> getCreateAllCircleList() {
            return createAllCircleList;
        }

        public void setCreateAllCircleList(ArrayList<CircleContactsEntity.CircleItem> createAllCircleList) {
            this.createAllCircleList = createAllCircleList;
        }
    }

    public class ContactsAdapter extends BaseAdapter {
        /**
         * Circle icons are cached in memory and on disk, drawn with rounded corners of 10dp
         * converted to pixels, and replaced by the default drawable when the URI is empty or
         * loading fails.
         */
        DisplayImageOptions optionHead = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnFail(R.drawable.morentouxiang).displayer
                        (new RoundedBitmapDisplayer(DensityUtil.dip2px(MyCreateActivity.this, 10))).build();

        ContactsAdapter() {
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final CircleContactsEntity.CircleItem person = list.get(position);

            ViewHolder holder = null;
            // A row view is inflated only when none is recycled; its ViewHolder is stored as the
            // tag so later binds skip the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(MyCreateActivity.this, R.layout.item_circle_contacts, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The letter header is visible only on items flagged to show it; its text is set
            // either way.
            if (person.isShowFirstAscInTitle()) {
                holder.llGroup.setVisibility(View.VISIBLE);
            } else {
                holder.llGroup.setVisibility(View.GONE);
            }
            holder.tvGroup.setText(person.getFirstAsc());

            ImageLoader.getInstance().displayImage(URL.getFileUrl(person.getImagepath()), holder.ivHeader, optionHead);
            holder.tvCircleName.setText(person.getThemename());
            // Counts become labels such as 5 giving "5人加入".
            holder.tvAdd.setText(person.getUsercount() + "人加入");
            holder.tvActive.setText(person.getActivecount() + "人活跃");
            // A new listener is set on every bind, so a recycled row always opens the circle it
            // currently shows.
            holder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Categories 1, 2 and 3 are passed through as the third argument, for example
                    // category 2 gives invoke(this, 1, 2, person); any other category does nothing
                    // on tap.
                    switch (person.getCategory()) {
                        case 1:
                            GlobleOrLifeCircleDetailsActivity.invoke(MyCreateActivity.this, 1, 1, person);
                            break;
                        case 2:
                            GlobleOrLifeCircleDetailsActivity.invoke(MyCreateActivity.this, 1, 2, person);
                            break;
                        case 3:
                            GlobleOrLifeCircleDetailsActivity.invoke(MyCreateActivity.this, 1, 3, person);
                            break;
                        default:
                            break;
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the child views of one inflated row, looked up once in the constructor.
     */
    public final class ViewHolder {
        LinearLayout llGroup;//第一个ASC显示布局
        TextView tvGroup;//圈子英文缩写
        RelativeLayout rlContent;//圈子内容布局
        ImageView ivHeader;//圈子图标
        TextView tvCircleName;//圈子名称
        TextView tvAdd;//加入的人数
        TextView tvActive;//活跃
        View line;//分隔线

        public ViewHolder(View convertView) {
            llGroup = (LinearLayout) convertView.findViewById(R.id.llPersonGroup);
            tvGroup = (TextView) convertView.findViewById(R.id.tvPersonGroup);
            rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
            tvCircleName = (TextView) convertView.findViewById(R.id.tvCircleName);
            tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
            tvActive = (TextView) convertView.findViewById(R.id.tvActive);
            line = convertView.findViewById(R.id.line);
        }
    }

}
