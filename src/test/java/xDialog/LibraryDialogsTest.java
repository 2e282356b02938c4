/*
 * Opens DFileSelector, DLocations, DLocation, DRingtoneSelector, DTipCalc, DPayPalCalc and DChart
 * on an activity under Robolectric, presses their controls and checks shown text, results and
 * callbacks. Location and sensor shadows supply a last GPS fix, later fixes and sensor readings. A
 * fake content provider answers media-store queries for the ringtone selector. The helpers lay out
 * a ListView before reading its rows, and they idle the main looper after clicks that close
 * confirmation or child dialogs. popup menus are checked for the entries they show before one is
 * chosen.
 */
package xDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import xLocation.Position;
import xLocation.PositionList;

/**
 * Each test builds its dialogs from scratch, and only DLocations relies on shadow services set up
 * inside its test.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {
	/**
	 * Holds the folder tree and the KML file for a single test; it is deleted after the test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A new activity for each test, because JUnit creates a new instance of the class per test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Measuring and laying out makes the ListView create its child views. Children are indexed
	 * from the first shown row, and 1600 px is tall enough for every row these lists hold.
	 */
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
		// Save mode with folders, files and overwrite allowed, over a folder with sub/a.txt, b.kml
		// and c.txt. The filter passes only .txt files.
		final DFileSelector d = new DFileSelector(activity, "Save", "", new File(root, "c.txt").getPath(),
				DFileSelector.o_save | DFileSelector.o_folder | DFileSelector.o_file | DFileSelector.o_over,
				DFileSelector.getFilter(new String[] {"txt"}));
		d.show();
		ListView lv = d.findViewById(R.id.DFSListView);
		EditText name = d.findViewById(R.id.DFSETName);
		// Opens at the folder of the given name: "..", the folder, then the files the filter lets through.
		assertEquals(root.getPath(), ((TextView) d.findViewById(R.id.DFSTVPath)).getText().toString());
		// b.kml is filtered out, which leaves "..", sub and c.txt.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("..", rowText(lv, 0, R.id.LVFTVItem01));
		assertEquals("sub", rowText(lv, 1, R.id.LVFTVItem01));
		assertEquals("1 items", rowText(lv, 1, R.id.LVFTVItem02));
		assertEquals("c.txt", rowText(lv, 2, R.id.LVFTVItem01));
		assertEquals("c.txt", name.getText().toString());

		row(lv, 1).performClick();
		assertEquals(new File(root, "sub").getPath(), d.path);
		// Inside sub the rows are ".." and a.txt.
		assertEquals(2, lv.getAdapter().getCount());
		row(lv, 1).performClick();
		// Clicking a file row copies its name into the name field.
		assertEquals("a.txt", name.getText().toString());

		// An existing name asks first; NO keeps the selector open with no result.
		d.findViewById(R.id.DFSBtnOk).performClick();
		// a.txt exists and overwriting is allowed, so OK asks first instead of closing.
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
		// Row 0 is "..", which moves up to root.
		row(lv2, 0).performClick();
		assertEquals(root.getPath(), s.path);
		((EditText) s.findViewById(R.id.DFSETName)).setText("new.txt");
		s.findViewById(R.id.DFSBtnOk).performClick();
		assertFalse(s.isShowing());
		assertTrue(s.result);

		// Picking (no o_save): the name field is locked and an empty name is refused.
		DFileSelector p = new DFileSelector(activity, "Open", "", new File(root, "c.txt").getPath(), 6, null);
		p.show();
		// Without o_save the name field is disabled.
		assertFalse(p.findViewById(R.id.DFSETName).isEnabled());
		((EditText) p.findViewById(R.id.DFSETName)).setText("");
		// An empty name leaves the dialog open and the result false.
		p.findViewById(R.id.DFSBtnOk).performClick();
		assertTrue(p.isShowing());
		assertFalse(p.result);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/** Opens the popup menu of a row (or of the header button for -1) and checks which entries it offers. */
	static void menu(DLocations d, int index, String offered, int pick) {
		// -1 opens the header button's popup; any other index long-presses that row.
		if (index < 0) d.findViewById(R.id.DLSiBtnPopupMenu).performClick();
		else {
			ListView lv = d.findViewById(R.id.DLSlvLocations);
			lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, index), index, index);
		}
		Menu m = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		String shown = "";
		// Only visible items are listed, so the string shows which actions apply to that row or
		// state.
		for (int i = 0; i < m.size(); i++)
			if (m.getItem(i).isVisible()) shown += m.getItem(i).getTitle() + ",";
		assertEquals(offered, shown);
		// Calls the dialog's handler directly with the chosen item, then idles so any dialog it
		// opens is shown.
		d.onMenuItemClick(m.findItem(pick));
		idle();
	}

	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Joins names with a trailing comma, so an empty list gives "".
	 */
	static String names(DLocations d) {
		String s = "";
		for (int i = 0; i < d.positions.size(); i++) s += d.positions.get(i).name + ",";
		return s;
	}

	static Location fix(double latitude, double longitude, long time) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(time);
		// The same time in ms is also set as elapsed realtime, × 1,000,000 to ns.
		fix.setElapsedRealtimeNanos(time * 1000000);
		return fix;
	}

	@Test
	public void locationsAddEditMoveDeleteShowArrowsAndExportImportKml() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = fix(10, 20, 1000);
		fix.setAltitude(150);
		// The last GPS fix (10, 20, 150 m) fills the inputs and is the point distances are
		// measured from.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accel);
		sensors.addSensor(magnet);

		PositionList start = new PositionList();
		Position north = new Position();
		north.set("North", 11, 20, 0);
		start.add(north);
		DLocations d = new DLocations(activity, "Places", false, start, 0);
		d.path = new File(tmp.getRoot(), "places.kml").getPath();
		d.show();
		// The inputs show the last fix, altitude included; rows show the distance from it.
		assertEquals("10", text(d, R.id.DLSetLatitude));
		assertEquals("150", text(d, R.id.DLSetAltitude));
		ListView lv = d.findViewById(R.id.DLSlvLocations);
		// North is one degree of latitude away: 6371 km × π/180 = 111.195 km.
		assertEquals("111.195", rowText(lv, 0, R.id.LVLtvDistance));

		// Add from the last fix, changing only the longitude: one degree east.
		menu(d, -1, "Add,Clear,Import,Export,", R.id.mi_Add);
		Dialog add = ShadowDialog.getLatestDialog();
		// The suggested name is 2, one past the single existing row.
		assertEquals("2", text(add, R.id.DLetName));
		assertEquals("10", text(add, R.id.DLetLatitude));
		type(add, R.id.DLetName, "East");
		type(add, R.id.DLetLongitude, "21");
		add.findViewById(R.id.DLiBtnOk).performClick();
		idle();
		assertEquals("North,East,", names(d));
		assertEquals(150, d.positions.get(1).altitude, 0);
		// One degree of longitude at latitude 10: 111.195 × cos 10° ≈ 109.5 km. The altitude 150
		// is kept from the fix.
		assertEquals(109.5, d.positions.get(1).distance, 0.1);

		// Arrows: phone flat, top to the east. North is 90 degrees to the left, East straight ahead.
		((CheckBox) d.findViewById(R.id.DLScbShowDirection)).setChecked(true);
		// Gravity on +z means the phone lies flat. The field's horizontal part points along −x, so
		// north is to the device's left and its top faces east.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0, 0, 9.81f}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[] {-20, 0, -40}).build());
		assertEquals(-90, row(lv, 0).findViewById(R.id.LVLivDirection).getRotation(), 0.5);
		assertEquals(0, row(lv, 1).findViewById(R.id.LVLivDirection).getRotation(), 0.5);

		// Edit, move and delete act on the pressed row.
		menu(d, 1, "Add,Edit,Delete,Clear,Move up,Import,Export,", R.id.mi_Edit);
		type(ShadowDialog.getLatestDialog(), R.id.DLetName, "Far east");
		ShadowDialog.getLatestDialog().findViewById(R.id.DLiBtnOk).performClick();
		idle();
		// Moving row 0 down swaps the two rows.
		menu(d, 0, "Add,Edit,Delete,Clear,Move down,Import,Export,", R.id.mi_MoveDn);
		assertEquals("Far east,North,", names(d));
		// Delete asks first; yes confirms it.
		menu(d, 1, "Add,Edit,Delete,Clear,Move up,Import,Export,", R.id.mi_Delete);
		yes();
		assertEquals("Far east,", names(d));

		// Export, clear all, import back.
		menu(d, -1, "Add,Clear,Import,Export,", R.id.mi_Export);
		// The export file selector opens on d.path, so OK writes places.kml there.
		ShadowDialog.getLatestDialog().findViewById(R.id.DFSBtnOk).performClick();
		idle();
		menu(d, -1, "Add,Clear,Import,Export,", R.id.mi_Clear);
		yes();
		assertEquals("", names(d));
		// With the list empty, Clear is no longer offered.
		menu(d, -1, "Add,Import,Export,", R.id.mi_Import);
		ShadowDialog.getLatestDialog().findViewById(R.id.DFSBtnOk).performClick();
		idle();
		assertEquals("Far east,", names(d));
		assertEquals(21, d.positions.get(0).longitude, 1e-6);
		// The imported row is given its distance again from the current fix.
		assertEquals(109.5, d.positions.get(0).distance, 0.1);

		// The dialog follows the device: a fix at Tehran, then one at Shiraz, moves the distance shown.
		ShadowLocationManager lm = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// Each new fix updates the distance shown for the row; both fixes are measured to Far east
		// at (10, 21).
		lm.simulateLocation(fix(35.6892, 51.389, 60000));
		idle();
		assertEquals("4191.592", ((TextView) lv.getChildAt(0).findViewById(R.id.LVLtvDistance)).getText().toString());
		lm.simulateLocation(fix(29.5918, 52.5837, 120000));
		idle();
		assertEquals("3934.860", ((TextView) lv.getChildAt(0).findViewById(R.id.LVLtvDistance)).getText().toString());

		d.findViewById(R.id.DLSiBtnOk).performClick();
		// Closing with OK must unregister the sensor listener and stop location updates.
		assertFalse(sensors.hasListener(d));
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void locationAddWithoutAFixTakesTypedValues() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// No fix is set, so the latitude starts empty and must be typed.
		DLocation d = new DLocation(activity, "Add", null, "1");
		d.show();
		assertEquals("", text(d, R.id.DLetLatitude));
		type(d, R.id.DLetLatitude, "north");
		// Text that is not a number is refused and the dialog stays open.
		d.findViewById(R.id.DLiBtnOk).performClick();
		assertTrue(d.isShowing());
		type(d, R.id.DLetLatitude, "48.5");
		type(d, R.id.DLetLongitude, "-2.25");
		d.findViewById(R.id.DLiBtnOk).performClick();
		assertFalse(d.isShowing());
		assertTrue(d.result);
		assertEquals("1", d.position.name);
		assertEquals(48.5, d.position.latitude, 0);
		assertEquals(-2.25, d.position.longitude, 0);
	}

	/** The media store: one internal sound, titled with the filter it was asked for. */
	public static class Sounds extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String filter, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			if (uri.toString().contains("internal")) c.addRow(new Object[] {7, filter, uri.toString(), filter});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String filter, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String filter, String[] args) { return 0; }
	}

	@Test
	public void ringtoneSelectorListsTheAskedSounds() {
		// Registers the fake provider as the media store, so the selector's queries reach it.
		Robolectric.setupContentProvider(Sounds.class, MediaStore.AUTHORITY);
		DRingtoneSelector d = new DRingtoneSelector(activity, "Alarm", RingtoneManager.TYPE_ALARM, "", "");
		d.show();
		// One name: the alarm filter from the internal query, while the other query returns
		// nothing.
		assertEquals("[(is_alarm=1)]", d.nameList.toString());
	}

	@Test
	public void tipCalcAddsTaxTipRoundsAndSplits() {
		DTipCalc t = new DTipCalc(activity, "Tip", null);
		t.show();
		type(t, R.id.DTCetBill, "40");
		// 15% of 40 is 6, so the total is 46.
		assertEquals("46", text(t, R.id.DTCetTotal));
		assertEquals("6", text(t, R.id.DTCetTipAmount));
		t.findViewById(R.id.DTCcbPreTax).performClick();
		assertTrue(t.findViewById(R.id.DTCetTax).isEnabled());
		type(t, R.id.DTCetTax, "3.20");
		assertEquals("49", text(t, R.id.DTCetTotal));
		// With 3.20 tax, 40 + 3.20 + 5.80 = 49, a whole-number total.
		assertEquals("5.80", text(t, R.id.DTCetTipAmount));
		t.findViewById(R.id.DTCrbRUp).performClick();
		t.findViewById(R.id.DTCrbTip20).performClick();
		// At 20%, rounding up: 40 + 3.20 + 8 = 51.20, raised to 52.
		assertEquals("52", text(t, R.id.DTCetTotal));
		t.findViewById(R.id.DTCnpSplit).findViewById(R.id.HNPbtnPlus).performClick();
		// One press of plus makes it a split between two: 52 / 2 = 26.
		assertEquals("26", text(t, R.id.DTCetPP));
	}

	@Test
	public void payPalCalcGivesFeeAndAmountToSend() {
		DPayPalCalc p = new DPayPalCalc(activity, "Fee");
		p.show();
		assertEquals("2.40", text(p, R.id.DPPCetTransFee));
		type(p, R.id.DPPCetSend, "100");
		type(p, R.id.DPPCetRecAmount, "97.3");
		p.findViewById(R.id.DPPCiBtnOk).performClick();
		assertEquals("2.70", text(p, R.id.DPPCetFee));
		assertEquals("97.30", text(p, R.id.DPPCetRemain));
		// A fee of 2.70 on 100 leaves 97.30, which equals the amount asked for, so 100 is what to
		// send.
		assertEquals("100", text(p, R.id.DPPCetShouldSend));
	}

	@Test
	public void chartOpensAndCloses() {
		DChart c = new DChart(activity, "");
		c.show();
		c.findViewById(R.id.DGCibtnOk).performClick();
		assertFalse(c.isShowing());
		// OK closes with result true; after showing again, Cancel closes with result false.
		assertTrue(c.result);
		c.show();
		c.findViewById(R.id.DGCibtnCancel).performClick();
		assertFalse(c.isShowing());
		assertFalse(c.result);
	}
}
