/*
 * Checks MathServer's evaluator through calc, which runs one line against a shared MathCalcData
 * and returns either the printed result or the error code and text left on that data. JUnit builds
 * a new instance per test, so each test gets a fresh server, data and variable x. mode writes
 * radix and bit width into d.mods, which change how later lines are read, masked and printed.
 */
package fenneRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;

/** The evaluator's rules: priorities, signs, errors, radix and bits, variables, function tables. */
public class MathServerTest {
	MathServer ms = new MathServer();
	MathCalcData d = new MathCalcData();
	MathRec x = ms.addRecord(d, new MathRec("x", "x", MathRec.tVariable));

	/** The printed result, or the error code and text. */
	String calc(String s) {
		// -1 is passed where no radix for this line is wanted; the radix test shows a line radix
		// leaving the data's own radix as it was.
		ComplexMatrix r = ms.Calculate(d, -1, s);
		// Any errorCode of 0 or more is an error, so code 0 prints as "0 Error" rather than a
		// result.
		return (d.errorCode >= 0) ? d.errorCode + " " + d.errorStr : ComplexMatrix.toString(r, d, -1);
	}

	void mode(int radix, int bits) {
		d.mods[MathCalcData.indRadix] = radix;
		d.mods[MathCalcData.indBits] = bits;
	}

	@Test
	public void prioritiesAssociativityAndSigns() {
		// 2^3^2 = 2^9 = 512 groups ^ from the right, while 10-4-3 = 3 and 8/2/2 = 2 group from the
		// left.
		assertEquals("512", calc("2^3^2"));
		assertEquals("3", calc("10-4-3"));
		assertEquals("2", calc("8/2/2"));
		// -2^2 = -4: the leading sign binds looser than ^, but 2^-1 and 2×-3 take a sign after an
		// operator.
		assertEquals("-4", calc("-2^2"));
		assertEquals("0.5", calc("2^-1"));
		assertEquals("-6", calc("2\u00d7-3"));
		// 3!^2 = 6^2 = 36, so ! binds tighter than ^.
		assertEquals("36", calc("3!^2"));
		assertEquals("8388608", calc("2^23"));
		assertEquals("-5", calc("-(2+3)"));
		assertEquals("6.2831853072", calc("2\u03c0"));
		assertEquals("-2", calc("3Rt-8"));
		assertEquals("0.001", calc("1E-3"));
	}

	@Test
	public void complexNumbersAndWhatToStringPrints() {
		assertEquals("-8", calc("(-2)^3"));
		assertEquals("2i", calc("\u221a-4"));
		assertEquals("0.8337300251-0.9888977058i", calc("cos(1+i)"));
		assertEquals("1+0.6821881769i", calc("log(10i)"));
		assertEquals("3-4i", calc("3-4i"));
		assertEquals("[1+2i,3;4,-5i]", calc("[1+2i,3;4,-5i]"));
		assertEquals("[1,0.1834569747-0.9830277404i]", calc("irt[1,4]"));
		// A random value stays within its bounds' magnitudes, on their common angle.
		Random top = new Random() { public double nextDouble() { return 0.999; } };
		Complex c = new Complex();
		c.rand(top, new Complex(1, 0), new Complex(0, 2));
		assertEquals(1.999, c.getAbs(), 1e-9);
		c.rand(top, new Complex(-1, 0), new Complex(-5, 0));
		assertEquals(-4.996, c.real, 1e-9);
		d.mods[MathCalcData.indCMode] = MathCalcData.cmodPolar;
		assertEquals("2\u22201", calc("2\u22201"));
		// 1e19 prints in exponent form, and 0.99999999999999 rounds to 1.
		assertEquals("1.0E19", MathFunctions.doubleToString(1e19, d));
		assertEquals("\u221e", calc("\u221e"));
		assertEquals("1", MathFunctions.doubleToString(0.99999999999999, d));
		assertEquals("1.0000000005E9", calc("1E9+0.5"));
	}

	@Test
	public void errorsAreReportedAndTheNextLineWorks() {
		assertEquals("3 Q not found", calc("Q+1"));
		assertEquals("4 Function not found", calc("foo(2)"));
		assertEquals("6 Variable not found", calc("5\u2192Z"));
		assertEquals("5 Operator not found", calc("2 3"));
		assertEquals("7 Error in +", calc("2+"));
		assertEquals("7 Error in sin", calc("sin"));
		assertEquals("0 Error", calc("1,2"));
		assertEquals("0 Error", calc("[1,2;3]"));
		assertEquals("2 Parentheses not balanced", calc("1+2)"));
		assertEquals("0", calc(""));
		assertEquals("2", calc("1+1"));
	}

	@Test
	public void divisionByZero() {
		assertEquals("1 Division by zero", calc("1/0"));
		assertEquals("1 Division by zero", calc("5mod0"));
		assertEquals("1 Division by zero", calc("inv(0)"));
		assertEquals("1 Division by zero", calc("0^-1"));
		// Integer masking in 8-bit hex mode still reports division by zero.
		mode(MathCalcData.numHex, MathCalcData.bit8);
		assertEquals("1 Division by zero", calc("1/0"));
	}

	@Test
	public void radixAndBitMasking() {
		// getBits is 0 outside integer modes, and AND is then an error.
		assertEquals(0, MathCalcData.getBits(d));
		assertEquals("7 Error in AND", calc("1and1"));
		int[] bits = {8, 16, 32, 64};
		for (int b = 0; b < 4; b++) {
			mode(MathCalcData.numHex, b);
			assertEquals(bits[b], MathCalcData.getBits(d));
		}
		mode(MathCalcData.numHex, MathCalcData.bit8);
		// FF + 1 = 256 wraps to 0 in 8 bits, and not 0xf0 is 0x0f.
		assertEquals("0x00", calc("FF+1"));
		assertEquals("0x0a", calc("A"));
		assertEquals("0x0f", calc("not0xf0"));
		mode(MathCalcData.numHex, MathCalcData.bit16);
		// FFFF + 2 = 0x10001, masked to 16 bits as 0x0001.
		assertEquals("0x0001", calc("FFFF+2"));
		mode(MathCalcData.numHex, MathCalcData.bit64);
		assertEquals("0xffffffffffffffff", calc("not0"));
		mode(MathCalcData.numBin, MathCalcData.bit8);
		// In binary, 1111 + 1 = 10000, 1<<11 shifts by 3 to 1000, and the digit 2 in "12" is not a
		// binary digit.
		assertEquals("0b00010000", calc("1111+1"));
		assertEquals("0b00001000", calc("1<<11"));
		assertEquals("3 2 not found", calc("12"));
		mode(MathCalcData.numDec, MathCalcData.bit32);
		// 5 + 7 + 10 + 10 = 32: each prefix sets the radix of its own literal.
		assertEquals("32", calc("0b101+0o7+0d10+0x0A"));
		assertEquals("10", calc("nCr(5,2)"));
		// 32-bit decimal mode truncates 10/3 to 3.
		assertEquals("3", calc("10/3"));
		ComplexMatrix m = new ComplexMatrix(2L, 32);
		// With 180/π degrees per radian, arccot(2) = 26.56° is kept as the integer 26.
		m.arcCot(180 / Math.PI, 32);
		assertEquals(26, m.intValue);
		// A radix given to Calculate stands for that line only.
		MathCalcData f = new MathCalcData();
		assertEquals(255, ms.Calculate(f, MathCalcData.numHex, "ff").getReal(), 0);
		assertEquals(MathCalcData.numFloat, f.mods[MathCalcData.indRadix]);
	}

	@Test
	public void variablesAndAssignment() {
		MathRec a = ms.addRecord(d, new MathRec("A", "A", MathRec.tVariable));
		// Adding a name that already exists returns the existing record.
		assertSame(a, ms.addRecord(d, new MathRec("A", "other", MathRec.tVariable)));
		// → assigns along the chain, so 5 is stored in A and then in x; the next line gives 5 × 5
		// / 2 = 12.5.
		assertEquals("5", calc("2+3\u2192A\u2192x"));
		assertEquals("12.5", calc("A\u00d7x/2"));
		ms.setMem(d, "R", new ComplexMatrix(4));
		// R is set to 4 outside any line, and Rx = 4 × 5 = 20.
		assertEquals("20", calc("Rx"));
		ArrayList<MathRec> vars = new ArrayList<MathRec>();
		ms.getAllVars(d, vars);
		assertEquals(3, vars.size());
		ms.clearVars(d);
		// clearVars zeroes A, x and R but keeps their records, so adding A again returns the same
		// object.
		assertEquals("0", calc("A+x+R"));
		assertSame(a, ms.addRecord(d, new MathRec("A", "A", MathRec.tVariable)));
	}

	@Test
	public void functionTableWithoutIntegration() {
		// With from left unset, 3 parts from 0 to 3 give the 4 points 0..3; x is 7 before and
		// after, so the table does not leave its variable changed.
		MathArray ma = new MathArray();
		ma.formula = "x^2";
		ma.var = x;
		ma.to = 3;
		ma.parts = 3;
		ma.integration = false;
		x.set(7, 0);
		ms.Calculate(d, -1, ma);
		assertEquals("[0,1,2,3]", ComplexMatrix.toString(ma.Xs, d, -1));
		assertEquals("[0,1,4,9]", ComplexMatrix.toString(ma.Ys, d, -1));
		assertEquals("7", calc("x"));
	}
}
