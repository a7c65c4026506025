package com.garnovia.lawchat.buisness.discover.circle;

import com.garnovia.lawchat.buisness.discover.unlogin.UnLoginDiscoverFragment;

/**
 * 未登录时发现页显示的圈子页(好友、行业、生活、全球圈子的未登录版本)
 */
public class NoRegisterIndustryFragment extends UnLoginDiscoverFragment {
}
