/*
 * Renders a chat conversation as a scrolling list and turns taps and long presses on its rows into
 * actions. The fragment reads the message list owned by its host ChatActivity (chatActivity.al)
 * and keeps no copy of its own, so the InnerAdapter draws whatever that list holds and every
 * change must be followed by notifyDataSetChanged. Each row inflates one layout that holds both a
 * received half and a sent half. getView hides everything, then shows the half and the widgets
 * that match the message's type and msgType, and setEventListenner wires taps to viewers,
 * profiles, voice playback and a copy/forward/revoke/delete menu. Edit mode, the playing position
 * and the running voice animation are fragment-level state shared by all rows.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.contacts.subscriber.Medias;
import com.garnovia.lawchat.buisness.contacts.subscriber.SubscriberAuthorHomepageActivity;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.buisness.near.info.VideoViewInfoActivity;
import com.garnovia.lawchat.buisness.near.sendcards.Cards;
import com.garnovia.lawchat.buisness.redpacket.GetRedBagFragment;
import com.garnovia.lawchat.buisness.redpacket.RedBagDetailsFragment;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.CopyUtils;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.PopupUtil;
import com.garnovia.lawchat.utils.SoundPlayer;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchat.widget.ChatImageView;
import com.garnovia.lawchat.widget.CircleTextView;
import com.garnovia.lawchat.widget.MicImageView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Must be hosted by ChatActivity: onAttach casts the host, so attaching it to any other activity
 * throws ClassCastException. The fragment depends on that activity's al list, fmChatBottom, toUser
 * and its resend, revoke, update and picture methods.
 */
public class ChatMiddleFragment extends BaseFragment implements View.OnClickListener {
    public ChatListView recView = null;
    public ChatMiddleFragment.InnerAdapter iAdapter = null;
    ChatActivity chatActivity = null;
    /**
     * Set to true just before the extra article rows of a multi-article subscription message are
     * built, and back to false afterwards; each added row is gated on it.
     */
    boolean flag = true;
    MessageDBManager msgDB = null;
    /**
     * Position of the message whose voice clip is playing, or -1 when none is. getView starts the
     * animation on the row at this position, so every change to it must be followed by
     * notifyDataSetChanged to show up.
     */
    int playIndex = -1;
    /**
     * The single voice animation that is currently running. getView stops it before starting
     * another, so at most one row animates at a time.
     */
    AnimationDrawable animVoice;
    RelativeLayout recordingContainer;
    TextView recordingHint;
    MicImageView micImage;
    ImageView micCancel;
    String sendID = null;
    String sendNickName = null;
    String receiverID = null;
    String receiverNickName = null;
    String moneyId = null;
    LinearLayout llMic;
    /**
     * When true, rows show a checkbox and taps toggle selection instead of opening content. Set by
     * showEdit and cleared by hideEdit.
     */
    private boolean isEdit;
    private ArrayList<MessageCon> checkedMsg = new ArrayList();

    public ChatMiddleFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast happens before any view exists, so init and the adapter can rely on
        // chatActivity being non-null.
        this.chatActivity = (ChatActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_middle, container, false);
    }

    /**
     * msgDB is created before init, so the delete action in the long-press menu, which is
     * reachable only once the adapter is set, always finds it.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.msgDB = new MessageDBManager();
        this.init();
    }

    /**
     * Must run after onCreateView because every lookup goes through getView(); called earlier,
     * getView() returns null and the first lookup throws. It builds a new InnerAdapter each time,
     * and that constructor reads the activity to size its rounded avatars.
     */
    public void init() {
        this.recordingContainer = (RelativeLayout) this.getView().findViewById(R.id.recordingContainer);
        this.recordingHint = (TextView) this.getView().findViewById(R.id.recordingHint);
        this.micImage = (MicImageView) this.getView().findViewById(R.id.micImage);
        this.micCancel = (ImageView) this.getView().findViewById(R.id.micCancel);
        this.recView = (ChatListView) this.getView().findViewById(R.id.recView);
        this.llMic = (LinearLayout) this.getView().findViewById(R.id.llMic);
        this.iAdapter = this.new InnerAdapter();
        this.recView.setAdapter(this.iAdapter);
        this.recView.setOnLoadingToTop(this.chatActivity, true);
    }

    /**
     * Parses a shared-post payload (msgType 22) from the message body. Null or empty text returns
     * null without calling the parser, so callers only need to test for null; how malformed text
     * is handled is up to JsonParser.
     */
    private ShareDynamic getJsonClass(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonParser.parse(json, ShareDynamic.class);
    }

    /**
     * Same guard-then-parse pattern, for the card payloads of msgType 20 and 21.
     */
    private Cards getCardJsonClass(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonParser.parse(json, Cards.class);
        }
    }

    /**
     * Same pattern for msgType 23, whose body parses into Medias.
     */
    private Medias getMediasJsonClass(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonParser.parse(json, Medias.class);
        }
    }

    /**
     * Same pattern for subscription bodies; used when the received avatar is tapped on msgType 401
     * to 405.
     */
    private SubscriptionEntity getSubscriptionEntityJsonClass(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonParser.parse(json, SubscriptionEntity.class);
        }
    }

    /**
     * Shows a confirm dialog titled 重新发送 (resend). Only its confirm button does anything: it hands
     * the same message object back to chatActivity.resendMessage. Cancel leaves the message as it
     * is.
     */
    private void showReSendPop(final MessageCon msg) {
        PopupUtil.showConfirm(this.getActivity(), "重新发送", "确定", "取消", new View.OnClickListener() {
            public void onClick(View v) {
                ChatMiddleFragment.this.chatActivity.resendMessage(msg);
            }
        });
    }

    /**
     * Enters multi-select mode. It clears the select flag on every message in the shared list so
     * no earlier choice survives, redraws so that isShowEdit reveals the checkboxes, then asks the
     * bottom bar to show its extra panel.
     */
    public void showEdit() {
        this.isEdit = true;
        Iterator iterator = this.chatActivity.al.iterator();

        while (iterator.hasNext()) {
            MessageCon c = (MessageCon) iterator.next();
            c.setSelect(false);
        }

        // The refresh must come after the flag change, because getView reads isEdit for each row.
        this.iAdapter.notifyDataSetChanged();
        this.chatActivity.fmChatBottom.showMore();
    }

    /**
     * Leaves multi-select mode and clears every selection, so a later getSelectedItems returns an
     * empty list.
     */
    public void hideEdit() {
        this.isEdit = false;
        Iterator iterator = this.chatActivity.al.iterator();

        while (iterator.hasNext()) {
            MessageCon c = (MessageCon) iterator.next();
            c.setSelect(false);
        }

        this.iAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the long-press menu from who sent the message and its msgType, then opens it. The
     * labels are 复制 copy, 转发 forward, 撤销 revoke, 删除 delete and 更多 more. Only sent messages get
     * revoke, and only non-snapchat text gets copy. Snapchat messages (getSnapchat()==1) lose both
     * copy and forward. Types above 4 other than 20 to 23 get no menu at all.
     */
    private void showPopup(final MessageCon msg, final int position, boolean isSend) {
        String[] strs = null;
        if (isSend) {
            // Example: sent text with snapchat 0 gets all five items, while a sent location
            // (msgType 3) with snapchat 0 falls through to forward, revoke, delete and more.
            if (msg.getMsgType() == 0) {
                if (msg.getSnapchat() == 1) {
                    strs = new String[]{"撤销", "删除", "更多"};
                } else {
                    strs = new String[]{"复制", "转发", "撤销", "删除", "更多"};
                }
            } else if (msg.getMsgType() > 4 && msg.getMsgType() != 22 && msg.getMsgType() != 20 && msg.getMsgType() != 23 && msg.getMsgType() != 21) {
                strs = null;
            } else if (msg.getSnapchat() == 1) {
                strs = new String[]{"撤销", "删除", "更多"};
            } else {
                strs = new String[]{"转发", "撤销", "删除", "更多"};
            }
        } else if (msg.getMsgType() == 0) {
            if (msg.getSnapchat() == 1) {
                strs = new String[]{"删除", "更多"};
            } else {
                strs = new String[]{"复制", "转发", "删除", "更多"};
            }
        } else if (msg.getMsgType() > 4 && msg.getMsgType() != 22 && msg.getMsgType() != 20 && msg.getMsgType() != 23 && msg.getMsgType() != 21) {
            strs = null;
        } else if (msg.getSnapchat() == 1) {
            strs = new String[]{"删除", "更多"};
        } else {
            strs = new String[]{"转发", "删除", "更多"};
        }

        // The popup passes back the chosen label text, so dispatch compares strings; renaming a
        // label above requires renaming it here too.
        if (strs != null) {
            (new SelectPopuwindow()).showPopupWindowAnimationFronCenter(this.getActivity(), new SelectPopuwindow.ClickListener() {
                @Override
                public void onClick(String obj) {
                    if ("复制".equals(obj)) {
                        // Copy acts only on plain text, and the menu offers it only for msgType 0.
                        if (msg.getMsgType() == 0) {
                            CopyUtils.getInstance().copy(msg.getContent());
                        }
                    } else if ("转发".equals(obj)) {
                        ChatMiddleFragment.this.sharedMsgInternal(msg);
                    } else if ("撤销".equals(obj)) {
                        // Revocation window: sendTime is parsed as epoch milliseconds and compared
                        // with now. Example: a message sent 45000 ms ago sends the revocation; one
                        // sent 61000 ms ago shows a dialog saying only messages from the last
                        // minute can be revoked. If sendTime is null or not numeric, the exception
                        // is caught and the choice does nothing.
                        try {
                            if (System.currentTimeMillis() - Long.valueOf(msg.getSendTime()) > 60000L) {
                                AlertDialogFragment.getInstance().showView(ChatMiddleFragment.this.getChildFragmentManager(), "您只能撤销1分钟之内的消息", "知道了", null, "", 0);
                            } else {
                                ChatMiddleFragment.this.chatActivity.sendRevocationMessage(msg);
                            }
                        } catch (Exception e) {
                            ;
                        }
                    } else if ("删除".equals(obj)) {
                        // Deletes the database record by id first, then removes the row at the
                        // position captured when the row was bound. That position is correct only
                        // if the list has not changed since the bind.
                        ChatMiddleFragment.this.msgDB.deleteMessageByID(msg.get_id() + "");
                        ChatMiddleFragment.this.chatActivity.al.remove(position);
                        ChatMiddleFragment.this.iAdapter.notifyDataSetChanged();
                    } else if ("更多".equals(obj)) {
                        // 更多 switches the whole list into multi-select mode through showEdit.
                        ChatMiddleFragment.this.showEdit();
                    }

                }
            }, strs);
        }
    }

    /**
     * Collects the checked messages into a new list in list order. It returns an empty list, not
     * null, when nothing is selected.
     */
    public ArrayList<MessageCon> getSelectedItems() {
        ArrayList<MessageCon> list = new ArrayList<>();

        Iterator iterator = this.chatActivity.al.iterator();
        while (iterator.hasNext()) {
            MessageCon c = (MessageCon) iterator.next();
            if (c.isSelect()) {
                list.add(c);
            }
        }

        return list;
    }

    /**
     * Forwards one message inside the app by wrapping it in a single-item list. 45 is the request
     * code passed to ForwardMessageActivity.invoke.
     */
    public void sharedMsgInternal(MessageCon con) {
        ArrayList select = new ArrayList();
        select.add(con);
        ForwardMessageActivity.invoke(this.getBaseActivity(), select, 45);
    }

    /**
     * Shares a message with other apps through ACTION_SEND, chosen by msgType. Type 0 sends the
     * text. Types 1, 2 and 4 send the file URL built by URL.getFileUrl as EXTRA_STREAM. Type 22
     * goes to ForwardMessageActivity with the parsed share and request code 1001. Every other
     * type, including 3, does nothing.
     */
    public void sharedMsgExternal(MessageCon con) {
        switch(con.getMsgType()) {
            case 0:
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", con.getContent());
                this.getActivity().startActivity(shareIntent);
                break;
            case 1:
                Intent shareIntent_image = new Intent("android.intent.action.SEND");
                shareIntent_image.setType("image/*");
                Logger.e(this, "msg url=  " + con.getFileUrl());
                // The stream is a Uri parsed from the address that URL.getFileUrl builds from
                // fileUrl, not a content Uri to a local file.
                shareIntent_image.putExtra("android.intent.extra.STREAM", Uri.parse(URL.getFileUrl(con.getFileUrl())));
                this.getActivity().startActivity(shareIntent_image);
                break;
            case 2:
                Intent shareIntent_voice = new Intent("android.intent.action.SEND");
                shareIntent_voice.setType("voice/*");
                shareIntent_voice.putExtra("android.intent.extra.STREAM", Uri.parse(URL.getFileUrl(con.getFileUrl())));
                this.getActivity().startActivity(shareIntent_voice);
                break;
            case 4:
                Intent shareIntent_video = new Intent("android.intent.action.SEND");
                shareIntent_video.setType("video/*");
                shareIntent_video.putExtra("android.intent.extra.STREAM", Uri.parse(URL.getFileUrl(con.getFileUrl())));
                this.getActivity().startActivity(shareIntent_video);
                break;
            case 22:
                ShareDynamic sharedClass = this.getJsonClass(con.getContent());
                // An empty or unparsable share body gives null, and nothing is started.
                if(sharedClass != null) {
                    ForwardMessageActivity.invoke(this.getActivity(), "text/share", sharedClass, 1001);
                }
                break;
            default:
                break;
        }

    }

    public void onClick(View v) {
        switch(v.getId()) {
            default:
        }
    }

    /**
     * Item decoration that reserves the same space on all four sides of each child, in the pixels
     * given to the constructor. For example, a space of 8 adds 8 px around every item, so the gap
     * between two neighbours is 16 px.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = this.space;
            outRect.right = this.space;
            outRect.bottom = this.space;
            outRect.top = this.space;
        }
    }

    /**
     * View cache for one item_msg_chat row, looked up once when the row is inflated and stored as
     * its tag. The layout holds a received half, a sent half and shared parts (time, revoke
     * notice, checkbox, friend-agree block, red-packet acknowledgement), and getView toggles these
     * rather than inflating a layout per type.
     */
    public class Holder {
        TextView tvGreetings;
        TextView tvGreetingsReceiver;
        LinearLayout llMSGICON;
        TextView tvMsgRecove;
        TextView tvTime;
        LinearLayout llReceive;
        ImageView civHeadReceive;
        RelativeLayout rlConReceive;
        TextView tvTextReceive;
        ChatImageView civPicReceive;
        ProgressBar progressBarReceive;
        RelativeLayout rlBmapViewReceiver;
        ImageView ivLoactionReceiver;
        TextView tvLocationAddressReceiver;
        ImageView ivVideoReceiver;
        RelativeLayout rlVideoReceiver;
        LinearLayout llVoiceReceive;
        ImageView ivVoiceReceive;
        TextView tvVoiceTimeReceive;
        CircleTextView ctvCircle;
        TextView tvRedInfoReceive;
        TextView tvRedInfoSend;
        RelativeLayout rlSend;
        ImageView civHeadSend;
        RelativeLayout rlConSend;
        TextView tvTextSend;
        ChatImageView civPicSend;
        ProgressBar progressBarSend;
        ImageView ivMsgFail;
        RelativeLayout rlBmapViewSend;
        ImageView ivLoactionSend;
        TextView tvLocationAddressSend;
        ImageView ivVideoSend;
        RelativeLayout rlVideoSend;
        LinearLayout llVoiceSend;
        ImageView ivVoiceSend;
        TextView tvVoiceTimeSend;
        LinearLayout llSubscription;
        LinearLayout layout_sendDynamic;
        TextView tvSendContent;
        TextView tvSendTitle;
        ImageView ivSendPic;
        ImageView ivSendVideo;
        LinearLayout layout_receiveDynamic;
        TextView tvReceiveContent;
        TextView tvReceiveTitle;
        ImageView ivReceivePic;
        ImageView ivReceiveVideo;
        LinearLayout receiveCardLayout;
        TextView tvReceiveCardName;
        TextView tvReceiveCardTitle;
        TextView tvReceiveMediaCard;
        ImageView ivReceiveCard;
        LinearLayout sendCardLayout;
        TextView tvSendCardName;
        TextView tvSendCardTitle;
        ImageView ivSendCard;
        TextView tvSendMediaCard;
        LinearLayout llSub1;
        TextView tvSub1Title;
        TextView tvSub1Date;
        ImageView ivSub1;
        TextView tvSub1TitleImg;
        TextView tvSub1Content;
        TextView tvSub1ReadAll;
        ImageView ivSub1More;
        TextView tvSub1TitleImgMore;
        LinearLayout llSub1More;
        LinearLayout llFriendAgree;
        CheckBox cbMsg;
        View redPacketSend;
        View redPacketReceive;
        LinearLayout llRedPacketRecAck;
        TextView tvMoneyMsgRec;
        View viewRedPSend;
        View viewRedPGetd;
        TextView tvBlacked;

        /**
         * Every id must exist in item_msg_chat; otherwise findViewById returns null and getView
         * fails at the first use. cbMsg is looked up as cbMSG and llRedPacketRecAck as
         * llSingleRedPacketReceiveAck, and the click switch matches on these ids.
         */
        public Holder(View convertView) {
            this.llMSGICON = (LinearLayout) convertView.findViewById(R.id.llMSGICON);
            this.tvMsgRecove = (TextView) convertView.findViewById(R.id.tvMsgRecove);
            this.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            this.llReceive = (LinearLayout) convertView.findViewById(R.id.llReceive);
            this.civHeadReceive = (ImageView) convertView.findViewById(R.id.civHeadReceive);
            this.rlConReceive = (RelativeLayout) convertView.findViewById(R.id.rlConReceive);
            this.tvTextReceive = (TextView) convertView.findViewById(R.id.tvTextReceive);
            this.civPicReceive = (ChatImageView) convertView.findViewById(R.id.civPicReceive);
            this.progressBarReceive = (ProgressBar) convertView.findViewById(R.id.progressBarReceive);
            this.rlBmapViewReceiver = (RelativeLayout) convertView.findViewById(R.id.rlBmapViewReceiver);
            this.ivLoactionReceiver = (ImageView) convertView.findViewById(R.id.ivLoactionReceiver);
            this.tvLocationAddressReceiver = (TextView) convertView.findViewById(R.id.tvLocationAddressReceiver);
            this.ivVideoReceiver = (ImageView) convertView.findViewById(R.id.ivVideoReceiver);
            this.rlVideoReceiver = (RelativeLayout) convertView.findViewById(R.id.rlVideoReceiver);
            this.llVoiceReceive = (LinearLayout) convertView.findViewById(R.id.llVoiceReceive);
            this.ivVoiceReceive = (ImageView) convertView.findViewById(R.id.ivVoiceReceive);
            this.tvVoiceTimeReceive = (TextView) convertView.findViewById(R.id.tvVoiceTimeReceive);
            this.ctvCircle = (CircleTextView) convertView.findViewById(R.id.ctvCircle);
            this.tvRedInfoReceive = (TextView) convertView.findViewById(R.id.tvRedInfoReceive);
            this.tvRedInfoSend = (TextView) convertView.findViewById(R.id.tvRedInfoSend);
            this.rlSend = (RelativeLayout) convertView.findViewById(R.id.rlSend);
            this.civHeadSend = (ImageView) convertView.findViewById(R.id.civHeadSend);
            this.rlConSend = (RelativeLayout) convertView.findViewById(R.id.rlConSend);
            this.tvTextSend = (TextView) convertView.findViewById(R.id.tvTextSend);
            this.civPicSend = (ChatImageView) convertView.findViewById(R.id.civPicSend);
            this.progressBarSend = (ProgressBar) convertView.findViewById(R.id.progressBarSend);
            this.ivMsgFail = (ImageView) convertView.findViewById(R.id.ivMsgFail);
            this.rlBmapViewSend = (RelativeLayout) convertView.findViewById(R.id.rlBmapViewSend);
            this.ivLoactionSend = (ImageView) convertView.findViewById(R.id.ivLoactionSend);
            this.tvLocationAddressSend = (TextView) convertView.findViewById(R.id.tvLocationAddressSend);
            this.ivVideoSend = (ImageView) convertView.findViewById(R.id.ivVideoSend);
            this.rlVideoSend = (RelativeLayout) convertView.findViewById(R.id.rlVideoSend);
            this.llVoiceSend = (LinearLayout) convertView.findViewById(R.id.llVoiceSend);
            this.ivVoiceSend = (ImageView) convertView.findViewById(R.id.ivVoiceSend);
            this.tvVoiceTimeSend = (TextView) convertView.findViewById(R.id.tvVoiceTimeSend);
            this.llSubscription = (LinearLayout) convertView.findViewById(R.id.llSubscription);
            this.layout_sendDynamic = (LinearLayout) convertView.findViewById(R.id.rl_send_DynamicShare);
            this.tvSendContent = (TextView) convertView.findViewById(R.id.rl_send_dynamic_content);
            this.tvSendTitle = (TextView) convertView.findViewById(R.id.rl_send_dynamic_title);
            this.ivSendPic = (ImageView) convertView.findViewById(R.id.rlsend_dynamic_pic);
            this.ivSendVideo = (ImageView) convertView.findViewById(R.id.rlsend_dyanmic_video);
            this.layout_receiveDynamic = (LinearLayout) convertView.findViewById(R.id.rlDynamicShare);
            this.tvReceiveContent = (TextView) convertView.findViewById(R.id.rl_receive_dynamic_content);
            this.tvReceiveTitle = (TextView) convertView.findViewById(R.id.rl_receive_dynamic_title);
            this.ivReceivePic = (ImageView) convertView.findViewById(R.id.rlmsg_dynamic_pic);
            this.ivReceiveVideo = (ImageView) convertView.findViewById(R.id.rlmsg_dyanmic_video);
            this.receiveCardLayout = (LinearLayout) convertView.findViewById(R.id.rl_receive_Card);
            this.tvReceiveCardName = (TextView) convertView.findViewById(R.id.rl_receive_card_name_tv);
            this.tvReceiveCardTitle = (TextView) convertView.findViewById(R.id.rl_receive_card_title_tv);
            this.tvReceiveMediaCard = (TextView) convertView.findViewById(R.id.rl_receive_card_magicno_tv);
            this.ivReceiveCard = (ImageView) convertView.findViewById(R.id.rl_receive_card_image_iv);
            this.sendCardLayout = (LinearLayout) convertView.findViewById(R.id.rl_send_Card);
            this.tvSendCardName = (TextView) convertView.findViewById(R.id.rl_send_card_name_tv);
            this.tvSendCardTitle = (TextView) convertView.findViewById(R.id.rl_send_card_title_tv);
            this.ivSendCard = (ImageView) convertView.findViewById(R.id.rl_send_card_image_iv);
            this.tvSendMediaCard = (TextView) convertView.findViewById(R.id.rl_send_card_magicno_tv);
            this.llSub1 = (LinearLayout) convertView.findViewById(R.id.llSub1);
            this.tvSub1Title = (TextView) convertView.findViewById(R.id.tvSub1Title);
            this.tvSub1Date = (TextView) convertView.findViewById(R.id.tvSub1Date);
            this.ivSub1 = (ImageView) convertView.findViewById(R.id.ivSub1);
            this.tvSub1TitleImg = (TextView) convertView.findViewById(R.id.tvSub1TitleImg);
            this.tvSub1Content = (TextView) convertView.findViewById(R.id.tvSub1Content);
            this.tvSub1ReadAll = (TextView) convertView.findViewById(R.id.tvSub1ReadAll);
            this.ivSub1More = (ImageView) convertView.findViewById(R.id.ivSub1More);
            this.tvSub1TitleImgMore = (TextView) convertView.findViewById(R.id.tvSub1TitleImgMore);
            this.llSub1More = (LinearLayout) convertView.findViewById(R.id.llSub1More);
            this.llFriendAgree = (LinearLayout) convertView.findViewById(R.id.llFriendAgree);
            this.cbMsg = (CheckBox) convertView.findViewById(R.id.cbMSG);
            this.redPacketSend = convertView.findViewById(R.id.redPacketSend);
            this.redPacketReceive = convertView.findViewById(R.id.redPacketReceive);
            this.llRedPacketRecAck = (LinearLayout) convertView.findViewById(R.id.llSingleRedPacketReceiveAck);
            this.tvMoneyMsgRec = (TextView) convertView.findViewById(R.id.ease_tv_money_msg_rec);
            this.viewRedPSend = convertView.findViewById(R.id.viewRedPSend);
            this.viewRedPGetd = convertView.findViewById(R.id.viewRedPGetd);
            this.tvBlacked = (TextView) convertView.findViewById(R.id.tvBlacked);
        }
    }

    /**
     * BaseAdapter over chatActivity.al with a single view type. A row's look is decided entirely
     * in getView, so a recycled row must be fully reset there.
     */
    public class InnerAdapter extends BaseAdapter {
        DisplayImageOptions optionHead;
        DisplayImageOptions optionImg;

        public InnerAdapter() {
            // Avatar options: cached in memory and on disk, a fixed drawable when the URL is empty
            // or loading fails, and corners rounded with a 10 dp radius converted to pixels. Image
            // options add the same kind of placeholder while loading and do not round the corners.
            this.optionHead = (new DisplayImageOptions.Builder()).cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.xx_zl_tj_kqhy).showImageOnFail(R.drawable.xx_zl_tj_kqhy).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ChatMiddleFragment.this.getActivity(), 10.0F))).build();
            this.optionImg = (new DisplayImageOptions.Builder()).cacheOnDisk(true).cacheInMemory(true).showImageOnLoading(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image).build();
        }

        /**
         * A null list counts as empty.
         */
        public int getCount() {
            return ChatMiddleFragment.this.chatActivity.al == null?0:ChatMiddleFragment.this.chatActivity.al.size();
        }

        /**
         * Returns null instead of throwing for a position past the end. getView does not call this
         * method and reads the list directly.
         */
        public Object getItem(int position) {
            return ChatMiddleFragment.this.chatActivity.al != null && ChatMiddleFragment.this.chatActivity.al.size() > position?ChatMiddleFragment.this.chatActivity.al.get(position):null;
        }

        /**
         * Every row reports the id 0.
         */
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Binds one row in four steps: reuse or inflate the view, reset the shared parts, branch
         * on msg.getType() (0 draws the received half, 1 the sent half) and then on msgType, and
         * finally apply the time label, the edit checkbox and the listeners. A recycled row keeps
         * whatever its previous message left visible, so each branch first hides every widget it
         * owns before showing the ones it needs.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChatMiddleFragment.Holder holder = null;
            View viewText;
            // On first use the row is inflated and its Holder stored as the tag; later calls get
            // the Holder back from convertView.getTag().
            if(convertView == null) {
                viewText = View.inflate(ChatMiddleFragment.this.chatActivity, R.layout.item_msg_chat, null);
                holder = ChatMiddleFragment.this.new Holder(viewText);
                viewText.setTag(holder);
            } else {
                holder = (Holder)convertView.getTag();
                viewText = convertView;
            }

            final MessageCon msg = ChatMiddleFragment.this.chatActivity.al.get(position);
            // Throughout, 8 is View.GONE and 0 is View.VISIBLE. These shared parts start hidden
            // and are shown again by the cases that need them.
            holder.llSubscription.setVisibility(8);
            holder.cbMsg.setVisibility(8);
            holder.rlSend.setVisibility(8);
            holder.llReceive.setVisibility(8);
            holder.llFriendAgree.setVisibility(8);
            holder.tvBlacked.setVisibility(8);
            switch(msg.getType()) {
                // Received message: hide every received-side content widget, show the avatar and
                // the bubble with the receive background, then let msgType pick the one widget to
                // show.
                case 0:
                    holder.llReceive.setVisibility(0);
                    holder.tvTextReceive.setVisibility(8);
                    holder.civPicReceive.setVisibility(8);
                    holder.llVoiceReceive.setVisibility(8);
                    holder.rlBmapViewReceiver.setVisibility(8);
                    holder.rlVideoReceiver.setVisibility(8);
                    holder.tvVoiceTimeReceive.setVisibility(8);
                    holder.ctvCircle.setVisibility(8);
                    holder.layout_receiveDynamic.setVisibility(8);
                    holder.receiveCardLayout.setVisibility(8);
                    holder.redPacketReceive.setVisibility(8);
                    holder.llRedPacketRecAck.setVisibility(8);
                    holder.civHeadReceive.setVisibility(0);
                    holder.rlConReceive.setVisibility(0);
                    holder.rlConReceive.setBackgroundResource(R.drawable.selector_chat_recive_msg_bg);
                    holder.tvMsgRecove.setVisibility(8);
                    switch(msg.getMsgType()) {
                        // Revoked message: the whole received half is hidden and a notice shows
                        // the remark name, or the nickname when the remark name is empty. Example:
                        // with markname empty and nickname "A", the text is "'A'撤回了一条消息" (A
                        // recalled a message).
                        case 30:
                            holder.llReceive.setVisibility(8);
                            holder.tvMsgRecove.setVisibility(0);
                            String name = TextUtils.isEmpty(msg.getMarkname()) ? msg.getNickname() : msg.getMarkname();
                            holder.tvMsgRecove.setText("'" + name + "'撤回了一条消息");
                            break;
                        // Hides the bubble and avatar and shows only the friend-agree block.
                        case 9922:
                            holder.rlConReceive.setVisibility(8);
                            holder.civHeadReceive.setVisibility(8);
                            holder.llFriendAgree.setVisibility(0);
                            break;
                        case 0:
                            // Snapchat text is not shown; a fixed drawable resource is loaded in
                            // its place, and tapping the row opens SnapChatFragment instead.
                            if(msg.getSnapchat() == 1) {
                                holder.civPicReceive.setVisibility(0);
                                ImageLoader.getInstance().displayImage("drawable://2131166909", holder.civPicReceive);
                            } else {
                                holder.tvTextReceive.setVisibility(0);
                                // Clears any call icon that a recycled row may still carry from
                                // msgType 11 or 12.
                                holder.tvTextReceive.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                                Spannable span = SmileUtils.getSmiledTextSmallImg(ChatMiddleFragment.this.getActivity(), msg.getContent(), 0.8F);
                                // Mask 15 combines the four Linkify flags web, email, phone and
                                // map (1+2+4+8), and LinkMovementMethod makes the detected links
                                // tappable.
                                holder.tvTextReceive.setAutoLinkMask(15);
                                holder.tvTextReceive.setMovementMethod(LinkMovementMethod.getInstance());
                                holder.tvTextReceive.setText(span);
                                this.isShowEdit(holder);
                            }
                            break;
                        case 1:
                            holder.civPicReceive.setVisibility(0);
                            if(msg.getSnapchat() == 1) {
                                ImageLoader.getInstance().displayImage("drawable://2131166909", holder.civPicReceive);
                            } else {
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getFileUrl()), holder.civPicReceive, this.optionImg);
                                this.isShowEdit(holder);
                            }
                            break;
                        case 2:
                            holder.llVoiceReceive.setVisibility(0);
                            holder.tvVoiceTimeReceive.setVisibility(0);
                            // Sets the bubble width from the clip length and writes the seconds
                            // label; see resetAudioWidth.
                            this.resetAudioWidth(holder, msg);
                            // The circle marker shows while the clip has never been played.
                            // Tapping the bubble sets isPlay and saves it, which hides the marker.
                            if(!msg.isPlay()) {
                                holder.ctvCircle.setVisibility(0);
                            }

                            // Only the row at playIndex animates. The previous animation is
                            // stopped first so that the shared animVoice always refers to the one
                            // being started; other rows show the static icon.
                            if(ChatMiddleFragment.this.playIndex == position) {
                                if(ChatMiddleFragment.this.animVoice != null && ChatMiddleFragment.this.animVoice.isRunning()) {
                                    ChatMiddleFragment.this.animVoice.stop();
                                }

                                holder.ivVoiceReceive.setBackgroundResource(R.anim.voice_from_icon);
                                ChatMiddleFragment.this.animVoice = (AnimationDrawable)holder.ivVoiceReceive.getBackground();
                                ChatMiddleFragment.this.animVoice.start();
                            } else {
                                holder.ivVoiceReceive.setBackgroundResource(R.drawable.chatfrom_voice_playing_f3);
                            }

                            this.isShowEdit(holder);
                            break;
                        case 3:
                            holder.rlBmapViewReceiver.setVisibility(0);
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getFileUrl()), holder.ivLoactionReceiver, this.optionImg);
                            holder.tvLocationAddressReceiver.setText(msg.getAddress());
                            this.isShowEdit(holder);
                            break;
                        case 4:
                            holder.rlVideoReceiver.setVisibility(0);
                            Logger.e(this, "file Url = " + msg.getFileUrl());
                            // The thumbnail comes from videoPicPath when it is present, otherwise
                            // from the file URL with "-s" appended.
                            if(!TextUtils.isEmpty(msg.getVideoPicPath())) {
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getVideoPicPath()), holder.ivVideoReceiver, this.optionImg);
                            } else {
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getFileUrl() + "-s"), holder.ivVideoReceiver, this.optionImg);
                            }

                            this.isShowEdit(holder);
                            break;
                        case 11:
                            holder.tvTextReceive.setVisibility(0);
                            // The icon is attached to the left of the text. msgType 11 and 12
                            // differ only in their icon, and 12 never shows the edit checkbox.
                            holder.tvTextReceive.setCompoundDrawablesWithIntrinsicBounds(ChatMiddleFragment.this.getResources().getDrawable(R.drawable.xx_lt_shipin2), (Drawable)null, (Drawable)null, (Drawable)null);
                            holder.tvTextReceive.setText(msg.getContent());
                            this.isShowEdit(holder);
                            break;
                        case 12:
                            holder.tvTextReceive.setVisibility(0);
                            holder.tvTextReceive.setCompoundDrawablesWithIntrinsicBounds(ChatMiddleFragment.this.getResources().getDrawable(R.drawable.xx_lt_dianhua1), (Drawable)null, (Drawable)null, (Drawable)null);
                            holder.tvTextReceive.setText(msg.getContent());
                            break;
                        case 20:
                            holder.receiveCardLayout.setVisibility(0);
                            holder.tvReceiveCardTitle.setText("个人名片");
                            // The card body is parsed from JSON, and the name falls back to the
                            // username when the nickname is empty. If parsing gives null, the card
                            // shows only its title.
                            Cards user = ChatMiddleFragment.this.getCardJsonClass(msg.getContent());
                            if(user != null) {
                                holder.tvReceiveCardName.setText(TextUtils.isEmpty(user.getNickname())?user.getUsername():user.getNickname());
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(user.getImage()), holder.ivReceiveCard, this.optionImg);
                            }

                            this.isShowEdit(holder);
                            break;
                        case 21:
                            holder.receiveCardLayout.setVisibility(0);
                            holder.tvReceiveCardTitle.setText("圈子名片");
                            Cards circle = ChatMiddleFragment.this.getCardJsonClass(msg.getContent());
                            if(circle != null) {
                                holder.tvReceiveCardName.setText(TextUtils.isEmpty(circle.getNickname())?circle.getUsername():circle.getNickname());
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(circle.getImage()), holder.ivReceiveCard, this.optionHead);
                                // The checkbox is shown here only when the card parsed; on null
                                // the row shows no checkbox in edit mode.
                                this.isShowEdit(holder);
                            }
                            break;
                        case 22:
                            holder.layout_receiveDynamic.setVisibility(0);
                            // The title goes through SmileUtils so emoticon codes render as
                            // images. ShareImageType 1 shows the video marker, 0 hides it, and any
                            // other value leaves whatever state the recycled row had. An empty
                            // image URL hides the picture.
                            ShareDynamic shareDynamic = ChatMiddleFragment.this.getJsonClass(msg.getContent());
                            if(shareDynamic != null) {
                                if(!TextUtils.isEmpty(shareDynamic.getShareTitle())) {
                                    holder.tvReceiveContent.setText(SmileUtils.getSmiledText(ChatMiddleFragment.this.getActivity(), shareDynamic.getShareTitle()));
                                }

                                if(shareDynamic.getShareImageType() == 1) {
                                    holder.ivReceiveVideo.setVisibility(0);
                                } else if(shareDynamic.getShareImageType() == 0) {
                                    holder.ivReceiveVideo.setVisibility(8);
                                }

                                if(TextUtils.isEmpty(shareDynamic.getShareImageUrl())) {
                                    holder.ivReceivePic.setVisibility(8);
                                } else {
                                    holder.ivReceivePic.setVisibility(0);
                                    ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic.getShareImageUrl()), holder.ivReceivePic, this.optionImg);
                                }
                            }

                            this.isShowEdit(holder);
                            break;
                        case 23:
                            holder.receiveCardLayout.setVisibility(0);
                            // Public-account card: the name, image and magic number text all come
                            // from the Medias payload.
                            Medias medias = ChatMiddleFragment.this.getMediasJsonClass(msg.getContent());
                            if(medias != null) {
                                holder.tvReceiveCardTitle.setText("公众名片");
                                holder.tvReceiveCardName.setText(medias.getSubname());
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(medias.getSubimgpath()), holder.ivReceiveCard, this.optionImg);
                                holder.tvReceiveMediaCard.setText(medias.getMagicno());
                            }

                            this.isShowEdit(holder);
                            break;
                        case 401:
                            // Parsed directly with JsonParser, without the empty-text guard the
                            // helper methods use, so this row needs content that parses to a
                            // non-null entity.
                            SubscriptionEntity sub = JsonParser.parse(msg.getContent(), SubscriptionEntity.class);
                            holder.tvTextReceive.setVisibility(0);
                            holder.tvTextReceive.setText(sub.getContent());
                            this.isShowEdit(holder);
                            break;
                        case 402:
                        case 403:
                            // Article-list message: the bubble and avatar are replaced by the
                            // subscription layout. With a null article list the method returns
                            // here, before the time label, checkbox and listeners are applied to
                            // this row.
                            final SubscriptionEntity subscription = JsonParser.parse(msg.getContent(), SubscriptionEntity.class);
                            holder.rlConReceive.setVisibility(8);
                            holder.llSubscription.setVisibility(0);
                            holder.civHeadReceive.setVisibility(8);
                            holder.llSub1More.setVisibility(0);
                            holder.llSub1.setVisibility(0);
                            if(subscription.getArticles_list() == null) {
                                return viewText;
                            }

                            // One article: the compact layout shows the title, a relative date
                            // from sendTime (parsed as milliseconds) and the first picture, and
                            // tapping it opens the article page for that article_id.
                            if(subscription.getArticles_list().size() == 1) {
                                holder.llSub1More.setVisibility(8);
                                holder.tvSub1Title.setText(subscription.getArticles_list().get(0).getTitle());
                                holder.tvSub1Date.setText(DateUtil.getDistanceTimeForList(Long.parseLong(msg.getSendTime())));
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(subscription.getArticles_list().get(0).getPicture().get(0)), holder.ivSub1, this.optionHead);
                                holder.tvSub1TitleImg.setVisibility(8);
                                holder.tvSub1Content.setText(subscription.getArticles_list().get(0).getTitle());
                                holder.tvSub1ReadAll.setText("查看全文");
                                holder.llSub1.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        WebviewFragment.invoke(URL.getSubscribeDetailUrl(subscription.getArticles_list().get(0).getArticle_id() + ""), ChatMiddleFragment.this.getActivity(), subscription.getSubscript());
                                    }
                                });
                            } else if(subscription.getArticles_list().size() > 1) {
                                holder.llSub1.setVisibility(8);
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(subscription.getArticles_list().get(0).getPicture().get(0)), holder.ivSub1More, this.optionImg);
                                holder.tvSub1TitleImgMore.setText(subscription.getArticles_list().get(0).getTitle());
                                LinearLayout llOut = (LinearLayout)viewText.findViewById(R.id.llSubList);
                                // Removing the old children first stops a recycled row from piling
                                // up article rows from earlier binds.
                                llOut.removeAllViews();
                                ChatMiddleFragment.this.flag = true;

                                for(int i = 1; i < subscription.getArticles_list().size(); ++i) {
                                    final SubscriptionEntity.SubArticle article = subscription.getArticles_list().get(i);
                                    View view = LayoutInflater.from(ChatMiddleFragment.this.getActivity()).inflate(R.layout.item_msg_sub, (ViewGroup)null);
                                    view.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            WebviewFragment.invoke(URL.getSubscribeDetailUrl(article.getArticle_id() + ""), ChatMiddleFragment.this.getActivity(), subscription.getSubscript());
                                        }
                                    });
                                    ImageView ivSub_item = (ImageView)view.findViewById(R.id.ivSub_item);
                                    TextView tvSub_item = (TextView)view.findViewById(R.id.tvSub5Title_item);
                                    ImageLoader.getInstance().displayImage(URL.getFileUrl(article.getPicture().get(0)), ivSub_item, this.optionImg);
                                    tvSub_item.setText(article.getTitle());
                                    if(ChatMiddleFragment.this.flag) {
                                        llOut.addView(view);
                                    }
                                }

                                ChatMiddleFragment.this.flag = false;
                            }

                            // The header tap opens the first article in both layouts.
                            if(subscription.getArticles_list().size() > 0) {
                                holder.llSub1More.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        WebviewFragment.invoke(URL.getSubscribeDetailUrl(subscription.getArticles_list().get(0).getArticle_id() + ""), ChatMiddleFragment.this.getActivity(), subscription.getSubscript());
                                    }
                                });
                            }

                            this.isShowEdit(holder);
                            break;
                        case 404:
                            SubscriptionEntity image = JsonParser.parse(msg.getContent(), SubscriptionEntity.class);
                            holder.civPicReceive.setVisibility(0);
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(image.getContent()), holder.civPicReceive, this.optionImg);
                            // Replaces the message's avatar URL with the account's image, so the
                            // avatar load after the switch shows the account.
                            msg.setUserHead(URL.getFileUrl(image.getSubscript().getImgpath()));
                            this.isShowEdit(holder);
                            break;
                        case 405:
                            SubscriptionEntity video = JsonParser.parse(msg.getContent(), SubscriptionEntity.class);
                            holder.rlVideoReceiver.setVisibility(0);
                            String url = null;
                            // The video URL is the first material video of the first article when
                            // both lists are non-empty. Otherwise url stays null and is still
                            // passed to URL.getFileUrl.
                            if(video.getArticles_list() != null && video.getArticles_list().size() > 0 && video.getArticles_list().get(0).getMaterialvideos().size() > 0) {
                                url = video.getArticles_list().get(0).getMaterialvideos().get(0).getPurl();
                            }

                            ImageLoader.getInstance().displayImage(URL.getFileUrl(url), holder.ivVideoReceiver, this.optionImg);
                            msg.setUserHead(URL.getFileUrl(video.getSubscript().getImgpath()));
                            Logger.e(this, "file Url = " + msg.getFileUrl());
                            this.isShowEdit(holder);
                            break;
                        // Red packet: the bubble background is removed so the packet layout draws
                        // on its own, and the claimed overlay appears when isRPOver is true.
                        case 501:
                            holder.viewRedPGetd.setVisibility(8);
                            holder.rlConReceive.setBackgroundResource(0);
                            holder.redPacketReceive.setVisibility(0);
                            holder.tvRedInfoReceive.setText(msg.getContent());
                            if(msg.isRPOver()) {
                                holder.viewRedPGetd.setVisibility(0);
                            }
                            break;
                        // Acknowledgement line: both halves are hidden and the content is rendered
                        // as HTML in the shared acknowledgement layout.
                        case 502:
                            holder.llReceive.setVisibility(8);
                            holder.rlSend.setVisibility(8);
                            holder.llRedPacketRecAck.setVisibility(0);
                            holder.tvMoneyMsgRec.setText(Html.fromHtml(msg.getContent()));
                            break;
                        default:
                            break;
                    }

                    // Runs for every received message after the switch, so 404 and 405 pick up the
                    // avatar URL set above.
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getUserHead()), holder.civHeadReceive, this.optionHead);
                    break;
                // Sent message: the same reset-then-show pattern on the sent half. The avatar is
                // always the signed-in user's.
                case 1:
                    holder.rlSend.setVisibility(0);
                    holder.tvTextSend.setVisibility(8);
                    holder.civPicSend.setVisibility(8);
                    holder.llVoiceSend.setVisibility(8);
                    holder.tvVoiceTimeSend.setVisibility(8);
                    holder.rlBmapViewSend.setVisibility(8);
                    holder.rlVideoSend.setVisibility(8);
                    holder.tvMsgRecove.setVisibility(8);
                    holder.layout_sendDynamic.setVisibility(8);
                    holder.tvTextSend.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                    holder.sendCardLayout.setVisibility(8);
                    holder.redPacketSend.setVisibility(8);
                    holder.civHeadSend.setVisibility(0);
                    holder.llRedPacketRecAck.setVisibility(8);
                    holder.rlConSend.setBackgroundResource(R.drawable.selector_chat_send_msg_bg);
                    switch(msg.getMsgType()) {
                        case 0:
                            if(msg.getSnapchat() == 1) {
                                holder.civPicSend.setVisibility(0);
                                ImageLoader.getInstance().displayImage("drawable://2131166909", holder.civPicSend);
                            } else {
                                holder.tvTextSend.setVisibility(0);
                                holder.tvTextSend.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                                Spannable span1 = SmileUtils.getSmiledTextSmallImg(ChatMiddleFragment.this.getActivity(), msg.getContent(), 0.8F);
                                holder.tvTextSend.setAutoLinkMask(15);
                                holder.tvTextSend.setMovementMethod(LinkMovementMethod.getInstance());
                                holder.tvTextSend.setText(span1);
                                this.isShowEdit(holder);
                            }
                            break;
                        case 1:
                            holder.civPicSend.setVisibility(0);
                            if(msg.getSnapchat() == 1) {
                                ImageLoader.getInstance().displayImage("drawable://2131166909", holder.civPicSend);
                            } else {
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getFileUrl()), holder.civPicSend, this.optionImg);
                                this.isShowEdit(holder);
                            }
                            break;
                        case 2:
                            Logger.e(this, "sendType =  " + msg.getSendState());
                            holder.llVoiceSend.setVisibility(0);
                            holder.tvVoiceTimeSend.setVisibility(0);
                            // Same width and label rule as the received side, applied to
                            // rlConSend.
                            this.resetAudioWidth(holder, msg);
                            if(ChatMiddleFragment.this.playIndex == position) {
                                if(ChatMiddleFragment.this.animVoice != null && ChatMiddleFragment.this.animVoice.isRunning()) {
                                    ChatMiddleFragment.this.animVoice.stop();
                                }

                                // The send side uses its own animation resource, with the same
                                // single-animation rule as the received side.
                                holder.ivVoiceSend.setBackgroundResource(R.anim.voice_to_icon);
                                ChatMiddleFragment.this.animVoice = (AnimationDrawable)holder.ivVoiceSend.getBackground();
                                ChatMiddleFragment.this.animVoice.start();
                            } else {
                                holder.ivVoiceSend.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
                            }

                            this.isShowEdit(holder);
                            break;
                        case 3:
                            holder.rlBmapViewSend.setVisibility(0);
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getFileUrl()), holder.ivLoactionSend, this.optionImg);
                            holder.tvLocationAddressSend.setText(msg.getAddress());
                            this.isShowEdit(holder);
                            break;
                        case 4:
                            holder.rlVideoSend.setVisibility(0);
                            Logger.e(this, "url === " + URL.getFileUrl(msg.getFileUrl() + "-s"));
                            // Sent videos always take their thumbnail from the file URL with "-s"
                            // appended; videoPicPath is not consulted.
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getFileUrl() + "-s"), holder.ivVideoSend, this.optionImg);
                            this.isShowEdit(holder);
                            break;
                        case 11:
                            holder.tvTextSend.setVisibility(0);
                            holder.tvTextSend.setCompoundDrawablesWithIntrinsicBounds(ChatMiddleFragment.this.getResources().getDrawable(R.drawable.xx_lt_shipin1), (Drawable)null, (Drawable)null, (Drawable)null);
                            holder.tvTextSend.setText(msg.getContent());
                            this.isShowEdit(holder);
                            break;
                        case 12:
                            holder.tvTextSend.setVisibility(0);
                            holder.tvTextSend.setCompoundDrawablesWithIntrinsicBounds(ChatMiddleFragment.this.getResources().getDrawable(R.drawable.xx_lt_dianhua1), (Drawable)null, (Drawable)null, (Drawable)null);
                            holder.tvTextSend.setText(msg.getContent());
                            break;
                        case 20:
                            holder.sendCardLayout.setVisibility(0);
                            holder.tvSendCardTitle.setText("个人名片");
                            Cards circle1 = ChatMiddleFragment.this.getCardJsonClass(msg.getContent());
                            if(circle1 != null) {
                                holder.tvSendCardName.setText(TextUtils.isEmpty(circle1.getNickname())?circle1.getUsername():circle1.getNickname());
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(circle1.getImage()), holder.ivSendCard, this.optionHead);
                                this.isShowEdit(holder);
                            }
                            break;
                        case 21:
                            holder.sendCardLayout.setVisibility(0);
                            holder.tvSendCardTitle.setText("圈子名片");
                            Cards user1 = ChatMiddleFragment.this.getCardJsonClass(msg.getContent());
                            if(user1 != null) {
                                holder.tvSendCardName.setText(TextUtils.isEmpty(user1.getNickname())?user1.getUsername():user1.getNickname());
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(user1.getImage()), holder.ivSendCard, this.optionHead);
                                this.isShowEdit(holder);
                            }
                            break;
                        case 22:
                            holder.layout_sendDynamic.setVisibility(0);
                            ShareDynamic shareDynamic1 = ChatMiddleFragment.this.getJsonClass(msg.getContent());
                            if(shareDynamic1 != null && shareDynamic1 != null) {
                                if(!TextUtils.isEmpty(shareDynamic1.getShareTitle())) {
                                    holder.tvSendContent.setText(SmileUtils.getSmiledText(ChatMiddleFragment.this.getActivity(), shareDynamic1.getShareTitle()));
                                }

                                if(shareDynamic1.getShareImageType() == 1) {
                                    holder.ivSendVideo.setVisibility(0);
                                } else if(shareDynamic1.getShareImageType() == 0) {
                                    holder.ivSendVideo.setVisibility(8);
                                }

                                if(TextUtils.isEmpty(shareDynamic1.getShareImageUrl())) {
                                    holder.ivSendPic.setVisibility(8);
                                } else {
                                    holder.ivSendPic.setVisibility(0);
                                    ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic1.getShareImageUrl()), holder.ivSendPic, this.optionImg);
                                }
                            }

                            this.isShowEdit(holder);
                            break;
                        case 23:
                            holder.sendCardLayout.setVisibility(0);
                            Medias medias1 = ChatMiddleFragment.this.getMediasJsonClass(msg.getContent());
                            if(medias1 != null) {
                                holder.tvSendCardTitle.setText("公众名片");
                                holder.tvSendCardName.setText(medias1.getSubname());
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(medias1.getSubimgpath()), holder.ivSendCard, this.optionHead);
                                holder.tvSendMediaCard.setText(medias1.getMagicno());
                                this.isShowEdit(holder);
                            }
                            break;
                        case 501:
                            // The progress bar is hidden here, but the send-state switch below
                            // sets it again from getSendState.
                            holder.rlConSend.setBackgroundResource(0);
                            holder.viewRedPSend.setVisibility(8);
                            holder.progressBarSend.setVisibility(8);
                            holder.redPacketSend.setVisibility(0);
                            holder.tvRedInfoSend.setText(msg.getContent());
                            if(msg.isRPOver()) {
                                holder.viewRedPSend.setVisibility(0);
                            }
                            break;
                        case 502:
                            holder.llReceive.setVisibility(8);
                            holder.rlSend.setVisibility(8);
                            holder.llRedPacketRecAck.setVisibility(0);
                            holder.tvMoneyMsgRec.setText(Html.fromHtml(msg.getContent()));
                            break;
                        default:
                            break;
                    }

                    // A revoked sent message hides the sent half after the switch and shows the
                    // fixed notice "您撤回了一条消息" (you recalled a message).
                    if(msg.getMsgType() == 30) {
                        holder.rlSend.setVisibility(8);
                        holder.tvMsgRecove.setVisibility(0);
                        holder.tvMsgRecove.setText("您撤回了一条消息");
                    }

                    // Send state: 0 shows the progress bar, 1 shows nothing, and 2 shows the
                    // failure icon, which can be tapped to resend. A failure with error code 406
                    // also shows the tvBlacked label. Both indicators are hidden first because the
                    // row may be recycled.
                    holder.ivMsgFail.setVisibility(8);
                    holder.progressBarSend.setVisibility(8);
                    switch(msg.getSendState()) {
                        case 0:
                            holder.progressBarSend.setVisibility(0);
                            break;
                        case 1:
                            holder.progressBarSend.setVisibility(8);
                            break;
                        case 2:
                            holder.ivMsgFail.setVisibility(0);
                            if(msg.getErrCode() == 406) {
                                holder.tvBlacked.setVisibility(0);
                            }
                    }

                    // Requires BaseApplication.getUserInfo() to return a non-null user whenever a
                    // sent message is drawn.
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), holder.civHeadSend, this.optionHead);
            }

            // resetAudioWidth gives voice bubbles a fixed width. Every other message sets both
            // bubbles back to wrap_content (-2), so a recycled voice row does not keep that width.
            if(msg.getMsgType() != 2) {
                holder.rlConSend.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                holder.rlConReceive.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            }

            holder.tvTime.setVisibility(8);
            // The time separator shows only when the message is flagged for it, padded with a
            // space on each side.
            if(msg.isShowTimeDistance()) {
                holder.tvTime.setVisibility(0);
                holder.tvTime.setText(" " + msg.getSendTimeDistance() + " ");
            }

            // A 403 message keeps the subscription layout visible whatever happened earlier in the
            // bind.
            if(msg.getMsgType() == 403) {
                holder.llSubscription.setVisibility(0);
            }

            // The checkbox state follows the message's select flag; its visibility was already set
            // per case by isShowEdit.
            if(ChatMiddleFragment.this.isEdit) {
                holder.cbMsg.setChecked(msg.isSelect());
            }

            this.setEventListenner(msg, holder, position);
            return viewText;
        }

        /**
         * Shows the checkbox only in edit mode. Cases that skip this call leave it hidden, so
         * those messages show no checkbox to tick.
         */
        private void isShowEdit(ChatMiddleFragment.Holder holder) {
            if(ChatMiddleFragment.this.isEdit) {
                holder.cbMsg.setVisibility(0);
            }

        }

        /**
         * Bubble width grows with clip length. Under 60 s it is reTime*140/60+50 dp with integer
         * division, and at 60 s or more it caps at 190 dp. Examples: 0 s gives 50 dp; 30 s gives
         * 4200/60 = 70, plus 50 = 120 dp; 59 s gives 8260/60 = 137, plus 50 = 187 dp. The method
         * also writes the seconds label, such as 30".
         */
        private void resetAudioWidth(ChatMiddleFragment.Holder holder, MessageCon msg) {
            int reTime = msg.getRecordTime();
            switch(msg.getType()) {
                case 0:
                    if(reTime >= 60) {
                        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(DensityUtil.dp2px(ChatMiddleFragment.this.getActivity(), 190.0F), -2);
                        holder.rlConReceive.setLayoutParams(ps);
                    } else {
                        LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(DensityUtil.dp2px(ChatMiddleFragment.this.getActivity(), (float)(reTime * 140 / 60 + 50)), -2);
                        holder.rlConReceive.setLayoutParams(ps1);
                    }

                    holder.tvVoiceTimeReceive.setText(reTime + "\"");
                    break;
                case 1:
                    if(reTime >= 60) {
                        LinearLayout.LayoutParams ps2 = new LinearLayout.LayoutParams(DensityUtil.dp2px(ChatMiddleFragment.this.getActivity(), 190.0F), -2);
                        holder.rlConSend.setLayoutParams(ps2);
                    } else {
                        LinearLayout.LayoutParams ps3 = new LinearLayout.LayoutParams(DensityUtil.dp2px(ChatMiddleFragment.this.getActivity(), (float)(reTime * 140 / 60 + 50)), -2);
                        holder.rlConSend.setLayoutParams(ps3);
                    }

                    holder.tvVoiceTimeSend.setText(reTime + "\"");
            }

        }

        public void startAudioPlay(final MessageCon msg, final int pasition) {
            // playIndex is set before the refresh at the end, so the tapped row starts animating
            // at once, even while the download is still running.
            ChatMiddleFragment.this.playIndex = pasition;
            Logger.e(this, "audio start=  " + msg.getRecordTime());
            if(msg.getFileUrl() != null && (msg.getFileUrl().startsWith("http://") || !msg.getFileUrl().contains("/"))) {
                final String path = FileUtil.MSG_VOICE_PATH + System.currentTimeMillis() + ".amr";
                (new HttpReq(ChatMiddleFragment.this.getActivity())).download(URL.getFileUrl(msg.getFileUrl()), path, new Handler() {
                    public void handleMessage(Message message) {
                        Logger.e(this, "开始下载 =  " + message.what);
                        if(message.what == 100) {
                            msg.setFileUrl(path);
                            ChatMiddleFragment.this.chatActivity.updateMessage(msg, true);
                            InnerAdapter.this.startAudioPlay(msg, pasition);
                        }

                    }
                });
            } else {
                // When playback completes, the list is refreshed and playIndex is cleared, which
                // puts the row back to its static icon.
                SoundPlayer.getInstance().setOnPlayCompleteListenner(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ChatMiddleFragment.this.iAdapter.notifyDataSetChanged();
                        ChatMiddleFragment.this.playIndex = -1;
                    }
                });
                String url = msg.getFileUrl();
                if(!SoundPlayer.getInstance().playFile(url)) {
                    ToastUtil.show("音频文件出现错误");
                    ChatMiddleFragment.this.playIndex = -1;
                }
            }

            // Redraws the list so that the row at playIndex animates.
            ChatMiddleFragment.this.iAdapter.notifyDataSetChanged();
        }

        /**
         * Binds the tap and long-press handlers for one row. They capture this message and
         * position, so each bind replaces the handlers left by the previous message. A single tap
         * listener serves many views and dispatches on the view id.
         */
        private void setEventListenner(final MessageCon msg, ChatMiddleFragment.Holder holder, final int position) {
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    Logger.e(this, "onClick resend---" + v.getId());
                    // In edit mode any tap on a bound view toggles the message's selection, and
                    // nothing opens.
                    if(ChatMiddleFragment.this.isEdit) {
                        msg.setSelect(!msg.isSelect());
                        InnerAdapter.this.notifyDataSetChanged();
                    } else {
                        switch(v.getId()) {
                            case R.id.civHeadReceive:
                                // For subscription messages the avatar opens the account's
                                // homepage from the parsed payload. Otherwise it opens the
                                // sender's profile, passing toUser's user name as the last
                                // argument when toUser's user type is 2 and null otherwise.
                                switch(msg.getMsgType()) {
                                    case 401:
                                    case 402:
                                    case 403:
                                    case 404:
                                    case 405:
                                        SubscriptionEntity entity = ChatMiddleFragment.this.getSubscriptionEntityJsonClass(msg.getContent());
                                        if(entity != null && entity.getSubscript() != null) {
                                            SubscriberAuthorHomepageActivity.invoke(ChatMiddleFragment.this.getActivity(), entity.getSubscript().getSubname(), entity.getSubscript().getSubId(), 0);
                                        }
                                        break;
                                    default:
                                        if(ChatMiddleFragment.this.chatActivity.toUser.getUserType() == 2) {
                                            HomePageInfoActivity.invode(ChatMiddleFragment.this.getActivity(), msg.getFromUser(), msg.getNickname(), 0, ChatMiddleFragment.this.chatActivity.toUser.getUserName());
                                        } else {
                                            HomePageInfoActivity.invode(ChatMiddleFragment.this.getActivity(), msg.getFromUser(), msg.getNickname(), 0, (String)null);
                                        }
                                }
                                break;
                            case R.id.civHeadSend:
                                // Guests cannot open a profile from their own avatar.
                                if(BaseApplication.getUserInfo().isGuest()) {
                                    return;
                                }

                                if(msg.getMsgType() != 401 && msg.getMsgType() != 405 && msg.getMsgType() != 404 && msg.getMsgType() != 402 && msg.getMsgType() != 403) {
                                    if(ChatMiddleFragment.this.chatActivity.toUser.getUserType() == 2) {
                                        HomePageInfoActivity.invode(ChatMiddleFragment.this.getActivity(), BaseApplication.getUserInfo().getUsername(), BaseApplication.getUserInfo().getNickname(), 0, ChatMiddleFragment.this.chatActivity.toUser.getUserName());
                                    } else {
                                        HomePageInfoActivity.invode(ChatMiddleFragment.this.getActivity(), msg.getFromUser(), msg.getNickname(), 0, (String)null);
                                    }
                                } else {
                                    SubscriptionEntity.Subscript subscript = JsonParser.parse(msg.getContent(), SubscriptionEntity.class).getSubscript();
                                    if(subscript != null) {
                                        SubscriberAuthorHomepageActivity.invoke(ChatMiddleFragment.this.getActivity(), subscript.getSubname(), subscript.getSubId(), 0);
                                    }
                                }
                                break;
                            case R.id.ivMsgFail:
                                ChatMiddleFragment.this.showReSendPop(msg);
                                break;
                            case R.id.llSingleRedPacketReceiveAck:
                                // Opens the packet details only when an out order number exists.
                                // Before the call the message's type is set to 1, which changes
                                // the object held in the list.
                                if(!TextUtils.isEmpty(msg.getOut_order_no())) {
                                    msg.setType(1);
                                    RedBagDetailsFragment.invoke(ChatMiddleFragment.this.getActivity(), msg, true);
                                }
                                break;
                            case R.id.rlConReceive:
                            case R.id.rlConSend:
                                switch(msg.getMsgType()) {
                                    case 0:
                                        if(msg.getSnapchat() == 1) {
                                            SnapChatFragment.invoke(ChatMiddleFragment.this.getActivity(), msg);
                                        } else if(msg.getContent().startsWith("www") || msg.getContent().startsWith("http")) {
                                            String content = msg.getContent();
                                            WebviewFragment.invoke(!content.startsWith("http://") && !content.startsWith("https://")?"http://" + content:content, ChatMiddleFragment.this.getActivity(), true);
                                        }
                                        break;
                                    case 1:
                                        if(msg.getSnapchat() == 1) {
                                            SnapChatFragment.invoke(ChatMiddleFragment.this.getActivity(), msg);
                                        } else {
                                            ChatMiddleFragment.this.chatActivity.entryPicturePage(msg);
                                        }
                                        break;
                                    case 2:
                                        // The first play marks the clip as played and saves it, so
                                        // the unplayed marker disappears on the next redraw.
                                        if(!msg.isPlay()) {
                                            msg.setPlay(true);
                                            ChatMiddleFragment.this.chatActivity.updateMessage(msg, true);
                                        }

                                        InnerAdapter.this.startAudioPlay(msg, position);
                                        break;
                                    case 3:
                                        Bundle bundle = new Bundle();
                                        bundle.putString("location", msg.getLocation());
                                        bundle.putString("address", msg.getAddress());
                                        Logger.e(this, "-location---" + msg.getLocation());
                                        BaseFragmentActivity.toFragment(ChatMiddleFragment.this.getActivity(), FriendLocationFragment.class, bundle);
                                        break;
                                    case 4:
                                        VideoViewInfoActivity.invode(ChatMiddleFragment.this.getActivity(), msg.getFileUrl(), false);
                                        break;
                                    case 20:
                                        Cards cards = ChatMiddleFragment.this.getCardJsonClass(msg.getContent());
                                        if(cards != null) {
                                            if(ChatMiddleFragment.this.chatActivity.toUser.getUserType() == 2) {
                                                HomePageInfoActivity.invode(ChatMiddleFragment.this.getActivity(), cards.getUsername(), cards.getNickname(), 1000, ChatMiddleFragment.this.chatActivity.toUser.getUserName());
                                            } else {
                                                HomePageInfoActivity.invode(ChatMiddleFragment.this.getActivity(), cards.getUsername(), cards.getNickname(), 1000, (String)null);
                                            }
                                        }
                                        break;
                                    case 21:
                                        Cards card = ChatMiddleFragment.this.getCardJsonClass(msg.getContent());
                                        if(card != null) {
                                            CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
                                            item.setThemeNo(card.getCircleNo());
                                            item.setCategory(card.getCategory());
                                            item.setThemename(card.getNickname());
                                            // Circle category 1 or 2 opens the details with
                                            // request code 200, and category 3 with request code
                                            // 300; any other category opens nothing.
                                            switch(card.getCategory()) {
                                                case 1:
                                                    GlobleOrLifeCircleDetailsActivity.invoke(ChatMiddleFragment.this.getActivity(), 200, 1, item);
                                                    break;
                                                case 2:
                                                    GlobleOrLifeCircleDetailsActivity.invoke(ChatMiddleFragment.this.getActivity(), 200, 2, item);
                                                    break;
                                                case 3:
                                                    GlobleOrLifeCircleDetailsActivity.invoke(ChatMiddleFragment.this.getActivity(), 300, 3, item);
                                            }
                                        }
                                        break;
                                    case 22:
                                        ShareDynamic json = ChatMiddleFragment.this.getJsonClass(msg.getContent());
                                        if(json != null) {
                                            WebviewFragment.invokeVideo(json.getShareUrl(), ChatMiddleFragment.this.getActivity(), json.getShareTitle());
                                        }
                                        break;
                                    case 23:
                                        Medias subscription1 = ChatMiddleFragment.this.getMediasJsonClass(msg.getContent());
                                        if(subscription1 != null) {
                                            SubscriberAuthorHomepageActivity.invoke(ChatMiddleFragment.this.getActivity(), subscription1.getSubname(), subscription1.getSub_id(), 0);
                                        }
                                        break;
                                    case 404:
                                        // 404 opens the image pager at index 0 with the single
                                        // image taken from the parsed content.
                                        ImagePagerActivity.invoke(0, new String[]{URL.getFileUrl(JsonParser.parse(msg.getContent(), SubscriptionEntity.class).getContent())}, ChatMiddleFragment.this.getActivity());
                                        break;
                                    case 405:
                                        SubscriptionEntity subscription = JsonParser.parse(msg.getContent(), SubscriptionEntity.class);
                                        // 405 opens the video article page only when the payload
                                        // has at least one article.
                                        if(subscription != null && subscription.getArticles_list() != null && subscription.getArticles_list().size() > 0) {
                                            WebviewFragment.invoke(URL.getSubscribeVideoUrl(subscription.getArticles_list().get(0).getArticleId() + "", "405"), ChatMiddleFragment.this.getActivity(), subscription.getSubscript());
                                        }
                                        break;
                                    case 501:
                                        // When isGetRedPacket is true the claim screen
                                        // GetRedBagFragment opens; otherwise the details screen
                                        // opens.
                                        if(msg.isGetRedPacket()) {
                                            GetRedBagFragment.invoke(ChatMiddleFragment.this.getActivity(), msg);
                                        } else {
                                            RedBagDetailsFragment.invoke(ChatMiddleFragment.this.getActivity(), msg, true);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        // Every tap outside edit mode ends with a full refresh, so any state
                        // changed by the handlers above shows at once. Bound views whose id has no
                        // case here, such as civPicReceive or ivVideoSend, only cause this
                        // refresh.
                        InnerAdapter.this.notifyDataSetChanged();
                    }

                }
            };
            // A long press on the received avatar inserts an @-mention of the sender's nickname
            // into the input. On a bubble it opens the menu, with the sender flag chosen by which
            // side was pressed. Returning true consumes the event, so the tap listener does not
            // also fire.
            View.OnLongClickListener listener1 = new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    switch(v.getId()) {
                        case R.id.civHeadReceive:
                            ChatMiddleFragment.this.chatActivity.fmChatBottom.addAt(msg.getNickname());
                            break;
                        case R.id.rlConReceive:
                            ChatMiddleFragment.this.showPopup(msg, position, false);
                            break;
                        case R.id.rlConSend:
                            ChatMiddleFragment.this.showPopup(msg, position, true);
                    }

                    return true;
                }
            };
            holder.llMSGICON.setOnClickListener(listener);
            holder.rlConReceive.setOnClickListener(listener);
            holder.rlConSend.setOnClickListener(listener);
            holder.civHeadSend.setOnClickListener(listener);
            holder.civHeadReceive.setOnClickListener(listener);
            holder.rlBmapViewSend.setOnClickListener(listener);
            holder.rlBmapViewReceiver.setOnClickListener(listener);
            holder.ivVideoSend.setOnClickListener(listener);
            holder.ivVideoReceiver.setOnClickListener(listener);
            holder.civPicReceive.setOnClickListener(listener);
            holder.civPicSend.setOnClickListener(listener);
            holder.ivMsgFail.setOnClickListener(listener);
            holder.llMSGICON.setOnClickListener(listener);
            holder.llRedPacketRecAck.setOnClickListener(listener);
            holder.rlConReceive.setOnLongClickListener(listener1);
            holder.rlConSend.setOnLongClickListener(listener1);
            holder.rlBmapViewSend.setOnLongClickListener(listener1);
            holder.civPicSend.setOnLongClickListener(listener1);
            holder.tvTextSend.setOnLongClickListener(listener1);
            holder.ivVoiceSend.setOnLongClickListener(listener1);
            holder.civHeadReceive.setOnLongClickListener(listener1);
            // A view holds one long-press listener, so this one replaces the shared listener set
            // on tvTextSend just above; both open the sent-side menu.
            holder.tvTextSend.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    ChatMiddleFragment.this.showPopup(msg, position, true);
                    return true;
                }
            });
        }
    }

    /**
     * Clickable span that draws links without an underline and in a fixed color. It keeps the URL
     * it was created with.
     */
    public class URLSpanNoUnderline extends ClickableSpan {
        private final String mURL;

        public URLSpanNoUnderline(String url) {
            this.mURL = url;
        }

        public String getURL() {
            return this.mURL;
        }

        public void onClick(View widget) {
            Uri uri = (Uri) widget.getTag();
        }

        /**
         * The default styling runs first and the underline and color are overridden afterwards, so
         * this order must be kept.
         */
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(-16750849);
        }
    }
}
