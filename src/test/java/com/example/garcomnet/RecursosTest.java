/*
 * Checks under Robolectric that every R field whose type and name resolve to a resource of
 * com.example.garcomnet holds the same int that getIdentifier returns.
 */
package com.example.garcomnet;

import static org.junit.Assert.*;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecursosTest {

	/** Each resource that exists keeps the id that the committed R.java gives it. */
	@Test
	public void idsDoRIguaisAosEmpacotados() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int existentes = 0;
		for (Class<?> tipo : R.class.getClasses()) {
			for (Field f : tipo.getFields()) {
				int id = res.getIdentifier(f.getName(), tipo.getSimpleName(), "com.example.garcomnet");
				if (id != 0) {
					existentes++;
					assertEquals(tipo.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
				}
			}
		}
		// getIdentifier gives 0 for a name with no resource, so such fields are skipped; the count
		// fails the test if almost nothing resolved.
		assertTrue(existentes > 100);
	}
}
