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

import java.util.List;

/** DAO round trips through SqliteHelper's schema. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void addressesAreReadFromTheCopiedAssetDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getFilesDir(), "ailk_sa.db");
		CommonUtil.copyAssertFile("ailk_sa.db", file.getAbsolutePath(), context);

		ProvCityDistrictDao dao = new ProvCityDistrictDao(context);
		assertEquals(3, dao.getProvinceList().size());
		List<TextListBean> cities = dao.getCityList("440000");
		assertEquals(2, cities.size());
		List<TextListBean> districts = dao.getDistrictList("440100");
		assertEquals("440104", districts.get(0).getId());
		assertEquals("天河区", districts.get(1).getValue());
	}
}
