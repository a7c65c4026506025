/*
 * Shows a grid of life-circle categories fetched in the background, lets the user pick one, and
 * returns it to the caller. A caller starts the screen through invode. onCreate builds the views
 * and adapter, starts the request, then attaches listeners. The request fills listCategory and
 * refreshes the grid. Tapping a cell only moves the adapter's selected index, while getView,
 * whenever it draws the selected cell, rewrites the shared list with that one category. Confirm
 * returns that list under "interestList".
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.LifeCategoryResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.imgbrowser.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @说明 生活圈兴趣分类界面
 */
public class InterestCategary extends BaseActivity {
	/**
	 * 点击后退时的按钮
	 */
	private RelativeLayout rlBack;
	/**
	 * 显示分类的GridView
	 */
	private NoScrollGridView gridView;
	/**
	 * 后退按钮
	 */
	private TextView tvBackShow;
	/**
	 * 标题栏
	 */
	private TextView tvTitle;
	/**
	 * 右上角显示的文本
	 */
	private TextView tvShow;
	/**
	 * 确定按钮
	 */
	private TextView tvConfirm;
	/**
	 * 显示生活分类的集合
	 */
	private List<LifeCategoryResult.LifeCategory> listCategory = new ArrayList<>();
	/**
	 * 选中的分类类型
	 */
	private ArrayList<LifeCategoryResult.LifeCategory> list = new ArrayList<>();
	/**
	 * 适配器
	 */
	private LifeAdapter mAdapter;

	/**
	 * The caller gets the chosen category in onActivityResult under the same requestCode, and only
	 * after Confirm, because the back button finishes without setting a result.
	 */
	public static void invode(Activity act, int requestCode) {
		Intent intent = new Intent(act, InterestCategary.class);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_categary);
		initViews();
		// Must run after initViews, because onPostExecute calls notifyDataSetChanged on the
		// mAdapter that initViews creates.
		findClassifyList();
		initListener();
	}

	/**
	 * 加载控件
	 */
	private void initViews() {
		// 返回按钮
		rlBack = (RelativeLayout) findViewById(R.id.rl_Back);
		// GridView
		gridView = (NoScrollGridView) findViewById(R.id.ngv_life_icon);
		// A fully transparent selector hides the grid's default press highlight, so the check
		// image is the only sign of selection.
		gridView.setSelector(new ColorDrawable(0));
		// 后退按钮
		tvBackShow = (TextView) findViewById(R.id.ivBack);
		// 标题栏
		tvTitle = (TextView) findViewById(R.id.tvTitle1);
		// 右上角显示文本
		tvShow = (TextView) findViewById(R.id.tv_select_show);
		// 确定按钮
		tvConfirm = (TextView) findViewById(R.id.ivConfirm);
		// 给控件设置值
		tvBackShow.append("返回");
		tvTitle.setText("更多生活圈");
		tvShow.setText("选择分类");
		// 后退显示的图片
		Drawable mideaBack = getResources().getDrawable(R.drawable.back);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		mideaBack.setBounds(0, 0, mideaBack.getMinimumWidth(),
				mideaBack.getMinimumHeight());
		tvBackShow.setCompoundDrawables(mideaBack, null, null, null);
		// 适配器
		mAdapter = new LifeAdapter();
		gridView.setAdapter(mAdapter);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The list holds at most one category, the one getView last drew as selected. It
				// is empty if no category has been drawn, for example when the request returned
				// nothing.
				intent.putExtra("interestList", list);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 请求生活圈的分类
	 */
	private void findClassifyList() {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String param) {
				return RequestNear.getInstance().getAllThemeCatetories();
			}

			@Override
			public void onPostExecute(Serializable result, String message) {
				LifeCategoryResult bean = (LifeCategoryResult) result;
				// Only status 0 replaces the categories, and only with non-empty data. Otherwise
				// the previous contents stay, but the grid is still refreshed.
				if (bean.getStatus() == 0) {
					if (bean.getData() != null && bean.getData().size() > 0) {
						listCategory.clear();
						listCategory.addAll(bean.getData());
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 监听
	 */
	private void initListener() {
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only the index changes here. The returned list is rebuilt when the refresh below
				// redraws the selected cell.
				mAdapter.setSelector(position);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private class LifeAdapter extends BaseAdapter {
		/**
		 * Images are cached in memory and on disk, an empty URI shows the placeholder, and corners
		 * are rounded with radius 10.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
				.cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(10))
				.build();
		// 选中的位置，默认第一项
		private int selector;

		@Override
		public int getCount() {
			return listCategory.size();
		}

		@Override
		public Object getItem(int position) {
			return listCategory.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since categories are addressed only by index.
			return position;
		}

		private void setSelector(int position) {
			selector = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// Inflated with a null parent, then tagged with its holder so recycled views skip
				// the findViewById lookups.
				convertView = LayoutInflater.from(InterestCategary.this).inflate(R.layout.item_market_sort2, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (InterestCategary.LifeAdapter.ViewHolder) convertView.getTag();
			}
			// Every cell shows the check image and hides the count view, because this screen uses
			// the shared item layout only for selection.
			viewHolder.iVcheckBox.setVisibility(View.VISIBLE);
			LifeCategoryResult.LifeCategory life = listCategory.get(position);
			viewHolder.tvName.setText(life.getName());
			viewHolder.tvCount.setVisibility(View.GONE);
			// selector starts at 0, so the first category counts as selected once drawn. After a
			// tap on position 3 and a refresh, drawing cell 3 sets list to [category 3], and every
			// other cell gets the unchecked image.
			if (selector == position) {
				viewHolder.iVcheckBox.setImageResource(R.drawable.duoxuan_juxing2);
				list.clear();
				list.add(listCategory.get(position));
			} else {
				viewHolder.iVcheckBox.setImageResource(R.drawable.duoxuan_juxing1);
			}
			// The icon URL is derived from the category's url through
			// URL.getLifeCircleCategoryUrl. On a recycled view, the new request for the same
			// ImageView supersedes the old one.
			ImageLoader.getInstance().displayImage(URL.getLifeCircleCategoryUrl(life.getUrl()), viewHolder.ivIcon, options);
			return convertView;
		}

		class ViewHolder {
			public ImageView ivIcon;
			public TextView tvName;
			public TextView tvCount;
			public LinearLayout layout;
			public ImageView iVcheckBox;

			public ViewHolder(View view) {
				tvName = (TextView) view.findViewById(R.id.sort_tv2);
				tvCount = (TextView) view.findViewById(R.id.sort_tv_count);
				ivIcon = (ImageView) view.findViewById(R.id.sort_iv2);
				layout = (LinearLayout) view.findViewById(R.id.sort_layout);
				iVcheckBox = (ImageView) view.findViewById(R.id.iv_goods_default);
			}
		}
	}
}
