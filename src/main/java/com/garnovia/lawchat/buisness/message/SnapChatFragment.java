/*
 * Shows a single message that can be viewed once, passed in through the fragment arguments. A
 * message already marked as looked only gets a destroyed notice and loses its button. Otherwise,
 * pressing the button reveals the text or image, saves the looked flag to the database and starts
 * a ten-second countdown. Releasing the button or reaching the end of the countdown closes the
 * host activity and returns the updated message. The isFinish flag, shared by the timer and the
 * touch listener, makes sure that closing happens only once.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SnapChatFragment extends BaseFragment {

	/**
	 * Used both as the request code in invoke and as the result code in finishActivity, so the
	 * caller can match either one.
	 */
	public static final int ACTIVITY_RESULT = 920;
	
	MessageDBManager msgDB = null;
	MessageCon msg = null;
	
	private TextView tvDescription = null;
	private Button btnLook = null;
	private TextView tvCountNum = null;
	private TextView tvContent = null;
	private ImageView ivContent = null;
	
	DisplayImageOptions option = null;
	
	/**
	 * Whichever comes first, the timer's onFinish or ACTION_UP, sets this flag, so the other path
	 * skips finishActivity.
	 */
	private boolean isFinish = false;
	
	/**
	 * Stores the message under the key "msg", the same key that onViewCreated reads back through
	 * getArguments.
	 */
	public static void invoke(Activity context, MessageCon msg) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("msg", msg);
		BaseFragmentActivity.toFragment2(context, SnapChatFragment.class, bundle, ACTIVITY_RESULT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_snap_chat, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getBaseActivity().setTitle("阅无痕");
		msgDB = new MessageDBManager();
		msg = (MessageCon) getArguments().getSerializable("msg");
		
		tvDescription = (TextView) getView().findViewById(R.id.tvDescription);
		btnLook = (Button) getView().findViewById(R.id.btnLookup);
		tvCountNum = (TextView) getView().findViewById(R.id.tvCountNum);
		tvContent = (TextView) getView().findViewById(R.id.tvContent);
		ivContent = (ImageView) getView().findViewById(R.id.ivContent);
		
		option = new DisplayImageOptions.Builder().showImageOnFail(getResources().getDrawable(R.drawable.xx_yuewuhen))
		.showImageForEmptyUri(getResources().getDrawable(R.drawable.xx_yuewuhen))
		.build();

		// Messages that were already looked at never get the timer or the touch listener, so their
		// content views keep the state they have in the layout.
		if (msg.isSnapChatLooked()) {
			tvDescription.setText("已查看过此内容，内容已销毁");
			btnLook.setVisibility(View.GONE);
		} else {
			// Runs for 10000 ms and ticks every 1000 ms; count starts at 10 and drops by one on
			// each tick, so after the first tick the label reads 9.
			CountDownTimer cdt = new CountDownTimer(10 * 1000, 1 * 1000) {
				int count = 10;
				@Override
				public void onTick(long millisUntilFinished) {
					count --;
					tvCountNum.setText(count + "");
				}
				@Override
				public void onFinish() {
					if (!isFinish) {
						isFinish = true;
						finishActivity();
					}
				}
			};
			// Returns false for every event, so each one also reaches the button's own touch
			// handling; ACTION_CANCEL falls through to default and does not close the screen.
			btnLook.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						tvCountNum.setVisibility(View.VISIBLE);
						// Type 0 is text with smileys at 0.8 scale; type 1 is an image that falls
						// back to the placeholder drawable on failure or an empty URI. Any other
						// type shows only the counter.
						if (msg.getMsgType() == 0) {
							tvContent.setVisibility(View.VISIBLE);
							tvContent.setCompoundDrawables(null, null, null, null);
							Spannable span = SmileUtils.getSmiledTextSmallImg(getActivity(), msg.getContent(), 0.8f);
							tvContent.setText(span);
						} else if (msg.getMsgType() == 1){
							ivContent.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getFileUrl()), ivContent, option);
						}
						// The flag is saved as soon as the button is pressed, so a message
						// released at once still counts as viewed.
						msg.setSnapChatLooked(true);
						msgDB.updateChatCon(msg);
						cdt.start();
						break;
					case MotionEvent.ACTION_UP:
						if (!isFinish) {
							isFinish = true;
							// Cancelling here stops the timer, so onFinish cannot close the
							// activity a second time later.
							cdt.cancel();
							finishActivity();
						}
						break;
					default:
							break;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Returns the message, with its looked flag now set, under "msg" so the caller can refresh its
	 * own copy.
	 */
	private void finishActivity() {
		Intent data = new Intent();
		data.putExtra("msg", msg);
		getBaseActivity().setResult(ACTIVITY_RESULT, data);
		getActivity().finish();
	}
}
