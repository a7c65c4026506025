/*
 * Shows the current user's own life-circle themes and lets the user pick from them in a
 * single-pick or a multi-pick mode. initUI builds the list in single mode and starts findMyTheme,
 * whose background request fills the shared data list that the inner adapter reads directly. Item
 * taps add picks to reports; in multi mode they also toggle each theme's checked flag and relabel
 * the button. The button's own text serves as the mode state, so onClick reads it to decide which
 * mode to enter.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleMyResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 生活圈报道主题选择界面
 */

public class LifeReportChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    private ListView mListView;
    private Button btn_choice;
    private LifeReportChoiceAdapter mAdapter;

    /**
     * Themes loaded for the user; the inner adapter counts and draws rows straight from this list,
     * so any change must be followed by notifyDataSetChanged.
     */
    private List<CreateLifeResult.Themes> data = new ArrayList<CreateLifeResult.Themes>();
    /**
     * Themes picked so far. In single mode each tap appends, so the same theme can appear more
     * than once; in multi mode a theme is added when checked and removed by theme name when
     * unchecked.
     */
    private ArrayList<CreateLifeResult.Themes> reports = new ArrayList<CreateLifeResult.Themes>();

    /**
     * Uses startActivityForResult, so the caller's onActivityResult receives requestCode when this
     * screen finishes.
     */
    public static void invoke(Activity activity,int requestCode) {
        Intent intent = new Intent(activity, LifeReportChoiceActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_report_choice);
        initUI();
    }

    private void initUI() {

        btn_choice = (Button) findViewById(R.id.global_choice_btn);
        mListView = (ListView) findViewById(R.id.global_choice_lv);

        mAdapter = new LifeReportChoiceAdapter(this);
        // The list opens in single mode, where the check image is hidden.
        mAdapter.setType(LifeReportChoiceAdapter.GLOBAL_SINGLE);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        btn_choice.setOnClickListener(this);
        findViewById(R.id.global_choice_back_iv).setOnClickListener(this);

        // The list stays empty until this request for the logged-in user's relative name returns.
        findMyTheme(BaseApplication.getUserInfo().getUserRelativeName());
    }

    private void findMyTheme(final String username){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String msg) {
                // Only a status of 0 is handled; any other status leaves the rows as they were. A
                // null or empty list shows the server's info text and also keeps the old rows.
                LifeCircleMyResult result = (LifeCircleMyResult) serializable;
                if (result.getStatus() == 0) {
                    List<CreateLifeResult.Themes> themeList = result.getData();
                    if (themeList == null || themeList.isEmpty()) {
                        ToastUtil.show(result.getInfo());
                    }else{
                        data.clear();
                        data.addAll(themeList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public Serializable doInBackground(String s) {
                return RequestNear.getInstance().findMyTheme(username);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header view is added to this list, so the adapter position indexes data directly.
        final CreateLifeResult.Themes themes = data.get(position);
        if(null == themes){
            return;
        }
        // Single mode only records the tap; it touches neither the checked flags nor the button
        // label.
        if (mAdapter.getType() == LifeReportChoiceAdapter.GLOBAL_SINGLE) {
            reports.add(themes);
        } else {
            if (themes.isChecked()) {
                // Only the first entry whose theme name matches is removed, so one uncheck takes
                // out one copy.
                for (int i = 0; i < reports.size(); i++) {
                    if (TextUtils.equals(themes.getThemename(), reports.get(i).getThemename())) {
                        reports.remove(i);
                        break;
                    }
                }
            } else {
                reports.add(themes);
            }
            // The flag is flipped after reports is updated because the branch above reads the old
            // value: an unchecked theme is added, then marked checked.
            themes.setChecked(!themes.isChecked());
            mAdapter.notifyDataSetChanged();

            // With picks the button reads 确定; with none it falls back to 单选, which onClick treats
            // as the way back to single mode.
            if (reports.isEmpty()) {
                btn_choice.setText("单选");
            } else {
                btn_choice.setText("确定");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.global_choice_btn:

                // The label is the mode state: 多选 enters multi mode and relabels to 单选, 单选 returns
                // to single mode and relabels to 多选, and both clear reports so picks never carry
                // across modes. 确定 and any other text do nothing here.
                if (TextUtils.equals(btn_choice.getText().toString(), "多选")) {
                    mAdapter.setType(LifeReportChoiceAdapter.GLOBAL_CHECKED);
                    mAdapter.notifyDataSetChanged();
                    reports.clear();
                    btn_choice.setText("单选");
                } else if (TextUtils.equals(btn_choice.getText().toString(), "单选")) {
                    mAdapter.setType(LifeReportChoiceAdapter.GLOBAL_SINGLE);
                    mAdapter.notifyDataSetChanged();
                    reports.clear();
                    btn_choice.setText("多选");
                } else if (TextUtils.equals(btn_choice.getText().toString(), "确定")) {
                }

                break;
            case R.id.global_choice_back_iv: {
                finish();
            }
            break;
        }
    }

    /**
     * Non-static inner adapter: it reads the activity's data list, and its type field decides
     * whether rows show a check image.
     */
    class LifeReportChoiceAdapter extends BaseAdapter {
        /**
         * 单选模式
         */
        public static final int GLOBAL_SINGLE = 1027;

        /**
         * 多选模式
         */
        public static final int GLOBAL_CHECKED = 1028;

        /**
         * getView only compares against GLOBAL_SINGLE, so any value other than that constant
         * behaves as multi mode.
         */
        private int type = GLOBAL_SINGLE;

        private LayoutInflater inflater;

        public LifeReportChoiceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GlobalReportViewHolder holder;
            // A row is inflated and its holder stored as the tag only when no old view is passed
            // in; a recycled view reuses the stored holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_global_choice_list, null);
                holder = new GlobalReportViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GlobalReportViewHolder) convertView.getTag();
            }

            if (getType() == GLOBAL_SINGLE) {
                holder.ivChecked.setVisibility(View.GONE);
            } else {
                holder.ivChecked.setVisibility(View.VISIBLE);
            }

            CreateLifeResult.Themes themes = data.get(position);
            // For a null theme the recycled row keeps the text and image it last showed; only the
            // visibility set above changes.
            if(themes != null){
                holder.tvName.setText(themes.getThemename());

                if (getType() == GLOBAL_SINGLE) {
                    holder.ivChecked.setVisibility(View.GONE);
                } else {
                    holder.ivChecked.setVisibility(View.VISIBLE);
                    // The image must be set on every bind, because a recycled row otherwise keeps
                    // the previous theme's checked or unchecked drawable.
                    if (themes.isChecked()) {
                        holder.ivChecked.setImageResource(R.drawable.duoxuan_juxing2);
                    } else {
                        holder.ivChecked.setImageResource(R.drawable.duoxuan_juxing1);
                    }
                }
            }
            return convertView;
        }

        class GlobalReportViewHolder {

            public TextView tvName;
            public ImageView ivChecked;

            public GlobalReportViewHolder(View convertView) {
                tvName = (TextView) convertView.findViewById(R.id.global_report_choice_name);
                ivChecked = (ImageView) convertView.findViewById(R.id.global_report_choice_iv);
            }
        }
    }
}
