package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.SubjectTypeItemBean;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.view.CropImageView;
import com.lannora.ctj_android.view.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Recording a wrong question from a classification's add button: pictures through the crop screen, details, upload. */
@RunWith(RobolectricTestRunner.class)
public class NewErrorHandActivityTest {

	private ReviewActivity book;
	private NewErrorHandActivity hand;

	@Before
	public void openRecordScreen() throws Exception {
		book = openBook();
		hand = add(book);
	}

	@Test
	public void recordWithPicturesAndDetailsIsUploadedAndShownInTheBook() throws Exception {
		// a photo holding question and answer: answer box, mosaic, save
		popup(R.id.ibtn_take_pic).performClick();
		camera(hand);
		CropActivity crop = crop(hand);
		Flow.click(crop, R.id.btn_answer);
		Flow.click(crop, R.id.mosaic);
		MosaicActivity mosaic = Flow.next(crop, MosaicActivity.class);
		Flow.click(mosaic, R.id.btn_mosaic);
		View canvas = mosaic.findViewById(R.id.dv_draw);
		touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
		touch(canvas, MotionEvent.ACTION_MOVE, 60, 40);
		Flow.click(mosaic, R.id.ibtn_next);
		Flow.returnResult(crop, mosaic);
		save(hand, crop);
		assertEquals(1, pictures(hand, R.id.ll_error));
		assertEquals(1, pictures(hand, R.id.ll_answer));

		// two more answer pictures from the album (answer boxes only), one deleted again in the viewer
		for (int i = 0; i < 2; i++) {
			crop = fromAlbum(hand, R.id.ibtn_add_answer);
			assertEquals(View.GONE, crop.findViewById(R.id.btn_error).getVisibility());
			save(hand, crop);
		}
		((ViewGroup) hand.findViewById(R.id.ll_answer)).getChildAt(2).performClick();
		ImageViewActivity viewer = Flow.next(hand, ImageViewActivity.class);
		((ViewFlow) viewer.findViewById(R.id.viewflow)).getSelectedView().findViewById(R.id.iv_image).performClick();
		popup(R.id.btn_del).performClick();
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Flow.returnResult(hand, viewer);
		assertEquals(2, pictures(hand, R.id.ll_answer));

		// subject 数学, a grade term, a searched knowledge point, question type, source, solving idea
		AdapterView<?> subjects = (AdapterView<?>) hand.findViewById(R.id.gv_subject);
		subjects.performItemClick(null, 1, 1);
		((Spinner) hand.findViewById(R.id.sp_grade)).setSelection(5);
		Flow.click(hand, R.id.btn_knowledge);
		KnowledgetActivity knowledge = Flow.next(hand, KnowledgetActivity.class);
		Flow.type(knowledge, R.id.et_search, "分");
		pick(hand, knowledge, R.id.lv_text, 0);
		Flow.click(hand, R.id.btn_error_type);
		pick(hand, Flow.next(hand, QuestionTypeActivity.class), R.id.lv_text, 3);
		Flow.click(hand, R.id.btn_come_from);
		pick(hand, Flow.next(hand, HandResourceActivity.class), R.id.gv_resource, 1);
		Flow.click(hand, R.id.btn_thought);
		SloveThoughtActivity thought = Flow.next(hand, SloveThoughtActivity.class);
		Flow.type(thought, R.id.et_slove_thought, new String(new char[121]).replace('\0', '想'));
		Flow.click(thought, R.id.btn_next);
		assertFalse(thought.isFinishing());
		assertEquals(hand.getString(R.string.str_max_num), ShadowToast.getTextOfLatestToast());
		Flow.type(thought, R.id.et_slove_thought, "先画线段图");
		Flow.click(thought, R.id.btn_next);
		Flow.returnResult(hand, thought);
		assertEquals("分数的初步认识", Flow.text(hand, R.id.tv_knowledge));
		assertEquals("计算题", Flow.text(hand, R.id.tv_error_type));
		assertEquals("教辅", Flow.text(hand, R.id.tv_come_from));
		assertEquals("先画线段图", Flow.text(hand, R.id.tv_thought));
		Flow.type(hand, R.id.et_describe_info_part1, "粗心");

		upload(hand, R.id.btn_finish);
		Flow.returnResult(book, hand);
		assertTrue(((TextView) row(book).findViewById(R.id.tv_title)).getText().toString().endsWith("1道题"));
		SubjectTypeItemBean item = book.getTypeList().get(0).getTdTopicMainList().get(0);
		assertEquals("分数的初步认识", item.getKnowledgePointName());
		assertEquals("三年级下学期", item.getSchoolTeam());
		assertEquals("粗心--", item.getRemark());
		assertEquals("计算题|教辅|先画线段图", item.getTopicType() + "|" + item.getSource() + "|" + item.getReason());
		assertEquals(CTJApp.getInstance().getOldSubjectList().get(1).getSubjectId(), item.getSubjectId());
		List<JSONObject> rows = stored(item.getTopicId());
		assertEquals("1 101 102", rows.get(0).getString("headingId") + " " + rows.get(1).getString("headingId")
				+ " " + rows.get(2).getString("headingId"));
	}

	@Test
	public void questionBoxStaysAndARemovedAnswerBoxIsGoneAfterRotatingAndFromSaving() throws Exception {
		popup(R.id.ibtn_get_album).performClick();
		album(hand);
		CropActivity crop = crop(hand);
		Flow.click(crop, R.id.btn_answer);
		CropImageView image = (CropImageView) crop.findViewById(R.id.crop_image);
		tapRemove(image, 0);
		assertEquals(hand.getString(R.string.cannot_remove_rec), ShadowToast.getTextOfLatestToast());
		tapRemove(image, 1);
		assertEquals(1, image.mHighlightViews.size());
		Flow.click(crop, R.id.ibtn_rotate);
		assertEquals(1, image.mHighlightViews.size());
		save(hand, crop);
		assertEquals(1, pictures(hand, R.id.ll_error));
		assertEquals(0, pictures(hand, R.id.ll_answer));

		// answer only: with its box removed, save asks for one, and a new box can be drawn
		crop = fromAlbum(hand, R.id.ibtn_add_answer);
		image = (CropImageView) crop.findViewById(R.id.crop_image);
		tapRemove(image, 0);
		Flow.click(crop, R.id.btn_next);
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		assertFalse(crop.isFinishing());
		Flow.click(crop, R.id.btn_answer);
		assertEquals(1, image.mHighlightViews.size());
		save(hand, crop);
		assertEquals(1, pictures(hand, R.id.ll_answer));
	}

	@Test
	public void sixthQuestionPictureIsRefused() throws Exception {
		for (int i = 0; i < 5; i++) {
			save(hand, fromAlbum(hand, R.id.ibtn_add_error));
		}
		assertEquals(5, pictures(hand, R.id.ll_error));
		Dialog chooser = ShadowDialog.getLatestDialog();
		Flow.click(hand, R.id.ibtn_add_error);
		assertEquals(hand.getString(R.string.max_photo) + "5张", ShadowToast.getTextOfLatestToast());
		assertEquals(chooser, ShadowDialog.getLatestDialog());
		assertFalse(chooser.isShowing());
	}

	@Test
	public void emptyRecordAsksForAPictureOrText() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		Flow.click(hand, R.id.btn_finish);
		assertEquals(hand.getString(R.string.please_choose_error), ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertFalse(hand.isFinishing());
	}

	@Test
	public void recordAnotherUploadsFieldsAndPicturesAndClearsTheForm() throws Exception {
		popup(R.id.ibtn_take_pic).performClick();
		camera(hand);
		CropActivity crop = crop(hand);
		Flow.click(crop, R.id.btn_answer);
		save(hand, crop);
		Flow.type(hand, R.id.topic_info, "3/4 + 1/8 = ?");
		Flow.type(hand, R.id.answer_info, "7/8");

		upload(hand, R.id.btn_answer);
		Flow.waitFor(() -> pictures(hand, R.id.ll_error) == 0);
		assertFalse(hand.isFinishing());
		assertEquals("", Flow.text(hand, R.id.topic_info));
		Intent result = shadowOf(hand).getResultIntent();
		@SuppressWarnings("unchecked")
		List<SubjectTypeItemBean> added = (List<SubjectTypeItemBean>) result.getSerializableExtra("add_list");
		SubjectTypeItemBean item = added.get(0);
		assertEquals("3/4 + 1/8 = ?|7/8", item.getReserver2() + "|" + item.getReserver3());
		List<JSONObject> rows = stored(item.getTopicId());
		for (int i = 0; i < 2; i++) {
			String name = rows.get(i).getString("imageId").substring("upload/".length());
			assertTrue(name.startsWith(i == 0 ? "T" : "A"));
			assertEquals(new File(CTJApp.IMAGEPATH, name).length(), download(rows.get(i).getString("imageId")));
		}
	}

	@Test
	public void typedTextsAndTheGradeSurviveTheScreensRecreation() throws Exception {
		Flow.type(hand, R.id.topic_info, "3/4 + 1/8 = ?");
		Flow.type(hand, R.id.answer_info, "7/8");
		((Spinner) hand.findViewById(R.id.sp_grade)).setSelection(5);
		Bundle state = new Bundle(); // the system saves the screen while the camera is open, then makes it anew
		hand.onSaveInstanceState(state);
		NewErrorHandActivity again = Robolectric.buildActivity(NewErrorHandActivity.class, hand.getIntent()).setup(state).get();
		assertEquals("3/4 + 1/8 = ?|7/8", Flow.text(again, R.id.topic_info) + "|" + Flow.text(again, R.id.answer_info));
		assertEquals(5, ((Spinner) again.findViewById(R.id.sp_grade)).getSelectedItemPosition());
	}

	// ---------------------------------------------------------------- steps shared with ProblemDetailActivityTest

	/** Logs in, makes a classification of the first subject on the stand-in and opens that subject's book. */
	static ReviewActivity openBook() throws Exception {
		Flow.mediaStore();
		HomeActivity home = Flow.home();
		Flow.post("/url_add_new_subject_type", "userId", Flow.userId(), "subjectId",
				CTJApp.getInstance().getSubjects().get(0).getSubjectId(), "testTitle", "期中考试", "testType", "考试");
		((AdapterView<?>) home.findViewById(R.id.gv_home)).performItemClick(null, 0, 0);
		return Flow.next(home, ReviewActivity.class);
	}

	/** The classification's add button opens the record screen, which offers camera and album once it has focus. */
	static NewErrorHandActivity add(ReviewActivity book) throws Exception {
		row(book).findViewById(R.id.btn_add).performClick();
		NewErrorHandActivity hand = Flow.next(book, NewErrorHandActivity.class);
		focus(hand);
		return hand;
	}

	static View row(ReviewActivity book) {
		ShadowLooper.idleMainLooper();
		return ((ListView) book.findViewById(R.id.lv_type)).getChildAt(0);
	}

	/** The system gives the screen's window the focus. */
	static void focus(Activity activity) {
		activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		ShadowLooper.idleMainLooper();
	}

	/** A view of the topmost shown popup window that holds one with this id. */
	static View popup(int id) {
		Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
		List<View> roots = ReflectionHelpers.getField(global, "mViews");
		for (int i = roots.size() - 1; i >= 0; i--) {
			if (roots.get(i).isShown() && roots.get(i).findViewById(id) != null) {
				return roots.get(i).findViewById(id);
			}
		}
		throw new AssertionError("no popup shows " + id);
	}

	/** The system screen the app started for a result (taken off both of Robolectric's lists). */
	private static Intent system(Activity from) {
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	/** The system camera takes a photo into the file the app named and answers OK. */
	static void camera(Activity from) throws Exception {
		Intent intent = system(from);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
		Flow.picture(new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 200);
		shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null);
	}

	/** The gallery answers with a picture file. */
	static void album(Activity from) throws Exception {
		Intent intent = system(from);
		assertEquals(Intent.ACTION_PICK, intent.getAction());
		File file = new File(CTJApp.IMAGEPATH, "album" + System.nanoTime() + ".jpg");
		Flow.picture(file, 300, 200);
		shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}


	/** A picture row's add button, then the album, which answers with a picture; returns the crop screen it opened. */
	static CropActivity fromAlbum(Activity from, int addButton) throws Exception {
		Flow.click(from, addButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
		album(from);
		return crop(from);
	}

	/** The crop screen the picture went to; its first focus puts the first box on the picture. */
	static CropActivity crop(Activity from) throws Exception {
		CropActivity crop = Flow.next(from, CropActivity.class);
		focus(crop);
		return crop;
	}

	/** The crop screen's save, its pictures handed back. */
	static void save(Activity from, CropActivity crop) {
		Flow.click(crop, R.id.btn_next);
		Flow.returnResult(from, crop);
	}

	/** Thumbnails in a picture row (its last child is the add button). */
	static int pictures(Activity activity, int row) {
		return ((ViewGroup) activity.findViewById(row)).getChildCount() - 1;
	}

	/** Presses finish or record another, agrees to upload on mobile data, and waits for the upload. */
	static void upload(final NewErrorHandActivity hand, int button) throws Exception {
		Flow.clickAndAgreeToUpload(hand, button);
		Flow.waitFor(() -> hand.isFinishing() || shadowOf(hand).getResultIntent() != null);
	}

	/** Taps an item of a choice screen's list and hands the choice back. */
	static void pick(Activity from, Activity choice, int list, int position) {
		((AdapterView<?>) choice.findViewById(list)).performItemClick(null, position, position);
		Flow.returnResult(from, choice);
	}

	/** The record's rows on the stand-in, one per picture. */
	static List<JSONObject> stored(String topicId) throws Exception {
		return Flow.post("/url_subject_detail", "userId", Flow.userId(), "topicId", topicId)
				.getJSONArray("topicMainList").toJavaList(JSONObject.class);
	}

	private static long download(String imageId) throws Exception {
		InputStream in = new URL(CommonUtil.getImageUrl(RuntimeEnvironment.getApplication(), imageId)).openStream();
		try {
			return in.readAllBytes().length;
		} finally {
			in.close();
		}
	}

	private static void tapRemove(CropImageView image, int box) {
		android.graphics.RectF r = new android.graphics.RectF(image.mHighlightViews.get(box).getCropRect());
		image.getImageMatrix().mapRect(r);
		touch(image, MotionEvent.ACTION_DOWN, r.right + image.getPaddingLeft(), r.top + image.getPaddingTop());
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		ShadowLooper.idleMainLooper();
	}
}
