/*
 * Walks every nested class of R by reflection. For each static int that the packaged resources
 * resolve, it checks that the resource's type and entry name equal R's class name and field name.
 */
package com.lannora.ctj_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Each number the compiled package holds carries R.java's type and name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyPackagedResourceHasRJavasNumber() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// styleable holds attribute indexes and int arrays rather than resource ids, so it is
			// skipped.
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : type.getDeclaredFields()) {
				if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				int id = f.getInt(null);
				String name;
				try {
					// Dots in entry names become underscores, as in R field names; for example, an
					// entry a.b is compared with field a_b.
					name = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
				} catch (Resources.NotFoundException e) {
					continue; // not defined in res/
				}
				found++;
				assertEquals(type.getSimpleName() + "/" + f.getName(), name);
			}
		}
		assertTrue(found > 40);
	}
}
