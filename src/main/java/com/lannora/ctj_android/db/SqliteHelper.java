/*
 * Opens the app's SQLite database and builds its schema by reflection over the nested table
 * classes below. getCreateSql and getDropSql read a class's constant fields: the field without the
 * COL_ prefix gives the table name, and each COL_ field's value gives a column name. onCreate
 * creates all eight tables. onUpgrade drops them all and then calls onCreate, so an upgrade
 * rebuilds an empty schema.
 */
package com.lannora.ctj_android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannora.ctj_android.utils.L;

import java.lang.reflect.Field;

public class SqliteHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes the next open run onUpgrade, which discards every stored row.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "ailk_ctj.db";

    /**
     * The name and version arguments are not used; the database file and version always come from
     * the two constants above.
     */
    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    /**
     * Worked example: TD_SCHOOL_GRADE_PARAM yields CREATE TABLE IF NOT EXISTS
     * TD_SCHOOL_GRADE_PARAM(GRADE_ID TEXT,GRADE_NAME TEXT,_id integer primary key autoincrement).
     * The class needs a public no-argument constructor for newInstance. It should hold only one
     * field without the COL_ prefix, since getDeclaredFields returns fields in no fixed order.
     */
    public String getCreateSql(Class<?> cls) throws Exception {
        Object obj = cls.newInstance();
        StringBuilder sb = new StringBuilder();
        Field[] fields = cls.getDeclaredFields();
        // the first non-column field holds the table name
        for (Field field : fields) {
            if (!field.getName().startsWith("COL_")) {
                sb.append("CREATE TABLE IF NOT EXISTS ").append(field.get(obj)).append("(");
                break;
            }
        }
        for (Field field : fields) {
            if (field.getName().startsWith("COL_")) {
                // Every column is typed TEXT, and the trailing comma is always followed by the _id
                // column appended below.
                sb.append(field.get(obj)).append(" TEXT,");
            }
        }
        sb.append("_id integer primary key autoincrement)");
        L.v("SQL", sb.toString());
        return sb.toString();
    }

    /**
     * Returns, for example, DROP TABLE IF EXISTS TD_PIC_PARAM, using the same first non-COL_ field
     * rule as getCreateSql.
     */
    public String getDropSql(Class<?> cls) throws Exception {
        Object obj = cls.newInstance();
        StringBuilder sb = new StringBuilder();
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            boolean flag = false;
            if (!name.startsWith("COL_")) {
                sb.append("DROP TABLE IF EXISTS ").append(field.get(obj));
                flag = true;
            }
            if (flag) {
                break;
            }
        }
        return sb.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All statements share one try, so an exception stops the creation of every table listed
        // after the failing one and is only printed.
        try {
            db.execSQL(getCreateSql(TD_DEVICE_PARAM.class));
            db.execSQL(getCreateSql(TD_PROVINCE_PARAM.class));
            db.execSQL(getCreateSql(TD_CITY_PARAM.class));
            db.execSQL(getCreateSql(TD_DISTRICT_PARAM.class));
            db.execSQL(getCreateSql(TD_SUBJECT_PARAM.class));
            db.execSQL(getCreateSql(TD_SCHOOL_GRADE_PARAM.class));
            db.execSQL(getCreateSql(TD_XMPPMESSAGE_PARAM.class));
            db.execSQL(getCreateSql(TD_PIC_PARAM.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL(getDropSql(TD_DEVICE_PARAM.class));
            db.execSQL(getDropSql(TD_PROVINCE_PARAM.class));
            db.execSQL(getDropSql(TD_CITY_PARAM.class));
            db.execSQL(getDropSql(TD_DISTRICT_PARAM.class));
            db.execSQL(getDropSql(TD_SUBJECT_PARAM.class));
            db.execSQL(getDropSql(TD_SCHOOL_GRADE_PARAM.class));
            db.execSQL(getDropSql(TD_XMPPMESSAGE_PARAM.class));
            db.execSQL(getDropSql(TD_PIC_PARAM.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the tables are recreated even when a drop failed; IF NOT EXISTS
        // then leaves any table that survived as it was.
        onCreate(db);
    }

    /**
     * 包含省的字段
     */
    public static class TD_PROVINCE_PARAM {
        /**
         * TABLE_NAME is the only non-COL_ field here and in each sibling class, and it is what the
         * SQL builders read as the table name.
         */
        public static final String TABLE_NAME = "TD_PROVINCE_PARAM";
        public static final String COL_PROVINCE_ID = "PROVINCE_ID";
        public static final String COL_PROVINCE_NAME = "PROVINCE_NAME";
        public static final String COL_UPDATE_TIME = "COL_UPDATE_TIME";
    }

    /**
     * 包含市的字段
     */
    public static class TD_CITY_PARAM {
        public static final String TABLE_NAME = "TD_CITY_PARAM";
        public static final String COL_CITY_ID = "CITY_ID";
        public static final String COL_CITY_NAME = "CITY_NAME";
        /**
         * Column names are plain values, so PROVINCE_ID here and in the province table are
         * separate TEXT columns with no constraint between them.
         */
        public static final String COL_PROVINCE_ID = "PROVINCE_ID";
        public static final String COL_UPDATE_TIME = "COL_UPDATE_TIME";

    }

    /**
     * 包含区县的字段
     */
    public static class TD_DISTRICT_PARAM {
        public static final String TABLE_NAME = "TD_DISTRICT_PARAM";
        public static final String COL_DISTRICT_ID = "DISTRICT_ID";
        public static final String COL_DISTRICT_NAME = "DISTRICT_NAME";
        public static final String COL_CITY_ID = "CITY_ID";
        public static final String COL_UPDATE_TIME = "COL_UPDATE_TIME";
    }

    /**
     * 包含科目的字段
     */
    public static class TD_SUBJECT_PARAM {
        public static final String TABLE_NAME = "TD_SUBJECT_PARAM";
        public static final String COL_SUBJECT_ID = "SUBJECT_ID";
        public static final String COL_SUBJECT_NAME = "SUBJECT_NAME";
    }

    /**
     * 包含XMPP消息的字段
     */
    public static class TD_XMPPMESSAGE_PARAM {
        public static final String TABLE_NAME = "TD_XMPPMESSAGE_PARAM";
        public static final String COL_RECEIVERTIME = "RECEIVERTIME";
        public static final String COL_TYPE = "TYPE";
        public static final String COL_CONTENT = "CONTENT";
        public static final String COL_SENDER = "SENDER";
        public static final String COL_RECEIVER = "RECEIVER";
    }

    /**
     * 年级的字段
     */
    public static class TD_SCHOOL_GRADE_PARAM {
        public static final String TABLE_NAME = "TD_SCHOOL_GRADE_PARAM";
        public static final String COL_GRADE_ID = "GRADE_ID";
        public static final String COL_GRADE_NAME = "GRADE_NAME";
    }

    /**
     * 包含设备参数字段的常量
     */
    public static class TD_DEVICE_PARAM {
        public static final String TABLE_NAME = "TD_DEVICE_PARAM";
        public static final String COL_PARAM_TYPE = "PARAM_TYPE";
        public static final String COL_PARAM_SUB_TYPE = "PARAM_SUB_TYPE";
        public static final String COL_PARAM_NAME = "PARAM_NAME";
        public static final String COL_PARAM_VALUE_TYPE = "PARAM_VALUE_TYPE";
        public static final String COL_PARAM_VALUE = "PARAM_VALUE";
        public static final String COL_WEIGHT = "WEIGHT";
        public static final String COL_PHONE_CODE = "PHONE_CODE";
    }

    /**
     * 包含图片字段的常量
     */
    public static class TD_PIC_PARAM {
        public static final String TABLE_NAME = "TD_PIC_PARAM";
        public static final String COL_PIC_NAME = "PIC_NAME";
        /**
         * The column takes its name from the value HAS_HAND; the field name only matters for its
         * COL_ prefix.
         */
        public static final String COL_HASS_HAND = "HAS_HAND";
    }
}
