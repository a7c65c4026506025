/*
 * Shows a full list of people passed in by the caller under a friend-list title. invoke puts the
 * list into the Intent as a serializable extra under "list" and starts this screen for a result
 * with request code 0. onCreate reads the list back and hands it to a UserAdapter with display
 * type 0.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;

import java.util.ArrayList;

public class ManKeepSearchMoreActivity extends BaseActivity {

    ListView listView;
    ArrayList<ManKeepUser> list;

    public static void invoke(Activity mContext, ArrayList<ManKeepUser> list) {
        Intent intent = new Intent(mContext, ManKeepSearchMoreActivity.class);
        intent.putExtra("list", list);
        mContext.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_keep_search_more);
        setTitle("好友");

        listView = (ListView) findViewById(R.id.listView);

        list = (ArrayList<ManKeepUser>) getIntent().getSerializableExtra("list");
        listView.setAdapter(new UserAdapter(this, (short)0, list));
    }
}
