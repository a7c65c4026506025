/*
 * Shows a received red packet. The chat message is passed in the arguments, and its out_order_no
 * is sent to the server together with the current username. The reply decides whether the grab
 * button, an expired notice or an empty notice is shown. For user types 2 and 3, an expired or
 * empty packet also marks the message as over, stores it through MessageDBManager and notifies
 * MessageManager. Other statuses show the server text and close the screen. The grab button and
 * the title's right button both open RedBagDetailsFragment, each with a different flag.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.MessageManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.RedPacket;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

public class GetRedBagFragment extends BaseFragment {

    private ImageView ivGet;
    private LinearLayout llMoneyDelay;
    private TextView tvMoneyEmpty;
    private CircleImageView ivHeader;
    private TextView tvMsg;
    private TextView tvName;
    private TextView tvAmount;
    private MessageCon msg;

    /**
     * The message goes under "msg", which onViewCreated reads into the msg field before any
     * listener or request uses it.
     */
    public static void invoke(Activity activity, MessageCon msg) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", msg);
        BaseFragmentActivity.toFragment(activity, GetRedBagFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_red_bag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        msg = (MessageCon) getArguments().getSerializable("msg");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getBaseActivity().setTitle("领取红包");
        getBaseActivity().setTitleBackground(R.color.title_red_packge);
        getBaseActivity().setTitleRightBtn("红包详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's right button opens the details with true; the grab button passes
                // false instead.
                RedBagDetailsFragment.invoke(getActivity(), msg, true);
            }
        });


        // Order matters: initView fills the view fields that initClick attaches listeners to and
        // that initData's callback writes into.
        initView();
        initClick();
        initData();
    }


    public void initData() {
        showLoading();
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                return RequestRedPacket.getInstance().frindRedEnvelope(BaseApplication.getUserInfo().getUsername(), msg.getOut_order_no());
            }

            @Override
            public void onPostExecute(Serializable tag, String param) {
                cancelLoading();
                RedPacket.RedPacketResult result = (RedPacket.RedPacketResult) tag;
                // Status 0 and every status from -2 down to -7 inclusive go on to show the packet.
                // For example, -1 or -8 falls to the else branch, which toasts the info and
                // finishes the activity.
                if (result.getStatus() == 0 || (result.getStatus() <= -2 && result.getStatus() >= -7)) {
                    RedPacket data = result.getData();
                    //判断消息是否过期
                    if (msg.getUserType() == 2 || msg.getUserType() == 3) {
                        // An isexpire value of 0 is handled as the expired case. It is checked
                        // before the remainder, so this case shows only the delay notice even if
                        // money remains.
                        if (data.getIsexpire() == 0) {
                            llMoneyDelay.setVisibility(View.VISIBLE);
                            msg.setGetRedPacket(false);
                            msg.setRPOver(true);
                            // Both the stored copy and the notification carry the message with
                            // setRPOver(true) and setGetRedPacket(false).
                            MessageDBManager.getInstance().updateChatCon(msg);
                            MessageManager.notifyUpdateMsg(getActivity(), msg);
                        } else if (data.getRemainder() <= 0) {
                            tvMoneyEmpty.setVisibility(View.VISIBLE);
                            msg.setGetRedPacket(false);
                            msg.setRPOver(true);
                            MessageDBManager.getInstance().updateChatCon(msg);
                            MessageManager.notifyUpdateMsg(getActivity(), msg);
                        } else {
                            // The label's current text serves as a format pattern, filled with
                            // amount and then count. This relies on the layout text holding the
                            // placeholders and on this running once per view.
                            String red = tvAmount.getText().toString();
                            red = String.format(red, data.getAmount(), data.getCount());
                            tvAmount.setText(red);
                            ivGet.setVisibility(View.VISIBLE);
                            tvAmount.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivGet.setVisibility(View.VISIBLE);
                    }

                    tvMsg.setText(data.getTitle());
                    tvName.setText(data.getFromNickname());
                    // One default avatar is used for an empty URI, while loading and on failure,
                    // and the image is cached in memory and on disk.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true).cacheOnDisk(true).build();
                    // The avatar comes from the message's user head, while the title and name come
                    // from the server reply.
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getUserHead()), ivHeader, options);
                } else {
                    ToastUtil.show(result.getInfo());
                    getBaseActivity().finish();
                }
            }
        });
    }

    public void initView() {
        ivHeader = (CircleImageView) getView().findViewById(R.id.ivHeader);
        tvMsg = (TextView) getView().findViewById(R.id.tvMsgBtn);
        tvName = (TextView) getView().findViewById(R.id.tvName);
        ivGet = (ImageView) getView().findViewById(R.id.ivGet);
        tvMoneyEmpty = (TextView) getView().findViewById(R.id.tvMoneyEmpty);
        tvAmount = (TextView) getView().findViewById(R.id.tvAmount);
        llMoneyDelay = (LinearLayout) getView().findViewById(R.id.llMoneyDelay);
    }

    public void initClick() {
        ivGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details and finishes this activity, so going back skips this screen.
                RedBagDetailsFragment.invoke(getActivity(), msg, false);
                getActivity().finish();
            }
        });
        getView().findViewById(R.id.tvProtocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewFragment.invoke(getActivity(), URL.getRedPacketProtacol(), "圈子钱包用户协议", false, true);
            }
        });
    }
}
