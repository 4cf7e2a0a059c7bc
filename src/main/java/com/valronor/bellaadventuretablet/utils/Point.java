/*
 * Holds public mutable fields x, y, dx, dy, size and color; toString shows only x and y.
 */
package com.valronor.bellaadventuretablet.utils;

public class Point {
	public float x;
	public float y;
	public float dx;
	public float dy;
	public float size;
	public int color;

	@Override
	public String toString(){
		return x + ", " + y;
	}
}
