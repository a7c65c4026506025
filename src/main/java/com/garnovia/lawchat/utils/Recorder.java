/*
 * Singleton around MediaRecorder that records microphone audio as AMR-NB to a given file. While
 * recording, it polls the maximum amplitude every SPACE milliseconds through a Handler and turns
 * it into a level from 0 to 9 for a VoiceRankListener. startAudio creates a new MediaRecorder on
 * each call. stopAudion and stop release it and set the field to null, which ends polling because
 * updateMicStatus only reposts while the field is non-null. isRecoredSuccess reports whether the
 * last prepare and start succeeded.
 */
package com.garnovia.lawchat.utils;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.IOException;

public class Recorder {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static Recorder recoder;
    private MediaRecorder mediaRecorder;
    private boolean isRecoredSuccess;
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so the first
     * getInstance call must happen on a looper thread, and mic polling then runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };
    private VoiceRankListener voiRankListnner;
    // 计算dB的基数
    private int BASE = 600;
    // 刷新的频率
    private int SPACE = 100;

    public boolean isRecoredSuccess() {
        return isRecoredSuccess;
    }

    public void setRecoredSuccess(boolean isRecoredSuccess) {
        this.isRecoredSuccess = isRecoredSuccess;
    }

    private Recorder() {
        super();
    }

    /**
     * 必须提前初始化才能启动
     */
    public static Recorder getInstance() {
        if (recoder == null) {
            recoder = new Recorder();
        }
        return recoder;
    }

    /**
     * Records to temp.amr under FileUtil.MSG_VOICE_PATH and stops at once, going through the full
     * start/stop cycle a single time; any exception is only printed.
     */
    public void init() {
        try {
            startAudio(FileUtil.MSG_VOICE_PATH + "/temp.amr");
            stopAudion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVoiceRankListener(VoiceRankListener listener) {
        this.voiRankListnner = listener;
    }

    /**
     * @param path      录音文件存放路径
     */
    public void startAudio(String path) {
        // Set to true before setup and set back to false only when prepare or start throws
        // IllegalStateException or IOException.
        isRecoredSuccess = true;
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setOutputFile(path);
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {

            }
        });
        try {
            // The recording flag is raised before prepare, so it stays true even if prepare or
            // start fails, until stop() clears it.
            isRecoreding = true;
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Starts the polling loop right away; each run schedules the next one.
            updateMicStatus();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isRecoredSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            isRecoredSuccess = false;
        }
    }

    /**
     * Unlike stop(), this ignores and never changes the recording flag. When MediaRecorder.stop
     * throws, the catch still releases the recorder and clears the field.
     */
    public void stopAudion() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void stop() {
        try {
            // Stops only while the flag is set. The finally block clears the flag even when stop
            // throws or nothing was recording.
            if (mediaRecorder != null && isRecording()) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        } finally {
            isRecoreding = false;
        }
    }

    private boolean isRecoreding;

    public boolean isRecording() {
        return isRecoreding;
    }

    /**
     * 更新话筒状态
     *
     */
    private void updateMicStatus() {
        if (mediaRecorder != null) {
            int db = 0;
            // getMaxAmplitude gives the peak since the previous call, and integer division by BASE
            // (600) follows. The log is taken only when the ratio exceeds 1, so quiet input gives
            // 0. Example: amplitude 32767 gives ratio 54, 20*log10(54)≈34.6 becomes 34, and 34/5
            // gives rank 6.
            int ratio = mediaRecorder.getMaxAmplitude() / BASE;
            if (ratio > 1)
                db = (int) (20 * Math.log10(ratio));
            if (voiRankListnner != null) {

                // Ranks are capped at 9, which every db value of 50 or more reaches.
                if (db / 5 <= 9) {
                    voiRankListnner.dealVoiceRank(db / 5);
                } else {
                    voiRankListnner.dealVoiceRank(9);
                }
            }

            // Reposts itself SPACE (100) ms later. Callbacks are not removed on stop, so one
            // pending run may still fire; it finds the field null and stops the loop.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * Called on the Handler's thread with a rank from 0 to 9 on every poll, including repeated
     * equal ranks.
     */
    public interface VoiceRankListener {
        /**
         * 处理音量的变化
         *
         * @param rank 对应分贝阶段
         */
        void dealVoiceRank(int rank);
    }

}
