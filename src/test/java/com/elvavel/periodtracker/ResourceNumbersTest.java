/*
 * Checks under Robolectric that each int field in R's nested classes, except styleable, resolves
 * through Resources.getResourceName to "package:type/name" with the same type and name, and that
 * 819 fields are checked in all.
 */
package com.elvavel.periodtracker;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every number in the first commit's R.java must name the same resource in the package aapt
 * builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceNumbersTest {

	@Test
	public void everyRNumberNamesItsResourceInThePackage() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// styleable holds int arrays and attribute indexes rather than resource ids, so getInt
			// would throw or give no id.
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				assertEquals(type.getSimpleName() + "." + field.getName(),
						"com.elvavel.periodtracker:" + type.getSimpleName() + "/" + field.getName(),
						res.getResourceName(id));
				checked++;
			}
		}
		// A fixed total makes the test fail when a resource field is added or removed.
		assertEquals(819, checked);
	}
}
