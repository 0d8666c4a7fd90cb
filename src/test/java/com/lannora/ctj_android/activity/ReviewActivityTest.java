/*
 * End-to-end tests of the wrong-question book, ReviewActivity, and the review flows reached from
 * it, from log-in on. Most tests put data straight onto the backend: category() adds a
 * classification and record() posts a question in the same multipart form the app's upload uses.
 * The tests then open the book through Home's subject grid, so every screen loads what the backend
 * holds. stockedBook() fills the 数学 book with an exam of two records and a practice of one, and
 * keeps the exam's topic ids in topicIds for later backend requests. Shared helpers read list
 * titles after idling the looper, swipe rows left the way a finger does, and wait for the sliding
 * filter menu.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.view.TitleBar;
import com.lannora.ctj_android.view.ViewFlow;

import ctjbackend.BackendServer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The wrong-question book and its review, from log-in on, through the app's screens against the backend
 * stand-in: the book and its filter, classifying, papers by hand, automatic and by shaking, history and reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

	/** The book: classifications by tab, expand one, swipe one away, the empty view, the filter. */
	@Test
	public void bookShowsClassificationsByTabExpandsDeletesAndFilters() throws Exception {
		ReviewActivity book = stockedBook();
		// The second exam record is marked as grasped on the backend first, so the grasped filter
		// below finds exactly one record.
		Flow.post("/url_up_grasp_situa", "userId", Flow.userId(), "topicIdAll",
				"{\"topicIdAll\":[{\"topicId\":\"" + topicIds[1] + "\",\"testTag\":\"1\"}]}");
		ListView lv = (ListView) book.findViewById(R.id.lv_type);

		assertEquals("数学", Flow.text(book, R.id.tv_title));
		// The book opens on the exam tab, and each row title ends with its record count.
		assertEquals(Arrays.asList("期中考试    2道题"), titles(lv));
		Flow.click(book, R.id.rb_practice);
		assertEquals(Arrays.asList("课后练习    1道题"), titles(lv));
		Flow.click(book, R.id.rb_all);
		assertEquals(2, titles(lv).size());

		// expand the exam: its records, numbered, with their descriptions
		Flow.click(book, R.id.rb_exam);
		// Tapping the first row expands it; idling lets the nested list lay out its rows.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		ListView records = (ListView) lv.getChildAt(0).findViewById(R.id.slv_lv);
		assertEquals(View.VISIBLE, records.getVisibility());
		// Child 0 of the nested list is the heading, so the first record is child 1 and is
		// numbered "1.".
		assertEquals("1.", ((TextView) records.getChildAt(1).findViewById(R.id.tv_th)).getText().toString());
		assertEquals("计算-作业-重要", ((TextView) records.getChildAt(1).findViewById(R.id.tv_wrong_reason)).getText().toString());

		// the filter slides in: grasped records, then unanswered ones, as the stand-in finds them
		Flow.click(book, R.id.rb_all);
		TitleBar titleBar = (TitleBar) book.findViewById(R.id.title_bar);
		// The title bar's right button slides in the filter menu.
		titleBar.getRightButtonView().performClick();
		assertTrue(book.getSlidingMenu().isMenuShowing());
		Flow.click(book, R.id.rg_state_yes);
		Flow.click(book, R.id.btn_finish);
		// Pressing finish closes the menu once the filtered list is back, so the test waits for
		// the menu to hide before reading titles.
		waitFor(book, false);
		assertEquals(Arrays.asList("期中考试    1道题"), titles(lv));
		titleBar.getRightButtonView().performClick();
		Flow.click(book, R.id.rg_state_all);
		Flow.click(book, R.id.rg_sloved_no);
		Flow.click(book, R.id.btn_finish);
		waitFor(book, false);
		// The unanswered filter leaves one record in each classification: the exam's text record,
		// because the other exam record has answer picture A1.jpg, and the practice's only record.
		assertEquals(Arrays.asList("课后练习    1道题", "期中考试    1道题"), titles(lv));

		// swipe the practice away on the practice tab: confirm, gone here and on the stand-in, then the empty view
		Flow.click(book, R.id.rb_practice);
		swipeLeft(lv, 0);
		// A completed left swipe scrolls the row by exactly the delete button's width, which
		// reveals the button.
		assertEquals(lv.getChildAt(0).findViewById(R.id.btn_del).getWidth(), lv.getChildAt(0).getScrollX());
		lv.getChildAt(0).findViewById(R.id.btn_del).performClick();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_ok).performClick();
		Flow.waitForToast(book.getString(R.string.delete_sucess));
		// The practice tab now has no classifications, so the empty view shows.
		assertEquals(View.VISIBLE, book.findViewById(R.id.ll_no_content).getVisibility());
		// The backend now holds only the exam classification for the subject.
		assertEquals(1, Flow.post("/url_get_top_info_new", "userId", Flow.userId(), "subjectId", subjectId("数学"))
				.getJSONArray("tdUserSubjecttypeList").size());
	}

	/** An expanded classification with no records shows no list, not the one its recycled row showed before. */
	@Test
	public void anExpandedEmptyClassificationListsNoRecords() throws Exception {
		HomeActivity home = Flow.home();
		String subjectId = subjectId("数学");
		category(subjectId, "考试", "期中考试");
		record(subjectId, category(subjectId, "练习", "课后练习"), "3+3=?", "");
		ReviewActivity book = openBook(home, "数学");
		ListView lv = (ListView) book.findViewById(R.id.lv_type);
		lv.performItemClick(lv.getChildAt(0), 0, 0); // the empty exam
		Flow.click(book, R.id.rb_practice);
		lv.performItemClick(lv.getChildAt(0), 0, 0); // the practice's record, listed in the same row
		ShadowLooper.idleMainLooper();
		Flow.click(book, R.id.rb_exam);
		// Rows are reused across tabs, so this catches a nested list left visible from the
		// practice's expanded state.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.slv_lv).getVisibility());
	}

	/** Classify: an exam with title, picked date, score and rank appears in the book. */
	@Test
	public void classifyAddsAClassificationToTheBook() throws Exception {
		ReviewActivity book = openBook(Flow.home(), "语文");
		Flow.click(book, R.id.btn_hand);
		ClassficationActivity classify = Flow.next(book, ClassficationActivity.class);
		GridView types = (GridView) classify.findViewById(R.id.gv_classfication);
		// Idling lets the grid create its children before they are read.
		ShadowLooper.idleMainLooper();
		types.getChildAt(1).findViewById(R.id.tv_classfication).performClick();
		// The second type hides the rank field, and the first, stored as 考试, shows it.
		assertEquals(View.GONE, classify.findViewById(R.id.ll_rank).getVisibility());
		types.getChildAt(0).findViewById(R.id.tv_classfication).performClick();
		assertEquals(View.VISIBLE, classify.findViewById(R.id.ll_rank).getVisibility());
		Flow.type(classify, R.id.et_title, "第一单元测验");
		// The month passed is zero-based: 2 shows as 3, so the screen reads "2024-3-5" and the
		// backend stores "2024-03-05".
		Flow.pickDate(classify, R.id.tv_date, 2024, 2, 5);
		assertEquals("2024-3-5", Flow.text(classify, R.id.tv_date));
		Flow.type(classify, R.id.et_score, "92");
		Flow.type(classify, R.id.et_rank, "3");
		Flow.click(classify, R.id.btn_finishe);
		Flow.waitForToast(classify.getString(R.string.add_subject_type_sucess));
		Flow.returnResult(book, classify);

		ListView lv = (ListView) book.findViewById(R.id.lv_type);
		assertEquals(Arrays.asList("第一单元测验    0道题"), titles(lv));
		assertEquals(View.GONE, book.findViewById(R.id.ll_no_content).getVisibility());
		JSONObject added = Flow.post("/url_get_top_info_new", "userId", Flow.userId(), "subjectId", subjectId("语文"))
				.getJSONArray("tdUserSubjecttypeList").getJSONObject(0);
		// Only the first ten characters of testDate, the date part, are compared.
		assertEquals("考试 2024-03-05 92 3", added.getString("testType") + " " + added.getString("testDate").substring(0, 10)
				+ " " + added.getString("testScore") + " " + added.getString("rank"));
	}

	/** An empty book shows its empty view, has nothing to review nor history, and a classification needs a title. */
	@Test
	public void emptyBookRefusesReviewHistoryAndAnUntitledClassification() throws Exception {
		ReviewActivity book = openBook(Flow.home(), "语文");
		assertEquals(View.VISIBLE, book.findViewById(R.id.ll_no_content).getVisibility());
		Flow.click(book, R.id.btn_review);
		assertEquals("当前文件夹下无错题,无法复习", ShadowToast.getTextOfLatestToast());
		Flow.click(book, R.id.btn_review_history);
		Flow.waitForToast(book.getString(R.string.no_his));
		// Asking for history in an empty book starts no screen.
		assertNull(shadowOf(book).getNextStartedActivity());

		Flow.click(book, R.id.btn_hand);
		ClassficationActivity classify = Flow.next(book, ClassficationActivity.class);
		Flow.click(classify, R.id.btn_finishe);
		// Finishing without a title only shows a toast, and the screen stays open.
		assertEquals(classify.getString(R.string.str_input_title), ShadowToast.getTextOfLatestToast());
		assertFalse(classify.isFinishing());
	}

	/** Review by hand: pick records in select mode, make the paper, preview it and e-mail it. */
	@Test
	public void reviewByHandMakesAPaperToPreviewAndEmail() throws Exception {
		GoOverActivity goOver = goOver(stockedBook());
		Flow.click(goOver, R.id.ll_hand);
		ReviewActivity select = Flow.next(goOver, ReviewActivity.class);
		// Main-looper work delayed by up to 600 ms runs first, so select mode is fully set up
		// before the label is read.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// The chosen-count label is attached to the window, not the screen's layout, so it is
		// found through the window manager.
		TextView chosen = chosenLabel(select);
		assertEquals("已选中0题", chosen.getText().toString());
		assertEquals(View.GONE, select.findViewById(R.id.ll_bottom_button).getVisibility());
		Flow.click(select, R.id.btn_preview);
		// Preview with nothing chosen is refused with a toast.
		assertEquals(select.getString(R.string.str_choose_error), ShadowToast.getTextOfLatestToast());

		ListView lv = (ListView) select.findViewById(R.id.lv_type);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		ListView records = (ListView) lv.getChildAt(0).findViewById(R.id.slv_lv);
		// Children 1 and 2 are the exam's two records, since child 0 is the heading.
		records.getChildAt(1).findViewById(R.id.cb_choose).performClick();
		records.getChildAt(2).findViewById(R.id.cb_choose).performClick();
		assertEquals("已选中2题", chosen.getText().toString());
		Flow.click(select, R.id.btn_preview);
		PreviewActivity preview = Flow.next(select, PreviewActivity.class);
		// The select screen closes once the preview opens.
		assertTrue(select.isFinishing());
		assertEquals(2, topicCount(preview.getIntent().getSerializableExtra(PreviewActivity.PREVIEWLIST)));
		// The preview's web view loads the URL passed in the intent's outUrl extra.
		assertEquals(preview.getIntent().getStringExtra("outUrl"),
				shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl());

		Flow.type(preview, R.id.et_email, "pupil@example");
		Flow.click(preview, R.id.btn_print);
		// An address without a dot in its domain is refused before sending.
		assertEquals(preview.getString(R.string.please_input_legal_email), ShadowToast.getTextOfLatestToast());
		Flow.type(preview, R.id.et_email, "pupil@example.com");
		Flow.click(preview, R.id.btn_print);
		Flow.waitForToast(preview.getString(R.string.send_email_succ));
	}

	/** Review automatically: a paper of N records, N no more than the tab holds. */
	@Test
	public void reviewAutomaticallyMakesAPaperOfNRecords() throws Exception {
		GoOverActivity goOver = goOver(stockedBook());
		Flow.click(goOver, R.id.ll_auto);
		AutoReviewActivity auto = Flow.next(goOver, AutoReviewActivity.class);
		Flow.type(auto, R.id.review_num, "3");
		Flow.click(auto, R.id.btn_create);
		// Asking for 3 when the exam tab holds 2 records makes no paper, and the toast shows 2,
		// the number available.
		assertEquals("2", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(auto).getNextStartedActivity());

		Flow.type(auto, R.id.review_num, "1");
		Flow.click(auto, R.id.btn_create);
		PreviewActivity preview = Flow.next(auto, PreviewActivity.class);
		// A paper of 1 is made, and the auto screen closes.
		assertEquals(1, topicCount(preview.getIntent().getSerializableExtra(PreviewActivity.PREVIEWLIST)));
		assertTrue(auto.isFinishing());
	}

	/** Review by shaking: a strong shake makes a one-record paper to mark, which then just closes. */
	@Test
	public void shakingThePhoneMakesAPaperToMark() throws Exception {
		GoOverActivity goOver = goOver(stockedBook());
		SensorManager sensors = (SensorManager) goOver.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer has to be registered before YaoActivity opens, so the screen finds one
		// to listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Flow.click(goOver, R.id.ll_yao);
		YaoActivity yao = Flow.next(goOver, YaoActivity.class);
		// This reading is about gravity alone (length near 10), so no paper is started.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1f, 2f, 9.8f }).build());
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(yao).getNextStartedActivity());

		// A reading about twice as strong (length near 21) counts as a shake and starts a
		// one-record paper.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 18f, 4f, 9.8f }).build());
		GraspSituationActivity grasp = Flow.next(yao, GraspSituationActivity.class);
		assertTrue(Flow.text(grasp, R.id.tv_title).endsWith("1 / 1"));
		Flow.click(grasp, R.id.rb_grasp);
		Flow.click(grasp, R.id.btn_next);
		// After the page is marked, next finishes the screen and opens no report, which the
		// following check confirms.
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grasp.isFinishing();
			}
		});
		assertNull(shadowOf(grasp).getNextStartedActivity());
	}

	/** History: swipe a paper away, mark another page by page with its answers, submit, the report and its check. */
	@Test
	public void historyPaperIsMarkedPageByPageThenReported() throws Exception {
		ReviewActivity book = stockedBook();
		String subjectId = subjectId("数学");
		// A JSON list of both exam topic ids, which the hand preview request uses to make a paper
		// of those two records.
		String ids = "{\"topicIdAll\":[\"" + topicIds[0] + "\",\"" + topicIds[1] + "\"]}";
		String name = Flow.post("/url_get_hand_preview", "userId", Flow.userId(), "subjectId", subjectId,
				"topicIdAll", ids).getString("testName");
		// A random paper is made as well, so the history lists two papers.
		Flow.post("/url_get_paper_radom", "userId", Flow.userId(), "subjectId", subjectId, "RandomId", "1");
		Flow.click(book, R.id.btn_review_history);
		ReviewHistoryActivity history = Flow.next(book, ReviewHistoryActivity.class);
		ListView papers = (ListView) history.findViewById(R.id.lv_history);
		ShadowLooper.idleMainLooper();
		assertEquals(2, papers.getChildCount());
		// The first row is swiped away; the paper left is the hand-made one, so the random paper
		// was listed first.
		swipeLeft(papers, 0);
		papers.getChildAt(0).findViewById(R.id.btn_del).performClick();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_ok).performClick();
		Flow.waitForToast(history.getString(R.string.delete_sucess));
		ShadowLooper.idleMainLooper();
		assertEquals(1, papers.getChildCount());
		assertEquals(name, ((TextView) papers.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

		papers.performItemClick(papers.getChildAt(0), 0, 0);
		GraspSituationActivity grasp = Flow.next(history, GraspSituationActivity.class);
		// The paper has two pages; its first has no answer pictures, so the answer button only
		// shows a toast.
		assertTrue(Flow.text(grasp, R.id.tv_title).endsWith("1 / 2"));
		Flow.click(grasp, R.id.btn_answer_detail);
		assertEquals(grasp.getString(R.string.review_reslove_1), ShadowToast.getTextOfLatestToast());
		((ViewFlow) grasp.findViewById(R.id.viewflow)).setSelection(1);
		ShadowLooper.idleMainLooper();
		assertTrue(Flow.text(grasp, R.id.tv_title).endsWith("2 / 2"));
		// Only page two is marked grasped, so one of two records is grasped.
		Flow.click(grasp, R.id.rb_grasp);
		Flow.click(grasp, R.id.btn_answer_detail);
		GraspAnswerSituaActivity answers = Flow.next(grasp, GraspAnswerSituaActivity.class);
		assertTrue(Flow.text(answers, R.id.tv_title).endsWith("1 / 1"));

		Flow.click(grasp, R.id.btn_next);
		ReviewReportActivity report = Flow.next(grasp, ReviewReportActivity.class);
		// One grasped out of two gives 1/2 = 50.00 percent.
		assertEquals("50.00", Flow.text(report, R.id.tv_accuracy));
		assertEquals(name, Flow.text(report, R.id.tv_name));
		GridView grid = (GridView) report.findViewById(R.id.grid_view);
		// The report grid has one cell per record.
		assertEquals(2, grid.getAdapter().getCount());
		// Filtering the backend by testTag "1" finds the record marked on page two, so the mark
		// was saved on submit.
		assertEquals("1", Flow.post("/url_error_filter", "userId", Flow.userId(), "testSubject", subjectId,
				"testTag", "1").getJSONArray("tdUserSubjecttypeList").getJSONObject(0).getJSONArray("tdTopicMainList")
				.getJSONObject(0).getString("testTag"));

		// Cell 1 is tapped, but the check screen opens on page one of two.
		grid.performItemClick(null, 1, 0);
		CheckReviewActivity check = Flow.next(report, CheckReviewActivity.class);
		assertTrue(Flow.text(check, R.id.tv_title).endsWith("1 / 2"));
		((ViewFlow) check.findViewById(R.id.viewflow)).setSelection(1);
		ShadowLooper.idleMainLooper();
		Flow.click(check, R.id.btn_answer_detail);
		CheckReviewAnswerActivity checkAnswers = Flow.next(check, CheckReviewAnswerActivity.class);
		assertTrue(Flow.text(checkAnswers, R.id.tv_title).endsWith("1 / 1"));
	}

	/** Topic ids of the records stockedBook() put in the exam. */
	private String[] topicIds;

	/**
	 * Logs in and opens the 数学 book: an exam holding a record with question and answer pictures and a
	 * text record, and a practice holding one text record.
	 */
	private ReviewActivity stockedBook() throws Exception {
		HomeActivity home = Flow.home();
		String subjectId = subjectId("数学");
		String exam = category(subjectId, "考试", "期中考试");
		// The first exam record carries question picture T1.jpg and answer picture A1.jpg; the
		// second is text only.
		topicIds = new String[] { record(subjectId, exam, "1+1=?", "计算-作业-重要", "T1.jpg", "A1.jpg"),
				record(subjectId, exam, "2+2=?", "口算-课堂-一般") };
		record(subjectId, category(subjectId, "练习", "课后练习"), "3+3=?", "");
		return openBook(home, "数学");
	}

	private static GoOverActivity goOver(ReviewActivity book) throws Exception {
		// The review button opens the screen that offers the three ways to review.
		Flow.click(book, R.id.btn_review);
		return Flow.next(book, GoOverActivity.class);
	}

	/** The "N chosen" label select mode lays over the window. */
	private static TextView chosenLabel(Activity activity) {
		// Every view attached through the window manager is searched; if none matches, an
		// AssertionError is thrown.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("已选中")) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no label");
	}

	/** How many records a paper's rows (one per picture) hold. */
	private static int topicCount(Object rows) {
		// A record with several pictures yields several rows with one topicId, so the ids are
		// collected in a set. For example, rows with ids a, a, b count as 2.
		Set<String> ids = new HashSet<String>();
		for (PaperContent row : (List<PaperContent>) rows) {
			ids.add(row.getTopicId());
		}
		return ids.size();
	}

	private static ReviewActivity openBook(HomeActivity home, String subjectName) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.gv_home);
		// The grid position is the subject's index in the app's subject list, so the grid must
		// list subjects in that order.
		int position = CTJApp.getInstance().getSubjects().indexOf(subject(subjectName));
		grid.performItemClick(null, position, 0);
		return Flow.next(home, ReviewActivity.class);
	}

	private static Subject subject(String name) {
		for (Subject s : CTJApp.getInstance().getSubjects()) {
			if (name.equals(s.getSubjectName())) {
				return s;
			}
		}
		// An unknown subject name fails the test with the name as the message.
		throw new AssertionError(name);
	}

	private static String subjectId(String name) {
		return subject(name).getSubjectId();
	}

	/** Adds a classification on the stand-in, returns its testNo. */
	private static String category(String subjectId, String type, String title) throws Exception {
		// The backend answers with the subject's whole classification list, so the new
		// classification is found by title. With duplicate titles, the first match wins.
		JSONArray list = Flow.post("/url_add_new_subject_type", "userId", Flow.userId(), "subjectId", subjectId,
				"testTitle", title, "testType", type).getJSONArray("tdUserSubjecttypeList");
		for (int i = 0; i < list.size(); i++) {
			if (title.equals(list.getJSONObject(i).getString("testTitle"))) {
				return list.getJSONObject(i).getString("testNo");
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Adds a record to a classification on the stand-in, as MultipartFormDataUpload sends it (values
	 * URL-encoded, question pictures T*.jpg, answer pictures A*.jpg); returns its topicId.
	 */
	private static String record(String subjectId, String typeNo, String text, String remark, String... pictures)
			throws Exception {
		MultipartEntity me = new MultipartEntity();
		String[] fields = { "userId", Flow.userId(), "subjectId", subjectId, "subjectTypeId", typeNo,
				"noteString", text, "remark", remark, "modifyTag", "0", "isImageId", "1" };
		// The fields are name and value pairs, so the loop steps by 2; each value is URL-encoded
		// as UTF-8 before it is sent.
		for (int i = 0; i < fields.length; i += 2) {
			me.addPart(fields[i], new StringBody(URLEncoder.encode(fields[i + 1], "utf-8")));
		}
		for (String name : pictures) {
			// Each picture is a one-byte body whose part name and file name are the given picture
			// name.
			me.addPart(name, new ByteArrayBody(new byte[] { 1 }, "image/pjpeg", name));
		}
		// The request goes straight to the backend on the local port, bypassing the app.
		HttpPost post = new HttpPost("http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/url_error_hand");
		post.setEntity(me);
		HttpResponse resp = new DefaultHttpClient().execute(post);
		return JSON.parseObject(EntityUtils.toString(resp.getEntity(), "UTF-8")).getString("topicId");
	}

	private static List<String> titles(ListView lv) {
		// The main looper is idled first so pending adapter changes are laid out; only child views
		// that have been laid out are read.
		ShadowLooper.idleMainLooper();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			titles.add(((TextView) lv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
		}
		return titles;
	}

	/** Waits until the sliding menu is shown or hidden. */
	private static void waitFor(final ReviewActivity book, final boolean menuShowing) throws Exception {
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return book.getSlidingMenu().isMenuShowing() == menuShowing;
			}
		});
	}

	/** Drags a row of a SwipeListView to the left, as a finger does. */
	private static void swipeLeft(ListView lv, int row) {
		View child = lv.getChildAt(row);
		// The drag runs across the middle of the row, starting 10 px in from the list's right
		// edge.
		float y = child.getTop() + child.getHeight() / 2f;
		float x = lv.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of 60 px each, then UP at 300 px left of the start. For a list 480 px wide:
		// DOWN at 470, moves to 410, 350, 290, 230, 170, and UP at 170.
		for (int i = 1; i <= 5; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 60 * i, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		// Idling lets the row finish scrolling open before its position is read.
		ShadowLooper.idleMainLooper();
	}
}
