/*
 * Shows a full-width grid of strings in a popup under an anchor view. Tapping a cell marks it
 * selected, reports the position, text and grid to the SelectItemLestener, and closes the popup.
 * Tapping bg_view only closes it, because this class is the click listener for both.
 */
package com.garnovia.lawchat.city.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.adapter.GridItemSelectAdapter;
import com.garnovia.lawchat.city.mInterface.SelectItemLestener;

import java.util.List;

public class GridSelectPopwindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

    private SelectItemLestener<String> listener;

    private GridItemSelectAdapter adapter;

    private View bgView;

    public GridSelectPopwindow(Context context) {
        super(context);
        onCreateView(context);
    }

    public void onCreateView(Context context) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true); // 此处必须设为true才能够获取focus
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());

        View content = View.inflate(context, R.layout.popup_grid_view, null);
        bgView = content.findViewById(R.id.bg_view);

        GridView gridView = (GridView) content.findViewById(R.id.g_view);
        gridView.setOnItemClickListener(this);
        bgView.setOnClickListener(this);
        adapter = new GridItemSelectAdapter(context);
        gridView.setAdapter(adapter);

        setContentView(content);
    }

    /**
     * Replaces every item in the adapter with the given list.
     */
    public void setData(List<String> data) {
        this.adapter.clear();
        this.adapter.addAll(data);
    }


    public void setFinishListener(SelectItemLestener<String> listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Taps are ignored while the grid has no items, so getItem is never called on an empty
        // adapter.
        if (adapter.getCount() == 0) {
            return;
        }
        adapter.setSelect(position);
        if (listener != null) {
            // The selection is marked before the listener runs and the popup closes afterwards,
            // whether or not a listener is set.
            listener.onItemClick(position, adapter.getItem(position), adapterView);
        }
        this.dismiss();
    }

    public String getItem(int i) {
        return adapter.getItem(i);
    }

    public void setSelect(int postion) {
        adapter.setSelect(postion);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public void show(View view) {
        this.showAsDropDown(view);
    }

    /**
     * On API 24 and above, the height becomes the screen height minus the anchor's visible bottom
     * edge. For example, 1920 − 400 gives 1520, which limits the popup to the area below the
     * anchor.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
            super.showAsDropDown(anchor);
        } else {
            super.showAsDropDown(anchor);
        }
    }
}
