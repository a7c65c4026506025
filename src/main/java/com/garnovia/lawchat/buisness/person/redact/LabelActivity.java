/*
 * Lets the user edit up to five text tags held in a TagGroup and hands the final list back to the
 * caller as an activity result. The list arrives in the "labels" extra, is copied into data and
 * shown in the group. data is the working copy that adding, deleting and finishing all read and
 * change, and updateNumber rewrites the remaining-count hint after changes. Adding goes through
 * TagGroup.submitTag, after which data is rebuilt from the group's tags, and deletions in the
 * group come back through onDelete. Finishing returns the list under the "label" extra; going back
 * returns null under it.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchat.widget.TagGroup;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends BaseActivity implements View.OnClickListener, TagGroup.OnTagChangeListener {

    private TagGroup tagGroup;
    private TextView tv_number;
    private Button btn_finish;
    /**
     * Working copy of the tags; starts empty and is only filled from the intent extra, so it is
     * never null.
     */
    private List<String> data = new ArrayList<String>();
    private CustomDialog dialog;

    /**
     * The list is cast to ArrayList so it can travel as a Serializable extra; a List of another
     * type throws ClassCastException here, while null passes through.
     */
    public static void invode(Activity activity, int requestCode, List<String> labels) {
        Intent intent = new Intent(activity, LabelActivity.class);
        intent.putExtra("labels", (ArrayList) labels);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        initUI();

    }

    private void initUI() {
        // A missing extra leaves data empty rather than null.
        List<String> labels = (List<String>) getIntent().getSerializableExtra("labels");
        if (labels != null) {
            data.addAll(labels);
        }
        tagGroup = (TagGroup) this.findViewById(R.id.label_tag);
        tv_number = (TextView) this.findViewById(R.id.add_number_tv);
        btn_finish = (Button) this.findViewById(R.id.label_finish_btn);
        tagGroup.setTags(data);
        updateNumber();
        this.findViewById(R.id.add_label_tv).setOnClickListener(this);
        this.findViewById(R.id.label_back_iv).setOnClickListener(this);
        this.findViewById(R.id.label_finish_btn).setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        tagGroup.setOnTagChangeListener(this);
        initPop();
    }

    /**
     * Builds a dialog with one text field for typing a tag: cancel clears the field and dismisses,
     * confirm appends the typed text to data and redraws the group.
     */
    private void initPop() {
        View view = getLayoutInflater().inflate(R.layout.item_label_dialog, null);
        final SearchClearEditText et_label = (SearchClearEditText) view.findViewById(R.id.et_label);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et_label.setText(null);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String msg = et_label.getText().toString();
                // Empty input only shows a toast and closes the dialog; nothing is added.
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(LabelActivity.this, "标签输入不能为空", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                String txt = null;
                // The hint is chosen from the count before the new tag is appended, e.g. with 2
                // tags it reads 还能添加2个 and then the list grows to 3; counts above 4 fall to
                // default, so setText receives null.
                switch (data.size()) {
                    case 0:
                        txt = "还能添加4个";
                        break;
                    case 1:
                        txt = "还能添加3个";
                        break;
                    case 2:
                        txt = "还能添加2个";
                        break;
                    case 3:
                        txt = "还能添加1个";
                        break;
                    case 4:
                        txt = "最多能添加5个";
                        break;

                    default:
                        break;
                }
                tv_number.setText(txt);

                // No limit is checked on this path; the text is appended to data and the whole
                // list is pushed back into the group.
                data.add(msg);
                tagGroup.setTags(data);
                et_label.setText(null);
                dialog.dismiss();
            }
        });
        dialog = builder.create();
    }

    /**
     * Returns the list under the "label" extra with RESULT_OK and closes; the result reaches the
     * caller's onActivityResult regardless of the intent's target class.
     */
    private void setAction(List<String> lables) {
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("label", (ArrayList) lables);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_label_tv:
                // Five or more tags already in the group block adding, which keeps the total at
                // five.
                if (tagGroup.getTags().length > 4) {
                    ToastUtil.show("最多编辑5个标签");
                    return;
                } else {
                    if (data.size() <= 5) {
                        // submitTag commits the group's pending input; data is then cleared and
                        // refilled from getTags so it matches the group exactly, in the group's
                        // order.
                        tagGroup.submitTag();
                        String[] str = tagGroup.getTags();
                        data.clear();
                        for (int i = 0; i < str.length; i++) {
                            data.add(str[i]);
                        }
                        updateNumber();
                    } else {
                        ToastUtil.show("最多编辑5个标签");
                    }

                }
                break;
            case R.id.label_back_iv:
                // Back also reports RESULT_OK, with a null "label" extra, rather than cancelling.
                setAction(null);
                break;
            case R.id.label_finish_btn:
                // Finishing is refused with a toast when the group holds more than five tags;
                // otherwise the current data is returned.
                if (tagGroup.getTags().length > 5) {
                    ToastUtil.show("最多编辑5个标签");
                } else if (data == null) {
                    Toast.makeText(this, R.string.toast_info_text, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    setAction(data);
                }
                break;
        }
    }

    @Override
    public void onAppend(TagGroup tg, String tag) {
        Logger.i("user", "---------------" + tag);
    }

    /**
     * Shows the remaining allowance of 5 minus the count, e.g. 3 tags gives 还能添加2个; five or more
     * tags and an empty list both show the fixed 最多能添加5个 text.
     */
    private void updateNumber() {
        if (data.size() >= 5 || data.size() == 0) {
            tv_number.setText("最多能添加5个");
        } else {
            tv_number.setText("还能添加" + (5 - data.size()) + "个");
        }
    }

    @Override
    public void onDelete(TagGroup tg, String tag) {
        // Removes only the first entry equal to the deleted tag, so with duplicates one copy stays
        // in data.
        for (int i = 0; i < data.size(); i++) {
            String item = data.get(i);
            if (tag.equals(item)) {
                data.remove(i);
                updateNumber();
                break;
            }
        }
    }
}
