/*
 * Shows a result screen with three numbers drawn at random in onCreate (systolic 80–145, diastolic
 * 50–90, pulse 50–80), in a font loaded from assets, beneath a banner ad. The share button opens a
 * popup repeating those numbers and renders its layout into bmp. The popup's save button writes
 * bmp as a PNG to external storage, and its share button saves and then passes the file to a send
 * chooser. An interstitial ad is loaded at start and after each close, and shown, when loaded, on
 * save, share, cancel and back.
 */
package com.zalsavex.bloodpressurecanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.peltetia.blood.pressure.bp.scanner.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

public class SecondActivity extends Activity {

	/**
	 * Draws from min to max inclusive: for 80 and 145, nextInt(66) yields 0 to 65, shifted to 80
	 * to 145. A max below min makes the bound zero or negative, and nextInt throws
	 * IllegalArgumentException.
	 */
	public int randInt(int min, int max) {

		// NOTE: Usually this should be a field rather than a method
		// variable so that it is not re-seeded every call.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	ImageView img;
	Button share_btn;
	/**
	 * Rebuilt each time the popup opens; saveToGallery reads it, so it must be set before any
	 * save.
	 */
	Bitmap bmp;
	private TextView text1;

	private TextView text2;

	private TextView tv_text;
	public int diastolic;
	public int pulse;
	public int systolic;
	private Typeface tf;

	private AdView adview;
	private LinearLayout adLayout;

	// set sharing dir
	private String newFolder = "/Blood Sugar Scanner/";

	/**
	 * Measures with UNSPECIFIED specs so the layout takes its natural size, lays it out at the
	 * origin and draws it into a new ARGB_8888 bitmap. This works on a view that was never
	 * attached. A zero measured width or height makes createBitmap throw.
	 */
	private Bitmap getBitmapFromView(RelativeLayout v) {
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(),
				v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	private static final String DEV_HASH = "76BHYBEB6J2RT5D84766VFBYQJUEI";

	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.second_activity);

		// Loads the first interstitial now; the close listener below requests a fresh one after
		// every close.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.adMobInterstitialId));
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				super.onAdClosed();
			}

		});

		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adview);

		AdRequest adRequest = new AdRequest.Builder().build();

		adview.loadAd(adRequest);

		tf = Typeface.createFromAsset(getAssets(), "DigitalDismay.otf");

		img = (ImageView) findViewById(R.id.img);
		share_btn = (Button) findViewById(R.id.share_btn);
		tv_text = (TextView) findViewById(R.id.text);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);

		tv_text.setTypeface(tf);
		text1.setTypeface(tf);
		text2.setTypeface(tf);

		// Fresh values are drawn each time onCreate runs, so a recreated activity shows new
		// numbers.
		systolic = randInt(80, 145);
		diastolic = randInt(50, 90);
		pulse = randInt(50, 80);
		try {

			tv_text.setText(systolic + "");
			text1.setText(diastolic + "");
			text2.setText(pulse + "");
		} catch (Exception e) {
			tv_text.setText("135");
			text1.setText("80");
			text2.setText("70");
		}

		share_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				final View popupView = layoutInflater.inflate(
						R.layout.share_dialog, null);
				final PopupWindow popupWindow = new PopupWindow(popupView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Button btnSave = (Button) popupView
						.findViewById(R.id.dialog_save_btn);
				Button btnShare = (Button) popupView
						.findViewById(R.id.dialog_share_btn);
				Button btnDismiss = (Button) popupView
						.findViewById(R.id.dialog_cancel_btn);

				// The popup layout has its own text views, filled with the same values so the
				// saved image matches the screen.
				TextView tv = (TextView) popupView.findViewById(R.id.text);

				TextView text1 = (TextView) popupView.findViewById(R.id.text1);

				TextView text2 = (TextView) popupView.findViewById(R.id.text2);

				text1.setTypeface(tf);
				text2.setTypeface(tf);

				tv.setTypeface(tf);

				try {
					tv.setText(systolic + "");
					text1.setText(diastolic + "");
					text2.setText(pulse + "");
				} catch (Exception e) {
					tv.setText("135");
					text1.setText("80");
					text2.setText("70");
				}

				RelativeLayout rlmain = (RelativeLayout) popupView
						.findViewById(R.id.rlmain);

				// Rendered from the unattached popup view before it is shown, so the saved image
				// is fixed at this moment.
				bmp = getBitmapFromView(rlmain);

				btnSave.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						saveToGallery();
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						}
						// The popup closes after saving; the share handler below leaves it open.
						popupWindow.dismiss();

					}
				});

				btnShare.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saving happens after the ad call; a null path from a failed save makes
						// btnShareOnClick return without sending.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						}
						String path = saveToGallery();
						btnShareOnClick(path);
					}
				});

				btnDismiss.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						}
						popupWindow.dismiss();
					}
				});

				popupWindow.showAtLocation(share_btn, Gravity.CENTER, 0, 0);
			}
		});

	}

	/**
	 * Sends a file Uri to any app that accepts images, granting read permission on the Uri and
	 * wrapping the intent in a titled chooser.
	 */
	private void btnShareOnClick(String path) {
		String url = "https://play.google.com/store/apps/details?id=com.peltetia.blood.pressure.bp.scanner";
		if (path == null)
			return;
		Uri imageUri = Uri.fromFile(new File(path));
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Finger Blood Pressure");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				"Finger Blood Pressure Available here..Play Link \n" + url);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.setType("image/*");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		startActivity(Intent.createChooser(shareIntent, "Share This Image Via"));
	}

	/**
	 * Writes bmp as a full-quality PNG under the newFolder directory and shows the path in a
	 * toast. Returns the absolute path, or null when any step inside the try throws.
	 */
	public String saveToGallery() {

		// save to external storage

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(Environment.getExternalStorageDirectory()
					+ newFolder);
			// Creates any missing folders; if this fails, opening the stream below throws and the
			// method returns null.
			myDir.mkdirs();
			// The date leads the 24-hour time, so 3:07:09 pm on 16 Dec 2026 gives
			// "2026-12-16-15-7-9.png". Only saves in the same second write to the same file.
			Calendar c = Calendar.getInstance();
			int seconds = c.get(Calendar.SECOND);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);
			String time = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
					+ c.get(Calendar.DAY_OF_MONTH) + "-" + hour + "-" + min + "-" + seconds;
			String fname = time + ".png";
			File file = new File(root, newFolder + fname);
			OutputStream fOut = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			// Flushing and closing before returning leaves the file complete when the share intent
			// reads it.
			fOut.flush();
			fOut.close();
			Toast.makeText(this, "saved at: " + file.getAbsolutePath(),
					Toast.LENGTH_LONG).show();

			return file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Each call starts a new load; isLoaded stays false until the load completes, so the show
	 * calls skip the ad in the meantime.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("hash-key").build();

		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void onBackPressed() {
		// The interstitial is shown after super has handled back, which for this activity finishes
		// it.
		super.onBackPressed();
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
}
