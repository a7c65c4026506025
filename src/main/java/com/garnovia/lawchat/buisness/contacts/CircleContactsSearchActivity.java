/*
 * Searches circles by keyword as the user types and lists the matches grouped by category. Each
 * text change runs a background request through putAsyncTask, and a response is dropped if the
 * search box no longer holds the key it was sent for. A usable response is flattened into
 * aListAll, one list after another, and the first item of each list is flagged to show a group
 * header. sortingData then copies at most five items per category into aList, which the adapter
 * displays. Tapping a type label only records a filter for the next response, and tapping a row
 * opens the detail screen chosen by the item's category.
 */
package com.garnovia.lawchat.buisness.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子搜索界面
 */
public class CircleContactsSearchActivity extends BaseActivity {

    ClearEditText etSearch;
    LinearLayout llSpace;
    TextView tvZY,tvSH,tvQQ;
    CircleContactsSearchAdapter cAdapter;
    /**
     * This is the list the adapter displays. The adapter is given this same instance, so the list
     * must be cleared and refilled in place and never reassigned.
     */
    ArrayList<CircleContactsEntity.CircleItem> aList = new ArrayList<>();
    /**
     * Holds every item from the last accepted response, in the order job list, theme list, city
     * list, before sortingData trims it into aList.
     */
    ArrayList<CircleContactsEntity.CircleItem> aListAll = new ArrayList<>();
    private ListView lv = null;
    /**
     * Read only when a response arrives, so changing it does not refilter results already on
     * screen.
     */
    int type = 0;//0-全部1-职业圈2-生活圈3-全球圈

    /**
     * Starts the screen with no extras; all of its state begins empty.
     */
    public static void invoke(BaseActivity mActivity){
        mActivity.startActivity(new Intent(mActivity,CircleContactsSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_contacts_search);
        etSearch = (ClearEditText)findViewById(R.id.etSearch);
        llSpace = (LinearLayout)findViewById(R.id.llSpace);
        tvZY = (TextView)findViewById(R.id.tvZY);
        tvSH = (TextView)findViewById(R.id.tvSH);
        tvQQ = (TextView)findViewById(R.id.tvQQ);


        lv = (ListView)findViewById(R.id.lvSearch);
        // The adapter keeps a reference to aList, so any change to aList must be followed by
        // notifyDataSetChanged.
        cAdapter = new CircleContactsSearchAdapter(this,aList);
        lv.setAdapter(cAdapter);

        initClick();
    }

    /**点击类型*/
    private void searchType(int type){
        // No search is run here, so the filter takes effect on the next text change; hiding
        // llSpace reveals the result area.
        this.type = type;
        llSpace.setVisibility(View.GONE);
    }

    private void initClick(){
        findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        tvZY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType(1);
            }
        });

        tvSH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType(2);
            }
        });

        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType(3);
            }
        });

        // Each edit fires a full request with the whole current text; there is no delay or merging
        // of keystrokes.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes aList directly, which matches the adapter because both use
                // the same list. A category other than 1, 2 or 3 does nothing.
                CircleContactsEntity.CircleItem circleItem = aList.get(position);
                switch (circleItem.getCategory()){
                    case 1:GlobleOrLifeCircleDetailsActivity.invoke(CircleContactsSearchActivity.this,1,1,circleItem);break;
                    case 2:GlobleOrLifeCircleDetailsActivity.invoke(CircleContactsSearchActivity.this,200,2,circleItem);break;
                    case 3:GlobleOrLifeCircleDetailsActivity.invoke(CircleContactsSearchActivity.this,300,3,circleItem);break;
                }
            }
        });
    }

    /**
     * Records where the key first appears in the theme name as {start, length}, for example name
     * "abcde" and key "cd" give {2, 2}. If the key is not found, the item's earlier offset is left
     * as it was. Any exception, such as a null name reaching indexOf, is printed and ignored.
     */
    private void calculateOffset(CircleContactsEntity.CircleItem circleItem,String key){
        try {
            int[] offset = new int[2];
            String name = circleItem.getThemename();
            int indexOf = name.indexOf(key);
            if(indexOf > -1){
                offset[0] = indexOf;
                offset[1] = key.length();
                circleItem.setKeyOffset(offset);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void search(final String key){
        // An empty box clears both lists and shows llSpace in place of the result list.
        if(TextUtils.isEmpty(key)){
            aList.clear();
            aListAll.clear();
            cAdapter.notifyDataSetChanged();
            lv.setVisibility(View.GONE);
            llSpace.setVisibility(View.VISIBLE);
            return;
        }
        lv.setVisibility(View.VISIBLE);
        llSpace.setVisibility(View.GONE);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                // Runs off the main thread and passes the current user's relative name together
                // with the key.
                return RequestFriend.getInstance().searchAllCircle(BaseApplication.getUserInfo().getUserRelativeName(),key);
            }

            @Override
            public void onPostExecute(Serializable serializable, String error) {
                // Requests can finish out of order. For example, typing "a" then "ab" sends two
                // requests; if the "a" reply arrives last, "a" does not equal "ab" and the reply
                // is ignored, so older results never replace newer ones.
                if(!key.equals(etSearch.getText().toString())){
                    return;
                }
                Entity entity = (Entity) serializable;
                aList.clear();
                aListAll.clear();
                // Status 0 means success. Both lists are already cleared at this point, so every
                // early return leaves an empty list on screen.
                if(entity.getStatus() == 0){
                    Data data = entity.getData();
                    if (data == null){
                        cAdapter.notifyDataSetChanged();
                        return;
                    }
                    // A list is used only when it is present and the recorded type is 0 (all) or
                    // its own type. Only the first item of each list gets a header, and every item
                    // gets its highlight offset.
                    if(data.getJobstreelist() != null && (type == 0 || type == 1)){
                        ArrayList<CircleContactsEntity.CircleItem> iList = data.getJobstreelist();
                        int count = 0;
                        for(CircleContactsEntity.CircleItem item:iList){
                            if(count == 0){
                                item.setShowFirstAscInTitle(true);
                                item.setFirstAsc("职业圈");
                            }
                            calculateOffset(item,key);
                            aListAll.add(item);
                            count ++;
                        }
                    }
                    if(data.getThemeList() != null && (type == 0 || type == 2)){
                        ArrayList<CircleContactsEntity.CircleItem> iList = data.getThemeList();
                        int count = 0;
                        for(CircleContactsEntity.CircleItem item:iList){
                            if(count == 0){
                                item.setShowFirstAscInTitle(true);
                                item.setFirstAsc("生活圈");
                            }
                            calculateOffset(item,key);
                            aListAll.add(item);
                            count ++;
                        }
                    }
                    if(data.getCitylist() != null && (type == 0 || type == 3)){
                        ArrayList<CircleContactsEntity.CircleItem> iList = data.getCitylist();
                        int count = 0;
                        for(CircleContactsEntity.CircleItem item:iList){
                            if(count == 0){
                                item.setShowFirstAscInTitle(true);
                                item.setFirstAsc("全球圈");
                            }
                            calculateOffset(item,key);
                            aListAll.add(item);
                            count ++;
                        }
                    }
                    // Always called with 0, so the parameter hides the type field and the
                    // per-category rule in sortingData is the one applied.
                    sortingData(0);
                }else {
                    // On a non-zero status the cleared lists are shown empty and the server's info
                    // text is logged.
                    cAdapter.notifyDataSetChanged();
                    Logger.e(this,entity.getInfo());
                }
            }
        });
    }

    /**
     * Mode 0 keeps at most five items from each run of equal categories and marks the fifth with
     * showMore. For example, categories 1,1,1,1,1,1,2 give the first five 1s, with the fifth
     * marked, skip the sixth, then reset the count at 2 and keep it. Modes 1 to 3 keep only items
     * of that category.
     */
    private void sortingData(int type){
        aList.clear();
        int lastCategory = 0;
        int count = 0;

        for(int i = 0;i < aListAll.size();i ++){
            CircleContactsEntity.CircleItem circle = aListAll.get(i);
            switch (type){
                case 0:
                    // The count resets whenever the category differs from the previous item, which
                    // relies on aListAll holding each category as one contiguous run.
                    if(lastCategory != circle.getCategory()){
                        count = 0;
                    }
                    if(count < 5){
                        if(count == 4){
                            circle.setShowMore(true);
                        }
                        aList.add(circle);
                    }
                    count ++;
                    lastCategory = circle.getCategory();
                    break;
                case 1:
                    if(circle.getCategory() == 1){
                        aList.add(circle);
                    }
                    break;
                case 2:
                    if(circle.getCategory() == 2){
                        aList.add(circle);
                    }
                    break;
                case 3:
                    if(circle.getCategory() == 3){
                        aList.add(circle);
                    }
                    break;
            }
        }
        cAdapter.notifyDataSetChanged();
    }

    /**
     * Response wrapper. Status and info come from Result and the three result lists are in data.
     */
    public static class Entity extends Result{
        private CircleContactsSearchActivity.Data data;

        public CircleContactsSearchActivity.Data getData() {
            return data;
        }

        public void setData(CircleContactsSearchActivity.Data data) {
            this.data = data;
        }
    }
    /**
     * Any of the three lists may be null; search then skips that list.
     */
    public static class Data implements Serializable{
        private ArrayList<CircleContactsEntity.CircleItem> citylist;
        private ArrayList<CircleContactsEntity.CircleItem> ThemeList;
        private ArrayList<CircleContactsEntity.CircleItem> jobstreelist;

        public ArrayList<CircleContactsEntity.CircleItem> getCitylist() {
            return citylist;
        }

        public void setCitylist(ArrayList<CircleContactsEntity.CircleItem> citylist) {
            this.citylist = citylist;
        }

        public ArrayList<CircleContactsEntity.CircleItem> getThemeList() {
            return ThemeList;
        }

        public void setThemeList(ArrayList<CircleContactsEntity.CircleItem> themeList) {
            ThemeList = themeList;
        }

        public ArrayList<CircleContactsEntity.CircleItem> getJobstreelist() {
            return jobstreelist;
        }

        public void setJobstreelist(ArrayList<CircleContactsEntity.CircleItem> jobstreelist) {
            this.jobstreelist = jobstreelist;
        }
    }
}
