/*
 * Dialog base that turns numeric text typed into edit fields into values and writes values back as
 * text. When a MathServer was given, reading goes through it and copies its error code and
 * message. Otherwise the text is parsed locally by radix code. errorCode is -1 on success and 0 or
 * higher on failure, in which case the field can be given focus for correction.
 */
package xDialog;

import android.content.Context;
import android.widget.EditText;

import fenneRo.ComplexMatrix;
import fenneRo.MathCalcData;
import fenneRo.MathFunctions;
import fenneRo.MathServer;

public class DCCustom extends DCustom{
	public final static String LOG ="DCCustom" ;
	/**
	 * -1 means the last read succeeded; every read resets it to -1 before parsing.
	 */
	protected int errorCode= -1;
	protected String errorStr= "";
	protected MathCalcData data= null;
	protected MathServer MS;

	public DCCustom(Context context, String title, int res, int[] ids
			, MathServer MS) {
		super(context, title, res, ids);
		this.MS= MS;
	}

	public DCCustom(Context context, String title, int res, int[] ids
			, boolean fullScreen, MathServer MS) {
		super(context, title, res, ids, fullScreen);
		this.MS= MS;
	}

	public double getInpValue(int id, boolean focus) {
		EditText et= (EditText) findViewById(id);
		return getInpValue(et, focus);
	}

	public double getInpValue(EditText et, boolean focus) {
		return getInpValue(et,0, focus);
	}

	/**
	 * Radix codes: 1 binary, 2 octal, 3 decimal integer, 4 hex; any other value parses as a
	 * double. errorCode is cleared first; empty text returns 0 with no error.
	 */
	public double getInpValue(EditText et, int radix, boolean focus) {
		double res= 0;
		errorCode= -1;
		if (et != null) {
			String s= et.getText().toString();
			if (s.isEmpty()) return 0;
			if (MS == null) {
				try {
					// Example: with the hex code, "ff" gives 255; under the decimal code "12x"
					// throws, leaving 0 with errorCode 0.
					if (radix == MathCalcData.numBin) res= Long.parseLong(s, 2);
					else if (radix == MathCalcData.numOct) res= Long.parseLong(s, 8);
					else if (radix == MathCalcData.numDec) res= Long.parseLong(s);
					else if (radix == MathCalcData.numHex) res= Long.parseLong(s, 16);
					else
						res= Double.parseDouble(s);
				} catch (Exception e) {
					errorCode = 0;
					errorStr = "Error";
				}
			}
			else {
				MathCalcData MD= new MathCalcData();
				ComplexMatrix mat= MS.Calculate(MD, radix, s);
				// A null matrix from the server gives 0, and the error still comes from the
				// server's data.
				if(mat!=null)res= mat.getReal();
				else res= 0;
				errorCode= MD.errorCode;
				errorStr= MD.errorStr;
			}
		}
		// et cannot be null here when errorCode is set, because both branches that set it run only
		// inside the null check.
		if (errorCode >= 0) {
			if(focus)et.requestFocus();
		}
		return res;
	}

	/**
	 * Follows the same flow as getInpValue but returns the whole matrix. Integer radices pass bits
	 * to the matrix constructor, and empty text or a local parse failure gives null.
	 */
	public ComplexMatrix getInpMatValue(EditText et, int radix, boolean focus, int bits) {
		ComplexMatrix res= null;
		errorCode= -1;
		if (et != null) {
			String s= et.getText().toString();
			if (s.isEmpty()) return null;
			if(MS==null) {
				try {
					if (radix == MathCalcData.numBin) {
						res= new ComplexMatrix(Long.parseLong(s, 2),bits);
					}
					else if(radix == MathCalcData.numOct){
						res= new ComplexMatrix(Long.parseLong(s, 8),bits);
					}
					else if(radix == MathCalcData.numDec){
						res= new ComplexMatrix(Long.parseLong(s),bits);
					}
					else if(radix == MathCalcData.numHex){
						res= new ComplexMatrix(Long.parseLong(s, 16),bits);
					}
					else res= new ComplexMatrix(Double.parseDouble(s));
				} catch (Exception e) {
					errorCode = 0;
					errorStr = "Error";
				}
			} else {
				MathCalcData MD = new MathCalcData();
				res = MS.Calculate(MD, radix, s);
				errorCode = MD.errorCode;
				errorStr = MD.errorStr;
			}
		}
		if (errorCode >= 0) {
			if(focus)et.requestFocus();
		}
		return res;
	}

	protected void setInpValue(int id, double v) {
		setInpValue((EditText)findViewById(id), 0, v);
	}

	protected void setInpValue(int id, int radix, double v) {
		setInpValue((EditText)findViewById(id), radix, v);
	}

	protected void setInpValue(EditText et, double v) {
		setInpValue(et, 0, v);
	}

	protected void setInpValue(EditText et, int radix, double v) {
		// Formats using the data field, which starts null here; the shorter overloads pass radix
		// 0.
		if (et != null) et.setText(MathFunctions.numToString(radix, v, data));
	}

}
