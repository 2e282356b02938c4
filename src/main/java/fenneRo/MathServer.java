package fenneRo;

import java.util.ArrayList;

/**
 * The math engine. records holds the operators, functions and constants every line may use; the
 * variables live in each MathCalcData's records, so every calculator keeps its own. Calculate
 * splits a line into MathRec tokens (data.items) and evaluates them by priority. The size of
 * operPriority is the level (0: + - and the logical operators, 1: × / mod ∠, 2: ^ rt and the
 * prefix operators and functions, 3: the postfix operators), and a positive sign takes the right
 * side first, so 2^3^2 = 2^9. A value written before a constant, variable, function or
 * parenthesis multiplies it at level 1, so 2i and 2π need no ×. An error sets data.errorCode and
 * errorStr; nothing throws.
 */
public class MathServer
{
	public static final String		LOG			= "MATHSERVER";
	// Level of the prefix operators and of functions written without parentheses
	protected static final int		prefixLevel	= 2;
	// Numbers without a prefix follow the radix mode: float, binary, octal, decimal, hex
	protected static final int[]	radixBases	= {10, 2, 8, 10, 16};

	public ArrayList<MathRec>		records		= new ArrayList<MathRec>();
	// The data of every call that passes none
	public MathCalcData				mainMD		= new MathCalcData();

	public MathServer()
	{
		super();
		// Binary operators change and keep their left operand, prefix ones their right operand.
		addOper("+", "+", "Addition", MathRec.otLeftRight, MathRec.opLow,
				(r, a, b, d) -> check(r, a.add(b, bits(d)), d));
		addOper("-", "-", "Subtraction, or the sign of what follows", MathRec.otLeftRight, MathRec.opLow,
				(r, a, b, d) -> check(r, a.sub(b, bits(d)), d));
		MathRec.OnOperatorListener mul = (r, a, b, d) -> check(r, a.mul(b, bits(d)), d);
		addOper("\u00d7", "\u00d7", "Multiplication; matrices multiply as matrices", MathRec.otLeftRight,
				MathRec.opMediumLeft, mul);
		addOper("*", "*", "Multiplication", MathRec.otLeftRight, MathRec.opMediumLeft, mul);
		addOper("/", "/", "Division", MathRec.otLeftRight, MathRec.opMediumLeft, (r, a, b, d) -> {
			if (b.isZero(bits(d))) divByZero(d);
			else check(r, a.div(b, bits(d)), d);
		});
		addOper("mod", "mod", "Remainder of a division", MathRec.otLeftRight, MathRec.opMediumLeft, (r, a, b, d) -> {
			if (b.isZero(bits(d))) divByZero(d);
			else check(r, a.mod(b, bits(d)), d);
		});
		addOper("\u2220", "\u2220", "Complex number from length and angle", MathRec.otLeftRight,
				MathRec.opMediumLeft, (r, a, b, d) -> {
			// The angle is in the angle mode, like the argument of sin.
			Complex c = new Complex();
			c.setAA(a.getReal(), b.getReal() * d.getAngleRatio());
			if (a.isCell(bits(d)) && b.isCell(bits(d))) a.setComplex(c, bits(d));
			else check(r, false, d);
		});
		addOper("^", "^", "Power; a square matrix to a whole power, -1 inverts", MathRec.otLeftRight,
				MathRec.opHighRight, (r, a, b, d) -> {
			if (a.isZero(bits(d)) && (b.getReal() < 0)) divByZero(d);
			else check(r, a.pow(b, bits(d)), d);
		});
		addOper("rt", "rt", "x-th root of y", MathRec.otLeftRight, MathRec.opHighRight, (r, a, b, d) -> {
			check(r, b.root(a, bits(d)), d);
			a.setMatrix(b, bits(d));
		});
		addOper("^2", "x\u00b2", "Square", MathRec.otLeft, MathRec.opUHLeft,
				(r, a, b, d) -> check(r, a.mul(a.duplicate(bits(d)), bits(d)), d));
		addOper("!", "n!", "Factorial", MathRec.otLeft, MathRec.opUHLeft, (r, a, b, d) -> {
			if (bits(d) != 0) a.setInteger(MathFunctions.Factorail(a.intValue), bits(d));
			else if (a.isCell(0) && a.getComplex().isInt() && (a.getReal() >= 0))
				a.setRI(MathFunctions.Factorail((long) a.getReal()), 0, 0);
			else check(r, false, d);
		});
		addOper("\u00b0", "\u00b0", "Degrees, turned into the angle mode", MathRec.otLeft, MathRec.opUHLeft,
				(r, a, b, d) -> a.mul(Math.PI / 180 / d.getAngleRatio(), bits(d)));
		addOper("\u221a", "\u221a", "Square root", MathRec.otRight, MathRec.opHighRight, (r, a, b, d) -> {
			// Cell by cell where pow takes no square matrix root
			if (!b.pow(0.5, bits(d))) b.sqrt(bits(d));
		});
		addOper("3Rt", "\u221b", "Cube root", MathRec.otRight, MathRec.opHighRight, (r, a, b, d) -> {
			if (bits(d) != 0) b.setInteger((long) Math.cbrt(b.intValue), bits(d));
			else if (b.isCell(0) && b.isReal(true, 0)) b.setRI(Math.cbrt(b.getReal()), 0, 0);
			else check(r, b.pow(1.0 / 3, 0), d);
		});
		// The logical operators work in the radix modes only; in float mode they report an error.
		addLogic("and", "AND", ComplexMatrix.oiAnd, false);
		addLogic("or", "OR", ComplexMatrix.oiOr, false);
		addLogic("xor", "XOR", ComplexMatrix.oiXor, false);
		addLogic("nand", "NAND", ComplexMatrix.oiNand, false);
		addLogic("nor", "NOR", ComplexMatrix.oiOr, true);
		addLogic("xnor", "XNOR", ComplexMatrix.oiXnor, false);
		addLogic("<<", "ShL", ComplexMatrix.oiShL, false);
		addLogic(">>", "ShR", ComplexMatrix.oiShR, false);
		addLogic("rol", "RoL", ComplexMatrix.oiRoL, false);
		addLogic("ror", "RoR", ComplexMatrix.oiRoR, false);
		addOper("not", "NOT", "Inverts every bit", MathRec.otRight, MathRec.opHighRight,
				(r, a, b, d) -> check(r, b.logicalOper(0L, ComplexMatrix.oiNot, bits(d)), d));

		// Trigonometric functions take the angle mode; the inverse ones give it.
		addFun("sin", "sin", "Sine", (r, n, nl, d) -> { n.sin(d.getAngleRatio(), bits(d)); return n; });
		addFun("cos", "cos", "Cosine", (r, n, nl, d) -> { n.cos(d.getAngleRatio(), bits(d)); return n; });
		addFun("tan", "tan", "Tangent", (r, n, nl, d) -> { n.tan(d.getAngleRatio(), bits(d)); return n; });
		addFun("asin", "sin\u207b\u00b9", "Arc sine", (r, n, nl, d) -> { n.arcSin(1 / d.getAngleRatio(), bits(d)); return n; });
		addFun("acos", "cos\u207b\u00b9", "Arc cosine", (r, n, nl, d) -> { n.arcCos(1 / d.getAngleRatio(), bits(d)); return n; });
		addFun("atan", "tan\u207b\u00b9", "Arc tangent", (r, n, nl, d) -> { n.arcTan(1 / d.getAngleRatio(), bits(d)); return n; });
		addFun("sinh", "sinh", "Hyperbolic sine", (r, n, nl, d) -> { n.sinh(1, bits(d)); return n; });
		addFun("cosh", "cosh", "Hyperbolic cosine", (r, n, nl, d) -> { n.cosh(1, bits(d)); return n; });
		addFun("tanh", "tanh", "Hyperbolic tangent", (r, n, nl, d) -> { n.tanh(1, bits(d)); return n; });
		addFun("asinh", "sinh\u207b\u00b9", "Inverse hyperbolic sine", (r, n, nl, d) -> { n.arcSinh(1, bits(d)); return n; });
		addFun("acosh", "cosh\u207b\u00b9", "Inverse hyperbolic cosine", (r, n, nl, d) -> { n.arcCosh(1, bits(d)); return n; });
		addFun("atanh", "tanh\u207b\u00b9", "Inverse hyperbolic tangent", (r, n, nl, d) -> { n.arcTanh(1, bits(d)); return n; });
		addFun("log(", "log", "Common logarithm", (r, n, nl, d) -> { n.log(bits(d)); return n; });
		addFun("ln(", "ln", "Natural logarithm", (r, n, nl, d) -> { n.ln(bits(d)); return n; });
		addFun("exp(", "exp", "Exponential", (r, n, nl, d) -> { n.exp(bits(d)); return n; });
		addFun("inv(", "inv", "Reciprocal, or the inverse matrix", (r, n, nl, d) -> {
			if (n.isZero(bits(d))) divByZero(d);
			else check(r, n.inv(bits(d)), d);
			return n;
		});
		addFun("nCr(", "nCr", "Combinations: nCr(n,r)", (r, n, nl, d) -> {
			check(r, (nl.size() == 2) && n.comb(nl.get(1), bits(d)), d);
			return n;
		});
		addFun("nPr(", "nPr", "Permutations: nPr(n,r)", (r, n, nl, d) -> {
			check(r, (nl.size() == 2) && n.perm(nl.get(1), bits(d)), d);
			return n;
		});
		addFun("det(", "det", "Determinant of a square matrix", (r, n, nl, d) -> {
			Complex c = n.getDet(bits(d));
			check(r, c != null, d);
			if (c != null) n.setComplex(c, 0);
			return n;
		});
		addFun("abs", "|x|", "Absolute value", (r, n, nl, d) -> { n.abs(bits(d)); return n; });
		addFun("arg", "arg", "Argument of a complex number", (r, n, nl, d) -> { n.arg(bits(d)); return n; });
		addFun("re", "re", "Real part", (r, n, nl, d) -> (bits(d) != 0) ? n : n.getValues(true));
		addFun("im", "im", "Imaginary part", (r, n, nl, d) -> (bits(d) != 0) ? new ComplexMatrix(0L, bits(d)) : n.getValues(false));

		records.add(new MathRec("\u03c0", "\u03c0", "Pi", MathRec.tConstant, new ComplexMatrix(Math.PI)));
		records.add(new MathRec("i", "i", "Imaginary unit", MathRec.tConstant, new ComplexMatrix(0.0, 1.0)));
	}

	protected void addOper(String name, String disName, String description, int operTyp, int operPriority,
			MathRec.OnOperatorListener listener)
	{
		records.add(new MathRec(name, disName, description, operTyp, operPriority, listener));
	}

	/**
	 * ComplexMatrix has no NOR code, so nor is OR followed by NOT.
	 */
	protected void addLogic(String name, String disName, int oper, boolean not)
	{
		addOper(name, disName, "Bitwise " + disName, MathRec.otLeftRight, MathRec.opLow,
				(r, a, b, d) -> check(r, a.logicalOper(b, oper, bits(d))
						&& (!not || a.logicalOper(0L, ComplexMatrix.oiNot, bits(d))), d));
	}

	protected void addFun(String name, String disName, String description, MathRec.OnFunctionListener listener)
	{
		records.add(new MathRec(name, disName, description, listener));
	}

	protected static int bits(MathCalcData data)
	{
		return MathCalcData.getBits(data);
	}

	protected static void check(MathRec r, boolean ok, MathCalcData data)
	{
		if (!ok && (data.errorCode < 0)) setError(data, MathCalcData.eErrorIn, r.error());
	}

	protected static void divByZero(MathCalcData data)
	{
		setError(data, MathCalcData.eDivByZero, MathCalcData.errors[MathCalcData.eDivByZero]);
	}

	protected static void setError(MathCalcData data, int code, String str)
	{
		data.errorCode = code;
		data.errorStr = str;
	}

	/**
	 * Returns the record of that name when data already has one, else adds rec. A null data means
	 * mainMD.
	 */
	public MathRec addRecord(MathCalcData data, MathRec rec)
	{
		if (data == null) data = mainMD;
		for (MathRec r : data.records)
		{
			if (r.checkName(rec.name)) return r;
		}
		data.records.add(rec);
		return rec;
	}

	/**
	 * radix -1 keeps the radix mode of data; 0 (float) to 4 (hex) stand for this line only. The
	 * value goes on to every variable named after a →, as in "2+3→A". An empty line gives 0
	 * without error; a failing one gives 0 with the error in data.
	 */
	public ComplexMatrix Calculate(MathCalcData data, int radix, String s)
	{
		if (data == null) data = mainMD;
		reset(data);
		int oldRadix = data.mods[MathCalcData.indRadix];
		if (radix >= 0) data.mods[MathCalcData.indRadix] = radix;
		ComplexMatrix result = null;
		try
		{
			String[] parts = s.split("\u2192", -1);
			result = evaluate(data, parts[0]);
			if (result == null) result = new ComplexMatrix();
			for (int i = 1; (i < parts.length) && (data.errorCode < 0); i++)
			{
				MathRec v = findName(data.records, parts[i].trim(), 0);
				if ((v == null) || (v.typ != MathRec.tVariable) || (v.getLen() != parts[i].trim().length()))
					setError(data, MathCalcData.eVariableNotFound, MathCalcData.errors[MathCalcData.eVariableNotFound]);
				else v.set(result, bits(data));
			}
		}
		catch (RuntimeException e)
		{
			setError(data, MathCalcData.eError, MathCalcData.errors[MathCalcData.eError]);
		}
		data.mods[MathCalcData.indRadix] = oldRadix;
		return ((result == null) || (data.errorCode >= 0)) ? new ComplexMatrix() : result;
	}

	/**
	 * Runs MA.formula over MA.var from MA.from to MA.to in MA.parts steps. With integration Ys
	 * becomes the integral (Simpson's rule on each part, exact for polynomials up to degree 3);
	 * otherwise Xs and Ys get the parts + 1 points. The variable keeps its value.
	 */
	public ComplexMatrix Calculate(MathCalcData data, int radix, MathArray MA)
	{
		if (data == null) data = mainMD;
		MA.clearArray();
		if (MA.var == null)
		{
			setError(data, MathCalcData.eVariableNotFound, MathCalcData.errors[MathCalcData.eVariableNotFound]);
			return MA.Ys;
		}
		int bits = bits(data);
		ComplexMatrix keep = MA.var.getValue().duplicate(0);
		ComplexMatrix sum = new ComplexMatrix();
		double h = (MA.to - MA.from) / MA.parts;
		ComplexMatrix y = point(data, radix, MA, MA.from);
		for (int i = 0; (i < MA.parts) && (data.errorCode < 0); i++)
		{
			double x = MA.from + h * i;
			if (!MA.integration)
			{
				MA.add(new ComplexMatrix(x), y, bits);
				y = point(data, radix, MA, x + h);
				continue;
			}
			ComplexMatrix m = point(data, radix, MA, x + h / 2);
			ComplexMatrix b = point(data, radix, MA, x + h);
			m.mul(4L, bits);
			m.add(y, bits);
			m.add(b, bits);
			m.mul(h / 6, bits);
			sum.add(m, bits);
			y = b;
		}
		if (data.errorCode < 0)
		{
			if (MA.integration) MA.Ys.setMatrix(sum, bits);
			else MA.add(new ComplexMatrix(MA.to), y, bits);
		}
		MA.var.set(keep);
		return MA.Ys;
	}

	protected ComplexMatrix point(MathCalcData data, int radix, MathArray MA, double x)
	{
		MA.var.set(x, 0);
		return Calculate(data, radix, MA.formula);
	}

	/**
	 * Sets every variable of data to 0; the records stay, so held references keep working.
	 */
	public void clearVars(MathCalcData data)
	{
		if (data == null) data = mainMD;
		for (MathRec r : data.records)
		{
			if ((r.typ == MathRec.tVariable) && (r.getValue() != null)) r.getValue().reset();
		}
	}

	public void getAllVars(MathCalcData data, ArrayList<MathRec> vars)
	{
		if (data == null) data = mainMD;
		for (MathRec r : data.records)
		{
			if (r.typ == MathRec.tVariable) vars.add(r);
		}
	}

	/**
	 * Clears the error and the tokens of the last line.
	 */
	public void reset(MathCalcData data)
	{
		if (data == null) data = mainMD;
		data.errorCode = -1;
		data.errorStr = "";
		data.items.clear();
	}

	public void setMem(MathCalcData data, String name, ComplexMatrix value)
	{
		addRecord(data, new MathRec(name, name, MathRec.tVariable)).set(value, bits(data));
	}

	/**
	 * The longest name that starts at pos; a name ending in a digit is skipped before a further
	 * digit, so 2^23 is 2^(23) and not (2^2)3.
	 */
	protected static MathRec findName(ArrayList<MathRec> list, String s, int pos)
	{
		MathRec found = null;
		for (MathRec r : list)
		{
			int end = pos + r.getLen();
			if ((r.getLen() == 0) || (end > s.length()) || !r.checkInString(pos, s)) continue;
			if (Character.isDigit(r.name.charAt(r.getLen() - 1)) && (end < s.length())
					&& (Character.isDigit(s.charAt(end)) || (s.charAt(end) == '.'))) continue;
			if ((found == null) || (r.getLen() > found.getLen())) found = r;
		}
		return found;
	}

	/**
	 * Splits s into data.items (numbers, records of both lists, separators) and evaluates them. A
	 * token left over after the whole line is an unbalanced parenthesis or a missing operator.
	 */
	protected ComplexMatrix evaluate(MathCalcData data, String s)
	{
		int bits = bits(data);
		int base = radixBases[Math.max(0, Math.min(4, data.mods[MathCalcData.indRadix]))];
		int[] seps = {MathRec.isOpenParenthesis, MathRec.isCloseParenthesis, MathRec.isComma,
				MathRec.isMatStart, MathRec.isMatNextRow, MathRec.isMatEnd};
		int i = 0;
		while ((i < s.length()) && (data.errorCode < 0))
		{
			char c = s.charAt(i);
			int sep = "(),[;]".indexOf(c);
			MathRec r = findName(records, s, i);
			MathRec v = findName(data.records, s, i);
			if ((v != null) && ((r == null) || (v.getLen() > r.getLen()))) r = v;
			// In hex mode the digits A to F win over the variables of the same name.
			boolean number = ((r == null) || ((r == v) && (base == 16) && (r.getLen() == 1)))
					&& ((Character.digit(c, base) >= 0) || ((bits == 0) && ((c == '.') || (c == '\u221e'))));
			if (c == ' ')
				i++;
			else if (sep >= 0)
			{
				data.items.add(new MathRec(String.valueOf(c), "", MathRec.tSeperator, seps[sep]));
				i++;
			}
			else if (number)
				i = scanNumber(data, s, i, base, bits);
			else if (r != null)
			{
				data.items.add(r);
				i += r.getLen();
			}
			else
			{
				int e = i + 1;
				while ((e < s.length()) && Character.isLetter(s.charAt(e)) && Character.isLetter(c)) e++;
				if ((e < s.length()) && (s.charAt(e) == '('))
					setError(data, MathCalcData.eFunctionNotFound, MathCalcData.errors[MathCalcData.eFunctionNotFound]);
				else setError(data, MathCalcData.eNotFound, s.substring(i, e) + MathCalcData.errors[MathCalcData.eNotFound]);
			}
		}
		if ((data.errorCode >= 0) || data.items.isEmpty()) return null;
		Parser p = new Parser(data);
		ComplexMatrix result = p.expr(0);
		MathRec r = p.peek();
		if ((data.errorCode < 0) && (r != null))
		{
			if (p.isSep(r, MathRec.isCloseParenthesis) || p.isSep(r, MathRec.isMatEnd))
				setError(data, MathCalcData.eParentheses, MathCalcData.errors[MathCalcData.eParentheses]);
			else if (r.typ == MathRec.tSeperator)
				setError(data, MathCalcData.eError, MathCalcData.errors[MathCalcData.eError]);
			else setError(data, MathCalcData.eOperatorNotFound, MathCalcData.errors[MathCalcData.eOperatorNotFound]);
		}
		return result;
	}

	/**
	 * Reads one number into data.items and returns the position after it. 0b, 0o, 0d and 0x choose
	 * the base of one number, as ComplexMatrix.toString prints them. In hex a digit run stops where
	 * an operator begins, so FFand0F is FF and 0F.
	 */
	protected int scanNumber(MathCalcData data, String s, int i, int base, int bits)
	{
		int p = ((i + 2 < s.length()) && (s.charAt(i) == '0')) ? "bodx".indexOf(s.charAt(i + 1)) : -1;
		if ((p >= 0) && (Character.digit(s.charAt(i + 2), radixBases[p + 1]) >= 0))
		{
			base = radixBases[p + 1];
			i += 2;
		}
		int start = i;
		double value;
		if (s.charAt(i) == '\u221e')
		{
			value = Double.POSITIVE_INFINITY;
			i++;
		}
		else if ((bits == 0) && (p < 0))
		{
			boolean dot = false;
			while ((i < s.length()) && (Character.isDigit(s.charAt(i)) || (!dot && (s.charAt(i) == '.'))))
				dot |= (s.charAt(i++) == '.');
			int e = i + ((i + 2 < s.length()) && ("+-".indexOf(s.charAt(i + 1)) >= 0) ? 2 : 1);
			if ((i < s.length()) && (s.charAt(i) == 'E') && (e < s.length()) && Character.isDigit(s.charAt(e)))
			{
				i = e;
				while ((i < s.length()) && Character.isDigit(s.charAt(i))) i++;
			}
			value = Double.parseDouble(s.substring(start, i));
		}
		else
		{
			while ((i < s.length()) && (Character.digit(s.charAt(i), base) >= 0)
					&& ((i == start) || (findName(records, s, i) == null)))
				i++;
			long l = Long.parseUnsignedLong(s.substring(start, i), base);
			if (bits != 0)
			{
				data.items.add(new MathRec(s.substring(start, i), "", MathRec.tNumber, new ComplexMatrix(l, bits)));
				return i;
			}
			value = l;
		}
		data.items.add(new MathRec(s.substring(start, i), "", MathRec.tNumber, new ComplexMatrix(value)));
		return i;
	}

	/**
	 * Evaluates data.items by priority. Every value it returns is a copy the caller may change.
	 */
	protected static class Parser
	{
		protected MathCalcData	data;
		protected int			bits;
		protected int			pos	= 0;

		protected Parser(MathCalcData data)
		{
			this.data = data;
			this.bits = MathCalcData.getBits(data);
		}

		protected MathRec peek()
		{
			return (pos < data.items.size()) ? data.items.get(pos) : null;
		}

		protected boolean isSep(MathRec r, int code)
		{
			return (r != null) && (r.typ == MathRec.tSeperator) && (r.operTyp == code);
		}

		/**
		 * Reads operators of the given level and above; postfix operators always bind.
		 */
		protected ComplexMatrix expr(int level)
		{
			ComplexMatrix left = operand();
			while ((left != null) && (data.errorCode < 0))
			{
				MathRec r = peek();
				if (r == null) break;
				if ((r.typ == MathRec.tOperator) && (r.operTyp == MathRec.otLeft))
				{
					pos++;
					r.getValue(left, null, data);
					continue;
				}
				boolean implicit = (r.typ == MathRec.tConstant) || (r.typ == MathRec.tVariable)
						|| (r.typ == MathRec.tfunction) || isSep(r, MathRec.isOpenParenthesis)
						|| isSep(r, MathRec.isMatStart) || ((r.typ == MathRec.tOperator) && (r.operTyp == MathRec.otRight));
				int l = implicit ? 1 : Math.abs(r.operPriority);
				if ((!implicit && ((r.typ != MathRec.tOperator) || (r.operTyp != MathRec.otLeftRight))) || (l < level))
					break;
				if (!implicit) pos++;
				ComplexMatrix right = expr(((r.operPriority > 0) && !implicit) ? l : l + 1);
				if (data.errorCode >= 0) break;
				if (!implicit) r.getValue(left, right, data);
				else if (!left.mul(right, bits)) setError(data, MathCalcData.eError, MathCalcData.errors[MathCalcData.eError]);
			}
			return (data.errorCode < 0) ? left : null;
		}

		protected ComplexMatrix operand()
		{
			MathRec r = peek();
			if (r == null) return null;
			pos++;
			ComplexMatrix v = null;
			if ((r.typ == MathRec.tNumber) || (r.typ == MathRec.tConstant) || (r.typ == MathRec.tVariable))
				v = r.getValue().duplicate(bits);
			else if (isSep(r, MathRec.isOpenParenthesis))
			{
				v = expr(0);
				close(MathRec.isCloseParenthesis);
			}
			else if (isSep(r, MathRec.isMatStart))
				v = matrix();
			else if (r.typ == MathRec.tSeperator)
				setError(data, isSep(r, MathRec.isCloseParenthesis) ? MathCalcData.eParentheses : MathCalcData.eError,
						MathCalcData.errors[isSep(r, MathRec.isCloseParenthesis) ? MathCalcData.eParentheses : MathCalcData.eError]);
			else if ((r.typ == MathRec.tOperator) && (r.name.equals("-") || r.name.equals("+")))
			{
				// The sign binds below ^, so -2^2 = -4.
				v = expr(prefixLevel);
				if (v == null) check(r, false, data);
				else if (r.name.equals("-")) v.mul(-1L, bits);
			}
			else if ((r.typ == MathRec.tOperator) && (r.operTyp == MathRec.otRight))
			{
				v = expr(prefixLevel);
				r.getValue(null, v, data);
			}
			else if (r.typ == MathRec.tfunction)
			{
				ArrayList<ComplexMatrix> args = new ArrayList<ComplexMatrix>();
				if (!r.parenthesesNeeded) args.add(expr(prefixLevel));
				else if (isSep(peek(), MathRec.isCloseParenthesis)) pos++;
				else
				{
					args.add(expr(0));
					while ((data.errorCode < 0) && isSep(peek(), MathRec.isComma))
					{
						pos++;
						args.add(expr(0));
					}
					close(MathRec.isCloseParenthesis);
				}
				if (args.contains(null)) args.clear();
				if (data.errorCode < 0) v = r.getValue(args, data);
				if (v == null) check(r, false, data);
			}
			else check(r, false, data);
			return (data.errorCode < 0) ? v : null;
		}

		protected void close(int code)
		{
			if (data.errorCode >= 0) return;
			if (isSep(peek(), code)) pos++;
			else setError(data, MathCalcData.eParentheses, MathCalcData.errors[MathCalcData.eParentheses]);
		}

		/**
		 * [a,b;c,d]: ',' ends a cell and ';' a row; every row needs the same number of cells.
		 */
		protected ComplexMatrix matrix()
		{
			ArrayList<ComplexMatrix> cells = new ArrayList<ComplexMatrix>();
			int cols = 0, col = 0;
			boolean complex = false;
			while (data.errorCode < 0)
			{
				ComplexMatrix v = expr(0);
				if (data.errorCode >= 0) break;
				if ((v == null) || !v.isCell(bits))
				{
					setError(data, MathCalcData.eError, MathCalcData.errors[MathCalcData.eError]);
					break;
				}
				cells.add(v);
				complex |= !v.isReal(true, bits);
				col++;
				MathRec r = peek();
				if (isSep(r, MathRec.isComma)) pos++;
				else if (isSep(r, MathRec.isMatNextRow) || isSep(r, MathRec.isMatEnd))
				{
					if ((cols != 0) && (col != cols))
						setError(data, MathCalcData.eError, MathCalcData.errors[MathCalcData.eError]);
					cols = col;
					col = 0;
					pos++;
					if (isSep(r, MathRec.isMatEnd)) break;
				}
				else close(MathRec.isMatEnd);
			}
			if (data.errorCode >= 0) return null;
			ComplexMatrix m = new ComplexMatrix(cells.size() / cols, cols, complex);
			for (int i = 0; i < cells.size(); i++)
				m.setComplex(i, cells.get(i).getComplex());
			return m;
		}
	}
}
