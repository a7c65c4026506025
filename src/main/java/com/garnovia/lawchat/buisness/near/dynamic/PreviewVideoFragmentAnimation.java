/*
 * Plays the recorded video from the "path" argument, with confirm and cancel buttons that slide
 * apart as the screen appears. Confirm sets a flag and pops the screen with a back press. Cancel
 * finishes the whole host activity. onDestroy stops playback and, only after confirm with a
 * non-null path, hands the path to VideoRecoderActivity. This version has no camera-reopen branch.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.VideoUtils;

/**
 * 视频方式为两个图片 <br>
 * 点击确定
 */
public class PreviewVideoFragmentAnimation extends BaseFragment {

    String path = null;
    VideoView vv = null;
    VideoUtils vu;
    private ImageView ivCancel;
    private ImageView ivOk;
    /**
     * This is set only by the confirm button and is read in onDestroy.
     */
    private boolean isPressedOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preview_video_animation, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vv = (VideoView) view.findViewById(R.id.videoView);
        path = getArguments().getString("path");
        ivOk = (ImageView) view.findViewById(R.id.ivOk);
        ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        vu = new VideoUtils();
        if (path != null) {
            // Progress callbacks are ignored here, so the listener body is empty.
            vu.startPlay(vv, path, true, 0, new VideoUtils.VideoDownloadListenener() {
                @Override
                public void onProcess(int process) {
                }
            });
        }


        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPressedOk = true;
                getActivity().onBackPressed();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel finishes the host activity instead of popping the fragment. isPressedOk
                // stays false, so onDestroy delivers no result.
                getActivity().finish();
            }
        });

        // The buttons slide apart by 100dp each over 500 ms, measured from their current
        // translations.
        float transX = ivOk.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivOk, "translationX", transX, transX + DensityUtil.dp2px(getContext(), 100));
        animator.setDuration(500);
        animator.start();

        float transX1 = ivCancel.getTranslationX();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ivCancel, "translationX", transX1, transX1 - DensityUtil.dp2px(getContext(), 100));
        animator1.setDuration(500);
        animator1.start();

    }

    @Override
    public void onDestroy() {
        if (vu != null)
            vu.stopPlay();
        // The host must be a VideoRecoderActivity, or this cast throws.
        VideoRecoderActivity videoRecoderActivity = (VideoRecoderActivity) getActivity();
        if (isPressedOk && path != null) {
            videoRecoderActivity.setResult(path);
        }
        super.onDestroy();
    }
}
