package com.lannora.ctj_android.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lannora.ctj_android.bean.PicBean;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.bean.XmppMessage;
import com.lannora.ctj_android.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.util.Arrays;
import java.util.List;

/** DAO round trips through SqliteHelper's schema. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private static PicBean pic(String name, boolean hasHand) {
		PicBean bean = new PicBean();
		bean.setName(name);
		bean.setHasHand(hasHand);
		return bean;
	}

	@Test
	public void onlyNotUploadedPicturesAreOfferedAndUploadRemovesThem() {
		PicDao dao = new PicDao();
		dao.addName(Arrays.asList(pic("T1.jpg", false), pic("A1.jpg", true)));
		dao.addName(pic("T2.jpg", false));

		List<PicBean> pending = dao.getPicNotHand();
		assertEquals(2, pending.size());
		assertEquals("T1.jpg", pending.get(0).getName());
		assertEquals("T2.jpg", pending.get(1).getName());

		dao.updateHandByName("T1.jpg");
		assertEquals(1, dao.getPicNotHand().size());
		assertEquals(2, dao.getAll().size());
	}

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

	@Test
	public void messagesComeBackNewestFirst() {
		XmppMessageDao dao = new XmppMessageDao();
		for (String content : new String[] { "first", "second", "third" }) {
			XmppMessage m = new XmppMessage();
			m.setContent(content);
			m.setSender("teacher");
			dao.addXmppMessage(m);
		}
		List<XmppMessage> all = dao.getAllXmppMessages();
		assertEquals(3, all.size());
		assertEquals("third", all.get(0).getContent());
		assertEquals("first", all.get(2).getContent());
		assertEquals("teacher", all.get(2).getSender());
	}
}
