/*
 * Final onboarding step, where the user picks one interest category from a grid and registers it
 * with the server, or skips it. Categories load once in onCreate into listCategory, which
 * LifeAdapter renders. Tapping a cell stores its position in selector and redraws, so only that
 * cell shows the selected marker. textView submits the chosen category's id. On success, or when
 * the title-bar skip button is pressed, setResultFinish returns RESULT_OK with the username and
 * password. When this screen is opened from LoginSelectJobActivity, that screen forwards the
 * result to its own caller.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.LifeCategoryResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginSelectLifeActivity extends BaseActivity {
    private GridView gridView;
    private TextView textView;
    private LifeAdapter mAdapter;
    private List<LifeCategoryResult.LifeCategory> listCategory = new ArrayList<>();
    /**
     * Index into listCategory of the chosen cell, or -1 while nothing is chosen. getView also
     * compares it with each position to draw the marker.
     */
    int selector = -1;
    QueryUserInfo.QueryUserData queryUserData;

    /**
     * Starts with request code 0, so the caller receives the result built in setResultFinish.
     */
    public static void invoke(Activity activity, QueryUserInfo.QueryUserData user) {
        Intent i = new Intent(activity, LoginSelectLifeActivity.class);
        i.putExtra("user", user);
        activity.startActivityForResult(i, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select_life);
        setTitle("选择兴趣分类");
        queryUserData = (QueryUserInfo.QueryUserData) getIntent().getSerializableExtra("user");
        gridView = (GridView) findViewById(R.id.gridView);
        textView = (TextView) findViewById(R.id.textView);
        mAdapter = new LifeAdapter();
        gridView.setAdapter(mAdapter);
        findClassifyList();
        initListener();

        // Skipping returns the same RESULT_OK and extras as a successful submit, without
        // contacting the server.
        setTitleRightBtn("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultFinish();
            }
        });
    }

    /**
     * Shared exit for skip and success. The "user" extra holds the lowercased username and "paw"
     * holds the password unchanged.
     */
    private void setResultFinish() {
        Intent i = new Intent();
        i.putExtra("user", queryUserData.getUsername().toLowerCase());
        i.putExtra("paw", queryUserData.getPassword());
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    private void findClassifyList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String data) {
                return RequestNear.getInstance().getAllThemeCatetories();
            }

            @Override
            public void onPostExecute(Serializable data, String errorMsg) {
                LifeCategoryResult result = (LifeCategoryResult) data;
                // The list is replaced only on status 0 with at least one entry. Otherwise the
                // earlier contents, initially empty, are kept and the grid is redrawn anyway.
                if (result.getStatus() == 0 && result.getData() != null && result.getData().size() > 0) {
                    listCategory.clear();
                    listCategory.addAll(result.getData());
                }
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Selection is stored by position alone. The redraw moves the marker from the old
                // cell to this one.
                selector = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no cell was tapped, so a prompt is shown instead of sending a request.
                if (selector < 0) {
                    ToastUtil.show("请选择兴趣分类");
                } else {
                    insertUserThemeCatetory(queryUserData.getUsername(), listCategory.get(selector).getId());
                }
            }
        });
    }

    private void insertUserThemeCatetory(final String username, final int id) {
        showLoading("加入中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String errorMsg) {
                // The loading dialog is dismissed before the reply is checked, so it closes on
                // both success and failure.
                cancelLoading();
                Result result = (Result) data;
                if (result.getStatus() == 0) {
                    // On success the screen finishes with the same result as skipping.
                    setResultFinish();
                } else {
                    ToastUtil.show(result.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String data) {
                return RequestAction.getInstance().insertUserThemeCatetory(username, id);
            }
        });
    }

    /**
     * @description 兴趣分类适配器R.layout.item_market_sort2
     */
    private class LifeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid size follows listCategory directly, so notifyDataSetChanged after each list
            // change is enough to refresh it.
            return listCategory.size();
        }

        @Override
        public Object getItem(int position) {
            return listCategory.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since categories are addressed by index through
            // selector.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view. The ViewHolder is stored
            // in the view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(LoginSelectLifeActivity.this).inflate(R.layout.item_market_sort2, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvName.setText(listCategory.get(position).getName());
            // Shows the count followed by a unit suffix.
            viewHolder.tvCount.setText(listCategory.get(position).getCount() + "万人");
            // Loads the icon from the URL built by URL.getLifeCircleCategoryUrl, using the cached,
            // rounded options defined below.
            ImageLoader.getInstance().displayImage(URL.getLifeCircleCategoryUrl(listCategory.get(position).getUrl()), viewHolder.ivIcon, options);
            //判断选中
            if (selector == position) {
                // Both branches set an image, so a recycled view never keeps the marker of the
                // cell it last showed.
                viewHolder.iv_goods_default.setImageResource(R.drawable.duoxuan_juxing2);
            } else {
                viewHolder.iv_goods_default.setImageResource(R.drawable.duoxuan_juxing1);
            }
            return convertView;
        }

        /**
         * Caches a row's child views, so each bind only sets values.
         */
        class ViewHolder {
            public TextView tvName;
            public TextView tvCount;
            public ImageView ivIcon;
            public LinearLayout layout;
            ImageView iv_goods_default;

            public ViewHolder(View convertView) {
                tvName = (TextView) convertView.findViewById(R.id.sort_tv2);
                tvCount = (TextView) convertView.findViewById(R.id.sort_tv_count);
                ivIcon = (ImageView) convertView.findViewById(R.id.sort_iv2);
                iv_goods_default = (ImageView) convertView.findViewById(R.id.iv_goods_default);
                layout = (LinearLayout) convertView.findViewById(R.id.sort_layout);
                // Forces the selection marker visible on every cell of this grid.
                iv_goods_default.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Caches icons on disk and in memory, shows a placeholder when the URI is empty, and
         * rounds corners with radius 10.
         */
        private DisplayImageOptions options = new  DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big).
                        cacheInMemory(true).displayer(new RoundedBitmapDisplayer(10))
                .build();

    }
}
