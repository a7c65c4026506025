/*
 * Fills one TextView per comment row. The text is built from the commenter's display name and, for
 * replies, the name being replied to, and then its name and body ranges are colored. getView picks
 * the display name and uses parentCommentNo to choose between the top-level format and the reply
 * format. It then passes the assembled text to setComment, which lays color spans over the
 * emoji-converted text. Row views are reused through a ViewHolder stored in each view's tag.
 */
package com.garnovia.lawchat.buisness.discover;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchatlib.expression.SmileUtils;

import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so the caller's later changes to the list appear after
	 * notifyDataSetChanged.
	 */
	private List<CommentResult.CommentData> data;
	private LayoutInflater inflater;
	private String username;
	private static final int TEXT_GRAY = 0x373C50;
	private static final int TEXT_BLUE = 0x28B4FF;

	public DynamicCommentAdapter(Context context, List<CommentResult.CommentData> data,String username) {
		this.context = context;
		this.data = data;
		this.username = username;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friend_dynamic_comment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentResult.CommentData commentData = data.get(i);
		// Cleared first because a recycled view still holds the previous row's text, and several
		// paths below set nothing.
		holder.tv_comment.setText("");
		if(commentData != null){
			String parentCommentNo = commentData.getParentCommentNo();
			CommentResult.CommentData.Commentuser commentuser = commentData.getCommentuser();
			String nickname = null;
			if(commentuser != null){
				// Name priority is a remark that is non-empty and not the literal string "null",
				// then the username when the nickname is empty, else the nickname. With no
				// commentuser, the child username is used.
				if(!TextUtils.isEmpty(commentuser.getRemark()) && !TextUtils.equals(commentuser.getRemark(), "null")){
					nickname = commentuser.getRemark();
				}else if(TextUtils.isEmpty(commentuser.getNickname())){
					nickname = commentuser.getUsername();
	
				}else{
					nickname = commentuser.getNickname();
				}
			}else{
				nickname = commentData.getChildusername();
			}
			// An empty parentCommentNo marks a top-level comment, shown as name, a colon, then the
			// content.
			if(TextUtils.isEmpty(parentCommentNo)){
				//一级评论
				String text = nickname+":"+commentData.getContent();
				setComment(text,null,nickname,true,holder.tv_comment);
			}else{
				//二级评论
				CommentResult.CommentData.ParentComment parentcommentuser = commentData.getParentcommentuser();
				if(parentcommentuser != null){
					String parentusername = parentcommentuser.getParentusername();
					String parentnickname = parentcommentuser.getParentnickname();
					// The reply target falls back from nickname to username; when both are empty
					// the row stays blank.
					if(TextUtils.isEmpty(parentnickname)){
						if(!TextUtils.isEmpty(parentusername)){
							String text = nickname+"回复"+parentusername+":"+commentData.getContent();
							setComment(text,parentusername,nickname,false,holder.tv_comment);
						}
					}else{
						String text = nickname+"回复"+parentnickname+":"+commentData.getContent();
						setComment(text,parentnickname,nickname,false,holder.tv_comment);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * 按评论人、回复对象给评论文字着色
	 * @param text 评论全文
	 * @param replyName 被回复人名称
	 * @param name 评论人名称
	 * @param is 是否为一级评论
	 * @param textView 显示控件
     */
	private void setComment(String text,String replyName,String name,boolean is,TextView textView){
		// An empty or null name returns before any text is set, so a null nickname, which
		// concatenated as "null", leaves the row blank. Reply ranges assume the text is name, then
		// the two-character 回复, then replyName, then the rest. With name "Ann" and replyName "Bo",
		// ranges [0,3) and [5,7) take the name color, and [3,5) and [7,end) take the body color.
		if(!TextUtils.isEmpty(text)) {
			if(TextUtils.isEmpty(name)) return;
			Spannable span = SmileUtils.getSmiledText(context,text);
			if(is) {
				span.setSpan(new ForegroundColorSpan(Color.rgb(0x5B, 0xB7, 0x43)),0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(Color.rgb(0x37, 0x3c, 0x50)),name.length() , text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
					if(TextUtils.isEmpty(replyName)) return;
					span.setSpan(new ForegroundColorSpan(Color.rgb(0x5B, 0xB7, 0x43)),0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new ForegroundColorSpan(Color.rgb(0x37, 0x3c, 0x50)),name.length() , name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new ForegroundColorSpan(Color.rgb(0x5B, 0xB7, 0x43)),name.length()+2 , name.length()+2+replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new ForegroundColorSpan(Color.rgb(0x37, 0x3c, 0x50)),name.length()+2+replyName.length() , text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(span);
		}
	}

	/**
	 * Caches the row's TextView so recycled views skip findViewById.
	 */
	static class ViewHolder{
		public TextView tv_comment;
		public ViewHolder(View view){
			tv_comment = (TextView) view.findViewById(R.id.friend_comment_tv);
		}
	}
}
