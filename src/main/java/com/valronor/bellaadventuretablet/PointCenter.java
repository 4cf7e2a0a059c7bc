package com.valronor.bellaadventuretablet;

/**
 * One fill: where it started, the colour it replaced and the colour it painted.
 */
public class PointCenter {
	private int x;
	private int y;
	/**
	 * The colour of the tapped pixel before the fill.
	 */
	private int colorOld;
	private int colorNew;

	public PointCenter(int x, int y, int colorOld, int colorNew) {
		this.x = x;
		this.y = y;
		this.colorOld = colorOld;
		this.colorNew = colorNew;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getColorOld() {
		return colorOld;
	}

	public int getColorNew() {
		return colorNew;
	}
}
