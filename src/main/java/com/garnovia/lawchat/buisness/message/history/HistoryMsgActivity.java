/*
 * A live search screen over local chat data: each non-empty edit of the search field runs a
 * background query through MessageDBManager for contacts and messages. The query builds an
 * ItemEntity that the adapter then reads directly. The single list shows up to five contacts first
 * and then up to three message groups, one group per user name. Match offsets stored on each
 * result during the background step let the adapter highlight the matched text. Tapping a row
 * opens a chat or a more-notes screen, and tapping a footer opens HistoryMsgDetail.
 */
package com.garnovia.lawchat.buisness.message.history;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * <p>
 * 聊天记录搜索
 *
 */
public class HistoryMsgActivity extends BaseActivity {

	private SearchClearEditText ediSearch;
	private TextView tvCancle;
	private ListView listView;
	private SearchAdapter msgAdapter;
	/**
	 * Shared between the search result and SearchAdapter, and replaced as a whole each time a
	 * search finishes; the adapter's count and rows always come from its current value.
	 */
	ItemEntity listMsg = new ItemEntity();
	MessageDBManager mDBM;
	private TextView tvNoMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_history);
		mDBM = new MessageDBManager();
		initViews();
		initListener();
	}

	private void initListener() {
		tvCancle.setOnClickListener(onClick);
		ediSearch.addTextChangedListener(textWatcher);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		msgAdapter = new SearchAdapter();
		listView.setAdapter(msgAdapter);

		ediSearch = (SearchClearEditText) findViewById(R.id.edi_search);
		ediSearch.setHint("输入要查询的消息");
		tvCancle = (TextView) findViewById(R.id.tvCanale);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
	}

	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every character typed starts a new search, while clearing the field only hides the
			// list.
			if(!TextUtils.isEmpty(s) && s.length() > 0){
				updateList(s.toString());
			} else {
				hideListView();
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {


		}
	};
	
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.tvCanale) {
				finish();
			}

		}
	};

	private void updateList(final String strContent) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable serializable, String s) {
				listMsg = (ItemEntity) serializable;
				// The list is shown when either the contacts or the message groups are non-empty,
				// and the empty-result text is shown otherwise.
				if((listMsg.user != null && listMsg.user.size() >0) || (listMsg.msgs != null && listMsg.msgs.size() > 0)){
					tvNoMsg.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					msgAdapter.notifyDataSetChanged();
				}else {
					listView.setVisibility(View.GONE);
					tvNoMsg.setVisibility(View.VISIBLE);


				}
			}

			public Serializable doInBackground(String s) {
				//后台根据搜索查询
				ItemEntity item = new ItemEntity();
				ArrayList<User> user = mDBM.searchUser(strContent);
				if(user != null && user.size() > 0){
					// Keeps at most the first five contacts; the adapter puts the footer for more
					// contacts on the fifth.
					if(user.size() > 5){
						ArrayList<User> userlist = new ArrayList<User>();
						for (int i = 0; i < 5; i++) {
							User user1 = user.get(i);
							// The offset is {index of the query in the lowercased nickname, query
							// length}: for nickname "Alice" and query "li" it is {1, 2}, and it is
							// -1 when the nickname does not contain the query.
							user1.setKeyoffset(new int[]{user1.getNickname().toLowerCase().indexOf(strContent.toLowerCase()), strContent.length()});
							userlist.add(user1);
						}
						item.setUser(userlist);
					}else{
						for (User user2 : user) {
							user2.setKeyoffset(new int[]{user2.getNickname().toLowerCase().indexOf(strContent.toLowerCase()), strContent.length()});
						}
						item.setUser(user);
					}
				}

				ArrayList<UserLastMsg> userLastMsgs = mDBM.searchMessage(strContent);
				Map<String, ArrayList<UserLastMsg>> map = new HashMap<String, ArrayList<UserLastMsg>>();
				for (UserLastMsg userLastMsg : userLastMsgs) {
					// Offsets are computed against the message content in the same way that
					// contact offsets are computed against the nickname.
					userLastMsg.setKeyoffset(new int[]{userLastMsg.getContent().toLowerCase().indexOf(strContent.toLowerCase()), strContent.length()});
					// Groups the matching messages by user name, so each user with hits becomes a
					// single entry in msgs.
					ArrayList<UserLastMsg> userLastMsg2 = map.get(userLastMsg.getUserName());
					if (userLastMsg2 == null) {
						userLastMsg2 = new ArrayList<UserLastMsg>();
					}
					userLastMsg2.add(userLastMsg);
					map.put(userLastMsg.getUserName(), userLastMsg2);
				}
				Iterator iterator1 = map.entrySet().iterator();
				item.getMsgs().clear();
				// The groups come out in HashMap iteration order, not in the order searchMessage
				// returned them.
				while (iterator1.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator1.next();
					ArrayList<UserLastMsg> value = (ArrayList<UserLastMsg>) entry.getValue();
					item.getMsgs().add(value);
				}
				return item;
			}
		});
	}

	public void hideListView() {
		listView.setVisibility(View.GONE);
	}

	public class SearchAdapter extends BaseAdapter {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.morenquntouxiang).cacheOnDisk(true)
				.cacheInMemory(true).build();

		@Override
		public int getCount() {
			// Row count is the number of contacts plus at most three message groups: five contacts
			// and seven groups give eight rows.
			int allSize = 0;
			if(listMsg.user != null){
				allSize = allSize + listMsg.user.size();
			}
			if(listMsg.msgs != null){
				if(listMsg.msgs.size() > 3){
					allSize = allSize + 3;
				}else {
					allSize = allSize + listMsg.msgs.size();
				}

			}
			return allSize;
		}

		@Override
		public Object getItem(int position) {
			// Rows are worked out from the index inside getView, so no item object is exposed
			// here.
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(final int index, View position, ViewGroup viewgroup) {
			ViewHolder holder = null;
			if (position == null) {
				position = LayoutInflater.from(HistoryMsgActivity.this).inflate(R.layout.item_sub_adap, null);
				holder = new ViewHolder(position);
				position.setTag(holder);
			} else {
				holder = (ViewHolder) position.getTag();
			}
			// Any exception while binding is printed, and the row is returned with whatever was
			// set before the failure.
			try {
				// Resets the tag so a recycled row never keeps the previous row's target, and a
				// string tag matches none of the click branches.
				holder.rlContent.setTag("n");
				SpannableString contentmat = new SpannableString("");
				SpannableString sp = new SpannableString("");
				String fileurl = "";
				int markColor = 0xff00ff00;

				// Indexes below the contact count are contact rows; the rest map to message group
				// index minus contact count.
				if(listMsg.user != null && listMsg.user.size() > index){
					User user = listMsg.user.get(index);
					if (index == 0) {
						holder.tvGroup.setVisibility(View.VISIBLE);
						holder.rlLayout.setVisibility(View.VISIBLE);
						holder.tvGroup.setText("联系人");
					} else {
						holder.tvGroup.setVisibility(View.GONE);
						holder.rlLayout.setVisibility(View.GONE);
					}
					holder.rlFooter.setVisibility(View.GONE);
					// Index 4 is the fifth contact, the last that the cap keeps; a User tag on the
					// footer sends its click to HistoryMsgDetail with 501 and no entity.
					if(index == 4){
						holder.rlFooter.setVisibility(View.VISIBLE);
						holder.rlFooter.setTag(user);
						holder.tvMsgFotter.setText("查看更多联系人");
					}

					fileurl = user.getAvatarfile();
					// The shown name falls back from remark name to nature name to nickname.
					String markName = user.getMarkname();
					if(TextUtils.isEmpty(markName)){
						markName = user.getNaturename();
					}
					if(TextUtils.isEmpty(markName)){
						markName = user.getNickname();
					}
					holder.tvContent.setVisibility(View.GONE);
					int[] userOffset = user.getKeyoffset();

					sp = new SpannableString(markName);

					Logger.e(this,"====markName = "+markName+"  = "+userOffset[0]+"---"+userOffset[1]);

					// The offset was measured against the nickname, so when a different name is
					// shown, the matched part of the nickname is searched for again in that name.
					// For example, key "li" in the shown name "Coli" gives start 2 and a highlight
					// over 2 to 4, and a name without the key gets no highlight.
					int markStart = userOffset[0];
					if(markStart >= 0 && !TextUtils.isEmpty(markName) && !markName.equals(user.getNickname())){
						String key = user.getNickname().substring(markStart, markStart + userOffset[1]).toLowerCase();
						markStart = markName.toLowerCase().indexOf(key);
					}
					if(markStart >= 0 && !TextUtils.isEmpty(markName)){
						sp.setSpan(new ForegroundColorSpan(markColor), markStart, markStart + userOffset[1] , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					holder.rlContent.setTag(user);
				}else{
					holder.tvContent.setVisibility(View.VISIBLE);
					// Turns the list index into an index within the message groups.
					int size = listMsg.user == null ? 0 : listMsg.user.size();
					int listIndex = index - size;
					ArrayList<UserLastMsg> msgs = listMsg.msgs.get(listIndex);
					// Only the first group row shows the section header.
					if(index == (listMsg.user == null ? 0 : listMsg.user.size())){
						holder.tvGroup.setVisibility(View.VISIBLE);
						holder.rlLayout.setVisibility(View.VISIBLE);
						holder.tvGroup.setText("消息记录");
					} else {
						holder.tvGroup.setVisibility(View.GONE);
						holder.rlLayout.setVisibility(View.GONE);
					}
					holder.rlFooter.setVisibility(View.GONE);
					// The third group is the last one shown; a list tag on its footer sends the
					// click to HistoryMsgDetail with 502 and the whole result.
					if(listIndex == 2 ){
						holder.rlFooter.setTag(msgs);
						holder.rlFooter.setVisibility(View.VISIBLE);
						holder.tvMsgFotter.setText("查看更多的聊天记录");
					}
					Logger.e(this,"index="+listIndex+"=position="+index);

					// The group's first message supplies the title name and the avatar for the
					// whole group.
					UserLastMsg userLast = msgs.get(0);

					String userName = userLast.showUserName();
					sp = new SpannableString(userName);
					fileurl = userLast.getHead();
					// A group with several hits shows a count summary and opens the more-notes
					// screen, while a single hit shows its highlighted content and opens the chat
					// at that message.
					if(msgs.size() > 1){
						String moreMsg = "您有"+msgs.size()+"条相关记录";
						contentmat = new SpannableString(moreMsg);
						holder.rlContent.setTag(msgs);
					}else {
						holder.rlContent.setTag(userLast);
						String content = userLast.getContent();
						contentmat = new SpannableString(content);
						int[] keyOffset = userLast.getKeyoffset();
						if(keyOffset[0] >= 0){
							contentmat.setSpan(new ForegroundColorSpan(markColor), keyOffset[0], keyOffset[0] + keyOffset[1] , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
				holder.tvTitle.setText(sp);
				holder.tvContent.setText(contentmat);
				// Empty avatar paths fall back to the default drawable that options sets, and
				// images are cached in memory and on disk.
				ImageLoader.getInstance().displayImage(URL.getFileUrl(fileurl), holder.ivIcon, options);
				// Listeners are set again on every bind, and each click is routed by the class of
				// the view's current tag.
				holder.rlFooter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(view.getTag() instanceof User){
							HistoryMsgDetail.invoke(HistoryMsgActivity.this,ediSearch.getText().toString().trim(), 501, null);
						}else if(view.getTag()  instanceof ArrayList){
							HistoryMsgDetail.invoke(HistoryMsgActivity.this,ediSearch.getText().toString().trim(), 502, listMsg);
						}
					}
				});
				holder.rlContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(view.getTag() instanceof User){
							User user = (User) view.getTag();
							ChatActivity.invoke(HistoryMsgActivity.this, user);
						}else if(view.getTag()  instanceof UserLastMsg){
							UserLastMsg user = (UserLastMsg) view.getTag();
							ChatActivity.invokeFromSearch(HistoryMsgActivity.this, user);
						}else if(view.getTag()  instanceof ArrayList){
							ArrayList<UserLastMsg> msgs = (ArrayList<UserLastMsg>) view.getTag();
							// Stores the tapped group in msgMore, so the more-notes screen gets it
							// inside the same entity as the full result.
							listMsg.setMsgMore(msgs);
							HistoryMsgMoreNotesActivity.invoke(HistoryMsgActivity.this, ediSearch.getText().toString().trim(), listMsg);
						}

					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
			return position;
		}
	}
	/**
	 * Serializable so it can come back as the background task's result and be passed on to the
	 * detail screens; msgs holds one list per user name, user holds the capped contacts, and
	 * msgMore holds the group chosen for the more-notes screen.
	 */
	public static class ItemEntity implements Serializable
	{
		private static final long serialVersionUID = 585119150068619885L;

		ArrayList<ArrayList<UserLastMsg>> msgs = new ArrayList<ArrayList<UserLastMsg>>();
		ArrayList<UserLastMsg> msgMore = new ArrayList<>();

		public ArrayList<UserLastMsg>getMsgMore(){
			return msgMore;
		}
		public void setMsgMore(ArrayList<UserLastMsg>msgs){
			this.msgMore = msgs;
		}

		ArrayList<User> user = new ArrayList<>();

		public ArrayList<User> getUser() {
			return user;
		}

		public void setUser(ArrayList<User> user) {
			this.user = user;
		}

		public ArrayList<ArrayList<UserLastMsg>> getMsgs() {
			return msgs;
		}
		public void setMsgs(ArrayList<ArrayList<UserLastMsg>> msgs){
			this.msgs = msgs;
		}
	}

	class ViewHolder {
		TextView tvGroup;
		TextView tvMsgFotter;
		RelativeLayout rlFooter, rlContent,rlLayout;
		ImageView ivIcon;
		TextView tvTitle, tvContent;

		public ViewHolder(View convertView) {
			rlFooter = (RelativeLayout) convertView.findViewById(R.id.rl_msg_footer);
			tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
			tvMsgFotter = (TextView) convertView.findViewById(R.id.tvMsgFotter);
			ivIcon = (ImageView) convertView.findViewById(R.id.iv_sub_icon);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
			tvContent = (TextView) convertView.findViewById(R.id.tv_sub_content);
			// Hidden by default, and getView sets it visible for message rows and hidden for
			// contact rows.
			tvContent.setVisibility(View.GONE);
			rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
			rlLayout = (RelativeLayout) convertView.findViewById(R.id.rlLayout);
		}
	}
}
