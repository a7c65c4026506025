/*
 * Shows the recommended videos for one circle and category, read from the arguments that invoke
 * packs, and opens a video's detail screen when a row is tapped. The list is fetched once, when
 * the view is created. Typing in the search box sends no request: it only switches the finish
 * button's label between cancel and search, and shows a prompt when the box is cleared. Clicking
 * that button closes the host activity unless its label reads search.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.discover.VideoResult.Video;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaVideoByCategoryFragment extends BaseFragment implements
		TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView tvFinish;
	/**
	 * The adapter is built on this same list instance, so it is changed in place with clear and
	 * addAll and then followed by notifyDataSetChanged; it is never reassigned.
	 */
	private List<Video> data = new ArrayList<Video>();
	private RelateVideoAdapter mAdapter;
	private ListView mListView;
	private ClearEditText etText;
	private TextView tvEmpty;
	private String username = BaseApplication.getUserInfo()
			.getUserRelativeName();
	private String circleNo;
	private String circleName;
	private int category;

	/**
	 * The keys here must match the ones initUI reads back through getArguments.
	 */
	public static void invoke(Activity activity, String circleNo,
			String circleName, final int category) {
		Bundle bundle = new Bundle();
		bundle.putString("circleNo", circleNo);
		bundle.putString("circleName", circleName);
		bundle.putInt("category", category);
		BaseFragmentActivity.toFragment(activity,
				MediaVideoByCategoryFragment.class, bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_video, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
	}

	/**
	 * Depends on getView(), so it can only run once the view exists, which is why onViewCreated
	 * calls it.
	 */
	private void initUI() {

		circleNo = getArguments().getString("circleNo");
		circleName = getArguments().getString("circleName");
		category = getArguments().getInt("category");

		getBaseActivity().setTitle(circleName);
		// The layout's own top bar is hidden and the title is put on the host activity instead.
		getView().findViewById(R.id.rlTopBar).setVisibility(View.GONE);
		tvEmpty = (TextView) getView()
				.findViewById(R.id.video_searchf_empty_tv);
		mListView = (ListView) getView().findViewById(R.id.search_lv);
		mAdapter = new RelateVideoAdapter(getActivity(), data);
		mListView.setAdapter(mAdapter);

		tvFinish = (TextView) getView().findViewById(R.id.search_cancel);
		etText = (ClearEditText) getView().findViewById(R.id.search_video_et);

		tvFinish.setOnClickListener(this);
		etText.addTextChangedListener(this);
		mListView.setOnItemClickListener(this);

		// 加载默认视频
		findVideoLists(circleNo, category, 1);
	}

	/**
	 * The span starts one character after the opening quote and covers the keyword's length. For
	 * keywords "ab" the text is "没有找到“ab”相关结果", the quote is at index 4, and the span covers
	 * [5,7), exactly "ab". An empty keyword returns early and leaves the current text.
	 */
	private void setTextType(String keywords) {

		if (TextUtils.isEmpty(keywords)) {
			return;
		}
		String keywordInfo = "没有找到" + "“" + keywords + "”" + "相关结果";
		SpannableString ss = new SpannableString(keywordInfo);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.text_green));
		ss.setSpan(span, keywordInfo.indexOf("“") + 1,
				keywordInfo.indexOf("“") + 1 + keywords.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvEmpty.setText(ss);

	}

	/**
	 * Asks for a page of 20 recommended videos in the background. The loading dialog opened here
	 * is closed first thing in onPostExecute, in both the success and failure branches.
	 */
	private void findVideoLists(final String circleNo, final int category,
			final int pageNo) {
		showLoading("搜索中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable serializable, String info) {
				cancelLoading();
				VideoResult result = (VideoResult) serializable;
				if (result.getStatus() == 0) {
					// The list is cleared before the empty check, so an empty successful response
					// also drops the old rows, and the list view is hidden in that case.
					data.clear();

					List<Video> lists = result.getData();
					// On an empty result the empty view shows whatever text it already holds,
					// which is not set here.
					if (lists == null || lists.size() <= 0) {
						mListView.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.VISIBLE);
						tvEmpty.setVisibility(View.GONE);
						data.addAll(lists);
						mAdapter.notifyDataSetChanged();
					}

				} else {
					mListView.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText("查询失败");
				}
			}

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestDiscover.getInstance().recommendVideoByCircle(
						circleNo, category, pageNo, 20);
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * The label set here is what onClick compares against: empty text gives "取消" plus a prompt,
	 * and any other text gives "搜索".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			tvFinish.setText("取消");
			mListView.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText("输入关键字，搜索相关视频");
		} else {
			tvFinish.setText("搜索");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes data directly because the adapter is backed by the same list. A
		// null entry is ignored.
		Video video = data.get(position);
		if (video == null) {
			return;
		}
		VideoInfoAcitivty.invode(getActivity(), video);
	}

	@Override
	public void onClick(View v) {
		String finishInfo = tvFinish.getText().toString();
		// When the label is "搜索" a click does nothing here. Any other label finishes the activity.
		if (!TextUtils.equals("搜索", finishInfo)) {
			getActivity().finish();
		}
	}
}
