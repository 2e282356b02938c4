/*
 * Static helpers that give a ScaleGestureDetector's span along each axis on API 11 and later.
 */
package garviTra;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ScaleGestureDetector;

public class xScaleGestureDetector
{
	private xScaleGestureDetector()
	{
	}

	@TargetApi(11)
	public static float getCurrentSpanX(ScaleGestureDetector scaleGestureDetector)
	{
		if(Build.VERSION.SDK_INT >= 11) return scaleGestureDetector.getCurrentSpanX();
		// Older platforms offer only the combined span, returned for either axis.
		return scaleGestureDetector.getCurrentSpan();
	}

	@TargetApi(11)
	public static float getCurrentSpanY(ScaleGestureDetector scaleGestureDetector)
	{
		if(Build.VERSION.SDK_INT >= 11) return scaleGestureDetector.getCurrentSpanY();
		return scaleGestureDetector.getCurrentSpan();
	}
}
