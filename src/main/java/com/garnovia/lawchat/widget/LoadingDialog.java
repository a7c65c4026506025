/*
 * Shows a single shared loading dialog with a message and an optional background. Callers get the
 * instance from getInstance, show it on a FragmentManager, may change its text with update, and
 * hide it with dismiss or dismissAllowingStateLoss. The field ft is the guard shared by these
 * methods: it is set when an add is committed and cleared on dismiss or view destruction. While it
 * is set, any later show does nothing.
 */
package com.garnovia.lawchat.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.Logger;

public class LoadingDialog extends DialogFragment {

    private FragmentTransaction ft;
    private String text;
    /**
     * One instance is shared by every caller, so text, color and cancel settings carry over from
     * one show to the next.
     */
    private static LoadingDialog loading;
    private boolean isBack = true;
    private int dialogcolor;
    private TextView textV = null;

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static LoadingDialog getInstance() {
        if (loading == null) {
            loading = new LoadingDialog();
        }
        return loading;
    }

    public interface LoadingCancel {
        public void onOnCancel();
    }

    /**
     * Each call resets isBack to true, so the dialog can be cancelled with back unless the
     * four-argument show is used. The color from an earlier four-argument call stays in
     * dialogcolor.
     */
    public void show(FragmentManager parentFragmentManager, String s) {
        isBack = true;
        // A non-null ft means a show is already queued or visible, so repeated calls are ignored
        // until a dismiss or onDestroyView clears it.
        if (ft != null) {
            return;
        }
        try {
            if (loading != null) {
                FragmentManager earlier = getFragmentManager();
                dismissAllowingStateLoss();
                if (earlier != null && earlier != parentFragmentManager) {
                    // another screen's removal runs now: run after this add, its onDestroyView
                    // would clear ft while the add is queued, and the next show would add it again
                    earlier.executePendingTransactions();
                }
            }
            // A null or empty message falls back to the default loading text.
            if (!TextUtils.isEmpty(s)) {
                text = s;
            } else {
                text = "努力加载中...";
            }
            ft = parentFragmentManager.beginTransaction();
            // The tag "loading" is attached on the caller's manager. Committing with state loss
            // allowed lets the add go through after onSaveInstanceState instead of throwing.
            ft.add(loading, "loading").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two-argument show, this one stores s as given without a default and sets
     * cancellability from isCancel.
     */
    public void show(FragmentManager parentFragmentManager, String s, int color, boolean isCancel) {
        if (ft != null) {
            return;
        }
        try {
            ft = null;
            if (loading != null) {
                dismissAllowingStateLoss();
            }
            loading.isBack = isCancel;
            dialogcolor = color;
            text = s;
            ft = parentFragmentManager.beginTransaction();
            ft.add(loading, "loading").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an effect only after onCreateView has bound textV, which happens only when text was
     * non-null; otherwise the new message is dropped.
     */
    public void update(String s) {
        if (textV != null) {
            textV.setText(s);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            Logger.e(this, "cancleLoading-");
            if (!isAdded() && getFragmentManager() != null) {
                // the add is still queued: queue its removal, or the next show adds the dialog twice
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                super.dismissAllowingStateLoss();
            }
            // Clearing ft here lets the next show proceed.
            ft = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // ft is cleared before the superclass dismiss, so this path skips the queued-add check
            // in dismissAllowingStateLoss.
            ft = null;
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_PROGRESS);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        // Both the dialog and the fragment get isBack, so back-press cancellation follows the last
        // show call.
        getDialog().setCancelable(isBack);
        setCancelable(isBack);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.progress_circle, container, false);
        if (text != null) {
            textV = (TextView) view.findViewById(R.id.tvLodingMsg);
            textV.setText(text);
        }
        // A positive value is used as a drawable resource id. Zero keeps the layout's own
        // background.
        if (dialogcolor > 0) {
            LinearLayout line = (LinearLayout) view.findViewById(R.id.rl_layout);//整个loud所在的父容器
            line.setBackgroundResource(dialogcolor);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // The guard is cleared here too, so a dialog removed by its activity or by the system
            // does not block later shows.
            ft = null;
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

}
