/*
 * Writes school grades into the grade table. Each grade becomes one row holding its id and name,
 * and the whole list is inserted inside a single transaction on a writable database that is closed
 * afterwards.
 */
package com.lannora.ctj_android.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lannora.ctj_android.bean.SchoolGrade;
import com.lannora.ctj_android.db.SqliteHelper.TD_SCHOOL_GRADE_PARAM;

import java.util.List;

public class SchoolGradeDao extends BaseDAO {
    private ContentValues cv = getContentValues();

    public void addSchoolGrade(List<SchoolGrade> schoolGrades) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (SchoolGrade schoolGrade : schoolGrades) {
                // The shared ContentValues is emptied before each grade, so no value from the
                // previous row carries over.
                cv.clear();
                cv.put(TD_SCHOOL_GRADE_PARAM.COL_GRADE_ID, schoolGrade.getGradeId());
                cv.put(TD_SCHOOL_GRADE_PARAM.COL_GRADE_NAME, schoolGrade.getGradeName());
                db.insert(TD_SCHOOL_GRADE_PARAM.TABLE_NAME, null, cv);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }


    }
}
