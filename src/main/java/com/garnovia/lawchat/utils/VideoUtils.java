/*
 * Picks one of three sources: a local path, a cached download whose name is the MD5 of the URL, or
 * a background download that plays once it finishes. Each startPlay first stops the previous
 * request. The volatile stopped flag and the downloader reference let a running download see that
 * it has been replaced. Progress reports and playback are posted to the main looper.
 */
package com.garnovia.lawchat.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import com.garnovia.lawchatlib.uitl.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Plays a video in a VideoView. A web address is first downloaded into FileUtil.BBS_VIDEO_PATH
 * (once; later plays use the file), reporting the percentage done.
 */
public class VideoUtils {

    public interface VideoDownloadListenener {
        void onProcess(int process);
    }

    /**
     * Bound to the main looper, so the listener and the VideoView are only touched on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView playing;
    private volatile boolean stopped;
    /**
     * Volatile because the download thread reads both of these fields while the UI thread writes
     * them.
     */
    private volatile Thread downloader;

    /**
     * @param loop     start again at the end
     * @param position where to start, in ms
     */
    public void startPlay(final VideoView vv, final String path, final boolean loop, final int position,
                          final VideoDownloadListenener listener) {
        stopPlay();
        // stopPlay just set the flag to true; it is cleared here so this new request is not
        // treated as cancelled.
        stopped = false;
        playing = vv;
        if (path == null) {
            return;
        }
        // Any path not starting with "http" is played directly as a file. "https" addresses take
        // the download branch.
        if (!path.startsWith("http")) {
            play(vv, path, loop, position);
            return;
        }
        // The same URL always maps to the same file name, which is how a later play finds the
        // finished download.
        final File file = new File(FileUtil.BBS_VIDEO_PATH, MD5.md5(path) + ".mp4");
        if (file.isFile()) {
            report(listener, 100);
            play(vv, file.getAbsolutePath(), loop, position);
            return;
        }
        Thread worker = new Thread() {
            @Override
            public void run() {
                final Thread self = this;
                // Cancellation is checked again after download returns, because stopPlay may have
                // run while the file was being renamed.
                if (download(path, file, listener) && !cancelled()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread some time after the post, so a stop or a
                            // newer request made in between must still prevent this playback.
                            if (!stopped && downloader == self) {
                                play(vv, file.getAbsolutePath(), loop, position);
                            }
                        }
                    });
                }
            }
        };
        // The field is set before start, so that cancelled() inside the new thread sees this
        // thread as the current downloader from its first check.
        downloader = worker;
        worker.start();
    }

    private boolean download(String url, File file, VideoDownloadListenener listener) {
        // The data is written to ".tmp" and renamed only when complete, so a partial file never
        // passes the isFile check in startPlay.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        file.getParentFile().mkdirs();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            // This is -1 when the server sends no length. Progress then stays at 0 until the final
            // 100.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            int last = -1;
            try {
                while (!cancelled() && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // done is a long because done * 100 would overflow an int past about 21 MB.
                    // Example: total 2,000,000 and done 1,000,000 give 50.
                    int pro = total > 0 ? (int) (done * 100 / total) : 0;
                    // A report goes out only when the percentage changes, so there are at most
                    // about 101 posts per download.
                    if (pro != last) {
                        last = pro;
                        report(listener, pro);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled()) {
                // A newer download of the same file may be writing tmp; only a stop removes it.
                if (stopped) {
                    tmp.delete();
                }
                return false;
            }
            report(listener, 100);
            // A failed rename returns false, and the video is then not played.
            return tmp.renameTo(file);
        } catch (Exception e) {
            tmp.delete();
            report(listener, -1);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private boolean cancelled() {
        // True once stopPlay has run, or once a newer startPlay has installed a different thread.
        return stopped || Thread.currentThread() != downloader;
    }

    private void report(final VideoDownloadListenener listener, final int pro) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcess(pro);
            }
        });
    }

    private void play(VideoView vv, String file, final boolean loop, final int position) {
        // Playback starts in onPrepared, where looping and the seek are applied to the prepared
        // player.
        vv.setVideoPath(file);
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(loop);
                // A position of 0 or less plays from the beginning.
                if (position > 0) {
                    mp.seekTo(position);
                }
                mp.start();
            }
        });
    }

    public void stopPlay() {
        stopped = true;
        // Clearing this makes cancelled() true in a running download thread, which then ends its
        // read loop.
        downloader = null;
        if (playing != null) {
            playing.stopPlayback();
            playing = null;
        }
    }
}
