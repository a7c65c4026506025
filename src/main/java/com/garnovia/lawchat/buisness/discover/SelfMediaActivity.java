/*
 * Activity that shows the activity_self_media layout; onCreate only calls the base class and sets
 * that content view.
 */
package com.garnovia.lawchat.buisness.discover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;

/**
 * 个人自媒体界面
 */
public class SelfMediaActivity extends BaseActivity {
    private RecyclerView rv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_media);

    }

    private void init() {
        // Runs the requests on BaseAsyncTask's background path and ignores the result, as
        // onPostExecute is empty.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                String userId = BaseApplication.getUserInfo().getUserRelativeName();
                for (int i = 0; i < 20000; i++) {
                    RequestNear.getInstance().findTopicListOfIndustryCircle(userId, "1", 2, "123");
                    RequestNear.getInstance().findTopicListOfRosterCircle(userId, 1);
                }
                return null;
            }

            @Override
            public void onPostExecute(Serializable response, String extra) {

            }
        });
    }

}
