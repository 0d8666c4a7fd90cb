/*
 * Runs HomeActivity through Robolectric after a Flow log-in against the BackendServer, checking
 * the tab bar against the pager, practice via the subject chooser, the subject grid's add, rename
 * and delete dialogs, and the avatar's camera and album paths. Server state is set or read with
 * Flow.post, while screens are driven by clicks and by handing results back with receiveResult or
 * Flow.returnResult. The helpers at the end share one pattern: trigger a view, then pick up the
 * dialog, popup or intent that Robolectric recorded last.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.bean.SubjectTypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/** Home as a logged-in user sees it: the bottom bar, practice, the subject grid and the avatar, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void bottomBarSwitchesPagesAndTitle() throws Exception {
		HomeActivity home = Flow.home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_pager);
		// Home opens on the middle page, index 1, whose title is the second tab's string.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(home.getString(R.string.home_tab2), Flow.text(home, R.id.tv_title));
		Flow.click(home, R.id.rb_tab1);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(home.getString(R.string.home_tab1), Flow.text(home, R.id.tv_title));
		Flow.click(home, R.id.rb_tab3);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(home.getString(R.string.str_perInfo), Flow.text(home, R.id.tv_title));
		pager.setCurrentItem(1); // a swipe checks the tab it lands on
		assertTrue(((RadioButton) home.findViewById(R.id.rb_tab2)).isChecked());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void practiceOpensTheChosenSubjectsRecords() throws Exception {
		HomeActivity home = Flow.home();
		Subject math = CTJApp.getInstance().getSubjects().get(1);
		// A classification added on the server for the second subject gives ReviewActivity one
		// record to receive in its intent.
		Flow.post("/url_add_new_subject_type", "userId", Flow.userId(), "subjectId", math.getSubjectId(),
				"testTitle", "期中", "testType", "考试");
		Flow.click(home, R.id.rb_tab1);
		Flow.click(home, R.id.ll_subject_name);
		Activity chooser = Flow.next(home, TextListActivity.class);
		((ListView) chooser.findViewById(R.id.lv_text)).performItemClick(null, 1, 1);
		Flow.returnResult(home, chooser);
		assertEquals(math.getSubjectName(), Flow.text(home, R.id.tv_subject_name));

		Flow.click(home, R.id.bt_zuolianxi);
		Activity review = Flow.next(home, ReviewActivity.class);
		assertEquals(home.getString(R.string.m_do_exercise), review.getTitle());
		assertEquals(math.getSubjectId(), review.getIntent().getStringExtra(ReviewActivity.SUBJECTID));
		List<SubjectTypeBean> records = (List<SubjectTypeBean>) review.getIntent().getSerializableExtra(
				ReviewActivity.SUBJECTTYPELIST);
		assertEquals("期中", records.get(0).getTestTitle());
	}

	@Test
	public void subjectGridAddsRenamesDeletesAndOpensABook() throws Exception {
		HomeActivity home = Flow.home();
		GridView grid = (GridView) home.findViewById(R.id.gv_home);
		// The add cell is the grid's last item, so its position is count - 1.
		int plus = grid.getAdapter().getCount() - 1;
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid, plus, plus); // the grid as the menu's anchor
		assertNull("the add cell is no subject to rename or delete",
				shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// A plain click on the add cell opens the name-input dialog.
		grid.performItemClick(null, plus, plus);
		Dialog input = ShadowDialog.getLatestDialog();
		input.findViewById(R.id.btn_ok).performClick();
		assertTrue("an empty name keeps the dialog open", input.isShowing());
		answer(input, "生物");
		Flow.waitForToast(home.getString(R.string.add_subject_sucess));
		// The count grows from plus + 1 to plus + 2 because exactly one subject was added.
		assertEquals(plus + 2, grid.getAdapter().getCount());

		// Renaming acts on the first cell, whose new name is checked on the server and in the book
		// opened at the end.
		answer(longPress(grid, 0, R.id.tv_rename), "国文");
		Flow.waitForToast(home.getString(R.string.rename_subject_success));
		// Deleting asks for a typed confirmation; a wrong word gives input_error, and the server
		// must still list the second subject.
		answer(longPress(grid, 1, R.id.tv_del), "yes");
		Flow.waitForToast(home.getString(R.string.input_error));
		assertTrue(subjectsOnServer().contains("数学"));
		answer(longPress(grid, 1, R.id.tv_del), "delete");
		Flow.waitForToast(home.getString(R.string.delete_subject_sucess));
		String kept = subjectsOnServer();
		// Passing kept as the message shows the whole server list if any part of the check fails.
		assertTrue(kept, kept.contains("生物") && kept.contains("国文") && !kept.contains("语文") && !kept.contains("数学"));

		// The renamed first cell now opens its book under the new name, with the review title
		// instead of the practice one.
		grid.performItemClick(null, 0, 0);
		Activity book = Flow.next(home, ReviewActivity.class);
		assertEquals(home.getString(R.string.m_reivew), book.getTitle());
		assertEquals("国文", book.getIntent().getStringExtra(ReviewActivity.SUBJECTNAME));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded for real, on the loader's threads
	public void avatarFromCameraOrAlbumIsUploadedAndShown() throws Exception {
		Flow.mediaStore();
		final HomeActivity home = Flow.home();
		Intent camera = choose(home, R.id.btn_photo);
		shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled camera result must not lead on to the crop step.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		camera = choose(home, R.id.btn_photo);
		// The camera result carries no data, so the 300x300 picture is written straight to the
		// EXTRA_OUTPUT path the app chose.
		Flow.picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 300);
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null); // the camera hands back no data
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop step also answers with null data; the app then uploads and sets the login
		// user's image.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
		Flow.waitForToast(home.getString(R.string.image_upload_success));
		final String fromCamera = CTJApp.getInstance().getLoginUser().getUserImage();
		assertFalse(fromCamera.isEmpty());
		Flow.waitForPicture((ImageView) home.findViewById(R.id.ibtn_touxiang), 300); // the profile tab's avatar

		Intent album = choose(home, R.id.btn_album);
		// The album request names its own "output" URI, so the 200x200 picture written there plays
		// the cropped result.
		Uri cropped = album.getParcelableExtra("output");
		Flow.picture(new File(cropped.getPath()), 200, 200);
		shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(cropped));
		// The new upload is known to be done once the user's image name differs from the camera
		// one.
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !fromCamera.equals(CTJApp.getInstance().getLoginUser().getUserImage());
			}
		});
		Flow.click(home, R.id.ibtn_touxiang);
		Flow.waitForPicture((ImageView) Flow.next(home, ShowUserImageActivity.class).findViewById(R.id.iv_img), 200);
	}

	private static String subjectsOnServer() throws Exception {
		// The SubjectList array is returned as one JSON string, so callers can test for names with
		// contains.
		return Flow.post("/url_search_subject", "userId", Flow.userId()).getJSONArray("SubjectList").toString();
	}

	private static void answer(Dialog dialog, String text) {
		((TextView) dialog.findViewById(R.id.et_content)).setText(text);
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	private static Dialog longPress(GridView grid, int position, int action) {
		// The long-pressed cell itself is passed as the view, unlike the grid passed for the add
		// cell in the test above.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		// The popup opened by the long press holds rename and delete; the chosen action's click
		// opens the dialog returned.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action)
				.performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the avatar's picture source chooser, picks camera or album, returns the intent it started. */
	private static Intent choose(HomeActivity home, int source) {
		// Every earlier start-for-result is drained, so the intent returned below is the one this
		// choice started.
		while (shadowOf(home).getNextStartedActivityForResult() != null) {
			// earlier starts
		}
		Flow.click(home, R.id.ll_userImage);
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

}
