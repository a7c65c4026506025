/*
 * Shows the circle passed in under "circleItem" as the current publishing target and lets the user
 * pick another through SelectCircleListActivity. When that list returns RESULT_OK with data, the
 * same intent, carrying the "item" extra, is passed back to this activity's caller and this screen
 * closes.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;

public class SelectCircleDefaultActivity extends BaseActivity {

    private CircleContactsEntity.CircleItem circleItem;
    private TextView tvCircleName;
    private RelativeLayout rlSelect;

    /**
     * Starts the screen for a result with request code 0, so the caller's onActivityResult
     * receives whatever intent the list screen produced.
     */
    public static void invoke(Activity context, CircleContactsEntity.CircleItem item) {
        Intent intent = new Intent(context, SelectCircleDefaultActivity.class);
        intent.putExtra("circleItem", item);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_circle_default);
        setTitle("发布到圈子");
        tvCircleName = (TextView) findViewById(R.id.tvCircleName);
        rlSelect = (RelativeLayout) findViewById(R.id.rlSelect);
        circleItem = (CircleContactsEntity.CircleItem) getIntent().getSerializableExtra("circleItem");
        // A missing item leaves the name label with its layout default.
        if (circleItem != null) {
            tvCircleName.setText(circleItem.getThemename());
        }
        rlSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCircleListActivity.invoke(SelectCircleDefaultActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. A cancelled return, or one without data, leaves this
        // screen open with the default circle still shown.
        if (resultCode == RESULT_OK && data != null) {
            // The list's intent is forwarded unchanged, so the caller reads the chosen circle from
            // its "item" extra.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
