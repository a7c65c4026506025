/*
 * Shows a circle's introduction text on its own screen. invoke puts the text into the "info" extra
 * and starts the activity, and onCreate reads that extra back into a TextView.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

public class CircleInfomation extends BaseActivity {

    private String info;
    private TextView tvInfo;

    public static void invoke(Activity activity, String info) {
        Intent intent = new Intent(activity, CircleInfomation.class);
        intent.putExtra("info", info);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_circle_infomation);
        setTitle("圈子介绍");
        info = getIntent().getStringExtra("info");
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        // If the extra is missing, the TextView keeps the text from its layout.
        if(info!=null){
            tvInfo.setText(info);
        }

    }
}
