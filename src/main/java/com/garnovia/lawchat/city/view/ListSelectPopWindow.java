/*
 * Shows a popup with a single-choice list and a range slider over 0–10000, whose chosen span is
 * written to tv_show_age. Tapping a row selects it, reports it to the listener and closes the
 * popup. The confirm button reports the list selection while the range is the full 0–10000 span;
 * otherwise it reports -1, the range text and the view given to setData. Tapping bg_view closes
 * the popup without reporting anything.
 */
package com.garnovia.lawchat.city.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.city.adapter.ChoiceAdapter;
import com.garnovia.lawchat.city.mInterface.SelectItemLestener;
import com.garnovia.lawchat.widget.MaterialRangeSlider;

import java.util.List;

public class ListSelectPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private SelectItemLestener<String> listener;

	private MaterialRangeSlider seek_bar;
	private TextView tv_show_age;
	private LinearLayout selete_ll;
	private TextView selete_tv_ok;

	/**
	 * Current slider ends. The confirm button treats 0 and 10000, the slider's starting range, as
	 * no range chosen.
	 */
	int maxV = 10000;
	int minV = 0;

	private ChoiceAdapter adapter;

	private ListView listview;

	private View bgView;

	private View ctv;

	public ListSelectPopWindow(Context context) {
		super(context);
		onCreateView(context);
	}

	public void onCreateView(Context context) {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true); // 此处必须设为true才能够获取focus
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());

		View content = View.inflate(context, R.layout.popup_list_view, null);
		bgView = content.findViewById(R.id.bg_view);
		seek_bar = (MaterialRangeSlider) content.findViewById(R.id.seek_bar);
		selete_ll = (LinearLayout) content.findViewById(R.id.selete_ll);
		selete_tv_ok = (TextView) content.findViewById(R.id.selete_tv_ok);
		tv_show_age = (TextView) content.findViewById(R.id.tv_show_age);

		seek_bar.setRangeSliderListener(new MaterialRangeSlider.RangeSliderListener() {
			@Override
			public void onMaxChanged(int val) {
				maxV = val;
				// Above 8000 the upper end is shown as 不限 instead of a number. For example, min
				// 500 and max 9000 display "500-不限".
				if (maxV > 8000) {
					tv_show_age.setText(String.valueOf(minV) + "-" + "不限");
				} else {
					tv_show_age
							.setText(String.valueOf(minV) + "-" + String.valueOf(maxV));
				}
			}
			@Override
			public void onMinChanged(int val) {
				minV = val;
				// The same label rule applies here, but this handler puts spaces around the dash,
				// e.g. "500 - 3000".
				if (maxV > 8000) {
					tv_show_age.setText(String.valueOf(minV) + " - " + "不限");
				} else {
					tv_show_age
							.setText(String.valueOf(minV) + " - " + String.valueOf(maxV));
				}
			}
		});
		// Matches the full span that the confirm button compares against minV and maxV.
		seek_bar.setMin(0);
		seek_bar.setMax(10000);
		seek_bar.setStartingMinMax(0, 10000);
		listview = (ListView) content.findViewById(R.id.l_view);
		listview.setOnItemClickListener(this);
		bgView.setOnClickListener(this);
		adapter = new ChoiceAdapter(context);
		listview.setAdapter(adapter);

		setContentView(content);
		selete_tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The full span, or -1 at both ends, reports the adapter's current index and
					// item with the button as the view.
					if ((minV == -1 && maxV == -1) || (minV == 0 && maxV == 10000)){
						listener.onItemClick(adapter.getIndex(),
								adapter.getItem(adapter.getIndex()), v);
					}else{
						// Any narrower range reports -1 with the label text, passing the view
						// stored by setData instead of the button.
						listener.onItemClick(-1, tv_show_age.getText().toString(), ctv);
					}
				}
				// The popup closes on confirm even when no listener is set.
				dismiss();
			}
		});
	}

	/**
	 * Replaces the items and remembers ctView for getView and range results. With more than 6
	 * items the list is capped at half of BaseApplication.screenHeigh; otherwise it wraps its
	 * content.
	 */
	public void setData(List<String> data, View ctView) {
		this.adapter.clear();
		this.adapter.addAll(data);
		ctv = ctView;
		if (adapter.getCount() > 6) {
			LinearLayout.LayoutParams parmeter = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					BaseApplication.screenHeigh / 2);
			listview.setLayoutParams(parmeter);

		} else {
			LinearLayout.LayoutParams parmeter = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			listview.setLayoutParams(parmeter);
		}

	}

	public void setFinishListener(SelectItemLestener<String> listener) {
		this.listener = listener;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored on an empty adapter. Otherwise the row is marked, reported with the
		// list view and the popup closes.
		if (adapter.getCount() == 0) {
			return;
		}
		adapter.setIndex(position);

		if (listener != null) {
			listener.onItemClick(position, adapter.getItem(position), parent);
		}
		this.dismiss();
	}

	public String getItem(int i) {
		return adapter.getItem(i);
	}

	public void setSelect(int postion) {
		adapter.setIndex(postion);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	public void show(View view) {
		this.showAsDropDown(view);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// On API 24 and above, the height becomes the screen height minus the anchor's visible
		// bottom edge, so the popup fills only the space below the anchor.
		if (Build.VERSION.SDK_INT >= 24) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels
					- visibleFrame.bottom;
			setHeight(height);
			super.showAsDropDown(anchor);
		} else {
			super.showAsDropDown(anchor);
		}
	}

	/**
	 * Returns the view last passed to setData, or null before the first call.
	 */
	public View getView() {
		return ctv;
	}
}
