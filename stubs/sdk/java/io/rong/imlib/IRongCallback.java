package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Stand-in for the Rong IM SDK's callbacks (the Rong service is not available here; messages are
 * relayed by stubs/server).
 */
public interface IRongCallback {

    /** Hears a sent message: stored locally, then sent or failed. Called on the main thread. */
    interface ISendMessageCallback {

        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
