/*
 * Lets the user pick one of the city circles they joined as the target of a new post, then hands
 * the posting screen's result back to its caller. initUI binds the adapter to the shared list data
 * and starts a background fetch that fills it. In single mode a tap opens the posting screen at
 * once. In multi mode taps toggle check marks and collect them in reports, and the button label,
 * cycling between 多选, 单选 and 确定, picks the next action.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.global.AttentionGlobalResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult.CityGlobal;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择全球圈界面
 * 
 */
public class GlobalReportChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private GlobalReportChoiceAdapter mAdapter;
    private ListView mListView;
    /**
     * The same list instance is handed to the adapter, so it is refilled in place rather than
     * reassigned.
     */
    private List<CityGlobal> data = new ArrayList<CityGlobal>();
    private AttentionGlobalResult attentionOrJoinResult;
    private Button btn_choice;
    /**
     * Circles picked so far; in multi mode entries are added and removed as check marks change.
     */
    private ArrayList<CityGlobal> reports = new ArrayList<CityGlobal>();

    public static void invoke(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GlobalReportChoiceActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_report_choice);
        initUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1028 is the code passed when opening the posting screen. Its result intent is forwarded
        // when present, and this screen closes either way, whatever the result code.
        if (requestCode == 1028) {
            if (data != null) {
                setResult(Activity.RESULT_OK, data);
            }
            finish();
        }

    }

    private void initUI() {
        btn_choice = (Button)findViewById(R.id.global_choice_btn);
        mListView = (ListView)findViewById(R.id.global_choice_lv);
        mAdapter = new GlobalReportChoiceAdapter(this, data);
        mAdapter.setType(GlobalReportChoiceAdapter.GLOBAL_SINGLE);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        btn_choice.setOnClickListener(this);
        findViewById(R.id.global_choice_back_iv).setOnClickListener(this);
        findUserAttentionOrJoinGlobals();
    }

    /*
     * 
     * 根据当前的用户查找他加入的全球圈信息
     */
    private void findUserAttentionOrJoinGlobals() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String action) {
                String username = BaseApplication.getUserInfo().getUserRelativeName();
                return RequestDiscover.getInstance().findJoinedCitycircleByUsername(username);
            }

            @Override
            public void onPostExecute(Serializable result, String action) {
                attentionOrJoinResult = (AttentionGlobalResult)result;
                // Status 0 with a body counts as success. An empty or missing list shows the
                // server's info text and keeps the current rows; any other status shows the same
                // text.
                if (attentionOrJoinResult.getStatus() == 0
                        && attentionOrJoinResult.getData() != null) {
                    List<CityGlobal> globals = attentionOrJoinResult.getData().getCitycirclelist();
                    if (globals == null || globals.isEmpty()) {
                        ToastUtil.show(attentionOrJoinResult.getInfo());
                        return;
                    }
                    data.clear();
                    data.addAll(globals);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                ToastUtil.show(attentionOrJoinResult.getInfo());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityGlobal theme = data.get(position);
        if (theme == null) {
            return;
        }
        // Single mode also records the pick before opening the posting screen with it.
        if (mAdapter.getType() == GlobalReportChoiceAdapter.GLOBAL_SINGLE) {
            reports.add(theme);
            DynamicAddActivity.invoke(this, 1028, toCircle(theme));
        } else {
            if (theme.isChecked()) {
                // Unchecking removes the first recorded entry with the same theme name, matching
                // by name rather than by object.
                for (int i = 0; i < reports.size(); i++) {
                    if (TextUtils.equals(theme.getThemename(), reports.get(i).getThemename())) {
                        reports.remove(i);
                        break;
                    }
                }
            } else {
                reports.add(theme);
            }
            theme.setChecked(!theme.isChecked());
            mAdapter.notifyDataSetChanged();
            // With nothing picked the button offers 单选 to leave multi mode; otherwise it offers 确定
            // to confirm.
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
                // The label holds the mode. 多选 enters multi mode and 单选 returns to single mode,
                // both clearing reports; 确定 opens the posting screen with only the first picked
                // circle.
                if (TextUtils.equals(btn_choice.getText().toString(), "多选")) {
                    mAdapter.setType(GlobalReportChoiceAdapter.GLOBAL_CHECKED);
                    mAdapter.notifyDataSetChanged();
                    reports.clear();
                    btn_choice.setText("单选");
                } else if (TextUtils.equals(btn_choice.getText().toString(), "单选")) {
                    mAdapter.setType(GlobalReportChoiceAdapter.GLOBAL_SINGLE);
                    mAdapter.notifyDataSetChanged();
                    reports.clear();
                    btn_choice.setText("多选");
                } else if (TextUtils.equals(btn_choice.getText().toString(), "确定")) {
                    DynamicAddActivity.invoke(this, 1028, toCircle(reports.get(0)));
                }
                break;
            case R.id.global_choice_back_iv:
                finish();
                break;
        }
    }

    /** The posting screen takes the picked city circle as its "data": its number and name. */
    private static CircleDetail.Data toCircle(CityGlobal theme) {
        CircleDetail.Data circle = new CircleDetail.Data();
        // The numeric circle id is converted to text because the posting screen's circle number is
        // a string.
        circle.setCircleNo(String.valueOf(theme.getCitycircleId()));
        circle.setCircleName(theme.getThemename());
        return circle;
    }
}
