/*
 * Drives ErrorHandActivity's upload form under native graphics. Camera, crop and album intents are
 * answered by hand with small JPEGs written to each intent's output path. List pickers are
 * answered through TextListActivity, and each result is handed back with Flow.returnResult. The
 * first test uploads a record and its answer, then checks ReviewActivity and the server's detail
 * reply. The second starts from review, deletes a picture in the viewer and checks request codes.
 * The third shows that an empty form is refused.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.SubjectTypeBean;
import com.lannora.ctj_android.view.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** The old upload form: a record from camera, album and typed text, then its answer, then the book. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded for real, on the loader's threads
@RunWith(RobolectricTestRunner.class)
public class ErrorHandActivityTest {

	/** Answers the system screen (camera, crop, gallery) started for a result, with a picture at its output. */
	private static void answerSystemScreen(Activity from, String action) throws Exception {
		// A screen started for a result also lands in the plain started queue, so it is drained
		// there too; otherwise a later Flow.next would reopen the system screen.
		shadowOf(from).getNextStartedActivity();
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		// The picture goes where the intent's output extra points. A non-empty file already there
		// is kept, and otherwise a 60 by 40 JPEG is written.
		File picture = new File(((Uri) started.intent.getParcelableExtra("output")).getPath());
		if (picture.length() == 0) {
			Flow.picture(picture, 60, 40);
		}
		// RESULT_OK comes with no data intent, so the activity has to read the picture from the
		// output path it chose.
		shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, null);
	}

	/** Picks a row of the list screen the form opened. */
	private static void pick(Activity from, int position) throws Exception {
		TextListActivity list = Flow.next(from, TextListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_text);
		// The position doubles as the row id, the same way Flow.tapRow clicks rows.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		Flow.returnResult(from, list);
	}

	private static void addFromPopup(Activity form, int button) {
		Flow.click(form, R.id.ibtn_add);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void aRecordAndItsAnswerReachTheStandInAndTheBookOpensOnThem() throws Exception {
		Flow.mediaStore();
		Activity home = Flow.home();
		Activity hand = Flow.open(new Intent(home, ErrorHandActivity.class).putExtra(ErrorHandActivity.TAKEPICFIRST, true));
		answerSystemScreen(hand, "android.media.action.IMAGE_CAPTURE");
		answerSystemScreen(hand, "com.android.camera.action.CROP");
		addFromPopup(hand, R.id.btn_album);
		answerSystemScreen(hand, Intent.ACTION_GET_CONTENT);
		assertEquals(3, ((LinearLayout) hand.findViewById(R.id.ll_photo)).getChildCount()); // two pictures and +
		// The thumbnail is decoded off the main thread, so the test waits until its bitmap is 60
		// pixels wide, the width answerSystemScreen writes.
		Flow.waitForPicture((ImageView) ((LinearLayout) hand.findViewById(R.id.ll_photo)).getChildAt(0), 60);
		addFromPopup(hand, R.id.btn_input);
		Activity input = Flow.next(hand, TextInputActivity.class);
		Flow.type(input, R.id.et_text, "3+4=?");
		Flow.click(input, R.id.btn_next);
		Flow.returnResult(hand, input);

		Flow.click(hand, R.id.ll_subject);
		pick(hand, 1); // 数学; each choice opens the next empty picker: source, type, knowledge point
		pick(hand, 0);
		pick(hand, 3);
		pick(hand, 0);
		assertEquals(hand.getString(R.string.str_knowledge) + " 万以内的加减法", Flow.text(hand, R.id.tv_knowledge));
		// The month counts from zero, so month 4 shows as 5 in the field.
		Flow.pickDate(hand, R.id.tv_exam_date, 2024, 4, 6);
		assertEquals("2024-5-6", Flow.text(hand, R.id.tv_exam_date));
		Flow.type(hand, R.id.et_examination, "期中考试");
		Flow.type(hand, R.id.et_exam_number, "5");
		Flow.clickAndAgreeToUpload(hand, R.id.btn_answer);

		Activity answer = Flow.next(hand, AnswerHandActivity.class);
		// The upload creates the record, and its topic id reaches the answer screen as the TOPICID
		// extra; it is used below to find the record in the book and on the server.
		String topicId = answer.getIntent().getStringExtra(AnswerHandActivity.TOPICID);
		addFromPopup(answer, R.id.btn_photo);
		answerSystemScreen(answer, "android.media.action.IMAGE_CAPTURE");
		answerSystemScreen(answer, "com.android.camera.action.CROP");
		Flow.click(answer, R.id.ll_reason);
		pick(answer, 1); // 粗心大意, then the answer type opens
		pick(answer, 0);
		Flow.type(answer, R.id.et_thought, "先算个位");
		Flow.clickAndAgreeToUpload(answer, R.id.btn_finish);

		// The book fills from a background request, so the test polls until it holds exactly one
		// exam row.
		final ListView book = (ListView) Flow.next(answer, ReviewActivity.class).findViewById(R.id.lv_type);
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return book.getAdapter().getCount() == 1;
			}
		});
		SubjectTypeBean exam = (SubjectTypeBean) book.getAdapter().getItem(0);
		assertEquals("期中考试", exam.getTestTitle());
		assertEquals(topicId, exam.getTdTopicMainList().get(0).getTopicId());

		JSONArray rows = Flow.post("/url_subject_detail", "userId", Flow.userId(), "topicId", topicId)
				.getJSONArray("topicMainList");
		assertEquals(3, rows.size()); // two question pictures, one answer picture
		assertTrue(rows.getJSONObject(2).getIntValue("headingId") > 100);
		// The knowledge point and the reason were entered on two different screens, yet both come
		// back on the first row.
		assertEquals("万以内的加减法", rows.getJSONObject(0).getString("knowledgePointName"));
		assertEquals("先算个位", rows.getJSONObject(0).getString("reason"));
	}

	@Test
	public void fromReviewADeletedPictureRenumbersAndTheAnswerScreenOpensForAResultAndAsksForTheReason()
			throws Exception {
		Flow.mediaStore();
		Activity home = Flow.home();
		// The review extras preset the subject and source, so the form later asks only for the
		// type and knowledge point.
		Activity hand = Flow.open(new Intent(home, ErrorHandActivity.class).putExtra(ErrorHandActivity.TAKEPICFIRST, true)
				.putExtra("from_review", true).putExtra("subjectId", CTJApp.getInstance().getSubjects().get(1).getSubjectId())
				.putExtra("sort_position", 1).putExtra("content", "教辅"));
		answerSystemScreen(hand, "android.media.action.IMAGE_CAPTURE");
		answerSystemScreen(hand, "com.android.camera.action.CROP");
		addFromPopup(hand, R.id.btn_album);
		answerSystemScreen(hand, Intent.ACTION_GET_CONTENT);
		LinearLayout photos = (LinearLayout) hand.findViewById(R.id.ll_photo);
		photos.getChildAt(0).performClick();
		Parcel parcel = Parcel.obtain(); // handed over as the system does: the viewer gets its own list
		shadowOf(hand).getNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ImageViewActivity viewer = (ImageViewActivity) Flow.open(Intent.CREATOR.createFromParcel(parcel));
		((ViewFlow) viewer.findViewById(R.id.viewflow)).getSelectedView().findViewById(R.id.iv_image).performClick();
		NewErrorHandActivityTest.popup(R.id.btn_del).performClick();
		// Back ends the viewer with its result, which returnResult then hands to the form so it
		// renumbers its pictures.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Flow.returnResult(hand, viewer);
		photos.getChildAt(0).performClick(); // the picture left opens as the first of one
		shadowOf(hand).getNextStartedActivity();
		// With one picture left, the new viewer intent carries POSITION 0; -1 would mean the extra
		// was missing.
		assertEquals(0, shadowOf(hand).getNextStartedActivityForResult().intent.getIntExtra(ImageViewActivity.POSITION, -1));

		Flow.click(hand, R.id.ll_type);
		pick(hand, 3); // then the knowledge point opens
		pick(hand, 0);
		Flow.pickDate(hand, R.id.tv_exam_date, 2024, 4, 6);
		Flow.type(hand, R.id.et_examination, "期中考试");
		Flow.type(hand, R.id.et_exam_number, "5");
		Flow.clickAndAgreeToUpload(hand, R.id.btn_answer);
		Activity answer = Flow.next(hand, AnswerHandActivity.class);
		// The answer screen is started for a result under request code 10, so the form stays open
		// to receive it.
		assertEquals(10, shadowOf(hand).getNextStartedActivityForResult().requestCode);
		assertFalse(hand.isFinishing()); // it waits for the answer's result

		Flow.click(answer, R.id.ll_type);
		pick(answer, 0); // no reason chosen yet: its list opens
		assertEquals(AnswerHandActivity.REASONEQUESCODE, shadowOf(answer).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void anIncompleteFormIsNotSentAndTheKnowledgePointsWaitForASubject() throws Exception {
		// The form is built on the application with no log-in, since it is refused before any
		// request would be made.
		Activity hand = Flow.open(new Intent(RuntimeEnvironment.getApplication(), ErrorHandActivity.class)
				.putExtra(ErrorHandActivity.TEXTFIRST, true));
		// TEXTFIRST opens the text input screen at once; the test leaves it unanswered, so the
		// form has no content.
		assertEquals(TextInputActivity.class.getName(), shadowOf(hand).getNextStartedActivity().getComponent().getClassName());
		Flow.click(hand, R.id.btn_finish);
		assertEquals(hand.getString(R.string.error_not_null), ShadowToast.getTextOfLatestToast());
		// Knowledge points depend on the subject, so with none chosen this row only toasts. The
		// empty started queue confirms that no list opened.
		Flow.click(hand, R.id.ll_knowledge);
		assertEquals(hand.getString(R.string.subject_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(hand).getNextStartedActivity());
	}
}
