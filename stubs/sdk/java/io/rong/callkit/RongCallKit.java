package io.rong.callkit;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Rong call kit (voice and video calls need the Rong call service and the
 * device's camera and microphone, which are not available here): it says calls are not available.
 */
public class RongCallKit {

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        Toast.makeText(context, "通话功能不可用", Toast.LENGTH_SHORT).show();
    }
}
