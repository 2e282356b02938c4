/*
 * Builds custom formula calculators in DCustomCalc, with records added through the header popup
 * and DCustomCalcEdit and formulas typed on DScientificCalc keys. The calculators are then used
 * with unit changes, saved, and read back with MathCustomCalc.loadFromFile. Each test gets its own
 * activity, UnitConv and MathServer from the instance fields, and files go to the activity's files
 * folder. Every click or spinner choice is followed by idling the main looper, so a dialog opened
 * or closed by one step is in place before the next lookup. Each test checks both what the dialogs
 * show and the saved records.
 */
package xDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.comfyapplicaiton.common.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import fenneRo.ComplexMatrix;
import fenneRo.MathCalcData;
import fenneRo.MathCustomCalc;
import fenneRo.MathCustomCalcRec;
import fenneRo.MathServer;
import fenneRo.UnitConv;

/** The custom formula calculator: authored in DCustomCalc/DCustomCalcEdit, used, saved and loaded. */
@RunWith(RobolectricTestRunner.class)
public class CustomCalcTest {
	/**
	 * JUnit makes a new instance for each test, so these are rebuilt every time and no calculator
	 * state is shared.
	 */
	final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	final UnitConv UC = new UnitConv(true);
	final MathServer MS = new MathServer();
	final String dir = act.getFilesDir().getPath();

	/**
	 * Runs pending main-looper tasks, such as dialog show or dismiss work and listener callbacks.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	/**
	 * Idles after the click because clicks here often open or close dialogs.
	 */
	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/**
	 * Idles so the spinner's selection listener has run before the caller reads what it changed.
	 */
	static void select(Spinner s, int pos) {
		s.setSelection(pos);
		idle();
	}

	/**
	 * The unit's index is used as its position in the unit spinner.
	 */
	int unit(String name) {
		return UC.findUnit("Length", name).getIndex();
	}

	/** Presses the calculator keys that insert each command, with SHIFT or ALPHA as needed. */
	static void keys(DScientificCalc c, String... cmds) {
		// Searches plain keys first, then with one and then two presses of SHIFT (top grid
		// position 0), over both grids. The first key whose command, without underscores, equals
		// the name wins; the labelled break then moves to the next name. A name with no matching
		// key presses nothing.
		for (String k : cmds)
			find: for (int flag = 0; flag < 3; flag++)
				for (GridView g : new GridView[] {c.gvTop, c.gvBottom})
					for (int i = 0; i < g.getAdapter().getCount(); i++)
						if (((BtnCmd) g.getAdapter().getItem(i)).getCmd(0, flag).replace("_", "").equals(k)) {
							for (int s = 0; s < flag; s++) press(c.gvTop, 0);
							press(g, i);
							break find;
						}
	}

	/**
	 * Builds a fresh view for the position and clicks its button, so the grid needs no layout.
	 */
	static void press(GridView g, int i) {
		g.getAdapter().getView(i, null, g).findViewById(R.id.CBbBtn).performClick();
	}

	/** Adds a record through the header's popup menu and DCustomCalcEdit. */
	DCustomCalcEdit add(DCustomCalc d, int header, String label, String var, String unit) {
		// Clicking the header only opens the popup; the Add item is then fired through its
		// listener, as a user's choice would be.
		click(d, header);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.mi_Add));
		idle();
		DCustomCalcEdit e = (DCustomCalcEdit) latest();
		type(e, R.id.DECCetLabel, label);
		type(e, R.id.DECCetVarName, var);
		select((Spinner) e.findViewById(R.id.DECCsDim), UC.getDimIndex(UC.findDim("Length")));
		select((Spinner) e.findViewById(R.id.DECCsUnit), unit(unit));
		// Returned unsaved, so the caller can still set a formula, visibility or other fields and
		// then press OK.
		return e;
	}

	@Test
	public void authorsACalculatorAndSavesIt() throws Exception {
		DCustomCalc d = new DCustomCalc(act, "Calc", MS, UC, null, true, dir, "");
		d.show();
		idle();
		DCustomCalcEdit in = add(d, R.id.DCCtvInputs, "Distance", "x", "km");
		// to Mass and back: km, still shown, is kept
		select((Spinner) in.findViewById(R.id.DECCsDim), UC.getDimIndex(UC.findDim("Mass")));
		select((Spinner) in.findViewById(R.id.DECCsDim), UC.getDimIndex(UC.findDim("Length")));
		click(in, R.id.DECCiBtnOk);
		DCustomCalcEdit e = add(d, R.id.DCCtvOutputs, "Double", "y", "km");
		// The Calc button opens a scientific calculator for the formula. Dismissing it hands the
		// typed x×2 back to the record.
		click(e, R.id.DECCiBtnCalc);
		DScientificCalc c = (DScientificCalc) latest();
		keys(c, "x", "\u00d7", "2");
		c.dismiss();
		idle();
		((CheckBox) e.findViewById(R.id.DECCcbVisible)).setChecked(true);
		click(e, R.id.DECCiBtnOk);
		// OK closes the editor only once the record is accepted, so a visible dialog here would
		// mean it was refused.
		assertFalse(e.isShowing());

		// The title dialog sets the calculator title "Beam", which is saved in the file.
		click(d, R.id.DCCtvTitle);
		type(latest(), R.id.DTInp, "Beam");
		click(latest(), R.id.DTBtnOk);

		String png = dir + "/beam.png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The 20-px-wide PNG is checked again after reload, which shows the image travels inside
		// the .ccd file.
		d.setImage(png);
		View image = d.findViewById(R.id.DCCivImage);
		// A down and an up at the same point 10 ms apart count as a tap, which starts a content
		// picker instead of a move.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(act).getNextStartedActivityForResult().intent.getAction());

		// OK asks for a name, and "beam" leads to beam.ccd in dir, which is loaded below.
		click(d, R.id.DCCiBtnOk);
		type(latest(), R.id.DTInp, "beam");
		click(latest(), R.id.DTBtnOk);
		assertTrue(d.result);

		MathCustomCalc m = new MathCustomCalc(UC, MS);
		m.loadFromFile(dir + "/beam.ccd");
		assertEquals("Beam", m.title);
		assertEquals("x", m.inputs.get(0).varName);
		assertEquals("km", m.inputs.get(0).unit.name);
		assertEquals("x\u00d72", m.outputs.get(0).formula);
		assertTrue(m.outputs.get(0).visible);
		assertEquals(20, m.bmp.getWidth());
	}

	/** Fingers with ids 0, 1, ... at the given x, all at y 200. */
	static MotionEvent fingers(int action, float... x) {
		// Finger i gets pointer id i, so ACTION_POINTER_DOWN with index 1 adds the second finger.
		PointerProperties[] pp = new PointerProperties[x.length];
		PointerCoords[] pc = new PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			pp[i] = new PointerProperties();
			pp[i].id = i;
			pc[i] = new PointerCoords();
			pc[i].x = x[i];
			pc[i].y = 200;
		}
		// After the pointers come meta state, button state, x and y precision 1, then device id,
		// edge flags, source and flags, all 0.
		return MotionEvent.obtain(0, 0, action, x.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void sidewaysPinchOnTheImageDoesNotMoveItUp() {
		DCustomCalc d = new DCustomCalc(act, "Calc", MS, UC, null, true, dir, "");
		d.show();
		View image = d.findViewById(R.id.DCCivImage);
		image.layout(0, 0, 400, 400);
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 150));
		// A second finger lands 100 px right of the first.
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 250));
		// Each move spreads the fingers 20 px further apart along x only, ending at 50 and 350.
		for (int i = 1; i <= 5; i++) image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 150 - 20 * i, 250 + 20 * i));
		float[] moved = new float[1];
		// Sums every vertical translate made while drawing; a purely sideways pinch must leave the
		// sum at zero.
		image.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void translate(float dx, float dy) {
				moved[0] += dy;
				super.translate(dx, dy);
			}
		});
		assertEquals(0, moved[0], 0);
	}

	MathCustomCalcRec rec(String label, String var, String formula, boolean visible) {
		MathCustomCalcRec r = new MathCustomCalcRec();
		r.label = label;
		r.varName = var;
		r.formula = formula;
		r.visible = visible;
		// Both the shown unit and the default unit start as km.
		r.defaultUnit = r.unit = UC.findUnit("Length", "km");
		return r;
	}

	static String row(Dialog d, int list, int i) {
		// getChildAt counts only laid-out children, which covers these short lists.
		View v = ((ListView) d.findViewById(list)).getChildAt(i);
		return ((EditText) v.findViewById(R.id.LVCCetValue)).getText().toString();
	}

	static Spinner rowUnit(Dialog d, int list, int i) {
		return (Spinner) ((ListView) d.findViewById(list)).getChildAt(i).findViewById(R.id.LVCCsDim);
	}

	@Test
	public void usesConvertsUnitsAndReloadsFromCcdAndXml() {
		MathCustomCalc m = new MathCustomCalc(UC, MS);
		m.addInput(rec("Distance", "x", "", true));
		m.addOutput(rec("Hidden", "h", "x", false));
		m.addOutput(rec("Double", "y", "x\u00d72", true));
		m.bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// A prebuilt calculator is opened for use with the name use.ccd, so it is not authored
		// here.
		DCustomCalc d = new DCustomCalc(act, "Calc", MS, UC, m, false, dir, "use.ccd");
		d.show();
		idle();
		((EditText) ((ListView) d.findViewById(R.id.DCClvInputs)).getChildAt(0).findViewById(R.id.LVCCetValue)).setText("3");
		idle();
		// y = 3 × 2 = 6 in km.
		assertEquals(6, Double.parseDouble(row(d, R.id.DCClvOutputs, 0)), 1e-9);
		// the visible output, shown in metres; the hidden one before it stays in km
		select(rowUnit(d, R.id.DCClvOutputs, 0), unit("m"));
		// 6 km = 6000 m.
		assertEquals(6000, Double.parseDouble(row(d, R.id.DCClvOutputs, 0)), 1e-9);
		// 3 miles typed in, converted into the input's km
		select(rowUnit(d, R.id.DCClvInputs, 0), unit("mile"));
		// 3 miles = 3 × 1.609344 = 4.828032 km, and y = 9.656064 km = 9656.064 m.
		assertEquals(9656.064, Double.parseDouble(row(d, R.id.DCClvOutputs, 0)), 1e-6);
		click(d, R.id.DCCiBtnCancel);
		// m was written after the dialog, and both files hold mile and m, so the dialog changed
		// these records in place.
		m.writeToFile(dir + "/use.xml");

		for (String f : new String[] {"use.ccd", "use.xml"}) {
			MathCustomCalc l = new MathCustomCalc(UC, MS);
			l.loadFromFile(dir + "/" + f);
			assertEquals(f, "mile", l.inputs.get(0).unit.name);
			assertEquals(f, "m", l.outputs.get(1).unit.name);
			assertNotNull(f, l.bmp);
			DCustomCalc u = new DCustomCalc(act, "Calc", MS, UC, l, false, dir, "");
			u.show();
			idle();
			click(u, R.id.DCCiBtnOk);
			// The value must be the same whichever format was loaded; OK recomputes from the
			// stored input.
			assertEquals(f, 9656.064, Double.parseDouble(row(u, R.id.DCClvOutputs, 0)), 1e-6);
		}
	}

	@Test
	public void ccdKeepsA64BitValueAndAnEmptyOne() {
		MathCustomCalc m = new MathCustomCalc(UC, MS);
		// Hex mode, so the value is written as an integer and not as text from a double.
		m.MD.setMode(MathCalcData.indRadix, MathCalcData.numHex);
		MathCustomCalcRec a = rec("A", "a", "", true);
		// 0x123456789ABCDEF needs 57 bits, more than a double's 53-bit mantissa, so a trip through
		// double would lose the low bits.
		a.value = new ComplexMatrix(0x123456789ABCDEFL, ComplexMatrix.bitsLong);
		m.addInput(a);
		m.addInput(rec("B", "b", "", true));
		m.addOutput(rec("C", "c", "a", true));
		m.writeToFile(dir + "/hex.ccd");
		MathCustomCalc l = new MathCustomCalc(UC, MS);
		l.loadFromFile(dir + "/hex.ccd");
		assertEquals(0x123456789ABCDEFL, l.inputs.get(0).value.intValue);
		// An input with no value must load back as null, not as zero.
		assertNull(l.inputs.get(1).value);
		assertEquals("a", l.outputs.get(0).formula);
	}
}
