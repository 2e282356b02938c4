/*
 * Holds one user-defined calculation: its label, variable name, formula, default unit and prefix,
 * current matrix value, display unit and prefix, and a visibility flag. Records start empty from
 * the constructor. They are copied field by field through duplicate and set. They are persisted by
 * loadFromStream and writeToStream, which must read and write the same fields in the same order.
 */
package fenneRo;

import java.io.IOException;

import xIO.XInputStream;
import xIO.XOutputStream;

public class MathCustomCalcRec
{
	public String								label;
	public String								varName;
	public String								formula;
	public UCUnit								defaultUnit;
	public int									defaultUnitPrefix;
	public ComplexMatrix						value;
	public UCUnit								unit;
	public int									unitPrefix;
	public boolean								visible;

	public MathCustomCalcRec()
	{
		super();
		label = "";
		varName = "";
		formula = "";
		defaultUnit = null;
		defaultUnitPrefix = 0;
		value = null;
		unit = null;
		unitPrefix = 0;
		visible = true;
	}

	/**
	 * Builds an empty record and copies this one into it through set, so the copy gets its value
	 * through ComplexMatrix.duplicate(bits).
	 */
	public MathCustomCalcRec duplicate(int bits)
	{
		MathCustomCalcRec result = new MathCustomCalcRec();
		result.set(this, bits);
		return result;
	}

	public String getUnitName()
	{
		return unit != null ? unit.name : "";
	}

	/**
	 * The field order read here must match writeToStream. A null stream gives the default record:
	 * empty strings, visible, and null units and value.
	 */
	public static MathCustomCalcRec loadFromStream(XInputStream xStream, UnitConv UC, int bits) throws IOException
	{
		MathCustomCalcRec rec = new MathCustomCalcRec();
		if (xStream != null)
		{
			rec.label = xStream.readString();
			rec.varName = xStream.readString();
			rec.formula = xStream.readString();
			rec.visible = xStream.readBoolean();
			// Only one dimension name is stored, and both the default unit and the display unit
			// are looked up in that dimension.
			String dimName = xStream.readString();
			String unitName = xStream.readString();
			rec.defaultUnitPrefix = xStream.readInt();
			rec.defaultUnit = UC.findUnit(dimName, unitName);
			unitName = xStream.readString();
			rec.unit = UC.findUnit(dimName, unitName);
			rec.unitPrefix = xStream.readInt();
			rec.value = ComplexMatrix.loadFromStream(xStream, bits);
		}
		return rec;
	}

	public void set(MathCustomCalcRec r, int bits)
	{
		if (r != null)
		{
			// Every field except value, including the unit objects, is copied by reference.
			label = r.label;
			varName = r.varName;
			formula = r.formula;
			defaultUnit = r.defaultUnit;
			defaultUnitPrefix = r.defaultUnitPrefix;
			visible = r.visible;
			unit = r.unit;
			unitPrefix = r.unitPrefix;
			if (r.value != null)
			{
				value = r.value.duplicate(bits);
			}
			else
			{
				// A source without a value leaves this record with an empty matrix instead of
				// null.
				value = new ComplexMatrix();
			}
		}
	}

	/**
	 * The field order written here is the one loadFromStream reads back. A null stream writes
	 * nothing.
	 */
	public static void writeToStream(XOutputStream xStream, MathCustomCalcRec rec, int bits) throws IOException
	{
		if (xStream != null)
		{
			if (rec != null)
			{
				xStream.write(rec.label);
				xStream.write(rec.varName);
				xStream.write(rec.formula);
				xStream.write(rec.visible);
				xStream.write(rec.defaultUnit.getDimName());
				xStream.write(rec.defaultUnit.name);
				xStream.write(rec.defaultUnitPrefix);
				xStream.write(rec.unit.name);
				xStream.write(rec.unitPrefix);
				ComplexMatrix.writeToStream(xStream, rec.value, bits);
			}
			else
			{
				// A null record still writes the full layout with empty strings, false and zeros,
				// so a reader consumes the same number of fields.
				int i = 0;
				xStream.write("");
				xStream.write("");
				xStream.write("");
				xStream.write(false);
				xStream.write("");
				xStream.write("");
				xStream.write(i);
				xStream.write("");
				xStream.write(i);
				ComplexMatrix.writeToStream(xStream, null, bits);
			}
		}
	}

}
