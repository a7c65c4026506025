package com.garnovia.lawchat.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageDBManager
{
    Context  context = BaseApplication.getAppContext();
    private static String SQL_MSG_WHERE ; //查询消息中，不显示的消息列表
    private static String SQL_MSG_CON_WHERE ; //查询消息中，不显示的消息列表

    /**
     * Builds the shared filters that keep the listed msgType values out of chat lists.
     * SQL_MSG_WHERE also limits conversation lists to the listed userType values. The strings are
     * built on first use because they depend on DBHelper's table names, and readers rebuild them
     * whenever SQL_MSG_CON_WHERE is still empty.
     */
    public static void initSQLWhere()
    {
        SQL_MSG_WHERE = "((" + DBHelper.getInstance().TABLE_USER + ".userType=1 OR " + DBHelper.getInstance().TABLE_USER
                + ".userType=2 OR " + DBHelper.getInstance().TABLE_USER + ".userType=4 OR " + DBHelper.getInstance().TABLE_USER
                + ".userType=3 OR " + DBHelper.getInstance().TABLE_USER + ".userType=888 OR " + DBHelper.getInstance().TABLE_USER
                +".userType=9 OR " + DBHelper.getInstance().TABLE_USER + ".userType=11 OR " + DBHelper.getInstance().TABLE_USER
                +".userType=7) AND  msgType!=30 AND msgType!=9921 AND msgType!=9923 AND msgType!=302 AND msgType!=303 AND msgType!=301)";
        SQL_MSG_CON_WHERE =   "(msgType!=9921 AND msgType!=9923 AND msgType!=302 AND msgType!=303 AND msgType!=301)";

    }
    public static MessageDBManager getInstance(){

        return new MessageDBManager();
    }

    public long saveChatCon(final MessageCon con)
    {
        // All writers lock on MessageDBManager.class, not on the instance. getInstance() returns a
        // new object on every call, so the method-level synchronized keyword alone would not
        // serialize two callers. The class lock makes inserts, updates and deletes run one at a
        // time across the whole process.
        synchronized (MessageDBManager.class)
        {
            long id ;
            // Every userType 11 message is stored under one fixed username, whatever name it
            // arrived with, so all of them collect into a single conversation. Any other username
            // is shortened by getCutName before storage, and updates, deletes and lookups by
            // username only match if they pass the same shortened form.
            if (con.getUserType()==11)
            {
                con.setUsername("-kf**--*kf-\u5ba2\u670d-kf*--**kf-");
                con.setUserType(11);
            }else
            {
                con.setUsername(UserNameUtil.getCutName(con.getUsername()));
            }

            id = SQLiteTemplate.getInstance().insert(
                    DBHelper.getInstance().TABLE_MESSAGE, con);
            // The row id returned by the insert is written back to the entity. This local _id is
            // distinct from the message id (getId): _id is used by updateChatCon and
            // deleteMessageByID, while id is used by updateChatConSendStatus, updateChatConByID
            // and getMsgConById.
            con.set_id(id);
            Logger.e(this, con.getId() + "  == msgId receipt  saveChatCon= " + con.getContent() + "==type =   =msg getSendState =" + con.getSendState());
            return id;
        }
    }



    /**
     * Overwrites the row whose local _id equals con.get_id(), so con must already come from
     * saveChatCon or from a query. Its username is shortened first, the same way as at save time.
     */
    public synchronized long updateChatCon(final MessageCon con)
    {
        synchronized (MessageDBManager.class)
        {
            long id;
            con.setUsername(UserNameUtil.getCutName(con.getUsername()));
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            Logger.e(this, con.getId() + "  == msgId receipt  updateChatCon= " + con.getContent() + "==type =   =msg getSendState =" + con.getSendState());
            id = db.update(DBHelper.getInstance().TABLE_MESSAGE, con,
                    "_id=?", new String[]
                            { con.get_id() + "" });
            return id;
        }
    }
    public synchronized long updateChatConByTime(final MessageCon con)
    {
        synchronized (MessageDBManager.class)
        {
            long id;
            // The name is shortened before it goes into the WHERE clause, so it matches rows that
            // saveChatCon stored under the shortened name. If this step is removed, the lookup
            // compares the raw name against the stored short name.
            con.setUsername(UserNameUtil.getCutName(con.getUsername()));
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            Logger.e(this, con.getId() + "  == msgId receipt  updateChatConByTime= " + con.getContent() + "==type =   =msg getSendState =" + con.getSendState());

            id = db.update(DBHelper.getInstance().TABLE_MESSAGE, con,
                    "username=? AND sendTime=?", new String[]
                            { con.getUsername() + "", con.getSendTime() + "" });
            return id;
        }
    }
    /**
     * 跟新数据库中，消息发送状态
     * @param msgID 消息id
     * @param sendState 发送状态
     * @param isMsgReceipt 是否设置已收到回执
     * @param errCode 错误码，小于0时不更新
     * @return
     */
    public synchronized long updateChatConSendStatus(final String msgID, final int sendState, final String isMsgReceipt,final int errCode)
    {
        synchronized (MessageDBManager.class)
        {
            long id;
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            ContentValues cv = new ContentValues();
            cv.put("sendState", sendState);
            cv.put("isMsgReceipt", isMsgReceipt);
            // A negative errCode means "leave the stored errCode as it is". Only sendState and
            // isMsgReceipt are then written. Pass 0 or more to overwrite the column.
            if (errCode>=0)
            {
                cv.put("errCode", errCode);
            }

            // The match is on the message id column, not the local _id. The result is what
            // SQLiteTemplate.update returns for the rows touched by that id.
            id = db.update(DBHelper.getInstance().TABLE_MESSAGE, cv,
                            "id=?", new String[]
                                    { msgID });
            return id;
        }
    }

    /**
     * Looks a message up by sendTime alone and ignores every other field of con. When several rows
     * share that sendTime, the result is whichever row queryForObject returns.
     */
    public MessageCon isContain(MessageCon con)
    {
        if (TextUtils.isEmpty(SQL_MSG_CON_WHERE))
        {
            initSQLWhere();
        }
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE;
        sql = sql + " WHERE sendTime=?";
        MessageCon messageCon =  db.queryForObject(MessageCon.class, sql + "", new String[]
                { con.getSendTime()});
        return  messageCon;
    }



    /**
     * Overwrites every column of the row whose message id equals con.getId(). The username is
     * shortened first so the stored key stays consistent.
     */
    public synchronized long updateChatConByID(final MessageCon con)
    {
        synchronized (MessageDBManager.class)
        {
            long id;
            con.setUsername(UserNameUtil.getCutName(con.getUsername()));
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            id = db.update(DBHelper.getInstance().TABLE_MESSAGE, con,
                    "id=?", new String[]
                            { con.getId() });
            Logger.e(this, con.getId() + "  == msgId receipt  updateChatConByID= " + con.getContent() + "==type =" + id + "   =msg getSendState =" + con.getSendState());
            return id;
        }
    }

    /**
     * Removes every main-table row stored under this username. Pass the shortened name that was
     * used when the rows were saved.
     */
    public synchronized long deleteMessageByUser(final String username)
    {
        synchronized (MessageDBManager.class)
        {
            long id;
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            id = db.deleteByKeyValue(
                    DBHelper.getInstance().TABLE_MESSAGE, "username", username
                            + "");
            return id;
        }
    }
    /**
     * Deletes by the local _id assigned at insert, not by the message id.
     */
    public synchronized long deleteMessageByID(final String id)
    {
        synchronized (MessageDBManager.class)
        {
            long rs;
             SQLiteTemplate db = SQLiteTemplate.getInstance();
            rs = db.deleteByKeyValue(
                    DBHelper.getInstance().TABLE_MESSAGE, "_id", id
                            + "");
            return rs;
        }
    }
    /**
     * Returns this conversation's rows whose _id is at least _id-size, newest first. For example,
     * _id=100 and size=20 keep rows with _id of 80 or more. There is no upper bound, so rows above
     * _id are included too. Any query failure yields an empty list.
     */
    public List<MessageCon> getChatCon(String userName, int _id, int size)
    {
        try
        {
            if (TextUtils.isEmpty(SQL_MSG_CON_WHERE))
            {
                initSQLWhere();
            }
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE;
            sql = sql + " WHERE username=? AND _id>="+(_id-size);
            sql = sql + " AND "+ SQL_MSG_CON_WHERE;
            sql = sql + " ORDER BY _id DESC";
            List<MessageCon> list = db.queryForList(MessageCon.class, sql + "", new String[]
                    { userName });
            return list;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ArrayList<MessageCon>();
    }

    /**
     * 获取正在发送的群消息
     * @param userName 群号
     * @return
     */
    public ArrayList<MessageCon> getSendingMsgOnGroup(String userName)
    {
        try
        {
            if (TextUtils.isEmpty(SQL_MSG_CON_WHERE))
            {
                initSQLWhere();
            }
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE;
            sql = sql + " WHERE  username=? AND sendState=? AND type=? AND " + SQL_MSG_CON_WHERE;
            ArrayList<MessageCon> list = db.queryForList(MessageCon.class, sql,
                    new String[] { userName, "0", "1" });
            return list;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ArrayList<MessageCon>();
    }


    /**
     * 获取正在发送的消息
     * @param userName 好友号
     * @return
     */
    public ArrayList<MessageCon> getSendingMsg(String userName)
    {
        try
        {
            if (TextUtils.isEmpty(SQL_MSG_CON_WHERE))
            {
                initSQLWhere();
            }
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE;
            sql = sql + " WHERE  fromUser=? AND sendState=? AND type=? AND " + SQL_MSG_CON_WHERE;
            ArrayList<MessageCon> list = db.queryForList(MessageCon.class, sql,
                    new String[] { userName, "0", "1" });
            return list;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ArrayList<MessageCon>();
    }



    /**
     * Fetches the newest message with type 0. LIMIT 1 makes the list hold at most one row, so the
     * last element is that row. It returns null when there is none.
     */
    public MessageCon getLastReceiveMsgCon()
    {
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE;
        sql = sql + " WHERE type=?";
        sql = sql + " ORDER BY _id DESC LIMIT 1";
        List<MessageCon> list = db.queryForList(MessageCon.class, sql, new String[]
                { "0" });
        if (list != null && list.size() > 0)
        {
            return  list.get(list.size()-1);
        }

        return null;
    }
    /**
     * An empty or null time returns null without querying.
     */
    public MessageCon getMsgConByTime(String time)
    {
        if(TextUtils.isEmpty(time))
        {
            return null;
        }
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE;
        sql = sql + " WHERE sendTime=?";
         MessageCon obj =  db.queryForObject(MessageCon.class, sql + "", new String[]
                { time });
        return  obj;
    }
    /**
     * Looks up by the message id column, not the local _id. An empty or null id returns null
     * without querying.
     */
    public MessageCon getMsgConById(String id)
    {
        if(TextUtils.isEmpty(id))
        {
            return null;
        }
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE;
        sql = sql + " WHERE id=?";
        MessageCon msg =  db.queryForObject(MessageCon.class, sql + "", new String[]
                { id });
        return  msg;
    }


    /**
     * Returns one page of a conversation, newest first when isLast is true. For example, page=2
     * and pageSise=20 give LIMIT 40,20, which is rows 41 to 60 of the ordered result. A negative
     * page adds no LIMIT and returns the whole conversation.
     */
    public List<MessageCon> getChatCon(String userName, int page, boolean isLast, int pageSise)
    {
        try {
            if (TextUtils.isEmpty(SQL_MSG_CON_WHERE)) {
                initSQLWhere();
            }
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE;
            sql = sql + " WHERE username=? AND "+ SQL_MSG_CON_WHERE ;
            sql = sql + " ORDER BY " + DBHelper.getInstance().TABLE_MESSAGE + "._id";
            if(isLast)
            {
                sql = sql + " DESC";
            }
            if (page>=0)
            {
                sql = sql + " LIMIT " + page*pageSise + "," + (pageSise);
            }
            List<MessageCon> list = db.queryForList(MessageCon.class, sql + "", new String[]
                    { userName });
            return list;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ArrayList<MessageCon>();
    }


    public List<MessageCon> getHistoryMsg(String kword,boolean isLast)
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE;
            // The keyword is pasted into the SQL as a literal, so single quotes are doubled to
            // keep the string closed. The characters % and _ in the keyword still act as LIKE
            // wildcards. A null keyword becomes the text "null" through String.valueOf.
            sql = sql + " WHERE content LIKE '%"+String.valueOf(kword).replace("'", "''")+"%' AND msgType=0";
            sql = sql + " ORDER BY " + DBHelper.getInstance().TABLE_MESSAGE + "._id";
            // The count wraps the ordered query before DESC is appended, because DESC changes only
            // the order and not the number of rows.
            String countSQl = "select count(*) from (" + sql + ");";
            if(isLast)
            {
                sql = sql + " DESC";
            }


            Logger.e(this, "select= "+ sql + "---------------count="+ countSQl);
            int mCount = db.getCount(DBHelper.getInstance().TABLE_MESSAGE,countSQl);
            Logger.e(this, "---------------countNo="+ mCount);
            return db.queryForList(MessageCon.class, sql + "", new String[]{kword });
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ArrayList<MessageCon>();
    }

    public ArrayList<UserLastMsg> searchMessage(String kword)
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();

            String sql = "select " + DBHelper.getInstance().TABLE_MESSAGE + "._id," + DBHelper.getInstance().TABLE_USER
                    + ".username, sendTime, content,msgType,avatarfile,fromUser," + DBHelper.getInstance().TABLE_USER + ".nickname,count(*) AS count,"
                    + DBHelper.getInstance().TABLE_USER + ".markname," +DBHelper.getInstance().TABLE_MESSAGE +
                    ".naturename," + DBHelper.getInstance().TABLE_USER + ".isAtMe," + DBHelper.getInstance().TABLE_USER + ".userType ";
            sql = sql + " from " + DBHelper.getInstance().TABLE_MESSAGE + ","
                    + DBHelper.getInstance().TABLE_USER;
            // Joins each message to its user row by username. Only userType 1, 2 and 3 and msgType
            // 0 rows are searched. The keyword is quoted the same way as in getHistoryMsg.
            sql = sql + " WHERE " + DBHelper.getInstance().TABLE_MESSAGE
                    + ".username=" + DBHelper.getInstance().TABLE_USER
                    + ".username AND ("+ DBHelper.getInstance().TABLE_USER + ".userType=1 OR " +
                    DBHelper.getInstance().TABLE_USER+".userType=2 OR " +DBHelper.getInstance().TABLE_USER+".userType=3) AND " +
                    "msgType=0 AND content LIKE '%"+String.valueOf(kword).replace("'", "''")+"%'" ;
            sql = sql
                    + " GROUP BY " + DBHelper.getInstance().TABLE_MESSAGE + "._id";
            sql = sql
                    + " ORDER BY " + DBHelper.getInstance().TABLE_MESSAGE + "._id DESC";

            ArrayList<UserLastMsg> searchMessageList = db
                    .queryForList(new SQLiteTemplate.RowMapper<UserLastMsg>()
                    {

                        @Override
                        public UserLastMsg mapRow(Cursor rs, int rowNum)
                        {
                            UserLastMsg msg = new UserLastMsg();
                            msg.setMsgId(rs.getInt(rs.getColumnIndex("_id")));
                            msg.setUserName(rs.getString(rs.getColumnIndex("username")));
                            msg.setContent(rs.getString(rs.getColumnIndex("content")));
                            msg.setHead(rs.getString(rs.getColumnIndex("avatarfile")));
                            msg.setMsgType(rs.getInt(rs.getColumnIndex("msgType")));
                            msg.setNickName(rs.getString(rs.getColumnIndex("nickname")));
                            msg.setTime(rs.getString(rs.getColumnIndex("sendTime")));
                            msg.setMarkname(rs.getString(rs.getColumnIndex("markname")));
                            msg.setFromName(rs.getString(rs.getColumnIndex("fromUser")));
                            msg.setNaturename(rs.getString(rs.getColumnIndex("naturename")));
                            msg.setAtMe(rs.getInt(rs.getColumnIndex("isAtMe")) != 0);
                            msg.setUserType(rs.getInt(rs.getColumnIndex("userType")));

                            msg.setCount(rs.getInt(rs.getColumnIndex("count")));
                            Logger.e(this,msg.toString());
                            return msg;
                        }

                    }, sql, null);
            if (searchMessageList == null)
                searchMessageList = new ArrayList<UserLastMsg>();


            // Group rows (userType 3) get a header list made of owners, then admins, then members,
            // and each of those parts is skipped when null. A missing group leaves an empty list.
            // Other non-2 rows take their nickname and markname from the friend table. Any
            // exception thrown here makes the whole method return an empty list.
            for(UserLastMsg msg :searchMessageList)
            {
                if(msg.getUserType()==3 )
                {
                    ArrayList<User> headList = new ArrayList<>();
                    Group group =new GroupDBManager().getGroup(msg.getUserName());
                    if(group!=null)
                    {
                        if(null != group.getOwners())
                        {
                            headList.addAll(group.getOwners());
                        }
                        if(null != group.getAdmins())
                        {
                            headList.addAll(group.getAdmins());
                        }
                        if(null != group.getMembers())
                        {
                            headList.addAll(group.getMembers());
                        }
                    }
                    msg.setHeaders(headList);
                }
                else if(msg.getUserType()!=3 && msg.getUserType()!=2)
                {
                    User friend=new FriendDBManager().getUser(msg.getUserName());
                    msg.setNickName(friend.getNickname());
                    msg.setMarkname(friend.getMarkname());
                }
            }
            return searchMessageList;
        }catch (Exception e)
        {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Matches users whose nickname contains the keyword, newest user rows first, with quotes
     * doubled as in the other searches. Unlike the message searches, a failure returns null.
     */
    public ArrayList<User> searchUser(String kword)
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();

            String sql = "select * " ;
            sql = sql + " from " + DBHelper.getInstance().TABLE_USER;
            sql = sql + " WHERE  nickname LIKE '%"+String.valueOf(kword).replace("'", "''")+"%'" ;
            sql = sql
                    + " ORDER BY " + DBHelper.getInstance().TABLE_USER + "._id DESC";

            return db
                    .queryForList(User.class, sql, null);
        }catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pinning gives the conversation the current value of a shared counter and then increments the
     * counter. Conversation lists sort by priority DESC, so the most recently pinned conversation
     * comes first. For example, pinning A at 5 and then B at 6 lists B before A.
     */
    public void updateUserPriority(String userName)
    {
        // 将该对话置顶
        int priority = SharedPreferenceManager.getMsgToTopValue() + 1;
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        ContentValues cv = new ContentValues();
        cv.put("priority", priority);
        int count = db.updateByColumn(DBHelper.getInstance().TABLE_USER, "username", userName,
                cv);
        SharedPreferenceManager.setMsgToTopValue(priority);
        Logger.e(this,userName + " == savePriority == " + priority
                + "    ----   " + count);
    }

    /**
     * A priority of 0 unpins the conversation. The shared counter is also reset to 0, so the next
     * pin starts from 0 again.
     */
    public void cancelUserPriority(String userName)
    {
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        ContentValues cv = new ContentValues();
        cv.put("priority", 0);
        db.updateByColumn(DBHelper.getInstance().TABLE_USER, "username", userName,
                cv);
        SharedPreferenceManager.setMsgToTopValue(0);
    }



    /** 获取最后一条消息的相关信息 */
    public List<UserLastMsg> getUserLastMsgList()
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();

            String sql = "select " + DBHelper.getInstance().TABLE_USER + ".username, sendTime, content,msgType,avatarfile,fromUser," +
                    "snapchat," + DBHelper.getInstance().TABLE_USER
                    + ".nickname,count("+ DBHelper.getInstance().TABLE_USER
                    + ".username) AS count,sum(case when isRead=1 then 1 else 0 end) AS unReadCount ,priority,"
                    + DBHelper.getInstance().TABLE_USER + ".markname," + DBHelper.getInstance().TABLE_USER
                    + ".isAtMe," + DBHelper.getInstance().TABLE_USER + ".userType,"
                    +  DBHelper.getInstance().TABLE_USER + ".naturename,"+ DBHelper.getInstance().TABLE_MESSAGE+".nickname as fromNickName,"+ DBHelper.getInstance().TABLE_MESSAGE+".naturename as mNaturename";
            sql = sql + " from " + DBHelper.getInstance().TABLE_MESSAGE + ","
                    + DBHelper.getInstance().TABLE_USER;
            sql = sql + " WHERE " + DBHelper.getInstance().TABLE_MESSAGE
                    + ".username=" + DBHelper.getInstance().TABLE_USER
                    + ".username AND "+ SQL_MSG_WHERE ;

            sql = sql
                    + " GROUP BY " + DBHelper.getInstance().TABLE_USER
                    + ".username";
            sql = sql
                    + " ORDER BY " + DBHelper.getInstance().TABLE_USER + ".priority DESC,"
                    + DBHelper.getInstance().TABLE_MESSAGE
                    + "._id DESC";

            /** 按产生消息时间排序后的好友列表 */
            List<UserLastMsg> userLastMsgs = db
                    .queryForList(new SQLiteTemplate.RowMapper<UserLastMsg>()
                    {

                        @Override
                        public UserLastMsg mapRow(Cursor rs, int rowNum)
                        {
                            UserLastMsg msg = new UserLastMsg();
                            msg.setUserName(rs.getString(rs.getColumnIndex("username")));
                            msg.setContent(rs.getString(rs.getColumnIndex("content")));
                            msg.setHead(rs.getString(rs.getColumnIndex("avatarfile")));
                            msg.setMsgType(rs.getInt(rs.getColumnIndex("msgType")));
                            msg.setNickName(rs.getString(rs.getColumnIndex("nickname")));
                            msg.setTime(rs.getString(rs.getColumnIndex("sendTime")));
                            msg.setNewCount(rs.getInt(rs.getColumnIndex("unReadCount")));
                            msg.setPriority(rs.getInt(rs.getColumnIndex("priority")));
                            msg.setMarkname(rs.getString(rs.getColumnIndex("markname")));
                            msg.setFromName(rs.getString(rs.getColumnIndex("fromUser")));
                            msg.setAtMe(rs.getInt(rs.getColumnIndex("isAtMe")) != 0);
                            msg.setUserType(rs.getInt(rs.getColumnIndex("userType")));
                            msg.setSnapchat(rs.getInt(rs.getColumnIndex("snapchat")));
                            msg.setNaturename(rs.getString(rs.getColumnIndex("naturename")));
                            msg.setFromNickName(rs.getString(rs.getColumnIndex("fromNickName")));
                            msg.setmNaturename(rs.getString(rs.getColumnIndex("mNaturename")));

                            msg.setCount(rs.getInt(rs.getColumnIndex("count")));
                            return msg;

                        }

                    }, sql, null);
            if (userLastMsgs == null)
                userLastMsgs = new ArrayList<UserLastMsg>();
            for(UserLastMsg msg :userLastMsgs)
            {
                // Here both userType 2 and 3 get group headers, and their markname is cleared. A
                // naturename that is empty or the literal text "null" falls back to the friend
                // table's value. That value is used only if it is also neither empty nor "null".
                if(msg.getUserType()==3 || msg.getUserType()==2)
                {
                    ArrayList<User> headList = new ArrayList<>();
                    Group group =new GroupDBManager().getGroup(msg.getUserName());
                    if(group!=null)
                    {
                        if(null != group.getOwners())
                        {
                            headList.addAll(group.getOwners());
                        }
                        if(null != group.getAdmins())
                        {
                            headList.addAll(group.getAdmins());
                        }
                        if(null != group.getMembers())
                        {
                            headList.addAll(group.getMembers());
                        }
                    }
                    msg.setHeaders(headList);
                    msg.setMarkname("");
                    if(TextUtils.isEmpty(msg.getNaturename()) || "null".equals(msg.getNaturename()))
                    {
                        User user=new FriendDBManager().getUser(msg.getUserName());
                        if(!TextUtils.isEmpty(user.getNaturename()) && !TextUtils.equals("null",user.getNaturename()))
                        {
                            msg.setNaturename(user.getNaturename());
                        }
                    }
                }
            }
            return userLastMsgs;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ArrayList<UserLastMsg>();
    }

    /**
     * Only userType 8 conversations are listed here. nickname and markname are read from the
     * message table and then replaced by the friend table's values in the loop below.
     */
    public List<UserLastMsg> getSubscriptLastMsgList()
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();

            String sql = "select " + DBHelper.getInstance().TABLE_USER + ".username, sendTime, content,msgType,avatarfile,fromUser," + DBHelper.getInstance().TABLE_MESSAGE+".nickname,count("+ DBHelper.getInstance().TABLE_USER
                    + ".username) AS count,sum(case when isRead=1 then 1 else 0 end) AS unReadCount ,priority,"
                    + DBHelper.getInstance().TABLE_MESSAGE + ".markname," + DBHelper.getInstance().TABLE_USER
                    + ".isAtMe," + DBHelper.getInstance().TABLE_USER + ".userType ";
            sql = sql + " from " + DBHelper.getInstance().TABLE_MESSAGE + ","
                    + DBHelper.getInstance().TABLE_USER;
            sql = sql + " WHERE " + DBHelper.getInstance().TABLE_MESSAGE
                    + ".username=" + DBHelper.getInstance().TABLE_USER
                    + ".username AND ("+ DBHelper.getInstance().TABLE_USER + ".userType=8) " ;

            sql = sql
                    + " GROUP BY " + DBHelper.getInstance().TABLE_USER
                    + ".username";
            sql = sql
                    + " ORDER BY " + DBHelper.getInstance().TABLE_USER + ".priority DESC,"
                    + DBHelper.getInstance().TABLE_MESSAGE
                    + "._id DESC";

            /** 按产生消息时间排序后的好友列表 */
            List<UserLastMsg> userLastMsgs = db
                    .queryForList(new SQLiteTemplate.RowMapper<UserLastMsg>()
                    {

                        @Override
                        public UserLastMsg mapRow(Cursor rs, int rowNum)
                        {
                            UserLastMsg msg = new UserLastMsg();
                            msg.setUserName(rs.getString(rs.getColumnIndex("username")));
                            msg.setContent(rs.getString(rs.getColumnIndex("content")));
                            msg.setHead(rs.getString(rs.getColumnIndex("avatarfile")));
                            msg.setMsgType(rs.getInt(rs.getColumnIndex("msgType")));
                            msg.setNickName(rs.getString(rs.getColumnIndex("nickname")));
                            msg.setTime(rs.getString(rs.getColumnIndex("sendTime")));
                            msg.setNewCount(rs.getInt(rs.getColumnIndex("unReadCount")));
                            msg.setPriority(rs.getInt(rs.getColumnIndex("priority")));
                            msg.setMarkname(rs.getString(rs.getColumnIndex("markname")));
                            msg.setFromName(rs.getString(rs.getColumnIndex("fromUser")));
                            msg.setAtMe(rs.getInt(rs.getColumnIndex("isAtMe")) != 0);
                            msg.setUserType(rs.getInt(rs.getColumnIndex("userType")));
                            msg.setCount(rs.getInt(rs.getColumnIndex("count")));
                            return msg;

                        }

                    }, sql, null);
            if (userLastMsgs == null)
                userLastMsgs = new ArrayList<UserLastMsg>();
            for(UserLastMsg msg :userLastMsgs)
            {
                if(msg.getUserType()== 3)
                {
                    ArrayList<User> headList = new ArrayList<>();
                    Group group =new GroupDBManager().getGroup(msg.getUserName());
                    if(group!=null)
                    {
                        if(null != group.getOwners())
                        {
                            headList.addAll(group.getOwners());
                        }
                        if(null != group.getAdmins())
                        {
                            headList.addAll(group.getAdmins());
                        }
                        if(null != group.getMembers())
                        {
                            headList.addAll(group.getMembers());
                        }
                    }
                    msg.setHeaders(headList);
                }
                else if(msg.getUserType()!=3 && msg.getUserType()!=2)
                {
                    User friend=new FriendDBManager().getUser(msg.getUserName());
                    msg.setNickName(friend.getNickname());
                    msg.setMarkname(friend.getMarkname());
                }
            }
            return userLastMsgs;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ArrayList<UserLastMsg>();
    }
    /**
     * Same as getSubscriptLastMsgList, but only userType 10 conversations are listed.
     */
    public ArrayList<UserLastMsg> getMarketLastMsgList()
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();

            String sql = "select " + DBHelper.getInstance().TABLE_USER + ".username, sendTime, content,msgType,avatarfile,fromUser," + DBHelper.getInstance().TABLE_MESSAGE+".nickname,count("+ DBHelper.getInstance().TABLE_USER
                    + ".username) AS count,sum(case when isRead=1 then 1 else 0 end) AS unReadCount ,priority,"
                    + DBHelper.getInstance().TABLE_MESSAGE + ".markname," + DBHelper.getInstance().TABLE_USER
                    + ".isAtMe," + DBHelper.getInstance().TABLE_USER + ".userType ";
            sql = sql + " from " + DBHelper.getInstance().TABLE_MESSAGE + ","
                    + DBHelper.getInstance().TABLE_USER;
         sql = sql + " WHERE " + DBHelper.getInstance().TABLE_MESSAGE
                  + ".username=" + DBHelper.getInstance().TABLE_USER
                  + ".username AND ("+ DBHelper.getInstance().TABLE_USER + ".userType=10) " ;

            sql = sql
                    + " GROUP BY " + DBHelper.getInstance().TABLE_USER
                    + ".username";
            sql = sql
                    + " ORDER BY " + DBHelper.getInstance().TABLE_USER + ".priority DESC,"
                    + DBHelper.getInstance().TABLE_MESSAGE
                    + "._id DESC";

            /** 按产生消息时间排序后的好友列表 */
            ArrayList<UserLastMsg> userLastMsgs = db
                    .queryForList(new SQLiteTemplate.RowMapper<UserLastMsg>()
                    {

                        @Override
                        public UserLastMsg mapRow(Cursor rs, int rowNum)
                        {
                            UserLastMsg msg = new UserLastMsg();
                            msg.setUserName(rs.getString(rs.getColumnIndex("username")));
                            msg.setContent(rs.getString(rs.getColumnIndex("content")));
                            msg.setHead(rs.getString(rs.getColumnIndex("avatarfile")));
                            msg.setMsgType(rs.getInt(rs.getColumnIndex("msgType")));
                            msg.setNickName(rs.getString(rs.getColumnIndex("nickname")));
                            msg.setTime(rs.getString(rs.getColumnIndex("sendTime")));
                            msg.setNewCount(rs.getInt(rs.getColumnIndex("unReadCount")));
                            msg.setPriority(rs.getInt(rs.getColumnIndex("priority")));
                            msg.setMarkname(rs.getString(rs.getColumnIndex("markname")));
                            msg.setFromName(rs.getString(rs.getColumnIndex("fromUser")));
                            msg.setAtMe(rs.getInt(rs.getColumnIndex("isAtMe")) != 0);
                            msg.setUserType(rs.getInt(rs.getColumnIndex("userType")));
                            msg.setCount(rs.getInt(rs.getColumnIndex("count")));
                            return msg;

                        }

                    }, sql, null);
            if (userLastMsgs == null)
                userLastMsgs = new ArrayList<UserLastMsg>();
            for(UserLastMsg msg :userLastMsgs)
            {
                if(msg.getUserType()==3)
                {
                    ArrayList<User> headList = new ArrayList<>();
                    Group group =new GroupDBManager().getGroup(msg.getUserName());
                    if(group!=null)
                    {
                        if(null != group.getOwners())
                        {
                            headList.addAll(group.getOwners());
                        }
                        if(null != group.getAdmins())
                        {
                            headList.addAll(group.getAdmins());
                        }
                        if(null != group.getMembers())
                        {
                            headList.addAll(group.getMembers());
                        }
                    }
                    msg.setHeaders(headList);
                }
                else if(msg.getUserType()!=3 && msg.getUserType()!=2)
                {
                    User friend=new FriendDBManager().getUser(msg.getUserName());
                    msg.setNickName(friend.getNickname());
                    msg.setMarkname(friend.getMarkname());
                }
            }
            return userLastMsgs;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ArrayList<UserLastMsg>();
    }
    /** 获取粉丝的历史记录*/
    public List<FansResult.FollowEntity.Fans> getFansHistory()
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();

            String sql = "select " + DBHelper.getInstance().TABLE_USER + ".username,content,msgType,sendTime from " + DBHelper.getInstance().TABLE_MESSAGE+
                    "," + DBHelper.getInstance().TABLE_USER;
            sql = sql + " WHERE " + DBHelper.getInstance().TABLE_MESSAGE
                    + ".username=" + DBHelper.getInstance().TABLE_USER
                    + ".username AND "+ "msgType=301 AND isNewFans=1 AND isFansLooked!=1";
            sql = sql
                    + " GROUP BY " + DBHelper.getInstance().TABLE_USER
                    + ".username";
            sql = sql
                    + " ORDER BY " + DBHelper.getInstance().TABLE_MESSAGE
                    + "._id DESC";
            List<FansResult.FollowEntity.Fans> fansList = db
                    .queryForList(new SQLiteTemplate.RowMapper<FansResult.FollowEntity.Fans>()
                    {

                        @Override
                        public FansResult.FollowEntity.Fans mapRow(Cursor rs, int rowNum)
                        {
                            try
                            {
                                String content = rs.getString(rs.getColumnIndex("content"));
                                FansResult.FollowEntity.Fans entity = new Gson().fromJson(content, FansResult.FollowEntity.Fans.class);
                                entity.setCreatedate(rs.getLong(rs.getColumnIndex("sendTime")));
                                return entity;
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            return new FansResult.FollowEntity.Fans();


                        }

                    }, sql, null);


            return fansList;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // On any query failure this returns null rather than an empty list, so callers must check
        // for null.
        return null;
    }
    /**
     * Counts user rows that are flagged as new fans and not yet looked at. A failed query yields
     * 0.
     */
    public int getNewFansCount()
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select sum(case when isNewFans=1 then 1 else 0 end) AS newFansCount from " + DBHelper.getInstance().TABLE_USER ;
            sql = sql
                    + " WHERE isNewFans=1 AND isFansLooked!=1";
            return db.queryForInt(sql,null);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * With no WHERE clause, this sets isFansLooked=1 on every user row, which makes
     * getNewFansCount drop to 0.
     */
    public void setNewFansLooked()
    {
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        ContentValues cv=new ContentValues();
        cv.put("isFansLooked",1);
        db.update(DBHelper.getInstance().TABLE_USER, cv,null, null);

    }
    /**
     * The aggregate has no GROUP BY, so it returns exactly one row that counts unread msgType 101,
     * 102 and 103 messages. The username comes from one of the matching rows. Failure returns
     * null.
     */
    public UserLastMsg getFriendNewDynamicCount()
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select sum(case when isRead=1 then 1 else 0 end) AS unReadCount,username from " + DBHelper.getInstance().TABLE_MESSAGE ;
            sql = sql  + " WHERE msgType =101 OR msgType = 102 OR msgType = 103";
            UserLastMsg mCount =  db.queryForObj(new SQLiteTemplate.RowMapper<UserLastMsg>()
                    {
                        @Override
                        public UserLastMsg mapRow(Cursor rs, int rowNum)
                        {
                            UserLastMsg  msg = new UserLastMsg();
                            msg.setUserName(rs.getString(rs.getColumnIndex("username")));
                            msg.setNewCount(rs.getInt(rs.getColumnIndex("unReadCount")));
                            return msg;
                        }


                    }, sql, null);

            return mCount;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * In this table isRead=1 marks a message as unread and 0 marks it as read. Every unReadCount
     * sum in this class counts isRead=1. This method clears that flag for the whole conversation.
     */
    public void setMessageHasRead(String userName)
    {
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        ContentValues cv=new ContentValues();
        cv.put("isRead", 0);
        db.update(DBHelper.getInstance().TABLE_MESSAGE, cv,
                 "username=?",new String[]{userName});
    }
    /**
     * Marks exactly one message unread, identified by conversation name plus sendTime. It sets
     * isRead=1, which the unread counters then include.
     */
    public void setMessageUnRead(String userName,String sendTime)
    {
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        ContentValues cv=new ContentValues();
        cv.put("isRead",1);
        db.update(DBHelper.getInstance().TABLE_MESSAGE, cv,
                "username=? AND sendTime=?",new String[]{userName,sendTime});
    }

    /**
     * Returns every msgType 1 or 4 message from all conversations. Failure yields an empty list.
     */
    public ArrayList<MessageCon> getChatFileHistory()
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String tableName = DBHelper.getInstance().TABLE_MESSAGE;
            String sql = "select * from " + tableName + " WHERE msgType=? OR " +
                    "msgType=?";
            ArrayList<MessageCon> result = db.queryForList(MessageCon.class, sql,
                    new String[] { "1", "4"});

            return result;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return new ArrayList<MessageCon>();
    }
    /**
     * Returns only msgType 1 messages of one conversation. Failure yields an empty list.
     */
    public ArrayList<MessageCon> getChatFileHistoryByName(String userName)
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String tableName = DBHelper.getInstance().TABLE_MESSAGE;
            ArrayList<MessageCon> result = db.queryForList(MessageCon.class, "select * from " + tableName + " WHERE username=? AND msgType=? ",
                    new String[] { userName,"1"});

            return result;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return new ArrayList<MessageCon>();
    }



    /**
     * 获取bottomBar未读消息count统计
     * @return
     */
    public int getMessageCount()
    {
        try
        {
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select sum(case when isRead=1 then 1 else 0 end) AS unReadCount from " + DBHelper.getInstance().TABLE_MESSAGE+","
                    + DBHelper.getInstance().TABLE_USER;
            sql = sql + " WHERE " + DBHelper.getInstance().TABLE_MESSAGE
                    + ".username=" + DBHelper.getInstance().TABLE_USER
                    + ".username AND "+ SQL_MSG_WHERE+" AND "+ DBHelper.getInstance().TABLE_USER + ".userType!=7" ;
            int mCount =  db.queryForInt(sql,null);
            Logger.e(this, "msg --count --- === " + mCount);
            return mCount;
        }catch (Exception e)
        {
            Logger.e(this, "msg count  msgException === " + e.toString());
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Applies the same username rule as saveChatCon, so offline rows use the same conversation key
     * as main-table rows. The new offline row id is written back into con.
     */
    public long saveChatConToOfflineTable(final MessageCon con)
    {
        synchronized (MessageDBManager.class)
        {
            long id ;
            if (con.getUserType()==11)
            {
                con.setUsername("-kf**--*kf-\u5ba2\u670d-kf*--**kf-");
                con.setUserType(11);
            }else
            {
                con.setUsername(UserNameUtil.getCutName(con.getUsername()));
            }

            id = SQLiteTemplate.getInstance().insert(
                    DBHelper.getInstance().TABLE_MESSAGE_OFF, con);
            con.set_id(id);
            Logger.e(this, con.getId() + "  == msgId receipt  saveChatCon= " + con.getContent() + "==type =   =msg getSendState =" + con.getSendState());
            return id;
        }
    }

    /**
     * Reads from the offline table using the same username and msgType filter as getChatCon. The
     * LIMIT offset is start and the row count is start+end. For example, start=10 and end=20 give
     * LIMIT 10,30.
     */
    public List<MessageCon> getChatConFromOff(String userName, int start, int end)
    {
        try
        {
            if (TextUtils.isEmpty(SQL_MSG_CON_WHERE))
            {
                initSQLWhere();
            }
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select * from " + DBHelper.getInstance().TABLE_MESSAGE_OFF;
            sql = sql + " WHERE username=? AND " + SQL_MSG_CON_WHERE;
            sql = sql + " ORDER BY _id DESC LIMIT "+ start +"," + (start + end);

            List<MessageCon> list = db.queryForList(MessageCon.class, sql + "", new String[]
                    { userName });
            return list;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ArrayList<MessageCon>();
    }

    /**
     * Removes every offline-table row stored under this username. Pass the shortened name that was
     * used when the rows were saved.
     */
    public synchronized long deleteMessageByUserOff(final String username)
    {
        synchronized (MessageDBManager.class)
        {
            long id;
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            id = db.deleteByKeyValue(
                    DBHelper.getInstance().TABLE_MESSAGE_OFF, "username", username
                            + "");
            return id;
        }
    }





}
