/*
 * Maps objects to SQLite rows by reflection over their declared fields, using the database of
 * DataBaseManager's shared SqliteHelper. Reads go through pushData, which fills an object's simple
 * fields from cursor columns of the same name; getValue picks the cursor getter from the field
 * type. Writes go through putData or getConVal, which turn COL_-prefixed field names into getter
 * calls and fill one static ContentValues. insert, insertAll and insertIntoTab then write that to
 * a table named by the class's simple name. Most public methods open the database and close it
 * before they return.
 */
package com.lannora.ctj_android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lannora.ctj_android.utils.L;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BaseDAO {
	private static final String TAG = "BaseDAO";

	private SqliteHelper sqliteHelper = null;

	private static final HashMap<String, String> columsMap = new HashMap<String, String>();

	/**
	 * One instance for the whole process. putData and getConVal clear and refill it, and
	 * subclasses write into it through getContentValues, so a returned ContentValues holds its
	 * data only until the next such call.
	 */
	private static final ContentValues contentValues = new ContentValues();

	public BaseDAO() {
		sqliteHelper = DataBaseManager.getInstance().getSqliteHelper();
	}

	protected ContentValues getContentValues() {
		return contentValues;
	}

	/**
	 * Runs one statement and closes the database; execSQL returns no result rows.
	 */
	public void exeSQL(String sql) {
		Log.v("SQL", sql);
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL(sql);
		db.close();
	}

	/**
	 * Counts rows by fetching the whole table and reading the cursor's row count. table_name is
	 * placed into the SQL text exactly as given.
	 */
	public int getCount(String table_name) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(table_name);
		L.v("SQL", sql.toString());
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql.toString(), null);
		int result = 0;
		if (cursor != null) {
			result = cursor.getCount();
			close(cursor, db);
		}
		return result;
	}

	public void close() {
		sqliteHelper.close();
	}

	public SQLiteDatabase getWritableDatabase() {
		return sqliteHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return sqliteHelper.getReadableDatabase();
	}

	/**
	 * Either argument may be null; only the non-null ones are closed.
	 */
	protected void close(Cursor cursor, SQLiteDatabase db) {
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
	}

	protected String getString(Cursor cursor, String column_name) {
		return cursor.getString(cursor.getColumnIndex(column_name));
	}

	/**
	 * The table name is the value, read from a new instance, of the first declared field whose
	 * name lacks the COL_ prefix. Example: fields TABLE="T_X" then COL_NAME give "DELETE FROM
	 * T_X". clazz needs a no-argument constructor.
	 */
	public void deleteAll(Class<?> clazz) throws Exception {
		Object obj = clazz.newInstance();
		StringBuilder sql = new StringBuilder();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if (!(field.getName().startsWith("COL_"))) {
				sql.append("DELETE FROM ").append(field.get(obj));
				break;
			}
		}
		L.v("SQL", sql.toString());
		this.exeSQL(sql.toString());
	}

	/**
	 * Only the first row is used. With no rows, pushData returns null, so getData returns null
	 * too.
	 */
	public Object getData(Object object, String sql) {
		Log.v("SQL", sql);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		Object rtn = null;
		if (cursor != null) {
			cursor.moveToFirst();
			rtn = pushData(object, cursor);
			cursor.close();
			db.close();
		}
		return rtn;
	}

	/**
	 * Returns null only when rawQuery gives no cursor, an empty list when no rows match, and
	 * otherwise one new clazz instance per row. If instantiation fails, the rows built so far are
	 * returned.
	 */
	public ArrayList<?> getDataList(Class<?> clazz, String sql) {
		Log.v("SQL", sql);

		ArrayList<Object> objList = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null) {
			objList = new ArrayList<Object>();

			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					objList.add(this.pushData(clazz.newInstance(), cursor));
					cursor.moveToNext();
				}

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				db.close();
			}
		}
		return objList;
	}

	public long insert(Object object, Class<?> clazz) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues contentValues = putData(object, clazz);
		long rtn = db.insert(clazz.getSimpleName(), null, contentValues);
		db.close();

		return rtn;
	}

	/**
	 * All inserts share one transaction, committed after the loop. The return value is the row id
	 * of the last insert only, or 0 for an empty list.
	 */
	public long insertAll(ArrayList<?> objList, Class<?> clazz) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		long rtn = 0;

		for (Object object : objList) {
			ContentValues contentValues = putData(object, clazz);
			rtn = db.insert(clazz.getSimpleName(), null, contentValues);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return rtn;
	}

	/**
	 * Returns null for a null argument or an empty cursor. Otherwise it returns the same object,
	 * even if some fields could not be set.
	 */
	protected Object pushData(Object object, Cursor cursor) {
		if (object == null || cursor == null) {
			return null;
		}
		if (cursor.getCount() <= 0) {
			return null;
		}
		try {
			Class<?> class_type = object.getClass(); // get object type
			Field[] fields = class_type.getDeclaredFields(); // get object
																// params
			boolean b_ext_primitive = true;

			// A field of any other type sets b_ext_primitive to false; the else branch resets it,
			// so only that one field is skipped.
			for (Field field : fields) {
				Class<?> filed_type = field.getType();
				// only simple column types are filled from the cursor
				if (filed_type != String.class && filed_type != Integer.class && !filed_type.isPrimitive()
						&& filed_type != java.util.Date.class && filed_type.getSuperclass() != Enum.class) {
					b_ext_primitive = false;
				}

				if (b_ext_primitive) {
					String field_name = field.getName();
					// The setter name is "set" plus the field name unchanged. A field named Name
					// needs setName, but a field named name would need setname. Fields without a
					// matching setter are skipped.
					String setMethodName = "set" + field_name;
					Method setMethod;
					try {
						setMethod = class_type.getMethod(setMethodName, new Class[] { filed_type });
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
						continue;
					}

					try {
						// The column must carry the field's exact name. A missing column gives
						// index -1, the cursor getter then fails inside getValue, and the field
						// keeps its old value.
						int index = cursor.getColumnIndex(field_name);
						Object value = getValue(cursor, filed_type, index);
						// Both SQL NULL and the text "null" leave the field untouched, which
						// matches how putData writes null getter results.
						if (value == null || value.toString().compareTo("null") == 0){
							continue;
						}
						setMethod.invoke(object, new Object[] { value });
					} catch (Exception e) {
					}
				} else {
					b_ext_primitive = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BaseDAO====>>>", e.getMessage());
		}

		return object;
	}

	/**
	 * Builds the Cursor getter name from the field type, so String uses getString and long uses
	 * getLong. Date is read with getString and parsed as epoch milliseconds. boolean is read with
	 * getInt, where 0 means false. An enum is read with getInt and used as an index into its
	 * constants.
	 */
	private Object getValue(Cursor cursor, Class<?> filed_type, int index) {
		if (filed_type == null || cursor == null) {
			return null;
		}
		Object o = null;
		// Integer is read with getInt, as int is.
		String class_name = filed_type == Integer.class ? "Int" : filed_type.getSimpleName();
		boolean b_date = false;
		boolean b_bool = false;
		boolean b_enum = false;
		Class<?> class_type = cursor.getClass();
		if (class_name.compareTo("Date") == 0) {
			class_name = "String";
			b_date = true;
		}
		if (class_name.compareTo("boolean") == 0) {
			class_name = "Int";
			b_bool = true;
		}

		if (filed_type.getSuperclass() == Enum.class) {
			class_name = "Int";
			b_enum = true;

		}
		// Capitalises the first letter so primitive type names match Cursor methods; for example,
		// double becomes getDouble.
		String first_letter = class_name.substring(0, 1).toUpperCase();
		class_name = first_letter + class_name.substring(1);
		String getMethodName = "get" + class_name;

		try {
			Method getMethod = class_type.getMethod(getMethodName,
					new Class[] { int.class });
			o = getMethod.invoke(cursor, new Object[] { index });
		} catch (Exception e) {
			Log.e("BaseDAO--->>", e.getMessage());
		}

		// The texts "null" and "NULL" also count as missing, so no Date, boolean or enum
		// conversion is tried on them.
		if (o == null || o.toString().compareTo("null") == 0
				|| o.toString().compareTo("NULL") == 0) {
			o = null;
		} else {
			if (b_date) {
				Date date = new Date();
				date.setTime(Long.parseLong((String) o));
				o = date;
			}
			if (b_bool) {
				int ibool = Integer.parseInt(o.toString());
				if (ibool == 0) {
					o = false;
				} else {
					o = true;
				}
			}
			if (b_enum) {
				Object[] enumConstants = filed_type.getEnumConstants();
				o = enumConstants[Integer.parseInt(o.toString())];

			}
		}
		return o;
	}

	/**
	 * A value as getValue reads it back: boolean as 1 or 0, Date as epoch milliseconds, enum as its ordinal.
	 */
	private static String toColumn(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		if (value instanceof Enum) {
			return String.valueOf(((Enum<?>) value).ordinal());
		}
		return value + "";
	}

	// 以逆向方式将对象中的数据填充到数据库

	protected ContentValues putData(Object object, Class<?> clazz) {
		if (object == null || clazz == null)
			return null;
		String sqlParam = "";
		// Any exception, such as a missing getter, ends the loop, and the values gathered so far
		// are returned.
		try {
			contentValues.clear();

			Field[] fields = clazz.getDeclaredFields();
			String[] tempStr = null;
			String column_key = "";
			for (Field field : fields) {
				String getMethod = "";
				String column_name = field.getName();
				if (column_name.startsWith("COL_")) {
					
					// Example: COL_UPDATE_TIME becomes UPDATE_TIME, which splits into UPDATE and
					// TIME. Each part keeps its first letter and lowercases the rest, so the
					// getter is getUpdateTime and the column key is update_time. Only field names
					// are used here, never the values of the fields.
					column_name = column_name.substring(4);
					
					tempStr = column_name.split("_");
					
					column_key = "";

					for (String string : tempStr) {
						column_key += string.substring(0, 1)+string.substring(1).toLowerCase();
					}

					getMethod = "get" + column_key;

					Method method = object.getClass().getMethod(getMethod);
					Object value = method.invoke(object);
					sqlParam += column_name + "=" + value + " ";
					
					// A null getter result is stored as the text "null".
					contentValues.put(column_name.toLowerCase(), toColumn(value));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.v("SQL", "insert into " + clazz.getSimpleName() + " ( "+ sqlParam + ")");
		}
		return contentValues;
	}
	
	
	/**
	 * Works like putData, but the getter is "get" plus the text after COL_ unchanged, and the
	 * column keeps that text's case: COL_Name calls getName and writes column Name.
	 */
	protected ContentValues getConVal(Object object, Class<?> clazz) {
		if (object == null || clazz == null)
			return null;
		String sqlParam = "";
		try {
			contentValues.clear();

			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				String getMethod = "";
				String column_name = field.getName();
				if (column_name.startsWith("COL_")) {
					column_name = column_name.substring(4);
					getMethod = "get" + column_name;

					Method method = object.getClass().getMethod(getMethod);
					Object value = method.invoke(object);
					sqlParam += column_name + "=" + value + " ";
					contentValues.put(column_name, toColumn(value));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.v("SQL", "insert into " + clazz.getSimpleName() + " ( "
					+ sqlParam + ")");
		}
		return contentValues;
	}

	/**
	 * Same as insert, but builds the values with getConVal, so the COL_ field names must match
	 * getters and columns directly.
	 */
	public long insertIntoTab(Object object, Class<?> clazz) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues contentValues = getConVal(object, clazz);
		long rtn = db.insert(clazz.getSimpleName(), null, contentValues);
		db.close();

		return rtn;
	}

}
