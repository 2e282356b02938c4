/*
 * Draws a color picker made of a hue bar and a square box, and turns touches into a color for the
 * inherited listener. onSizeChanged lays out both rectangles, fills the hue table and places the
 * current color again through SetColor. SetColor maps a color back to a hue offset and a box
 * point, and onTouchEvent maps a touch forward to a color. The update methods rebuild the hue
 * table and the brightness ramp and drop the matching cached bitmap, which onDraw then redraws
 * lazily.
 */
package garviTra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Array;

public class HSVView extends ColorView
{
	// UI parameters
	protected RectF rBar = new RectF(), rBox = new RectF();
	/**
	 * Width is the bar's long side and the box side parallel to it, and Height is the box's other
	 * side. Both stay 0 until the first layout, which SetColor and the update methods check.
	 */
	protected float Width = 0, Height = 0;
	protected int BarH = 0;
	/**
	 * Upper limit for the bar's thickness; onSizeChanged also keeps it at least 20.
	 */
	protected int BarHMax = 100;

	// logic parameters
	private float myCurrentHue = 0, myCurrentX = 0, myCurrentY = 0;
	private int mainColor = 0;
	private float myStep = 1;
	private Bitmap HueBitmap = null, MCBitmap = null;
	/**
	 * True in portrait, where the bar sits above the box and X runs along Width.
	 */
	private boolean Vertical = false;
	/**
	 * myHueBarColors holds one color per pixel along the bar, and myMainColors ramps from black to
	 * the chosen hue along the same axis. Empty arrays mean no layout has happened yet.
	 */
	private int[] myHueBarColors = new int[0], myMainColors = new int[0];

	public HSVView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
	{
		super.onSizeChanged(xNew, yNew, xOld, yOld);

		// Portrait puts the bar above the box and landscape puts it beside it, with 5 px margins
		// and a 15 px gap; the bar is kept 20 to 100 px thick. For a 200x400 view: Width 190, BarH
		// 175 capped to 100, rBar (5,5,195,105), rBox (5,120,195,395), Height 275.
		if(viewWidth < viewHeight)
		{// Vertical
			Width = viewWidth - 10;
			BarH = viewHeight - viewWidth - 25;
			if(BarH > BarHMax) BarH = BarHMax;
			if(BarH < 20) BarH = 20;
			rBar.set(5, 5, viewWidth - 5, BarH + 5);
			rBox.set(5, BarH + 20, viewWidth - 5, viewHeight - 5);
			Height = rBox.bottom - rBox.top;
			Vertical = true;
		}
		else
		{
			Width = viewHeight - 10;
			BarH = viewWidth - viewHeight - 25;
			if(BarH > BarHMax) BarH = BarHMax;
			if(BarH < 20) BarH = 20;
			rBar.set(5, 5, BarH + 5, viewHeight - 5);
			rBox.set(BarH + 20, 5, viewWidth - 5, viewHeight - 5);
			Height = rBox.right - rBox.left;
			Vertical = false;
		}

		updateHueBarColors();
		SetColor(myColor);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		myPaint.setColor(Color.BLACK);

		myPaint.setStrokeWidth(4.0f);
		canvas.drawRect(rBar, myPaint);
		canvas.drawRect(rBox, myPaint);

		// Before the first layout only the outlines are drawn.
		if(myHueBarColors.length == 0) return;

		int h, myCH, R;
		float maxX = Width, maxY = Height;
		// The hue strip is drawn once into a bitmap, one pixel-wide line per table entry, and
		// reused until updateHueBarColors recycles it.
		if(HueBitmap == null)
		{
			HueBitmap = Bitmap.createBitmap((int)(rBar.right - rBar.left + 1), (int)(rBar.bottom - rBar.top + 1), Bitmap.Config.ARGB_4444);
			Canvas HueCanvas = new Canvas(HueBitmap);
			h = (int)Width - 1;
			for(int x = 0; x < (int)Width; x++)
			{
				myPaint.setColor(myHueBarColors[x]);
				myPaint.setStrokeWidth(1.0f);
				if(Vertical) HueCanvas.drawLine(x ,0, x, h, myPaint);
				else HueCanvas.drawLine(0, x, h, x, myPaint);
			}
		}
		canvas.drawBitmap(HueBitmap, (int)rBar.left, (int)rBar.top, null);
		// draw selection
		myCH = (int)myCurrentHue;
		myPaint.setColor(Color.BLACK);
		myPaint.setStrokeWidth(3.0f);
		// The selection is an 8 pixel wide outline centred on the hue offset, reaching 4 pixels
		// past the bar.
		if(Vertical) canvas.drawRect(myCH + rBar.left - 4.0f, rBar.top - 4.0f, myCH + rBar.left + 4.0f, rBar.bottom + 4.0f, myPaint);
		else canvas.drawRect(rBar.left - 4.0f, myCH + rBar.top - 4.0f, rBar.right + 4.0f, myCH + rBar.top + 4.0f, myPaint);

		if(myMainColors.length == 0) return;
		// Each line along Width gets a gradient from its ramp color to white, so one axis sets
		// brightness and the other sets the blend toward white.
		if(MCBitmap == null)
		{
			MCBitmap = Bitmap.createBitmap((int)(rBox.right - rBox.left + 1), (int)(rBox.bottom - rBox.top + 1), Bitmap.Config.ARGB_8888);
			Canvas MCCanvas = new Canvas(MCBitmap);
			if(Vertical) h = (int)(rBox.bottom - rBox.top + 1);
			else h = (int)(rBox.right - rBox.left + 1);
			int[] colors = new int[2];
			Shader shader;
			for(int x = 0; x < Width; x++)
			{
				colors[0] = myMainColors[x];
				colors[1] = Color.WHITE;
				if(Vertical)
				{
					shader = new LinearGradient(0, 0, 0, h, colors, null, Shader.TileMode.REPEAT);
					myPaint.setShader(shader);
					MCCanvas.drawLine(x ,0, x, h, myPaint);
				}
				else
				{
					shader = new LinearGradient(0, 0, h, 0, colors, null, Shader.TileMode.REPEAT);
					myPaint.setShader(shader);
					MCCanvas.drawLine(0 ,x, h, x, myPaint);
				}
			}
			// Clearing the shader keeps later solid-color drawing with the shared paint
			// unaffected.
			myPaint.setShader(null);
		}
		canvas.drawBitmap(MCBitmap, (int)rBox.left, (int)rBox.top, null);

		// In landscape the box's horizontal side is Height and its vertical side is Width, so the
		// bounds swap.
		if(!Vertical)
		{
			maxX = Height;
			maxY = Width;
		}
		// No marker is drawn for a point outside the box, including an offset that lies exactly on
		// the far edge.
		if(myCurrentX < 0 | myCurrentX >= maxX | myCurrentY < 0 | myCurrentY >= maxY) return;

		// draw current X and Y
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setColor(Color.BLACK);
		myPaint.setStrokeWidth(3.0f);
		// The radius is a hundredth of the shorter side but at least 10. A white ring 5 pixels
		// wider surrounds the black one, so the marker shows on any color.
		R = (int)Math.min(Width, Height) / 100;
		if(R < 10) R = 10;
		canvas.drawCircle(myCurrentX + rBox.left, myCurrentY + rBox.top, R, myPaint);
		myPaint.setColor(Color.WHITE);
		canvas.drawCircle(myCurrentX + rBox.left, myCurrentY + rBox.top, R + 5, myPaint);
	}

	// Public code /////////////////////////////////////////////////////////////
	@Override
	public void SetColor(int color)
	{
		myColor = color;
		// Before layout only the color is stored; onSizeChanged calls back here once the sizes
		// exist.
		if(Width == 0 | Height == 0) return;
		float[] hsv = new float[3];
		Color.colorToHSV(myColor, hsv);
		// The bar runs from hue 360 at offset 0 down to hue 0 at offset Width. For Width 190, hue
		// 300 gives 190 - 158.33 = 31.67.
		myCurrentHue = Width - hsv[0] / 360.0f * Width;
		updateMainColors();
		float mcR, mcG, mcB, cR, cG, cB, x = 0, y = 0;
		mcR = Color.red(mainColor);
		mcG = Color.green(mainColor);
		mcB = Color.blue(mainColor);
		cR = Color.red(myColor);
		cG = Color.green(myColor);
		cB = Color.blue(myColor);

		// recover the position in the box from the color and the main color
		if(mcR != mcG)
		{
			// Each box channel is c = m*x*(1-y) + 255*y. Two channels with different main values
			// cancel x and give y, then x follows from the largest channel, which is never 0.
			y = Math.abs((mcR * cG - mcG * cR) / 255 / (mcR - mcG));
			// Overflow protection
			if(y == 1) y = 0.9999f;
			// Pure white gives y exactly 1, so the nudge above keeps y - 1 from being zero.
			x = Math.abs((255 * y - Math.max(cR, Math.max(cG, cB))) / Math.max(mcR, Math.max(mcG, mcB)) / (y - 1));
		}
		else
			if(mcG != mcB)
			{
				// Red and green main values match here, so green and blue give y. If all three
				// match, x and y stay 0.
				y = Math.abs((mcG * cB - mcB * cG) / 255 / (mcG - mcB));
				// Overflow protection
				if(y == 1) y = 0.9999f;
				x = Math.abs((255 * y - Math.max(cR, Math.max(cG, cB))) / Math.max(mcR, Math.max(mcG, mcB)) / (y - 1));
			}
		// Portrait puts brightness x along Width and whiteness y along Height; landscape swaps the
		// two axes.
		myCurrentX = Vertical ? Width * x : Height * y;
		myCurrentY = Vertical ? Height * y : Width * x;
		invalidate();
	}

	// Private code /////////////////////////////////////////////////////////
	private static Object resizeArray(Object oldArray, int newSize)
	{
		// Uses reflection to make a new array of newSize with the same element type. It copies the
		// shared prefix and leaves the rest at default values, and callers cast the result.
		int oldSize = Array.getLength(oldArray);
		Class elementType = oldArray.getClass().getComponentType();
		Object newArray = Array.newInstance(elementType, newSize);
		int preserveLength = Math.min(oldSize, newSize);
		if(preserveLength > 0) System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
		return newArray;
	}

	private int getHue(int ind, int band)
	{
		// As ind goes from 0 to 255, each band walks one edge of the RGB wheel: red to magenta,
		// magenta to blue, blue to cyan, cyan to green, green to yellow, and any later band yellow
		// to red. The table therefore runs from hue 360 down to 0.
		return band == 0 ?
			Color.rgb(255, 0, ind) :
			band == 1 ? Color.rgb(255 - ind, 0, 255) :
				band == 2 ? Color.rgb(0, ind, 255) :
					band == 3 ? Color.rgb(0, 255, 255 - ind) :
						band == 4 ? Color.rgb(ind, 255, 0) :
							Color.rgb(255, 255 - ind, 0);
	}

	protected void updateHueBarColors()
	{
		if(Width == 0) return;

		// Six bands share Width. For Width 190 the step is about 8.08, giving 32 entries per band:
		// 192 written into 202 slots, which covers every index below Width. The spare slot per band
		// takes the extra entry that float rounding of i can add when Width / 6 is whole.
		myStep = (256f / (Width / 6));
		myHueBarColors = (int[])resizeArray(myHueBarColors, (int)((256f / myStep + 2) * 6));
		int index = 0;
		for(int band = 0; band < 6; band++)
			for(float i = 0; i < 256; i += myStep)
			{
				myHueBarColors[index] = getHue((int)i, band);
				index++;
			}

		// Dropping the bitmap makes onDraw redraw the strip from the new table.
		if(HueBitmap != null)
		{
			HueBitmap.recycle();
			HueBitmap = null;
		}
	}

	private void updateMainColors()
	{
		if(Width == 0) return;
		// Width + 1 entries, because a touch on the box's far edge gives an offset of exactly
		// Width.
		myMainColors = (int[])resizeArray(myMainColors, (int)(Width + 1));
		// The modulo wraps offset Width, which SetColor gives for hue 0, back to the red entry at
		// index 0.
		mainColor = myHueBarColors[(int)myCurrentHue % (int)Width];
		float insideRed = Color.red(mainColor);
		float insideGreen = Color.green(mainColor);
		float insideBlue = Color.blue(mainColor);
		float p;
		for(int x = 0; x <= Width; x++)
		{
			// p runs from 0 to 1. For Width 190, x 95 and red, the entry is (127,0,0).
			p = x / Width;
			myMainColors[x] = Color.rgb((int)(insideRed * p), (int)(insideGreen * p), (int)(insideBlue * p));
		}
		if(MCBitmap != null)
		{
			MCBitmap.recycle();
			MCBitmap = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int oldColor = myColor, baseColor;
		float x = ev.getX(), y = ev.getY(), pY;

		// The bar is tested first. A bar touch changes only the hue and keeps the marker, so the
		// color is recomputed at the old point.
		if(x >= rBar.left & x <= rBar.right &
			y >= rBar.top & y <= rBar.bottom)
		{// touch Hue Bar
			if(Vertical) myCurrentHue = x - rBar.left;
			else myCurrentHue = y - rBar.top;
			updateMainColors();
		}
		else
			if(x >= rBox.left & x <= rBox.right &
				y >= rBox.top & y <= rBox.bottom)
			{
				myCurrentX = x - rBox.left;
				myCurrentY = y - rBox.top;
			}
			else
				return super.onTouchEvent(ev);

		// The base comes from the ramp at the offset along Width, and pY is the fraction across
		// the box's other side.
		if(Vertical)
		{
			baseColor = myMainColors[(int)myCurrentX];
			pY = myCurrentY / Height;
		}
		else
		{
			baseColor = myMainColors[(int)myCurrentY];
			pY = myCurrentX / Height;
		}
		// Each channel moves from the base toward 255 by pY, the inverse of what SetColor solves.
		// Base (127,0,0) at pY 0.5 gives (191,127,127).
		myColor = Color.rgb((int)((255 - Color.red(baseColor)) * pY + Color.red(baseColor)), (int)((255 - Color.green(baseColor)) * pY + Color.green(baseColor)), (int)((255 - Color.blue(baseColor)) * pY + Color.blue(baseColor)));
		// The listener is told only about real changes.
		if(mListener != null & oldColor != myColor) mListener.onEvent(myColor);
		invalidate();
		return true;
	}
}
