/*
 * Shows the user's published goods as two swipeable pages, a goods page and a withdraw page, with
 * a radio group and an underline bar that follow the current page. onCreate sets up the title
 * popup first, then builds the views and the pager, then attaches listeners, because the listeners
 * use views found in initViews. The pager and the radio group update each other through their
 * listeners, and page scrolling moves the underline. Both fragments get this activity as their
 * callback, and activity results are passed on to them by request code and result code.
 */
package com.garnovia.lawchat.buisness.person.mymarket.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.city.view.ComPopWindowView;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyPublish extends BaseActivity implements FragmentMyGoods.NotifyRefresh {

    private ViewPager viewPager;
    private RadioGroup rgMyGoods;
    private List<BaseFragment> listFragment = new ArrayList<>();
    private FragmentMyGoods fragmentMyGoods;
    private FragmentWithdraw fragmentWithdraw;
    private TextView tvLine;
    private LinearLayout.LayoutParams params;
    private ReFreshData reFreshData;

    public static void invoke(Activity context) {
        context.startActivity(new Intent(context, ActivityMyPublish.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        //透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        addSelete();
        initViews();
        initListener();
    }

    private ComPopWindowView popWindow;

    /**
     * add select of top label
     */
    private void addSelete() {
        // Fills the popup from a string array resource. When an entry is picked, the callback
        // stores its type, shows its text as the title and passes the type to reFreshData.
        final TextView titleView = getTitleView();
        setTitle(getResources().getString(R.string.str_my_publish));

        List<String> list = new ArrayList<>();
        String[] listStr = getResources().getStringArray(R.array.city_selet);
        for (String str : listStr) {
            list.add(str);
        }
        popWindow = new ComPopWindowView(this);
        popWindow.setData(list);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popWindow.setCallBack(new ComPopWindowView.OnClickCallBack() {
            @Override
            public void checkText(String text, int type, int parentId, int cityId) {
                ActivityMyPublish.this.type = type;
                titleView.setText(text);
                // reFreshData stays null until setReFreshData is called, so a pick made before
                // then only updates the title and the stored type.
                if (reFreshData != null) reFreshData.refresh(type);
            }
        });
    }
    
    /**
     * Last type chosen in the popup; it is 0 until a pick is made.
     */
    private int type = 0;
    
    public interface ReFreshData{
        void refresh(int type);
    }

    public void setReFreshData(ReFreshData reFreshData) {
        this.reFreshData = reFreshData;
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_mp_publish);
        rgMyGoods = (RadioGroup) findViewById(R.id.rg_my_goods);
        tvLine = (TextView) findViewById(R.id.tv_line);

        // The underline is half the screen wide, one half for each page. onPageScrolled later
        // reuses this same params object to move it.
        params = (LinearLayout.LayoutParams) tvLine.getLayoutParams();
        params.width = BaseApplication.screenWidth / 2;
        tvLine.setLayoutParams(params);

        fragmentMyGoods = new FragmentMyGoods();
        // Both fragments get this activity as their callback, so either of them can reach refresh1
        // or refresh2.
        fragmentMyGoods.setCallback(this);

        fragmentWithdraw = new FragmentWithdraw();
        fragmentWithdraw.setCallback(this);

        // The order of adds sets the page order: index 0 is the goods page and index 1 is the
        // withdraw page, matching the indices used by the radio and page listeners.
        listFragment.add(fragmentMyGoods);
        listFragment.add(fragmentWithdraw);
        AdapterMyPublish adapter = new AdapterMyPublish(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with market_fresh set to true and result code 1002 goes to every fragment.
        // Otherwise, request code 710 goes only to the goods page and 711 only to the withdraw
        // page. A null data intent reaches no fragment, even for those request codes.
        if (data != null) {
            if (data.getBooleanExtra("market_fresh", false) && resultCode == 1002) {
                for (BaseFragment fragment : listFragment) {
                    if (fragment != null)
                        fragment.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 710) {
                fragmentMyGoods.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 711) {
                fragmentWithdraw.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    class AdapterMyPublish extends FragmentPagerAdapter {

        public AdapterMyPublish(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initViews rather than creating new ones.
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }
    }

    private void initListener() {
        viewPager.setOnPageChangeListener(pageChangeListener);
        rgMyGoods.setOnCheckedChangeListener(checkListener);
    }

    /**
     * Maps the checked button to a page index, while onPageSelected does the reverse, so tapping a
     * button or swiping keeps both in step.
     */
    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.rb_my_goods:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.rb_withdraw:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // The left margin is half the screen per full page, plus half the screen times the
            // scroll fraction. On a 1080 px wide screen, page 0 scrolled halfway (v = 0.5) gives
            // 540 * 0 + 540 * 0.5 = 270, and page 1 at rest gives 540.
            if (params == null) return;
            params.leftMargin = (int) (BaseApplication.screenWidth / 2 * i + BaseApplication.screenWidth / 2 * v);
            tvLine.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int i) {
            switch (i) {
                case 0:
                    rgMyGoods.check(R.id.rb_my_goods);
                    break;
                case 1:
                    rgMyGoods.check(R.id.rb_withdraw);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Refreshes the withdraw page; refresh1 does the same for the goods page.
     */
    @Override
    public void refresh2() {
        fragmentWithdraw.refresh();
    }

    @Override
    public void refresh1() {
        fragmentMyGoods.refresh();
    }
}
