/*
 * Shows the signed-in user's first followed professional circle as a summary card, and lets them
 * open that circle or go to the circle list to edit. onCreate inflates the layout, and initUI
 * binds the views, starts the background fetch and wires the click handlers. The fetch result
 * fills the card and stores the first entry in attentionIndustry. The card's click handler reads
 * that field to build the circle to open. Until a result arrives, or when the fetch fails, the
 * field stays null and taps on the card do nothing.
 */
package com.garnovia.lawchat.buisness.person.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.IndustryClassifyDynamicActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：我关注的职业圈
 */
public class PersonIndustryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the first circle's topic count, as "<n>条动态".
     */
    private TextView tvDynamic; //上边的统计
    private TextView tvName;
    private TextView tvBrisk;
    private TextView tvPersonCount;

    private CircleImageView ivIcon;
    private RelativeLayout layout; //跳转到职业圈的布局

    /**
     * Stays null until a successful fetch returns a non-null first entry; the card's click handler
     * checks it before use.
     */
    private AttentionIndustryResult.AttentionIndustry attentionIndustry; //职业圈对象

    /**
     * Shared by every icon load: images are cached in memory and on disk, and the default image
     * shows while loading, on failure and for an empty URI.
     */
    private  DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image).showImageOnLoading(R.drawable.default_image)
            .build();

    /**
     * Starts this screen from the given activity with no extras; everything shown is fetched after
     * creation.
     */
    public static void invode(Activity activity) {
        Intent intent = new Intent(activity, PersonIndustryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_industry);
        initUI();
    }

    private void initUI() {
        tvName = (TextView) findViewById(R.id.per_att_industry_name);
        tvDynamic = (TextView) findViewById(R.id.per_att_industry_dyanmic);
        tvBrisk = (TextView) findViewById(R.id.per_att_industry_lively_num);
        tvPersonCount = (TextView) findViewById(R.id.per_att_industry_num);
        ivIcon = (CircleImageView) findViewById(R.id.industry_att_lv_image);
        layout = (RelativeLayout) findViewById(R.id.per_att_layout);

        // The fetch runs asynchronously, so the listeners set next are live before any data
        // arrives.
        findMyIndustryAndTopic();

        setListener();
    }

    private void setListener() {
        findViewById(R.id.industry_back_tv).setOnClickListener(this);
        findViewById(R.id.industry_header_edit).setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.industry_back_tv:
            finish();
            break;
        case R.id.industry_header_edit: //编辑操作
            // Opens the circle list with the "industry_list" key and title; the card's current
            // circle is not passed.
            CircleListFragmentIndustry.invoke(PersonIndustryActivity.this, "industry_list", "职业圈", "");
            break;
        case R.id.per_att_layout: //跳转到职业圈
            // A tap before the fetch finishes, or after an empty or failed fetch, is ignored here.
            if(attentionIndustry == null){ return;}
            // Copies only code, id, name and pcode into the Industry type that the target screen
            // takes.
            IndustryResult.Industry industry = new IndustryResult.Industry();
            industry.setCode(attentionIndustry.getCode());
            industry.setId(attentionIndustry.getId());
            industry.setName(attentionIndustry.getName());
            industry.setPcode(attentionIndustry.getPcode());
            IndustryClassifyDynamicActivity.invode(PersonIndustryActivity.this, industry);
            break;
        }
    }

    /** 获取职业圈 */
    private void findMyIndustryAndTopic() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String flag) {
                // Runs off the UI thread; asks with the argument 1 and the current user's relative
                // name from the application.
                return RequestMe.getInstance().findMyIndustryAndTopic(1, BaseApplication.getUserInfo().getUserRelativeName());
            }
            @Override
            public void onPostExecute(Serializable serializable, String flag) {
                AttentionIndustryResult result = (AttentionIndustryResult)serializable;
                // Any nonzero status leaves the card as it was, including its visibility.
                if (result.getStatus() != 0) {return;}
                List<AttentionIndustryResult.AttentionIndustry> industries = result.getData();
                // An empty or missing list hides the whole card so nothing stale is shown.
                if (industries == null || industries.size() <= 0) {
                    layout.setVisibility(View.GONE);
                    return;
                }
                layout.setVisibility(View.VISIBLE);
                // Only the first entry is shown; with three followed circles, the second and third
                // are not used here.
                AttentionIndustryResult.AttentionIndustry topIndustry = industries.get(0);
                if (topIndustry != null) {
                    attentionIndustry = topIndustry;
                    tvName.setText(topIndustry.getName());
                    // Each count gets a suffix: usercount 12 shows "12人", and 3 active members
                    // show "3人活跃".
                    tvPersonCount.setText(topIndustry.getUsercount() + "人");
                    tvBrisk.setText(topIndustry.getActivemembercnt() + "人活跃");
                    tvDynamic.setText(topIndustry.getTopiccnt() + "条动态");
                    FriendDynamicResult.DynamicTopic.Topic topic = topIndustry.getTopicVO();
                    if (topic != null) {
                        // The icon uses the first image of the circle's topic; with no topic or no
                        // images, the icon keeps whatever the layout set.
                        if (topic.getImagepath() != null && topic.getImagepath().size() > 0) {
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(topic.getImagepath().get(0)), ivIcon, options);
                        }
                    }
                }
            }
        });
    }
}
