/*
 * Plays the video named by the "path" argument in a VideoView through VideoUtils.startPlay.
 * Download progress reported by the listener is shown on a DownLoadViewBar. Nothing plays if the
 * path is absent.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.VideoUtils;
import com.garnovia.lawchat.widget.DownLoadViewBar;
import com.garnovia.lawchatlib.uitl.Logger;

public class PreviewVideoFragment extends BaseFragment {

    String path = null;
    VideoView vv = null;
    VideoUtils vu;
    private DownLoadViewBar bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preview_video, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("预览");
        vv = (VideoView) view.findViewById(R.id.videoView);
        bar = (DownLoadViewBar) view.findViewById(R.id.video_download_bar);
        path = getArguments().getString("path");
        if (path != null) {
            vu = new VideoUtils();
            // The listener receives a progress value, which is mapped onto the bar below.
            vu.startPlay(vv, path, true, 0, new VideoUtils.VideoDownloadListenener() {
                @Override
                public void onProcess(int process) {
                    Logger.e(this, "video downloading..." + process);
                    // The first setBar argument becomes 1 only once progress reaches 100. For
                    // example, 50 gives setBar(0, 50), 100 gives setBar(1, 100), and 0 or below
                    // gives setBar(0, value).
                    if (process <= 0) {
                        bar.setBar(0, process);
                        Logger.e(this, "video downloading..." + process);
                    } else if (process >= 100) {
                        bar.setBar(1, process);
                    } else {
                        bar.setBar(0, process);
                    }
                }
            });
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
