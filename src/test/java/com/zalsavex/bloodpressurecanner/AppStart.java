/*
 * Launches whichever activity the manifest declares as the launcher, runs it to the resumed state
 * under Robolectric with native graphics, lets the main looper settle, then draws the window's
 * decor view into a bitmap and writes it out as a PNG. The activity class is read from the launch
 * intent rather than named, so the picture follows any change to the launcher entry.
 */
package com.zalsavex.bloodpressurecanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does, with Robolectric as its host, and writes a PNG of the
 * screen that opens: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no launcher activity is declared, and the
		// next line then fails with a NullPointerException.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the component is not an Activity, which
		// buildActivity requires.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Passing the launch intent lets the activity see the same intent a launcher would send.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs work posted during startup so the view tree is settled before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// Named after the activity, for example target/MainActivity.png, relative to the working
		// directory, so target must already exist.
		File png = new File("target/" + launcher.getSimpleName() + ".png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + launcher.getName() + "; screen: " + png);
	}
}
