/*
 * Shows the user's collections as three tabs, radio buttons over a ViewPager of three prebuilt
 * fragments, keeping button checks and pages in step both ways. An indicator line one third of the
 * screen wide follows the scroll position. On the third page a popup picks a type, which is shown
 * on the third tab and passed to any registered ReFreshData listener. A static ImgCollectionDel
 * callback, registered in init and cleared in onDestroy, lets an image-deletion result returned to
 * onActivityResult reload the first fragment's collected images.
 */
package com.garnovia.lawchat.buisness.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.LocalFragment;
import com.garnovia.lawchat.buisness.discover.circle.MediaVideoFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.city.view.ComPopWindowView;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人用户中的 （我的收藏）界面
 */

public class MyCollectionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mViewPager;
    private RadioGroup rg_collection;
//    动态列表
    private NearFragment fragment;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private CollectionAdapter mAdapter;
    private TextView tv_line;
    /**
     * Taken from tv_line once and reused, so onPageScrolled only has to change leftMargin.
     */
    private RelativeLayout.LayoutParams params;
    private BaseApplication application = new BaseApplication();

    private CheckedTextView collection_things_type;
    private ComPopWindowView popWindow;
    /**
     * Holds the group position of the last popup pick; it starts at 0 until a pick is made.
     */
    private int type = 0;
    /**
     * Index i matches pager page i, which onPageSelected relies on when it checks rbs[position].
     */
    private RadioButton[] rbs = new RadioButton[3];
    /**
     * Static so the static setImgDelBack can register it; only one callback is held, and the last
     * registration wins.
     */
    private static ImgCollectionDel mImgDelBack;

    /**
     * 删除收藏中的图片的回调接口
     */
    public interface ImgCollectionDel {
        void setDelImgBack(String data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        init();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it is still this activity's callback, so a later registration is
        // kept; the anonymous callback references this activity, and the static field would
        // otherwise keep it alive.
        if (mImgDelBack == imgCollectionDel) {
            mImgDelBack = null;
        }
        super.onDestroy();
    }

    public static void invode(Activity context) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment sees the result before this activity acts on its own request codes.
        for (int i = 0; i < fragments.size(); i++)
            fragments.get(i).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 82) {
            if (mViewPager != null)
                mViewPager.setCurrentItem(3);
        } else if (requestCode == 23 && resultCode == 25) {
            // For request 23 with result 25, null data ends handling; a true "del_pic" extra calls
            // the registered callback, which for this activity's own callback reloads the first
            // fragment's collected images.
            if (null == data) {
                return;
            }
            boolean isDelPic = data.getBooleanExtra("del_pic", false);
            if (isDelPic && mImgDelBack != null) {
                mImgDelBack.setDelImgBack("del_pic");
            }
        }
    }

    /**
     * Acts only on the exact string "del_pic"; any other value is ignored.
     */
    ImgCollectionDel imgCollectionDel = new ImgCollectionDel() {
        @Override
        public void setDelImgBack(String data) {
            if (TextUtils.equals(data, "del_pic")) {
                fragment.findCollectImg();
            }
        }
    };

    public static void setImgDelBack(ImgCollectionDel imgDelBack) {
        mImgDelBack = imgDelBack;
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.collection_vp);
        rg_collection = (RadioGroup) findViewById(R.id.collection_rg);
        tv_line = (TextView) findViewById(R.id.tv_line);
        params = (RelativeLayout.LayoutParams) tv_line.getLayoutParams();
        // Each tab gets a third of the width in whole pixels, for example a 1080 px screen gives
        // 360.
        params.width = BaseApplication.screenWidth / 3;
        tv_line.setLayoutParams(params);

        rbs[0] = (RadioButton) findViewById(R.id.collection_dynamic_rb);
        rbs[1] = (RadioButton) findViewById(R.id.collection_video_rb);
        rbs[2] = (RadioButton) findViewById(R.id.collection_things_rb);
        collection_things_type = (CheckedTextView) findViewById(R.id.collection_things_type);

        fragment = new NearFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("page", 1011);
        mBundle.putBoolean("is_show_header_search", true);
        // Registered during init so the callback exists before any result can come back to this
        // activity.
        setImgDelBack(imgCollectionDel);
        fragment.setArguments(mBundle);
        // The order of adds fixes the page indexes 0, 1 and 2 that match rbs and the radio ids.
        fragments.add(fragment);

        MediaVideoFragment videoFragment = new MediaVideoFragment();
        Bundle mBundle2 = new Bundle();
        mBundle2.putInt("page", 1012);
        videoFragment.setArguments(mBundle2);
        fragments.add(videoFragment);

        LocalFragment mLocalListFragment = new LocalFragment();
        Bundle mBundle3 = new Bundle();
        mBundle3.putInt("type", 28);
        mLocalListFragment.setArguments(mBundle3);
        fragments.add(mLocalListFragment);

        mViewPager.setCurrentItem(0);
        // Checked before the group listener is attached at the end of init, so this check does not
        // trigger onCheckedChanged.
        rbs[0].setChecked(true);
        mAdapter = new CollectionAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        rg_collection.setOnCheckedChangeListener(this);
        sameCitySelete();

    }


    /**
     * Serves the prebuilt fragments list unchanged, so the page count always equals that list's
     * size.
     */
    class CollectionAdapter extends FragmentPagerAdapter {

        public CollectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void sameCitySelete() {
        List<String> list = new ArrayList<String>();
        // The popup entries come straight from a string array resource, kept in resource order.
        String[] select = getResources().getStringArray(R.array.city_selet);
        for (String str : select) {
            list.add(str);
        }
        popWindow = new ComPopWindowView(this);
        popWindow.setData(list);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unchecking on dismiss keeps the type toggle's checked look tied to whether the
                // popup is open.
                collection_things_type.setChecked(false);
            }
        });
        popWindow.setCallBack(new ComPopWindowView.OnClickCallBack() {
            @Override
            public void checkText(String text, int groupPosition, int i, int j) {
                // The picked text replaces the third tab's label; the refresh call is skipped
                // unless setReFreshData has supplied a listener.
                type = groupPosition;
                rbs[2].setText(text);
                if (reFreshData != null)
                    reFreshData.refresh(type);
            }
        });
        collection_things_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only while the third page is showing; taps on other pages do
                // nothing.
                if (mViewPager.getCurrentItem() == 2) {
                    popWindow.showAsDropDown(tv_line);
                    collection_things_type.setChecked(true);
                }

            }
        });
    }

    /**
     * ViewPager 滚动监听
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.i("test3", position + "----------------" + positionOffset);
        // The width is divided as an integer before the float offset is applied; for example, with
        // a 1080 px screen, position 1 and offset 0.5 give 360 + 180 = 540.
        params.leftMargin = (int) (position * (BaseApplication.screenWidth / 3) + positionOffset * (BaseApplication.screenWidth / 3));
        tv_line.setLayoutParams(params);

    }


    @Override
    public void onPageSelected(int position) {
        // Clears every button, then checks the page's own; the group listener then sets the pager
        // to the page it is already on.
        for (int i = 0; i < rbs.length; i++) {
            rbs[i].setChecked(false);
        }
        rbs[position].setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 实现 RadioGroup 选中改变监听的方法
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab button to its page index; ids outside the three tabs leave the pager
        // unchanged.
        switch (checkedId) {
            case R.id.collection_dynamic_rb:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.collection_video_rb:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.collection_things_rb:
                mViewPager.setCurrentItem(2);
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Receives the popup's group position after each pick on the third page.
     */
    public interface ReFreshData {
        void refresh(int type);
    }

    private ReFreshData reFreshData;

    /**
     * Holds one listener; a new call replaces the previous one.
     */
    public void setReFreshData(ReFreshData reFreshData) {
        this.reFreshData = reFreshData;
    }

}
