/*
 * Lets the user pick among three pages (CardSendFriendFragment, CardSendGroupChatFragment and
 * CardSendGroupFragment) hosted in a ViewPager and kept in step with a RadioGroup and a sliding
 * underline. invoke starts the screen for a result and passes an object and the request code,
 * which the adapter copies into each page fragment's arguments. Checking a radio button moves the
 * pager, selecting a page checks the matching button, and scroll offsets slide the underline.
 * Closing the screen by any path reports result code 39 to the caller.
 */
package com.garnovia.lawchat.buisness.near.sendcards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;

import java.io.Serializable;

public class SendMyCardsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, 
	RadioGroup.OnCheckedChangeListener
{
    private RadioGroup rgSend;
    private TextView tvLine;
    private ViewPager mViewPager;
    /**
     * Layout params of the underline, kept so onPageScrolled can change only leftMargin on every
     * scroll callback.
     */
    private LinearLayout.LayoutParams params;
    
    /**
     * Each fragment the adapter builds, stored by page position; a later getItem for the same
     * position replaces the entry.
     */
    private SparseArray<BaseFragment> sparseArray = new SparseArray<BaseFragment>();
    
    /**
     * Opens this screen for a result; the request code also travels as the "type" extra so the
     * page fragments can read it.
     */
    public static void invoke(Activity activity, Object obj, int requestCode)
    {
        Intent intent = new Intent(activity, SendMyCardsActivity.class);
        // obj must implement Serializable or be null, because it is cast before it is stored.
        intent.putExtra("obj", (Serializable)obj);
        intent.putExtra("type", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_my_cards);
        
        initUI();
    }

    private void initUI()
    {
        setTitle("选择");
        rgSend = (RadioGroup)findViewById(R.id.translate_cards_rg);
        tvLine = (TextView)findViewById(R.id.translate_cards_line);
        mViewPager = (ViewPager)findViewById(R.id.send_card_viewPager);
        
        // The underline is a quarter of the screen wide and starts an eighth in; on a 1080 px
        // screen that gives width 270 and margin 135, the same base onPageScrolled uses.
        params = (LinearLayout.LayoutParams)tvLine.getLayoutParams();
        params.width = BaseApplication.screenWidth / 4;
        params.leftMargin =  BaseApplication.screenWidth / 8;
        tvLine.setLayoutParams(params);
        
        mViewPager.setAdapter(new CardPageAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(this);

        rgSend.setOnCheckedChangeListener(this);
    } 

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Maps each radio id to page 0, 1 or 2; any other id leaves the pager where it is.
        switch (checkedId)
        {
            case R.id.translate_cards_friend_rb:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.translate_cards_groupchat_rb:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.translate_cards_group_rb:
                mViewPager.setCurrentItem(2);
                break;

            default:
                break;
        }
    }
   
    @Override
    public void finish()
    {
        // Every way of closing the screen passes through here, so the caller always receives
        // result code 39 whatever happened on the pages.
        setResult(39);
        super.finish();
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // params is only assigned in initUI; the check skips the update if it is still null.
        if (params != null)
        {
            // Margin is base plus a quarter of the width per whole page and per fraction of a
            // page; with a 1080 px screen, position 1 and offset 0.5 give 135 + 270 + 135 = 540.
            params.leftMargin = (int)(BaseApplication.screenWidth / 8 + BaseApplication.screenWidth
                    / 4 * position + BaseApplication.screenWidth / 4 * positionOffset);
            tvLine.setLayoutParams(params);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // check() fires onCheckedChanged, which then asks the pager for the page it already shows.
        switch (position)
        {
            case 0:
                rgSend.check(R.id.translate_cards_friend_rb);
                break;
            case 1:
                rgSend.check(R.id.translate_cards_groupchat_rb);
                break;
            case 2:
                rgSend.check(R.id.translate_cards_group_rb);
                break;
        }
    }

    class CardPageAdapter extends FragmentStatePagerAdapter
    {

        public CardPageAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // The adapter calls this lazily, one page at a time, and can call it again for a
            // position after it has dropped that page's fragment.
            BaseFragment fragment = null;
            switch (position)
            {
                case 0:
                    fragment = new CardSendFriendFragment();
                    break;
                case 1:
                    fragment = new CardSendGroupChatFragment();
                    break;
                case 2:
                    fragment = new CardSendGroupFragment();
                    break;
            }
            // The arguments are read from the activity's own intent, so all three pages get the
            // same "type" (default -1) and "obj".
            Bundle bundle = new Bundle();
            bundle.putInt("type", getIntent().getIntExtra("type", -1));
            bundle.putSerializable("obj", getIntent().getSerializableExtra("obj"));
            fragment.setArguments(bundle);
            sparseArray.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Must stay equal to the number of cases handled in getItem and in the two switch
            // statements above.
            return 3;
        }
    }
}
