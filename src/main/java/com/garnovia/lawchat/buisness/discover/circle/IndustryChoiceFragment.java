/*
 * Runs an industry-circle picker. A left list of first-level industries drives a
 * ChildIndustryFragment on the right, and upData fills either the single joined circle (mData,
 * shown in gv_my) or the followed circles (aData, shown in gv_attention). The "type" and
 * "typeFrom" arguments are read in onViewCreated before initUI, because initUI and the click
 * handlers branch on them. Network calls go through putAsyncTask listeners, and their results are
 * applied in onPostExecute. The header's done button either returns the chosen industry as an
 * activity result (type 35) or saves the choices through saveIndustry, which finishes the activity
 * or refreshes an attached IndustryCircleFragment.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.membership.MemberShipActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.widget.FullGridView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndustryChoiceFragment extends BaseFragment implements View.OnClickListener {

	private ChoiceIndustryLeftAdapter cAdapter;// 左边
	private IndustryAdapter mAdapter;// 相关的职业圈
	private LinearLayout layout_industry, layout_my, layout_attention;
	/**
	 * First-level industries for the left list. Each entry's checked flag marks the selected row,
	 * and the first entry is checked after loading.
	 */
	private List<IndustryResult.Industry> cData = new ArrayList<IndustryResult.Industry>(); //一级标签

	private FullGridView gv_attention, gv_my;
	/**
	 * The joined circle. initUI adds one entry to an empty list and upData(…, 0) clears before
	 * adding, so it holds zero or one entry; saveIndustry reads only index 0.
	 */
	private List<IndustryDynamicResult.IndustryDynamic> mData = new ArrayList<IndustryDynamicResult.IndustryDynamic>();

	/**
	 * Sent as the page argument to findFirstLevelIndustry; nothing here changes it from 1.
	 */
	private int pageNum = 1;
	private ListView lv_industry;
	private IndustryCircleFragment industryCircleFragment;

	/**
	 * Child list on the right; the search text and the left-list selection are forwarded to it.
	 */
	private ChildIndustryFragment fragment;
	/**
	 * Set from the "type" argument, or -1 when that key is absent. 31 creates my circle, 1006
	 * follows circles, 35 registers the professional field.
	 */
	private int type;//31创建我的职业圈 1006 加关注的职业圈 35登记专业领域
	/**
	 * Set from the "typeFrom" argument, or -2 when absent. Both 1008 and 10091 hide choice_ids and
	 * the joined sections.
	 */
	private int typeFrom;
	private TextView tv_attention, tv_my;
	private TextView choice_ids;
	private EditText etSearch;// 搜索框
	private TextView tv_remind, topTitleText;
	private IndustryAdapter attAdapter;//关注的职业圈
	private LinearLayout layout_remind;
	/**
	 * Followed circles. setHeaderVipLayout keeps them unique by name, and their codes are sent by
	 * createAttention in list order.
	 */
	private List<IndustryDynamicResult.IndustryDynamic> aData = new ArrayList<IndustryDynamicResult.IndustryDynamic>();//点击了加入，关注的职业圈

	/**
	 * Opens this fragment in follow mode (type 1006) with request code 98. On success
	 * createAttention returns the extras "type" and "is".
	 */
	public static void invokeAdd(Activity activity) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1006);
		BaseFragmentActivity.toFragment2(activity, IndustryChoiceFragment.class, bundle, 98);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_industry_choice, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// With no arguments, type and typeFrom stay 0, which matches none of the special values,
		// so done falls through to saveIndustry(true).
		if (getArguments() != null) {
			type = getArguments().getInt("type", -1);
			typeFrom = getArguments().getInt("typeFrom", -2);
		}
		initUI();
		initListener();
	}

	private void initListener() {
		// Every keystroke passes the whole current text to the child; nothing is sent before the
		// child exists.
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (fragment != null) {
					fragment.search(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initUI() {
		RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.choice_industry_header_layout);
		// The header is made visible only for these three types; any other type keeps the layout's
		// inflated visibility.
		if (type == 31 || type == 1006 || type == 35) {
			layout.setVisibility(View.VISIBLE);
		} //31“我的职业圈”-“创建我的职业圈”，1006“动态”中加关注职业圈时有用，35登记时专业领域有用
		topTitleText = (TextView) getView().findViewById(R.id.tv_top_title_text);
		layout_industry = (LinearLayout) getView().findViewById(R.id.industry_choice_layout);
		layout_my = (LinearLayout) getView().findViewById(R.id.my_industry_layout);
		layout_attention = (LinearLayout) getView().findViewById(R.id.attention_industry_layout);
		layout_remind = (LinearLayout) getView().findViewById(R.id.industry_choice_remind);
		tv_attention = (TextView) getView().findViewById(R.id.attention_industry_tv);
		tv_my = (TextView) getView().findViewById(R.id.my_industry_tv);
		tv_remind = (TextView) getView().findViewById(R.id.industry_choice_tv);
		choice_ids = (TextView) getView().findViewById(R.id.choice_ids);
		gv_attention = (FullGridView) getView().findViewById(R.id.attention_industry_gv1);
		gv_my = (FullGridView) getView().findViewById(R.id.my_industry_gv1);
		etSearch = (EditText) getView().findViewById(R.id.etSearch);
		if (type == 1006) {
			etSearch.setVisibility(View.VISIBLE);
			topTitleText.setText("职业圈");
			etSearch.setHint("搜索感兴趣的职业");
			choice_ids.setText("选择");
			tv_attention.setText("选择");

		}
		fragment = new ChildIndustryFragment();
		final Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("flag", true);
		// The child receives the joined circle's name only when the cached user has one.
		if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getMyindustry())) {
			bundle.putString("enjoy_industry_name", BaseApplication.getUserInfo().getMyindustry());
		}//已加入的职业圈名称
		// Both typeFrom values behave the same: they are passed on to the child and hide
		// choice_ids.
		if (typeFrom == 1008) {
			bundle.putInt("typeFrom", typeFrom);
			choice_ids.setVisibility(View.GONE);
		} else if (typeFrom == 10091) {
			bundle.putInt("typeFrom", typeFrom);
			choice_ids.setVisibility(View.GONE);
		}
		if (type == 35) {
			bundle.putInt("regist_indrusty", 35);
		}
		fragment.setArguments(bundle);

		fragment.setFragment(this);
		// commitAllowingStateLoss does not throw if the activity state was already saved, but then
		// the transaction can be lost on restore.
		getChildFragmentManager().beginTransaction().add(R.id.classify_right_layout, fragment).commitAllowingStateLoss();
		lv_industry = (ListView) getView().findViewById(R.id.industry_choice_lv);
		cAdapter = new ChoiceIndustryLeftAdapter(getActivity(), cData);
		lv_industry.setAdapter(cAdapter);
		mAdapter = new IndustryAdapter(getActivity(), mData);
		attAdapter = new IndustryAdapter(getActivity(), aData);
		gv_attention.setAdapter(attAdapter);
		gv_my.setAdapter(mAdapter);
		// Must run after both IndustryAdapters exist, because it installs their delete callbacks.
		setAdapterData();
		setListener();
		// Asynchronous: the left list and the child's first load fill in later, in onPostExecute.
		findFirstLevelIndustry();
		// Both sections start hidden; the branches below and the later callbacks decide when to
		// reveal them.
		layout_my.setVisibility(View.GONE);
		layout_attention.setVisibility(View.GONE);
		// Follow mode loads the followed circles from the server. The other modes seed mData from
		// the cached user's code and myindustry, and only when both are non-empty.
		if (type == 1006) {//动态的加关注时有用
			findMyAttentionIndustry();
		} else {
			String code = BaseApplication.getUserInfo().getCode();
			String myindustry = BaseApplication.getUserInfo().getMyindustry();
			if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(myindustry)) {
				if (typeFrom != 1008 && typeFrom != 10091) {
					layout_industry.setVisibility(View.VISIBLE);
					layout_my.setVisibility(View.VISIBLE);
				} else {
					layout_industry.setVisibility(View.GONE);
					layout_my.setVisibility(View.GONE);
				}
				// IndustryDynamic is an inner class, so it is created through an outer
				// IndustryDynamicResult instance.
				IndustryDynamicResult.IndustryDynamic industryDynamic = new IndustryDynamicResult().new IndustryDynamic();
				industryDynamic.setCode(code);
				industryDynamic.setName(myindustry);
				mData.add(industryDynamic);
				mAdapter.notifyDataSetChanged();
			}
		}
		getView().findViewById(R.id.choice_industry_header_iv).setOnClickListener(this);
		getView().findViewById(R.id.choice_industry_header_btn).setOnClickListener(this);
	}

	// 查询一级标签
	private void findFirstLevelIndustry() {
		// On status 0 with a non-empty list, cData is replaced, the first row is checked and the
		// child loads that code. An empty list or a non-zero status leaves cData and the child
		// unchanged.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String param) {
				return RequestFriend.getInstance().findFirstLevelIndustry(pageNum);
			}

			@Override
			public void onPostExecute(Serializable result, String param) {
				IndustryResult data = (IndustryResult) result;
				if (data.getStatus() == 0) {
					List<IndustryResult.Industry> list = data.getData();
					if (list != null && list.size() > 0) {
						cData.clear();
						cData.addAll(list);
						if (cData.size() > 0) {
							IndustryResult.Industry industry = cData.get(0);
							if (industry != null) {
								industry.setChecked(true);
								if (fragment != null) {
									fragment.upData(industry.getCode());
								}
							}
						}
						cAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	public void findMyAttentionIndustry() {
		// Paired with cancelLoading at the end of onPostExecute, which runs whatever the status.
		showLoading("查询中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String param) {
				return RequestMe.getInstance().findJoinJobstree(BaseApplication.getUserInfo().getUserRelativeName());
			}

			@Override
			public void onPostExecute(Serializable result, String param) {

				AttentionIndustryResult data = (AttentionIndustryResult) result;
				if (data.getStatus() == 0) {
					List<AttentionIndustryResult.AttentionIndustry> list = data.getData();
					// Sections are revealed only when at least one circle comes back. An empty
					// list clears aData but leaves them hidden, and a non-zero status leaves aData
					// untouched.
					if (list != null && list.size() > 0) {
						layout_industry.setVisibility(View.VISIBLE);
						layout_attention.setVisibility(View.VISIBLE);
						aData.clear();
						for (int i = 0; i < list.size(); i++) {
							AttentionIndustryResult.AttentionIndustry attention = list.get(i);
							if (attention != null) {
								// Fields are copied into IndustryDynamic so that attAdapter shares
								// an element type with mAdapter; null entries are skipped.
								IndustryDynamicResult.IndustryDynamic industryDynamic = new IndustryDynamicResult().new IndustryDynamic();
								industryDynamic.setCode(attention.getCode());
								industryDynamic.setDescrition(attention.getDescrition());
								industryDynamic.setName(attention.getName());
								industryDynamic.setId(attention.getId());
								industryDynamic.setIsJoinOrAttention(attention.getIsJoinOrAttention());
								industryDynamic.setPcode(attention.getPcode());
								aData.add(industryDynamic);
							}
						}
						attAdapter.notifyDataSetChanged();
					} else {
						aData.clear();
						attAdapter.notifyDataSetChanged();
					}
				}
				cancelLoading();
			}
		});
	}

	/**
	 * Saves the joined circle through updateUserInformation with the username, code and name. On
	 * success it updates the cached user and the local database, then either chains
	 * createAttention with every followed code, which handles finishing, or finishes or refreshes
	 * directly. On failure it shows a toast.
	 */
	private void createMyCircle(final IndustryDynamicResult.IndustryDynamic industry) {

		final User user = BaseApplication.getUserInfo();
		final QueryUserInfo.QueryUserData data = new QueryUserInfo.QueryUserData();
		data.setUsername(user.getUserRelativeName());
		data.setCode(industry.getCode());
		data.setMyindustry(industry.getName());
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String param) {
				return RequestMe.getInstance().updateUserInformation(null, null, data);
			}

			@Override
			public void onPostExecute(Serializable result, String param) {
				cancelLoading();
				Result data = (Result) result;
				if (data.getStatus() == 0) {
					// The cached user changes only after the server accepts, so the local copy
					// follows the server.
					user.setCode(industry.getCode());
					user.setMyindustry(industry.getName());
					FriendDBManager dbManager = new FriendDBManager();
					dbManager.saveUser(user, true);
					if (aData.size() > 0) {
						// Codes keep aData order; for aData [B, C] the array is [B.code, C.code].
						String[] array = new String[aData.size()];
						if (aData != null && aData.size() > 0) {
							for (int i = 0; i < aData.size(); i++) {
								array[i] = aData.get(i).getCode();
							}
						}
						createAttention(BaseApplication.getUserInfo().getUserRelativeName(), array);//保存我新关注的职业圈
					} else {
						if (IndustryChoiceFragment.this.type == 31) {
							Intent intent = new Intent();
							intent.putExtra("type", 31);
							// -1 is Activity.RESULT_OK.
							getActivity().setResult(-1, intent);
							getActivity().finish();
						} else if (getIndustryCircleFragment() != null) {
							getIndustryCircleFragment().setUI(1);
						}
					}
				} else {
					ToastUtil.show("加入生活圈失败");
				}
			}
		});

	}

	/**
	 * @param createCircle 为 false 时不保存
	 */
	public void saveIndustry(boolean createCircle) {
		// In follow mode only the followed list is sent. In other modes, an empty mData sends the
		// followed list, possibly as an empty array; otherwise createMyCircle sends the joined
		// circle first. Example: type 31, mData [A], aData [B, C] calls updateUserInformation for
		// A, then updateJobStree with [B.code, C.code].
		if (createCircle) {
			String[] array = new String[aData.size()];
			if (aData != null && aData.size() > 0) {
				for (int i = 0; i < aData.size(); i++) {
					array[i] = aData.get(i).getCode();
				}
			}
			if (type == 1006) {
				createAttention(BaseApplication.getUserInfo().getUserRelativeName(), array);
			} else {
				if (mData.size() == 0) {
					createAttention(BaseApplication.getUserInfo().getUserRelativeName(), array);
				} else {
					// A null first entry stops the save without feedback.
					if (mData.get(0) == null) {
						return;
					}
					createMyCircle(mData.get(0));
				}
			}
		}
	}

	/**
	 * Shows a limit-reached dialog whose positive button opens MemberShipActivity with the user's
	 * sex, level and viplevel.
	 */
	private void initDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("您好，当前最多可关注圈子已达最大限度，如需关注更多，请升级或称为VIP会员。");

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("前去升级", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MemberShipActivity.invoke(getActivity(), BaseApplication.getUserInfo().getSex(), BaseApplication.getUserInfo().getLevel(),
						BaseApplication.getUserInfo().getViplevel());
			}

		});
		builder.create().show();
	}

	/**
	 * The parameter type shadows the field. Type 0 replaces the joined circle, and type 1 adds a
	 * followed circle subject to the VIP cap. Picks are refused while the remind layout shows,
	 * which tapping industry_choice_tv clears. Other type values change nothing.
	 */
	public void upData(IndustryDynamicResult.IndustryDynamic industry, int type) {//type为0设置加入的职业圈，1加关注，检查vip权限
		if (industry == null) {
			return;
		}
		if (layout_remind.getVisibility() == View.VISIBLE) {
			ToastUtil.show("点击我知道了按钮，表示已经仔细阅读过");
			return;
		}
		if (type == 0) {
			if (typeFrom == 1008 || typeFrom == 10091) {
				layout_industry.setVisibility(View.GONE);
				layout_my.setVisibility(View.GONE);
			} else {
				layout_industry.setVisibility(View.VISIBLE);
				layout_my.setVisibility(View.VISIBLE);
			}
			mData.clear();
			mData.add(industry);
			mAdapter.notifyDataSetChanged();
		} else if (type == 1) {
			layout_industry.setVisibility(View.VISIBLE);
			layout_attention.setVisibility(View.VISIBLE);
			judgeVipCount(industry, AttentionIndustry.backCount(1015));
			// Set after judgeVipCount, so the count reflects whether the add went through.
			tv_attention.setText("关注(" + aData.size() + ")");
		}
	}

	/**
	 * backCount n from 0 to 3 allows an add only while aData has at most n entries, which caps the
	 * list at n + 1. For example, with n = 2, a size of 2 adds and a size of 3 shows the dialog.
	 * Any other value neither adds nor shows a dialog.
	 */
	private void judgeVipCount(IndustryDynamicResult.IndustryDynamic industry, int backCount) {
		switch (backCount) {
			case 0:
				if (aData.size() < 1) {
					setHeaderVipLayout(industry);
				} else {
					CustomDialogUtil.getInstance().showDialogIndustry(getActivity());
				}
				break;
			case 1:
				if (aData.size() < 2) {
					setHeaderVipLayout(industry);
				} else {
					CustomDialogUtil.getInstance().showDialogIndustry(getActivity());
				}
				break;
			case 2:
				if (aData.size() < 3) {
					setHeaderVipLayout(industry);
				} else {
					CustomDialogUtil.getInstance().showDialogIndustry(getActivity());
				}
				break;
			case 3:
				if (aData.size() < 4) {
					setHeaderVipLayout(industry);
				} else {
					CustomDialogUtil.getInstance().showDialogIndustry(getActivity());
				}
				break;

			default:
				break;
		}
	}

	/**
	 * count stops at the index of the first entry with the same name, so it equals aData.size()
	 * only when no entry matches. For example, adding B to [A, B] breaks at j = 1, 1 ≠ 2, so
	 * nothing is added.
	 */
	private void setHeaderVipLayout(IndustryDynamicResult.IndustryDynamic industry) {
		int count = 0;
		for (int j = 0; j < aData.size(); j++) {
			IndustryDynamicResult.IndustryDynamic data = aData.get(j);
			if (TextUtils.equals(industry.getName(), data.getName())) {
				break;
			}
			count++;
		}
		if (count == aData.size()) {
			aData.add(industry);
			attAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the username and the codes through updateJobStree. Status 0 in type 31 or 1006 returns
	 * "type" and "is" = true and finishes; status 0 in other types refreshes the circle fragment
	 * with setUI(1). A non-zero status shows the server's info text, and a null result only
	 * cancels loading.
	 */
	private void createAttention(final String username, final String[] array) {//加关注，保存关注的职业圈，动态里时有用
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String string) {
				if (result != null) {
					Result data = (Result) result;
					if (data.getStatus() == 0) {
						if (IndustryChoiceFragment.this.type == 31 || type == 1006) {
							Intent intent = new Intent();
							intent.putExtra("type", IndustryChoiceFragment.this.type);
							intent.putExtra("is", true);//创建我的职业圈时，表示加入成功
							getActivity().setResult(-1, intent);
							ToastUtil.show("加入职业圈成功");
							getActivity().finish();
						} else {
							if (getIndustryCircleFragment() != null) {
								getIndustryCircleFragment().setUI(1);
							}
						}

					} else {
						ToastUtil.show(data.getInfo());
					}
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String string) {
				return RequestNear.getInstance().updateJobStree(username, array);
			}
		});
	}

	private void setAdapterData() {
		// Removes by adapter position. The shared layout_industry is hidden only when the
		// attention section is hidden too, so the other section stays reachable.
		mAdapter.setDelCallBack(new IndustryAdapter.DelCallBack() {

			@Override
			public void delete(int position) {
				mData.remove(position);
				mAdapter.notifyDataSetChanged();
				if (mData.size() == 0) {
					if (layout_attention.getVisibility() != View.VISIBLE) {
						layout_industry.setVisibility(View.GONE);
					}
					layout_my.setVisibility(View.GONE);
				}
			}
		});
		attAdapter.setDelCallBack(new IndustryAdapter.DelCallBack() {

			@Override
			public void delete(int position) {
				aData.remove(position);
				attAdapter.notifyDataSetChanged();
				// Once the last attention circle is removed, the shared industry section is hidden
				// as well unless the joined section is still shown.
				if (aData.size() == 0) {
					if (layout_my.getVisibility() != View.VISIBLE) {
						layout_industry.setVisibility(View.GONE);
					}
					layout_attention.setVisibility(View.GONE);
				}
				tv_attention.setText("关注(" + aData.size() + ")");
			}
		});
	}

	/**
	 * Sends getUsername, not getUserRelativeName, together with the code; the response is ignored.
	 */
	private void deleteJobTree(final int position, final String code) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String string) {

			}

			@Override
			public Serializable doInBackground(String string) {
				return RequestNear.getInstance().deleteJoinedJobStree(BaseApplication.getUserInfo().getUsername(), code);
			}
		});
	}

	private void setListener() {
		tv_remind.setOnClickListener(this);
		lv_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps a single selection: the clicked row is checked, every other row is
				// unchecked, and the child reloads for the clicked code.
				for (int i = 0; i < cData.size(); i++) {
					IndustryResult.Industry industry = cData.get(i);
					if (industry != null) {
						if (position == i) {
							industry.setChecked(true);
							if (fragment != null) {
								// Scrolls the left list back to its first row on every pick.
								lv_industry.setSelection(0);
								fragment.upData(industry.getCode());
							}
						} else {
							industry.setChecked(false);
						}
					}
				}
				cAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choice_industry_header_iv:// 返回
				getActivity().finish();
				break;
			case R.id.choice_industry_header_btn:// 完成按钮
				// Continues only when the login check returns 0.
				if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
					if (type == 1006) {//关注职业圈
						if (type == 35) {//专业领域
							if (mData.size() == 1) {
								Intent intent = new Intent();
								intent.putExtra("industry", mData.get(0));
								getActivity().setResult(-1, intent);
								getActivity().finish();
							}
						} else {//关注职业圈
							// An empty follow list is rejected before any request is made.
							if (aData.size() == 0) {
								ToastUtil.show("您至少需要选择一个职业圈");
								return;
							}
							// The user's joined circle name, compared by name with each followed
							// entry below.
							String myindustry = BaseApplication.getUserInfo().getMyindustry();//判断是否包含自己的职业圈，拦截走
							if (aData != null && aData.size() >= 0) {
								if (aData.size() == 0) {
									saveIndustry(true);
								} else {
									// Every attention entry is compared with the user's own
									// joined circle.
									boolean ownCircle = false;
									for (int i = 0; i < aData.size(); i++) {
										if (TextUtils.equals(myindustry, aData.get(i).getName())) {
											ownCircle = true;
										}
									}
									// Saving is blocked if any followed entry has the same name as
									// the joined circle.
									if (ownCircle) {
										ToastUtil.show("无法关注已经加入的职业");
									} else {
										saveIndustry(true);
									}
								}
							}
						}
					} else {
						// Registration mode sends the single chosen industry back as the
						// "industry" extra and finishes; with no choice the button does nothing.
						if (type == 35) {
							if (mData.size() == 1) {
								Intent intent = new Intent();
								intent.putExtra("industry", mData.get(0));
								getActivity().setResult(-1, intent);
								getActivity().finish();
							}
						} else {
							// Every other mode saves through saveIndustry.
							saveIndustry(true);
						}
					}
				}
				break;
			case R.id.industry_choice_tv:
				// Hiding the remind layout unlocks upData, which refuses picks while it is
				// visible.
				layout_remind.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	/**
	 * Set by the caller. setUI(1) is called on it after a save when the activity does not finish;
	 * a null value skips that refresh.
	 */
	public IndustryCircleFragment getIndustryCircleFragment() {
		return industryCircleFragment;
	}

	public void setIndustryCircleFragment(IndustryCircleFragment industryCircleFragment) {
		this.industryCircleFragment = industryCircleFragment;
	}
}
