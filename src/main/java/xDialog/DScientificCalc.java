/*
 * Runs a scientific calculator dialog: addBtns fills two button tables whose codes run
 * consecutively from initCode, setViews binds them to two grids, and every tap or long press goes
 * to btnClick, which either inserts the button's command text into the expression line or performs
 * a special action. Evaluation goes through execute, which hands the line to the MathServer, shows
 * the result or error text and stores the value in the ANS record. Memory M, the variables A to F
 * and x are records that InitalMS registers in the same server. The flags field (SHIFT, ALPHA,
 * hyp, inverse hyp) and mode (normal or radix) together choose which command a button yields, and
 * most actions reset flags afterwards. InitalMS must run before setViews, because setViews reads
 * MD and memory through displayAll.
 */
package xDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;
import java.util.List;

import xAdapter.AACalcBtn;
import xAdapter.AACalcCmd;
import xAdapter.AACustom;

import fenneRo.ComplexMatrix;
import fenneRo.MathArray;
import fenneRo.MathCalcData;
import fenneRo.MathFunctions;
import fenneRo.MathRec;
import fenneRo.MathServer;

/**
 * Dialog that keeps the expression being typed, its evaluation history and the shift state across
 * button presses, and evaluates lines through a shared MathServer and MathCalcData pair.
 */
public class DScientificCalc extends DCustom
{   
	public static final String LOG = "SCALCULATOR";
    /**
     * addBtns starts its codes at this value and btnClick subtracts it again, so a code minus
     * initCode is the button's position in the two lists.
     */
    protected static final int initCode = 1000;
    protected static int cmd = initCode*10;
    /**
     * The four flag values are stored one at a time in flags, not combined as bits. The hyp states
     * sit above fAlpha, so the check flags > fAlpha at the end of btnClick matches only hyp and
     * inverse hyp.
     */
    protected static int fShift = 1;
    protected static int fAlpha = 2;
    protected static int fHyp = 3;
    protected static int fInvHyp = 4;
    /**
     * Expression being edited; buttons insert at its cursor, and execute reads its whole text.
     */
    protected EditText 	etLine;
    /**
     * Shows either the formatted last result or the error text from MD.
     */
    protected TextView 	tvRes;
    
    protected GridView gvTop,gvBottom;
    /**
     * Each adapter's mode field picks which label row its buttons draw, so setMode must update
     * both adapters together.
     */
    protected AACalcBtn aaTop ,aaBottom;
    /**
     * Server records named M and ANS, kept here so that memory keys and execute change the same
     * values that expressions read by name.
     */
    protected MathRec answer,memory;
    protected int Oper = 0;
    /**
     * Initial line text: the String constructor fills Lst, the number constructors fill Cur, and
     * setViews joins the two.
     */
    public String Lst = "";
    public String Cur = "";
    /**
     * Filled only by the ComplexMatrix constructor, with a copy of the input at MD's bit
     * precision.
     */
    public ComplexMatrix resultNum = new ComplexMatrix();
    
    MathCalcData MD = null;
    MathServer   MS = null;
    /**
     * Every path through btnClick sets this back to 0, except the SHIFT key, choosing hyp and the
     * RCL and STO keys, which leave a flag pending for the next press.
     */
    protected  int flags = 0;//shift alpha hyp invhyp
    /**
     * Five status labels: the pending flag, the angle unit, the radix or complex mode, the mod
     * setting, and an M marker while memory is non-zero.
     */
    protected TextView[] tvModes = new TextView[5];
    protected int mode = 0;//0 normal, 1 radix
    /**
     * Set by RCL and STO so that the next ALPHA command (a variable letter) is inserted and then
     * evaluated at once; cleared by every other press and by execute.
     */
    protected boolean executable = false;

    /**
     * A button's position in these lists equals its code minus initCode. The top list holds
     * positions 0 to 23 and the bottom list 24 to 43, which are the numbers btnClick switches on.
     */
    protected ArrayList<BtnCmd> listTop 	= new ArrayList<BtnCmd>();
	protected ArrayList<BtnCmd> listBottom 	= new ArrayList<BtnCmd>();
    /**
     * Browse position into history; execute sets it to history.size(), one past the last entry, so
     * the first up press shows the newest line.
     */
    protected int historyIndex = 0;
    protected List<String> history = new ArrayList<String>();
    /**
     * Mode category that the open mode dialog edits; its dismiss listener reads it.
     */
    protected int modeIndex = 0;
    /**
     * Reused list of option names for the mode dialog, cleared before each fill.
     */
    protected List<String> items = new ArrayList<String>();
    /**
     * Carries the formula and MD to the integration dialog, and brings its formula and result Ys
     * back.
     */
    protected MathArray MA = new MathArray();	
	
	/**
	 * A zero input starts with an empty line instead of a formatted zero.
	 */
	public DScientificCalc(Context context,String title, MathServer MS, MathCalcData MD, double inp)  
    {
          super(context,title,R.layout.dialog_scientific_calculator, null,true);
          if (inp == 0) Cur = "";
          else Cur = MathFunctions.doubleToString(inp, MD);
          InitalMS(MS,MD);		             
    }
	/**
	 * The text is used unchanged as the starting line.
	 */
	public DScientificCalc(Context context,String title, MathServer MS, MathCalcData MD, String inp)  
    {
          super(context,title,R.layout.dialog_scientific_calculator, null,true);
          Lst = inp;
          InitalMS(MS,MD);		
    }      	
	/**
	 * A zero matrix, tested at MD's bit precision, leaves the line empty; otherwise the matrix is
	 * copied into resultNum and its text form starts the line.
	 */
	public DScientificCalc(Context context,String title, MathServer MS, MathCalcData MD, ComplexMatrix inp)  
    {
          super(context,title,R.layout.dialog_scientific_calculator, null,true);
          InitalMS(MS,MD);
          if (inp.isZero(MathCalcData.getBits(MD))) Cur = ""; 
          else
          {   
        	  resultNum.setMatrix(inp, MathCalcData.getBits(MD)); 
        	  Cur = ComplexMatrix.toString(inp,MD,-1);
          }
    }
    
    /**
     * Builds both tables in screen order, giving each button the next code. Label arrays are
     * indexed by mode row (0 normal, 1 radix) and then by flag. The parallel command arrays feed
     * getCmd(mode, flags) in btnClick, and the five-entry sin, cos and tan rows line up with fHyp
     * = 3 and fInvHyp = 4. A command starting with '_' is an operator for addToLine. An empty
     * command makes btnClick fall through to its switch on the button position.
     */
    public void addBtns()
    {	
    	int cCurrent = initCode;
    	int cBlack = context.getResources().getColor(R.color.sysBlack);
        int cYellow = context.getResources().getColor(R.color.sysYellow);
        String[] s0;
        String[] sc0;
        String[][] s1;

	    //TOP TABLE
        s0 = new String[3];
        s0[0] = "<small>SHIFT";
        s0[1] = "";
        s0[2] = "<small>ALPHA";
       	// Position 0: the SHIFT/ALPHA toggle, handled before any command lookup.
       	listTop.add(new BtnCmd(cCurrent,s0,new int[]{AACalcBtn.btnYellow})); cCurrent ++;
       	
      	s0 = new String[2];
       	s0[0] = "<big>\u25b2";
       	s0[1] = "DRG";
       	listTop.add(new BtnCmd(cCurrent,s0)); cCurrent ++;

       	s0 = new String[2];
       	s0[0] = "<big>\u25bc";
       	s0[1] = "MOD";
       	listTop.add(new BtnCmd(cCurrent,s0)); cCurrent ++;
       	
       	s0 = new String[2];
       	s0[0] = "<big>\u25c0";
       	s0[1] = "C-MOD";
       	listTop.add(new BtnCmd(cCurrent,s0)); cCurrent ++;
       	
       	s0 = new String[2];
       	s0[0] = "\u25ba";
       	s0[1] = "BITS";
       	listTop.add(new BtnCmd(cCurrent,s0)); cCurrent ++;
       	
       	s0 = new String[2];
       	s0[0] = "<big><b>C</b>";
       	s0[1] = "<small>RETURN";
       	listTop.add(new BtnCmd(cCurrent,s0,new int[]{AACalcBtn.btnRed})); cCurrent ++;

       	// Position 6 in normal mode selects hyp or inverse hyp in btnClick. Its normal-row
       	// commands are empty, so no text is inserted for them.
       	s1 = new String[2][3];
       	s1[0][0] = "hyp";
       	s1[0][1] = "hyp<sup><small>-1</sup>";
       	s1[0][2] = "A";
       	s1[1][0] = "A";
       	s1[1][1] = "ShL";
       	s1[1][2] = "A";
       	String[][] scStrs1 = new String[2][3];
       	scStrs1[0][0] = "";
       	scStrs1[0][1] = "";
       	scStrs1[0][2] = "A";
       	scStrs1[1][0] = "A";
       	scStrs1[1][1] = "_<<";
       	scStrs1[1][2] = "A";       
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
       	
       	s1 = new String[2][3];
       	s1[0][0] = "sin";
       	s1[0][1] = "sin<sup><small>-1</sup>";
       	s1[0][2] = "B";
       	s1[1][0] = "B";
       	s1[1][1] = "ShR";
       	s1[1][2] = "B";
       	// Five normal-mode commands: plain, SHIFT, ALPHA, then the hyp and inverse-hyp forms
       	// chosen by flags 3 and 4.
       	scStrs1 = new String[][]{new String[5], new String[3]};
      	scStrs1[0][0] = "sin";
       	scStrs1[0][1] = "asin";
       	scStrs1[0][2] = "B";
       	scStrs1[0][3] = "sinh";
       	scStrs1[0][4] = "asinh";       	
       	scStrs1[1][0] = "B";
       	scStrs1[1][1] = "_>>";
       	scStrs1[1][2] = "B";       
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;

       	s1 = new String[2][3];
       	s1[0][0] = "cos";
       	s1[0][1] = "cos<sup><small>-1</sup>";
       	s1[0][2] = "C";
       	s1[1][0] = "C";
       	s1[1][1] = "RoL";
       	s1[1][2] = "C";
       	scStrs1 = new String[][]{new String[5], new String[3]};
      	scStrs1[0][0] = "cos";
       	scStrs1[0][1] = "acos";
       	scStrs1[0][2] = "C";
       	scStrs1[0][3] = "cosh";
       	scStrs1[0][4] = "acosh";       	
       	scStrs1[1][0] = "C";
       	scStrs1[1][1] = "_rol";
       	scStrs1[1][2] = "C";       	              
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
       	
       	s1 = new String[2][3];
       	s1[0][0] = "tan";
       	s1[0][1] = "tan<sup><small>-1</sup>";
       	s1[0][2] = "D";
       	s1[1][0] = "D";
       	s1[1][1] = "RoR";
       	s1[1][2] = "D";
       	scStrs1 = new String[][]{new String[5], new String[3]};
      	scStrs1[0][0] = "tan";
       	scStrs1[0][1] = "atan";
       	scStrs1[0][2] = "D";
       	scStrs1[0][3] = "tanh";
       	scStrs1[0][4] = "atanh";       	
       	scStrs1[1][0] = "D";
       	scStrs1[1][1] = "_ror";
       	scStrs1[1][2] = "D";               
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;

       	s1 = new String[2][3];
       	s1[0][0] = "FUN";
       	s1[0][1] = "<small>DIGITS";
       	s1[0][2] = "E";
       	s1[1][0] = "E";
       	s1[1][1] = "<small>DIGITS";
       	s1[1][2] = "E";
       	// Position 10: empty commands for plain and SHIFT send the press to the function list and
       	// decimal-digits selector in btnClick; ALPHA inserts E.
       	scStrs1 = new String[2][3];
       	scStrs1[0][0] = "";
       	scStrs1[0][1] = "";
       	scStrs1[0][2] = "E";
       	scStrs1[1][0] = "E";
       	scStrs1[1][1] = "";
       	scStrs1[1][2] = "E";
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
       	
       	s1 = new String[2][3];
       	s1[0][0] = "&#960";
       	s1[0][1] = "i";
       	s1[0][2] = "F";
       	s1[1][0] = "F";
       	s1[1][1] = "";
       	s1[1][2] = "F";
       	scStrs1 = new String[2][3];
       	scStrs1[0][0] = String.valueOf('\u03c0');
       	scStrs1[0][1] = "i";
       	scStrs1[0][2] = "F";
       	scStrs1[1][0] = "F";
       	scStrs1[1][1] = "";
       	scStrs1[1][2] = "F";
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "x<sup><small>y</sup>";
       	s1[0][1] = "<sup><small>x<big></sup>&#8730 y";
       	s1[1][0] = "AND";
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "_^";
       	scStrs1[0][1] = "_rt";
       	scStrs1[1][0] = "_and";
      	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
       	
       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "&#8730 x";
       	s1[0][1] = "<sup><small>3<big></sup>&#8730 x";
       	s1[1][0] = "OR";
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = String.valueOf('\u221a');
       	scStrs1[0][1] = "3Rt";
       	scStrs1[1][0] = "_or";
      	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
       	
       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "x<sup><small>2</sup>";
       	s1[0][1] = "<sup><small>1<big></sup>/<sub><small>x</sub>";
       	s1[1][0] = "XOR";
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "_^2";
       	scStrs1[0][1] = "inv(";
       	scStrs1[1][0] = "_xor";
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "log";
       	s1[0][1] = "10<sup><small>x</sup>";
       	s1[1][0] = "NOT";
       	scStrs1 = new String[][]{new String[2], new String[1]};  	
       	scStrs1[0][0] = "log(";
       	scStrs1[0][1] = "10^";
       	scStrs1[1][0] = "not";
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
       	
       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "ln";
       	s1[0][1] = "e<sup><small>x</sup>";
       	s1[1][0] = "NAND";
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "ln(";
       	scStrs1[0][1] = "exp(";
       	scStrs1[1][0] = "_nand";
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;

       	s1 = new String[2][2];
       	s1[0][0] = "<small>D\u00b0M'S''";
       	s1[0][1] = "\u00b0 \u2194 D";
       	s1[1][0] = "NOR";
       	s1[1][1] = "XNOR";
       	scStrs1 = new String[][]{new String[1], new String[2]};
       	scStrs1[0][0] = String.valueOf('\u00b0');
       	scStrs1[1][0] = "_nor";
       	scStrs1[1][1] = "_xnor";
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
       	
       	s1 = new String[2][2];
       	s1[0][0] = "|x|";
       	s1[0][1] = "arg";
       	s1[1][0] = "0d";
       	s1[1][1] = "ob";
       	scStrs1 = new String[2][2];
       	scStrs1[0][0] = "abs";
       	scStrs1[0][1] = "arg";
       	scStrs1[1][0] = "0d";
       	scStrs1[1][1] = "0b";
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;

       	s1 = new String[2][2];
       	s1[0][0] = "re";
       	s1[0][1] = "im";
       	s1[1][0] = "0x";
       	s1[1][1] = "0o";
       	scStrs1 = new String[2][2];
       	scStrs1[0][0] = "re";
       	scStrs1[0][1] = "im";
       	scStrs1[1][0] = "0x";
       	scStrs1[1][1] = "0o";
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
       	
       	// Position 20: both commands are empty, so RCL and the variable list are handled in
       	// btnClick.
       	s1 = new String[1][2];
       	s1[0][0] = "RCL";
       	s1[0][1] = "M-List";
       	scStrs1 = new String[1][2];
       	scStrs1[0][0] = "";
       	scStrs1[0][1] = "";
       	listTop.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
       	
       	// Positions 21 to 23 (STO, memory and backspace) are given labels only and are handled in
       	// the switch of btnClick.
       	listTop.add(new BtnCmd(cCurrent,new String[]{"STO","M-CLR"})); cCurrent ++;
       	listTop.add(new BtnCmd(cCurrent,new String[]{"M+","M-","M"})); cCurrent ++;
       	listTop.add(new BtnCmd(cCurrent,new String[]{"<b><big>&#8592</b>"})); cCurrent ++;
       	
	    //BOTTOM TABLE
       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>7</b>";
       	s1[0][1] = ",";
       	s1[1][0] = "<big><b>7</b>";     	
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "7";
       	scStrs1[0][1] = ",";
       	scStrs1[1][0] = "7";     
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>8</b>";
       	s1[0][1] = ";";
       	s1[1][0] = "<big><b>8</b>";     	
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "8";
       	scStrs1[0][1] = ";";
       	scStrs1[1][0] = "8";  
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	       	
       	
       	// Position 26: the normal row has one command, so plain inserts 9. SHIFT ("Int") is
       	// handled in btnClick as integration.
       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>9</b>";
       	s1[0][1] = "Int";
       	s1[1][0] = "<big><b>9</b>";     	
       	scStrs1 = new String[][]{new String[1], new String[1]};
       	scStrs1[0][0] = "9";
       	scStrs1[1][0] = "9";  
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>(</b>";
       	s1[0][1] = "[";
       	s1[1][0] = "<big><b>(</b>";     	
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "(";
       	scStrs1[0][1] = "[";
       	scStrs1[1][0] = "(";  
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>)</b>";
       	s1[0][1] = "]";
       	s1[1][0] = "<big><b>)</b>";     	
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = ")";
       	scStrs1[0][1] = "]";
       	scStrs1[1][0] = ")";  
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>4</b>";
       	s1[0][1] = "n!";
       	s1[1][0] = "<big><b>4</b>";     	
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "4";
       	scStrs1[0][1] = "_!";
       	scStrs1[1][0] = "4";  
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>5</b>";
       	s1[0][1] = "nCr";
       	s1[1][0] = "<big><b>5</b>";     	
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "5";
       	scStrs1[0][1] = "nCr(";
       	scStrs1[1][0] = "5";  
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	
	    
       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>6</b,>";
       	s1[0][1] = "nPr";
       	s1[1][0] = "<big><b>6</b,>";     	
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "6";
       	scStrs1[0][1] = "nPr(";
       	scStrs1[1][0] = "6"; 
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	

       	// Positions 32, 33, 37 and 38 insert their operator when plain; under SHIFT, btnClick
       	// switches the radix instead.
       	s0 = new String[2];
       	s0[0] = "<big><b>&#215</b>";
       	s0[1] = "&#9658 HEX";
       	int[] ic = new int[4];	ic[1] = cBlack;	ic[3] = cYellow;
       	sc0 = new String[1];
       	sc0[0] = "_" + String.valueOf('\u00d7');
	    listBottom.add(new BtnCmd(cCurrent,s0,ic,sc0)); cCurrent ++;       			

       	s0 = new String[2];
       	s0[0] = "<big><b>&#247</b>";
       	s0[1] = "&#9658 BIN";
       	ic = new int[4];	ic[1] = cBlack;	ic[3] = cYellow;
       	sc0 = new String[1];
       	sc0[0] = "_/";
	    listBottom.add(new BtnCmd(cCurrent,s0,ic,sc0)); cCurrent ++;       			

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>1</b>";
       	s1[0][1] = "&#8736";
       	s1[1][0] = "<big><b>1</b>";     	
       	scStrs1 = new String[][]{new String[2], new String[1]};
       	scStrs1[0][0] = "1";
       	scStrs1[0][1] = "_" + String.valueOf('\u2220');
       	scStrs1[1][0] = "1"; 
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	

       	// Positions 35 and 36 carry only the digit command, so SHIFT reaches btnClick for the
       	// history list and the soft keyboard.
       	s0 = new String[2];
       	s0[0] = "<big><b>2</b>";
       	s0[1] = "<small>History";
       	sc0 = new String[1];
       	sc0[0] = "2";
	    listBottom.add(new BtnCmd(cCurrent,s0,sc0)); cCurrent ++;       	

       	s0 = new String[2];
       	s0[0] = "<big><b>3</b>";
       	s0[1] = "<small>keyboard";
       	sc0 = new String[1];
       	sc0[0] = "3";
	    listBottom.add(new BtnCmd(cCurrent,s0,sc0)); cCurrent ++;       	

       	s0 = new String[2];
       	s0[0] = "<big><b>+</b>";
       	s0[1] = "&#9658 DEC";
       	ic = new int[4];	ic[1] = cBlack;	ic[3] = cYellow;
       	sc0 = new String[1];
       	sc0[0] = "_+";
	    listBottom.add(new BtnCmd(cCurrent,s0,ic,sc0)); cCurrent ++;       			

       	s0 = new String[2];
       	s0[0] = "<big><b>-</b>";
       	s0[1] = "&#9658 OCT";
       	ic = new int[4];	ic[1] = cBlack;	ic[3] = cYellow;
       	sc0 = new String[1];
       	sc0[0] = "_-";
	    listBottom.add(new BtnCmd(cCurrent,s0,ic,sc0)); cCurrent ++;       			

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>0</b>";
       	s1[0][1] = "&#9658 DEG";
       	s1[1][0] = "<big><b>0</b>";     	
       	scStrs1 = new String[][]{new String[1], new String[1]};
       	scStrs1[0][0] = "0";
       	scStrs1[1][0] = "0";  
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	

       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "<big><b>.</b>";
       	s1[0][1] = "&#9658 RAD";
       	s1[1][0] = "";     	
       	scStrs1 = new String[][]{new String[1], new String[1]};
       	scStrs1[0][0] = ".";
       	scStrs1[1][0] = "";  
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;       	
	    
       	s1 = new String[][]{new String[2], new String[1]};
       	s1[0][0] = "(<big><b>-</b><small>)";
       	s1[0][1] = "&#9658 GRAD";
       	s1[1][0] = "(<big><b>-</b><small>)";     	
       	scStrs1 = new String[][]{new String[1], new String[1]};
       	scStrs1[0][0] = "-";
       	scStrs1[1][0] = "-";  
	    listBottom.add(new BtnCmd(cCurrent,s1,scStrs1)); cCurrent ++;
	    
       	// Position 42: plain inserts E and ALPHA inserts x; the empty SHIFT entry lets btnClick
       	// switch back to float mode.
       	s1 = new String[][]{new String[1], new String[2]};
       	s1[0][0] = "<big><b>Exp</b>";
       	s1[1][0] = "mod";
       	s1[1][1] = "&#9658 FLOAT";
       	int[][] ic2 = new int[2][];	ic2[0] = new int[]{0,cYellow}; ic2[1] = new int[]{0,cBlack,0,cYellow};	  	
       	scStrs1 = new String[2][];
       	scStrs1[0] = new String[]{"E","","x"}; 
       	scStrs1[1] = new String[]{"_mod"};  
	    listBottom.add(new BtnCmd(cCurrent,s1,ic2,scStrs1)); cCurrent ++;       	       	
	    
       	// Position 43: the empty plain command routes "=" to execute in btnClick, while SHIFT
       	// inserts ANS.
       	s0 = new String[2];
       	s0[0] = "<big><b>=</b>";
       	s0[1] = "ANS";
       	sc0 = new String[2];
       	sc0[0] = "";
       	sc0[1] = "ANS";
	    listBottom.add(new BtnCmd(cCurrent,s0,sc0)); cCurrent ++;       	       	
    }

    /**
     * Inserts cmdStr at the cursor, or at the end when atEnd is set, and moves the cursor to just
     * after the inserted text. An operator typed on an empty line is prefixed with ANS, so "_+" on
     * an empty line gives "ANS+" with the cursor at 4, while on "12" with the cursor at the end it
     * gives "12+".
     */
    public void addToLine(String cmdStr, boolean atEnd)
    {
    	if (cmdStr.isEmpty()) return;
    	int i;
    	// a leading '_' marks an operator that needs a left operand
    	boolean isOperator = (cmdStr.charAt(0) == '_');
    	if (isOperator) cmdStr = cmdStr.substring(1,cmdStr.length());
    	String s = etLine.getText().toString();
    	if (atEnd) i = s.length();
    	else i = etLine.getSelectionStart();
    	
    	// On an empty line the insert point is ignored, and the text becomes the whole line.
    	if (s.isEmpty())
    	{
    		if (isOperator) cmdStr = "ANS" + cmdStr;
    		s = cmdStr;
    	}
    	else s = s.substring(0, i) + cmdStr + s.substring(i, s.length()); 
        etLine.setText(s);
        etLine.setSelection(i + cmdStr.length());
    }

	/**
	 * Handles one button press. SHIFT and hyp only change flags. A non-empty command for the
	 * current mode and flags is inserted. Otherwise the switch on the button position runs the
	 * special action, and a pending hyp flag can fall back to inserting the plain command. Flags
	 * are cleared and the status labels are refreshed on every path.
	 */
	public void btnClick(BtnCmd bCmd, boolean longPressed)
	{
		if (bCmd == null) return;
		int i = bCmd.code - initCode;
		// SHIFT cycle: from none, a tap gives SHIFT and a long press gives ALPHA; SHIFT then goes
		// to ALPHA, and ALPHA or a hyp state goes back to none.
		if (i == 0)
		{
			if (flags == 0) 
			{
				if (longPressed) flags = fAlpha;
				else flags = fShift;
			}
			else if (flags == fShift) flags = fAlpha;
			else flags = 0;
			displayAll();
			return;
		}
		else if (longPressed) flags = fShift;

		// The hyp key only records a state in normal mode. Plain gives hyp and SHIFT gives inverse
		// hyp, while ALPHA falls through and inserts "A".
		if ((i == 6) && (mode == 0))
		{
			if (flags == 0)
			{
				flags = fHyp;
				displayAll();
				return;
			}
			else if (flags == fShift) 
			{
				flags = fInvHyp;
				displayAll();
				return;
			}
		}

		// Example: after STO the line is "5→" with ALPHA pending. Pressing sin yields "B", the
		// line becomes "5→B", and because executable is set it is evaluated and cleared on
		// success.
		String cmdStr = bCmd.getCmd(mode, flags);
		if (!cmdStr.isEmpty()) 
		{
			addToLine(cmdStr, false);	
			if ((flags == fAlpha) && executable) execute(true);
			executable = false;
			flags = 0;
			displayAll();		
			return;
		}
		// Reached only when the button has no command for this mode and flag. Cases that leave
		// insertDefault true may still insert the plain command for a pending hyp.
		boolean insertDefault = true;
		executable = false;
		switch (i)
		{
			case 1://up: history back / angle mode
			{
				if (flags == fShift) selectMode(MathCalcData.indAngle);
				else
				{
					// Stops at the first entry. Starting from history.size(), repeated presses
					// step back from the newest line to index 0.
					if (historyIndex > 0) historyIndex--; 
					else historyIndex = 0;
					if ((historyIndex >= 0) && (historyIndex < history.size())) 
						etLine.setText(history.get(historyIndex));
				}
				insertDefault = false;
				break;
			}
			case 2:
			{//down: history forward / mod mode
				if (flags == fShift) selectMode(MathCalcData.indMod);
				else
				{
					// Stops at the last entry. With an empty history the index becomes -1, and the
					// range check below skips the lookup.
					if (historyIndex + 1 < history.size()) historyIndex ++; 
					else historyIndex = history.size() - 1;
					if ((historyIndex >= 0) && (historyIndex < history.size())) 
						etLine.setText(history.get(historyIndex));
				}
				insertDefault = false;
				break;
			}
			case 3://left
			{	
				if (flags == fShift) selectMode(MathCalcData.indCMode);
					else moveCursor(-1);
				insertDefault = false;
				break;
			}
			case 4://right
			{
				if (flags == fShift) selectMode(MathCalcData.indBits);
				else moveCursor(1);
				insertDefault = false;
				break;
			}
			case 5: //clear / return
			{
				// SHIFT+C confirms the dialog through the inherited OK handler instead of
				// clearing.
				if (flags == fShift) onBtnOkClick();
				else 
				{   
					etLine.setText("");
					tvRes.setText("");
				}
				insertDefault = false;
				break;
			}
			case 10: //functions, digits, clear
			{
				if (flags == 0) selectFun();
				else if (flags == fShift) selectMode(MathCalcData.indDec);
				else if (flags == fAlpha)
				{
					etLine.setText("");
					tvRes.setText("");
				}
				insertDefault = false;
				break;
			}
			case 17: //degree-minute-second display
			{
				if (flags == fShift)
				{
					// Evaluates the line without clearing it so that answer holds the current
					// value before it is shown in degree-minute-second form.
					execute(false);
					tvRes.setText(MD.toDMSString(answer.getValue()));
					insertDefault = false;
				}
				break;
			}
			case 20: //RCL
			{
				if (flags == fShift) selectVar();
				else
				{
					// RCL leaves ALPHA pending with executable set; the next letter key inserts a
					// variable name and evaluates the line.
					executable = true;
					flags = fAlpha;
					displayAll();
					return;
				}
				break;
			}
			case 21: //STO
			{
				if (flags == fShift)
				{
					MS.clearVars(MD);
					insertDefault = false;
				}
				else
				{
					executable = true;
					// Appends the assignment arrow at the end of the line, whatever the cursor
					// position; the following ALPHA letter names the target and triggers
					// evaluation.
					addToLine(String.valueOf('\u2192'), true);
					flags = fAlpha;
					displayAll();
					return;
				}
				break;
			}
			case 22: //M+ M- M
			{				
				// Evaluates first so that answer matches the current line. SHIFT subtracts it from
				// M, plain adds it, both at MD's bit precision.
				execute(false);
				if (flags == fShift) memory.getValue().sub(answer.getValue(), MathCalcData.getBits(MD));
				else if (flags == fAlpha) 
				{
					// ALPHA replaces the line with "M" and evaluates it, clearing the line on
					// success. The current line has already been evaluated and recorded by the
					// call above.
					etLine.setText("M");
					execute(true);
				} 
				else memory.getValue().add(answer.getValue(), MathCalcData.getBits(MD));
				insertDefault = false;
				break;
			}
			case 23: 
			{//backspace
				// Deletes the character before the cursor. Example: "12+3" with the cursor at 4
				// becomes "12+" with the cursor at 3. With the cursor at 0, the first character is
				// removed instead.
				int p = etLine.getSelectionStart();
				String s = etLine.getText().toString();
				if (!s.isEmpty())
				{
					if (p > 0)
					{
						s = s.substring(0, p-1) + s.substring(p, s.length());
						p--;
					}
					else
					{
						s = s.substring(1, s.length());
						p = 0;
					}			
				}	
				etLine.setText(s);
				etLine.setSelection(p);
				insertDefault = false;
				break;
			}
			case 26: //integration
			{
				if (flags == fShift)
				{
					doIntegration();
					insertDefault = false;
				}
				break;
			}
			case 32: 
			{
				if (flags == fShift)
				{
					// The radix keys store the base in MD and switch the grids to their radix
					// label rows.
					MD.mods[MathCalcData.indRadix] = MathCalcData.numHex;
					setMode(1);
					insertDefault = false;
				}
				break;
			}
			case 33: 
			{
				if (flags == fShift)
				{
					MD.mods[MathCalcData.indRadix] = MathCalcData.numBin;
					setMode(1);
					insertDefault = false;
				}
				break;
			}
			case 35: 
			{
				if (flags == fShift) showHistory();
				break;
			}
			case 36: 
			{
				if (flags == fShift)
				{
		    		InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(etLine, 0);
					insertDefault = false;
				}
				break;
			}
			case 37: 
			{
				if (flags == fShift) 
				{
					MD.mods[MathCalcData.indRadix] = MathCalcData.numDec;
					setMode(1);
					insertDefault = false;
				}
				break;
			}
			case 38: 
			{
				if (flags == fShift) 
				{
					MD.mods[MathCalcData.indRadix] = MathCalcData.numOct;
					setMode(1);
					insertDefault = false;
				}
				break;
			}
			case 39: 
			{
				if (flags == fShift)
				{
					// Angle unit keys change MD only; no view switch is needed because the labels
					// stay the same.
					MD.mods[MathCalcData.indAngle] = MathCalcData.angDeg;
					insertDefault = false;
				}
				break;
			}
			case 40: 
			{
				if (flags == fShift)
				{
					MD.mods[MathCalcData.indAngle] = MathCalcData.angRad;
					insertDefault = false;
				}
				break;
			}
			case 41: 
			{
				if (flags == fShift)
				{
					MD.mods[MathCalcData.indAngle] = MathCalcData.angGrad;
					insertDefault = false;
				}
				break;
			}
			case 42: 
			{
				// FLOAT returns to normal mode only from radix mode 1, and resets the radix to
				// float.
				if ((flags == fShift) && (mode != 0))
				{
					if (mode == 1) 
					{
						MD.mods[MathCalcData.indRadix] = MathCalcData.numFloat;
						setMode(0);
						insertDefault = false;
					}
				}
				break;
			}
			case 43: 
			{
				// "=" evaluates and clears the line on success. Under SHIFT this case never runs,
				// because getCmd already returned ANS.
				if (flags != fShift)
				{
					execute(true);
					insertDefault = false;
				}
				break;
			}
		}
		// A pending hyp or inverse hyp on a button without its own hyp command still inserts the
		// button's plain command, so pressing hyp then 7 types "7" and drops the hyp state.
		if ((flags > fAlpha) & insertDefault) 
		{
			cmdStr = bCmd.getCmd(mode, 0);
			addToLine(cmdStr, false);	
		}
		flags = 0;
		displayAll();
	}
    
	/**
	 * Status labels: a radix above 0 replaces the complex-mode text, a mod value of 0 shows
	 * nothing, and M appears only while memory is non-zero at MD's bit precision.
	 */
	public void displayAll()
	{
		if (flags == fShift) tvModes[0].setText("SHIFT");
		else if (flags == fAlpha) tvModes[0].setText("ALPHA");
		else if (flags == fHyp) tvModes[0].setText("Hyp");
		else if (flags == fInvHyp) tvModes[0].setText("Inv Hyp");
		else tvModes[0].setText("");
		tvModes[1].setText(MD.getCompModeStr(MathCalcData.indAngle));
		if (MD.mods[MathCalcData.indRadix] > 0) tvModes[2].setText(MD.getCompModeStr(MathCalcData.indRadix));
		else tvModes[2].setText(MD.getCompModeStr(MathCalcData.indCMode));
		if (MD.mods[MathCalcData.indMod] > 0) tvModes[3].setText(MD.getCompModeStr(MathCalcData.indMod));
		else tvModes[3].setText("");
		if (memory.getValue().isZero(MathCalcData.getBits(MD))) tvModes[4].setText("");
		else tvModes[4].setText("M");
	}

	/**
	 * Opens the integration dialog with the current line. On dismiss without an error (errorCode
	 * below 0), ANS takes the integral result Ys and the line shows the returned formula.
	 */
	public void doIntegration()
	{			
		MA.formula = etLine.getText().toString();
		MA.MD = MD;
		DIntegrationCalc myDialog = new DIntegrationCalc(context,"Integration", MS, MA);
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
            @Override
            public void onDismiss(DialogInterface dialog) 
            {
        		if (MD.errorCode >= 0) return;  
        		answer.set(MA.Ys, MathCalcData.getBits(MD)); 
        		etLine.setText(MA.formula);
            }
		});
	    myDialog.show();
	}
	
	/**
	 * Every evaluated line goes into history, including empty and failing ones, and the browse
	 * index moves just past it, so the up key shows it first. An MD.errorCode of 0 or more marks a
	 * failure: the result shows the error text, while answer and the line are left as they were.
	 * reset clears the line only on success.
	 */
	public void execute(boolean reset)
	{
		String s = etLine.getText().toString();
		history.add(s);
		historyIndex = history.size();
		ComplexMatrix r = MS.Calculate(MD, -1, s);
		if (MD.errorCode >= 0) tvRes.setText(MD.errorStr);
	    else 
	    {
	    	tvRes.setText(ComplexMatrix.toString(r,MD,-1));
            answer.set(r,MathCalcData.getBits(MD));
	    	if (reset) etLine.setText("");
	    }
     	// Cleared even when evaluation fails, so a failed RCL or STO line does not leave
     	// auto-evaluation pending.
     	executable = false;
	}
	
	public String getLine()
	{
		return etLine.getText().toString();
	}
	
	/**
	 * With a null server or settings a new instance is made, and new settings get the normal mod
	 * mode and a decimal-digits setting. The variables A to F, x, M and ANS are registered, and
	 * the records returned for M and ANS become memory and answer, which execute and the memory
	 * keys update.
	 */
	public void InitalMS(MathServer MS, MathCalcData MD)
	{
		if (MS == null) MS = new MathServer();
		if (MD == null)
		{
			MD = new MathCalcData();
			MD.setMode(MathCalcData.indMod, MathCalcData.modNormal);
			MD.setMode(MathCalcData.indDec, 5);
		}
		this.MS = MS;
		this.MD = MD;
        MS.addRecord(MD, new MathRec("A","A",MathRec.tVariable));
        MS.addRecord(MD, new MathRec("B","B",MathRec.tVariable));
        MS.addRecord(MD, new MathRec("C","C",MathRec.tVariable));
        MS.addRecord(MD, new MathRec("D","D",MathRec.tVariable));
        MS.addRecord(MD, new MathRec("E","E",MathRec.tVariable));
        MS.addRecord(MD, new MathRec("F","F",MathRec.tVariable));
        MS.addRecord(MD, new MathRec("x","x",MathRec.tVariable));
        memory 	= MS.addRecord(MD, new MathRec("M","M",MathRec.tVariable));
        answer 	= MS.addRecord(MD, new MathRec("ANS","Answer",MathRec.tVariable));
	}
	
    /**
     * Moves the cursor by delta, clamped to 0 through the line length, so left at the start or
     * right at the end leaves it where it is.
     */
    public void moveCursor(int delta)
    {
        int p = etLine.getSelectionStart() + delta;
        String s = etLine.getText().toString();
        if (p < 0) p = 0;
        if (p > s.length()) p = s.length();
        etLine.setSelection(p); 
    }

    /**
     * Switches both grids between normal (0) and radix (1) labels; invalidateViews forces the
     * existing cells to redraw with the new row.
     */
    public void setMode(int newMode)
    {
    	mode = newMode;
    	aaTop.mode = mode;
    	aaBottom.mode = mode;
        gvTop.invalidateViews();	
        gvBottom.invalidateViews();		
    } 
    
    @Override
	public void setViews()
	{
		// Binds the line, the result and the five status labels before addBtns and the grids,
		// because displayAll at the end writes to all of them.
		etLine = (EditText) findViewById(R.id.DSCtvLine);
		etLine.setTextIsSelectable(true);
		tvRes = (TextView) findViewById(R.id.DSCtvResult);
		tvModes[0] = (TextView) findViewById(R.id.DSCtvMode0);
		tvModes[1] = (TextView) findViewById(R.id.DSCtvMode1);
		tvModes[2] = (TextView) findViewById(R.id.DSCtvMode2);
		tvModes[3] = (TextView) findViewById(R.id.DSCtvMode3);
		tvModes[4] = (TextView) findViewById(R.id.DSCtvMode4);
		// The tables must be filled before the adapters below are created on them.
		addBtns();
		gvTop = (GridView) findViewById(R.id.DSCgvTop);
		// Either grid may be absent from the layout; each is set up only if found.
		if (gvTop != null)
		{
		    aaTop = new AACalcBtn(context,listTop); 
		    aaTop.changeBC = false;
		    gvTop.setAdapter(aaTop);
		    // A tap passes the cell position straight into listTop, which matches because
		    // positions and list order are the same.
		    aaTop.setCustomListEventListener(new AACustom.OnCustomListEventListener(){			@Override
			public void onEvent(int selectedItem, int arg1,	int arg2, int arg3)	{
				BtnCmd bCmd = listTop.get(selectedItem);
				if (bCmd != null) btnClick(bCmd, false);
				}});
		    gvTop.setVerticalScrollBarEnabled(false);
		    // Returning true consumes the long press, so it is not also delivered as a tap.
		    gvTop.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view,int index,long id){
				BtnCmd bCmd = listTop.get(index);
				if (bCmd != null) btnClick(bCmd, true);
				return true;	}});
			gvTop.setLongClickable(true);	    
		    aaTop.rowNumber = 4;
		    aaTop.rowSpace = 15;
		    aaTop.gv = gvTop;
      		aaTop.defaultBC = context.getResources().getColor(R.color.sysDkGray);
		}
		gvBottom = (GridView) findViewById(R.id.DSCgvBottom);
		if (gvBottom != null)
		{
		    aaBottom = new AACalcBtn(context,listBottom); 
		    aaBottom.changeBC = false;
		    gvBottom.setAdapter(aaBottom);
		    aaBottom.setCustomListEventListener(new AACustom.OnCustomListEventListener(){@Override
			public void onEvent(int selectedItem, int arg1,	int arg2, int arg3)	{
				BtnCmd bCmd = listBottom.get(selectedItem);
				if (bCmd != null) btnClick(bCmd, false);
				}});
		    gvBottom.setVerticalScrollBarEnabled(false);
		    gvBottom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view,int index,long id){
				BtnCmd bCmd = listBottom.get(index);
				if (bCmd != null) btnClick(bCmd, true);
				return true;	}});
			gvBottom.setLongClickable(true);	    
		    aaBottom.rowNumber = 4;
		    aaBottom.rowSpace = 15;
		    aaBottom.gv = gvBottom;
		    aaBottom.defaultBC = context.getResources().getColor(R.color.sysDkGray);		    
		}
		// A radix of 0 starts in normal mode and a positive radix starts in radix mode, so the
		// labels match the stored setting.
		setMode((int) Math.signum(MD.mods[MathCalcData.indRadix]));
        // The text constructor fills Lst, the number constructors Cur.
        etLine.setText(Lst + Cur);
        displayAll();
	}

    /**
     * Lists every server record. Because the adapter and the lookup both use MS.records, the
     * chosen position maps directly to a record, whose name is inserted at the cursor.
     */
    public void selectFun()
    {
    	DListSelector myDialog = new DListSelector(context,"Funtions & Operators",0,false);
        myDialog.listAdapter = new AACalcCmd(context,R.layout.table_2c,new int[]{R.id.Item0,R.id.Item1},MS.records);        
    	
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
        {   
            @Override
            public void onDismiss(DialogInterface dialog) 
            {
                if (!myDialog.result) return;
                MathRec r = MS.records.get(myDialog.selectedItem);
                if (r != null)
                {
                	addToLine(r.name, false);
                	displayAll();
                }
            }
        });
        myDialog.show();
    }

    /**
     * Offers the option names for one mode category with the current value preselected. The chosen
     * position is stored as the new value for that category, and the status labels are redrawn.
     */
    public void selectMode(int index)
    {
    	modeIndex = index;
    	DListSelector myDialog = new DListSelector(context,"Modes",MD.mods[modeIndex],false);
        items.clear();
        for (int i=0;i<MathCalcData.modStrs[modeIndex].length;i++) items.add(MathCalcData.modStrs[modeIndex][i]);
        myDialog.listAdapter = new AACustom(context,R.layout.table_1,null,items);        
    	
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
        {   
            @Override
            public void onDismiss(DialogInterface dialog) 
            {
                if (!myDialog.result) return;
                MD.setMode(modeIndex, myDialog.selectedItem);
                displayAll();
            }
        });
        myDialog.show();
    }
    
    /**
     * Collects the current variables into a new list and shows them with the server's main
     * settings. The chosen variable's name is inserted at the cursor.
     */
    public void selectVar()
    {
    	DListSelector myDialog = new DListSelector(context,"Variables",0,false);
    	ArrayList<MathRec> vars = new ArrayList<MathRec>(); 
        MS.getAllVars(MD, vars);
        AACalcCmd listAdapter = new AACalcCmd(context,R.layout.table_2c,new int[]{R.id.Item0,R.id.Item1},vars);
        listAdapter.MD = MS.mainMD;
        myDialog.listAdapter = listAdapter;        
    	
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
        {   
            @Override
            public void onDismiss(DialogInterface dialog) 
            {
                if (!myDialog.result) return;
                MathRec r = (MathRec) myDialog.listAdapter.getItem(myDialog.selectedItem);
                if (r != null)
                {
                	addToLine(r.name, false);
                	displayAll();
                }
            }
        });
        myDialog.show();
    }

    /**
     * Lists every evaluated line. The chosen entry replaces the line if its position is still
     * within the history.
     */
    public void showHistory()
    {
    	DListSelector myDialog = new DListSelector(context,"History",0,false);
        myDialog.listAdapter = new AACustom(context,R.layout.table_1_long,null,history); 
        myDialog.activeMenuItem(DListSelector.modeSimple);
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
        {   
            @Override
            public void onDismiss(DialogInterface dialog) 
            {
                if (!myDialog.result) return;
                if (myDialog.selectedItem < history.size()) 
            		etLine.setText(history.get(myDialog.selectedItem));
            }
        });
        myDialog.show();
    }
}
