/*
 * Checks the converter's unit tables and conversion paths: factors against each dimension's
 * reference unit, dimension power vectors, affine temperatures, units defined through other units,
 * prefixes, number radixes, dBm, and saving then reloading custom entries. unit finds the first
 * unit of a dimension whose name starts with a given prefix, and conv converts a real value
 * between two units.
 */
package fenneRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Conversion rules of UCDim/UCUnit and the entries of UnitConv.reset. */
public class UnitConvRulesTest {
	final UnitConv UC = new UnitConv(true);

	UCUnit unit(String dim, String prefix) {
		// The first match wins, so a prefix such as "Kilo" must come before any other name it also
		// starts.
		for (UCUnit u : UC.findDim(dim).units)
			if (u.name.startsWith(prefix)) return u;
		throw new AssertionError(dim + " has no " + prefix);
	}

	double conv(double v, UCUnit src, UCUnit dst) {
		return UC.convert(new ComplexMatrix(v), src, dst, 0).getReal();
	}

	/** One known value, in the dimension's reference unit, for an entry of every dimension. */
	@Test
	public void everyDimensionHasReferenceUnitsPerUnit() {
		// Each entry is dimension, name prefix, and the value of one such unit in the reference
		// unit, e.g. one mile is 1609.344 reference lengths.
		Object[][] known = {
			{"Acceleration", "Gravity (Earth)", 9.80665}, {"Acceleration", "Galieo", 0.01},
			{"Angle", "Circle", 2 * Math.PI}, {"Angle", "Mil", 2 * Math.PI / 6400}, {"Angle", "Octant", Math.PI / 4},
			{"Angle", "Quadrant", Math.PI / 2}, {"Angle", "Sextant", Math.PI / 3}, {"Angle", "degree", Math.PI / 180},
			{"Area", "Township", 9.3239572e7}, {"Area", "acre", 4046.856}, {"Capacitance", "Jar", 1.111111e-9},
			{"Charge Density", "C/cm", 1e4}, {"Compressibility", "ft", 0.1450377},
			{"Data size", "bit", 0.125}, {"Data size", "Nibble", 0.5}, {"Data size", "Word", 2}, {"Data size", "Double", 4},
			{"Data size (JEDEC)", "bit", 0.125}, {"Data size (JEDEC)", "kilo", 1024},
			{"Data transfer", "bit/sec", 0.125}, {"Data transfer", "bit/hour", 1 / 28800.0},
			{"Data transfer", "Kilo byte/sec", 1024}, {"Data transfer", "Mega Byte/hour", 1048576 / 3600.0},
			{"Diffusivity", "ft", 2.58064e-5}, {"Electrical Charge", "Amp.h", 3600},
			{"Current", "Biot", 10}, {"Current", "Centi", 0.01}, {"Current", "Kilo", 1000}, {"Current", "Micro", 1e-6},
			{"Current", "Statampere", 3.335641e-10}, {"Current", "Gilbert", 0.7957747},
			{"Energy", "kWh", 3.6e6}, {"Enthalpy", "Btu/lb", 2.326}, {"Entropy", "Btu/lb.F", 4.1868},
			{"Flow Rate (Mass)", "lb/s", 0.453592}, {"Flow Rate (Volumetric)", "gallon (US)/s", 0.00378541},
			{"Force", "pound force", 4.44822}, {"Fuel consumption", "Gallons (US)", 2.352146},
			{"Fuel consumption", "liter/100 miles", 0.6213712},
			{"Frequency/Wavelength", "Kilohertz", 1000}, {"Frequency/Wavelength", "Millihertz", 0.001},
			{"Frequency/Wavelength", "RPM", 1 / 60.0}, {"Frequency/Wavelength", "Degree/Second", 1 / 360.0},
			{"Frequency/Wavelength", "Radian/Second", 1 / (2 * Math.PI)},
			{"Heat", "cal", 4.1868}, {"Heat Flux", "W/cm", 1e4}, {"Heat Transfer Coefficient", "W/cm", 1e4},
			{"Internal energy", "Btu", 1055.06}, {"Length", "mile", 1609.344}, {"Light-Illuminance", "ft-candle", 10.7639},
			{"Light-Luminance", "Nit", Math.PI}, {"Light-Luminance", "Lambert", 1e4}, {"Light-Luminance", "Ft-Lambert", 10.76391},
			{"Mass", "lb", 0.45359237}, {"Mass density", "g/cm", 1000}, {"Moment of Inertia", "lb.ft", 0.0421401},
			{"Momentum", "lb.ft/s", 0.138255}, {"Period", "day", 86400},
			{"Power", "Hp (British)", 745.7}, {"Power", "mW", 0.001}, {"Power", "Btu/h", 0.2930711}, {"Power", "kCal/h", 1.163},
			{"Pressure", "atm", 101325}, {"Radioactivity", "curie", 3.7e10}, {"Resistance", "Jacobi", 0.6367},
			{"Speed", "speed of light", 299792458}, {"Speed", "speed of sound", 343}, {"Speed", "Knots", 0.514444},
			{"Stress", "PSI", 0.00689476}, {"Surface Tension", "lbf/in", 175.127}, {"Time", "hour", 3600},
			{"Thermal Conductivity", "W/m.k", 0.001}, {"Thermal Expansion (Linear)", "len/len/Fahrenheit", 1.8},
			{"Thermal Expansion (Volumetric)", "vol/vol/Reaumur", 0.8}, {"Torque", "lbf.ft", 1.35582},
			{"Velocity (Angular)", "rev/min", 6}, {"Viscosity (Dynamic)", "centipoise", 0.001},
			{"Viscosity (Kinematic)", "centistokes", 1e-6}, {"Volmertic Flux", "ft", 8.4667e-5},
			{"Volume", "gallon (US)", 0.00378541}, {"Work", "kgf.m", 9.80665}};
		for (Object[] k : known) {
			UCUnit u = unit((String) k[0], (String) k[1]);
			double expected = ((Number) k[2]).doubleValue();
			// The tolerance is 0.1 % of the expected value, so for the mile anything within ±1.609
			// passes.
			assertEquals(k[0] + " " + k[1], expected, conv(1, u, u.dim.uRef), Math.abs(expected) * 1e-3);
		}
		// Volume's unit at index 3 converts exactly, with no rounding at all.
		assertEquals(1, conv(1, UC.findDim("Volume").units.get(3), UC.findDim("Volume").uRef), 0);
	}

	/** A file read back into a converter that already holds its custom dim and custom unit. */
	@Test
	public void aFileReloadsOverCustomDimsAndUnits() throws Exception {
		// A custom dimension with a pace of 0.75, and a furlong added to Length, both marked
		// custom and favourite before the save.
		UCDim cd = UC.addDim(new UCDim());
		UCUnit pace = cd.addUnit("pace", 0.75), fur = UC.findDim("Length").addUnit("furlong", 201.168);
		pace.custom = fur.custom = cd.favourite = fur.favourite = true;
		java.io.File f = java.io.File.createTempFile("conv", ".bin");
		f.deleteOnExit();
		UC.writeToFile(f.getPath());
		// Changing pace's b and clearing the favourites after the save shows that loading writes
		// the saved values back into the existing objects.
		pace.b = 1;
		cd.favourite = fur.favourite = false;
		assertEquals(true, UC.loadFromFile(f.getPath()));
		assertEquals(0.75, pace.b, 0);
		assertEquals(true, cd.favourite && fur.favourite);
	}

	int[] powers(Object... terms) {
		// Sums coefficient times each dimension's 8 powers, so powers(1, "Speed", -1, "Time") is
		// speed's vector minus time's and must equal acceleration's.
		int[] p = new int[8];
		for (int i = 0; i < terms.length; i += 2)
			for (int j = 0; j < 8; j++)
				p[j] += (Integer) terms[i] * UC.findDim((String) terms[i + 1]).dimPowers[j];
		return p;
	}

	@Test
	public void dimensionVectorsAgreeWithTheirDefinitions() {
		assertArrayEquals(powers(1, "Speed", -1, "Time"), powers(1, "Acceleration"));
		assertArrayEquals(powers(1, "Mass", 1, "Acceleration"), powers(1, "Force"));
		assertArrayEquals(powers(2, "Electrical Charge", -1, "Energy"), powers(1, "Capacitance"));
		assertArrayEquals(powers(1, "Electrical Charge", -1, "Area"), powers(1, "Charge Density"));
		assertArrayEquals(powers(1, "Energy", -1, "Mass"), powers(1, "Enthalpy"));
		assertArrayEquals(powers(1, "Enthalpy", -1, "Temperature"), powers(1, "Entropy"));
		assertArrayEquals(powers(1, "Mass", -1, "Time"), powers(1, "Flow Rate (Mass)"));
		assertArrayEquals(powers(1, "Volume", -1, "Length"), powers(1, "Fuel consumption"));
		assertArrayEquals(powers(1, "Light-Luminance"), powers(1, "Light-Illuminance"));
		assertArrayEquals(powers(-1, "Time"), powers(1, "Radioactivity"));
		assertArrayEquals(powers(1, "Energy", -1, "Time"), powers(1, "Power"));
	}

	@Test
	public void temperaturesAreAffine() {
		UCUnit k = unit("Temperature", "Kelvin"), c = unit("Temperature", "Celsius"), f = unit("Temperature", "Fahrenheit");
		// 100 °C is 212 °F, -40 is the same on both scales, and 0 K is 0 °R.
		assertEquals(212, conv(100, c, f), 1e-9);
		assertEquals(-40, conv(-40, f, c), 1e-9);
		assertEquals(0, conv(0, k, unit("Temperature", "Rankine")), 1e-9);
		// 0 on the Delisle scale is 373.15 K, and 33 Newton, 80 Réaumur and 60 Rømer are each 100
		// °C.
		assertEquals(373.15, conv(0, unit("Temperature", "Delisle"), k), 1e-9);
		assertEquals(100, conv(33, unit("Temperature", "Newton"), c), 1e-9);
		assertEquals(100, conv(80, unit("Temperature", "Reaumur"), c), 1e-9);
		assertEquals(100, conv(60, unit("Temperature", "Romer"), c), 1e-9);
		// the custom calculator's path: into and out of its default unit
		assertEquals(37, c.convertFrom(new ComplexMatrix(98.6), f, 0).getReal(), 1e-9);
		assertEquals(98.6, c.convertTo(new ComplexMatrix(37.0), f, 0).getReal(), 1e-9);
	}

	@Test
	public void aUnitWithARefGoesThroughIt() {
		UCDim len = UC.findDim("Length");
		UCUnit furlong = len.addUnit("furlong", 220);
		// The furlong is 220 yards through its ref: 220 × 0.9144 = 201.168 m, and 8 furlongs =
		// 1609.344 m, one mile.
		furlong.ref = len.findUnit("yard");
		UCUnit m8 = len.addUnit("8 furlongs", 8);
		m8.ref = furlong;
		assertEquals(201.168, conv(1, furlong, len.uRef), 1e-9);
		assertEquals(1, conv(1609.344, len.uRef, m8), 1e-9);
		assertEquals(1, conv(1, m8, len.findUnit("mile")), 1e-9);
		m8.ref = m8; // a unit that refers to itself ends the chain
		// With the chain ended at m8 itself, only its factor 8 applies.
		assertEquals(8, conv(1, m8, len.uRef), 1e-9);
	}

	@Test
	public void prefixesRadixAndDBm() {
		String[] s = UCUnit.prefixesSymbols;
		assertEquals(1, UCUnit.calcPref(0), 0);
		assertEquals(1000, UCUnit.calcPref(java.util.Arrays.asList(s).indexOf("k")), 0);
		assertEquals(1e6, UCUnit.calcPref(java.util.Arrays.asList(s).indexOf("M")), 0);
		assertEquals(1e-3, UCUnit.calcPref(java.util.Arrays.asList(s).indexOf("m")), 1e-18);
		// Symbols and names are parallel tables of the same length.
		assertEquals(s.length, UCUnit.prefixesStrs.length);

		UCDim num = UC.findDim("Number");
		String[] names = {"Float", "Binary", "Octal", "Decimal", "Hexadciaml"};
		for (int i = 0; i < names.length; i++)
			assertEquals(i, UCUnit.getRadix(num.findUnit(names[i]), -1));
		assertEquals(-1, UCUnit.getRadix(unit("Length", "mile"), -1));
		// A non-number unit and null both give back the fallback -1.
		assertEquals(-1, UCUnit.getRadix(null, -1));
		UCUnit hex = num.findUnit("Hexadciaml");
		// 255 converted between radix units keeps its value and prints as ff in the hex radix.
		ComplexMatrix v = UC.convert(new ComplexMatrix(255.0), num.findUnit("Binary"), hex, 0);
		assertEquals("ff", ComplexMatrix.toString(v, UC.data, UCUnit.getRadix(hex, -1)));

		UCUnit w = unit("dBm to Watt", "Watt"), dbm = unit("dBm to Watt", "dBm");
		// dBm is logarithmic, W = 0.001 × 10^(dBm/10): 30 dBm is 1 W, 0 dBm is 1 mW, 10 W is 40
		// dBm and 1 µW is -30 dBm.
		assertEquals(1, conv(30, dbm, w), 1e-12);
		assertEquals(0.001, conv(0, dbm, w), 1e-15);
		assertEquals(40, conv(10, w, dbm), 1e-9);
		assertEquals(-30, conv(1e-6, w, dbm), 1e-9);
		assertEquals(5, conv(5, w, w), 0);
	}
}
