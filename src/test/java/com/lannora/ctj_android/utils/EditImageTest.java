/*
 * Drives EditImage over a CropImageView on a 200×100 bitmap. crop places one highlight box per
 * colour. cropAndSave writes each box's region to the app's image folder with a question or answer
 * prefix. saveLocation keeps a moved box's position across a fresh crop. Native graphics decode
 * the saved files, so their sizes are real.
 */
package com.lannora.ctj_android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.view.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The crop screen's result: NewErrorHandActivity takes the first path as the question, the second as the answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {

	/**
	 * JUnit builds a new instance for each test, so these fields and the view's boxes do not carry
	 * over between tests.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final CropImageView view = new CropImageView(activity, null);
	private final EditImage editImage = new EditImage(activity, view, null);
	private final Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

	@Test
	public void cropAndSaveWritesQuestionThenAnswerBox() throws Exception {
		// Two boxes, coloured error_rec and then answer_rec. Their order decides which file gets
		// the question prefix.
		editImage.crop(bitmap, 2, Arrays.asList(R.color.error_rec, R.color.answer_rec));

		ArrayList<String> paths = editImage.cropAndSave(bitmap);

		assertEquals(2, paths.size());
		for (int i = 0; i < 2; i++) {
			File file = new File(paths.get(i));
			assertEquals(new File(CTJApp.IMAGEPATH).getAbsolutePath(), file.getParent());
			// Path 0 must start with ERRORBEGIN and path 1 with ANSWERBEGIN, matching the box
			// order.
			assertTrue(file.getName().startsWith(i == 0 ? Constant.ERRORBEGIN : Constant.ANSWERBEGIN));
			RectF box = view.mHighlightViews.get(i).getCropRect();
			FileInputStream in = new FileInputStream(file);
			Bitmap saved = BitmapFactory.decodeStream(in);
			in.close();
			// Each file is its box's size rounded, so a box 100.4 wide gives a file 100 pixels
			// wide.
			assertEquals(Math.round(box.width()), saved.getWidth());
			assertEquals(Math.round(box.height()), saved.getHeight());
		}
	}

	@Test
	public void addingTheAnswerBoxKeepsTheSavedQuestionBox() {
		editImage.crop(bitmap, 1, Arrays.asList(R.color.error_rec));
		RectF moved = view.mHighlightViews.get(0).getCropRect();
		// The box's rectangle is changed in place to 10,10 to 60,40, so saveLocation must store
		// this moved position, not the initial one.
		moved.set(10, 10, 60, 40);

		// CropActivity's answer button: save, clear the boxes, crop again with both colours
		editImage.saveLocation();
		// With the boxes cleared, the first box's position can only come back from what
		// saveLocation stored.
		view.mHighlightViews.clear();
		editImage.crop(bitmap, 2, Arrays.asList(R.color.error_rec, R.color.answer_rec));

		assertEquals(new RectF(10, 10, 60, 40), view.mHighlightViews.get(0).getCropRect());
		assertEquals(R.color.answer_rec, view.mHighlightViews.get(1).getRecColorId());
	}
}
