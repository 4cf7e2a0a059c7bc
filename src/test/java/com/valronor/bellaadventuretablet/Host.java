/*
 * Gives Robolectric tests what the activities expect from a device. setUp registers an
 * accelerometer and returns empty media info for any source a MediaPlayer is given. open drives an
 * activity to resumed with window focus and runs pending main-looper work. screenshot draws the
 * window into a bitmap.
 */
package com.valronor.bellaadventuretablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part, which a tablet does and Robolectric does not: an accelerometer, a media
 * decoder, window focus, and pictures of the window.
 */
class Host {

	static void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup()
				.windowFocusChanged(true);
		// Idling the main looper runs the work posted during start-up, so callers see the screen
		// after it settles.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static Bitmap screenshot(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}
}
