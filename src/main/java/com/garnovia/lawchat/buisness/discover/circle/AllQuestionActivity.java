/*
 * Shows a circle's questions in two swipeable pages and lets a member start a new question. The
 * caller passes the circle code, theme number and membership flag through invoke, and init reads
 * them back from the launching intent. The pager adapter hands the code to each page fragment it
 * creates and records every created or restored page in sparseArr by position. When the ask screen
 * comes back with an "update" flag, onActivityResult forwards that result to every recorded page
 * so they can reload.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;

/**
 * 这是圈子中的所有问题
 */
public class AllQuestionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Copied from the launching intent in init. The code goes to both pages, and the ask screen
     * receives both the code and themeno.
     */
    private String code,themeno;
    /**
     * Membership flag. It stays -1 when the intent has no "isenjoy" extra, and only 0 blocks
     * asking, so a missing flag still lets the user ask.
     */
    private int isEnjoy;

    private Button btnAsk;
    ViewPager vp;
    private TextView btnBack;

    /**
     * Page fragments keyed by pager position, with 0 for hot questions and 1 for new ones;
     * onActivityResult walks it by those keys.
     */
    public SparseArray<BaseFragment> sparseArr = new SparseArray<>();

    /**
     * Starts this screen for a result. The extra keys written here must match the ones init reads
     * back.
     */
    public static void invoke(Activity activity, int requestCode, String code, String themeno, int isEnjoy) {
        Intent intent = new Intent(activity, AllQuestionActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("themeno",themeno);
        intent.putExtra("isenjoy",isEnjoy);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_question);
        init();
    }
    public void init(){
        Intent intent=getIntent();
        if (intent!=null){
            code=intent.getStringExtra("code");
            themeno=intent.getStringExtra("themeno");
            isEnjoy=intent.getIntExtra("isenjoy",-1);
        }
        btnAsk= (Button) findViewById(R.id.ask_question_btn);
        vp= (ViewPager) findViewById(R.id.vp);
        MyPageIndicator indicator= (MyPageIndicator) findViewById(R.id.tabIndicator);
        btnBack= (TextView) findViewById(R.id.info_back_tv);

        btnAsk.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // With only two pages, this keeps both fragments alive, so neither is rebuilt when swiping
        // back.
        vp.setOffscreenPageLimit(2);
        nAdapter=new MPageAdapter(getSupportFragmentManager());
        vp.setAdapter(nAdapter);
        indicator.addViewPager(vp, new MyPageIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ask_question_btn:
                if (isEnjoy==0){
                    ToastUtil.show("加入该圈子后再能发起提问哦~");
                }else {
                    // Request code 4. The ask screen replies with an "update" extra, which
                    // onActivityResult checks.
                    AskQuestionsActivity.invoke(AllQuestionActivity.this,4,code,themeno);
                }
                break;
            case R.id.info_back_tv:
                finish();
                break;
        }
    }
    MPageAdapter nAdapter;
    public class MPageAdapter extends FragmentPagerAdapter{
        public MPageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment=null;
            switch (position){
                case 0:
                    fragment=new HotQuestionFragment();
                    ((HotQuestionFragment)fragment).setCode(code);
                    break;
                case 1:
                    fragment=new NewQuestionFragment();
                    ((NewQuestionFragment)fragment).setCode(code);
                    break;
            }
            // append suits keys added in rising order; instantiateItem later overwrites the entry
            // with whichever fragment the manager actually uses.
            sparseArr.append(position, fragment);
            return fragment;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored by the FragmentManager skip getItem, so record them here as well.
            Object item = super.instantiateItem(container, position);
            sparseArr.put(position, (BaseFragment) item);
            return item;
        }
        @Override
        public int getCount() {
            // Must match the cases in getItem, which return null for any other position.
            return 2;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a result carrying update=true is passed on to the pages; the ask screen sets
            // that flag when creation succeeds.
            if (data.getBooleanExtra("update", false)) {
                // Uses i as the key, which works because the keys are exactly 0 and 1, so the loop
                // index and the page position coincide.
                for (int i = 0; i < sparseArr.size(); i++) {
                    if (sparseArr!=null)
                        sparseArr.get(i).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
