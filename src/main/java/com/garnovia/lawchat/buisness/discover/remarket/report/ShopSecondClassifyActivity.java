/*
 * Lists the second-level categories passed in by ShopFristClassifyActivity and returns the one
 * picked. The intent carries the child list under "pro" and the parent name under "classname",
 * which becomes the title. A tap sends both names back with result code 1004 and finishes.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 商品二级分类
 */
public class ShopSecondClassifyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private ShopClassifyAdapter mAdapter;
	private String classname;

	private List<Object> data = new ArrayList<Object>();

	public static void invoke(Activity srcActivity, ArrayList<ProductSearch.ProductSearchEntity> list, String name, int requestCode) {
		Intent intent = new Intent(srcActivity, ShopSecondClassifyActivity.class);
		intent.putExtra("pro", list);
		intent.putExtra("classname", name);
		srcActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_second_classify);
		initUI();
	}

	private void initUI() {
		classname = getIntent().getStringExtra("classname");
		if( !TextUtils.isEmpty(classname) )
			setTitle(classname);

		// A missing or empty list leaves the screen with no rows.
		List<Object> list = (List<Object>) getIntent().getSerializableExtra("pro");
		if (list != null && !list.isEmpty()) {
			data.clear();
			data.addAll(list);
		}

		mListView = (ListView) findViewById(R.id.shop_classify_second_list);
		mAdapter = new ShopClassifyAdapter(this, data);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProductSearch.ProductSearchEntity pro = (ProductSearch.ProductSearchEntity) data.get(position);
		if (pro == null) {
			return;
		}

		Intent i = new Intent(this, ShopFristClassifyActivity.class);
		// fristname is the parent name received at start and classname is the tapped child's name;
		// the first screen joins them as "fristname|classname".
		i.putExtra("fristname", classname);
		i.putExtra("classname", pro.getClassname());
		setResult(1004, i);
		finish();
	}

}
