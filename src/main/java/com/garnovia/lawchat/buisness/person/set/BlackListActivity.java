/*
 * Shows a blacklist that can be toggled into an edit mode where rows can be removed. onCreate
 * fills listData with twenty generated strings, builds a BlackListAdapter over that same list and
 * registers a delete callback. A delete tap collapses the row over 300 ms and only then removes
 * the entry and refreshes the list. The remove button flips both the activity flag and the
 * adapter's flag, so rows show or hide their delete icon.
 */
package com.garnovia.lawchat.buisness.person.set;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private BlackListAdapter adapter;
	private TextView tv_remove;	  //解除TextView
	private ListView lv_black;    //黑名单ListView
	private List<String> listData =new ArrayList<String>();
	/**
	 * True while not in edit mode; it starts true to match the adapter's flag of false.
	 */
	private boolean flag=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		// Data is filled before initUI so the adapter sees all twenty entries when it is first
		// attached.
		initData();
		initUI();
		setListener();
	}
	private void initData() {
		for (int i = 0; i < 20; i++) {
			listData.add("数据："+i);
		}
	}
	private void initUI() {
		tv_remove=(TextView) findViewById(R.id.black_list_remove_tv);
		lv_black=(ListView) findViewById(R.id.black_listview);
		adapter=new BlackListAdapter(BlackListActivity.this,listData);
		adapter.setFlag(false);
		lv_black.setAdapter(adapter);
		adapter.setCallBack(new BlackListAdapter.DeleteItemCallBack() {
			
			@Override
			public void deleteItem(View view, final String name,final int position) {
				deletePattern(view,name,position);
			}
		});
	}
	// 删除列表
	private void deletePattern(final View view, final String name,final int position) {
		collapse(view, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal waits until the row has collapsed. It goes by name, because position is
				// the one bound in the last getView and may have shifted since then.
				if (!listData.remove(name)) {
					return;
				}
				BlackListAdapter.ViewHolderDeFriend lh = (BlackListAdapter.ViewHolderDeFriend) view.getTag();
				// The collapsed view is GONE and has a shrunk height, so this flag makes the
				// adapter inflate a new row instead of recycling this one.
				lh.needInflate = true;
				adapter.notifyDataSetChanged();
				ToastUtil.show("解除成功 "+" " + name);
			}
		});
	}

	// 删除样式
	private void collapse(final View view, Animation.AnimationListener listener) {
		// The starting height is kept so each frame can scale it down; a row measured at 120 px is
		// 60 px tall halfway through.
		final int originHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// On the last frame the view is hidden rather than set to zero height.
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = originHeight
							- (int) (originHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				// Returning true tells the animation framework that the view's bounds change while
				// it runs.
				return true;
			}
		};

		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		animation.setDuration(300);
		view.startAnimation(animation);
	}
	private void setListener() {
		tv_remove.setOnClickListener(this);
		lv_black.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_list_remove_tv:
			handleBlacklist();
			break;
		default:
			break;
		}
	}
	private void handleBlacklist() {
		// Entering edit mode shows the delete icons and changes the button text; leaving it hides
		// the icons again. The notifyDataSetChanged below makes visible rows rebind with the new
		// flag.
		if(flag){
			flag =false;
			tv_remove.setText("完成");
			adapter.setFlag(true);
		}else{
			flag=true;
			tv_remove.setText("解除");
			adapter.setFlag(false);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    		
	}

}
