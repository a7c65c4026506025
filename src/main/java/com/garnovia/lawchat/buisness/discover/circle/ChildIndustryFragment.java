/*
 * Lists the child industries of one parent industry and turns taps into joins, leaves, returned
 * results or detail screens, depending on the arguments. Arguments read in onViewCreated pick the
 * adapter mode and the query used. The parent IndustryChoiceFragment calls upData with a parent
 * code to load children, and it gets join and attention picks back through its own upData. data
 * backs the adapter and is replaced by searches, while dataTmp keeps the last full child list so
 * an empty search key can restore it. Network calls run through putAsyncTask, and the lists are
 * changed only in onPostExecute.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChildIndustryFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private ListView mListView;
	private ChildIndustryAdapter mAdapter;
	/**
	 * Sent as the page number and never changed here; each query asks for up to 1000 rows.
	 */
	private int pageNum = 1;
	/**
	 * The adapter's backing list; it is cleared and refilled in place so the adapter keeps the
	 * same reference.
	 */
	private List<IndustryDynamicResult.IndustryDynamic> data = new ArrayList<>();
	/**
	 * Copy of the last loaded child list; search never changes it.
	 */
	private List<IndustryDynamicResult.IndustryDynamic> dataTmp = new ArrayList<>();
	private int type,typeFrom;
	private IndustryChoiceFragment fragment;
	private String username = "";
	/**
	 * Last parent code passed to upData, reused to reload the children after leaving a circle.
	 */
	private String strCode;
	private int isRegist = -1;
	/**
	 * Gates the loading dialog in upData; it starts from the arguments and becomes true once any
	 * query returns.
	 */
	private boolean flag = false;
	private LinearLayout emptyLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_industry_child, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())){
			username = BaseApplication.getUserInfo().getUserRelativeName();
		}
		// None of the default values (-1, -2, -3) is tested by any branch, so missing arguments
		// fall through to the general paths.
		type = getArguments().getInt("type", -1);
		typeFrom = getArguments().getInt("typeFrom",-2);
		isRegist = getArguments().getInt("regist_indrusty",-3);
		flag = getArguments().getBoolean("flag");
		initUI();
	}

	public IndustryChoiceFragment getFragment() {
		return fragment;
	}

	public void setFragment(IndustryChoiceFragment fragment) {
		this.fragment = fragment;
	}

	private void initUI() {
		mListView=(ListView) getView().findViewById(R.id.industry_child_lv);
		emptyLayout=(LinearLayout) getView().findViewById(R.id.global_choice_empty_layout);
		mListView.setEmptyView(emptyLayout);
		// Maps the caller's typeFrom to an adapter row mode: 1008 gives 1, 10091 gives 3, and
		// anything else gives 2.
		if(typeFrom == 1008){
			mAdapter = new ChildIndustryAdapter(getActivity(), data,1);
		}else{
			if(typeFrom == 10091){
				mAdapter = new ChildIndustryAdapter(getActivity(), data,3);
			}else {
				mAdapter = new ChildIndustryAdapter(getActivity(), data,2);
			}

		}

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mAdapter.setCallBack(new ChildIndustryAdapter.AddCallBack() {
			@Override
			public void cancleJoinIndustry(int position,IndustryDynamicResult.IndustryDynamic industryDynamic) {
				deleteJobTree(position,industryDynamic.getCode());

			}
			@Override
			public void addAttention(int position) {
				// Asks the parent to add attention (second argument 1) only when a parent is set
				// and the login check returns 0.
				if(getFragment() != null ) {
					if(JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity())==0){
						getFragment().upData(data.get(position),1);
					}

				}
			}

			@Override
			public void click(int position, IndustryDynamicResult.IndustryDynamic industryDynamic) {
				if(JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity())==0){
					// For typeFrom 1008 the tapped code goes back to the calling activity with
					// result code 1003, and the activity closes.
					if(typeFrom == 1008){
						String strCode = industryDynamic.getCode();
						Intent intent = new Intent();
						intent.putExtra("page_searce", 1004);
						intent.putExtra("code", industryDynamic.getCode());
						getActivity().setResult(1003, intent);
						getActivity().finish();
					}else{
						if(typeFrom == 10091){
							if(industryDynamic == null){
								return;
							}
							// Builds an Industry from the row's code, parent code and name to open
							// that industry's dynamic list.
							IndustryResult.Industry industry = new IndustryResult.Industry();
							industry.setCode(industryDynamic.getCode());
							industry.setPcode(industryDynamic.getPcode());
							industry.setName(industryDynamic.getName());
							IndustryClassifyDynamicActivity.invode(getActivity(),industry);

						}else{
							if(industryDynamic == null){
								return;
							}
							// Other modes open the circle details screen, using the row's code as
							// both the theme number and the code.
							CircleContactsEntity.CircleItem circleItem = new CircleContactsEntity.CircleItem();
							circleItem.setThemename(industryDynamic.getName());
							circleItem.setThemeNo(industryDynamic.getCode());
							circleItem.setCode(industryDynamic.getCode());
							GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1,1,circleItem);
						}
					}

				}
			}

			@Override
			public void add(int position) {
				if(getFragment() != null ) {
					// Register mode returns the chosen item itself with result code 0 and skips
					// the login check.
					if(isRegist == 35){
						Intent intent = new Intent();
						intent.putExtra("industry",(Serializable) data.get(position));
						getActivity().setResult(0,intent);
						getActivity().finish();
					}else{
						if(JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity())==0){
							// The bounds check guards against a tap that arrives after a reload
							// has shortened data.
							if(position < data.size()){
								// Refuses the circle whose name equals the user's current
								// industry; any other circle goes to the parent with second
								// argument 0.
								if(TextUtils.equals(data.get(position).getName(),BaseApplication.getUserInfo().getMyindustry())){
									ToastUtil.show("不能选择已加入过的职业圈");
								}else {
									getFragment().upData(data.get(position),0);
								}
							}

						}
					}

				}
			}
		});
	}

	/**
	 * Leaves a joined circle. On status 0 it refreshes the parent's attention list and reloads the
	 * children for strCode so the button labels change; any other status shows the server's
	 * message.
	 */
	private void deleteJobTree(final int position, final String code) {
		showLoading("数据更新中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String object) {
				return RequestNear.getInstance().deleteJoinedJobStree(BaseApplication.getUserInfo().getUsername(),code);
			}

			@Override
			public void onPostExecute(Serializable result, String object) {
				Result xResult = (Result) result;
				if(xResult.getStatus() == 0){
					getFragment().findMyAttentionIndustry();
					findSecondLevelIndustryAndTopic(BaseApplication.getUserInfo().getUserRelativeName(), strCode);
				}else{
					ToastUtil.show(xResult.getInfo());
				}
				cancelLoading();
			}
		});
	}
	/**
	 * Entry point from the parent: type 35 uses the register query, which sends no user name, and
	 * other types send the user's relative name.
	 */
	public void upData(String code) {
		strCode = code;
		// The register query shows no dialog of its own, so it gets one only here and only once
		// flag is true; the other query also shows its own.
		if(flag){
			showLoading("查询中...");
		}
		if(type == 35){
			findSecondLevelIndustryAndTopicForRegister(BaseApplication.getUserInfo().getUserRelativeName(),code);
		}else{
			findSecondLevelIndustryAndTopic(BaseApplication.getUserInfo().getUserRelativeName(),code);
		}
	}

	public void search(final String key){

		// An empty key restores the last full list from dataTmp without a request.
		if(TextUtils.isEmpty(key)){
			data.clear();
			data.addAll(dataTmp);
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}

		}else{
			putAsyncTask(new BaseAsyncTask.Listenner() {
				@Override
				public void onPostExecute(Serializable result, String object) {
					IndustryDynamicResult xResult = (IndustryDynamicResult) result;
					flag = true;
					if(xResult.getStatus() == 0){
						List<IndustryDynamicResult.IndustryDynamic> data0 = xResult.getData();
						// Only a non-empty result replaces data; an empty or failed search keeps
						// the current rows, and dataTmp stays untouched so clearing the key brings
						// the children back.
						if(data0 != null && data0.size() > 0){
							data.clear();
							data.addAll(data0);
							mAdapter.notifyDataSetChanged();
						}

					}
					cancelLoading();
				}

				@Override
				public Serializable doInBackground(String object) {
					return RequestFriend.getInstance().searchIndustry(key);
				}
			});
		}

	}

	private void findSecondLevelIndustryAndTopic(final String username,final String pcode) {
		// Cleared before the request, as in the register path, so an empty or failed result for a
		// new parent leaves no children of the previous one.
		data.clear();
		dataTmp.clear();
		mAdapter.notifyDataSetChanged();
		showLoading("查询中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String object) {
				IndustryDynamicResult xResult = (IndustryDynamicResult) result;
				flag = true;
				if(xResult.getStatus() == 0){
					List<IndustryDynamicResult.IndustryDynamic> data0 = xResult.getData();
					if(data0 != null && data0.size() > 0){
						data.clear();
						dataTmp.clear();
						dataTmp.addAll(data0);
						data.addAll(data0);
						// Passes type on so that, for 1006, the rows show the attention button.
						mAdapter.setType(type);
						mAdapter.notifyDataSetChanged();
					}

				}
				cancelLoading();
			}
			@Override
			public Serializable doInBackground(String object) {
				return RequestFriend.getInstance().findSecondLevelIndustryAndTopic(pageNum, 1000, username, pcode);
			}
		});
	}

	private void findSecondLevelIndustryAndTopicForRegister(final String username,final String pcode) {

		// Same shape as the other query, but it shows no dialog itself and adds results to lists
		// that were already cleared here.
		data.clear();
		dataTmp.clear();
		mAdapter.notifyDataSetChanged();
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String object) {
				IndustryDynamicResult xResult = (IndustryDynamicResult) result;
				flag = true;
				if(xResult.getStatus() == 0){
					List<IndustryDynamicResult.IndustryDynamic> data0 = xResult.getData();
					if(data0 != null && data0.size() > 0){
						dataTmp.addAll(data0);
						data.addAll(data0);
						mAdapter.setType(type);
						mAdapter.notifyDataSetChanged();
					}

				}
				cancelLoading();
			}
			@Override
			public Serializable doInBackground(String object) {
				return RequestFriend.getInstance().findSecondLevelIndustryAndTopicForRegister(pageNum, 1000, pcode);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		IndustryDynamicResult.IndustryDynamic industryDynamic = data.get(i);
		if(typeFrom == 1008){
			String strCode = industryDynamic.getCode();
			Intent intent = new Intent();
			intent.putExtra("page_searce", 1004);
			intent.putExtra("code", industryDynamic.getCode());
			getActivity().setResult(1003, intent);
			getActivity().finish();
		}else{
			if(industryDynamic == null){
				return;
			}
			IndustryResult.Industry industry = new IndustryResult.Industry();
			industry.setCode(industryDynamic.getCode());
			industry.setPcode(industryDynamic.getPcode());
			industry.setName(industryDynamic.getName());
			IndustryClassifyDynamicActivity.invode(getActivity(),industry);
		}
	}
}
