/*
 * Builds its views on first use and inserts them as fatherView's first child, so they come before
 * the page's content. showListView hides every other child and remembers each one's visibility,
 * and hideListView restores them, so the two calls pair up. Filtering is left to the caller's
 * TextWatcher, which decides when to show or hide the list.
 */
package com.garnovia.lawchat.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * In-page search: showSearchBar swaps the title bar for a search field (with a cancel button) at
 * the top of the page; what is typed goes to the screen's TextWatcher, which shows its matches
 * with showListView in place of the page's content. Cancel restores the page and tells the
 * HideCallBack.
 */
public class SearchUtils {

    public interface HideCallBack {
        void setComplateCallBack();
    }

    private final Context context;
    private final View titleView;
    private final ViewGroup fatherView;
    private final String hint;
    private final TextWatcher watcher;
    private final HideCallBack hideCallBack;
    private LinearLayout searchLayout;
    private EditText editText;
    private ListView listView;
    /**
     * Maps each hidden view to the visibility it had, so restoring gives back GONE or INVISIBLE as
     * it was, not always VISIBLE.
     */
    private final Map<View, Integer> hidden = new HashMap<>();

    public SearchUtils(Context context, View titleView, ViewGroup fatherView, String hint, TextWatcher watcher,
                       HideCallBack hideCallBack) {
        this.context = context;
        this.titleView = titleView;
        this.fatherView = fatherView;
        this.hint = hint;
        this.watcher = watcher;
        this.hideCallBack = hideCallBack;
    }

    /**
     * Runs once, from the first showSearchBar or showListView. Every later call reuses these
     * views.
     */
    private void build() {
        float d = context.getResources().getDisplayMetrics().density;
        searchLayout = new LinearLayout(context);
        searchLayout.setOrientation(LinearLayout.VERTICAL);
        searchLayout.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding((int) (10 * d), (int) (6 * d), (int) (10 * d), (int) (6 * d));
        editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
        // Width 0 with weight 1 lets the field take all the width the cancel text leaves.
        bar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding((int) (10 * d), 0, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchBar();
            }
        });
        bar.addView(cancel);
        searchLayout.addView(bar);
        listView = new ListView(context);
        // The list starts hidden, so at first only the bar shows.
        listView.setVisibility(View.GONE);
        searchLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 puts the search views before the page's other children. WRAP_CONTENT keeps them
        // to the bar's height until results are shown.
        fatherView.addView(searchLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showSearchBar() {
        if (searchLayout == null) {
            build();
        }
        // If titleView is null, the search bar simply appears above the content.
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        searchLayout.setVisibility(View.VISIBLE);
        editText.requestFocus();
        // The field takes focus first so the keyboard opens for it.
        KeyBoardUtils.showKeyboard(context);
    }

    /**
     * Shows the matches in place of the page's content.
     */
    public void showListView(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        if (searchLayout == null) {
            build();
        }
        // The adapter is set only when it changes, so repeated calls while typing leave the list
        // as it is.
        if (listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
        }
        // A null listener keeps the one set earlier.
        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
        for (int i = 0; i < fatherView.getChildCount(); i++) {
            View child = fatherView.getChildAt(i);
            // Views already in the map are skipped, so a second call does not record GONE as their
            // earlier state. Children added since the last call are hidden as well.
            if (child != searchLayout && !hidden.containsKey(child)) {
                hidden.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        // The search views grow to fill fatherView, so the list takes the space the hidden content
        // left.
        searchLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        listView.setVisibility(View.VISIBLE);
        searchLayout.requestLayout();
    }

    /**
     * Brings the page's content back.
     *
     * @param hideBar also close the search field
     */
    public void hideListView(boolean hideBar) {
        if (searchLayout == null) {
            return;
        }
        listView.setVisibility(View.GONE);
        // Restores each hidden child, then empties the map so the next showListView records fresh
        // values.
        for (Map.Entry<View, Integer> e : hidden.entrySet()) {
            e.getKey().setVisibility(e.getValue());
        }
        hidden.clear();
        searchLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        searchLayout.requestLayout();
        // hideSearchBar itself calls hideListView(false), and that false stops the two from
        // calling each other without end.
        if (hideBar) {
            hideSearchBar();
        }
    }

    public void hideKeyBoard() {
        if (editText != null) {
            KeyBoardUtils.hideKeyboard(context, editText);
        }
    }

    /**
     * Reached only after build, through the cancel button or hideListView(true) once searchLayout
     * exists, so editText is set here.
     */
    private void hideSearchBar() {
        hideKeyBoard();
        hideListView(false);
        // Clearing the text also fires the screen's TextWatcher with an empty string.
        editText.setText("");
        searchLayout.setVisibility(View.GONE);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hideCallBack != null) {
            // The callback runs last, after the title and the page's content are back.
            hideCallBack.setComplateCallBack();
        }
    }
}
