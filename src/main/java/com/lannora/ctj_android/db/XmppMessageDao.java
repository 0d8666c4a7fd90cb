/*
 * Stores chat messages with their receive time, type, content, sender and receiver, and reads them
 * back newest first. addXmppMessages inserts a list inside one transaction using one reused
 * ContentValues. addXmppMessage wraps a single message in a list so it takes the same path.
 * getAllXmppMessages maps each row of the message table to an XmppMessage.
 */
package com.lannora.ctj_android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lannora.ctj_android.bean.XmppMessage;
import com.lannora.ctj_android.db.SqliteHelper.TD_XMPPMESSAGE_PARAM;

import java.util.ArrayList;
import java.util.List;

public class XmppMessageDao extends BaseDAO {
	private ContentValues cv = getContentValues();
	
	

	public void addXmppMessages(List<XmppMessage> xMessages) {
    	SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (XmppMessage xp : xMessages) {
                // Emptied per message so no field from the previous message leaks into this row.
                cv.clear();
                cv.put(TD_XMPPMESSAGE_PARAM.COL_RECEIVERTIME,xp.getReceiverTime());
    			cv.put(TD_XMPPMESSAGE_PARAM.COL_TYPE,xp.getType());
    			cv.put(TD_XMPPMESSAGE_PARAM.COL_CONTENT,xp.getContent());
    			cv.put(TD_XMPPMESSAGE_PARAM.COL_SENDER,xp.getSender());
    			cv.put(TD_XMPPMESSAGE_PARAM.COL_RECEIVER,xp.getReceiver());
    			db.insert(TD_XMPPMESSAGE_PARAM.TABLE_NAME, null, cv);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
	/**
	 * Each call opens, commits and closes its own transaction for just this one message.
	 */
	public void addXmppMessage(XmppMessage xMessage) {
		List<XmppMessage> xMessages = new ArrayList<XmppMessage>();
		xMessages.add(xMessage);
		addXmppMessages(xMessages);
	}
	
	public List<XmppMessage> getAllXmppMessages(){
    	List<XmppMessage> xmppMessages = new ArrayList<XmppMessage>();
    	SQLiteDatabase db = getWritableDatabase();
        Cursor cur = null;
        try {
            String[] columns = { 
            		TD_XMPPMESSAGE_PARAM.COL_RECEIVERTIME,
            		TD_XMPPMESSAGE_PARAM.COL_TYPE,
            		TD_XMPPMESSAGE_PARAM.COL_CONTENT,
            		TD_XMPPMESSAGE_PARAM.COL_SENDER,
            		TD_XMPPMESSAGE_PARAM.COL_RECEIVER};
    		// Ordering by _id descending returns the most recently inserted rows first: rows with
    		// _id 1, 2 and 3 come back as 3, 2, 1.
    		cur = db.query(TD_XMPPMESSAGE_PARAM.TABLE_NAME, columns, null, null, null, null, "_id desc");
    		// Returns null here rather than an empty list; close in the finally block still runs.
    		if (cur == null) {
    			return null;
    		}
    		while (cur.moveToNext()) {
    			XmppMessage xp = new XmppMessage();
    			
    			xp.setReceiverTime(cur.getString(cur
    					.getColumnIndex(TD_XMPPMESSAGE_PARAM.COL_RECEIVERTIME)));
    			xp.setType(cur.getString(cur.getColumnIndex(TD_XMPPMESSAGE_PARAM.COL_TYPE)));
    			xp.setContent(cur.getString(cur.getColumnIndex(TD_XMPPMESSAGE_PARAM.COL_CONTENT)));
				xp.setSender(cur.getString(cur.getColumnIndex(TD_XMPPMESSAGE_PARAM.COL_SENDER)));
				xp.setReceiver(cur.getString(cur.getColumnIndex(TD_XMPPMESSAGE_PARAM.COL_RECEIVER)));
				
    			xmppMessages.add(xp);
    		}
    	} catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cur, db);
        }
        return xmppMessages;
    }
}
