/*
 * Lets the user pick one of their chat rooms and send it a card built from the object passed in
 * the fragment arguments. onCreateView reads that object and a numeric type, then casts the object
 * to Cards or Medias. initUI starts an async request that fills the shared data list backing the
 * SendCardAdapter rows. Tapping a row opens a confirmation dialog. Confirming dispatches on the
 * same type to a send method, which builds a MessageCon, saves it through MessageDBManager, sends
 * it through SendMessageManager and finishes the activity.
 */
package com.garnovia.lawchat.buisness.near.sendcards;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.subscriber.Medias;
import com.garnovia.lawchat.buisness.message.SendMessageManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardSendGroupFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private TextView tvTitle;
	private ListView mListView;
	/**
	 * Holds Group rows. The adapter keeps this same list object, so the async callback clears and
	 * refills it in place and then calls notifyDataSetChanged.
	 */
	private List<Object> data = new ArrayList<Object>();
	private SendCardAdapter mAdapter;

	private Object obj;
	private int type;
	private Cards cards;
	private Medias medias;
	private MessageDBManager messageDBManager;
	private SendMessageManager smm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() must be non-null here. A missing "type" gives -1, which matches no
		// branch, so cards and medias stay null.
		obj = getArguments().getSerializable("obj");
		type = getArguments().getInt("type", -1);
		if (obj != null) {
			// Types 39 and 37 both expect a Cards and 38 expects a Medias; any other class in
			// "obj" throws ClassCastException here.
			if (type == 39) {
				cards = (Cards) obj;
			} else if (type == 38) {
				medias = (Medias) obj;
			} else if (type == 37) {
				cards = (Cards) obj;
			}
		}
		return inflater.inflate(R.layout.fragment_cards_send, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the view exists, because initUI looks views up through getView().
		initUI();
	}

	private void initUI() {
		// Both managers are used only by the send methods, after the user confirms a row.
		messageDBManager = new MessageDBManager();
		smm = new SendMessageManager(getActivity(), null);

		tvTitle = (TextView) getView().findViewById(R.id.card_send_title);
		mListView = (ListView) getView().findViewById(R.id.send_card_lv);

		tvTitle.setText("群聊");
		mAdapter = new SendCardAdapter(getActivity(),
				SendCardAdapter.CARD_SEND_GROUP, data);
		mListView.setAdapter(mAdapter);

		// data starts empty for each fragment instance, so the room list is requested once per
		// instance rather than on every view creation.
		if (data.size() == 0) {
			getGroupUserList(BaseApplication.getUserInfo()
					.getUserRelativeName(), 1, 0);
		}

		mListView.setOnItemClickListener(this);
	}

	private void getGroupUserList(final String username, final int grouptype,
			final int offset) {
		// doInBackground runs the request off the main thread; onPostExecute then updates the list
		// and title on the UI thread.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String errStr) {
				GroupListResult result2 = (GroupListResult) result;
				// Status 0 is treated as success; any other status shows the server's info text as
				// a toast and leaves the list unchanged.
				if (result2.getStatus() == 0) {
					List<Group> chat = result2.getChatRoom();
					// A null or empty room list keeps the existing rows and title.
					if (chat != null && chat.size() > 0) {
						data.clear();
						data.addAll(chat);
						// The title shows the row count; for example, 3 rooms give "聊天室 (3)".
						tvTitle.setText("聊天室 (" + data.size() + ")");
						mAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.show(result2.getInfo());
				}
			}

			@Override
			public Serializable doInBackground(String errStr) {
				// Passes the user name, grouptype 1, offset 0 and 1000 through to the request.
				return RequestGroup.getInstance().getGroupList(username,
						grouptype, offset, 1000);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes data directly, the same list the adapter renders, so the row and the
		// Group match.
		Group group = (Group) data.get(position);
		if (group != null) {
			cardDialog(group);
		}
	}

	private void cardDialog(final Group group) {
		// Without an argument object, no dialog opens and nothing can be sent.
		if (obj == null) {
			return;
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("发送名片");
		builder.setMessageGravity(1);
		switch (type) {
		case 39:
			// Uses the nickname, falling back to the username, and the room's natural name,
			// falling back to the room name, which is the same room fallback the adapter uses for
			// row titles.
			builder.setMessage("发送"
					+ (TextUtils.isEmpty(cards.getNickname()) ? cards
							.getUsername() : cards.getNickname()) + "到聊天室"
					+ (TextUtils.isEmpty(group.getNaturalName()) ? group
							.getRoomName() : group.getNaturalName()) + "?");
			break;
		case 38:
			builder.setMessage("发送"
					+ medias.getSubname()
					+ "到聊天室"
					+ (TextUtils.isEmpty(group.getNaturalName()) ? group
							.getRoomName() : group.getNaturalName()) + "?");
			break;
		}
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The positive button dismisses first, then switches on type again to choose which card
		// format to send.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (type) {
				case 39:
					sendMessagePerosnCard(group);
					break;
				case 38:
					sendMessageMediaCard(group);
					break;
				case 37:
					sendMessageGroupCard(group);
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Sends the image, username and nickname as a JSON string with message type 20. The room name
	 * is the recipient, through UserNameUtil, and is also stored as username and nickname. The
	 * message is saved locally before it is sent. An exception in any step skips the remaining
	 * steps, so the activity stays open.
	 */
	private void sendMessagePerosnCard(Group group) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("image", cards.getImage());
			obj.put("username", cards.getUsername());
			obj.put("nickname", cards.getNickname());

			String mBroadcastText = obj.toString();

			MessageCon msgCon = smm.getMessageCon(
					BaseApplication.getUserInfo(), group.getUser(), 20);
			msgCon.setContent(mBroadcastText);
			msgCon.setToUser(UserNameUtil.getAllGroupName(group.getRoomName()));
			msgCon.setUsername(group.getRoomName());
			msgCon.setNickname(group.getNaturalName());
			messageDBManager.saveChatCon(msgCon);
			smm.createAndsSendMessage(msgCon);
			getActivity().finish();
		} catch (Exception e) {
		}
	}

	private void sendMessageGroupCard(Group group) {
		try {
			MessageCon msgCon = smm.getMessageCon(
					BaseApplication.getUserInfo(), group.getUser(), 21);
			// Unlike the other two senders, this puts the whole Cards object into the content,
			// serialized by JsonParser, with message type 21.
			msgCon.setContent(JsonParser.toJsonStr(cards));
			msgCon.setToUser(UserNameUtil.getAllGroupName(group.getRoomName()));
			msgCon.setUsername(group.getRoomName());
			msgCon.setNickname(group.getNaturalName());
			messageDBManager.saveChatCon(msgCon);
			smm.createAndsSendMessage(msgCon);
			getActivity().finish();
		} catch (Exception e) {
		}
	}

	private void sendMessageMediaCard(Group group) {
		try {
			JSONObject obj = new JSONObject();
			// The media card carries these four Medias fields as JSON under message type 23. It is
			// addressed, saved and sent the same way as the person card.
			obj.put("sub_id", medias.getSub_id());
			obj.put("subname", medias.getSubname());
			obj.put("subimgpath", medias.getSubimgpath());
			obj.put("magicno", medias.getMagicno());

			String mBroadcastText = obj.toString();

			MessageCon msgCon = smm.getMessageCon(
					BaseApplication.getUserInfo(), group.getUser(), 23);
			msgCon.setContent(mBroadcastText);
			msgCon.setToUser(UserNameUtil.getAllGroupName(group.getRoomName()));
			msgCon.setUsername(group.getRoomName());
			msgCon.setNickname(group.getNaturalName());
			messageDBManager.saveChatCon(msgCon);
			smm.createAndsSendMessage(msgCon);
			getActivity().finish();
		} catch (Exception e) {
		}
	}
}
