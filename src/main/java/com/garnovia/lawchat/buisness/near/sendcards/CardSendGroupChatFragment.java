/*
 * Fetches the current user's group chats from the server and sends a person, media or group card,
 * taken from the fragment arguments, to the group the user taps. onCreateView reads the arguments
 * into fields, and initUI creates the managers and starts the group request. A tap opens a confirm
 * dialog, and confirming builds a MessageCon addressed to the group's room name, saves it locally,
 * sends it and finishes the activity without setting a result.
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

public class CardSendGroupChatFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView tvTitle;
    private ListView mListView;
    private SendCardAdapter mAdapter;
    /**
     * Holds Group entries; each successful non-empty load replaces its contents.
     */
    private List<Object> data = new ArrayList<Object>();
    private Object obj;
    private Cards cards;
    private int type;
    private Medias medias;
    private MessageDBManager messageDBManager;
    private SendMessageManager smm = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        obj = getArguments().getSerializable("obj");
        // Defaults to -1 when absent, so neither cards nor medias is set.
        type = getArguments().getInt("type", -1);
        // type 39: person card, 38: media card, 37: group card
        if (obj != null) {
            // Types 39 and 37 both store the argument in cards, so both need a Cards object.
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
        initUI();
    }

    private void initUI() {
        messageDBManager = new MessageDBManager();
        smm = new SendMessageManager(getActivity(), null);
        tvTitle = (TextView) getView().findViewById(R.id.card_send_title);
        mListView = (ListView) getView().findViewById(R.id.send_card_lv);
        tvTitle.setText("群聊");
        // The adapter holds the same list, so later changes show after notifyDataSetChanged.
        mAdapter = new SendCardAdapter(getActivity(), 1002, data);
        mListView.setAdapter(mAdapter);
        if (data.size() == 0) {
            // Requests the groups for the current user's relative name, with grouptype 2, starting
            // at offset 0.
            getGroupUserList(BaseApplication.getUserInfo().getUserRelativeName(), 2, 0);
        }
        mListView.setOnItemClickListener(this);
    }

    /**
     * Requests up to 1000 groups from offset in one call, with no further pages fetched.
     */
    private void getGroupUserList(final String username, final int grouptype, final int offset) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String error) {
                GroupListResult result2 = (GroupListResult) result;
                // Status 0 means success; any other status shows the server's info text in a
                // toast.
                if (result2.getStatus() == 0) {
                    List<Group> groupList = result2.getChatRoom();
                    // An empty or null list keeps the previous entries and title.
                    if (groupList != null && groupList.size() > 0) {
                        // Clearing before addAll keeps a repeated load from duplicating groups.
                        data.clear();
                        data.addAll(groupList);
                        tvTitle.setText("群聊 (" + data.size() + ")");
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(result2.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String s) {
                return RequestGroup.getInstance().getGroupList(username, grouptype, offset, 1000);
            }
        });
    }


    /**
     * Builds the confirm text for types 38 and 39, naming the group by naturalName, or by roomName
     * when naturalName is empty. On confirm, it dispatches by type to one of the three senders.
     */
    private void cardDialog(final Group user) {
        if (obj == null)
            return;
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("发送名片");
        builder.setMessageGravity(1);
        switch (type) {
            case 38:
                builder.setMessage("发送" + medias.getSubname() + "到群聊" + (TextUtils.isEmpty(user.getNaturalName()) ? user.getRoomName() : user.getNaturalName()) + "?");
                break;
            case 39:
                builder.setMessage("发送" + (TextUtils.isEmpty(cards.getNickname()) ? cards.getUsername() : cards.getNickname()) + "到群聊" + (TextUtils.isEmpty(user.getNaturalName()) ? user.getRoomName() : user.getNaturalName()) + "?");
                break;
        }
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (type) {
                    case 38:
                        sendMessageMediaCard(user);
                        break;
                    case 39:
                        sendMessagePerosnCard(user);
                        break;
                    case 37:
                        sendMessageGroupCard(user);
                        break;
                }

            }
        });
        builder.create().show();
    }

    /**
     * Sends the person card as message type 20, with image, username and nickname from cards as
     * the JSON content. The group's user object is passed to getMessageCon.
     */
    private void sendMessagePerosnCard(Group user) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("image", cards.getImage());
            obj.put("username", cards.getUsername());
            obj.put("nickname", cards.getNickname());
            obj.toString();
            MessageCon data = smm.getMessageCon(
                    BaseApplication.getUserInfo(),
                    user.getUser(),
                    20);
            data.setContent(obj.toString());
            // The recipient is addressed by room name through getAllGroupName, and the group's
            // natural name is stored as the nickname.
            data.setToUser(UserNameUtil.getAllGroupName(user.getRoomName()));
            data.setUsername(user.getRoomName());
            data.setNickname(user.getNaturalName());
            // The message is saved locally before it is handed to the send manager.
            messageDBManager.saveChatCon(data);
            smm.createAndsSendMessage(data);
            getActivity().finish();
        } catch (Exception e) {

        }
    }


    /**
     * Sends the group card as message type 21, with the whole Cards object serialised by
     * JsonParser as its content.
     */
    private void sendMessageGroupCard(Group user) {
        try {
            MessageCon data = smm.getMessageCon(
                    BaseApplication.getUserInfo(),
                    user.getUser(),
                    21);
            data.setContent(JsonParser.toJsonStr(cards));
            data.setToUser(UserNameUtil.getAllGroupName(user.getRoomName()));
            data.setUsername(user.getRoomName());
            data.setNickname(user.getNaturalName());
            messageDBManager.saveChatCon(data);
            smm.createAndsSendMessage(data);
            getActivity().finish();
        } catch (Exception e) {

        }
    }

    /**
     * Sends the media card as message type 23, with sub_id, subname, subimgpath and magicno as the
     * JSON content.
     */
    private void sendMessageMediaCard(Group user) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("sub_id", medias.getSub_id());
            obj.put("subname", medias.getSubname());
            obj.put("subimgpath", medias.getSubimgpath());
            obj.put("magicno", medias.getMagicno());
            obj.toString();
            MessageCon data = smm.getMessageCon(
                    BaseApplication.getUserInfo(),
                    user.getUser(),
                    23);
            data.setContent(obj.toString());
            data.setToUser(UserNameUtil.getAllGroupName(user.getRoomName()));
            data.setUsername(user.getRoomName());
            data.setNickname(user.getNaturalName());
            messageDBManager.saveChatCon(data);
            smm.createAndsSendMessage(data);
            getActivity().finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries are Group objects from the server list; null entries are skipped.
        Group user = (Group) data.get(position);
        if (user != null) {
            cardDialog(user);
        }
    }
}
