/*
 * Binds a list of names to blacklist rows and reports delete taps to a callback set by the caller.
 * The list passed to the constructor is stored as the same reference, so removals made by the
 * owner show up on the next notifyDataSetChanged. Each row keeps a ViewHolderDeFriend in its tag.
 * getView reuses a recycled row unless its holder's needInflate is set, in which case it inflates
 * a fresh one.
 */
package com.garnovia.lawchat.buisness.person.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.RoundOrCircleImageView;

import java.util.List;

public class BlackListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> listData;
	private DeleteItemCallBack callBack; // 删除接口
	
	
	public interface DeleteItemCallBack {
		public void deleteItem(View v, String name, int position);
	}
	/**
	 * True in edit mode. It starts false and changes only through setFlag, which does not refresh
	 * the list by itself.
	 */
	private boolean flag;
	private boolean isHide = true;
	public boolean needInflate;
	View viewC;
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public BlackListAdapter(Context context,	List<String> listData) {
		inflater = LayoutInflater.from(context);
		this.listData = listData;
		this.flag=false;
	}
	@Override
	public int getCount() {
		return listData.size();
	}
	public void setCallBack(DeleteItemCallBack callBack) {
		this.callBack = callBack;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_black_listview, parent, false);
			setViewHolder(convertView);
		}else {
			ViewHolderDeFriend tempHolder = (ViewHolderDeFriend) convertView.getTag();
			// A row whose holder is marked needInflate was collapsed by a delete animation, so it
			// is dropped and a new row with a fresh holder is built.
			if (tempHolder.needInflate) {
				convertView = inflater.inflate(R.layout.item_black_listview, parent,false);
				setViewHolder(convertView);
			}
		}
		
		ViewHolderDeFriend holder = (ViewHolderDeFriend) convertView.getTag();
		// Edit mode only shows the delete icon and leaves the delete button as it was; leaving
		// edit mode hides both.
		if(flag){
			holder.iv_delete.setVisibility(View.VISIBLE);
		}else{
			holder.iv_delete.setVisibility(View.GONE);
			holder.btn_delete.setVisibility(View.GONE);
		}
		holder.tv_user_name.setText(listData.get(position));
		final View view = convertView;
		// A new listener is set on every bind so that it captures this binding's row view and
		// position; the name is read from the list by that position at tap time.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.deleteItem(view, listData.get(position), position);
				}
			}
		});
		return convertView;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when an earlier entry is removed.
		return position;
	}
	private void setViewHolder(View v) {
		ViewHolderDeFriend viewHolderDeFriend = new ViewHolderDeFriend();
		viewHolderDeFriend.btn_delete = (Button) v.findViewById(R.id.delete_btn);
		viewHolderDeFriend.iv_delete = (ImageView) v.findViewById(R.id.delete_iv);
		viewHolderDeFriend.user_icon_iv=(RoundOrCircleImageView) v.findViewById(R.id.black_user_icon);
		viewHolderDeFriend.tv_user_name=(TextView) v.findViewById(R.id.black_user_name);
		viewHolderDeFriend.tv_user_time=(TextView) v.findViewById(R.id.black_user_time);
		// Each fresh holder starts with needInflate false so the new row can be recycled normally.
		viewHolderDeFriend.needInflate = false;
		v.setTag(viewHolderDeFriend);
	}
	public class ViewHolderDeFriend {
		public ImageView iv_delete;
		public Button btn_delete;
		public boolean needInflate;
		public RoundOrCircleImageView user_icon_iv;
		public TextView tv_user_name;
		public TextView tv_user_time;
	}
}
