/*
 * The EditText input stays the last child: setTags clears it and re-adds it after the tags, and
 * submitTag inserts each new tag just before it. Tag views are TextViews with a pill background
 * whose colour setChecked switches. The field checked holds at most one marked tag; a second tap
 * on it removes the view and calls onDelete, while a tap on another tag moves the mark there.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags in rows, ending with an input tag where a new one is typed. submitTag turns the typed text
 * into a tag (onAppend); tapping a tag marks it and tapping it again removes it (onDelete).
 */
public class TagGroup extends BGAFlowLayout {

    public interface OnTagChangeListener {
        void onAppend(TagGroup tagGroup, String tag);

        void onDelete(TagGroup tagGroup, String tag);
    }

    private static final int COLOR_NORMAL = 0xff49c120;
    private static final int COLOR_CHECKED = 0xffe53935;

    private final EditText input;
    private OnTagChangeListener listener;
    /**
     * The marked tag, or null; it is cleared whenever its view is removed, so it never points at a
     * view that is no longer in the group.
     */
    private TextView checked;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setHint("添加标签");
        input.setSingleLine(true);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(input);
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        setTags(tags == null ? new String[0] : tags.toArray(new String[tags.size()]));
    }

    public void setTags(String... tags) {
        removeAllViews();
        checked = null;
        for (String tag : tags) {
            addView(newTag(tag));
        }
        addView(input);
    }

    /**
     * The tags shown, without the one being typed.
     */
    public String[] getTags() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != input) {
                // Every child other than input is cast to TextView, so only views made by newTag
                // may be added to the group.
                list.add(((TextView) v).getText().toString());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Makes the typed text a tag.
     */
    public void submitTag() {
        // Trimmed, so "  law " becomes "law"; blank text adds nothing and leaves the field as it
        // is. Existing tags are not compared, so the same text can be added twice.
        String tag = input.getText().toString().trim();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Index getChildCount() - 1 is the input's slot, so the tag lands before it: with two tags
        // plus the input, the new tag goes in at 2.
        addView(newTag(tag), getChildCount() - 1);
        input.setText("");
        if (listener != null) {
            listener.onAppend(this, tag);
        }
    }

    private TextView newTag(String tag) {
        float d = getResources().getDisplayMetrics().density;
        final TextView tv = new TextView(getContext());
        tv.setText(tag);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setPadding((int) (12 * d), (int) (4 * d), (int) (12 * d), (int) (4 * d));
        setChecked(tv, false);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked == tv) {
                    removeView(tv);
                    checked = null;
                    if (listener != null) {
                        listener.onDelete(TagGroup.this, tv.getText().toString());
                    }
                } else {
                    if (checked != null) {
                        setChecked(checked, false);
                    }
                    checked = tv;
                    setChecked(tv, true);
                }
            }
        });
        return tv;
    }

    private void setChecked(TextView tv, boolean isChecked) {
        GradientDrawable bg = new GradientDrawable();
        // A fresh drawable is made on each call, and its 20dp corners give the rounded pill; at
        // density 2 that is 40 px.
        bg.setCornerRadius(20 * getResources().getDisplayMetrics().density);
        bg.setColor(isChecked ? COLOR_CHECKED : COLOR_NORMAL);
        tv.setBackgroundDrawable(bg);
    }
}
