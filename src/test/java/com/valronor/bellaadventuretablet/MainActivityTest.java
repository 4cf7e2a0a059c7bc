/*
 * Starts the app from its launch intent and checks that the grid lists ten pictures. It then taps
 * the fifth picture and opens the PaintingActivity that the tap requested.
 */
package com.valronor.bellaadventuretablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valronor.bellaadventuretablet.surface.Surface;
import com.valronor.bellaadventuretablet.utils.CoreLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherListsTenPicturesAndOpensTheTappedOne() {
		Host.setUp();
		Context app = RuntimeEnvironment.getApplication();
		// Resolving the launch intent shows that the manifest names MainActivity as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Host.open(MainActivity.class, launch).get();
		GridView gallery = (GridView) main.findViewById(R.id.gallery);
		assertEquals(10, gallery.getAdapter().getCount());
		// Position 4 sends id 4, and the surface then holds outline_5.png, so picture files are
		// numbered from 1.
		gallery.performItemClick(gallery.getChildAt(4), 4, 4);

		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(4, started.getIntExtra("id", -1));
		PaintingActivity painting = Host.open(PaintingActivity.class, started).get();
		Surface surface = (Surface) ((ViewGroup) painting.findViewById(R.id.llroot)).getChildAt(0);
		assertTrue(surface.mMask.sameAs(
				CoreLib.getBitmapFromAsset(painting, "images/outline/outline_5.png")));
		// 960 is the picture width that the painting tests' coordinates assume.
		assertEquals(960, surface.getWidth());
	}
}
