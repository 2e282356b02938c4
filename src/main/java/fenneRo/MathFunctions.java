/*
 * Static numeric helpers used by the calculator: trigonometry in degrees, conversion between
 * radians and degrees, inverse hyperbolic functions built from logarithms, and min, max and
 * average over lists. Combinations and permutations are built on the factorial helper.
 * doubleToString picks a text form from the MathCalcData display settings, and numToString sends
 * radix codes 1 to 4 to the long conversions and everything else to doubleToString.
 */
package fenneRo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MathFunctions
{

	/**
	 * Multiplies 2 through x, so any x of 1 or less gives 1; for example, 5 gives 120.
	 */
	public static long Factorail(long x)
	{
		long result = 1;
		for (long i = 2; i <= x; i++)
		{
			result *= i;
		}
		return result;
	}

	public static double sinD(double angle)
	{
		return Math.sin(angle / 180.0D * Math.PI);
	}

	public static double R2D(double r)
	{
		return r / Math.PI * 180.0D;
	}

	public static double D2R(double d)
	{
		return d / 180.0D * Math.PI;
	}

	public static double cosD(double angle)
	{
		return Math.cos(angle / 180.0D * Math.PI);
	}

	public static double tanD(double angle)
	{
		return Math.tan(angle / 180.0D * Math.PI);
	}

	public static double cot(double x)
	{
		return 1.0 / Math.tan(x);
	}

	public static double coth(double x)
	{
		return Math.cosh(x) / Math.sinh(x);
	}

	public static double arcCosh(double x)
	{
		// Computes ln(x + sqrt(x+1)·sqrt(x-1)).
		return Math.log(Math.sqrt(x + 1.0) * Math.sqrt(x - 1.0) + x);
	}

	public static double arcCot(double x)
	{
		if (x == 0)
		{
			// Zero is answered directly with pi/2 instead of dividing by it. A negative x gives
			// atan(1/x), which lies between -pi/2 and 0.
			return Math.PI * 0.5;
		}
		return Math.atan(1 / x);
	}

	public static double arcCoth(double x)
	{
		// Computes (ln(1 + 1/x) - ln(1 - 1/x)) / 2.
		return Math.log(1 / x + 1) / 2 - Math.log(1 - 1 / x) / 2;
	}

	public static double arcSinh(double x)
	{
		return Math.log(Math.sqrt(x * x + 1.0) + x);
	}

	public static double arcTanh(double x)
	{
		return Math.log(1 + x) / 2 - Math.log(1 - x) / 2;
	}

	/**
	 * An empty list averages to 0. For example, [1, 2, 6] sums to 9 and divided by 3 gives 3.
	 */
	public static double ave(ArrayList<Double> values)
	{
		if (values.size() != 0)
		{
			int m = values.size();
			double summation = 0.0;
			for (int i = 0; i < m; i++)
			{
				summation += values.get(i);
			}
			return summation / m;
		}
		return 0;

	}

	/**
	 * n! / r! / (n-r)!; for example, comb(5, 2) = 120 / 2 / 6 = 10.
	 */
	public static long comb(long n, long r)
	{
		return Factorail(n) / Factorail(r) / Factorail(n - r);
	}

	public static String doubleToString(double f, MathCalcData data)
	{
		String result = "";
		// Whole values print without a decimal point, e.g. 3.0 -> "3"; from 2^63 on a long no
		// longer holds them, so they print as a double, and infinity as ∞.
		if (Double.isInfinite(f))
		{
			result = (f > 0) ? "\u221e" : "-\u221e";
		}
		else if (Math.floor(f) == f)
		{
			result = (Math.abs(f) < 0x1p63) ? Long.toString((long) f) : Double.toString(f);
		}
		else
		{
			if (data == null)
			{
				result = Double.toString(f);
			}
			else if (data.mods[MathCalcData.indMod] == 0)
			{
				int decimals = data.mods[MathCalcData.indDec];
				double rounded = roundOff(f, decimals);
				// A value too small for the chosen decimals, such as 0.0004 with 2 places, would
				// round to 0. It is formatted unrounded instead.
				if (rounded == 0.0)
				{
					DecimalFormat df = MathCalcData.setDecimalFormat(2, decimals);
					result = df.format(f);
				}
				else
				{
					// A value that rounds to a whole number prints as one, e.g. 8.99999999999 -> "9".
					result = doubleToString(rounded, null);
				}
			}
			else
			{
				// Other modes use the formatter held in data, or Double.toString when none is set.
				result = (data.decimalFormat == null) ? Double.toString(f) : data.decimalFormat.format(f);
			}
		}
		return result;
	}

	/**
	 * An empty list returns 0. Otherwise the scan starts from the first element.
	 */
	public static double max(ArrayList<Double> values)
	{
		double result = 0;
		if (values.size() == 0)
		{

		}
		else
		{
			result = values.get(0);
			for (int i = 1; i < values.size(); i++)
			{
				if (values.get(i) > result)
				{
					result = values.get(i);
				}
			}
		}
		return result;

	}

	public static double min(ArrayList<Double> values)
	{
		double result = 0;
		if (values.size() == 0)
		{

		}
		else
		{
			result = values.get(0);
			for (int i = 1; i < values.size(); i++)
			{
				if (values.get(i) < result)
				{
					result = values.get(i);
				}
			}
		}
		return result;

	}

	/**
	 * Java's % keeps the sign of x, so a negative remainder is shifted up by y: mod(-7, 3) gives
	 * -1 + 3 = 2.
	 */
	public static long mod(long x, long y)
	{
		long result = x % y;
		if (result < 0)
		{
			result += y;
		}
		return result;
	}

	/**
	 * Radix codes are 1 for binary, 2 for octal, 3 for decimal and 4 for hex. The cast truncates
	 * the fraction, so 5.9 in binary is "101".
	 */
	public static String numToString(int radix, double v, MathCalcData data)
	{
		String result = "";
		if (radix == 1)
		{
			result = Long.toBinaryString((long) v);
		}
		else if (radix == 2)
		{
			result = Long.toOctalString((long) v);
		}
		else if (radix == 3)
		{
			result = Long.toString((long) v);
		}
		else if (radix == 4)
		{
			result = Long.toHexString((long) v);
		}
		else
		{
			result = doubleToString(v, data);
		}
		return result;
	}

	/**
	 * n! / (n-r)!; for example, perm(5, 2) = 120 / 6 = 20.
	 */
	public static long perm(long n, long r)
	{
		return Factorail(n) / Factorail(n - r);
	}

	public static double roundOff(double x, int position)
	{

		// Rounds x to the given number of decimal places

		double a = x;

		// Example: 3.14159 with 2 places becomes 314.159, floor(314.659) is 314, and dividing
		// gives 3.14. Halves go upward, so -2.5 with 0 places gives -2.
		a = a * (Math.pow(10.0, (double) position));
		// Rounded in double: Math.round's long would cap 1000000000.5 with 10 places at 2^63.
		a = Math.floor(a + 0.5);

		double choppedOff = a;
		choppedOff = choppedOff / Math.pow(10, (double) position);

		return choppedOff;
	}

	/**
	 * The decimal exponent sets a scale that leaves one digit before the point. For example, 345
	 * has log10 of about 2.54, so d is 3, power is -2 and the magnitude is 0.01; 3.45 rounds to 3,
	 * and 3 / 0.01 gives 300.
	 */
	public static float roundToOneSignificantFigure(double num)
	{
		final float d = (float) Math.ceil((float) Math.log10(num < 0 ? -num : num));
		final int power = 1 - (int) d;
		final float magnitude = (float) Math.pow(10, power);
		final long shifted = Math.round(num * magnitude);
		return shifted / magnitude;
	}

}
