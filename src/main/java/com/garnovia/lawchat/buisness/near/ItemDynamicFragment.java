/*
 * Hosts three feed pages in a ViewPager, each a ProfessionCircleFragment told its kind through the
 * "page" argument, and switches between them with three top radio buttons or by swiping. A second
 * tap on the third tab while it is already showing fetches a list of industries for the current
 * user, puts up to five of them on buttons in a dropdown and shows it under that tab. Picking an
 * entry reloads the third page with that industry. The classify icon opens a separate bottom sheet
 * whose two options only show a toast. Pages are shared through sparseArray, which the adapter
 * keeps pointing at the attached fragments so forwarded results and refreshes reach them.
 */
package com.garnovia.lawchat.buisness.near;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.near.professioncircle.ProfessionCircleFragment;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemDynamicFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager mViewPager;
    /**
     * Maps each position to its page fragment. It is filled in initUI and overwritten by the
     * adapter with whatever instance the FragmentManager actually attaches.
     */
    private SparseArray<ProfessionCircleFragment> sparseArray = new SparseArray<>();
    private RadioButton rb_all;
    private RadioButton r_all;
    private RadioButton rb_attention;
    private RadioButton rb_my;
    /**
     * Bottom sheet opened from the classify icon. It is separate from popupWindow, which holds the
     * industry dropdown.
     */
    private SelectPopuwindow mPopuwindow;
    private View popView;

    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    private RadioButton rb_four;
    private RadioButton rb_five;

    /**
     * Industries from the last successful fetch. Index i matches the i-th of rb_one to rb_five,
     * and the dropdown listener relies on that.
     */
    private List<IndustryResult.Industry> data = new ArrayList<IndustryResult.Industry>();

    private PopupWindow popupWindow;
    /**
     * Content of the industry dropdown, inflated once in initUI and reused for every showing.
     */
    private View view;
    // "page" argument passed to each of the three pages
    private int[] type = new int[]{99, 98, 97};
    /**
     * True means the next tap on the attention tab moves to page 2. False means page 2 is showing,
     * so a tap opens the industry dropdown instead.
     */
    private boolean isflag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profession_circle, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every page. The null check covers positions that have no fragment
        // in the array yet.
        for (int i = 0; i < 3; i++) {
            ProfessionCircleFragment fragment = (ProfessionCircleFragment) sparseArray.get(i);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void initUI() {
        mViewPager = (ViewPager) getView().findViewById(R.id.profession_vp);

        rb_all = (RadioButton) getView().findViewById(R.id.all_rb);
        rb_my = (RadioButton) getView().findViewById(R.id.my_industry_rb);
        rb_attention = (RadioButton) getView().findViewById(R.id.attention_industry_rb);
        // With only three pages, a limit of 3 keeps all of them alive, so page 2 exists for
        // refreshData and every page receives forwarded results.
        mViewPager.setOffscreenPageLimit(3);
        initPopupWindow();
        // After a state restore the adapter may replace these new instances with restored ones
        // through instantiateItem.
        for (int i = 0; i < 3; i++) {
            ProfessionCircleFragment fragment = new ProfessionCircleFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", type[i]);
            fragment.setArguments(bundle);
            sparseArray.put(i, fragment);
        }
        ProfessionAdapter adapter = new ProfessionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_fj_screen_list, null);
        r_all = (RadioButton) view.findViewById(R.id.all_industry);

        rb_one = (RadioButton) view.findViewById(R.id.industry_one);
        rb_two = (RadioButton) view.findViewById(R.id.industry_two);
        rb_three = (RadioButton) view.findViewById(R.id.industry_three);
        rb_four = (RadioButton) view.findViewById(R.id.industry_four);
        rb_five = (RadioButton) view.findViewById(R.id.industry_five);
        // The dropdown is a third of the screen wide and as tall as its content, e.g. 360 px wide
        // on a 1080 px screen.
        popupWindow = new PopupWindow(view, BaseApplication.screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        getView().findViewById(R.id.classify_iv).setOnClickListener(this);
        rb_all.setOnClickListener(this);
        rb_my.setOnClickListener(this);
        rb_attention.setOnClickListener(this);
        RadioGroup RG_screen = (RadioGroup) view.findViewById(R.id.rg_screen);
        // Fires only on a change of checked button, so tapping the option that is already checked
        // does nothing.
        RG_screen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 3 when a single industry is chosen, 1 otherwise
                int num = 3;
                IndustryResult.Industry category=null;
                // Each industry button reads the same index of data. Buttons past the fetched
                // count are hidden, so a visible choice stays within the list.
                switch (checkedId) {
                    case R.id.industry_one:
                        category=data.get(0);
                        break;
                    case R.id.industry_two:
                        category=data.get(1);
                        break;
                    case R.id.industry_three:
                        category=data.get(2);
                        break;
                    case R.id.industry_four:
                        category=data.get(3);
                        break;
                    case R.id.industry_five:
                        category=data.get(4);
                        break;
                    // The all-industries button leaves category null.
                    default:
                        num=1;
                        break;
                }

                // Always refreshes the third page, the one the dropdown belongs to.
                ProfessionCircleFragment fragment = sparseArray.get(2);
                fragment.refreshData(num,category);
                popupWindow.dismiss();
            }
        });
    }

    private void initPopupWindow() {
        // Both option rows and the cancel row report to onClick, which closes the sheet.
        mPopuwindow = new SelectPopuwindow();

        getView();
        popView = View.inflate(getActivity(), R.layout.popup_context_create_group, null);
        TextView tvCameraSelect = (TextView) popView.findViewById(R.id.tvAddGroup);
        TextView tvAlbumSelect = (TextView) popView.findViewById(R.id.tvGroup);
        tvAlbumSelect.setText("热门");
        tvCameraSelect.setText("同城");

        tvCameraSelect.setOnClickListener(this);
        tvAlbumSelect.setOnClickListener(this);
        popView.findViewById(R.id.tvCancel).setOnClickListener(this);

    }

    /**
     * Places the dropdown's left edge at the attention button's left and its top at the button's
     * bottom, in screen coordinates. For example, a button at (540, 200) that is 96 px tall gives
     * (540, 296).
     */
    private void setScreenPop() {
        // Being focusable with a background drawable lets the window close on an outside touch or
        // the back key.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        rb_attention.getLocationOnScreen(location);
        Logger.i("screen", "lw ===== " + location[0] + "lh ==========" + location[1]);

        RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb_attention.getLayoutParams();
        int l= location[0];
        int h = location[1] + rb_attention.getHeight();
        Logger.i("screen", "窗口位置w ===== " + l + "h ==========" + h);
        // Gravity 0 is no gravity, so x and y are absolute offsets from the top-left.
        popupWindow.showAtLocation(rb_attention, 0, location[0], h);
    }

    private void findAttentionJobstree(final String uId) {

        // Runs the request in doInBackground and handles the IndustryResult in onPostExecute. A
        // non-zero status or an empty list leaves data, the labels and the dropdown untouched, so
        // nothing appears.
        this.putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String key) {
                IndustryResult result = (IndustryResult) serializable;
                if (result.getStatus() == 0) {
                    List<IndustryResult.Industry> newData = result.getData();
                    if (newData != null && newData.size() > 0) {
                        // Replaces rather than appends, so indexes keep lining up with the
                        // buttons.
                        data.clear();
                        data.addAll(newData);
                        setRadioButtonTxt(newData, newData.size());
                        setScreenPop();
                    }

                }
            }

            @Override
            public Serializable doInBackground(String key) {
                IndustryResult result = RequestMe.getInstance().findAttentionJobstree(uId);
                return result;
            }
        });
    }

    //对侧拉的控件赋值
    private void setRadioButtonTxt(List<IndustryResult.Industry> data, int size) {
        // Every call first makes buttons two to five visible, then hides those past size; rb_one
        // is never hidden. For size 3, rb_four and rb_five are hidden and only the first three get
        // names. A size above five matches no case, so all five stay visible, and the loop names
        // only the first five.
        rb_two.setVisibility(View.VISIBLE);
        rb_three.setVisibility(View.VISIBLE);
        rb_four.setVisibility(View.VISIBLE);
        rb_five.setVisibility(View.VISIBLE);
        switch (size) {
            case 1:
                rb_two.setVisibility(View.GONE);
                rb_three.setVisibility(View.GONE);
                rb_four.setVisibility(View.GONE);
                rb_five.setVisibility(View.GONE);
                break;
            case 2:
                rb_three.setVisibility(View.GONE);
                rb_four.setVisibility(View.GONE);
                rb_five.setVisibility(View.GONE);
                break;
            case 3:
                rb_four.setVisibility(View.GONE);
                rb_five.setVisibility(View.GONE);
                break;
            case 4:
                rb_five.setVisibility(View.GONE);
                break;
            case 0:
                break;
        }
        // A null entry keeps whatever label its button had before.
        for (int i = 0; i < size; i++) {
            IndustryResult.Industry industry = data.get(i);
            if (industry != null) {
                switch (i) {
                    case 0:
                        rb_one.setText(industry.getName());
                        break;
                    case 1:
                        rb_two.setText(industry.getName());
                        break;
                    case 2:
                        rb_three.setText(industry.getName());
                        break;
                    case 3:
                        rb_four.setText(industry.getName());
                        break;
                    case 4:
                        rb_five.setText(industry.getName());
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Moving to page 0 or 1 re-arms the flag, so the next attention tap navigates rather
            // than fetches.
            case R.id.all_rb:
                isflag = true;
                mViewPager.setCurrentItem(0, true);
                break;
            case R.id.my_industry_rb:
                isflag = true;
                mViewPager.setCurrentItem(1, true);
                break;
            // The first tap switches to page 2 and clears the flag. A tap while page 2 is showing
            // fetches industries instead, and since the flag stays false, each further tap fetches
            // again.
            case R.id.attention_industry_rb:
               if(isflag){
                   isflag=false;
                   mViewPager.setCurrentItem(2,true);
               }else{//展示侧拉
                   findAttentionJobstree(BaseApplication.getUserInfo().getUserRelativeName());
               }
                break;
            case R.id.classify_iv:
                mPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), popView, R.id.vB,R.id.ll);
                break;
            // Both options only show a toast with their label and close the sheet.
            case R.id.tvAddGroup:
                Toast.makeText(getActivity(), "同城", Toast.LENGTH_SHORT).show();
                mPopuwindow.cancel();
                break;
            case R.id.tvGroup:
                Toast.makeText(getActivity(), "热门", Toast.LENGTH_SHORT).show();
                mPopuwindow.cancel();
                break;

            case R.id.tvCancel:
                mPopuwindow.cancel();
                break;
        }
    }


    /**
     * Pager adapter over sparseArray, with a count of 3 once initUI has run.
     */
    class ProfessionAdapter extends FragmentPagerAdapter {

        public ProfessionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for
            // the position, so it hands out the pre-built instance.
            return sparseArray.get(position);
        }

        @Override
        public int getCount() {
            return sparseArray.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a restored instance rather than the one from getItem.
            // Storing it keeps sparseArray pointing at the attached fragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            sparseArray.put(position, (ProfessionCircleFragment) fragment);
            return fragment;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the top radio buttons and the attention tab flag in step when the page changes by swiping.
        isflag = position != 2;
        // setChecked does not fire onClick, so this cannot loop back into another page change
        // through the click handler.
        switch (position) {
            case 0:
                rb_all.setChecked(true);
                break;
            case 1:
                rb_my.setChecked(true);
                break;
            case 2:
                rb_attention.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps a checked top button to its page, the same mapping as onClick, but without touching
        // isflag.
        switch (checkedId) {
            case R.id.all_rb:
                mViewPager.setCurrentItem(0, true);
                break;
            case R.id.my_industry_rb:
                mViewPager.setCurrentItem(1, true);
                break;
            case R.id.attention_industry_rb:
                mViewPager.setCurrentItem(2, true);
                break;
        }
    }

}
