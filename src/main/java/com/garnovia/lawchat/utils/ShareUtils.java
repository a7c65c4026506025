/*
 * Builds a web-link share card and hands it to the social share library's ShareAction for one
 * target platform, then reports success or failure with a toast through one shared listener. Each
 * share method builds the same card: the launcher icon as thumbnail, the fixed link
 * URL.SHARE_TO_WECHAT_QQ, the strTitle title, and a description made from the id by
 * TypeCodeing.shareContent. The QQ and WeChat methods choose between two platforms by a numeric
 * code and send nothing for any other code. The other two methods always target a single platform.
 * Every call needs a live Activity to show the share UI.
 */
package com.garnovia.lawchat.utils;

import android.app.Activity;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.add.group.TypeCodeing;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {
	/**
	 * Title placed on every share card this instance builds; it is package-visible, so it can be
	 * changed before a share call.
	 */
	String strTitle = "邀请加入圈子";
	private String strShow;
	
	public ShareUtils(User user) {
		
	}

	/**
	 * One listener serves every share call of this instance. Only success and error show a toast,
	 * so a cancelled share gives the user no feedback.
	 */
	UMShareListener UMCallBack = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA media) {
			ToastUtil.show("邀请成功");
		}

		@Override
		public void onError(SHARE_MEDIA media, Throwable error) {
			ToastUtil.show("分享失败");

		}

		@Override
		public void onCancel(SHARE_MEDIA media) {
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
	};

	// shareWhere: 11 = QQ friend, 12 = QZone
	public void shareToQQ(Activity activity,int shareWhere,long id) {
		// The thumbnail is the app launcher icon, loaded from resources through the activity.
		UMImage image = new UMImage(activity, R.drawable.ic_launcher);
		UMWeb web = new UMWeb(URL.SHARE_TO_WECHAT_QQ);
		web.setTitle(strTitle);
		web.setThumb(image);
		// The numeric id is turned into its decimal string, so id 42 is passed as "42". The false
		// flag is passed through to shareContent as given.
		web.setDescription(TypeCodeing.shareContent(String.valueOf(id) , false));
        // Only codes 11 and 12 lead to a share. Passing 13 here builds the card but returns
        // without sending anything.
        if (shareWhere == 11) {
            new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(web)
                    .setCallback(UMCallBack).share();
        }else if (shareWhere == 12) {
            new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                    .withMedia(web)
                    .setCallback(UMCallBack).share();
        }
	}

	// shareWhere: 13 = WeChat friend, 14 = WeChat moments
	public void shareToWechat(Activity activity,int shareWhere,long id) {
		UMImage image = new UMImage(activity, R.drawable.ic_launcher);
		UMWeb web = new UMWeb(URL.SHARE_TO_WECHAT_QQ);
		web.setTitle(strTitle);
		web.setThumb(image);
		web.setDescription(TypeCodeing.shareContent(String.valueOf(id) , false));
        // Only 13 and 14 lead to a share, so a QQ code such as 11 passed here sends nothing.
        if (shareWhere == 13) {
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(UMCallBack)
                    .share();
        }else if (shareWhere == 14){
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(UMCallBack)
                    .share();
        }

	}

    /**
     * Sends the same card as the other methods, always to SHARE_MEDIA.TENCENT, whatever shareWhere
     * holds.
     */
    public void shareToTeng(Activity activity,int shareWhere,long id) {
        UMImage image = new UMImage(activity, R.drawable.ic_launcher);
        UMWeb web = new UMWeb(URL.SHARE_TO_WECHAT_QQ);
        web.setTitle(strTitle);
        web.setThumb(image);
        web.setDescription(TypeCodeing.shareContent(String.valueOf(id) , false));
        new ShareAction(activity).setPlatform(SHARE_MEDIA.TENCENT)
                    .withMedia(web)
                    .setCallback(UMCallBack).share();
    }

    /**
     * Sends the same card, always to SHARE_MEDIA.SINA.
     */
    public void shareToSina(Activity activity,int shareWhere,long id) {
        UMImage image = new UMImage(activity, R.drawable.ic_launcher);
        UMWeb web = new UMWeb(URL.SHARE_TO_WECHAT_QQ);
        web.setTitle(strTitle);
        web.setThumb(image);
        web.setDescription(TypeCodeing.shareContent(String.valueOf(id) , false));
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(UMCallBack).share();
    }
}
