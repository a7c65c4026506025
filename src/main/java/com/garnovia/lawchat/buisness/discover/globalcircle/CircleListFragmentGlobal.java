/*
 * Shows a paged list of global circles for one city or region, with a search box and two hot-city
 * pages in a pager above the list. After the views are set up, initLocation searches the city tree
 * for a default city name and loads that city's circles into dataGlobal through
 * findCityGlobalCircle or findCountryGlobalCircle. Typing switches the list to dataGlobalSearch,
 * which has its own page counter, and clearing the box switches it back. A city from the picker
 * (request 1205) or from a hot-city page resets pageNum to 1, clears the box and reloads
 * dataGlobal. Loading, searching and joining are set up only when strFrom is "global_list".
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.AttentionOrJoinResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.thirdapi.BaiDuLocation;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each request is handed to putAsyncTask as a listener: doInBackground returns the Serializable
 * result, and onPostExecute casts it and applies it to the lists, the adapter and refreshLayout.
 */
public class CircleListFragmentGlobal extends BaseFragment{
	
	private RelativeLayout rlBack;//title的返回键
	private TextView tvTitle;//title的标题
	private TextView tvLocation;//title的右边切换定位地点
	private ListView listView;//主界面的listView
	private CircleNewAadapter mAdapter;//主界面的listView的适配器
	/**
	 * Shown as a list footer only while dataGlobal is empty; its visibility also records whether
	 * it is currently added as the footer.
	 */
	private ImageView ivBgNoCircle;
	
    private SearchClearEditText ediSearch;//编辑要搜搜的内容
    /**
     * Only "global_list" creates the adapter and turns on loading, searching and paging.
     */
    private String strFrom;//从哪个界面跳过来的
    private String strTitle;//界面的title
    private RefreshLayout refreshLayout;//全球圈的下来刷新控件 
    /**
     * Next page to ask for in city or country queries; a new city choice resets it to 1, and each
     * successful response adds one, even for an empty page.
     */
    private int pageNum = 1;//全球圈的当前页
    /**
     * Next search page; each change to the text resets it to 1.
     */
    private  int pageNumSearch=1;//搜索的当前页
    /**
     * Stays null unless a saved user name and password both exist; the join and circle queries
     * send it as it stands.
     */
    private String userName;
    private List<CreateLifeResult.Themes> dataLifeSearch=new ArrayList<CreateLifeResult.Themes>();
    private List<AttentionOrJoinResult.GlobalAttentionOrJoin> dataGlobalSearch=new ArrayList<AttentionOrJoinResult.GlobalAttentionOrJoin>();//全球圈的搜索结果
    private List<CreateLifeResult.Themes> dataCategoryLife=new ArrayList<CreateLifeResult.Themes>();
    /**
     * Circles from city or country queries; the adapter shows this list whenever the search box is
     * empty.
     */
    private List<AttentionOrJoinResult.GlobalAttentionOrJoin> dataGlobal=new ArrayList<AttentionOrJoinResult.GlobalAttentionOrJoin>();
    private BaiDuLocation baiDuLocation;//百度地图定位
    private ViewPager viewPager;
    /**
     * Name compared with the second-level nodes of the city tree in findGlobalCity(String).
     */
    private String curCity;//当前的城市
    private int pageIndex; //当前选中的页面
    private MPageAdapter nAdapter;
    /**
     * Pages built by MPageAdapter, stored under their pager position.
     */
    private SparseArray<BaseFragment> sparseArr = new SparseArray<BaseFragment>();
    /**
     * Keeps the id, or the parent code when the id is empty, of the city matched in the tree.
     */
    private String cCode;
    private int currentNum;
    private int totalNum;
    private String mCategary;//分类id
    /**
     * Last city chosen in the picker or on a hot-city page; it stays null until then, and while it
     * is null load-more runs the tree lookup again.
     */
    private City city;
    
    
    /**
     * Every text change takes effect at once. Empty text drops the search results and puts
     * dataGlobal back in the adapter, its load-more on again, while non-empty text restarts the
     * search from page 1 with a new request.
     */
    TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshLayout.setRefreshing(true);
			if(TextUtils.isEmpty(ediSearch.getText().toString().trim())){
				//如果搜索的内容为空清空数据
				if(TextUtils.equals(strFrom,"global_list")){
                    //全球圈
                    pageNumSearch = 1;
                    dataGlobalSearch.clear();
                    mAdapter.setUpdateGlobalCircle(dataGlobal, 1001);
                    refreshLayout.setLoadingMore(true);
                }
				
			}else{
				//搜索的内容不为空开始搜素
				if(TextUtils.equals(strFrom,"global_list")){
					// With page 1, the response in searchGlobal clears dataGlobalSearch before
					// adding to it, so each edit replaces the results instead of adding to them.
					pageNumSearch = 1;
					refreshLayout.setRefreshing(true);
					//全球圈
					searchGlobal(ediSearch.getText().toString().trim());
				}
			}

             refreshLayout.setRefreshing(false);
		}	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
		
	/**
	 * Puts the three values under the keys that onViewCreated reads back; a strFrom other than
	 * "global_list" opens the screen with no adapter and no loading.
	 */
	public static void invoke(Activity activity,String strFrom,String title,String categary){
		Bundle bundle=new Bundle();
		bundle.putString("strFrom", strFrom);
		bundle.putString("title", title);
		bundle.putString("categary",categary);
		BaseFragmentActivity.toFragment(activity, CircleListFragmentGlobal.class,bundle);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Views are found later through getView() in initViews, so that lookup has to wait for
		// onViewCreated.
		return inflater.inflate(R.layout.global_new_layout, container, false);
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Read from the host activity's intent under the same keys that invoke puts in its bundle.
		strFrom = getActivity().getIntent().getStringExtra("strFrom");//是从哪一个界面跳转过来的
		strTitle = getActivity().getIntent().getStringExtra("title");//title
		mCategary = getActivity().getIntent().getStringExtra("categary");
		//当前登录人的账号
		if(!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())){
			 // The account's relative name, used as the user for the join and circle queries.
			 userName=BaseApplication.getUserInfo().getUserRelativeName();
		}
		
		//界面的view
		initViews();
		//界面的监听事件
		initListener();
		
	}

	//百度地图
	private void initLocation(){
		// Starts the first load: curCity gets a fixed default name, and the tree for
		// BaseApplication.country is searched for it, and a match queries that city's circles.
		baiDuLocation = new BaiDuLocation();
		
		// 进入界面时默认的城市
		curCity = "北京市";
		findGlobalCity(BaseApplication.country);
		
		
	}
	
	private void initListener(){
		rlBack.setOnClickListener(onClickListener);
		tvLocation.setOnClickListener(onClickListener);
		ediSearch.addTextChangedListener(textWatcher);//设置输入框的监听事件
		refreshLayout.setFresh(false);//设置不能下拉刷新
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				//上拉加载
				if(TextUtils.equals(strFrom, "global_list")){
					//全球圈
					if(!TextUtils.isEmpty(ediSearch.getText().toString().trim())){
						pageNum = 1;
						
						// Fetches the next search page from pageNumSearch, which searchGlobal
						// advanced after the last non-empty page.
						searchGlobal(ediSearch.getText().toString().trim());
					}else{
						
						// Until a city is chosen, the next page comes through the city-tree lookup
						// again. Otherwise the city last chosen in the picker or the hot-city pages
						// decides the query: an empty id means querying by parent code, else by
						// city id.
						if(city == null){
							findGlobalCity(BaseApplication.country); 
						}else{
							if(city != null){
								if(TextUtils.isEmpty(city.getId())){
									findCountryGlobalCircle(city.getParentId());
								}else{
									findCityGlobalCircle(city.getId());
								}
							}
						}					
					}
				}
			}
		});
	}
 	/**
 	 * Back finishes the host activity; the right title text opens the city picker with request
 	 * code 1205, the code onActivityResult matches. In "global_list" mode that text is hidden.
 	 */
 	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlGroupBack:
				getActivity().finish();
				break;
			case R.id.tv_right:
				ChangeCityFragment.invoke(getActivity(), "change_city", 1205);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// Both indicators are reset whenever the fragment pauses; whether more can load is kept.
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoadingMore(refreshLayout.isLoadingMore());
	}
	
	
	/**
	 * 搜索全球圈
	 * @param searchStr
	 */
	private void searchGlobal(final String searchStr) {
		// Captured so the response is judged against the page it asked for, even if pageNumSearch
		// changes before the reply arrives.
		final int page = pageNumSearch;
		// On status 0, a non-empty page is appended to dataGlobalSearch, with page 1 clearing it
		// first, and pageNumSearch advances; dataGlobal is left alone, so clearing the box shows the
		// circles again. An empty page leaves the counter unchanged (an empty page 1 empties
		// dataGlobalSearch), turns load-more off and shows a toast. In both cases the adapter then
		// shows dataGlobalSearch.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String taskFlag) {
				// A reply whose query no longer matches the box is dropped. For example, typing
				// "a" and then "ab" sends two requests, and a late reply for "a" cannot overwrite
				// the results for "ab".
				if (!TextUtils.equals(searchStr, ediSearch.getText().toString().trim())) {
					return;
				}
				CityGlobalResult  mPolularResult=(CityGlobalResult)result;
				if (mPolularResult != null && mPolularResult.getStatus() == 0) {
					List<AttentionOrJoinResult.GlobalAttentionOrJoin> data =mPolularResult.getData().getCitycirclelist();
					if (data != null&&!data.isEmpty()) {
						if (page == 1) {
							dataGlobalSearch.clear();									
						}
						pageNumSearch = page + 1;
						dataGlobalSearch.addAll(data);
						refreshLayout.setLoadingMore(true);
					}  else {
						if (page == 1) {
							dataGlobalSearch.clear();
						}
						ToastUtil.show("暂无数据");
						refreshLayout.setLoadingMore(false);
					}
					mAdapter.setUpdateGlobalCircle(dataGlobalSearch, 1001);
				}else{
					if (mPolularResult != null) {
						ToastUtil.show(mPolularResult.getInfo());
					}
				}
				refreshLayout.setRefreshing(false);
			}
			
			@Override
			public Serializable doInBackground(String taskFlag) {
				// Search pages hold 20 items, while city and country pages hold 15.
				return RequestFriend.getInstance().searchGlobal(BaseApplication.getUserInfo().getUserRelativeName(),searchStr,page,20);
			}
		});
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		listView = (ListView) getView().findViewById(R.id.lv_global_new);
		refreshLayout=(RefreshLayout) getView().findViewById(R.id.rl_global_new);
		
		tvTitle=(TextView) getView().findViewById(R.id.tvTitle);
		tvLocation=(TextView) getView().findViewById(R.id.tv_right);
		rlBack=(RelativeLayout) getView().findViewById(R.id.rlGroupBack);
		ediSearch=(SearchClearEditText) getView().findViewById(R.id.edit_search_circle);
		
		ivBgNoCircle = (ImageView) getView().findViewById(R.id.iv_no_circle);
		
		// Inflated on its own and added as a list header, so the hot-city pager scrolls with the
		// list.
		View header = View.inflate(getActivity(), R.layout.fragment_layout_global_header, null);
		viewPager = (ViewPager) header.findViewById(R.id.viewpager);

		viewPager.requestFocus();
		// A limit of 2 keeps both hot-city pages alive while the other is shown.
		viewPager.setOffscreenPageLimit(2);
		
		// Uses the child fragment manager because the pages are nested inside this fragment.
		nAdapter = new MPageAdapter(getChildFragmentManager());
		viewPager.setAdapter(nAdapter);
		
		MyPageIndicator indicator = (MyPageIndicator)header.findViewById(R.id.tabIndicator);
		indicator.addViewPager(viewPager, new MyPageIndicator.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int selectedIndex) {
				pageIndex = selectedIndex;
			}
		});
		
		tvTitle.setText(strTitle);//设置title
	   
		// Added before setAdapter below, which older ListView versions require for header views.
		listView.addHeaderView(header);
		
		//根据从不同的界面跳过来显示不同的数据
		if(TextUtils.equals(strFrom, "global_list")){
			//全球圈
			mAdapter=new CircleNewAadapter(getActivity(), null, dataGlobal, 1001, enjoyCallBack);//适配器对象
			listView.setAdapter(mAdapter);
			tvLocation.setVisibility(View.GONE);
			refreshLayout.setRefreshing(true);//刷新
			initLocation();
		}
		
		
	}
	
	/**
	 * Mode 1001 is the global circle mode given to the adapter. netType 0 joins the circle, while
	 * 1 or 2 opens its detail screen. Nothing happens unless judgeLoginStatusDialog returns 0.
	 * position is read in the list shown: dataGlobalSearch while the box holds a search, else dataGlobal.
	 */
	CircleNewAadapter.EnjoyCallBack enjoyCallBack = new CircleNewAadapter.EnjoyCallBack() {
		
		@Override
		public void enjoyOrExit(int position, String cityName, int netType, int mode) {
			
			// Any status other than 0 ends the callback without joining or opening anything.
			int loginStatus = JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity());
			if (loginStatus == 0) {
				if(mode == 1001 ){
					List<AttentionOrJoinResult.GlobalAttentionOrJoin> shown = TextUtils.isEmpty(ediSearch.getText().toString().trim()) ? dataGlobal : dataGlobalSearch;
					//未加入则加入，已加入则进入圈子详情
					if(netType == 0){
						enjoyGlobal(position, shown.get(position).getCitycircle());
					}else if(netType == 2 || netType == 1){
						// Carries only the circle id, as a string, and the theme name into the
						// detail screen.
						FriendDynamicResult.DynamicTopic topCircle = new FriendDynamicResult.DynamicTopic();
						topCircle.setCircleNo(shown.get(position).getCitycircle().getCitycircleId()+"");
						topCircle.setFromCircleName(shown.get(position).getCitycircle().getThemename());
						GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 2, topCircle);
					}
				}
			}
		}
	};

	

	/**
	 * Joins the circle as userName. On status 0 it sets iscreateorjoin to 2 on the row at postion
	 * in whichever list the box selects at reply time, then redraws. The server's info message is
	 * shown in every case.
	 */
	private void enjoyGlobal(final int postion,final CityGlobalResult.CityGlobal cityGlobal) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String taskFlag) {
				Result mResult  = (Result)result;
				if (mResult.getStatus() == 0) {
					//刷新加入状态
					if(TextUtils.isEmpty(ediSearch.getText().toString().trim())){
						dataGlobal.get(postion).getCitycircle().setIscreateorjoin(2);
						mAdapter.setUpdateGlobalCircle(dataGlobal,1001 );
					}else{
						dataGlobalSearch.get(postion).getCitycircle().setIscreateorjoin(2);
						mAdapter.setUpdateGlobalCircle(dataGlobalSearch, 1001);
					}
				}
				ToastUtil.show(mResult.getInfo());
			}
			
			@Override
			public Serializable doInBackground(String taskFlag) {
				return RequestDiscover.getInstance().joinCitycircle(cityGlobal.getCitycircleId(), userName);
			}
		});
		
	}
	
	/**
	 * On a background thread it first leaves the group with the circle id as a string. If that
	 * succeeds, it deletes the local entry for that id and posts a presence update to the UI
	 * thread. The membership delete is then sent whether or not leaving the group worked, and
	 * status 0 resets the row's iscreateorjoin to 0.
	 */
	private void exitGlobal(final int postion,final int citycircleId){
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String taskFlag) {
				Result mResult  = (Result)result;
				if (mResult.getStatus() == 0) {
					//刷新加入状态
					if(TextUtils.isEmpty(ediSearch.getText().toString().trim())){
						dataGlobal.get(postion).getCitycircle().setIscreateorjoin(0);
						mAdapter.setUpdateGlobalCircle(dataGlobal,1001 );
					}else{
						dataGlobalSearch.get(postion).getCitycircle().setIscreateorjoin(0);
						mAdapter.setUpdateGlobalCircle(dataGlobalSearch, 1001);
					}
				}
				ToastUtil.show(mResult.getInfo());
				
			}
			
			@Override
			public Serializable doInBackground(String taskFlag) {
				if (RequestGroup.getInstance().exitgroup(BaseApplication.getUserInfo().getUserRelativeName(), String.valueOf(citycircleId)).getStatus() == 0) {
					new FriendDBManager().deleteUser(String.valueOf(citycircleId));
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							PresenceManager.sendPresence(getActivity(), String.valueOf(citycircleId), BaseApplication.getUserInfo().getUserRelativeName(), false);
						}
					});
					
				}
				return RequestDiscover.getInstance().deletejoinCitycircle(citycircleId, BaseApplication.getUserInfo().getUserRelativeName());
			}
		});
	}
	
	
	/**
	 * 通过上级地区代码，刷新我的全球圈界面
	 */
	private void findCountryGlobalCircle(final String pcode) {
		//全球圈的搜索的全球
		refreshLayout.setRefreshing(true);
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String taskFlag) {
				CityGlobalResult  mResult=(CityGlobalResult)result;
				if (mResult != null && mResult.getStatus() == 0) {
					List<AttentionOrJoinResult.GlobalAttentionOrJoin> data = mResult.getData().getCitycirclelist();
					// A missing list counts as an empty page, so the empty-list footer check still
					// runs.
					if (data == null) {
						data = new ArrayList<AttentionOrJoinResult.GlobalAttentionOrJoin>();
					}
					if (pageNum== 1) {
						dataGlobal.clear();									
					}
					pageNum++;
					dataGlobal.addAll(data);
				
					
					if (data != null && data.size() > 0) {
						if(data.size() >= 15){
							refreshLayout.setLoadingMore(true);
						}else{
							refreshLayout.setLoadingMore(false);
						}
					}  else {
						refreshLayout.setLoadingMore(false);
					}
					
					// The footer is added only on a change from hidden to shown and removed only
					// on the reverse, so it is never added twice.
					if(dataGlobal != null && dataGlobal.size() > 0){
						if(ivBgNoCircle.getVisibility() == View.VISIBLE){
							listView.removeFooterView(ivBgNoCircle);
							ivBgNoCircle.setVisibility(View.GONE);
						}
					}else{
						if(ivBgNoCircle.getVisibility() == View.GONE){
							ivBgNoCircle.setVisibility(View.VISIBLE);
							detachNoCircleView();
							listView.addFooterView(ivBgNoCircle);
						}
					}
					mAdapter.setUpdateGlobalCircle(dataGlobal, 1001);
					// After each successful page, the adapter gets a fresh city tree, read from
					// globalcity_noall.txt by the no-argument overload.
					findGlobalCity();
				}else{
					if (mResult != null) {
						ToastUtil.show(mResult.getInfo());
					}
					refreshLayout.setLoadingMore(false);
				}
				refreshLayout.setRefreshing(false);
			}
			
			@Override
			public Serializable doInBackground(String taskFlag) {
				// pageNum is read when the background step runs, not when the request is queued.
				return RequestDiscover.getInstance().findCitycircleByPcode(pageNum, 15, userName, pcode);
			}
		});
		
		
	}
	
	/**
	 * Reads the city tree from globalcity.txt. The tree is searched only when country equals the
	 * one fixed country name, by walking the children of the first root and their children for a
	 * node named curCity. The first match queries by pid when its id is empty, otherwise by id,
	 * and stores that code in cCode. With no match, an empty tree or another country, nothing is
	 * loaded and the spinner stays off.
	 */
	private void findGlobalCity(final String country) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Serializable result, String taskFlag) {
				// The spinner is turned off first, so every way out of this method leaves it off.
				refreshLayout.setRefreshing(false);
				if(result == null){
					return;
				}
				ArrayList<CityGlobal> data = (ArrayList<CityGlobal>) result;
				if (data != null && data.size() > 0) {

					if("中国".equals(country)){

						int node1Count = data.get(0).getChildren().size(); //得到节点一的所有节点
						int node2Count = 0;
						List<CityGlobal> node1Children =  data.get(0).getChildren();
						for (int i = 0; i < node1Count ; i++) {
							node2Count = node1Children.get(i).getChildren().size();//得到市或直辖一代码
							for (int j = 0; j < node2Count ; j++) {
								if(curCity.equals(node1Children.get(i).getChildren().get(j).getName())){
									if(TextUtils.isEmpty(node1Children.get(i).getChildren().get(j).getId())){
										cCode = node1Children.get(i).getChildren().get(j).getPid();
										findCountryGlobalCircle(node1Children.get(i).getChildren().get(j).getPid());
									}else{
										cCode = node1Children.get(i).getChildren().get(j).getId();
										findCityGlobalCircle(node1Children.get(i).getChildren().get(j).getId());
									}
									return;
								}
							}
						}
					}
				}else{
					refreshLayout.setRefreshing(false);
				}
			}
			
			@Override
			public Serializable doInBackground(String taskFlag) {
				return RequestDiscover.getInstance().findGlobalCity(getActivity(),"globalcity.txt");
			}
		});
		
	}
	
	/**
	 * 通过城市ID，刷新我的全球圈界面
	 */
	private void findCityGlobalCircle(final String code) {
		//全球圈的搜索的市或者直辖市
		refreshLayout.setRefreshing(true);
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String taskFlag) {
				CityGlobalResult  mResult=(CityGlobalResult)result;
				if (mResult != null && mResult.getStatus() == 0) {
					List<AttentionOrJoinResult.GlobalAttentionOrJoin> data = mResult.getData().getCitycirclelist();
					if (data == null) {
						data = new ArrayList<AttentionOrJoinResult.GlobalAttentionOrJoin>();
					}
					if (pageNum== 1) {
						dataGlobal.clear();									
					}
					pageNum++;
					dataGlobal.addAll(data);
					
					if (data != null && data.size() > 0) {
						if(data.size() >= 15){
							refreshLayout.setLoadingMore(true);
						}else{
							refreshLayout.setLoadingMore(false);
						}
					}  else {
						refreshLayout.setLoadingMore(false);
					}
					if(dataGlobal != null && dataGlobal.size() > 0){
						if(ivBgNoCircle.getVisibility() == View.VISIBLE){
							listView.removeFooterView(ivBgNoCircle);
							ivBgNoCircle.setVisibility(View.GONE);
						}
					}else{
						if(ivBgNoCircle.getVisibility() == View.GONE){
							ivBgNoCircle.setVisibility(View.VISIBLE);
							detachNoCircleView();
							listView.addFooterView(ivBgNoCircle);
						}
					}
					mAdapter.setUpdateGlobalCircle(dataGlobal, 1001);
					findGlobalCity();
				}else{
					if (mResult != null) {
						ToastUtil.show(mResult.getInfo());
					}
					refreshLayout.setLoadingMore(false);
				}
				refreshLayout.setRefreshing(false);
				refreshLayout.setRefreshing(false);
			}
			
			@Override
			public Serializable doInBackground(String taskFlag) {
				// Uses the same page size of 15 that the load-more check in onPostExecute compares
				// against.
				return RequestDiscover.getInstance().findCitycircleByCode(pageNum, 15, userName, code);
			}
		});
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * A view can have only one parent, so the image is taken out of any other parent before
	 * addFooterView adopts it.
	 */
	private void detachNoCircleView() {
		ViewParent parent = ivBgNoCircle.getParent();
		if (parent instanceof ViewGroup && parent != listView) {
			((ViewGroup) parent).removeView(ivBgNoCircle);
		}
	}
	
	/**
	 * Loads the tree from globalcity_noall.txt into the adapter; a null result leaves the
	 * adapter's location data unchanged.
	 */
	private void findGlobalCity(){
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Serializable result, String taskFlag) {
				if(result == null){
					return;
				}
				ArrayList<CityGlobal> data = (ArrayList<CityGlobal>) result;
				mAdapter.setLocation(data);
			}
			
			@Override
			public Serializable doInBackground(String taskFlag) {
				return RequestDiscover.getInstance().findGlobalCity(getActivity(),"globalcity_noall.txt");
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked city restarts paging at page 1 and clears the search box, so its circles are
		// the list shown. It is also kept in city so that load-more repeats the same kind of query.
		if(data != null && requestCode == 1205){
			// The chosen city comes back under the "selector_city" extra.
			city = (City) data.getSerializableExtra("selector_city");
			pageNum = 1;
			// This fires textWatcher with empty text, so the old dataGlobal is shown again until
			// the new page-1 reply replaces it.
			ediSearch.setText("");
			refreshLayout.setRefreshing(true);
			if(TextUtils.isEmpty(city.getId())){
				findCountryGlobalCircle(city.getParentId());
			}else{
				findCityGlobalCircle(city.getId());
			}
		}
	}
	
	
	/**
	 * The hot-city pages restart paging at page 1. searchGlobalCircle1 queries by city code and
	 * searchGlobalCircle2 by parent code; like a picked city, the choice is kept in city for load-more
	 * and the search box is cleared.
	 */
	FragmentHotCity.OnCityCallBack cityCallBack = new FragmentHotCity.OnCityCallBack() {
		@Override
		public void searchGlobalCircle2(String pcode) {
			pageNum = 1;
			city = new City();
			city.setParentId(pcode);
			// Clearing the box here likewise sets the adapter back to dataGlobal before the new
			// query returns.
			ediSearch.setText("");
			findCountryGlobalCircle(pcode);
		}
		
		@Override
		public void searchGlobalCircle1(String code) {
			pageNum = 1;
			city = new City();
			city.setId(code);
			ediSearch.setText("");
			findCityGlobalCircle(code);
		}
	};
	
	/**
	 * Builds two FragmentHotCity pages, with type 1 at position 0 and type 2 at position 1. Both
	 * report back through cityCallBack; any other position would return null, but getCount keeps
	 * the pager within 0 and 1.
	 */
	class MPageAdapter extends FragmentPagerAdapter {

		public MPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				fragment = new FragmentHotCity();
				FragmentHotCity hotCity = (FragmentHotCity) fragment;
				hotCity.setCityCallbBack(cityCallBack);
				bundle.putInt("type", 1);
				break;
			case 1:
				fragment = new FragmentHotCity();
				FragmentHotCity hotCity2 = (FragmentHotCity) fragment;
				bundle.putInt("type", 2);
				hotCity2.setCityCallbBack(cityCallBack);
				break;
			default:
				break;
			}
			if (fragment != null) {
				fragment.setArguments(bundle);
				// Each page is stored as it is created, so the array holds whatever getItem last
				// built for that position.
				sparseArr.append(position, (BaseFragment)fragment);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

}
