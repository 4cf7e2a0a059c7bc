package com.valronor.bellaadventuretablet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class CoreLib {

	public static Bitmap getBitmapFromAsset(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Null when the asset cannot be opened; decodeStream also gives null for data it
			// cannot decode.
			return null;
		}
	}

	/**
	 * Lays the view out at 0,0 with the size of its layout params and draws it into a new bitmap.
	 * This moves the view, so callers set its layout params again afterwards.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Width and height must be exact positive sizes; MATCH_PARENT or WRAP_CONTENT here makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(params.width, params.height,
				Bitmap.Config.ARGB_8888);
		v.layout(0, 0, params.width, params.height);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}
}
