/*
 * Hosts the home screen: a `ViewPager` of three child pages with a tab indicator, a header avatar
 * that opens the personal page, and an action icon whose look and action depend on the current
 * page. `sparseArr` maps page index to the live child fragment; it is filled by the adapter and
 * read by the icon handler, result forwarding, `hideEx` and `GoTopTask`. `selecteIndex` follows
 * the selected page. A double tap on the header title runs `GoTopTask`, which scrolls the current
 * page's list upward from `firstposition`. That field is updated by scroll listeners that the same
 * task installs. `onActivityResult` refreshes the avatar, may reload the first page, and passes
 * every result on to the children.
 */
package com.garnovia.lawchat.buisness.homepage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.LocalFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.person.PersonFragment;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DoubleClick;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeFragment extends BaseFragment {

    ViewPager vp;
    private MyPageIndicator mTabIndicator;
    InnerViewAdapter mainAdapter;
    private CircleImageView ivHeader;
    private ImageView homeRreport;
    private RelativeLayout layout_header;
    private TextView mTextView;
    /**
     * Keyed by page index 0 to 2; an entry exists only once the adapter has created or restored
     * that page, which is why readers check for null.
     */
    SparseArray<BaseFragment> sparseArr = new SparseArray<BaseFragment>();
    /**
     * Changes only when a selected page's fragment is recorded; both the action icon and
     * `GoTopTask` choose their target page from it.
     */
    private int selecteIndex = 0;//记录当前位

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        Logger.e(this, "--fina--conCreateView");
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vp = (ViewPager) view.findViewById(R.id.vp);
        // `getView()` is the `view` returned by `onCreateView`, so it is already set here.
        mTabIndicator = (MyPageIndicator) getView().findViewById(R.id.tabIndicator);
        layout_header = (RelativeLayout) getView().findViewById(R.id.home_dynamic_header_t);
        ivHeader = (CircleImageView) getView().findViewById(R.id.home_dynamic_person);
        homeRreport = (ImageView) getView().findViewById(R.id.homeRreport);
        mainAdapter = new InnerViewAdapter(getChildFragmentManager());
        mTextView = (TextView) getView().findViewById(R.id.home_dynamic_header_tv);
        DoubleClick.registerDoubleClickListener(mTextView, new DoubleClick.OnDoubleClickListener() {
            @Override
            public void OnDoubleClick(View view) {
                // 双击, 回到顶部
                GoTopTask task = new GoTopTask();
                // `firstposition` changes only after an earlier run has installed a scroll
                // listener, so the first double tap starts from 0 and just selects the top row.
                task.execute(firstposition);
            }

            @Override
            public void OnSingleClick(View view) {
                // 单击没什么处理
            }
        });
        vp.setAdapter(mainAdapter);
        // There are three pages and a limit of 3, so paging never pushes any page beyond the limit
        // and all pages stay attached.
        vp.setOffscreenPageLimit(3);
        // The indicator follows swipes as a page-change listener and also switches the pager when
        // a tab is chosen.
        vp.addOnPageChangeListener(mTabIndicator);
        mTabIndicator.addViewPager(vp, new MyPageIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // A page whose fragment is not yet recorded is ignored, and `selecteIndex` keeps
                // its old value.
                if (sparseArr.get(index) != null) {
                    sparseArr.get(index).onPageSelect();
                    selecteIndex = index;
                    switch (index) {
                        case 0://附近动态
                            homeRreport.setVisibility(View.VISIBLE);
                            homeRreport.setImageResource(R.drawable.home_fadongtaixiangji);//添加动态
                            break;
                        case 1:
                            // On page 1 the icon is hidden but keeps its space, so the header
                            // layout does not shift.
                            homeRreport.setVisibility(View.INVISIBLE);
                            homeRreport.setImageResource(R.drawable.home_fabutubiao);
                            break;
                        case 2:
                            homeRreport.setVisibility(View.VISIBLE);
                            homeRreport.setImageResource(R.drawable.home_fabutubiao);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        init();

        int item = vp.getCurrentItem();
        // The pager always opens on page 0.
        vp.setCurrentItem(0);

    }

    private void init() {
        // 用户头像
        ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), ivHeader, optionsHead);
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFragmentActivity.toFragment(getActivity(), PersonFragment.class);
            }
        });
        homeRreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 1 has no icon action, which matches its hidden icon.
                switch (selecteIndex) {
                    case 0://动态
                        // The cast relies on `getItem` placing a `NearFragment` at index 0.
                        NearFragment fragment = (NearFragment) sparseArr.get(selecteIndex);
                        int loginStatus = fragment.judgeLoginStatusDialog();
                        if (loginStatus == 0) {
                            // Posting needs both the industry and the code on the user profile; if
                            // either is empty, the join-industry dialog is shown instead.
                            if(TextUtils.isEmpty(BaseApplication.getUserInfo().getMyindustry())||
                                    TextUtils.isEmpty(BaseApplication.getUserInfo().getCode())){
                                fragment.showJoinIndustryDialog();

                            } else {
                                //添加动态
                                DynamicAddActivity.invoke(getActivity(), 67, null);
                            }
                        }
                        break;
                    case 2:
                        LocalFragment f = (LocalFragment) sparseArr.get(selecteIndex);
                        // Page 2 is checked for null before use, unlike page 0.
                        if (null != f) {
                            int fLoginStatus = f.judgeLoginStatusDialog();
                            if (fLoginStatus == 0) {
                                f.showPop();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //用户头像
    DisplayImageOptions optionsHead = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .build();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar is reloaded for every result, whatever the request code.
        ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), ivHeader, optionsHead);
        // Only result code 189121 switches to page 0 and reloads it; the check on `vp` covers a
        // result that arrives after `onDestroy` has cleared it.
        if (resultCode == 189121 && vp != null) {
            vp.setCurrentItem(0);
            NearFragment nearFragment = (NearFragment) sparseArr.get(0);
            nearFragment.reload();
        }
        // The keys are page indexes starting at 0, so looping `i` up to `size()` reads each
        // recorded page by its key.
        for (int i = 0; i < sparseArr.size(); i++) {
            BaseFragment baseFragment = sparseArr.get(i);
            if (baseFragment != null) {
                baseFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // These references are dropped when the fragment is destroyed; code that runs later sees
        // null.
        mTabIndicator = null;
        mainAdapter = null;
        vp = null;
        super.onDestroy();
        Logger.e(this, "--fina--onDestroy");
    }

    public class InnerViewAdapter extends FragmentPagerAdapter {

        String[] tag = new String[getCount()];
        FragmentManager fm;

        public InnerViewAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.e(this, "HomeFragment InnerViewAdapter   position = " + position);
            super.destroyItem(container, position, object);
        }

        @Override
        protected void finalize() throws Throwable {
            Logger.e(this, "finalize()-----InnerViewAdapter");
            super.finalize();
        }

        /**
         * Returns to page 0 and removes every recorded child; `commitAllowingStateLoss` lets the
         * removal go through even after the state has been saved.
         */
        public void removeContent() {
            vp.setCurrentItem(0);
            for (int i = 0; i < sparseArr.size(); i++) {
                Fragment fragment = sparseArr.get(i);
                if (fragment != null) {
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }

        @Override
        public Fragment getItem(int i) {
            Logger.e(this, "getItem = " + i);
            BaseFragment fragment = null;
            switch (i) {
                case 0:
                    fragment = new NearFragment();
                    Bundle bundle0 = new Bundle();
                    bundle0.putInt("page", 69);
                    fragment.setArguments(bundle0);
                    break;
                case 1:
                    fragment = new NearPersonFragment();

                    break;

                case 2:
                    fragment = new LocalFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 30);
                    fragment.setArguments(bundle2);
                    break;
            }
            // This first record is overwritten in `instantiateItem` with whichever instance the
            // manager actually uses.
            sparseArr.append(i, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the manager already holds a fragment for this position, for example after
            // recreation, the superclass returns that fragment without calling `getItem`; `put`
            // keeps `sparseArr` pointing at the live instance.
            Object obj = super.instantiateItem(container, position);
            sparseArr.put(position, (BaseFragment) obj);
            return obj;
        }

    }

    /**
     * 双击后返回顶部
     */
    private class GoTopTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Counts the positions published during one run and is reset in `onPreExecute`.
         */
        int time;

        @Override
        protected void onPreExecute() {
            time = 0;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Counts down from the start index, publishing each position 5 ms apart, and jumps to
            // 0 after more than 15 steps. Starting at 40 it publishes 40 down to 25 and then 0;
            // starting at 5 it publishes 5 down to 0.
            for (int i = params[0]; i >= 0; --i) {
                publishProgress(i);

                time++;
                if (time > 15) {
                    publishProgress(0);
                    break;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread for each published position and replaces the current page's
            // scroll listener, so `firstposition` tracks that list's first visible row.
            if (selecteIndex == 0) {
                NearFragment nearFragment = (NearFragment) sparseArr.get(selecteIndex);
                nearFragment.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        firstposition = firstVisibleItem;
                    }
                });
                // Selecting the published row scrolls the list there; the three branches do the
                // same for their own list fields.
                nearFragment.mListView.setSelection(values[0]);
            } else if (selecteIndex == 1) {
                NearPersonFragment nearPersonFragment = (NearPersonFragment) sparseArr.get(selecteIndex);
                nearPersonFragment.lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        firstposition = firstVisibleItem;
                    }
                });
                nearPersonFragment.lv.setSelection(values[0]);
            } else if (selecteIndex == 2) {
                LocalFragment localFragment = (LocalFragment) sparseArr.get(selecteIndex);
                localFragment.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        firstposition = firstVisibleItem;
                    }
                });
                localFragment.mListView.setSelection(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    int firstposition = 0;//记录第一条item的位置，为了得到参考

    /**
     * Acts only when page 0 is recorded as a `NearFragment`; otherwise it does nothing.
     */
    public void hideEx() {
        if (sparseArr.size() > 0) {
            if (sparseArr.get(0) instanceof NearFragment) {
                NearFragment nearFragment = (NearFragment) sparseArr.get(0);
                nearFragment.hideExPress();
            }
        }
    }
}
