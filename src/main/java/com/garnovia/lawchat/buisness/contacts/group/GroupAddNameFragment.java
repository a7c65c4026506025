/*
 * First step of creating a chat room: the user types a room name and may pick a header picture,
 * and the name is checked with the server before moving on. onViewCreated builds the views, then
 * wires the listeners, then the picture popup; that order matters because the listeners and popup
 * handlers use views that initViews creates. A text watcher enables the Next button only for names
 * of 1 to 10 characters, and two input filters strip disallowed characters as they are typed. The
 * picked picture path is kept in strImgPath and, with the name, added to the fragment's arguments
 * and handed to GroupPerfectInfo.
 */
package com.garnovia.lawchat.buisness.contacts.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupAddNameFragment extends BaseFragment {

	private Button btnNext;
	private LinearLayout llLin;
	private ImageView ivH;
	private SearchClearEditText et;
	/**
	 * Request code shared by both popup launches of ChooseImageActivity and checked in
	 * onActivityResult to pick up the chosen image.
	 */
	private int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private View viewPop;
	private MyPopupWindow mPopupwindow;
	/**
	 * Stays null until a picture is chosen; null is forwarded as 'imgPath', and GroupPerfectInfo
	 * then leaves its image list empty and skips the upload.
	 */
	private String strImgPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the container's layout params are not applied to the
		// returned view.
		return inflater.inflate(R.layout.fragment_group_add_name, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initListener();
		initPopListener();
	}

	/**
	 * btnNext gets no listener here; the text watcher attaches onClick to it once the field holds
	 * 1 to 10 characters.
	 */
	private void initListener() {
		ivH.setOnClickListener(onClick);
		llLin.setOnClickListener(onClick);

		et.addTextChangedListener(textWatcher);
		setProhibitEmoji(et);
	}

	private void initPopListener() {
		// The popup is only shown later, from a tap on llLin; viewPop must already be inflated, so
		// initViews has to run before this.
		mPopupwindow = MyPopupWindow.getInstance();
		viewPop.findViewById(R.id.tvEnjoyTimeMember1).setOnClickListener(onPopListener);
		viewPop.findViewById(R.id.tvTalkTimeMember1).setOnClickListener(onPopListener);
		viewPop.findViewById(R.id.tvCancel).setOnClickListener(onPopListener);
	}

	private void initViews(View rootView) {
		// Reuses a member-list popup layout: one row is hidden and the remaining rows are
		// relabelled as a title and the take-photo and album choices.
		viewPop = View.inflate(getActivity(), R.layout.item_pop_member1, null);
		viewPop.findViewById(R.id.tvLoginTimeMember1).setVisibility(View.GONE);
		((TextView) viewPop.findViewById(R.id.tvDistanceMember1)).setText("选择聊天室头像");
		((TextView) viewPop.findViewById(R.id.tvEnjoyTimeMember1)).setText("拍照");
		((TextView) viewPop.findViewById(R.id.tvTalkTimeMember1)).setText("相册");
		((TextView) viewPop.findViewById(R.id.tvDistanceMember1)).setTextColor(getResources().getColor(R.color.text_gray));
		llLin = (LinearLayout) rootView.findViewById(R.id.llLin);
		ivH = (ImageView) rootView.findViewById(R.id.ivHeader);
		et = (SearchClearEditText) rootView.findViewById(R.id.etAddName);
		btnNext = (Button) rootView.findViewById(R.id.btnNext);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps on ivH also land here, but R.id.ivHeader matches no case, so once a picture has
			// replaced llLin a tap on it does nothing.
			switch (v.getId()) {

			case R.id.btnNext:
				// Surrounding spaces are trimmed before the name goes to the server check.
				isSameGroupName2(et.getText().toString().trim());
			break;
		case R.id.llLin:
			mPopupwindow.showAsPopuWindow(getActivity(),viewPop,1,R.id.ll);
		default:
			break;
		}
		}
	};

	View.OnClickListener onPopListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvEnjoyTimeMember1:
				// The two choices call invoke with identical arguments except the fifth: true for
				// the row labelled 拍照 (take photo), false for 相册 (album). Both close the popup
				// afterwards.
				ChooseImageActivity.invoke(getActivity(), true, PICK_IMAGE_ACTIVITY_REQUEST_CODE, FileUtil.TEMP_IMAGE_PATH,
						true, 1);
				mPopupwindow.cancel();
				break;
			case R.id.tvTalkTimeMember1:
				ChooseImageActivity.invoke(getActivity(), true, PICK_IMAGE_ACTIVITY_REQUEST_CODE, FileUtil.TEMP_IMAGE_PATH,
						false, 1);
				mPopupwindow.cancel();
				break;

			case R.id.tvCancel:
				mPopupwindow.cancel();
				break;

			default:
				break;
			}
		}
	};

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// s is the whole field text. Empty text, or more than 10 chars, greys the button and
			// turns clicks off; 1 to 10 chars restores black text, the active style and the click
			// listener, and setting the listener makes the button clickable again. Example: typing
			// an 11th char turns the text red and disables Next; deleting it re-enables Next.
			if (TextUtils.isEmpty(s)) {
				btnNext.setBackgroundResource(R.drawable.shape_btn_default2);
				btnNext.setClickable(false);
			} else if (s.length() <= 10) {
				et.setTextColor(getResources().getColor(R.color.text_black));
				btnNext.setBackgroundResource(R.drawable.selector_btn1);
				btnNext.setOnClickListener(onClick);
			} else {
				et.setTextColor(getResources().getColor(R.color.text_red));
				btnNext.setBackgroundResource(R.drawable.shape_btn_default2);
				btnNext.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Asks the server whether the name is taken. Status 0 with isExisted keeps the user on this
	 * screen. Status 0 otherwise forwards the fragment's arguments plus 'groupName' and 'imgPath' to
	 * GroupPerfectInfo. Any other status shows an error toast.
	 */
	private void isSameGroupName2(final String strRoomName) {
		showLoading("请稍等...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String args) {
				return RequestGroup.getInstance().isSameGroupName(strRoomName);
			}

			@Override
			public void onPostExecute(Serializable result, String errorMsg) {
				// errorMsg is not read; status and isExisted alone choose the branch, and every
				// branch cancels the loading shown before the request.
				GroupEntityResult groups = (GroupEntityResult) result;
				if (groups.getStatus() == 0 && groups.getResultEntity().isExisted()) {
					ToastUtil.show("这个名字已经存在了,换个名字吧!");
					cancelLoading();
					return;
				} else if (groups.getStatus() == 0 && !groups.getResultEntity().isExisted()) {
					// Requires the fragment to have arguments: this same Bundle, already holding
					// the earlier step's keys, is extended and handed on, so GroupPerfectInfo sees
					// those keys plus 'groupName' and 'imgPath'.
					Bundle mBundle=getArguments();
					mBundle.putString("groupName", et.getText().toString());
					mBundle.putString("imgPath", strImgPath);
					Logger.i("TAG", mBundle.toString());
					BaseFragmentActivity.toFragment(getActivity(), GroupPerfectInfo.class, mBundle);
				} else {
					ToastUtil.show("出现异常");
				}
				cancelLoading();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code is checked, not resultCode; a result without data is ignored.
		if (data != null && requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {

			// Only the first selected path is used; a missing or empty list leaves any earlier
			// choice in place.
			ArrayList<String> imgList = data.getStringArrayListExtra("intent_selected_picture");
			if (imgList != null && imgList.size() > 0) {
				// The llLin placeholder is hidden and ivH shows the chosen picture in its place.
				llLin.setVisibility(View.GONE);
				ivH.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imgList.get(0), ivH);
				strImgPath=imgList.get(0);
				Logger.e(this, "imgPath = "+strImgPath);
			}
		}

	}

	/*************************************************** 特殊字符验证 *******************************************************/

	// 特殊字符集合
	String strSp = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

	/**
	 * 判断第三方表情
	 */
	public boolean getIsEmoji(char charart) {
		// A char counts as emoji when it lies outside the listed allowed values: control chars
		// other than tab, LF and CR, the surrogate range 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF.
		// Characters beyond 0xFFFF reach this check as surrogate pairs, so they are flagged by
		// their first half.
		return !(charart == 0x0 || // 判断是否为空
				charart == 0x9 || // 判断是否为制表符
				charart == 0xA || // 判断是否为PN
				charart == 0xD || // 判断是否为回车
				charart >= 0x20 && charart <= 0xD7FF || // 判断范围1
				charart >= 0xE000 && charart <= 0xFFFD || // 判断范围2
				charart >= 0x10000 && charart <= 0x10FFFF);// 判断范围3
	}

	/**
	 * 设置禁止第三方表情 过滤方式
	 */
	public void setProhibitEmoji(EditText editText) {
		// Filters run in array order, each on the previous filter's output, so surrogate pairs are
		// removed by the emoji filter before the special-character filter sees them.
		editText.setFilters(new InputFilter[] { 
				getInputFilterProhibitEmoji(),
				 getInputFilterProhibitSP()
				});
		
	}

	/**
	 * 过滤第三方表情(emoji表情)
	 */
	public InputFilter getInputFilterProhibitEmoji() {

		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				// Walks the inserted range start to end and keeps only accepted chars. On a
				// flagged char it shows a toast and also skips the following char, so both halves
				// of a surrogate pair go; example: inserting 'a', one emoji (two chars), 'b'
				// returns "ab".
				int index = start;
				StringBuffer buffer = new StringBuffer();

				while (index < end) {

					char codePoint = source.charAt(index);
					if (!getIsEmoji(codePoint)) {
						buffer.append(codePoint);
					} else {
						ToastUtil.show("聊天室昵称不能含有第三方表情");
						// 同时跳过下一个字符
						index++;
					}

					index++;
				}

				// 为了保持富文本的格式
				if (source instanceof Spanned && buffer.length() == end - start) {
					// Spans are copied back only when no char was removed, since the span offsets
					// match the source range only then; any removal returns the plain buffer
					// without styling.
					SpannableString builder = new SpannableString(buffer);
					TextUtils.copySpansFrom((Spanned) source, start, end, null, builder, 0);
					return builder;
				} else {
					return buffer;
				}
			}
		};
		return filter;
	}
	
	/**
	 * 判断特殊字符
	 */
	public boolean getIsSP(char charart) {

		Logger.e(this, "---chart type --- ="+Character.getType(charart));
		
		// Character.getType gives a category number and '\n' has value 10, so only categories 0 to
		// 10 pass: unassigned, letters (Chinese characters included), marks, decimal digits and
		// letter numbers. Spaces, punctuation, symbols and other numbers such as '½' are rejected.
		if ((Character.getType(charart)) > '\n') {
			return true;
			
		} else {
			return false;
		}
	}

	/**
	 * 过滤特殊字符
	 */
	public InputFilter getInputFilterProhibitSP() {

		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				int index = start;
				StringBuffer buffer = new StringBuffer();

				while (index < end) {

					char codePoint = source.charAt(index);
					// Only the rejected char itself is dropped.
					// Inserting "a b" in one go keeps "ab".
					if (!getIsSP(codePoint)) {
						buffer.append(codePoint);
					} else {
						// Unlike the emoji filter, no following char is skipped, and the toast is
						// shown once for each rejected char.
						ToastUtil.show("聊天室昵称不能含有特殊字符");
					}

					index++;
				}

				// 为了保持富文本的格式
				if (source instanceof Spanned && buffer.length() == end - start) {
					SpannableString builder = new SpannableString(buffer);
					TextUtils.copySpansFrom((Spanned) source, start, end, null, builder, 0);
					return builder;
				} else {
					return buffer;
				}
			}
		};
		return filter;
	}
	
	private static final Character.UnicodeBlock[] ubs = {
		Character.UnicodeBlock.BASIC_LATIN, // 基本拉丁文
		Character.UnicodeBlock.LATIN_1_SUPPLEMENT, // 拉丁文补充
		Character.UnicodeBlock.LATIN_EXTENDED_A, // 拉丁文扩展A
		Character.UnicodeBlock.LATIN_EXTENDED_B, // 拉丁文扩展B
		Character.UnicodeBlock.KATAKANA, // 日文片假名
		Character.UnicodeBlock.HIRAGANA, // 日文平假名
		Character.UnicodeBlock.BOPOMOFO, // 汉语注音符号
};
}
