/*
 * Builds a discover screen with three parts: a horizontal strip of seven image shortcuts, a
 * two-page ViewPager under a tab indicator, and a filter popup that narrows the first page's
 * people list. The pager sits inside an MScrollView. Scrolling to its bottom enlarges the pager,
 * stops the scroll view from intercepting, hides the host MainActivity's bottom panel and reveals
 * ivBack, and backHome reverses each of these steps. The pager adapter records every page fragment
 * in sparseArr, so the popup's confirm button and onActivityResult can reach the pages. Filter
 * choices build up in fields until the confirm button sends them to page 0.
 */
package com.garnovia.lawchat.buisness.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentNew;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleNewImgAdapter;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.discover.oldgoods.OldGoodsActivity2;
import com.garnovia.lawchat.buisness.discover.oldgoods.RecommendCircleFragment;
import com.garnovia.lawchat.buisness.discover.search.NewDiscoverSearchFragment;
import com.garnovia.lawchat.buisness.homepage.NearPersonFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicVideoAddFragment;
import com.garnovia.lawchat.buisness.near.life.CreateLifeAcitivity;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.MScrollView;
import com.garnovia.lawchat.widget.MaterialRangeSlider;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by MainActivity, because several callbacks cast getActivity() to it to read
 * bottomPanelHeight and to run the bottom panel animations.
 */
public class NewDiscoverFragment extends BaseFragment implements View.OnClickListener {

    MPageAdapter nAdapter;

    ViewPager vp;


    ImageView ivBack;
    TextView ivEdit;
    RelativeLayout rlIndicator;
    MScrollView mScrollView;
    LinearLayout llHeaderView;

    /**
     * Page fragments keyed by pager position (0 is NearPersonFragment, 1 is NearFragment), filled
     * by MPageAdapter; the confirm button casts key 0 to NearPersonFragment.
     */
    private SparseArray<BaseFragment> sparseArr = new SparseArray<>();

    /**
     * Age range from the slider, -1 until the slider listener reports a value, then within 14..60
     * as configured in initPopChildView.
     */
    int maxV = -1;
    int minV = -1;

    /**
     * Sex filter: 0 for all, MALE or FEMALE, set by the radio group listener and reset to 0
     * whenever the popup view is wired.
     */
    private int strSex = 0;
    private String strCity;
    private String strMore;
    private String strAge;
    private String strIndustry;
    private String strInterest;
    private int strHuoYue;

    private View viewPop;
    private SelectPopuwindow pop;
    /**
     * Selected pager page, updated by the indicator listener; the filter button is shown and opens
     * the popup only when this is 0.
     */
    private int pageIndex;

    private RecyclerView recyclerView;


    private static final int MALE = 1;
    private static final int FEMALE = 2;
    private CheckBox rBtnInterest;
    private CheckBox rBtnIndustry;
    private CheckBox rBtnCity;

    private List<String> listHeaderData = new ArrayList<>();
    /**
     * One header image per shortcut; the order here must match the position cases in setHeader's
     * click callback.
     */
    private String[] strings = {"drawable://2131165759",
            "drawable://2131165491",
            "drawable://2131165753",
            "drawable://2131165751",
            "drawable://2131165752",
            "drawable://2131165755",
            "drawable://2131165754"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout attributes on the layout's root element are not
        // resolved against container.
        return inflater.inflate(R.layout.fragment_newdiscover, null);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both helpers look views up through getView(), which returns non-null only after
        // onCreateView has returned, so they run here and not in onCreateView.
        setHeader();
        initUI();

        // The popup content is inflated once and reused each time ivEdit opens it, so check boxes,
        // radio choice and slider keep their state between openings.
        viewPop = View.inflate(getActivity(), R.layout.select_people_layout, null);
        initPopChildView(viewPop);
        // 延迟将scrollview滚回顶部
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 500);
    }

    private void initUI() {
        pop = new SelectPopuwindow();
        llHeaderView = (LinearLayout) getView().findViewById(R.id.llHeaderView);
        ivBack = (ImageView) getView().findViewById(R.id.ivBack);
        ivEdit = (TextView) getView().findViewById(R.id.ivEdit);

        ivEdit.setOnClickListener(this);

        rlIndicator = (RelativeLayout) getView().findViewById(R.id.rlIndicator);
        mScrollView = (MScrollView) getView().findViewById(R.id.mScrollView);

        myPopupWindow = MyPopupWindow.getInstance();

        vp = (ViewPager) getView().findViewById(R.id.vp);
        vp.requestFocus();
        // With only two pages, a limit of 2 keeps both page fragments alive while either is shown.
        vp.setOffscreenPageLimit(2);
        nAdapter = new MPageAdapter(getChildFragmentManager());
        vp.setAdapter(nAdapter);
        MyPageIndicator indicator = (MyPageIndicator) getView().findViewById(R.id.tabIndicator);
        // Only page 0 shows the filter button, matching the confirm path, which always targets the
        // NearPersonFragment at position 0.
        indicator.addViewPager(vp, new MyPageIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                if (position == 0) {
                    ivEdit.setVisibility(View.VISIBLE);
                } else {
                    ivEdit.setVisibility(View.GONE);
                }
            }
        });

        rlIndicator.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Largest indicator height seen so far; starting at 0 makes the first non-empty layout
            // run the resize.
            int height = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int cutHe = bottom - top;
                // Resizes only when the indicator grows past the largest height seen, so later
                // layouts at the same size do not call setLayoutParams again. The scroll view gets
                // the fragment height plus the bottom panel height, and the pager gets the
                // fragment height minus the indicator height (-1 is MATCH_PARENT width). Example:
                // a 1600 px fragment, 150 px panel and 120 px indicator give a 1750 px scroll view
                // and a 1480 px pager.
                if (cutHe > height) {
                    int _h = ((MainActivity) getActivity()).bottomPanelHeight;
                    height = cutHe;
                    mScrollView.setLayoutParams(new RelativeLayout.LayoutParams(-1,getView().getHeight() + _h));
                    vpPagerHeight = getView().getHeight() - height;
                    vp.setLayoutParams(new LinearLayout.LayoutParams(-1, vpPagerHeight));


                }
            }
        });
        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int oldB;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        mScrollView.setOnScrollChanged(new MScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (t > rlIndicator.getTop()) {
                    ivBack.getVisibility();
                }
            }
        });
        mScrollView.setOnScrollToBottomListener(new MScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean scrollToBottom) {
                // At the bottom while ivBack is hidden, the pager grows by the panel height to
                // fill the space the panel leaves, and setIntercept(false) lets the scroll view
                // stop intercepting touches. The bottom panel then hides. ivBack becomes visible
                // and the filter button is re-evaluated only in the animation's finish callback.
                if (scrollToBottom) {
                    // 仅在底部栏未收起时处理

                    if (ivBack.getVisibility() == View.GONE) {
                        int _h = ((MainActivity) getActivity()).bottomPanelHeight;
                        vp.setLayoutParams(new LinearLayout.LayoutParams(-1, vpPagerHeight + _h));
                        mScrollView.setIntercept(false);
                        ((MainActivity) getActivity()).hideBottomPanelWithAni(new MainActivity.BottomHideAnimationListener() {
                            @Override
                            public void onAniFinish() {
                                ivBack.setVisibility(View.VISIBLE);
                                judgeShowShaiXuan();
                            }
                        });
                    }
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHome();
            }
        });

        getView().findViewById(R.id.searchDisCover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragmentActivity.toFragment(getActivity(), NewDiscoverSearchFragment.class);
            }
        });
    }


    /**
     * Each call refills listHeaderData with all seven entries, which feeds the header adapter.
     */
    private void setHeader() {
        listHeaderData.clear();
        for (int i = 0; i < strings.length; i++) {
            listHeaderData.add(strings[i]);
        }
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_discover_header);
        CircleNewImgAdapter adapter = new CircleNewImgAdapter(getActivity(), listHeaderData, 1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setCallBack(new CircleNewImgAdapter.HeaderItenmClick() {
            @Override
            public void clickBack(int pistion) {
                // Positions follow the order of strings: 0 industry circle list, 1 friend circle
                // categories, 2 global circle list, 3 publish, 4 second-hand goods, 5 media video,
                // 6 lightning chat.
                switch (pistion) {
                    case 0:
                        CircleListFragmentIndustry.invoke(getActivity(),
                                "industry_list", "职业圈", "");
                        break;
                    case 1:
                        CircleCategaryActivity.invoke(getActivity(), "friend_circle");
                        break;
                    case 2:
                        // 全球圈
                        CircleListFragmentNew.invoke(getActivity(),
                                "global_list", "全球圈", "");
                        break;
                    case 3:
                        // 文章发布
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            CreateLifeAcitivity.invode(getActivity(), 68, -1, "");
                        }
                        break;
                    case 4:
                        toActivity(OldGoodsActivity2.class);
                        break;
                    case 5:
                        BaseFragmentActivity.toFragment(getActivity(), NewMediaVideoFragment.class);
                        break;
                    case 6:

                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            LightningChatListActivity.invoke(getActivity());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Called after the bottom panel hides to set the filter button for the current page; a
     * pageIndex other than 0 or 1 leaves it as it is.
     */
    private void judgeShowShaiXuan() {
        if (pageIndex == 0) {
            ivEdit.setVisibility(View.VISIBLE);
        } else if (pageIndex == 1) {
            ivEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns backHome's result: false when this call started collapsing the expanded state, true
     * when it was already collapsed.
     */
    @Override
    public boolean isBack() {
        return backHome();
    }

    /**
     * Pager height set by the rlIndicator layout listener; the expanded state adds the bottom
     * panel height to it and backHome puts it back.
     */
    private int vpPagerHeight;

    /**
     * Undoes the scroll-to-bottom expansion: it restores the pager height, lets the scroll view
     * intercept again and shows the bottom panel. When the animation ends it hides ivBack and
     * smooth-scrolls to the top. ivBack's visibility is the flag for the expanded state, and it
     * only changes inside the animation callbacks.
     */
    public boolean backHome() {

        if (ivBack.getVisibility() == View.VISIBLE) {
            vp.setLayoutParams(new LinearLayout.LayoutParams(-1, vpPagerHeight));
            mScrollView.setIntercept(true);
            ((MainActivity) getActivity()).showBottomPanelWithAni(new MainActivity.BottomShowAnimationListener() {
                @Override
                public void onAniFinish() {
                    ivBack.setVisibility(View.GONE);
                    mScrollView.smoothScrollTo(0, 0);
                }
            });
            return false;
        }
        return true;
    }

    private MyPopupWindow myPopupWindow;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays results to the child pages; the keys are pager positions 0 and 1, so walking i
        // over size() reaches each stored page.
        for (int i = 0; i < sparseArr.size(); i++) {
            sparseArr.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEdit:
                // The filter popup opens only on page 0, the page whose fragment receives the
                // filter.
                if (pageIndex == 0) {
                    pop.showPopupWindowAnimationFronCenter(getActivity(), viewPop, R.id.vB, R.id.rl_layout);
                }
                break;
            case R.id.rl_disc1:
                /**
                 * 跳职业圈
                 */
                CircleListFragmentIndustry.invoke(getActivity(),
                        "industry_list", "职业圈", "");
                break;
            case R.id.rl_disc3:
                /**
                 * 跳到全球圈
                 */
                CircleListFragmentNew.invoke(getActivity(),
                        "global_list", "全球圈", "");
                break;

            case R.id.rl_disc2:
                /****
                 * 朋友圈
                 */
                CircleCategaryActivity.invoke(getActivity(), "friend_circle");
                break;
            /*发动态*/
            case R.id.rl_disc4:
                CreateLifeAcitivity.invode(getActivity(), 68, -1, "");
                break;
            case R.id.rl_disc5:
                Bundle _b = new Bundle();
                BaseFragmentActivity.toFragment(getActivity(), RecommendCircleFragment.class, _b);
                break;
            case R.id.rl_disc6:
                /*跳到二手市场*/
                toActivity(OldGoodsActivity2.class);
                break;

            case R.id.rl_disc7:
                BaseFragmentActivity.toFragment(getActivity(), NewMediaVideoFragment.class);
                break;

            case R.id.rl_disc8:
                //闪聊
                LightningChatListActivity.invoke(getActivity());
                break;
        }
    }

    /**
     * Shows a fresh three-button popup on each call. Publish opens DynamicVideoAddFragment, the
     * media button opens a web page under URL.HOME_URL_WEB, and cancel only closes it; each button
     * dismisses the popup after its action.
     */
    public void showConfirm(final Activity activity) {
        View view = View.inflate(activity, R.layout.popup_confirm_video, null);
        final SelectPopuwindow seP = new SelectPopuwindow();
        seP.showPopupWindowAnimationFronCenter(activity, view, R.id.rlSBG, R.id.ll);

        view.findViewById(R.id.tvPublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicVideoAddFragment.invoke(activity, null);
                seP.cancel();
            }
        });
        view.findViewById(R.id.tvGotoMedia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewFragment.invoke(URL.HOME_URL_WEB + "/Page/toRelease/toRelease.html", activity, true);
                seP.cancel();
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seP.cancel();
            }
        });
    }


    /**
     * Wires the filter popup's sex radio group, the three toggle check boxes, the confirm and
     * cancel buttons and the age slider, and resets strSex to 0.
     */
    private void initPopChildView(View v) {
        final TextView tvShowAge = (TextView) v.findViewById(R.id.tv_show_age);

        final MaterialRangeSlider seekBar = (MaterialRangeSlider) v.findViewById(R.id.seek_bar);
        RadioGroup rbSex = (RadioGroup) v.findViewById(R.id.rg_sex);
        rbSex.setOnCheckedChangeListener(onCheckedChangeListener);
        rBtnIndustry = (CheckBox) v.findViewById(R.id.rb_zhiye);
        rBtnInterest = (CheckBox) v.findViewById(R.id.rb_xingqu);
        rBtnCity = (CheckBox) v.findViewById(R.id.rb_tongcheng);
        rBtnIndustry.setOnCheckedChangeListener(checkedChangeListener);
        rBtnCity.setOnCheckedChangeListener(checkedChangeListener);
        rBtnInterest.setOnCheckedChangeListener(checkedChangeListener);
        strSex =0;
        Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) v.findViewById(R.id.btn_cancel);
        btn_sure.setOnClickListener(popClick);
        btn_cancle.setOnClickListener(popClick);

        //滑动监听
        seekBar.setRangeSliderListener(new MaterialRangeSlider.RangeSliderListener() {
            @Override
            public void onMaxChanged(int val) {
                maxV = val;
                // 60 is the slider maximum and is shown with a trailing plus, e.g. min 20 and max
                // 60 give "20-60+", while max 45 gives "20-45".
                if (maxV == 60) {
                    tvShowAge.setText(String.valueOf(minV) + "-" + String.valueOf(maxV) + "+");
                } else {
                    tvShowAge.setText(String.valueOf(minV) + "-" + String.valueOf(maxV));
                }

            }

            @Override
            public void onMinChanged(int val) {
                minV = val;
                // The suffix depends on the stored maxV rather than the new min, and this label
                // uses spaces around the dash, e.g. "18 - 45".
                if (maxV == 60) {
                    tvShowAge.setText(String.valueOf(minV) + " - " + String.valueOf(maxV) + "+");
                } else {
                    tvShowAge.setText(String.valueOf(minV) + " - " + String.valueOf(maxV));
                }
            }
        });

        // The listener is attached before the range is set, so any change events these calls raise
        // already update minV, maxV and the label.
        seekBar.setMin(14);
        seekBar.setMax(60);
        seekBar.setStartingMinMax(14, 60);
    }


    /**
     * Confirm passes the collected filters and the current user's username to the page-0
     * NearPersonFragment through selectUser. Both buttons close the popup.
     */
    View.OnClickListener popClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    pop.cancel();
                    break;
                case R.id.btn_sure:
                    ((NearPersonFragment) sparseArr.get(0)).selectUser(
                            true, BaseApplication.getUserInfo().getUsername(), 1, strSex, strHuoYue, minV, maxV, strInterest, strIndustry, strCity);
                    pop.cancel();
                    break;
            }
        }
    };

    /**
     * Toggle counters for the three check boxes. An even count checks the box and loads the user's
     * own value, and an odd count unchecks it and clears the value to an empty string. Example:
     * the first tap on industry sees 0, checks it, sets strIndustry from getMyindustry and moves
     * to 1; the second tap sees 1, clears strIndustry and moves to 2.
     */
    private int COUNT_SAME_INDUSTRY = 0;
    private int COUNT_SAME_INTEREST = 0;
    private int COUNT_SAME_CITY = 0;
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {

                case R.id.rb_zhiye:
                    if (COUNT_SAME_INDUSTRY % 2 == 0) {
                        rBtnIndustry.setChecked(true);
                        strIndustry = BaseApplication.getUserInfo().getMyindustry();
                    } else {
                        rBtnIndustry.setChecked(false);
                        strIndustry = "";
                    }
                    COUNT_SAME_INDUSTRY++;
                    break;
                case R.id.rb_xingqu:
                    if (COUNT_SAME_INTEREST % 2 == 0) {
                        rBtnInterest.setChecked(true);
                        strInterest = BaseApplication.getUserInfo().getInterestlabel();
                    } else {
                        rBtnInterest.setChecked(false);
                        strInterest = "";
                    }
                    COUNT_SAME_INTEREST++;
                    break;
                case R.id.rb_tongcheng:
                    if (COUNT_SAME_CITY % 2 == 0) {
                        rBtnCity.setChecked(true);
                        strCity = BaseApplication.getUserInfo().getAddress();
                    } else {
                        rBtnCity.setChecked(false);
                        strCity = "";
                    }
                    COUNT_SAME_CITY++;
                    break;
            }
        }
    };
    /*性别*/
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case R.id.rb_all:
                    strSex = 0;
                    ToastUtil.show(strSex);
                    break;
                case R.id.rb_boy:
                    strSex = MALE;
                    ToastUtil.show(strSex);
                    break;
                case R.id.rb_girl:
                    strSex = FEMALE;
                    ToastUtil.show(strSex);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Creates the two pages and records each one in sparseArr. Both getItem and instantiateItem
     * store the fragment, so the map also holds the instance the FragmentManager reattaches
     * without calling getItem.
     */
    public class MPageAdapter extends FragmentPagerAdapter {
        public MPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            BaseFragment _f = null;
            switch (position) {
                case 0:
                    _f = new NearPersonFragment();
                    break;
                case 1:
                    _f = new NearFragment();
                    Bundle _b = new Bundle();_b.putInt("page", 69);
                    _f.setArguments(_b);
                    break;
            }
            // append is SparseArray's fast path for increasing keys; instantiateItem later
            // overwrites the same key with the attached instance.
            sparseArr.append(position, _f);
            return _f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment _f = (BaseFragment) super.instantiateItem(container, position);
            sparseArr.put(position, _f);
            return _f;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem, which returns null for any position other than 0 or
            // 1.
            return 2;
        }
    }
}
