/*
 * Shows expression icons in a paged grid and writes the tapped one into an EditText supplied by
 * the host. initView splits SmileUtils.source into five grid pages, each ending with a delete
 * icon, and gives them to a ViewPager whose page changes move the circle indicator. A tapped icon
 * inserts its SmileUtils.ee key, rendered small, at the cursor. Call setExpressionEditText before
 * any tap, since the click handler reads that field.
 */
package com.garnovia.lawchatlib.expression;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.garnovia.lawchatlib.R;
import com.garnovia.lawchatlib.viewpager.indicator.XCircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情界面
 */
public class ExpressionFragment extends Fragment {

    XCircleIndicator indicator;
	private ViewPager expressionViewpager;
	private EditText eet;

	private List<Integer> reslist;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_expression, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs here rather than in onCreateView because initView finds its views through
		// getView, which is set only once onCreateView has returned.
		initView();
	}

	public void setExpressionEditText( EditText eet) {
		this.eet = eet;
	}

	/**
	 * 初始化gridview
	 * 
	 */
	protected void initView() {
		expressionViewpager = (ViewPager) getView().findViewById(R.id.vPager);
		List<View> views = new ArrayList<>();

		reslist = getExpressionRes();

		View gv1 = getGridChildView(0);
		View gv2 = getGridChildView(1);
		View gv3 = getGridChildView(2);
		View gv4 = getGridChildView(3);
        View gv5 = getGridChildView(4);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
        views.add(gv5);
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        indicator = (XCircleIndicator)getView().findViewById(R.id.xCircleIndicator);
        // The indicator is sized to the page count and starts on page 0, matching the pager;
        // onPageSelected keeps it in step after that.
        indicator.initData(views.size(),0);
        expressionViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPage(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	}

    @Override
    public void onDestroy() {
        // Drops the pager's page views and the reference to it; the check covers a fragment
        // destroyed before initView ran.
        if (expressionViewpager!=null){
            expressionViewpager.removeAllViews();
            expressionViewpager = null;
        }
        super.onDestroy();
    }

	/**
	 * Copies SmileUtils.source in order, so positions in the page slices keep the same indices as
	 * SmileUtils.ee.
	 */
	public List<Integer> getExpressionRes() {
		List<Integer> reslist = new ArrayList<>();

		for (int x = 0; x < SmileUtils.source.length; x++) {
			reslist.add(SmileUtils.source[x]);
		}

		return reslist;
	}

    /**
	 * 获取表情的gridview的子view
	 * 
	 * @param i
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<Integer> list = new ArrayList<Integer>();
        // Pages 0 to 3 take 23 icons each (0-22, 23-45, 46-68, 69-91), and page 4 takes index 92
        // to the end.
        switch (i){
            case 0:
                list.addAll(reslist.subList(0, 23));
                break;
            case 1:
                list.addAll(reslist.subList(23, 46));
                break;
            case 2:
                list.addAll(reslist.subList(46, 69));
                break;
            case 3:
                list.addAll(reslist.subList(69, 92));
                break;
            case 4:
                list.addAll(reslist.subList(92,reslist.size()));
                break;
        }
		final int page = i; //当前页
        final int deleteId = R.drawable.expression_106;//删除图标
		// The delete icon is appended last, so on each page every position before it is an
		// expression.
		list.add(deleteId);
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int filenameId = expressionAdapter.getItem(position);
				try {
					if (filenameId != deleteId) {
						int start=eet.getSelectionStart();
						// Maps a grid position to a global index: on page 2, position 5 gives
						// 2*23+5 = 51.
						String key = SmileUtils.ee[page*23 + position];
						eet.getText().insert(start, SmileUtils.getSmiledTextSmallImg(getActivity(), key, 0.8F));
					} else { // 删除图标
						 if (TextUtils.isEmpty(eet.getText()))
							 return;
						    int selectionStart=eet.getSelectionStart();
						    if (selectionStart>0) {
							  String body = eet.getText().toString().substring(0, selectionStart);
							  // Finds the nearest '[' before the cursor. For example, body "ab[x]"
							  // with the cursor at 5 gives index 2 and cs "[x]", which is deleted
							  // whole only if SmileUtils.containsKey accepts it; otherwise just
							  // one character goes.
							  int lastIndexOf = body.lastIndexOf("[");
						      if (lastIndexOf != -1) {
							      CharSequence cs = body.substring(lastIndexOf, selectionStart);
							      if (SmileUtils.containsKey(cs.toString()))
								  eet.getEditableText().delete(lastIndexOf, selectionStart);
							      else 
							      eet.getEditableText().delete(selectionStart - 1, selectionStart);
							     } else 
							      eet.getEditableText().delete(selectionStart - 1, selectionStart);
							    }
				}
                } catch (Exception e) {
				}
			}
		});
		return view;
	}
}
