/*
 * Shows a shared dialog with a message and a progress bar, used for work that reports numeric
 * progress. Callers get the one instance from getInstance, show it on a FragmentManager, push text
 * and progress with update, and hide it with dismiss. The field ft is set when the add is
 * committed. It is cleared on dismiss or view destruction, and while it is set, further show calls
 * are ignored.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.Logger;

public class LoadingDialogH extends DialogFragment {

    private FragmentTransaction ft;
    private String text;
    private static LoadingDialogH loading;
    private boolean isBack = true;
    private TextView textV = null;
    private int dialogcolor;
    private ProgressBar pb = null;

    public static LoadingDialogH getInstance() {
        if (loading == null) {
            loading = new LoadingDialogH();
        }
        return loading;
    }

    public interface LoadingCancel {
        public void onOnCancel();
    }

    /**
     * This call does not reset isBack, so the cancel setting from the last three-argument call
     * stays in effect.
     */
    public void show(FragmentManager parentFragmentManager, String s) {
        if (ft != null) {
            return;
        }
        try {
            if (loading != null) {
                dismissAllowingStateLoss();
            }
            // An empty or null message is replaced with the default download text.
            if (!TextUtils.isEmpty(s)) {
                text = s;
            } else {
                text = "下载中...";
            }
            ft = parentFragmentManager.beginTransaction();
            ft.add(loading, "loading").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the cancel flag, then delegates. A call made while ft is set still changes isBack,
     * which takes effect when the view is next created.
     */
    public void show(FragmentManager parentFragmentManager, String s, boolean b) {
        isBack = b;
        show(parentFragmentManager,s);
    }

    /**
     * Does nothing until onCreateView has bound textV and pb. progress must be a decimal integer:
     * "42" sets the bar to 42. A non-numeric value such as "42%" is logged, and the bar keeps its
     * old value.
     */
    public void update(String s, String progress) {
        if (textV != null) {
            textV.setText(s);
            try {
                int p = Integer.valueOf(progress);
                pb.setProgress(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            Logger.e(this, "cancleLoading-");
            // Unlike LoadingDialog, this does not remove a still-queued add, and calls the
            // superclass dismiss directly.
            super.dismissAllowingStateLoss();
            ft = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // Clears the guard first, so a new show is possible even if the dismiss below throws
            // and is swallowed.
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
        getDialog().setCancelable(isBack);
        setCancelable(isBack);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.loading_progress_h, container, false);
        // textV is always bound here, regardless of text, so update works whenever the view
        // exists.
        textV = (TextView) view.findViewById(R.id.tvLoading);
        if (text != null) {
            textV.setText(text);
        }
        pb = (ProgressBar) view.findViewById(R.id.progressBar1);
        // A positive value is taken as a background drawable resource id.
        if (dialogcolor > 0) {
            LinearLayout line = (LinearLayout) view.findViewById(R.id.rl_layout);
            line.setBackgroundResource(dialogcolor);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Clearing ft when the view is torn down keeps a removed dialog from blocking the next
            // show.
            ft = null;
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

}
