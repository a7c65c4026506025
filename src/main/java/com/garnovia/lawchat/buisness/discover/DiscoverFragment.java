/*
 * Hosts a four-page pager of FriendDynamicFragment, IndustryCircleFragment, LifeCircleFragment and
 * GlobalFragment, kept in step with a radio tab bar, plus a top-right action that is either an
 * image icon or a text button. Login is judged from the stored user name and password. Without
 * both, only a NoRegisterIndustryFragment is shown in place of the pager. The pager adapter
 * records each created page in sparseArr by position, and the click, result and scroll handlers
 * cast entries of that list to the page type expected at each index. The fields type and textType,
 * set by the tab handlers and by callbacks from the pages, decide what the icon and the text
 * button do.
 */
package com.garnovia.lawchat.buisness.discover;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.contacts.group.CreateGroupFragment;
import com.garnovia.lawchat.buisness.discover.circle.IndustryCircleFragment;
import com.garnovia.lawchat.buisness.discover.circle.LifeCircleFragment;
import com.garnovia.lawchat.buisness.discover.circle.NoRegisterIndustryFragment;
import com.garnovia.lawchat.buisness.discover.circle.ScreenThemeAdapter;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalReportChoiceActivity;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.near.FriendDynamicFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DoubleClick;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.MyRadioButton;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @function 发现Fragemnt 包括类似微信朋友圈
 */
public class DiscoverFragment extends BaseFragment implements ViewPager
		.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private ViewPager vPager;
	private CircleViewPager cViewPager;
	private RadioGroup rg_circle;
	private ImageView iv_report;
	private TextView tv_create;
	private MyRadioButton rb_industry, rb_circle, rb_attention, rb_city;
	private RelativeLayout layout_login;
	private LinearLayout layout_no_login;
	/**
	 * Page fragments indexed by pager position, filled by the adapter's getItem and
	 * instantiateItem. It stays empty until the pager creates pages, which is why several handlers
	 * return early when it is empty.
	 */
	private ArrayList<BaseFragment> sparseArr = new ArrayList<>();
	/**
	 * Pager position last passed to getItem or setPrimaryItem. GoTopTask reads it to choose which
	 * page's list to scroll.
	 */
	private int selecteIndex = 0;
	FragmentManager fm;
	private SelectPopuwindow spPopuwindow;
	private View spView;
	private ListView lv;
	private LinearLayout layout_theme;
	private ScreenThemeAdapter adapter;
	/**
	 * Chooses what the report icon does: 29 opens the global report choice, 24 asks the life
	 * circle page to post, and any other value is passed to DynamicAddActivity. The friend tab
	 * sets 11 and the industry tab sets 12.
	 */
	private int type = 11;
	/**
	 * Chooses what the text button does: 0 saves industries, 1 starts creating a life circle, 2
	 * loads themes for the filter popup, and 3 opens group creation. The starting -1 matches no
	 * branch, so the button does nothing until a setter assigns a value.
	 */
	private int textType = -1;
	private int lifeType = 0;// 筛选
	private boolean isLife = false;

	/**
	 * Rows of the theme filter popup. The list is shared with ScreenThemeAdapter, so setThemes
	 * rewrites it in place and then notifies the adapter.
	 */
	private List<CreateLifeResult.Themes> data = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initUI reads getView(), which is only non-null from this callback on, so it runs here
		// rather than in onCreateView.
		initUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).updateCricleNum();
	}

	private void initUI() {
		vPager = (ViewPager) getView().findViewById(R.id.circle_viewPager);
		layout_login = (RelativeLayout) getView().findViewById(R.id.login_layout);
		layout_no_login = (LinearLayout) getView().findViewById(R.id.no_login_layout);
		iv_report = (ImageView) getView().findViewById(R.id.circle_report_iv);
		tv_create = (TextView) getView().findViewById(R.id.circle_report_tv);
		rg_circle = (RadioGroup) getView().findViewById(R.id.circle_tab);
		rb_industry = (MyRadioButton) getView().findViewById(R.id.industry_rb);
		rb_circle = (MyRadioButton) getView().findViewById(R.id.friend_rb);
		rb_attention = (MyRadioButton) getView().findViewById(R.id.attent_rb);
		rb_city = (MyRadioButton) getView().findViewById(R.id.city_rb);
		fm = getChildFragmentManager();
		// Both stored credentials must be non-empty to count as logged in. Otherwise the pager,
		// listeners and popup are never set up, leaving cViewPager and spPopuwindow null.
		if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty
				(SharedPreferenceManager.getUserPassword
						())) {
			layout_login.setVisibility(View.VISIBLE);
			layout_no_login.setVisibility(View.GONE);
			// Only the double tap acts. It scrolls the current page back to the top, starting from
			// the row recorded in firstposition.
			DoubleClick.registerDoubleClickListener(layout_login, new DoubleClick.OnDoubleClickListener() {
				@Override
				public void OnSingleClick(View v) {

				}

				@Override
				public void OnDoubleClick(View v) {
					new GoTopTask().execute(firstposition);
				}
			});
			// A user with no industry yet starts with the save text button (textType 0) instead of
			// the report icon.
			if (TextUtils.isEmpty(BaseApplication.getUserInfo().getMyindustry())) {
				iv_report.setVisibility(View.GONE);
				tv_create.setVisibility(View.VISIBLE);
				tv_create.setText("保存");
				textType = 0;
			} else {
				iv_report.setVisibility(View.VISIBLE);
				tv_create.setVisibility(View.GONE);
			}
			// With a limit of 4 and only 4 pages, every page stays alive once created, so the
			// references in sparseArr remain the attached fragments while the user swipes.
			vPager.setOffscreenPageLimit(4);
			cViewPager = new CircleViewPager(fm);
			vPager.setAdapter(cViewPager);
			// This call also sets mChildCount in the adapter, so the pager's next getItemPosition
			// calls answer POSITION_NONE.
			cViewPager.notifyDataSetChanged();
			vPager.setCurrentItem(0);
			vPager.setOnPageChangeListener(this);
			rg_circle.setOnCheckedChangeListener(this);
			iv_report.setOnClickListener(this);
			tv_create.setOnClickListener(this);
			initPop();
		} else {
			layout_login.setVisibility(View.GONE);
			layout_no_login.setVisibility(View.VISIBLE);
			// The registration page goes into the no-login container through the child manager,
			// replacing anything already there.
			fm.beginTransaction().replace(R.id.no_login_layout, new NoRegisterIndustryFragment()).commit();
		}
	}

	/**
	 * Shows the badge on the friend tab for any positive count and hides it for zero or less.
	 */
	public void showDynamicNum(int selectedIndex) {
		if (selectedIndex > 0) {
			rb_circle.show();
		} else {
			rb_circle.hiade();
		}
	}

	@Override
	public void onDestroy() {
		// cViewPager is null when the user was not logged in, because the adapter is only built in
		// the logged-in branch.
		if (null != cViewPager) cViewPager.removeContent();
		super.onDestroy();
	}

	/**
	 * State 0 switches to the save text button. Any other value restores the report icon and sets
	 * type 12, so the icon then opens DynamicAddActivity with 12.
	 */
	public void setHide(int state) {
		if (state == 0) {
			iv_report.setVisibility(View.GONE);
			tv_create.setVisibility(View.VISIBLE);
			tv_create.setText("保存");
			textType = 0;
		} else {
			iv_report.setVisibility(View.VISIBLE);
			tv_create.setVisibility(View.GONE);
			type = 12;
		}
	}

	/**
	 * State 1 shows the create button and state 0 the filter button; other values change nothing.
	 * lifeType records which of the two was chosen.
	 */
	public void setThemeHide(int state) {
		if (state == 1) {
			iv_report.setVisibility(View.GONE);
			tv_create.setVisibility(View.VISIBLE);
			tv_create.setText("创建");
			textType = 1;
			lifeType = 1;
		} else if (state == 0) {
			iv_report.setVisibility(View.GONE);
			tv_create.setVisibility(View.VISIBLE);
			tv_create.setText("筛选");
			textType = 2;
			lifeType = 0;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive at this parent fragment, so they are passed on to every stored page
		// before this fragment handles its own request code.
		for (int i = 0; i < sparseArr.size(); i++) {
			sparseArr.get(i).onActivityResult(requestCode, resultCode, data);
		}
		// For request 888, a returned type of 31 rebuilds pager slot 0 through updateAdapter(0). A
		// missing result intent ends handling here.
		if (requestCode == 888) {
			if (data == null) {
				return;
			}
			int rType = data.getIntExtra("type", -1);
			if (rType == 31) {
				updateAdapter(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.circle_report_iv:
				// The empty checks skip the action before any page exists. For type 24 the life
				// circle page at index 2 does the posting itself.
				if (type == 29) {
					if (sparseArr.isEmpty()) return;
					GlobalReportChoiceActivity.invoke(getActivity(), 1028);
				} else if (type == 24) {
					if (sparseArr.isEmpty()) return;
					LifeCircleFragment fragmen = (LifeCircleFragment) sparseArr.get(2);
					if (fragmen != null) fragmen.reportLife();
				} else {
					DynamicAddActivity.invoke(getActivity(), type, null);
				}
				break;
			case R.id.circle_report_tv:
				// textType 0 hands saving to the page at index 1, passing true.
				if (textType == 0) {
					if (sparseArr.isEmpty()) return;
					IndustryCircleFragment fragmen = (IndustryCircleFragment) sparseArr.get(1);
					if (fragmen != null) fragmen.saveIndustries(true);
				} else if (textType == 1) {
					User userInfo = BaseApplication.getUserInfo();
					if (userInfo != null) {
						// A user who has already created 5 or more life circles only gets a toast.
						// A null user gets nothing.
						if (userInfo.getCreatetheme_cnt() >= 5) {
							ToastUtil.show("每个用户最多可以创建5个生活圈");
						} else {
							CircleCategaryActivity.invoke(getActivity(), "创建");
						}
					}
				} else if (textType == 2) {
					// Requests page number 0 of themes for the current user. The popup opens from
					// the reply, in setThemes.
					findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 0);
				} else if (textType == 3) {
					BaseFragmentActivity.toFragment(getActivity(), CreateGroupFragment.class);
				}
				break;
			case R.id.tvCancel_theme:
				spPopuwindow.cancel();
				break;
			default:
				break;
		}
	}

	private void initPop() {
		// The popup content is inflated once, without a parent, and reused for every showing. Its
		// list and cancel button route back to this fragment's onItemClick and onClick.
		spPopuwindow = new SelectPopuwindow();
		spView = LayoutInflater.from(getActivity()).inflate(R.layout.item_theme_dynamic_choice, null);
		lv = (ListView) spView.findViewById(R.id.theme_choice_lv);
		layout_theme = (LinearLayout) spView.findViewById(R.id.theme_choice_layout);
		adapter = new ScreenThemeAdapter(getActivity(), data);
		lv.setAdapter(adapter);
		spView.findViewById(R.id.tvCancel_theme).setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	/**
	 * pageNum holds the last theme page number loaded, and pageSize is sent with every theme
	 * request.
	 */
	private int pageNum = 1;
	private int pageSize = 30;

	private void findAllTheme(final String name, final int pageNumL) {
		// putAsyncTask runs the network call in doInBackground and hands the reply to
		// onPostExecute.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String code) {
				return RequestNear.getInstance().findAllTheme(name, pageNumL, pageSize);
			}

			@Override
			public void onPostExecute(Serializable result, String code) {
				LifeCircleResult result1 = (LifeCircleResult) result;
				// Only status 0 is handled. Page 0 resets the counter and clears the rows, while a
				// later page just records its number. An empty or null theme list leaves the popup
				// closed.
				if (result1.getStatus() == 0) {
					if (pageNumL == 0) {
						pageNum = 0;
						data.clear();
					} else {
						pageNum = pageNumL;
					}
					List<CreateLifeResult.Themes> list = result1.getData().getThemeList();
					if (list != null && list.size() > 0) {
						setThemes(list);
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the rows as a leading "全部" entry followed by the themes whose isAttention is
	 * non-zero. Example: three themes with isAttention 1, 0, 2 give [全部, first, third], size 3, so
	 * the popup opens. If all three are 0, only the leading entry remains and the popup stays
	 * closed.
	 */
	private void setThemes(List<CreateLifeResult.Themes> themeList) {
		data.clear();
		CreateLifeResult.Themes T = new CreateLifeResult.Themes();
		T.setThemename("全部");
		data.add(T);
		for (int i = 0; i < themeList.size(); i++) {
			CreateLifeResult.Themes bean = themeList.get(i);
			if (bean.getIsAttention() != 0) {
				data.add(bean);
			}
		}
		if (data.size() > 1) {
			adapter.notifyDataSetChanged();
			// The popup is positioned through the given view ids. It is shown only when at least
			// one followed theme exists.
			spPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), spView, R.id.vB_theme, R.id
					.theme_choice_layout);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// 第0项为"全部"
		if (i != 0) {
			CreateLifeResult.Themes t = data.get(i);
			if (t != null) {
				t.getThemeNo();
			}
		}
		// The popup closes for every row, row 0 included.
		spPopuwindow.cancel();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab bar in line with swipes. Checking a tab runs onCheckedChanged, which sets
		// the same page again. setCurrentItem on the page already shown returns without another
		// onPageSelected, and RadioGroup.check on the already checked id reports no change, so the
		// round trip ends either way.
		switch (position) {
			case 0:
				rg_circle.check(R.id.friend_rb);
				break;
			case 1:
				rg_circle.check(R.id.industry_rb);
				break;
			case 2:
				rg_circle.check(R.id.attent_rb);
				break;
			case 3:
				rg_circle.check(R.id.city_rb);
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab moves the pager and resets the header action for that page. The friend tab
		// always shows the report icon with type 11.
		switch (checkedId) {
			case R.id.friend_rb:
				vPager.setCurrentItem(0);
				type = 11;

				iv_report.setImageResource(R.drawable.home_fadongtaixiangji);
				iv_report.setVisibility(View.VISIBLE);
				tv_create.setVisibility(View.GONE);
				if (sparseArr.isEmpty()) return;
				FriendDynamicFragment fragment = (FriendDynamicFragment) sparseArr.get(0);
				break;
			case R.id.industry_rb:
				vPager.setCurrentItem(1);
				// Without a user code, the industry tab shows the save button only after
				// setIndustry has run, and textType becomes 0 either way. With a code, it shows
				// the report icon, sets type 12 and asks the industry page to refresh.
				if (TextUtils.isEmpty(BaseApplication.getUserInfo().getCode())) {
					iv_report.setVisibility(View.GONE);
					if (isIndustry) {
						tv_create.setVisibility(View.VISIBLE);
						tv_create.setText("保存");
					} else {
						tv_create.setVisibility(View.GONE);
					}
					textType = 0;
				} else {
					iv_report.setImageResource(R.drawable.home_fadongtaixiangji);
					iv_report.setVisibility(View.VISIBLE);
					tv_create.setVisibility(View.GONE);
					type = 12;
					if (sparseArr.isEmpty()) return;
					IndustryCircleFragment fragment1 = (IndustryCircleFragment) sparseArr.get(1);
					if (fragment1 != null) fragment1.refreshData();
				}
				break;
			case R.id.attent_rb:
				vPager.setCurrentItem(2);
				iv_report.setVisibility(View.GONE);
				tv_create.setVisibility(View.GONE);
				// The icon appears only if the user has created or follows at least one theme.
				// With both counts zero it stays hidden and type keeps its earlier value.
				// showLifeRightImg applies the same rule.
				if (BaseApplication.getUserInfo().getCreatetheme_cnt() + BaseApplication.getUserInfo()
						.getAttentiontheme_cnt() > 0) {
					type = 24;
					iv_report.setVisibility(View.VISIBLE);
					iv_report.setImageResource(R.drawable.home_fadongtaixiangji);
				}
				break;
			case R.id.city_rb:
				vPager.setCurrentItem(3);
				iv_report.setVisibility(View.GONE);
				tv_create.setVisibility(View.GONE);
				// Same pattern with created and followed global circles, setting type 29.
				// setGlobal applies the same rule.
				if (BaseApplication.getUserInfo().getCreate_gcircles_cnt() + BaseApplication.getUserInfo()
						.getFollowing_gcircles_cnt() > 0) {
					iv_report.setVisibility(View.VISIBLE);
					iv_report.setImageResource(R.drawable.home_fadongtaixiangji);
					type = 29;
				}
				break;
		}
	}

	/**
	 * Key 0 puts a new IndustryCircleFragment at slot 0, and any other key puts a NearFragment
	 * with page argument 36 at slot 1. The adapter's notifyDataSetChanged then makes the pager
	 * rebuild its pages.
	 */
	public void updateAdapter(int key) {
		if (sparseArr.isEmpty()) return;
		if (key == 0) {
			sparseArr.remove(0);
			IndustryCircleFragment fragment = new IndustryCircleFragment();
			fragment.setDiscoverFragment(this);
			sparseArr.add(0, fragment);
			cViewPager.notifyDataSetChanged();
		} else {
			sparseArr.remove(1);
			NearFragment fragment = new NearFragment();
			Bundle args = new Bundle();
			args.putInt("page", 36);
			fragment.setArguments(args);
			sparseArr.add(1, fragment);
			cViewPager.notifyDataSetChanged();
		}
	}

	public void showLifeRightImg() {
		iv_report.setVisibility(View.GONE);
		tv_create.setVisibility(View.GONE);
		if (BaseApplication.getUserInfo().getCreatetheme_cnt() + BaseApplication.getUserInfo()
				.getAttentiontheme_cnt() > 0) {
			type = 24;
			iv_report.setVisibility(View.VISIBLE);
			iv_report.setImageResource(R.drawable.home_fadongtaixiangji);
		}
	}

	/**
	 * num 0 removes the post from the friend page, and num 1 hands removal to MainActivity with
	 * index 1. Other values do nothing.
	 */
	public void delDyanmic(int num, String dynamicId) {
		if (num == 0) {
			FriendDynamicFragment fragmen = (FriendDynamicFragment) sparseArr.get(0);
			if (fragmen != null) fragmen.delDynamic(dynamicId);
		} else if (num == 1) {
			((MainActivity) getActivity()).deleteDynamic(1, dynamicId);
		}
	}

	/**
	 * Calls the hide methods on pages 0 to 2 whose stored type matches. instanceof is false for a
	 * null slot, so such slots are skipped.
	 */
	public void hideEx() {
		if (sparseArr.size() > 0) {
			if (sparseArr.get(0) instanceof FriendDynamicFragment) {
				((FriendDynamicFragment) sparseArr.get(0)).hideExPress();
			}
			if (sparseArr.get(1) instanceof IndustryCircleFragment) {
				((IndustryCircleFragment) sparseArr.get(1)).hideEx();
			}
			if (sparseArr.get(2) instanceof LifeCircleFragment) {
				((LifeCircleFragment) sparseArr.get(2)).hideEx();
			}
			boolean isGlobal = sparseArr.get(3) instanceof GlobalFragment;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * A fixed four-page state adapter that creates pages on demand and mirrors them into the outer
	 * sparseArr.
	 */
	class CircleViewPager extends FragmentStatePagerAdapter {
		/**
		 * Counts how many more getItemPosition calls will answer POSITION_NONE.
		 * notifyDataSetChanged sets it to getCount().
		 */
		public int mChildCount = 0;

		public CircleViewPager(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Begins a remove transaction on the child manager for each stored page.
		 */
		public void removeContent() {
			for (int i = 0; i < sparseArr.size(); i++) {
				Fragment f = sparseArr.get(i);
				fm.beginTransaction().remove(f);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The pager calls this with the page being shown, so selecteIndex ends up matching the
			// visible page even after getItem ran for neighbours.
			selecteIndex = position;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void notifyDataSetChanged() {
			// Example: after a notify, mChildCount is 4, so the next four getItemPosition calls
			// return POSITION_NONE. This makes FragmentStatePagerAdapter drop the current pages
			// and call getItem again for the ones it needs.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			// Also sets selecteIndex, which setPrimaryItem later corrects to the visible page.
			selecteIndex = position;
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					fragment = new FriendDynamicFragment();
					((FriendDynamicFragment) fragment).setFragment(DiscoverFragment.this);
					break;
				case 1:
					// Creating the industry page also resets the header: the icon shows only when
					// the user has a code.
					iv_report.setVisibility(View.GONE);
					tv_create.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getCode())) {
						iv_report.setVisibility(View.VISIBLE);
					}
					fragment = new IndustryCircleFragment();
					((IndustryCircleFragment) fragment).setDiscoverFragment(DiscoverFragment.this);
					break;
				case 2:
					fragment = new LifeCircleFragment();
					((LifeCircleFragment) fragment).setFragment(DiscoverFragment.this);
					break;
				case 3:
					fragment = new GlobalFragment();
					((GlobalFragment) fragment).setFragment(DiscoverFragment.this);
					break;
			}
			// Replaces an existing slot, or inserts at the position when it lies at or past the
			// end.
			if (position < sparseArr.size()) {
				sparseArr.set(position, fragment);
			} else {
				sparseArr.add(position, fragment);
			}
			return fragment;
		}

		/**
		 * A page restored after the screen is rebuilt comes back without getItem, so it is recorded
		 * here too. The pager starts with the restored current page, which may lie past the list's end.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			while (sparseArr.size() <= position) sparseArr.add(null);
			sparseArr.set(position, (BaseFragment) item);
			return item;
		}

		@Override
		public int getItemPosition(Object object) {
			// Once the counter reaches zero, the default answer, POSITION_UNCHANGED, applies
			// again.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	/**
	 * Set by setIndustry. It lets the industry tab show the save button for users without a code.
	 */
	private boolean isIndustry = false;

	/**
	 * A page calls this to switch the header to the save button.
	 */
	public void setIndustry() {
		isIndustry = true;
		iv_report.setVisibility(View.GONE);
		tv_create.setVisibility(View.VISIBLE);
		tv_create.setText("保存");
		textType = 0;
	}

	public void setGlobal() {
		iv_report.setVisibility(View.GONE);
		tv_create.setVisibility(View.GONE);
		if (BaseApplication.getUserInfo().getCreate_gcircles_cnt() + BaseApplication.getUserInfo()
				.getFollowing_gcircles_cnt() > 0) {
			iv_report.setVisibility(View.VISIBLE);
			iv_report.setImageResource(R.drawable.home_fadongtaixiangji);
			type = 29;
		}
	}

	// 双击回到顶部

	int firstposition = 0;

	/**
	 * Scrolls the current page's list back to row 0 in short steps. firstposition, its starting
	 * row, is updated only by the scroll listeners this task installs.
	 */
	private class GoTopTask extends AsyncTask<Integer, Integer, String> {
		int time = 0;

		@Override
		protected void onPreExecute() {
			time = 0;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Counts down from the start row, publishing each row 5 ms apart. After 16 steps it
			// publishes 0 and stops, so long lists jump the rest of the way. Example: start 40
			// publishes 40 down to 25, then 0. Start 5 publishes 5 down to 0 without a jump.
			int postion = params[0];
			for (int i = postion; i >= 0; i--) {
				publishProgress(i);
				time++;
				if (time > 15) {
					publishProgress(0);
					break;
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread. Pages 1, 2 and 3 scroll the list of their embedded
			// NearFragment, while page 0 scrolls its own list. A missing NearFragment ends the
			// step.
			if (selecteIndex == 1) {
				NearFragment fragmen = ((IndustryCircleFragment) sparseArr.get(selecteIndex)).nearFragment;
				if (fragmen == null) return;
				// Reinstalled on each step. It records the first visible row so the next double
				// tap starts from the current scroll position.
				fragmen.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
							totalItemCount) {
						firstposition = firstVisibleItem;
					}
				});
				fragmen.mListView.setSelection(values[0]);
			} else if (selecteIndex == 2) {
				NearFragment fragmen = ((LifeCircleFragment) sparseArr.get(selecteIndex)).fragmen;
				if (fragmen == null) return;
				fragmen.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
							totalItemCount) {
						firstposition = firstVisibleItem;
					}
				});
				fragmen.mListView.setSelection(values[0]);
			} else if (selecteIndex == 0) {
				FriendDynamicFragment fragmen = (FriendDynamicFragment) sparseArr.get(selecteIndex);
				if (fragmen == null) return;
				fragmen.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
							totalItemCount) {
						firstposition = firstVisibleItem;
					}
				});
				fragmen.mListView.setSelection(values[0]);
			} else if (selecteIndex == 3) {
				NearFragment fragmen = ((GlobalFragment) sparseArr.get(selecteIndex)).nearFragment;
				if (fragmen == null) return;
				fragmen.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
							totalItemCount) {
						firstposition = firstVisibleItem;
					}
				});
				fragmen.mListView.setSelection(values[0]);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
