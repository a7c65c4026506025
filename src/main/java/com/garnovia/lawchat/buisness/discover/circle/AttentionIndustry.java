/*
 * Maps a feature id and the logged-in user's level to a numeric allowance for that feature.
 * backCount reads both the VIP level and the ordinary level, but its result comes only from
 * vipIndex. vipIndex gives allowances for VIP levels 1 to 3 and 0 for any other level. levelIndex
 * holds a separate table keyed by ordinary level.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import com.garnovia.lawchat.app.BaseApplication;

/**
 * 关注行业中的个人会员与vip的功能设置
 */
public class AttentionIndustry {

    /**
     * 关注行业的行业ID 1015
     * 创建媒体群的id 1016
     * 举报媒体的id 1017
     * 举报文字的id 1018
     * 创建群的id 1019
     */
    public static final int ATTENTION_INDUSTRY_COUNT = 1015, CREATE_MEDIA_COUNT = 1016, REPORT_MEDIA_COUNT = 1017, REPORT_TEXT_COUNT = 1018, CREATE_GROUP_COUNT = 1019;

    /**
     * Example: REPORT_TEXT_COUNT for a user with viplevel 3 returns 6, while viplevel 0 returns 0
     * for every feature.
     */
    public static int backCount(int functionId) {
        int vipIndex = BaseApplication.getUserInfo().getViplevel();
        int index = BaseApplication.getUserInfo().getLevel();
        //会员
        return vipIndex(functionId, vipIndex);

    }

    /**
     * Ranges are checked in order, so each boundary value falls into the higher tier. Level 6 gets
     * 3 for ATTENTION_INDUSTRY_COUNT and level 11 gets 7; for CREATE_GROUP_COUNT, level 5 gets 3.
     */
    private static int levelIndex(int functionId, int index) {
        switch (functionId) {
            case ATTENTION_INDUSTRY_COUNT:
                if (index < 6) {
                    return 5;
                } else if (index >= 6 && index < 11) {
                    return 3;
                } else {
                    return 7;
                }
            // Both media ids share one allowance of 1, whatever the level.
            case CREATE_MEDIA_COUNT:
            case REPORT_MEDIA_COUNT:
                return 1;
            case REPORT_TEXT_COUNT:
                return 4;
            case CREATE_GROUP_COUNT:
                if (index < 3) {
                    return 2;
                } else if (index >= 3 && index < 6) {
                    return 3;
                } else if (index >= 6 && index < 11) {
                    return 4;
                } else {
                    return 5;
                }
            default:
                return 0;
        }

    }

    /**
     * Only VIP levels 1, 2 and 3 are matched exactly, and anything else, including 0 or negative
     * values, yields 0. For example, CREATE_GROUP_COUNT gives 5, 10 and 20 for levels 1 to 3.
     */
    private static int vipIndex(int functionId, int index) {
        switch (functionId) {
            case ATTENTION_INDUSTRY_COUNT:
                if (index == 1) {
                    return 1;
                } else if (index == 2) {
                    return 2;
                } else if (index == 3) {
                    return 3;
                } else {
                    return 0;
                }
            case CREATE_MEDIA_COUNT:
                if (index == 1) {
                    return 1;
                } else if (index == 2) {
                    return 3;
                } else if (index == 3) {
                    return 5;
                } else {
                    return 0;
                }
            case REPORT_MEDIA_COUNT:
                if (index == 1) {
                    return 1;
                } else if (index == 2) {
                    return 2;
                } else if (index == 3) {
                    return 3;
                } else {
                    return 0;
                }
            case REPORT_TEXT_COUNT:
                if (index == 1) {
                    return 2;
                } else if (index == 2) {
                    return 4;
                } else if (index == 3) {
                    return 6;
                } else {
                    return 0;
                }
            case CREATE_GROUP_COUNT:
                if (index == 1) {
                    return 5;
                } else if (index == 2) {
                    return 10;
                } else if (index == 3) {
                    return 20;
                } else {
                    return 0;
                }
            // Unknown feature ids get an allowance of 0.
            default:
                return 0;
        }
    }
}
