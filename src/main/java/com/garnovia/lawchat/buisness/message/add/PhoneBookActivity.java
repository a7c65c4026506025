/*
 * Lists the phone-book contacts the server returns for the logged-in user, and uploads the
 * device's contacts first when asked. If isUpload is set, onCreate reads the device contacts on
 * the main thread. One background task then uploads them and reads the server list, and the result
 * is copied into the list the adapter shows. Row taps come back through click, which either opens
 * an SMS invitation or sends a friend request in another task.
 */
package com.garnovia.lawchat.buisness.message.add;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.adapter.AdapterPhoneBook;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.me.UserContactRead;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：上传本机联系人（isUpload 为 true 时），再列出通讯录中的人，已注册的可加为好友，未注册的可邀请
 */
public class PhoneBookActivity extends BaseActivity implements AdapterPhoneBook.CallBackAdap {

    /**
     * Passing isUpload as true makes onCreate read and upload the device contacts before the list
     * is fetched.
     */
    public static void invoke(Activity activity, String from, boolean isUpload) {
        Intent intent = new Intent(activity, PhoneBookActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("isUpload", isUpload);
        activity.startActivity(intent);
    }

    /**
     * Shared by reference with AdapterPhoneBook and only changed in place, with clear and then
     * addAll, so the adapter never needs a new list.
     */
    private List<UserContactRead.UserContact> list = new ArrayList<>();
    private AdapterPhoneBook adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book);
        setTitle("手机通讯录");
        ListView listView = (ListView) findViewById(R.id.lv_phone_book);
        adapter = new AdapterPhoneBook(this, list, this);
        listView.setAdapter(adapter);
        final boolean isUpload = getIntent().getBooleanExtra("isUpload", false);
        // With isUpload false, contacts stays null and the background step skips the upload and
        // only reads.
        final String contacts = isUpload ? readContacts() : null;
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                String username = BaseApplication.getUserInfo().getUsername();
                if (contacts != null) {
                    RequestMe.getInstance().uploadUserContact(username, contacts);
                }
                return RequestMe.getInstance().readUserContact(username, 1);
            }

            @Override
            public void onPostExecute(Serializable result, String arg) {
                UserContactRead read = (UserContactRead) result;
                // On a non-zero status or null data, the list on screen stays as it was.
                if (read.getStatus() == 0 && read.getData() != null) {
                    list.clear();
                    list.addAll(read.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 本机联系人，JSON 数组 [{"contactname":..,"phone":..}]
     */
    private String readContacts() {
        // If the query returns a null cursor, the result is the empty array "[]" and that empty
        // upload is still sent.
        JSONArray array = new JSONArray();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("contactname", cursor.getString(0));
                        // Spaces and hyphens are removed, so "123 456-7890" is sent as
                        // "1234567890". A row whose read throws is skipped by the inner catch, and
                        // the loop goes on.
                        object.put("phone", cursor.getString(1).replace(" ", "").replace("-", ""));
                        array.put(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return array.toString();
    }

    @Override
    public void click(View v) {
        // The clicked view's tag is cast to Integer and used as the row index, so the adapter must
        // tag its buttons with row positions.
        final UserContactRead.UserContact contact = list.get((Integer) v.getTag());
        if (v.getId() == R.id.item_phone_invite) {
            // The invite button only opens the SMS app with a prefilled text. Every other tagged
            // view sends a friend request.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getPhone()));
            intent.putExtra("sms_body", "我在用圈子，一起来吧");
            startActivity(intent);
            return;
        }
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                return RequestFriend.getInstance().addFriend(BaseApplication.getUserInfo().getUserRelativeName(),
                        contact.getUsername(), "", "", "我是" + BaseApplication.getUserInfo().getShowName());
            }

            @Override
            public void onPostExecute(Serializable result, String arg) {
                // Status 0 confirms the request; otherwise the server's info message is shown.
                Toast.makeText(PhoneBookActivity.this, ((Result) result).getStatus() == 0 ? "已发送好友请求" : ((Result) result).getInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
