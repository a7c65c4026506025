/*
 * Shows one child screen in the layout_attention container, picked by the current user's stored
 * industry value. If that value is non-empty, a NearFragment with page argument 98 is shown;
 * otherwise an IndustryChoiceFragment with type 32 is shown and the parent DiscoverFragment, if
 * set, is told through setIndustry. setUI swaps from the choice screen back to the near list and
 * passes hid on to the parent. Activity results, refresh and hide requests go on to nearFragment
 * only when it exists.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.model.entity.me.IndustryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 地圈（关注行业/我的行业/附近地圈）
 */

public class IndustryCircleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The choice fragment last placed in the container; a new one is made on each
     * setAttentionIndustry or updateFragment call, and saveIndustries delegates to it.
     */
    private IndustryChoiceFragment fragment;
    /**
     * Set only when initUI takes the industry branch; it stays null or keeps its old value while
     * the choice screen is shown.
     */
    public NearFragment nearFragment;
    private DiscoverFragment discoverFragment;
    private int length = 0;
    private boolean isflag = true;
    private List<IndustryResult.Industry> data = new ArrayList<>();
    private int type[] = new int[]{98, 97};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_industry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is dropped here and never reaches nearFragment.
        if (data == null) {
            return;
        }

        if (nearFragment != null) {
            nearFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initUI() {
        // TextUtils.isEmpty treats null and "" alike, so a user with no stored industry always
        // gets the choice screen.
        if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getMyindustry())) {
            nearFragment = new NearFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", 98);
            nearFragment.setArguments(bundle);
            nearFragment.setFragment(this);
            // replace drops whatever child held the container, so only one of the two screens is
            // ever attached there.
            getChildFragmentManager().beginTransaction().replace(R.id.layout_attention, nearFragment).commitAllowingStateLoss();
        } else {
            updateFragment();
        }
    }

    public DiscoverFragment getDiscoverFragment() {
        return discoverFragment;
    }

    public void setDiscoverFragment(DiscoverFragment discoverFragment) {
        this.discoverFragment = discoverFragment;
    }

    public void setUI(int hid) {
        // Nothing changes while the user still has no industry or when hid is 0.
        if (TextUtils.isEmpty(BaseApplication.getUserInfo().getMyindustry()) || hid == 0) {
            return;
        }
        // The choice fragment is removed first, then initUI puts the near list into the same
        // container.
        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        initUI();
        if (getDiscoverFragment() != null) {
            getDiscoverFragment().setHide(hid);
        }
    }

    public void saveIndustries(boolean isSave) {
        if (fragment != null) {
            fragment.saveIndustry(isSave);
        }
    }

    public void setAttentionIndustry() {
        // Unlike updateFragment, this passes no type argument and does not notify the
        // DiscoverFragment.
        fragment = new IndustryChoiceFragment();
        fragment.setIndustryCircleFragment(this);
        getChildFragmentManager().beginTransaction().replace(R.id.layout_attention, fragment).commitAllowingStateLoss();
    }

    public void updateFragment() {
        fragment = new IndustryChoiceFragment();
        fragment.setIndustryCircleFragment(this);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 32);// 未选择行业 32
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.layout_attention, fragment).commitAllowingStateLoss();
        // The parent is optional; without it, only the child swap happens.
        if (null == getDiscoverFragment()) {
            return;
        }
        getDiscoverFragment().setIndustry();
    }

    public void refreshData() {
        if (nearFragment != null) {
            nearFragment.refreshList();
        }
    }

    public void hideEx() {
        if (nearFragment != null) {
            nearFragment.hideExPress();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
