/*
 * Contacts tab shown before sign-in. It makes the host window translucent and inflates a fixed
 * layout, and once the view exists it registers itself as click handler for ten controls. onClick
 * routes by view id: most entries show the login prompt from JudgeLoginUtils, the login and
 * register buttons open those screens, and one entry opens a chat with a contact built in code
 * when the user is a guest.
 */
package com.garnovia.lawchat.buisness.contacts;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.logreg.RegisterActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class UnLoginConstactFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout llHeaderView;

    /**
     * Background image options using one drawable for loading, empty and failed URIs, with memory
     * and disk caching.
     */
    private DisplayImageOptions bgOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.pengyouquan_morenbeijing_daizi)
            .showImageOnFail(R.drawable.pengyouquan_morenbeijing_daizi)
            .showImageOnLoading(R.drawable.pengyouquan_morenbeijing_daizi)
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Avatar options using the default head drawable for loading, empty and failed URIs, with
     * caching.
     */
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang)
            .cacheInMemory(true).cacheOnDisk(true).build();


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Sets the host window's pixel format to translucent before the layout is inflated.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        return inflater.inflate(R.layout.fragment_unlogin_constact, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent return at once.
        if (data == null) {
            return;
        }
    }

    /**
     * Relies on getView(), which is non-null here because initUI is only called from
     * onViewCreated.
     */
    private void initUI() {
        getView().findViewById(R.id.llAdd).setOnClickListener(this);
        getView().findViewById(R.id.llPeopleChat).setOnClickListener(this);
        getView().findViewById(R.id.llGroupChat).setOnClickListener(this);
        getView().findViewById(R.id.llSubscriberNo).setOnClickListener(this);
        getView().findViewById(R.id.llFaBao).setOnClickListener(this);
        getView().findViewById(R.id.llCircleContacts).setOnClickListener(this);
        getView().findViewById(R.id.industry_login_btn).setOnClickListener(this);
        getView().findViewById(R.id.industry_register_btn).setOnClickListener(this);
        getView().findViewById(R.id.ivTitleJiaHao).setOnClickListener(this);
        getView().findViewById(R.id.llKeFu).setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through the switch and do nothing.
        switch (v.getId()){
            // These entries share one outcome through case fall-through: the login prompt dialog.
            case R.id.llPeopleChat:
            case R.id.llGroupChat:
            case R.id.llCircleContacts:
            case R.id.llSubscriberNo:
            case R.id.llKeFu:
            case R.id.ivTitleJiaHao:
            case R.id.llAdd:
                JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity());
                break;
            case R.id.llFaBao:
                // Guest users get a chat opened with a contact whose name, id and head are fixed
                // here; everyone else gets the login prompt.
                if (BaseApplication.getUserInfo().isGuest()){
                    UserLastMsg kefu = new UserLastMsg();
                    kefu.setNickName("圈子");
                    kefu.setUserName("1001001");
                    kefu.setHead("TX-a32616e7-7e74-4f83-a25f-b7e8a417b293");
                    kefu.setUserType(1);
                    ChatActivity.invoke(getActivity(), kefu);
                }else {
                    JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity());

                }
                break;
            // Login and register buttons open their activities directly, with no login check.
            case R.id.industry_login_btn:
                LoginActivity.invoke(getActivity());
                break;
            case R.id.industry_register_btn:
                RegisterActivity.invoke(getActivity());
                break;
        }
    }
}
