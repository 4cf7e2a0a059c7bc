/*
 * Runs one coloring screen: the outline image chosen by the intent's "id" extra is loaded from
 * assets and, on the first window focus change, wrapped in a Surface view. The toolbar handlers
 * then change that view directly through its public fields (colorDraw, isFill, size, inZoom,
 * lines, pointCenters, mMask). Pen buttons, two quick-action popups and a color picker set the
 * paint color and mode, while undo, zoom, brush size, share and save act on the picture. Shaking
 * the device clears the drawing. A looping background track follows the sound toggle across pause
 * and resume, and both back and the open button lead to an exit confirmation dialog.
 */
package com.valronor.bellaadventuretablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.valronor.bellaadventuretablet.colorpicker.PickerView;
import com.valronor.bellaadventuretablet.quickaction.ActionItem;
import com.valronor.bellaadventuretablet.quickaction.QuickAction;
import com.valronor.bellaadventuretablet.surface.Surface;
import com.valronor.bellaadventuretablet.utils.CoreLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Receives clicks from the toolbar image views through onClick; pen buttons use the separate
 * onColorClick listener because their ids are overwritten with 0..6.
 */
public class PaintingActivity extends Activity implements View.OnClickListener {
	private Surface surface;

	/**
	 * Action ids shared by both quick-action popups; onItemClick compares against them to choose
	 * brush mode or fill mode.
	 */
	private static final int ID_BRUSH = 1;
	private static final int ID_FILL = 2;
	private PickerView pickerView;
	private RelativeLayout rlRoot;

	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Palette for the magic pen: onColorClick picks one of these six entries at random each time
	 * pen 6 is tapped.
	 */
	int colorRandom[] = new int[] { Color.parseColor("#736AFF"),
			Color.parseColor("#CCFB5D"), Color.parseColor("#FFE87C"),
			Color.parseColor("#FAAFBA"), Color.parseColor("#F75D59"),
			Color.parseColor("#A23BEC") };

	/**
	 * Sound toggle state; onResume and onPause check it, so the music stays off across lifecycle
	 * changes once muted.
	 */
	private boolean isSound = true;
	private MediaPlayer mediaPlayerBackground;
	private ImageView ivZoom, ivUndo, ivEraser, ivBrush, ivTableColor,
			ivPaintBucket, ivShare, ivSound, ivExport, ivOpen;

	/**
	 * Sized 10, but onCreate fills only indices 0..6; the indices used elsewhere come from
	 * posColor or a pen view id in that range.
	 */
	private ImageView[] ivColor = new ImageView[10];
	/**
	 * Target folder for saved pictures, created on demand with mkdirs by both save handlers.
	 */
	File wallpaperDirectory = new File(Environment.getExternalStorageDirectory()
			.toString() + "/" + "Color And Draw");

	private QuickAction mQuickActionSelectModeDraw;
	private QuickAction mQuickActionSelectModeEraser;
	/**
	 * Index into mNames taken from the launching intent's "id" extra; it picks both the outline
	 * asset and the prefix of saved file names, so it must be within 0..9.
	 */
	private int mId;

	private String mNames[] = { "outline_1", "outline_2", "outline_3",
			"outline_4", "outline_5", "outline_6", "outline_7", "outline_8",
			"outline_9", "outline_10", };
	/**
	 * Index of the currently selected pen, starting at 3; it indexes ivColor, bgColor,
	 * bgColorSelected and color.
	 */
	private int posColor = 3;
	/**
	 * Drawable ids for each pen's normal and highlighted image, filled in onCreate at the same
	 * indices as ivColor.
	 */
	private int[] bgColor = new int[7];
	private int[] bgColorSelected = new int[7];

	/**
	 * Outline bitmap loaded in onCreate; it sizes the surface and is restored as its background
	 * when a shake clears the drawing.
	 */
	private Bitmap mask;
	private void createAds() {

		// Ad configuration is cached for 1000 * 60 * 5 ms, which is 300000 ms, or five minutes.
		AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
		
		// get the adwhirl layout
		AdWhirlLayout adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
		adWhirlLayout.setBackgroundColor(Color.TRANSPARENT);
		
		// The wrapper's callback does nothing, so this only meets the layout's interface
		// requirement.
		adWhirlLayout.setAdWhirlInterface(new AdwhirlWrapper(adWhirlLayout,this, this));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		pickerView = (PickerView) findViewById(R.id.ivcolorpicker);
		rlRoot = (RelativeLayout) findViewById(R.id.llroot);

		ivColor[0] = (ImageView) findViewById(R.id.ivcolorred);
		// The ids 0..6 are reassigned so that v.getId() in onColorClick can index ivColor,
		// bgColor, bgColorSelected and color directly. All four must stay in the same order.
		ivColor[0].setId(0);
		ivColor[0].setOnClickListener(onColorClick);

		ivColor[1] = (ImageView) findViewById(R.id.ivcolororange);
		ivColor[1].setId(1);
		ivColor[1].setOnClickListener(onColorClick);

		ivColor[2] = (ImageView) findViewById(R.id.ivcoloryellow);
		ivColor[2].setId(2);
		ivColor[2].setOnClickListener(onColorClick);

		ivColor[3] = (ImageView) findViewById(R.id.ivcolorgreen);
		ivColor[3].setId(3);
		ivColor[3].setOnClickListener(onColorClick);

		ivColor[4] = (ImageView) findViewById(R.id.ivcolorblue);
		ivColor[4].setId(4);
		ivColor[4].setOnClickListener(onColorClick);

		ivColor[5] = (ImageView) findViewById(R.id.ivcolorpuple);
		ivColor[5].setId(5);
		ivColor[5].setOnClickListener(onColorClick);

		ivColor[6] = (ImageView) findViewById(R.id.ivcolormagic);
		ivColor[6].setId(6);
		ivColor[6].setOnClickListener(onColorClick);

		bgColor[0] = R.drawable.pen_red;
		bgColorSelected[0] = R.drawable.pen_red_sel;

		bgColor[1] = R.drawable.pen_orange;
		bgColorSelected[1] = R.drawable.pen_orange_sel;

		bgColor[2] = R.drawable.pen_yellow;
		bgColorSelected[2] = R.drawable.pen_yellow_sel;

		bgColor[3] = R.drawable.pen_green;
		bgColorSelected[3] = R.drawable.pen_green_sel;

		bgColor[4] = R.drawable.pen_blue;
		bgColorSelected[4] = R.drawable.pen_blue_sel;

		bgColor[5] = R.drawable.pen_puple;
		bgColorSelected[5] = R.drawable.pen_puple_sel;

		bgColor[6] = R.drawable.pen_magic;
		bgColorSelected[6] = R.drawable.pen_magic_sel;

		// The track loops and is started in onResume rather than here, so it begins once the
		// activity becomes visible.
		mediaPlayerBackground = MediaPlayer.create(getBaseContext(), R.raw.bg);
		mediaPlayerBackground.setLooping(true);
		// Callers must supply an int "id" extra; it is read here before any drawing state exists.
		mId = getIntent().getExtras().getInt("id");

		ivZoom = (ImageView) findViewById(R.id.ivzoom);
		ivZoom.setOnClickListener(this);

		ivSound = (ImageView) findViewById(R.id.ivsound);
		ivSound.setOnClickListener(this);

		ivExport = (ImageView) findViewById(R.id.ivexport);
		ivExport.setOnClickListener(this);

		ivUndo = (ImageView) findViewById(R.id.ivundo);
		ivUndo.setOnClickListener(this);

		ivEraser = (ImageView) findViewById(R.id.iveraser);
		ivEraser.setOnClickListener(this);

		ivBrush = (ImageView) findViewById(R.id.ivbrush);
		ivBrush.setOnClickListener(this);

		ivPaintBucket = (ImageView) findViewById(R.id.ivpaintbucket);
		ivPaintBucket.setOnClickListener(this);

		ivOpen = (ImageView) findViewById(R.id.ivopen);
		ivOpen.setOnClickListener(this);

		ivTableColor = (ImageView) findViewById(R.id.ivcolortable);
		ivTableColor.setOnClickListener(this);

		ivShare = (ImageView) findViewById(R.id.ivshare);
		ivShare.setOnClickListener(this);

		// Loads the outline named by mId; for example, mId 2 gives images/outline/outline_3.png.
		mask = CoreLib.getBitmapFromAsset(this, "images/outline/" + mNames[mId] + ".png");

		// The same two ActionItem objects are added to both popups below; only the click handlers
		// differ.
		final ActionItem mBrush = new ActionItem(ID_BRUSH, getResources()
				.getDrawable(R.drawable.brush));
		final ActionItem mFill = new ActionItem(ID_FILL, getResources()
				.getDrawable(R.drawable.bucket));

		mQuickActionSelectModeDraw = new QuickAction(getBaseContext());
		mQuickActionSelectModeDraw.addActionItem(mBrush);
		mQuickActionSelectModeDraw.addActionItem(mFill);

		// Draw popup: both choices restore the eraser icon, show the chosen mode on the bucket
		// button and switch back to the selected pen's color from color[posColor].
		mQuickActionSelectModeDraw
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						if (actionId == ID_BRUSH) {
							ivEraser.setImageResource(R.drawable.eraser);
							ivPaintBucket
									.setImageResource(R.drawable.brush_hover);
							surface.isFill = false;
							surface.colorDraw = color[posColor];
						} else if (actionId == ID_FILL) {
							ivEraser.setImageResource(R.drawable.eraser);
							ivPaintBucket
									.setImageResource(R.drawable.bucket_hover);
							surface.isFill = true;
							surface.colorDraw = color[posColor];
						}
					}
				});
		mQuickActionSelectModeDraw
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});

		// Eraser popup: both choices paint white, so erasing works either as white brush strokes
		// or as a white flood fill.
		mQuickActionSelectModeEraser = new QuickAction(getBaseContext());
		mQuickActionSelectModeEraser.addActionItem(mBrush);
		mQuickActionSelectModeEraser.addActionItem(mFill);

		mQuickActionSelectModeEraser
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						if (actionId == ID_BRUSH) {
							surface.isFill = false;
							surface.colorDraw = Color.WHITE;
						} else if (actionId == ID_FILL) {
							surface.colorDraw = Color.WHITE;
							surface.isFill = true;
						}
					}
				});
		mQuickActionSelectModeEraser
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});

		// Shake detection starts here; onStop unregisters the listener and onResume registers it
		// again.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		// Both magnitudes start at standard gravity, so the first reading from a resting device
		// gives a delta near zero instead of a spike.
		mAccel = 0.00f;
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;

		createAds();
	}

	/**
	 * Pen selection listener. Tapping a different pen moves the highlight from the old pen to the
	 * new one, updates posColor and colorDraw, and hides the color picker if it is open. Tapping
	 * the pen that is already selected matters only while the picker is shown: it re-highlights
	 * the pen and hides the picker. Example: with posColor 3, tapping pen 5 resets ivColor[3] to
	 * bgColor[3], highlights ivColor[5] and sets colorDraw to color[5].
	 */
	View.OnClickListener onColorClick = new View.OnClickListener() {

		public void onClick(View v) {
			if (v.getId() != posColor) {
				ivColor[v.getId()].setImageResource(bgColorSelected[v.getId()]);
				ivColor[posColor].setImageResource(bgColor[posColor]);
				posColor = v.getId();
				surface.colorDraw = color[v.getId()];
				if (isShowColorPicker) {
					pickerView.setVisibility(View.GONE);
					isShowColorPicker = false;
				}
			} else {
				if (isShowColorPicker) {
					ivColor[v.getId()]
							.setImageResource(bgColorSelected[v.getId()]);
					pickerView.setVisibility(View.GONE);
					isShowColorPicker = false;
				}
			}

			// the magic pen draws with a random color
			if (v.getId() == 6) {
				// nextInt(6) returns 0..5, so any of the six colorRandom entries can come up; a
				// new color is drawn on every tap, even when pen 6 is already selected.
				Random randomGenerator = new Random();
				int randomInt = randomGenerator
						.nextInt(colorRandom.length);
				surface.colorDraw = colorRandom[randomInt];
			}
		}
	};

	/**
	 * Pen colors by index 0..6, in the same order as ivColor; onColorClick overrides index 6 with
	 * a random pick.
	 */
	int[] color = new int[] { Color.RED, Color.parseColor("#FFA500"),
			Color.YELLOW, Color.GREEN, Color.BLUE, Color.parseColor("#800080"),
			Color.parseColor("#460082") };

	/**
	 * Starts true, so the first tap on the color table hides the picker rather than showing it.
	 */
	private boolean isShowColorPicker = true;

	/**
	 * Dispatches toolbar clicks by layout id; the zoom, eraser, undo, brush, share and save
	 * handlers use surface, which exists only after onWindowFocusChanged has run.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivcolortable:
			if (!isShowColorPicker) {
				pickerView.setVisibility(View.VISIBLE);
				isShowColorPicker = true;
				// Showing the picker resets the current pen to its normal image; tapping that pen
				// later re-highlights it and hides the picker.
				ivColor[posColor].setImageResource(bgColor[posColor]);
			} else {
				isShowColorPicker = false;
				pickerView.setVisibility(View.GONE);
			}
			break;
		case R.id.ivzoom:
			// Toggles surface.inZoom and swaps the icon to match; invalidate forces a redraw with
			// the new zoom state.
			if (surface.inZoom) {
				ivZoom.setImageResource(R.drawable.ivzoom);
				surface.inZoom = false;
			} else {
				ivZoom.setImageResource(R.drawable.ivunzoom);
				surface.inZoom = true;
			}
			surface.invalidate();
			break;
		case R.id.iveraser:
			// The eraser sets white at once, then its popup picks brush or fill mode for erasing;
			// the bucket icon reverts to the plain image of whichever mode is active.
			surface.colorDraw = Color.WHITE;
			ivEraser.setImageResource(R.drawable.eraser_hover);
			if (surface.isFill) {
				ivPaintBucket.setImageResource(R.drawable.bucket);
			} else {
				ivPaintBucket.setImageResource(R.drawable.brush);
			}
			mQuickActionSelectModeEraser.show(v);
			break;
		case R.id.ivpaintbucket:
			mQuickActionSelectModeDraw.show(v);
			break;
		case R.id.ivundo:
			// Undo follows the current mode: in fill mode it pops the last PointCenter from
			// pointCenters, in brush mode it removes the last line, and with nothing recorded it
			// does nothing.
			if (surface.isFill) {
				if (surface.pointCenters.size() > 0) {
					PointCenter pointCenter = surface.pointCenters.pop();

					// refill the last filled area with its previous color
					FloodFill floodFill = new FloodFill(surface.mMask,
							pointCenter.getColorNew(), pointCenter
									.getColorOld());
					floodFill.setTolerance(10);
					// Any exception thrown by the fill is swallowed, leaving mMask and the display
					// unchanged.
					try {
						surface.mMask = floodFill.floodFill(pointCenter.getX(),
								pointCenter.getY());
						surface.invalidate();
					} catch (Exception e) {
					}
				}

			} else {
				if (surface.lines.size() > 0) {
					surface.lines.remove(surface.lines.size() - 1);
					surface.invalidate();
				}
			}
			break;
		case R.id.ivsound:
			// Pausing rather than stopping keeps the player prepared, so start() resumes the
			// looping track.
			if (isSound) {
				isSound = false;
				mediaPlayerBackground.pause();
				ivSound.setImageResource(R.drawable.sound_off);
			} else {
				isSound = true;
				ivSound.setImageResource(R.drawable.sound);
				mediaPlayerBackground.start();
			}
			break;
		case R.id.ivbrush:
			seekBar();
			break;

		case R.id.ivexport:
			createDialogConfirmSave();
			break;
		case R.id.ivshare:
			// The picture is compressed to JPEG at quality 100 and written to temporary_file.jpg
			// in external storage. The share Uri below names that same file.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			CoreLib.loadBitmapFromView(surface).compress(Bitmap.CompressFormat.JPEG, 100,
					bytes);

			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "temporary_file.jpg");

			try {
				file.createNewFile();
				FileOutputStream fo = new FileOutputStream(file);
				fo.write(bytes.toByteArray());
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reapplies the mask-sized, horizontally centered layout params created in
			// onWindowFocusChanged.
			surface.setLayoutParams(layoutParams);

			Intent shareCaptionIntent = new Intent(Intent.ACTION_SEND);
			shareCaptionIntent.setType("image/*");
			shareCaptionIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(file));
			shareCaptionIntent.putExtra(Intent.EXTRA_SUBJECT,
					"My colorful picture from Kids Coloring");
			shareCaptionIntent.putExtra(Intent.EXTRA_TITLE, getResources()
					.getString(R.string.share_text).concat(getPackageName()));
			startActivity(Intent.createChooser(shareCaptionIntent,
					getResources().getString(R.string.app_name)));
			break;
		case R.id.ivopen:
			createDialogConfirmExit();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes music only when it is not muted; the accelerometer listener is registered again
		// because onStop removed it.
		if (isSound) {
			mediaPlayerBackground.start();
		}
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (surface == null) {
			// The drawing surface is built only once, on the first focus change, and sized to the
			// outline bitmap. Until then surface is null and every handler that touches it
			// depends on this having run.
			surface = new Surface(this, mask);
			pickerView.setmPaintingView(surface);

			layoutParams = new RelativeLayout.LayoutParams(mask.getWidth(),
					mask.getHeight());
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			surface.setLayoutParams(layoutParams);
			rlRoot.addView(surface);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isSound) {
			mediaPlayerBackground.pause();
		}
	}

	private SensorManager mSensorManager;
	private float mAccel;
	private float mAccelCurrent;
	private float mAccelLast;

	@Override
	protected void onStop() {
		super.onStop();
		// Sensor updates stop whenever the activity is not visible; onResume restores them.
		mSensorManager.unregisterListener(mSensorListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayerBackground.release();
	}

	// shaking the device clears the drawing
	private final SensorEventListener mSensorListener = new SensorEventListener() {

		// Tracks how much the acceleration magnitude changes between readings. mAccel is a
		// decaying sum: each reading keeps 90% of the previous value and adds the new change, so a
		// shake has to build up more than 8 m/s² quickly. Example: at rest the magnitude stays
		// near 9.81 and delta is about 0; a jump to 18.0 gives a delta of 8.19, and from mAccel 0
		// that yields 8.19, which is above 8 and clears the lines.
		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
			float delta = mAccelCurrent - mAccelLast;
			mAccel = mAccel * 0.9f + delta;
			// The null check covers readings that arrive before the first focus change has built
			// the surface; clearing removes brush strokes and resets the background to the
			// original outline.
			if (mAccel > 8 && surface != null) {
				surface.lines.clear();
				surface.setBackground(mask); 
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here and turned into an exit confirmation; only Yes in that dialog
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			createDialogConfirmExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void createDialogConfirmExit() {
		// Yes cancels the dialog and finishes the activity; No only cancels the dialog.
		final Dialog dialog = new Dialog(PaintingActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.R.color.transparent));
		dialog.setContentView(R.layout.confirm_exit_dialog);
		dialog.show();

		ImageView btnYes = (ImageView) dialog.findViewById(R.id.ivyes);
		ImageView btnNo = (ImageView) dialog.findViewById(R.id.ivno);
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();

			}
		});

		btnNo.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	public void createDialogConfirmSave() {
		// Offers three choices: save to the pictures folder, save and also set as wallpaper, or
		// cancel.
		final Dialog dialog = new Dialog(PaintingActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.R.color.transparent));
		dialog.setContentView(R.layout.confirm_save_dialog);
		dialog.show();

		ImageView btnSave = (ImageView) dialog.findViewById(R.id.ivsave);
		ImageView btnSaveToWallpaper = (ImageView) dialog
				.findViewById(R.id.ivsavetowallpaper);
		ImageView btnCancel = (ImageView) dialog.findViewById(R.id.ivcancel);
		btnSave.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// have the object build the directory structure, if needed.
				if (!wallpaperDirectory.exists()) {
					wallpaperDirectory.mkdirs();
				}

				// unZoom runs before the capture, and layoutParams are reapplied after it,
				// restoring the mask-sized layout.
				surface.unZoom();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String currentDateandTime = sdf.format(new Date());
				// The file name is the outline name followed by a 14-digit yyyyMMddHHmmss stamp
				// and .png, for example outline_1 plus the stamp.
				File file = new File(wallpaperDirectory.toString() + "/"
						+ mNames[mId] + currentDateandTime + ".png");
				try {
					FileOutputStream out = new FileOutputStream(file);
					// PNG is lossless, so the quality value 90 has no effect on the output.
					CoreLib.loadBitmapFromView(surface).compress(
							Bitmap.CompressFormat.PNG, 90, out);
					out.close();
					Toast.makeText(PaintingActivity.this, "SAVED",
							Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Toast.makeText(PaintingActivity.this, "NOT SAVED",
							Toast.LENGTH_LONG).show();
				}
				surface.setLayoutParams(layoutParams);
				dialog.cancel();

			}
		});

		// Performs the same save as above but without the SAVED toast; after the dialog closes, it
		// captures the surface a second time and passes it to WallpaperManager, which has its own
		// success and failure toasts.
		btnSaveToWallpaper.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// have the object build the directory structure, if needed.
				if (!wallpaperDirectory.exists()) {
					wallpaperDirectory.mkdirs();
				}

				surface.unZoom();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String currentDateandTime = sdf.format(new Date());
				File file = new File(wallpaperDirectory.toString() + "/"
						+ mNames[mId] + currentDateandTime + ".png");
				try {
					FileOutputStream out = new FileOutputStream(file);
					CoreLib.loadBitmapFromView(surface).compress(
							Bitmap.CompressFormat.PNG, 90, out);
					out.close();
				} catch (IOException e) {
					Toast.makeText(PaintingActivity.this, "NOT SAVED",
							Toast.LENGTH_LONG).show();
				}

				surface.setLayoutParams(layoutParams);
				dialog.cancel();
				WallpaperManager myWallpaperManager = WallpaperManager
						.getInstance(getApplicationContext());
				try {
					myWallpaperManager.setBitmap(CoreLib.loadBitmapFromView(surface));
					Toast.makeText(PaintingActivity.this, "SAVED TO WALLPAPER",
							Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Toast.makeText(PaintingActivity.this, "WALLPAPER NOT SET",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Brush size dialog: the seek bar and its label start at surface.size, and the label follows
	 * the bar while dragging. surface.size changes only when OK is pressed; Cancel discards the
	 * change.
	 */
	public void seekBar() {
		View seekView = LayoutInflater.from(this).inflate(R.layout.brush_size,
				null);
		final TextView textValue = (TextView) seekView
				.findViewById(R.id.amount);
		final SeekBar seekBar = (SeekBar) seekView.findViewById(R.id.mSize);
		textValue.setText(getResources().getString(R.string.brush_text) + " "
				+ surface.size);
		seekBar.setProgress(surface.size);
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setView(seekView).setCancelable(true).setIcon(R.drawable.icon)
				.setTitle(R.string.brush_size).create();
		seekView.findViewById(R.id.b_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						surface.size = seekBar.getProgress();
						dialog.dismiss();
					}

				});
		seekView.findViewById(R.id.b_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// The dialog is skipped when the activity is finishing, so it is never attached to a
		// window that is going away.
		if (!isFinishing()) {
			dialog.show();
		}

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				textValue.setText(getText(R.string.brush_text) + " " + progress);
			}
		});
	}
}
