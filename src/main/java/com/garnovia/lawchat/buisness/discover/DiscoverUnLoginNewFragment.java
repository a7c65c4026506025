/*
 * Hosts a two-page ViewPager, plus a category overlay whose choices reload the first page. The
 * pager adapter creates a NearFragment at position 0 and an UnLoginFriendFragment at position 1,
 * and records each instantiated page in sparseArr. The grid click handler and the ad handling read
 * the first page back from sparseArr at key 0. Categories load from a local source first and then
 * from the remote one, and each result rebuilds the same list behind the overlay grid. Ad info
 * from MainActivity recolors the tab header and can set a header banner on the first page.
 */
package com.garnovia.lawchat.buisness.discover;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.unlogin.UnLoginFriendFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.model.entity.discover.LifeCategoryResult;
import com.garnovia.lawchat.model.entity.user.AdInfo;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoverUnLoginNewFragment extends BaseFragment {
	/**
	 * Pages created or restored by the pager, keyed by position. Other code reads NearFragment at
	 * key 0, so that entry exists only after the pager has instantiated position 0.
	 */
	private SparseArray<BaseFragment> sparseArr = new SparseArray<BaseFragment>();
	int pageIndex = 0;
	private CircleCategoryAdapter circleCategoryAdapter;
	ImageView circle_report_iv;

	/**
	 * Pager adapter with a fixed count of two. getItem builds a page only when the FragmentManager
	 * holds none for that position, so instantiateItem is where sparseArr is kept current.
	 */
	public class DiscoverPageAdapter extends FragmentPagerAdapter {
		/**
		 * Updated to getCount() on every notifyDataSetChanged call, so it reads 2 after the first
		 * notify.
		 */
		public int mChildCount = 0;
		FragmentManager fragmentManager;

		/**
		 * get(i) is a lookup by key, which here matches the loop index because only keys 0 and 1
		 * are stored; one remove transaction is built for each stored page.
		 */
		public void removeContent() {
			for (int i = 0; i < sparseArr.size(); i++) {
				Fragment fragment = sparseArr.get(i);
				fragmentManager.beginTransaction().remove(fragment);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		public DiscoverPageAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			Bundle bundle = null;
			switch (position) {
			case 0:
				fragment = new NearFragment();
				bundle = new Bundle();
				// The first page gets the int argument "page" set to 2010 before it is attached.
				bundle.putInt("page", 2010);
				fragment.setArguments(bundle);
				break;
			case 1:

				fragment = new UnLoginFriendFragment();

				break;
			// Not reached while getCount() returns 2; if it were, null would be stored and
			// returned.
			default:
				break;
			}
			// A page restored by the FragmentManager never passes through here, which is why
			// instantiateItem also records pages.
			sparseArr.append(position, fragment);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns the fragment the FragmentManager already holds for this position, for
			// example after a configuration change, and calls getItem only when it holds none; put
			// then overwrites any entry getItem appended.
			Object item = super.instantiateItem(container, position);
			sparseArr.put(position, (BaseFragment) item);
			return item;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	DiscoverPageAdapter nAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discover_new, container, false);
	}

	private AdInfo adInfo;
    ViewPager vp;
	private TextView textView1;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		textView1 = (TextView) getView().findViewById(R.id.tvTab1);
		vp = (ViewPager) getView().findViewById(R.id.vp);
		final MyPageIndicator mTabIndicator = (MyPageIndicator) getView().findViewById(R.id.tabIndicator);
		// 设置缓存页面数量
		vp.setOffscreenPageLimit(2);
		// 设置适配器
		nAdapter = new DiscoverPageAdapter(getChildFragmentManager());
		// With an offscreen limit of 2, both pages stay instantiated, so sparseArr keeps the first
		// page while the second one is shown.
		vp.setAdapter(nAdapter);
		//初始化全部圈子标题点击
		initCategory();
		// The report icon starts hidden; selecting page 1 shows it.
		circle_report_iv = (ImageView) getView().findViewById(R.id.circle_report_iv);
		circle_report_iv.setVisibility(View.GONE);
		mTabIndicator.addViewPager(vp, new MyPageIndicator.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting page 0 closes the category overlay; selecting page 1 reveals the
				// report icon.
				switch (position) {
				case 0:
					rlCircleCategory.setVisibility(View.GONE);
				    break;
				case 1:
					circle_report_iv.setVisibility(View.VISIBLE);
				    break;
				default:
					break;
				}

			}
		});
		
		//全部圈子标题点击
		mTabIndicator.setOnIndecatorClickListener(new MyPageIndicator.OnIndecatorClickListener() {
			@Override
			public void onClick(int selectedPostion, int clickedIndex) {
				// Tapping the already-selected first tab toggles the overlay; any other tap,
				// including a switch between tabs, hides it.
				if (selectedPostion == clickedIndex && selectedPostion == 0) {
					if (rlCircleCategory.getVisibility() == View.GONE) {
						showHotCategory();
					} else {
						rlCircleCategory.setVisibility(View.GONE);
					}

				} else {
					rlCircleCategory.setVisibility(View.GONE);
				}
			}
		});
		// Records the child count, then selects the first page.
		nAdapter.notifyDataSetChanged();
		vp.setCurrentItem(0);

		// rlIndicator must be bound before initTitileColor below, which paints it.
		rlIndicator = (RelativeLayout) getView().findViewById(R.id.rlIndicator);
		// The observer reruns the header coloring and the banner update whenever MainActivity
		// pushes new ad info.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setAdObserver(new MainActivity.AdObserver() {
				@Override
				public void refresh(AdInfo adInfo) {
					initTitileColor(mTabIndicator, adInfo);

					NearFragment fragment0 = (NearFragment) sparseArr.get(0);
					updateNearFragmentAd(fragment0, adInfo);
				}
			});
		}
		// Applies the ad info MainActivity already holds, so the header is colored without waiting
		// for the observer.
		initTitileColor(mTabIndicator, ((MainActivity) getActivity()).adInfo);

		// Runs the banner update once with this fragment's adInfo field; updateNearFragmentAd
		// returns early when that field is null.
		NearFragment fragment0 = (NearFragment) sparseArr.get(0);
		updateNearFragmentAd(fragment0, adInfo);

	}

	/**
	 * Null ad info leaves the colors unchanged. showtabbar selects window_status_red for both
	 * header views and, on API 21 and up where Window.setStatusBarColor exists, for the status
	 * bar; otherwise both header views get title_header_gray.
	 */
	private void initTitileColor(MyPageIndicator mTabIndicator,AdInfo adInfo) {
		if (adInfo == null) {
			return;
		}
		if (adInfo.getData().isShowtabbar()) {
			rlIndicator.setBackgroundColor(getResources().getColor(R.color.window_status_red));
			mTabIndicator.setBackgroundColor(getResources().getColor(R.color.window_status_red));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.window_status_red));
			}
		} else {
			rlIndicator.setBackgroundColor(getResources().getColor(R.color.title_header_gray));
			mTabIndicator.setBackgroundColor(getResources().getColor(R.color.title_header_gray));
		}
	}

	/* 刷新附近广告 */
	public void updateNearFragmentAd(NearFragment nearFragment, AdInfo adInfo) {
		// Needs both the ad info and its data. The image path reaches the first page only when
		// showbanner is set, so a false flag leaves its header untouched.
		if (adInfo == null || adInfo.getData() == null) {
			return;
		}
		// 显示广告图
		if (adInfo.getData().isShowbanner()) {
			nearFragment.refreshHeaderAd(adInfo.getData().getImagepath());
		}

	}

	private RelativeLayout rlCircleCategory;
	private GridView gvHotPo;
	/**
	 * Backing list for the overlay grid: four fixed entries at indices 0 to 3, followed by any
	 * server categories.
	 */
	ArrayList<LifeCategoryResult.LifeCategory> arrayCircleCategory;
	/**
	 * Index of the highlighted grid entry; it starts at 0, the first fixed entry.
	 */
	private int categoryIndex;
	private RelativeLayout rlIndicator;

	/**
	 * Binds the overlay, its dismiss view and the grid, then starts the local-then-remote load.
	 * The grid stays empty until updataCategory fills the list.
	 */
	public void initCategory() {
		rlCircleCategory = (RelativeLayout) getView().findViewById(R.id.rlCIrcleCategory);
		rlCircleCategory.findViewById(R.id.vB).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlCircleCategory.setVisibility(View.GONE);
			}
		});
		arrayCircleCategory = new ArrayList<LifeCategoryResult.LifeCategory>();
		gvHotPo = (GridView) rlCircleCategory.findViewById(R.id.gridView);
		circleCategoryAdapter = new CircleCategoryAdapter();
		gvHotPo.setAdapter(circleCategoryAdapter);
		requestCategoryLocalAndRemote();
		gvHotPo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The first page is put in a loading state and reset to page number 1 before it
				// reloads for the chosen category.
				LifeCategoryResult.LifeCategory lifeCategory = arrayCircleCategory.get(position);
				categoryIndex = position;
				((NearFragment) sparseArr.get(0)).showLoading();
				((NearFragment) sparseArr.get(0)).pageNum = 1;
				// 第2、3项对应的页面类型互换
				int mPage;
				// For example, position 2 maps to 3, 3 maps to 2, and 5 stays 5.
				if(position==2)
					mPage = 3;
				else if(position==3)
					mPage = 2;
				else
					mPage = position;
				((NearFragment) sparseArr.get(0)).homePageRefresh(mPage, lifeCategory.getName());
				rlCircleCategory.setVisibility(View.GONE);
				// Redraws so the new categoryIndex gets the highlight, then shows the chosen name
				// on the first tab.
				circleCategoryAdapter.notifyDataSetChanged();
				textView1.setText(lifeCategory.getName());
			}
		});
	}

	/**
	 * Showing plays the top-in animation, while every hide in this class is an instant GONE.
	 */
	public void showHotCategory() {
		rlCircleCategory.setVisibility(View.VISIBLE);
		rlCircleCategory.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rp_top_in));
	}

	/**
	 * 热门圈子适配器
	 */
	public class CircleCategoryAdapter extends BaseAdapter {

		/**
		 * The row count follows arrayCircleCategory, which is empty until the first category
		 * result arrives.
		 */
		@Override
		public int getCount() {
			return arrayCircleCategory.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click handler reads
			// arrayCircleCategory by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LifeCategoryResult.LifeCategory lifeCategory = arrayCircleCategory.get(position);

			// The inflated root is cast straight to TextView, so item_grid_circle_category must
			// have a TextView as its root.
			if (null == convertView) {
				convertView = View.inflate(getContext(), R.layout.item_grid_circle_category, null);
			}
			TextView tv_name = (TextView) convertView;
			tv_name.setText(lifeCategory.getName());
			// Only the row at categoryIndex gets text_green; every other row, recycled ones
			// included, is reset to text_gray3.
			if (categoryIndex == position) {
				tv_name.setTextColor(getResources().getColor(R.color.text_green));
			} else {
				tv_name.setTextColor(getResources().getColor(R.color.text_gray3));
			}

			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		// Clears the pager's stored pages before the base teardown runs.
		nAdapter.removeContent();
		super.onDestroy();
	}
	
	
	/**
	 * Loads cached categories first. onPostExecute always chains the remote request, even when the
	 * local status is not 0, so a successful remote result replaces the local list.
	 */
	public void requestCategoryLocalAndRemote(){
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			
			@Override
			public Serializable doInBackground(String extra) {
				return RequestNear.getInstance().getLocalAllThemeCatetories();
			}
			
			@Override
			public void onPostExecute(Serializable result, String extra) {
				LifeCategoryResult categoryResult = (LifeCategoryResult) result;
				if(categoryResult.getStatus() == 0) {
				   updataCategory(categoryResult);
				}
				requestCategory();
			}
		});
	}
	
	public void requestCategory(){
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String extra) {
				return RequestNear.getInstance().getAllThemeCatetories();
			}
			
			@Override
			public void onPostExecute(Serializable result, String extra) {
				LifeCategoryResult categoryResult = (LifeCategoryResult) result;
				// A non-zero remote status keeps whatever the local load put in the list.
				if(categoryResult.getStatus() == 0) {
				   updataCategory(categoryResult);
				 }
			}
		});
	}

	/**
	 * Clearing first makes each call a full rebuild, so the local and remote results never stack.
	 * Null data still yields the four fixed entries.
	 */
	private void updataCategory(LifeCategoryResult categoryResult) {
		arrayCircleCategory.clear();
		LifeCategoryResult.LifeCategory lifeCategory1 = new LifeCategoryResult.LifeCategory();
		lifeCategory1.setName("热门");
		arrayCircleCategory.add(lifeCategory1);

		LifeCategoryResult.LifeCategory lifeCategory2 = new LifeCategoryResult.LifeCategory();
		lifeCategory2.setName("职业圈");
		arrayCircleCategory.add(lifeCategory2);

		LifeCategoryResult.LifeCategory lifeCategory3 = new LifeCategoryResult.LifeCategory();
		lifeCategory3.setName("生活圈");
		arrayCircleCategory.add(lifeCategory3);

		LifeCategoryResult.LifeCategory lifeCategory4 = new LifeCategoryResult.LifeCategory();
		lifeCategory4.setName("全球圈");
		arrayCircleCategory.add(lifeCategory4);

		if (categoryResult.getData() != null) {
			for (LifeCategoryResult.LifeCategory lifeCategory : categoryResult.getData()) {
				arrayCircleCategory.add(lifeCategory);
			}
		}
		
		
		circleCategoryAdapter.notifyDataSetChanged();
	}
}
