/*
 * Opens the app as the launcher would, taking the activity class from the launch intent, and
 * writes a PNG screenshot of the first screen under target/. If the picture system property is
 * set, it also taps that picture in the grid. It then opens the activity the tap started and saves
 * a screenshot of that screen too.
 */
package com.valronor.bellaadventuretablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and saves a screenshot of each screen under target/.
 * Run: mvn -q test -Dtest=Start [-Dpicture=N], N from 1 to 10 taps that picture.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.setUp();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Host.open(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).get();
		save(main, "target/start.png");

		String picture = System.getProperty("picture");
		if (picture != null) {
			// The property counts from 1 and grid positions count from 0, so picture 3 taps
			// position 2.
			int position = Integer.parseInt(picture) - 1;
			GridView gallery = (GridView) main.findViewById(R.id.gallery);
			gallery.performItemClick(gallery.getChildAt(position), position, position);
			Intent started = shadowOf(main).getNextStartedActivity();
			Activity painting = Host.open(Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class), started).get();
			save(painting, "target/picture" + picture + ".png");
		}
	}

	private static void save(Activity activity, String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the quality value of 100 is ignored.
		Host.screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The relative path resolves against the working directory, so the printed absolute path
		// shows where the file landed.
		System.out.println("Screenshot: " + new File(path).getAbsolutePath());
	}
}
