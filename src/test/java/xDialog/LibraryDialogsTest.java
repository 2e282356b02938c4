package xDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListView lv, int index) {
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 1600);
		return lv.getChildAt(index);
	}

	static String rowText(ListView lv, int index, int id) {
		return ((TextView) row(lv, index).findViewById(id)).getText().toString();
	}

	@Test
	public void fileSelectorBrowsesPicksAndAsksBeforeOverwriting() throws Exception {
		File root = tmp.newFolder("root");
		new File(root, "sub").mkdir();
		new File(root, "sub/a.txt").createNewFile();
		new File(root, "b.kml").createNewFile();
		new File(root, "c.txt").createNewFile();
		final DFileSelector d = new DFileSelector(activity, "Save", "", new File(root, "c.txt").getPath(),
				DFileSelector.o_save | DFileSelector.o_folder | DFileSelector.o_file | DFileSelector.o_over,
				DFileSelector.getFilter(new String[] {"txt"}));
		d.show();
		ListView lv = d.findViewById(R.id.DFSListView);
		EditText name = d.findViewById(R.id.DFSETName);
		// Opens at the folder of the given name: "..", the folder, then the files the filter lets through.
		assertEquals(root.getPath(), ((TextView) d.findViewById(R.id.DFSTVPath)).getText().toString());
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("..", rowText(lv, 0, R.id.LVFTVItem01));
		assertEquals("sub", rowText(lv, 1, R.id.LVFTVItem01));
		assertEquals("1 items", rowText(lv, 1, R.id.LVFTVItem02));
		assertEquals("c.txt", rowText(lv, 2, R.id.LVFTVItem01));
		assertEquals("c.txt", name.getText().toString());

		row(lv, 1).performClick();
		assertEquals(new File(root, "sub").getPath(), d.path);
		assertEquals(2, lv.getAdapter().getCount());
		row(lv, 1).performClick();
		assertEquals("a.txt", name.getText().toString());

		// An existing name asks first; NO keeps the selector open with no result.
		d.findViewById(R.id.DFSBtnOk).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(d.isShowing());
		assertFalse(d.result);
		d.findViewById(R.id.DFSBtnOk).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertTrue(d.result);
		assertEquals("a.txt", d.fileName);

		// A new name closes at once; ".." goes back up.
		DFileSelector s = new DFileSelector(activity, "Save", "", new File(root, "sub/a.txt").getPath(), 15, null);
		s.show();
		ListView lv2 = s.findViewById(R.id.DFSListView);
		row(lv2, 0).performClick();
		assertEquals(root.getPath(), s.path);
		((EditText) s.findViewById(R.id.DFSETName)).setText("new.txt");
		s.findViewById(R.id.DFSBtnOk).performClick();
		assertFalse(s.isShowing());
		assertTrue(s.result);

		// Picking (no o_save): the name field is locked and an empty name is refused.
		DFileSelector p = new DFileSelector(activity, "Open", "", new File(root, "c.txt").getPath(), 6, null);
		p.show();
		assertFalse(p.findViewById(R.id.DFSETName).isEnabled());
		((EditText) p.findViewById(R.id.DFSETName)).setText("");
		p.findViewById(R.id.DFSBtnOk).performClick();
		assertTrue(p.isShowing());
		assertFalse(p.result);
	}

	@Test
	public void chartOpensAndCloses() {
		DChart c = new DChart(activity, "");
		c.show();
		c.findViewById(R.id.DGCibtnOk).performClick();
		assertFalse(c.isShowing());
		assertTrue(c.result);
		c.show();
		c.findViewById(R.id.DGCibtnCancel).performClick();
		assertFalse(c.isShowing());
		assertFalse(c.result);
	}
}
