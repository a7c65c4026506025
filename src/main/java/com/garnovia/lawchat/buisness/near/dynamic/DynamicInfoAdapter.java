/*
 * Binds a list of comment records to rows in a ListView. getView reuses each recycled row's
 * ViewHolder, then setCommentInfo fills the row: a relative time, an avatar loaded through
 * Universal Image Loader, the commenter's display name from backStr, and the comment text with
 * emoticons. When a record points to a parent comment, setCommentText prefixes "回复" and the
 * parent's name and colours the three parts separately. The list is held by reference, so the
 * adapter shows whatever the caller's list holds when it is next notified.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Date;
import java.util.List;

public class DynamicInfoAdapter extends BaseAdapter {

	private List<CommentResult.CommentData> data;
	private Date date;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One options object serves every row: placeholder avatar while loading, on error or for an
	 * empty URI, memory and disk caching, and 8px rounded corners.
	 */
	private DisplayImageOptions options;

	public DynamicInfoAdapter(Context context,
			List<CommentResult.CommentData> mIntermediaryList, Date date) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.morentouxiang)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.morentouxiang) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(8)) // 设置成圆角图片
				.build(); // 构建完成
		this.context = context;
		this.date = date;
		this.data = mIntermediaryList;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null; the row count is read from it on
		// every call.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id follows the slot rather than the record.
		return position;
	}

	/**
	 * Caches the four child views so a recycled row avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		public ImageView iv_comment_icon;
		public TextView tv_comment_name;
		public TextView tv_report_date;
		public TextView tv_comment_info;

		public ViewHolder(View v) {
			iv_comment_icon = (ImageView) v.findViewById(R.id.comment_icon_iv);
			tv_comment_name = (TextView) v.findViewById(R.id.comment_name_tv);
			tv_report_date = (TextView) v.findViewById(R.id.comment_report_date);
			tv_comment_info = (TextView) v.findViewById(R.id.comment_tv);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and tagged only when no recycled view is offered; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dynamic_info, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentResult.CommentData mIntermediary = data.get(position);
		if (mIntermediary != null) {
			setCommentInfo(mIntermediary, viewHolder);
		}
		return convertView;
	}

	private void setCommentInfo(CommentResult.CommentData mIntermediary,
			ViewHolder viewHolder) {
		// 评论时间
		viewHolder.tv_report_date.setText("");
		// The date text is cleared just above, so a recycled row whose record has no positive time
		// shows a blank instead of the previous row's date.
		if (mIntermediary.getCreateTime() > 0) {
			String reportDate = CalculateDistance.calculateDate(mIntermediary
					.getCreateTime());
			if (reportDate != null) {
				viewHolder.tv_report_date.setText(reportDate);
			}
		}

		CommentResult.CommentData.Commentuser mCommentUser = mIntermediary
				.getCommentuser();
		// With no comment user, a null URI is passed, so the loader shows the empty-URI
		// placeholder rather than a stale avatar.
		if (mCommentUser != null) {
			ImageLoader.getInstance().displayImage(
					URL.getFileUrl(mCommentUser.getImagepath()),
					viewHolder.iv_comment_icon, options);
		} else {
			ImageLoader.getInstance().displayImage(null,
					viewHolder.iv_comment_icon, options);
		}

		// An empty parent comment number marks a top-level comment, shown with emoticons at 0.8
		// scale; otherwise it is a reply.
		if (TextUtils.isEmpty(mIntermediary.getParentCommentNo())) {
			viewHolder.tv_comment_name.setTextColor(Color.rgb(91, 183, 67));
			viewHolder.tv_comment_name.setText(backStr(mIntermediary));
			Spannable span = SmileUtils.getSmiledText(context,
					mIntermediary.getContent(), 0.8f);
			viewHolder.tv_comment_info.setText(span);
		} else {

			viewHolder.tv_comment_name.setTextColor(Color.rgb(91, 183, 67));
			viewHolder.tv_comment_name.setText(backStr(mIntermediary));
			CommentResult.CommentData.ParentComment mParent = mIntermediary
					.getParentcommentuser();
			if (mParent != null) {
				String commentInfo = mIntermediary.getContent();
				String ParentName = mParent.getParentusername();
				String ParentNickName = mParent.getParentnickname();
				// The parent's nickname is preferred, and its username is used only when the
				// nickname is empty.
				if (TextUtils.isEmpty(ParentNickName)) {
					setCommentText(viewHolder, "回复" + ParentName + ":"
							+ commentInfo, ParentName);
				} else {
					setCommentText(viewHolder, "回复" + ParentNickName + ":"
							+ commentInfo, ParentNickName);
				}
			} else {
				// Reply without parent user data: the plain content is shown without the reply
				// prefix.
				viewHolder.tv_comment_info.setText(SmileUtils.getSmiledText(
						context, mIntermediary.getContent()));
			}

		}

	}

	private void setCommentText(ViewHolder viewHolder, String string,
			String ParentName) {
		// Span offsets assume the text starts with the two-character "回复" followed immediately by
		// ParentName. For name "Tom": 0–2 dark, 2–5 green, 5 to end dark.
		Spannable span = SmileUtils.getSmiledText(context, string);
		// 设置评论文字内容："回复" + 被回复人名称 + 内容，分段着色
		span.setSpan(new ForegroundColorSpan(Color.rgb(55, 60, 80)), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.rgb(91, 183, 67)), 2,
				ParentName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.rgb(55, 60, 80)),
				ParentName.length() + 2, string.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.tv_comment_info.setText(span);
	}

	/**
	 * 返回评论人的显示名称
	 */
	private String backStr(CommentResult.CommentData mIntermediary) {
		if (mIntermediary == null) {
			return null;
		}
		CommentResult.CommentData.Commentuser mCom = mIntermediary
				.getCommentuser();
		// Without a commentuser object, the record's own child username is the only name
		// available.
		if (mCom == null) {
			// 姓名
			return mIntermediary.getChildusername();

		}
		// 备注|昵称|用户名
		if (TextUtils.isEmpty(mCom.getRemark())
				|| "null".equals(mCom.getRemark())) {
			// Reached when the remark is empty or the literal text "null". For example, remark
			// "null" with an empty nickname returns the username.
			if (TextUtils.isEmpty(mCom.getNickname())) {
				return mCom.getUsername();
			} else {
				return mCom.getNickname();
			}
		} else {
			return mCom.getRemark();
		}
	}

}
