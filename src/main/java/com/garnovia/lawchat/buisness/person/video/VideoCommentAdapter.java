/*
 * Binds a caller-supplied list of video comments to list rows, reusing row views through a
 * ViewHolder kept in each view's tag. Each row shows the commenter's nickname, or the plain name
 * if the nickname is empty, along with a relative time, a praise value, a reply count and an
 * avatar loaded with Universal Image Loader. Comment text goes through SmileUtils, and a reply
 * (non-zero pid) is prefixed with "回复" and the addressee's name. The delete control appears only
 * when the current user is the comment's observer. Reply taps, delete taps and praise state are
 * handed to an optional CallBack, and the show flag decides whether the reply count is visible.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.discover.VideoInfoResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class VideoCommentAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied: the caller changes this list and then calls
	 * notifyDataSetChanged.
	 */
	private List<VideoInfoResult.VideoInfo.VideoComment> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Toggles the reply-count view for every row at the next bind. It defaults to visible.
	 */
	private boolean show = true;
	private CallBack callBack;
	/**
	 * Shared by all rows. Avatars get 8-pixel rounded corners and are cached in memory and on
	 * disk, and the same default avatar is used while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(8))
			.showImageOnLoading(R.drawable.morentouxiang)
			.showImageForEmptyUri(R.drawable.morentouxiang)
			.showImageOnFail(R.drawable.morentouxiang)
			.build();

	public VideoCommentAdapter(Context context, List<VideoInfoResult.VideoInfo.VideoComment> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		int count = data.size();
		return count > 0 ? count : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video_comment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is reset on every bind because a recycled view keeps the state of its
		// previous row. The divider is then hidden only for the last row; with 5 comments, that is
		// position 4.
		holder.line.setVisibility(View.VISIBLE);

		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		}

		// Hidden first and shown again only for the owner, so a recycled row never keeps a stale
		// delete button.
		holder.tv_delete.setVisibility(View.GONE);

		final VideoInfoResult.VideoInfo.VideoComment comment = data.get(position);
		if (comment != null) {

			if (TextUtils.equals(BaseApplication.getUserInfo().getUserRelativeName(), comment.getObserver())) {
				holder.tv_delete.setVisibility(View.VISIBLE);
			}

			setCommentInfo(holder, comment);

			if (isShow()) {
				holder.tv_reply.setVisibility(View.VISIBLE);
			} else {
				holder.tv_reply.setVisibility(View.GONE);
			}

			// Praise state is rebuilt by the callback on each bind, with this row's RadioGroup.
			// Without a callback it is left as the recycled view had it.
			if (callBack != null) {
				callBack.setPraise(position, comment, holder.rg_praise);
			}

			holder.tv_reply.setText("" + comment.getChlidcommcount());
			// New listeners are made on every bind and capture this row's comment and position, so
			// a recycled view never acts on the item it showed before.
			holder.tv_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callBack!=null){
						callBack.comment(comment);
					}
				}
			});
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callBack!=null){
						callBack.delete(position, comment);
					}
				}
			});
		}
		return convertView;
	}

	private void setCommentInfo(final ViewHolder holder, final VideoInfoResult.VideoInfo.VideoComment comment) {

		String nickName = comment.getObserverNickName();
		String name = comment.getObserverName();

		if (!TextUtils.isEmpty(nickName)) {
			holder.tv_name.setText(nickName);
		} else {
			holder.tv_name.setText(name);
		}

		// The value is turned into a string with "" and becomes the praise button's text.
		String praiseStr = comment.getIsclicklike() + "";
		holder.cb_parise.setText(praiseStr);
		// A creatime of 0 or less clears the text, so a recycled row does not show an older time.
		if (comment.getCreatime() > 0) {
			String time = CalculateDistance.calculateDate(comment.getCreatime());
			holder.tv_time.setText(time);
		} else {
			holder.tv_time.setText("");
		}

		int pid = comment.getPid();
		String contentStr = comment.getContent();
		// For a reply, the addressee's nickname is preferred over the name. Nickname "A" and
		// content "ok" produce "回复A:ok".
		if (pid == 0) {
			setCommentText(contentStr, null, holder.tv_comment);
		} else {
			String observeredName = comment.getObserveredName();
			String observeredNick = comment.getObserveredNickName();
			if (!TextUtils.isEmpty(observeredNick)) {
				observeredName = comment.getObserveredNickName();
			} else {
				observeredName = comment.getObserveredName();
			}
			String comt = "回复" + observeredName + ":" + contentStr;
			// An empty reply content is set as is, with no "回复" prefix.
			if (TextUtils.isEmpty(contentStr)) {
				holder.tv_comment.setText(contentStr);
			} else {
				setCommentText(comt, observeredName, holder.tv_comment);
			}
		}

		List<String> list = comment.getObserverImgPath();
		if (list != null && list.size() > 0) {
			// Only the first image path is used, resolved through URL.getFileUrl. Passing null
			// makes the loader show the empty-URI default avatar.
			ImageLoader.getInstance().displayImage(URL.getFileUrl(list.get(0)), holder.pl_cion, options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.pl_cion, options);
		}
	}

	private void setCommentText(String content, String name, TextView v) {
		// The displayed text is whatever SmileUtils.getSmiledText returns for this context and
		// content.
		v.setText(SmileUtils.getSmiledText(context, content));
	}

	/**
	 * Implemented by the screen that owns the list. comment fires on a reply tap, delete fires on
	 * a delete tap with the row position, and setPraise runs on each bind.
	 */
	interface CallBack {
		public void comment(VideoInfoResult.VideoInfo.VideoComment comment);
		public void delete(int position, VideoInfoResult.VideoInfo.VideoComment comment);
		public void setPraise(int position, VideoInfoResult.VideoInfo.VideoComment comment, RadioGroup rg_praise);
	}

	/**
	 * Holds one row's child views, found once per inflated view and reused on later binds.
	 */
	class ViewHolder {
		public ImageView pl_cion;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_reply;
		public TextView tv_delete;
		public TextView tv_comment;
		public RadioButton cb_parise;
		public RadioGroup rg_praise;
		public View line;

		public ViewHolder(View convertView) {
			this.pl_cion = (ImageView) convertView.findViewById(R.id.v_comment_icon);
			this.tv_name = (TextView) convertView.findViewById(R.id.v_comment_name);
			this.tv_time = (TextView) convertView.findViewById(R.id.v_comment_time);
			this.tv_reply = (TextView) convertView.findViewById(R.id.v_comment_reply);
			this.tv_delete = (TextView) convertView.findViewById(R.id.v_comment_delete);
			this.tv_comment = (TextView) convertView.findViewById(R.id.v_comment_info);
			this.cb_parise = (RadioButton) convertView.findViewById(R.id.rb_comment_praise);
			this.rg_praise = (RadioGroup) convertView.findViewById(R.id.rg_comment_parise);
			this.line = convertView.findViewById(R.id.video_list_line);
		}
	}
}
