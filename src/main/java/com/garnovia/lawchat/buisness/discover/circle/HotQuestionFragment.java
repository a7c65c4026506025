/*
 * Shows a list of hot questions and lets the user follow, unfollow or ignore each one. The
 * fragment's list is the same ArrayList the adapter holds, so findAllQuestionList refills it in
 * place and then calls notifyDataSetChanged. Button clicks in a row go from the adapter to the
 * AboutQuesstionBack callback set in initListener, which runs the matching request through
 * putAsyncTask. On status 0, every action reloads the whole list, and ignoring also reloads the
 * new-questions page held by the host activity.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.question.AttentionQuestionEntity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门问题
 *
 */
public class HotQuestionFragment extends BaseFragment {
	private LinearLayout emptyLayout;
	MyHotQuestionAdapter myAdapter;
	public ListView myListView;
	/**
	 * The adapter is built around this same object, so clearing or adding here changes what the
	 * ListView shows once notifyDataSetChanged runs.
	 */
	ArrayList<AttentionQuestionEntity.QuestionEntity> list = new ArrayList<AttentionQuestionEntity.QuestionEntity>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hot_question,container,false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		myListView = (ListView) getView().findViewById(R.id.lv_attention_question);
		emptyLayout = (LinearLayout) getView().findViewById(R.id.ll_q_empty_layout);

		myAdapter = new MyHotQuestionAdapter(getActivity(), list);
		myListView.setAdapter(myAdapter);
		findAllQuestionList();

		// initListener reads myAdapter, so it has to run after the adapter is created.
		initListener();
	}

	private void initListener() {
		this.myAdapter.setAboutQuesstionBack(new AboutQuesstionBack() {
			@Override
			public void attentionQuesstion(int position, int isattention) {
				// isattention is the row's getIsfollow value: 0 sends a follow request, 1 sends an
				// unfollow request, and any other value does nothing.
				if (isattention == 0) {
					followQuestion(list.get(position).getQuestionNo(), BaseApplication.getUserInfo().getUserRelativeName());
				} else if (isattention == 1) {
					unFollowQuestion(list.get(position).getQuestionNo(), BaseApplication.getUserInfo().getUserRelativeName());
				}
			}
			@Override
			public void ignoreQuesstion(int position) {
				ignoreQuestion(list.get(position).getQuestionNo(), BaseApplication.getUserInfo().getUserRelativeName());
			}

		});
	}

	/**
	 * 关注热门问题
	 *
	 * @param questionNo
	 * @param personName
	 */
	private void followQuestion(final String questionNo, final String personName) {
		// doInBackground makes the blocking request off the UI thread, and onPostExecute handles
		// the Result: status 0 reloads the list, and any other status shows the server's info
		// text.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String token) {
				return RequestNear.getInstance().followQuestion(questionNo, personName);
			}

			@Override
			public void onPostExecute(Serializable result, String token) {
				Result r = (Result) result;
				if (r.getStatus() == 0) {
					findAllQuestionList();
				} else {
					ToastUtil.show(r.getInfo());
				}
			}
		});
	}

	/**
	 * 忽略热门问题
	 *
	 * @param questionNo
	 * @param personName
	 */
	private void ignoreQuestion(final String questionNo, final String personName) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String token) {
				return RequestNear.getInstance().ignoreQuestionNew(questionNo, personName);
			}

			@Override
			public void onPostExecute(Serializable result, String token) {
				Result r = (Result) result;
				// This assumes the host is an AllQuestionActivity whose sparseArr entry 1 is a
				// NewQuestionFragment; otherwise the casts throw ClassCastException.
				if (r.getStatus() == 0) {
					((NewQuestionFragment) ((AllQuestionActivity) getActivity()).sparseArr.get(1)).findAllQuestionList();
					findAllQuestionList();
					ToastUtil.show("忽略成功");
				} else {
					ToastUtil.show(r.getInfo());
				}
			}
		});

	}

	/**
	 * 取消关注热门问题
	 *
	 * @param questionNo
	 * @param personName
	 */
	private void unFollowQuestion(final String questionNo, final String personName) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String token) {
				return RequestNear.getInstance().unFollowQuestion(questionNo, personName);
			}

			@Override
			public void onPostExecute(Serializable result, String token) {
				Result r = (Result) result;
				if (r.getStatus() == 0) {
					findAllQuestionList();
				} else {
					ToastUtil.show(r.getInfo());
				}
			}
		});
	}

	/**
	 * Positions passed here index into the same list the adapter shows.
	 */
	public interface AboutQuesstionBack {
		/**
		 * @param position
		 * @param isFollow      0未关注 1已关注
		 */
		void attentionQuesstion(int position, int isFollow);

		void ignoreQuesstion(int position);
	}

	/**
	 * An inner class, so a row click can call the fragment's getActivity() and read its list.
	 */
	public class MyHotQuestionAdapter extends BaseAdapter {
		Context context;
		private AboutQuesstionBack aboutQuesstionBack;
		ArrayList<AttentionQuestionEntity.QuestionEntity> aList = new ArrayList<AttentionQuestionEntity.QuestionEntity>();

		public MyHotQuestionAdapter(Activity context, ArrayList<AttentionQuestionEntity.QuestionEntity> questionList2) {
			super();
			this.context = context;
			this.aList = questionList2;
		}

		@Override
		public int getCount() {
			return aList.size();
		}

		@Override
		public Object getItem(int position) {
			return aList.get(position);
		}

		/**
		 * 关注问题、忽略问题点击接口
		 *
		 * @param aboutQuesstionBack
		 */
		public void setAboutQuesstionBack(AboutQuesstionBack aboutQuesstionBack) {
			this.aboutQuesstionBack = aboutQuesstionBack;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				// 加载布局
				convertView = View.inflate(context, R.layout.item_attention_question_list, null);
				holder = new Holder(convertView);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// tv1 and tv2 are always hidden and tv3, tv4 and tv6 always shown; tv5 is made visible
			// first so that a recycled row hidden for isfollow 3 comes back.
			holder.tv1.setVisibility(View.GONE);
			holder.tv2.setVisibility(View.GONE);
			holder.tv3.setVisibility(View.VISIBLE);
			holder.tv4.setVisibility(View.VISIBLE);
			holder.tv5.setVisibility(View.VISIBLE);
			holder.tv6.setVisibility(View.VISIBLE);

			final AttentionQuestionEntity.QuestionEntity queryUserInfo = aList.get(position);
			holder.tvContent.setText(queryUserInfo.getTitle());
			holder.tvFrom.setText("来自职业圈 | " + queryUserInfo.getFromtheme());
			holder.tv4.setText(queryUserInfo.getFollowcount() + "人关注");
			// 0 shows the follow label, 1 shows the followed label and 3 hides the button; any
			// other value keeps whatever text the recycled row or layout had.
			if (queryUserInfo.getIsfollow() == 0) {
				holder.tv5.setText("关注问题");
			} else if (queryUserInfo.getIsfollow() == 1) {
				holder.tv5.setText("已关注");
			} else if (queryUserInfo.getIsfollow() == 3) {
				holder.tv5.setVisibility(View.GONE);
			}

			// Listeners are replaced on every bind so they capture the current position; tapping a
			// row opens its details with the question number and the fixed value 6.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuestionDetailsActivity.invoke(getActivity(), list.get(position).getQuestionNo(), 6);
				}
			});

			// Passes the isfollow value captured at bind time, and the callback decides from it
			// whether to follow or unfollow.
			holder.tv5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (aboutQuesstionBack != null) {
						aboutQuesstionBack.attentionQuesstion(position, queryUserInfo.getIsfollow());
					}
				}
			});

			holder.tv6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (aboutQuesstionBack != null) {
						aboutQuesstionBack.ignoreQuesstion(position);
					}
				}
			});

			return convertView;
		}

	}

	public static class Holder {
		TextView tvFrom;
		TextView tvContent;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;

		public Holder(View view) {
			super();
			this.tvFrom = (TextView) view.findViewById(R.id.attention_question_from);
			this.tvContent = (TextView) view.findViewById(R.id.attention_question_content_tv);
			this.tv1 = (TextView) view.findViewById(R.id.attention_question_huida);
			this.tv2 = (TextView) view.findViewById(R.id.attention_question_guanzhu);
			this.tv3 = (TextView) view.findViewById(R.id.attention_question_xiehuida);
			this.tv4 = (TextView) view.findViewById(R.id.attention_question_renguanzhu);
			this.tv5 = (TextView) view.findViewById(R.id.attention_question_guanzhuwenti);
			this.tv6 = (TextView) view.findViewById(R.id.attention_question_hulue);
		}
	}

	/**
	 * Passed as the last argument of findAllQuestionListNew and read each time a load runs, so a
	 * value set after onViewCreated only affects later loads.
	 */
	private String code;

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Status 0 with data replaces the rows and hides the empty layout. Status 0 with null data, or
	 * status 1, empties the list and shows the empty layout. Any other status only shows the
	 * server's info text and keeps the current rows. cancelLoading runs in every case.
	 */
	public void findAllQuestionList() {
		showLoading("努力加载中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String token) {
				AttentionQuestionEntity questionEntity = (AttentionQuestionEntity) result;
				List<AttentionQuestionEntity.QuestionEntity> questionList = questionEntity.getData();
				if (questionEntity.getStatus() == 0) {
					list.clear();
					if (questionList != null) {
						emptyLayout.setVisibility(View.GONE);
						list.addAll(questionList);
						myAdapter.notifyDataSetChanged();
					} else {
						myAdapter.notifyDataSetChanged();
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} else if(questionEntity.getStatus()==1){
					list.clear();
					myAdapter.notifyDataSetChanged();
					emptyLayout.setVisibility(View.VISIBLE);
				}else {
					ToastUtil.show(questionEntity.getInfo());
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String token) {
				// Sends the logged-in user's username, the fixed arguments 1 and 1, and code.
				return RequestNear.getInstance().findAllQuestionListNew(BaseApplication.getUserInfo().getUsername(),1,1,code);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the result Intent carries update=true; a null Intent, or one without
		// the flag, leaves the list as it is.
		if (data != null) {
			boolean b = data.getBooleanExtra("update", false);
			if (b) {
				findAllQuestionList();
			}
		}
	}
}
