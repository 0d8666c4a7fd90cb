/*
 * Runs ImageAdapter, ProblemDetailAdapter and ProblemDetailAdapter2 against the running backend. A
 * captcha image path from /url_randcode serves as the picture id, and each adapter binds it into
 * an ImageView. The test polls until the load sets a drawable. The detail adapters' tap listeners
 * must receive the full http address built from the ipaddress and port strings, not the relative
 * id.
 */
package com.lannora.ctj_android.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.Topic;
import com.lannora.ctj_android.bean.TopicAnswerBean;
import com.lannora.ctj_android.utils.Density;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The picture adapters show a picture the stand-in serves, by its server-relative id. */
@RunWith(RobolectricTestRunner.class)
public class PictureAdaptersTest {

	/** A picture on the stand-in: the path of a captcha image. */
	private static String pictureId() throws Exception {
		// The backend must be up before the post. randomCodePath is a path under the server root,
		// as the address built at the end of the second test shows.
		Flow.backend();
		return Flow.post("/url_randcode").getString("randomCodePath");
	}

	/**
	 * The picture arrives away from the test thread, so the drawable is polled for rather than
	 * read once.
	 */
	private static void waitForPicture(final ImageView view) throws Exception {
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getDrawable() != null;
			}
		});
	}

	@Test
	public void imageAdapterShowsATopicsPictureInACellAThirdOfTheScreenWide() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Topic topic = new Topic();
		topic.setImageId(pictureId());
		ImageAdapter adapter = new ImageAdapter(activity);
		adapter.setList(Arrays.asList(topic));
		View cell = adapter.getView(0, null, new GridView(activity));
		// The cell must be square, each side a third of the screen width; integer division
		// truncates, so a width of 1000 gives 333 by 333.
		assertEquals(Density.getSceenWidth() / 3, cell.getLayoutParams().width);
		assertEquals(Density.getSceenWidth() / 3, cell.getLayoutParams().height);
		waitForPicture((ImageView) cell.findViewById(R.id.iv_iamge));
	}

	@Test
	public void problemDetailPagesShowThePictureAndHandItsAddressToATap() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		String id = pictureId();
		// Slot 0 records ProblemDetailAdapter's tap and slot 1 records ProblemDetailAdapter2's.
		// Joining them in one assertion shows both values when it fails.
		final String[] tapped = new String[2];
		TopicAnswerBean.ImageItem item = new TopicAnswerBean.ImageItem();
		item.setImageUrl(id);
		Topic topic = new Topic();
		topic.setImageId(id);
		View page = LayoutInflater.from(activity).inflate(R.layout.item_problem_detail_gallery, null);
		View page2 = LayoutInflater.from(activity).inflate(R.layout.item_problem_detail_gallery, null);
		// ProblemDetailAdapter takes ImageItem beans filled by setImageUrl, while
		// ProblemDetailAdapter2 takes Topic beans filled by setImageId. Each gets its own inflated
		// page and instantiates position 0 into a fresh ViewPager.
		new ProblemDetailAdapter(activity, Arrays.asList(page), Arrays.asList(item), new ProblemDetailAdapter.ItemOnClickListener() {
			public void onClick(View view, int position, String imageUrl) {
				tapped[0] = imageUrl;
			}
		}).instantiateItem(new ViewPager(activity), 0);
		new ProblemDetailAdapter2(activity, Arrays.asList(page2), Arrays.asList(topic), new ProblemDetailAdapter2.ItemOnClickListener() {
			public void onClick(View view, int position, String imageUrl) {
				tapped[1] = imageUrl;
			}
		}).instantiateItem(new ViewPager(activity), 0);
		// Each page is tapped only after its picture has arrived.
		for (View p : new View[] { page, page2 }) {
			waitForPicture((ImageView) p.findViewById(R.id.iv_image));
			p.findViewById(R.id.iv_image).performClick();
		}
		String url = "http://" + activity.getString(R.string.ipaddress) + ":" + activity.getString(R.string.port) + "/" + id;
		assertEquals(url + " " + url, tapped[0] + " " + tapped[1]);
	}
}
