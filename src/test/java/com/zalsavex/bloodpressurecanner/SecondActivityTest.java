/*
 * Tests the results screen opened with the intent from a real finished scan. It covers the
 * readings shown, the share popup's save, share and cancel buttons, the PNG written under external
 * storage, and back navigation. @Before builds a new activity for each test. The file checks
 * expect exactly one file after a save, so each test needs the folder empty when it starts.
 */
package com.zalsavex.bloodpressurecanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltetia.blood.pressure.bp.scanner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
	private SecondActivity activity;
	private File folder;

	@Before
	public void openFromScan() throws InterruptedException {
		// Running the whole scan gives SecondActivity the same extras a user's scan would.
		activity = Robolectric.buildActivity(SecondActivity.class, MainActivityTest.scan()).setup().get();
		// The tests inspect this fixed folder directly to see what the popup buttons wrote.
		folder = new File(Environment.getExternalStorageDirectory(), "Blood Sugar Scanner");
	}

	private static int reading(View parent, int id) {
		// Throws NumberFormatException if the view shows anything but an integer.
		return Integer.parseInt(((TextView) parent.findViewById(id)).getText().toString());
	}

	private PopupWindow openPopup() {
		activity.findViewById(R.id.share_btn).performClick();
		// The share button is expected to show a popup, which the shadow application records as
		// its latest.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void click(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
	}

	@Test
	public void showsReadingsInRange() {
		View screen = activity.getWindow().getDecorView();
		int systolic = reading(screen, R.id.text);
		int diastolic = reading(screen, R.id.text1);
		int pulse = reading(screen, R.id.text2);
		// Bounds are inclusive: systolic 80–145, diastolic 50–90, pulse 50–80.
		assertTrue(systolic >= 80 && systolic <= 145);
		assertTrue(diastolic >= 50 && diastolic <= 90);
		assertTrue(pulse >= 50 && pulse <= 80);
	}

	@Test
	public void shareButtonOpensPopupWithSameReadings() {
		PopupWindow popup = openPopup();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		// Comparing against the activity's public fields shows that the popup and the screen use
		// the same values.
		assertEquals(activity.systolic, reading(content, R.id.text));
		assertEquals(activity.diastolic, reading(content, R.id.text1));
		assertEquals(activity.pulse, reading(content, R.id.text2));
	}

	@Test
	public void saveWritesPng() throws Exception {
		PopupWindow popup = openPopup();
		click(popup, R.id.dialog_save_btn);
		// listFiles returns null if the folder is missing, so saved.length would then fail the
		// test with a NullPointerException.
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		FileInputStream in = new FileInputStream(saved[0]);
		byte[] signature = new byte[4];
		assertEquals(4, in.read(signature));
		in.close();
		// Decoding as ISO-8859-1 maps each byte to one char, so 0x89 survives and the first four
		// bytes match the PNG signature.
		assertEquals("\u0089PNG", new String(signature, "ISO-8859-1"));
		assertEquals("saved at: " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());
	}

	@Test
	public void shareSavesAndOffersChooser() {
		click(openPopup(), R.id.dialog_share_btn);
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the SEND intent inside EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void failedSaveClaimsNothingAndShareOpensNoChooser() throws Exception {
		// A file where the folder should be makes the save fail.
		new FileOutputStream(folder).close();
		PopupWindow popup = openPopup();
		click(popup, R.id.dialog_save_btn);
		// No toast at all may be shown, so neither a success nor an error message is expected.
		assertEquals(0, ShadowToast.shownToastCount());
		click(popup, R.id.dialog_share_btn);
		// Share after a failed save must not start any activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelSavesNothing() {
		PopupWindow popup = openPopup();
		click(popup, R.id.dialog_cancel_btn);
		assertFalse(popup.isShowing());
		// Cancel must not even create the folder.
		assertFalse(folder.exists());
	}

	@Test
	public void backFinishes() {
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
