/*
 * Lists the questions the signed-in user follows. After its view is created it requests page 1 for
 * the user's username in the background. The result replaces the shared list, and the empty-state
 * layout is shown only when that list is empty. MyAttentionQuestionAdapter reads the same list
 * object, so notifyDataSetChanged shows the new rows. Tapping a row opens QuestionDetailsActivity
 * for that question.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.app.Activity;
import android.content.Context;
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
import com.garnovia.lawchat.buisness.discover.circle.QuestionDetailsActivity;
import com.garnovia.lawchat.model.entity.question.AttentionQuestionEntity;
import com.garnovia.lawchat.model.entity.question.AttentionQuestionEntityNew;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttentionQuestionFragment extends BaseFragment {
	/**
	 * Found in onViewCreated, so it is null before the view exists.
	 */
	public ListView myListView;
	MyAttentionQuestionAdapter myAdapter;
	/**
	 * Shared by reference with myAdapter. The fetch handler clears it and refills it instead of
	 * replacing it, so the adapter keeps seeing the current rows.
	 */
	ArrayList<AttentionQuestionEntity.QuestionEntity> list = new ArrayList<AttentionQuestionEntity.QuestionEntity>();
	private LinearLayout viewEmptyLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_attention_question, container,
				false);
	}

	public AttentionQuestionFragment() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		myListView = (ListView) getView().findViewById(R.id.lv_attention_question);
		viewEmptyLayout = (LinearLayout) getView().findViewById(R.id.ll_q_empty_layout);

		myAdapter = new MyAttentionQuestionAdapter(getActivity(), list);
		myListView.setAdapter(myAdapter);

		// Runs once for each view creation. The fragment has no paging or refresh in its own code.
		findQuestionByUsername();
	}

	public void findQuestionByUsername() {

		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String requestFunFlag) {
				AttentionQuestionEntityNew entity = (AttentionQuestionEntityNew) result;
				// On a non-zero status only the server's info is shown as a toast, and the list
				// and empty view stay as they were.
				if (entity.getStatus() == 0) {
					List<AttentionQuestionEntity.QuestionEntity> questionList = entity.getData().getQuestionList();
					list.clear();
					list.addAll(questionList);
					
					// An empty question list shows the empty-state layout. A non-empty one hides
					// it.
					if(list.isEmpty())//还没有问题
					{
						viewEmptyLayout.setVisibility(View.VISIBLE);
					}
					else     //有问题
					{
						viewEmptyLayout.setVisibility(View.GONE);
					}
					
					myAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(entity.getInfo());
				}
			}

			@Override
			public Serializable doInBackground(String requestFunFlag) {
				// Always asks for page 1, using getUsername rather than the relative name used
				// elsewhere in this package.
				return RequestNear.getInstance().findQuestionByUsername(BaseApplication.getUserInfo().getUsername(), 1);
			}
		});
	}

	public class MyAttentionQuestionAdapter extends BaseAdapter {

		/**
		 * The constructor replaces this initial list with the fragment's list, so both hold the
		 * same object.
		 */
		ArrayList<AttentionQuestionEntity.QuestionEntity> aList = new ArrayList<AttentionQuestionEntity.QuestionEntity>();

		Context context;

		public MyAttentionQuestionAdapter(Activity a,
				ArrayList<AttentionQuestionEntity.QuestionEntity> childList) {
			this.context = a;
			this.aList = childList;
		}

		@Override
		public Object getItem(int position) {
			return aList.get(position);
		}

		@Override
		public int getCount() {
			return aList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row reuses the Holder stored in its tag, so findViewById runs only when a
			// new row view is inflated.
			Holder holder = null;
			if (view == null) {
				view = View.inflate(context, R.layout.item_attention_question_list, null);
				holder = new Holder(view);
				view.setTag(holder);

			} else {
				holder = (Holder) view.getTag();
			}

			final AttentionQuestionEntity.QuestionEntity question = aList.get(position);
			holder.tvContent.setText(question.getTitle());
			// The source and the counts are built into display strings such as "3人回答" for an
			// answer count of 3.
			holder.tvFrom.setText("来自职业圈 | " + question.getFromtheme());
			holder.tvHuida.setText(question.getAnswercount()+"人回答");
			holder.tvGuanzhu.setText(question.getFollowcount()+"人关注");
			
			//点击跳转到问题详情页面
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuestionDetailsActivity.invoke(getActivity(), question.getQuestionNo(), 0);
				}
			});
			return view;
		}
	}

	/**
	 * Holds the four TextViews of one question row. They are looked up once in the constructor.
	 */
	public static class Holder {
		TextView tvFrom;
		TextView tvContent;
		TextView tvHuida;
		TextView tvGuanzhu;

		public Holder (View view) {
			tvFrom = (TextView) view.findViewById(R.id.attention_question_from);
			tvContent = (TextView) view.findViewById(R.id.attention_question_content_tv);
			tvHuida = (TextView) view.findViewById(R.id.attention_question_huida);
			tvGuanzhu = (TextView) view.findViewById(R.id.attention_question_guanzhu);
		}
	}
}
