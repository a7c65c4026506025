/*
 * Shows a camera preview on an inflated surface and records portrait MP4 video from it using the
 * legacy Camera and MediaRecorder APIs. Construction reads the target size, auto-open flag and
 * time limit from XML attributes, finds the front and back camera ids and registers a surface
 * callback; the first visible surface opens the camera, starts preview and unlocks it so a
 * recorder can take it over. record() creates an output file, binds a new MediaRecorder to that
 * camera and starts a countdown timer that reports progress and fires the finish callback at the
 * limit. stopRecord, releaseRecord and release tear the recorder down, and lock/unlock pairs pass
 * camera ownership between this process and the recorder.
 */
package com.garnovia.lawchatlib.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;

import com.garnovia.lawchatlib.R;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.MD5;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class MovieRecorderView extends LinearLayout {
    /**
     * Output file of the current or last recording, made by createRecordDir; null before the first
     * recording or when creating the file failed.
     */
    private File mVecordFile = null;// 文件
    private int mWidth;// 录制视频的宽度
    private int mHeight;// 录制视频的高度
    /**
     * Picks which camera id is opened and the orientation hint written into the video (270 for
     * front, 90 for back); setCameraFB flips it.
     */
    public boolean isCmareFB;//false 后置, true 前置

    /**
     * When false, initCamera does nothing and surfaceDestroyed leaves the camera alone; stopRecord
     * and releaseRecord set it back to true.
     */
    private boolean isOpenCamera;// 是否一开始就开启摄像头

    /**
     * In seconds; the timer multiplies it by 1000 for milliseconds.
     */
    private int mRecordMaxTime;// 一次拍摄最长时间,默认 30 秒
    /**
     * Elapsed milliseconds of the running recording, updated on each timer tick and reset to 0 by
     * record.
     */
    private int mTimeCount;// 时间计数
    private OnRecordFinishListener mOnRecordFinishListener;// 录制完成回调接口

    private Camera mCamera;// 相机
    private MediaRecorder mMediaRecorder;// 录制视频
    private SurfaceHolder mSurfaceHolder;// SurfaceHolder

    public CameraSurfaceView mSurfaceView;

    /**
     * Directory for recordings; null makes createRecordDir fall back to the external storage root.
     */
    private String path = null;

    private CountDownTimer cdTimer = null;

    private String fileDir = null;

    /**
     * Both ids stay 0 when no camera of that facing is found by initCameraInfo.
     */
    private int cameraFrontId;//前
    private int cameraBackId;//后

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes missing from XML fall back to 720 x 1280, auto-open on and a 30 second limit.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MovieRecorderView, defStyle, 0);
        mWidth = a.getInteger(R.styleable.MovieRecorderView_moWidth, 720);// 默认720
        mHeight = a.getInteger(R.styleable.MovieRecorderView_moHeight, 1280);// 默认1280
        isOpenCamera = a.getBoolean(R.styleable.MovieRecorderView_is_open_camera, true);// 默认开启
        mRecordMaxTime = a.getInteger(R.styleable.MovieRecorderView_record_max_time, 30);// 默认30 s
        LayoutInflater.from(context).inflate(R.layout.movie_recorder_view,
                this);
        mSurfaceView = findViewById(R.id.surfaceview);
        // Camera ids must be known before the surface callback can open a camera.
        initCameraInfo();
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, getWidth()
                * mHeight / mWidth);
        mSurfaceHolder = mSurfaceView.getHolder();
        // The camera is opened from this callback once the surface exists, not from the
        // constructor.
        mSurfaceHolder.addCallback(new CustomCallBack());
        a.recycle();
    }

    /**
     * Last surface size seen in surfaceChanged, kept for logging.
     */
    int testW;
    int testH;

    /**
     * Ties the camera's lifetime to the surface; isFirst turns false after the first visible
     * surfaceChanged, after which surfaceCreated and surfaceChanged return at once, so a recreated
     * surface does not reopen the camera, while surfaceDestroyed still frees it.
     */
    private class CustomCallBack implements SurfaceHolder.Callback {

        boolean isFirst = true;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!isFirst)
                return;
            // A hidden surface view gets no camera.
            if (mSurfaceView.getVisibility() == View.VISIBLE)
                initCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int
                height) {
            if (!isFirst)
                return;
            if (mSurfaceView.getVisibility() == View.VISIBLE) {
                Logger.e(this, "width = " + width + "   : height = " + height);
                testW = width;
                testH = height;
                // Returning here leaves isFirst true, so a later surfaceChanged tries again.
                if (holder.getSurface() == null) {
                    return;
                }
                try {
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                    // Unlocking hands the camera to MediaRecorder, which needs an unlocked camera
                    // before setCamera and start.
                    mCamera.unlock();
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            Log.e("", "focus success");//聚焦处理
                        }
                    });
                    requestLayout();
                } catch (Exception e) {
                    Log.d("surfaceChanged", "Error starting camera preview: " + e.getMessage());
                }
                isFirst = false;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Skipped when isOpenCamera is false, leaving the camera held.
            if (!isOpenCamera)
                return;
            freeCameraResource();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // widthSpecSize宽度(dp dpi转后的)
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int parentViewHeight = widthSpecSize * mHeight / mWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        try {
            if (!isOpenCamera) {
                return;
            }
            if (mCamera != null) {
                freeCameraResource();
            }
            if (isCmareFB) {
                mCamera = Camera.open(cameraFrontId);
            } else {
                mCamera = Camera.open(cameraBackId);
            }
            mCamera.setDisplayOrientation(90);
            setCameraParams();
        } catch (Exception ex) {
            ex.printStackTrace();
            freeCameraResource();
        }
    }

    /**
     * Scans every camera; if several share a facing, the last index wins.
     */
    private void initCameraInfo() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraBackId = i;//后置摄像头
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraFrontId = i;
            }
            Logger.e(this, "camera ====  " + cameraFrontId);
        }
    }

    /**
     * Flips the facing flag before opening, then releases the current camera (lock before release)
     * and starts preview on the existing holder with the other one. The camera is left locked
     * here; record() still works because it locks and unlocks before starting the recorder.
     */
    public void setCameraFB() {
        try {
            isCmareFB = !isCmareFB;
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.lock();
                mCamera.release();
            }
            if (isCmareFB) {
                mCamera = Camera.open(cameraFrontId);
            } else {
                mCamera = Camera.open(cameraBackId);
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            mCamera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.e("", "focus success");//聚焦处理
                }
            });
            requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the camera back into this process after it was unlocked for a recorder.
     */
    public void reConnect() {
        try {
            mCamera.reconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns mCamera without releasing the previous one, so the old camera must already be freed,
     * for example through freeCameraResource.
     */
    public void reopenCamera() {
        try {
            if (isCmareFB) {
                mCamera = Camera.open(cameraFrontId);
            } else {
                mCamera = Camera.open(cameraBackId);
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            mCamera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.e("", "focus success");//聚焦处理
                }
            });
            requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Size chosen by setCameraParams; used for the recorder's video size and bitrate and, on most
     * models, for cutPictrue's picture size.
     */
    private int mSWidth;// 录制视频的宽度
    private int mSHeight;// 录制视频的高度

    /**
     * 设置摄像头参数
     */
    private void setCameraParams() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.set("orientation", "portrait");
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            // 从支持的拍照尺寸中选取录制尺寸
            List<Camera.Size> PreviewSizes = params.getSupportedPictureSizes();
            Camera.Size psize = getPropPreviewSize(PreviewSizes, mWidth);
            mSWidth = psize.width;
            mSHeight = psize.height;
            mCamera.setParameters(params);
        }
    }

    /*
     * 选取第一个高度在 th - 30 到 th + 100 之间的 size, 没有则取默认的.
     */
    public Camera.Size getPropPreviewSize(List<Camera.Size> list, int th) {
        Camera.Size ssize = null;
        Iterator<Camera.Size> iterator = list.iterator();
        while (iterator.hasNext()) {
            Camera.Size size = iterator.next();
            Logger.e(this, "cmera suport size = " + size.width + " : " + size.height);
            if (size.height >= (th - 30) && (size.height <= th + 100)) {
                ssize = size;
                Logger.e(this, "cmera suport select size = " + size.width + " : " + size
                        .height);
                break;
            }
        }
        if (ssize == null) {
            if (list.size() > 1) {
                ssize = list.get(1);
            } else {
                ssize = list.get(0);
            }
        }
        if (Build.MODEL != null) {
            if (Build.MODEL.contains("MI") || Build.MODEL.contains("HM")
                    || Build.MODEL.contains("Redmi") || Build.MODEL.contains("vivo")) {
                ssize.width = 1280;
                ssize.height = 720;
            }
        }
        return ssize;
    }

    /**
     * 释放摄像头资源
     */
    public void freeCameraResource() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 设置录制文件目录
     *
     * @param path 本地路径
     */
    public void setFilePath(String path) {
        this.path = path;
    }

    /**
     * Throws NullPointerException while mVecordFile is null.
     */
    public String getFilePath() {
        return mVecordFile.getAbsolutePath();
    }


    /**
     * If something already exists at path, a delete is attempted (it fails for a non-empty
     * directory, which then stays), then the directory tree is created. The file name is video_
     * plus an MD5 of the current time plus a random temp-file suffix and .mp4; on failure
     * mVecordFile is null, which makes initRecord fail at setOutputFile.
     */
    private void createRecordDir() {
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        file.mkdirs();
        try {
            mVecordFile = File.createTempFile("video_"
                    + MD5.md5(System.currentTimeMillis() + ""), ".mp4",
                    file);
        } catch (IOException e) {
            e.printStackTrace();
            mVecordFile = null;
        }
    }

    /**
     * 初始化录制
     *
     * @throws IOException
     */
    private boolean initRecord() throws IOException {
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // Only resets the recorder; the countdown timer keeps running.
                    Logger.e(this, "recorder err-----" + extra);
                    try {
                        if (mr != null)
                            mr.reset();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    Logger.e(this, "recorder info-----" + extra);
                }
            });
            // 设置录制视频源为Camera(相机)
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 设置录制音频源为Mic(麦克风)
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置录制完成后视频的封装格式THREE_GPP为3gp.MPEG_4为mp4
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 设置录制的音频编码AAC
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 设置录制的视频编码h264
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 设置视频录制的分辨率。必须放在设置编码和格式的后面，否则报错
            mMediaRecorder.setVideoSize(mSWidth, mSHeight);
            // 比特率 = 宽度 * 高度
            mMediaRecorder.setVideoEncodingBitRate(1 * mSWidth * mSHeight);
            Logger.e(this, Build.MODEL + "recorder size-----" + mSWidth + "    " + mSHeight);
            // The hint only marks the file for rotation on playback; the front camera needs 270
            // because its image is mirrored.
            if (isCmareFB)
                mMediaRecorder.setOrientationHint(270);
            else
                mMediaRecorder.setOrientationHint(90);
            // 设置视频文件输出的路径
            mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
            // 准备、开始
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            if (mCamera != null) {
                mCamera.lock();
            }
            ToastUtil.show("录制启动失败,请查看是是否允许了录制权限");
            return false;
        }
    }

    /**
     * Needs an open camera: with mCamera null the first call throws and false is returned. lock
     * then unlock leaves the camera unlocked whichever state setCameraFB or surfaceChanged left it
     * in. The listener is stored before the recorder starts, and false is returned when the
     * recorder could not start.
     */
    public boolean record(OnRecordFinishListener onRecordFinishListener) {
        try {
            mCamera.lock();
            mCamera.unlock();
            this.mOnRecordFinishListener = onRecordFinishListener;
            createRecordDir();
            if (!initRecord()) return false;
            mTimeCount = 0;// 时间计数器重新赋值
            // Only one timer may count at a time.
            if (cdTimer != null) {
                cdTimer.cancel();
                cdTimer = null;
            }
            // mRecordMaxTime * 1000 表示总时长，100 为间隔时间，单位毫秒
            cdTimer = new CountDownTimer(mRecordMaxTime * 1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mOnRecordFinishListener != null) {
                        // E.g. 29,900 ms left of 30,000 gives 30,000 - 29,900 + 1 = 101.
                        mTimeCount = (int) (mRecordMaxTime * 1000 - millisUntilFinished + 1);
                        mOnRecordFinishListener.onRecordProcess(mTimeCount, mRecordMaxTime * 1000);
                    }
                }

                @Override
                public void onFinish() {
                    if (mOnRecordFinishListener != null) {
                        mOnRecordFinishListener.onRecordProcess(mRecordMaxTime * 1000,
                                mRecordMaxTime * 1000);
                        mOnRecordFinishListener.onRecordFinish();
                    }
                }
            };
            cdTimer.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 录制完成回调接口
     */
    public interface OnRecordFinishListener {
        /**
         * Called on the main thread when the time limit runs out.
         */
        void onRecordFinish();

        /**
         * Both values are in milliseconds.
         */
        void onRecordProcess(int nowTime, int allTime);
    }

    /**
     * Keeps the camera open for another recording.
     */
    public void stop() {
        stopRecord();
    }

    /**
     * stopRecord must run first because it uses mCamera, which freeCameraResource nulls.
     */
    public void release() {
        stopRecord();
        freeCameraResource();
    }

    /**
     * On models whose name lacks the listed substrings, the picture size is set to the recording
     * size first; the same callback is passed for both raw and JPEG data, and any failure is only
     * logged.
     */
    public void cutPictrue(Camera.PictureCallback pictureCallback) {
        try {
            if (Build.MODEL == null || (!Build.MODEL.contains("MI") && !Build.MODEL.contains("HM")
                    && !Build.MODEL.contains("Redmi") && !Build.MODEL.contains("vivo"))) {
                Camera.Parameters params = mCamera.getParameters();
                params.setPictureSize(mSWidth, mSHeight);
                mCamera.setParameters(params);
            }
            if (mCamera != null) {
                mCamera.takePicture(new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                    }
                }, pictureCallback, pictureCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing to the recorder when none is running. The camera is locked before stop; stop
     * can throw a RuntimeException when the recording holds no valid data yet, which is logged.
     * The recorder is then released and, in finally, the camera is unlocked again so a following
     * record() can start.
     */
    public void stopRecord() {
        if (cdTimer != null) {
            cdTimer.cancel();
        }
        if (mMediaRecorder != null) {
            try {
                mCamera.lock();
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // RuntimeException:stop failed
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mMediaRecorder.release();
                mMediaRecorder = null;
                // A later surface destruction will free the camera again.
                isOpenCamera = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCamera != null) {
                    mCamera.unlock();
                }
            }
        }
    }

    /**
     * Same teardown as stopRecord, except MediaRecorder.stop() is never called; the recorder goes
     * straight to release.
     */
    public void releaseRecord() {
        if (cdTimer != null) {
            cdTimer.cancel();
        }
        if (mMediaRecorder != null) {
            try {
                mCamera.lock();
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mMediaRecorder.release();
                mMediaRecorder = null;
                isOpenCamera = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCamera != null) {
                    mCamera.unlock();
                }
            }
        }
    }

    /**
     * 返回录制文件
     */
    public File getmVecordFile() {
        return mVecordFile;
    }

    /**
     * Elapsed milliseconds of the running or last recording.
     */
    public int getTimeCount() {
        return mTimeCount;
    }
}
