/*
 * Shows a grid of life-circle categories fetched through RequestNear. What the title bar shows and
 * what a tapped category does both depend on the "str_from" tag the caller passes in. A tap can
 * open the circle-creation screen, open a list of circles for that category, or return the chosen
 * category's name and id to the caller with result code 1203. onActivityResult passes a "type" 20
 * result from any child screen back up and closes, so a chain of these screens can close together.
 */
package com.garnovia.lawchat.buisness.discover.oldgoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.circle.MoreLifeCirlceActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentNew;
import com.garnovia.lawchat.buisness.near.life.CreateLifeAcitivity;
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
 * 生活圈子分类activity
 *
 */
public class CircleCategaryActivity extends BaseActivity {
	private List<LifeCategoryResult.LifeCategory> listCategory = new ArrayList<LifeCategoryResult.LifeCategory>();
	private LifeAdapter mAdapter;
	private NoScrollGridView gridView;
	private RelativeLayout rlBack;
	private TextView tvBackShow; //标题栏最左边文
	private TextView tvShow; //标题栏最右边文
	private TextView tvTitle; //标题
	/**
	 * This is overwritten in onCreate by getStringExtra, which can return null; TextUtils.equals
	 * treats null as matching none of the tags, so null falls to the default branches.
	 */
	private String from ="";

	/**
	 * The request code is fixed at 1; the overload below lets the caller choose it.
	 */
	public static void invoke(Activity ctx,String from) {
		Intent intent = new Intent();
		intent.setClass(ctx, CircleCategaryActivity.class);
		intent.putExtra("str_from", from);
		ctx.startActivityForResult(intent, 1);
	}
	public static void invoke(Activity ctx,String from, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(ctx, CircleCategaryActivity.class);
		intent.putExtra("str_from", from);
		ctx.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_categary_layout);
		// The tag is read before initViews because both the title setup and the item clicks branch
		// on it.
		from= this.getIntent().getStringExtra("str_from");
		initViews();
		// 初始化分类信息
		findClassifyList();
		initListener();
	}

	private void initViews() {
		rlBack = (RelativeLayout) findViewById(R.id.rl_Back);
		gridView = (NoScrollGridView) findViewById(R.id.ngv_life_icon);
		tvBackShow = (TextView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle1);
		tvShow = (TextView) findViewById(R.id.tv_select_show);

		// These two tags get the same header, but they act differently when a category is tapped.
		if(TextUtils.equals(from, "creat_circle") || TextUtils.equals(from, "creat_circle_categary")){//创建圈子的分类
			tvTitle.setText("选择圈子分类");
			tvShow.setText("选择");
			Drawable drawableIv = getResources().getDrawable(R.drawable.chahao);
			// setCompoundDrawables draws with the drawable's current bounds, so without setBounds
			// the icon has no size.
			drawableIv.setBounds(0, 0, drawableIv.getMinimumWidth(),drawableIv.getMinimumHeight());
			tvBackShow.setCompoundDrawables(drawableIv, null, null, null);
		}else if(TextUtils.equals(from, "unlogin_life")){//未登录情况下的分类
			tvBackShow.setText("返回");
			tvTitle.setText("更多生活圈");
			tvShow.setText("选择分类");
			Drawable drawableIv = getResources().getDrawable(R.drawable.back);
			drawableIv.setBounds(0, 0, drawableIv.getMinimumWidth(),drawableIv.getMinimumHeight());
			tvBackShow.setCompoundDrawables(drawableIv, null, null, null);
		}else if(TextUtils.equals(from, "friend_circle")){//我的圈子的分类
			tvTitle.setText("选择圈子分类");
			tvShow.setText("选择");
			Drawable drawableIv = getResources().getDrawable(R.drawable.chahao);
			drawableIv.setBounds(0, 0, drawableIv.getMinimumWidth(),drawableIv.getMinimumHeight());
			tvBackShow.setCompoundDrawables(drawableIv, null, null, null);
		}else if(TextUtils.equals(from, "editInfo")){//选择兴趣分类
			tvTitle.setText("兴趣分类");
			tvShow.setText("选择");
			Drawable drawableIv = getResources().getDrawable(R.drawable.chahao);
			drawableIv.setBounds(0, 0, drawableIv.getMinimumWidth(),drawableIv.getMinimumHeight());
			tvBackShow.setCompoundDrawables(drawableIv, null, null, null);
		}else{
			tvTitle.setText("更多生活圈");
			tvShow.setText("选择分类");
			Drawable drawableIv = getResources().getDrawable(R.drawable.back);
			drawableIv.setBounds(0, 0, drawableIv.getMinimumWidth(),drawableIv.getMinimumHeight());
			tvBackShow.setCompoundDrawables(drawableIv, null, null, null);
			// append adds the text after what tvBackShow already shows, unlike the setText used in
			// the unlogin_life branch.
			tvBackShow.append("返回");
		}
		
		mAdapter = new LifeAdapter();
		gridView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result with extra "type" 20 is passed up with RESULT_OK and this screen
		// closes. requestCode and resultCode are not checked, and a missing extra reads as -1,
		// which is ignored.
		if(data != null){
			int type = data.getIntExtra("type", -1);
			if(type == 20){
				Intent intent = new Intent();
				intent.putExtra("type", 20);
				setResult(RESULT_OK, intent);
				this.finish();
			}
		}
	}

	private void findClassifyList() {

		showLoading("数据加载中...");

		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String tag) {
				LifeCategoryResult record = RequestNear.getInstance()
						.getAllThemeCatetories();
				return record;
			}

			@Override
			public void onPostExecute(Serializable result, String tag) {

				LifeCategoryResult record = (LifeCategoryResult) result;
				// The list is replaced only when the status is 0 and at least one category came
				// back; otherwise the old contents stay, which on first load means an empty grid.
				if (record.getStatus() == 0 && record.getData() != null
						&& record.getData().size() > 0) {
					listCategory.clear();
					listCategory.addAll(record.getData());
				}
				cancelLoading();
				// The grid is refreshed in either case, after the loading dialog is closed.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initListener() {
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private class LifeAdapter extends BaseAdapter {

		/**
		 * One set of options serves every cell: images are cached on disk and in memory, have
		 * rounded corners of radius 10, and show a placeholder when the URI is empty.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();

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
			// The position doubles as the id, so ids are not stable when the list changes.
			return position;
		}

		class ViewHolder {
			public TextView tvName;
			public TextView tvCount;
			public ImageView ivIcon;
			public LinearLayout layout;
			public ViewHolder(View view) {
				tvName = (TextView) view.findViewById(R.id.sort_tv2);
				tvCount = (TextView) view.findViewById(R.id.sort_tv_count);
				ivIcon = (ImageView) view.findViewById(R.id.sort_iv2);
				layout = (LinearLayout) view.findViewById(R.id.sort_layout);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A cell is inflated only when none can be reused, and its holder is kept in the
			// view's tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(CircleCategaryActivity.this).inflate(
						R.layout.item_market_sort2, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tvName.setText(listCategory.get(position).getName());
			// The member count is hidden only for creat_circle; every other tag shows the count
			// with a unit suffix.
			if(TextUtils.equals("creat_circle", from)){
				holder.tvCount.setVisibility(android.view.View.GONE);
			}else{
				 if(TextUtils.equals(from, "friend_circle")){//我的圈子的分类
					 holder.tvCount.setText(listCategory.get(position).getCount()+"万人");
				 }else{
					 holder.tvCount.setText(listCategory.get(position).getCount()+"万人");
				 }
			}
			ImageLoader.getInstance().displayImage(
					URL.getLifeCircleCategoryUrl(listCategory.get(position).getUrl()),
					holder.ivIcon, options);
			// The listener is set again on each bind and captures the current position, so a
			// reused cell acts on the category it now shows.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.equals("creat_circle", from)) {
						// This opens the creation screen with request code 68, and its result
						// comes back through onActivityResult above.
						CreateLifeAcitivity.invode(CircleCategaryActivity.this, 68,listCategory.get(position).getId(),listCategory.get(position).getName());
					} else if(TextUtils.equals(from, "unlogin_life")){ //没有登录的状态下选择生活圈分类
						MoreLifeCirlceActivity.invokeCategory(CircleCategaryActivity.this,"unlogin_life",listCategory.get(position)
								.getName(), listCategory.get(position)
								.getId(),0);
					}else if(TextUtils.equals(from, "friend_circle")){ //我的圈子选择分类
						CircleListFragmentNew.invoke(CircleCategaryActivity.this,"circle_list",
								listCategory.get(position).getName(), String.valueOf(listCategory.get(position).getId()));
					}else if(TextUtils.equals(from, "creat_circle_categary")){ //创建圈子选择分类
						Intent intent = new Intent();
						intent.putExtra("circle_categary_name", listCategory.get(position).getName());
						intent.putExtra("circle_categary_id", listCategory.get(position).getId());
						// The result uses code 1203, not RESULT_OK, and carries the category's
						// name and id as extras.
						CircleCategaryActivity.this.setResult(1203, intent);
						CircleCategaryActivity.this.finish();
					}else {
						// Any other tag, including the default empty one, opens the circle list
						// with the "category_life" tag.
						MoreLifeCirlceActivity.invokeCategory(CircleCategaryActivity.this,
								"category_life",listCategory.get(position)
										.getName(), listCategory.get(position)
										.getId(),0);
					}
				}
			});
			return convertView;
		}
	}
}
