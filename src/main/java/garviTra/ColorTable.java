/*
 * Draws a fixed palette as a grid of Cols x Rows rounded cells, each with a black frame. A tap
 * picks the cell under the finger and notifies the ColorView listener. It reuses the size fields,
 * paint, margins and listener from ColorView but replaces its fill-type drawing.
 */
package garviTra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ColorTable extends ColorView {

    public int Cols = 4;
    public int Rows = 4;
    private int RecWidth=0;
	private int RecHeight=0;
	
	/**
	 * Cell k takes its color from entry k of Reds, Greens and Blues, in row-major order; there are
	 * 16 entries, matching the default 4 x 4 grid.
	 */
	private int[] Reds = {255,192,128,0,
						  255,128,255,128,
						  0,0,0,0,
						  0,0,255,128};			
		
	private int[] Greens = {255,192,128,0,
			  				0,0,255,128,
			  				255,128,255,128,
			  				0,0,0,0};
	
	private int[] Blues = {255,192,128,0,
			  			   0,0,0,0,
			  			   0,0,255,128,
			  			   255,128,255,128};
	
    
    public ColorTable(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		myPaint.setColor(Color.BLACK);
		// Leaves Cols+1 gaps of Mar; e.g. viewWidth 205 gives (205-25)/4 = 45, so cells start at x
		// = 5, 55, 105, 155 and the last one ends at 200.
		RecWidth = (viewWidth - (Cols + 1)*Mar) / Cols;
		RecHeight = (viewHeight - (Rows + 1)*Mar) / Rows;
		
		//draw black
		int x,y;
		for (int j=0;j<Rows;j++){
			for (int i=0;i<Cols;i++){
				x = RecWidth*i + (i+1)*Mar;
				y = RecHeight*j + (j+1)*Mar;
               	rect.set(x, y, RecWidth + x, RecHeight + y);
               	canvas.drawRoundRect(rect,RR,RR,myPaint);
			}	
		}

		//draw table itself
		int k=0;
		for (int j=0;j<Rows;j++){
			for (int i=0;i<Cols;i++){
				x = RecWidth*i + (i+1)*Mar;
				y = RecHeight*j + (j+1)*Mar;
               	// Insetting by Bor over the black cell drawn in the first pass leaves a 4-pixel
               	// black frame around each color.
               	rect.set(x + Bor, y + Bor, RecWidth + x - Bor, RecHeight + y - Bor);
               	myPaint.setColor(Color.rgb(Reds[k], Greens[k], Blues[k]));
               	canvas.drawRoundRect(rect,RR,RR,myPaint);
               	k++;
			}	
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int oldColor = myColor;
		// The touch point is scaled by view size to a column and row, and the index follows the
		// same row-major order as the drawing loop.
		int x = (int)((event.getX()/viewWidth)*Cols);
		int y = (int)((event.getY()/viewHeight)*Rows);
		int ind = x + Cols * y; 
		if (ind < 16 & ind >= 0) {
			myColor = Color.rgb(Reds[ind],Greens[ind], Blues[ind]);
		}
		// The listener fires only when the color actually changes, so tapping the same cell again
		// sends nothing.
		if ((mListener != null) & (oldColor != myColor)) {
			mListener.onEvent(myColor);
		}
		// Returning true consumes the gesture, so move events keep arriving and dragging across
		// cells updates the color.
		return true;
	}
}
