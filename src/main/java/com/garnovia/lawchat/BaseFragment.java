package com.garnovia.lawchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * Base of the app's fragments: background tasks that end with the fragment, the loading dialog,
 * and the hooks its host calls (page shown, Back, login changed).
 */
public class BaseFragment extends Fragment {

    private final ArrayList<BaseAsyncTask> tasks = new ArrayList<BaseAsyncTask>();

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void putAsyncTask(BaseAsyncTask.Listenner listenner) {
        BaseAsyncTask task = new BaseAsyncTask(listenner);
        tasks.add(task);
        task.startTask();
    }

    @Override
    public void onDestroy() {
        for (BaseAsyncTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
        super.onDestroy();
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String text) {
        if (getActivity() != null) {
            LoadingDialog.getInstance().show(getActivity().getSupportFragmentManager(), text);
        }
    }

    public void updateLoading(String text) {
        LoadingDialog.getInstance().update(text);
    }

    public void cancelLoading() {
        LoadingDialog.getInstance().dismissAllowingStateLoss();
    }

    public void toActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void toActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Called when the host's pager shows this fragment's page.
     */
    public void onPageSelect() {
    }

    /**
     * Called on Back; false keeps the screen open (the fragment used the Back itself).
     */
    public boolean isBack() {
        return true;
    }

    /**
     * Called when the login changed, so the fragment shows the logged-in or logged-out content.
     */
    public void replaceFragment() {
    }
}
