/*
 * A horizontal colour picker view: on its first draw it decodes a gradient drawable and scales it
 * to the view's size, then draws a glow marker at a stored horizontal offset. Dragging inside the
 * view copies the gradient pixel under the finger into the linked Surface's colorDraw and moves
 * the marker there. setmPaintingView must be called before any drag, because move handling writes
 * straight into that Surface.
 */
package com.valronor.bellaadventuretablet.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valronor.bellaadventuretablet.R;
import com.valronor.bellaadventuretablet.surface.Surface;
import com.valronor.bellaadventuretablet.utils.CoreLib;

public class PickerView extends ImageView {

	
	private Context mContext;
	private Bitmap btmColorBubleGlow;
	private Bitmap btmColorPicker;
	private Surface mPaintingView;
	/**
	 * Left edge of the glow marker in view pixels; it persists between draws.
	 */
	private int x=Integer.MIN_VALUE;
	public PickerView(Context context) {
		super(context);
		this.mContext = context;
		btmColorBubleGlow = CoreLib.getBitmapFromAsset(context, "images/paint/ColorBubleGlow48.png");
	}
	public PickerView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.mContext = context;
		// Both constructors load the glow bitmap that onDraw and onTouchEvent rely on.
		btmColorBubleGlow = CoreLib.getBitmapFromAsset(context, "images/paint/ColorBubleGlow48.png");
	}
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
		if(btmColorPicker==null){
			btmColorPicker = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.color_gradient_wide); 	        
			// Scaled only while still null, so a later resize keeps the first size.
			btmColorPicker = Bitmap.createScaledBitmap(btmColorPicker, getWidth(), getHeight(), false);
		}		
		// Integer.MIN_VALUE means the marker has not been placed yet, so it starts centred horizontally.
		if(x == Integer.MIN_VALUE)
			x= (getWidth()-btmColorBubleGlow.getWidth())/2;
		// The marker is centred vertically: a height of 100 with a 48-pixel glow gives a top of
		// 26.
		canvas.drawBitmap(btmColorBubleGlow, x, (getHeight()-btmColorBubleGlow.getHeight())/2, new Paint());
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean valueToReturn = true;
		switch(event.getAction()){
		// Returning true for ACTION_DOWN keeps the move events of the gesture coming to this view.
		case MotionEvent.ACTION_DOWN: 	
			break ;			
		case MotionEvent.ACTION_MOVE: {
			// Take the colour under the finger from the scaled gradient and move the glow marker there
			if(event.getX()>0 && event.getX()<getWidth() && event.getY()>0 && event.getY()<getHeight()){				
				mPaintingView.colorDraw=btmColorPicker.getPixel((int)event.getX(),(int)event.getY());				
				// Centres the marker on the finger: a touch at 200 with a 48-wide glow gives
				// x=176.
				x=(int) (event.getX()-btmColorBubleGlow.getWidth()/2);
				invalidate();				
			}			
			break ;			
		}
		default : {
			// Other actions, such as up or cancel, go to ImageView's own handling, and its result
			// is returned.
			valueToReturn = super.onTouchEvent(event);
		}
		}
		return valueToReturn;				
	}
	
	public Surface getmPaintingView() {
		return mPaintingView;
	}
	public void setmPaintingView(Surface mPaintingView) {
		this.mPaintingView = mPaintingView;
	}

}
