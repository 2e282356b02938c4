/*
 * Bitmap helpers that turn an image into Base64 PNG text and back, cut one cell out of a
 * grid-shaped sheet or paste image files into such a grid, and scale, rotate, overlay or tile
 * images. The grid methods share one row-major index: cell index n sits in column n % aCol and row
 * n / aCol. The screenshot path creates the folder through FileTools.makePath, renders the
 * activity's root view and hands the result to saveBitmap.
 */
package syveLia;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import xIO.FileTools;

public class ImageTools
{
	public static final String LOG = "IMAGEUTILITY";

	/***********************************************************************************************************************************/
	/************************************************ static function ******************************************************************
	/***********************************************************************************************************************************/
	public static String bitmapToString(Bitmap aImage)
	{
		// An empty string stands for "no image", and stringToBitmap maps it back to null, so a
		// null bitmap survives the round trip.
		String result = "";
		if(aImage!=null)
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 is ignored here.
			aImage.compress(Bitmap.CompressFormat.PNG, 100, stream);

			result = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
		}

		return result;
	}

	/**
	 * Cell size is kept as a float so cell origins spread evenly over the sheet. For a 100 px wide
	 * sheet with 3 columns, wW is 33.33; index 5 gives row 1 and column 2, so x is 66 plus
	 * MarginLeft and the width is 33 minus both side margins. The margins shrink the cell inward
	 * on each side. If they leave a zero or negative size, createBitmap throws
	 * IllegalArgumentException.
	 */
	public static Bitmap chopBitmap(Bitmap aImage, int atIndex, int aCol, int aRow , int MarginLeft, int MarginTop, int MarginRight, int MarginBottom )
	{
		float wW = (float) aImage.getWidth() / aCol;
		float hW = (float) aImage.getHeight() / aRow;

		int j=atIndex/aCol;
		int i=atIndex-(j*aCol);

		return Bitmap.createBitmap(aImage, (int)(i * wW)+MarginLeft, (int)(j * hW)+MarginTop, (int)wW-MarginLeft-MarginRight, (int)hW-MarginTop-MarginBottom);
	}

	/**
	 * Cell size is taken from the first file. Each image is then drawn at its own size at its
	 * cell's top-left corner, so a larger later image spills into its neighbours and a smaller one
	 * leaves a transparent gap. An empty list throws at get(0).
	 */
	public static Bitmap combineBitmaps(ArrayList<String> aFileList, int aCol)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false; // Don't stretch or squeeze this at load time

		int l = aFileList.size();

		// This first decode is only used to learn the cell size; the loop decodes the same file
		// again to draw it.
		Bitmap m = BitmapFactory.decodeFile(aFileList.get(0), options);

		int w = m.getWidth();
		int h = m.getHeight();

		// Rows round up: 5 files in 2 columns give 3 rows, and 4 files in 3 columns give 2.
		int row = (l + aCol - 1) / aCol;

		int width = w*aCol;
		int height =h*row;

		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
		// A new ARGB_8888 bitmap starts fully transparent, so cells left unfilled in the last row
		// stay clear.
		Bitmap bmp = Bitmap.createBitmap(width, height, conf);
 		Canvas canvas = new Canvas(bmp);

 		for(int index=0;index<l;index++)
		{
			m = BitmapFactory.decodeFile(aFileList.get(index), options);

			int j=index/aCol;
			int i=index-(j*aCol);

			int x=i*w;
			int y=j*h;

			canvas.drawBitmap(m, x, y, null);

		}

 		return bmp;
	}

	public static Bitmap chopBitmap(Bitmap aImage, int atIndex, int aCol, int aRow )
	{
		return chopBitmap(aImage, atIndex, aCol, aRow,0,0,0,0);
	}

	/**
	 * Scales the whole bitmap by a matrix. With keepImageRatio, the smaller of the two factors is
	 * used so the result fits inside the box. For example, 200x100 into 100x100 gives factors 0.5
	 * and 1, so the uniform 0.5 yields 100x50. A zero or negative target dimension means "follow
	 * the other one".
	 */
	public static Bitmap getResizedBitmap(Bitmap bmp, int newWidth, int newHeight, boolean keepImageRatio)
	{
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();

		// resize the bit map; a missing dimension forces a uniform scale
		if(keepImageRatio||(newHeight<=0)||(newWidth<=0))
		{
			// This starting value is already the right choice when the height factor is the
			// smaller one, so only the other cases reassign it.
			float scale = scaleHeight;

			if(newWidth<=0)
			{
				scale = scaleHeight;
			}
			else
			if(newHeight<=0)
			{
				scale = scaleWidth;
			}
			else
			if(scaleWidth<=scaleHeight)
			{
				scale = scaleWidth;
			}

			matrix.postScale(scale, scale);
		}
		else
			matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);

		return resizedBitmap;
	}

	/**
	 * Angles that are not multiples of 90 produce a larger bitmap covering the rotated bounds, and
	 * filtering smooths the edges. It returns null if memory runs out.
	 */
	public static Bitmap getrotateBitmap(Bitmap bitmap, float angle)
	{
		Bitmap bmp = null;
		Matrix mat = new Matrix();
		mat.setRotate(angle);
		try
		{
			bmp=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
		}
		catch(OutOfMemoryError e)
		{
		}
		return bmp;
	}

	/**
	 * The folder is created first because saveBitmap opens the file directly and only prints a
	 * failure.
	 */
	public static void getScreenshot( Activity context, String Directory, String name )
	{
		FileTools.makePath(Directory);

		View v1 = context.getWindow().getDecorView().getRootView();
		v1.setDrawingCacheEnabled(true);
		// The bitmap is taken before the cache is switched off, since disabling the cache releases
		// it.
		Bitmap bmp =  Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		// Type 0 selects JPEG at quality 95.
		ImageTools.saveBitmap(context.getBaseContext(), bmp, Directory, name, 0);
	}

	public static Bitmap loadBitmap(Resources res, int resourceId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false; // Don't stretch or squeeze this at load time

		return BitmapFactory.decodeResource(res, resourceId, options);
	}

	/**
	 * The result takes bmp1's size and config. bmp2 is drawn at the top-left, turned about its own
	 * centre (integer halves), and any part outside bmp1's area is clipped.
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, float angle)
	{
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);

		//draw background first
		canvas.drawBitmap(bmp1, new Matrix(), null);

		//rotate matrix and draw source
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, bmp2.getWidth()/2, bmp2.getHeight()/2);
		canvas.drawBitmap(bmp2, matrix, null);

		return bmOverlay;
	}

	/**
	 * type 1 writes PNG and any other value writes JPEG at quality 95. Errors, including a missing
	 * directory, are printed rather than thrown, and try-with-resources closes the stream either
	 * way.
	 */
	public static void saveBitmap(Context ctx, Bitmap bmp, String Directory, String filename,int type)
	{
		if(bmp!=null)
		{
			File f = new File(Directory, filename);

			try (OutputStream fOut = new FileOutputStream(f))
			{
				if(type == 1)
				{
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				}
				else
				{
					bmp.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
				}

				fOut.flush();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns null for null or empty text, for invalid Base64 (the IllegalArgumentException is
	 * caught), and for bytes that BitmapFactory cannot decode.
	 */
	public static Bitmap stringToBitmap(String aString)
	{
		Bitmap bitmap = null;
		if( (aString!=null) && !aString.isEmpty() )
		{
			try
			{
				byte[] encodeByte = Base64.decode(aString, Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} 
		
		return bitmap;
	}

	public static void tileBitmap(Canvas canvas, Bitmap bmp, Paint mPaint)
	{
		float w = bmp.getWidth();
		float h = bmp.getHeight();
		
		float width = canvas.getWidth();
		float height = canvas.getHeight();

		// Column and row counts round up so a partial last tile covers the edge. A 250 px canvas
		// with 100 px tiles gives 2 full columns plus a remainder of 50, so 3 columns, with the
		// last one clipped.
		int col = (int)(width/w);
		if ((width-(col*w))>0)
		col++;
		int row = (int)(height/h);
		if ((height-(row*h))>0)
		row++;

		for (int j=0; j<row; j++)
		{
		int y=(int) (j*h);
		for (int i=0; i<col; i++)
		{
		int x=(int) (i*w);
		canvas.drawBitmap(bmp, x, y, mPaint);
		}
		}
	}

}
