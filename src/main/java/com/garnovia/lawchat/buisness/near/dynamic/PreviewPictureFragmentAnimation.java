/*
 * Shows a captured picture from the "path" argument, with confirm and cancel buttons that slide
 * apart as the screen appears. Both buttons leave through a back press. The outcome is reported in
 * onDestroy: after confirm it hands the path to VideoRecoderActivity, and otherwise it asks that
 * activity to reopen the camera. The host activity must therefore be a VideoRecoderActivity.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.VideoUtils;

import java.io.File;

public class PreviewPictureFragmentAnimation extends BaseFragment {

    String path = null;
    ImageView imageView = null;
    VideoUtils vu;
    private ImageView ivOk;
    private ImageView ivCancel;
    /**
     * This is set only by the confirm button, and it picks which branch onDestroy takes.
     */
    private boolean isPressedOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preview_pic_animation, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        // The arguments bundle must be present, or this call throws.
        path = getArguments().getString("path");
        ivOk = (ImageView) view.findViewById(R.id.ivOk);
        ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        vu = new VideoUtils();
        if (path != null) {
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(getContext(), "com.garnovia.lawchat.fileprovider", new File(path));
            } else {
                uri = Uri.parse("file://" + path);
            }
            imageView.setImageURI(uri);
        }

        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPressedOk = true;
                // This only pops the screen; the chosen path is delivered later in onDestroy.
                getActivity().onBackPressed();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Each button animates from its current offset. Confirm moves 100dp to the right and
        // cancel 100dp to the left, both over 500 ms.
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
        // vu is assigned in onViewCreated, so the null check covers a destroy that happens before
        // the view was created.
        if (vu != null)
            vu.stopPlay();

        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        VideoRecoderActivity videoRecoderActivity = (VideoRecoderActivity) getActivity();
        // A null path sends the flow to reopenCamera even when confirm was pressed.
        if (isPressedOk && path != null) {
            videoRecoderActivity.setResult(path);
        } else {
            videoRecoderActivity.reopenCamera();
        }
        super.onDestroy();
    }
}
