/*
 * Loads the circles the current user has joined through a background task and lists them below a
 * search header. Each keystroke filters the list by name substring, and tapping a row returns that
 * circle under "item" with RESULT_OK. aListCopy keeps the full loaded set, while aList holds the
 * rows on display. The adapter reads aList through the outer instance, so filtering only has to
 * refill aList and notify the adapter.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectCircleListActivity extends BaseActivity {

    private ListView listView;
    /**
     * The rows currently shown; getCount, getItem and getView all index into this list.
     */
    ArrayList<CircleContactsEntity.CircleItem> aList = new ArrayList<>();
    /**
     * The full unfiltered result, which every search filters from.
     */
    ArrayList<CircleContactsEntity.CircleItem> aListCopy = new ArrayList<>();
    ContactsAdapter contactsAdapter = null;
    private EditText etSearch;

    public static void invoke(Activity context) {
        Intent intent = new Intent(context, SelectCircleListActivity.class);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_circle_list);
        setTitle("选择");
        listView = (ListView) findViewById(R.id.listView);
        View header = View.inflate(SelectCircleListActivity.this, R.layout.activity_select_circle_list_header, null);
        contactsAdapter = new ContactsAdapter();
        // The header is added before setAdapter, and it takes list position 0, so every row
        // position is one higher than its index in aList.
        listView.addHeaderView(header);
        listView.setAdapter(contactsAdapter);
        etSearch = (EditText) header.findViewById(R.id.etSearch);
        // Loading starts before the watcher is attached. A search typed before the response
        // arrives filters an empty copy.
        updateCirleList();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter runs on every text change, not only when editing ends.
                searchInnerCircle(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Subtracting one removes the header offset. Tapping the first circle row gives i
                // = 1, which reads aList.get(0).
                intent.putExtra("item", aList.get(i-1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void searchInnerCircle(String info) {
        // An empty query restores every loaded circle.
        if (TextUtils.isEmpty(info)) {
            aList.clear();
            aList.addAll(aListCopy);
        } else {
            ArrayList<CircleContactsEntity.CircleItem> aListTem = new ArrayList<>();
            for (CircleContactsEntity.CircleItem item : aListCopy) {
                // The match is a case-sensitive substring test. For example, "law" matches "law
                // firm" but not "Law Group".
                if (item.getThemename().contains(info))
                    aListTem.add(item);
            }
            // Clearing and refilling keeps the same list object, so the adapter still reads the
            // list that gets notified.
            aList.clear();
            aList.addAll(aListTem);
        }
        contactsAdapter.notifyDataSetChanged();
    }


    private void updateCirleList() {
        // The loading indicator is cancelled in onPostExecute on both the success and the failure
        // branch.
        showLoading("加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String taskId) {
                CircleContactsEntity circleContactsEntity = (CircleContactsEntity) result;
                // Only status 0 with non-null data counts as success.
                if (circleContactsEntity.getStatus() == 0 && circleContactsEntity.getData() != null) {
                    // aListCopy receives copies of the element references, so later filtering,
                    // which clears aList, cannot empty the copy.
                    aListCopy.clear();
                    aListCopy.addAll(circleContactsEntity.getData());
                    aList.clear();
                    // aList is pointed at the response's own list, and the old list is cleared
                    // first. Later searches clear and refill this response list.
                    aList = circleContactsEntity.getData();
                    if (aList != null)
                        contactsAdapter.notifyDataSetChanged();
                } else {
                    // On failure the previous lists are kept and only the server's info text is
                    // logged.
                    Logger.e(this, circleContactsEntity.getInfo());
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String taskId) {
                // The request is keyed by the logged-in user's relative name. onPostExecute casts
                // the returned value to CircleContactsEntity.
                return RequestFriend.getInstance().findJoinedAllCircleByUsernam(BaseApplication.getUserInfo().getUserRelativeName());
            }
        });
    }

    /**
     * Caches a row's name and avatar views so recycled rows skip repeated lookups.
     */
    public final class ViewHolder{

        TextView tvCircleName;
        ImageView ivHeader;

        public ViewHolder(View convertView){
            tvCircleName = (TextView) convertView.findViewById(R.id.tvCircleName);
            ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
        }

    }

    /**
     * Its constructor only writes a log line; ContactsAdapter creates one instance when it is
     * built.
     */
    public final  class Test{
        Test(){
            Logger.e(this,"teist ===============================");
        }
    }

    public class ContactsAdapter extends BaseAdapter {

        Test test = new Test();
        /**
         * Avatars get a 10dp rounded-corner displayer, with the default avatar drawable used for
         * an empty path or a failed load.
         */
        DisplayImageOptions optionHead = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnFail(R.drawable.morentouxiang)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(SelectCircleListActivity.this, 10)))
                .build();

        @Override
        public int getCount() {
            return aList.size();
        }

        @Override
        public Object getItem(int i) {
            return aList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // i is an index into aList; the header view is not counted here.
            CircleContactsEntity.CircleItem item = aList.get(i);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(SelectCircleListActivity.this,R.layout.item_circle_select,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The stored image path is turned into a full address by URL.getFileUrl before it is
            // loaded.
            ImageLoader.getInstance().displayImage(URL.getFileUrl(item.getImagepath()), viewHolder.ivHeader, optionHead);
            viewHolder.tvCircleName.setText(item.getThemename());

            return convertView;
        }
    }
}
