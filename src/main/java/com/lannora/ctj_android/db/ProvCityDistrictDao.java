/*
 * Writes province, city and district rows into three tables, using the database from BaseDAO's
 * helper. It reads them back from a separate file, ailk_sa.db in the app's files directory, opened
 * read-only. Cities link to provinces by PROVINCE_ID and districts to cities by CITY_ID, both
 * taken from each bean's parentId. The read methods need the Context constructor, since only it
 * sets dbFile, and they return TextListBean objects that carry only id and value.
 */
package com.lannora.ctj_android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lannora.ctj_android.bean.TextListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProvCityDistrictDao extends BaseDAO {

	
	/**
	 * Static ContentValues shared through BaseDAO; each insert loop clears it before filling a
	 * row.
	 */
	private ContentValues cv ;
	
	/**
	 * Only the Context constructor sets this; the no-argument constructor leaves it null.
	 */
	private File dbFile;
	
	public ProvCityDistrictDao() {
		super();
		cv = getContentValues();
	}
	
	public ProvCityDistrictDao(Context context) {
		super();
		cv = getContentValues();
		dbFile = new File(context.getFilesDir(), "ailk_sa.db");
	}
	
	/**
	 * All rows go in one transaction, marked successful in finally, so rows inserted before a
	 * caught SQLException are still committed. Each bean's update time goes into column
	 * COL_UPDATE_TIME.
	 */
	public void insertProvince(List<TextListBean> textListBean){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		
		
		try{
			for (TextListBean tlb : textListBean) {
				cv.clear();
				cv.put("PROVINCE_ID", tlb.getId());
				cv.put("PROVINCE_NAME", tlb.getValue());
				cv.put("COL_UPDATE_TIME", tlb.getUpdateTime());
				db.insert("TD_PROVINCE_PARAM", null, cv);
			}
			
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			db.setTransactionSuccessful();
			
			db.endTransaction();
			
			db.close();
		}
	}
	
	public void insertCity(List<TextListBean> textListBean){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		
		
		
		try{
			
			for (TextListBean tlb : textListBean) {
				cv.clear();
				// The city's parentId is stored as its PROVINCE_ID, the column getCityList filters
				// on.
				cv.put("PROVINCE_ID", tlb.getParentId());
				cv.put("CITY_ID", tlb.getId());
				cv.put("CITY_NAME", tlb.getValue());
				cv.put("COL_UPDATE_TIME", tlb.getUpdateTime());
				db.insert("TD_CITY_PARAM", null, cv);
			}
			
			
			
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			db.setTransactionSuccessful();
			
			db.endTransaction();
			
			db.close();
		}
	}
	
	public void insertDistrict(List<TextListBean> textListBean){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		
		try{
			for (TextListBean tlb : textListBean) {
				cv.clear();
				// The district's parentId is stored as its CITY_ID, the column getDistrictList
				// filters on.
				cv.put("CITY_ID", tlb.getParentId());
				cv.put("DISTRICT_ID", tlb.getId());
				cv.put("DISTRICT_NAME", tlb.getValue());
				cv.put("COL_UPDATE_TIME", tlb.getUpdateTime());
				db.insert("TD_DISTRICT_PARAM", null, cv);
			}
			
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			db.setTransactionSuccessful();
			
			db.endTransaction();
			
			db.close();
		}
	}
	
	public List<TextListBean> getProvinceList(){
		List<TextListBean>tlbs = new ArrayList<TextListBean>();
		Cursor cur = null;
		SQLiteDatabase db = null;
		// If the file is missing, db stays null and the query throws. The exception is caught and
		// the empty list is returned; close accepts the null database.
		if (dbFile.exists()){
			db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		}
		try{
			cur = db.query("TD_PROVINCE_PARAM", new String[]{"PROVINCE_ID", "PROVINCE_NAME"}, null, null, null, null, null);
			if (cur == null)
				return null;
			while(cur.moveToNext()){
				TextListBean tlb  = new TextListBean();
				tlb.setId(cur.getString(cur.getColumnIndex("PROVINCE_ID")));
				tlb.setValue(cur.getString(cur.getColumnIndex("PROVINCE_NAME")));
				tlbs.add(tlb);
			}
			// Returning here still runs the finally block, so the cursor and database are closed
			// after the list is built.
			return tlbs;
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			close(cur, db);
		}
		return tlbs;
	}
	
	public List<TextListBean> getCityList(String provinceId){
		List<TextListBean>tlbs = new ArrayList<TextListBean>();
		Cursor cur = null;
		SQLiteDatabase db = null;
		if (dbFile.exists()){
			db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		}
		try{
			// Only rows whose PROVINCE_ID equals provinceId are returned, with no ORDER BY.
			cur = db.query("TD_CITY_PARAM", 
					new String[]{"CITY_ID", "CITY_NAME"}, "PROVINCE_ID=?", 
					new String[]{provinceId}, null, null, null);
			if (cur == null)
				return null;
			while(cur.moveToNext()){
				TextListBean tlb  = new TextListBean();
				tlb.setId(cur.getString(cur.getColumnIndex("CITY_ID")));
				tlb.setValue(cur.getString(cur.getColumnIndex("CITY_NAME")));
				tlbs.add(tlb);
			}
			return tlbs;
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			close(cur, db);
		}
		return tlbs;
	}
	
	public List<TextListBean> getDistrictList(String cityId){
		List<TextListBean>tlbs = new ArrayList<TextListBean>();
		Cursor cur = null;
		SQLiteDatabase db = null;
		if (dbFile.exists()){
			db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		}
		try{
			// Districts are sorted by DISTRICT_ID, while provinces and cities have no ORDER BY.
			cur = db.query("TD_DISTRICT_PARAM", 
					new String[]{"DISTRICT_ID", "DISTRICT_NAME"}, 
					"CITY_ID=?", 
					new String[]{cityId}, null, null, "DISTRICT_ID");
			if (cur == null)
				return null;
			while(cur.moveToNext()){
				TextListBean tlb  = new TextListBean();
				tlb.setId(cur.getString(cur.getColumnIndex("DISTRICT_ID")));
				tlb.setValue(cur.getString(cur.getColumnIndex("DISTRICT_NAME")));
				tlbs.add(tlb);
			}
			return tlbs;
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			close(cur, db);
		}
		return tlbs;
	}
}
