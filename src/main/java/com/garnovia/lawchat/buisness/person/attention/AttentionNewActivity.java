/*
 * Hosts the attention screen as a two-page ViewPager. Page 0 is AttentionFriendFragment and page 1
 * is AttentionQuestionFragment, with a MyPageIndicator tab bar and a back button that finishes the
 * activity. An offscreen limit of 2 lets the pager keep both pages alive, and each fragment built
 * by the adapter is recorded in sparseArr under its page index.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;

public class AttentionNewActivity extends BaseActivity {

	private SparseArray<BaseFragment> sparseArr = new SparseArray<BaseFragment>();
	ViewPager vp;
	private TextView btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_new);
		
		vp = (ViewPager) findViewById(R.id.vp);
		MyPageIndicator indicator = (MyPageIndicator) findViewById(R.id.tabIndicator);
		btnBack = (TextView) findViewById(R.id.person_attention_cancel);

		// With only two pages, a limit of 2 keeps the neighbouring page alive as the user switches
		// between them.
		vp.setOffscreenPageLimit(2);
		nAdapter = new MPageAdapter(getSupportFragmentManager());
		vp.setAdapter(nAdapter);

		indicator.addViewPager(vp, new MyPageIndicator.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	MPageAdapter nAdapter;

	public class MPageAdapter extends FragmentPagerAdapter {

		public MPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount returns 2, so only positions 0 and 1 reach this switch. Any other position
			// would return null.
			BaseFragment f = null;
			switch (position) {
			case 0:
				f = new AttentionFriendFragment();
				break;
			case 1:
				f = new AttentionQuestionFragment();
				break;
			}
			// append stores the fragment under its position, and a fragment created again for the
			// same position replaces the stored one.
			sparseArr.append(position, f);
			return f;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

}
