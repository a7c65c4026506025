package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the JieCao video player (the served fm.jiecao:jiecaovideoplayer:5.5.4 has neither
 * the CallBack nor the setUp form the app calls, and video rendering is a device's): a plain
 * player area that shows the video's title and plays nothing.
 */
public class JCVideoPlayer extends FrameLayout {

    /** Hears the player's back button. */
    public interface CallBack {
        void back();
    }

    protected final TextView titleView;
    protected CallBack callBack;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The picture and video addresses are kept by no one: nothing is played. */
    public void setUp(String thumbUrl, String videoUrl, int screen, Object... titles) {
        titleView.setText(titles.length > 0 ? String.valueOf(titles[0]) : "");
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public static void releaseAllVideos() {
    }
}
