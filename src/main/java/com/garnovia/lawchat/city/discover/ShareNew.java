/*
 * Shows the same bottom share sheet as the other share class, but for a product wrapped in
 * DetailsBean.DataBean. Every product field is read through getTcProduct(). share() wires nine
 * target buttons to indexes 0 to 8. shopShare() downloads the first image on a worker thread and
 * then, on the UI thread, builds a web card and routes by index to the dynamic editor, chat
 * forwarding or a Umeng platform share. shareInfo() turns the product into a forwardable JSON chat
 * message, and this object receives the Umeng result callbacks.
 */
package com.garnovia.lawchat.city.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.city.daobean.DetailsBean;
import com.garnovia.lawchat.city.request.RequestProduct;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps no fields, so a single instance can be reused; it passes itself as the UMShareListener for
 * platform shares.
 */
public class ShareNew implements UMShareListener {

    /**
     * Codes for the type argument of share(); the button listeners start a share only when it
     * equals SHOP_SHARE.
     */
    public static final int DYNAMIC_SHARE = 1007;
    public static final int SHOP_SHARE = 1008;

    public ShareNew() {
    }

    /**
     * A null productEntity returns before anything is inflated. Each call builds a new sheet and
     * view, whose listeners close over activity, productEntity and type.
     */
    public void share(final Activity activity,final DetailsBean.DataBean productEntity,final int type){
        if (productEntity == null) {
            return;
        }
        final SelectPopuwindow sharePopuwindow = new SelectPopuwindow();
        // The layout is inflated without a parent and must hold every button id used below as well
        // as shape_vb and shape_ll.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_video_share_pop, null);

        view.findViewById(R.id.share_dynamic_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = SharedPreferenceManager.getUserName();
                String password = SharedPreferenceManager.getUserPassword();
                // The dynamic button alone requires a saved username and password. With both
                // present, it closes the sheet and calls shopShare with index 0; without them, it
                // opens LoginActivity and keeps the sheet visible.
                if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
                    sharePopuwindow.cancel();
                    if(type == SHOP_SHARE){
                        shopShare(activity, 0, productEntity);
                    }
                }else{
                    LoginActivity.invoke(activity);
                }
            }
        });
        // Each other target button closes the sheet, then calls shopShare with its own index, with
        // no login check. For example, the group button passes 2, which later calls shareInfo with
        // 44.
        view.findViewById(R.id.share_friend_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopuwindow.cancel();
                if(type == SHOP_SHARE){
                    shopShare(activity, 1, productEntity);
                }
            }
        });
        view.findViewById(R.id.share_group_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopuwindow.cancel();
                if(type == SHOP_SHARE){
                    shopShare(activity, 2, productEntity);
                }
            }
        });
        view.findViewById(R.id.share_weixin_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopuwindow.cancel();
                if(type == SHOP_SHARE){
                    shopShare(activity, 3, productEntity);
                }
            }
        });
        view.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopuwindow.cancel();
                if(type == SHOP_SHARE){
                    shopShare(activity, 4, productEntity);
                }
            }
        });
        view.findViewById(R.id.share_qqzone_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopuwindow.cancel();
                if(type == SHOP_SHARE){
                    shopShare(activity, 5, productEntity);
                }
            }
        });
        view.findViewById(R.id.share_qq_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopuwindow.cancel();
                if(type == SHOP_SHARE){
                    shopShare(activity, 6, productEntity);
                }
            }
        });
        view.findViewById(R.id.share_sina_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopuwindow.cancel();
                if(type == SHOP_SHARE){
                    shopShare(activity, 7, productEntity);
                }
            }
        });

        // Index 8 goes to DynamicAddActivity as index 0 does, differing only in passing 177 rather
        // than 27.
        view.findViewById(R.id.share_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopuwindow.cancel();
                if(type == SHOP_SHARE){
                    shopShare(activity, 8, productEntity);
                }
            }
        });

        // Only closes the sheet.
        view.findViewById(R.id.share_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopuwindow.cancel();
            }
        });

        // Displays the sheet with a bottom animation, using two ids inside the inflated view.
        sharePopuwindow.showPopupWindowAnimationFronBottom(activity, view, R.id.shape_vb, R.id.shape_ll);

    }

    /**
     * Calls getTcProduct() repeatedly, so a DataBean whose getTcProduct() returns null throws here
     * before any check. Username, id and title are read first. The thumbnail path is the first
     * image path with "-s" appended, e.g. "x/2.png" becomes "x/2.png-s". The int argument is the
     * target index from share().
     */
    private void shopShare(final Activity context, final int type, final DetailsBean.DataBean productEntity) {
        final String username = productEntity.getTcProduct().getUsername();
        final long productId = productEntity.getTcProduct().getId();
        final String title = productEntity.getTcProduct().getTitle();
        // A one-slot array so the anonymous thread can store the bitmap where the UI runnable can
        // read it.
        final Bitmap[] bitmap = new Bitmap[1];
        String imgpath = null;
        List<String> imageUrls = productEntity.getTcProduct().getImagepath();
        if (imageUrls != null && !imageUrls.isEmpty()) {
            imgpath = imageUrls.get(0);
            imgpath += "-s";
        }

        final String finalImgpath = imgpath;
        // An empty owner username or an id of -1 returns quietly, so no thread, screen or platform
        // share starts.
        if (TextUtils.isEmpty(username) || productId == -1l) {
            return;
        }
        // The synchronous image load must stay off the main thread; once it finishes, the share
        // itself runs via runOnUiThread on the activity.
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(finalImgpath)) {
                    // Skipped when the product has no images, leaving bitmap[0] null.
                    bitmap[0] = ImageLoader.getInstance().loadImageSync(URL.getFileUrl(finalImgpath));
                }

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UMImage image = null;

                        // A missing or failed download uses the launcher icon, so the card always
                        // has a thumbnail.
                        if (bitmap[0] == null) {
                            image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
                        } else {
                            image = new UMImage(context, bitmap[0]);
                        }

                        // The card carries a fixed heading, the thumbnail and the product title as
                        // description; it is used only by indexes 3 to 7.
                        UMWeb web = new UMWeb(RequestProduct.getShareUrl(username, productId));
                        web.setTitle("分享一个商品信息");
                        web.setThumb(image);
                        web.setDescription(title);

                        // Indexes 0 and 8 open the dynamic editor, 1 and 2 forward in chat, and 3
                        // to 7 share through Umeng to WeChat, WeChat Moments, QZone, QQ and Sina
                        // Weibo. Other values fall through with no action.
                        switch (type) {
                            case 0:
                                // 分享到动态
                                ShareDynamic shareDynamic = new ShareDynamic();
                                // The dynamic takes the product content as its title and the
                                // unsuffixed first image URL, unlike the card, which uses the
                                // title and the "-s" thumbnail.
                                shareDynamic.setShareUrl(RequestProduct.getShareUrl(productEntity.getTcProduct().getUsername(), productEntity.getTcProduct().getId()));
                                shareDynamic.setShareTitle(productEntity.getTcProduct().getContent());
                                shareDynamic.setShareImageType(0);
                                if (productEntity.getTcProduct().getImagepath() != null && !productEntity.getTcProduct().getImagepath().isEmpty()) {
                                    shareDynamic.setShareImageUrl(URL.getFileUrl(productEntity.getTcProduct().getImagepath().get(0)));
                                }
                                DynamicAddActivity.invoke(context, 27, null, shareDynamic);
                                break;
                            case 1:
                                // 分享给朋友
                                shareInfo(context, 43, productEntity);
                                break;
                            case 2:
                                // 分享给群友
                                shareInfo(context, 44, productEntity);
                                break;
                            case 3:
                                // 微信
                                new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(ShareNew.this)
                                        .withMedia(web)
                                        .share();
                                break;
                            case 4:
                                // 朋友圈
                                new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(ShareNew.this)
                                        .withMedia(web)
                                        .share();
                                break;
                            case 5:
                                // qq空间
                                new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE)
                                        .setCallback(ShareNew.this)
                                        .withMedia(web)
                                        .share();
                                break;
                            case 6:
                                // qq好友
                                new ShareAction(context).setPlatform(SHARE_MEDIA.QQ)
                                        .setCallback(ShareNew.this)
                                        .withMedia(web)
                                        .share();
                                break;
                            case 7:
                                // 微博
                                try {
                                    // The Weibo branch alone catches exceptions, printing the
                                    // stack trace instead of crashing.
                                    new ShareAction(context).setPlatform(SHARE_MEDIA.SINA)
                                            .setCallback(ShareNew.this)
                                            .withMedia(web)
                                            .share();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            case 8:
                                ShareDynamic shareDynamics = new ShareDynamic();
                                shareDynamics.setShareUrl(RequestProduct.getShareUrl(productEntity.getTcProduct().getUsername(), productEntity.getTcProduct().getId()));
                                shareDynamics.setShareTitle(productEntity.getTcProduct().getContent());
                                shareDynamics.setShareImageType(0);
                                if (productEntity.getTcProduct().getImagepath() != null && !productEntity.getTcProduct().getImagepath().isEmpty()) {
                                    shareDynamics.setShareImageUrl(URL.getFileUrl(productEntity.getTcProduct().getImagepath().get(0)));
                                }
                                DynamicAddActivity.invoke(context, 177, null, shareDynamics);
                                break;
                        }
                    }
                });
            }
        };
        thread.start();


    }


    // 分享商品信息给朋友或群友
    private void shareInfo(Context context, int shareType, DetailsBean.DataBean productEntity) {
        // The JSON holds the share URL, the product title and a fixed source label. shareImageType
        // and the thumbnail URL with "-s" are present only when the image list is non-empty.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shareUrl", RequestProduct.getShareUrl(productEntity.getTcProduct().getUsername(), productEntity.getTcProduct().getId()));
            jsonObject.put("shareTitle", productEntity.getTcProduct().getTitle());
            jsonObject.put("shareFrom","圈子");

            List<String> picUrls = productEntity.getTcProduct().getImagepath();
            if (picUrls != null && picUrls.size() > 0) {
                jsonObject.put("shareImageType", 0);
                jsonObject.put("shareImageUrl", URL.getFileUrl(picUrls.get(0) + "-s"));
            }

            MessageCon messageCon = new MessageCon();
            // Sent as one MessageCon of type 22 with blank sender fields. The forward screen
            // receives shareType unchanged, and values other than 43 or 44 are ignored.
            messageCon.setMsgType(22);
            messageCon.setUsername("");
            messageCon.setNickname("");
            messageCon.setContent(jsonObject.toString());
            ArrayList<MessageCon> messageCons = new ArrayList<>();
            messageCons.add(messageCon);
            if (shareType == 43) {
                ForwardMessageActivity.invoke((Activity) context, messageCons, 43);
            } else if (shareType == 44) {
                ForwardMessageActivity.invoke((Activity) context, messageCons, 44);
            }
        } catch (Exception e) {
        }

    }




    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Only a successful platform share shows a toast; the other three callbacks do nothing.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtil.show("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
