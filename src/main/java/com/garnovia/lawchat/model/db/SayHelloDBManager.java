/*
 * Loads the message rows whose msgType equals one fixed code, mapping them to MessageCon through
 * SQLiteTemplate's reflection-based queryForList.
 */
package com.garnovia.lawchat.model.db;

import android.content.Context;

import com.garnovia.lawchat.model.entity.msg.MessageCon;

import java.util.ArrayList;
import java.util.List;

public class SayHelloDBManager {
	Context context;

	public SayHelloDBManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns an empty list, never null, when the query throws.
	 */
	public List<MessageCon> getHelloMsg() {
		try {
			SQLiteTemplate sqTemplate = SQLiteTemplate.getInstance();
			String tableMsg = DBHelper.getInstance().TABLE_MESSAGE;
			return sqTemplate
					.queryForList(
							MessageCon.class,
							"select * from " + tableMsg
									+ " WHERE msgType=?",
							new String[] { "9932" });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<MessageCon>();
	}

}
