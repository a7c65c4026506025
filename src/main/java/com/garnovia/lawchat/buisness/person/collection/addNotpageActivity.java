/*
 * Lets the user compose one note (text, a single image, a voice recording or a map location,
 * chosen by the integer type passed through invode) and saves it to the server. onCreate reads the
 * type and opens the image chooser or the location screen at once for types 2 and 5, and initUI
 * then shows the matching input area. Picked images and locations come back through
 * onActivityResult, the record button toggles recording, and the shared fields uploads, address,
 * addx, addy and recodingFile hold what will be sent. Pressing the title button runs upLoadNote,
 * which either uploads files with uploadFiles before calling createUserNote, or calls
 * createUserNote directly; a successful save returns RESULT_OK and finishes.
 */
package com.garnovia.lawchat.buisness.person.collection;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.bottomfunction.MyLocationFragment;
import com.garnovia.lawchat.buisness.person.MyCollectionActivity;
import com.garnovia.lawchat.model.entity.me.CreateNoteResult;
import com.garnovia.lawchat.model.entity.msg.UploadFileMsgResult;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.Recorder;
import com.garnovia.lawchat.utils.SoundPlayer;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新建记事页面
 */
public class addNotpageActivity extends BaseActivity implements View.OnClickListener
{
    private EditText et_note;

    /**
     * Note kind read from the intent extra: 1 text, 2 image, 3 voice and 5 location, as the case
     * comments label them. A missing extra gives -1, which matches no branch, so nothing can be
     * saved.
     */
    private int type;

    private RelativeLayout layout_image;

    private RelativeLayout layout_location;

    private RelativeLayout layout_voice;

    private RelativeLayout layout_record;

    private RelativeLayout layout_pic;

    private ImageView iv_image_delete;

    private ImageView iv_location_delete;

    private ImageView iv_location;

    private ImageView iv_pic;

    private ImageView iv_image;

    private ImageView iv_anim;

    private TextView tv_voice;

    private TextView tv_record_news;

    private Chronometer chronometer;

    /** 弹框 */
    private SelectPopuwindow sPopuwindow;

    /** 弹框的View */
    private View pView;

    /**
     * Place description from the location result; it is cleared whenever an image is picked or the
     * location is removed, and only the location save sends it.
     */
    private String address = null;

    /**
     * Local file paths to upload before the note is created; it holds at most one entry, because
     * every path that fills it clears it first.
     */
    private ArrayList<String> uploads = new ArrayList<String>();

    /** true 表示当前未在录音，下次点击开始录音 */
    private boolean isflag = true;

    /**
     * Coordinates parsed from the location result; zero means no location, and upLoadNote saves a
     * location only when both are positive.
     */
    private double addx = 0, addy = 0;

    /**
     * Path of the current recording, set when recording starts and cleared by the back button;
     * null means there is nothing to play or upload.
     */
    private String recodingFile = null;

    /**
     * @param type
     *            类型
     */
    public static void invode(Activity context, int type, boolean t, int requsetCode)
    {
        // Started for a result so the caller learns through requestCode whether a note was saved.
        // The flag only matters for type 2, where true selects the same chooser variant that the
        // camera button uses.
        Intent intent = new Intent(context, addNotpageActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("flag", t);
        context.startActivityForResult(intent, requsetCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notepage);

        // A missing extra yields -1, which leaves every type-specific branch below inactive.
        type = getIntent().getIntExtra("type", -1);

        // Types 2 and 5 jump straight into picking content, and the picked content comes back here
        // through onActivityResult.
        switch (type)
        {
            // 图片
            case 2:
            {
                if (getIntent().getBooleanExtra("flag", false))
                {
                    // These are the same arguments as the camera and album buttons in onClick:
                    // true with a limit of 1, or false with a limit of 9. Both report back under
                    // request code 76.
                    ChooseImageActivity.invoke(this, false, 76, FileUtil.TEMP_IMAGE_PATH, true, 1);
                } else
                {
                    ChooseImageActivity.invoke(this, false, 76, FileUtil.TEMP_IMAGE_PATH, false, 9);
                }

                break;
            }

            // 位置
            case 5:
            {
                BaseFragmentActivity.toFragment(this, MyLocationFragment.class);
                break;
            }

            default:
                break;
        }

        setTitle("记事");

        // The id is set so that onClick can recognise the save button as R.id.btnRight.
        this.addTitleRightBtn("保存", this).setId(R.id.btnRight);

        // initUI reads type, so it must run after the line above has stored it.
        initUI();
    }

    private void initUI()
    {

        et_note = (EditText) this.findViewById(R.id.note_et);

        layout_image = (RelativeLayout) this.findViewById(R.id.note_image_layout);
        layout_pic = (RelativeLayout) this.findViewById(R.id.text_choice_pic);
        layout_record = (RelativeLayout) this.findViewById(R.id.voice_play_layout);
        layout_voice = (RelativeLayout) this.findViewById(R.id.note_voice_layout);
        layout_location = (RelativeLayout) this.findViewById(R.id.note_location_layout);

        // Image and location previews are given a height of half the screen width; a
        // 1080-pixel-wide screen gives boxes 540 pixels tall.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_image.getLayoutParams();
        params.height = BaseApplication.screenWidth / 2;
        layout_image.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) layout_location.getLayoutParams();
        params.height = BaseApplication.screenWidth / 2;
        layout_location.setLayoutParams(params);

        iv_image = (ImageView) this.findViewById(R.id.note_iv);
        iv_location = (ImageView) this.findViewById(R.id.note_location_iv);
        iv_location_delete = (ImageView) this.findViewById(R.id.note_location_delete);
        iv_image_delete = (ImageView) this.findViewById(R.id.note_image_delete);

        iv_pic = (ImageView) this.findViewById(R.id.note_choice);
        iv_anim = (ImageView) this.findViewById(R.id.note_voice_iv);
        tv_voice = (TextView) this.findViewById(R.id.note_voice);
        chronometer = (Chronometer) this.findViewById(R.id.note_chro);
        tv_record_news = (TextView) this.findViewById(R.id.voice_news);

        // Voice notes show the recording controls, and text and image notes show the picture
        // button; location notes show neither until a location arrives.
        if (type == 3)
        {
            layout_record.setVisibility(View.VISIBLE);
        } else if (type == 2 || type == 1)
        {
            layout_pic.setVisibility(View.VISIBLE);
        }

        iv_image_delete.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        iv_location_delete.setOnClickListener(this);

        findViewById(R.id.voice_record_iv).setOnClickListener(this);
        findViewById(R.id.voice_record_back).setOnClickListener(this);
        layout_voice.setOnClickListener(this);

        // The camera/album popup is built once here so that the picture button can reuse it.
        setDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent leaves all current state untouched.
        if (data != null)
        {
            switch (requestCode)
            {
                case 76:
                {
                    // Picking images replaces any earlier image and clears the address. Only the
                    // first returned path is kept, even when several were selected.
                    uploads.clear();
                    address = null;
                    ArrayList<String> result = data.getStringArrayListExtra("intent_selected_picture");

                    if (result != null && result.size() > 0)
                    {
                        layout_image.setVisibility(View.VISIBLE);

                        String head = result.get(0);

                        if (head != null)
                        {
                            uploads.add(head);
                            // URL.getFileUrl turns the picked path into the address that
                            // ImageLoader loads into the preview.
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(head), iv_image);
                        }
                    }

                    break;
                }

                case 888:
                {
                    // A location result discards any pending image and hides the picture button.
                    uploads.clear();
                    String location = data.getStringExtra("location");
                    address = data.getStringExtra("address");
                    data.getStringExtra("path");
                    layout_pic.setVisibility(View.GONE);
                    layout_location.setVisibility(View.VISIBLE);
                    // The location arrives as one string split at its last comma: "116.4,39.9"
                    // gives addx 116.4 and addy 39.9. If there is no comma, or it is the first
                    // character, the previous coordinates stay.
                    if (location != null)
                    {
                        int last = location.lastIndexOf(",");
                        if (last > 0)
                        {
                            addx = StringUtil.getDouble(location.substring(0, last));
                            addy = StringUtil.getDouble(location.substring(last + 1));
                        }
                    }
                    // The preview uses whatever coordinates are current, which is 0,0 if none were
                    // ever parsed.
                    ImageLoader.getInstance().displayImage(getUrl(addx, addy), iv_location);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Builds a Baidu static map image URL centred on and marked at (x, y), with a width of two
     * thirds of the screen and a height of half that width. For a 1080-pixel screen, 1080 / 3 * 2
     * = 720 wide and 360 high; the integer division happens before doubling, so remainders are
     * dropped.
     */
    private String getUrl(double x, double y)
    {
        StringBuilder builder = new StringBuilder();
        int w = BaseApplication.screenWidth / 3 * 2;
        builder.append("http://api.map.baidu.com/staticimage");
        builder.append("?width=").append(w).append("&height=").append(w / 2).append("&center=").append(x).append(",")
                .append(y).append("&zoom=15&markers=").append(x).append(",").append(y).append("&markerStyles=m,");
        return builder.toString();
    }

    private void setDialog()
    {
        // Reuses a generic popup layout by hiding its unused rows and separators and relabelling
        // two rows as camera and album, both routed to onClick.
        sPopuwindow = new SelectPopuwindow();
        pView = getLayoutInflater().inflate(R.layout.popup_context_sort, null);
        pView.findViewById(R.id.handle_tv).setVisibility(View.GONE);
        pView.findViewById(R.id.tvDistance).setVisibility(View.GONE);
        pView.findViewById(R.id.tvTimeActive).setVisibility(View.GONE);
        TextView start = (TextView) pView.findViewById(R.id.tvTimeFriend);
        TextView album = (TextView) pView.findViewById(R.id.tvFirstA);
        pView.findViewById(R.id.line01).setVisibility(View.GONE);
        pView.findViewById(R.id.line02).setVisibility(View.GONE);
        pView.findViewById(R.id.line03).setVisibility(View.GONE);
        start.setText("相机");
        album.setText("相册");
        start.setOnClickListener(this);
        album.setOnClickListener(this);
        pView.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    /**
     * Uploads the given files with the given fileType (upLoadNote passes 2 for voice and 1 for
     * image) and, on status 0, creates the note with the returned filename. The loading indicator
     * shown by upLoadNote is dismissed here whatever the outcome, and on a non-zero status the
     * screen simply stays open.
     */
    private void uploadFiles(final int fileType, final ArrayList<String> paths)
    {
        putAsyncTask(new BaseAsyncTask.Listenner()
        {
            public void onPostExecute(Serializable response, String method)
            {

                cancelLoading();
                UploadFileMsgResult result = (UploadFileMsgResult) response;
                if (result.getStatus() == 0)
                {
                    createUserNote(type, et_note.getText().toString(), result.getFilename(), 0, 0, tv_voice.getText().toString());
                }
            }

            public Serializable doInBackground(String method)
            {
                // This runs in the background task; the size parameter is always sent as 1000.
                return RequestAction.getInstance().uploadMsgFiles(new String[] { "type", "" + fileType, "size", "1000" }, paths);
            }
        });
    }

    /**
     * Sends the note for the current user with its content, file url, coordinates and address;
     * status 0 leads to setAction, and any other status only removes the loading indicator. The
     * parameters shadow the fields of the same names, so the request uses the values captured at
     * call time.
     */
    private void createUserNote(final int type, final String content, final String url, final double addx, final double addy, final String address)
    {
        putAsyncTask(new BaseAsyncTask.Listenner()
        {
            public void onPostExecute(Serializable response, String method)
            {

                cancelLoading();
                CreateNoteResult result = (CreateNoteResult) response;
                if (result.getStatus() == 0)
                {

                    setAction();
                }
            }

            public Serializable doInBackground(String method)
            {
                return RequestMe.getInstance().createUserNote(BaseApplication.getUserInfo().getUserRelativeName(), type, content, url, addx, addy, address);
            }
        });
    }

    private void setAction()
    {
        // Returns RESULT_OK to the activity that called invode; the intent carries no extras.
        Intent intent = new Intent(this, MyCollectionActivity.class);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnRight:
            {
                upLoadNote();
                break;
            }

            // Removing the image also empties uploads, so an image save does nothing until a new
            // picture is picked.
            case R.id.note_image_delete:
            {
                iv_image.setImageBitmap(null);
                layout_image.setVisibility(View.GONE);
                uploads.clear();
                break;
            }

            // Zeroing the coordinates makes the location save refuse to run until a new location
            // is chosen.
            case R.id.note_location_delete:
            {
                layout_location.setVisibility(View.GONE);
                iv_location.setImageBitmap(null);
                uploads.clear();
                addx = 0;
                addy = 0;
                address = null;
                break;
            }

            case R.id.note_choice:
            {
                sPopuwindow.showPopupWindowAnimationFronBottom(this, pView, R.id.vB, R.id.ll);
                break;
            }

            case R.id.tvCancel:
            {
                sPopuwindow.cancel();
                break;
            }

            case R.id.tvFirstA:
            {
                ChooseImageActivity.invoke(this, false, 76, FileUtil.TEMP_IMAGE_PATH, false, 9);
                sPopuwindow.cancel();
                break;
            }

            case R.id.tvTimeFriend:
            {
                ChooseImageActivity.invoke(this, false, 76, FileUtil.TEMP_IMAGE_PATH, true, 1);
                sPopuwindow.cancel();
                break;
            }

            case R.id.voice_record_iv:
            {
                // isflag flips on every press. The first press resets the chronometer to zero and
                // starts recording, and the second stops both and reveals the playback row.
                if (isflag)
                {
                    isflag = false;
                    chronometer.setVisibility(View.VISIBLE);
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    tv_record_news.setText("再次点击停止录音");
                    chronometer.start();
                    startRecord();
                } else
                {
                    isflag = true;
                    chronometer.setVisibility(View.GONE);
                    tv_record_news.setText("点击录制");
                    chronometer.stop();
                    stopRecord();
                }
                break;
            }

            // Hides the playback row and forgets the path, so the voice save and playback do
            // nothing until the user records again.
            case R.id.voice_record_back:
            {
                layout_voice.setVisibility(View.GONE);
                recodingFile = null;
                break;
            }

            case R.id.note_voice_layout:
            {
                startAudioPlay();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Each branch checks its own input and shows the loading indicator only when a request will
     * actually be made, because the indicator is dismissed only inside the request callbacks.
     */
    private void upLoadNote()
    {
        switch (type)
        {
            // 文本
            case 1:
            {
                String msg = et_note.getText().toString();

                // Empty text is not saved; text made only of whitespace is still sent.
                if (!"".equals(msg))
                {
                    showLoading("发表中");
                    createUserNote(type, msg, "", 0, 0, "");
                }

                break;
            }

            // 语音
            case 3:
            {
                // The recording path is placed alone in uploads and sent as file type 2.
                uploads.clear();
                if (recodingFile == null)
                {
                    break;
                }
                showLoading("发表中");
                uploads.add(recodingFile);

                uploadFiles(2, uploads);

                break;
            }

            // 图片
            case 2:
            {
                // Image notes carry no address; the path stored by onActivityResult is uploaded as
                // file type 1.
                address = null;
                if (uploads.size() > 0)
                {
                    showLoading("发表中");
                    uploadFiles(1, uploads);
                }
                break;
            }

            // 位置
            case 5:
            {
                // Rejects both unset (zero) coordinates and any negative value.
                if (addx <= 0 || addy <= 0)
                {
                    break;
                }
                showLoading("发表中");
                createUserNote(type, et_note.getText().toString(), "", addx, addy, address);
                break;

            }
            default:
                break;
        }
    }

    // 音频播放
    private void startAudioPlay()
    {

        if (recodingFile == null)
        {
            return;
        }
        // The completion listener is empty, so nothing on screen changes when playback ends.
        SoundPlayer.getInstance().setOnPlayCompleteListenner(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
            }
        });

        // A false result from playFile is reported to the user with a toast, and nothing else
        // happens.
        if (!SoundPlayer.getInstance().playFile(recodingFile))
        {
            // 音频文件出现错误
            ToastUtil.show("音频文件出现错误");
            return;
        }

    }

    // 开始录制
    private void startRecord()
    {
        // Any earlier recording is stopped first, and every recording uses the same fixed file
        // name under the voice directory.
        Recorder.getInstance().stop();
        recodingFile = FileUtil.MSG_VOICE_PATH + "my_collection_record.amr";
        Recorder.getInstance().startAudio(recodingFile);
    }

    /**
     * 停止录制
     */
    private void stopRecord()
    {
        Recorder.getInstance().stopAudion();
        layout_voice.setVisibility(View.VISIBLE);
        // The chronometer's elapsed text at the moment of stopping becomes the visible duration
        // label.
        tv_voice.setText(chronometer.getText() + "");
    }

    @Override
    protected void onDestroy()
    {
        // If the screen closes while recording, the chronometer and recorder are stopped and the
        // flag is reset before the activity is destroyed.
        if (!isflag)
        {
            isflag = true;
            chronometer.stop();
            Recorder.getInstance().stopAudion();
        }
        super.onDestroy();
    }
}
