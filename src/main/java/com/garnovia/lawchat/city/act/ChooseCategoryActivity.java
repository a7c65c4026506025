/*
 * Shows product groups that match a keyword in the saved city and returns the type of the row the
 * user taps. invoke passes the keyword and starts this screen for REQUEST_CODE. initView reads the
 * keyword, builds the list and, through initData, runs groupByKeyWord, which loads the groups in
 * the background and installs the item click handler. A tap replies with RESULT_OK and the extra
 * "type", while the back area closes the screen without setting a result.
 */
package com.garnovia.lawchat.city.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.adapter.ChooseCateAdapter;
import com.garnovia.lawchat.city.daobean.GroupKeyWord;
import com.garnovia.lawchat.city.request.RequestCity;
import com.garnovia.lawchat.city.utils.CitySave;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 分组关键字
 */
public class ChooseCategoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request code that invoke passes to startActivityForResult; 0x11 is 17.
     */
    public static final int REQUEST_CODE = 0x11;
    private String keyWord;
    private RelativeLayout old_rl_Back;
    private TextView count_tv;
    private ListView choose_lv;
    private ChooseCateAdapter chooseCateAdapter;

    public static void invoke(Activity activity, String keyWord) {
        Intent intent = new Intent(activity, ChooseCategoryActivity.class);
        intent.putExtra("keyWord", keyWord);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_category);
        initView();
    }

    private void initView() {
        Intent intent = this.getIntent();
        keyWord = intent.getStringExtra("keyWord");
        old_rl_Back = (RelativeLayout) findViewById(R.id.old_rl_Back);
        old_rl_Back.setOnClickListener(this);
        count_tv = (TextView) findViewById(R.id.count_tv);
        choose_lv = (ListView) findViewById(R.id.choose_lv);
        chooseCateAdapter = new ChooseCateAdapter(this);
        choose_lv.setAdapter(chooseCateAdapter);
        initData();
    }

    private void initData() {
        groupByKeyWord();
    }


    /**
     * 分组关键字
     */
    private void groupByKeyWord() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // The city name comes from the CitySave singleton, not from the intent.
                return RequestCity.getInstance().groupByKeyWord(keyWord, CitySave.getInstance().getCityName());
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                // A null result ends quietly and leaves the list as it was.
                if (serializable == null) {
                    return;

                }
                GroupKeyWord groupKeyWord = (GroupKeyWord) serializable;
                if (groupKeyWord.getStatus() == 0) {
                    List<GroupKeyWord.DataBean.TcProductListBean> dataList = groupKeyWord.getData().getTcProductList();
                    // The count label shows getCountKeyWord from the server as "共N条". That number
                    // need not equal the number of rows in tcProductList.
                    count_tv.setText("共" + groupKeyWord.getData().getCountKeyWord() + "条");
                    // A null list leaves earlier rows in place, while a non-null list replaces
                    // them.
                    if (dataList != null) {
                        chooseCateAdapter.clear();
                        chooseCateAdapter.addAll(dataList);
                    }

                } else {
                    ToastUtil.show(groupKeyWord.getInfo());

                }
            }
        });
        // The click handler is set as soon as the task is queued, before any data arrives. It
        // reads the tapped row from the adapter by position.
        choose_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent data = new Intent();
                GroupKeyWord.DataBean.TcProductListBean sub = chooseCateAdapter.getItem(position);
                data.putExtra("type", sub.getType());
                ChooseCategoryActivity.this.setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.old_rl_Back:
                // Finishing here without calling setResult leaves the default result,
                // RESULT_CANCELED, for the caller.
                finish();
                break;
            default:
                break;
        }
    }

}
