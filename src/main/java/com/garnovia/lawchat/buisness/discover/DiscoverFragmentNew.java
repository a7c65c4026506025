/*
 * Shows the discover screen as a child NearPersonFragment with a custom header: a horizontal image
 * strip, title controls, and a copy of the header controls in viewFind that appears once the
 * header scrolls away. Setup waits for the child's view, because every header lookup goes through
 * nearPersonFragment.getHeaderView(). Taps on header items and shortcut rows open other circle
 * screens. A filter popup collects sex, last-active window, age range and
 * same-industry/interest/city flags into fields. Its confirm button passes them all to
 * nearPersonFragment.selectUser.
 */
package com.garnovia.lawchat.buisness.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentGlobal;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleNewImgAdapter;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.discover.oldgoods.OldGoodsActivity2;
import com.garnovia.lawchat.buisness.discover.oldgoods.RecommendCircleFragment;
import com.garnovia.lawchat.buisness.homepage.NearPersonFragment;
import com.garnovia.lawchat.buisness.near.life.CreateLifeAcitivity;
import com.garnovia.lawchat.widget.MaterialRangeSlider;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the people list and owns the filter state that both click handlers read; setHeader, initUI
 * and initPopChildView must have run before any click is handled.
 */
public class DiscoverFragmentNew extends BaseFragment implements View.OnClickListener {

    /**
     * Bar with its own ivEdit and tv_select_user that share this fragment's onClick with the
     * header copies; listViewOnScroll toggles its visibility.
     */
    private View viewFind;
    NearPersonFragment nearPersonFragment;
    LinearLayout llHeaderView;

    //顶部title
    ImageView ivBack;
    TextView ivEdit;
    private TextView tvTitleCenter, tvTitleLeft;
    private TextView tvSelectorUser;

    private SelectPopuwindow pop;
    private int pageIndex;
    private MyPopupWindow myPopupWindow;
    /**
     * Not read or written anywhere in this class.
     */
    private int vpPagerHeight;

    /**
     * Age bounds from the range slider; both stay -1 until the slider reports a value, and those
     * values go unchanged into selectUser.
     */
    int maxV = -1;
    int minV = -1;

    /**
     * Next page for the tv_select_user query; it starts at 1 and grows by one per tap.
     */
    private int pageNum = 1;
    private int strSex = 0;//0 全部 1 男 2 女
    private int strHuoYue = 4;
    private String strMore;
    private String strAge;
    /**
     * Backing list for the header strip's adapter, filled from strings by setHeader.
     */
    private List<String> listHeaderData = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newdiscover2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //标题
        viewFind = view.findViewById(R.id.findTab);
        //内容
        nearPersonFragment = (NearPersonFragment) getChildFragmentManager().findFragmentById(R.id.flFragment);
        // After recreation the child manager restores the fragment, so one is created and given
        // the headerId layout only when none is found.
        if (nearPersonFragment == null) {
            nearPersonFragment = new NearPersonFragment();
            Bundle args = new Bundle();
            args.putInt("headerId", R.layout.fragment_newdiscover_header);
            nearPersonFragment.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.flFragment, nearPersonFragment).commitAllowingStateLoss();
        }
        // The header views exist only after the child has built its view, so all header wiring
        // runs in this callback rather than directly in onViewCreated.
        nearPersonFragment.listenViewCreated(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeader();
                initUI();
                // Inflated before initPopChildView binds its controls and before ivEdit can show
                // it; onClick relies on viewPop being set.
                viewPop = View.inflate(getActivity(), R.layout.select_people_layout, null);
                initPopChildView(viewPop);
                listViewOnScroll();

            }
        });
    }

    private View viewPop;

    /**
     * Pins viewFind while the list scrolls, using the first visible child only when it contains
     * rlIndicator.
     */
    private void listViewOnScroll() {
        nearPersonFragment.refreshLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Returns early on an empty list or when the first visible row is a normal item
                // without rlIndicator, leaving viewFind as it was.
                View viewItem0 = view.getChildAt(0);
                if (viewItem0 == null) return;
                final View viewTop = viewItem0.findViewById(R.id.rlIndicator);
                if (null == viewTop) return;
                int top = viewItem0.getTop();
                int topHeight = viewTop.getHeight();
                int itemHeight = viewItem0.getHeight();
                // The condition is top + itemHeight <= topHeight, meaning the visible part of the
                // row is no taller than rlIndicator. Example: itemHeight 800, topHeight 100, top
                // -720 gives -700 >= -720, so viewFind shows; at top -600 it hides.
                if (topHeight - itemHeight >= top) {
                    viewFind.setVisibility(View.VISIBLE);
                } else {
                    viewFind.setVisibility(View.GONE);
                }

                // Passes the first child's offset to the child fragment on every scroll event,
                // including ones where viewFind does not change.
                nearPersonFragment.setHeightTop(viewItem0.getTop());
            }
        });
    }


    /**
     * 初始化布局
     */
    private void initUI() {
        // Needs setHeader's callback context: it runs after the header exists, and pop must be
        // created here before any ivEdit tap uses it.
        pop = new SelectPopuwindow();
        llHeaderView = (LinearLayout) nearPersonFragment.getHeaderView().findViewById(R.id.llHeaderView);
        ivBack = (ImageView) nearPersonFragment.getHeaderView().findViewById(R.id.ivBack);
        ivEdit = (TextView) nearPersonFragment.getHeaderView().findViewById(R.id.ivEdit);
        tvSelectorUser = (TextView) nearPersonFragment.getHeaderView().findViewById(R.id.tv_select_user);
        // tv_select_user is hidden in the header, but the viewFind copy gets a listener two lines
        // below.
        tvSelectorUser.setVisibility(View.GONE);
        tvTitleCenter = (TextView) nearPersonFragment.getHeaderView().findViewById(R.id.tvTab1);
        tvTitleLeft = (TextView) nearPersonFragment.getHeaderView().findViewById(R.id.tvTab2);
        ivEdit.setOnClickListener(this);
        tvSelectorUser.setOnClickListener(this);
        // Both copies of each control route to this fragment's onClick, so the pinned bar behaves
        // like the header.
        viewFind.findViewById(R.id.ivEdit).setOnClickListener(this);
        viewFind.findViewById(R.id.tv_select_user).setOnClickListener(this);

        myPopupWindow = MyPopupWindow.getInstance();
        nearPersonFragment.getHeaderView().findViewById(R.id.searchDisCover).setVisibility(View.GONE);
    }


    /**
     * Fills the header strip and maps tap positions to screens; the order of strings must match
     * the switch below.
     */
    private void setHeader() {
        // Refills listHeaderData, so each run of the view-created callback leaves exactly four
        // entries.
        listHeaderData.clear();
        for (int i = 0; i < strings.length; i++) {
            listHeaderData.add(strings[i]);
        }
        // The RecyclerView lives inside the child's header view, so this works only after the
        // view-created callback.
        recyclerView = (RecyclerView) nearPersonFragment.getHeaderView().findViewById(R.id.rv_discover_header);
        CircleNewImgAdapter newImgAdapter = new CircleNewImgAdapter(getActivity(), listHeaderData, 1);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(newImgAdapter);
        newImgAdapter.setCallBack(new CircleNewImgAdapter.HeaderItenmClick() {
            @Override
            public void clickBack(int pos) {
                // Positions follow strings: 0 opens the same chat list as rl_disc8, 1 the industry
                // circle like rl_disc1, 2 the friend-circle categories like rl_disc2, 3 the global
                // circle like rl_disc3; other positions do nothing.
                switch (pos) {
                    case 0:
                        LightningChatListActivity.invoke(getActivity());

                        break;
                    case 1:
                        CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
                        break;
                    case 2:
                        CircleCategaryActivity.invoke(getActivity(), "friend_circle");
                        break;
                    case 3:
                        CircleListFragmentGlobal.invoke(getActivity(), "global_list", "全球圈", "");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only forwards to the base class; no request codes are handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Handles the header and pinned-bar controls plus the rl_disc shortcut rows, each opening one
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEdit:
                // pageIndex is never assigned in this class, so it stays 0 and the popup always
                // opens.
                if (pageIndex == 0) {
                    pop.showPopupWindowAnimationFronCenter(getActivity(), viewPop, R.id.vB, R.id.rl_layout);
                }
                break;
            case R.id.tv_select_user:
                // Passes the current pageNum and then increments it, so repeated taps request
                // pages 1, 2, 3 with 20 as the last argument; nothing here resets it.
                nearPersonFragment.selectUserOne(BaseApplication.getUserInfo().getUsername(), pageNum, 20);
                pageNum++;
                pop.cancel();
                break;
            case R.id.rl_disc1:
                CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
                break;
            case R.id.rl_disc2:
                CircleCategaryActivity.invoke(getActivity(), "friend_circle");
                break;
            case R.id.rl_disc3:
                CircleListFragmentGlobal.invoke(getActivity(), "global_list", "全球圈", "");
                break;
            case R.id.rl_disc4:
                CreateLifeAcitivity.invode(getActivity(), 68, -1, "");
                break;
            case R.id.rl_disc5:
                Bundle bundle = new Bundle();
                BaseFragmentActivity.toFragment(getActivity(), RecommendCircleFragment.class, bundle);
                break;
            case R.id.rl_disc6:
                toActivity(OldGoodsActivity2.class);
                break;
            case R.id.rl_disc7:
                BaseFragmentActivity.toFragment(getActivity(), NewMediaVideoFragment.class);
                break;
            case R.id.rl_disc8:
                LightningChatListActivity.invoke(getActivity());
                break;
            default:
                break;
        }

    }


    /**
     * Four fixed image strings for the header strip; their order sets which screen each position
     * opens in setHeader.
     */
    private String[] strings = new String[]{
            "drawable://2131165754",
            "drawable://2131165759",
            "drawable://2131165491",
            "drawable://2131165753"
    };

    //筛选界面相关

    private int COUNT_SAME_INDUSTRY = 0;
    private int COUNT_SAME_INTEREST = 0;
    private int COUNT_SAME_CITY = 0;

    /**
     * Tap counters that drive the filter checkboxes: an even count means the next change selects
     * the option, an odd count clears it.
     */
    private int COUNT_ACTIVITY_TIME15 = 0;
    private int COUNT_ACTIVITY_TIME60 = 0;
    private int COUNT_ACTIVITY_TIME1 = 0;
    private int COUNT_ACTIVITY_TIME3 = 0;

    /**
     * Empty strings mean the filter is off; checkedChangeListener puts in the fixed label while
     * the option is on.
     */
    private String strIndustry = "";//同行
    private String strInterest = "";//同兴趣
    private String strCity = "";//同城
    private CheckBox checkBox1, checkBox60, checkBox15, checkBox3, rBtnIndustry, rBtnInterest, rBtnCity;


    List<CheckBox> checkBoxList = new ArrayList<>();

    /**
     * Binds the filter popup's controls to the shared listeners and sets the slider's 14–60 range;
     * initUI must have run first.
     */
    private void initPopChildView(View view) {
        final TextView tvShowAge = (TextView) view.findViewById(R.id.tv_show_age);
        MaterialRangeSlider materialRangeSlider = (MaterialRangeSlider) view.findViewById(R.id.seek_bar);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_sex);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox15 = (CheckBox) view.findViewById(R.id.ck_15);
        checkBox60 = (CheckBox) view.findViewById(R.id.ck_60);
        checkBox1 = (CheckBox) view.findViewById(R.id.ck_1day);
        checkBox3 = (CheckBox) view.findViewById(R.id.ck_3day);

        // Collects the four activity-window boxes; the listener below addresses each box through
        // its own field.
        checkBoxList.add(checkBox15);
        checkBoxList.add(checkBox60);
        checkBoxList.add(checkBox1);
        checkBoxList.add(checkBox3);

        rBtnIndustry = (CheckBox) view.findViewById(R.id.rb_zhiye);
        rBtnInterest = (CheckBox) view.findViewById(R.id.rb_xingqu);
        rBtnCity = (CheckBox) view.findViewById(R.id.rb_tongcheng);

        checkBox15.setOnCheckedChangeListener(checkedChangeListener);
        checkBox60.setOnCheckedChangeListener(checkedChangeListener);
        checkBox1.setOnCheckedChangeListener(checkedChangeListener);
        checkBox3.setOnCheckedChangeListener(checkedChangeListener);
        rBtnIndustry.setOnCheckedChangeListener(checkedChangeListener);
        rBtnCity.setOnCheckedChangeListener(checkedChangeListener);
        rBtnInterest.setOnCheckedChangeListener(checkedChangeListener);


        //初始值
        strSex = 0;
        // Confirm and cancel share popClick, which tells them apart by view id.
        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnSure.setOnClickListener(popClick);
        btnCancel.setOnClickListener(popClick);

        // Each callback updates one bound and rebuilds the label from both fields, so the other
        // bound may still show -1 before it is first reported.
        materialRangeSlider.setRangeSliderListener(new MaterialRangeSlider.RangeSliderListener() {
            @Override
            public void onMaxChanged(int maxValue) {
                maxV = maxValue;
                // 60 is the slider's top value, so the label marks it open-ended: min 20, max 60
                // gives "20-60+". onMinChanged builds the same label with spaces around the dash.
                if (maxV == 60) {
                    tvShowAge.setText(String.valueOf(minV) + "-" + String.valueOf(maxV) + "+");
                } else {
                    tvShowAge.setText(String.valueOf(minV) + "-" + String.valueOf(maxV));
                }
            }

            @Override
            public void onMinChanged(int minValue) {
                minV = minValue;
                if (maxV == 60) {
                    tvShowAge.setText(String.valueOf(minV) + " - " + String.valueOf(maxV) + "+");
                } else {
                    tvShowAge.setText(String.valueOf(minV) + " - " + String.valueOf(maxV));
                }
            }
        });
        // Limits are set after the listener is attached, so any callback from setStartingMinMax
        // updates minV, maxV and the label.
        materialRangeSlider.setMin(14);
        materialRangeSlider.setMax(60);
        materialRangeSlider.setStartingMinMax(14, 60);
    }


    /**
     * Confirm always asks for page 1 with the current filter fields, then closes the popup; cancel
     * only closes it and keeps the fields.
     */
    View.OnClickListener popClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sure:
                    // The fields are read as they stand; unchanged filters send strSex 0,
                    // strHuoYue 4, the slider's last bounds and empty strings.
                    nearPersonFragment.selectUser(true, BaseApplication.getUserInfo().getUsername(), 1, strSex, strHuoYue, minV, maxV, strInterest, strIndustry, strCity);
                    pop.cancel();
                    break;
                case R.id.btn_cancel:
                    pop.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * strHuoYue: 0 标识15分钟内 1标识60分钟内 2标识1天内 3标识3天内 4标识不限
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The choice comes from each box's own counter parity, not from isChecked, so counters
            // and box states stay in step only while every change passes through here.
            switch (buttonView.getId()) {
                case R.id.ck_15:
                    // Selecting one window also unchecks the other three, keeping the four boxes
                    // exclusive; clearing it sets strHuoYue back to 4.
                    if (COUNT_ACTIVITY_TIME15 % 2 == 0) {
                        checkBox15.setChecked(true);
                        checkBox60.setChecked(false);
                        checkBox1.setChecked(false);
                        checkBox3.setChecked(false);
                        strHuoYue = 0;
                    } else {
                        checkBox15.setChecked(false);
                        strHuoYue = 4;
                    }
                    COUNT_ACTIVITY_TIME15++;
                    break;
                case R.id.ck_60:
                    if (COUNT_ACTIVITY_TIME60 % 2 == 0) {
                        checkBox60.setChecked(true);
                        checkBox15.setChecked(false);
                        checkBox1.setChecked(false);
                        checkBox3.setChecked(false);
                        strHuoYue = 1;
                    } else {
                        checkBox60.setChecked(false);
                        strHuoYue = 4;
                    }
                    COUNT_ACTIVITY_TIME60++;
                    break;
                case R.id.ck_1day:
                    if (COUNT_ACTIVITY_TIME1 % 2 == 0) {
                        checkBox1.setChecked(true);
                        checkBox60.setChecked(false);
                        checkBox15.setChecked(false);
                        checkBox3.setChecked(false);
                        strHuoYue = 2;
                    } else {
                        checkBox1.setChecked(false);
                        strHuoYue = 4;
                    }
                    COUNT_ACTIVITY_TIME1++;
                    break;
                case R.id.ck_3day:
                    if (COUNT_ACTIVITY_TIME3 % 2 == 0) {
                        checkBox3.setChecked(true);
                        checkBox60.setChecked(false);
                        checkBox1.setChecked(false);
                        checkBox15.setChecked(false);
                        strHuoYue = 3;
                    } else {
                        checkBox3.setChecked(false);
                        strHuoYue = 4;
                    }
                    COUNT_ACTIVITY_TIME3++;
                    break;
                // The three same-X boxes are independent: each one toggles only its own label, so
                // any mix can be sent together.
                case R.id.rb_zhiye:
                    if (COUNT_SAME_INDUSTRY % 2 == 0) {
                        rBtnIndustry.setChecked(true);
                        strIndustry = "同职业";
                    } else {
                        rBtnIndustry.setChecked(false);
                        strIndustry = "";
                    }
                    COUNT_SAME_INDUSTRY++;
                    break;
                case R.id.rb_xingqu:
                    if (COUNT_SAME_INTEREST % 2 == 0) {
                        rBtnInterest.setChecked(true);
                        strInterest = "同兴趣";
                    } else {
                        rBtnInterest.setChecked(false);
                        strInterest = "";
                    }
                    COUNT_SAME_INTEREST++;
                    break;
                case R.id.rb_tongcheng:

                    if (COUNT_SAME_CITY % 2 == 0) {
                        rBtnCity.setChecked(true);
                        strCity = "同城";
                    } else {
                        rBtnCity.setChecked(false);
                        strCity = "";
                    }

                    COUNT_SAME_CITY++;

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the radio selection to strSex codes and shows the new code in a toast; unknown ids
     * leave strSex unchanged.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_all:
                    strSex = 0;
                    ToastUtil.show(strSex);
                    break;
                case R.id.rb_boy:
                    strSex = 1;
                    ToastUtil.show(strSex);
                    break;
                case R.id.rb_girl:
                    strSex = 2;
                    ToastUtil.show(strSex);
                    break;
                default:
                    break;
            }
        }
    };
}
