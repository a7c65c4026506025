/*
 * Shows the top-level product categories and returns a "first|second" class name to its caller
 * with result code 1004. The list loads in the background into data, which the adapter shares.
 * Tapping a category with children opens ShopSecondClassifyActivity for a result. onActivityResult
 * then joins the two names and finishes.
 */
package com.garnovia.lawchat.buisness.discover.remarket.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品一级分类
 */
public class ShopFristClassifyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private ShopClassifyAdapter mAdapter;

	private List<Object> data = new ArrayList<Object>();

	public static void invoke(Activity srcActivity, int requestCode) {
		Intent intent = new Intent(srcActivity, ShopFristClassifyActivity.class);
		srcActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_frist_classify);
		initUI();
	}

	private void initUI() {
		setTitle("商品分类");
		mListView = (ListView) findViewById(R.id.shop_classify_first_list);
		mAdapter = new ShopClassifyAdapter(this, data);
		mListView.setAdapter(mAdapter);

		findShopClassifyList();

		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) { return; }
		// 1004 is the request code used to open the second level. The reply carries fristname and
		// classname, and both must be non-empty or nothing happens. For first A and second B, the
		// caller gets classname "A|B".
		if (requestCode == 1004) {
			String fristName = data.getStringExtra("fristname");
			String className = data.getStringExtra("classname");
			if (TextUtils.isEmpty(fristName) || TextUtils.isEmpty(className)) { return; }
			Intent i = new Intent(this, ShopReportActivity.class);
			i.putExtra("classname", fristName + "|" + className);
			setResult(1004, i);
			finish();
		}
	}

	private void findShopClassifyList() {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String status) {
				if (result == null) { return; }

				List<ProductSearch> list = (List<ProductSearch>) result;
				// An empty reply keeps whatever list is already shown.
				if (list == null || list.isEmpty()) {
					return;
				}
				data.clear();
				data.addAll(list);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public Serializable doInBackground(String status) {
				return RequestDiscover.getInstance().findShopClassify(ShopFristClassifyActivity.this);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProductSearch pro = (ProductSearch) data.get(position);
		if (pro == null) { return; }

		List<ProductSearch.ProductSearchEntity> secondList = pro.getChildren();
		// A category without children does nothing on tap. The children list is cast to ArrayList
		// to go into the intent, so getChildren must return an ArrayList.
		if (secondList == null || secondList.isEmpty()) {
			return;
		}
		ShopSecondClassifyActivity.invoke(ShopFristClassifyActivity.this, (ArrayList<ProductSearch.ProductSearchEntity>) secondList, pro.getClassname(), 1004);
	}

}
