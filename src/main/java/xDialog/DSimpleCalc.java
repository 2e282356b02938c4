/*
 * A calculator dialog whose keypad is built in code. Lst holds the expression so far, or the last
 * result or error text, and Cur holds the number being entered. Operator keys move Cur into Lst
 * through addOper. "=" or OK evaluates the text with MS and keeps the value in resultNum. Memory
 * is a MathRec named "M" registered with MS. While CD.errorCode is non-negative, only delete, CE
 * and C do anything. Each of them resets MS and CD.
 */
package xDialog;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import fenneRo.ComplexMatrix;
import fenneRo.MathCalcData;
import fenneRo.MathFunctions;
import fenneRo.MathRec;
import fenneRo.MathServer;

public class DSimpleCalc extends DCustom {
	public static final String LOG = "CALCULATOR";
	/**
	 * Show the memory, the expression Lst and the current entry Cur, in that order.
	 */
	protected TextView tvMem, tvLst, tvRes;
	protected boolean mem = false;
	protected int Oper = 0;
	public String Lst = "", Cur="";
	public ComplexMatrix resultNum = new ComplexMatrix();
	MathRec memV;
	MathCalcData CD = new MathCalcData();
	MathServer MS = new MathServer();
	
	/**
	 * Key ids are cmd + row*10 + column. For example, "=" in row 5, column 4 is cmd+54. onClick
	 * dispatches on these ids, so changing Labels means changing those branches too.
	 */
	protected static int cmd = 10000, cmdLast = cmd+30;
	/**
	 * Labels are HTML, rendered with Html.fromHtml on the buttons.
	 */
	protected String[][] Labels = {
		{"MC", "MR", "MS", "M+", "M-"},
		{"&#8592", "CE", "C", "&#177", "&#8730"},
		{"7", "8", "9", "&#247", "%"},
		{"4", "5", "6", "&#215", "<sup>1</sup>/<sub>X</<sub>"},
		{"1", "2", "3", "-", "X<small><sup>2</sup><big>"},
		{"0", "00", ".", "+", "="},
	};
	//1=btn_shape_normal，其他=btn_shape_noraml_t
	protected int[][] Shapes = {
			{2, 2, 2, 2, 2},
			{1, 1, 1, 1, 1},
			{2, 2, 2, 1, 1},
			{2, 2, 2, 1, 1},
			{2, 2, 2, 1, 1},
			{2, 2, 2, 1, 2}
	};
	/**
	 * The only characters addOper treats as a trailing operator in Lst.
	 */
	protected char[] Ops = {'/', '*', '-', '+'};
	
	public void displayAll() {
		if (mem)
			tvMem.setText("M="+Html.fromHtml(MathRec.valueToString(memV, CD, -1)));
		else
			tvMem.setText("");
		tvLst.setText(Html.fromHtml(Lst));
		// An empty entry shows "0" normally and a blank after an error, so the error text in Lst
		// stands alone.
		if (Cur.isEmpty()) {
			if (CD.errorCode<0)
				tvRes.setText("0");
			else tvRes.setText("");
		}
		else tvRes.setText(Html.fromHtml(Cur));
	}
	/**
	 * Examples: Lst "5+" with Cur empty, then "*", gives "5*", replacing the operator. Lst "5+"
	 * with Cur "3" gives "5+3*". Lst "8", a result with no operator, with Cur "3" gives "3*" and
	 * drops the 8. With Cur empty, the same Lst gives "8*", continuing from the result. With both
	 * empty, only b=true starts Lst.
	 */
	public void addOper(String O, boolean b) { //吸收字元，避免重複輸入， b是要不接受開頭運算元
		boolean endsWithOper=false;
		int l = Lst.length();
		if (l>0) { //判斷結尾是否為運算元
			char s = Lst.charAt(l-1);
			for (int i=0; i<Ops.length; ++i)
				if (s==Ops[i]) { endsWithOper=true; break; }
		}
		if (Cur.isEmpty()) { //沒有現值
			if (endsWithOper) //結尾為運算元
				Lst = Lst.substring(0, l-1);
			if (Lst.isEmpty()) {
				if (b)
					Lst = O;
			}
			else Lst+=O;
		}
		else {
			if (endsWithOper) //前面已有運算元
				Lst += Cur+O;
			else Lst = Cur+O;
			Cur = "";
		}
	}
	
	//建構子
	public DSimpleCalc(Context context, String title, MathServer MS, MathCalcData CD, double inp) { //把inp作為初始值
		super(context, title, R.layout.dialog_simple_calculator, new int[] {R.id.DCbtnOk, R.id.DCbtnCancel}, true);
		if (inp==0)
			Cur = "";
		else Cur = MathFunctions.doubleToString(inp, CD);
		InitalMS(MS, CD);
	}
	public DSimpleCalc(Context context, String title, MathServer MS, MathCalcData CD, ComplexMatrix inp) { //把inp作為初始值
		super(context, title, R.layout.dialog_simple_calculator, new int[] {R.id.DCbtnOk, R.id.DCbtnCancel}, true);
		// A zero start leaves the entry empty; otherwise the value is kept at display precision.
		if (inp.isZero(0))
			Cur = "";
		else {
			resultNum.setMatrix(inp, MathCalcData.getBits(CD)); //設定結果精確度和顯示位元相同
			Cur = ComplexMatrix.toString(inp, CD, -1);
		}
		InitalMS(MS, CD);
	}
	
	public void InitalMS(MathServer MS, MathCalcData CD) {
		if (MS==null) MS = new MathServer();
		// Without a CD, the default is normal mode with 5 decimals.
		if (CD==null) {
			CD = new MathCalcData();
			CD.setMode(MathCalcData.indMod, MathCalcData.modNormal);
			CD.setMode(MathCalcData.indDec, 5);
		}
		this.MS=MS;
		this.CD=CD;
		// Registers the memory variable on whichever server is kept, so memory values are
		// formatted and combined by that server.
		memV = MS.addRecord(CD, new MathRec("M", "M", MathRec.tVariable));
	}
	public void onClick(View v) {
		int Id = v.getId();
		if (Id==R.id.DCbtnCancel)
			onBtnCancelClick();
		else {
			ComplexMatrix f;
			// Snapshot taken before any key acts, so a key pressed in the error state is ignored,
			// apart from the three clearing keys.
			boolean noError = (CD.errorCode<0);
			
			if (Id==cmd+10) { //删除字符
				if (noError) {
					if (!Cur.isEmpty())
						Cur = Cur.substring(0, Cur.length()-1);
				}
				else {
					// In the error state, delete acts like CE: it clears the error and the entry.
					MS.reset(CD);
					Cur="";
				}
			}
			else if (Id==cmd+11) { //清掉輸入值
				Cur = "";
				MS.reset(CD);
			}
			else if (Id==cmd+12) { //重設
				Lst="";
				Cur="";
				MS.reset(CD);
			}
			else {
				if (noError) {
					// The current entry evaluated once; memory and one-operand keys work on this
					// value.
					f = MS.Calculate(CD, -1, Cur);
				
					if (Id==cmd+0) { //MC
						mem=false;
						memV.set(0.0, 0.0);
					}
					else if (Id==cmd+1) //MR
						Cur = MathRec.valueToString(memV, CD, -1);
					else if (Id==cmd+2) { //MS
						mem = true;
						memV.set(f);
					}
					else if (Id==cmd+3) { //M+
						mem = true;
						// M+ and M- change the stored value in place and turn the memory display
						// on.
						memV.getValue().add(f,0);
					}
					else if (Id==cmd+4) { //M-
						mem = true;
						memV.getValue().sub(f,0);
					}
					else if (Id==cmd+13) { //正負
						if (!Cur.isEmpty()) {
							// Toggles the sign in the text only; an empty entry is left alone.
							if (Cur.charAt(0)=='-')
								Cur = Cur.substring(1, Cur.length());
							else Cur = "-"+Cur;
						}
					}
					else if (Id==cmd+14) { //開根號
						f.pow(0.5, 0);
						Cur = ComplexMatrix.toString(f, CD, -1);
					}
					else if (Id==cmd+20)
						Cur += "7";
					else if (Id==cmd+21)
						Cur += "8";
					else if (Id==cmd+22)
						Cur += "9";
					else if (Id==cmd+23) { //除法
						addOper("/", false);
					}
					else if (Id==cmd+24) { //百分比
						// This takes Cur as a percentage of Lst's value without its trailing
						// operator. For example, Lst "200+" and Cur 10 give 20, and = then 220.
						ComplexMatrix perc = MS.Calculate(CD, -1, Lst.replaceAll("[-+*/]$", ""));
						perc.div(100L, 0);
						perc.mul(f,0);
						Cur = ComplexMatrix.toString(perc, CD, -1);
					}
					else if (Id==cmd+30)
						Cur += "4";
					else if (Id==cmd+31)
						Cur += "5";
					else if (Id==cmd+32)
						Cur += "6";
					else if (Id==cmd+33) { //乘法
						addOper("*", false);
					}
					else if (Id==cmd+34) { //倒數
						// The reciprocal of zero is skipped, leaving Cur unchanged.
						if (!f.isZero(0)) {
							f.inv(0);
							Cur = ComplexMatrix.toString(f, CD, -1);
						}
					}
					else if (Id==cmd+40)
						Cur += "1";
					else if (Id==cmd+41)
						Cur += "2";
					else if (Id==cmd+42)
						Cur += "3";
					else if (Id==cmd+43) { //減法
						// Only minus passes b=true, so an expression may begin with a negative
						// sign.
						addOper("-", true);
					}
					else if (Id==cmd+44) { //平方
						f.mul(f, 0);
						Cur = ComplexMatrix.toString(f, CD, -1);
					}
					else if (Id==cmd+50) {
						// A lone 0 may be entered, but no zero is added after it.
						if (!Cur.equals("0"))
							Cur += "0";
					}
					else if (Id==cmd+51) {
						// "00" is added only after a digit other than a lone 0.
						if (!Cur.isEmpty() && !Cur.equals("0"))
							Cur += "00";
					}
					else if (Id==cmd+52) { //點
						// An empty entry becomes "0."; a second point is ignored.
						if (Cur.isEmpty())
							Cur = "0.";
						else if (!Cur.contains("."))
							Cur += ".";
					}
					else if (Id==cmd+53) { //加法
						addOper("+", false);
					}
					else if (Id==cmd+54 || Id==R.id.DCbtnOk) { //等號、完成
						// On success the result replaces Lst and is kept in resultNum at display
						// precision. On error Lst shows the error text. A new entry replaces a Lst
						// without a trailing operator, as addOper does.
						ComplexMatrix r = MS.Calculate(CD, -1, Cur.isEmpty() || Lst.matches(".*[-+*/]") ? Lst+Cur : Cur);
						if (CD.errorCode<0) {
							Lst = ComplexMatrix.toString(r, CD, -1);
							resultNum.setMatrix(r, MathCalcData.getBits(CD));
						}
						else Lst = CD.errorStr;
						// The cleared entry lets the next operator continue from the result. A
						// digit followed by an operator replaces the result instead (see addOper).
						Cur = "";
					}
				}
			}
			
			displayAll();
		}
		// OK also took the "=" branch above, so when no error was pending, resultNum holds the
		// final value before onBtnOkClick.
		if (Id==R.id.DCbtnOk) {
			onBtnOkClick();
		}
	}
	public void setViews() {
		super.setViews();
		tvMem = (TextView) findViewById(R.id.DCtvMem);
		tvLst = (TextView) findViewById(R.id.DCtvLast);
		tvRes = (TextView) findViewById(R.id.DCtvResult);
		TableLayout table = (TableLayout) findViewById(R.id.DCtableLayout);
		TableRow.LayoutParams layoutParams= new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(8, 8, 8, 8);
		layoutParams.weight=1;
		for (int i=0; i<Labels.length; ++i) {
			TableRow tr = new TableRow(context);
			table.addView(tr);
			// Base id of row i; adding column j gives the id that onClick expects.
			int k = cmd + i*10;
			for (int j=0; j<Labels[i].length; ++j) {
				Button btn = new Button(context);
				btn.setText(Html.fromHtml(Labels[i][j]));
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				btn.setId(k+j);
				btn.setOnClickListener(this);
				btn.setLayoutParams(layoutParams);
				// Shapes selects each key's background by the same row and column as Labels.
				if (Shapes[i][j]==1)
					btn.setBackgroundResource(R.drawable.btn_shape_normal);
				else btn.setBackgroundResource(R.drawable.btn_shape_noraml_t);
				tr.addView(btn);
			}
		}
		displayAll();
	}

}
