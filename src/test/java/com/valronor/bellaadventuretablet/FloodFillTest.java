/*
 * Checks FloodFill on a small bitmap. A fill must stop at a black line and at pixels outside the
 * tolerance, and filling with the target colour must leave the bitmap as it was.
 */
package com.valronor.bellaadventuretablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloodFillTest {

	/** A white bitmap split by a black line at x = 5, with off-white pixels on the left. */
	private static Bitmap split() {
		Bitmap bitmap = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		for (int y = 0; y < 4; y++) {
			bitmap.setPixel(5, y, Color.BLACK);
		}
		// Against white with tolerance 10, F6 differs by 9 per channel and gets filled, while F4
		// differs by 11 and is left alone.
		bitmap.setPixel(1, 1, 0xFFF6F6F6);
		bitmap.setPixel(3, 2, 0xFFF4F4F4);
		return bitmap;
	}

	@Test
	public void fillStopsAtOutlineAndKeepsToTolerance() {
		FloodFill fill = new FloodFill(split(), Color.WHITE, Color.RED);
		fill.setTolerance(10);
		Bitmap filled = fill.floodFill(0, 0);
		assertEquals(Color.RED, filled.getPixel(4, 3));
		assertEquals(Color.RED, filled.getPixel(1, 1));
		assertEquals(0xFFF4F4F4, filled.getPixel(3, 2));
		assertEquals(Color.BLACK, filled.getPixel(5, 0));
		assertEquals(Color.WHITE, filled.getPixel(6, 0));
	}

	@Test
	public void fillWithTheSameColourChangesNothing() {
		Bitmap bitmap = split();
		FloodFill fill = new FloodFill(bitmap, Color.WHITE, Color.WHITE);
		fill.setTolerance(10);
		// floodFill changes its bitmap in place, so the result is compared with a fresh split()
		// rather than with bitmap.
		assertTrue(fill.floodFill(0, 0).sameAs(split()));
	}
}
