/*
 * Lists industries by name, with a checkbox in each row when isshow is true. Checkbox state is not
 * stored here. Each time a row is bound, the registered CallBackCheckBox gets that row's CheckBox
 * and position and must set its state. This is needed because rows are recycled, and a reused
 * CheckBox otherwise keeps the previous row's state.
 */
package com.garnovia.lawchat.buisness.person.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.IndustryResult;

import java.util.List;

/**
 * 行业选择列表。isshow 为 true 时每行显示勾选框，勾选框交给 CallBackCheckBox 设置状态。
 */
public class ChoiceIndustryAdapter extends BaseAdapter {

    private List<IndustryResult.Industry> data;
    private LayoutInflater inflater;
    private boolean isshow;
    private CallBackCheckBox checkBoxListener;

    public ChoiceIndustryAdapter(Context context, List<IndustryResult.Industry> data, boolean isshow) {
        this.data = data;
        this.isshow = isshow;
        inflater = LayoutInflater.from(context);
    }

    public void setCheckBoxListener(CallBackCheckBox checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    /**
     * Called from getView for each bound row, with that row's CheckBox and its index into data.
     */
    public interface CallBackCheckBox {
        public void sendIndustry(CheckBox checkBox, int postion);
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
        if (convertView == null) {
            // A null parent means the layout parameters on the row's root element in XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_choice_industry, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.choice_industry_name_tv);
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.choice_industry_cb);
        tv_name.setText(data.get(position).getName());
        cb.setVisibility(isshow ? View.VISIBLE : View.GONE);
        if (checkBoxListener != null) {
            checkBoxListener.sendIndustry(cb, position);
        }
        return convertView;
    }
}
