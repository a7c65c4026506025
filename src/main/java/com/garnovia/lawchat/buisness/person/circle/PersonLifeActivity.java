/*
 * Hosts the user's life circles as an embedded list, with a create button. onCreate sets the
 * layout, and initUI titles the page and adds a right button whose click opens the category screen
 * in create mode. initUI also adds a NearFragment, with the "page" argument set to 36, into the
 * container. findAllTheme fetches a user's themes in the background. When the status is zero and
 * the list is not empty, it passes the themes to setThemes, which walks them and skips null
 * entries.
 */
package com.garnovia.lawchat.buisness.person.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：我的生活圈
 */
public class PersonLifeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts this screen with no extras.
     */
    public static void invode(Activity activity) {
        Intent intent = new Intent(activity, PersonLifeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_life);
        initUI();
    }

    private void initUI() {
        setTitle("生活圈");
        // The button gets the fixed id btnRight so onClick can tell it apart.
        addTitleRightBtn("创建", this).setId(R.id.btnRight);

        NearFragment fragment = new NearFragment();
        Bundle bundle = new Bundle();
        // The fragment's only argument is "page", set to 36.
        bundle.putInt("page", 36);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.per_my_life_layout, fragment).commit();

        setListener();
    }

    private void findAllTheme(final String userNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String flag) {
                // Runs off the UI thread with the user number and the fixed arguments 0 and 30.
                return RequestNear.getInstance().findAllTheme(userNo, 0, 30);
            }

            @Override
            public void onPostExecute(Serializable serializable, String flag) {
                LifeCircleResult result = (LifeCircleResult) serializable;
                // A nonzero status leaves the screen unchanged.
                if (result.getStatus() != 0) {
                    return;
                }
                List<CreateLifeResult.Themes> themes = result.getData().getThemeList();
                // An empty or missing theme list stops here, so setThemes never receives an empty
                // list.
                if (themes == null || themes.size() <= 0) {
                    return;
                }
                setThemes(themes);
            }
        });
    }

    private void setThemes(List<CreateLifeResult.Themes> themes) {
        for (int i = 0; i < themes.size(); i++) {
            CreateLifeResult.Themes theme = themes.get(i);
            if (theme != null) {
                int isAttention = theme.getIsAttention();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnRight: //创建
            CircleCategaryActivity.invoke(PersonLifeActivity.this, "创建");
            break;
        }
    }

    private void setListener() {
    }

}
