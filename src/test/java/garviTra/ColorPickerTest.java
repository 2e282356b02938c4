package garviTra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
}
