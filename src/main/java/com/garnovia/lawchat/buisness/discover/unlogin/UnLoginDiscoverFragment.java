/*
 * Holds the discover tab shown before login. A ViewPager of four pages is kept in step with a
 * RadioGroup of four tabs. A tab check moves the pager, and a page swipe checks the matching tab.
 * selecteIndex is shared between the adapter's getItem and onPageSelected, and that shared value
 * stops the two listeners from re-triggering each other. Each fragment the adapter creates is also
 * kept in sparseArr, and all of them are removed from the child FragmentManager when this fragment
 * is destroyed.
 */
package com.garnovia.lawchat.buisness.discover.unlogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.circle.AllDisDynamicFragment;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.MyRadioButton;

import java.util.ArrayList;

public class UnLoginDiscoverFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
    RadioGroup.OnCheckedChangeListener {
  private LinearLayout layout_no_login;
  private RelativeLayout layout_login;
  private TextView tv_create;
  private ImageView iv_report;
  private RadioGroup rg_circle;
  private MyRadioButton rb_industry, rb_circle, rb_attention, rb_city;
  FragmentManager fm;

  private ViewPager vPager;
  private CircleViewPager cViewPager;
  /**
   * Fragments in creation order, inserted at their page index; removeContent uses this list to
   * tear them down.
   */
  private ArrayList<BaseFragment> sparseArr = new ArrayList<BaseFragment>();
  private int selecteIndex = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_discover, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initUI();
  }

  @Override
  public void onResume() {
    super.onResume();
    ((MainActivity) getActivity()).updateCricleNum();
    // Checked on every resume, so the report icon shows up once credentials have been stored.
    if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())
        && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
      iv_report.setVisibility(View.VISIBLE);
    } else {
      iv_report.setVisibility(View.GONE);
    }

  }

  private void initUI() {
    vPager = (ViewPager) getView().findViewById(R.id.circle_viewPager);
    layout_login = (RelativeLayout) getView().findViewById(R.id.login_layout);
    layout_no_login = (LinearLayout) getView().findViewById(R.id.no_login_layout);
    iv_report = (ImageView) getView().findViewById(R.id.circle_report_iv);
    // Both report views start hidden; only the icon can be shown again, by onResume.
    iv_report.setVisibility(View.GONE);
    tv_create = (TextView) getView().findViewById(R.id.circle_report_tv);
    tv_create.setVisibility(View.GONE);

    rg_circle = (RadioGroup) getView().findViewById(R.id.circle_tab);

    rb_industry = (MyRadioButton) getView().findViewById(R.id.industry_rb);
    rb_circle = (MyRadioButton) getView().findViewById(R.id.friend_rb);
    rb_attention = (MyRadioButton) getView().findViewById(R.id.attent_rb);
    rb_city = (MyRadioButton) getView().findViewById(R.id.city_rb);
    // The pages are children of this fragment, so they live in the child FragmentManager, not the
    // activity's.
    fm = getChildFragmentManager();
    // The login layout is always shown and the no-login layout always hidden, whatever the stored
    // credentials are.
    layout_login.setVisibility(View.VISIBLE);
    layout_no_login.setVisibility(View.GONE);

    // All four pages stay alive once created.
    vPager.setOffscreenPageLimit(3);
    cViewPager = new CircleViewPager(fm);
    vPager.setAdapter(cViewPager);
    cViewPager.notifyDataSetChanged();
    vPager.setCurrentItem(0);
    vPager.setOnPageChangeListener(this);
    rg_circle.setOnCheckedChangeListener(this);

  }

  @Override
  public void onDestroy() {
    // Null when the view was never created, because the adapter is built in initUI.
    if (cViewPager != null) {
      cViewPager.removeContent();
    }
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /*
   * trigger while radioButtons checked and change viewPage item
   */
  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {

    switch (checkedId) {
    /* 好友圈 */
    case R.id.friend_rb:
      // Tab to page mapping: friend 0, industry 1, attent 2, city 3. onPageSelected uses the
      // reverse of this mapping.
      vPager.setCurrentItem(0);
      break;
    case R.id.industry_rb:
      vPager.setCurrentItem(1);
      break;
    case R.id.attent_rb:
      vPager.setCurrentItem(2);
      break;
    case R.id.city_rb:
      vPager.setCurrentItem(3);
      break;
    }
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {

  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  @Override
  public void onPageSelected(int index) {
    // selecteIndex is also written by getItem, so this check compares against
    // that write too. It also ends the loop where check() fires onCheckedChanged, which calls
    // setCurrentItem with the same index.
    if (selecteIndex == index) {
      return;
    }
    selecteIndex = index;
    switch (index) {
    case 0:
      rg_circle.check(R.id.friend_rb);
      break;
    case 1:
      rg_circle.check(R.id.industry_rb);
      break;
    case 2:
      rg_circle.check(R.id.attent_rb);
      break;
    case 3:
      rg_circle.check(R.id.city_rb);
      break;

    }
  }

  class CircleViewPager extends FragmentStatePagerAdapter {
    public int mChildCount = 0;

    public CircleViewPager(FragmentManager fm) {
      super(fm);
    }

    public void removeContent() {
      for (int i = 0; i < sparseArr.size(); i++) {
        Fragment fragment = sparseArr.get(i);
        // commitAllowingStateLoss lets the removal go through even if onDestroy runs after the
        // state has been saved, where a plain commit would throw.
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
      }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
      // Records the current count of 4 before the base call, so getItemPosition can count down
      // through each page.
      mChildCount = getCount();
      super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int index) {
      // Writing the index here makes onPageSelected treat a page whose fragment was just built as
      // already selected.
      selecteIndex = index;
      BaseFragment fragement = null;
      switch (index) {
      /* 好友圈 */
      case 0:
        fragement = new UnLoginFriendFragment();
        break;
      case 1:
        fragement = new AllDisDynamicFragment();
        break;
      case 2:
        fragement = new UnLoginLifeFragment();
        break;
      case 3:
        fragement = new UnLoginGlobalFragment();
        break;
      }
      // add(index, ...) inserts at that position and shifts any later entries to the right.
      sparseArr.add(index, fragement);
      return fragement;
    }

    @Override
    public int getItemPosition(Object object) {
      // Each existing page is reported as POSITION_NONE once after notifyDataSetChanged, so the
      // pager recreates it. For example, with a count of 4, the next four calls return NONE and
      // later calls fall back to the default.
      if (mChildCount > 0) {
        mChildCount--;
        return POSITION_NONE;
      }
      return super.getItemPosition(object);
    }

    @Override
    public int getCount() {

      // Fixed at four pages, matching the four tabs and the cases in getItem.
      return 4;
    }
  }
}
