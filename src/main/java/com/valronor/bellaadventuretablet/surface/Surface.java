package com.valronor.bellaadventuretablet.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.valronor.bellaadventuretablet.FloodFill;
import com.valronor.bellaadventuretablet.PointCenter;
import com.valronor.bellaadventuretablet.utils.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The picture being painted: the outline with its fills in mMask, and the brush strokes over it.
 */
public class Surface extends View {
	/** false: the brush draws strokes; true: a touch fills the area under it. */
	public boolean isFill = false;
	public int colorDraw = Color.GREEN;
	/** The brush width in pixels. */
	public int size = 10;
	/** While zoomed, the picture is drawn at twice its size about the view's centre. */
	public boolean inZoom = false;
	/**
	 * One entry per fill, latest on top.
	 */
	public Stack<PointCenter> pointCenters = new Stack<PointCenter>();
	public Bitmap mMask;
	/** One list of points a stroke. */
	public List<List<Point>> lines = new ArrayList<List<Point>>();

	private List<Point> stroke;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Surface(Context context, Bitmap mask) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		setBackground(mask);
	}

	/** Starts again from the given outline: the fills go. */
	public void setBackground(Bitmap mask) {
		// A mutable ARGB_8888 copy, which FloodFill can write into; the caller's bitmap stays as
		// it is.
		mMask = mask.copy(Bitmap.Config.ARGB_8888, true);
		invalidate();
	}

	public void unZoom() {
		inZoom = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		if (inZoom) {
			canvas.scale(2, 2, getWidth() / 2f, getHeight() / 2f);
		}
		canvas.drawBitmap(mMask, 0, 0, null);
		for (List<Point> line : lines) {
			// A stroke's colour and width come from its first point.
			Point first = line.get(0);
			paint.setColor(first.color);
			paint.setStrokeWidth(first.size);
			// A lone tap gives one point, drawn as a dot.
			if (line.size() == 1) {
				canvas.drawPoint(first.x, first.y, paint);
				continue;
			}
			Path path = new Path();
			path.moveTo(first.x, first.y);
			for (Point point : line.subList(1, line.size())) {
				path.lineTo(point.x, point.y);
			}
			canvas.drawPath(path, paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (inZoom) {
			// Inverse of the zoom in onDraw, so points are kept in picture coordinates: width 960,
			// touch x 100 gives 480 + (100 - 480) / 2 = 290.
			x = getWidth() / 2f + (x - getWidth() / 2f) / 2;
			y = getHeight() / 2f + (y - getHeight() / 2f) / 2;
		}
		int action = event.getAction();
		if (isFill) {
			// Only the down fills; the moves and up of that gesture do nothing.
			if (action == MotionEvent.ACTION_DOWN) {
				fill((int) x, (int) y);
			}
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			stroke = new ArrayList<Point>();
			lines.add(stroke);
		}
		// Null outside a stroke begun by a down, so such moves add nothing.
		if (stroke != null) {
			Point point = new Point();
			point.x = x;
			point.y = y;
			point.size = size;
			point.color = colorDraw;
			stroke.add(point);
			invalidate();
		}
		if (action == MotionEvent.ACTION_UP) {
			stroke = null;
		}
		return true;
	}

	private void fill(int x, int y) {
		// Taps off the bitmap fill nothing and push no entry.
		if (x < 0 || y < 0 || x >= mMask.getWidth() || y >= mMask.getHeight()) {
			return;
		}
		int colorOld = mMask.getPixel(x, y);
		FloodFill floodFill = new FloodFill(mMask, colorOld, colorDraw);
		floodFill.setTolerance(10);
		mMask = floodFill.floodFill(x, y);
		pointCenters.push(new PointCenter(x, y, colorOld, colorDraw));
		invalidate();
	}
}
