/*
 * Shows a paged list of followers or followed users, either for the logged-in user or for another
 * user, with the variant chosen by an integer type from the fragment arguments. Each page is
 * fetched in an async task and appended to the shared data list behind AttentionAdapter, and the
 * cursor field carries the paging position from one request to the next. Before an entry is added,
 * its mutual flag is recomputed against the logged-in user's follow list passed in the arguments.
 * Adapter callbacks start a follow request at once, but an unfollow first opens a confirmation
 * popup whose confirm button sends the request. Any successful change sets isChange, which
 * setAction reports to the calling activity when the screen closes.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance handles button clicks, pull-to-refresh and load-more, so all three paths share the
 * same cursor and data fields.
 */
public class AttentionFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	/* 最开始传进来的类型 */
	private int type = -1;

	/* 数据开始位置 */
	private int cursor = 0;

	/**
	 * Mixes AttentionResult.Attentions and FansResult.FollowEntity.Fans entries depending on type;
	 * the fragment mutates this list and then calls notifyDataSetChanged on the adapter built over
	 * it.
	 */
	private List<Object> data = new ArrayList<Object>();
	private AttentionAdapter mAdapter;
	/* listView 和 刷新组件 */
	private ListView mListView;
	private RefreshLayout refreshLayout;
	private TextView tvHeader, tvSearch, tvAll;
	/* 是否关注用户的显示信息控件 */
	private ImageView ivRight;
	/* 传递过来的用户名 */
	private String username = null;
	/* 传递过来的昵称 */
	private String nickName = "";
	/* 登陆用户的关注数据 */
	private List<AttentionResult.Attentions> attentions = new ArrayList<AttentionResult.Attentions>();
	private RelativeLayout layout_fans;
	private SelectPopuwindow sPopuwindow;
	private View sView;
	/**
	 * Row index and username of the pending unfollow, stored by the adapter callback before the
	 * popup opens and read when the confirm button is clicked.
	 */
	private int position = 0;
	private String following = null;
	/**
	 * Copied from every adapter callback; cancelAttention reads it to decide between updating a
	 * row and removing it.
	 */
	private boolean isFans = false;// 是否有过对自己粉丝的操作
	/**
	 * Once true it stays true; setAction uses it to decide whether to return a result.
	 */
	private boolean isChange = false;// 是否有过改变

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no arguments, type stays -1, no switch branch in initUI matches, and nothing is
		// loaded.
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type", -1);
			// A missing "username" key falls back to the logged-in user's name, which makes the
			// later equality check in cancelAttention treat the list as the user's own.
			username = bundle.getString("username",
					BaseApplication.getUserInfo().getUserRelativeName());
			nickName = bundle.getString("nickName");
			List<AttentionResult.Attentions> at = (List<AttentionResult.Attentions>) bundle
					.getSerializable("attention");
			// The logged-in user's follow list is kept only when non-empty; an empty or absent
			// list makes the judge step skip relation recomputation.
			if (at != null && at.size() > 0) {
				attentions.clear();
				attentions.addAll(at);
			}
		}
		return inflater.inflate(R.layout.fragment_person_attention, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
	}

	private void initUI() {
		layout_fans = (RelativeLayout) getView().findViewById(
				R.id.wo_fans_news);

		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_attention_list_header, null);
		refreshLayout = (RefreshLayout) getView().findViewById(
				R.id.attention_refreshlayout);
		tvHeader = (TextView) getView().findViewById(
				R.id.person_attention_header_tv);
		tvSearch = (TextView) getView().findViewById(
				R.id.person_attention_search_tv);
		tvAll = (TextView) header.findViewById(R.id.person_attention_all_tv);
		ivRight = (ImageView) getView().findViewById(
				R.id.person_attention_choice);
		mListView = (ListView) getView().findViewById(
				R.id.person_attention_lv);
		// The header is added as non-selectable, so tapping the "all" row does nothing.
		mListView.addHeaderView(header, mListView, false);
		mAdapter = new AttentionAdapter(getActivity(), data);
		mListView.setAdapter(mAdapter);

		// 58 and 59 show another user's fans or follows, 60 and 61 show the user's own; every
		// branch starts the first page with cursor at 0.
		switch (type) {
		case 58:
			// 别人的粉丝
			layout_fans.setVisibility(View.GONE);
			tvHeader.setText(username + "的粉丝");
			tvAll.setText("全部粉丝");
			tvSearch.setVisibility(View.GONE);
			ivRight.setVisibility(View.VISIBLE);
			findFansListData(username);
			break;
		case 59:
			// 别人的关注
			layout_fans.setVisibility(View.GONE);
			tvHeader.setText(username + "的关注");
			tvSearch.setVisibility(View.GONE);
			tvAll.setText("全部关注");
			ivRight.setVisibility(View.GONE);
			findAttentionListData(username);
			break;
		case 60:
			// 自己的粉丝
			layout_fans.setVisibility(View.VISIBLE);
			tvHeader.setText("我的粉丝");
			tvAll.setText("全部粉丝");
			tvSearch.setText("搜索全部粉丝");
			ivRight.setVisibility(View.VISIBLE);
			findFansListData(username);
			break;
		case 61:
			// 自己的关注
			layout_fans.setVisibility(View.GONE);
			tvHeader.setText("我关注的");
			tvAll.setText("全部关注");
			tvSearch.setText("搜索全部关注");
			ivRight.setVisibility(View.GONE);
			findAttentionListData(username);
			break;
		}
		setListener();

		initPop();
	}

	private void setListener() {

		getView().findViewById(R.id.person_attention_cancel)
				.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);

		// Callback type 56 asks to unfollow and 57 asks to follow; any other value is ignored.
		mAdapter.setAttentionCallBack(new AttentionAdapter.AttentionCallBack() {

			@Override
			public void callBack(int type, String blogger, int position,
					boolean isFan) {

				isFans = isFan;

				switch (type) {
				case 56:
					//取消关注
					following=blogger;
					// The outer field is set explicitly because the parameter shadows it.
					AttentionFragment.this.position = position;
					/* 正常情况下需要弹出取消关注确认框 */
						sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(),sView, R.id.vB, R.id.ll);
					break;
				case 57:
					// The loading dialog is closed in addAttention's onPostExecute whether or not
					// the request succeeds.
					showLoading("关注中...");
					addAttention(position, BaseApplication.getUserInfo()
							.getUserRelativeName(), blogger);
					break;
				}
			}
		});
	}

	private void initPop() {
		// popuWindow
		sPopuwindow = new SelectPopuwindow();
		sView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_context_create_group, null);
		TextView tvGroup = (TextView) sView.findViewById(R.id.tvGroup);
		TextView tvAddGroup = (TextView) sView.findViewById(R.id.tvAddGroup);
		TextView tvCancel = (TextView) sView.findViewById(R.id.tvCancel);
		tvGroup.setText("确定退出圈子");
		tvAddGroup.setText("确定");
		tvGroup.setTextColor(Color.rgb(51, 51, 51));
		tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
		tvCancel.setTextColor(Color.rgb(56, 172, 255));
		tvAddGroup.setTextSize(17);
		tvAddGroup.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		//我的粉丝入口
		layout_fans.setOnClickListener(this);
	}

	/* 获取关注列表数据 */
	private void findAttentionListData(final String username) {
		// doInBackground reads cursor when the task runs and asks for 20 items; onPostExecute then
		// replaces the cursor with the one the server returned.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String msg) {
				AttentionResult ar = (AttentionResult) result;
				if (ar.getStatus() == 0) {
					List<AttentionResult.Attentions> ats = ar.getData()
							.getFollowerEntities();
					if (ats != null && ats.size() > 0) {
						// Only a zero cursor clears the list. For example, onRefresh sets cursor
						// to 0, so the new page replaces the rows, while onLoad keeps the stored
						// server cursor, so the page is appended.
						if (cursor == 0) {
							data.clear();
						}
						cursor = ar.getData().getCursor();
						judgeAttentionRelation(ats);
						refreshLayout.setLoadingMore(true);
					} else {
						// An empty page turns load-more off, which ends paging until a later
						// non-empty page turns it back on.
						refreshLayout.setLoadingMore(false);
					}
				}
				// The refresh spinner is stopped even when the status is non-zero, so a failed
				// request does not leave it spinning.
				refreshLayout.setRefreshing(false);
			}

			@Override
			public Serializable doInBackground(String arg) {
				return RequestNear.getInstance().findAttentionListData(
						username, cursor, 20);
			}
		});
	}

	/* 获取粉丝列表数据 */
	private void findFansListData(final String username) {
		// Same paging flow as findAttentionListData, but over the fans endpoint and the Fans entry
		// type.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String msg) {
				FansResult fr = (FansResult) result;
				if (fr.getStatus() == 0) {
					List<FansResult.FollowEntity.Fans> fans = fr.getData().getFollowerEntities();
					if (fans != null && fans.size() > 0) {
						if (cursor == 0) {
							data.clear();
						}
						cursor = fr.getData().getCursor();
						judgeFansRelation(fans);
						refreshLayout.setLoadingMore(true);
					} else {
						refreshLayout.setLoadingMore(false);
					}
				}
				refreshLayout.setRefreshing(false);
			}

			@Override
			public Serializable doInBackground(String arg) {
				return RequestNear.getInstance().findFansListData(username,
						cursor, 20);
			}
		});
	}

	/* 判定关注列表的关注关系并加入数据 */
	private void judgeAttentionRelation(List<AttentionResult.Attentions> attentions) {

		// Without the logged-in user's follow list, entries keep the ismutual value from the
		// server; otherwise each value is overwritten by judge.
		if (this.attentions == null || this.attentions.size() == 0) {
			data.addAll(attentions);
			mAdapter.notifyDataSetChanged();
		} else {
			int size = attentions.size();
			for (int i = 0; i < size; i++) {
				AttentionResult.Attentions at = attentions.get(i);
				if (at != null && at.getBlogger() != null) {
					int relation = judge(at.getBlogger().getUsername());
						at.setIsmutual(relation);
				}
				// Null entries, or entries without a blogger, are still appended with their flag
				// unchanged.
				data.add(at);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/* 判定粉丝列表的关注关系并加入数据 */
	private void judgeFansRelation(List<FansResult.FollowEntity.Fans> fans) {

		if (this.attentions == null || this.attentions.size() == 0) {
			data.addAll(fans);
			mAdapter.notifyDataSetChanged();
		} else {
			int size = fans.size();
			for (int i = 0; i < size; i++) {
				FansResult.FollowEntity.Fans f = fans.get(i);
				if (f != null && f.getFollower() != null) {
					int relation = judge(f.getFollower().getUsername());
						f.setIsmutual(relation);
				}
				data.add(f);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 判定是关注状态
	 */
	private int judge(String username) {
		// Returns -2 for the logged-in user, 1 for a followed user marked mutual, 0 for a followed
		// user not marked mutual, and -1 for anyone not in the list. For example, if the list
		// holds bob with ismutual 0, then "bob" gives 0 and an absent "carol" gives -1. The first
		// match wins.
		int relation = 0;
		if (!username.equals(BaseApplication.getUserInfo()
				.getUserRelativeName())) {
			int size = attentions.size();
			for (int j = 0; j < size; j++) {
				AttentionResult.Attentions a = attentions.get(j);
				if (a != null && a.getBlogger() != null
						&& a.getBlogger().getUsername().equals(username)) {
					int i = a.getIsmutual();
					if (i == 1) {
						/* 互为关系 */
						relation = 1;
					}
					return relation;
				}
			}
			/* 未关注 */
			relation = -1;
		} else {
			/* 自己也是什么都不显示 */
			relation = -2;
		}
		return relation;
	}

	/* 更新当前显示关注状态 */
	private void updata(int ismutual, int position) {
		// Guards against a position past the end of the list.
		if (position >= data.size())
			return;
		Object data1 = data.get(position);
		if (data1 == null)
			return;

		// Both entry types carry an ismutual setter, so the same call serves fans and follow
		// lists.
		if (data1 instanceof AttentionResult.Attentions) {
			((AttentionResult.Attentions) data1).setIsmutual(ismutual);
		} else if (data1 instanceof FansResult.FollowEntity.Fans) {
			((FansResult.FollowEntity.Fans) data1).setIsmutual(ismutual);
		}
		mAdapter.notifyDataSetChanged();
	}

	/* 去关注 */
	private void addAttention(final int position, final String username,
			final String following) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String msg) {
				AddAttention aa = (AddAttention) result;
				// On success, the logged-in user's attention status flag is set, the row is marked
				// 0 (followed) and isChange is raised.
				if (aa.getStatus() == 0) {
					ToastUtil.show("关注成功！", 0);
					/* 对关注改变，重新从此loading */
					SharedPreferenceManager.setAttentionStatus( BaseApplication.getUserInfo()
									.getUserRelativeName(),true);
					/* 更改当前关注状态 */
					updata(0, position);

					if (!isChange) {
						isChange = true;
					}
				} else {
					ToastUtil.show("关注失败！", 0);
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String arg) {
				return RequestNear.getInstance().addAttention(username,
						following);
			}

		});
	}

	/* 取消关注 */
	private void cancelAttention(final int position, final String username,
			final String following) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String msg) {
				AddAttention aa = (AddAttention) result;
				if (aa.getStatus() == 0) {
					ToastUtil.show("取消成功！", 0);
					/* 对关注改变，重新从此loading */
					SharedPreferenceManager.setAttentionStatus( BaseApplication.getUserInfo()
									.getUserRelativeName(),true);

					// On the user's own list, unfollowing from a fans row keeps the row and marks
					// it -1, while a row in the own-follows list is removed. On another user's
					// list, the row is only marked -1.
					if (AttentionFragment.this.username.equals(BaseApplication
							.getUserInfo().getUserRelativeName())) {
						if (isFans) {
							/* 更改当前关注状态 */
							updata(-1, position);
						} else {
							// Removes by the index stored in position, so it assumes the list has
							// not been reordered since the callback.
							data.remove(position);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						/* 更新关注状态 */
						updata(-1, position);
					}
					if (!isChange) {
						isChange = true;
					}
				} else {
					ToastUtil.show("取消失败！", 0);
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String arg) {
				return RequestNear.getInstance().cancelAttention(username,
						following);
			}
		});
	}

	private void setAction(){
		// The Intent carries only the isChange flag; with no changes no result is set, and the
		// activity still finishes.
		if (isChange) {
			Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.putExtra("isChange", isChange);

			getActivity().setResult(FragmentActivity.RESULT_OK, intent);
		}

		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_attention_cancel:
			setAction();
			break;
		case R.id.tvCancel:
			sPopuwindow.cancel();
			break;
		case R.id.tvAddGroup:
			// following is null until an unfollow callback has fired; the popup is dismissed
			// either way.
			if (following != null) {
				showLoading("取消中...");
				cancelAttention(position,
						BaseApplication.getUserInfo().getUserRelativeName(),
						following);
			}
			sPopuwindow.cancel();
			break;
			case R.id.wo_fans_news:
				// Opens NewFansFragment in a new activity host.
				BaseFragmentActivity.toFragment(getActivity(), NewFansFragment.class);
				break;
		}
	}

	private void refreshAndLoad(){
		// Both indicators turn on only when cursor equals 1 and are turned off for any other
		// value; the fetch below then runs with the current cursor.
		if (cursor == 1) {
			refreshLayout.setRefreshing(true);
			refreshLayout.setLoadingMore(true);
		} else {
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoadingMore(false);
		}


		// Repeats initUI's type dispatch, so a type outside 58 to 61 never fetches.
		switch (type) {
			case 58:
				// 别人的粉丝
				findFansListData(username);
				break;
			case 59:
				// 别人的关注
				findAttentionListData(username);
				break;
			case 60:
				// 自己的粉丝
				findFansListData(username);
				break;
			case 61:
				// 自己的关注
				findAttentionListData(username);
				break;
		}
	}

	@Override
	public void onLoad() {
		// Keeps the current cursor, so the fetched page is appended.
		refreshAndLoad();
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 before the fetch makes onPostExecute clear the list before adding the new
		// page.
		cursor = 0;
		refreshAndLoad();
	}

}
