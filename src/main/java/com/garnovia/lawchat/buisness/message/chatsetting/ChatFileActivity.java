/*
 * Shows the files exchanged with one user as a grid and lets the user pick several to delete,
 * collect or forward. History is loaded from MessageDBManager in a background task into msgList.
 * The title-bar button toggles an edit mode that shows selection markers and a bottom popup whose
 * clicks go to temCall. Selection state lives in three places that must move together: each
 * MessageCon's select flag, selectCount and msgListShare. hideSelectorCircleImage resets all
 * three. Tapping a grid item opens ImagePagerActivity on the full list of file URLs.
 */
package com.garnovia.lawchat.buisness.message.chatsetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.message.chatsetting.filesort.utils.FileSortUtils;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.widget.TopPopwindow;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgbrowser.NoScrollGridView;
import com.garnovia.lawchatlib.imgbrowser.PreViewLongBack;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 聊天文件
 */
public class ChatFileActivity extends BaseActivity implements ChatFileAdapter.ItemChatFileCallBack {

    /**
     * Messages loaded for userName. Grid positions and the Integer tags read in itemClick index
     * into it.
     */
    private ArrayList<MessageCon> msgList = new ArrayList<>();
    /**
     * Selected messages, in the order they were picked. This list is what gets forwarded and
     * collected.
     */
    private ArrayList<MessageCon> msgListShare = new ArrayList<>();
    private ChatFileAdapter innderAdapter;
    private NoScrollGridView gridView;
    private MessageDBManager msgDBM;
    private FriendDBManager friendDBManager;
    private String userName;
    private TextView tvRightBtn;
    private int mPosition = -1; // 记录当前Item的position
    /**
     * Number of messages currently flagged as selected, shown in the title.
     */
    private int selectCount = 0;
    /**
     * Set on the first click of the title button. hideSelectorCircleImage writes to it, so that
     * method must run only after rightListener has fired. This holds because the popup that leads
     * there is opened from rightListener.
     */
    private TextView tvRight;
    /**
     * True while not in edit mode. rightListener uses it to choose between entering and cancelling
     * edit mode.
     */
    private boolean FLAG_FIRST_CLICK_EDI = true;

    /**
     * Toggles edit mode. Entering switches the button to the cancel text, shows the selected
     * count, opens the bottom popup wired to temCall and asks the adapter to show selection
     * markers. A second click clears every selection through hideSelectorCircleImage.
     */
    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tvRight = (TextView) v;
            if (FLAG_FIRST_CLICK_EDI) {
                tvRight.setText("取消");
                FLAG_FIRST_CLICK_EDI = false;
                setTitle("已选择" + selectCount + "个文件");
                topP.showBottomPop(ChatFileActivity.this, popViewGroup, temCall);
                innderAdapter.setImgShowSelect(msgList, true);
            } else {
                // 清楚所有选择
                hideSelectorCircleImage();
            }
        }
    };

    /**
     * Starts the screen for one user. The extra key must match the one read in onCreate.
     */
    public static void invoke(Activity activity, String username) {
        Intent intent = new Intent(activity, ChatFileActivity.class);
        intent.putExtra("userName", username);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file);
        msgDBM = new MessageDBManager();
        friendDBManager = new FriendDBManager();
        userName = getIntent().getStringExtra("userName");

        // initUI must run before initData, because the background result is handed to
        // innderAdapter.
        initUI();
        initData();
    }

    /**
     * Bottom popup whose item clicks are handled by temCall. It is shown only from rightListener.
     */
    TopPopwindow topP;
    View popViewGroup;

    private void initUI() {
        setTitle("聊天文件");
        topP = new TopPopwindow();
        popViewGroup = View.inflate(this, R.layout.item_c_file_popu, null);

        setTvRightBtn("编辑");
        gridView = (NoScrollGridView) findViewById(R.id.gridview_chat_file);
        // A fully transparent selector, so taps draw no default highlight.
        gridView.setSelector(new ColorDrawable(0));
        // The adapter starts on the empty msgList with markers hidden. initData supplies the real
        // list later.
        innderAdapter = new ChatFileAdapter(this, msgList, false, this);
        gridView.setAdapter(innderAdapter);
        gridView.setOnItemClickListener(onItemClick);
    }

    /**
     * Leaves edit mode. It unflags every message, empties msgListShare, restores the title and
     * button text, hides the popup and zeroes selectCount, so the three selection records agree
     * again.
     */
    private void hideSelectorCircleImage() {
        for (MessageCon mess : msgList) {
            if (mess.isSelect()) {
                mess.setSelect(false);
            }
        }
        msgListShare.clear();
        setTitle("聊天文件");
        tvRight.setText("编辑");
        topP.hideBottomPop();
        FLAG_FIRST_CLICK_EDI = true;
        selectCount = 0;
        innderAdapter.setImgShowSelect(msgList, false);
    }

    /**
     * Creates the title-bar button on the first call and only changes its text afterwards, so
     * rightListener is attached once.
     */
    private void setTvRightBtn(String text) {
        // 头部右边按钮
        if (null == tvRightBtn) {
            tvRightBtn = addTitleRightBtn(text, rightListener);
        } else {
            tvRightBtn.setText(text);
        }
    }

    /**
     * doInBackground replaces msgList with the stored history and returns null, so onPostExecute
     * ignores t and reads the field instead. The adapter receives FileSortUtils.getFileMsg applied
     * to that history, with selection markers off. A null history shows a toast instead.
     */
    private void initData() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable t, String helpInfo) {
                if (null != msgList) {
                    innderAdapter.setImgShowSelect(FileSortUtils.getInstance(ChatFileActivity.this).getFileMsg(msgList), false);
                } else {
                    ToastUtil.show("wrong");
                }
            }
            @Override
            public Serializable doInBackground(String helpInfo) {
                msgList = msgDBM.getChatFileHistoryByName(userName);
                return null;
            }
        });
    }

    // 点击收藏
    private void createCollecImg(String from, String path, String plain,
                                 String correctTime, String fromTopic) {
        // Sends one collect request in the background. When it returns, the selection is reset and
        // the info text of the returned Result is shown.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable t, String helpInfo) {
                Result data = (Result) t;
                hideSelectorCircleImage();
                ToastUtil.show(data.getInfo());
            }

            @Override
            public Serializable doInBackground(String helpInfo) {
                return RequestNear.getInstance().createCollections(from, path, plain,
                        correctTime, fromTopic);
            }
        });
    }

    // 点击删除
    private void deleteMsg() {
        // Deletes each selected message from the database, using its id as a string, and lowers
        // selectCount once per message; with three selected, selectCount goes from 3 to 0. Removal
        // from msgList is gathered in temList and done after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException. msgListShare is left to the
        // caller.
        ArrayList<MessageCon> temList = new ArrayList<>();
        for (MessageCon mess : msgList) {
            if (mess.isSelect()) {
                temList.add(mess);
                msgDBM.deleteMessageByID(mess.get_id() + "");
                selectCount--;
            }
        }
        if (temList.size() > 0) {
            msgList.removeAll(temList);
        }
    }

    /**
     * Opens the image viewer at the tapped position. The URL list is built from every msgList
     * entry in order, so position picks the tapped file. Sender details come from the friend
     * database. An unknown sender yields null industry and sex and levels of 0.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                final int position, long id) {
            ArrayList<String> mapList = new ArrayList<String>();
            for (int i = 0; i < msgList.size(); i++) {
                String fileUrl = URL.getFileUrl(msgList.get(i).getFileUrl());
                mapList.add(fileUrl);
            }
            User fromUser = friendDBManager.getUser(msgList.get(position).getFromUser());
            String indurtry = fromUser != null ? fromUser.getMyindustry() : null;
            String sex = fromUser != null ? fromUser.getSex() : null;
            int viplv = fromUser != null ? fromUser.getViplevel() : 0;
            int level = fromUser != null ? fromUser.getLevel() : 0;
            ImagePagerActivity.invoke(position, mapList, ChatFileActivity.this,
                    msgList.get(position).getFromUser(), 18, msgList.get(position).getUserHead(),
                    indurtry, sex, viplv + "", level + "", imgPreLongClickBack);

            DateUtil.parserTimeStringToYmd(msgList.get(position).getSendTime());

        }
    };

    /**
     * Handles the viewer's long-press actions. One saves the bitmap to the photo gallery; the
     * other collects the image, stamped with the current time in milliseconds.
     */
    PreViewLongBack.ImgPreLongClickBack imgPreLongClickBack = new PreViewLongBack.ImgPreLongClickBack() {

        @Override
        public void setPreImgSaveToPhoto(Bitmap imgBitmap, String txtTex, String user_name) {
            ImageSaveUtils.saveImgToPhoto(ChatFileActivity.this, imgBitmap, user_name);
        }

        @Override
        public void setPreImgSaveToCollect(String useRelativacode, ArrayList<String> path, String plainTxt,
                                           String correctTime, String fromTopic, String userName,
                                           String userTopicCode) {
            ImageSaveUtils.createCollecImg(ChatFileActivity.this, useRelativacode, plainTxt, correctTime,
                    System.currentTimeMillis(), fromTopic, userName, userTopicCode, path);
        }
    };

    /**
     * Actions from the bottom popup. Delete and collect show a toast when nothing is selected;
     * share does nothing in that case.
     */
    TopPopwindow.ItemCallBack temCall = new TopPopwindow.ItemCallBack() {

        @Override
        public void itemClick(View itemCall) {
            switch (itemCall.getId()) {
                case R.id.ll_c_file_delete:
                    // After deletion, selected entries are also removed from msgListShare. The
                    // grid stays in edit mode and the title shows the updated count.
                    if (selectCount > 0) {
                        deleteMsg();
                        // walk backwards so removals don't skip the following item
                        for (int i = msgListShare.size() - 1; i >= 0; i--) {
                            if (msgListShare.get(i).isSelect()) {
                                msgListShare.remove(i);
                            }
                        }
                        setTitle("已选择" + selectCount + "个文件");
                        innderAdapter.setImgShowSelect(msgList, true);
                    } else {
                        ToastUtil.show("至少选择一张图片");
                    }
                    break;
                case R.id.ll_c_file_like:
                    if (selectCount > 0) {
                        JSONArray jsonArray = setCollectImgInfo();
                        ImageSaveUtils.createCollecImgMulTi(ChatFileActivity.this,
                                jsonArray);
                    } else {
                        ToastUtil.show("至少选择一张图片");
                    }
                    // Collect leaves edit mode whether or not anything was selected.
                    hideSelectorCircleImage();
                    break;
                case R.id.ll_c_file_share:
                    if (selectCount > 0) {
                        // Forwards every selected message, then leaves edit mode.
                        ForwardMessageActivity.invoke(ChatFileActivity.this, msgListShare, 45);
                        hideSelectorCircleImage();
                    }
                    break;
            }
        }
    };

    // 分享
    public void sharedMsgInternal(MessageCon forwardItem) {
        // Forwards a single message by wrapping it in a one-element list, using the same code as
        // the share action.
        ArrayList<MessageCon> messages = new ArrayList<>();
        messages.add(forwardItem);
        ForwardMessageActivity.invoke(this, messages, 45);
    }

    /**
     * Called by the adapter for item sub-views; the view's Integer tag is the msgList position.
     * Tapping the select marker flips the message's flag, swaps the marker drawable, and adjusts
     * selectCount and msgListShare together. Selecting two files puts a count of 2 in the title.
     */
    @Override
    public void itemClick(View view) {
        mPosition = (Integer) view.getTag();
        // 选择按钮
        switch (view.getId()) {
            case R.id.img_select_c_file:
                if (msgList.get(mPosition).isSelect()) {
                    msgList.get(mPosition).setSelect(false);
                    view.setBackgroundResource(R.drawable.fx_xuanze2);
                    selectCount--;
                    msgListShare.remove(msgList.get(mPosition));
                } else {
                    msgList.get(mPosition).setSelect(true);
                    view.setBackgroundResource(R.drawable.fx_xuanze3);
                    selectCount++;
                    msgListShare.add(msgList.get(mPosition));
                }
                setTitle("已选择" + selectCount + "个文件");
                break;
            default:
                break;
        }
    }

    // 收集图片

    private JSONArray setCollectImgInfo() {
        // Builds one JSON object per selected message whose sender is in the friend database. Each
        // holds the sender, the avatar file name, the current time, the industry, and a
        // one-element path array with the file name. Senders that are not found are skipped, so
        // three selections with one unknown sender give two objects. If a put throws, that object
        // is not added.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < msgListShare.size(); i++) {
            JSONObject object = new JSONObject();
            JSONArray jsonarr = new JSONArray();
            User user = (friendDBManager.getUser(msgListShare.get(i)
                    .getFromUser()));
            if (null != user) {
                String indus = (user.getMyindustry());
                jsonarr.put(URL.getFileName(msgListShare.get(i).getFileUrl()));
                try {
                    object.put("from", msgListShare.get(i).getFromUser());
                    object.put("avatarfile",
                            URL.getFileName(msgListShare.get(i).getUserHead()));
                    object.put("correctTime", System.currentTimeMillis());
                    object.put("industry", indus);
                    object.put("path", jsonarr);
                    jsonArray.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }
}
