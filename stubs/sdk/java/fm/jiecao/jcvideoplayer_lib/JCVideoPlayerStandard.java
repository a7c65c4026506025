package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the JieCao standard player (see JCVideoPlayer): the plain player with a back
 * button that calls the CallBack.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    private TextView backView;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the back button; a click on it goes to the CallBack. */
    public void backToOtherListener() {
        if (backView != null) {
            return;
        }
        backView = new TextView(getContext());
        backView.setText("返回");
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.back();
                }
            }
        });
        addView(backView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /** Nothing plays, so there is no state to show. */
    public void state() {
    }
}
