/*
 * Checks that PreferenceData's front flag reads true in a fresh application with nothing stored,
 * and that false written through the setter is what the getter then returns.
 */
package com.zalsavex.bloodpressurecanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceDataTest {
	@Test
	public void frontFlagIsTrueUntilWrittenThenReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(PreferenceData.getIsFront(context));
		PreferenceData.setIsFront(context, false);
		assertFalse(PreferenceData.getIsFront(context));
	}
}
