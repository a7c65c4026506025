/*
 * Lets the user choose a chat background for one contact from a grid holding a default tile,
 * server images and images picked from the gallery. On start it loads the contact row, then a
 * background task fetches the server image URLs. Images already cached on disk get local file
 * paths, and the others are downloaded on tap through downLoadBg, which reports progress to the
 * handler and saves the bitmap with writeSd. The adapter's pageSelect marks the chosen tile, and
 * each choice is written to the contact's bgImg and saved through FriendDBManager.
 */
package com.garnovia.lawchat.buisness.person.set;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.me.ChatBg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 更换聊天背景的activity
 */
public class ChatBackgroundActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private ChatBackgroundAdapter adapter;
    private GridView gv_icon;
    /**
     * Once the server list arrives, index 0 holds the default tile, followed by one entry per
     * server image and then any gallery picks. Indices here match grid positions, and the grid has
     * one extra tile at position data.size() that opens the picker.
     */
    private List<ChatBackGround> data = new ArrayList<ChatBackGround>();
    private FriendDBManager db = null;
    private User user;
    private RelativeLayout reLayout;
    private ProgressBar bar;

    /**
     * Opens the screen for the contact named by username, passed as the "username" extra that
     * onCreate reads.
     */
    public static void invode(Activity activity, String username) {
        Intent intent = new Intent(activity, ChatBackgroundActivity.class);
        intent.putExtra("username", username);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_background);
        String username = getIntent().getStringExtra("username");
        db = new FriendDBManager();
        // The user stays null when no row matches, and later code checks it before saving a
        // choice.
        user = db.getUser(username);

        // initUI builds the adapter before starting the fetch, because onPostExecute fills data
        // and notifies that adapter.
        initUI();
    }

    /**
     * 选中图片后调用这方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        ArrayList<String> selectedArray = data.getStringArrayListExtra("intent_selected_picture");
        // Returns early when the picker gives back no intent or an empty selection, and only the
        // first selected path is used.
        if (selectedArray == null || selectedArray.size() <= 0) return;
        ChatBackGround background = new ChatBackGround();
        background.setIsdown(true);
        background.setShow(true);
        background.setPath(selectedArray.get(0));
        this.data.add(background);
        // The new entry is the last item of data, so it sits just before the add tile. For
        // example, with 9 entries already present it lands at position 9 and the add tile moves to
        // 10.
        adapter.pageSelect = this.data.size() - 1;
        if (user != null) {
            user.setBgImg(selectedArray.get(0));
            db.saveUser(user, true);
        }
        adapter.notifyDataSetChanged();
    }

    private void initUI() {
        gv_icon = (GridView) findViewById(R.id.background_image_gv);
        // A transparent selector hides the grid's press highlight, and the check mark comes from
        // pageSelect instead.
        gv_icon.setSelector(new ColorDrawable(0));
        adapter = new ChatBackgroundAdapter(this, data);
        gv_icon.setAdapter(adapter);
        gv_icon.setOnItemClickListener(this);

        // 获取服务器图片
        getFixedEightBackgroundImage();
    }

    /**
     * Downloads the image at path on a worker thread, posts progress through handler, then saves
     * it with writeSd, which marks p as downloaded. cellBar and cellLayout are copied here, so the
     * thread keeps the views of the cell tapped for this call.
     */
    private void downLoadBg(final String path, final ChatBackGround p) {
        final ProgressBar cellBar = bar;
        final RelativeLayout cellLayout = reLayout;
        // A new pool is made on each call and shut down right after the task is queued. shutdown
        // still lets that queued task run to the end.
        ExecutorService service = Executors.newFixedThreadPool(3);
        service.execute(new Runnable() {

            @Override
            public void run() {
                URL url = null;
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] data = new byte[1024];
                    conn.connect();
                    is = conn.getInputStream();
                    // The total size comes from the response header and is the divisor for the
                    // percentage.
                    float len = conn.getContentLength();
                    int read = 0;
                    while ((read = is.read(data)) != -1) {
                        out.write(data, 0, read);
                        out.flush();
                        // This is the percent of bytes received so far; for example, 51200 of
                        // 102400 bytes gives 50. A message is sent after every read of up to 1024
                        // bytes.
                        int percent = (int) (((float) out.size() / len) * 100);
                        Logger.i("path", "-------" + percent);
                        // 告知捕获图片捕获的百分比
                        Message msg = Message.obtain();
                        msg.arg1 = percent;
                        // At exactly 100 the handler hides the cell's download overlay (what 0),
                        // and below that it updates the cell's progress bar (what 1).
                        if (percent == 100) {
                            msg.what = 0;
                            msg.obj = cellLayout;
                        } else {
                            msg.what = 1;
                            msg.obj = cellBar;
                        }
                        handler.sendMessage(msg);
                    }
                    data = out.toByteArray();
                    Logger.i("path", "-------" + data.length);
                    // writeSd runs on this worker thread. decodeByteArray returns null for data it
                    // cannot decode, and writeSd then saves nothing.
                    writeSd(path, BitmapFactory.decodeByteArray(data, 0, data.length), p);
                    out.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream and connection are closed even when reading fails. A failed
                    // download leaves p not downloaded, so a later tap on it starts the download
                    // again.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        service.shutdown();
    }

    /**
     * 把获取到的图片写入sd
     */
    private void writeSd(String path, Bitmap bitmap, ChatBackGround bg) {
        // Saves the bitmap under MSG_BG_IMAGE_PATH, creating the directory if it is absent. When
        // the bitmap is null, nothing is written and the entry is left unchanged.
        File files = new File(FileUtil.MSG_BG_IMAGE_PATH);
        if (!files.exists()) {
            files.mkdir();
        }
        // The file is named after the last segment of the URL, so ".../bg/a.jpg" becomes "a.jpg".
        // getFixedEightBackgroundImage looks up the same name to recognise cached images.
        File file = new File(files.getAbsolutePath(), path.substring(path.lastIndexOf("/") + 1));
        if (bitmap != null) {
            FileUtil.saveBitmap(file.getAbsolutePath(), bitmap);
            bg.setPath("file://" + file.getAbsolutePath());
            bg.setIsdown(true);
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取8张固定图片
     */
    private void getFixedEightBackgroundImage() {
        // The request runs in doInBackground, off the main thread, and onPostExecute builds the
        // tile list. data is left unchanged when the status is not 0 or the URL list is null or
        // empty.
        BaseAsyncTask.Listenner listenner = new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String parameter) {
                // The request uses the logged-in user's name, not the contact's.
                String username = BaseApplication.getUserInfo().getUserRelativeName();
                return RequestMe.getInstance().getFixedEightBackgroundImage(username);
            }

            @Override
            public void onPostExecute(Serializable entity, String parameter) {
                ChatBg chatBg = (ChatBg) entity;
                if (chatBg.getStatus() == 0) {
                    List<String> list = chatBg.getData();
                    if (null != list && list.size() > 0) {
                        List<ChatBackGround> l = new ArrayList<ChatBackGround>();
                        String name = null;
                        if (user != null) {
                            name = user.getBgImg();
                            if (!TextUtils.isEmpty(name) && name.length() > 0) {
                                name = name.substring(name.lastIndexOf("/") + 1);
                            }
                        }
                        File files = new File(FileUtil.MSG_BG_IMAGE_PATH);
                        for (int i = 0; i < list.size(); i++) {
                            ChatBackGround background = new ChatBackGround();
                            String string = list.get(i);
                            // An empty URL ends the loop, so that entry and every later URL get no
                            // tile.
                            if (TextUtils.isEmpty(string)) break;
                            String string2 = string.substring(string.lastIndexOf("/") + 1);
                            File file = new File(files.getAbsolutePath(), string2);
                            // A cached file is used directly. Otherwise the entry keeps the remote
                            // URL and shows the download overlay.
                            if (file.exists()) {
                                if (!TextUtils.isEmpty(name) && name.equals(string2))
                                    adapter.pageSelect = i + 1;
                                background.setIsdown(true);
                                background.setPath("file://" + file.getAbsolutePath());
                            } else {
                                background.setShow(false);
                                background.setIsdown(false);
                                background.setPath(string);
                            }
                            l.add(background);
                        }
                        // Counts the fetched entries flagged show, and the default tile is flagged
                        // show only when that count is 0.
                        int n = 0;
                        for (int i = 0; i < l.size(); i++) {
                            ChatBackGround p = l.get(i);
                            if (p != null && p.isShow()) {
                                n++;
                            }
                        }

                        ChatBackGround sb = new ChatBackGround();
                        sb.setIsdown(true);
                        // The literal "null" path marks the default tile, and the adapter shows
                        // its text instead of an image.
                        sb.setPath("null");
                        if (n > 0) {
                            sb.setShow(false);
                        } else {
                            sb.setShow(true);
                        }
                        // The default tile is added first, so each fetched entry sits one index
                        // after its place in the URL list.
                        data.add(sb);
                        data.addAll(l);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        putAsyncTask(listenner);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last grid position is the add tile, which opens ChooseImageActivity. Its result
        // comes back in onActivityResult.
        if (position == parent.getCount() - 1) {
            ChooseImageActivity.invoke(ChatBackgroundActivity.this, false, 1, FileUtil.TEMP_IMAGE_PATH, false, 1);
        } else {
            ChatBackGround background = data.get(position);
            if (background != null) {
                // A downloaded entry or the default tile is selected at once, but with no contact
                // row the tap does nothing.
                if (background.isIsdown()) {
                    if (user != null) {
                        adapter.pageSelect = position;
                        background.setShow(true);
                        user.setBgImg(background.getPath());
                        db.saveUser(user, true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An entry that is not downloaded yet has its download icon swapped for the
                    // cell's progress bar while downLoadBg fetches it.
                    view.findViewById(R.id.download_iv).setVisibility(View.GONE);
                    // bar and reLayout point at the tapped cell; downLoadBg passes them to the handler.
                    // Starting another download moves them to the new cell.
                    bar = (ProgressBar) view.findViewById(R.id.download_bar);
                    bar.setVisibility(View.VISIBLE);
                    reLayout = (RelativeLayout) view.findViewById(R.id.download_layout);
                    downLoadBg(background.getPath(), background);
                }
            }
        }
    }

    /**
     * Runs on the main thread and applies the worker's messages: 1 sets a progress bar to arg1, 0
     * hides a download overlay and 2 redraws the grid. Messages that arrive after the activity is
     * finishing are dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        ((ProgressBar) msg.obj).setProgress(msg.arg1);
                    }
                    break;
                case 0:
                    if (msg.obj != null) {
                        ((RelativeLayout) msg.obj).setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    class ChatBackGround {
        private boolean show;// 是否选中
        private String path;// 图片路径
        private boolean isdown;// 是否已下载

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isIsdown() {
            return isdown;
        }

        public void setIsdown(boolean isdown) {
            this.isdown = isdown;
        }
    }
}
