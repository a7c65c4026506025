/*
 * Two-tab "my follows" screen. A ViewPager holds a MyAttIndustryFragment and a NearFragment
 * created with the argument page=66. A RadioGroup and the pager are kept in step in both
 * directions. A TextView underline slides with the pager by changing its left margin. The
 * fragments list must be filled before the adapter is attached, because the inner adapter reads it
 * directly.
 */
package com.garnovia.lawchat.buisness.person.myatt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.near.NearFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyAttentionCircleActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager mViewPager;
    private List<BaseFragment> fragments = new ArrayList<>();
    private RadioGroup mRadioGroup;
    private TextView mTextView;
    /**
     * A single LayoutParams object is kept and changed in place on every scroll callback, then
     * reapplied to the underline.
     */
    private LinearLayout.LayoutParams params;

    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, MyAttentionCircleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention_circle);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initUI();
    }

    private void initUI() {
        setTitle("我的关注");
        mViewPager = (ViewPager) findViewById(R.id.per_my_att_vp);
        mRadioGroup = (RadioGroup) findViewById(R.id.per_my_attention_rg);
        mTextView = (TextView) findViewById(R.id.per_my_att_line);

        params = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        // For example, with screenWidth 1080 the underline is 360 pixels wide and starts at a left
        // margin of 180.
        params.width = BaseApplication.screenWidth / 3;
        params.leftMargin = BaseApplication.screenWidth / 6;
        mTextView.setLayoutParams(params);

        fragments.add(new MyAttIndustryFragment());
        NearFragment temp = new NearFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", 66);
        temp.setArguments(bundle);
        fragments.add(temp);
        // The adapter serves the two instances already stored in fragments, so their order sets
        // the tab order: industry at index 0, the NearFragment at index 1.
        mViewPager.setAdapter(new PersonAttentionPageAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Checking a radio button moves the pager, and the pager's onPageSelected checks the
        // matching button again. The loop stops because both calls return early when the target is
        // already current.
        switch (id) {
            case R.id.per_my_attention_industry:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.per_my_attention_life:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if (params == null) {
            return;
        }
        // Adds one third of the screen width per page index and per fraction of the swipe to the
        // initial sixth-of-width offset. With a width of 1080, halfway from page 0 gives 0 + 180 +
        // 180 = 360, and page 1 at rest gives 360 + 180 = 540. The width divisions are integer
        // divisions done before the float multiply.
        params.leftMargin = (int) (i * (BaseApplication.screenWidth / 3) +
                v * (BaseApplication.screenWidth / 3) + (BaseApplication.screenWidth/6));
        mTextView.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                mRadioGroup.check(R.id.per_my_attention_industry);
                break;
            case 1:
                mRadioGroup.check(R.id.per_my_attention_life);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * A non-static inner class, so it can read the activity's fragments list.
     */
    class PersonAttentionPageAdapter extends FragmentPagerAdapter {

        public PersonAttentionPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
