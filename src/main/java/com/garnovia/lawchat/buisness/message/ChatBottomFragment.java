/*
 * Builds the chat screen's bottom panel: the text box, an expression picker, hold-to-talk voice
 * recording, a paged grid of feature buttons, and a bar that forwards or deletes the selected
 * messages. It keeps the host ChatActivity from onAttach and works through it: it sends text and
 * audio, reads the peer in toUser, and drives the recording overlay and message list of
 * ac.fmChatMiddle. onViewCreated wires the views in a fixed order. initRecorderPanel finds ivRBtn
 * before initViewAndEvent attaches the touch handler to it, and initViewAndEvent finds vpMore
 * before initViewPager gives it an adapter. A recording runs from touch-down until release or
 * until a 60-second CountDownTimer ends, and either path may send the file. The nested
 * BottomBtnFragment builds each page of feature buttons and launches the matching screens or
 * calls.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.util.NetUtils;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.add.group.GroupCircleDataActivity;
import com.garnovia.lawchat.buisness.message.add.group.MultiChatDetailActivity;
import com.garnovia.lawchat.buisness.message.bottomfunction.AtGroupFragment;
import com.garnovia.lawchat.buisness.message.bottomfunction.MyLocationFragment;
import com.garnovia.lawchat.buisness.message.media.VideoCallActivity;
import com.garnovia.lawchat.buisness.message.media.VoiceCallActivity;
import com.garnovia.lawchat.buisness.person.set.ChatBackgroundActivity;
import com.garnovia.lawchat.buisness.redpacket.ActivitySendRedPackge;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchat.utils.Recorder;
import com.garnovia.lawchat.utils.SoundPlayer;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.MD5;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import io.rong.callkit.RongCallKit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Must be attached to a ChatActivity, because onAttach casts the host to that type and every
 * handler reaches the activity through ac.
 */
public class ChatBottomFragment extends BaseFragment {

    //===============================Red reward===================



    private static final int ITEM_RED_PACKET = 16;

    private static final int MESSAGE_TYPE_SEND_RED_PACKET_ACK = 7;
    private static final int MESSAGE_TYPE_RECV_RED_PACKET = 5;
    private static final int MESSAGE_TYPE_RECV_RED_PACKET_ACK = 8;
    private static final int MESSAGE_TYPE_SEND_RED_PACKET = 6;

    //===============================Red reward===================




    ChatActivity ac = null;
    private SendMessageManager sendMM = null;
    boolean isLogin = false;
    Handler han;
    /**
     * Public because BottomBtnFragment reaches it through ac.fmChatBottom. Its selected state
     * marks that the next text message goes out in snap chat mode.
     */
    public EditText etSendmessage;

    /**
     * Hold-to-talk handler for ivRBtn. Touch-down starts recording, each move switches between the
     * send look and the cancel look based on finger height, and release or cancel stops the
     * recorder and decides whether to send, discard or ignore the file.
     */
    View.OnTouchListener onSpeak = new View.OnTouchListener() {

        private boolean isUpStop;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            long eventTime=System.currentTimeMillis();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // The start sound and 60 ms vibration sit in their own try, so a failure here
                    // (for example, a null descriptor when the asset could not be opened) still
                    // lets recording start.
                    try {
                        SoundPlayer.getInstance().playRes(startMusicDesCriptor);
                        Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        // Cancelling first stops any vibration still running from an earlier press
                        // before the new short pulse begins.
                        vibrator.cancel();
                        vibrator.vibrate(60);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        // Swaps the input row for the recording panel and resets it to the blue
                        // "slide up to cancel" state, because the previous gesture may have ended
                        // in the red cancel state.
                        rl_bottom.setVisibility(View.GONE);
                        llRecording.setVisibility(View.VISIBLE);

                        ac.fmChatMiddle.recordingContainer.setVisibility(View.GONE);
                        ac.fmChatMiddle.recordingHint.setVisibility(View.GONE);
                        tvSHQX.setTextColor(Color.parseColor("#999999"));
                        tvSHQX.setText("上滑取消");
                        tvTime.setTextColor(Color.parseColor("#38adff"));
                        tvTime.setText("("+recordTime+"\")");
                        ivRBtn.setImageResource(R.drawable.xx_fasongyuyin_1);
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_horizontal_blue));

                        startRecording();
                        // Returning true claims the gesture, so the MOVE, UP and CANCEL events of
                        // this touch are delivered here.
                        return true;
                    } catch(Exception e) {
                        // If recording fails to start, the input row comes back and false is
                        // returned, so the rest of this gesture is not delivered to the handler.
                        e.printStackTrace();
                        v.setPressed(false);
                        llRecording.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);
                        ac.fmChatMiddle.recordingContainer.setVisibility(View.INVISIBLE);
                        ToastUtil.show("录音失败");
                        return false;
                    }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The timer is cancelled first so onFinish cannot fire after release and send
                    // a second copy of the same recording.
                    if(countDown!=null){
                        countDown.cancel();
                    }

                    tvTime.setText("("+recordTime+"\")");
                    progressBar.setProgress(0);
                    ivRBtn.setImageResource(R.drawable.xx_fasongyuyin_45);
                    llRecording.setVisibility(View.GONE);
                    rl_bottom.setVisibility(View.VISIBLE);



                    // The recorder must be stopped before isRecoredSuccess is read, so the check
                    // sees the final result of this recording.
                    Recorder.getInstance().stop();

                    ac.fmChatMiddle.recordingContainer.setVisibility(View.INVISIBLE);

                    ac.fmChatMiddle.llMic.setVisibility(View.VISIBLE);
                    ac.fmChatMiddle.micCancel.setVisibility(View.INVISIBLE);
                    if (!Recorder.getInstance().isRecoredSuccess()) {
                        ToastUtil.show("录音失败,请确认是否已经允许录音权限");
                        return true;
                    }
                    // recordTime reaches 60 only in onFinish, because onTick always sees more than
                    // 0 ms left and so computes at most 59. A value of 60 therefore means the
                    // timer already sent the audio, and releasing later must not send it again.
                    if(recordTime>=60){
                        return  true;
                    }
                    // Releasing above the top edge of the button (negative y) means the user slid
                    // up to cancel, so nothing is sent. This matches the red cancel state shown in
                    // ACTION_MOVE. A cancelled gesture is discarded the same way.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
                        return true;
                    }
                    try{
                        // Whole seconds are truncated. A release after 900 ms gives (60000 -
                        // 59100) / 1000 = 0, so the file is deleted through stopRecording(true)
                        // rather than sent.
                        if(recordTime<1){
                            //取消录音
                            stopRecording(true);
                            ToastUtil.show("录音时间太短");
                            return true;
                        }
                        // Sends the file at recodingFile with its length in whole seconds.
                        // Exceptions from the send are caught below and shown as a toast, so the
                        // gesture still ends normally.
                        ac.sendMessageAudio(recodingFile, recordTime);

                    }catch (Exception e){
                        e.printStackTrace();
                        Logger.e(this, e.toString());
                        Toast.makeText(getActivity(), "发送失败，请检测服务器是否连接",
                                Toast.LENGTH_SHORT).show();

                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // A negative y means the finger is above the button's top edge. The state is
                    // checked on every move, so sliding back down restores the blue send look.
                    if (event.getY() < 0) {
                        tvSHQX.setTextColor(Color.parseColor("#ff3c00"));
                        tvSHQX.setText("松开取消");
                        tvTime.setTextColor(Color.parseColor("#ff3c00"));
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_horizontal_red));
                        ivRBtn.setImageResource(R.drawable.xx_shanchu);
                    }else{
                        tvSHQX.setTextColor(Color.parseColor("#999999"));
                        tvSHQX.setText("上滑取消");
                        tvTime.setTextColor(Color.parseColor("#38adff"));
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_horizontal_blue));
                        ivRBtn.setImageResource(R.drawable.xx_fasongyuyin_1);
                    }
                    return true;
                default:
                    // Any other action hides the middle overlay and returns false, so the handler
                    // does not consume it.
                    ac.fmChatMiddle.recordingContainer.setVisibility(View.INVISIBLE);
                    return false;
            }
        }
    };
    private RelativeLayout rl_bottom;
    private TextView tvTime;
    private TextView tvSHQX;
    private ImageView ivRBtn;
    private LinearLayout llRecord;
    /**
     * Descriptor for the start_record.mp3 asset. It is opened in initViewAndEvent, played on every
     * touch-down, and closed in onDestroyView.
     */
    private AssetFileDescriptor startMusicDesCriptor;

    private ProgressBar progressBar;
    /**
     * Timer for the current recording. It is replaced on each start and cancelled on release, so
     * only one timer ever updates recordTime.
     */
    CountDownTimer countDown;
    private LinearLayout llRecording;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        ac = (ChatActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent ignores the layout_ attributes on the layout's root. The
        // fragment manager places the returned view itself.
        return inflater.inflate(R.layout.fragment_chat_bottom, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The init calls depend on each other's order: each later one uses views found by an
        // earlier one.
        super.onViewCreated(view, savedInstanceState);
        initRecorderPanel();
        initViewAndEvent();
        initViewPager();
        initMoreViewAndEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The descriptor is set to null after closing, so a second destroy does not close it twice
        // and a recreated view opens a fresh one.
        if (startMusicDesCriptor != null) {
            try {
                startMusicDesCriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            startMusicDesCriptor = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the peer's user type is 8, the whole bottom panel is hidden and none of its input
        // is reachable.
        if (ac.toUser.getUserType() == 8) {
            getView().setVisibility(View.GONE);
        }

        // Only state -2 (keyboard hidden) is handled. It clears isKeybordShow, which tapping the
        // text box sets and the more button reads.
        ac.keyboardListenLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {

                    // keyboard hidden
                    case -2:
                        isKeybordShow = false;
                        getView().invalidate();

                        Logger.e(this, "键盘隐藏");
                        break;
                }
            }
        });
    }


    /**
     * Finds the voice recording views. The record panel starts hidden unless the fragment's
     * arguments carry isSpeak = true. Missing arguments mean text mode.
     */
    private void initRecorderPanel() {
        rl_bottom = (RelativeLayout) getView().findViewById(R.id.rl_bottom);
        llRecord = (LinearLayout) getView().findViewById(R.id.llRecord);
        llRecording = (LinearLayout) getView().findViewById(R.id.llRecording);
        tvSHQX= (TextView) getView().findViewById(R.id.tvSHQX);
        tvTime= (TextView) getView().findViewById(R.id.tvTime);
        progressBar= (ProgressBar) getView().findViewById(R.id.progressBar2);
        ivRBtn= (ImageView) getView().findViewById(R.id.ivRBtn);
        llRecord.setVisibility(View.GONE);
        llRecording.setVisibility(View.GONE);
        if(getArguments()!=null){
            boolean speak = getArguments().getBoolean("isSpeak");
            if(speak){
                llRecord.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Tracks keyboard visibility by hand: set to true when the text box is tapped, and cleared by
     * the keyboard-hidden callback.
     */
    boolean isKeybordShow;
    FrameLayout flExpression;
    ExpressionFragment fmExpression;

    /**
     * Finds the edit-bar views and sets up the three panels that can open below the text box:
     * expressions, voice recording and the more pager. Opening one hides the others. It also
     * attaches the text, send and touch handlers.
     */
    private void initViewAndEvent() {
        //聊天框底部文字编辑
        flExpression = (FrameLayout) getView().findViewById(R.id.flExpression);
        fmExpression = new ExpressionFragment();
        // Uses the parent fragment manager, not the child one. commitAllowingStateLoss avoids an
        // IllegalStateException if the state was already saved, at the cost of possibly losing the
        // add.
        getFragmentManager().beginTransaction().add(R.id.flExpression, fmExpression).commitAllowingStateLoss();
        llMsgEdit = (LinearLayout) getView().findViewById(R.id.llMsgEdit);
        btnSetVoice = (Button) getView().findViewById(R.id.btnSetVoice);
        btnSetKeyboard = (Button) getView().findViewById(R.id.btnSetKeyboard);
        btnMore = (Button) getView().findViewById(R.id.btnMore);
        btnSend = (Button) getView().findViewById(R.id.btnSend);
        rlEditText = (RelativeLayout) getView().findViewById(R.id.rlEditText);
        ivExpression = (ImageView) getView().findViewById(R.id.ivExpression);
        etSendmessage = (EditText) getView().findViewById(R.id.etSendmessage);
        etSendmessage.setFocusable(true);
        etSendmessage.setFocusableInTouchMode(true);
        vpMore = (ViewPager) getView().findViewById(R.id.vpMore);
        flExpression.setVisibility(View.GONE);
        // The expression picker writes the chosen expressions straight into etSendmessage.
        fmExpression.setExpressionEditText(etSendmessage);
        // All three panel toggles share one slide-in animation. When it ends, the message list
        // scrolls to the bottom so the last messages stay visible above the taller bottom area.
        final Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_in_bottom);

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ac.listScrollToBottom();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ivExpression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the expression panel closes the more pager and the record panel so only
                // one panel shows. In both branches the soft keyboard is hidden.
                if(flExpression.getVisibility()==View.GONE){
                    vpMore.setVisibility(View.GONE);
                    llRecord.setVisibility(View.GONE);
                    isShowExpression = true;
                    flExpression.setVisibility(View.VISIBLE);
                    llMsgEdit.startAnimation(animationIn);
                    v.requestFocus();
                }else{
                    flExpression.setVisibility(View.GONE);
                    isShowExpression = true;
                }

                KeyBoardUtils.hideKeyboard(getActivity(),v);


            }

        });

        // For a peer whose user name is exactly "1001001", the voice, keyboard and more buttons
        // and the hold-to-talk button get no handlers, and the start sound is never opened.
        if (!TextUtils.equals(ac.toUser.getUserName(), "1001001")) {
            btnSetVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flExpression.setVisibility(View.GONE);
                    vpMore.setVisibility(View.GONE);
                    // The voice button toggles the record panel. The expression and more panels
                    // are always closed first.
                    if (llRecord.getVisibility() == View.GONE) {
                        llMsgEdit.startAnimation(animationIn);
                        llRecord.setVisibility(View.VISIBLE);
                        v.requestFocus();
                    } else {
                        llRecord.setVisibility(View.GONE);
                    }
                    KeyBoardUtils.hideKeyboard(getActivity(),v);

                }
            });
            btnSetKeyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llRecord.setVisibility(View.GONE);
                    rlEditText.setVisibility(View.VISIBLE);
                    btnSetKeyboard.setVisibility(View.GONE);
                    btnSetVoice.setVisibility(View.VISIBLE);
                    v.requestFocus();
                }
            });

            // recording
            ivRBtn.setOnTouchListener(onSpeak);
            try{
                // openFd throws if the asset cannot be opened, for example when it is stored
                // compressed. The descriptor then stays null and touch-down only logs the sound
                // failure.
                startMusicDesCriptor = getActivity().getAssets().openFd("start_record.mp3");
            }catch (IOException e){
                e.printStackTrace();
            }


            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the pager resets the bar to its text layout: the text box is
                    // visible, the voice button is shown in place of the keyboard button, and the
                    // record and expression panels are closed.
                    if (vpMore.getVisibility() == View.GONE) {
                        vpMore.setVisibility(View.VISIBLE);
                        KeyBoardUtils.hideKeyboard(getActivity(), v);
                        flExpression.setVisibility(View.GONE);
                        rlEditText.setVisibility(View.VISIBLE);
                        btnSetKeyboard.setVisibility(View.GONE);
                        btnSetVoice.setVisibility(View.VISIBLE);
                        llRecord.setVisibility(View.GONE);
                        llMsgEdit.startAnimation(animationIn);
                    } else {
                        // The keyboard is hidden only when the hand-kept flag says it is showing.
                        if (isKeybordShow) {
                            KeyBoardUtils.hideKeyboard(getActivity(), v);
                        }
                        vpMore.setVisibility(View.GONE);
                    }
                    v.requestFocus();
                }
            });

        }

        etSendmessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty text box shows the more button and any text shows the send button, so
                // exactly one of the two is visible.
                if (TextUtils.isEmpty(s.toString())) {
                    btnMore.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                } else {
                    btnMore.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                }




                // In group chats (user type 2 or 3, the same test initViewPager uses), inserting
                // exactly one character that is '@' opens the member picker with request code 898.
                // Typing "hi@" gives start = 2, count = 1 and charAt(2) == '@'. Pasted text has
                // count > 1 and does not trigger it.
                if ((ac.toUser.getUserType() == 2 || ac.toUser.getUserType() == 3)&&count==1&&'@'==s.charAt(start)) {


                    Bundle b=new Bundle();
                    b.putString("group",ac.toUser.getUserName());

                    BaseFragmentActivity.toFragment2(ac, AtGroupFragment.class, b,898);


                }


            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Snap chat mode covers one message only. After sending, the flag and the text
                    // box's selected marker are both cleared.
                    if (ac.isSnapChat) {
                        ac.sendMessageTxt(etSendmessage.getText().toString(), true);
                        etSendmessage.setSelected(false);
                        ac.isSnapChat = false;
                    } else {
                        ac.sendMessageTxt(etSendmessage.getText().toString(), false);
                    }


                    // The text is cleared only after sendMessageTxt returns. If the send throws,
                    // the text stays in the box.
                    etSendmessage.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        etSendmessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // On finger-up the keyboard is assumed open, so the other panels close and the
                    // list scrolls down after a delay.
                    case MotionEvent.ACTION_UP:
                        isKeybordShow = true;
                        isShowExpression = false;

                        ac.fmChatMiddle.recView.scrollToBottomDelay(ac.al.size());
                        vpMore.setVisibility(View.GONE);
                        llRecord.setVisibility(View.GONE);
                        flExpression.setVisibility(View.GONE);
                        getView().invalidate();
                        break;

                }
                // Returning false lets the EditText still handle the touch itself, including
                // focus, the cursor and the soft keyboard.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a member picked in AtGroupFragment: its at-name and a trailing space are
        // appended to the current text.
        if(resultCode==AtGroupFragment.ACTIVITY_RESULT&&data!=null){
            User u= (User) data.getSerializableExtra("user");

            String content = etSendmessage.getText().toString();
            etSendmessage.setText(content + u.getAtName() + " ");

            // setText moves the cursor to the start, so it is moved back to the end to continue
            // typing after the inserted name.
            etSendmessage.setSelection(etSendmessage.getText().toString().length());
        }
    }

    public void addAt( String name) {
        KeyBoardUtils.showKeyboard(ac);
        //设置焦点
        etSendmessage.requestFocus();

        String content = etSendmessage.getText().toString();
        etSendmessage.setText(content + "@" + name + " ");

        etSendmessage.setSelection(etSendmessage.getText().toString().length());
    }

    private void initViewPager() {
        // Group chats (user type 2 or 3) get a single page, and others get two. getItem repeats
        // the same test, so page content and page count agree.
        final boolean isGroup=ac.toUser.getUserType()==2||ac.toUser.getUserType()==3;
        // The pager uses the child fragment manager. FragmentPagerAdapter asks getItem only for
        // pages it does not already hold.
        vpMore.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                boolean isGroup=ac.toUser.getUserType()==2||ac.toUser.getUserType()==3;
                return getBBFragment(position, isGroup);
            }

            @Override
            public int getCount() {
                return isGroup? 1 : 2;
            }
        });
    }

    //-----------------------录音录像-----------------------------------
    private void stopRecording(final boolean isDel) {
        // The deletion runs off the UI thread. The path is taken from recodingFile when the task
        // is queued, not when it runs.
        Recorder.getInstance().stopAudion();
        final String file = recodingFile;
        BaseAsyncTask.pool.execute(new Runnable() {
            @Override
            public void run() {
                if (isDel) {
                    FileUtil.deleteFileTree(new File(file));
                }
            }
        });
    }

    /**
     * Path of the latest recording. startRecording sets it, and sending or deleting reads it.
     */
    private String recodingFile;
    /**
     * Whole seconds recorded so far: 0 to 59 while the timer runs, and 60 once it has finished.
     */
    private int recordTime;


    /**
     * Starts a new recording and its 60-second timer. The previous recording and timer are stopped
     * first, so starting again never leaves two running.
     */
    private void startRecording() {
        // Each voice level the recorder reports is forwarded to the mic image on the middle
        // fragment.
        Recorder.getInstance().setVoiceRankListener(new Recorder.VoiceRankListener() {
            @Override
            public void dealVoiceRank(final int rank) {
                Logger.e(this, "rank == " + rank);
                ac.fmChatMiddle.micImage.setGrade(rank);
            }
        });
        Recorder.getInstance().stop();
        // The file name is the current time in milliseconds plus .amr, so each recording gets its
        // own file under MSG_VOICE_PATH.
        recodingFile = FileUtil.MSG_VOICE_PATH + new Date().getTime() + ".amr";
        Recorder.getInstance().startAudio(recodingFile);



        if(countDown!=null){countDown.cancel();}

        // Reset before the timer starts, so a release before the first tick counts as 0 seconds
        // and is rejected as too short.
        recordTime=0;
        //录音60s
		countDown=new CountDownTimer(60*1000,100){
			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks about every 100 ms. With 47300 ms left, the elapsed time is 12700 ms, so
				// recordTime = 12 and the progress is 500 × 12700 / 60000 = 105 in integer math.
				// Progress grows linearly to 500 over the minute.
				recordTime= (int) (60*1000-millisUntilFinished)/1000;


				tvTime.setText("("+recordTime+"\")");
				progressBar.setProgress((int) (500*(60*1000-millisUntilFinished)/(60*1000)));
			}

			@Override
			public void onFinish() {
				// Setting 60 here tells the ACTION_UP branch that the audio was already sent, so a
				// later release does not send it again.
				recordTime=60;
				tvTime.setText("("+recordTime+"\")");
				progressBar.setProgress(recordTime);
				Logger.e(this, "录音时间结束......");
                ivRBtn.setSelected(false);
				llRecording.setVisibility(View.GONE);
                // Reaching the limit does the same stop-and-send as a release, even though the
                // finger may still be on the button.
                Recorder.getInstance().stop();
				ac.fmChatMiddle.recordingContainer.setVisibility(View.INVISIBLE);
				ac.fmChatMiddle.llMic.setVisibility(View.VISIBLE);
				ac.fmChatMiddle.micCancel.setVisibility(View.INVISIBLE);
				if (!Recorder.getInstance().isRecoredSuccess()) {
					ToastUtil.show("录音失败,请确认是否已经允许录音权限");
					return;
				}
				try{
					ac.sendMessageAudio(recodingFile, recordTime);
				}catch (Exception e){
					e.printStackTrace();
					Logger.e(this, e.toString());
					Toast.makeText(getActivity(), "发送失败，请检测服务器是否连接",
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		countDown.start();

    }

    /**
     * Each page gets its index as "p" and the group flag as "isGroup". BottomBtnFragment reads
     * these arguments in onCreateView.
     */
    private BottomBtnFragment getBBFragment(int position,boolean isGroup) {
        BottomBtnFragment bb = new BottomBtnFragment();
        Bundle b = new Bundle();
        b.putInt("p", position);
        b.putBoolean("isGroup", isGroup);
        bb.setArguments(b);
        return bb;
    }

    //聊天底部更多页面
    ViewPager vpMore;
    //聊天底部信息编辑栏
    LinearLayout llMsgEdit;
    /**
     * Holds the text box. The keyboard and more handlers make it visible again after the voice
     * panel replaces it.
     */
    RelativeLayout rlEditText;
    Button btnSetVoice, btnSetKeyboard, btnSend, btnMore;
    ImageView ivExpression;

    //是否显示表情
    boolean isShowExpression;

    /**
     * Replaces the edit bar with the action bar for selected messages. hideMore reverses this and
     * also tells the middle fragment to leave edit mode.
     */
    public void showMore() {
        llMore.setVisibility(View.VISIBLE);
        llMsgEdit.setVisibility(View.GONE);
    }

    public void hideMore() {
        llMore.setVisibility(View.GONE);
        llMsgEdit.setVisibility(View.VISIBLE);
        ac.fmChatMiddle.hideEdit();
    }

    LinearLayout llMore;
    private ImageView ivFX;
    private ImageView ivSC;
    private ImageView ivDEL;
    private ImageView ivGD;


    private void initMoreViewAndEvent() {
        // Binds the action bar shown by showMore: forward, a button that only closes the bar,
        // delete with confirmation, and close.
        llMore = (LinearLayout) getView().findViewById(R.id.llMore);
        ivFX = (ImageView) getView().findViewById(R.id.ivFX);
        ivSC = (ImageView) getView().findViewById(R.id.ivSC);
        ivDEL = (ImageView) getView().findViewById(R.id.ivDEL);
        ivGD = (ImageView) getView().findViewById(R.id.ivGD);
        //转发
        ivFX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedMsgInternal();
            }
        });
        //收藏
        ivSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMore();
            }
        });

        //删除
        ivDEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogFragment dd = AlertDialogFragment.getInstance();
                // deleteMsg runs only when the pressed label equals "是", the same literal passed
                // as the positive button text. Changing one of them means changing the other.
                dd.showView(getChildFragmentManager(), "确定是否删除", "否", "是", new AlertDialogFragment.OnButtonListener() {
                    @Override
                    public void onClick(String btn) {
                        if ("是".equals(btn)) {
                            deleteMsg();
                        }
                    }
                });
            }
        });
        //关闭
        ivGD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMore();
            }
        });

    }


    /**
     * Gathers every message in ac.al that is marked selected and opens the forward screen with
     * request code 45. Returns false with a toast when nothing is selected.
     */
    public boolean sharedMsgInternal() {

        ArrayList<MessageCon> selected = new ArrayList<>();
        for (MessageCon m : ac.al) {
            if (m.isSelect()) {
                selected.add(m);
            }
        }

        if(selected.size()>0){
            ForwardMessageActivity.invoke(getBaseActivity(),selected,45);
            hideMore();
            return true;
        }else{
            ToastUtil.show("至少要选择一项");
            return false;
        }



    }
    /**
     * Each selected message is deleted from the database during the scan. Removal from ac.al waits
     * for removeAll afterwards, because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    public  void deleteMsg(){
        ArrayList<MessageCon> selected = new ArrayList<>();
        for (MessageCon m : ac.al) {
            if (m.isSelect()) {
                selected.add(m);
                ac.fmChatMiddle.msgDB.deleteMessageByID(""+m.get_id());
            }
        }
        if(selected.size()>0){
            ac.al.removeAll(selected);
            hideMore();

        }else{
            ToastUtil.show("至少要选择一项");
        }

    }



    /**
     * Static so it can be rebuilt through the no-argument constructor. Everything it shows depends
     * on the "p" and "isGroup" arguments, which are set in getBBFragment.
     */
    public static class BottomBtnFragment extends BaseFragment {
        int position;
        ChatActivity ac;
        boolean isGroup;
        private SelectPopuwindow popVideo;
        private View popVideoView;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ac = (ChatActivity) activity;
        }

        public BottomBtnFragment() {
            position = 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // getArguments must be non-null here. Page 0 uses the group or private layout, and
            // every other position uses the second-page layout.
            position = getArguments().getInt("p");
            isGroup = getArguments().getBoolean("isGroup");
            if (position == 0) {
                if (isGroup) {
                    return inflater.inflate(R.layout.item_fragment_msg_bottom_group, null);
                } else {
                    return inflater.inflate(R.layout.item_fragment_msg_bottom_1, null);
                }
            }
            return inflater.inflate(R.layout.item_fragment_msg_bottom_2, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Listeners are bound only to ids that exist in the inflated layout. Private page 0
            // adds the snap chat and call buttons, group page 0 adds background, card and group
            // info, and page 1 has only background and card.
            if (position == 0) {
                view.findViewById(R.id.tvIconZhaoPian).setOnClickListener(click);
                view.findViewById(R.id.tvIconPZ).setOnClickListener(click);
                view.findViewById(R.id.tvIconShiPin).setOnClickListener(click);
                view.findViewById(R.id.tvIconWeiZhi).setOnClickListener(click);
                view.findViewById(R.id.tvIconRedPacket).setOnClickListener(click);
                if (!isGroup) {
                    view.findViewById(R.id.tvIconYueHouJF).setOnClickListener(click);
                    view.findViewById(R.id.tvIconYuYinCall).setOnClickListener(click);
                    view.findViewById(R.id.tvIconShipinCall).setOnClickListener(click);

                } else {
                    view.findViewById(R.id.tvIconGengGaiBG).setOnClickListener(click);
                    view.findViewById(R.id.tvIconCard).setOnClickListener(click);
                    view.findViewById(R.id.tvIconZiLiao).setOnClickListener(click);

                }
            } else {
                view.findViewById(R.id.tvIconGengGaiBG).setOnClickListener(click);
                view.findViewById(R.id.tvIconCard).setOnClickListener(click);
            }
            // Each page prepares its own video popup, even though only page 0 has the video
            // button.
            initPopVideo();
        }

        private void showVideoRecodeAlert() {
            popVideo.showPopupWindowAnimationFronBottom(getActivity(), popVideoView, R.id.vB, R.id.ll);
        }

        /**
         * Builds the popup once per page. Both options open VideoConfirmActivity with request code
         * 1118 and the video folder. They differ only in the final flag passed.
         */
        private void initPopVideo() {
            popVideo = new SelectPopuwindow();
            popVideoView = View.inflate(getActivity(), R.layout.popup_msg_video, null);
            popVideoView.findViewById(R.id.tvPai).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoConfirmActivity.invoke(getActivity(), 1118, FileUtil.MSG_VIDEO_PATH, false);
                    popVideo.cancel();
                }
            });
            popVideoView.findViewById(R.id.tvFa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoConfirmActivity.invoke(getActivity(), 1118, FileUtil.MSG_VIDEO_PATH, true);
                    popVideo.cancel();
                }
            });
            popVideoView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popVideo.cancel();
                }
            });
        }

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any feature button cancels a pending snap chat mode, along with the text box's
                // selected marker.
                ac.isSnapChat = false;
                ac.fmChatBottom.etSendmessage.setSelected(false);
                switch (v.getId()) {
                    case R.id.tvIconZiLiao: {
                        // User type 2 opens the group circle screen, and other types open the
                        // multi-chat detail screen. Both receive the user name trimmed by
                        // substringBeforeLast.
                        if (ac.toUser.getUserType() == 2) {
                            GroupCircleDataActivity.invoke(getActivity(), CutStringUtils.substringBeforeLast(ac.toUser.getUserName()));

                        } else {
                            MultiChatDetailActivity.invoke(getActivity(), CutStringUtils.substringBeforeLast(ac.toUser.getUserName()));
                        }
                    }
                    break;
                    case R.id.tvIconGengGaiBG: {
                        ChatBackgroundActivity.invode(ac, ac.toUser.getUserName());
                    }
                    break;
                    case R.id.tvIconCard:// 点击
                    {
                        ac.sendCardMsg();
                    }
                    break;
                    case R.id.tvIconRedPacket:// 点击
                    {
                        ActivitySendRedPackge.invoke(getActivity(), ac.toUser);
                    }
                    break;
                    case R.id.tvIconZhaoPian: {
                        ac.selectPicFromPicture(false);

                    }
                    break;
                    case R.id.tvIconPZ: {
                        ac.selectPicFromCamera(false);


                    }
                    break;
                    case R.id.tvIconShiPin: {
                        showVideoRecodeAlert();

                    }
                    break;
                    case R.id.tvIconYuYinCall: {

                        // Both call types are blocked with a toast when the activity reports
                        // isCpuSupport as false.
                        if (!ac.isCpuSupport) {
                            ToastUtil.show("您的手机不支持音频通话");
                        } else{
                            // The call is started through RongCallKit, with the peer's user name
                            // as the target.
                            RongCallKit.startSingleCall(getActivity(), ac.toUser.getUserName(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);

                        }


                    }
                    break;
                    case R.id.tvIconShipinCall: {
                        if (!ac.isCpuSupport) {
                            ToastUtil.show("您的手机不支持视频通话");
                        } else{
                            RongCallKit.startSingleCall(getActivity(), ac.toUser.getUserName(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                        }



                    }
                    break;
                    case R.id.tvIconWeiZhi: {
                        // The location picker result returns to the activity under
                        // ChatActivity.REQUEST_CODE_LOCATION.
                        BaseFragmentActivity.toFragment2(getActivity(), MyLocationFragment.class, null, ChatActivity.REQUEST_CODE_LOCATION);
                    }
                    break;
                    case R.id.tvIconYueHouJF: {
                        showPopup();
                    }
                    break;

                    default:
                }
            }
        };


        /**
         * Opens VoiceCallActivity for an outgoing call. The extras carry the MD5 of the peer's
         * real name as "username", isComingCall = false and the peer object, with request code 0.
         */
        protected void startVoiceCall() {
            Intent intent = new Intent();
            intent.setClass(getActivity(), VoiceCallActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("username", MD5.md5(ac.toUser.getUserRName()));
            bundle.putBoolean("isComingCall", false);
            bundle.putSerializable("toUser", ac.toUser);
            intent.putExtras(bundle);

            startActivityForResult(intent, 0);

        }

        /**
         * Same as startVoiceCall, but opens VideoCallActivity with the same extras.
         */
        protected void startVideoCall() {

            Intent intent = new Intent();
            intent.setClass(getActivity(), VideoCallActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("username", MD5.md5(ac.toUser.getUserRName()));
            bundle.putBoolean("isComingCall", false);
            bundle.putSerializable("toUser", ac.toUser);
            intent.putExtras(bundle);

            startActivityForResult(intent, 0);

        }


        /**
         * Creates a new popup on each open. Its picture and camera options pass true to the
         * activity's pickers, and its text option only switches on snap chat mode, which is used
         * and cleared by the next send.
         */
        private void showPopup() {
            final SelectPopuwindow sp = new SelectPopuwindow();
            View view = View.inflate(getActivity(), R.layout.popup_msg_yuewuhen, null);
            sp.showPopupWindowAnimationFronBottom(getActivity(), view, R.id.vB, R.id.ll);
            view.findViewById(R.id.tvZP).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ac.selectPicFromPicture(true);
                    sp.cancel();
                }
            });
            view.findViewById(R.id.tvPZ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ac.selectPicFromCamera(true);
                    sp.cancel();
                }
            });
            // the next text message is sent as a snap chat message
            view.findViewById(R.id.tvWZ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ac.isSnapChat = true;
                    ac.fmChatBottom.etSendmessage.setSelected(true);
                    sp.cancel();
                }
            });

        }
    }

    /**
     * String keys for red packet extras and message attributes. An inner class may hold them as
     * static fields only because each is a compile-time constant.
     */
    public class RedPacketConstant {
        public static final String EXTRA_RED_PACKET_ID = "ID";
        public static final String EXTRA_RED_PACKET_GREETING = "money_greeting";
        public static final String EXTRA_RED_PACKET_TYPE = "red_packet_type";
        public static final String EXTRA_RED_PACKET_GROUP_ID = "money_from_group_id";
        public static final String EXTRA_RED_PACKET_RECEIVER_NAME = "money_receiver";
        public static final String EXTRA_RED_PACKET_RECEIVER_ID = "money_receiver_id";
        public static final String EXTRA_RED_PACKET_SENDER_NAME = "money_sender";
        public static final String EXTRA_RED_PACKET_SENDER_ID = "money_sender_id";
        public static final String EXTRA_SPONSOR_NAME = "money_sponsor_name";

        public static final String GROUP_RED_PACKET_TYPE_EXCLUSIVE = "member";

        public static final String MESSAGE_ATTR_RED_PACKET_TYPE = "money_type_special";
        public static final String MESSAGE_ATTR_SPECIAL_RECEIVER_ID = "special_money_receiver_id";
        // 是否为一个“普通的”红包消息
        public static final String MESSAGE_ATTR_IS_RED_PACKET_MESSAGE = "is_money_msg";
        // 是否为领取红包的回执消息
        public static final String MESSAGE_ATTR_IS_RED_PACKET_ACK_MESSAGE = "is_open_money_msg";

        public static final String REFRESH_GROUP_RED_PACKET_ACTION = "refresh_group_money_action";
    }

    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {

            // Disconnect callbacks can come off the UI thread, so the work is posted back to it.
            // For error codes other than 207 and 206, network availability is queried.
            ac.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error != 207 && error != 206) {
                        NetUtils.hasNetwork(ac);
                    }
                }
            });

        }
    }
}
