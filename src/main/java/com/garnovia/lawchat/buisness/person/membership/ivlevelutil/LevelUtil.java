/*
 * Sets an ImageView's background to a level badge drawable. setImageLevel chooses between a male
 * and a female drawable set according to the sex string and then picks one drawable by level
 * number. setImageVipLevel does the same for a separate set of three VIP badges. Both methods are
 * stateless static helpers, and they only change the view when the input matches a case.
 */
package com.garnovia.lawchat.buisness.person.membership.ivlevelutil;

import android.text.TextUtils;
import android.widget.ImageView;

import com.garnovia.lawchat.R;

public class LevelUtil {

    /**
     * The badge is applied with setBackgroundResource, not as the image content, so any image
     * source already on the view stays in place.
     */
    public static void setImageLevel(ImageView iv, int level, String sex) {

        // TextUtils.equals tolerates null, so a null or unrecognised sex string matches neither
        // branch and the view's existing background is left as it was.
        if (TextUtils.equals(sex, "男")) {
            // Levels 0 to 13 each map to the male drawable with the same number. A negative level
            // or one above 13 falls through without touching the view.
            switch (level) {
                case 0:
                    iv.setBackgroundResource(R.drawable.dj_boy_0);
                    break;
                case 1:
                    iv.setBackgroundResource(R.drawable.dj_boy_1);
                    break;
                case 2:
                    iv.setBackgroundResource(R.drawable.dj_boy_2);
                    break;
                case 3:
                    iv.setBackgroundResource(R.drawable.dj_boy_3);
                    break;
                case 4:
                    iv.setBackgroundResource(R.drawable.dj_boy_4);
                    break;
                case 5:
                    iv.setBackgroundResource(R.drawable.dj_boy_5);
                    break;
                case 6:
                    iv.setBackgroundResource(R.drawable.dj_boy_6);
                    break;
                case 7:
                    iv.setBackgroundResource(R.drawable.dj_boy_7);
                    break;
                case 8:
                    iv.setBackgroundResource(R.drawable.dj_boy_8);
                    break;
                case 9:
                    iv.setBackgroundResource(R.drawable.dj_boy_9);
                    break;
                case 10:
                    iv.setBackgroundResource(R.drawable.dj_boy_10);
                    break;
                case 11:
                    iv.setBackgroundResource(R.drawable.dj_boy_11);
                    break;
                case 12:
                    iv.setBackgroundResource(R.drawable.dj_boy_12);
                    break;
                case 13:
                    iv.setBackgroundResource(R.drawable.dj_boy_13);
                    break;
            }
        } else if (TextUtils.equals(sex, "女")) {
            // This set has cases only for levels 0 to 5, so any higher level leaves the background
            // unchanged.
            switch (level) {
                case 0:
                    iv.setBackgroundResource(R.drawable.dj_gril_0);
                    break;
                case 1:

                    break;
                case 2:
                    iv.setBackgroundResource(R.drawable.dj_gril_1);
                    break;
                case 3:
                    iv.setBackgroundResource(R.drawable.dj_gril_2);
                    break;
                case 4:
                    iv.setBackgroundResource(R.drawable.dj_gril_3);
                    break;
                case 5:
                    iv.setBackgroundResource(R.drawable.dj_gril_4);
                    break;
            }
        }
    }

    public static void setImageVipLevel(ImageView iv, int level) {
        // Only levels 1, 2 and 3 set a VIP badge. Level 0 and every other value change nothing, so
        // a view that is reused keeps its previous badge.
        switch (level) {
            case 1:
                iv.setBackgroundResource(R.drawable.vip_1);
                break;
            case 2:
                iv.setBackgroundResource(R.drawable.vip_2);
                break;
            case 3:
                iv.setBackgroundResource(R.drawable.vip_3);
                break;
        }
    }

}
