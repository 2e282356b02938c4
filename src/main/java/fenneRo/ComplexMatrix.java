/*
 * Holds either a row-major matrix of complex numbers or a single integer, and applies calculator
 * operations to it in place. Most methods take numBase: 0 selects floating mode, where the cells
 * live in reals and imags, while a nonzero value names a bit width and the method works on
 * intValue instead, storing results through setInteger so they are masked to that width. When an
 * operand carries imaginary parts and this matrix does not, includeImaginary promotes this matrix
 * before the loops run, and isReal(true, ...) releases an all-zero imag array, so that check
 * changes state. Single-cell operands are broadcast over the other side, and resizing goes through
 * setSize, which zeroes the arrays whenever the shape changes, so methods save the values they
 * still need first. Per-cell complex work goes through a scratch Complex whose real and imag
 * fields are copied back.
 */
package fenneRo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import xBasic.BasicTools;

import xIO.XInputStream;
import xIO.XOutputStream;

/**
 * reals and imags hold rows*cols cells in row-major order, with cell (r, c) at r*cols + c, and
 * imags is null while the matrix is treated as real; intValue is the value used in integer mode,
 * and index is the cursor where addCell writes next.
 */
public class ComplexMatrix
{
    public static final String      LOG = "MATRIX";
    // Real part
    public double                   reals[] = {0.0};
    // Imaginary part
    public double                   imags[] = null;
    // Integer part
    public long                     intValue = 0;
    // Cols
    public int                      cols = 1;
    // Rows
    public int                      rows = 1;
    // Index of next cell to fill
    public int                      index = 0;
    /***********************************************/
    public final  static int        oiAnd      = 0;
    /**
     * Codes for the oper argument of logicalOper, counting on from oiAnd at 0; a code outside 0 to
     * 9 gives a result of 0.
     */
    public final  static int        oiNand     = 1;
    public final  static int        oiOr       = 2;
    public final  static int        oiXor      = 3;
    public final  static int        oiXnor     = 4;
    public final  static int        oiNot      = 5;
    public final  static int        oiShL      = 6;
    public final  static int        oiShR      = 7;
    public final  static int        oiRoL      = 8;
    public final  static int        oiRoR      = 9;
    /**
     * Bit widths accepted as numBase: setInteger masks to 8, 16 and 32 bits, while 64 or any other
     * nonzero width keeps the full long.
     */
    public final  static int        bitsByte   = 8;
    public final  static int        bitsShort  = 16;
    public final  static int        bitsInt    = 32;
    public final  static int        bitsLong   = 64;
    /***********************************************/
    // Construct empty
    public ComplexMatrix()
    {
        // Same state as the field initializers: one real zero cell in floating mode, no stored
        // integer, and the fill cursor at cell 0.
        this.intValue 			= 0;
        this.cols               = 1;
        this.rows               = 1;
        this.index              = 0;
        this.reals              = new double [] {0.0};
        this.imags              = null;
    }
    /***********************************************/
    // Construct
    public ComplexMatrix(double real)
    {
        // One real cell; imags stays null, so isReal(false, 0) reports true.
        this.intValue 			= 0;
        this.cols               = 1;
        this.rows               = 1;
        this.index              = 0;
        this.reals              = new double [] {real};
        this.imags              = null;
    }
    /***********************************************/
    // Construct
    public ComplexMatrix(double real, double imag)
    {
        this.intValue 			= 0;
        this.cols               = 1;
        this.rows               = 1;
        this.index              = 0;
        this.reals              = new double [] {real};
        // An imag of zero keeps the cell real, so no imaginary array is allocated for it.
        if (imag != 0)
        {
            // includeImaginary must run before the write because imags is null up to this point.
            this.includeImaginary();
            this.imags[0] = imag;
        }
        else
            this.imags          = null;
    }
    /***********************************************/
    // Construct filled with value, or identity if there is no value
    public ComplexMatrix(int rows, int cols, Complex value)
    {
        // Allocates imags only for a fill value with a nonzero imaginary part; a real fill keeps
        // the matrix real. The arrays come back zeroed, which the identity branch relies on.
        this.setSize(rows, cols, (value != null) && !value.isReal());
        // A null or zero fill means identity: for 3x3 the cells 0, 4 and 8 (i * cols + i) become
        // 1. A non-square shape under this rule stays all zeros.
        if ((value == null) || value.isZero())
        {
            if (rows == cols)
            {
	            for (int i = 0; i < rows; i++)
	                reals[i * cols + i] = 1;
            }
            return;
        }
        if (value.isReal())
        {
	        for (int i = 0; i < reals.length; i++)
	            this.reals[i] = value.real;
        }
        else
        {
	        for (int i = 0; i < reals.length; i++)
	        {
	            this.reals[i] = value.real;
	            this.imags[i] = value.imag;
	        }
        }
    }
    /***********************************************/
    // Construct of given size
    public ComplexMatrix(int rows, int cols, boolean include)
    {
        // Rows or cols below 1 are raised to 1 by setSize, and the cells start at zero.
        this.setSize(rows, cols, include);
    }
    /***********************************************/
    // Construct integer
    public ComplexMatrix(long value, int base)
    {
        // Starts in integer mode: the value is masked to base bits, so (300, 8) stores 44 in
        // intValue, while reals[0] receives the unmasked value as a double.
        this.setInteger(value, base);
    }
    /***********************************************/
    // Get absolute value
    public void abs(int numBase)
    {
        // In floating mode each cell becomes its magnitude: a complex cell (3, 4) becomes 5 with
        // imag 0, so the imag array stays allocated but may be all zero until a later isReal(true,
        // ...) releases it. Integer mode takes the absolute value of intValue and masks it again,
        // so in 8-bit mode the result is the stored value unchanged, since masked values are never
        // negative.
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	            	reals[i] = Math.abs(reals[i]);
            }
            else
            {
                for (int i = 0; i < reals.length; i++)
                {
                    double real = reals[i];
                    double imag = imags[i];
                    if (imag == 0.0)
                        reals[i] =  Math.abs(real);
                    else
                    {
                        reals[i] =  Math.sqrt(real * real + imag * imag);
                        imags[i] = 0;
                    }
                }
            }
        }
        else
            this.setInteger(Math.abs(intValue), numBase);
    }
    /***********************************************/
    // Check Cell
    public boolean isCell(int numBase)
    {
            // Integer mode always counts as a single cell; in floating mode only a 1x1 matrix
            // does. The broadcast branches of add, sub, mul and the cell operations test this.
            return ((numBase != 0) 
                    || ((rows == 1) && (cols == 1)));
    }
    /***********************************************/
    // Check Zero: integer mode tests intValue, floating mode every cell
    public boolean isZero(int numBase)
    {
        // Integer mode looks only at intValue; floating mode returns false at the first cell with
        // a nonzero real or imaginary part, and true for an all-zero matrix.
        if (numBase != 0)
            return intValue == 0;
        for (int i = 0; i < reals.length; i++)
            if ((reals[i] != 0) || ((imags != null) && (imags[i] != 0)))
                return false;
        return true;
    }
    /***********************************************/
    // Check Real
    public boolean isReal(boolean define, int numBase)
    {
        // Integer mode and a null imags both count as real. With define false the answer is just
        // whether imags is allocated, even if it holds only zeros; with define true an all-zero
        // imags is set to null, so the call changes the matrix and later define-false checks agree
        // with it.
        if ((numBase != 0) || (imags == null))
            return true;
        if (define)
        {
            for (int i = 0; i < imags.length; i++)
                if (imags[i] != 0)
                    return false;
            // Releasing the array here is what sends later operations down their real-only loops.
            imags = null;
            return true;
        }
        return false;
    }
    /***********************************************/
    // Add a Matrix
    public boolean add(ComplexMatrix matrix, int numBase)
    {
        // Returns false for a null operand or when the shapes neither match nor allow broadcasting
        // from a single cell; integer mode adds the two intValues, masks the sum and returns true.
        boolean isComplex = false;
        if (matrix == null)
	        return false;
        if (numBase == 0)
        {
            // Promotes this matrix when only the operand carries imaginary parts, so the complex
            // branch below can index imags.
            if (isReal(false, numBase) && !matrix.isReal(false, numBase))
                this.includeImaginary();
            if (isReal(false, numBase))
            {
	            // Three shape cases: equal shapes add cell by cell; a single-cell operand is added
	            // to every cell; a single-cell receiver is resized to the operand's shape and its
	            // value added to each operand cell. Example: [2] plus 2x2 [1,2;3,4] gives
	            // [3,4;5,6].
	            if ((matrix.rows == rows) && (matrix.cols == cols))
	            {
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] += matrix.reals[i];
	            }
	            else if (matrix.isCell(numBase))
	            {
	                double real = matrix.reals[0];
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] += real;
	            }
                else if (this.isCell(numBase))
                {
                    // The scalar is read before setSize, because resizing to a different shape
                    // replaces reals with a zeroed array.
                    double real = reals[0];
                    this.setSize(matrix.rows, matrix.cols, false);
                    for (int i = 0; i < reals.length; i++)
                        reals[i] = matrix.reals[i] + real;
                }
	            else
	                return false;
            }
            else
            {
	            // Here this matrix has imags; the operand may still be real, in which case only
	            // the real parts are summed and the imaginary parts stay as they were.
	            if ((matrix.rows == rows) && (matrix.cols == cols))
	            {
	                if (!matrix.isReal(false, numBase))
	                	isComplex = true;
	                for (int i = 0; i < reals.length; i++)
	                {
	                    reals[i] += matrix.reals[i];
	                    if (isComplex)
	                    	imags[i] += matrix.imags[i];
	                }
	            }
	            else if (matrix.isCell(numBase))
	            {
	                double real     = matrix.reals[0];
	                double imag     = 0;
					if (!matrix.isReal(false, numBase))
					    imag        = matrix.imags[0];
					for (int i = 0; i < reals.length; i++)
					{
					    reals[i] += real;
					    imags[i] += imag;
					}
	            }
                else if (this.isCell(numBase))
                {
					double real     = reals[0];
					// Both parts of the single cell are saved first, since setSize with true then
					// allocates zeroed arrays of the operand's size. With a real operand each new
					// cell keeps the saved imaginary part.
					double imag     = imags[0];
                    this.setSize(matrix.rows, matrix.cols, true);
                    if (!matrix.isReal(false, numBase))
                        isComplex = true;
					for (int i = 0; i < reals.length; i++)
					{
                        reals[i]  = matrix.reals[i] + real;
                        if (isComplex)
                            imags[i]  = matrix.imags[i] + imag;
                        else
                            imags[i] = imag;
					}
                }
	            else
                    return false;
            }
        }
        else
            this.setInteger(intValue + matrix.intValue, numBase);
        return true;
    }
    /***********************************************/
    // Add a Double
    public void add(double value, int numBase)
    {
        // Only the real parts change, so a complex matrix keeps its imaginary parts. In integer
        // mode the value is truncated toward zero before adding, so 2.9 adds 2, and the sum is
        // masked.
        if (numBase == 0)
        {
            for (int i = 0; i < reals.length; i++)
                reals[i] += value;
        }
        else
            this.setInteger(intValue + (long)value, numBase);
    }
    /***********************************************/
    // Add a Long
    public void add(long value, int numBase)
    {
        // Same as the double overload without the truncation: reals only in floating mode, masked
        // sum in integer mode.
        if (numBase == 0)
        {
	        for (int i = 0; i < reals.length; i++)
	            reals[i] += value;
        }
        else
            this.setInteger(intValue + value, numBase);
    }
    /***********************************************/
    // Add a Complex
    public boolean add(Complex value, int numBase)
    {
        // A complex value promotes a real matrix before the loops; in integer mode only the
        // truncated real part is added and the imaginary part is ignored.
        if (value == null)
	        return false;
        if (numBase == 0)
        {
            if (isReal(false, numBase) && !value.isReal())
                this.includeImaginary();
            if (isReal(false, numBase))
            {
		        for (int i = 0; i < reals.length; i++)
		            reals[i] += value.real;
            }
            else
            {
		        for (int i = 0; i < reals.length; i++)
		        {
		            reals[i] += value.real;
		            imags[i] += value.imag;
		        }
            }
        }
        else
            this.setInteger(intValue + (long)value.real, numBase);
        return true;
    }
    /***********************************************/
    // Add a cell
    public boolean addCell(ComplexMatrix matrix, int numBase)
    {
        // Appends the operand's cells at the fill cursor in row-major order, growing the matrix as
        // needed; integer mode instead replaces intValue with the operand's masked value. Returns
        // false only for a null operand.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
            // A negative cursor is treated as 0.
            index = Math.max(0, index);
            boolean isReal = matrix.isReal(false, numBase);
            if (isReal(false, numBase) && !isReal)
                this.includeImaginary();
	        for (int i = 0; i < matrix.reals.length; i++)
	        {
	            // Grows only when the cursor has passed the end. A single-row matrix gains a
	            // column, extending that row; otherwise a whole row is added. The index > 0 test
	            // lets the first write land in the initial cell. Example: a fresh 1x1 receiving
	            // [5] then [7] ends as 1x2 [5,7] with index 2.
	            if ((index > 0) && (index >= reals.length))
	                this.addRow((rows != 1), numBase);
	            reals[index] = matrix.reals[i];
	            // A real operand writes no imaginary part, leaving that cell's existing imaginary
	            // entry, zero in freshly grown cells.
	            if (!isReal)
	            	imags[index] = matrix.imags[i];
	            index++;
	        }
        }
        else
            this.setInteger(matrix.intValue, numBase);
        return true;
    }
    /***********************************************/
    // Add a cells
    public boolean addCells(ArrayList<ComplexMatrix> matrixes, int numBase)
    {
        // Adds each matrix in list order through addCell and stops at the first failure, so cells
        // added before a null entry stay in place.
        if (matrixes == null)
            return false;
        for (int i = 0; i < matrixes.size();i++)
        {
            if (!this.addCell(matrixes.get(i), numBase))
                return false;
        }
        return true;
    }
    /***********************************************/
    // Add a value row or col
    public void addRow(boolean row, int numBase)
    {
        // Floating mode only; integer mode leaves everything unchanged. The old cells are copied
        // to the start of the larger array in their flat order, which keeps the row-major layout
        // when a row is appended or when the matrix has a single row; addCell picks the direction
        // on that basis.
        if (numBase == 0)
        {
	        double prevReals[] = reals.clone();
	        reals = null;
	        double prevImags[] = null;
	        if (row)
	        {
	            // Appending a row also moves the fill cursor to the first cell of the new row, old
	            // rows times cols.
	            this.index = this.cols * this.rows;
	            this.rows++;
	        }
	        else
	        	this.cols++;
	        int size = this.rows * this.cols;
            reals = new double [size];
            System.arraycopy(prevReals, 0, reals, 0, prevReals.length);
            // The imaginary array grows with reals only if one exists; a real matrix stays real.
            if (imags != null)
            {
                prevImags = this.imags.clone();
                this.imags = null;
                this.imags = new double [size];
                System.arraycopy(prevImags, 0, imags, 0, prevImags.length);
            }
        }
    }
    /***********************************************/
    // Get argument
    public boolean arg(int numBase)
    {
        // Real cells map to pi when negative and to 0 otherwise; complex cells take atan2(imag,
        // real) and become real, so (0, 1) gives pi/2. Integer mode sets intValue to 0. Always
        // returns true.
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	            {
	                if (reals[i] < 0.0)
	                    reals[i] = Math.PI;
	                else
	                	reals[i] = 0.0;
	            }
            }
            else
            {
                for (int i = 0; i < reals.length; i++)
                {
                    if (imags[i] == 0.0)
                    {
                        if (reals[i] < 0.0)
                            reals[i] = Math.PI;
                        else
                            reals[i] = 0.0;
                    }
                    else
                    {
                        reals[i] = Math.atan2(imags[i], reals[i]);
                        imags[i] = 0.0;
                    }
                }
            }
        }
        else
            intValue = 0;
        return true;
    }
    /***********************************************/
    // Calculate arccos
    public void arcCos(double angleRatio, int numBase)
    {
        // Real cells use Math.acos and scale the result by angleRatio, so a value outside -1 to 1
        // gives NaN rather than switching to complex; complex cells go through Complex.arcCos.
        // Integer mode truncates the scaled result and masks it.
        Complex value;
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.acos(reals[i]) * angleRatio;
            }
            else
            {
	            value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.arcCos(angleRatio);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
            }
        }
        else
            this.setInteger((long)(Math.acos(intValue) * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate arcCosh
    public void arcCosh(double angleRatio, int numBase)
    {
        // Same pattern with MathFunctions.arcCosh for real cells: the result is multiplied by
        // angleRatio, while complex cells go through Complex.arcCosh with the same ratio.
        Complex value;
        if (numBase == 0)
        {
	        if (isReal(true, numBase))
	        {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = MathFunctions.arcCosh(reals[i]) * angleRatio;
	        }
	        else
	        {
	            value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.arcCosh(angleRatio);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
	        }
        }
        else
            this.setInteger((long)(MathFunctions.arcCosh(intValue) * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate arcCot
    public void arcCot(double angleRatio, int numBase)
    {
        // Real cells compute atan(1 / x), so x = 0 gives atan(+Infinity) = pi/2 and -0.0 gives
        // -pi/2, before scaling. Integer mode does the same with 1.0 / intValue, so an intValue of
        // 0 yields the truncated value of pi/2 times angleRatio.
        Complex value;
        if (numBase == 0)
        {
	        if (isReal(true, numBase))
	        {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.atan(1 / reals[i]) * angleRatio;
	        }
	        else
	        {
	            value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	            	value.arcCot(angleRatio);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
	        }
        }
        else
            this.setInteger((long)(Math.atan(1.0 / intValue) * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate arcCoth
    public void arcCoth(double angleRatio, int numBase)
    {
        // Real cells use MathFunctions.arcCoth scaled by angleRatio; complex cells go through
        // Complex.arcCoth. Integer mode truncates and masks the scaled result.
        Complex value;
        if (numBase == 0)
        {
	        if (isReal(true, numBase))
	        {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = MathFunctions.arcCoth(reals[i]) * angleRatio;
	        }
	        else
	        {
	            value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.arcCoth(angleRatio);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
	        }
        }
        else
            this.setInteger((long)(MathFunctions.arcCoth(intValue) * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate arcSin
    public void arcSin(double angleRatio, int numBase)
    {
        // Math.asin returns NaN outside -1 to 1 on the real path, which never promotes to complex.
        // Integer mode can only pass -1, 0 or 1 into the domain.
        Complex value;
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.asin(reals[i]) * angleRatio;
            }
            else
            {
	            value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.arcSin(angleRatio);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
            }
        }
        else
        	this.setInteger((long)(Math.asin(intValue) * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate arcSinh
    public void arcSinh(double angleRatio, int numBase)
    {
        // Real cells use MathFunctions.arcSinh scaled by angleRatio; complex cells use
        // Complex.arcSinh. Integer mode truncates the scaled result toward zero and masks it.
        Complex value;
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = MathFunctions.arcSinh(reals[i]) * angleRatio;
            }
            else
            {
	            value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.arcSinh(angleRatio);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
            }
        }
        else
        	this.setInteger((long)(MathFunctions.arcSinh(intValue) * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate arcTan
    public void arcTan(double angleRatio, int numBase)
    {
        // Math.atan is defined for every finite real, so 1 gives pi/4 times angleRatio. Complex
        // cells go through Complex.arcTan.
        Complex value;
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.atan(reals[i]) * angleRatio;
            }
            else
            {
	            value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.arcTan(angleRatio);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
            }
        }
        else
        	this.setInteger((long)(Math.atan(intValue) * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate arcTanh
    public void arcTanh(double angleRatio, int numBase)
    {
        // Real cells use MathFunctions.arcTanh scaled by angleRatio, complex cells
        // Complex.arcTanh; integer mode truncates and masks the scaled result.
        Complex value;
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = MathFunctions.arcTanh(reals[i]) * angleRatio;
            }
            else
            {
	            value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.arcTanh(angleRatio);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
            }
        }
        else
        	this.setInteger((long)(MathFunctions.arcTanh(intValue) * angleRatio), numBase);
    }
    /***********************************************/
    // Div by a matrix
    public boolean cellDiv(ComplexMatrix matrix, int numBase)
    {
        // Element-wise division. When either side is a single cell the work is handed to div,
        // which multiplies by the inverse of the operand: for a single-cell operand that divides
        // every cell, and for a single-cell receiver with a square operand it yields the scalar
        // times the operand's inverse. Integer mode divides the longs, truncating toward zero, and
        // a zero divisor throws ArithmeticException.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
            // Promotion happens before delegating, so div and mul see this matrix already complex.
            if (isReal(false, numBase) && !matrix.isReal(false, numBase))
                this.includeImaginary();
            if (isCell(numBase) || matrix.isCell(numBase))
                return this.div(matrix, numBase);
	        // Past this point the shapes must match exactly.
	        if ((rows != matrix.rows) || (cols != matrix.cols))
                return false;
            if (isReal(false, numBase))
            {
	            // Real division follows IEEE rules: a zero divisor gives an infinity or NaN, not
	            // an exception.
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = reals[i] / matrix.reals[i];
            }
            else
            {
	            Complex prev = new Complex();
	            Complex value = new Complex();
	            // The operand's realness is read once; a real operand is fed in with a zero
	            // imaginary part.
	            boolean isReal = matrix.isReal(false, numBase);
	            for (int i = 0; i < reals.length; i++)
	            {
	                prev.setRI(reals[i], imags[i]);
	                if (isReal)
	                    value.setRI(matrix.reals[i], 0.0);
	                else
	                    value.setRI(matrix.reals[i], matrix.imags[i]);
	                prev.div(value);
	                reals[i] = prev.real;
	                imags[i] = prev.imag;
	            }
            }
        }
        else
            this.setInteger(intValue / matrix.intValue, numBase);
        return true;
    }
    /***********************************************/
    // Inverse cells
    public boolean cellInv(int numBase)
    {
        // Replaces each cell by its reciprocal and returns false at the first zero cell, or the
        // first complex cell Complex.inv rejects; cells before it have already been inverted.
        // Integer mode stores the bitwise complement straight into intValue without setInteger, so
        // it is not masked: 5 becomes -6.
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	            {
	                if (reals[i] == 0.0)
	                    return false;
	                reals[i] = 1 / reals[i];
	            }
            }
            else
            {
	            Complex value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                if (!value.inv())
	                	return false;
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
            }
        }
        else
            intValue = ~intValue;
        return true;
    }
    /***********************************************/
    // Multi by a matrix
    public boolean cellMul(ComplexMatrix matrix, int numBase)
    {
        // Element-wise product; a single cell on either side is handed to mul, which scales every
        // cell by it, so [2] times [1,2;3,4] gives [2,4;6,8]. Otherwise equal shapes are required.
        // Integer mode multiplies the longs and masks the product.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
            if (isReal(false, numBase) && !matrix.isReal(false, numBase))
                this.includeImaginary();
            if (isCell(numBase) || matrix.isCell(numBase))
                return this.mul(matrix, numBase);
	        if ((rows != matrix.rows) || (cols != matrix.cols))
                return false;
            if (isReal(false, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = reals[i] * matrix.reals[i];
            }
            else
            {
	            Complex prev = new Complex();
	            Complex value = new Complex();
	            boolean isReal = matrix.isReal(false, numBase);
	            for (int i = 0; i < reals.length; i++)
	            {
	                prev.setRI(reals[i], imags[i]);
	                if (isReal)
	                    value.setRI(matrix.reals[i], 0.0);
	                else
	                    value.setRI(matrix.reals[i], matrix.imags[i]);
	                prev.mul(value);
	                reals[i] = prev.real;
	                imags[i] = prev.imag;
	            }
            }
        }
        else
            this.setInteger(intValue * matrix.intValue, numBase);
        return true;
    }
    /***********************************************/
    // Calculate cellPow
    public void cellPow(double power, int numBase)
    {
        // The real path uses Math.pow without switching to complex, so a negative cell with a
        // fractional power, such as -8 to 0.5, becomes NaN. The isReal(false, ...) test sends an
        // allocated but all-zero imag array down the complex path.
        if (numBase == 0)
        {
	        if (isReal(false, numBase))
	        {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.pow(reals[i], power);
	        }
	        else
	        {
	            Complex value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.pow(power);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
	        }
        }
        else
            this.setInteger((long)Math.pow(intValue, power), numBase);
    }
    /***********************************************/
    // Calculate cellPow
    public void cellPow(long power, int numBase)
    {
        // The long exponent widens to double for Math.pow, so 2 to the 10 gives 1024; complex
        // cells go through Complex.pow with the long.
        if (numBase == 0)
        {
	        if (isReal(false, numBase))
	        {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.pow(reals[i], power);
	        }
	        else
	        {
	            Complex value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.pow(power);
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
	        }
        }
        else
	        this.setInteger((long)Math.pow(intValue, power), numBase);
    }
    /***********************************************/
    // Calculate cellPow
    public boolean cellPow(ComplexMatrix matrix, int numBase)
    {
        // Raises each cell to a power from the operand: its single cell for every cell, or the
        // matching cell when shapes are equal; other shapes return false. Integer mode truncates
        // Math.pow of the two integers and masks it.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
            if (isReal(false, numBase) && !matrix.isReal(false, numBase))
                this.includeImaginary();
            if (matrix.isCell(numBase))
            {
	            if (isReal(false, numBase))
	            {
	                double power = matrix.reals[0];
	        	    for (int i = 0; i < reals.length; i++)
	                    reals[i] = Math.pow(reals[i], power);
	            }
	            else
	            {
	                Complex prev = new Complex();
	                // The exponent is read once from the operand's first cell as a new Complex.
	                Complex power = matrix.getComplex();
	                for (int i = 0; i < reals.length; i++)
	                {
	                    prev.setRI(reals[i], imags[i]);
	            		prev.pow(power);
	                    reals[i] = prev.real;
	                    imags[i] = prev.imag;
	                }
	            }
            }
            else
            {
                if ((rows != matrix.rows) || (cols != matrix.cols))
                    return false;
	            if (isReal(false, numBase))
	            {
		            for (int i = 0; i < reals.length; i++)
		                reals[i] = Math.pow(reals[i], matrix.reals[i]);
	            }
	            else
	            {
		            Complex prev = new Complex();
		            Complex power = new Complex();
		            boolean isReal = matrix.isReal(false, numBase);
		            for (int i = 0; i < reals.length; i++)
		            {
		                prev.setRI(reals[i], imags[i]);
		                if (isReal)
		                    power.setRI(matrix.reals[i], 0.0);
		                else
		                    power.setRI(matrix.reals[i], matrix.imags[i]);
		            	prev.pow(power);
		                reals[i] = prev.real;
		                imags[i] = prev.imag;
		            }
	            }
            }
        }
        else
            this.setInteger((long)Math.pow(intValue , matrix.intValue), numBase);
        return true;
    }
    /***********************************************/
    // Get a calendar field of the stored time (or of now if none)
    public boolean convertTime(int timeFlag, int numBase)
    {
        // Integer mode only; floating mode returns false. intValue is read as milliseconds since
        // the epoch, with 0 standing for the current time, and replaced by the Calendar field that
        // timeFlag names, in the default time zone. Example: Calendar.MONTH gives 0 for January,
        // since Calendar months count from 0.
        if (numBase != 0)
        {
	        long timeMillis;
	        if (this.intValue == 0)
	            timeMillis = System.currentTimeMillis();
	        else
	        	timeMillis = this.intValue;
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(timeMillis);
            this.setInteger((long)calendar.get(timeFlag), numBase);
        }
        else
			return false;
        return true;
    }
    /***********************************************/
    // Calculate comb
    public boolean comb(ComplexMatrix matrix, int numBase)
    {
        // Works only on real data, truncating every cell and the operand to long before
        // MathFunctions.comb; a complex side returns false. The operand is a single cell applied
        // to all cells or must match the shape. The isReal(true, ...) calls may release all-zero
        // imag arrays.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
            if (isReal(true, numBase) && matrix.isReal(true, numBase))
            {
	            if (matrix.isCell(numBase))
	            {
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] = MathFunctions.comb((long)reals[i], (long)matrix.reals[0]);
	            }
	            else
	            {
	                if ((rows != matrix.rows) || (cols != matrix.cols))
	                    return false;
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] = MathFunctions.comb((long)reals[i], (long)matrix.reals[i]);
	            }
            }
            else
                return false;
        }
        else
            this.setInteger(MathFunctions.comb(intValue, matrix.intValue), numBase);
        return true;
    }
    /***********************************************/
    // Compare Matrix
    public int compare(ComplexMatrix matrix, int numBase)
    {
        // Returns -1, 0 or 1 for less, equal or greater, and -2 when the operand is null or, in
        // floating mode, when either side has more than one cell. The branch is chosen by this
        // matrix alone, so a real receiver compares only real parts even against a complex
        // operand, while a complex receiver defers to Complex.compare.
        int result = -2;
        if (matrix == null)
            return result;
        if (numBase == 0)
        {
            if (isReal(false, numBase))
            {
	            if (isCell(numBase) && matrix.isCell(numBase))
	                result = (reals[0] < matrix.reals[0]) ? -1 : (reals[0] > matrix.reals[0]) ? 1 : 0;
            }
            else
            {
                if (isCell(numBase) && matrix.isCell(numBase))
                {
		            Complex prevValue = this.getComplex();
		            Complex nextValue = matrix.getComplex();
		            result = prevValue.compare(nextValue);
                }
            }
        }
        else
            result = (intValue < matrix.intValue) 
            		? -1 
            		: (intValue > matrix.intValue) 
            					? 1 : 0;
        return result;
    }
    /***********************************************/
    // Get Conjugate value
    public void conj(int numBase)
    {
        // Negates every imaginary part; a real matrix is left unchanged, after isReal(true, ...)
        // releases an all-zero imag array. Integer mode sets the value to 0.
        if (numBase == 0)
        {
            if (isReal(true, numBase))
                return;
            for (int i = 0; i < reals.length; i++)
                imags[i] = -imags[i];
        }
        else
            this.setInteger(0L, numBase);
    }
    /***********************************************/
    // Calculate cos
    public void cos(double angleRatio, int numBase)
    {
        // The argument is scaled by angleRatio before Math.cos, whereas the inverse functions
        // scale their result. Integer mode truncates the cosine, so only 1, 0 or -1 reach the
        // mask.
        Complex value;
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = Math.cos(reals[i] * angleRatio);
        	}
        	else
        	{
        		value = new Complex();
        		for (int i = 0; i < reals.length; i++)
        		{
        			value.setRI(reals[i], imags[i]);
        			value.cos(angleRatio);
        			reals[i] = value.real;
        			imags[i] = value.imag;
        		}
        	}
        }
        else
        	this.setInteger((long)Math.cos(intValue * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate COSH
    public void cosh(double angleRatio, int numBase)
    {
        // Math.cosh of a large scaled argument overflows to infinity; in integer mode the cast of
        // infinity to long gives Long.MAX_VALUE before masking.
        Complex value;
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = Math.cosh(reals[i] * angleRatio);
        	}
        	else
        	{
        		value = new Complex();
        		for (int i = 0; i < reals.length; i++)
        		{
        			value.setRI(reals[i], imags[i]);
        			value.cosh(angleRatio);
        			reals[i] = value.real;
        			imags[i] = value.imag;
        		}
        	}
        }
        else
        	this.setInteger((long)Math.cosh(intValue * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate COT
    public void cot(double angleRatio, int numBase)
    {
        // Real cells use MathFunctions.cot of the scaled argument; complex cells go through
        // Complex.cot. Integer mode truncates and masks that result.
        Complex value;
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = MathFunctions.cot(reals[i] * angleRatio);
        	}
        	else
        	{
        		value = new Complex();
        		for (int i = 0; i < reals.length; i++)
        		{
        			value.setRI(reals[i], imags[i]);
        			value.cot(angleRatio);
        			reals[i] = value.real;
        			imags[i] = value.imag;
        		}
        	}
        }
        else
        	this.setInteger((long)MathFunctions.cot(intValue * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate COTH
    public void coth(double angleRatio, int numBase)
    {
        // Real cells use MathFunctions.coth of the scaled argument, complex cells Complex.coth;
        // integer mode truncates and masks the result.
        Complex value;
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = MathFunctions.coth(reals[i] * angleRatio);
        	}
        	else
        	{
        		value = new Complex();
        		for (int i = 0; i < reals.length; i++)
        		{
        			value.setRI(reals[i], imags[i]);
        			value.coth(angleRatio);
        			reals[i] = value.real;
        			imags[i] = value.imag;
        		}
        	}
        }
        else
        	this.setInteger((long)MathFunctions.coth(intValue * angleRatio), numBase);
    }
    /***********************************************/
    // Divide by a matrix
    public boolean div(ComplexMatrix matrix, int numBase)
    {
        // Matrix division as this times the inverse of the operand. A copy is inverted so the
        // operand is left unchanged, and false comes back when that inversion fails, as for a
        // non-square operand. Example: [6] divided by [2] inverts the copy to [0.5] and multiplies
        // to [3]. Integer mode divides the longs, truncating, and a zero divisor throws
        // ArithmeticException.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
            ComplexMatrix value = matrix.duplicate(numBase);
            if (value.inv(numBase))
                return this.mul(value, numBase);
            else
                return false;
        }
        else
            this.setInteger(intValue / matrix.intValue, numBase);
        return true;
    }
    /***********************************************/
    // Divide by a real double
    public boolean div(double value, int numBase)
    {
        // A zero divisor returns false in both modes before anything changes. Integer mode divides
        // as double and truncates toward zero, so 7 / 2.0 stores 3.
        if (value == 0)
            return false;
        if (numBase == 0)
        {
        	if (isReal(false, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = reals[i] / value;
        	}
        	else
        	{
	            for (int i = 0; i < reals.length; i++)
	            {
	                reals[i] 	= reals[i] / value;
	                imags[i] 	= imags[i] / value;
	            }
        	}
        }
        else
        	this.setInteger((long)(intValue / value), numBase);
        return true;
    }
    /***********************************************/
    // Divide by a real long
    public boolean div(long value, int numBase)
    {
        // Floating mode divides each part as double; integer mode uses long division, which
        // truncates, so -7 / 2 gives -3 before masking.
        if (value == 0)
            return false;
        if (numBase == 0)
        {
        	if (isReal(false, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = reals[i] / value;
        	}
        	else
        	{
	            for (int i = 0; i < reals.length; i++)
	            {
	                reals[i] 	= reals[i] / value;
	                imags[i] 	= imags[i] / value;
	            }
        	}
        }
        else
        	this.setInteger((intValue / value), numBase);
        return true;
    }
    /***********************************************/
    // Divide by a Complex
    public boolean div(Complex value, int numBase)
    {
        // No zero check here: a zero Complex is passed on to Complex.div, or divides the reals by
        // 0.0 when both sides are real, in which case only the real parts are divided. Integer
        // mode divides by the modulus of value and truncates.
        if (value == null)
            return false;
        if (numBase == 0)
        {
        	if (isReal(false, numBase) && !value.isReal())
        		this.includeImaginary();
        	if (isReal(false, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = reals[i] / value.real;
        	}
        	else
        	{
	            Complex prevValue = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                prevValue.setRI(reals[i], imags[i]);
	                prevValue.div(value);
	                reals[i] = prevValue.real;
	                imags[i] = prevValue.imag;
	            }
        	}
        }
        else
            this.setInteger((long)(intValue / value.getAbs()), numBase);
        return true;
    }
    /***********************************************/
    // Duplicate the Matrix
    public ComplexMatrix duplicate(int numBase)
    {
        // Builds a copy through setMatrix: in floating mode the arrays are cloned, so changes to
        // the copy do not reach this matrix; in integer mode the copy is a 1x1 holding the masked
        // intValue. The fill cursor index is not carried over.
        ComplexMatrix cloneMatrix = new ComplexMatrix();
        cloneMatrix.setMatrix(this, numBase);
        return cloneMatrix;
    }
    /***********************************************/
    // Calculate EQUAL
    public boolean equal(ComplexMatrix value, int numBase)
    {
        // Floating mode compares only single cells; larger matrices compare unequal. Two real
        // cells use ==, so NaN never equals itself and 0.0 equals -0.0; otherwise Complex.equal
        // decides.
        if (value == null)
            return false;
        if (numBase == 0)
        {
            if (!isCell(numBase) || !value.isCell(numBase))
                return false;
            if (isReal(true, numBase) && value.isReal(true, numBase))
                return (reals[0] == value.reals[0]);
            Complex prevValue = this.getComplex();
            Complex nextValue = value.getComplex();
            return prevValue.equal(nextValue);
        }
        else
            return (intValue == value.intValue);
    }
    /***********************************************/
    // Calculate exp
    public void exp(int numBase)
    {
        // Integer mode truncates Math.exp of intValue; from 44 upward the result exceeds the long
        // range and the cast saturates to Long.MAX_VALUE before masking.
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = Math.exp(reals[i]);
        	}
        	else
        	{
        		Complex value = new Complex();
        		for (int i = 0; i < reals.length; i++)
        		{
        			value.setRI(reals[i], imags[i]);
        			value.exp();
        			reals[i] = value.real;
        			imags[i] = value.imag;
        		}
        	}
        }
        else
            this.setInteger((long)Math.exp(intValue), numBase);
    }
    /***********************************************/
    // Calculate FLOOR
    public boolean floor(int numBase)
    {
        // Integer mode leaves intValue as it is, since a long is already whole. Always returns
        // true.
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.floor(reals[i]);
            }
            else
            {
	            Complex value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.floor();
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
            }
        }
        return true;
    }
    /***********************************************/
    // Get Average Value
    public Complex getAve(int numBase)
    {
        // Returns the arithmetic mean as a new Complex, or null in integer mode; [1,2,3,6] gives
        // 3. The complex path starts from cell 0, adds the rest and divides by the cell count.
        Complex value = null;
        if (numBase == 0)
        {
            double real = 0;
        	if (isReal(true, numBase))
        	{
                for (int i = 0; i < reals.length; i++)
                    real += reals[i];
                value = new Complex(real / (double)reals.length, 0.0);
        	}
        	else
        	{
                value = this.getComplex();
                for (int i = 1; i < reals.length; i++)
                    value.add(reals[i], imags[i]);
                value.div(reals.length);
        	}
        }
        return value;
    }
    /***********************************************/
    // Get Determinate of Matrix
    public Complex getDet(int numBase)
    {
        // Determinant by cofactor expansion along the first row, recursing on minors down to 2x2
        // or 1x1, so the work grows factorially with size. Returns null for a non-square matrix or
        // in integer mode. Example: [1,2,3;4,5,6;7,8,10] gives 1*2 - 2*(-2) + 3*(-3) = -3.
        Complex result = null;
        if (numBase == 0)
        {
	        if (rows != cols)
	            return null;
	        if (isCell(numBase))
	            return this.getComplex();
            if (isReal(true, numBase))
            {
                // The 2x2 case uses ad - bc directly: [1,2;3,4] gives 4 - 6 = -2.
                if (cols != 2)
                {
                    double d = 0;
                    for (int i = 0; i < cols; i++)
                    {
                    	// getMat(i, 0) is the minor without column i and row 0; reals[i] is the
                    	// entry at row 0, column i, and its sign alternates with i.
                    	ComplexMatrix mat = this.getMat(i, 0);
                        Complex det = mat.getDet(numBase);
                        if (i % 2 == 0)
                            d += reals[i] * det.real;
                        else
                            d -= reals[i] * det.real;
                    }
                    result = new Complex(d, 0.0);
                }
                else
	                result = new Complex(reals[0] * reals[3] - reals[1] * reals[2], 0.0);
	        }
	        else
	        {
	            if (cols != 2)
	            {
	                result = new Complex();
	                for (int i = 0; i < cols; i++)
	                {
	                	ComplexMatrix mat = this.getMat(i, 0);
	                    Complex det = this.getComplex(0, i, numBase);
	                    det.mul(mat.getDet(numBase));
	                    if (i % 2 == 0)
	                    	result.add(det);
	                    else
	                    	result.sub(det);
	                }
	            }
	            else
	            {
	                // Complex 2x2 case: a*d minus b*c, each entry read as a new Complex so the
	                // products do not touch the matrix.
	                result = this.getComplex(0, 0, numBase);
	                Complex val = this.getComplex(0,1,numBase);
	                result.mul(this.getComplex(1, 1, numBase));
	                val.mul(this.getComplex(1, 0, numBase));
	                result.sub(val);
	            }
	        }
        }
        return result;
    }
    /***********************************************/
    // Get value of Imag
    public double getImag()
    {
        // Imaginary part of cell 0, or 0 for a real matrix.
        return (imags == null) ? 0.0 : imags[0];
    }
    /***********************************************/
    // Get imag value
    public double getImag(int row, int col, int numBase)
    {
        // Returns 0 in integer mode, for a real matrix, and for a flat index cols*row+col at or
        // past the end.
        if ((numBase != 0) || (imags == null))
            return 0;
        int index = cols * row + col;
        if(index < imags.length)
            return imags[index];
        return 0;
    }
    /***********************************************/
    // Get Inv Matrix
    public static ComplexMatrix getInv(ComplexMatrix matrix)
    {
        // Inverts the real parts of a square matrix by Gauss-Jordan elimination on a copy,
        // applying the same row steps to an identity matrix that ends as the inverse; imaginary
        // parts are ignored and rows are never swapped. Only the (0,0) pivot is tested, and zero
        // there returns null. Example: [2,1;1,1] becomes [1,-1;-1,2].
        int size = matrix.rows;
        // Passing null as the fill builds the identity of this size.
        ComplexMatrix inv 	= new ComplexMatrix(size, size, null);
        ComplexMatrix mat 	= matrix.duplicate(0);
        double  d 			= matrix.reals[0];
        if (d == 0)
            return null;
        // Normalizes row 0 so its pivot becomes 1; in the example mat row 0 becomes [1,0.5] and
        // inv row 0 [0.5,0].
        for (int k = 0; k < size; k++) 
        {
            mat.reals[k] = mat.reals[k] / d;
            inv.reals[k] = inv.reals[k] / d;
        }
        // Forward pass: row i subtracts multiples of each earlier normalized row to clear the
        // entries left of the diagonal, then is divided by its diagonal. In the example row 1
        // [1,1] becomes [0,0.5] and then [0,1], with inv row 1 going to [-0.5,1] and then [-1,2].
        for (int i = 1; i < size; i++) 
        {
            for (int j = 0; j < i; j++) 
            {
                d = mat.reals[i * size + j];
                for (int k = 0; k < size; k++) 
                {
                    mat.reals[i * size + k] = mat.reals[i * size + k] - d * mat.reals[j * size + k];
                    inv.reals[i * size + k] = inv.reals[i * size + k] - d * inv.reals[j * size + k];
                }
            }
            d = mat.reals[i * size + i];
            for (int k = 0; k < size; k++) 
            {
                mat.reals[i * size + k] = mat.reals[i * size + k] / d;
                inv.reals[i * size + k] = inv.reals[i * size + k] / d;
            }
        }
        // Backward pass from the last row up clears the entries right of the diagonal using the
        // rows below, leaving mat as the identity. In the example row 0 [1,0.5] loses 0.5 times
        // row 1, and inv row 0 [0.5,0] becomes [1,-1].
        for (int i = size - 1; i >= 0; i--) 
        {
            for (int j = size - 1; j > i; j--) 
            {
                d = mat.reals[i * size + j];
                for (int k = 0; k < size; k++) 
                {
                    mat.reals[i * size + k] = mat.reals[i * size + k] - d * mat.reals[j * size + k];
                    inv.reals[i * size + k] = inv.reals[i * size + k] - d * inv.reals[j * size + k];
                }
            }
        }
        return inv;
    }
    /***********************************************/
    // Get the last Cell
    public ComplexMatrix getLastCell(int numBase)
    {
        // Returns a new 1x1 matrix with the cell just before the fill cursor, or cell 0 when the
        // cursor is at 0; in integer mode it carries the masked intValue instead.
        ComplexMatrix cloneMatrix = new ComplexMatrix();
        if (numBase == 0)
        {
	        if (index == 0)
	            cloneMatrix.setComplex(this.getComplex(), numBase);
	        else
	        	cloneMatrix.setComplex(this.getComplex(index - 1, numBase), numBase);
        }
        else
            cloneMatrix.setInteger(intValue, numBase);
        return cloneMatrix;
    }
    /***********************************************/
    // Get length of Matrix
    public static int getLength(ComplexMatrix matrix)
    {
        // Cell count from the shape fields, rows*cols, with 0 for null.
        if (matrix == null)
            return 0;
        return matrix.rows * matrix.cols;
    }
    /***********************************************/
    // Get Matrix
    public ComplexMatrix getMat(int rowFrom, int rowTo, int colFrom, int colTo)
    {
        // Copies a rectangular block whose bounds are inclusive, so the result has rowTo - rowFrom
        // + 1 rows and colTo - colFrom + 1 columns. Negative starts become 0, an end of -1 or past
        // the size becomes rows or cols, and a start past its end is pulled back to it. Example:
        // (0, 1, 0, 1) on a 3x3 matrix gives its top-left 2x2.
        if (rowFrom < 0)
            rowFrom = 0;
        if (colFrom < 0)
            colFrom = 0;
        if ((rowTo > rows) || (rowTo == -1))
            rowTo = rows;
        if ((colTo > cols) || (colTo == -1))
            colTo = cols;
        if (rowFrom > rowTo)
            rowFrom = rowTo;
        if (colFrom > colTo)
            colFrom = colTo;
        ComplexMatrix matrix = new ComplexMatrix((rowTo - rowFrom + 1), (colTo - colFrom + 1), (imags != null));
        // Cells are read through getReal and getImag, which return 0 for flat indexes past the end
        // of the arrays.
        if (isReal(true, 0))
        {
	        for (int i = 0; i < matrix.rows; i++)
	        {
	            for (int j = 0; j < matrix.cols; j++)
	                matrix.reals[matrix.cols * i + j] = this.getReal(rowFrom + i, colFrom + j, 0);
	        }
        }
        else
        {
	        for (int i = 0; i < matrix.rows; i++)
	        {
	            for (int j = 0; j < matrix.cols; j++)
	            {
	                matrix.reals[matrix.cols * i + j] = this.getReal(rowFrom + i, colFrom + j, 0);
	                matrix.imags[matrix.cols * i + j] = this.getImag(rowFrom + i, colFrom + j, 0);
	            }
	        }
        }
        return matrix;
    }
    /***********************************************/
    // Get minor Matrix without the given column and row
    public ComplexMatrix getMat(int excludeCol, int excludeRow)
    {
        // Builds the (rows-1)x(cols-1) minor without column excludeCol and row excludeRow: once
        // the loop reaches the excluded row or column, n or m becomes 1 and later reads shift by
        // one. Example: from a 3x3, excluding column 1 and row 0, result row 0 takes source row 1,
        // columns 0 and 2.
        ComplexMatrix matrix = new ComplexMatrix((rows - 1), (cols - 1), (imags != null));
        int m = 0;
        int n = 0;
        for (int i = 0; i < matrix.rows; i++)
        {
            if (i == excludeRow)
                n = 1;
            // The column shift restarts for every row, while the row shift stays set once reached.
            m = 0;
            for (int j = 0; j < matrix.cols; j++)
            {
                if (j == excludeCol)
                    m = 1;
                matrix.reals[matrix.cols * i + j] = this.getReal(i + n, j + m, 0);
                if (imags != null)
                    matrix.imags[matrix.cols * i + j] = this.getImag(i + n, j + m, 0);
            }
        }
        return matrix;
    }
    /***********************************************/
    // Get Maximum value
    public Complex getMax(int numBase)
    {
        // Largest cell as a new Complex, or null in integer mode. Real cells compare numerically;
        // complex cells use the order of Complex.compare, and a later cell replaces the current
        // maximum only when strictly greater.
        Complex result = null;
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
                double tmp = reals[0];
                for (int i = 1; i < reals.length; i++)
                {
                    if (tmp < reals[i])
                        tmp = reals[i];
                }
                result = new Complex(tmp, 0.0);
            }
            else
            {
                result = this.getComplex();
                Complex tmpValue = new Complex();
                for (int i = 1; i < reals.length; i++)
                {
                    tmpValue.setRI(reals[i], imags[i]);
                    if (result.compare(tmpValue) < 0)
                    	result.set(tmpValue);
                }
            }
        }
        return result;
    }
    /***********************************************/
    // Get Minimum value
    public Complex getMin(int numBase)
    {
        // Mirror of getMax with the comparisons reversed; on the real path a NaN cell is never
        // picked unless it is cell 0, since every comparison with NaN is false.
        Complex result = null;
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
                double tmp = reals[0];
                for (int i = 1; i < reals.length; i++)
                {
                    if (tmp > reals[i])
                        tmp = reals[i];
                }
                result = new Complex(tmp, 0.0);
        	}
        	else
        	{
	            result = this.getComplex();
	            Complex tmpValue = new Complex();
	            for (int i = 1; i < reals.length; i++)
	            {
	                tmpValue.setRI(reals[i], imags[i]);
	                if (result.compare(tmpValue) > 0)
	                	result.set(tmpValue);
	            }
        	}
        }
        return result;
    }
    /***********************************************/
    // Get values
    public Complex getComplex()
    {
        // New Complex from cell 0 only, whatever the shape; callers get a copy, not a view into
        // the arrays.
        return (imags == null) 
        		? new Complex(reals[0], 0.0) 
        		: new Complex(reals[0], imags[0]);
    }
    /***********************************************/
    // Get values
    public Complex getComplex(int index, int numBase)
    {
        // Returns null in integer mode or when index is at or past the end. The isReal(true, ...)
        // check may release an all-zero imag array as a side effect of reading.
        if (numBase != 0)
            return null;
        if (index < reals.length)
        {
	        return (isReal(true, numBase))
	        				? new Complex(reals[index], 0.0)
	        				: new Complex(reals[index], imags[index]);
        }
        return null;
    }
    /***********************************************/
    // Get values
    public Complex getComplex(int row, int col, int numBase)
    {
        // Row-major lookup at cols*row+col, with the same null cases and the same side effect as
        // the flat overload.
        if (numBase != 0)
            return null;
        int index = cols * row + col;
        if (index < reals.length)
        {
	        return (isReal(true, numBase))
	        				? new Complex(reals[index], 0.0)
	        				: new Complex(reals[index], imags[index]);
        }
        return null;
    }
    /*********************************************************************************************************/
    // Check that the matrix is a row or a column
    public static boolean isOneDim(ComplexMatrix matrix)
    {
        // True for a single row or a single column, including a 1x1 matrix; null gives false.
        if(matrix == null)
            return false;
        return (matrix.rows == 1) || (matrix.cols == 1);
    }
    /*********************************************************************************************************/
    // Get Least Squares fitting
    public static ComplexMatrix getLeastSquaresFitting(ComplexMatrix x, 
    									ComplexMatrix y, int degree)
    {
    	// Fits a polynomial of the given degree to points (x, y) by least squares and returns its
    	// coefficients as a 1 x (degree+1) row, lowest power first. Returns null for a degree
    	// below 1, null inputs, fewer x values than degree, lengths that differ, inputs that are
    	// not a row or column, or a failed inversion. Example: x [0,1,2], y [1,3,5], degree 1
    	// gives [1,2], that is y = 1 + 2x.
    	MathCalcData timeMathData;

    	int numBase = 0;
        ComplexMatrix matrix1;
        ComplexMatrix matrix2;
        ComplexMatrix matrix3;

        if (degree < 1)
            return null;
        if ((x == null) || (y == null))
            return null;
        if (x.reals.length < degree)
            return null;
        if (y.reals.length != x.reals.length)
            return null;
        if (!ComplexMatrix.isOneDim(x) || !ComplexMatrix.isOneDim(y))
            return null;
        timeMathData = new MathCalcData();
        timeMathData.setMode(MathCalcData.indDec, 2);
        // solve (M^T * M) * A = M^T * Y
        matrix1 			= new ComplexMatrix(getLength(x), (degree + 1), false);
        // setup Matrix M builded from X
        for (int i = 0; i < matrix1.rows; i++)
        {
            // Row i of M is 1, x_i, x_i squared and so on: cell (i, j) is x_i to the power j.
            for (int j = 0; j < matrix1.cols; j++)
                matrix1.setReal((Math.pow(x.reals[i], j)), i, j, numBase);
        }
        // matrix2 keeps M itself for the product with its transpose.
        matrix2 			= matrix1.duplicate(numBase);
        //transpose M
        matrix1.trans(numBase);
        // matrix3 keeps a copy of M transposed for the second product, because each mul overwrites
        // matrix1 in place.
        matrix3 			= matrix1.duplicate(numBase);
        // matrix1 becomes M^T * M, a square matrix of size degree + 1; in the example [3,3;3,5].
        matrix1.mul(matrix2, numBase);
        //invert M^T * M
        if (!matrix1.inv(numBase))
            return null;
        // Inverse times M^T, then times y, gives the coefficient column; in the example M^T y is
        // [9,13] and solving gives [1;2].
        matrix1.mul(matrix3, numBase);
        // A row-shaped y is transposed in place, so the caller's y comes back as a column.
        if (y.rows == 1)
        	y.trans(numBase); // Y is column
        matrix1.mul(y, numBase);
        // solution is column
        // transpose
        matrix1.trans(numBase);
        return matrix1;
    }
    /***********************************************/
    // Get Real value
    public double getReal()
    {
        // Real part of cell 0 only, whatever the shape.
        return reals[0];
    }
    /***********************************************/
    // Get Real value
    public double getReal(int row, int col, int numBase)
    {
        // Returns 0 in integer mode and when cols*row+col is at or past the end.
        if (numBase != 0)
            return 0;
        int index = cols * row + col;
        if (index < reals.length)
            return reals[index];
        return 0;
    }
    /***********************************************/
    // Get Summ
    public Complex getSum(int numBase)
    {
        // Sum of all cells as a new Complex, or null in integer mode; the complex path starts from
        // cell 0 and adds the rest.
        Complex result = null;
        if (numBase == 0)
        {
	        if (isReal(true, numBase))
	        {
                double real = 0;
	            for (int i = 0; i < reals.length; i++)
	                real +=reals[i];
	            result = new Complex(real, 0.0);
	        }
	        else
	        {
	            result = this.getComplex();
	            Complex tmpValue = new Complex();
	            for (int i = 1; i < reals.length; i++)
	            {
	                tmpValue.setRI(reals[i], imags[i]);
	            	result.add(tmpValue);
	            }
	        }
        }
        return result;
    }
    /***********************************************/
    //  Get values of matrix
    public ComplexMatrix getValues(boolean real)
    {
        // Copies one part of this matrix into a new matrix of the same shape, held as its real
        // part: the reals when real is true, otherwise the imaginary parts, or zeros for a real
        // matrix. inv uses it to split A + Bi into the real matrices A and B.
        ComplexMatrix complexMatrix = new ComplexMatrix();
        complexMatrix.rows = rows;
        complexMatrix.cols = cols;
        int size = rows * cols;
        if(real)
            complexMatrix.reals = reals.clone();
        else
        {
            if(!isReal(true, 0))
                complexMatrix.reals = imags.clone();
            else
                complexMatrix.reals = new double [size];
        }
        // The result gets a zeroed imag array when this matrix is real and none when it is
        // complex.
        if (isReal(true, 0))
        	complexMatrix.imags = new double [size];
        else
        	complexMatrix.imags = null;
        return complexMatrix;
    }
    /***********************************************/
    // Get Variance
    public Complex getVariance(int numBase)
    {
        // For real data returns the square root of the sum of squared deviations from the mean
        // divided by n - 1. Example: [2,4,4,4,5,5,7,9] has mean 5 and squared deviations summing
        // to 32, giving sqrt(32/7), about 2.14. A single cell divides 0 by 0 and yields NaN.
        // Returns null in integer mode.
        Complex result = null;
        if (numBase != 0)
            return result;
        if (isReal(true, numBase))
        {
            result = getAve(numBase);
            double s = 0;
            for (int i = 0; i < reals.length; i++)
                s += Math.pow(reals[i] - result.real, 2.0);
            result.setRI(Math.sqrt(s / (reals.length - 1)), 0.0);
        }
        else
        {
            // Complex data is measured in polar form: the same n - 1 spread is computed for the
            // moduli around the mean's modulus and for the arguments around the mean's argument,
            // returned as the real and imaginary parts.
            Complex ave = getAve(numBase);
            double absSumm = ave.getAbs();
            double argSumm = ave.getArg();
            result = new Complex();
            double absV = 0;
            double argV = 0;
	        for (int i = 0; i < reals.length; i++)
	        {
	            result.setRI(reals[i], imags[i]);
	            absV += Math.pow(absSumm - result.getAbs(), 2.0);
	            argV += Math.pow(argSumm - result.getArg(), 2.0);
	        }
            result.setRI(Math.sqrt(absV / (reals.length - 1)), Math.sqrt(argV / (reals.length - 1)));
        }
        return result;
    }
    /***********************************************/
    // Include Imaginary part
    public void includeImaginary()
    {
        // Keeps an existing imag array only when its length matches reals; otherwise a zeroed
        // array of reals.length replaces it and any old imaginary values are lost.
        if ((imags != null) && (imags.length == reals.length))
            return;
        imags = null;
        imags = new double [reals.length];
    }
    /***********************************************/
    // Inverse Matrix
    public boolean inv(int numBase)
    {
        // Inverts this square matrix in place; returns false in integer mode, for a non-square
        // matrix, or when an inversion step fails. A 1x1 matrix takes the reciprocal of its cell.
        if (numBase != 0)
            return false;
        if (rows != cols)
            return false;
        if (rows == 1)
        {
	        Complex value = getComplex();
	        if (!value.inv())
	            return false;
	        reals[0] = value.real;
	        if (imags != null)
	        	imags[0] = value.imag;
        }
        else
        {
	        ComplexMatrix complexMatrix = null;
            // A real matrix goes through getInv; a null result from a zero leading pivot makes
            // setMatrix return without change, complexMatrix stays null, and false is returned
            // below.
            if (isReal(false, numBase))
            {
		        complexMatrix = ComplexMatrix.getInv(this);
		        setMatrix(complexMatrix, numBase);
            }
            else
            {
                //[C+DI] = [A+BI]-1
                ComplexMatrix A = this.getValues(true);
                // For A + Bi the inverse is built as C - Di, with C = (A + B A^-1 B)^-1 and D = (B
                // + A B^-1 A)^-1, using only real inversions through getInv, so both A and B must
                // be invertible there.
                ComplexMatrix B = this.getValues(false);
                // C = [A+BA-1B]-1
                ComplexMatrix C = B.duplicate(numBase);
                //X = B(A)-1
                if (!C.mul(ComplexMatrix.getInv(A.duplicate(numBase)), numBase))
                	return false;
                //BA-1B+A
                C.mul(B, numBase);
                // C now holds B A^-1 B + A.
                C.add(A, numBase);
                //C = [C]-1
                if (!C.setMatrix(ComplexMatrix.getInv(C), numBase))
                	return false;
                // D = [B+AB-1A]-1
                ComplexMatrix D1 = A.duplicate(numBase);
                // D1 becomes A B^-1, then A B^-1 A, then that plus B.
                D1.mul(ComplexMatrix.getInv(B.duplicate(numBase)), numBase);
                D1.mul(A, numBase);
                D1.add(B, numBase);
                //D = [D]-1
                if (!D1.setMatrix(ComplexMatrix.getInv(D1), numBase))
                	return false;
				// C - DI
                complexMatrix = new ComplexMatrix(C.rows, C.cols, true);
	            // The result's imaginary part is the negation of D.
	            for (int i = 0; i < complexMatrix.reals.length; i++)
	            {
	                complexMatrix.reals[i] = C.reals[i];
	                complexMatrix.imags[i] = -D1.reals[i];
	            }
	            setMatrix(complexMatrix, numBase);
            }
            if (complexMatrix == null)
            	return false;
        }
        return true;
    }
    /***********************************************/
    // Load from stream
    public static ComplexMatrix loadFromStream(XInputStream xStream, int numBase) throws IOException
    {
        // Reads a matrix in the layout writeToStream produces. The leading int is only tested for
        // the negative null marker; the numBase argument, not the stored value, chooses between
        // the floating and integer layouts.
        ComplexMatrix complexMatrix = null;
        int cols = xStream.readInt();
        if (cols < 0)
            return null;
        complexMatrix = new ComplexMatrix();
        if (numBase == 0)
        {
	        int rows = xStream.readInt();
	        cols     = xStream.readInt();
	        // A negative row count marks a real matrix with no imaginary block; its absolute value
	        // is the row count.
	        if (rows < 0)
	        {
                complexMatrix.reals = xStream.readDoubles((-rows) * cols);
                complexMatrix.imags = null;
	        }
	        else
	        {
		        complexMatrix.reals = xStream.readDoubles(rows * cols);
		        complexMatrix.imags = xStream.readDoubles(rows * cols);
	        }
            complexMatrix.rows = Math.abs(rows);
            complexMatrix.cols = cols;
        }
        else
        {
        	long value;
            // Integer mode reads one value of the width numBase names, and setInteger masks it, so
            // a byte read as -1 becomes 255 in 8-bit mode.
            if (numBase == bitsByte)
                value = xStream.readByte();
            else if (numBase == bitsShort)
                value = xStream.readShort();
            else if (numBase == bitsInt)
                value = xStream.readInt();
            else
                value = xStream.readLong();
            complexMatrix.setInteger(value, numBase);
        }
        return complexMatrix;
    }
    /***********************************************/
    // Operation for 2 Integers
    public static long logicalOper(long d1, long d2, int oper, int mask)
    {
    	// Bitwise operation on two longs: d2 is the second operand or the shift count, and mask is
    	// the bit width the rotations use. NOT ignores d2. Results are not masked here; the
    	// instance overloads mask them through setInteger.
    	long result;
    	switch(oper)
        {
            case oiAnd:
                result = d1 & d2;
    	        break;
            case oiNand:
                result = ~(d1 & d2);
                break;
            case oiOr:
                result = d1 | d2;
                break;
            case oiXor:
                result = d1 ^ d2;
                break;
            case oiXnor:
                result = ~(d1 ^ d2);
                break;
            // Left rotation combines a shift left by d2 with a shift right by width - d2, and
            // masking drops the overflow. Example with width 8: 0x81 rotated left by 1 gives 0x102
            // | 0x01 = 0x103, masked to 0x03.
            case oiRoL:
                result = ((d1 << (int)d2) | (d1 >> ((int)(mask - d2))));
                break;
            // Right rotation example with width 8: 0x01 rotated right by 1 gives 0 from the
            // unsigned shift and 0x80 from the shift left by 7.
            case oiRoR:
                result = ((d1 >>> (int)d2) | (d1 << ((int)(mask - d2))));
                break;
            case oiNot:
                result = ~d1;
                break;
            case oiShL:
                result = (d1 << (int)d2);
                break;
            case oiShR:
                result = (d1 >> (int)d2);
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }
    /***********************************************/
    // Operation for 2 Integers
    public boolean logicalOper(ComplexMatrix matrix, int oper, int mask)
    {
        // mask doubles as the numBase of the result, so the result is masked to that width; a mask
        // of 0 or a null operand returns false without change.
        if ((matrix == null) || (mask == 0))
            return false;
        setInteger(logicalOper(intValue, matrix.intValue, oper, mask), mask);
        return true;
    }
    /***********************************************/
    // Operation for 2 Integers
    public boolean logicalOper(long value, int oper, int mask)
    {
        // Same as the matrix overload with a plain long as the second operand.
        if (mask == 0)
            return false;
        setInteger(logicalOper(intValue, value, oper, mask), mask);
        return true;
    }
    /***********************************************/
    //  Calculate ln
    public void ln(int numBase)
    {
        // Math.log gives NaN for negative cells and -Infinity for 0 on the real path. Integer mode
        // truncates the natural log of intValue; 0 gives -Infinity, cast to Long.MIN_VALUE before
        // masking.
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.log(reals[i]);
            }
            else
            {
	            Complex value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.ln();
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
            }
        }
        else
            this.setInteger((long)Math.log(intValue), numBase);
    }
    /***********************************************/
    // Calculate log
    public void log(int numBase)
    {
        // Base-10 logarithm: a real cell 1000 gives 3. Integer mode truncates, so 999 gives 2.
        if (numBase == 0)
        {
            if (isReal(true, numBase))
            {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.log10(reals[i]);
            }
            else
            {
	            Complex value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.log();
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
            }
        }
        else
            this.setInteger((long)Math.log10(intValue), numBase);
    }
    /***********************************************/
    // Multi the Matrix
    public boolean mul(ComplexMatrix matrix, int numBase)
    {
        // Matrix product with scalar broadcasting. A single-cell operand scales every cell; a
        // single-cell receiver is resized to the operand's shape and scales it; otherwise this (r
        // x n) times the operand (n x c) becomes r x c, and a mismatched inner size returns false.
        // Example: [1,2;3,4] times [5;6] gives [17;39]. Integer mode multiplies and masks.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
	        if (isReal(false, numBase) && !matrix.isReal(false, numBase))
	            this.includeImaginary();
	        if (matrix.isCell(numBase))
	        {
	            if (isReal(false, numBase))
	            {
		        	double real = matrix.reals[0];
		            for (int i = 0; i < reals.length; i++)
		                reals[i] *= real;
	            }
	            else
	            {
		            Complex prevValue = new Complex();
		            Complex nextValue = matrix.getComplex();
		            for (int i = 0; i < reals.length; i++)
		            {
		                prevValue.setRI(reals[i], imags[i]);
		                prevValue.mul(nextValue);
		                reals[i] = prevValue.real;
		                imags[i] = prevValue.imag;
		            }
	            }
	        }
	        else if (isCell(numBase))
            {
                if (isReal(false, numBase))
                {
		            // The scalar is saved before setSize replaces the arrays.
		            double real = reals[0];
		            this.setSize(matrix.rows, matrix.cols, false);
		            for (int i = 0; i < reals.length; i++)
	                    reals[i] = matrix.reals[i] * real;
                }
                else
                {
		            Complex prevValue = new Complex();
					Complex nextValue = this.getComplex();
                    this.setSize(matrix.rows, matrix.cols, true);
					for (int i = 0; i < reals.length; i++)
					{
                        // The operand may still be real, so its cells are then read with a zero
                        // imaginary part.
                        if (matrix.isReal(false, numBase))
                            prevValue.setRI(matrix.reals[i], 0.0);
                        else
                            prevValue.setRI(matrix.reals[i], matrix.imags[i]);
						prevValue.mul(nextValue);
                        reals[i]  = prevValue.real;
                        imags[i]  = prevValue.imag;
					}
                }
            }
	        else
	        {
	            if(cols != matrix.rows)
	                return false;
	            if (isReal(false, numBase))
	            {
		            double real = 0;
                    // Products read from a copy because setSize may replace the arrays and results
                    // overwrite cells still needed; after setSize, cols already holds the
                    // operand's column count.
                    ComplexMatrix copy = this.duplicate(numBase);
                    this.setSize(rows, matrix.cols, false);
                    for (int i = 0; i < rows; i++)
                    {
                        for (int j = 0; j < cols; j++)
                        {
                            real = 0;
                            for (int k = 0; k < matrix.rows; k++)
                            {
                                real += copy.reals[copy.cols * i + k] * matrix.reals[matrix.cols * k + j];
                            }
                            reals[cols * i + j] = real;
                        }
                    }
	            }
                else
                {
                    ComplexMatrix copy = this.duplicate(numBase);
                    Complex prevValue = new Complex();
                    Complex ti = new Complex();
                    Complex tj = new Complex();
                    this.setSize(rows, matrix.cols, true);
                    for (int i = 0; i < rows; i++)
                    {
                        for (int j = 0; j < cols; j++)
                        {
                            // Each output cell starts at zero and accumulates row i of the copy
                            // times column j of the operand.
                            prevValue.setRI(0.0, 0.0);
                            for (int k = 0; k < matrix.rows; k++)
                            {
                            	ti.setRI(copy.reals[copy.cols * i + k], 
                            				copy.imags[copy.cols * i + k]);
		                        if (matrix.isReal(false, numBase))
		                            tj.setRI(matrix.reals[matrix.cols * k + j], 0.0);
		                        else
		                            tj.setRI(matrix.reals[matrix.cols * k + j], matrix.imags[matrix.cols * k + j]);
                                ti.mul(tj);
                                prevValue.add(ti);
                            }
                            reals[cols * i + j] = prevValue.real;
                            imags[cols * i + j] = prevValue.imag;
                        }
                    }
                }
	        }
        }
        else
            this.setInteger(intValue * matrix.intValue, numBase);
        return true;
    }
    /***********************************************/
    // Multi on double value
    public void mul(double value, int numBase)
    {
        // Scales both parts by the value. Integer mode multiplies as double and truncates, so 5
        // times 1.5 stores 7.
        if (numBase == 0)
        {
	        if (isReal(true, numBase))
	        {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] *= value;
	        }
	        else
	        {
	            for (int i = 0; i < reals.length; i++)
	            {
	                reals[i] *= value;
	                imags[i] *= value;
		        }
	        }
        }
        else 
            this.setInteger((long)(intValue * value), numBase);
    }
    /***********************************************/
    // Multi on long value
    public void mul(long value, int numBase)
    {
        // In integer mode the long product may wrap around before setInteger masks it.
        if (numBase == 0)
        {
	        if (isReal(true, numBase))
	        {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] *= value;
	        }
	        else
	        {
	            for (int i = 0; i < reals.length; i++)
	            {
	                reals[i] *= value;
	                imags[i] *= value;
	            }
	        }
	    }
        else 
            setInteger((intValue * value), numBase);
    }
    /***********************************************/
    // Calculate Mod of two Matrix
    public boolean mod(ComplexMatrix matrix, int numBase)
    {
        // Real data only, each cell and the divisor truncated to long before MathFunctions.mod; a
        // complex side returns false. The divisor is the operand's cell 0 when it is a single
        // cell, otherwise the matching cell of an equal-shaped operand.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
            if (isReal(true, numBase) && matrix.isReal(true, numBase))
            {
	            if (matrix.isCell(numBase))
	            {
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] = MathFunctions.mod((long)reals[i], (long)matrix.getReal());
	            }
	            else
	            {
		            if ((rows != matrix.rows) || (cols != matrix.cols))
		                return false;
		            
		            for (int i = 0; i < reals.length; i++)
		                reals[i] = MathFunctions.mod((long)reals[i], (long)matrix.reals[i]);
	            }
            }
            else
				return false;
        }
        else
            this.setInteger(MathFunctions.mod(intValue, matrix.intValue), numBase);
        return true;
    }
    /***********************************************/
    // Multi the value by Value
    public boolean mul(Complex value, int numBase)
    {
        // Integer mode multiplies by the modulus of value and truncates, so 3 times (3, 4) stores
        // 15.
        if (value == null)
            return false;
        if (numBase == 0)
        {
        	if (isReal(false, numBase) && !value.isReal())
            	this.includeImaginary();
        	if (isReal(false, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] *= value.real;
        	}
        	else
        	{
	            Complex prevValue = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                prevValue.setRI(reals[i], imags[i]);
	                prevValue.mul(value);
	                reals[i] = prevValue.real;
	                imags[i] = prevValue.imag;
		        }
        	}
        }
        else
            setInteger((long)(intValue * value.getAbs()), numBase);
        return true;
    }
    /***********************************************/
    // Calculate Perms of Matrix
    public boolean perm(ComplexMatrix matrix, int numBase)
    {
        // Same structure as comb with MathFunctions.perm: real data only, truncated to long, with
        // a single-cell or equal-shaped operand.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
	        if (isReal(true, numBase) && matrix.isReal(true, numBase))
	        {
	            if (matrix.isCell(numBase))
	            {
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] = MathFunctions.perm((long)reals[i], (long)matrix.reals[0]);
	            }
	            else
	            {
		            if ((rows != matrix.rows) || (cols != matrix.cols))
		                return false;
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] = MathFunctions.perm((long)reals[i], (long)matrix.reals[i]);
	            }
	        }
	        else
				return false;
        }
        else
            setInteger(MathFunctions.perm(intValue, matrix.intValue), numBase);
        return true;
    }
    /***********************************************/
    // Power of Matrix on other Matrix
    public boolean pow(ComplexMatrix matrix, int numBase)
    {
        // In floating mode this must be square and the exponent a single cell, whose value is
        // passed to pow(Complex). Integer mode truncates Math.pow of the two values and masks it.
        if ((matrix == null) || ((numBase == 0) 
        							&& ((rows != cols) || !matrix.isCell(numBase))))
            return false; 
        if (numBase == 0)
            return pow(matrix.getComplex(), numBase);
        else
            setInteger((long)Math.pow(intValue, matrix.intValue), numBase);
        return true;
    }
    /***********************************************/
    // Power of Matrix on double value
    public boolean pow(double value, int numBase)
    {
        // Wraps the value as a real Complex for pow(Complex); a non-square matrix is rejected in
        // floating mode.
        if((numBase == 0) && (rows != cols))
        	return false;
        if (numBase == 0)
            return pow(new Complex(value, 0.0), numBase);
        else
        	setInteger((long)Math.pow(intValue, value), numBase);
        return true;
    }
    /***********************************************/
    // Power of Matrix on long value
    public boolean pow(long value, int numBase)
    {
        // Same as the double overload, with the long widened into a real Complex.
        if ((numBase == 0) && (rows != cols))
        	return false;
        if (numBase == 0)
            return pow(new Complex(value, 0.0), numBase);
        else
        	setInteger((long)Math.pow(this.intValue, value), numBase);
        return true;
    }
    /***********************************************/
    // Power of Matrix on Complex value
    public boolean pow(Complex complex, int numBase)
    {
        // A 1x1 matrix takes the complex power directly. A larger square matrix accepts only an
        // integer exponent: -1 inverts it, and n above 1 multiplies by a copy of the original n -
        // 1 times, so A^3 is (A*A)*A. Exponents 0, 1 and others below -1 run no multiplication and
        // leave the matrix as it was. Integer mode raises intValue to the modulus of complex,
        // truncated and masked.
        if(complex == null)
        	return false;
        if (numBase == 0)
        {
	        if (rows != cols)
	            return false;
	        if (!isCell(numBase))
	        {
	            if(!complex.isInt())
	                return false;
	            if (complex.real == -1)
	                return inv(numBase);
	            else
	            {
		            // The copy keeps the original factor, since this matrix changes with each
		            // product.
		            ComplexMatrix matrix = duplicate(numBase);
		            for (int i = 1; i < (int)complex.real; i++)
		            {
		            	if (!this.mul(matrix, numBase))
		            		return false;
		            }
	            }
	        }
	        else
	        {
	            Complex value = getComplex();
	            value.pow(complex);
	            setComplex(value, numBase);
	        }
        }
        else
            setInteger((long)Math.pow(intValue, complex.getAbs()), numBase);
        return true;
    }
    /***********************************************/
    // Get Random Value in MinValue and MaxValue
    public long rand(Random rand, long minValue, long maxValue)
    {
        // Uniform draw from [min, max), truncated toward zero, with the bounds put in order first;
        // 1 and 7 give 1 through 6. Equal bounds give that bound.
        long max = Math.max(minValue, maxValue);
        long min = Math.min(minValue, maxValue);
        return (long)(rand.nextDouble() * (max - min) + min);
    }
    /******************************************************************************/
    // Get Random Value in MinValue and MaxValue
    public boolean rand(Random rand, ComplexMatrix maxValue, int numBase)
    {
        // A fresh zero cell serves as the lower bound, so the draw spans 0 to maxValue.
        return rand(rand, new ComplexMatrix(), maxValue, numBase);
    }
    /******************************************************************************/
    // Get Random Value in MinValue and MaxValue
    public boolean rand(Random rand, ComplexMatrix minValue, ComplexMatrix maxValue, int numBase)
    {
        // Fills every cell with a random value between two single-cell bounds, returning false if
        // either bound is null or has more than one cell; a complex bound makes this matrix
        // complex. Integer mode draws between the two intValues and masks the result.
        if ((minValue == null) || (maxValue == null))
            return false;
        if ((!minValue.isCell(numBase)) || (!maxValue.isCell(numBase)))
            return false;
        double real;
        if (numBase == 0)
        {
			if (isReal(false, numBase) && (!minValue.isReal(false, numBase) || !maxValue.isReal(false, numBase)))
			    this.includeImaginary();
			if (isReal(false, numBase))
			{
	            // Real draws are uniform in [min, max); a reversed pair draws from (max, min].
	            double min = minValue.reals[0];
	            double max = maxValue.reals[0];
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = rand.nextDouble() * (max - min) + min;
			}
			else
			{
	            Complex min    = minValue.getComplex();
	            Complex max    = maxValue.getComplex();
	            // Complex draws pick a modulus between the bounds' moduli and an argument between
	            // their arguments. min is a fresh copy from getComplex whose values were already
	            // read, so it serves as scratch for setAA.
	            double minAbs = Math.min(min.getAbs(), max.getAbs());
	            double maxAbs = Math.max(min.getAbs(), max.getAbs());
	            double minArg = Math.min(min.getArg(), max.getArg());
	            double maxArg = Math.max(min.getArg(), max.getArg());
	            for (int i = 0; i < reals.length; i++)
	            {
	                real 	= rand.nextDouble() * (maxAbs - minAbs) + minAbs;
	                min.setAA(real, rand.nextDouble() * (maxArg - minArg) + minArg);
	                reals[i] = min.real;
	                imags[i] = min.imag;
	            }
	        }
        }
        else
        	setInteger(rand(rand, minValue.intValue, maxValue.intValue), numBase);
        return true;
    }
    /***********************************************/
    // Clear
    public void reset()
    {
        // Back to a real 1x1 zero with intValue 0; setSize keeps the old array when the shape is
        // already 1x1, so cell 0 is cleared explicitly. The fill cursor index is not reset.
        this.setSize(1, 1, false);
        this.reals[0] = 0.0;
        this.intValue = 0;
    }
    /***********************************************/
    // Calculate Root of Matrix
    public boolean root(double value, int numBase)
    {
        // Takes the value-th root of each cell as x to the power 1/value; a value of 0 returns
        // false. There is no integer branch: isReal returns true for a nonzero numBase, so the
        // reals change and intValue does not. On the real path 27 with 3 gives 3 up to rounding,
        // and a negative cell gives NaN.
        if (value == 0)
        	return false;
        if (isReal(true, numBase))
        {
            for (int i = 0; i < reals.length; i++)
                reals[i] = Math.pow(reals[i], 1 / value);
        }
        else
        {
            Complex prevValue = new Complex();
            for (int i = 0; i < reals.length; i++)
            {
                prevValue.setRI(reals[i], imags[i]);
                prevValue.root(value);
                reals[i] = prevValue.real;
                imags[i] = prevValue.imag;
            }
        }
        return true;
    }
    /***********************************************/
    // Calculate Root of Matrix
    public boolean root(ComplexMatrix matrix, int numBase)
    {
        // Like cellPow(matrix) with the exponent inverted: a single-cell operand roots every cell,
        // an equal-shaped one roots cell by cell, other shapes return false. Integer mode raises
        // intValue to 1.0 / matrix.intValue, so a zero operand gives an infinite exponent before
        // truncation.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
            if (isReal(false, numBase) && !matrix.isReal(false, numBase))
                this.includeImaginary();
            if (matrix.isCell(numBase) )
            {
	            if (isReal(false, numBase))
	            {
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] = Math.pow(reals[i], 1 / matrix.getReal());
	            }
	            else
	            {
	                Complex prevValue = new Complex();
	                Complex nextValue = new Complex();
	                if (matrix.isReal(false, numBase))
	                    nextValue.setRI(matrix.getReal(), 0.0);
	                else
	                    nextValue.setRI(matrix.getReal(), matrix.getImag());
	                for (int i = 0; i < reals.length; i++)
	                {
	                    prevValue.setRI(reals[i], imags[i]);
	                    prevValue.root(nextValue);
	                    reals[i] = prevValue.real;
	                    imags[i] = prevValue.imag;
	                }
	            }
            }
            else
            {
                if ((rows != matrix.rows) || (cols != matrix.cols))
                    return false;
	            if (isReal(false, numBase))
	            {
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] = Math.pow(reals[i], 1 / matrix.reals[i]);
	            }
	            else
	            {
	                Complex prevValue = new Complex();
	                Complex nextValue = new Complex();
	                boolean isReal      = matrix.isReal(false, numBase);
	                for (int i = 0; i < reals.length; i++)
	                {
	                    prevValue.setRI(reals[i], imags[i]);
	                    if (isReal)
	                        nextValue.setRI(matrix.reals[i], 0.0);
	                    else
	                        nextValue.setRI(matrix.reals[i], matrix.imags[i]);
	                    prevValue.root(nextValue);
	                    reals[i] = prevValue.real;
	                    imags[i] = prevValue.imag;
	                }
	            }
            }
        }
        else
            setInteger((long)Math.pow(intValue, 1.0 / matrix.intValue), numBase);
        return true;
    }
    /***********************************************/
    // Round the Matrix
    public boolean round(int numBase)
    {
        // Rounds each cell to a whole number through Math.round, which rounds halves up, so 2.5
        // gives 3 and -2.5 gives -2. Integer mode is left unchanged. Always returns true.
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
	        	for (int i = 0; i < reals.length; i++)
	        		reals[i] = Math.round(reals[i]);
        	}
        	else
        	{
	            Complex value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.round();
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
        	}
        }
        return true;
    }
    /***********************************************/
    // Round the Matrix
    public boolean round(ComplexMatrix matrix, int numBase)
    {
    	// Rounds to the digit count held in a real single-cell operand, truncated to int, through
    	// MathFunctions.roundOff; a null operand falls back to whole-number rounding, and a larger
    	// or complex operand returns false.
    	if (matrix == null)
    		return round(numBase);
        if (matrix.isCell(numBase) && matrix.isReal(true, numBase))
        {
            if (isReal(true, numBase))
            {
	            int value = (int)matrix.reals[0];
	            for (int i = 0; i < reals.length; i++)
                {
	                reals[i] = MathFunctions.roundOff(reals[i], value);
                }
            }
            else
            {
                Complex prevValue = new Complex();
                Complex nextValue = new Complex(matrix.reals[0], 0.0);
                for (int i = 0; i < reals.length; i++)
                {
                    prevValue.setRI(reals[i], imags[i]);
                    prevValue.round(nextValue);
                    reals[i] = prevValue.real;
                    imags[i] = prevValue.imag;
                }
            }
        }
        else
			return false;
        return true;
    }
    /***********************************************/
    // Set single value
    public void setComplex(Complex value, int numBase)
    {
        // Replaces the matrix with one cell through setRI; only a nonzero imaginary part keeps an
        // imag array.
        this.setRI(value.real, value.imag, numBase);
    }
    /***********************************************/
    // Set Value on the position
    public boolean setComplex(int index, Complex value)
    {
        // Writes one cell without changing shape; returns false for null or an index at or past
        // the end. The real part is written before a complex value promotes the matrix, and
        // promotion only adds an imag array, so that write survives.
        if ((value == null) || (index >= reals.length))
            return false;
        this.reals[index] = value.real;
        if (isReal(false, 0) && !value.isReal())
            this.includeImaginary();
        if (imags != null)
        	imags[index] = value.imag;
        return true;
    }
    /***********************************************/
    // setImag
    public boolean setImag(double value, int row, int col, int numBase)
    {
        // Floating mode only. A nonzero value promotes a real matrix; a zero value on a real
        // matrix returns false because there is no array to write into.
        if (numBase != 0)
            return false;
        if ((value != 0) && isReal(false, numBase))
            this.includeImaginary();
        int index = cols * row + col;
        if ((imags == null) || (index >= imags.length))
            return false;
        this.imags[index] = value;
        return true;
    }
    /***********************************************/
    // Set Integer
    public void setInteger(Long value, int numBase)
    {
        // reals[0] first receives the unmasked value as a double. Widths 8, 16 and 32 keep only
        // the low bits, so the value is held unsigned: -1 in 8-bit mode becomes 255. Width 64 or
        // any other nonzero base stores it whole, and base 0 leaves intValue untouched.
        this.reals[0] = (double)(long)value;
        if (numBase == 0)
        {
        	this.setReal((long)value, 1, 1, 0);
        }
        else if (numBase == bitsByte)
        {
            this.intValue = value & 0xFF;
        }
        else if (numBase == bitsShort)
        {
            this.intValue = value & 0xFFFF;
        }
        else if (numBase == bitsInt)
        {
            this.intValue = value & 0xFFFFFFFFL;
        }
        else
            this.intValue = value;
    }
    /***********************************************/
    // Set Matrix on the position
    public boolean setMatrix(ComplexMatrix matrix, int numBase)
    {
        // Floating mode copies the operand's shape, cloned arrays and intValue, leaving imags null
        // when the operand is real; the fill cursor is not copied. Integer mode resets this to a
        // 1x1 and stores the operand's intValue masked to numBase. A null operand returns false
        // with no change.
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
			reals = null;
			imags = null;
            rows = matrix.rows;
            cols = matrix.cols;
			this.reals 	= matrix.reals.clone();
            if (!matrix.isReal(false, numBase))
            {
				this.imags 	= matrix.imags.clone();
            }
            this.intValue = matrix.intValue;
        }
        else
        {
            this.setSize(1, 1, false);
	        this.reals[0] = 0;
            this.setInteger(matrix.intValue, numBase);
        }
        return true;
    }
    /***********************************************/
    // Set array of Matrixes like Cells
    public boolean setMatrixes(ArrayList<ComplexMatrix> matrixes, int numBase)
    {
        // Joins equally shaped matrices into one; returns false for an empty list or when a later
        // entry is null or differs in shape. Larger matrices are placed side by side, row i
        // holding row i of each in list order: [1,2;3,4] and [5,6;7,8] give [1,2,5,6;3,4,7,8].
        if ((matrixes == null) || (matrixes.size() < 1))
            return false;
        ComplexMatrix value = matrixes.get(0);
        
        int rows = value.rows;
        int cols = value.cols;
        boolean isReal = value.isReal(false, numBase);
        for (int i = 1; i < matrixes.size(); i++)
        {
            value = matrixes.get(i);
            if ((value == null) || (value.rows != rows) || (value.cols != cols))
                return false;
            isReal &= value.isReal(false, numBase);
        }
		// Each matrix contributes its cell 0 at flat index i; for single cells this lays n values
		// out as a 1 x n row.
		if (cols == 1)
		{
            this.setSize(rows, matrixes.size(), isReal);
		    for (int i = 0; i < matrixes.size(); i++)
		    {
		        setComplex(i, matrixes.get(i).getComplex());
		    }
		    return true;
		}
		// A single-row shape gives one row per matrix, again writing only cell 0 of each at flat
		// index i.
		if (rows == 1) // transpose
		{
		    this.setSize(matrixes.size(), cols, isReal);
		    for (int i = 0; i < matrixes.size(); i++)
		    {
		        setComplex(i, matrixes.get(i).getComplex());
		    }
		}
		else
		{
		    this.setSize(rows, matrixes.size() * cols, isReal);
		    int k;
		    for (int i = 0; i < rows; i++)
		    {
		        // k counts the output column across all matrices in row i.
		        k = 0;
		        for (int j = 0; j < matrixes.size(); j++)
		        {
		            for (int y = 0; y < cols; y++)
		            {
		                setComplex(this.cols * i + k, matrixes.get(j).getComplex(i * cols + y, numBase));
		                k++;
		            }
		        }
		    }
		}
		return true;
    }
    // Set real and imag
    public void setRI(double real, double imag, int numBase)
    {
        // Floating mode reshapes to 1x1 and allocates imags only for a nonzero imag, so (2, 0)
        // gives a real cell. Integer mode stores the real part truncated and masked.
        if (numBase == 0)
        {
            boolean isComplex = (imag != 0);
            this.setSize(1, 1, isComplex);
	        this.reals[0] = real;
            if (imags != null)
		        this.imags[0] = imag;
        }
        else
            this.setInteger((long)real, numBase);
    }
    /***********************************************/
    // Set reals and imags
    public boolean setRIs(double realValues[], double imagValues[])
    {
        // Replaces the arrays with copies of the given ones; when only imags are given the reals
        // become zeros of the same length. If rows*cols no longer matches the real count the shape
        // becomes one row, so 6 values on a 1x1 give 1x6. Both null returns false.
        if ((realValues == null) && (imagValues == null))
            return false;
        this.reals = null;
        this.imags = null;
        if (realValues != null)
            this.reals = realValues.clone();
        else
            this.reals = new double [imagValues.length];
        if (imagValues != null)
			this.imags = imagValues.clone();
        if ((rows * cols) != this.reals.length)
        {
            rows = 1;
            cols = this.reals.length;
        }
        return true;
    }
    /***********************************************/
    // Set Real Values
    public boolean setReal(double value, int row, int col, int numBase)
    {
        // Floating mode only; returns false for an index cols*row+col at or past the end.
        if (numBase != 0)
            return false;
        int index = cols * row + col;
        if (index >= reals.length)
            return false;
        this.reals[index] = value;
        return true;
    }
    /***********************************************/
    // Set new size for Complex Matrix
    public boolean setSize(int rows, int cols, boolean includeImaginary)
    {
        // Sizes below 1 become 1. New zero-filled arrays are allocated only when the shape
        // changes, so an unchanged shape keeps the cell values, while 2x3 to 3x2 reallocates
        // despite the equal cell count. The imaginary flag is then enforced by dropping imags or
        // adding a zeroed array. Always returns true.
        rows = Math.max(1, rows);
        cols = Math.max(1, cols);
        if ((rows != this.rows) || (cols != this.cols))
        {
            this.reals = null;
            this.imags = null;
            this.rows = rows;
            this.cols = cols;
        	int size = rows * cols;
            this.reals = new double [size];
	        if (includeImaginary)
	            this.imags = new double [size];
        }
        if (!includeImaginary)
            this.imags = null;
        else
        {
            if (imags == null)
                this.imags = new double [reals.length];
        }
        return true;
    }
    // Calculate signum
    public void sign(int numBase)
    {
        // Real cells map to -1, 0 or 1 through Math.signum, with -0.0 and NaN passing through;
        // complex cells use Complex.sign. Integer mode stores the sign masked, so -5 in 8-bit mode
        // gives 255.
        if (numBase == 0)
        {
	        if(isReal(true, numBase))
	        {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.signum(reals[i]);
	        }
	        else
	        {
	            Complex value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.sign();
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
	        }
        }
        else
            this.setInteger((long)Math.signum(intValue), numBase);
    }
    /***********************************************/
    // Calculate sin
    public void sin(double angleRatio, int numBase)
    {
        // Scales the argument by angleRatio before Math.sin. Integer mode truncates toward zero,
        // leaving 0 unless the sine is exactly 1 or -1.
        Complex value;
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = Math.sin(reals[i] * angleRatio);
        	}
        	else
        	{
        		value = new Complex();
        		for (int i = 0; i < reals.length; i++)
        		{
        			value.setRI(reals[i], imags[i]);
        			value.sin(angleRatio);
        			reals[i] = value.real;
        			imags[i] = value.imag;
        		}
        	}
        }
        else
        	this.setInteger((long)Math.sin(intValue * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate SINH
    public void sinh(double angleRatio, int numBase)
    {
        // Math.sinh keeps the sign of the scaled argument and overflows to an infinity for large
        // ones; integer mode casts that to Long.MAX_VALUE or Long.MIN_VALUE before masking.
        Complex value;
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = Math.sinh(reals[i] * angleRatio);
        	}
        	else
        	{
        		value = new Complex();
        		for (int i = 0; i < reals.length; i++)
        		{
        			value.setRI(reals[i], imags[i]);
        			value.sinh(angleRatio);
        			reals[i] = value.real;
        			imags[i] = value.imag;
        		}
        	}
        }
        else
        	this.setInteger((long)Math.sinh(intValue * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate SQRT
    public void sqrt(int numBase)
    {
        // A negative real cell gives NaN rather than a complex root, because the real path never
        // promotes. Integer mode truncates, so 10 gives 3, and a negative value gives NaN, which
        // casts to 0.
        Complex value;
        if (numBase == 0)
        {
	        if (isReal(true, numBase))
	        {
	            for (int i = 0; i < reals.length; i++)
	                reals[i] = Math.sqrt(reals[i]);
	        }
	        else
	        {
	            value = new Complex();
	            for (int i = 0; i < reals.length; i++)
	            {
	                value.setRI(reals[i], imags[i]);
	                value.sqrt();
	                reals[i] = value.real;
	                imags[i] = value.imag;
	            }
	        }
        }
        else
            this.setInteger((long)Math.sqrt(intValue), numBase);
    }
    /***********************************************/
    // Subtract a Matrix
    public boolean sub(ComplexMatrix matrix, int numBase)
    {
        // Mirror of add(matrix) with subtraction: equal shapes subtract cell by cell, a
        // single-cell operand is subtracted from every cell, and a single-cell receiver becomes
        // its value minus each operand cell after being resized. Example: [10] minus [1,2;3,4]
        // gives [9,8;7,6].
        if (matrix == null)
            return false;
        if (numBase == 0)
        {
	        boolean includeImaginary = false;
	        if (isReal(false, numBase) && !matrix.isReal(false, numBase))
	            this.includeImaginary();
	        if (isReal(false, numBase))
	        {
	            if ((matrix.rows == rows) && (matrix.cols == cols))
	            {
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] -= matrix.reals[i];
	            }
	            else if (matrix.isCell(numBase))
	            {
	                double real = matrix.reals[0];
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] -= real;
	            }
                else if (this.isCell(numBase))
                {
                    double real = reals[0];
                    this.setSize(matrix.rows, matrix.cols, false);
                    for (int i = 0; i < reals.length; i++)
                        reals[i] = real - matrix.reals[i];
                }
	            else
	                return false;
	        }
	        else
	        {
	            if ((matrix.rows == rows) && (matrix.cols == cols))
	            {
		        	includeImaginary = !matrix.isReal(false, numBase);
		            for (int i = 0; i < reals.length; i++)
		            {
		                reals[i] -= matrix.reals[i];
		                if (includeImaginary)
		                	imags[i] -= matrix.imags[i];
		            }
	            }
	            else if (matrix.isCell(numBase))
	            {
		            double real = matrix.reals[0];
		            double imag = 0;
		            if (!matrix.isReal(false, numBase))
		                imag = matrix.imags[0];
		            for (int i = 0; i < reals.length; i++)
		            {
		                reals[i] -= real;
		                imags[i] -= imag;
		            }
	            }
				else if (this.isCell(numBase))
				{
	                // Both parts are saved before setSize zeroes the arrays; with a real operand
	                // each new cell keeps the saved imaginary part.
	                double real = reals[0];
	                double imag = imags[0];
					this.setSize(matrix.rows, matrix.cols, true);
			        if (!matrix.isReal(false, numBase))
				    	includeImaginary = true;
		            for (int i = 0; i < reals.length; i++)
		            {
		                reals[i] = real - matrix.reals[i];
		                if (includeImaginary)
		                    imags[i] = imag - matrix.imags[i];
		                else
		                    imags[i] = imag;
		            }
				}
	            else
	                return false;
	        }
        }
        else
        	this.setInteger(intValue - matrix.intValue, numBase);
        return true;
    }
    /***********************************************/
    // Sub on double value
    public void sub(double value, int numBase)
    {
        // Only real parts change; integer mode truncates the value toward zero before subtracting
        // and masks the result.
        if (numBase == 0)
        {
            for (int i = 0; i < reals.length; i++)
            {
                reals[i] = reals[i] - value;
            }
    	}
        else 
            this.setInteger(intValue - (long)value, numBase);
    }
    /***********************************************/
    // Sub on long value
    public void sub(long value, int numBase)
    {
        // Reals only in floating mode; integer mode subtracts and masks.
        if (numBase == 0)
        {
            for (int i = 0; i < reals.length; i++)
            {
                reals[i] = reals[i] - value;
            }
    	}
        else 
            this.setInteger(intValue - value, numBase);
    }
    /***********************************************/
    // Sub value from complex value
    public boolean sub(Complex value, int numBase)
    {
        // A complex value promotes a real matrix; integer mode subtracts only the truncated real
        // part.
        if (value == null)
            return false;
        if (numBase == 0)
        {
        	if (isReal(false, numBase) && !value.isReal())
        		this.includeImaginary();
        	if (isReal(false, numBase))
        	{
		        for (int i = 0; i < reals.length; i++)
		            reals[i] = reals[i] - value.real;
        	}
        	else
        	{
		        for (int i = 0; i < reals.length; i++)
		        {
		            reals[i] -= value.real;
		            imags[i] -= value.imag;
		        }
        	}
        }
        else
        	this.setInteger(intValue - (long)value.real, numBase);
        return true;
    }
    /***********************************************/
    // Calculate TAN
    public void tan(double angleRatio, int numBase)
    {
        // Math.tan near an odd multiple of pi/2 gives a very large finite value, since the scaled
        // argument is never exactly pi/2. Integer mode truncates and masks.
        Complex value;
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = Math.tan(reals[i] * angleRatio);
        	}
        	else
        	{
        		value = new Complex();
        		for (int i = 0; i < reals.length; i++)
        		{
        			value.setRI(reals[i], imags[i]);
        			value.tan(angleRatio);
        			reals[i] = value.real;
        			imags[i] = value.imag;
        		}
        	}
        }
        else
        	this.setInteger((long)Math.tan(intValue * angleRatio), numBase);
    }
    /***********************************************/
    // Calculate TANH
    public void tanh(double angleRatio, int numBase)
    {
        // The result lies in -1 to 1, so integer mode yields 0 except where tanh rounds to exactly
        // 1 or -1, which happens for large arguments.
        Complex value;
        if (numBase == 0)
        {
        	if (isReal(true, numBase))
        	{
        		for (int i = 0; i < reals.length; i++)
        			reals[i] = Math.tanh(reals[i] * angleRatio);
        	}
        	else
        	{
        		value = new Complex();
        		for (int i = 0; i < reals.length; i++)
        		{
        			value.setRI(reals[i], imags[i]);
        			value.tanh(angleRatio);
        			reals[i] = value.real;
        			imags[i] = value.imag;
        		}
        	}
        }
        else
        	this.setInteger((long)Math.tanh(intValue * angleRatio), numBase);
    }
    /***********************************************/
    // Transpose the Matrix
    public boolean trans(int numBase)
    {
        // Transposes in place; integer mode returns false. The cell count is unchanged, so the
        // arrays are reused and filled from a copy: new cell (i, j) takes old cell (j, i), found
        // at j times the old cols plus i, which is rows*j + i. Example: [1,2,3;4,5,6] becomes
        // [1,4;2,5;3,6].
        if (numBase != 0)
			return false;
        ComplexMatrix matrix = duplicate(numBase);
        rows = matrix.cols;
        cols = matrix.rows;
        int index1, index2;
        if (isReal(true, numBase))
        {
	        for (int i = 0; i < rows; i++)
	        {
	            for (int j = 0; j < cols; j++)
	            {
	                index1 = cols * i + j;
	                index2 = rows * j + i;
	                reals[index1] = matrix.reals[index2];
	            }
	        }
        }
        else
        {
	        for (int i = 0; i < rows; i++)
	        {
	            for (int j = 0; j < cols; j++)
	            {
	                index1 = cols * i + j;
	                index2 = rows * j + i;
	                reals[index1] = matrix.reals[index2];
	                imags[index1] = matrix.imags[index2];
	            }
	        }
        }
        return true;
    }
    /***********************************************/
    // Get String ComplexMatrix in BASE
    public static String toString(ComplexMatrix matrix, MathCalcData timeMathData, int decimals)
    {
        // Formats a matrix for display. numBase comes from the settings: 0 gives floating output,
        // other values an integer in a radix chosen by decimals, or by the radix setting when
        // decimals is -1. A null matrix gives the text null.
        String result = "null";
        if (matrix == null)
            return result;
        int numBase = MathCalcData.getBits(timeMathData);
        result      = "";
        if (numBase == 0)
        {
	        // A single cell prints as a plain number using decimals when real, or through
	        // Complex.toString when complex.
	        if (matrix.isCell(numBase))
	        {
	        	if (matrix.isReal(true, numBase))
		        	result = MathFunctions.numToString(decimals, matrix.getReal(), timeMathData);
	        	else
	        		result = Complex.toString(matrix.getComplex(), timeMathData);
	        }
	        else
	        {
	        	result = Complex.toString(matrix.getComplex(0, numBase), timeMathData);
                // Cells are joined with commas within a row and semicolons between rows, tmpInt
                // counting the position in the row, so a 2x2 prints as [a,b;c,d]; decimals does
                // not apply here.
                for (int i = 1, tmpInt = 1; i < matrix.reals.length; i++, tmpInt++)
                {
	                String tmpString = Complex.toString(matrix.getComplex(i, numBase), timeMathData);
	                if (tmpInt >= matrix.cols)
	                {
	                	tmpInt = 0;
	                	result += (";"+tmpString);
	                }
	                else
	                	result += (","+tmpString);
                }
	        	return "["+result+"]";
	        }
        }
        else if (timeMathData != null)
        {
        	// Radix codes 1, 2, 3 and 4 select binary with 0b, octal with 0o, decimal, and hex
        	// with 0x; the width passed to fillWithZero is numBase, numBase/3 or numBase/4 digits.
        	// Any other code leaves the text empty, and null settings give plain decimal.
        	int radix = decimals;
        	if (radix == -1)
                radix = timeMathData.mods[MathCalcData.indRadix];
        	if (radix == 1)
        		result = "0b"+BasicTools.fillWithZero(Long.toBinaryString(matrix.intValue), numBase);
        	else if (radix == 3)
        		result = Long.toString(matrix.intValue);
        	else if (radix == 2)
        		result = "0o"+BasicTools.fillWithZero(Long.toOctalString(matrix.intValue), numBase/3);
        	else if (radix == 4)
        		result = "0x"+BasicTools.fillWithZero(Long.toHexString(matrix.intValue), numBase/4);
        }
        else
        	result = Long.toString(matrix.intValue);
        return result;
    }
    /***********************************************/
    // Reverse subtraction: this = matrix - this
    public boolean xSub(ComplexMatrix matrix, int numBase)
    {
        // Reverse subtraction, this = matrix - this, with the shape rules of add. Example: [3]
        // with operand [10] gives [7]; a single-cell receiver is resized and becomes each operand
        // cell minus its value.
        if (matrix == null)
        	return false;
        if (numBase == 0)
        {
	        boolean isComplex = false;
	        if (isReal(false, numBase) && !matrix.isReal(false, numBase))
	        	this.includeImaginary();
	        if (isReal(false, numBase))
	        {
	            if ((matrix.rows == rows) && (matrix.cols == cols))
	            {
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] = -reals[i] + matrix.reals[i];
	            }
	            else if (matrix.isCell(numBase))
	            {
	                double real = matrix.reals[0];
	                for (int i = 0; i < reals.length; i++)
	                    reals[i] = -reals[i] + real;
	            }
	            else if (this.isCell(numBase))
	            {
		        	double real = reals[0];
		            this.setSize(matrix.rows, matrix.cols, false);
		            for (int i = 0; i < reals.length; i++)
		                reals[i] = -real + matrix.reals[i];
	            }
	            else
	                return false;
	        }
	        else
	        {
	            if ((matrix.rows == rows) && (matrix.cols == cols))
	            {
		        	isComplex = !matrix.isReal(false, numBase);
		            for (int i = 0; i < reals.length; i++)
		            {
		                reals[i] = -reals[i] + matrix.reals[i];
		                if(isComplex)
		                    imags[i] = -imags[i] + matrix.imags[i];
		            }
	            }
	            else if (matrix.isCell(numBase))
	            {
		        	double real = matrix.reals[0];
		            double imag = 0;
		            if (!matrix.isReal(false, numBase))
		                imag = matrix.imags[0];
		            for (int i = 0; i < reals.length; i++)
		            {
		                reals[i] = -reals[i] + real;
		                imags[i] = -imags[i]+ imag;
		            }
	            }
				else if (this.isCell(numBase))
				{
		        	// With a real operand the new cells get the negated saved imaginary part,
		        	// since the operand contributes none.
		        	double real = reals[0];
		        	double imag = imags[0];
					this.setSize(matrix.rows, matrix.cols, true);
			        if (!matrix.isReal(false, numBase))
				    	isComplex = true;
		            for (int i = 0; i < reals.length; i++)
		            {
		                reals[i] = -real + matrix.reals[i];
		                if(isComplex)
		                    imags[i] = -imag + matrix.imags[i];
		                else
		                    imags[i] = -imag;
		            }
				}
	            else
	            	return false;
	        }
        }
        else
			this.setInteger(-intValue + matrix.intValue, numBase);
        return true;
    }
    /***********************************************/
    // Save Matrix to stream
    public static void writeToStream(XOutputStream xStream, ComplexMatrix complexMatrix, 
    		int numBase) throws IOException
    {
        // Order: numBase, or -1 alone for a null matrix. In floating mode it is followed by rows
        // (negated when all cells are real), cols, the reals and any imags. In integer mode
        // intValue follows, cast to the width.
        if (complexMatrix == null)
        {
            xStream.write(-1);
            return;
        }
        xStream.write(numBase);
        if (numBase == 0)
        {
            // isReal(true, ...) releases an all-zero imag array first, so the sign of rows and the
            // later isReal(false, ...) check agree on whether an imaginary block follows.
            if (complexMatrix.isReal(true, numBase))
                xStream.write(-complexMatrix.rows);
            else
                xStream.write(complexMatrix.rows);
            xStream.write(complexMatrix.cols);
            xStream.write(complexMatrix.reals);
            if (!complexMatrix.isReal(false, numBase))
                xStream.write(complexMatrix.imags);
        }
        else if (numBase == bitsByte)
            xStream.write((byte)complexMatrix.intValue);
        else if (numBase == bitsShort)
            xStream.write((short)complexMatrix.intValue);
        else if (numBase == bitsInt)
            xStream.write((int)complexMatrix.intValue);
        else
            xStream.write(complexMatrix.intValue);
    }
/***********************************************/
}
/***********************************************/
/***********************************************/
