/*
 * Runs a hold-to-scan screen: pressing the scanner image plays a sound and starts the scan-line
 * animation. If the finger stays down until that animation ends, the phone vibrates, a one-second
 * progress dialog shows and SecondActivity opens. The touch listener and the animation listener
 * communicate through the check and checkStatus flags. A Handler loop started in onCreate steps
 * the thermometer image through its ray frames while ticking is set, sharing count, ms and count1
 * with the listeners. One mediaPlayer is replaced on each press and stopped on release or when the
 * animation ends.
 */
package com.zalsavex.bloodpressurecanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.peltetia.blood.pressure.bp.scanner.R;

public class MainActivity extends Activity {
	ImageView ScanLine, PrintIcon, scanner, thermometer;
	SeekBar seek;
	double counter;
	double checker;
	Boolean checkStatus = true;
	/**
	 * Cleared on ACTION_DOWN and set on ACTION_UP, so it records whether the finger was lifted
	 * since the last press.
	 */
	Boolean check = false;
	private ProgressDialog dialog;
	/**
	 * Together with ms, forms a two-level countdown for animate(): each tick lowers ms, and when
	 * ms drops below zero it is reset to 20 and count falls by one.
	 */
	int count = 0;
	int ms = 0;
	/**
	 * Grows by 8 per counting tick and selects the thermometer frame; it is cleared only on
	 * ACTION_UP.
	 */
	int count1 = 0;
	/**
	 * Gates only the counting in animate(); the loop keeps posting while this is false.
	 */
	private Boolean ticking = true;

	private AdView adview;
	private LinearLayout adLayout;
	private Boolean touch_check = true;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adview);

		AdRequest adRequest = new AdRequest.Builder().build();

		adview.loadAd(adRequest);

		ScanLine = (ImageView) findViewById(R.id.scan_line);
		PrintIcon = (ImageView) findViewById(R.id.print_icon);
		scanner = (ImageView) findViewById(R.id.scanner);
		thermometer = (ImageView) findViewById(R.id.seekbarImg1);
		// Starts the loop before any touch. With count and ms at zero, the first tick shows ray_1
		// and the second sets ticking false, so the loop idles until a scan starts.
		animate();

		// To call animated image
		final Animation anim1 = AnimationUtils.loadAnimation(this,
				R.drawable.move_anim);
		// Add animation listeners for animation start, repeat & end
		anim1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Arms the countdown: count drops to 3 on tick 1 and by one every 21 ticks after
				// that, reaching -1 on tick 85, so ticking ends on tick 86, about 8.6 s in.
				count = 4;
				ms = 0;
				ticking = true;
				thermometer.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Toast.makeText(getApplicationContext(), "Repeat Method",
						Toast.LENGTH_SHORT).show();
				Log.e("Repeat Method", "Repeat Method");

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("Animation End", "Animation End");
				try {
					// mediaPlayer is null once its completion listener has run, so any exception
					// from stopping it is ignored.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				} catch (Exception e) {
				}
				// check is false only if no ACTION_UP came since the press, so only a press held
				// to the animation's end reaches the vibrate and result step.
				if (check == false)
					checkStatus = true;

				if (checkStatus) {
					scanner.setImageResource(R.drawable.box_green);

					// Get instance of Vibrator from current Context

					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					// Vibrate for 100 milliseconds
					v.vibrate(100);

					new CalculateTask().execute();

				}
				counter = 0;
			}
		});

		scanner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every action first shows the green box and print icon and raises the scan line;
				// actions other than down and up end at the last return true.
				if (touch_check) {
					scanner.setImageResource(R.drawable.box_green);
					PrintIcon.setVisibility(View.VISIBLE);
					ScanLine.bringToFront();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						PrintIcon.setImageResource(R.drawable.thumb_green);

						//setup sound
						playSound(R.raw.scanning);


						ScanLine.startAnimation(anim1);
						check = false;
						checkStatus = false;
						return true;

					case MotionEvent.ACTION_UP:
						Log.e("Action up", "Action up");
						// checkStatus is set false just before the test below, so check always
						// becomes true on release and a later animation end will not open the
						// result screen.
						checkStatus = false;
						try {
							mediaPlayer.stop();
						} catch (Exception e) {
						}
						// Freezes the frame counter; resetting count1 makes the next press start
						// again at ray_1.
						ticking = false;
						count1 = 0;
						thermometer.setVisibility(View.INVISIBLE);
						scanner.setImageResource(R.drawable.box_black);
						PrintIcon.setImageResource(R.drawable.thumb_white);
						if (checkStatus == false) {
							check = true;
						}

						scanner.setImageResource(R.drawable.box_black);
						PrintIcon.setImageResource(R.drawable.thumb_white);
						ScanLine.clearAnimation();
						return true;
					}
				} else {
					return false;
				}
				return true;
			}

		});
	}

	/**
	 * Reposts itself every 100 ms until onDestroy, whether or not ticking is set. The Handler is
	 * created on the main thread, so run() may touch views.
	 */
	private void animate() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (ticking) {
					ms--;
					// The countdown is tested before counting, so the tick after count goes
					// negative only clears ticking and leaves count1 unchanged.
					if (count < 0) {
						ticking = false;
					} else {
						if (ms < 0) {
							ms = 20;
							count--;
						}
						// Frames ray_1 to ray_19 appear on the 1st to 19th counting ticks after
						// count1 is cleared (count1 8 to 152), about 1.9 s; beyond 152 no branch
						// matches and the last frame stays.
						count1 += 8;

						if (count1 == 8) {
							thermometer.setImageResource(R.drawable.ray_1);
						} else {
							if (count1 == 16) {
								thermometer.setImageResource(R.drawable.ray_2);
							} else {
								if (count1 == 24) {
									thermometer.setImageResource(R.drawable.ray_3);
								} else {
									if (count1 == 32) {
										thermometer
												.setImageResource(R.drawable.ray_4);
									} else {
										if (count1 == 40) {
											thermometer
													.setImageResource(R.drawable.ray_5);
										} else {
											if (count1 == 48) {
												thermometer
														.setImageResource(R.drawable.ray_6);
											} else {
												if (count1 == 56) {
													thermometer
															.setImageResource(R.drawable.ray_7);
												} else {
													if (count1 == 64) {
														thermometer
																.setImageResource(R.drawable.ray_8);
													} else {
														if (count1 == 72) {
															thermometer
																	.setImageResource(R.drawable.ray_9);
														} else {
															if (count1 == 80) {
																thermometer
																		.setImageResource(R.drawable.ray_10);
															} else {
																if (count1 == 88) {
																	thermometer
																			.setImageResource(R.drawable.ray_11);
																} else {
																	if (count1 == 96) {
																		thermometer
																				.setImageResource(R.drawable.ray_12);
																	} else {
																		if (count1 == 104) {
																			thermometer
																					.setImageResource(R.drawable.ray_13);
																		} else {
																			if (count1 == 112) {
																				thermometer
																						.setImageResource(R.drawable.ray_14);
																			} else {
																				if (count1 == 120) {
																					thermometer
																							.setImageResource(R.drawable.ray_15);
																				} else {
																					if (count1 == 128) {
																						thermometer
																								.setImageResource(R.drawable.ray_16);
																					} else {
																						if (count1 == 136) {
																							thermometer
																									.setImageResource(R.drawable.ray_17);
																						} else {
																							if (count1 == 144) {
																								thermometer
																										.setImageResource(R.drawable.ray_18);
																							} else {
																								if (count1 == 152) {
																									thermometer
																											.setImageResource(R.drawable.ray_19);
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}

					}

				}

				animate();

			}
		}, 100);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resets the box and thumb images whenever the screen becomes visible, whatever state the
		// last touch left.
		scanner.setImageResource(R.drawable.box_black);
		PrintIcon.setImageResource(R.drawable.thumb_white);

	}

	@Override
	protected void onDestroy() {
		// Dropping every pending runnable ends the animate() loop, which otherwise keeps posting
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/***
	 * This asynctask will help us to stall for some time; by using
	 * Thread sleep we will stall the process
	 */

	private class CalculateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MainActivity.this, "",
					"Calculating ...", true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();

			Intent intent = new Intent(getApplicationContext(),
					SecondActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so pressing back from
			// SecondActivity does not return here.
			MainActivity.this.finish();
		}
	}

	/**
	 * Shared by playSound, the release handler and onAnimationEnd; it is null before the first
	 * sound and after a sound completes.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Releases and replaces mediaPlayer on every call. If MediaPlayer.create fails, the
	 * NullPointerException is caught and nothing plays.
	 */
	public void playSound(int sound){
		try {
			if (mediaPlayer != null)
				mediaPlayer.release();
			this.mediaPlayer = MediaPlayer.create(this, sound);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
					mediaPlayer = null;
				}
			});
		} catch (Exception e) {

		}
	}
}
