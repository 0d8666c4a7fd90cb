package com.lannora.ctj_android.db;

import static org.junit.Assert.assertEquals;

import com.lannora.ctj_android.bean.PicBean;
import com.lannora.ctj_android.bean.XmppMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
