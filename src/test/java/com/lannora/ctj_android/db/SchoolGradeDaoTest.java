/*
 * Writes two grades through SchoolGradeDao.addSchoolGrade. It then reads the grade table directly
 * through BaseDAO's readable database, ordered by grade id, to check the row count and both
 * columns.
 */
package com.lannora.ctj_android.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.lannora.ctj_android.bean.SchoolGrade;
import com.lannora.ctj_android.db.SqliteHelper.TD_SCHOOL_GRADE_PARAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SchoolGradeDaoTest {

	private static SchoolGrade grade(String id, String name) {
		SchoolGrade grade = new SchoolGrade();
		grade.setGradeId(id);
		grade.setGradeName(name);
		return grade;
	}

	@Test
	public void gradesGoIntoTheGradeTable() {
		new SchoolGradeDao().addSchoolGrade(Arrays.asList(grade("3", "三年级"), grade("4", "四年级")));
		// Ordering by grade id makes the last row the one with id "4", whatever order the insert
		// used.
		Cursor cursor = new BaseDAO().getReadableDatabase().query(TD_SCHOOL_GRADE_PARAM.TABLE_NAME, new String[] {
				TD_SCHOOL_GRADE_PARAM.COL_GRADE_ID, TD_SCHOOL_GRADE_PARAM.COL_GRADE_NAME }, null, null, null, null,
				TD_SCHOOL_GRADE_PARAM.COL_GRADE_ID);
		assertEquals(2, cursor.getCount());
		cursor.moveToLast();
		assertEquals("4", cursor.getString(0));
		assertEquals("四年级", cursor.getString(1));
		cursor.close();
	}
}
