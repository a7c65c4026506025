/*
 * Runs a timed network check when the start button is pressed: a 20-second countdown ticks every 2
 * seconds, moves the bar and the percent label up by 10 each tick, and asks NetworkType whether a
 * network is available. The first tick that finds one stops the countdown and reports success.
 * Otherwise the finish callback reports no network. The timer is kept in a field so that a new
 * press and onDestroy can cancel it.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.NetworkType;

/**
 *
 * 类名：NewJianceActivity
 * 功能：网络检测
 *
 */

public class NewJianceActivity extends BaseActivity{

    ProgressBar pbListen;
    TextView tvPb;
    CountDownTimer cdt;
    Button btnStartListen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netjiance);
        setTitle("网络检测");
        init();
    }

    private void init() {
        pbListen = (ProgressBar) findViewById(R.id.pbListen);
        tvPb = (TextView) findViewById(R.id.tvProgress);
        btnStartListen = (Button) findViewById(R.id.btnStartListen);
        btnStartListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvPb.setVisibility(View.VISIBLE);
                // Cancelling the old timer before making a new one keeps two countdowns from
                // writing to the same bar and label.
                if(cdt != null){
                    cdt.cancel();
                    cdt = null;
                }
                cdt = new CountDownTimer(20 * 1000, 2 * 1000) {
                    boolean isNet = false;
                    int index = 0;
                    @Override
                    public void onTick(long l) {
                        // index counts ticks and is turned into a percent, so the fifth tick shows
                        // 50%.
                        index++;

                        pbListen.setProgress(index * 10);
                        tvPb.setText("检测中..."+index * 10+"%");
                        isNet = NetworkType.isNetworkAvailable(NewJianceActivity.this);
                        if(isNet){
                            // Cancelling here means onFinish will not run, so this branch sets the
                            // success text and the full bar itself.
                            cdt.cancel();
                            tvPb.setText("当前有可用网络！");
                            pbListen.setProgress(100);
                        }
                    }

                    @Override
                    public void onFinish() {
                        pbListen.setProgress(100);
                        if(isNet){
                            tvPb.setText("当前有可用网络！");
                        }else {
                            tvPb.setText("当前没有可用网络！");
                        }
                    }
                };
                cdt.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops tick callbacks from touching the views after the activity is gone.
        if(cdt != null){
            cdt.cancel();
            cdt = null;
        }
        super.onDestroy();
    }
}
