/*
 * Drives PaintingActivity through its controls on picture id 2. Each test taps views and sends
 * touches to the Surface. It then reads the results from Surface fields, view drawables, dialogs,
 * saved files or started intents. pixel renders the Surface afresh on every call, so it reflects
 * every change made before it.
 */
package com.valronor.bellaadventuretablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valronor.bellaadventuretablet.colorpicker.PickerView;
import com.valronor.bellaadventuretablet.surface.Surface;
import com.valronor.bellaadventuretablet.utils.CoreLib;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The painting screen's jobs, on picture 3 (a star) as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class PaintingActivityTest {
	/**
	 * The point INSIDE, 320 lies inside the star's outline, where a fill turns it green. The point
	 * OUTSIDE, OUTSIDE lies outside the outline and stays white.
	 */
	private static final int INSIDE = 480, OUTSIDE = 50;
	private ActivityController<PaintingActivity> controller;
	private PaintingActivity activity;
	private Surface surface;

	@Before
	public void open() {
		Host.setUp();
		Context app = RuntimeEnvironment.getApplication();
		controller = Host.open(PaintingActivity.class,
				new Intent(app, PaintingActivity.class).putExtra("id", 2));
		activity = controller.get();
		surface = (Surface) ((ViewGroup) activity.findViewById(R.id.llroot)).getChildAt(0);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private ImageView pen(int index) {
		return (ImageView) ((ViewGroup) view(R.id.llselectcolor)).getChildAt(index);
	}

	private static int shown(View view) {
		// Gives the resource id that the view's current drawable was made from, so tests can tell
		// a selected pen or tool icon from a plain one.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private void touch(View target, int action, float x, float y) {
		// Builds one event with zero down time, event time and meta state, and delivers it through
		// the view's normal dispatch.
		target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void stroke(float x1, float x2, float y) {
		// Down, move and up make the Surface record three points as one stroke: at x1, at x2, and
		// at x2 again.
		touch(surface, MotionEvent.ACTION_DOWN, x1, y);
		touch(surface, MotionEvent.ACTION_MOVE, x2, y);
		touch(surface, MotionEvent.ACTION_UP, x2, y);
	}

	private int pixel(int x, int y) {
		// loadBitmapFromView lays the Surface out at 0,0 with its layout params' size and draws
		// it, so coordinates are the view's own.
		return CoreLib.loadBitmapFromView(surface).getPixel(x, y);
	}

	/** Taps the tool, then the popup's item at pos (0: brush, 1: fill). */
	private void choose(int tool, int pos) {
		view(tool).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(pos)
				.performClick();
		// A tap on an item must close the popup as well as choose the item.
		assertFalse(popup.isShowing());
	}

	private void shake(float x, float y, float z) {
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void drawsStrokeInPenColourAndBrushSize() {
		stroke(100, 300, 100);
		assertEquals(1, surface.lines.size());
		// The default brush size is 10, so a stroke along y = 100 covers y = 104 but not y = 108.
		assertEquals(Color.GREEN, pixel(200, 100));
		assertEquals(Color.GREEN, pixel(200, 104));
		assertEquals(Color.WHITE, pixel(200, 108));
		// A tap with no move gives a one-point stroke, which Surface draws as a dot.
		touch(surface, MotionEvent.ACTION_DOWN, 600, 100);
		touch(surface, MotionEvent.ACTION_UP, 600, 100);
		assertEquals(Color.GREEN, pixel(600, 100));
	}

	@Test
	public void choosingPenSelectsItAndItsColour() {
		pen(0).performClick();
		assertEquals(R.drawable.pen_red_sel, shown(pen(0)));
		assertEquals(R.drawable.pen_green, shown(pen(3)));
		assertEquals(Color.RED, surface.colorDraw);
		pen(6).performClick();
		assertEquals(R.drawable.pen_magic_sel, shown(pen(6)));
		assertEquals(R.drawable.pen_red, shown(pen(0)));
		// The magic pen picks from colorRandom, so the test can only check that the colour is one
		// of them.
		assertTrue(Arrays.stream(activity.colorRandom).anyMatch(c -> c == surface.colorDraw));
	}

	@Test
	public void colourPickerTakesColourUnderFinger() {
		View picker = view(R.id.ivcolorpicker);
		pen(0).performClick();
		assertEquals(View.GONE, picker.getVisibility());
		view(R.id.ivcolortable).performClick();
		assertEquals(View.VISIBLE, picker.getVisibility());
		// Draws the whole window once before the picker is touched; the bitmap itself is not used.
		Host.screenshot(activity);
		float band = picker.getWidth() / 16f;
		touch(picker, MotionEvent.ACTION_DOWN, band / 2, 30);
		// With 16 bands across the picker, the finger starts in the middle of the first band and
		// moves to the middle of the ninth, where the colour is blue.
		touch(picker, MotionEvent.ACTION_MOVE, band * 8.5f, 30);
		assertEquals(Color.BLUE, surface.colorDraw);
		pen(0).performClick();
		assertEquals(View.GONE, picker.getVisibility());
		PickerView made = new PickerView(activity);
		made.layout(0, 0, 400, 60);
		// A PickerView made in code must draw at a given size outside the window; the test passes
		// if draw does not throw.
		made.draw(new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void bucketThenFillFillsInsideOutlineInPenColour() {
		choose(R.id.ivpaintbucket, 1);
		assertTrue(surface.isFill);
		assertEquals(R.drawable.bucket_hover, shown(view(R.id.ivpaintbucket)));
		touch(surface, MotionEvent.ACTION_DOWN, INSIDE, 320);
		assertEquals(Color.GREEN, pixel(INSIDE, 320));
		assertEquals(Color.WHITE, pixel(OUTSIDE, OUTSIDE));
		// x = 2000 lies beyond the 960-wide picture, so Surface ignores the tap and records no
		// second fill.
		touch(surface, MotionEvent.ACTION_DOWN, 2000, 320);
		assertEquals(1, surface.pointCenters.size());
	}

	@Test
	public void eraserPaintsWhiteAsBrushOrFill() {
		stroke(100, 300, 100);
		choose(R.id.iveraser, 0);
		assertFalse(surface.isFill);
		assertEquals(R.drawable.eraser_hover, shown(view(R.id.iveraser)));
		stroke(100, 300, 100);
		assertEquals(Color.WHITE, pixel(200, 100));
		choose(R.id.ivpaintbucket, 1);
		touch(surface, MotionEvent.ACTION_DOWN, INSIDE, 320);
		choose(R.id.iveraser, 1);
		assertTrue(surface.isFill);
		// This fill starts on the green left by the bucket, so it shows that the eraser's fill
		// replaces that colour with white.
		touch(surface, MotionEvent.ACTION_DOWN, INSIDE, 320);
		assertEquals(Color.WHITE, pixel(INSIDE, 320));
	}

	@Test
	public void undoRemovesLastStrokeOrLastFill() {
		stroke(100, 300, 100);
		stroke(100, 300, 200);
		// Undo removes the latest action, which here is the stroke at y = 200.
		view(R.id.ivundo).performClick();
		assertEquals(1, surface.lines.size());
		assertEquals(Color.GREEN, pixel(200, 100));
		assertEquals(Color.WHITE, pixel(200, 200));
		choose(R.id.ivpaintbucket, 1);
		touch(surface, MotionEvent.ACTION_DOWN, INSIDE, 320);
		pen(0).performClick();
		touch(surface, MotionEvent.ACTION_DOWN, INSIDE, 320);
		// The red fill covered the green one. Two undos remove the fills in reverse order and
		// leave the stroke list as it was.
		view(R.id.ivundo).performClick();
		assertEquals(Color.GREEN, pixel(INSIDE, 320));
		view(R.id.ivundo).performClick();
		assertEquals(Color.WHITE, pixel(INSIDE, 320));
		assertEquals(1, surface.lines.size());
	}

	@Test
	public void zoomDrawsTwiceAsLargeAndStrokeLandsUnderFinger() {
		// Clearing the flag first shows that the zoom tap itself invalidates the Surface.
		shadowOf(surface).clearWasInvalidated();
		view(R.id.ivzoom).performClick();
		assertTrue(shadowOf(surface).wasInvalidated());
		assertTrue(surface.inZoom);
		assertEquals(R.drawable.ivunzoom, shown(view(R.id.ivzoom)));
		stroke(100, 300, 100);
		assertEquals(Color.GREEN, pixel(200, 100));
		// Touches map back to picture coordinates as w/2 + (x - w/2)/2. With w = 960, x = 100
		// gives 480 - 190 = 290.
		assertEquals(290f, surface.lines.get(0).get(0).x, 0);
		view(R.id.ivzoom).performClick();
		assertFalse(surface.inZoom);
		// Unzoomed, the stroke sits at picture x 290 to 390, so screen x 200 is blank again.
		assertEquals(Color.WHITE, pixel(200, 100));
	}

	@Test
	public void brushSizeDialogAppliesOnOkOnly() {
		view(R.id.ivbrush).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Size: 10", ((TextView) dialog.findViewById(R.id.amount)).getText().toString());
		((SeekBar) dialog.findViewById(R.id.mSize)).setProgress(30);
		dialog.findViewById(R.id.b_ok).performClick();
		assertEquals(30, surface.size);
		view(R.id.ivbrush).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.mSize)).setProgress(5);
		dialog.findViewById(R.id.b_cancel).performClick();
		// Cancel drops the seek bar's 5, so the size set by OK stays at 30.
		assertEquals(30, surface.size);
	}

	private File saveWith(int button) {
		view(R.id.ivexport).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Each save must leave exactly one file in this folder on external storage, named
		// outline_3 followed by 14 digits and .png.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Color And Draw")
				.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("outline_3\\d{14}\\.png"));
		return files[0];
	}

	@Test
	public void savesWholePictureAsPng() throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), "Color And Draw");
		// A plain file where the folder should be makes the save fail, and the activity then
		// reports NOT SAVED.
		folder.createNewFile();
		view(R.id.ivexport).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivsave).performClick();
		assertEquals("NOT SAVED", ShadowToast.getTextOfLatestToast());
		folder.delete();
		// Saving while zoomed still writes a 960-wide image with the outline's black at 480, 60.
		view(R.id.ivzoom).performClick();
		Bitmap saved = BitmapFactory.decodeFile(saveWith(R.id.ivsave).getPath());
		assertEquals(960, saved.getWidth());
		assertEquals(Color.BLACK, saved.getPixel(480, 60));
		assertEquals("SAVED", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savesToWallpaper() {
		saveWith(R.id.ivsavetowallpaper);
		// The same save flow also sets the system wallpaper to the 960-wide picture.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(960, wallpaper.getWidth());
	}

	@Test
	public void shakeClearsStrokesAndFills() {
		stroke(100, 300, 100);
		choose(R.id.ivpaintbucket, 1);
		touch(surface, MotionEvent.ACTION_DOWN, INSIDE, 320);
		// A reading near resting gravity changes nothing; the stronger reading below clears both
		// strokes and fills.
		shake(1, 2, 9.6f);
		assertEquals(1, surface.lines.size());
		assertEquals(Color.GREEN, pixel(INSIDE, 320));
		shake(0, 0, 18);
		assertEquals(0, surface.lines.size());
		assertEquals(Color.WHITE, pixel(INSIDE, 320));
	}

	@Test
	public void leavingAsksFirst() {
		view(R.id.ivopen).performClick();
		// Answering no keeps the screen open. The back key also asks, and answering yes finishes
		// the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.ivno).performClick();
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.ivyes).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void soundButtonPausesMusicAcrossPauseAndResume() {
		MediaPlayer music = ReflectionHelpers.getField(activity, "mediaPlayerBackground");
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		view(R.id.ivsound).performClick();
		assertEquals(R.drawable.sound_off, shown(view(R.id.ivsound)));
		// Pausing and resuming must not restart music that the sound button turned off.
		controller.pause().resume();
		assertFalse(music.isPlaying());
		view(R.id.ivsound).performClick();
		assertTrue(music.isPlaying());
	}

	@Test
	public void bucketThenBrushDrawsInPenColour() {
		choose(R.id.iveraser, 1);
		// Choosing the bucket's brush after the eraser's fill returns to the pen's green and
		// unmarks the eraser.
		choose(R.id.ivpaintbucket, 0);
		assertFalse(surface.isFill);
		assertEquals(Color.GREEN, surface.colorDraw);
		assertEquals(R.drawable.brush_hover, shown(view(R.id.ivpaintbucket)));
		assertEquals(R.drawable.eraser, shown(view(R.id.iveraser)));
	}

	@Test
	public void shareSendsJpegOfPicture() {
		view(R.id.ivshare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Kids Coloring", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertEquals("Colored with the app com.valronor.bellaadventuretablet",
				send.getStringExtra(Intent.EXTRA_TITLE));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decode fills outMimeType and the sizes, giving the shared file's format and
		// dimensions.
		BitmapFactory.decodeFile(stream.getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(960, options.outWidth);
		assertEquals(640, options.outHeight);
	}
}
