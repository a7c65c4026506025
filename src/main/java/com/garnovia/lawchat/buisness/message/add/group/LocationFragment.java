/*
 * Shows four LocationItemFragment pages in a ViewPager kept in step with a MyPageIndicator tab
 * strip. initViews creates each page with its index under the "hello" argument and serves the
 * pages through MyFragePagerAdapter. It also forwards page changes to the indicator and indicator
 * selections back to the pager. changeView moves the pager from outside and works only after
 * initViews has run.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;

public class LocationFragment extends BaseFragment {

    private MyPageIndicator mTabIndicator;
    private ViewPager vp;
    private SparseArray<LocationItemFragment> arrFragmrnt = new SparseArray<>();

    /**
     * Opens the page with an empty bundle; groupId is handed to toFragment2 separately and is not
     * read anywhere in this class.
     */
    public static void invoke(final Activity activity, final int groupId) {
        Bundle bundle = new Bundle();
        BaseFragmentActivity.toFragment2(activity, LocationFragment.class, bundle, groupId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews(View view) {

        vp = (ViewPager) view.findViewById(R.id.vpPagerLocation);
        mTabIndicator = (MyPageIndicator) getView().findViewById(R.id.tabIndicatorLocation);

        //创建各页的Fragment和适配器
        LocationItemFragment fragment;
        // Page i gets argument "hello" = i, so the second page receives 1; the count of 4 here
        // fixes getCount, and the switch below handles exactly these four positions.
        for (int i = 0; i < 4; i++) {
            fragment = new LocationItemFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("hello", i);
            fragment.setArguments(bundle);
            arrFragmrnt.append(i, fragment);
        }
        // The pages are hosted with the child fragment manager because they live inside this
        // fragment.
        MyFragePagerAdapter adapter = new MyFragePagerAdapter(getChildFragmentManager());

        //将适配器添加到ViewPager中
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);

        //将PageIndicator和ViewPager进行绑定
        vp.setOnPageChangeListener(mTabIndicator);
        mTabIndicator.addViewPager(vp, new MyPageIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each case scrolls smoothly to the same index; positions outside 0 to 3 are
                // ignored.
                switch (position) {
                    case 0: {
                        vp.setCurrentItem(0, true);
                        break;
                    }
                    case 1:
                        vp.setCurrentItem(1, true);
                        break;
                    case 2:
                        vp.setCurrentItem(2, true);
                        break;
                    case 3:
                        vp.setCurrentItem(3, true);
                        break;
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showLoading(String message) {
        super.showLoading(message);
    }

    @Override
    public void onPageSelect() {
        super.onPageSelect();
    }

    public class MyFragePagerAdapter extends FragmentPagerAdapter {

        public MyFragePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initViews for this index, so each page keeps the
            // "hello" argument set there.
            return arrFragmrnt.get(position);
        }

        @Override
        public int getCount() {
            return arrFragmrnt.size();
        }

    }

    /**
     * Smoothly scrolls to page rootId; vp is null until initViews runs, so this must not be called
     * before the view is created.
     */
    public void changeView(final int rootId) {
        vp.setCurrentItem(rootId, true);


    }
}
