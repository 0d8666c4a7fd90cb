/*
 * Checks two DAO paths. ProvCityDistrictDao must read provinces, cities and districts from a
 * database copied out of the assets into the app's files directory. BaseDAO's insert and getData
 * must carry a Row bean's boolean, Date, enum and Integer fields through a write and a read
 * unchanged.
 */
package com.lannora.ctj_android.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** DAO round trips through SqliteHelper's schema. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void addressesAreReadFromTheCopiedAssetDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getFilesDir(), "ailk_sa.db");
		// The copy is made before the DAO is built, so the DAO works over existing data.
		CommonUtil.copyAssertFile("ailk_sa.db", file.getAbsolutePath(), context);

		ProvCityDistrictDao dao = new ProvCityDistrictDao(context);
		assertEquals(3, dao.getProvinceList().size());
		// Cities are looked up under province id 440000 and districts under city id 440100. The
		// district order comes from the DAO, so indices 0 and 1 are checked by id and by name.
		List<TextListBean> cities = dao.getCityList("440000");
		assertEquals(2, cities.size());
		List<TextListBean> districts = dao.getDistrictList("440100");
		assertEquals("440104", districts.get(0).getId());
		assertEquals("天河区", districts.get(1).getValue());
	}

	@Test
	public void booleanDateEnumAndIntegerFieldsReadBackAsInserted() {
		BaseDAO dao = new BaseDAO();
		// The columns are declared with no type, so SQLite keeps each value in whatever form
		// BaseDAO writes it.
		dao.exeSQL("CREATE TABLE IF NOT EXISTS Row (Done, Taken, Kind, Times)");
		Row row = new Row();
		row.setDone(true);
		// A millisecond Date and TimeUnit.HOURS check that the conversion keeps the exact time and
		// the enum constant in both directions.
		row.setTaken(new Date(1700000000000L));
		row.setKind(TimeUnit.HOURS);
		row.setTimes(3);
		dao.insert(row, Row.class);
		Row read = (Row) dao.getData(new Row(), "SELECT * FROM Row");
		// All four values are joined into one string, so a failure shows every field at once. A
		// null Taken prints as null rather than throwing.
		assertEquals("true 1700000000000 HOURS 3", read.getDone() + " "
				+ (read.getTaken() == null ? null : read.getTaken().getTime()) + " " + read.getKind() + " " + read.getTimes());
	}

	/** A row as BaseDAO maps it: COL_ fields name the columns written, the fields named as the columns are read. */
	public static class Row {
		/**
		 * The column constants are upper case while the fields are capitalised. SQLite column
		 * names are case-insensitive, so both spellings reach the same columns.
		 */
		public static final String COL_DONE = "DONE", COL_TAKEN = "TAKEN", COL_KIND = "KIND", COL_TIMES = "TIMES";
		private boolean Done;
		private Date Taken;
		private TimeUnit Kind;
		private Integer Times;

		public boolean getDone() { return Done; }
		public void setDone(boolean done) { Done = done; }
		public Date getTaken() { return Taken; }
		public void setTaken(Date taken) { Taken = taken; }
		public TimeUnit getKind() { return Kind; }
		public void setKind(TimeUnit kind) { Kind = kind; }
		public Integer getTimes() { return Times; }
		public void setTimes(Integer times) { Times = times; }
	}
}
