/*
 * Drives MainActivity's hold-to-scan flow under Robolectric. Helpers open a fresh resumed
 * activity, send single touch events to the scanner view and advance past the scan's timed work.
 * The tests then check the drawables, visibility, sound, vibration, progress dialog and the
 * activity started at each step. SecondActivityTest reuses scan() to get the intent a finished
 * scan sends, so a change to this flow shows up in both files.
 */
package com.zalsavex.bloodpressurecanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltetia.blood.pressure.bp.scanner.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Each call builds a new activity, so no state is shared between tests.
	 */
	static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Touches the scanner at (10, 10) with no meta state; a DOWN with no later UP leaves the
	 * finger held.
	 */
	static void touch(Activity activity, int action) {
		activity.findViewById(R.id.scanner).dispatchTouchEvent(
				MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	/** Lets the scan line's animation and the one-second CalculateTask run to their ends. */
	static void finishScan() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// This is a real-time wait, 200 ms more than the one-second task, so work done off the
		// main looper can finish; the second idle then runs what it posted back.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds a finger on a new scan screen until it opens the results, and returns their intent. */
	static Intent scan() throws InterruptedException {
		MainActivity activity = open();
		touch(activity, MotionEvent.ACTION_DOWN);
		finishScan();
		// This is null when no activity was started, for example when the scan never completed.
		return shadowOf(activity).getNextStartedActivity();
	}

	static int image(Activity activity, int id) {
		// Returns the resource id the ImageView's drawable was inflated from, so tests compare it
		// against R.drawable ids instead of bitmaps.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensWithIdleScannerAndBanner() {
		MainActivity activity = open();
		assertEquals(R.drawable.box_black, image(activity, R.id.scanner));
		assertEquals(R.drawable.thumb_white, image(activity, R.id.print_icon));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.seekbarImg1).getVisibility());
		// Expects exactly one child in the ad layout: the banner added at startup.
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adLayout)).getChildCount());
	}

	@Test
	public void holdingStartsScan() {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every media source reports a 1000 ms duration and no preparation delay, so the shadow
		// player can reach STARTED.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		MainActivity activity = open();
		touch(activity, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.box_green, image(activity, R.id.scanner));
		assertEquals(R.drawable.thumb_green, image(activity, R.id.print_icon));
		// Takes the most recently created player as the scan sound.
		MediaPlayer sound = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
	}

	@Test
	public void liftingEarlyStopsScanAndNextHoldFinishes() throws InterruptedException {
		MainActivity activity = open();
		touch(activity, MotionEvent.ACTION_DOWN);
		// The scan line's first frame starts its animation, which shows the thermometer.
		activity.findViewById(R.id.scan_line).getAnimation()
				.getTransformation(SystemClock.uptimeMillis(), new Transformation());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbarImg1).getVisibility());
		// The finger is lifted before the one-second task ends, so no results may open and the
		// screen must return to idle.
		touch(activity, MotionEvent.ACTION_UP);
		finishScan();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.seekbarImg1).getVisibility());
		assertEquals(R.drawable.box_black, image(activity, R.id.scanner));
		assertEquals(R.drawable.thumb_white, image(activity, R.id.print_icon));

		// The same activity must still be able to run a full scan after an aborted one.
		touch(activity, MotionEvent.ACTION_DOWN);
		finishScan();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void finishedScanOpensResults() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		touch(activity, MotionEvent.ACTION_DOWN);
		// Idles without sleeping, which catches the scan midway, before the task has finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.box_green, image(activity, R.id.scanner));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
		// getMilliseconds reports the duration of the last vibrate call.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		ShadowProgressDialog dialog = Shadow.extract(ShadowProgressDialog.getLatestDialog());
		assertEquals("Calculating ...", dialog.getMessage());
		finishScan();
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), results.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Once destroyed, the ray ticker no longer reposts itself.
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A zero next-task time means the looper has nothing left queued one second after destroy.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
