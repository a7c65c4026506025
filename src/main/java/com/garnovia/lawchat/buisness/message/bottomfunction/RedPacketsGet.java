/*
 * Declares a fragment subclass of BaseFragment with no members of its own.
 */
package com.garnovia.lawchat.buisness.message.bottomfunction;

import com.garnovia.lawchat.BaseFragment;

public class RedPacketsGet extends BaseFragment {

}
