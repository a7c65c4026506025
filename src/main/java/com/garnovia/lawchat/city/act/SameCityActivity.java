/*
 * Hosts a RecommendFragment under a header that shows the current city, kept in the shared
 * CitySave. On first creation the stored city is seeded before the header is filled and the
 * fragment is attached. After a state restore, the stored name is kept unless it is empty, and the
 * fragment already in same_tj_ll is reused. Tapping the address row opens ChangeCityFragment with
 * request code 1205, and its result updates both the header and CitySave.
 */
package com.garnovia.lawchat.city.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.ChangeCityFragment;
import com.garnovia.lawchat.city.fragment.RecommendFragment;
import com.garnovia.lawchat.city.utils.CitySave;
import com.garnovia.lawchat.model.entity.discover.market.city.City;

public class SameCityActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mOldIvBack;

    private RelativeLayout mOldRlBack;

    private TextView mNowAddressTv;

    private LinearLayout mNowAddressLl;

    private LinearLayout mSameTjLl;

    private RecommendFragment fragment;

    /**
     * True when the activity is created from saved state; initView uses it to decide whether the
     * stored city name is reseeded.
     */
    private boolean mRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_city);

        mRestored = savedInstanceState != null;
        initView();
    }

    private void initView(){

        mOldIvBack = (ImageView)findViewById(R.id.old_ivBack);

        mOldRlBack = (RelativeLayout)findViewById(R.id.old_rl_Back);
        mOldRlBack.setOnClickListener(this);

        mNowAddressTv = (TextView)findViewById(R.id.now_address_tv);

        mNowAddressLl = (LinearLayout)findViewById(R.id.now_address_ll);
        mNowAddressLl.setOnClickListener(this);

        mSameTjLl = (LinearLayout)findViewById(R.id.same_tj_ll);

        // On a fresh start, or when no name is stored, the shared CitySave name is seeded from
        // BaseApplication.city, with 北京市 when that is empty. This happens before the label is set
        // and the fragment is added.
        if (!mRestored || TextUtils.isEmpty(CitySave.getInstance().getCityName())) {
            if (!TextUtils.isEmpty(BaseApplication.city)){

                CitySave.getInstance().setCityName(BaseApplication.city);
            }else {
                CitySave.getInstance().setCityName("北京市");
            }
        }

        mNowAddressTv.setText(CitySave.getInstance().getCityName());
        upLoadFragment();
    }

    /**
     * 添加Fragment
     */
    private void upLoadFragment() {
        // Looking the fragment up first avoids stacking a second RecommendFragment on top of the
        // one the fragment manager restores after recreation.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.same_tj_ll) instanceof RecommendFragment) {
            fragment = (RecommendFragment) fm.findFragmentById(R.id.same_tj_ll);
        } else {
            fragment = new RecommendFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            // The fragment is added into same_tj_ll only when none is already there.
            transaction.add(R.id.same_tj_ll,fragment);
            transaction.commit();
        }

        City city = new City();
        city.setName(CitySave.getInstance().getCityName());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.old_rl_Back:

                finish();

                break;

            case R.id.now_address_ll:

                // 1205 is the code that onActivityResult matches to take the selected city back.
                ChangeCityFragment.invoke(this, "change_same_city", 1205);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code on request 1205. A missing intent or selector_city extra falls
        // back to the stored name, so the header and CitySave keep their value and the toast shows
        // it.
        if (requestCode == 1205){

            City city = null;
            if (data != null) {
                city = (City) data.getSerializableExtra("selector_city");
            }
            if (city == null) {
                city = new City();
                city.setName(CitySave.getInstance().getCityName());
            }

            mNowAddressTv.setText(city.getName());

            // Only the label and CitySave change here; this method does not touch the fragment.
            CitySave.getInstance().setCityName(city.getName());

            Toast.makeText(this,city.getName(),Toast.LENGTH_LONG).show();
        }
    }
}
