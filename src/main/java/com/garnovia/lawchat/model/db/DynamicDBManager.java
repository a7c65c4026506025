/*
 * Saves dynamic notifications into the current user's dynamic table, keyed by topicNo, and lists
 * them back through the shared SQLiteTemplate.
 */
package com.garnovia.lawchat.model.db;

import android.content.Context;

import com.garnovia.lawchat.model.entity.msg.DynamicNotify;

import java.util.ArrayList;

public class DynamicDBManager {
    Context context;

    public DynamicDBManager(Context context) {
        this.context = context;
    }
    /**
     * 保存通知
     */
    public long saveDynamic(DynamicNotify dynamic) {
        long id = -1;
        SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance();
        // topicNo is compared as text through + "". A topicNo already stored is updated in place,
        // otherwise a row is inserted. The method returns the insert id or the update's result.
        if (!sqLiteTemplate.isExistsByField(DBHelper.getInstance().TABLE_DYNAMIC, new String[]{ "topicNo" }, new String[]{ dynamic.getTopicNo() + "" })) {
            id = sqLiteTemplate.insert(DBHelper.getInstance().TABLE_DYNAMIC, dynamic);
        } else {
            id = sqLiteTemplate.update(DBHelper.getInstance().TABLE_DYNAMIC, dynamic, "topicNo=?", new String[]{ dynamic.getTopicNo() + "" });
        }
        return id;
    }


    /**
     * 查询动态消息列表
     * @return
     */
    public ArrayList<DynamicNotify> getDynamicList() {
        try {
            SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance();
            // There is no ORDER BY, so SQLite decides the row order. Any exception gives a new
            // empty list.
            return sqLiteTemplate.queryForList(DynamicNotify.class, "select * from " + DBHelper.getInstance().TABLE_DYNAMIC, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<DynamicNotify>();
    }
}
