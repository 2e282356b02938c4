/*
 * Checks three helpers under Robolectric: number-to-text formatting in StrTools, the media-store
 * path lookup in FileTools, and bitmap tiling in ImageTools. Each test builds its own input, and
 * the tests share only the temporary folder.
 */
package xBasic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import syveLia.ImageTools;
import xIO.FileTools;

/** String, file and image helpers that no job's test reaches. */
@RunWith(RobolectricTestRunner.class)
public class LibraryToolsTest {
	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so image files never carry
	 * over between runs.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void numbersBeyondIntKeepTheirDigits() {
		assertEquals("10000000000", StrTools.double2Str(1e10, null));
		assertEquals("Infinity", StrTools.double2Str(Double.POSITIVE_INFINITY, null));
		char[] out = new char[16];
		// formatFloat returns how many chars it wrote, and the test reads them from the tail of
		// the buffer, so the digits are expected to end at its last slot.
		int n = StrTools.formatFloat(out, 30f, 8);
		assertEquals("30.00000000", new String(out, out.length - n, n));
	}

	@Test
	public void mediaPathOfAUriWithoutARowIsNull() {
		Context ctx = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse("content://gallery/1");
		// One cursor holds a row and one is empty, so a query that finds nothing must give null
		// rather than fail.
		for (Object[][] rows : new Object[][][] {{{"/sdcard/a.jpg"}}, {}}) {
			RoboCursor c = new RoboCursor();
			c.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
			c.setResults(rows);
			shadowOf(ctx.getContentResolver()).setCursor(uri, c);
			assertEquals(rows.length > 0 ? "/sdcard/a.jpg" : null, FileTools.getPath(ctx, uri));
		}
	}

	@Test
	public void fourImagesInThreeColumnsTakeTwoRows() {
		ArrayList<String> files = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			ImageTools.saveBitmap(null, Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888), tmp.getRoot().getPath(), i + ".png", 1);
			files.add(new File(tmp.getRoot(), i + ".png").getPath());
		}
		// Four 10×8 images in 3 columns make ceil(4/3) = 2 rows, so the sheet is 3 × 10 = 30 wide
		// and 2 × 8 = 16 high.
		Bitmap b = ImageTools.combineBitmaps(files, 3);
		assertEquals(30, b.getWidth());
		assertEquals(16, b.getHeight());
	}
}
