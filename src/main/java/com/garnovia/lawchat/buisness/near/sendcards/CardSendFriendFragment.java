/*
 * Lists the user's friends from the local database and sends a person, media or group card to the
 * friend the user taps. The card comes from the fragment arguments ("obj" and "type"), which
 * onCreateView reads into fields before initUI creates the database and send managers that the
 * click path needs. A tap opens a confirm dialog, and confirming builds a MessageCon, saves it
 * locally, sends it through SendMessageManager and finishes the activity. In chat mode with a type
 * 39 argument, the roles swap: the argument is the recipient User, and the tapped friend becomes
 * the card.
 */
package com.garnovia.lawchat.buisness.near.sendcards;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.dialog.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardSendFriendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * When true and type is 39, the argument is the chat partner who receives the card, not the
     * card itself.
     */
    private boolean isFromChat;
    private TextView tvTitle;
    private ListView mListView;
    private SendCardAdapter mAdapter;
    /**
     * Backs the adapter and is filled once by getUserList; onItemClick casts its entries to User.
     */
    private List<Object> data = new ArrayList<Object>();
    private FriendDBManager mDBM;
    /**
     * Raw argument; cardDialog returns without showing anything while it is null.
     */
    private Object obj;
    /**
     * Set from the argument for types 37 and 39 outside chat mode, or built from the tapped friend
     * in chat mode.
     */
    private Cards cards;
    /**
     * Defaults to -1 when the argument is absent, so none of the branches set a card field.
     */
    private int type;
    private Medias medias;
    private MessageDBManager messageDBManager;
    private SendMessageManager smm;
    private User toUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        obj = getArguments().getSerializable("obj");
        type = getArguments().getInt("type", -1);
        isFromChat = getArguments().getBoolean("isChat");
        // type 39: person card, 38: media card, 37: group card
        if (obj != null) {
            // Type 39 casts obj to User in chat mode and to Cards otherwise, so the caller must
            // pass the matching class.
            if (type == 39) {
                if (isFromChat) {
                    toUser = (User) obj;
                } else {
                    cards = (Cards) obj;
                }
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
        // The activity title changes only in chat mode; the list header is set in initUI either
        // way.
        if (isFromChat) {
            getBaseActivity().setTitle("选择");
        }
        initUI();
    }

    private void initUI() {
        messageDBManager = new MessageDBManager();
        smm = new SendMessageManager(getActivity(), null);
        mDBM = new FriendDBManager();
        tvTitle = (TextView) getView().findViewById(R.id.card_send_title);
        mListView = (ListView) getView().findViewById(R.id.send_card_lv);
        tvTitle.setText("好友");
        // The adapter holds the same list instance, so entries added later appear after
        // notifyDataSetChanged.
        mAdapter = new SendCardAdapter(getActivity(), 1001, data);
        mListView.setAdapter(mAdapter);
        // Loads only when the list is empty, so a recreated view on the same fragment instance
        // does not append the friends a second time.
        if (data.size() == 0) {
            getUserList();
        }
        mListView.setOnItemClickListener(this);
    }

    private void getUserList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String error) {
                // Receives the friend list returned by doInBackground below.
                List<User> result2 = (List<User>) result;
                if (result2 != null && result2.size() > 0) {
                    int count = result2.size();
                    for (int i = 0; i < count; i++) {
                        User user = result2.get(i);
                        // Null entries pass this test and are added, and onItemClick ignores them;
                        // users whose username equals "1001001" are left out.
                        if (user == null || !TextUtils.equals("1001001", user.getUsername())) {
                            data.add(user);
                        }
                    }
                    // The count shown is taken after filtering; for example, five friends with one
                    // excluded show "好友 (4)". An empty result leaves the title and list unchanged.
                    tvTitle.setText("好友 (" + data.size() + ")");
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public Serializable doInBackground(String s) {
                // Reads the friends from the local database; the list is handed to onPostExecute.
                return mDBM.getFriendList();
            }
        });
    }

    /**
     * Shows a confirm dialog naming the card and the recipient, then dispatches to the sender that
     * matches type. The recipient's name is taken from markname, then nickname, then username,
     * using the first that is not empty.
     */
    private void cardDialog(final User user) {
        if (obj == null)
            return;
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("发送名片");
        switch (type) {
            case 38:
                // Example: if markname is empty and nickname is "Ann", the message reads
                // "发送<subname>的名片给Ann?".
                builder.setMessage("发送" + medias.getSubname() + "的名片给" + (TextUtils.isEmpty(user.getMarkname()) ? (TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname()) : user.getMarkname()) + "?");
                break;
            case 39:
                builder.setMessage("发送" + (TextUtils.isEmpty(cards.getNickname()) ? cards.getUsername() : cards.getNickname()) + "的名片给" + (TextUtils.isEmpty(user.getMarkname()) ? (TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname()) : user.getMarkname()) + "?");
                break;
            case 37:
                builder.setMessage("发送" + cards.getNickname() + "的名片给" + user.getShowName() + "?");
                break;
        }
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before sending because each sender finishes the
                // activity.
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
     * Sends the person card as message type 20. The content is a JSON object with image, username,
     * nickname and magicno taken from cards. The message is saved locally, sent, returned to the
     * caller in the result, and then the activity is finished.
     */
    private void sendMessagePerosnCard(User user) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("image", cards.getImage());
            obj.put("username", cards.getUsername());
            obj.put("nickname", cards.getNickname());
            obj.put("magicno", cards.getMagicno());
            obj.toString();
            MessageCon data = smm.getMessageCon(
                    BaseApplication.getUserInfo(),
                    user,
                    20);
            data.setContent(obj.toString());
            // User types 2 and 3 are addressed with getAllGroupName; every other type uses
            // getAllName.
            if (user.getUserType() != 2 && user.getUserType() != 3) {
                data.setToUser(UserNameUtil.getAllName(user.getUsername()));
            } else {
                data.setToUser(UserNameUtil.getAllGroupName(user.getUsername()));
            }
            data.setNickname(user.getNickname());
            data.setUsername(user.getUsername());
            // The message is stored in the local chat database first and then handed to the send
            // manager.
            messageDBManager.saveChatCon(data);
            smm.createAndsSendMessage(data);
            Intent intent = new Intent();
            intent.putExtra("msg", data);
            // The caller receives the sent MessageCon under the "msg" extra with result code 39.
            getBaseActivity().setResult(39, intent);
            getActivity().finish();
        } catch (Exception e) {

        }
    }

    /**
     * Sends the group card as message type 21, with the whole Cards object serialised by
     * JsonParser as its content. Addressing, saving and the result follow the person-card path.
     */
    private void sendMessageGroupCard(User user) {
        try {
            MessageCon data = smm.getMessageCon(
                    BaseApplication.getUserInfo(),
                    user,
                    21);
            data.setContent(JsonParser.toJsonStr(cards));
            if (user.getUserType() != 2 && user.getUserType() != 3) {
                data.setToUser(UserNameUtil.getAllName(user.getUsername()));
            } else {
                data.setToUser(UserNameUtil.getAllGroupName(user.getUsername()));
            }
            data.setNickname(user.getNickname());
            data.setUsername(user.getUsername());
            messageDBManager.saveChatCon(data);
            smm.createAndsSendMessage(data);
            Intent intent = new Intent();
            intent.putExtra("msg", data);
            getBaseActivity().setResult(39, intent);
            getActivity().finish();
        } catch (Exception e) {

        }
    }

    /**
     * Sends the media card as message type 23, with sub_id, subname, subimgpath and magicno as the
     * JSON content. Unlike the other two senders, it always addresses with getAllName and finishes
     * without setting a result.
     */
    private void sendMessageMediaCard(User user) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("sub_id", medias.getSub_id());
            obj.put("subname", medias.getSubname());
            obj.put("subimgpath", medias.getSubimgpath());
            obj.put("magicno", medias.getMagicno());
            obj.toString();
            MessageCon data = smm.getMessageCon(
                    BaseApplication.getUserInfo(),
                    user,
                    23);
            data.setContent(obj.toString());
            data.setToUser(UserNameUtil.getAllName(user.getUsername()));
            data.setUsername(user.getUsername());
            data.setNickname(user.getNickname());
            messageDBManager.saveChatCon(data);
            smm.createAndsSendMessage(data);
            getActivity().finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = (User) data.get(position);
        if (user != null) {
            // In chat mode, the tapped friend's username, nickname, avatar file and magicno,
            // turned into a string by concatenation, form the card, and toUser is the recipient.
            if (isFromChat && toUser != null) {
                cards = new Cards();
                cards.setUsername(user.getUsername());
                cards.setNickname(user.getNickname());
                cards.setImage(user.getAvatarfile());
                cards.setMagicno("" + user.getMagicno());
                cardDialog(toUser);
            } else {
                cardDialog(user);
            }
        }
    }
}
