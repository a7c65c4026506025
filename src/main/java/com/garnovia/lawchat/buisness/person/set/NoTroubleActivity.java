/*
 * A tap on one of the three options writes the chosen window onto the shared user object, saves
 * that user through FriendDBManager and finishes with a result for the caller of invode. Nothing
 * is saved until a tap, and leaving with back returns RESULT_CANCELED with no extras.
 */
package com.garnovia.lawchat.buisness.person.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 勿扰模式：关闭、夜间(22:00-08:00)、全天。选择后写入当前用户并保存，
 * 返回 time(显示的时间段)、date(设置的日期)、type(0关闭 1夜间 2全天)。
 */
public class NoTroubleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity is started for a result, so the caller reads the extras in onActivityResult
     * under the same request code.
     */
    public static void invode(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, NoTroubleActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_trouble);
        setTitle("勿扰模式");
        findViewById(R.id.no_trouble_close_tv).setOnClickListener(this);
        findViewById(R.id.no_trouble_night_tv).setOnClickListener(this);
        findViewById(R.id.no_trouble_all_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_trouble_close_tv:
                // Close stores empty start and end times, so the old window is cleared along with
                // the flag.
                setAction(0, "", "");
                break;
            case R.id.no_trouble_night_tv:
                setAction(1, "22:00", "08:00");
                break;
            case R.id.no_trouble_all_tv:
                setAction(2, "00:00", "23:59");
                break;
        }
    }

    /**
     * Any type other than 0 turns the flag on. The night choice, for example, stores 22:00 and
     * 08:00 and returns time 22:00-08:00 with type 1, while close returns an empty time and type
     * 0.
     */
    private void setAction(int type, String start, String end) {
        User user = BaseApplication.getUserInfo();
        user.setIstrouble(type != 0);
        user.setNoDisturbStart(start);
        user.setNoDisturbEnd(end);
        new FriendDBManager().saveUser(user, true);
        Intent intent = new Intent();
        intent.putExtra("time", type == 0 ? "" : start + "-" + end);
        intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }
}
