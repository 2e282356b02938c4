package fenneRo;

import java.util.ArrayList;

//---------------------------------------------------------------------------
/**
 * A dimension of the unit converter: its units, the powers of the base dimensions, and the
 * units last chosen to convert from and to. A value in unit u is (v + u.a) * u.b + u.c in u.ref,
 * or in the base unit when u.ref is null; a chain of refs ends at the base unit.
 */
public class UCDim {
	// Indices into dimPowers
	public static final int dimLength = 0,
							dimMass = 1,
							dimTime = 2,
							dimCurrent = 3,
							dimTemperature = 4,
							dimLuminous = 6,
							dimData = 7;
	protected static final String[] dimSymbols = {"L", "M", "T", "I", "&#920;", "N", "J", "D"};
	// Special dims: the Number dim changes only the radix a value is shown in; dBm to Watt is
	// logarithmic.
	public static final int sdNumber = 1,
							sddBmToWatt = 2;

	public String name = "";
	public String symbol = "";
	public int[] dimPowers = new int[8];
	public int specialDim = 0;
	public boolean custom = false;
	public boolean favourite = false;
	public ArrayList<UCUnit> units = new ArrayList<UCUnit>();
	public UCUnit uRef = null, uFrom = null, uTo = null;

	public UCDim() {
		super();
	}

	public UCUnit addUnit(UCUnit u) {
		u.dim = this;
		units.add(u);
		return u;
	}

	public UCUnit addUnit(String name, double b) {
		return addUnit(name, 0, b, 0);
	}

	public UCUnit addUnit(String name, double a, double b, double c) {
		UCUnit u = new UCUnit();
		u.name = name;
		u.a = a;
		u.b = b;
		u.c = c;
		return addUnit(u);
	}

	/**
	 * Drops null units.
	 */
	public void clean() {
		for (int i=0; i<units.size(); ) {
			if (units.get(i) == null)
				units.remove(i);
			else
				i++;
		}
	}

	public void release() {
		for (int i=0; i<units.size(); i++) {
			UCUnit u = units.get(i);
			if (u != null) {
				u.ref = null;
				u.dim = null;
			}
		}
		units.clear();
		uRef = uFrom = uTo = null;
	}

	public ComplexMatrix convert(ComplexMatrix mat, UCUnit src, UCUnit dst, int bits) {
		return convertFromRef(convertBackToRef(mat, src, bits), dst, bits);
	}

	/**
	 * The units from u along its refs, u first; stops at a unit that refers to itself or repeats.
	 */
	protected ArrayList<UCUnit> getChain(UCUnit u) {
		ArrayList<UCUnit> chain = new ArrayList<UCUnit>();
		while (u != null && !chain.contains(u)) {
			chain.add(u);
			u = u.ref;
		}
		return chain;
	}

	/**
	 * Turns mat, given in u, into the base unit, in place, and returns it.
	 */
	public ComplexMatrix convertBackToRef(ComplexMatrix mat, UCUnit u, int bits) {
		if (mat == null || u == null || specialDim == sdNumber)
			return mat;
		if (specialDim == sddBmToWatt) {
			// W = 10^((dBm - 30) / 10)
			if (u != uRef) {
				mat.sub(30.0, bits);
				mat.mul(Math.log(10) / 10, bits);
				mat.exp(bits);
			}
			return mat;
		}
		ArrayList<UCUnit> chain = getChain(u);
		for (int i=0; i<chain.size(); i++) {
			UCUnit r = chain.get(i);
			mat.add(r.a, bits);
			mat.mul(r.b, bits);
			mat.add(r.c, bits);
		}
		return mat;
	}

	/**
	 * Turns mat, given in the base unit, into u, in place, and returns it.
	 */
	public ComplexMatrix convertFromRef(ComplexMatrix mat, UCUnit u, int bits) {
		if (mat == null || u == null || specialDim == sdNumber)
			return mat;
		if (specialDim == sddBmToWatt) {
			// dBm = 10 log10(W) + 30
			if (u != uRef) {
				mat.log(bits);
				mat.mul(10.0, bits);
				mat.add(30.0, bits);
			}
			return mat;
		}
		ArrayList<UCUnit> chain = getChain(u);
		for (int i=chain.size()-1; i>=0; i--) {
			UCUnit r = chain.get(i);
			mat.sub(r.c, bits);
			mat.div(r.b, bits);
			mat.sub(r.a, bits);
		}
		return mat;
	}

	/**
	 * The powers as text, e.g. "L<small><sup>2</sup><big>T<small><sup>-2</sup><big>"; a special
	 * dim gives its symbol.
	 */
	public String getDimFormula() {
		if (specialDim != 0)
			return symbol;
		String s = "";
		for (int i=0; i<dimPowers.length; i++) {
			if (dimPowers[i] == 0)
				continue;
			s += dimSymbols[i];
			if (dimPowers[i] != 1)
				s += "<small><sup>" + Integer.toString(dimPowers[i]) + "</sup><big>";
		}
		return s;
	}

	/**
	 * Favourite units, in list order.
	 */
	public void getFavouriteList(ArrayList<UCUnit> list) {
		list.clear();
		for (int i=0; i<units.size(); i++) {
			UCUnit u = units.get(i);
			if (u != null && u.favourite)
				list.add(u);
		}
	}

	/**
	 * Null for an index out of range.
	 */
	public UCUnit getUnit(int index) {
		if (index < 0 || index >= units.size())
			return null;
		return units.get(index);
	}

	/**
	 * -1 for null or a unit not in this dim.
	 */
	public int getUnitInt(UCUnit u) {
		if (u == null)
			return -1;
		return units.indexOf(u);
	}

	public UCUnit findUnit(String name) {
		for (int i=0; i<units.size(); i++) {
			UCUnit u = units.get(i);
			if (u != null && name.contentEquals(u.name))
				return u;
		}
		return null;
	}

	/**
	 * Appends the units whose name contains name.
	 */
	public void findUnits(String name, ArrayList<UCUnit> list) {
		for (int i=0; i<units.size(); i++) {
			UCUnit u = units.get(i);
			if (u != null && u.name.contains(name))
				list.add(u);
		}
	}

	public void getUnitNames(ArrayList<String> names) {
		names.clear();
		for (int i=0; i<units.size(); i++) {
			UCUnit u = units.get(i);
			names.add(u == null ? "" : u.name);
		}
	}

	/**
	 * The first count unit names joined by ", ", with "..." when more follow.
	 */
	public String getUnitNames(int count) {
		String s = "";
		for (int i=0; i<units.size() && i<count; i++) {
			UCUnit u = units.get(i);
			if (i > 0)
				s += ", ";
			s += u == null ? "" : u.name;
		}
		if (units.size() > count)
			s += s.isEmpty() ? "..." : ", ...";
		return s;
	}
}
//---------------------------------------------------------------------------
