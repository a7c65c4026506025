/*
 * Turns a feed item (DynamicTopic) into a share for the type code the caller picks.
 * setShareContent may first rewrite the topic in place from JSON stored in its content. It then
 * picks a thumbnail and a description and builds a UMWeb link to the topic's share URL. External
 * platform types hand that link to ShareAction. The two chat types go through setTranslateDynamic,
 * which forwards a message whose content is a JSON payload. The two circle types check stored
 * login and open DynamicAddActivity with a ShareDynamic. Share callbacks go to umListener.
 */
package com.garnovia.lawchat.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareToHotUtils {
    /**
     * These codes are only compared for equality in the switch of setShareContent; any other value
     * builds the link and then does nothing.
     */
    public static final int TYPE_SHARE_WECHAT_CIRCLE = 396;
    public static final int TYPE_SHARE_WECHAT = 181;
    public static final int TYPE_SHARE_QQ = 889;
    public static final int TYPE_SHARE_QQ_ZONE = 92;
    public static final int TYPE_SHARE_SINA = 545;
    public static final int TYPE_SHARE_FRIENDCIRCLE = 34;
    public static final int TYPE_SHARE_CHATROOM = 69;
    public static final int TYPE_SHARE_FRIEND = 817;
    public static final int TYPE_SHARE_HOTCIRCLE = 451;

    public void setShareContent(Activity context,FriendDynamicResult.DynamicTopic data, int type){
        if(data == null){
            ToastUtil.show("数据错误");
            return;
        }
        UMImage imageurl = null;
        FriendDynamicResult.DynamicTopic.Topic topic = data.getTopic();
        if(topic != null) {
            try {
                // Content that is not JSON, or that has no "content" key, throws before anything
                // is changed, and the catch leaves the topic as it was. Otherwise the caller's
                // topic object itself is changed: its content, optional image list and topic
                // number are replaced, and its type is forced to 4.
                JSONObject obj = new JSONObject(topic.getContent());
                topic.setContent(obj.getString("content"));

                if (obj.has("shareImageUrl")) {
                    String shareImageUrl = obj.optString("shareImageUrl");

                    ArrayList<String> imgpaths = new ArrayList<>();
                    imgpaths.add(shareImageUrl);
                    topic.setImagepath(imgpaths);
                }
                if (obj.has("shareUrl")) {
                    topic.setTopicNo(obj.optString("shareUrl"));
                }
                topic.setTopictype(4);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A thumbnail path is picked only when exactly one kind of media exists: the first
            // image plus "-s" when there is no video, or the video plus "-start-s" when there are
            // no images. If both or neither exist, the launcher icon is used instead.
            String path = "";
            if (topic.getImagepath() != null && topic.getImagepath().size() > 0  && TextUtils.isEmpty(topic.getVideourl())) {
                //图片
                path = topic.getImagepath().get(0) + "-s";
            } else if((topic.getImagepath() == null || topic.getImagepath().size() == 0) && !TextUtils.isEmpty(topic.getVideourl())) {
                // 小视频
                path = topic.getVideourl()+"-start-s";
            }

            if(!TextUtils.isEmpty(path))
                imageurl = new UMImage(context, URL.getFileUrl(path));
            else
                imageurl = new UMImage(context, BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher));

        }else{
            imageurl = new UMImage(context, BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher));
        }

        // Empty content makes the share URL the description. Content over 140 characters is cut
        // with substring(0, 139), so 200 characters become 139.
        String desc = null;
        if(topic != null){
            if(TextUtils.isEmpty(topic.getContent())){
                desc = URL.getShareUrl(topic.getTopicNo());
            }else{
                if(topic.getContent().length() > 140){
                    desc = topic.getContent().substring(0, 139);
                }else {
                    desc = topic.getContent();
                }
            }
        }

        // A null topic is only rejected here, after the thumbnail and description steps, which
        // both allow for it; a null data was already rejected at the top.
        if(topic == null){
            ToastUtil.show("数据错误");
            return;
        }
        UMWeb web = new UMWeb(URL.getShareUrl(topic.getTopicNo()));
        web.setTitle("分享一个动态，点击查看");//标题
        web.setThumb(imageurl);  //缩略图
        web.setDescription(desc);//描述

        // The five platform cases differ only in the SHARE_MEDIA value, and all of them share the
        // same web object and umListener.
        switch (type){
            case TYPE_SHARE_WECHAT:
                //微信好友
                new ShareAction(context)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umListener)
                        .withMedia(web)
                        .share();
                break;
            case TYPE_SHARE_WECHAT_CIRCLE:
                //微信朋友圈
                new ShareAction(context)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umListener)
                        .withMedia(web)
                        .share();
                break;
            case TYPE_SHARE_QQ:
                //QQ好友
                new ShareAction(context)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umListener)
                        .withMedia(web)
                        .share();
                break;
            case TYPE_SHARE_QQ_ZONE:
                //QQ空间
                new ShareAction(context)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umListener)
                        .withMedia(web)
                        .share();
                break;
            case TYPE_SHARE_SINA:
                //新浪微博
                new ShareAction(context)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umListener)
                        .withMedia(web)
                        .share();
                break;
            case TYPE_SHARE_CHATROOM:
                //群聊天
                setTranslateDynamic(context,data,TYPE_SHARE_CHATROOM);
                break;
            case TYPE_SHARE_FRIEND:
                //聊天好友
                setTranslateDynamic(context,data,TYPE_SHARE_FRIEND);
                break;
            case TYPE_SHARE_FRIENDCIRCLE:
                //个人圈子
                String username = SharedPreferenceManager.getUserName();
                String password = SharedPreferenceManager.getUserPassword();
                // Login is judged only by stored credentials: an empty username or password opens
                // LoginActivity, and nothing is shared.
                if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    LoginActivity.invoke(context);
                    break;
                }

                ShareDynamic shareDynamic = new ShareDynamic();
                shareDynamic.setShareTitle(topic.getContent());
                // The share-image fields follow the topic type. Type 0 gives image type 0 with no
                // URL. Type 2 gives image type 1 with the raw video path plus "-start-s", not
                // passed through URL.getFileUrl. Type 4 gives image type 0 with the first image
                // through getFileUrl and no "-s". Any other type leaves the image fields unset.
                // After a successful JSON rewrite, the type is always 4.
                if(topic.getTopictype() == 0){//纯文本
                    shareDynamic.setShareImageType(0);
                }else if(topic.getTopictype() == 2){//视频
                    shareDynamic.setShareImageType(1);
                    shareDynamic.setShareImageUrl(topic.getVideourl()+"-start-s");
                }else if(topic.getTopictype() == 4){//分享
                    shareDynamic.setShareImageType(0);
                    if(topic.getImagepath() != null && !topic.getImagepath().isEmpty())
                    shareDynamic.setShareImageUrl(URL.getFileUrl(topic.getImagepath().get(0)));
                }
                shareDynamic.setShareUrl(URL.getShareUrl(topic.getTopicNo()));

                DynamicAddActivity.invoke(context,27,null,shareDynamic);
                break;
            // Matches the previous case step for step; the two differ only in the int passed to
            // DynamicAddActivity.invoke.
            case TYPE_SHARE_HOTCIRCLE:
                //热聊圈
                String username1 = SharedPreferenceManager.getUserName();
                String password1 = SharedPreferenceManager.getUserPassword();
                if(TextUtils.isEmpty(username1) || TextUtils.isEmpty(password1)) {
                    LoginActivity.invoke(context);
                    break;
                }

                ShareDynamic shareDynamic1 = new ShareDynamic();
                shareDynamic1.setShareTitle(topic.getContent());
                if(topic.getTopictype() == 0){//纯文本
                    shareDynamic1.setShareImageType(0);
                }else if(topic.getTopictype() == 2){//视频
                    shareDynamic1.setShareImageType(1);
                    shareDynamic1.setShareImageUrl(topic.getVideourl()+"-start-s");
                }else if(topic.getTopictype() == 4){//分享
                    shareDynamic1.setShareImageType(0);
                    if(topic.getImagepath() != null && !topic.getImagepath().isEmpty())
                        shareDynamic1.setShareImageUrl(URL.getFileUrl(topic.getImagepath().get(0)));
                }
                shareDynamic1.setShareUrl(URL.getShareUrl(topic.getTopicNo()));

                DynamicAddActivity.invoke(context,177,null,shareDynamic1);
                break;
        }
    }

    /**
     * Each callback is empty, so success, failure and cancel of a platform share are not reported
     * to the user.
     */
    UMShareListener umListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {

        }
    };


    /**
     * 转发动态
     */
    private void setTranslateDynamic(Activity context,FriendDynamicResult.DynamicTopic data, int channel) {
        // Returns silently when any piece is missing, so the caller's switch shows no message for
        // these chat shares.
        if (data == null || data.getTopic() == null || data.getUser() == null)
            return;

        FriendDynamicResult.DynamicTopic.Topic topic = data.getTopic();
        User user = data.getUser();
        try {
            // The payload always holds shareUrl, shareTitle and shareFrom. Here a video wins over
            // images, unlike the thumbnail choice, which needs exactly one kind. With neither, the
            // image keys are left out.
            JSONObject obj = new JSONObject();
            obj.put("shareUrl", URL.getShareUrl(topic.getTopicNo()));
            obj.put("shareTitle", topic.getContent());
            obj.put("shareFrom","圈子");

            List<String> imagepath = topic.getImagepath();
            String videourl = topic.getVideourl();
            if(TextUtils.isEmpty(videourl)) {
                if(imagepath != null && imagepath.size() > 0) {
                    obj.put("shareImageType", 0);  //类型为图片
                    obj.put("shareImageUrl", URL.getFileUrl(imagepath.get(0) + "-s"));
                }
            } else {
                obj.put("shareImageType", 1);
                obj.put("shareImageUrl", URL.getFileUrl(videourl+"-start-s"));
            }
            MessageCon mc = new MessageCon();
            // The message carries the topic author's username and nickname, not the sharing
            // user's, with the whole JSON payload as its content.
            mc.setMsgType(22);
            mc.setUsername(user.getUsername());
            mc.setNickname(user.getNickname());
            mc.setContent(obj.toString());
            ArrayList<MessageCon> msg = new ArrayList<>();
            msg.add(mc);

            // The channel only selects the int passed to ForwardMessageActivity.invoke; any other
            // channel builds the message and drops it.
            if(channel == TYPE_SHARE_FRIEND){
                ForwardMessageActivity.invoke(context,msg,43);
            }else if(channel == TYPE_SHARE_CHATROOM){
                ForwardMessageActivity.invoke(context,msg,44);
            }
        } catch (Exception e) {
        }

    }

}
