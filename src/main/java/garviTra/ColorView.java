/*
 * Custom View that fills its canvas according to myFillType. The fill can be a bordered swatch, a
 * solid color, several kinds of two-color gradient, or random noise within the per-channel range
 * between myColor and mySecondColor. An optional pattern bitmap can be added on top. Each setter
 * stores its values and calls invalidate, so the next onDraw repaints through DrawCanvas.
 * DrawCanvas sizes itself from the canvas passed in rather than from the view. The listener
 * interface, tracked view size, paint, rect and margin constants are protected so subclasses such
 * as ColorTable can reuse them.
 */
package garviTra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import syveLia.ImageTools;

public class ColorView extends View {
	
	public static final String LOG = "COLORVIEW";
	public interface OnCustomEventListener {
        public void onEvent(int color);
    }
	
	/**
	 * Set through setCustomEventListener and may be null; this class never fires it itself,
	 * subclasses do.
	 */
	protected OnCustomEventListener mListener;
	
	public void setCustomEventListener(OnCustomEventListener eventListener) {
        mListener = eventListener;
    }
	
	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Kept current by onSizeChanged for subclasses; DrawCanvas uses the canvas size instead.
	 */
	protected int viewWidth=0;
	protected int viewHeight=0;
	
	/**
	 * Margin, inner border inset and corner radius, in pixels.
	 */
	protected final int Mar = 5;
	protected final int Bor = 4;
	protected final int RR  = 5;
	
	//-1 = border, 0 = no color more than myColor, 1 - horizontal, 2 - vertical, 3 - HorizontalDouble, 4 - Vertical Double, 
	//5 - Circle, 6 - 45 left, 7 - 45 rigth, 8 - Random
	protected int myFillType = -1; 
	protected int myColor = Color.BLACK;
	protected int mySecondColor = Color.BLACK;
	protected RectF rect = new RectF(); 

	
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
    	viewWidth = xNew;
    	viewHeight = yNew;
    	super.onSizeChanged(xNew, yNew, xOld, yOld);
    }
	
	protected Paint myPaint = new Paint();
	protected Bitmap pattern = null;
	
	public void SetColor(int Color){
		this.myColor = Color;
		this.invalidate();
	}
	
	public void SetColors(int Color, int secondColor) {
		this.myColor = Color;
		this.mySecondColor = secondColor;
		this.invalidate();
	}

	public void SetFillType(int FillType, Bitmap Pattern) {
		this.myFillType = FillType;
		this.pattern = Pattern;
		this.invalidate();
	}

	public void SetAll(int FillType, Bitmap Pattern, int Color, int secondColor) {
		this.myFillType = FillType;
		this.pattern = Pattern;
		this.myColor = Color;
		this.mySecondColor = secondColor;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		DrawCanvas(canvas);
	}
	
	//this ColorView can draw itself on ANY canvas
	public void DrawCanvas(Canvas canvas){
		// Sizes come from the canvas, so the same fill can be drawn into a bitmap or another
		// view's canvas.
		int Width = canvas.getWidth();
		int Height = canvas.getHeight();

		int[] colors = {myColor,mySecondColor};
		// Clears the shader, dither and stroke left by the previous draw; without it a gradient
		// shader would tint a later solid fill.
		myPaint.reset();
		
		// With the default fill style the black rounded rect is filled and the inner color rect
		// covers it, leaving a frame. E.g. for 100 x 60: outer (5,5,95,55), inner (9,9,91,51), so
		// 4 pixels of black show on each side.
		if (myFillType==-1) { //border
			myPaint.setColor(Color.BLACK);
			myPaint.setStrokeWidth(3);
			rect.set(Mar, Mar, Width-Mar, Height-Mar);
			canvas.drawRoundRect(rect, RR, RR, myPaint);
			myPaint.setStrokeWidth(0);
			myPaint.setColor(myColor);
			rect.set(2*Mar - 1, 2*Mar - 1, Width - Mar - Bor, Height - Mar - Bor);
			canvas.drawRect(rect, myPaint);			
		} else if (myFillType == 0) { //solid color
			myPaint.setStrokeWidth(0); 
			myPaint.setColor(myColor);
			canvas.drawRect(0, 0, Width, Height, myPaint);
		} else if (myFillType==1) { //horizontal linear gradient
			Shader shader = new LinearGradient(0,0,Width,0,colors,null,Shader.TileMode.REPEAT);
			myPaint.setShader(shader);
			for (int y = 0; y < Height; y++) {
				canvas.drawLine(0, y, Width, y, myPaint);
			} 
		} else if (myFillType == 2) { //vertical linear gradient
			Shader shader = new LinearGradient(0,0,0,Height,colors,null,Shader.TileMode.REPEAT);
			myPaint.setShader(shader);
			for (int x = 0; x < Width; x++) {
				canvas.drawLine(x, 0, x, Height, myPaint);
			}
		} else if (myFillType==3) { //horizontal mirrored gradient
			// Starts at the center with MIRROR, so myColor sits in the middle and mySecondColor at
			// both the left and right edges.
			Shader shader = new LinearGradient(Width/2,0,Width,0,colors,null,Shader.TileMode.MIRROR);
			myPaint.setShader(shader);
			for (int y = 0; y < Height; y++) {
				canvas.drawLine(0, y, Width, y, myPaint);
			}
		} else if (myFillType == 4) { //vertical mirrored gradient
			Shader shader = new LinearGradient(0,Height/2,0,Height,colors,null,Shader.TileMode.MIRROR);
			myPaint.setShader(shader);
			for (int x = 0; x < Width; x++) {
				canvas.drawLine(x, 0, x, Height, myPaint);
			}
		} else if (myFillType == 5) { //radial gradient
			// The radius is half the longer side; CLAMP paints mySecondColor on everything past
			// it, such as the corners.
			int RR = Math.max(Width / 2, Height / 2);
			Shader shader = new RadialGradient(Width / 2, Height / 2, RR, colors, new float[] {0, 1}, Shader.TileMode.CLAMP);
	        myPaint.setDither(true);
	        myPaint.setShader(shader);
			canvas.drawRect(0, 0, Width, Height, myPaint);
		} else if (myFillType == 6) { //diagonal gradient
			Shader shader = new LinearGradient(0, 0,Width, Height, colors, new float[]{0,1}, Shader.TileMode.REPEAT);
			myPaint.setShader(shader);
			canvas.drawRect(0, 0, Width, Height, myPaint);
		} else if (myFillType == 7) { //diagonal mirrored gradient
			// Runs from the top-left corner to the center and mirrors, so both the top-left and
			// bottom-right corners are myColor and the center is mySecondColor.
			Shader shader = new LinearGradient(0, 0, Width / 2, Height / 2, colors, new float[] {0, 1}, Shader.TileMode.MIRROR);
			myPaint.setShader(shader);
			canvas.drawRect(0, 0, Width, Height, myPaint);
		} else if (myFillType == 8) { //Random
			int R1,G1,B1,R2,G2,B2,x,y;
			
			//Find range of each RGB component
			x = Color.red(myColor);
			y = Color.red(mySecondColor);
			// R2 counts the allowed values inclusively, so nextInt(R2)+R1 spans min..max; e.g.
			// reds 10 and 50 give R1 = 10, R2 = 41, hence 10..50, and equal reds give R2 = 1,
			// which always yields that red.
			R1 = Math.min(x,y); R2 = Math.max(x,y) - R1 + 1;
			x = Color.green(myColor);
			y = Color.green(mySecondColor);
			G1 = Math.min(x,y); G2 = Math.max(x,y) - G1 + 1;
			x = Color.blue(myColor);
			y = Color.blue(mySecondColor);
			B1 = Math.min(x,y); B2 = Math.max(x,y) - B1 + 1;

			// A new Random and bitmap are made on every draw, so the noise changes with each
			// redraw; RGB_565 stores fewer bits per channel than the computed values.
			Random rnd = new Random();
			
			myPaint.setStrokeWidth(0);

			Bitmap RndBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.RGB_565);

			for (x = 0; x < Width; x++ ){
				for (y = 0; y < Height; y++) {
					RndBitmap.setPixel(x, y, Color.rgb(rnd.nextInt(R2) + R1, rnd.nextInt(G2) + G1, rnd.nextInt(B2) + B1) );
				}
			}
			
			canvas.drawBitmap(RndBitmap, 0, 0, null);
					
		}
		
		if (pattern != null) {
			Paint paint = new Paint();
			// The pattern and a PorterDuff ADD paint go to ImageTools.tileBitmap, so the pattern's
			// channel values are added to the fill drawn above.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
			ImageTools.tileBitmap(canvas, pattern, paint);
		}
	}
}
