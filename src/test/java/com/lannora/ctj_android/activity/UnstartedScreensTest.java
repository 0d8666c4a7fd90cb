/*
 * Starts each activity directly with an explicit intent carrying one string extra, then drives it
 * through its views. MainActivity's three buttons select pager pages. EliminateSelectActivity
 * shows one button per problem_type string. EditPictureActivity rotates and saves a picture file,
 * or quits and deletes it. ShowPictureActivity loads a file URI into a PhotoView. Native graphics
 * mode makes bitmaps really encode and decode, so the sizes of saved files can be read back with
 * ImageIO.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

/** The screens nothing in the app starts, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnstartedScreensTest {

	/**
	 * Every test starts its screen through this helper, so each screen gets exactly one extra; the
	 * first two tests pass an empty key and value.
	 */
	private static Activity start(Class<? extends Activity> cls, String key, String value) throws Exception {
		return Flow.open(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value));
	}

	@Test
	public void mainActivityButtonsSwitchItsThreePages() throws Exception {
		Activity main = start(MainActivity.class, "", "");
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content);
		// Pages are indexed 0 to 2. The buttons are clicked from the last page back to the first,
		// so each click changes the current item and cannot pass just by leaving it where it was.
		assertEquals(3, pager.getAdapter().getCount());
		Flow.click(main, R.id.btn_test3);
		assertEquals(2, pager.getCurrentItem());
		Flow.click(main, R.id.btn_test2);
		assertEquals(1, pager.getCurrentItem());
		Flow.click(main, R.id.btn_test1);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void eliminateSelectListsTheTopicTypes() throws Exception {
		ListView list = (ListView) start(EliminateSelectActivity.class, "", "").findViewById(R.id.lv_topic_type);
		// The list must hold one row per problem_type entry. Row 0 is built directly through the
		// adapter with no view to reuse, and its button must show the first string.
		String[] types = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.problem_type);
		assertEquals(types.length, list.getAdapter().getCount());
		Button first = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.bt_select_topic);
		assertEquals(types[0], first.getText().toString());
	}

	@Test
	public void editPictureSavesTheRotatedPicture() throws Exception {
		// A 40×20 picture in the app's image folder. After one rotation and a save, ImageIO must
		// read it as 20 wide and 40 tall, with width and height swapped.
		File file = Flow.picture(new File(CTJApp.IMAGEPATH, "edit.jpg"), 40, 20);
		final Activity edit = start(EditPictureActivity.class, "data", file.getPath());
		Flow.click(edit, R.id.ibtn_rotate);
		Flow.click(edit, R.id.btn_save);
		// Saving finishes the activity only later, so the test polls until it is finishing before
		// reading the result intent and the file.
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("result", false));
		BufferedImage saved = ImageIO.read(file);
		assertEquals(20, saved.getWidth());
		assertEquals(40, saved.getHeight());
	}

	@Test
	public void quittingEditPictureDeletesThePicture() throws Exception {
		File file = Flow.picture(new File(CTJApp.IMAGEPATH, "quit.jpg"), 40, 20);
		Activity edit = start(EditPictureActivity.class, "data", file.getPath());
		Flow.click(edit, R.id.btn_quit);
		assertTrue(edit.isFinishing());
		// The default of true makes this assertion fail if the extra is missing, so quitting must
		// put result as false explicitly.
		assertFalse(shadowOf(edit).getResultIntent().getBooleanExtra("result", true));
		assertFalse(file.exists());
		// the closing transition still draws the photo
		edit.findViewById(R.id.pv_image).draw(new Canvas(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void showPictureShowsThePictureInPhotoView() throws Exception {
		File file = Flow.picture(new File(CTJApp.IMAGEPATH, "show.jpg"), 30, 50);
		Activity show = start(ShowPictureActivity.class, ShowPictureActivity.PICTUREPATH, "file://" + file.getPath());
		final PhotoView view = (PhotoView) show.findViewById(R.id.pv_image);
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getDrawable() != null;
			}
		});
		assertEquals(30, view.getDrawable().getIntrinsicWidth());
		assertEquals(50, view.getDrawable().getIntrinsicHeight());
	}
}
