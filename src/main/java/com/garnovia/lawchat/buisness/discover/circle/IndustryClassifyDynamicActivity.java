/*
 * Shows the feed of one industry circle and lets the user follow or unfollow it. The circle comes
 * in as the "industry" Intent extra: its name fills the title, and its code is handed to a hosted
 * NearFragment that lists the posts. The follow button's text comes from the static
 * NearFragment.attentionData list at start. After that the text itself is the follow state:
 * onClick reads it, and the create and delete requests rewrite it when they succeed. onCreate
 * builds the views before the unfollow popup, and one click handler serves both. Every finish()
 * hands RESULT_OK with a type extra back to the caller.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class IndustryClassifyDynamicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the follow label, and its text doubles as the follow state: onClick compares it to the
     * "followed" string, so changing these strings changes the behaviour.
     */
    private TextView mAttention;
    private ImageView ivReport;
    private NearFragment fragment;
    IndustryResult.Industry industry;
    private SelectPopuwindow aPopuwindow;
    private View aView;

    /**
     * Starts the screen with no result expected; use invodeResult when the caller needs to react
     * on return.
     */
    public static void invode(Activity activity, IndustryResult.Industry industry) {
        Intent intent = new Intent(activity, IndustryClassifyDynamicActivity.class);
        intent.putExtra("industry", industry);
        activity.startActivity(intent);
    }

    /**
     * 跳到专业动态,期望得到返回的结果
     *
     * @param activity
     * @param industry
     * @param requestCode
     * @param arrayList
     */
    public static void invodeResult(Activity activity, IndustryResult.Industry industry, int requestCode, ArrayList<AttentionIndustryResult.AttentionIndustry> arrayList) {
        Intent intent = new Intent(activity, IndustryClassifyDynamicActivity.class);
        intent.putExtra("industry", industry);
        intent.putExtra("attentionData", arrayList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_classify_dynamic);
        initUI();
        initPop();
    }

    private void initUI() {
        mAttention = (TextView) findViewById(R.id.tv_zhiye_title_guanzhu);
        mAttention.setOnClickListener(this);
        ivReport = (ImageView) findViewById(R.id.industry_classify_dynamic_report);
        industry = (IndustryResult.Industry) getIntent().getSerializableExtra("industry");

        mAttention.setText("关注");
        String mUserName = SharedPreferenceManager.getUserName();
        String mPwd = SharedPreferenceManager.getUserPassword();
        // A user with no stored name or password gets no follow button at all.
        if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mPwd)) {
            mAttention.setVisibility(View.GONE);
        }

        // Only a circle of the user's own industry offers to post in it.
        ivReport.setVisibility(View.GONE);
        if (TextUtils.equals(BaseApplication.getUserInfo().getCode(), industry.getCode())) {
            ivReport.setVisibility(View.VISIBLE);
        }
        if (industry != null) {

            //通过code判断是否已关注
            if (NearFragment.attentionData != null) {
                // Scans every followed circle. A matching code sets the "followed" label, and a
                // matching id updates the unread count, so both can happen on the same entry or on
                // different ones.
                for (AttentionIndustryResult.AttentionIndustry dd : NearFragment.attentionData) {
                    if (TextUtils.equals(industry.getCode(), dd.getCode())) {
                        mAttention.setText("已关注");
                    }

                    if (industry.getId() == dd.getId()) {
                        // Stores the circle's topic count as the unread count under the industry
                        // id, so later counts can be compared against it.
                        SharedPreferenceManager.setUnreadCount(industry.getId(), dd.getTopiccnt());
                    }
                }
            } else {
                // With no follow list loaded there is no way to tell the state, so the button is
                // hidden rather than shown as "follow".
                mAttention.setVisibility(View.GONE);
            }


            TextView name = (TextView) findViewById(R.id.industry_classify_name);
            name.setText(industry.getName());
            fragment = new NearFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", 112);
            bundle.putBoolean("is_show_header_search", true);
            // The code argument ties the hosted feed to this circle. replace() swaps out any
            // fragment already in industry_classify_layout.
            bundle.putString("code", industry.getCode());

            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.industry_classify_layout, fragment).commit();
        }

        findViewById(R.id.industry_classify_back).setOnClickListener(this);
        ivReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // initPop registers this activity on the popup's unfollow and cancel items too, so their
        // ids are handled here beside the screen's own views.
        switch (v.getId()) {
            case R.id.industry_classify_back:
                finish();
                break;
            case R.id.industry_classify_dynamic_report:
                DynamicAddActivity.invoke(this, 12, null);
                break;
            //取消关注
            case R.id.tvAddGroup:
                // The request is queued, the popup closes and the activity finishes at once,
                // without waiting for the server's reply.
                deleteAttention();
                aPopuwindow.cancel();
                finish();
                break;
            //取消
            case R.id.tvCancel:
                aPopuwindow.cancel();
                break;
            case R.id.tv_zhiye_title_guanzhu:
                //已关注
                if (mAttention.getText().toString().equals("已关注")) {
                    // Already followed: the bottom popup asks for confirmation before unfollowing.
                    aPopuwindow.showPopupWindowAnimationFronBottom(this, aView, R.id.vB, R.id.ll);
                } else {
                    // Once the number of followed circles reaches the limit from backCount(1015),
                    // the upgrade dialog is shown instead of sending a request. For example, with
                    // a limit of 5 and 5 circles followed, size 5 >= 5 blocks the follow.
                    if (NearFragment.attentionData != null && NearFragment.attentionData.size() >= AttentionIndustry.backCount(1015)) {
                        initDialog();
                        return;
                    }
                    createAttention();
                }

                break;
        }

    }

    /**
     * 关注达到上限时弹出
     */
    private void initDialog() {
        // Cancel only closes the dialog. Upgrade closes it and opens the membership screen with
        // the current user's sex, level and VIP level.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您好，当前最多可关注圈子已达最大限度，如需关注更多，请升级或称为VIP会员。");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("前去升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MemberShipActivity.invoke(IndustryClassifyDynamicActivity.this, BaseApplication.getUserInfo().getSex(), BaseApplication.getUserInfo().getLevel(), BaseApplication.getUserInfo().getViplevel());
            }
        });
        builder.create().show();
    }

    /**
     * 添加关注
     */
    private void createAttention() {

        // Status 0 means success, and only then does the label flip to "followed". Any other
        // status shows the server's info text. A null reply shows nothing, but the loading
        // indicator is still cancelled.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable object, String error) {
                if (object != null) {
                    Result result = (Result) object;
                    if (result.getStatus() == 0) {
                        ToastUtil.show("关注成功");
                        mAttention.setText("已关注");

                    } else {
                        ToastUtil.show(result.getInfo());
                    }
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String mUserName) {
                // The task's string parameter is ignored; the request uses the logged-in user's
                // relative name and this circle's code.
                return RequestNear.getInstance().createAttentionOnebyOne(BaseApplication.getUserInfo().getUserRelativeName(), industry.getCode());
            }
        });
    }

    /**
     * 取消关注
     */
    private void deleteAttention() {
        // Mirrors createAttention: status 0 sets the label back to "follow", any other status
        // shows the server's info, and loading is cancelled in every case.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable object, String error) {
                if (object != null) {
                    Result result = (Result) object;
                    if (result.getStatus() == 0) {
                        ToastUtil.show("取消成功");
                        mAttention.setText("关注");

                    } else {
                        ToastUtil.show(result.getInfo());
                    }
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String mUserName) {
                return RequestNear.getInstance().deleteAttention(BaseApplication.getUserInfo().getUserRelativeName(), industry.getCode());
            }
        });
    }

    @Override
    public void finish() {
        // Each finish() sends RESULT_OK with type 1006 back to a caller that used
        // startActivityForResult, whichever button led here.
        Intent intent = new Intent();
        intent.putExtra("type", 1006);
        setResult(Activity.RESULT_OK, intent);
        super.finish();

    }

    private void initPop() {
        aPopuwindow = new SelectPopuwindow();
        // The popup layout is shared with group creation, so the group item and its divider are
        // hidden and the remaining item is relabelled "unfollow".
        aView = LayoutInflater.from(this).inflate(R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) aView.findViewById(R.id.tvGroup);
        TextView tvAddGroup = (TextView) aView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) aView.findViewById(R.id.tvCancel);
        tvAddGroup.setText("不再关注");
        tvGroup.setVisibility(View.GONE);
        aView.findViewById(R.id.group_line1).setVisibility(View.GONE);
        tvAddGroup.setTextColor(Color.rgb(0xfa, 0x53, 0x3d));
        tvCancel.setTextColor(Color.rgb(0x38, 0xac, 0xff));
        tvAddGroup.setTextSize(17);
        tvAddGroup.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }
}
