/*
 * Binds a list of file messages to rows that each show the file image, a day header and, in
 * selection mode, a select icon. The day header is visible on the first row and on any row whose
 * day string from DateUtil.parserTimeStringToYmd differs from the row above it. Headers therefore
 * group correctly only when the list is ordered by that day string, which is the order
 * FileSortUtils produces. A tap on a select icon goes to ItemChatFileCallBack with the icon view,
 * and the icon's tag holds the row position.
 */
package com.garnovia.lawchat.buisness.message.chatsetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatFileAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so any change the caller makes to this list shows after the
	 * next notifyDataSetChanged.
	 */
	List<MessageCon> msgList;
	/**
	 * When true, every row shows its select icon and forwards taps on it.
	 */
	private boolean FLAG_SHOW_SELECT;
	private ItemChatFileCallBack itemCallBack;

	@Override
	public int getCount() {
        return msgList.size();
	}

	public ChatFileAdapter(Context context, ArrayList<MessageCon> msgCons, boolean isShowSelect,
                           ItemChatFileCallBack callback) {
		this.FLAG_SHOW_SELECT = isShowSelect;
		this.itemCallBack = callback;
		inflater = LayoutInflater.from(context);
		msgList = msgCons;

	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	/**
	 * Swaps the data and the selection mode together so that only one refresh is needed.
	 */
	public void setImgShowSelect(ArrayList<MessageCon> msgCons, boolean isShowSelect) {
		this.FLAG_SHOW_SELECT = isShowSelect;
		this.msgList = msgCons;
		notifyDataSetChanged();

	}

	public void updateListData(List<MessageCon> msgCons) {
		this.msgList = msgCons;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the current list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		MessageCon msg = msgList.get(position);
		Logger.e(this, "=====" + msg);
		// Inflates a row and its holder only when there is no view to recycle, and otherwise
		// reuses the holder stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chat_file_title, null);
			holder1 = new ViewHolder1(convertView);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) convertView.getTag();
		}
        ImageLoader.getInstance().displayImage(msg.getFileUrl(), holder1.ivFile1);
        String time = DateUtil.parserTimeStringToYmd(msg.getSendTime());
        holder1.tv_title.setText(time);
        // With rows on days A, A, B, the headers come out visible, invisible, visible; INVISIBLE
        // still keeps the header's space, so the rows stay aligned.
        if(position == 0){
            holder1.tv_title.setVisibility(View.VISIBLE);
        }else if(position < getCount()){

            String preH = DateUtil.parserTimeStringToYmd(msgList.get(position -1).getSendTime());
            if(!TextUtils.equals(time, preH)){
                holder1.tv_title.setVisibility(View.VISIBLE);
            }else {
                holder1.tv_title.setVisibility(View.INVISIBLE);
            }

        }else {
            holder1.tv_title.setVisibility(View.INVISIBLE);
        }

		if (FLAG_SHOW_SELECT) {

			holder1.ivSelect.setVisibility(View.VISIBLE);
			holder1.ivSelect.setOnClickListener(this);
			// The selected state is read from the message itself, so the caller toggles isSelect
			// and then refreshes to change the icon.
			if (msgList.get(position).isSelect()) {
				holder1.ivSelect.setBackgroundResource(R.drawable.fx_xuanze3);
			} else {
				holder1.ivSelect.setBackgroundResource(R.drawable.fx_xuanze2);
			}
			// Lets the callback find the tapped item, for example through getItem on the tag's
			// Integer value.
			holder1.ivSelect.setTag(position);
		} else {
			holder1.ivSelect.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Hands over the tapped icon view unchanged.
		itemCallBack.itemClick(view);
	}

	class ViewHolder1 {
		public ImageView ivFile1, ivSelect;
        public TextView tv_title;

		public ViewHolder1(View rowView) {
            tv_title = (TextView) rowView.findViewById(R.id.chat_file_time_title);
            ivFile1 = (ImageView) rowView.findViewById(R.id.iv_chat_file1);
			ivSelect = (ImageView) rowView.findViewById(R.id.img_select_c_file);
		}
	}

	public interface ItemChatFileCallBack {
		public void itemClick(View v);
	}
}
