/*
 * Lists the themes of the life circle filter by theme name. The caller's list is kept as passed,
 * so changes to it show once the adapter is told the data changed.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;

import java.util.List;

/**
 * 生活圈筛选弹窗中的主题列表
 */
public class ScreenThemeAdapter extends BaseAdapter {
    private List<CreateLifeResult.Themes> data;
    private LayoutInflater inflater;

    public ScreenThemeAdapter(Context context, List<CreateLifeResult.Themes> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse. The text is set on every call, so
        // a reused row shows the right theme.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_screen_theme, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.screen_theme_tv)).setText(data.get(position).getThemename());
        return convertView;
    }
}
