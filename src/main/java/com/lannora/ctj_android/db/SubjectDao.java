/*
 * Saves subjects to the subject table and reads them all back. addSubject inserts every subject
 * inside one transaction, reusing a single ContentValues. getAllSubjects queries the id and name
 * columns and builds one Subject per row.
 */
package com.lannora.ctj_android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.db.SqliteHelper.TD_SUBJECT_PARAM;

import java.util.ArrayList;
import java.util.List;

public class SubjectDao extends BaseDAO {
    private ContentValues cv = getContentValues();


	public void addSubject(List<Subject> subjects) {
    	SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Subject s : subjects) {
                // Cleared per subject, so each row holds only that subject's id and name.
                cv.clear();
                cv.put(TD_SUBJECT_PARAM.COL_SUBJECT_ID, s.getSubjectId());
                cv.put(TD_SUBJECT_PARAM.COL_SUBJECT_NAME, s.getSubjectName());
    			db.insert(TD_SUBJECT_PARAM.TABLE_NAME, null, cv);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
	
	
	public List<Subject> getAllSubjects(){
    	List<Subject> subjects = new ArrayList<Subject>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cur = null;
        try {
            String[] columns = { TD_SUBJECT_PARAM.COL_SUBJECT_ID,
            					TD_SUBJECT_PARAM.COL_SUBJECT_NAME };
    		// No selection or ordering is given, so every row comes back in the order SQLite
    		// returns it.
    		cur = db.query(TD_SUBJECT_PARAM.TABLE_NAME, columns, null, null, null, null, null);
    		// This branch returns null instead of an empty list; the finally block still closes
    		// the cursor and database.
    		if (cur == null) {
    			return null;
    		}
    		while (cur.moveToNext()) {
    			Subject s = new Subject();
    			s.setSubjectId(cur.getString(cur
    					.getColumnIndex(TD_SUBJECT_PARAM.COL_SUBJECT_ID)));
    			s.setSubjectName(cur.getString(cur
    					.getColumnIndex(TD_SUBJECT_PARAM.COL_SUBJECT_NAME)));
    			subjects.add(s);
    		}
    	} catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cur, db);
        }
        return subjects;
    }
}
