/*
 * Hosts two child pages under a two-button radio group: a NearFragment list at position 0 and an
 * IndustryListFragment at position 1. The radio group and the pager drive each other. Checking a
 * button moves the pager, selecting a page checks the matching button, and each switch refreshes
 * the page being shown. A thin line view serves as the tab indicator; it is sized to a quarter of
 * the screen and slides as the pager scrolls. Child fragments are recorded in sparseArray by
 * position, so refresh, the tab handlers and onActivityResult can reach them.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;

public class AttentionIndustryFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_attention;
    private TextView tv_line;
    private ViewPager mViewPager;
    private LinearLayout.LayoutParams params;
    /**
     * Keys are pager positions 0 and 1. The casts elsewhere depend on 0 holding a NearFragment and
     * 1 holding an IndustryListFragment.
     */
    private SparseArray<BaseFragment> sparseArray = new SparseArray<BaseFragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attention_industry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private DiscoverFragment fragment;

    public DiscoverFragment getFragment() {
        return fragment;
    }

    public void setFragment(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < sparseArray.size(); i++) {
            sparseArray.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initUI() {
        rg_attention = (RadioGroup) getView().findViewById(R.id.attention_dynamic_rg);
        tv_line = (TextView) getView().findViewById(R.id.attention_line);
        mViewPager = (ViewPager) getView().findViewById(R.id.attention_viewPager);

        // The indicator starts a quarter of the screen wide and a quarter of the screen from the
        // left, e.g. 270 px wide at 270 px on a 1080 px screen. The cast requires the line to sit
        // inside a LinearLayout.
        params = (LinearLayout.LayoutParams) tv_line.getLayoutParams();
        if (params != null) {
            params.width = BaseApplication.screenWidth / 4;
            params.leftMargin = BaseApplication.screenWidth / 4;
            tv_line.setLayoutParams(params);
        }

        // Using the child fragment manager ties the pages to this fragment's lifecycle rather than
        // the activity's.
        mViewPager.setAdapter(new AttentionAdapter(getChildFragmentManager()));
        mViewPager.setCurrentItem(0);
        // The listener is set after the initial setCurrentItem(0), so that first selection does
        // not reach onPageSelected.
        mViewPager.setOnPageChangeListener(this);
        rg_attention.setOnCheckedChangeListener(this);

    }

    /**
     * Refreshes the list only when the first page is showing and its fragment has already been
     * recorded.
     */
    public void refresh() {
        if (mViewPager.getCurrentItem() == 0) {
            if (sparseArray.get(0) != null) {
                ((NearFragment) sparseArray.get(0)).refreshList();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking a button moves the pager, which calls onPageSelected, and that checks the same
        // button again. RadioGroup does not call back for an id that is already checked, so the
        // two listeners do not loop.
        switch (checkedId) {
            case R.id.attention_dynamic:
                mViewPager.setCurrentItem(0);
                if (sparseArray.size() > 0) {
                    ((NearFragment) sparseArray.get(0)).refreshList();
                }
                break;
            case R.id.attention_industry:
                mViewPager.setCurrentItem(1);
                ((IndustryListFragment) sparseArray.get(1)).refresh();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (params != null) {
            // Adds integer quarter-widths to the scroll fraction. On a 1080 px screen, position 0
            // halfway across gives 270 + 0.5 * 270 = 405 px, and resting on page 1 gives 540 px.
            params.leftMargin = (int) ((position + 1) * BaseApplication.screenWidth / 4 + positionOffset * (BaseApplication.screenWidth / 4));
            tv_line.setLayoutParams(params);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radio buttons in step with swipes and refreshes the page that came into view.
        switch (position) {
            case 0:
                ((NearFragment) sparseArray.get(0)).refreshList();
                rg_attention.check(R.id.attention_dynamic);
                break;
            case 1:
                ((IndustryListFragment) sparseArray.get(1)).refresh();
                rg_attention.check(R.id.attention_industry);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class AttentionAdapter extends FragmentPagerAdapter {
        public AttentionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            NearFragment near;
            IndustryListFragment industryListFragment;
            BaseFragment fragment = null;
            Bundle bundle;
            switch (position) {
                case 0:
                    near = new NearFragment();//动态
                    bundle = new Bundle();
                    // The argument is set before the fragment is attached, so NearFragment can
                    // read it when it is created.
                    bundle.putInt("page", 97);
                    near.setArguments(bundle);
                    fragment = near;
                    break;
                case 1:
                    industryListFragment = new IndustryListFragment();//行业
                    fragment = industryListFragment;
                    break;
            }
            // instantiateItem also records fragments, which covers pages the manager restores
            // without calling getItem.
            sparseArray.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment restored = (BaseFragment) super.instantiateItem(container, position);
            sparseArray.put(position, restored);
            return restored;
        }

        @Override
        public int getCount() {
            // Matches the two cases in getItem and the two radio buttons.
            return 2;
        }
    }
}
