/*
 * Drives the feedback screen through Robolectric against the BackendServer. Typing checks the
 * 500-unit counter, and albumPicture feeds a 120x90 album picture into the crop screen. Submit
 * then either uploads the picture at once or, when the off-Wi-Fi dialog is cancelled, leaves
 * one-byte files on the server and rows in PicDao. The second and third tests start HandService by
 * hand and read its last broadcast, upload_success, with num_success and num_fail counts. Each
 * test reaches Home through Flow, and picture names are made unique with System.nanoTime.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.PicBean;
import com.lannora.ctj_android.db.PicDao;
import com.lannora.ctj_android.service.HandService;
import com.lannora.ctj_android.view.MosaicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ctjbackend.BackendServer;

/** Feedback: text with its counter and pictures cropped and mosaicked, sent to the stand-in now or, off Wi-Fi, later. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void textAndMosaickedPictureReachTheStandIn() throws Exception {
		HomeActivity home = Flow.home();
		Flow.click(home, R.id.ll_feedBack);
		Activity feedback = Flow.next(home, FeedBackActivity.class);
		EditText text = (EditText) feedback.findViewById(R.id.et_feedback);
		// Builds exactly 500 'a' characters by replacing the NUL chars of a fresh 500-char array,
		// filling the field to its limit.
		text.setText(new String(new char[500]).replace('\0', 'a'));
		text.setSelection(500);
		text.getText().insert(500, "b"); // typing past the limit
		// The insert is refused, so the length stays 500 and the counter below shows no units
		// left.
		assertEquals(500, text.length());
		assertEquals("0", Flow.text(feedback, R.id.tv_feedback));
		text.setText("拍照按钮太小");
		// Six wide characters at two units each use 12, and 500 - 12 leaves 488.
		assertEquals("488", Flow.text(feedback, R.id.tv_feedback)); // wide characters count twice

		Activity crop = albumPicture(feedback);
		Flow.click(crop, R.id.mosaic);
		Activity mosaic = Flow.next(crop, MosaicActivity.class);
		MosaicView canvas = (MosaicView) mosaic.findViewById(R.id.dv_draw);
		// A press at (10,10) then a move to (60,40) paints one stroke, so the bitmap the canvas
		// edits is the one handed back to the crop screen.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
		Flow.click(mosaic, R.id.ibtn_next);
		Flow.returnResult(crop, mosaic);
		ImageView cropView = (ImageView) crop.findViewById(R.id.crop_image);
		// assertSame checks that the crop view shows the very bitmap object the mosaic canvas
		// edited, not a decoded copy.
		assertSame(canvas.getEditBitmap(), ((BitmapDrawable) cropView.getDrawable()).getBitmap());
		Flow.click(crop, R.id.btn_next);
		Flow.returnResult(feedback, crop);
		LinearLayout pictures = (LinearLayout) feedback.findViewById(R.id.ll_pic);
		// One added picture brings the row to two children; after sending it drops back to one, as
		// checked below.
		assertEquals(2, pictures.getChildCount());
		Flow.waitForPicture((ImageView) pictures.getChildAt(0), 96); // the crop box: four fifths of the 120

		File uploads = new File(BackendServer.DEFAULT_DATA_DIR, "upload"); // where the stand-in keeps pictures
		// Names already in the upload folder are snapshotted, so the loop below counts only files
		// this submit created.
		List<String> before = Arrays.asList(uploads.list());
		Flow.click(feedback, R.id.feedback_submit);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // not on Wi-Fi: send them anyway
		Flow.waitForToast(feedback.getString(R.string.perFeedback_upload_success));
		assertEquals(1, pictures.getChildCount());
		assertEquals("", text.getText().toString());
		List<File> received = new ArrayList<File>();
		for (File f : uploads.listFiles()) {
			if (!before.contains(f.getName())) {
				received.add(f);
			}
		}
		assertEquals(1, received.size());
		// Contrasts with the one-byte placeholders the deferred path leaves on the server in the
		// next test.
		assertTrue("the picture itself, not a placeholder", received.get(0).length() > 1);
	}

	@Test
	public void heldBackPicturesAreOfferedAtHomeOnWifiAndUploadedByHandService() throws Exception {
		HomeActivity home = Flow.home();
		Flow.click(home, R.id.ll_feedBack);
		Activity feedback = Flow.next(home, FeedBackActivity.class);
		Flow.type(feedback, R.id.et_feedback, "later");
		Activity crop = albumPicture(feedback);
		Flow.click(crop, R.id.ibtn_rotate);
		Flow.click(crop, R.id.ibtn_rotate); // half a turn: the 120x90 picture keeps its shape and its box
		ImageView cropView = (ImageView) crop.findViewById(R.id.crop_image);
		// After two quarter turns the width is back to the original 120, as it would not be after
		// one.
		assertEquals(120, ((BitmapDrawable) cropView.getDrawable()).getBitmap().getWidth());
		Flow.click(crop, R.id.btn_next);
		Flow.returnResult(feedback, crop);
		crop = albumPicture(feedback); // a second one: their upload threads write to the database together
		Flow.click(crop, R.id.btn_next);
		Flow.returnResult(feedback, crop);
		Flow.click(feedback, R.id.feedback_submit);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // not on Wi-Fi: pictures later
		Flow.waitForToast(feedback.getString(R.string.perFeedback_upload_success));
		// Both held-back pictures must be waiting here, one row per picture, even though their
		// threads wrote at the same time.
		List<PicBean> waiting = new PicDao().getPicNotHand();
		assertEquals(2, waiting.size());
		List<URL> onServer = new ArrayList<URL>();
		for (PicBean picture : waiting) {
			URL url = new URL("http://" + BackendServer.HOST + ":" + BackendServer.DEFAULT_PORT + "/upload/"
					+ picture.getName());
			// Each waiting name is already served by the backend, but only as a one-byte file
			// until HandService replaces it.
			assertEquals("a placeholder", 1, url.openStream().readAllBytes().length);
			onServer.add(url);
		}

		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's connectivity shadow now reports a connected Wi-Fi network, which is what
		// makes the next Home offer the upload.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Logging out and in again gives a fresh HomeActivity, whose start shows the upload offer
		// checked below.
		Activity login = Flow.logOut(home);
		Flow.type(login, R.id.et_password, "secret");
		Flow.click(login, R.id.btn_login);
		home = Flow.next(login, HomeActivity.class);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.is_upload_subject), ((TextView) offer.findViewById(R.id.tv_content)).getText());
		offer.findViewById(R.id.btn_ok).performClick();
		Intent started = shadowOf(home).getNextStartedService();
		// Other services may be started before HandService, so started intents are drained until
		// one names it.
		while (!HandService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(home).getNextStartedService();
		}
		// Robolectric does not run started services itself, so the service is built from that
		// intent and given one start command here.
		final Service service = Robolectric.buildService(HandService.class, started).create().startCommand(0, 1).get();
		// The service stopping itself marks the end of its upload run, after which files, database
		// and broadcast can be checked.
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		for (URL picture : onServer) {
			assertTrue(picture.openStream().readAllBytes().length > 1);
		}
		assertTrue(new PicDao().getPicNotHand().isEmpty());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the most recent broadcast counts; the -1 defaults make a missing extra fail the
		// equality checks.
		Intent report = sent.get(sent.size() - 1);
		assertEquals("upload_success", report.getAction());
		assertEquals(2, report.getIntExtra("num_success", -1));
		assertEquals(0, report.getIntExtra("num_fail", -1));
	}

	@Test
	public void heldBackPictureWhoseFileIsGoneIsReportedAsFailed() throws Exception {
		PicBean gone = new PicBean();
		// A nanoTime-based name that no written file carries, so the service cannot find a file to
		// send for this row.
		gone.setName("gone" + System.nanoTime() + ".jpg");
		new PicDao().addName(gone);
		// Started without an intent, the service still reads its work from PicDao.
		final Service service = Robolectric.buildService(HandService.class).create().startCommand(0, 1).get();
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		new PicDao().updateHandByName(gone.getName());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The made-up row must show up as exactly one failure in the service's final broadcast.
		assertEquals(1, sent.get(sent.size() - 1).getIntExtra("num_fail", -1));
	}

	/** Adds a picture from the album and returns the crop screen it opened. */
	private static Activity albumPicture(Activity feedback) throws Exception {
		// Opens the picture source dialog; its album button starts the gallery for a result, taken
		// below.
		Flow.click(feedback, R.id.ibtn_add);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
		Intent album = shadowOf(feedback).getNextStartedActivityForResult().intent;
		// A 120x90 picture is written under the app's image folder, and its file URI is the
		// gallery's answer.
		File picture = Flow.picture(new File(CTJApp.IMAGEPATH, "album" + System.nanoTime() + ".jpg"), 120, 90);
		shadowOf(feedback).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		return Flow.next(feedback, CropActivityForCommon.class);
	}
}
