/*
 * Shows each friend tag as a check box with its members' names joined below. The check state lives
 * in the adapter's own map, keyed by position, and every tap is reported through CallBack with the
 * position and the new state.
 */
package com.garnovia.lawchat.buisness.discover.createtopic;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.near.GroupMember;

import java.util.List;

/**
 * 部分可见:好友标签(分组)列表,勾选一个标签即选中其成员
 */
public class CreateGroupAdapter extends BaseAdapter {
    private List<GroupMember.Groups> data;
    private LayoutInflater inflater;
    private CallBack callBack;
    /**
     * Check state by row position; a position that was never tapped reads as false.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();

    public CreateGroupAdapter(Context context, List<GroupMember.Groups> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_create_group, parent, false);
        }
        GroupMember.Groups group = data.get(position);
        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.create_group_cb);
        cb.setText(group.getGroupname());
        // Rows are reused, so the box is set back to this position's own state rather than the
        // previous row's.
        cb.setChecked(checked.get(position));
        StringBuilder names = new StringBuilder();
        if (group.getRostermap() != null) {
            for (GroupMember.RosterMap m : group.getRostermap()) {
                // Names are joined with 、 and a missing nickname falls back to the username:
                // nicknames A and null, with username b, give A、b.
                if (names.length() > 0) names.append("、");
                names.append(m.getNickname() != null ? m.getNickname() : m.getUsername());
            }
        }
        ((TextView) convertView.findViewById(R.id.create_group_members_tv)).setText(names);
        // A new listener is set on each bind so that it holds this row's position. The map is
        // updated before the callback, so the state is already stored when the callback runs.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked.put(position, cb.isChecked());
                // The callback is optional; without one only the map changes.
                if (callBack != null) callBack.send(position, cb.isChecked());
            }
        });
        return convertView;
    }

    public interface CallBack {
        void send(int position, boolean flag);
    }
}
