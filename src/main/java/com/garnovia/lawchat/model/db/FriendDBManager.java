/*
 * Reads and writes the user table behind the friend, subscription, history and stranger lists, and
 * unfriends a user by clearing the relation while deleting chat messages through a
 * MessageDBManager. Every method fetches the shared SQLiteTemplate and DBHelper singletons on each
 * call, so instances hold no database handle of their own. Writes go through saveUser, which cuts
 * the username with UserNameUtil.getCutName and fills the MD5 column before an
 * exists-then-insert-or-update step. The internet-merge methods first load the stored row and fold
 * the fresh values into it. Most query methods catch exceptions and return an empty list or null,
 * and the count methods return -1.
 */
package com.garnovia.lawchat.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.MD5;

import java.util.ArrayList;

public class FriendDBManager {

    Context context;
    /**
     * Used only by deleteUser, to remove that user's messages.
     */
    MessageDBManager msgDB;

    public FriendDBManager() {
        this.context = BaseApplication.getAppContext();
        msgDB = new MessageDBManager();
    }

    /**
     * No WHERE clause, so rows with any relation or userType value are returned.
     */
    public ArrayList<User> getUserList() {
        try {

            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select * from " + DBHelper.getInstance().TABLE_USER;
            return db.queryForList(User.class, sql, null);

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<User>();
        }
    }

    public ArrayList<User> getFriendList() {

        try {

            SQLiteTemplate db = SQLiteTemplate.getInstance();
            // setAllUserToStranger rewrites exactly these rows (userType 1, relation 1) to
            // relation 0, so this list is empty right after it runs.
            String sql = "select * from " + DBHelper.getInstance().TABLE_USER + " WHERE relation=1 AND userType=1";
            return db.queryForList(User.class, sql, null);

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<User>();
        }
    }

    public ArrayList<User> getFriendHistory() {

        try {

            SQLiteTemplate db = SQLiteTemplate.getInstance();
            // Ordered by _id descending, so the most recently inserted rows come first; a row
            // stays here after deleteUser, because that method leaves isHasbeenRelation untouched.
            String sql = "select * from " + DBHelper.getInstance().TABLE_USER + " WHERE isHasbeenRelation=1 ORDER BY " + DBHelper.getInstance().TABLE_USER + "._id DESC";
            return db.queryForList(User.class, sql, null);

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<User>();
        }
    }

    public ArrayList<User> getSubscriptionList() {

        try {

            SQLiteTemplate db = SQLiteTemplate.getInstance();
            // Same filter as getFriendList except for userType 8.
            String sql = "select * from " + DBHelper.getInstance().TABLE_USER + " WHERE relation=1 AND userType=8";
            return db.queryForList(User.class, sql, null);

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<User>();
        }
    }

    /**
     * 清除 @我 标记
     * @param username
     */
    public void setMessageAtMeTab(String username) {
        // Sets isAtMe to 0 only on the row whose username matches exactly, so the name must be in
        // the cut form that saveUser stores.
        SQLiteTemplate db = SQLiteTemplate.getInstance();

        ContentValues values = new ContentValues();
        values.put("isAtMe", 0);
        db.update(DBHelper.getInstance().TABLE_USER, values, "username=?", new String[]{username});
    }

    /**
     * Saves outside address-book mode, so the logged-in user's own record is refused with -1.
     */
    public synchronized long saveUser(User user) {
        return saveUser(user, false);
    }

    /**
     * save user, if user exists, update user.
     *
     * @param user
     */
    public synchronized long saveUser(User user, boolean isAddressBook) {

        // Returns -1 for a missing user or username, and also when, outside address-book mode, the
        // cut name equals the logged-in user's name; otherwise it returns the insert or update
        // result.
        long result = 0;
        if (user == null || TextUtils.isEmpty(user.getUsername())) {

            Logger.e(this, "---save user err,user is empty---");
            return -1;
        }
        // The check compares the cut form, so a full name that cuts down to the current user's
        // name is also rejected.
        if (!isAddressBook && TextUtils.equals(BaseApplication.getUserInfo().getUsername(), UserNameUtil.getCutName(user.getUsername()))) {

            return -1;
        }

        SQLiteTemplate db = SQLiteTemplate.getInstance();

        // The passed object is changed in place, so callers see the cut username and the MD5
        // afterwards; getUserByMD5 finds rows by this MD5 value.
        user.setUsername(UserNameUtil.getCutName(user.getUsername()));
        user.setUserNameMD5(MD5.md5(user.getUserRelativeName()));

        String[] names = {"username"};
        String[] values = {user.getUserRelativeName()};
        boolean isUserExist = db.isExistsByField(DBHelper.getInstance().TABLE_USER, names, values);
        if (!isUserExist) {

            result = db.insert(DBHelper.getInstance().TABLE_USER, user);
            // A negative insert result is treated as an existing row and retried as an update by
            // username.
            if (result < 0) { // maybe has save
                result = db.update(DBHelper.getInstance().TABLE_USER, user, "username=?",
                        new String[]{user.getUsername()});
            }
        } else {
            result = db.update(DBHelper.getInstance().TABLE_USER, user, "username=?",
                    new String[]{user.getUsername()});
        }

        return result;
    }

    public synchronized long updateUserCertificateStatus(String username, String certificateStatus) {

        SQLiteTemplate db = SQLiteTemplate.getInstance();
        ContentValues values = new ContentValues();
        values.put("certificateStatus", certificateStatus);

        return db.update(DBHelper.getInstance().TABLE_USER, values, "username=?",
                new String[]{username});
    }

    /**
     * 更新用户头像的缓存 key
     *
     * @param avatarKey
     * @return
     */
    public synchronized long saveUserHead(String username, String avatarKey) {

        SQLiteTemplate db = SQLiteTemplate.getInstance();
        ContentValues values = new ContentValues();
        values.put("avatarfile", avatarKey);

        return db.update(DBHelper.getInstance().TABLE_USER, values, "username=?",
                new String[]{username});
    }

    /**
     * Every row with userType 1 and relation 1 gets relation 0 and subscriptionType -1; rows of
     * other types, such as the userType 8 subscriptions, are left as they are.
     */
    public synchronized void setAllUserToStranger() {
        SQLiteTemplate db = SQLiteTemplate.getInstance();

        ContentValues values = new ContentValues();
        values.put("subscriptionType", -1);
        values.put("relation", 0);

        db.update(DBHelper.getInstance().TABLE_USER, values, "userType=? AND relation=?", new String[]{"1", "1"});

    }

    /**
     * save user fetched from the internet, merged into the saved user if any
     *
     * @param user
     */
    public synchronized User saveUserInternetOnly(User user) {
        // If a stored row exists, it is updated by setValuesFromInternet, then saved and returned
        // in place of the passed object, so callers should use the return value; with no stored
        // row, the passed user is saved as is. saveSelfInternetOnly differs only by passing true,
        // which lets the logged-in user's own row be written.
        User saveUser = getUser(user.getUsername());

        if (saveUser != null) {
            saveUser.setValuesFromInternet(user);
            user = saveUser;
        }

        saveUser(user, false);
        return user;
    }

    /**
     * save self fetched from the internet, merged into the saved user if any
     *
     * @param user
     */
    public synchronized User saveSelfInternetOnly(User user) {
        User saveUser = getUser(user.getUsername());

        if (saveUser != null) {
            saveUser.setValuesFromInternet(user);
            user = saveUser;
        }

        saveUser(user, true);
        return user;
    }

    /**
     * get saved user.
     *
     * @param username
     * @return
     */
    public User getUser(String username) {

        try {

            // A null or empty username skips the query and returns null; a failed query also
            // returns null.
            if (!TextUtils.isEmpty(username)) {

                SQLiteTemplate db = SQLiteTemplate.getInstance();
                String sql = "select * from " + DBHelper.getInstance().TABLE_USER + " WHERE username=?";
                return db.queryForObject(User.class, sql,
                        new String[]{username});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the MD5 that saveUser computes from the relative name; this getter has no try/catch,
     * so a query exception reaches the caller.
     */
    public User getUserByMD5(String usernameMD5) {
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        String sql = "select * from " + DBHelper.getInstance().TABLE_USER + " WHERE userNameMD5=?";
        return db.queryForObject(User.class, sql,
                new String[]{usernameMD5});
    }

    /**
     * get saved user by relative user name.
     *
     * @param relativeName
     * @return
     */
    public User getUserByRelativeName(String relativeName) {
        try {

            SQLiteTemplate db = SQLiteTemplate.getInstance();
            // Runs the same query as getUser, but without the empty check, so the name is bound as
            // given.
            String sql = "select * from " + DBHelper.getInstance().TABLE_USER + " WHERE username=?";
            return db.queryForObject(User.class, sql, new String[]{relativeName});

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public long deleteUser(User user) {
        return deleteUser(user.getUsername());
    }

    /**
     * 删除好友，同时删除聊天记录
     *
     * @param username
     * @return
     */
    public synchronized long deleteUser(String username) {

        // The row is kept: relation goes to 0 and markname is cleared, so the user leaves
        // getFriendList while getUser still finds it. The value returned is the message deletion
        // result, not the row update count.
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        ContentValues values = new ContentValues();
        values.put("relation", 0);
        values.put("markname", "");
        db.update(DBHelper.getInstance().TABLE_USER, values, "username=?",
                new String[]{username});
        return msgDB.deleteMessageByUser(username);
    }

    /**
     * save the bg image of chat
     *
     * @param imageName
     */
    public long saveBgImage(String username, String imageName) {
        SQLiteTemplate db = SQLiteTemplate.getInstance();

        ContentValues values = new ContentValues();
        values.put("bgImg", imageName);

        return db.update(DBHelper.getInstance().TABLE_USER, values, "username=?",
                new String[]{username});
    }

    /**
     * get the bg image of chat
     *
     * @param username
     * @return image name
     */
    public String getBgImage(String username) {
        try {

            SQLiteTemplate db = SQLiteTemplate.getInstance();

            String sql = "select bgImg from " + DBHelper.getInstance().TABLE_USER + " WHERE username=?";
            // Reads only the bgImg column of the matching row; an exception yields null.
            return db.queryForString(sql, new String[]{username});

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get the count of add friend request
     *
     * @return
     */
    public int getAddFriendCount() {

        try {

            SQLiteTemplate db = SQLiteTemplate.getInstance();
            // DISTINCT counts each username once, even if several rows share it; -1 on failure
            // lets callers tell an error apart from zero.
            String sql = "select count(DISTINCT username) from " + DBHelper.getInstance().TABLE_USER + " WHERE relation=3";
            return db.queryForInt(sql, null);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * get the count of unread add friend messages
     *
     * @return
     */
    public int getAddFriendMessageCount() {

        try {

            SQLiteTemplate db = SQLiteTemplate.getInstance();
            // Joins messages to users on username and counts message rows with msgType 9921 whose
            // isRead is 1, so messages with no matching user row are not counted.
            String sql = "select sum(case when isRead=1 then 1 else 0 end) AS unReadCount " +
                    "from " + DBHelper.getInstance().TABLE_MESSAGE + "," + DBHelper.getInstance().TABLE_USER +
                    " WHERE " + DBHelper.getInstance().TABLE_MESSAGE + ".username=" +
                    DBHelper.getInstance().TABLE_USER + ".username AND msgType=9921";
            return db.queryForInt(sql, null);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 更新好友请求信息
     */
    public void setAddFriendHasRead() {

        SQLiteTemplate db = SQLiteTemplate.getInstance();
        ContentValues values = new ContentValues();
        values.put("isRead", 0);

        // Updates every message of that type for all users; after this, the isRead=1 rows that
        // getAddFriendMessageCount sums are gone.
        db.update(DBHelper.getInstance().TABLE_MESSAGE, values, "msgType=?",
                new String[]{"9921"});
    }

}
