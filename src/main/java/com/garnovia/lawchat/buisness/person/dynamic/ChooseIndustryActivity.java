/*
 * Drives the industry picker. The screen holds a grid of chosen entries above a parent list on the
 * left and a child list on the right. A parent tap fills the child fragment through a callback. A
 * child tap comes back as a Message on handler, which applies the selection limits of the current
 * type and updates the shared data list shown by the grid. The right title button ends the flow:
 * depending on type and isupload, it either returns the choice to the caller or sends it to the
 * server first.
 */
package com.garnovia.lawchat.buisness.person.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.person.redact.EditInfoActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.imgbrowser.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseIndustryActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollGridView gv_myIndustry;

    /**
     * Chosen entries, shared by reference with headerAdapter. They can be Strings from the caller
     * or Industry objects picked here, so readers must handle both.
     */
    private List<Object> data = new ArrayList<Object>();

    private IndustryHeaderAdapter headerAdapter;

    private ParentIndustryFragment parentIndustryFragment;

    private ChildIndustryFragment childIndustryFragment;

    private IndustryResult.Industry myIndustry;

    private int type;

    private boolean isupload = false;

    /**
     * The caller's list travels as a Serializable extra and is read back in initUI. A type other
     * than the two handled below leaves handler and handlerIndustryInfo doing nothing.
     */
    public static void invode(Activity activity, int requestCode, int type, boolean isupload, ArrayList<Object> data) {
        Intent intent = new Intent(activity, ChooseIndustryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("isupload", isupload);
        bundle.putSerializable("industry", data);
        intent.putExtras(bundle);

        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_industry);
        setTitle("选择行业/方向");
        addTitleRightBtn("完成", this).setId(R.id.btnRight);
        initUI();
    }

    private void initUI() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the extra, type becomes -1. No branch matches that value, so picks are
            // ignored and the done button does nothing.
            type = bundle.getInt("type", -1);
            isupload = bundle.getBoolean("isupload", false);
            List<Object> list = (List<Object>) bundle.getSerializable("industry");
            if (list != null) {
                data.addAll(list);
            }
        }

        gv_myIndustry = (NoScrollGridView) findViewById(R.id.my_industry_gv);

        headerAdapter = new IndustryHeaderAdapter(this, data, true);
        gv_myIndustry.setAdapter(headerAdapter);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        parentIndustryFragment = new ParentIndustryFragment();
        childIndustryFragment = new ChildIndustryFragment(handler);
        ft.replace(R.id.left_parent_industry_layout, parentIndustryFragment);
        ft.replace(R.id.right_child_industry_layout, childIndustryFragment);
        // The commit is asynchronous, so the fragments build their views after this method
        // returns. The callbacks set below are therefore in place before ParentIndustryFragment's
        // first fetch can report back.
        ft.commit();

        parentIndustryFragment.setCallBack(new ParentIndustryFragment.CallBackIndustry() {
            @Override
            public void callback(List<IndustryResult.Industry> childData) {
                childIndustryFragment.setChildIndustry(childData);
            }
        });

        headerAdapter.setCallBack(new IndustryHeaderAdapter.ImageCallBack() {
            @Override
            public void setImage(ImageView imageView, final int position) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index captured when the row was bound. The notify
                        // rebinds every row, so each delete icon receives its new index.
                        data.remove(position);
                        headerAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips messages that arrive while the activity is finishing, since the toasts and
            // adapter need a live screen.
            if (isFinishing()) {
                return;
            }
            if (msg.arg1 == 108) {
                IndustryResult.Industry industry = (IndustryResult.Industry) msg.obj;
                String industryName = industry.getName();
                // An empty name is ignored, but the grid is still refreshed below.
                if (!"".equals(industryName)) {
                    int size = data.size();
                    // For this type at most one entry is kept. Only the first pick is accepted and
                    // remembered as myIndustry; later picks show a toast until an entry is deleted
                    // from the grid.
                    if (type == 96) {
                        if (size < 1) {
                            data.add(industry);
                            myIndustry = industry;
                        } else {
                            Toast.makeText(ChooseIndustryActivity.this, "每个人只能有一个行业标签", Toast.LENGTH_SHORT).show();
                        }

                    } else if (type == 95) {
                        if (size > 0) {
                            // The list holds at most five entries. With 1 to 4 entries the loop
                            // adds the pick only when it reaches the last index without a name
                            // match. For example, with ["A", "B"] and pick "C", i=0 does not
                            // match, and i=1 is the last index, so "C" is added. Pick "A" instead
                            // and i=0 matches, so a toast is shown and the loop breaks.
                            if (size < 5) {
                                for (int i = 0; i < size; i++) {
                                    Object entry = data.get(i);
                                    // Entries passed in by the caller may be plain Strings, so
                                    // they are compared through String.valueOf.
                                    String name = entry instanceof IndustryResult.Industry ? ((IndustryResult.Industry) entry).getName() : String.valueOf(entry);
                                    if (industryName.equals(name)) {
                                        Toast.makeText(ChooseIndustryActivity.this, "该行业已添加", Toast.LENGTH_SHORT).show();
                                        break;
                                    } else {
                                        if (i == size - 1) {
                                            data.add(industry);
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(ChooseIndustryActivity.this, "我关注的行业最多5个", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An empty list skips the duplicate scan, which would not run at all
                            // for size 0.
                            data.add(industry);
                        }
                    }
                }
                headerAdapter.notifyDataSetChanged();
            }
        }
    };

    private void createAttention(String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                return null;
            }

            @Override
            public void onPostExecute(Serializable response, String s) {
                // The result is returned and the screen closed only for a non-null response with
                // status 0. Otherwise the activity stays open.
                if (response != null && ((Result) response).getStatus() == 0) {
                    Intent intent = new Intent(ChooseIndustryActivity.this, MainActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Sends the chosen industry's code and name with the current user's name in the background. On
     * status 0 the cached user gets the same code and name, is saved to the local database, and
     * the screen closes with RESULT_OK.
     */
    private void createMyCircle(final IndustryResult.Industry industry) {
        final User user = BaseApplication.getUserInfo();
        final QueryUserInfo.QueryUserData queryUser = new QueryUserInfo.QueryUserData();
        queryUser.setUsername(user.getUserRelativeName());
        queryUser.setCode(industry.getCode());
        queryUser.setMyindustry(industry.getName());
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                return RequestMe.getInstance().updateUserInformation(null, null, queryUser);
            }

            @Override
            public void onPostExecute(Serializable response, String s) {

                if (((Result) response).getStatus() == 0) {
                    user.setCode(industry.getCode());
                    user.setMyindustry(industry.getName());
                    // 数据同步到本地
                    FriendDBManager manager = new FriendDBManager();
                    manager.saveUser(user, true);

                    Intent intent = new Intent(ChooseIndustryActivity.this, MainActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

    }

    /**
     * Runs when the title button is tapped. Without isupload, the choice goes straight back to the
     * caller in the result Intent: myIndustry for one type and the whole data list for the other.
     * With isupload, the upload methods above close the screen only after success. For the
     * single-choice type, nothing happens if nothing was picked.
     */
    private void handlerIndustryInfo() {
        if (type == 96) {
            if (isupload) {
                if (null != myIndustry) {
                    createMyCircle(myIndustry);
                }
            } else {
                Intent intent = new Intent(ChooseIndustryActivity.this, EditInfoActivity.class);
                intent.putExtra("myIndustry", myIndustry);
                setResult(RESULT_OK, intent);
                finish();
            }

        } else if (type == 95) {
            if (isupload) {
                createAttention(BaseApplication.getUserInfo().getUserRelativeName());
            } else {
                Intent intent = new Intent(ChooseIndustryActivity.this, EditInfoActivity.class);
                // data is created as an ArrayList, so the cast holds and the list goes out as a
                // Serializable extra.
                intent.putExtra("data", (ArrayList<Object>) data);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRight) {
            handlerIndustryInfo();
        }
    }

}
