/*
 * Records a short video or takes a photo from one press-and-hold shutter button, then shows a
 * preview fragment and hands the chosen file back to the caller as the activity result. Pressing
 * the button starts recording through MovieRecorderView. Releasing it opens the video preview,
 * stops the recording, or takes a still picture if the press was short. isSend and isPicOrVideo
 * are shared by the touch handler, the recorder callbacks and setResult. setResult returns 888 for
 * a video and 889 for a picture, and finishes only while isSend is true. reopenCamera undoes the
 * view changes the preview methods make.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.PermissionUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.video.MovieRecorderView;

public class VideoRecoderActivity extends BaseActivity {


    /**
     * Request code that invoke passes to startActivityForResult, so the caller can match the reply
     * in its onActivityResult.
     */
    public static final int VideoRecoderRequest = 0x45E;



    public static void invoke(Activity ctx,String path){
        Intent i = new Intent(ctx,VideoRecoderActivity.class);
        i.putExtra("path",path);
        ctx.startActivityForResult(i,VideoRecoderRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideBottomUIMenu();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recoder);
        // From API 23 on, dangerous permissions must be requested at run time; older versions
        // grant them at install, so the request is skipped there.
        if(Build.VERSION.SDK_INT>=23){
            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO};
            PermissionUtil.requestPermissions(this,mPermissionList);
        }
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        Intent intent = getIntent();
        // getStringExtra yields null when the caller gave no path extra, and that null is passed
        // on to setFilePath unchanged.
        if (intent != null) {
            filePath = intent.getStringExtra("path");
        }
        mRecorderView.setFilePath(filePath);
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        tvCancelHint = (TextView) findViewById(R.id.tvCancelHint);

        ivCameraChange = (ImageView) findViewById(R.id.ivCameraChange);

        shootButton = (Button) findViewById(R.id.shoot_button);
        shootButtonRed = (ImageView) findViewById(R.id.shoot_button_red);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        ivWenZi = (ImageView) findViewById(R.id.ivWenZi);
        mCircleView = (MCircleView) findViewById(R.id.mCircleView);

        rlPreview = (RelativeLayout) findViewById(R.id.rlPreview);
        // Press, drag and release on the shutter button drive the whole capture flow; returning
        // true consumes every event, so the button keeps receiving the later move and up events of
        // the same gesture.
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shootButtonRed.setVisibility(View.VISIBLE);
                    mCircleView.setVisibility(View.VISIBLE);
                    tvCancelHint.setVisibility(View.VISIBLE);
                    ivWenZi.setVisibility(View.GONE);
                    tvCancelHint.setTextColor(getResources().getColor(R.color.text_white));
                    tvCancelHint.setText("向上滑动取消");
                    isSend = true;
                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {

                        @Override
                        public void onRecordProcess(int mRecordProcess, int mRecordTime) {
                            DensityUtil.dp2px(VideoRecoderActivity.this,300);
                            // Maps elapsed progress onto a full circle for the ring; for example,
                            // a progress of 5 out of a time of 20 gives 5*360/20 = 90 degrees, and
                            // integer division keeps the angle in whole degrees.
                            final int angle = (mRecordProcess*360)/mRecordTime;
                            mCircleView.setAngle(angle);
                        }

                        @Override
                        public void onRecordFinish() {
                            showPreview();
                            isSend = false;
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // getY is relative to the button's top edge. A finger more than 10 pixels
                    // below that edge keeps the capture marked for sending. Dragging to within 10
                    // pixels of the top, or above it, shows the cancel hint and clears isSend.
                    if (event.getY() > 10) {
                        tvCancelHint.setTextColor(getResources().getColor(R.color.text_white));
                        tvCancelHint.setText("向上滑动取消");
                        isSend = true;
                    } else {
                        tvCancelHint.setTextColor(getResources().getColor(R.color.text_orange_dark));
                        tvCancelHint.setText("取消发送");
                        isSend = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release the recording overlay is hidden, then the time count picks the
                    // outcome. At 1500 with isSend still true, the video preview opens. At 1500
                    // after an upward drag, the recording is only stopped. At 800, a picture is
                    // taken whatever isSend says.
                    tvCancelHint.setVisibility(View.GONE);
                    shootButtonRed.setVisibility(View.GONE);
                    mCircleView.setVisibility(View.GONE);
                    tvCancelHint.setVisibility(View.GONE);
                    ivWenZi.setVisibility(View.VISIBLE);
                    //加入判断当前读取最大值，拍摄还是视频
                    if (mRecorderView.getTimeCount() > 1200) {
                        if (isSend) {
                            showPreview();
                        } else {
                            mRecorderView.stop();
                        }
                    } else {
                        showPreviewPicture();
                    }
                }
                return true;
            }
        });

        ivCameraChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换摄像头
                mRecorderView.setCameraFB();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Container that hosts the preview fragments; it is visible while a preview is up and hidden
     * again by reopenCamera.
     */
    private RelativeLayout rlPreview;
    /**
     * 停止录制并显示视频预览
     */
    private void showPreview() {
        isPicOrVideo = false;
        mRecorderView.stopRecord();
        mRecorderView.mSurfaceView.setVisibility(View.GONE);
        mRecorderView.setVisibility(View.GONE);
        rlPreview.setVisibility(View.VISIBLE);
        PreviewVideoFragmentAnimation previewVideoFragment = new PreviewVideoFragmentAnimation();
        Bundle args = new Bundle();
        args.putString("path",mRecorderView.getFilePath());
        previewVideoFragment.setArguments(args);
        // The fragment goes on the back stack so it can be popped later; commitAllowingStateLoss
        // lets the commit proceed even after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.rlPreview,previewVideoFragment)
                .addToBackStack("preview")
                .commitAllowingStateLoss();
    }

    private void showPreviewPicture(){
        isPicOrVideo = true;
        mRecorderView.cutPictrue(new Camera.PictureCallback() {
            // Kept per callback object, so only the first non-null picture is processed and any
            // later call on the same callback does nothing.
            boolean isGotoPicture = false;
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (data != null && !isGotoPicture) {
                    Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);// data是字节数据，将其解析成位图
                    //  设置缩放矩阵
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    matrix.postScale(1, 1);
                    //  按前后摄像头旋转图片
                    if(mRecorderView.isCmareFB){
                        matrix.postRotate(-90);
                    }else{
                        matrix.postRotate(90);
                    }
                    Bitmap rotated = Bitmap.createBitmap(b,0,0,b.getWidth(),b.getHeight(),matrix,false);
                    // The unrotated bitmap is recycled once the rotated copy exists, freeing its
                    // pixel memory before the copy is saved.
                    b.recycle();
                    // The timestamp in the name keeps each photo distinct from earlier ones in the
                    // temp path.
                    String filePath = FileUtil.TEMP_IMAGE_PATH
                            + "_video_camera_"
                            + System.currentTimeMillis() + ".jpg";
                    //压缩保存
                    FileUtil.saveBitmap(VideoRecoderActivity.this, rotated, filePath);
                    isGotoPicture = true;
                    PreviewPictureFragmentAnimation previewPictureFragment = new PreviewPictureFragmentAnimation();
                    Bundle args = new Bundle();
                    args.putString("path",filePath);
                    previewPictureFragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.rlPreview,previewPictureFragment)
                            .addToBackStack("preview")
                            .commitAllowingStateLoss();
                    // The recorder is released only after the preview fragment is queued, and its
                    // views are hidden so the preview container is shown alone.
                    mRecorderView.releaseRecord();
                    mRecorderView.mSurfaceView.setVisibility(View.GONE);
                    mRecorderView.setVisibility(View.GONE);
                    rlPreview.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Receives the file the preview settled on; the result code tells the caller its kind, 889 for
     * a picture and 888 for a video. While isSend is false nothing is returned and the activity
     * stays open.
     */
    public void setResult(String filePath){
        if(isSend) {
            Intent result = new Intent();
            result.putExtra("file", filePath);
            if(isPicOrVideo){
                setResult(889, result);
            }else{
                setResult(888, result);
            }
            finish();
        }
    }


    /**
     * Brings the capture screen back after a preview, reversing the view changes made by
     * showPreview and showPreviewPicture, and asks the recorder to reopen its camera.
     */
    public void reopenCamera(){
        mRecorderView.mSurfaceView.setVisibility(View.VISIBLE);
        rlPreview.setVisibility(View.GONE);
        mRecorderView.setVisibility(View.VISIBLE);
        mRecorderView.reopenCamera();
    }

    MovieRecorderView mRecorderView;
    Button mShootBtn;
    TextView tvCancelHint = null;

    private String filePath = null;
    private ImageView ivCameraChange;
    private Button shootButton;
    private ImageView shootButtonRed;
    private ImageView ivCancel;
    private MCircleView mCircleView;
    private ImageView ivWenZi;
    /**
     * Whether the capture should be sent: set on each press, cleared by an upward drag or when
     * recording finishes on its own.
     */
    private boolean isSend = true;
    /**
     * True for a picture, false for a video; chooses the result code in setResult.
     */
    private boolean isPicOrVideo = false;

    /**
     * Sets a view's width in pixels through its layout params, which must be RelativeLayout params
     * or the cast fails, and logs the width.
     */
    private void setViewWidth(View v,int width){
        RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams)v.getLayoutParams();
        layoutP.width = width;
        Logger.e(VideoRecoderActivity.this,"recordPreocess = "+width);
        v.setLayoutParams(layoutP);
    }
}
