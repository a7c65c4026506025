/*
 * Lets the user pick a city from a two-level list (first-level cities, each with second-level
 * children) shown in an expandable list on the left, while a child right-hand fragment shows the
 * level below the chosen city. It also shows the circles the user has already joined in a header
 * grid, where circles can be joined or removed. onViewCreated resolves the user name, then initUI
 * wires the views, adds the right fragment and starts background loads of the joined circles and
 * the city tree. parentData and childData are read by the same group index. expandFlag,
 * groupPosition and childPosition track the current selection, and isChoice records whether any
 * join or delete succeeded, so that saving can report it to the calling activity.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.global.AttentionGlobalResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.FullGridView;
import com.garnovia.lawchatlib.listview.PinnedHeaderExpandableListView;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全球圈/圈子选择城市(一级/二级城市)fragment
 */
public class GlobalChoiceCityFragment extends BaseFragment implements
		ExpandableListView.OnGroupClickListener, View.OnClickListener {

	// 全球圈fragment
	private GlobalFragment globalFragment;
	/**
	 * Left list; each group is a first-level city and its children come from childData at the same
	 * index.
	 */
	private PinnedHeaderExpandableListView lv;

	// 一级城市属性列表
	private List<CityGlobal> parentData = new ArrayList<CityGlobal>();
	// 二级城市属性列表
	private List<List<CityGlobal>> childData = new ArrayList<List<CityGlobal>>();

	/**
	 * Shows the joined-circle count as "加入（n）", rewritten after every successful load, join or
	 * delete.
	 */
	private TextView tvHeaderTitle;
	// 加入城市头部列表
	private FullGridView headerScroll;
	// 加入城市列表
	private LinearLayout layoutAdd;
	/**
	 * Adapter over headData; its delete callback, set at the end of initUI, calls
	 * deletejoinCitycircle.
	 */
	private GlobalAddCircleAdapter mAdapter;
	// 加入城市数据列表
	private List<CityGlobalResult.CityGlobal> headData = new ArrayList<CityGlobalResult.CityGlobal>();

	private RelativeLayout headerLayout;

	// 三级城市列表fragment
	private GlobalChildRightFragment fragment;

	/**
	 * Holds parentData and childData and the parent/child positions it highlights; these are set
	 * before each notifyDataSetChanged.
	 */
	private GlobalChoiceLeftAdapter leftAdapter;

	/**
	 * Read from the arguments, -1 when absent; 1025 hides the header layout and makes a successful
	 * join refresh globalFragment.
	 */
	private int type;

	/**
	 * Read from the arguments, -1 when absent; 10093 hides the header layout, search entry and
	 * joined list, and skips loading joined circles.
	 */
	private int typeFrom;

	/**
	 * Sent with the find, join and delete requests; falls back to "nouser" when the stored name is
	 * empty.
	 */
	private String userName;

	// 当前展开的位置
	private int expandFlag = -1;

	// 选中父类的位置
	private int groupPosition;
	// 选中子类的位置
	private int childPosition;

	// 是否有改变
	private boolean  isChoice = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_choice_city, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must be resolved before initUI, because initUI starts findJoinGlobalCircle, which sends
		// userName.
		userName = BaseApplication.getUserInfo().getUserRelativeName();
		if (TextUtils.isEmpty(userName)) {
			userName = "nouser";
		}
		initUI();
	}

	public GlobalFragment getGlobalFragment() {
		return globalFragment;
	}

	/**
	 * Set from outside; it is only used after a successful join when type is 1025.
	 */
	public void setGlobalFragment(GlobalFragment globalFragment) {
		this.globalFragment = globalFragment;
	}

	private void initUI(){
		// type and typeFrom are read first because header visibility and the right fragment's
		// arguments depend on them.
		if (getArguments() != null) {
			type = getArguments().getInt("type", -1);
			typeFrom = getArguments().getInt("typeFrom", -1);
		}

		RelativeLayout rl = (RelativeLayout)getView().findViewById(R.id.global_chice_header_layout);
		if (type == 1025 || typeFrom == 10093) {
			rl.setVisibility(View.GONE);
		}else{
			rl.setVisibility(View.VISIBLE);
		}

		tvHeaderTitle = (TextView) getView().findViewById(R.id.global_choice_city_header_tv);
		headerScroll = (FullGridView) getView().findViewById(R.id.global_choice_city_header_gv);

		lv = (PinnedHeaderExpandableListView) getView().findViewById(
				R.id.global_choice_city_left_lv);

		layoutAdd = (LinearLayout) getView().findViewById(R.id.global_choice_header_list);
		getView().findViewById(R.id.btn_create_global).setOnClickListener(this);

		if (typeFrom == 10093) {
			getView().findViewById(R.id.global_choice_header_search_tv).setVisibility(View.GONE);
			layoutAdd.setVisibility(View.GONE);
		}else{
			findJoinGlobalCircle();
		}


		mAdapter = new GlobalAddCircleAdapter(getActivity(), headData);
		headerScroll.setAdapter(mAdapter);

		// 右侧三级城市列表fragment
		fragment = new GlobalChildRightFragment();
		fragment.setFragment(this);

		// 传递给右侧fragment的参数
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("typeFrom", typeFrom);
		fragment.setArguments(bundle);
		// The right fragment gets the same type and typeFrom; commitAllowingStateLoss commits even
		// if the activity state has already been saved.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.global_choice_city_right_layout, fragment)
				.commitAllowingStateLoss();

		// 一级城市数据列表适配
		leftAdapter = new GlobalChoiceLeftAdapter(getActivity(), parentData,
				childData, lv);
		lv.setAdapter(leftAdapter);

		// 一级城市列表点击事件
		lv.setOnGroupClickListener(this);

		getView().findViewById(R.id.global_choice_header_back_iv).setOnClickListener(this);
		getView().findViewById(R.id.global_choice_header_save_btn).setOnClickListener(this);

		// 左侧城市列表回调
		leftAdapter.setCallBack(new GlobalChoiceLeftAdapter.ChildCallBack() {

			@Override
			public void spread(int parent, int child, boolean isChecked) {
				// Clears every child in the group and then sets only the tapped one, so at most
				// one child per group stays checked. An out-of-range index is caught and printed,
				// and nothing changes.
				try {
					CityGlobal global = childData.get(parent).get(child);
					if (global != null) {

						for (int i = 0; i < childData.get(parent).size(); i++) {
							CityGlobal city = childData.get(parent).get(i);
							if (city != null) {
								city.setChecked(false);
							}
						}

						global.setChecked(isChecked);

						leftAdapter.setChildPosition(child);
						leftAdapter.setParentPosition(parent);
						leftAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void sortCity(CityGlobal global) {
				// Forwards a chosen child to the right fragment so it can show that city's next
				// level.
				if (global == null) {
					return;
				}
				if (fragment != null) {
					fragment.updata(global);
				}
			}
		});

		getView().findViewById(R.id.global_choice_header_search_tv).setOnClickListener(this);

		// Runs after leftAdapter and lv are set, because its result writes to both.
		findGlobalCity();

		mAdapter.setCallBack(new GlobalAddCircleAdapter.CallBack() {

			@Override
			public void delete(int position, CityGlobalResult.CityGlobal global) {
				deletejoinCitycircle(position, global.getCitycircleId());
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}

		// 1029 is the request code passed to SearchGlobalCityActivity in onClick; "city" holds one
		// to three ids, ordered from first level down.
		if (requestCode == 1029) {
			// 搜索全球圈页面回调
			ArrayList<String> cityies = (ArrayList<String>) data.getSerializableExtra("city");
			if (cityies == null || cityies.isEmpty()) {
				return ;
			}
			setGroupList(cityies);
		}
	}

	/**
	 * 根据搜索的地址设置列表选中城市
	 * @param cityies
	 */
	private void setGroupList(final ArrayList<String> cityies) {
		// The background step returns only a placeholder. match() runs inside onPostExecute, so
		// all list changes happen on the callback thread. Example: ids ["A","B"] check the parent
		// whose id is A (groupPosition = its index), check its child with id B (childPosition =
		// that index) and uncheck the other children, then return "successful".
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String param) {
				return "";
			}

			// Returns null when either list is empty, when no parent id equals the first id, or
			// when there are more than three ids.
			private Serializable match() {
				if (!parentData.isEmpty() && !childData.isEmpty()) {
					// With one id, the first child of the matching parent is checked and
					// childPosition is reset to 0.
					if (cityies.size() == 1) {
						for (int i = 0; i < parentData.size(); i++) {
							CityGlobal parent = parentData.get(i);
							if (parent != null && TextUtils.equals(cityies.get(0), parent.getId())) {

								parent.setChecked(true);
								List<CityGlobal> childs = childData.get(i);
								if (childs != null && !childs.isEmpty()) {
									for (int j = 0; j < childs.size(); j++) {
										if (j == 0) {
											childs.get(j).setChecked(true);
										}else{
											childs.get(j).setChecked(false);
										}
									}
								}

								groupPosition = i;
								childPosition = 0;
								return "successful";
							}

						}
					}else if (cityies.size() == 2) {
						for (int i = 0; i < parentData.size(); i++) {
							CityGlobal parent = parentData.get(i);
							if (parent != null && TextUtils.equals(cityies.get(0), parent.getId())) {

								parent.setChecked(true);
								groupPosition = i;

								List<CityGlobal> childs = childData.get(i);
								if (childs != null && !childs.isEmpty()) {
									for (int j = 0; j < childs.size(); j++) {
										CityGlobal child = childs.get(j);
										if (child != null && TextUtils.equals(cityies.get(1), child.getId())) {
											childPosition = j;
											child.setChecked(true);
										}else{
											child.setChecked(false);
										}

									}
								}
								return "successful";
							}
						}
					}else if (cityies.size() == 3) {
						// With three ids, the same steps as for two ids run, and the matched
						// child's own children are also searched, so that only the one whose id
						// equals the third id is checked.
						for (int i = 0; i < parentData.size(); i++) {
							CityGlobal parent = parentData.get(i);
							if (parent != null && TextUtils.equals(cityies.get(0), parent.getId())) {

								parent.setChecked(true);
								groupPosition = i;

								List<CityGlobal> childs = childData.get(i);
								if (childs != null && !childs.isEmpty()) {
									for (int j = 0; j < childs.size(); j++) {
										CityGlobal child = childs.get(j);
										if (child != null && TextUtils.equals(cityies.get(1), child.getId())) {
											childPosition = j;
											child.setChecked(true);
											List<CityGlobal> globals = child.getChildren();
											if (globals != null && !globals.isEmpty()) {
												for (int k = 0; k < globals.size(); k++) {
													CityGlobal global = globals.get(k);
													if (global != null && TextUtils.equals(cityies.get(2), global.getId())) {
														global.setChecked(true);
													}else{
														global.setChecked(false);
													}
												}
											}
										}else{
											child.setChecked(false);
										}

									}
								}
								return "successful";
							}
						}
					}
				}
				return null;
			}

			@Override
			public void onPostExecute(Serializable result, String param) {
				// The background result is discarded and replaced by the match outcome.
				result = match();
				if (result == null) {
					return;
				}
				if (TextUtils.equals("successful", (String)result)) {
					// Unchecks every other parent, since match() only sets the matched one.
					for (int i = 0; i < parentData.size(); i++) {
						if (parentData.get(i) != null) {
							parentData.get(i).setChecked(i == groupPosition);
						}
					}
					leftAdapter.setParentPosition(groupPosition);
					leftAdapter.setChildPosition(childPosition);
					leftAdapter.notifyDataSetChanged();
					// Collapses the previously expanded group so only groupPosition stays open.
					if (expandFlag > -1) {
						lv.collapseGroup(expandFlag);
					}
					lv.expandGroup(groupPosition);
					lv.setSelectedGroup(groupPosition);
					expandFlag = groupPosition;
				}
				// Runs even when match failed. For two ids the right fragment gets pid = first id
				// and id = second id; for three ids it gets pid = second id and id = third id.
				// With one id the right fragment is not updated.
				switch (cityies.size()) {
				case 2:
					if (fragment != null) {
						CityGlobal city = new CityGlobal();
						city.setPid(cityies.get(0));
						city.setId(cityies.get(1));
						fragment.updata(city);
					}
					break;
				case 3:
					if (fragment != null) {
						CityGlobal city = new CityGlobal();
						city.setPid(cityies.get(1));
						city.setId(cityies.get(2));
						fragment.updata(city);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Returning true stops the list's own expand/collapse, so this method alone handles it.
		// Example: expandFlag 2 and a click on group 5 collapse 2, expand 5 and set expandFlag to
		// 5. A click on group 5 again collapses it, resets expandFlag to -1 and unchecks that
		// parent.
		CityGlobal global = parentData.get(groupPosition);
		// A null parent consumes the click without changing anything.
		if (global == null) {
			return true;
		}

		if (expandFlag == -1) {
			lv.expandGroup(groupPosition);
			lv.setSelectedGroup(groupPosition);
			expandFlag = groupPosition;

			for (int i = 0; i < parentData.size(); i++) {
				if (i == groupPosition) {
					parentData.get(i).setChecked(true);
				}else{
					parentData.get(i).setChecked(false);
				}
			}
			leftAdapter.notifyDataSetChanged();
		} else if (expandFlag == groupPosition) {
			lv.collapseGroup(expandFlag);
			expandFlag = -1;

			global.setChecked(false);
			leftAdapter.notifyDataSetChanged();
		} else {
			lv.collapseGroup(expandFlag);
			lv.expandGroup(groupPosition);
			lv.setSelectedGroup(groupPosition);
			expandFlag = groupPosition;

			for (int i = 0; i < parentData.size(); i++) {
				if (i == groupPosition) {
					parentData.get(i).setChecked(true);
				}else{
					parentData.get(i).setChecked(false);
				}
			}
			leftAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 创建全球圈
		case R.id.btn_create_global:
			CircleCreatActivity.invoke(getActivity(), "", "", "");
			break;
		// 关闭页面
		case R.id.global_choice_header_back_iv:
			getActivity().finish();
			break;
		// 保存全球圈设置城市
		case R.id.global_choice_header_save_btn:
			// A result is set only if a join or delete succeeded; otherwise the activity finishes
			// without setting one.
			if (isChoice) {
				Intent intent = new Intent();
				intent.putExtra("isChoice", true);
				getActivity().setResult(Activity.RESULT_OK, intent);
			}
			getActivity().finish();
			break;
		// 搜索全球圈
		case R.id.global_choice_header_search_tv:
			SearchGlobalCityActivity.invoke(getActivity(), 1029);
			break;
		}
	}

	/**
	 * 根据用户名查找用户已加入的全球圈
	 */
	private void findJoinGlobalCircle(){
		// The joined list is hidden first and shown again only if the filtered list is non-empty.
		// Only entries whose getIscreateorjoin() is 2 are kept. If the status is not 0 or the list
		// is empty, headData and the title are left as they were.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String param) {
				return RequestDiscover.getInstance().findJoinedCitycircleByUsername(userName);
			}

			@Override
			public void onPostExecute(Serializable result, String param) {
				AttentionGlobalResult attentionGlobalResult = (AttentionGlobalResult) result;

				layoutAdd.setVisibility(View.GONE);

				if (attentionGlobalResult.getStatus() == 0 && attentionGlobalResult.getData() != null) {
					List<CityGlobalResult.CityGlobal> list = attentionGlobalResult.getData().getCitycirclelist();
					if (list != null && !list.isEmpty()) {
						headData.clear();

						for (int i = 0; i < list.size(); i++) {
							CityGlobalResult.CityGlobal global = list.get(i);
							if (global != null && global.getIscreateorjoin() == 2) {
								headData.add(global);
							}
						}

						if (!headData.isEmpty()) {
							layoutAdd.setVisibility(View.VISIBLE);
						}

						tvHeaderTitle.setText("加入（" + headData.size() + "）");
						mAdapter.notifyDataSetChanged();
					}
				}

			}
		});
	}

	/**
	 * 获取全国一、二级地址
	 */
	private void findGlobalCity(){
		// Reads the tree from "globalcity.txt" through RequestDiscover. The first parent is
		// checked and its first child becomes globalDefault, and every parent's non-empty child
		// list starts with its first child checked.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String param) {
				return RequestDiscover.getInstance().findGlobalCity(getActivity(), "globalcity.txt");
			}

			@Override
			public void onPostExecute(Serializable result, String param) {
				if (result == null) {
					return;
				}

				ArrayList<CityGlobal> cityGlobals = (ArrayList<CityGlobal>) result;
				if (cityGlobals != null && !cityGlobals.isEmpty()) {

					// 默认二级城市第一个被选中
					CityGlobal globalDefault= null;
					for (int i = 0; i < cityGlobals.size(); i++) {
						CityGlobal child = cityGlobals.get(i);
						if (child != null) {

							// 第一个一级城市默认选中
							if (i == 0) {
								child.setChecked(true);
								List<CityGlobal> children = child.getChildren();
								if (children != null && !children.isEmpty()) {
									globalDefault = children.get(0);
								}
							}else{
								child.setChecked(false);
							}

							// Every non-null parent adds an entry to childData (empty when it has
							// no children), and a non-empty list starts with its first child
							// checked. childData is read by parent index in spread and setGroupList.
							List<CityGlobal> globals = child.getChildren();
							if (globals != null && !globals.isEmpty()) {
								globals.get(0).setChecked(true);
							}
							childData.add(globals != null ? globals : new ArrayList<CityGlobal>());
						}
					}

					// parentData is replaced, and the adapter positions are reset to the first
					// group and first child.
					parentData.clear();
					parentData.addAll(cityGlobals);
					leftAdapter.setParentPosition(0);
					leftAdapter.setChildPosition(0);

					// 展开第一级城市列表
					if (expandFlag > -1) {
						lv.collapseGroup(expandFlag);
					}
					// Expands groupPosition, which is 0 unless a search match has already set it.
					lv.expandGroup(groupPosition);
					lv.setSelectedGroup(groupPosition);
					expandFlag = groupPosition;
					leftAdapter.notifyDataSetChanged();

					// 右侧默认显示第一级城市的子城市
					if (fragment != null && globalDefault != null) {
						fragment.updata(globalDefault);
					}
				}
			}
		});
	}

	/**
	 * 加入全球圈
	 * @param global
	 */
	private void joinGlobalCircle(final CityGlobalResult.CityGlobal global){

		if (global == null) {
			return;
		}

		// On status 0 this sets isChoice, appends the circle to headData, shows the joined list
		// and updates the count; type 1025 also refreshes globalFragment. Any other status shows
		// the server's info as a toast.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String param) {
				return RequestDiscover.getInstance().joinCitycircle(global.getCitycircleId(), userName);
			}

			@Override
			public void onPostExecute(Serializable result, String param) {
				Result baseResult = (Result) result;
				if (baseResult.getStatus() == 0) {
					isChoice = true;
					layoutAdd.setVisibility(View.VISIBLE);
					headData.add(global);
					tvHeaderTitle.setText("加入（" + headData.size() + "）");
					mAdapter.notifyDataSetChanged();

					if (getGlobalFragment() != null && type == 1025) {
						getGlobalFragment().updateFragment();
					}

				}else{
					ToastUtil.show(baseResult.getInfo());
				}
			}
		});
	}

	/**
	 * 删除已加入的全球圈
	 * @param position
	 * @param citycircleId
	 */
	private void deletejoinCitycircle(final int position, final int citycircleId){
		// Removes the entry only when the status is 0 and position is still inside headData;
		// otherwise, including a status of 0 with a position that is out of range, the server info
		// is shown as a toast. The joined list is hidden whenever headData ends up empty.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String param) {
				return RequestDiscover.getInstance().deletejoinCitycircle(citycircleId, userName);
			}

			@Override
			public void onPostExecute(Serializable result, String param) {
				Result baseResult = (Result) result;
				if (baseResult.getStatus() == 0 && position < headData.size()) {
					isChoice = true;
					headData.remove(position);
					tvHeaderTitle.setText("加入（" + headData.size() + "）");
					mAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.show(baseResult.getInfo());
				}

				if (headData.isEmpty()) {
					layoutAdd.setVisibility(View.GONE);
				}

			}
		});
	}

	public void joinGlobal(CityGlobalResult.CityGlobal global) {
		if (global == null) {
			return;
		}

		// i reaches headData.size() only if no entry has the same citycircleId, and only then is a
		// join request sent. Example: ids [7, 9] and a global of 9 break at i = 1, so nothing is
		// sent; a global of 4 ends with i = 2, so the join is sent.
		int i = 0;
		for (i = 0; i < headData.size(); i++) {
			CityGlobalResult.CityGlobal join = headData.get(i);
			if (join != null && global.getCitycircleId() == join.getCitycircleId()) {
				break;
			}
		}

		if (i == headData.size()) {
			joinGlobalCircle(global);
		}
	}
}
