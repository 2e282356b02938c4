/*
 * Robolectric tests that drive the unit converter dialogs through their widgets, the way a user
 * would. open builds a DUnitConverter for a dimension and runs the main looper. select, type and
 * convert then set spinners and fields, press OK and read the result field back as a number. Each
 * test holds one UnitConv, UC, and hands it to the dialogs, so units and dimensions the dialogs
 * add can be checked through UC.findUnit and UC.findDim. Spinner positions are taken to equal unit
 * indexes through unit(), and prefix positions to equal indexes in UCUnit.prefixesSymbols through
 * pref().
 */
package xDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fenneRo.ComplexMatrix;
import fenneRo.MathServer;
import fenneRo.UCDim;
import fenneRo.UCUnit;
import fenneRo.UnitConv;

/** The unit converter's jobs, run through DUnitConverter, DUCEditUnit and DUCEditDim. */
@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts with a fresh host
	 * activity and a fresh UC.
	 */
	final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The same object the dialogs edit, so changes made through a dialog show up here without any
	 * reload.
	 */
	final UnitConv UC = new UnitConv(true);

	/**
	 * Runs every task waiting on the main looper, so selection listeners and dialog callbacks have
	 * finished before a test reads the widgets.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The dialog gets both the dimension's name and its UCDim, taken from the same uc. MS may be
	 * null, as in the custom-unit test.
	 */
	DUnitConverter open(String dim, MathServer MS, UnitConv uc) {
		DUnitConverter d = new DUnitConverter(act, dim, MS, uc, uc.findDim(dim));
		d.show();
		idle();
		return d;
	}

	/**
	 * Spinner selection listeners are delivered through the looper, so the looper is run before
	 * the next step reads the new state.
	 */
	static void select(Dialog d, int spinner, int pos) {
		((Spinner) d.findViewById(spinner)).setSelection(pos);
		idle();
	}

	static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	/**
	 * Sets the value, presses OK and parses the result field with Double.parseDouble, so the
	 * result must be plain decimal text.
	 */
	static double convert(Dialog d, String value) {
		type(d, R.id.DUCetValue, value);
		d.findViewById(R.id.DUCiBtnOk).performClick();
		return Double.parseDouble(((EditText) d.findViewById(R.id.DUCetResult)).getText().toString());
	}

	/**
	 * Assumes a unit's index in its dimension is also its position in the From and To spinners.
	 */
	int unit(String dim, String name) {
		return UC.findUnit(dim, name).getIndex();
	}

	/**
	 * Gives -1 for a symbol that is not in the list. The list's order is taken to match the prefix
	 * spinner.
	 */
	static int pref(String symbol) {
		return Arrays.asList(UCUnit.prefixesSymbols).indexOf(symbol);
	}

	@Test
	public void convertsWithPrefixesAndSwaps() {
		DUnitConverter d = open("Length", new MathServer(), UC);
		select(d, R.id.DUCsFrom, unit("Length", "mile"));
		select(d, R.id.DUCsTo, 0);
		// Position 0 is the base unit, metres, so 1 mile gives 1609.344.
		assertEquals(1609.344, convert(d, "1"), 1e-9);

		select(d, R.id.DUCsFrom, 0);
		select(d, R.id.DUCsFromPref, pref("k"));
		select(d, R.id.DUCsTo, unit("Length", "mile"));
		// With the k prefix on metres, 1.609344 km = 1609.344 m = 1 mile.
		assertEquals(1, convert(d, "1.609344"), 1e-9);
		type(d, R.id.DUCetValue, "1");
		// Swap exchanges the units and their prefixes and recomputes without another OK. From
		// becomes mile, To becomes km, and the value 1 gives 1.609344.
		d.findViewById(R.id.DUCiBtnSwap).performClick();
		idle();
		assertEquals(unit("Length", "mile"), ((Spinner) d.findViewById(R.id.DUCsFrom)).getSelectedItemPosition());
		assertEquals(pref("k"), ((Spinner) d.findViewById(R.id.DUCsToPref)).getSelectedItemPosition());
		assertEquals(1.609344, Double.parseDouble(((EditText) d.findViewById(R.id.DUCetResult)).getText().toString()), 1e-9);

		DUnitConverter t = open("Temperature", new MathServer(), UC);
		select(t, R.id.DUCsFrom, unit("Temperature", "Celsius"));
		select(t, R.id.DUCsTo, unit("Temperature", "Fahrenheit"));
		// Needs an offset as well as a factor: 100 °C × 9/5 + 32 = 212 °F.
		assertEquals(212, convert(t, "100"), 1e-9);
	}

	@Test
	public void favouritesShowTheValueInEachChosenUnit() {
		// The favourite list shows the current value in each favourite unit. 1 mile gives 1.609344
		// km and 5280 ft, listed in unit order.
		DUnitConverter d = open("Length", new MathServer(), UC);
		select(d, R.id.DUCsFrom, unit("Length", "mile"));
		convert(d, "1");
		d.findViewById(R.id.DUCiBtnFav).performClick();
		idle();
		DListSelector fav = (DListSelector) ShadowDialog.getLatestDialog();
		ListView lv = (ListView) fav.findViewById(R.id.DLSListView);
		// Clicking a row toggles that unit, so adapter positions must equal unit indexes.
		for (String u : new String[] {"km", "ft"})
			lv.getAdapter().getView(unit("Length", u), null, lv).performClick();
		fav.findViewById(R.id.DLSBtnOk).performClick();
		idle();
		assertTrue(UC.findUnit("Length", "ft").favourite);
		ListView favs = (ListView) d.findViewById(R.id.DUClvFav);
		// Exactly the two picked units are listed, so mile itself and the other units are not
		// favourites by default.
		assertEquals(2, favs.getAdapter().getCount());
		double[] expected = {1.609344, 5280};
		for (int i = 0; i < 2; i++) {
			TextView value = (TextView) favs.getAdapter().getView(i, null, favs).findViewById(R.id.Item0);
			assertEquals(expected[i], Double.parseDouble(value.getText().toString()), 1e-9);
		}
	}

	@Test
	public void addsACustomUnitAndConvertsWithIt() {
		// With no MathServer the fields are parsed locally; a bad entry must not block OK later.
		DUnitConverter d = open("Length", null, UC);
		d.findViewById(R.id.DUCiBtnAdd).performClick();
		idle();
		DUCEditUnit e = (DUCEditUnit) ShadowDialog.getLatestDialog();
		type(e, R.id.DUCUetName, "furlong");
		// "2x0" does not parse, so OK must leave the dialog open with its fields kept for the next
		// try.
		type(e, R.id.DUCUetBValue, "2x0");
		e.findViewById(R.id.DUCUbtnOk).performClick();
		assertTrue(e.isShowing());
		type(e, R.id.DUCUetBValue, "220");
		// The furlong is defined as 220 of the reference unit, yards.
		select(e, R.id.DUCUsRef, unit("Length", "yard"));
		e.findViewById(R.id.DUCUbtnOk).performClick();
		idle();
		assertFalse(e.isShowing());

		UCUnit furlong = UC.findUnit("Length", "furlong");
		assertTrue(furlong.custom);
		Spinner from = d.findViewById(R.id.DUCsFrom);
		// The From spinner grows to match the dimension's unit list once the dialog closes.
		assertEquals(UC.findDim("Length").units.size(), from.getCount());
		select(d, R.id.DUCsFrom, furlong.getIndex());
		select(d, R.id.DUCsTo, 0);
		// Edit is enabled while a custom unit is selected.
		assertTrue(d.findViewById(R.id.DUCiBtnEdit).isEnabled());
		// 220 yd × 0.9144 m = 201.168 m.
		assertEquals(201.168, convert(d, "1"), 1e-9);
		d.findViewById(R.id.DUCiBtnEdit).performClick();
		idle();
		e = (DUCEditUnit) ShadowDialog.getLatestDialog();
		type(e, R.id.DUCUetName, "furlongs");
		e.findViewById(R.id.DUCUbtnOk).performClick();
		idle();
		// A rename through Edit shows at once in the selected spinner item.
		assertEquals("furlongs", ((TextView) from.getSelectedView()).getText().toString());
	}

	@Test
	public void addsADimension() {
		DUCEditDim e = new DUCEditDim(act, "Add", UC, null);
		e.show();
		idle();
		type(e, R.id.DUCDetName, "Jerk");
		type(e, R.id.DUCDetSymbol, "j");
		// One plus on the first power and three minuses on the third give L¹T⁻³, stored as {1, 0,
		// -3, 0, …}.
		e.findViewById(R.id.DUCDnpDim0).findViewById(R.id.HNPbtnPlus).performClick();
		for (int i = 0; i < 3; i++)
			e.findViewById(R.id.DUCDnpDim2).findViewById(R.id.HNPbtnMinus).performClick();
		e.findViewById(R.id.DUCDbtnOk).performClick();
		idle();
		UCDim jerk = UC.findDim("Jerk");
		assertTrue(jerk.custom);
		assertEquals("j", jerk.symbol);
		assertArrayEquals(new int[] {1, 0, -3, 0, 0, 0, 0, 0}, jerk.dimPowers);
		// The formula is markup: a negative power is written as a superscript inside small/big
		// tags.
		assertEquals("LT<small><sup>-3</sup><big>", jerk.getDimFormula());
		// its first units are picked in the converter
		DUnitConverter d = open("Jerk", new MathServer(), UC);
		String[] names = {"m/s3", "km/s3", "mm/s3"}, factors = {"1", "1000", "0.001"};
		for (int i = 0; i < 3; i++) {
			d.findViewById(R.id.DUCiBtnAdd).performClick();
			idle();
			DUCEditUnit eu = (DUCEditUnit) ShadowDialog.getLatestDialog();
			type(eu, R.id.DUCUetName, names[i]);
			type(eu, R.id.DUCUetBValue, factors[i]);
			eu.findViewById(R.id.DUCUbtnOk).performClick();
			idle();
		}
		// Exactly the three units just added, so a new dimension starts with none.
		assertEquals(3, ((Spinner) d.findViewById(R.id.DUCsTo)).getCount());
		select(d, R.id.DUCsFrom, 1);
		// From is km/s3 and To stays on the first unit, m/s3, so 2 × 1000 = 2000.
		assertEquals(2000, convert(d, "2"), 1e-9);
	}

	@Test
	public void stateSurvivesPreferencesAndFile() {
		UCDim len = UC.findDim("Length");
		// addUnit takes the factor against the reference unit: 220 yards, so 8 furlongs = 1760 yd
		// = 1 mile.
		UCUnit furlong = len.addUnit("furlong", 220);
		furlong.custom = true;
		furlong.ref = len.findUnit("yard");
		len.findUnit("mile").favourite = true;
		len.uFrom = furlong;
		len.uTo = len.findUnit("mile");
		// Only power index 2 is set here, and the check below compares with whatever was set.
		UCDim jerk = UC.addDim(new UCDim());
		jerk.name = "Jerk";
		jerk.dimPowers[2] = -3;
		jerk.uRef = jerk.addUnit("m/s3", 1);
		jerk.uRef.custom = true;

		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences prefs = act.getSharedPreferences("units", 0);
		UC.writeData(prefs);
		String file = act.getFilesDir() + "/units.bin";
		UC.writeToFile(file);
		// Two fresh converters, one loaded from preferences and one from the file. Both must
		// rebuild custom units, favourites, the chosen units and the custom dimension.
		UnitConv fromPrefs = new UnitConv(true), fromFile = new UnitConv(true);
		fromPrefs.loadData(prefs);
		// loadFromFile reports success as its return value.
		assertTrue(fromFile.loadFromFile(file));
		for (UnitConv uc : new UnitConv[] {fromPrefs, fromFile}) {
			UCDim l = uc.findDim("Length");
			assertEquals("furlong", l.uFrom.name);
			assertEquals("mile", l.uTo.name);
			assertTrue(l.uTo.favourite);
			// 8 furlongs into miles must give 1 after reloading, which shows the furlong's factor
			// and reference survived.
			assertEquals(1, uc.convert(new ComplexMatrix(8.0), l.uFrom, l.uTo, 0).getReal(), 1e-6);
			assertArrayEquals(jerk.dimPowers, uc.findDim("Jerk").dimPowers);
			assertEquals("m/s3", uc.findDim("Jerk").uRef.name);
		}
		// the converter opens on the saved units
		DUnitConverter d = open("Length", new MathServer(), fromFile);
		assertEquals(furlong.getIndex(), ((Spinner) d.findViewById(R.id.DUCsFrom)).getSelectedItemPosition());
		assertEquals(1, convert(d, "8"), 1e-6);
	}
}
