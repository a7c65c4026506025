/*
 * A video search screen: the user types a keyword, and the right-hand button reads "取消" while the
 * field is empty and "搜索" otherwise. Pressing it as "搜索" runs a background request for page 1 of
 * matching videos, using the current user's relative name as the uid; pressing it as "取消" closes
 * the activity. On a successful status the results replace the shared list that backs the adapter,
 * and an empty result shows a message with the keyword highlighted. A non-zero status shows a
 * failure text, and tapping a row opens the detail screen for that video.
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
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索视频
 */
public class SearchRelationVideoFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener{

	private ListView mListView;
	private TextView tvEmpty;;
	private TextView tvFinish;
	private ClearEditText etText; // 搜索关键字

	private RelateVideoAdapter mAdapter;
	private List<VideoResult.Video> data = new ArrayList<VideoResult.Video>();

	/**
	 * Read once when the fragment is constructed, and passed as the uid of every search from this
	 * screen.
	 */
	private String username = BaseApplication.getUserInfo().getUserRelativeName();

	/**
	 * Opens this fragment through the BaseFragmentActivity helper rather than as a standalone
	 * activity.
	 */
	public static void invode(Activity act) {
		BaseFragmentActivity.toFragment(act, SearchRelationVideoFragment.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_video, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
	}

	/**
	 * Relies on getView() being non-null, which is why it runs from onViewCreated. The adapter
	 * gets the same list instance as data, so clearing and refilling data and then notifying
	 * refreshes the rows.
	 */
	private void initUI() {
		tvEmpty = (TextView) getView().findViewById(R.id.video_searchf_empty_tv);
		mListView = (ListView) getView().findViewById(R.id.search_lv);
		mAdapter = new RelateVideoAdapter(getActivity(), data);
		mListView.setAdapter(mAdapter);
		tvFinish = (TextView) getView().findViewById(R.id.search_cancel);
		etText = (ClearEditText) getView().findViewById(R.id.search_video_et);
		tvFinish.setOnClickListener(this);
		etText.addTextChangedListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 按照上方样式设置文本框 没有找到当前搜索相关的结果
	 * @param content
	 */
	private void setTextType(String content) {
		if (TextUtils.isEmpty(content)) return;
		String result = "没有找到“" + content + "”相关结果";
		SpannableString spStr = new SpannableString(result);
		// The span covers just the keyword. For content "abc" the text is "没有找到“abc”相关结果" and the
		// opening quote is at index 4, so the green span runs from 5 to 8.
		spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_green)), result.indexOf("“") + 1, result.indexOf("“") + 1 + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvEmpty.setText(spStr);
	}

	/**
	 * The onClick below always passes pageNum 1.
	 */
	private void findVideoLists(final String uid, final String vname, final int pageNum) {
		showLoading("搜索中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public Serializable doInBackground(String arg) {
				return RequestDiscover.getInstance().getVmByPage(uid, vname, pageNum);
			}

			@Override
			public void onPostExecute(Serializable result, String exception) {
				cancelLoading();
				VideoResult res = (VideoResult) result;
				// Status 0 counts as success. The list is cleared first, so new results replace
				// the previous search instead of being appended.
				if (res.getStatus() == 0) {
					data.clear();
					List<VideoResult.Video> temp = res.getData();
					if (temp != null && temp.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						tvEmpty.setVisibility(View.GONE);
						data.addAll(temp);
						mAdapter.notifyDataSetChanged();
					} else {
						mListView.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.VISIBLE);
						setTextType(vname);
					}
				} else {
					mListView.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText("查询失败");
				}
			}
		});
	}

	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An emptied field switches the button back to cancel and replaces any previous results
		// with the input hint.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes data directly, which is valid because the adapter was built on this
		// same list.
		VideoResult.Video v = data.get(position);
		if (v != null) {
			VideoInfoAcitivty.invode(getActivity(), v);
		}
	}

	@Override
	public void onClick(View v) {
		// The action is chosen by the button's current label, so these literals must match the
		// ones set in onTextChanged.
		if (TextUtils.equals("搜索", tvFinish.getText().toString())) {
			findVideoLists(username, etText.getText().toString(), 1);
		} else {
			getActivity().finish();
		}
	}
	
}
