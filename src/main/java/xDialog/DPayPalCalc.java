/*
 * A dialog that works out a transfer fee made of a percentage plus a fixed charge, in both
 * directions. From an amount sent, it gives the fee and what remains; from an amount to be
 * received, it gives what must be sent. calc reads the rate and the fixed charge first and returns
 * as soon as errorCode becomes non-negative after any read. Only a successful run stores the rate
 * and charge in transFee and transPlus, which setViews writes back into their fields. setViews
 * must fill inps before calc runs.
 */
package xDialog;

import android.content.Context;
import android.widget.EditText;

import com.comfyapplicaiton.common.R;

import fenneRo.MathCalcData;
import fenneRo.MathFunctions;
import fenneRo.MathServer;

public class DPayPalCalc extends DCCustom{
	public static final String LOG = "PAYPALCALC";
	
	protected static final int iBtnCalc1 = 2;
	protected static final int iBtnCalc2 = 3;
	
	/**
	 * Indexed by the inp* constants; setViews fills it in the order of its ids array, so the two
	 * orders must match.
	 */
	protected EditText[] inps = new EditText[7];
	protected static final int inpSend = 0;
	protected static final int inpFee = 1;
	protected static final int inpRemain = 2;
	protected static final int inpRecAmount = 3;
	protected static final int inpShouldSend = 4;
	protected static final int inpTransFee = 5;
	protected static final int inpPlus = 6;
	public double transFee = 2.4; //0~100 %
	/**
	 * Fixed amount added to every fee.
	 */
	public double transPlus = 0.3;
	
	public DPayPalCalc(Context context, String title, MathServer MS, double TransFee, double TransPlus) {
		super(context, title, R.layout.dialog_pay_pal_calc, new int[] {R.id.DPPCiBtnOk, R.id.DPPCiBtnCancel}, MS);
		// A zero argument keeps the default, so the constructors cannot set a rate or charge of
		// exactly 0.
		if (TransFee!=0)
			transFee = TransFee;
		if (TransPlus!=0)
			transPlus = TransPlus;
		data = new MathCalcData();
		// Fixed-point display with 2 decimals, used when setViews formats the stored rates.
		data.setMode(MathCalcData.indMod, MathCalcData.modFixed);
		data.setMode(MathCalcData.indDec, 2);
	}
	/** 計算函數
	 * @param mode 要輸出的計算模式，0匯款款，1匯入款
	 */
	public void calc(int mode) {
		errorCode = -1; //無錯誤
		double
			TF = getInpValue(inps[inpTransFee], true), //手續費 %
			TFP; //手續費附加費用
		if (errorCode<0) {
			TFP = getInpValue(inps[inpPlus], true);
			if (errorCode<0) {
				double v;
				// Rates of 100% or more only move focus to the rate field, with no output written
				// and the stored rates unchanged.
				if (TF>=100)
					inps[inpTransFee].requestFocus();
				else {
					if (mode==0) {
						v = getInpValue(inps[inpSend], true);
						if (errorCode<0) {
							if (v<=0) {
								inps[inpFee].setText("0");
								inps[inpRemain].setText("0");
							}
							else {
								// With v=100, TF=2.4 and TFP=0.3, the fee is 0.3+2.4=2.7 and 97.3
								// remains. Math.max keeps the remainder at 0 when the fee is
								// larger, e.g. v=0.2.
								double fee = TFP + v/100*TF;
								v = Math.max(0, v-fee);
								setInpValue(inps[inpFee], fee);
								setInpValue(inps[inpRemain], v);
							}
						}
						else return;//->InpSendError!
					}
					else {
						v = getInpValue(inps[inpRecAmount], true);
						if (errorCode<0) {
							if (v<=0)
								inps[inpShouldSend].setText("0");
							else {
								// Inverts the first direction. Sending s leaves
								// s-(TFP+s*TF/100)=r, so s=(r+TFP)/(1-TF/100). For example, r=97.3
								// gives 97.6/0.976=100. The TF>=100 check above keeps the divisor
								// positive.
								v = (v + TFP) / (1 - TF/100);
								setInpValue(inps[inpShouldSend], v);
							}
						}
						else return;	//InpRecError
					}
					transFee = TF;
					transPlus = TFP;
				}
			}
			else return;	//InpPlusError
		}
		else return;	//InpTransError
	}

	public DPayPalCalc(Context context, String title, MathServer MS) {
		this(context, title, MS, 0, 0);
	}
	public DPayPalCalc(Context context, String title) {
		this(context, title, null, 0, 0);
	}

	@Override
	public void onBtnOkClick() {
		// The receive direction runs only if the send direction read its inputs without error.
		calc(0);
		if (errorCode<0) {
			calc(1);
		}
	}
	
	@Override
	public void setViews() {
		super.setViews();
		int[] ids = {R.id.DPPCetSend, R.id.DPPCetFee, R.id.DPPCetRemain, R.id.DPPCetRecAmount, R.id.DPPCetShouldSend, R.id.DPPCetTransFee, R.id.DPPCetPlus};
		for (int i=0; i<ids.length; ++i)
			inps[i] = (EditText) findViewById(ids[i]);
		inps[inpTransFee].setText(MathFunctions.doubleToString(transFee, data));
		inps[inpPlus].setText(MathFunctions.doubleToString(transPlus, data));
		inps[inpSend].requestFocus();
	}
}
