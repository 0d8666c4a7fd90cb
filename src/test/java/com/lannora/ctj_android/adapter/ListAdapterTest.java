package com.lannora.ctj_android.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.Subject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Nothing is selected at first; setList and setSelectedItem refresh the attached list. */
	@Test
	public void listAndSelectionRefreshTheRows() {
		QuestionTypeAdapter adapter = new QuestionTypeAdapter(activity);
		final int[] changes = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		assertEquals(-1, adapter.getSelectedItem());
		assertEquals(0, adapter.getCount());

		adapter.setList(new ArrayList<String>(Arrays.asList("计算题", "应用题")));
		assertEquals(1, changes[0]);
		assertEquals(2, adapter.getCount());
		// a Spinner's getSelectedItem() hands on getItem(): the string itself
		assertEquals("应用题", adapter.getItem(1));
		TextView row = (TextView) adapter.getView(1, null, null);
		assertEquals("应用题", row.getText().toString());
		assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());

		adapter.setSelectedItem(1);
		assertEquals(2, changes[0]);
		row = (TextView) adapter.getView(1, null, null);
		assertEquals(activity.getResources().getColor(R.color.regis_item_pressed),
				((ColorDrawable) row.getBackground()).getColor());

		adapter.setList(null);
		assertEquals(0, adapter.getCount());
	}

	/** HomeActivity opens the add-subject dialog on the last cell: one more than the subjects. */
	@Test
	public void subjectGridEndsWithTheAddCell() {
		SubjectAdapter adapter = new SubjectAdapter(activity);
		Subject subject = new Subject();
		subject.setSubjectName("数学");
		subject.setSubjectNum("3");
		adapter.setList(new ArrayList<Subject>(Arrays.asList(subject)));
		assertEquals(2, adapter.getCount());

		View cell = adapter.getView(0, null, null);
		TextView name = (TextView) cell.findViewById(R.id.tv_subject);
		assertEquals("数学", name.getText().toString());
		adapter.getView(1, cell, null);
		assertEquals(View.GONE, name.getVisibility());
	}
}
