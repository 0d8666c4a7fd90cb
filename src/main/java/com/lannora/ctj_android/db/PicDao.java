/*
 * Stores image names with a flag in table TD_PIC_PARAM, writing the flag as the text "true" or
 * "false". Writes reuse the static ContentValues that BaseDAO shares across all DAO instances, so
 * they clear it before each row. getPicNotHand selects rows whose flag text is 'false', and getAll
 * turns the text back into a boolean.
 */
package com.lannora.ctj_android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lannora.ctj_android.bean.PicBean;
import com.lannora.ctj_android.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PicDao
 * @Description:图片
 */
public class PicDao extends BaseDAO {

	/**
	 * The same static ContentValues object that every BaseDAO subclass uses.
	 */
	private ContentValues cv;
	
	public PicDao() {
		super();
		cv=getContentValues();
	}
	
	/**
	 * @Title: addName
	 * @Description: 添加图片参数
	 * @param  picBeans
	 * @return void
	 */
	public void addName(List<PicBean> picBeans){
		// All rows go in one transaction. It is marked successful in the finally block, so rows
		// inserted before a caught SQLException are still committed.
		SQLiteDatabase db=getWritableDatabase();
		db.beginTransaction();
		try{
			for (PicBean pic : picBeans) {
				cv.clear();
				cv.put("PIC_NAME", pic.getName());
				// String.valueOf gives "true" or "false", the exact texts the queries below
				// compare against.
				cv.put("HAS_HAND", String.valueOf(pic.isHasHand()));
				db.insert("TD_PIC_PARAM", null, cv);
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	public void addName(PicBean pic){
		SQLiteDatabase db=getWritableDatabase();
		db.beginTransaction();
		try{
			cv.clear();
			cv.put("PIC_NAME", pic.getName());
			cv.put("HAS_HAND", String.valueOf(pic.isHasHand()));
			db.insert("TD_PIC_PARAM", null, cv);
			
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Deletes every row whose PIC_NAME equals picName, in its own transaction; no row is updated.
	 */
	public void  updateHandByName(String picName){
		cv.clear();
		SQLiteDatabase db=getReadableDatabase();
		db.beginTransaction();
		try{
			String where="PIC_NAME = ?";
			db.delete("TD_PIC_PARAM", where, new String[]{picName});
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}	
	}
	
	public List<PicBean> getPicNotHand() {

		List<PicBean> list = new ArrayList<PicBean>();
		// Only rows whose flag text is exactly 'false' match. Each result is given hasHand false
		// without reading the column.
		String sql = "SELECT PIC_NAME FROM TD_PIC_PARAM WHERE HAS_HAND =  'false' ";

		SQLiteDatabase db = getReadableDatabase();

		L.v("sql:" + sql);
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, null);

			while (cursor != null && cursor.moveToNext()) {
				PicBean bean = new PicBean();
				bean.setName(cursor.getString(cursor.getColumnIndex("PIC_NAME")));
				bean.setHasHand(false);
				list.add(bean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			db.close();
		}
		return list;
	}
	
	/**
	 * 获取所有的PIC图片记录
	 * @return
	 */
	public List<PicBean> getAll() {

		List<PicBean> list = new ArrayList<PicBean>();
		String sql = "SELECT PIC_NAME, HAS_HAND FROM TD_PIC_PARAM";

		SQLiteDatabase db = getReadableDatabase();

		L.v("sql:" + sql);
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, null);

			while (cursor != null && cursor.moveToNext()) {
				PicBean bean = new PicBean();
				bean.setName(cursor.getString(cursor.getColumnIndex("PIC_NAME")));
				// parseBoolean ignores case and returns false for null or for any text other than
				// "true".
				bean.setHasHand(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("HAS_HAND"))));
				list.add(bean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			db.close();
		}
		return list;
	}
}
