/*
 * Drives DScientificCalc and DSimpleCalc by clicking their own key views, then reads the result
 * and input-line text. setUp gives each test a new activity and a shown scientific calculator, so
 * state from one test never reaches another. Within a test the calculator keeps its answer,
 * memory, history and modes between press calls, so the order of keys matters. press turns key
 * names into grid positions through KEYS. pick finishes any DListSelector that a key opens, and it
 * idles the main looper so the choice is applied before the next press.
 */
package xDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each job pressed on the calculators' own keys, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
	// DScientificCalc's keys in grid order: 24 on top, 20 below
	static final List<String> KEYS = Arrays.asList(("SHIFT UP DOWN LEFT RIGHT C hyp sin cos tan FUN pi pow sqrt sq log ln dms"
			+ " abs re RCL STO M+ DEL 7 8 9 ( ) 4 5 6 × / 1 2 3 + - 0 . (-) Exp =").split(" "));
	// DSimpleCalc's keys by row
	static final List<String> SKEYS = Arrays.asList("MC MR MS M+ M- BS CE C +- SQRT 7 8 9 / % 4 5 6 * INV 1 2 3 - SQ 0 00 . + =".split(" "));
	/**
	 * Rebuilt in setUp for each test; tests that need a second calculator reuse this activity.
	 */
	Activity a;
	DScientificCalc c;

	@Before
	public void setUp() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
		c = new DScientificCalc(a, "Calc", null, null, "");
		c.show();
	}

	/**
	 * A name at index 24 or more lies in the bottom grid at index minus 24. For example "7" is
	 * index 24, so it is bottom position 0. Every name must be in KEYS, since indexOf gives -1
	 * otherwise.
	 */
	String press(String keys) {
		for (String k : keys.split(" ")) {
			int i = KEYS.indexOf(k);
			GridView gv = c.findViewById(i < 24 ? R.id.DSCgvTop : R.id.DSCgvBottom);
			// getView with nothing to reuse builds a view bound to that position. The test clicks
			// its button directly, so the grids never need laying out.
			gv.getAdapter().getView(i % 24, null, gv).findViewById(R.id.CBbBtn).performClick();
		}
		return ((TextView) c.findViewById(R.id.DSCtvResult)).getText().toString();
	}

	String line() {
		return ((EditText) c.findViewById(R.id.DSCtvLine)).getText().toString();
	}

	/** Picks a row of the DListSelector that a key opened and presses its OK. */
	static void pick(int row) {
		// The cast holds only when the key pressed just before opened a DListSelector.
		DListSelector d = (DListSelector) ShadowDialog.getLatestDialog();
		d.listAdapter.getView(row, null, d.findViewById(R.id.DLSListView)).performClick();
		d.findViewById(R.id.DLSBtnOk).performClick();
		// Runs tasks posted by the OK click so the calculator has applied the choice before the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void precedenceAndHistoryRecall() {
		// 3 × 4 is taken first, then 2 is added: 12 + 2 = 14. Pressing = clears the line, and UP
		// brings the expression back from history.
		assertEquals("14", press("2 + 3 × 4 ="));
		assertEquals("", line());
		press("UP");
		assertEquals("2+3×4", line());
	}

	@Test
	public void sineAndArcSineInDegrees() {
		press("SHIFT 0");
		assertEquals("Deg", ((TextView) c.findViewById(R.id.DSCtvMode1)).getText().toString());
		// In degrees, sin 30 = 0.5; SHIFT sin is the inverse, so arcsin 1 = 90.
		assertEquals("0.5", press("sin 3 0 ="));
		assertEquals("90", press("SHIFT sin 1 ="));
	}

	@Test
	public void complexProductAndPolarDisplay() {
		// SHIFT pi enters i: (1+2i)(3−4i) = 3 − 4i + 6i − 8i² = 11 + 2i.
		assertEquals("11+2i", press("( 1 + 2 SHIFT pi ) × ( 3 - 4 SHIFT pi ) ="));
		press("SHIFT LEFT");
		pick(1);
		// After the list choice, SHIFT = brings back the last answer in polar form: |11+2i| = √125
		// = 11.18034, and the angle atan(2/11) = 0.17985.
		assertEquals("11.18034\u22200.17985", press("SHIFT = ="));
	}

	@Test
	public void matrixInverseAndDeterminantFromTheFunctionList() {
		// SHIFT 7 separates columns and SHIFT 8 separates rows inside SHIFT ( … SHIFT ).
		assertEquals("[1,2;3,4]", press("SHIFT ( 1 SHIFT 7 2 SHIFT 8 3 SHIFT 7 4 SHIFT ) ="));
		// The determinant of [1,2;3,4] is 4 − 6 = −2, so the inverse is −½·[4,−2;−3,1] =
		// [−2,1;1.5,−0.5].
		assertEquals("[-2,1;1.5,-0.5]", press("SHIFT sq SHIFT = ) ="));
		press("FUN");
		// Finds "det(" by name in the function records, so a change in list order does not break
		// the pick.
		pick(c.MS.records.indexOf(c.MS.records.stream().filter(r -> r.name.equals("det(")).findFirst().get()));
		assertEquals("det(", line());
		// det of the inverse is 1/det = 1/(−2) = −0.5.
		assertEquals("-0.5", press("SHIFT = ) ="));
	}

	@Test
	public void hex8BitAndThenNot() {
		press("SHIFT × SHIFT RIGHT");
		pick(0);
		assertEquals("Hex(8b)", ((TextView) c.findViewById(R.id.DSCtvMode2)).getText().toString());
		assertEquals("0x0f", press("pi pi pow 0 pi ="));
		press("log");
		assertEquals("not", line());
		// In 8-bit mode, not 0x0f is 0xff ^ 0x0f = 0xf0.
		assertEquals("0xf0", press("SHIFT = ="));
	}

	@Test
	public void tenToThePowerDegreesMinutesSecondsAndEngineering() {
		// 10² = 100 and 10^0.5 = 3.16228.
		assertEquals("100", press("SHIFT log 2 ="));
		assertEquals("3.16228", press("SHIFT log 0 . 5 ="));
		// 30.5125°: 0.5125 × 60 = 30.75′, which is 30′ plus 0.75 × 60 = 45″.
		assertEquals("30\u00b030'45''", press("3 0 . 5 1 2 5 SHIFT dms"));
		assertEquals("12\u00b045'0''", press("C 1 2 . 7 5 SHIFT dms"));
		// 0.1 × 60 = 6′ must show as 6′0″, so floating error may not leave 5′59.99″.
		assertEquals("1\u00b06'0''", press("C 1 . 1 SHIFT dms"));
		press("C SHIFT DOWN");
		pick(3);
		press("SHIFT FUN");
		pick(2);
		// After the two list choices, results show with exponents that are multiples of 3:
		// 12345.678 becomes 12.346E3 and 0.001234 becomes 1.234E-3.
		assertEquals("12.346E3", press("1 2 3 4 5 . 6 7 8 ="));
		assertEquals("1.234E-3", press("0 . 0 0 1 2 3 4 ="));
	}

	@Test
	public void combinations() {
		// nCr(5,2) = 5!/(2!·3!) = 10.
		press("SHIFT 5 5 SHIFT 7 2 )");
		assertEquals("nCr(5,2)", line());
		assertEquals("10", press("="));
	}

	@Test
	public void recycledKeyTakesItsOwnColours() {
		// The yellow SHIFT view is passed as the reused view for UP, so getView has to reset the
		// background and text colour; otherwise the yellow style would stay.
		GridView gv = c.findViewById(R.id.DSCgvTop);
		// The yellow SHIFT key's view, reused for the black UP key
		TextView b = gv.getAdapter().getView(1, gv.getAdapter().getView(0, null, gv), gv).findViewById(R.id.CBbBtn);
		assertEquals(R.drawable.btn_shape_black, shadowOf(b.getBackground()).getCreatedFromResId());
		assertEquals(0xFFFFFFFF, b.getCurrentTextColor());
		// The × key's view (black left label), reused for the 7 key
		gv = c.findViewById(R.id.DSCgvBottom);
		// Same rule in the bottom grid: the left label of a reused view must get the colour of its
		// new key.
		View v = gv.getAdapter().getView(0, gv.getAdapter().getView(9, null, gv), gv);
		assertEquals(0xFFFFFFFF, ((TextView) v.findViewById(R.id.CBtvLeft)).getCurrentTextColor());
	}

	@Test
	public void storeRecallMemoryAndAnswer() {
		// STO hyp stores 5 in the slot behind the hyp key and clears the line; RCL hyp brings it
		// back after C.
		assertEquals("5", press("2 + 3 STO hyp"));
		assertEquals("", line());
		assertEquals("", press("C"));
		assertEquals("5", press("RCL hyp"));
		press("7 M+");
		assertEquals("M", ((TextView) c.findViewById(R.id.DSCtvMode4)).getText().toString());
		// M+ put 7 in memory, as the M flag shows. SHIFT SHIFT M+ reads it back, and SHIFT = + 1
		// then uses that answer: 7 + 1 = 8.
		assertEquals("7", press("SHIFT SHIFT M+"));
		assertEquals("8", press("SHIFT = + 1 ="));
	}

	@Test
	public void unbalancedParenthesisThenNextLine() {
		// The error replaces the result but keeps the typed line so it can be corrected. C then
		// starts a new expression.
		assertEquals("Parentheses not balanced", press("( 1 + 2 ="));
		assertEquals("(1+2", line());
		assertEquals("5", press("C 2 + 3 ="));
	}

	@Test
	public void numberGivenToConstructorIsShown() {
		// A number given to the constructor becomes the starting line of the scientific calculator
		// and the shown result of the simple one.
		c = new DScientificCalc(a, "Calc", null, null, 2.5);
		c.show();
		assertEquals("2.5", line());
		DSimpleCalc s = new DSimpleCalc(a, "Calc", null, null, 2.5);
		s.show();
		assertEquals("2.5", sPress(s, "", R.id.DCtvResult));
	}

	@Test
	public void integrationOfXSquared() {
		// These keys open DIntegrationCalc on the formula x^2. With the upper bound 3 the result
		// is 3³/3 = 9.
		press("SHIFT SHIFT Exp sq SHIFT 9");
		DIntegrationCalc d = (DIntegrationCalc) ShadowDialog.getLatestDialog();
		assertEquals("x^2", ((EditText) d.findViewById(R.id.DICetFormula)).getText().toString());
		((Spinner) d.findViewById(R.id.DICsVar)).setSelection(6);
		((EditText) d.findViewById(R.id.DICetTo)).setText("3");
		d.findViewById(R.id.DICibtnOk).performClick();
		assertEquals("9", ((EditText) d.findViewById(R.id.DICetResult)).getText().toString());
		d.findViewById(R.id.DICibtnCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel returns the formula to the line, and the result 9 becomes the answer that SHIFT =
		// recalls.
		assertEquals("x^2", line());
		assertEquals("9", press("C SHIFT = ="));
	}

	/** Presses DSimpleCalc keys (id cmd + row*10 + column) and returns the view id's text. */
	static String sPress(DSimpleCalc s, String keys, int id) {
		// SKEYS has 5 keys per row, so "=" at index 29 is row 5, column 4, id 10054. Empty tokens
		// are skipped, so "" only reads the view.
		for (String k : keys.split(" ")) if (!k.isEmpty()) s.findViewById(10000 + SKEYS.indexOf(k) / 5 * 10 + SKEYS.indexOf(k) % 5).performClick();
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void simpleCalculatorSumMemoryZeroAndRootOfNegative() {
		DSimpleCalc s = new DSimpleCalc(a, "Calc", null, null, 0);
		s.show();
		// 12 + 30 = 42.
		assertEquals("42", sPress(s, "1 2 + 3 0 =", R.id.DCtvLast));
		// MS stores 5, and M+ adds 3 to it, so memory holds 8; MR shows it.
		assertEquals("M=8", sPress(s, "5 MS C 3 M+ MR", R.id.DCtvMem));
		assertEquals("8", sPress(s, "", R.id.DCtvResult));
		assertEquals("0", sPress(s, "C 5 * 0 =", R.id.DCtvLast));
		// √(−4) gives the complex result 2i rather than an error.
		assertEquals("2i", sPress(s, "C 4 +- SQRT =", R.id.DCtvLast));
		// % takes 10% of the first operand: 10% of 200 = 20. Then = adds it: 200 + 20 = 220.
		assertEquals("20", sPress(s, "C 2 0 0 + 1 0 %", R.id.DCtvResult));
		assertEquals("220", sPress(s, "=", R.id.DCtvLast));
		// A number typed after = starts a new calculation instead of extending 220.
		assertEquals("5", sPress(s, "5 =", R.id.DCtvLast));
	}
}
