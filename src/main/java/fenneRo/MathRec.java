/*
 * Describes one entry of the expression language: a number, constant, variable, separator,
 * operator or function, as held in typ. Number, constant and variable entries can carry a
 * ComplexMatrix value, which the set methods overwrite. Operators carry a priority, the operand
 * sides they need and an OnOperatorListener. Functions carry an OnFunctionListener plus flags for
 * parentheses and required arguments. Each constructor first resets every field to a default and
 * then applies its own arguments. The getValue overloads check operands, report error code 7
 * through MathCalcData when one is missing, and otherwise hand the work to the listener.
 */
package fenneRo;

import java.util.ArrayList;

public class MathRec
{
	public interface OnFunctionListener
	{
		public ComplexMatrix getValue(MathRec r, ComplexMatrix n, ArrayList<ComplexMatrix> nl, MathCalcData data);
	}

	public interface OnOperatorListener
	{
		public void getValue(MathRec r, ComplexMatrix left, ComplexMatrix right, MathCalcData data);
	}

	public static final String					LOG					= "MATHREC";
	/**
	 * Codes stored in typ.
	 */
	public static final int						tNumber				= 0;
	public static final int						tConstant			= 1;
	public static final int						tVariable			= 2;
	public static final int						tSeperator			= 3;
	public static final int						tOperator			= 4;
	public static final int						tfunction			= 5;
	/**
	 * Operand sides an operator requires: both, left only, or right only. getValue checks them
	 * before calling the listener.
	 */
	public static final int						otLeftRight			= 0;
	public static final int						otLeft				= 1;
	public static final int						otRight				= 2;
	/**
	 * Priority levels run from -3 to 3: the Right variants are positive, the Left variants
	 * negative, and opLow is 0.
	 */
	public static final int						opHighRight			= 2;
	public static final int						opUHRight			= 3;
	public static final int						opMediumRight		= 1;
	public static final int						opLow				= 0;
	public static final int						opMediumLeft		= -1;
	public static final int						opHighLeft			= -2;
	public static final int						opUHLeft			= -3;

	/**
	 * Codes for the six separator kinds, numbered 0 to 5.
	 */
	public static int							isOpenParenthesis	= 0;
	public static int							isCloseParenthesis	= 1;
	public static int							isComma				= 2;
	public static int							isMatStart			= 3;
	public static int							isMatNextRow		= 4;
	public static int							isMatEnd			= 5;

	public int									typ;
	/**
	 * Stays null unless a constructor creates it or copies one in. While it is null, the set
	 * methods do nothing.
	 */
	protected ComplexMatrix						val;
	public String								name;
	/**
	 * Display name, which defaults to name and ends the error message.
	 */
	public String								disName;
	public String								description;
	protected int								operPriority;
	protected int								operTyp;
	/**
	 * True when a function's name ends with '(', for example "sin(".
	 */
	public boolean								parenthesesNeeded;
	/**
	 * When true, calling a function with no arguments sets error 7 instead of running the
	 * listener.
	 */
	public boolean								variableNeeded;

	protected OnOperatorListener				operatorListener;
	protected OnFunctionListener				functionListener;

	/**
	 * Leaves typ as tNumber but val null, so set has no effect on such an entry.
	 */
	public MathRec(String name, String description)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = name;
		this.description = description;
	}

	/**
	 * Creates an empty value only for the number, constant and variable types.
	 */
	public MathRec(String name, String description, int typ)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = name;
		this.description = description;
		this.typ = typ;
		if ((typ == tNumber) || (typ == tConstant) || (typ == tVariable))
		{
			this.val = new ComplexMatrix();
		}
	}

	/**
	 * Sets typ and operand sides only, with no priority or listener.
	 */
	public MathRec(String name, String description, int typ, int operTyp)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = name;
		this.description = description;
		this.typ = typ;
		this.operTyp = operTyp;
	}

	/**
	 * Always makes an operator, whatever the other arguments are.
	 */
	public MathRec(String name, String description, int operTyp, int operPriority, OnOperatorListener listner)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = name;
		this.description = description;
		this.typ = tOperator;
		this.operTyp = operTyp;
		this.operPriority = operPriority;
		this.operatorListener = listner;
	}

	/**
	 * Stores a duplicate of val made with bits 0. A null val leaves val null even for a number.
	 */
	public MathRec(String name, String description, int typ, ComplexMatrix val)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = name;
		this.description = description;
		this.typ = typ;
		if (val != null)
		{
			this.val = val.duplicate(0);
		}
	}

	public MathRec(String name, String disName, String description)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = disName;
		this.description = description;
	}

	public MathRec(String name, String disName, String description, int typ)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = disName;
		this.description = description;
		this.typ = typ;
		if ((typ == tNumber) || (typ == tConstant) || (typ == tVariable))
		{
			val = new ComplexMatrix();
		}
	}

	public MathRec(String name, String disName, String description, int operTyp, int operPriority,
			OnOperatorListener listner)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = disName;
		this.description = description;
		this.typ = tOperator;
		this.operTyp = operTyp;
		this.operPriority = operPriority;
		this.operatorListener = listner;
	}

	public MathRec(String name, String disName, String description, int typ, ComplexMatrix val)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = disName;
		this.description = description;
		this.typ = typ;
		if (val != null)
		{
			this.val = val.duplicate(0);
		}
	}

	/**
	 * name must not be empty, because its last character decides parenthesesNeeded.
	 */
	public MathRec(String name, String disName, String description, OnFunctionListener listener)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = disName;
		this.description = description;
		this.typ = tfunction;
		this.functionListener = listener;
		this.parenthesesNeeded = (name.charAt(name.length() - 1) == '(');
	}

	public MathRec(String name, String disName, String description, boolean variableNeeded, OnFunctionListener listener)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = disName;
		this.description = description;
		this.typ = tfunction;
		this.functionListener = listener;
		this.parenthesesNeeded = (name.charAt(name.length() - 1) == '(');
		// A name ending in '(' forces an argument to be required even when false was passed.
		this.variableNeeded = (variableNeeded || this.parenthesesNeeded);
	}

	/**
	 * Leaves parenthesesNeeded false and variableNeeded true, whatever the name is.
	 */
	public MathRec(String name, String description, OnFunctionListener listener)
	{
		super();
		this.typ = tNumber;
		this.val = null;
		this.name = "";
		this.disName = "";
		this.description = "";
		this.operPriority = 0;
		this.operTyp = otLeftRight;
		this.parenthesesNeeded = false;
		this.variableNeeded = true;
		this.operatorListener = null;
		this.functionListener = null;
		this.name = name;
		this.disName = name;
		this.description = description;
		this.typ = tfunction;
		this.functionListener = listener;
	}

	public boolean checkInString(String str)
	{
		return checkInString(0, str);
	}

	/**
	 * A one-character name compares a single character, so start must index into str. Longer names
	 * compare a substring cut at the end of str, so a name running past the end fails. For
	 * example, "sin(" at start 2 of "2*sin(x)" compares "sin(" and matches.
	 */
	public boolean checkInString(int start, String str)
	{
		boolean result = true;
		if (name.length() == 1)
		{
			if (name.charAt(0) != str.charAt(start))
			{
				result = false;
			}
		}
		else
		{
			result = name.equals(str.substring(start, Math.min(name.length() + start, str.length())));
		}
		return result;
	}

	public boolean checkName(String name)
	{
		return this.name.equals(name);
	}

	/**
	 * Uses the same index 7 that getValue stores as errorCode.
	 */
	public String error()
	{
		return MathCalcData.errors[7] + disName;
	}

	public int getLen()
	{
		return name.length();
	}

	public int getType()
	{
		return typ;
	}

	public ComplexMatrix getValue()
	{
		return val;
	}

	/**
	 * If the listener or data is missing, nothing happens and no error is set. An otRight operator
	 * passes with a null left operand as long as right is present.
	 */
	public void getValue(ComplexMatrix left, ComplexMatrix right, MathCalcData data)
	{
		if ((operatorListener != null) && (data != null))
		{

			if (((left == null) && ((operTyp == otLeftRight) || (operTyp == otLeft)))
					|| ((right == null) && ((operTyp == otLeftRight) || (operTyp == otRight))))
			{
				data.errorCode = 7;
				data.errorStr = error();
			}
			else
			{
				operatorListener.getValue(this, left, right, data);
			}
		}
	}

	/**
	 * Returns null on error or when the listener or data is missing. Otherwise the listener gets
	 * the first argument plus the whole list.
	 */
	public ComplexMatrix getValue(ArrayList<ComplexMatrix> values, MathCalcData data)
	{
		ComplexMatrix result = null;
		if ((functionListener != null) && (data != null))
		{
			if ((values == null) || (values.size() <= 0))
			{
				if (variableNeeded)
				{
					data.errorCode = 7;
					data.errorStr = error();
				}
				else
				{
					// A function that needs no argument gets a fresh empty matrix as its first
					// operand, and the list is passed on as it came, null or empty.
					result = functionListener.getValue(this, new ComplexMatrix(), values, data);
				}
			}
			else
			{
				result = functionListener.getValue(this, values.get(0), values, data);
			}
		}
		return result;
	}

	/**
	 * Copies into the existing value with bits 0 instead of replacing the reference.
	 */
	public void set(ComplexMatrix mat)
	{
		if (val != null)
		{
			val.setMatrix(mat, 0);
		}
	}

	public void set(ComplexMatrix mat, int bits)
	{
		if (val != null)
		{
			val.setMatrix(mat, bits);
		}
	}

	public void set(double real, double imag)
	{
		if (val != null)
		{
			val.setRI(real, imag, 0);
		}
	}

	/**
	 * Only a number that holds a value prints that value. Constants, variables and all other
	 * entries print their name.
	 */
	public static String toString(MathRec r, MathCalcData data, int radix)
	{
		String result = "";
		if (r != null)
		{
			if ((r.typ == tNumber) && (r.val != null))
			{
				result = ComplexMatrix.toString(r.val, data, radix);
			}
			else
			{
				result = r.name;
			}
		}
		return result;
	}

	/**
	 * Prints the value of any entry that holds one, whatever its type, and falls back to the name
	 * otherwise.
	 */
	public static String valueToString(MathRec r, MathCalcData data, int radix)
	{
		String result = "";
		if (r != null)
		{

			if (r.val != null)
			{
				result = ComplexMatrix.toString(r.val, data, radix);
			}
			else
			{
				result = r.name;
			}
		}
		return result;
	}
}
