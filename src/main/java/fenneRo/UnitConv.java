/*
 * Holds a catalogue of measurement dimensions, each a UCDim with its list of UCUnit entries, and
 * converts values between units of the same dim. reset() builds the built-in catalogue. Lookups
 * find dims and units by name, and convert() hands the work to the dim that owns both units. State
 * can be saved in three forms: preferences (writeData/loadData), a binary file
 * (writeToFile/loadFromFile) and a Parcel. Preferences and files match saved entries to dims and
 * units by list position and create only the extra entries, so the list should already hold the
 * built-in dims in reset() order. A parcel carries every dim in full, so CREATOR starts from an
 * empty list.
 */
package fenneRo;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import xIO.XInputStream;
import xIO.XOutputStream;

//---------------------------------------------------------------------------
public class UnitConv implements Parcelable {
	public static final String LOG = "UNITCONV";
	/**
	 * Prefix of every preference key used by writeData and loadData. A key is this prefix, then
	 * the dim index, then a field code, with unit fields adding a comma and the unit index. For
	 * example, the favourite flag of dim 3 is "CONV3f" and that of its unit 2 is "CONV3,2f".
	 */
	protected static final String prefCodeDim = "CONV"; //common string for various Preference code

	public MathCalcData data = new MathCalcData();
	
	/**
	 * List order is the identity that preferences and files rely on, since entries are saved and
	 * matched by index. Null entries can appear; most loops skip them and clean() removes them.
	 */
	public ArrayList<UCDim> dims = new ArrayList<UCDim>();
		
	/**
	 * With setAll false the dim list stays empty, which is how CREATOR gets a blank object to fill
	 * from a parcel.
	 */
	public UnitConv(boolean setAll) {
		super();
		if (setAll) {
			reset();
		}
	}
	
	/**
	 * Adds a dim built by the caller and always flags it custom, so writeData and writeToFile save
	 * its name, symbol, powers and reference as well. Its uRef is left as the caller set it.
	 */
	public UCDim addDim(UCDim dim){
		dim.custom = true;
		dims.add(dim);
		return dim;
	}

	/**
	 * Builds a dim from a powers array and gives it a reference unit made with the four-argument
	 * addUnit and the values 0, 1, 0. The result is not flagged custom, so the save methods store
	 * only its flags and indices for it.
	 */
	public UCDim addDim(String name, String symbol, int[] dim, String unitName){
		UCDim d = new UCDim();
		d.name = name;
		d.symbol = symbol;
		// Copies only as many powers as both arrays hold. Entries of dimPowers past the end of dim
		// keep the value UCDim gave them, and extra entries in dim are ignored.
		for (int i=0; i<d.dimPowers.length; i++)
			if (i<dim.length)
				d.dimPowers[i] = dim[i];		
		dims.add(d);
		d.uRef = d.addUnit(unitName, 0, 1, 0);
		return d;
	}

	/**
	 * Used for dims that are not described by powers. All powers are set to zero and the
	 * specialDim code marks the dim instead.
	 */
	public UCDim addDim(String name, String symbol, int specialDim, String unitName){
		UCDim d = new UCDim();
		d.name = name;
		d.symbol = symbol;
		for (int i=0; i<d.dimPowers.length; i++)
			d.dimPowers[i] = 0;
		d.specialDim = specialDim;
		dims.add(d);
		d.uRef = d.addUnit(unitName, 0, 1, 0);
		return d;
	}
	
	/**
	 * The index only moves on when the entry is kept, because remove() shifts the next entry into
	 * the same slot. For example, [A, null, B] keeps A at 0, removes the null at 1, and then
	 * checks B, which is now at 1.
	 */
	public void clean() {
		for (int i=0; i<dims.size(); ) {
			UCDim d = dims.get(i);
			if (d != null) {
				d.clean();
				i++;
			} else 
				dims.remove(i);
		}
	}
	
	/**
	 * Each dim is released before the list is emptied. After this call the object holds no dims
	 * until reset() or a load adds more.
	 */
	public void clear() {
		for (int i=0; i<dims.size(); i++) {
			UCDim d = dims.get(i);
			if (d != null)
				d.release();
		}
		dims.clear();
	}

	/**
	 * Returns null unless both units exist and belong to the very same dim object. Dims with equal
	 * powers, such as Energy and Work, are still separate objects, so their units cannot be
	 * converted into each other here.
	 */
	public ComplexMatrix convert(ComplexMatrix mat, UCUnit src, UCUnit dst, int bits) {
		if (src == null || dst == null || src.dim != dst.dim)
			return null;
		return src.dim.convert(mat, src, dst, bits);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Exact, case-sensitive match on the dim name. The first matching dim in list order wins.
	 */
	public UCDim findDim(String name) {
		for (int i=0; i<dims.size(); i++) {
			UCDim d = dims.get(i);
			if (d == null)
				continue;
			if (name.contentEquals(d.name))
				return d;
		}
		return null;
	}
	
	/**
	 * Keeps every dim whose name contains the text, using a case-sensitive substring test, so an
	 * empty string matches all non-null dims. The output list is cleared first.
	 */
	public void findDims(String name, ArrayList<UCDim> dimList){
		dimList.clear();
		for (int i=0; i<dims.size(); i++) {
			UCDim d = dims.get(i);
			if (d == null)
				continue;
			if (d.name.contains(name))
				dimList.add(d);
		}
	}
	
	/**
	 * When several dims share the name, the search moves past a dim that lacks the unit and tries
	 * the next one. Unit names in the catalogue hold HTML-style markup such as
	 * <small><sup>2</sup><big>, so unitName must include that markup to match.
	 */
	public UCUnit findUnit(String dimName, String unitName) {
		for (int i=0; i<dims.size(); i++) {
			UCDim d = dims.get(i);
			if (d == null)				
				continue;
			if (!dimName.contentEquals(d.name))
				continue;
			UCUnit u = d.findUnit(unitName);
			if (u != null)
				return u;
		}
		return null;
	}
	
	/**
	 * The list is cleared once here, then each dim's findUnits receives the same list, so the
	 * result gathers matches from all dims in list order.
	 */
	public void findUnits(String name, ArrayList<UCUnit> unitList){
		unitList.clear();
		for (int i=0; i<dims.size(); i++) {
			UCDim d = dims.get(i);
			if (d != null)
				d.findUnits(name, unitList);
		}
	}
	
	/**
	 * Null entries are counted as zero.
	 */
	public int getCustomDimsCount() {
		int res = 0;
		for (int i=0; i<dims.size(); i++) {
			UCDim d = dims.get(i);
			res += d != null && d.custom ? 1 : 0;
		}
		return res;
	}
	
	public int getFavouriteDimsCount() {
		int res = 0;
		for (int i=0; i<dims.size(); i++) {
			UCDim d = dims.get(i);
			res += d != null && d.favourite ? 1 : 0;
		}
		return res;
	}
	
	/**
	 * Compares by identity, not by name, and returns -1 when the dim is not in the list.
	 */
	public int getDimIndex(UCDim dim){
		for (int i=0; i<dims.size(); i++)
			if (dims.get(i) == dim)
				return i;
		return -1;
	}
	
	public static String getDimFormula(UCDim dim) {
		return dim == null ? "" : dim.getDimFormula();
	}
	
	/**
	 * A null dimList means the whole catalogue. The names come out in the same order as the dims,
	 * so an index into names also indexes the list.
	 */
	public void getDimNames(ArrayList<UCDim> dimList, ArrayList<String> names) {
		names.clear();
		if (dimList == null)
			dimList = dims;
		for (int i=0; i<dimList.size(); i++) {
			UCDim d = dimList.get(i);
			names.add(d.name);
		}
	}
	
	public static String getUnitNames(UCDim dim, int count) {
		return dim == null ? "" : dim.getUnitNames(count);
	}

	/**
	 * Null units are skipped, so names can be shorter than unitList, and its indices then no
	 * longer line up.
	 */
	public void getUnitNames(ArrayList<UCUnit> unitList, ArrayList<String> names) {
		names.clear();
		if (unitList == null)
			return;
		for (int i=0; i<unitList.size(); i++) {
			UCUnit u = unitList.get(i);
			if (u != null)
				names.add(u.name);
		}
	}
	
	public boolean hasFavouriteDim() {
		for (int i=0; i<dims.size(); i++) {
			UCDim d = dims.get(i);
			if (d != null && d.favourite)
				return true;
		}
		return false;		
	}
	
	/**
	 * Reads the state saved by writeData, key for key. Indices below the current list size update
	 * existing dims in place. Higher indices create new custom dims from the saved name, symbol,
	 * powers and special code. If the saved count is 0 or missing, nothing changes.
	 */
	public void loadData(SharedPreferences prefs) {
		String prefix;
		int i, j, dimsCount, unitsCount;
		
		dimsCount = prefs.getInt(prefCodeDim + "dc", 0);
		for (i=0; i<dimsCount; i++) {
			prefix = prefCodeDim + Integer.toString(i);
			UCDim d;
			// Only dims past the current list get their description read. Earlier ones keep what
			// reset() gave them and take only their flags and unit choices from preferences.
			if (i>=dims.size()) {
				d = new UCDim();
				d.name = prefs.getString(prefix + "n", "");
				d.symbol = prefs.getString(prefix + "s", "");
				d.custom = true;
				for (j=0; j<d.dimPowers.length; j++)
					d.dimPowers[j] = prefs.getInt(prefix + "d" + Integer.toString(j), 0);
				d.specialDim = prefs.getInt(prefix + "sd", 0);
				dims.add(d);
			} else
				d = dims.get(i);
			d.favourite = prefs.getBoolean(prefix + "f", false);
			unitsCount = prefs.getInt(prefix + "uc", 0);
			for (j=0; j<unitsCount; j++) {
				UCUnit u;
				// Saved units at existing positions keep their built-in definition. Those past the
				// end are added with factor 1.0 and flagged custom, so the branch below then
				// overwrites their reference and a, b, c from the saved values.
				if (j<d.units.size()) 
					u = d.units.get(j);
				else {
					String name = prefs.getString(prefix + "," + Integer.toString(j) + "n", "");
					u =  d.addUnit(name, 1.0);
					u.custom = true;
				}
				String unitPrefix = prefix + "," + Integer.toString(j);
				if (u != null) {
					u.favourite = prefs.getBoolean(unitPrefix + "f", false);
					// Built-in units get only their favourite flag from preferences. Only custom
					// units carry a saved reference and coefficients.
					if (u.custom) {
						u.ref = d.getUnit(prefs.getInt(unitPrefix + "r", 0));
						u.custom = true;
						u.a = prefs.getFloat(unitPrefix + "a", 0);
						u.b = prefs.getFloat(unitPrefix + "b", 0);
						u.c = prefs.getFloat(unitPrefix + "c", 0);
					}
				}
			}
			// A reference unit is saved only for custom dims, so built-in dims keep the one set by
			// addDim.
			if (d.custom) 
				d.uRef = d.getUnit(prefs.getInt(prefix + "r", 0));
			// The from and to selections are saved as numbers made by getUnitInt. getUnit turns
			// each number back into a unit of this dim, with 0 used when the key is missing.
			d.uFrom = d.getUnit(prefs.getInt(prefix + "uf", 0));
			d.uTo = d.getUnit(prefs.getInt(prefix + "ut", 0));
		}
	}

	/**
	 * Returns false when the file is missing or when any read throws, and true after every saved
	 * dim has been applied. The stream is closed in the inner finally, whichever way the read
	 * ends.
	 */
	public boolean loadFromFile(String fName) {
		try {
			File file = new File(fName);
			if (!file.exists())
				return false;
			InputStream stream = new FileInputStream(fName);
			XInputStream xStream = new XInputStream(stream);
			try {
				int i, j, dimsCount, unitsCount;
				
				dimsCount = xStream.readInt();
				// This read order must mirror writeToFile field for field. Name, symbol, powers
				// and special dim come only for custom dims, which all dims beyond the existing
				// count become. Then come favourite and unit count. Each unit has its custom
				// fields followed by its favourite flag. Last are the reference (custom dims
				// only), then the from and to indices. A read out of step misaligns everything
				// after it.
				for (i=0; i<dimsCount; i++) {
					UCDim d;
					if (i<dims.size()) 
						d = dims.get(i);
					else {
						d = new UCDim();
						d.custom = true;
						dims.add(d);
					}
					if (d.custom) {
						d.name = xStream.readString();
						d.symbol = xStream.readString();
						d.dimPowers = xStream.readInts(d.dimPowers.length);
						d.specialDim = xStream.readInt();
					}
					d.favourite = xStream.readBoolean();
					unitsCount = xStream.readInt();
					for (j=0; j<unitsCount; j++) {
						UCUnit u;
						if (j<d.units.size()) 
							u = d.units.get(j);
						else {
							// A freshly added unit is marked custom so the reads of its name,
							// reference and a, b, c below happen, matching what the writer
							// emitted for it.
							u =  d.addUnit("", 1.0);
							u.custom = true;
						}
						if (u != null) {
							if (u.custom) {
								u.name = xStream.readString();
								u.ref = d.getUnit(xStream.readInt());
								u.a = xStream.readDouble();
								u.b = xStream.readDouble();
								u.c = xStream.readDouble();
							}
							u.favourite = xStream.readBoolean();
						}
					}
					if (d.custom) 
						d.uRef = d.getUnit(xStream.readInt());
					d.uFrom = d.getUnit(xStream.readInt());
					d.uTo = d.getUnit(xStream.readInt());
				}
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				stream.close();
			}
		} catch (Exception ec) {
			return false;
		}		
	}
	
	/**
	 * Appends dims without clearing the list first. Each dim comes back complete, with name,
	 * symbol, flags, powers, units and selections, in the order writeToParcel wrote them.
	 */
	public void loadFromParcel(Parcel in) {
		int dimCount = in.readInt();		
		for (int i=0; i<dimCount; i++) {
			UCDim d = new UCDim();
			if (d == null)
				continue;
			d.name = in.readString();
			d.symbol = in.readString();
			int flags = in.readInt();
			// Flag bits match writeToParcel: bit 1 means favourite and bit 2 means custom. A
			// stored 3 sets both.
			d.favourite = (flags & 1) > 0;
			d.custom = (flags & 2) > 0;
			// Parcel.readIntArray fills the existing array and throws if the stored length
			// differs, so both sides must use the same dimPowers length.
			in.readIntArray(d.dimPowers);
			d.specialDim = in.readInt();
			dims.add(d);
			int unitCount = in.readInt();
			// Every unit is created by name before any reference is read. This way each reference
			// number read in the next loop goes to getUnit with the dim's whole unit list already
			// built.
			for (int j=0; j<unitCount; j++) {
				String name = in.readString();
				d.addUnit(name, 1.0);
			}
			for (int j=0; j<unitCount; j++) {
				UCUnit u = d.units.get(j);
				if (u != null) {
					u.ref = d.getUnit(in.readInt());
					int unitFlags = in.readInt();
					u.favourite = (unitFlags & 1)>0;
					u.custom = (unitFlags & 2)>0;					
					u.a = in.readFloat();
					u.b = in.readFloat();
					u.c = in.readFloat();					
				} else {
					// Reads and throws away the same five values that a present unit would use.
					// Skipping them would leave every later read out of step with the parcel.
					d.getUnit(in.readInt());
					in.readInt();
					in.readFloat();
					in.readFloat();
					in.readFloat();					
				}
			}
			// These three numbers are written for every dim, custom or not, so they are always
			// read here.
			d.uRef = d.getUnit(in.readInt());
			d.uFrom = d.getUnit(in.readInt());
			d.uTo = d.getUnit(in.readInt());
		}
	}
	
	/**
	 * Only the first entry identical to dim is removed and released. If the dim is not in the
	 * list, nothing happens and it is not released.
	 */
	public void removeDim(UCDim dim){
		for (int i=0; i<dims.size(); i++) {
			UCDim d = dims.get(i);
			if (d == dim) {
				dims.remove(i);
				dim.release();
				return;
			}
		}
	}
	
	/**
	 * Clears the list and rebuilds the built-in dims in a fixed order. Preferences and files match
	 * saved entries by position, so adding, removing or reordering dims here changes which saved
	 * settings land on which dim. One powers array is reused for every dim and zeroed before each
	 * one.
	 */
	public void reset() {
		clear();
		// The array has eight slots, and the UCDim constants such as dimLength and dimTime choose
		// which slot each base quantity uses.
		int[] dim = new int[8];
		Arrays.fill(dim, 0);
		// The first dim has all powers zero and a placeholder name, symbol and unit, so it always
		// sits at index 0.
		addDim("-", "-", dim, "-");
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength]  = 1;
		dim[UCDim.dimTime] = -2;
		// Length to the first power and time to the minus second give m/s², and the name passed as
		// the last argument becomes the reference unit. Each later addUnit number is given
		// relative to that reference. Here km/s² gets 1000 and cm/s² gets 0.01.
		UCDim d = addDim("Acceleration", "a", dim, "m/s<small><sup>2</sup><big>");
		d.addUnit("cm/s<small><sup>2</sup><big>", 0.01);
		d.addUnit("mm/s<small><sup>2</sup><big>", 0.001);
		d.addUnit("km/s<small><sup>2</sup><big>", 1000);
		d.addUnit("ft/s<small><sup>2</sup><big>", 0.3048);
		d.addUnit("inch/s<small><sup>2</sup><big>", 0.0254);
		d.addUnit("km/h.s", 0.277778);
		d.addUnit("mile/s<small><sup>2</sup><big>", 1609.34);
		d.addUnit("mile/h.s", 0.44704);
		d.addUnit("Galieo", 0.01);
		d.addUnit("Gravity (Earth)", 9.80665);
				
		Arrays.fill(dim, 0);
		// Angle keeps all powers zero, the same powers as the placeholder dim. Convert still keeps
		// them apart, because it compares dim objects.
		d = addDim("Angle", String.valueOf('\u0398'), dim, "radian");
		d.addUnit("degree", 0.017453286);
		d.addUnit("grade", 0.015707958);
		d.addUnit("minute", 0.000290889);
		d.addUnit("revolution", 6.283183061);
		d.addUnit("right angle", 1.570795765);
		d.addUnit("second", 0.00000484814);
		d.addUnit("Circle", 6.283185307);
		d.addUnit("Mil", 0.000981748);
		d.addUnit("Octant", 0.785398163);
		d.addUnit("Quadrant", 1.570796327);
		d.addUnit("Sextant", 1.047197551);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = 2;
		d = addDim("Area", "A", dim, "m<small><sup>2</sup><big>");
		d.addUnit("cm<small><sup>2</sup><big>", 0.0001);
		d.addUnit("mm<small><sup>2</sup><big>", 0.000001);
		d.addUnit("kilometer<small><sup>2</sup><big>", 1000000);
		d.addUnit("inch<small><sup>2</sup><big>", 0.00064516);
		d.addUnit("Ft<small><sup>2</sup><big>", 0.092903);
		d.addUnit("yard<small><sup>2</sup><big>", 0.836127);
		d.addUnit("mile<small><sup>2</sup><big>", 2.59E06);
		d.addUnit("acre", 4046.86);
		d.addUnit("are", 100);
		d.addUnit("hectare", 10000);
		d.addUnit("Township", 93239571.97);
				
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = -1;		
		dim[UCDim.dimLength] =-2;
		dim[UCDim.dimTime] = 4;
		dim[UCDim.dimCurrent] = 2;		
		d = addDim("Capacitance", "C", dim, "farad");		
		d.addUnit("Ampere second/volt", 1);
		d.addUnit("Coulomb/Vot", 1);
		d.addUnit("Gause", 1);		
		d.addUnit("Second/ohm", 1);
		d.addUnit("Abfarad", 1E9);
		d.addUnit("Jar", 1.111111111E-9);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = -2;
		dim[UCDim.dimTime] = 1;
		dim[UCDim.dimCurrent] = 1;
		d = addDim("Charge Density", "Q", dim, "coulomb/m<small><sup>2</sup><big>");		
		d.addUnit("C/cm<small><sup>2</sup><big>", 10000);
		d.addUnit("C/in<small><sup>2</sup><big>", 1550.0031);
		d.addUnit("abC/m<small><sup>2</sup><big>", 10);
		d.addUnit("abC/cm<small><sup>2</sup><big>", 100000);
		d.addUnit("abC/in<small><sup>2</sup><big>", 15500.031);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = -1;		
		dim[UCDim.dimLength] = 1;
		dim[UCDim.dimTime] = 2;
		d = addDim("Compressibility", "" , dim, "m<small><sup>3</sup><big>/m<small><sup>3</sup><big>.kPa");
		d.addUnit("ft<small><sup>3</sup><big>/ft<small><sup>3</sup><big>.PSI", 0.145038);
		d.addUnit("m<small><sup>3</sup><big>/m<small><sup>3</sup><big>.atm", 0.00986923);
		d.addUnit("m<small><sup>3</sup><big>/m<small><sup>3</sup><big>.bar", 0.01);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimData] = 1;
		d = addDim("Data size", "", dim,  "Byte");
		d.addUnit("bit", 0.125);
		d.addUnit("kilo Byte", 1E3);
		d.addUnit("Mega Byte", 1E6);
		d.addUnit("Giga Byte", 1E9);
		d.addUnit("Tera Byte", 1E12);
		d.addUnit("Peta Byte", 1E15);
		d.addUnit("Exa Byte", 1E18);
		d.addUnit("Zetta Byte", 1E21);
		d.addUnit("Yotta Byte", 1E24);
		d.addUnit("Nibble", 0.5);
		d.addUnit("Word", 2);
		d.addUnit("Double Word", 4);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimData] = 1;
		d = addDim("Data size (JEDEC)", "", dim,  "Byte");
		d.addUnit("bit", 0.125);
		d.addUnit("kilo Byte", 1024);
		d.addUnit("Mega Byte", 1048576);
		d.addUnit("Giga Byte", 1073741824);
		d.addUnit("Tera Byte", 1.09951E12);
		d.addUnit("Peta Byte", 1.1259E15);
		d.addUnit("Exa Byte", 1.15292E18);
		d.addUnit("Zetta Byte", 1.18059E21);
		d.addUnit("Yotta Byte", 1.20893E24);
		d.addUnit("Nibble", 0.5);
		d.addUnit("Word", 2);
		d.addUnit("Double Word", 4);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimTime] = -1;
		dim[UCDim.dimData] = 1;
		d = addDim("Data transfer", "", dim,  "Byte/sec");
		d.addUnit("Byte/min", 0.016666667);
		d.addUnit("Byte/hour", 0.000277778);
		d.addUnit("bit/sec", 0.125);
		d.addUnit("bit/min", 0.002083333);
		d.addUnit("bit/hour", 0.0000347222);
		d.addUnit("Kilo byte/sec", 1024);
		d.addUnit("Kilo Byte/min", 17.0666667);
		d.addUnit("Kilo Byte/hour", 0.284444444);
		d.addUnit("Mega Byte/sec", 1048576);
		d.addUnit("Mega Byte/min", 17476.2667);
		d.addUnit("Mega Byte/hour", 291.271111);
		
		Arrays.fill(dim, 0);
		// The special dim code is set here instead of powers. The zero-fill on the line above has
		// no effect on this dim, since this addDim overload zeroes its own powers.
		d = addDim("dBm to Watt", "dBm to Watt", UCDim.sddBmToWatt, "Watt");
		d.addUnit("dBm", 2);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = 2;		
		dim[UCDim.dimTime] = -1;
		d = addDim("Diffusivity", "" , dim,  "m<small><sup>2</sup><big>/s");
		d.addUnit("cm<small><sup>2</sup><big>/h", 0.0000000278);
		d.addUnit("cm<small><sup>2</sup><big>/s", 0.0001);
		d.addUnit("ft<small><sup>2</sup><big>/h", 0.0000258);
		d.addUnit("ft<small><sup>2</sup><big>/s", 0.092903);
		d.addUnit("m<small><sup>2</sup><big>/h", 0.000277778);
		d.addUnit("mm<small><sup>2</sup><big>/h", 2.78e-10);
		d.addUnit("mm<small><sup>2</sup><big>/s", 0.000001);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimTime] = 1;
		dim[UCDim.dimCurrent] = 1;		
		d = addDim("Electrical Charge", "q", dim,  "coulomb");
		d.addUnit("Amp.s", 1);
		d.addUnit("abcoulomb", 10);
		d.addUnit("Amp.h", 3600);
		d.addUnit("electron charge", 1.6e-19);
		d.addUnit("faraday", 96503.5);
		d.addUnit("franklin", 3.34e-10);
		d.addUnit("statcoulomb", 3.34e-10);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimCurrent] = 1;		
		d = addDim("Current", "A", dim,  "amp");
		d.addUnit("Biot", 10);
		d.addUnit("Centiampere", 0.01);
		d.addUnit("Coulomb/Second", 1);
		d.addUnit("Deciampere", 0.1);
		d.addUnit("Dekaampere", 10);
		d.addUnit("Franklin/Sec", 3.33564095E-10);
		d.addUnit("Gaussian Eectric Current", 3.33564095E-10);
		d.addUnit("Gilbert", 0.795774715);
		d.addUnit("Hectoampere", 100);
		d.addUnit("Kiloampere", 1000);
		d.addUnit("Megaampere", 1e6);
		d.addUnit("Micro ampere", 1e-6);
		d.addUnit("Nanoampere", 1E-9);
		d.addUnit("Siemens Volt", 1);
		d.addUnit("Statampere", 3.33564095E-10);
		d.addUnit("Weber/Henry", 1);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;		
		dim[UCDim.dimLength] = 2;
		dim[UCDim.dimTime] = -2;
		d = addDim("Energy", "E", dim,  "J");
		d.addUnit("Nm", 1);
		d.addUnit("kJ", 1000.0);
		d.addUnit("Btu", 1055.06);
		d.addUnit("cal", 4.1868);
		d.addUnit("kcal", 4186.8);
		d.addUnit("Chu", 1899.1);
		d.addUnit("kWh", 3600000);
		d.addUnit("erg(=dyn.cm)", 1e-7);
		d.addUnit("ft.lbf", 1.35582);
		d.addUnit("hp.h", 2.68e6);
		d.addUnit("kgf.m", 9.80665);

		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = 2;
		dim[UCDim.dimTime] = -2;
		d = addDim("Enthalpy", "", dim,  "kJ/kg");
		d.addUnit("J/g", 1);
		d.addUnit("Btu/lb", 2.326);
		d.addUnit("cal/g", 4.1868);
		d.addUnit("Chu/lb", 4.1868);
		d.addUnit("kcal/kg", 4.1868);
		d.addUnit("erg/g", 1e-7);
		d.addUnit("ft.lbf/lb", 0.00298907);
		d.addUnit("kgf.m/kg", 0.00980665);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = 2;
		dim[UCDim.dimTime] = -2;
		dim[UCDim.dimTemperature] = -1;
		d = addDim("Entropy" , "S", dim,  "kJ/kg.K&#176");
		d.addUnit("J/g.C" , 1);
		d.addUnit("Btu/lb.F" , 4.1868);
		d.addUnit("cal/g.C" , 4.1868);
		d.addUnit("Chu/lb.C" , 4.1868);
		d.addUnit("kcal/kg.C" , 4.1868);
		d.addUnit("ft.lbf/lb.F" , 0.00538032);
		d.addUnit("kgf.m/kg.C" , 0.00980665);

		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;		
		dim[UCDim.dimTime] = -1;
		d = addDim("Flow Rate (Mass)", "", dim,  "kg/s");
		d.addUnit("g/s", 0.001);
		d.addUnit("kg/h", 0.000277778);
		d.addUnit("kg/m", 0.0166667);
		d.addUnit("lb/h", 0.000125998);
		d.addUnit("lb/min", 0.00755987);
		d.addUnit("lb/s", 0.453592);
		d.addUnit("tonne/day", 0.0115741);
		d.addUnit("tonne/h", 0.277778);
		d.addUnit("ton(long)/h", 0.282235);
		d.addUnit("ton(short)/h", 0.251996);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = 3;
		dim[UCDim.dimTime] = -1;
		d = addDim("Flow Rate (Volumetric)", "", dim, "m<small><sup>3</sup><big>/s");
		d.addUnit("m<small><sup>3</sup><big>/h", 0.00027778);
		d.addUnit("m<small><sup>3</sup><big>/min", 0.0166667);
		d.addUnit("m<small><sup>3</sup><big>/day", 0.0000116);
		d.addUnit("barrel (oil)/h", 0.0000442);
		d.addUnit("barrel (oil)/s", 0.158987);
		d.addUnit("ft3/h", 0.00000787);
		d.addUnit("ft3/min", 0.000471947);
		d.addUnit("ft3/s", 0.0283168);
		d.addUnit("gallon (UK)/h", 0.00000126);
		d.addUnit("gallon (UK)/s", 0.00454609);
		d.addUnit("gallon (US)/h", 0.00000105);
		d.addUnit("gallon (US)/s", 0.00378541);
		d.addUnit("liter/h", 2.78e-07);
		d.addUnit("liter/min", 0.0000167);
		d.addUnit("liter/s", 0.001);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = 1;
		dim[UCDim.dimTime] = -2;
		d = addDim("Force", "F", dim, "newton");		
		d.addUnit("dyne", 0.00001);
		d.addUnit("gram force", 0.00980665);
		d.addUnit("kg force", 9.80665);	
		d.addUnit("kilopond", 9.80665);
		d.addUnit("kilonewton", 1000);
		d.addUnit("kip", 4448.22);
		d.addUnit("pound force", 4.44822);
		d.addUnit("long ton force", 9964.02);
		d.addUnit("millinewton", 0.001);
		d.addUnit("ounce force", 0.278014);
		d.addUnit("poundal", 0.138255);
		d.addUnit("short ton force", 8896.44);
		d.addUnit("tonne force", 9806.65);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = 2;		
		d = addDim("Fuel consumption", "", dim, "liter/100 Kilometers");
		d.addUnit("liter/100 miles", 0.621371);
		d.addUnit("liter/meter", 100000);
		d.addUnit("Gallons (UK)/100 miles", 2.824809);
		d.addUnit("Gallons (US)/100 miles", 2.352146);
		d.addUnit("kilometer/liter", 100);
		d.addUnit("Miles/Gallon (UK)", 282.4809);
		d.addUnit("Miles/Gallon (US)", 235.2146);
		d.addUnit("Miles/liter", 62.1371);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimTime] = -1;		
		d = addDim("Frequency/Wavelength", "n", dim, "hertz, cycles/sec");		
		d.addUnit("1/Second", 1);			
			d.addUnit("Cycle/Second", 1);		
			d.addUnit("Degree/Hour", 7.71604938E-7);
			d.addUnit("Degree/Minute", 4.62962963E-5);
			d.addUnit("Degree/Second", 0.002777778);		
			d.addUnit("Kilohertz", 1000);
			d.addUnit("Megahertz", 1e6);
			d.addUnit("Gigahertz", 1e9);		
			d.addUnit("Millihertz", 0.001);		
			d.addUnit("Radian/Hour", 4.42097065E-5);
			d.addUnit("Radian/Minute", 0.002652582);
			d.addUnit("Radian/Second", 0.159154943);		
			d.addUnit("RPM", 0.016666667);		
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;		
		dim[UCDim.dimLength] = 2;
		dim[UCDim.dimTime] = -2;
		d = addDim("Heat", "Q", dim,  "J");
		d.addUnit("Nm", 1);
		d.addUnit("kJ", 1000.0);
		d.addUnit("Btu", 1055.06);
		d.addUnit("cal", 4.1868);
		d.addUnit("kcal", 4186.8);
		d.addUnit("Chu", 1899.1);
		d.addUnit("kWh", 3600000);
		d.addUnit("erg(=dyn.cm)", 1e-7);
		d.addUnit("ft.lbf", 1.35582);
		d.addUnit("hp.h", 2.68e6);
		d.addUnit("kgf.m", 9.80665);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;		
		dim[UCDim.dimTime] = -3;
		d = addDim("Heat Flux", "", dim, "W/m<small><sup>2</sup><big>");
		d.addUnit("W/cm<small><sup>2</sup><big>", 10000);
		d.addUnit("kcal/m<small><sup>2</sup><big>.h", 1.163);
		d.addUnit("Chu/ft<small><sup>2</sup><big>.h", 5.67826);
		d.addUnit("pcu/ft<small><sup>2</sup><big>.h", 5.67826);
		d.addUnit("kcal/ft<small><sup>2</sup><big>.h", 12.5184);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;		
		dim[UCDim.dimTime] = -3;
		dim[UCDim.dimTemperature] = -1;
		d = addDim("Heat Transfer Coefficient", "", dim, "W/m<small><sup>2</sup><big>.K");
		d.addUnit("W/cm<small><sup>2</sup><big>.K", 10000);
		d.addUnit("kcal/m<small><sup>2</sup><big>.h.C", 1.163);
		d.addUnit("kJ/m<small><sup>2</sup><big>.h.C", 0.277778);
		d.addUnit("Chu/ft<small><sup>2</sup><big>.h.C", 5.67826);
		d.addUnit("pcu/ft<small><sup>2</sup><big>.C", 5.67826);
		d.addUnit("kcal/ft<small><sup>2</sup><big>.h.C", 12.5184);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;		
		dim[UCDim.dimLength] = 2;
		dim[UCDim.dimTime] = -2;
		d = addDim("Internal energy", "U", dim,  "J");
		d.addUnit("Nm", 1);
		d.addUnit("kJ", 1000.0);
		d.addUnit("Btu", 1055.06);
		d.addUnit("cal", 4.1868);
		d.addUnit("kcal", 4186.8);
		d.addUnit("Chu", 1899.1);
		d.addUnit("kWh", 3600000);
		d.addUnit("erg(=dyn.cm)", 1e-7);
		d.addUnit("ft.lbf", 1.35582);
		d.addUnit("hp.h", 2.68e6);
		d.addUnit("kgf.m", 9.80665);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = 1;
		// Typical pattern: the reference unit m, then factors relative to it, such as 1000 for km
		// and 0.001 for mm.
		d = addDim("Length", "l", dim, "m");
		d.addUnit("cm", 0.01);
		d.addUnit("mm", 0.001);
		d.addUnit("km", 1000);
		d.addUnit("inch", 0.02540005);
			d.addUnit("ft", 0.3048);
			d.addUnit("yard", 0.9144);
			d.addUnit("mile", 1609.344);		
			d.addUnit("angstrom", 1e-10);		
			d.addUnit("thou", 2.54e-5);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = -2;
		dim[UCDim.dimLuminous] = 1;
		d = addDim("Light-Illuminance", "I<small><sub>v</sub><big>", dim, "lux");
		d.addUnit("lumen/m<small><sup>2</sup><big>", 1);
		d.addUnit("meter-candle", 1);
		d.addUnit("cm-candle", 10000);
		d.addUnit("lumen/cm<small><sup>2</sup><big>", 10000);
		d.addUnit("phot", 10000);
		d.addUnit("ft-candle", 10.7639);
		d.addUnit("lumen/ft<small><sup>2</sup><big>", 10.7639);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = -2;
		dim[UCDim.dimLuminous] = 1;
		d = addDim("Light-Luminance", "L<small><sub>v</sub><big>", dim, "Apostilib");
		d.addUnit("Candela/Centimeter<small><sup>2</sup><big>" , 31415.92654);
		d.addUnit("Candela/Ft<small><sup>2</sup><big>" ,  33.8157608);
		d.addUnit("Candela/Inch<small><sup>2</sup><big>" ,  4869.50955);
		d.addUnit("Candela/m<small><sup>2</sup><big>" ,  3.14159265);
		d.addUnit("Ft-Lambert" , 10.7639104);
		d.addUnit("kilocandela/cm<small><sup>2</sup><big>" , 31415926.54);
		d.addUnit("kilocandela/Ft<small><sup>2</sup><big>" , 33815.7608);
		d.addUnit("kilocandela/Inch<small><sup>2</sup><big>" , 4869509.55);
		d.addUnit("kilocandela/m<small><sup>2</sup><big>" , 3141.59265);
		d.addUnit("Lambert" , 10000);
		d.addUnit("Miliambert" , 10);
		d.addUnit("Nit" , 3.14159265);
		d.addUnit("Stilb" , 31415.92654);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		d = addDim("Mass", "m", dim, "kg");
		d.addUnit("gram", 0.001);		
		d.addUnit("grain", 6.4799e-05);
		d.addUnit("lb", 0.45359237);
		d.addUnit("milligram", 0.000001);
		d.addUnit("ounce (avdp)", 0.028349523);
		d.addUnit("ounce (troy)", 0.031103477);
		d.addUnit("pound (troy)", 0.373241722);
		d.addUnit("slug(=lbf.s<small><sup>2</sup><big>/ft)", 14.593902937);
		d.addUnit("ton (long)", 1016.0469088);
		d.addUnit("tonne (metric)", 1000);
		d.addUnit("ton (short)", 907.18474);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = -3;		
		d = addDim("Mass density", "r", dim, "kg/m<small><sup>3</sup><big>");
		d.addUnit("g/lit", 1);
		d.addUnit("g/cm<small><sup>3</sup><big>", 1000);
		d.addUnit("lb/ft<small><sup>3</sup><big>", 16.0185);
		d.addUnit("lb/In<small><sup>3</sup><big>", 27679.9);
		d.addUnit("slug/ft<small><sup>3</sup><big>", 515.378);
				
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = 2;
		d = addDim("Moment of Inertia", "", dim, "kg.m<small><sup>2</sup><big>");
		d.addUnit("ft.lbf.s<small><sup>2</sup><big>", 1.35582);
		d.addUnit("g.cm<small><sup>2</sup><big>", 1e-7);
		d.addUnit("in.lbf.s<small><sup>2</sup><big>", 0.112985);
		d.addUnit("kg.cm<small><sup>2</sup><big>", 0.0001);
		d.addUnit("lb.ft<small><sup>2</sup><big>", 0.0421401);
		d.addUnit("lb.in<small><sup>2</sup><big>", 0.00029264);
		d.addUnit("slug.ft<small><sup>2</sup><big>", 1.35582);
				
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = 1;
		dim[UCDim.dimTime] = -1;
		d = addDim("Momentum", "P", dim, "kg-m/sec");
		d.addUnit("kg.m/s", 1);
		d.addUnit("g.cm/s", 1e-5);
		d.addUnit("kg.cm/s", 0.01);
		d.addUnit("lb.ft/s", 0.138255);
		d.addUnit("lb.in/s", 0.0115212);
		d.addUnit("slug.ft/s", 4.44821);
		d.addUnit("tonne.m/s", 1000);
		
		Arrays.fill(dim, 0);
		// Another special-code dim. The numbers passed to addUnit match the base named by each
		// unit: 2, 8, 10 and 16.
		d = addDim("Number", "Number", UCDim.sdNumber, "Float");
		d.addUnit("Binary", 2);			
		d.addUnit("Octal", 8);		
		d.addUnit("Decimal", 10);		
		d.addUnit("Hexadciaml", 16);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimTime] = 1;		
		d = addDim("Period", "T", dim, "second");
		d.addUnit("sec", 1);
		d.addUnit("min", 60);		
		d.addUnit("hour", 3600);		
		d.addUnit("day", 86400);		
		d.addUnit("week", 604800);		
		d.addUnit("fortnight", 1209600);		
		d.addUnit("month", 2592000);		
		d.addUnit("year", 31536000);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = 2;
		dim[UCDim.dimTime] = -3;
		d = addDim("Power", "P", dim, "W(=J/s)");
		d.addUnit("Btu/h", 0.293071);
		d.addUnit("Btu/s", 1055.06);
		d.addUnit("Cal/s", 4.1868);
		d.addUnit("Hp (British)", 745.7);
		d.addUnit("Hp (metric)", 735.499);
		d.addUnit("kCal/h", 1.163);
		d.addUnit("mW", 0.001);
		
		Arrays.fill(dim, 0);		
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = -1;		
		dim[UCDim.dimTime] = -2;		
		d = addDim("Pressure", "p", dim,  "newton/m<small><sup>2</sup><big>");
		d.addUnit("Pa", 1);
		d.addUnit("kPa", 1000.0);
		d.addUnit("atm", 101325.0);
		d.addUnit("Bar", 100000.0);
		d.addUnit("foot H<sub>2</sub>O", 2989.07);
		d.addUnit("inch H<sub>2</sub>O", 249.089);
		d.addUnit("inch Hg", 3386.38);
		d.addUnit("lb/in<small><sup>2</sup><big>", 6894.75728);
		d.addUnit("lb/Ft<small><sup>2</sup><big>" , 47.8803);
		d.addUnit("mm H<sub>2</sub>O", 9.80665);
		d.addUnit("mm Hg (=torr)", 133.322);
		d.addUnit("PSI", 6894.76);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimTime] = -1;
		d= addDim("Radioactivity", "", dim, "becquerel");
		d.addUnit("becquerel", 1);
		d.addUnit("disinteg/s", 1);
		d.addUnit("curie", 3.7e10);
		d.addUnit("disinteg/min", 0.0166667);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = 2;		
		dim[UCDim.dimTime] = -3;
		dim[UCDim.dimCurrent] = -2;
		d= addDim("Resistance", "", dim, "ohm");
		d.addUnit("Thomson's unit", 0.3202);
		d.addUnit("Jacobi", 0.6367);
		d.addUnit("Siemens mercury unit", 0.9537);
		d.addUnit("Matthiessen", 13.59);
		d.addUnit("Varley", 25.61);
		d.addUnit("German mile", 57.44);
		
		Arrays.fill(dim, 0);			
		dim[UCDim.dimLength] = 1;
		dim[UCDim.dimTime] = -1;
		d = addDim("Speed", "v", dim, "m/s");
		d.addUnit("Kilometer/sec", 1000.0);
		d.addUnit("Kilometer/min", 16.666666666666668);
		d.addUnit("Kilometer/hour", 0.2777777777777778);
		d.addUnit("Ft/sec", 0.3048);
		d.addUnit("Ft/min", 0.00508);
		d.addUnit("Ft/hour", 0.00008466666666666667);
		d.addUnit("Furlong/fortnight", 0.0001663095238);
		d.addUnit("Knots", 0.514444);
		d.addUnit("Mach speed", 343.0);
		d.addUnit("mile/sec", 1609.34);
		d.addUnit("mile/min", 26.822333333333333);
		d.addUnit("mile/hour", 0.4470388888888889);
		d.addUnit("speed of light", 299792458.0);
		d.addUnit("speed of sound", 343.0);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;		
		dim[UCDim.dimLength] = -1;
		dim[UCDim.dimTime] = -2;
		d = addDim("Stress", "t" , dim,  "MPa");
		d.addUnit("N/mm<small><sup>2</sup><big>", 1);
		d.addUnit("Pa(=N/m<small><sup>2</sup><big>)", 0.000001);
		d.addUnit("dyne/cm<small><sup>2</sup><big>", 1e-7);
		d.addUnit("kgf/mm<small><sup>2</sup><big>", 9.80665);
		d.addUnit("kips/in<small><sup>2</sup><big>(=KSI)", 6.89476);
		d.addUnit("kPa(=kN/m<small><sup>2</sup><big>)", 0.001);
		d.addUnit("lbf/ft<small><sup>2</sup><big>", 0.0000479);
		d.addUnit("long tof/in<small><sup>2</sup><big>", 15.4443);
		d.addUnit("poundal/ft<small><sup>2</sup><big>", 0.00000149);
		d.addUnit("PSI(=lbf/in<small><sup>2</sup><big>)", 0.00689476);
		d.addUnit("short tonf/in<small><sup>2</sup><big>", 13.7895);
		d.addUnit("tonnef/m<small><sup>2</sup><big>", 0.00980665);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimTime] = -2;
		d = addDim("Surface Tension", "", dim, "N/m(=kg/s<small><sup>2</sup><big>");
		d.addUnit("dyne/cm(=g/s<small><sup>2</sup><big>)", 0.001);
		d.addUnit("erg/cm<small><sup>2</sup><big>", 0.001);
		d.addUnit("erg/mm<small><sup>2</sup><big>", 0.1);
		d.addUnit("gf/cm", 0.980665);
		d.addUnit("lbf/in", 175.127);
		d.addUnit("poundals/in", 5.44311);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimTemperature] = 1;
		d = addDim("Temperature", String.valueOf('\u0398'), dim, "Kelvin");
		// Temperature units use the four-argument addUnit with three numbers each, not the single
		// factor the other dims use.
		d.addUnit("Celsius", 273.15, 1, 0);
		d.addUnit("Fahrenheit", -32, 0.5555555555555556, 273.15);
		d.addUnit("Rankine", -491.67, 0.5555555555555556, 273.15);
		d.addUnit("Delisle", 0.0, -0.6666666666666666, 373.15);
		d.addUnit("Newton", 0.0, 3.0303030303030303, 273.15);
		d.addUnit("Reaumur", 0.0, 1.25, 273.15);
		d.addUnit("Romer", -7.5, 1.9047619047619047, 273.15);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimTime] = 1;
		d = addDim("Time", "t", dim, "sec");
		d.addUnit("min", 60.0);
		d.addUnit("hour", 3600.0);
		d.addUnit("day", 86400.0);
		d.addUnit("week", 604800.0);
		d.addUnit("fortnight", 1209600.0);
		d.addUnit("month", 2592000.0);
		d.addUnit("year", 31536000.0);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = 1;
		dim[UCDim.dimTime] = -3;
		dim[UCDim.dimTemperature] = -1;
		d = addDim("Thermal Conductivity", "", dim, "kW/m.K");
		d.addUnit("W/m.k", 0.001);
		d.addUnit("Btu.in/ft<sup><small><sup>3</sup><big></sup>.h.F", 0.000144228);
		d.addUnit("Btu/ft.h.F", 0.00173073);
		d.addUnit("Btu/ft.s.F", 6.23064);
		d.addUnit("cal/cm.s.C", 0.41868);
		d.addUnit("kcal/m.h.C", 0.001163);
		d.addUnit("kcal/m.s.C", 4.1868);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimTemperature] = -1;
		d = addDim("Thermal Expansion (Linear)", "", dim, "len/len/Kelvin");
		d.addUnit("len/len/Celisus", 1);
		d.addUnit("len/len/Fahrenheit", 1.8);
		d.addUnit("len/len/Rankie", 1.8);
		d.addUnit("len/len/Reaumur", 0.8);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimTemperature] = -1;
		d = addDim("Thermal Expansion (Volumetric)", "", dim, "vol/vol/Kelvin");
		d.addUnit("vol/vol/Celisus", 1);
		d.addUnit("vol/vol/Fahrenheit", 1.8);
		d.addUnit("vol/vol/Rankie", 1.8);
		d.addUnit("vol/vol/Reaumur", 0.8);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = 2;
		dim[UCDim.dimTime] = -2;
		d= addDim("Torque", "&#1494", dim, "N.m");
		d.addUnit("dyne.cm", 1.0e-7);
		d.addUnit("gf.cm", 9.81e-5);
		d.addUnit("kgf.cm", 0.0980665);
		d.addUnit("kgf.m", 9.80665);
		d.addUnit("kN.m", 1000);
		d.addUnit("lbf.ft", 1.35582);
		d.addUnit("lbf.in", 0.112985);
		d.addUnit("N.cm", 0.01);
		d.addUnit("poundal.ft", 0.0421401);
		d.addUnit("poundal.in", 0.00351168);

		Arrays.fill(dim, 0);
		dim[UCDim.dimTime] = -1;
		d= addDim("Velocity (Angular)", String.valueOf('\u03c9'), dim, "degree/s");
		d.addUnit("degree/s", 1);
		d.addUnit("grade/s", 0.9);
		d.addUnit("radian/s", 57.2958);
		d.addUnit("rev/s", 360.0);
		d.addUnit("rev/min(=rpm)", 6.0);
		d.addUnit("rev/h", 0.1);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = -1;
		dim[UCDim.dimTime] = -1;
		d = addDim("Viscosity (Dynamic)", "", dim, "Pa.s");
		d.addUnit("kg/m.s", 1);
		d.addUnit("N.s/m<small><sup>2</sup><big>", 1);
		d.addUnit("dyne.s/cm<small><sup>2</sup><big>", 0.1);
		d.addUnit("posie(=g/cm.s)", 0.1);
		d.addUnit("centipoise", 0.001);
		d.addUnit("kg/m.h", 0.000277778);
		d.addUnit("kgf.s/m<small><sup>2</sup><big>", 9.80665);
		d.addUnit("lb/ft.h", 0.000413379);
		d.addUnit("lb/ft.s", 1.48816);
		d.addUnit("lb/in.s", 17.858);
		d.addUnit("lbf.s/ft<small><sup>2</sup><big>", 47.8803);
		d.addUnit("lbf.s/in<small><sup>2</sup><big>", 6894.76);
		d.addUnit("micropoise", 1e-7);
		d.addUnit("reyn", 6894.76);
		
		Arrays.fill(dim, 0);		
		dim[UCDim.dimLength] = 2;
		dim[UCDim.dimTime] = -1;		
		d = addDim("Viscosity (Kinematic)", "", dim, "m<small><sup>2</sup><big>/s");
		d.addUnit("centistokes", 0.000001);
		d.addUnit("cm<small><sup>2</sup><big>/s(=stokes)", 0.0001);
		d.addUnit("ft<small><sup>2</sup><big>/h", 0.0000258);
		d.addUnit("ft<small><sup>2</sup><big>/s", 0.092903);
		d.addUnit("in<small><sup>2</sup><big>/h", 0.000000179);
		d.addUnit("in<small><sup>2</sup><big>/s", 0.00064516);
		d.addUnit("m<small><sup>2</sup><big>/h", 0.000277778);
		d.addUnit("mm<small><sup>2</sup><big>/h", 2.78e-10);
		d.addUnit("mm<small><sup>2</sup><big>/s", 0.000001);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = 1;
		dim[UCDim.dimTime] = -1;
		d = addDim("Volmertic Flux", "" , dim, "m<small><sup>3</sup><big>/m<small><sup>2</sup><big>.s");
		d.addUnit("cm<small><sup>3</sup><big>/cm<small><sup>2</sup><big>.s", 0.01);
		d.addUnit("ft<small><sup>3</sup><big>/ft<small><sup>2</sup><big>.h", 0.0000847);
		d.addUnit("ft<small><sup>3</sup><big>/ft<small><sup>2</sup><big>.s", 0.3048);
		d.addUnit("ft<small><sup>3</sup><big>/in<small><sup>2</sup><big>.min", 0.73152);
		d.addUnit("gallon UK/ft<small><sup>2</sup><big>.s" , 0.0489337);
		d.addUnit("gallon UK/m<small><sup>2</sup><big>.s" , 0.00454609);
		d.addUnit("gallon US/ft<small><sup>2</sup><big>.s" , 0.0407458);
		d.addUnit("gallon US/m<small><sup>2</sup><big>.s" , 0.00378541);
		d.addUnit("liter/m<small><sup>2</sup><big>.h" , 0.00000027800);
		d.addUnit("liter/m<small><sup>2</sup><big>.s" , 0.001);
		d.addUnit("m<small><sup>3</sup><big>/m<small><sup>2</sup><big>.h" , 0.000277778);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimLength] = 3;
		d = addDim("Volume", "V", dim, "m<small><sup>3</sup><big>");
		d.addUnit("cm<small><sup>3</sup><big> (=ml)", 0.000001);
		d.addUnit("dm<small><sup>3</sup><big> (=liter)", 0.001);
		d.addUnit("m<small><sup>3</sup><big>", 1);
		d.addUnit("inch<small><sup>3</sup><big>", 0.0000164);
		d.addUnit("foot<small><sup>3</sup><big>", 0.0283168);
		d.addUnit("yard<small><sup>3</sup><big>", 0.764555);
		d.addUnit("barrel (oil)", 0.158987);
		d.addUnit("gallon (UK)", 0.00454609);
		d.addUnit("gallon (US)", 0.00378541);
		
		Arrays.fill(dim, 0);
		dim[UCDim.dimMass] = 1;
		dim[UCDim.dimLength] = 2;
		dim[UCDim.dimTime] = -2;
		// Work repeats the unit list of Energy, Heat and Internal energy under its own dim object,
		// so units are not shared between these dims.
		d = addDim("Work", "W", dim,  "J");
		d.addUnit("Nm", 1);
		d.addUnit("kJ", 1000.0);
		d.addUnit("Btu", 1055.06);
		d.addUnit("cal", 4.1868);
		d.addUnit("kcal", 4186.8);
		d.addUnit("Chu", 1899.1);
		d.addUnit("kWh", 3600000);
		d.addUnit("erg(=dyn.cm)", 1e-7);
		d.addUnit("ft.lbf", 1.35582);
		d.addUnit("hp.h", 2.68e6);
		d.addUnit("kgf.m", 9.80665);
	}

    /**
     * Writes the state that loadData reads back, under the keys described at prefCodeDim. The dim
     * count is the full list size, and null dims write no keys. Favourite flags, unit counts and
     * the from and to selections are written for every dim. Descriptions are written only for
     * custom dims and custom units.
     */
    public void writeData(SharedPreferences prefs) {
		SharedPreferences.Editor edit = prefs.edit();
		String prefix;
		int i, j;
		
		edit.putInt(prefCodeDim + "dc", dims.size());
		for (i=0; i<dims.size(); i++) {
			prefix = prefCodeDim + Integer.toString(i);
			UCDim d = dims.get(i);
			if (d == null)
				continue;
			// Name, symbol, powers and special code are written only for custom dims, because
			// loadData rebuilds those dims from scratch.
			if (d.custom) {
				edit.putString(prefix + "n", d.name);
				edit.putString(prefix + "s", d.symbol);
				for (j=0; j<d.dimPowers.length; j++)
					edit.putInt(prefix + "d" + Integer.toString(j), d.dimPowers[j]);
				edit.putInt(prefix + "sd", d.specialDim);
			}
			edit.putBoolean(prefix + "f", d.favourite);
			edit.putInt(prefix + "uc", d.units.size());
			for (j=0; j<d.units.size(); j++) {
				UCUnit u = d.units.get(j);
				String unitPrefix = prefix + "," + Integer.toString(j);
				if (u != null) {
					edit.putBoolean(unitPrefix + "f", u.favourite);
					if (u.custom) {
						edit.putString(unitPrefix + "n", u.name);
						edit.putInt(unitPrefix + "r", d.getUnitInt(u.ref));
						// The coefficients are narrowed to float for preferences, so they come
						// back with float precision. The file form keeps full doubles.
						edit.putFloat(unitPrefix + "a", (float) u.a);
						edit.putFloat(unitPrefix + "b", (float) u.b);
						edit.putFloat(unitPrefix + "c", (float) u.c);							
					}
				}
			}
			if (d.custom) 
				edit.putInt(prefix + "r", d.getUnitInt(d.uRef));
			edit.putInt(prefix + "uf", d.getUnitInt(d.uFrom));
			edit.putInt(prefix + "ut", d.getUnitInt(d.uTo));
		}
		// commit() writes synchronously, so every key is stored when this method returns.
		edit.commit();					
	}
			
	/**
	 * Writes the binary form that loadFromFile reads, in the order its comment describes. Any
	 * existing file is removed first. An IOException ends the write quietly, so the caller gets no
	 * sign of a failure.
	 */
	public void writeToFile(String fName) {
		try {
			File file = new File(fName);
			if (file.exists())
				file.delete();
			OutputStream stream = new FileOutputStream(fName);
			XOutputStream xStream = new XOutputStream(stream);
			try {
				int i, j;
				
				xStream.write(dims.size());
				for (i=0; i<dims.size(); i++) {
					UCDim d = dims.get(i);
					if (d == null)
						continue;
					// Custom dims write their description before the favourite flag, mirroring the
					// reader, which checks custom before reading it.
					if (d.custom) {
						xStream.write(d.name);
						xStream.write(d.symbol);
						xStream.write(d.dimPowers);
						xStream.write(d.specialDim);
					}
					xStream.write(d.favourite);
					xStream.write(d.units.size());
					for (j=0; j<d.units.size(); j++) {
						UCUnit u = d.units.get(j);
						if (u != null) {
							// A custom unit writes its name, reference number and a, b, c before
							// the favourite flag, which is written for every present unit.
							if (u.custom) {
								xStream.write(u.name);
								xStream.write(d.getUnitInt(u.ref));
								xStream.write(u.a);
								xStream.write(u.b);
								xStream.write(u.c);
							}
							xStream.write(u.favourite);
						} else {
							xStream.write("");
							xStream.write(-1);
							xStream.write(0.0);
							xStream.write(0.0);
							xStream.write(0.0);
						}						
					}
					if (d.custom) 
						xStream.write(d.getUnitInt(d.uRef));
					xStream.write(d.getUnitInt(d.uFrom));
					xStream.write(d.getUnitInt(d.uTo));
				}
			} finally {
				// Closing the stream in finally runs even when a write throws.
				stream.close();
			}
		} catch (IOException e) {}
	}

	//--------------------------------------------------------------------------
	// Write values to Parcel
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes every dim in full, unlike the preference and file forms, because the receiving
		// side starts from an empty object. All names of a dim come first, then each unit's data,
		// matching the two loops in loadFromParcel.
		out.writeInt(dims.size());		
		for (int i=0; i<dims.size();i++) {
			UCDim d = dims.get(i);
			if (d == null)
				continue;
			out.writeString(d.name);
			out.writeString(d.symbol);
			// Packs the two flags into one int: favourite sets bit 1 and custom sets bit 2, so a
			// custom favourite dim writes 3.
			int b = 0;
			if (d.favourite)
				b = 1;
			if (d.custom)
				b |= 2;
			out.writeInt(b);
			out.writeIntArray(d.dimPowers);
			out.writeInt(d.specialDim);
			out.writeInt(d.units.size());
			int j;
			// Only unit names are written in this first pass. The reader creates all units from
			// these names before it resolves any reference numbers.
			for (j=0; j<d.units.size(); j++) {
				UCUnit u = d.units.get(j);
				if (u != null)
					out.writeString(u.name);
			}			
			for (j=0; j<d.units.size(); j++) {
				UCUnit u = d.units.get(j);
				if (u != null) {
					out.writeInt(d.getUnitInt(u.ref));
					int unitFlags = 0;
					if (u.favourite)
						unitFlags = 1;
					if (u.custom)
						unitFlags |= 2;
					out.writeInt(unitFlags);
					out.writeFloat((float)u.a);
					out.writeFloat((float)u.b);
					out.writeFloat((float)u.c);					
				} else {
					out.writeString("");
					out.writeInt(0);
					out.writeFloat(0);
					out.writeFloat(0);
					out.writeFloat(0);					
				}
			}
			// Reference, from and to are written for every dim, whether custom or not, matching
			// the three reads at the end of each dim in loadFromParcel.
			out.writeInt(d.getUnitInt(d.uRef));
			out.writeInt(d.getUnitInt(d.uFrom));
			out.writeInt(d.getUnitInt(d.uTo));
		}
	}

    // Rebuilds instances from a Parcel
    public static final Creator<UnitConv> CREATOR = new Creator<UnitConv>() {
        @Override
        public UnitConv createFromParcel(Parcel in) {
        	// Starts from an empty object so that the dims read from the parcel are not added
        	// after a second built-in set.
        	UnitConv conv = new UnitConv(false);
        	conv.loadFromParcel(in);
            return conv;
        }
        @Override
        public UnitConv[] newArray(int size) {
            return new UnitConv[size];
        }
    };	
}
//---------------------------------------------------------------------------
