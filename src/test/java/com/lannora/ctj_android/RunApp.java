/*
 * Walks the app's screens from the launcher onward. Each screen is printed as a view tree and
 * drawn to a PNG, then the main looper idles for three seconds. The next started activity, if
 * there is one, is opened. The loop ends at the first screen that starts nothing.
 */
package com.lannora.ctj_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start on its host, Robolectric: starts the backend stand-in, launches the manifest's launcher,
 * lets the splash run and follows to the next screen, printing what each screen shows and saving a
 * screenshot of each under target/screens/. Run with: mvn -q test -Dtest=RunApp (not part of plain mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void start() throws Exception {
		Flow.backend();
		Activity activity = Flow.open(Flow.launcherIntent());
		// The screen counter prefixes each file name, so the screenshots sort in visiting order,
		// as in 1-<class>.png, 2-<class>.png.
		for (int screen = 1; activity != null; screen++) {
			show(screen, activity);
			// Idling three seconds lets posts delayed by up to that long run before the next
			// started screen is looked for.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			activity = Flow.open(next);
		}
	}

	private static void show(int screen, Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== screen " + screen + ": " + name + " \"" + activity.getTitle() + "\"");
		View root = activity.getWindow().getDecorView();
		print(root, "  ");
		// The decor view is measured and laid out at exactly 480 by 800 so it matches the bitmap
		// it is drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, screen + "-" + name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot: " + png.getPath());
	}

	private static void print(View view, String indent) {
		// Invisible and gone views are left out together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Only positive ids are looked up, so views without an id (NO_ID is -1) print just their
		// class.
		if (view.getId() > 0) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				// a framework id without a name
			}
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			line.append(" \"").append(tv.getText()).append('"');
			// The hint is printed only when the field is empty, which is when it would be on
			// screen.
			if (tv.getHint() != null && tv.getText().length() == 0) {
				line.append(" hint \"").append(tv.getHint()).append('"');
			}
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
