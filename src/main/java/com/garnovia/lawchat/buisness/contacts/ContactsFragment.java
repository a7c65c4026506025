/*
 * Contacts tab that shows either the logged-in layout or a no-login fragment, depending on whether
 * a username and password are stored. A two-page ViewPager of friends and chat rooms is linked to
 * MyPageIndicator, which reports page changes to this fragment. onPageSelected updates the title
 * bar and pageIndex, and the click handlers check pageIndex so the plus button and tvSort act only
 * on their own page. Activity results are forwarded to every page fragment recorded in sparseArr.
 */
package com.garnovia.lawchat.buisness.contacts;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.contacts.group.CreateGroupFragment;
import com.garnovia.lawchat.buisness.message.MessageNoLoginFragment;
import com.garnovia.lawchat.buisness.message.add.FriendSearchActivity;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.TopPopwindow;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;

public class ContactsFragment extends BaseFragment implements MyPageIndicator.OnPageChangeListener{
    TextView tvTitle,tvSort;
    View popViewSort,popViewGroup;
    ImageView ivAdd;
    ViewPager vp;
    ContactsAdapter nAdapter;
    MyPopupWindow mPopupwindow;
    private int pageIndex;
    /**
     * Maps pager position to page fragment. It is filled both when a fragment is created and when
     * one is attached, so pages restored by the fragment manager are included.
     */
    private SparseArray<BaseFragment> sparseArr = new SparseArray<BaseFragment>();

    private LinearLayout layout_login, layout_no_login;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        tvSort = (TextView)view.findViewById(R.id.tvSort);
        ivAdd = (ImageView)view.findViewById(R.id.ivTitleJiaHao);

        layout_login = (LinearLayout)view.findViewById(R.id.contacts_login_layout);
        layout_no_login = (LinearLayout)view.findViewById(R.id.contacts_no_login_layout);

        // Treated as logged out if either the stored username or the stored password is empty. The
        // pager below is still set up in both cases.
        if(TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())){
            /**未登录*/
            ivAdd.setVisibility(View.GONE);
            layout_login.setVisibility(View.GONE);
            layout_no_login.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction().replace(R.id.contacts_no_login, new MessageNoLoginFragment()).commit();
        }else{
            /**登录*/
            ivAdd.setVisibility(View.VISIBLE);
            layout_login.setVisibility(View.VISIBLE);
            layout_no_login.setVisibility(View.GONE);
        }

        mPopupwindow = MyPopupWindow.getInstance();
        popViewSort = View.inflate(getActivity(),R.layout.popup_context_sort,null);
        popViewGroup = View.inflate(getActivity(),R.layout.popup_context_create_group,null);
        vp = (ViewPager)view.findViewById(R.id.vpPager);
        // With two pages, a limit of 2 keeps both pages alive once created.
        vp.setOffscreenPageLimit(2);
        nAdapter = new ContactsAdapter(getChildFragmentManager());
        vp.setAdapter(nAdapter);

        MyPageIndicator indicator = (MyPageIndicator) getView().findViewById(R.id.tabIndicator);
        vp.setOnPageChangeListener(indicator);
        // Registers this fragment as the indicator's listener, which is how onPageSelected
        // receives the page index.
        indicator.addViewPager(vp,this);
        initBtnClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SparseArray.get(i) looks up by key, not by index. This works only because the keys are
        // pages 0 and 1 with no gap.
        for (int i = 0; i< sparseArr.size(); i++){
            sparseArr.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initBtnClick(){
        ((TextView)popViewGroup.findViewById(R.id.tvGroup)).setText("创建聊天室");
        ((TextView)popViewGroup.findViewById(R.id.tvAddGroup)).setText("通过聊天室号添加");

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button acts only on the friends page, where it is also the only one
                // visible.
                if(pageIndex == 0){
                    new TopPopwindow().showPop(getActivity(), ivAdd, 0);
                }
            }
        });

        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvSort acts only on the chat-room page and opens the group popup.
                if(pageIndex == 1){
                    mPopupwindow.showAsPopuWindow(getActivity(), popViewGroup, 1, R.id.ll);
                }
            }
        });

        // Each option in the sort popup, like its cancel button, only dismisses the shared popup
        // window.
        popViewSort.findViewById(R.id.tvDistance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.cancel();
            }
        });
        popViewSort.findViewById(R.id.tvTimeActive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.cancel();
            }
        });
        popViewSort.findViewById(R.id.tvTimeFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.cancel();
            }
        });
        popViewSort.findViewById(R.id.tvFirstA).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.cancel();
            }
        });
        popViewSort.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.cancel();
            }
        });


        popViewGroup.findViewById(R.id.tvGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens group creation in a host activity and then closes the popup.
                BaseFragmentActivity.toFragment(getActivity(), CreateGroupFragment.class);
                mPopupwindow.cancel();
            }
        });
        popViewGroup.findViewById(R.id.tvAddGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with the value 1012, passed as is, and closes the popup.
                FriendSearchActivity.invoke(getActivity(), 1012);
                mPopupwindow.cancel();
            }
        });

        popViewGroup.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.cancel();
            }
        });
    }

    @Override
    public void onPageSelected(int index) {
        pageIndex = index;
        if(index == 0){
            tvTitle.setText("好友");
            ivAdd.setVisibility(View.VISIBLE);
            tvSort.setVisibility(View.GONE);
        }else {
            tvTitle.setText("聊天室");
            tvSort.setText("添加聊天室");
            tvSort.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Required by the indicator's listener interface; nothing is needed here.
     */
    @Override
    public void onPageSelect() {

    }

    public class ContactsAdapter extends FragmentPagerAdapter {

        public  ContactsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            sparseArr.put(position, (BaseFragment) fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int index) {
            BaseFragment fragment = null;
            switch (index) {
                case 0:
                    fragment = new ItemFriendFragment();
                    break;
                case 1:
                    fragment = new ItemCGroupFragment();
                    break;
                case 2:
                    fragment = new ItemAttentionFragment();
                    break;
            }
            // Records the fresh fragment; instantiateItem later writes the same key again with the
            // attached instance.
            sparseArr.append(index, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages: position 0 is friends and position 1 is chat rooms.
            return 2;
        }

    }
}
