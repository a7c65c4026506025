/*
 * Shows a bottom sheet of share targets for a product and sends the chosen target to one of three
 * outputs: a new in-app post, a forwarded chat message, or a social share through Umeng's
 * ShareAction. share() inflates the sheet and binds each button to shopShare with a fixed index
 * from 0 to 8. shopShare loads the product's first image off the main thread, then on the UI
 * thread builds a web card and switches on that index. Indexes 1 and 2 go through shareInfo, which
 * packs the product into a JSON chat message of type 22. The instance is its own Umeng callback,
 * and only a successful share gives feedback, a toast.
 */
package com.garnovia.lawchat.buisness.discover;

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
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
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

public class Share implements UMShareListener {

    /**
     * Values for the type argument of share(); the button handlers act only on SHOP_SHARE, so with
     * any other value every button just closes the sheet.
     */
    public static final int DYNAMIC_SHARE = 1007;
    public static final int SHOP_SHARE = 1008;

    /**
     *
     * @param context
     * @param productEntity 商品实体
     * @param type DYNAMIC_SHARE--动态， SHOP_SHARE--商铺
     */
    public void share(final Activity context, final ProductEntity productEntity, final int type) {
        // A null product ends the call before anything is inflated, so no sheet appears.
        if (productEntity == null) {
            return;
        }
        // One popup instance is captured by every listener below, so each can close the same sheet
        // before acting.
        final SelectPopuwindow selectPopuwindow = new SelectPopuwindow();
        //分享popuwindow
        final View btsPopuwindow = LayoutInflater.from(context).inflate(R.layout.item_video_share_pop, null);
        btsPopuwindow.findViewById(R.id.share_dynamic_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-app post target needs stored credentials: if the user name or password is
                // empty the login screen opens and the sheet stays up. The other targets skip this
                // check.
                String username = SharedPreferenceManager.getUserName();
                String password = SharedPreferenceManager.getUserPassword();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    LoginActivity.invoke(context);
                } else {
                    selectPopuwindow.cancel();
                    if (type == SHOP_SHARE) {
                        // Index 0 selects the in-app post branch in shopShare; the indexes passed
                        // by the buttons below, 1 to 8, must match the cases of that switch.
                        shopShare(context, 0, productEntity);
                    }
                }
            }
        });
        btsPopuwindow.findViewById(R.id.share_friend_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPopuwindow.cancel();
                if (type == SHOP_SHARE) {
                    shopShare(context, 1, productEntity);
                }
            }
        });
        btsPopuwindow.findViewById(R.id.share_group_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPopuwindow.cancel();
                if (type == SHOP_SHARE) {
                    shopShare(context, 2, productEntity);
                }
            }
        });
        btsPopuwindow.findViewById(R.id.share_weixin_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPopuwindow.cancel();
                if (type == SHOP_SHARE) {
                    shopShare(context, 3, productEntity);
                }
            }
        });
        btsPopuwindow.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPopuwindow.cancel();
                if (type == SHOP_SHARE) {
                    shopShare(context, 4, productEntity);
                }
            }
        });

        btsPopuwindow.findViewById(R.id.share_qqzone_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPopuwindow.cancel();
                if (type == SHOP_SHARE) {
                    shopShare(context, 5, productEntity);
                }
            }
        });
        btsPopuwindow.findViewById(R.id.share_qq_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPopuwindow.cancel();
                if (type == SHOP_SHARE) {
                    shopShare(context, 6, productEntity);
                }
            }
        });
        btsPopuwindow.findViewById(R.id.share_sina_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPopuwindow.cancel();
                if (type == SHOP_SHARE) {
                    shopShare(context, 7, productEntity);
                }
            }
        });
        btsPopuwindow.findViewById(R.id.share_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPopuwindow.cancel();
                if (type == SHOP_SHARE) {
                    shopShare(context, 8, productEntity);
                }
            }
        });
        btsPopuwindow.findViewById(R.id.share_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPopuwindow.cancel();
            }
        });
        // Shows the sheet; none of the listeners above can fire before this call.
        selectPopuwindow.showPopupWindowAnimationFronBottom(context, btsPopuwindow, R.id.shape_vb, R.id.shape_ll);
    }

    private void shopShare(final Activity context, final int type, final ProductEntity productEntity) {
        // The values are read before the thread starts so the worker and the UI runnable capture
        // finals. The image path is the first product image with "-s" appended, e.g. "a/b.jpg"
        // becomes "a/b.jpg-s", and it is null when there are no images.
        final String username = productEntity.getUsername();
        final long productId = productEntity.getId();
        final String title = productEntity.getTitle();
        final String imgpath;
        // A one-element array lets the worker thread hand its bitmap to the UI runnable, because
        // locals captured by anonymous classes must be final.
        final Bitmap[] bitmap = new Bitmap[1];
        List temp = productEntity.getProductImgs();
        if (temp != null && !temp.isEmpty()) {
            imgpath = (String) temp.get(0) + "-s";
        } else {
            imgpath = null;
        }
        // An empty owner name or an id of -1 ends the call silently, since both go into the share
        // URL.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (productId == -1) {
            return;
        }
        // loadImageSync blocks, so it runs on a new plain thread; everything after it is posted
        // back with runOnUiThread, which keeps the Umeng and activity calls on the main thread.
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(imgpath)) {
                    bitmap[0] = ImageLoader.getInstance().loadImageSync(URL.getFileUrl(imgpath));
                }
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UMImage image;
                        // Falls back to the launcher icon when there was no image path or the load
                        // returned null.
                        if (bitmap[0] == null) {
                            image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
                        } else {
                            image = new UMImage(context, bitmap[0]);
                        }
                        // The web card is built for every index, but only indexes 3 to 7 send it.
                        UMWeb web = new UMWeb(URL.getShopShareUrl(username, productId));
                        web.setTitle("分享一个商品信息");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(title);//描述
                        switch (type) {
                            case 0:
                                // Index 0 prefills a new post with the shop URL, the product
                                // content as title and the first image without the "-s" suffix
                                // used for the card thumbnail, then passes 27 with it to
                                // DynamicAddActivity.
                                ShareDynamic dynamic = new ShareDynamic();
                                dynamic.setShareUrl(URL.getShopShareUrl(username, productId));
                                dynamic.setShareTitle(productEntity.getContent());
                                dynamic.setShareImageType(0);
                                if (productEntity.getProductImgs() != null && !productEntity.getProductImgs().isEmpty()) {
                                    String imgUrl = URL.getFileUrl(productEntity.getProductImgs().get(0));
                                    dynamic.setShareImageUrl(imgUrl);
                                }
                                DynamicAddActivity.invoke(context, 27, null, dynamic);
                                break;
                            case 1:
                                // Indexes 1 and 2 forward a chat card instead; shareInfo receives
                                // 43 or 44 and passes the same value on to the forward screen.
                                shareInfo(context, 43, productEntity);
                                break;
                            case 2:
                                shareInfo(context, 44, productEntity);
                                break;
                            case 3:
                                // Indexes 3 to 7 send the card to WeChat, WeChat Moments, QZone,
                                // QQ and Sina Weibo; Share.this is the listener, so a successful
                                // share reaches onResult.
                                new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(Share.this)
                                        .withMedia(web)
                                        .share();
                                break;
                            case 4:
                                new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(Share.this)
                                        .withMedia(web)
                                        .share();
                                break;
                            case 5:
                                new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE)
                                        .setCallback(Share.this)
                                        .withMedia(web)
                                        .share();
                                break;
                            case 6:
                                new ShareAction(context).setPlatform(SHARE_MEDIA.QQ)
                                        .setCallback(Share.this)
                                        .withMedia(web)
                                        .share();
                                break;
                            case 7:
                                // Only the Sina share is wrapped in try/catch; an exception is
                                // printed and nothing else is shown to the user.
                                try{
                                    new ShareAction(context).setPlatform(SHARE_MEDIA.SINA)
                                            .setCallback(Share.this)
                                            .withMedia(web)
                                            .share();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                return;
                            case 8:
                                // Index 8 builds the same prefilled post as index 0 but passes 177
                                // to DynamicAddActivity.
                                ShareDynamic dynamic2 = new ShareDynamic();
                                dynamic2.setShareUrl(URL.getShopShareUrl(username, productId));
                                dynamic2.setShareTitle(productEntity.getContent());
                                dynamic2.setShareImageType(0);
                                if (productEntity.getProductImgs() != null && !productEntity.getProductImgs().isEmpty()) {
                                    String imgUrl = URL.getFileUrl(productEntity.getProductImgs().get(0));
                                    dynamic2.setShareImageUrl(imgUrl);
                                }
                                DynamicAddActivity.invoke(context, 177, null, dynamic2);
                                break;
                        }
                    }
                });

            }
        }.start();
    }

    /**
     * Builds a chat message whose content is a JSON share card holding the shop URL, the title, a
     * fixed source label and, when the product has images, the "-s" variant of the first one with
     * image type 0. The message has type 22 and empty sender fields. It is handed as a one-item
     * list to ForwardMessageActivity, and a type other than 43 or 44 forwards nothing. context
     * must be an Activity because of the cast.
     */
    private void shareInfo(Context context, int type, ProductEntity productEntity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shareUrl", URL.getShopShareUrl(productEntity.getUsername(), productEntity.getId()));
            jsonObject.put("shareTitle", productEntity.getTitle());
            jsonObject.put("shareFrom", "圈子");
            List list = productEntity.getProductImgs();
            if (list != null && list.size() > 0) {
                jsonObject.put("shareImageType", 0);
                jsonObject.put("shareImageUrl", URL.getFileUrl((String) list.get(0) + "-s"));
            }
            MessageCon messageCon = new MessageCon();
            messageCon.setMsgType(22);
            messageCon.setUsername("");
            messageCon.setNickname("");
            messageCon.setContent(jsonObject.toString());
            ArrayList<MessageCon> list1 = new ArrayList<MessageCon>();
            list1.add(messageCon);
            if (type == 43) {
                ForwardMessageActivity.invoke((Activity) context, list1, 43);
            } else if (type == 44) {
                ForwardMessageActivity.invoke((Activity) context, list1, 44);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // This is the only callback with behaviour; start, error and cancel do nothing.
        ToastUtil.show("分享成功");

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
