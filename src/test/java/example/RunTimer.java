/*
 * Launches the main activity with a launcher intent, makes it visible, draws its window's decor
 * view into an ARGB bitmap and saves that as a PNG under target.
 */
package example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import braleNex.ActivityTimerProMain;

/**
 * Starts the app as the launcher does (MAIN / LAUNCHER intent) and writes its screen to
 * target/timer.png. Run: mvn -B test -Dtest=RunTimer -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunTimer {
	@Test
	public void run() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// visible() attaches the window, so the decor view is laid out and has a nonzero size for
		// the bitmap.
		ActivityTimerProMain main = Robolectric.buildActivity(ActivityTimerProMain.class, launch).setup().visible().get();
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The absolute path is printed so the file can be found whatever the working directory.
		File png = new File("target/timer.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}
}
