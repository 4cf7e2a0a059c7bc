/*
 * Recolours in place the 4-connected region that grows from a seed pixel through pixels whose
 * every channel lies within the tolerance of the target colour. floodFill copies the bitmap into
 * an int array and walks that array with an explicit stack. It then writes the array back into the
 * same bitmap, which must be mutable, and returns it.
 */
package com.valronor.bellaadventuretablet;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Replaces the 4-connected area around a pixel whose colour lies within the tolerance of the
 * target colour, channel by channel, with the replacement colour.
 */
public class FloodFill {
	private Bitmap image;
	private int targetColor;
	private int replacementColor;
	private int tolerance;

	public FloodFill(Bitmap image, int targetColor, int replacementColor) {
		this.image = image;
		this.targetColor = targetColor;
		this.replacementColor = replacementColor;
	}

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

	public Bitmap floodFill(int x, int y) {
		if (targetColor == replacementColor) {
			return image;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		boolean[] seen = new boolean[pixels.length];
		// Each index is pushed at most once, because seen is set at push time, so a stack as long
		// as the image cannot overflow.
		int[] stack = new int[pixels.length];
		int top = 0;
		stack[top++] = y * width + x;
		seen[y * width + x] = true;
		while (top > 0) {
			int i = stack[--top];
			if (!inTolerance(pixels[i])) {
				continue;
			}
			pixels[i] = replacementColor;
			int px = i % width;
			// With width 10, i = 29 gives px = 9, so the right neighbour 30, which starts the next
			// row, becomes -1. Up and down neighbours past the first or last row fall out through
			// the range check below.
			int[] next = { px > 0 ? i - 1 : -1, px < width - 1 ? i + 1 : -1,
					i - width, i + width };
			for (int n : next) {
				if (n >= 0 && n < pixels.length && !seen[n]) {
					seen[n] = true;
					stack[top++] = n;
				}
			}
		}
		image.setPixels(pixels, 0, width, 0, 0, width, height);
		return image;
	}

	private boolean inTolerance(int color) {
		// With tolerance 10 and a white target, 0xFFF6F6F6 passes because each channel differs by
		// 9, while 0xFFF4F4F4 fails because each differs by 11.
		return Math.abs(Color.alpha(color) - Color.alpha(targetColor)) <= tolerance
				&& Math.abs(Color.red(color) - Color.red(targetColor)) <= tolerance
				&& Math.abs(Color.green(color) - Color.green(targetColor)) <= tolerance
				&& Math.abs(Color.blue(color) - Color.blue(targetColor)) <= tolerance;
	}
}
