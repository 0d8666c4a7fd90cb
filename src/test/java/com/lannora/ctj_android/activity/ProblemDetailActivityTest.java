/*
 * Tests the detail screen of one recorded wrong question under Robolectric, driving the real
 * screens against the local backend. Before each test, record() builds a question through the
 * record screen and uploads it: question pictures from the camera-and-crop path and from the
 * album, one answer picture, a knowledge point, a thought and a description. It then reads the new
 * topicId back from the book. Each test reaches the detail screen through open(), which expands
 * the book's first classification when needed and taps the record. The tests check grasp marks,
 * edit-menu actions and deletion both on screen and in the backend's stored rows for that topicId.
 */
package com.lannora.ctj_android.activity;

import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.camera;
import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.crop;
import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.fromAlbum;
import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.pick;
import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.pictures;
import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.popup;
import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.row;
import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.save;
import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.stored;
import static com.lannora.ctj_android.activity.NewErrorHandActivityTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.view.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** A recorded wrong question opened from the book: its pages and details, and its edit menu. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded for real, on the loader's threads
@RunWith(RobolectricTestRunner.class)
public class ProblemDetailActivityTest {

	/**
	 * The book screen the record was made from; open() starts the detail screen from it, and
	 * finished screens hand their results back to it.
	 */
	private ReviewActivity book;
	/**
	 * Id of the record made in record(); stored(topicId) and the backend requests use it to read
	 * the record's rows.
	 */
	private String topicId;

	/** Records a question (two question pictures, one answer picture, details) through the app. */
	@Before
	public void record() throws Exception {
		book = NewErrorHandActivityTest.openBook();
		NewErrorHandActivity hand = NewErrorHandActivityTest.add(book);
		popup(R.id.ibtn_take_pic).performClick();
		camera(hand);
		CropActivity crop = crop(hand);
		// The crop screen's answer button is pressed before saving, so this picture is handled
		// through the answer path.
		Flow.click(crop, R.id.btn_answer);
		save(hand, crop);
		save(hand, fromAlbum(hand, R.id.ibtn_add_error));
		Flow.click(hand, R.id.btn_knowledge);
		// Row 0 of the knowledge list is picked; the first test expects that point's text on the
		// detail screen.
		pick(hand, Flow.next(hand, KnowledgetActivity.class), R.id.lv_text, 0);
		Flow.click(hand, R.id.btn_thought);
		SloveThoughtActivity thought = Flow.next(hand, SloveThoughtActivity.class);
		Flow.type(thought, R.id.et_slove_thought, "先找关键词");
		Flow.click(thought, R.id.btn_next);
		Flow.returnResult(hand, thought);
		Flow.type(hand, R.id.et_describe_info_part1, "粗心");
		upload(hand, R.id.btn_finish);
		Flow.returnResult(book, hand);
		// The new record is read as the first topic of the first classification, so the book must
		// hold nothing else at this point.
		topicId = book.getTypeList().get(0).getTdTopicMainList().get(0).getTopicId();
	}

	@Test
	public void showsQuestionPagesAnswerPagesAndDetailsAndSendsTheGraspMark() throws Exception {
		ProblemDetailActivity detail = open();
		ViewFlow pages = (ViewFlow) detail.findViewById(R.id.viewflow);
		// Two pages are expected: the question pictures.
		assertEquals(2, pages.getAdapter().getCount());
		// Dragging from x 220 to x 100 moves left, which advances the flow from page 0 to page 1.
		swipe(pages, 220, 100);
		assertEquals(1, pages.getSelectedItemPosition());
		// Only the end of the description is compared, because the screen shows the typed text
		// followed by two dashes after other text.
		assertTrue(Flow.text(detail, R.id.tv_discrpe).endsWith("粗心--"));
		assertEquals("词语搭配", Flow.text(detail, R.id.tv_point));
		assertEquals("先找关键词", Flow.text(detail, R.id.tv_thought));

		// The answer-detail button switches the flow to the single answer page and hides itself;
		// back restores both question pages without closing the screen.
		Flow.click(detail, R.id.btn_answer_detail);
		assertEquals(1, pages.getAdapter().getCount());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_answer_detail).getVisibility());
		Flow.click(detail, R.id.btn_back);
		assertEquals(2, pages.getAdapter().getCount());
		assertFalse(detail.isFinishing());

		Flow.click(detail, R.id.rb_grasp);
		// The grasp mark reaches the backend asynchronously, so the test polls until the first
		// stored row's testTag becomes "1".
		Flow.waitFor(() -> "1".equals(stored(topicId).get(0).getString("testTag")));
	}

	@Test
	public void editMenuChangesTheAnswerStateFinishesTheAnswerAndDeletes() throws Exception {
		ProblemDetailActivity detail = open();
		Flow.click(detail, R.id.rb_grasp);
		Flow.waitFor(() -> "1".equals(stored(topicId).get(0).getString("testTag")));
		Dialog menu = menu(detail);
		// The not-mastered action resets testTag to "0", shows the success toast and closes the
		// menu.
		menu.findViewById(R.id.btn_no_master).performClick();
		Flow.waitForToast(detail.getString(R.string.answer_change_success));
		assertFalse(menu.isShowing());
		assertEquals("0", stored(topicId).get(0).getString("testTag"));

		// finish the answer: the pictures come down from the stand-in into the record screen
		for (File file : new File(CTJApp.IMAGEPATH).listFiles()) {
			file.delete();
		}
		menu(detail).findViewById(R.id.btn_finish_answer).performClick();
		NewErrorHandActivity hand = Flow.next(detail, NewErrorHandActivity.class);
		assertEquals(2, pictures(hand, R.id.ll_error));
		assertEquals(1, pictures(hand, R.id.ll_answer));
		// In this mode the record screen hides its answer button, so the question pictures cannot
		// be turned into answers.
		assertEquals(View.GONE, hand.findViewById(R.id.btn_answer).getVisibility());
		// One more answer picture is added, which gives the record two question pictures and two
		// answer pictures.
		save(hand, fromAlbum(hand, R.id.ibtn_add_answer));
		Flow.type(hand, R.id.answer_info, "关键词是“一共”");
		upload(hand, R.id.btn_finish);
		Flow.returnResult(detail, hand);
		Flow.returnResult(book, detail);
		List<JSONObject> rows = stored(topicId);
		// The four stored rows must come back in exactly this order of headingId: 1, 2, 101, 102.
		assertEquals("1 2 101 102", rows.get(0).getString("headingId") + " " + rows.get(1).getString("headingId")
				+ " " + rows.get(2).getString("headingId") + " " + rows.get(3).getString("headingId"));
		// The typed answer text is stored as the topic's reserver3 value.
		assertEquals("关键词是“一共”", book.getTypeList().get(0).getTdTopicMainList().get(0).getReserver3());

		// The earlier detail screen was handed back to the book, so the record is opened again
		// before deleting it.
		detail = open();
		menu(detail).findViewById(R.id.btn_delete).performClick();
		// A final copy is needed because detail is reassigned, and the lambda can only capture an
		// effectively final variable.
		final ProblemDetailActivity deleting = detail;
		// Deleting is asynchronous; the screen finishes only after the backend has answered.
		Flow.waitFor(() -> deleting.isFinishing());
		Flow.returnResult(book, detail);
		assertTrue(((TextView) row(book).findViewById(R.id.tv_title)).getText().toString().endsWith("0道题"));
		// Once the record is deleted, the backend's detail request answers RESP_CODE "1" for that
		// topicId.
		assertEquals("1", Flow.post("/url_subject_detail", "userId", Flow.userId(), "topicId", topicId)
				.getString("RESP_CODE"));
	}

	@Test
	public void aRecordThatDoesNotLoadOffersNoAnswerPagesAndNothingToFinish() throws Exception {
		ProblemDetailActivity detail = (ProblemDetailActivity) Flow.open(
				new Intent(book, ProblemDetailActivity.class).putExtra("currentTopicId", "gone"));
		Dialog menu = menu(detail);
		menu.findViewById(R.id.btn_no_master).performClick();
		Flow.waitForToast(detail.getString(R.string.answer_change_fail)); // the record's request has failed by now too
		// The latest dialog is captured before the tap, so an unchanged value afterwards proves no
		// new dialog was opened.
		Dialog before = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btn_finish_answer).performClick();
		assertEquals(before, ShadowDialog.getLatestDialog()); // no pictures to fetch, no loading shown
		Flow.click(detail, R.id.btn_answer_detail);
		// With no answer pages loaded, the answer-detail button only shows this toast.
		assertEquals(detail.getString(R.string.review_reslove_1), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the classification's topics and taps the record (row 0 of the nested list is its heading). */
	private ProblemDetailActivity open() throws Exception {
		// The nested list is visible only once its classification is expanded; after an earlier
		// open() it may already be expanded, and tapping again would collapse it.
		if (row(book).findViewById(R.id.slv_lv).getVisibility() != View.VISIBLE) {
			((AdapterView<?>) book.findViewById(R.id.lv_type)).performItemClick(null, 0, 0);
			ShadowLooper.idleMainLooper();
		}
		Flow.tap(((AdapterView<?>) row(book).findViewById(R.id.slv_lv)).getChildAt(1));
		final ProblemDetailActivity detail = Flow.next(book, ProblemDetailActivity.class);
		// The page adapter is set only after the record has loaded, so waiting for it means the
		// screen is ready.
		Flow.waitFor(() -> ((ViewFlow) detail.findViewById(R.id.viewflow)).getAdapter() != null);
		return detail;
	}

	/** The title's edit button opens the edit menu. */
	private static Dialog menu(ProblemDetailActivity detail) {
		// The click must show the menu at once, because the latest dialog is read right after it.
		Flow.click(detail, R.id.btn_next);
		return ShadowDialog.getLatestDialog();
	}

	private static void swipe(View view, float from, float to) {
		// Four events share one down time: DOWN at from, two MOVEs at thirds of the distance, UP
		// at to. For 220 to 100 the x values are 220, 180, 140, 100 at t, t+10, t+20, t+30, with y
		// fixed at 50.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 3; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(t, t + 10 * i, action, from + (to - from) * i / 3, 50, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Idling the main looper lets the flow finish settling on its new page before the caller
		// reads the position.
		ShadowLooper.idleMainLooper();
	}
}
