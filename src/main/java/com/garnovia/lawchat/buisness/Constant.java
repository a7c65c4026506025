package com.garnovia.lawchat.buisness;

import android.text.TextUtils;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;

/**
 * Badges by level, market category icons, and the shared video play position.
 */
public class Constant {

    /**
     * 男用户等级图标, index = level.
     */
    public static final int[] boy_level = {R.drawable.dj_boy_0, R.drawable.dj_boy_1, R.drawable.dj_boy_2,
            R.drawable.dj_boy_3, R.drawable.dj_boy_4, R.drawable.dj_boy_5, R.drawable.dj_boy_6,
            R.drawable.dj_boy_7, R.drawable.dj_boy_8, R.drawable.dj_boy_9, R.drawable.dj_boy_10,
            R.drawable.dj_boy_11, R.drawable.dj_boy_12, R.drawable.dj_boy_13};

    /**
     * 女用户等级图标, index = level.
     */
    public static final int[] girl_level = {R.drawable.dj_gril_0, R.drawable.dj_gril_1, R.drawable.dj_gril_2,
            R.drawable.dj_gril_3, R.drawable.dj_gril_4, R.drawable.dj_gril_5, R.drawable.dj_gril_6,
            R.drawable.dj_gril_7, R.drawable.dj_gril_8, R.drawable.dj_gril_9, R.drawable.dj_gril_10,
            R.drawable.dj_gril_11, R.drawable.dj_gril_12, R.drawable.dj_gril_13, R.drawable.dj_gril_14,
            R.drawable.dj_gril_15};

    /**
     * 会员图标, index = viplevel; level 0 has none.
     */
    public static final int[] vip = {0, R.drawable.vip_1, R.drawable.vip_2, R.drawable.vip_3};

    /**
     * 二手市场分类图标, in the order of the categories list.
     */
    public static final int[] shopClassify = {R.drawable.fenlei_ershou_nvzhuang, R.drawable.fenlei_ershou_nanzhuang,
            R.drawable.fenlei_ershou_shouji, R.drawable.fenlei_ershou_camera, R.drawable.fenlei_ershou_diannao,
            R.drawable.fenlei_ershou_shuma, R.drawable.fenlei_ershou_xiebaopeishi, R.drawable.fenlei_ershou_huazhuangpin,
            R.drawable.fenlei_ershou_jiaju, R.drawable.fenlei_ershou_jiayongdianqi, R.drawable.fenlei_ershou_shechimingpin,
            R.drawable.fenlei_ershou_muyingyongpin, R.drawable.fenlei_qita};

    /**
     * 视频暂停时的播放位置
     */
    public static int PLAY_POSITION = 0;

    /**
     * The name to show: the remark (unless empty or the text "null"), else the nickname, else the
     * username.
     */
    public static String getUsername(ShopListResult.ShopUser shopUser) {
        if (!TextUtils.isEmpty(shopUser.getNameRemark()) && !TextUtils.equals(shopUser.getNameRemark(), "null")) {
            return shopUser.getNameRemark();
        }
        if (TextUtils.isEmpty(shopUser.getNickname())) {
            return shopUser.getUsername();
        }
        return shopUser.getNickname();
    }
}
