/*
 * Holds a calculator's number and display modes, its working record lists and its error state. The
 * mods array stores one chosen option per mode group, addressed by the ind* slots. Each option
 * value indexes the matching row of modStrs or modCompStrs to give a full or short label. setMode
 * writes one slot and rebuilds the cached DecimalFormat when the format type or decimal count
 * changes, so code that writes mods directly calls setMode(-1, -1) afterwards. Static helpers
 * derive the word size, the joined text of the items list and a degrees-minutes-seconds string.
 */
package fenneRo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MathCalcData 
{
	/**
	 * Option codes for each mode group. Every group restarts at 0, so the same number means
	 * different things depending on which mods slot holds it.
	 */
	public static final int
		modNormal	= 0,
		modFixed	= 1,
		modScientific	= 2,
		modEngineering	= 3,	
		cmodComponent	= 0,
		cmodPolar		= 1,
		angRad			= 0,
		angDeg			= 1,
		angGrad			= 2,	
		bit8			= 0,
		bit16			= 1,
		bit32			= 2,
		bit64			= 3,
		numFloat		= 0,
		numBin			= 1,
		numOct			= 2,
		numDec			= 3,
		numHex			= 4,
		eError			= 0,
		eDivByZero		= 1,
		eParentheses	= 2,
		eNotFound		= 3,
		eFunctionNotFound	= 4,
		eOperatorNotFound	= 5,
		eVariableNotFound	= 6,
		eErrorIn			= 7;
	public static final String[] errors ={"Error", 			//0
										   "Division by zero",//1
										   "Parentheses not balanced",//2
										   " not found" ,	//3
										   "Function not found",	//4
										   "Operator not found",	//5
										   "Variable not found",	//6
										   "Error in "};		//7
	/**
	 * Slots of mods, one per mode group; each slot also picks the row of modStrs and modCompStrs,
	 * whose six rows line up with these six slots.
	 */
	public static int indMod= 0,
					  indDec= 1,
					  indCMode=2,
					  indAngle=3,
					  indRadix=4,
					  indBits= 5;
	public static final String[][] modStrs={{"Normal","Fixed","Scientific","Engineering"},
											{"(0) 0.","(1) 0.0","(2) 0.00","(3) 0.000","(4) 0.0000","(5) 0.00000","(6) 0.000000","(7) 0.0000000","(8) 0.00000000","(9) 0.000000000","(10) 0.0000000000"},
											{"Component mode","Polar mode"},
											{"Radians","Degrees","Grads"},
											{"Float","Binary","Octal","Decimal","Hexadciaml"},
											{"8 bits",	"16 bits","32 bits","64 bits"}};
	public static final String[][] modCompStrs={{"Nor","Fix","Sci","Eng"},
												{"(0)","(1)","(2)","(3)","(4)","(5)","(6)","(7)","(8)","(9)","(10)"},
												{"Comp","Polar"},
												{"Rad","Deg","Grd"},
												{"","Bin","Oct","Dec","Hex"},
												{"(8b)","(16b)","(32b)","(64b)"}};
	/**
	 * Multipliers from the chosen angle unit to radians, indexed by the ang* codes: a degree is
	 * 2π/360 ≈ 0.01745 rad and a grad is 2π/400 ≈ 0.01571 rad.
	 */
	public static final double[] modeRatios= {1, 		(2 * Math.PI / 360), 
					 						   (2 * Math.PI / 400)};
	public int[] mods;
	public int index;
	/**
	 * Cached pattern for mods[indMod] and mods[indDec]; it is null in normal mode.
	 */
	public DecimalFormat decimalFormat;
	
	/**
	 * Starts at -1, which is outside the e* codes.
	 */
	public int errorCode;
	public String errorStr;
	public ArrayList<MathRec> items, records;

	public MathCalcData()
	{
		mods= new int[6];
		mods[indAngle] = 0; //angRad
		mods[indDec] = 10;
		mods[indRadix] = numFloat;
		mods[indBits] = bit64;
		// Defaults are normal format, 10 decimals, radians, float radix and 64-bit words.
		index= mods[indMod]= 0; //modNormal
		decimalFormat = null;
		errorCode = -1;
		errorStr = "";
		
		items= new ArrayList<MathRec>();
		records= new ArrayList<MathRec>();
		// Mode -1 writes no slot but still rebuilds decimalFormat, which is null here because the
		// format is normal.
		setMode(-1,-1);
	}
	
	public double getAngleRatio()
	{
		double r= 1;
		int i=mods[indAngle];
		// An out-of-range angle code falls back to 1, the same as radians.
		if (i>=0 && i<modeRatios.length) r= modeRatios[i];	
		return r;
	}
	
	/**
	 * Returns 0 for a null data or in float mode. Otherwise the word size: 8, 16, 32 or 64 bits.
	 */
	public static int getBits(MathCalcData data)
	{
		// The word size is 8 shifted left by the bits code, e.g. bit32 = 2 gives 8 << 2 = 32.
		return data==null? 0:
			   data.isFloat()? 0:
			   8 << data.mods[indBits];
	}
	
	/**
	 * Short label for one slot, or "" when the slot or its option is out of range. The format slot
	 * gets the decimal count appended, so scientific with 4 decimals gives "Sci(4)". A non-float
	 * radix gets the word size, so hexadecimal in 32 bits gives "Hex(32b)".
	 */
	public String getCompModeStr(int index)
	{
		String s= "";
		if (index>=0 && index<mods.length)
		{
			int i = mods[index];
			if (i>=0 && i<modCompStrs[index].length) 
			{
				s= modCompStrs[index][i];
				if (index==indMod) s+= "("+Integer.toString(mods[indDec])+")";
				if (index==indRadix && i>0)
				{
					String[] ss = {"8b", "16b", "32b", "64b"};
					s+= "("+ss[mods[indBits]]+")";
				}
			} 
		}
		return s; 
	}
	
	/**
	 * Full label for one slot, or "" when the slot or its option is out of range.
	 */
	public String getModeStr(int index)
	{
		String s= "";
		if (index>=0 && index<mods.length)
		{
			int i = mods[index];
			if (i>=0 && i<modStrs[index].length) s= modStrs[index][i];
		}
		return s; 
	}
	
	public boolean isFloat()
	{
		return mods[indRadix]==numFloat;
	}
	
	
	/**
	 * Joins the non-null items rendered by MathRec.valueToString, each preceded by a space, so any
	 * non-empty result starts with a space. Null data gives "".
	 */
	public static String toStr(MathCalcData data)
	{
		String s = "";
		if (data != null)
		{
			for (int i = 0; i < data.items.size(); i++)
			{
				MathRec r = data.items.get(i);
				if (r != null) s += " " + MathRec.valueToString(r, data, -1);
			}
		}
		return s;
	}
	
	/**
	 * Same joining as toStr, but each item is rendered by MathRec.toString.
	 */
	public static String toString(MathCalcData data)
	{
		String s = "";
		if (data != null)
		{
			for (int i = 0; i < data.items.size(); i++)
			{
				MathRec r = data.items.get(i);
				if (r != null) s += " " + MathRec.toString(r, data, -1);
			}
		}
		return s;
	}
	
	public void setMode(int mode, int index)
	{
		// A mode outside 0..5 writes nothing, and the option index is stored without a range
		// check.
		if (mode>=0 && mode<mods.length) mods[mode]= index; 
		if (mode==indDec || mode==indMod || mode==-1)
		{
			decimalFormat = setDecimalFormat(mods[indMod], mods[indDec]);
		}
	}

	// Returns null for the normal mode, which uses no fixed pattern
	public static DecimalFormat setDecimalFormat(int typ, int decimal)
	{
		// For example, fixed with 3 decimals gives "#.000", scientific with 2 gives "0.00E0", and
		// engineering with 2 gives "##0.00E0", whose exponent is a multiple of 3.
		String s="";
		for (int i=0; i<decimal; i++) s+="0";
		switch (typ)
		{
			case modFixed:
				s="#."+s;
				break;
			case modScientific:
				s="0."+s+"E0";
				break;
			case modEngineering:
				s="##0."+s+"E0";
				break;
			default: return null;
		}
		return new DecimalFormat(s);
	}
	
	/**
	 * Splits decimal degrees into whole degrees, minutes and seconds, rounded to the nearest second,
	 * so 12.75 gives 12°45'0''. Negative input makes every part negative.
	 */
	public String toDMSString(ComplexMatrix mat)
	{
		String s ="";
		if (mat!=null && mat.isCell(0))
		{
			// Rounding to whole seconds happens before the split, so carries propagate: 12.99999
			// gives t = 46800, which becomes 13°0'0''. Only the first real cell is used.
			long t = Math.round(mat.reals[0]*3600);
			long d = t/3600;
			int m = (int) (t/60%60);
			int sec = (int) (t%60);
			s = Long.toString(d) +String.valueOf('\u00B0') +Integer.toString(m) +"\'" +Integer.toString(sec) +"\'\'";
		}
		
		return s;	
	}


}
