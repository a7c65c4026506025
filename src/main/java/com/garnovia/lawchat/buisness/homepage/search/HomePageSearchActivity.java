/*
 * Search screen for one of four categories, chosen by the request code the caller passes to
 * invoke. The frame first holds a WithKeywordFragment showing search history, set up with category
 * arguments. Typing switches the cancel button between search and cancel. Searching replaces the
 * frame's content with a NearFragment that carries the category, circleNo and trimmed keywords.
 * onActivityResult lets a MoreLifeCircleFragment refresh after a child screen reports a change.
 */
package com.garnovia.lawchat.buisness.homepage.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.IndustryChoiceFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalChoiceCityFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.widget.SearchClearEditText;

import java.util.ArrayList;
import java.util.List;

public class HomePageSearchActivity extends BaseActivity {

    private SearchClearEditText ediSearch;
    private LinearLayout llSearchEmpty;
    private FrameLayout framlayout;
    private TextView tvCancel;
    private BaseFragment rightFragment;
    private RadioButton rbRight;

    private int currentPageNum = 1;// 当前列表页数
    private List<BaseFragment> listActivity = new ArrayList<BaseFragment>();
    private WithKeywordFragment withKeyFragment;
    private LinearLayout.LayoutParams params;
    private String circleNo;
    /**
     * Read from the intent, with -1 when absent. setLeftPage, setRightPage and ShowSearchLayout
     * all branch on 10012, 10013, 10014 and 10015; any other value leaves their bundles without
     * category keys.
     */
    private int TYPE_REQUESTCODE = 0;

    /**
     * The same code is used both as the request code for startActivityForResult and as the
     * "requestcode" extra. This overload sends no circleNo, so circleNo is null later.
     */
    public static void invoke(Activity activity, int getCode) {
        Intent intent = new Intent(activity, HomePageSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("requestcode", getCode);
        activity.startActivityForResult(intent, getCode);
    }

    public static void invoke(Activity activity, String circleNo, int getCode) {
        Intent intent = new Intent(activity, HomePageSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("requestcode", getCode);
        intent.putExtra("circleNo", circleNo);
        activity.startActivityForResult(intent, getCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_search);
        // Must be read before initViews, because setLeftPage builds its arguments from it.
        TYPE_REQUESTCODE = getIntent().getIntExtra("requestcode", -1);
        circleNo = getIntent().getStringExtra("circleNo");
        // initListener must run after initViews, because the listeners use withKeyFragment and the
        // views set up there.
        initViews();
        initListener();
    }

    /**
     * 实例化UI控件
     */
    private void initViews() {
        llSearchEmpty = (LinearLayout) findViewById(R.id.ll_search_empty_layout);
        framlayout = (FrameLayout) findViewById(R.id.framlayout);
        rbRight = (RadioButton) findViewById(R.id.rb_with_code);
        ediSearch = (SearchClearEditText) findViewById(R.id.edi_search_homepage);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        setLeftPage();

    }

    private void setLeftPage() {
        Bundle bundle = new Bundle();
        // Kept in a field so the text watcher and the button can later refresh or save history
        // through it.
        withKeyFragment = new WithKeywordFragment();
        // 1008 律所 10091 服务提供  10092 更多主题 10093 全球律所
        // 0 律所 1 服务商 2 律师 3 圈子
        if (TYPE_REQUESTCODE == 10012) {
            // 10012 maps to typeFrom 1008 and type_search 0; the three branches below map the
            // other codes the same way.
            bundle.putInt("typeFrom", 1008);
            bundle.putInt("type_search",0);

        } else if (TYPE_REQUESTCODE == 10014) {
            bundle.putInt("typeFrom", 10091);
            bundle.putInt("type_search",1);

        } else if (TYPE_REQUESTCODE == 10013) {
            bundle.putInt("typeFrom", 10092);
            bundle.putInt("type_search",3);
        } else if (TYPE_REQUESTCODE == 10015) {
            bundle.putInt("typeFrom", 10093);
            bundle.putInt("type_search",2);
        }

        withKeyFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, withKeyFragment).commit();
        //历史记录的监听
        withKeyFragment.setCallBack(new WithKeywordFragment.WithKeyWordCallBack() {
            @Override
            public void setKeyWordBack(String keyword) {
                ediSearch.setText(keyword);
                ShowSearchLayout();
            }
        });
    }

    /**
     * Chooses the category fragment for the code: IndustryChoiceFragment for 10012 and 10014,
     * MoreLifeCircleFragment for 10013, GlobalChoiceCityFragment for 10015. For the last two it
     * also relabels rbRight. The fragment is then appended to listActivity.
     */
    private void setRightPage() {
        Bundle bundle = new Bundle();
        bundle.putString("keywords", ediSearch.getText().toString().trim());
        Bundle bundle1 = new Bundle();

        // 1008 律所 10091 服务提供  10092 更多主题 10093 全球律所
        if (TYPE_REQUESTCODE == 10012) {
            rightFragment = new IndustryChoiceFragment();
            bundle1.putInt("typeFrom", 1008);

        } else if (TYPE_REQUESTCODE == 10014) {
            rightFragment = new IndustryChoiceFragment();
            bundle1.putInt("typeFrom", 10091);

        } else if (TYPE_REQUESTCODE == 10013) {
            rightFragment = new MoreLifeCircleFragment();
            bundle1.putInt("typeFrom", 10092);
            rbRight.setText("按圈子");

        } else if (TYPE_REQUESTCODE == 10015) {
            rightFragment = new GlobalChoiceCityFragment();
            rbRight.setText("按地点");
            bundle1.putInt("typeFrom", 10093);
        }


        rightFragment.setArguments(bundle1);
        listActivity.add(rightFragment);
    }


    /**
     * 各控件的事件监听
     */
    private void initListener() {

        ediSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text turns the button into search. Clearing the text turns it back
                // into cancel and reloads local history, but only when the user has a relative
                // name.
                if (ediSearch.getText().toString().length() > 0) {
                    tvCancel.setText("搜索");
                } else {
                    tvCancel.setText("取消");
                    if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
                        withKeyFragment.searchLocalHistory(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button searches when text is present and closes the screen when the box
                // is empty. The keyword is saved only for a user with a relative name.
                if (ediSearch.getText().toString().length() > 0) {
                    if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName()))
                        withKeyFragment.saveKeyWords(ediSearch.getText().toString().trim());
                    ShowSearchLayout();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Each call makes a new NearFragment and replaces whatever the frame holds, including the
     * history fragment. The code maps to searchType as 10012→1, 10014→2, 10013→3, 10015→4, and
     * page is always 1001.
     */
    private void ShowSearchLayout() {
        llSearchEmpty.setVisibility(View.GONE);
        framlayout.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        NearFragment nearFragment = new NearFragment();
        Bundle bundle = new Bundle();
        if (TYPE_REQUESTCODE == 10012) {
            bundle.putInt("searchType", 1);
        } else if (TYPE_REQUESTCODE == 10014) {
            bundle.putInt("searchType", 2);
        } else if (TYPE_REQUESTCODE == 10013) {
            bundle.putInt("searchType", 3);
        } else if (TYPE_REQUESTCODE == 10015) {
            bundle.putInt("searchType", 4);
        }
        bundle.putString("circleno", circleNo);
        bundle.putInt("page", 1001);
        bundle.putString("keywords", ediSearch.getText().toString().trim());
        nearFragment.setArguments(bundle);

        transaction.replace(R.id.framlayout, nearFragment).commit();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if (data != null) {

            switch (requestCode) {
                // Only request 1009 is handled. The refresh runs when rightFragment is a
                // MoreLifeCircleFragment, which setRightPage creates only for code 10013, and the
                // result has isChange set.
                case 1009:
                    if (rightFragment instanceof MoreLifeCircleFragment)
                        if (data.getBooleanExtra("isChange", false))
                            ((MoreLifeCircleFragment) rightFragment).updateThem();
                    break;
            }
        }
    }

    /**
     * Pager adapter over listActivity; position n returns the n-th fragment added, and the count
     * follows the list size.
     */
    class AdapterHomePageItem extends FragmentPagerAdapter {

        public AdapterHomePageItem(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listActivity.get(position);
        }

        @Override
        public int getCount() {
            return listActivity.size();
        }
    }

}
