/*
 * Shows the list returned by RequestProduct.classFied alongside five tab labels that jump into it.
 * After the views are bound and the type and is extras are read, the data is requested; when it
 * arrives the adapter is built and, for type 2 to 5, the matching tab is highlighted and the list
 * moved to its row. A tab tap applies the same highlight and, once data is loaded, the same jump,
 * with rows fixed as zhiwei 0, zufang 1, ershou 2, jiazheng 3, shangwu 4. A 1004 result from a
 * child screen becomes a joined name that is passed back to this screen's caller before it closes.
 */
package com.garnovia.lawchat.city.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.remarket.report.ShopReportActivity;
import com.garnovia.lawchat.city.adapter.ClassFiedAdapter;
import com.garnovia.lawchat.city.daobean.ProductBean;
import com.garnovia.lawchat.city.request.RequestProduct;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.List;

/**
 * 分类
 */
public class ClassiFied extends BaseActivity implements View.OnClickListener {


    /**
     * The tab handlers scroll this by fixed row index, from 0 for tv_zhiwei through 4 for
     * tv_shangwu.
     */
    private ListView list_class;

    private TextView tv_zufang;
    private TextView tv_zhiwei;
    private TextView tv_ershou;
    private TextView tv_jiazheng;
    private TextView tv_shangwu;

    /**
     * Preselected tab from the launching intent: values 2 to 5 map to rows 1 to 4 once data loads,
     * so type 3 highlights tv_ershou and shows row 2. Any other value, including the default 0,
     * leaves the tabs and list as laid out.
     */
    private int type;

    /**
     * Read from the intent and handed unchanged to ClassFiedAdapter; this class does not otherwise
     * use it.
     */
    private int is;

    /**
     * Set from the response's data list. While it is null, the tab handlers restyle the tabs but
     * skip scrolling.
     */
    private List<ProductBean.DataBean> bean;

    /**
     * Starts this screen for a result without any extras, so type and is both read as 0 and no tab
     * is preselected. The caller later receives result code 1004 with the joined classname extra
     * when a pick completes.
     */
    public static void invoke(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ClassiFied.class);
        activity.startActivityForResult(intent,requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_fied);

        initView();
    }

    /**
     * The tabs and extras are bound before requsetData is called, so the response handler can
     * restyle the tabs and read type.
     */
    private void initView(){
        setTitle("分类");


        list_class = (ListView) findViewById(R.id.list_class);

        tv_zufang = (TextView) findViewById(R.id.tv_zufang);
        tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
        tv_ershou = (TextView) findViewById(R.id.tv_ershou);
        tv_jiazheng = (TextView) findViewById(R.id.tv_jiazheng);
        tv_shangwu = (TextView) findViewById(R.id.tv_shangwu);

        //给事件赋值

        tv_ershou.setOnClickListener(this);
        tv_zufang.setOnClickListener(this);
        tv_zhiwei.setOnClickListener(this);
        tv_jiazheng.setOnClickListener(this);
        tv_shangwu.setOnClickListener(this);




        type = getIntent().getIntExtra("type", 0);
        is = getIntent().getIntExtra("is", 0);

        requsetData();
    }

    private void requsetData(){
        // doInBackground fetches the categories and onPostExecute applies them. A null result
        // returns early, which leaves the list without an adapter and bean null.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable t, String s) {
                if (t == null){
                    return;
                }

                ProductBean productBean = (ProductBean) t;

                bean = productBean.getData();

                // The adapter receives the data list, this activity in two argument positions, and
                // the is extra unchanged.
                list_class.setAdapter(new ClassFiedAdapter(bean,ClassiFied.this,ClassiFied.this,is));


                // Each branch paints one tab with bg_green and #1cbd11 text and the other four
                // with white and #333333, then moves the list to row type minus 1. For example,
                // type 4 highlights tv_jiazheng and selects row 3.
                if (type == 2){
                    tv_zhiwei.setBackgroundResource(R.color.background_white);
                    tv_zufang.setBackgroundResource(R.drawable.bg_green);
                    tv_ershou.setBackgroundResource(R.color.background_white);
                    tv_jiazheng.setBackgroundResource(R.color.background_white);
                    tv_shangwu.setBackgroundResource(R.color.background_white);

                    tv_zhiwei.setTextColor(Color.parseColor("#333333"));
                    tv_zufang.setTextColor(Color.parseColor("#1cbd11"));
                    tv_ershou.setTextColor(Color.parseColor("#333333"));
                    tv_jiazheng.setTextColor(Color.parseColor("#333333"));
                    tv_shangwu.setTextColor(Color.parseColor("#333333"));

                    list_class.setSelection(1);
                }else if (type == 3){

                    tv_zhiwei.setBackgroundResource(R.color.background_white);
                    tv_zufang.setBackgroundResource(R.color.background_white);
                    tv_ershou.setBackgroundResource(R.drawable.bg_green);
                    tv_jiazheng.setBackgroundResource(R.color.background_white);
                    tv_shangwu.setBackgroundResource(R.color.background_white);

                    tv_zhiwei.setTextColor(Color.parseColor("#333333"));
                    tv_zufang.setTextColor(Color.parseColor("#333333"));
                    tv_ershou.setTextColor(Color.parseColor("#1cbd11"));
                    tv_jiazheng.setTextColor(Color.parseColor("#333333"));
                    tv_shangwu.setTextColor(Color.parseColor("#333333"));

                    list_class.setSelection(2);
                }else if (type == 4){
                    tv_zhiwei.setBackgroundResource(R.color.background_white);
                    tv_zufang.setBackgroundResource(R.color.background_white);
                    tv_ershou.setBackgroundResource(R.color.background_white);
                    tv_jiazheng.setBackgroundResource(R.drawable.bg_green);
                    tv_shangwu.setBackgroundResource(R.color.background_white);

                    tv_zhiwei.setTextColor(Color.parseColor("#333333"));
                    tv_zufang.setTextColor(Color.parseColor("#333333"));
                    tv_ershou.setTextColor(Color.parseColor("#333333"));
                    tv_jiazheng.setTextColor(Color.parseColor("#1cbd11"));
                    tv_shangwu.setTextColor(Color.parseColor("#333333"));

                    list_class.setSelection(3);
                }else if (type == 5){

                    tv_zhiwei.setBackgroundResource(R.color.background_white);
                    tv_zufang.setBackgroundResource(R.color.background_white);
                    tv_ershou.setBackgroundResource(R.color.background_white);
                    tv_jiazheng.setBackgroundResource(R.color.background_white);
                    tv_shangwu.setBackgroundResource(R.drawable.bg_green);

                    tv_zhiwei.setTextColor(Color.parseColor("#333333"));
                    tv_zufang.setTextColor(Color.parseColor("#333333"));
                    tv_ershou.setTextColor(Color.parseColor("#333333"));
                    tv_jiazheng.setTextColor(Color.parseColor("#333333"));
                    tv_shangwu.setTextColor(Color.parseColor("#1cbd11"));

                    list_class.setSelection(4);
                }
            }

            @Override
            public Serializable doInBackground(String s) {
                return RequestProduct.getInstance().classFied();
            }
        });
    }

    /**
     * Every case repeats one pattern: the tapped tab gets the green background and #1cbd11 text,
     * and the rest get white and #333333. The scroll is guarded by bean, so a tap before the data
     * arrives, or after a null response, changes only the styling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_ershou:
                tv_zhiwei.setBackgroundResource(R.color.background_white);
                tv_zufang.setBackgroundResource(R.color.background_white);
                tv_ershou.setBackgroundResource(R.drawable.bg_green);
                tv_jiazheng.setBackgroundResource(R.color.background_white);
                tv_shangwu.setBackgroundResource(R.color.background_white);

                tv_zhiwei.setTextColor(Color.parseColor("#333333"));
                tv_zufang.setTextColor(Color.parseColor("#333333"));
                tv_ershou.setTextColor(Color.parseColor("#1cbd11"));
                tv_jiazheng.setTextColor(Color.parseColor("#333333"));
                tv_shangwu.setTextColor(Color.parseColor("#333333"));

                if (bean != null){

                    // Row 2 belongs to the ershou tab, the same row that type 3 selects on load.
                    list_class.setSelection(2);
                }
                break;

            case R.id.tv_jiazheng:
                tv_zhiwei.setBackgroundResource(R.color.background_white);
                tv_zufang.setBackgroundResource(R.color.background_white);
                tv_ershou.setBackgroundResource(R.color.background_white);
                tv_jiazheng.setBackgroundResource(R.drawable.bg_green);
                tv_shangwu.setBackgroundResource(R.color.background_white);

                tv_zhiwei.setTextColor(Color.parseColor("#333333"));
                tv_zufang.setTextColor(Color.parseColor("#333333"));
                tv_ershou.setTextColor(Color.parseColor("#333333"));
                tv_jiazheng.setTextColor(Color.parseColor("#1cbd11"));
                tv_shangwu.setTextColor(Color.parseColor("#333333"));

                if (bean != null){

                    list_class.setSelection(3);
                }
                break;

            case R.id.tv_shangwu:
                tv_zhiwei.setBackgroundResource(R.color.background_white);
                tv_zufang.setBackgroundResource(R.color.background_white);
                tv_ershou.setBackgroundResource(R.color.background_white);
                tv_jiazheng.setBackgroundResource(R.color.background_white);
                tv_shangwu.setBackgroundResource(R.drawable.bg_green);

                tv_zhiwei.setTextColor(Color.parseColor("#333333"));
                tv_zufang.setTextColor(Color.parseColor("#333333"));
                tv_ershou.setTextColor(Color.parseColor("#333333"));
                tv_jiazheng.setTextColor(Color.parseColor("#333333"));
                tv_shangwu.setTextColor(Color.parseColor("#1cbd11"));
                if (bean != null){

                    list_class.setSelection(4);
                }
                break;

            case R.id.tv_zhiwei:
                tv_zhiwei.setBackgroundResource(R.drawable.bg_green);
                tv_zufang.setBackgroundResource(R.color.background_white);
                tv_ershou.setBackgroundResource(R.color.background_white);
                tv_jiazheng.setBackgroundResource(R.color.background_white);
                tv_shangwu.setBackgroundResource(R.color.background_white);

                tv_zhiwei.setTextColor(Color.parseColor("#1cbd11"));
                tv_zufang.setTextColor(Color.parseColor("#333333"));
                tv_ershou.setTextColor(Color.parseColor("#333333"));
                tv_jiazheng.setTextColor(Color.parseColor("#333333"));
                tv_shangwu.setTextColor(Color.parseColor("#333333"));

                if (bean != null){

                    // tv_zhiwei maps to row 0, a row that no type value selects on load.
                    list_class.setSelection(0);
                }
                break;

            case R.id.tv_zufang:
                tv_zhiwei.setBackgroundResource(R.color.background_white);
                tv_zufang.setBackgroundResource(R.drawable.bg_green);
                tv_ershou.setBackgroundResource(R.color.background_white);
                tv_jiazheng.setBackgroundResource(R.color.background_white);
                tv_shangwu.setBackgroundResource(R.color.background_white);

                tv_zhiwei.setTextColor(Color.parseColor("#333333"));
                tv_zufang.setTextColor(Color.parseColor("#1cbd11"));
                tv_ershou.setTextColor(Color.parseColor("#333333"));
                tv_jiazheng.setTextColor(Color.parseColor("#333333"));
                tv_shangwu.setTextColor(Color.parseColor("#333333"));

                if (bean != null){

                    list_class.setSelection(1);
                }
                break;
        }
    }

    /**
     * Acts only on request code 1004 with a non-null intent. Any other code, or a null intent,
     * does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (requestCode == 1004) {
            Intent intent;
            String fristName = data.getStringExtra("fristname");
            String className = data.getStringExtra("classname");
            // Both names are required. If either is null or empty, the screen stays open and
            // nothing is returned.
            if(TextUtils.isEmpty(fristName)||TextUtils.isEmpty(className)){
                return;
            }
            // This intent serves only as the result payload for setResult; ShopReportActivity is
            // not started from here.
            intent = new Intent(ClassiFied.this, ShopReportActivity.class);
            // The two names are joined with a bar, so fristname A and classname B give classname
            // A|B for the caller.
            intent.putExtra("classname", (fristName + "|" + className));
            setResult(1004, intent);
            // finish delivers the 1004 result to whoever started this screen, for example a caller
            // of invoke.
            finish();
        }
    }
}
