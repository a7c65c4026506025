/*
 * Lists experience entries for either work (type 100) or education (type 101). Both the add button
 * and the "确定" title button open WorkandEducationActivity with the same type and request code. A
 * Label returned for request 104 or 105 is appended to the list. Tapping an entry returns that
 * Label as RESULT_OK and closes the screen. The list starts empty each time the activity is
 * created.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.Label;
import com.garnovia.lawchat.widget.FullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 经验界面
 */
public class ExperienceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FullListView lv_work;
    private List<Label> data = new ArrayList<>();
    private ExperienceAdapter exAdapter;

    private int type; // 100:工作经历,101:教育经历
    /**
     * Passed in as the "code" extra and forwarded unchanged to WorkandEducationActivity, so
     * results come back under it. Only 104 and 105 are acted on.
     */
    private int requestCode;

    public static void invode(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, ExperienceActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        initUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data, as when the editor is left without saving, is ignored.
        if (data != null) {
            switch (requestCode) {
                case 104:
                    Label label = (Label) data.getSerializableExtra("label");
                    if (label != null) {
                        this.data.add(label);
                        exAdapter.notifyDataSetChanged();
                    }
                    break;
                case 105:
                    label = (Label) data.getSerializableExtra("label");
                    if (label != null) {
                        this.data.add(label);
                        exAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private void initUI() {
        // Defaults are -1; an unknown type leaves the title and header text as the layout sets
        // them.
        type = getIntent().getIntExtra("type", -1);
        requestCode = getIntent().getIntExtra("code", -1);

        TextView tv_workandeducation = (TextView) findViewById(R.id.ex_tv);
        lv_work = (FullListView) findViewById(R.id.work_lv);
        exAdapter=new ExperienceAdapter(this,data);
        lv_work.setAdapter(exAdapter);
        switch (type) {
            case 100:
                setTitle("编辑工作经历");
                tv_workandeducation.setText("工作经历");
                break;
            case 101:
                setTitle("编辑教育经历");
                tv_workandeducation.setText("教育经历");
                break;
        }
        // The title button and the add button share onClick, so both open the editor.
        addTitleRightBtn("确定",this);
        findViewById(R.id.work_add_btn).setOnClickListener(this);
        lv_work.setOnItemClickListener(this);
    }

    private void setAction(Label label) {

        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("label", label);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ignores which view was clicked.
        WorkandEducationActivity.invode(this, type, requestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns only the tapped entry, not the whole list.
        setAction(data.get(position));
    }
}
