package fenneRo;

//---------------------------------------------------------------------------
/**
 * One unit of a UCDim. A value v of this unit is (v + a) * b + c in its reference: ref when it is
 * set, else the dimension's base unit (the one with 0, 1, 0).
 */
public class UCUnit {
	// SI prefixes offered by the prefix spinners; index 0 is no prefix. calcPref gives the factor.
	public static final String[] prefixesSymbols = {"-", "Y", "Z", "E", "P", "T", "G", "M", "k", "h", "da",
		"d", "c", "m", "&#181;", "n", "p", "f", "a", "z", "y"};
	public static final String[] prefixesStrs = {"- (none)", "Y (yotta)", "Z (zetta)", "E (exa)", "P (peta)",
		"T (tera)", "G (giga)", "M (mega)", "k (kilo)", "h (hecto)", "da (deca)", "d (deci)", "c (centi)",
		"m (milli)", "&#181; (micro)", "n (nano)", "p (pico)", "f (femto)", "a (atto)", "z (zepto)", "y (yocto)"};
	protected static final int[] prefixesPowers = {0, 24, 21, 18, 15, 12, 9, 6, 3, 2, 1,
		-1, -2, -3, -6, -9, -12, -15, -18, -21, -24};

	public String name = "";
	public double a = 0, b = 1, c = 0;
	public UCUnit ref = null;
	public UCDim dim = null;
	public boolean custom = false;
	public boolean favourite = false;

	public UCUnit() {
		super();
	}

	/**
	 * Factor of prefix index i, e.g. 8 (k) gives 1000; an index out of range gives 1.
	 */
	public static double calcPref(int i) {
		if (i < 0 || i >= prefixesPowers.length)
			return 1;
		return Math.pow(10, prefixesPowers[i]);
	}

	/**
	 * Radix code of a unit of the Number dimension (its index: 0 Float, 1 Bin, 2 Oct, 3 Dec,
	 * 4 Hex); any other unit gives def.
	 */
	public static int getRadix(UCUnit unit, int def) {
		if (unit == null || unit.dim == null || unit.dim.specialDim != UCDim.sdNumber)
			return def;
		return unit.getIndex();
	}

	/**
	 * Converts mat, given in src, into this unit.
	 */
	public ComplexMatrix convertFrom(ComplexMatrix mat, UCUnit src, int bits) {
		return dim == null ? mat : dim.convert(mat, src, this, bits);
	}

	/**
	 * Converts mat, given in this unit, into dst.
	 */
	public ComplexMatrix convertTo(ComplexMatrix mat, UCUnit dst, int bits) {
		return dim == null ? mat : dim.convert(mat, this, dst, bits);
	}

	public String getDimName() {
		return dim == null ? "" : dim.name;
	}

	public int getIndex() {
		return dim == null ? -1 : dim.getUnitInt(this);
	}
}
//---------------------------------------------------------------------------
