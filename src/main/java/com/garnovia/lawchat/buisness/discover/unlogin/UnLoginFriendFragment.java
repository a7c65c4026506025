/*
 * Shows the friend-circle page to a user who is not logged in. It offers no content, only entry
 * points. The login and register buttons open their activities, and the avatar opens the shared
 * login-check dialog.
 */
package com.garnovia.lawchat.buisness.discover.unlogin;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.logreg.RegisterActivity;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UnLoginFriendFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout layout_ex;
    
    /**
     * Background image options: one drawable stands in for an empty URI, a failed load and a load
     * in progress, and results are cached in memory and on disk.
     */
    private DisplayImageOptions bgOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.pengyouquan_morenbeijing_daizi)
			.showImageOnFail(R.drawable.pengyouquan_morenbeijing_daizi)
			.showImageOnLoading(R.drawable.pengyouquan_morenbeijing_daizi)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Avatar image options, with the same caching and the default avatar as the placeholder in
	 * every case.
	 */
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.morentouxiang)
			.showImageOnLoading(R.drawable.morentouxiang)
			.showImageOnFail(R.drawable.morentouxiang)
			.cacheInMemory(true).cacheOnDisk(true).build();
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Changes the pixel format of the whole host window, not only this fragment's view.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        return inflater.inflate(R.layout.fragment_unlogin_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data stop here; no result is handled.
        if (data == null) {
            return;
        }
    }

    private void initUI() {
        // All three views are in fragment_unlogin_friend; onClick routes each one by its id.
        getView().findViewById(R.id.industry_login_btn).setOnClickListener(this);
        getView().findViewById(R.id.industry_register_btn).setOnClickListener(this);
        getView().findViewById(R.id.user_icon_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.industry_login_btn:
            LoginActivity.invoke(getActivity());
            break;
        case R.id.industry_register_btn:
            RegisterActivity.invoke(getActivity());
            break;
        case R.id.user_icon_iv:
        	// Only the dialog is shown here; the returned login status is not used.
        	JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity());
        	break;
        }
    }
}
