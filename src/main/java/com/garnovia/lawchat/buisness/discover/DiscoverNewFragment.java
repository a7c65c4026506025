/*
 * Hosts a two-page ViewPager with a tab indicator: page 0 is a NearFragment and page 1 a
 * FriendDynamicFragment. A drop-down grid of categories sits over page 0, and picking an entry
 * reloads that page through homePageRefresh and relabels the first tab. Categories load from a
 * local source first and then from the remote one, using chained async tasks, and each successful
 * result rebuilds the list. The pager adapter records child fragments in sparseArr, which other
 * methods read to forward page selection, activity results and ad updates. Ad info from
 * MainActivity sets the header colour and passes a banner image to page 0.
 */
package com.garnovia.lawchat.buisness.discover;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.near.FriendDynamicFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.discover.LifeCategoryResult;
import com.garnovia.lawchat.model.entity.user.AdInfo;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoverNewFragment extends BaseFragment {


    private GridView gvHotPo;
    private RelativeLayout rlCircleCategory;
    /**
     * Backing list for the category grid; grid position equals list index, and updataCategory
     * fully rebuilds it.
     */
    ArrayList<LifeCategoryResult.LifeCategory> arrayCircleCategory;
    private CircleCategoryAdapter circleCategoryAdapter;
    private RelativeLayout rlIndicator;
    private TextView textView1;
    /**
     * Grid position last picked; starts at 0, so the first entry is highlighted until the user
     * chooses another.
     */
    private int categoryIndex;
    /**
     * Read in getItem when page 0 is created; a null value makes updateNearFragmentAd return
     * without touching the fragment.
     */
    private AdInfo adInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_new, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs first so rlCircleCategory is assigned before the tab-click listener below can read
        // it; it also starts the category loading tasks.
        initCategory();

        circle_report_iv = (ImageView) getView().findViewById(R.id.circle_report_iv);
        rlIndicator = (RelativeLayout) getView().findViewById(R.id.rlIndicator);
        textView1 = (TextView) getView().findViewById(R.id.tvTab1);
        vp = (ViewPager) getView().findViewById(R.id.vp);
        final MyPageIndicator mTabIndicator = (MyPageIndicator) getView().findViewById(R.id.tabIndicator);

        // With only two pages, a limit of 2 keeps both pages alive, so their sparseArr entries
        // stay valid while the user swipes.
        vp.setOffscreenPageLimit(2);

        // The child fragment manager ties both pages to this fragment's lifecycle instead of the
        // activity's.
        nAdapter = new DiscoverPageAdapter(getChildFragmentManager());
        vp.setAdapter(nAdapter);

        circle_report_iv.setVisibility(View.GONE);

        // Records the selected page and shows circle_report_iv only on page 1, matching the GONE
        // state set just above for the initial page 0.
        mTabIndicator.addViewPager(vp, new MyPageIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndex = position;

                switch (position) {
                    case 0:
                        circle_report_iv.setVisibility(View.GONE);
                        break;
                    case 1:
                        circle_report_iv.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Also refreshes mChildCount through the adapter's override.
        nAdapter.notifyDataSetChanged();
        vp.setCurrentItem(0);

        circle_report_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as the popup choices in showPop, but with -1 as the last argument
                // instead of 0, 1 or 2.
                DynamicAddActivity.invoke(getActivity(), 11, null, -1);
            }
        });

        // Tapping tab 0 again while it is selected toggles the category panel and swaps
        // textView1's right drawable between shouye_xiajiantou2 (open) and shouye_xiajiantou
        // (closed). Any other tap, such as switching tabs or tapping tab 1, closes the panel. For
        // example, position 0 and oldPosition 0 with the panel GONE shows it; position 1 and
        // oldPosition 0 hides it.
        mTabIndicator.setOnIndecatorClickListener(new MyPageIndicator.OnIndecatorClickListener() {
            @Override
            public void onClick(int position, int oldPosition) {
                if (position==oldPosition&&position==0) {
                    if (rlCircleCategory.getVisibility() == View.GONE) {
                        showHotCategory();
                        textView1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shouye_xiajiantou2), null);
                    } else {
                        textView1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shouye_xiajiantou), null);
                        rlCircleCategory.setVisibility(View.GONE);
                    }
                }else{
                    textView1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shouye_xiajiantou), null);
                    rlCircleCategory.setVisibility(View.GONE);
                }

            }
        });

        // Tapping the header sends the current page index as a local broadcast, so only receivers
        // registered in this app process get it.
        rlIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vp!=null)
                    sendBroadcast(vp.getCurrentItem());
            }
        });

        // Registers for later ad changes, which recolour the header and push the banner to page 0.
        // Page 0 is looked up in sparseArr at call time, not captured at registration.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdObserver(new MainActivity.AdObserver() {
                @Override
                public void refresh(AdInfo adInfo) {
                    initTitileColor(mTabIndicator, adInfo);
                    NearFragment fragment = (NearFragment) sparseArr.get(0);
                    updateNearFragmentAd(fragment, adInfo);
                }
            });
        }
        // Applies the ad info the activity already holds, since the observer fires only on later
        // refreshes.
        initTitileColor(mTabIndicator , ((MainActivity) getActivity()).adInfo);
    }

    /**
     * A null adInfo leaves colours unchanged. When showtabbar is true, both header views turn red
     * and, on API 21 and above (where setStatusBarColor exists), so does the status bar. Otherwise
     * both views turn gray and the status bar is left as it is.
     */
    private void initTitileColor(MyPageIndicator mTabIndicator ,AdInfo adInfo) {

        if (adInfo==null)return;

        if (adInfo.getData().isShowtabbar()) {
            rlIndicator.setBackgroundColor(getResources().getColor(R.color.window_status_red));
            mTabIndicator.setBackgroundColor(getResources().getColor(R.color.window_status_red));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.window_status_red));
            }
        }else{
            rlIndicator.setBackgroundColor(getResources().getColor(R.color.title_header_gray));
            mTabIndicator.setBackgroundColor(getResources().getColor(R.color.title_header_gray));
        }
    }

    public void updateNearFragmentAd(NearFragment fragment, AdInfo adInfo) {

        // The banner is pushed only when showbanner is true; in every other case the fragment is
        // left unchanged.
        if (adInfo==null||adInfo.getData()==null)return;

        if (adInfo.getData().isShowbanner()) {
            fragment.refreshHeaderAd(adInfo.getData().getImagepath());
        }
    }

    private void sendBroadcast(int position) {
        Intent intent = new Intent("discover.notity.top");
        intent.putExtra("currentNum", position);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    public void onPageSelect() {
        super.onPageSelect();

        // sparseArr.get takes a key, not an index. This works because the keys are exactly the
        // page positions 0 and 1. Pages not yet created are skipped by the null check.
        for (int i = 0; i < sparseArr.size(); i++) {
            BaseFragment baseFragment = sparseArr.get(i);
            if (baseFragment != null)
                baseFragment.onPageSelect();
        }

    }

    /**
     * Child fragments keyed by page position. Both getItem and instantiateItem fill it, so
     * fragments restored by the FragmentManager without a getItem call are recorded too.
     */
    private SparseArray<BaseFragment> sparseArr = new SparseArray<>();
    int pageIndex = 0;


    public void showHotCategory() {
        rlCircleCategory.setVisibility(View.VISIBLE);
        // The panel is made visible before the slide-in animation starts, so the animation plays
        // on a shown view.
        rlCircleCategory.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rp_top_in));
    }

    ImageView circle_report_iv;
    ViewPager vp;

    public void initCategory() {
        rlCircleCategory = (RelativeLayout) getView().findViewById(R.id.rlCIrcleCategory);
        final View viewBottom = rlCircleCategory.findViewById(R.id.vB);
        // Tapping the view vB outside the grid closes the panel and resets textView1's drawable,
        // the same as a second tap on tab 0.
        viewBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlCircleCategory.setVisibility(View.GONE);
                textView1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shouye_xiajiantou), null);
            }
        });
        // Created empty before the adapter is attached, so the grid shows nothing until a category
        // result arrives.
        arrayCircleCategory = new ArrayList<>();
        gvHotPo = (GridView) rlCircleCategory.findViewById(R.id.gridView);
        circleCategoryAdapter = new CircleCategoryAdapter();
        gvHotPo.setAdapter(circleCategoryAdapter);
        requestCategoryLocalAndRemote();
        gvHotPo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Positions 0 to 3 are the fixed entries from updataCategory; from 4 on they are
                // the loaded categories.
                LifeCategoryResult.LifeCategory lifeCategory = arrayCircleCategory.get(pos);
                categoryIndex = pos;
                ((NearFragment) sparseArr.get(0)).showLoading();
                ((NearFragment) sparseArr.get(0)).pageNum = 1;
                // positions 2 and 3 are swapped for the refresh type
                int newPos = pos;
                // Example: picking grid position 2 passes 3 and picking 3 passes 2; positions 0, 1
                // and 4 or higher pass through unchanged.
                if (pos == 2) newPos = 3;
                else if (pos == 3) newPos = 2;
                ((NearFragment) sparseArr.get(0)).homePageRefresh(newPos, lifeCategory.getName());
                textView1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shouye_xiajiantou), null);
                rlCircleCategory.setVisibility(View.GONE);
                // Redraws the grid so the new categoryIndex gets the highlight colour on the next
                // open.
                circleCategoryAdapter.notifyDataSetChanged();
                textView1.setText(lifeCategory.getName());
            }
        });
    }

    /**
     * Shows a bottom popup with three choices. Each choice closes the popup, then opens
     * DynamicAddActivity with 0, 1 or 2 as the last argument.
     */
    public void showPop() {
        View view = View.inflate(getActivity(), R.layout.popup_release_select, null);
        final SelectPopuwindow pop = new SelectPopuwindow();
        pop.showPopupWindowAnimationFronBottom(getActivity(), view, R.id.vB, R.id.ll_B);
        view.findViewById(R.id.tvXC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
                DynamicAddActivity.invoke(getActivity(), 11, null, 0);
            }
        });
        view.findViewById(R.id.tvZP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
                DynamicAddActivity.invoke(getActivity(), 11, null, 1);
            }
        });
        view.findViewById(R.id.tvPS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
                DynamicAddActivity.invoke(getActivity(), 11, null, 2);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to every recorded child, so a page that started an activity through
        // this fragment still gets its result.
        for (int i = 0; i < sparseArr.size(); i++) {
            BaseFragment baseFragment = sparseArr.get(i);
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    DiscoverPageAdapter nAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Goes through sparseArr to remove the recorded child fragments when this fragment is
        // destroyed.
        nAdapter.removeContent();

    }

    public class DiscoverPageAdapter extends FragmentPagerAdapter {
        /**
         * Page count cached on each notifyDataSetChanged; with the fixed getCount it is always 2
         * after the first call.
         */
        public int mChildCount = 0;
        FragmentManager fm;

        public DiscoverPageAdapter(FragmentManager fm) {
            super(fm);
            this.fm=fm;
        }

        public void removeContent(){
        for (int i = 0; i < sparseArr.size(); i++) {
            Fragment baseFragment = sparseArr.get(i);
            fm.beginTransaction().remove(baseFragment);
        }
        }

        @Override
        public void notifyDataSetChanged() {
            this.mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already in the FragmentManager for this position
            // when there is one, and otherwise calls getItem. Recording it here keeps sparseArr
            // complete in both cases.
            Object item = super.instantiateItem(container, position);
            sparseArr.put(position, (BaseFragment) item);
            return item;
        }

        @Override
        public Fragment getItem(int i) {

            BaseFragment baseFragment = null;

            switch (i) {
                case 0:
                    baseFragment = new NearFragment();
                    Bundle bundle = new Bundle();
                    // The argument is set before the fragment is attached, so NearFragment can
                    // read it when it is created.
                    bundle.putInt("page", 2010);
                    baseFragment.setArguments(bundle);
                    updateNearFragmentAd((NearFragment) baseFragment, adInfo);
                    break;
                case 1:
                    baseFragment = new FriendDynamicFragment();
                    ((FriendDynamicFragment)baseFragment).setFragment(DiscoverNewFragment.this);
                    break;
            }

            // Positions arrive as keys 0 and 1; append adds the entry, and a later put in
            // instantiateItem overwrites the same key.
            sparseArr.append(i, baseFragment);
            return baseFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * getItem and getItemId return placeholders, so the click handler reads entries straight from
     * arrayCircleCategory by position.
     */
    public class CircleCategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arrayCircleCategory.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final LifeCategoryResult.LifeCategory hotCategory = arrayCircleCategory.get(position);
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_grid_circle_category, null);
            }
            // The cast requires the root of item_grid_circle_category to be a TextView; recycled
            // views are reused after the same cast.
            TextView textView = (TextView) view;
            textView.setText(hotCategory.getName());
            // Only the cell at categoryIndex gets text_green, and every other cell gets
            // text_gray3. Both branches set a colour, so recycled views never keep a stale
            // highlight.
            if (categoryIndex == position) {
                textView.setTextColor(getResources().getColor(R.color.text_green));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_gray3));
            }
            return view;
        }
    }

    public void requestCategoryLocalAndRemote() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                // Runs off the UI thread; onPostExecute below runs on the UI thread, where
                // changing the list and adapter is allowed.
                return RequestNear.getInstance().getLocalAllThemeCatetories();
            }

            @Override
            public void onPostExecute(Serializable serializable, String tag) {
                LifeCategoryResult lifeCategoryResult = (LifeCategoryResult) serializable;
                // Status 0 is treated as success; any other status leaves the list as it was.
                if (lifeCategoryResult.getStatus() == 0) {
                    updataCategory(lifeCategoryResult);
                }
                // The remote request always follows the local one, whatever its status. A
                // successful remote result then replaces whatever the local result showed.
                requestCategory();
            }
        });
    }

    public void requestCategory() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().getAllThemeCatetories();
            }

            @Override
            public void onPostExecute(Serializable serializable, String tag) {
                LifeCategoryResult lifeCategoryResult = (LifeCategoryResult) serializable;
                if (lifeCategoryResult.getStatus() == 0) {
                    updataCategory(lifeCategoryResult);
                }
            }
        });
    }

    /**
     * Rebuilds the list from scratch: four fixed entries at positions 0 to 3, then each loaded
     * category in order. For example, three loaded categories give seven grid cells, and null data
     * gives just the four fixed ones. categoryIndex is not reset, so the highlight stays on the
     * same position after a reload.
     */
    private void updataCategory(LifeCategoryResult lifeCategoryResult) {
        arrayCircleCategory.clear();
        LifeCategoryResult.LifeCategory hotCircleCategory = new LifeCategoryResult.LifeCategory();
        hotCircleCategory.setName("热门");
        arrayCircleCategory.add(hotCircleCategory);
        LifeCategoryResult.LifeCategory localCircleCategory = new LifeCategoryResult.LifeCategory();
        localCircleCategory.setName("职业圈");
        arrayCircleCategory.add(localCircleCategory);
        LifeCategoryResult.LifeCategory nationalCircleCategory = new LifeCategoryResult.LifeCategory();
        nationalCircleCategory.setName("生活圈");
        arrayCircleCategory.add(nationalCircleCategory);
        LifeCategoryResult.LifeCategory entCircleCategory = new LifeCategoryResult.LifeCategory();
        entCircleCategory.setName("全球圈");
        arrayCircleCategory.add(entCircleCategory);
        if (lifeCategoryResult.getData() != null) {
            for (LifeCategoryResult.LifeCategory lifeCategory : lifeCategoryResult.getData()) {
                arrayCircleCategory.add(lifeCategory);
            }
        }
        circleCategoryAdapter.notifyDataSetChanged();
    }

}
