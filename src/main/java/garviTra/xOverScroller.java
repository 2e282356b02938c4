/*
 * Static helper that returns an OverScroller's current velocity on API 14 and later, and 0 on
 * older platforms.
 */
package garviTra;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.OverScroller;

public class xOverScroller
{
	private xOverScroller()
	{
	}

	@TargetApi(14)
	public static float getCurrVelocity(OverScroller overScroller)
	{
		if(Build.VERSION.SDK_INT >= 14) return overScroller.getCurrVelocity();
		return 0;
	}

}
