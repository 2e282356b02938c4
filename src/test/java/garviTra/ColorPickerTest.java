package garviTra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.comfyapplicaiton.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void paletteRgbAndHsvTabsReturnTheColor() {
		Intent in = new Intent().putExtra(ColorPicker.COLOR, 0xFF112233);
		ColorPicker a = Robolectric.buildActivity(ColorPicker.class, in).setup().get();
		EditText hex = a.findViewById(R.id.ACPeditHex);
		SeekBar red = a.findViewById(R.id.ACPseekBar1);
		assertEquals("ff112233", hex.getText().toString());
		assertEquals(0x11, red.getProgress());
		assertEquals(0x33, ((SeekBar) a.findViewById(R.id.ACPseekBar3)).getProgress());

		// Palette: second row, first cell is pure red.
		View table = a.findViewById(R.id.ACPColorTable);
		table.layout(0, 0, 400, 400);
		touch(table, 10, 110);
		assertEquals(0xFFFF0000, a.myColor);
		assertEquals("ffff0000", hex.getText().toString());

		// RGB tab: a bar changes one channel, the hex field the whole colour.
		TabHost tabs = a.findViewById(R.id.ACPtabhost);
		tabs.setCurrentTab(1);
		((SeekBar) a.findViewById(R.id.ACPseekBar2)).setProgress(0x80);
		assertEquals(0xFFFF8000, a.myColor);
		hex.setText("ff0000ff");
		assertEquals(0xFF0000FF, a.myColor);
		assertEquals(0, red.getProgress());

		// HSV tab: the top-left corner of the box is black whatever the hue.
		tabs.setCurrentTab(2);
		HSVView hsv = a.findViewById(R.id.ACPHSVView);
		hsv.layout(0, 0, 200, 400);
		touch(hsv, 5, 120);
		int picked = a.myColor;
		assertEquals(0xFF000000, picked);
		assertEquals("ff000000", hex.getText().toString());

		a.findViewById(R.id.ACPBtnOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(picked, shadowOf(a).getResultIntent().getIntExtra(ColorPicker.COLOR, 0));
	}

	@Test
	public void hsvBoxKeepsTheTypedColour() {
		ColorPicker a = Robolectric.buildActivity(ColorPicker.class).setup().get();
		((TabHost) a.findViewById(R.id.ACPtabhost)).setCurrentTab(2);
		HSVView hsv = a.findViewById(R.id.ACPHSVView);
		EditText hex = a.findViewById(R.id.ACPeditHex);
		// A cyan shade, then a touch on the bar at its own hue, gives the shade back in portrait and
		// in landscape, also at a width whose bar once overran its colour table (61 entries a band
		// there, so cyan starts at 188).
		for (int[] s : new int[][] {{200, 400, 100, 50}, {400, 200, 50, 100}, {370, 700, 188, 50}}) {
			hsv.layout(0, 0, s[0], s[1]);
			hex.setText("ff20e0e0");
			touch(hsv, s[2], s[3]);
			for (int sh = 0; sh < 24; sh += 8) assertEquals(0x20e0e0 >> sh & 255, a.myColor >> sh & 255, 6);
		}
		// Pure red on a bar 192 px long: the box's far edge is red.
		hsv.layout(0, 0, 202, 400);
		hex.setText("ffff0000");
		touch(hsv, 197, 120);
		assertEquals(0xFFFF0000, a.myColor);
		// A nearly square view still draws its bar.
		hsv.layout(0, 0, 300, 310);
		hsv.draw(new Canvas(Bitmap.createBitmap(300, 310, Bitmap.Config.ARGB_8888)));
	}
}
