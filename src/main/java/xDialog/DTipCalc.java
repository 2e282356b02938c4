/*
 * Dialog that works out a tip, a rounded total and a per-person share from a bill, and keeps the
 * result fields current as the inputs change. setViews looks up the views, attaches the click and
 * text listeners and sets the defaults. After that, edits to the bill, tax, split or tip fields
 * and clicks on the checkboxes or radio buttons rerun calc. calc reads the bill and the optional
 * tax, applies npTip's percentage, rounds, and writes the tip, total and share back. The tip
 * preset radio buttons and npTip are kept in step in both directions.
 */
package xDialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.comfyapplicaiton.common.R;

import fenneRo.MathCalcData;
import fenneRo.MathServer;
import fenneRo.UCUnit;

import garviTra.NumberPicker;

public class DTipCalc extends DCCustom {
	public static final String LOG="TIPCALC";
	
	// STATIC VALUES
	protected static final int inpBill=0,inpTax=1,inpTip=2,inpTotal=3,inpPP=4;
	/**
	 * Indexes into rbs: the three tip presets come first, then the two rounding choices.
	 */
	protected static final int rbTip15=0,rbTip18=1,rbTip20=2,rbRoundDn=3,rbRoundUp=4;
	
	// views
	protected EditText[] inps=new EditText[5];
	protected RadioButton[] rbs=new RadioButton[5];
	protected RadioGroup rgTips;
	protected CheckBox cbTax,cbTip;
	protected NumberPicker npSplit,npTip;
	
	// DATA
	protected TextWatcher textWatcher;
	protected UCUnit ref=null;
	
	//MAIN CODE
	public DTipCalc(Context context, String title,MathServer MS) {
		super(context, title,R.layout.dialog_tip_calc,
				new int[]{R.id.DTCiBtnOk,R.id.DTCiBtnCancel},
				MS);
		// Fixed mode with two decimals, so the amounts written back show cents.
		data=new MathCalcData();
		data.setMode(MathCalcData.indMod,MathCalcData.modFixed);
		data.setMode(MathCalcData.indDec,2);
	}
	
	/**
	 * focus is passed to getInpValue and is true only from the OK button. errorCode is reset to -1
	 * first; a non-negative value after a read stops the calculation and leaves the outputs
	 * unchanged. Example: a bill of 33.33 with no tax and a 15% tip gives a tip of 4.9995 and a
	 * total of 38.3295. Rounding down makes the total 38, so the tip field shows 4.67 and each of
	 * two payers owes 19.
	 */
	public void calc(Boolean focus) {
		errorCode=-1;
		double total,bill,tip,split;
		
		// A split below 1 is raised to 1, so the per-person division never divides by zero.
		split=Math.max(1,npSplit.getValue());
		bill=getInpValue(inps[inpBill],focus);
		
		if (errorCode<0) {
			
			// get tax and calc tip
			if (cbTax.isChecked()) {
				double tax=getInpValue(inps[inpTax],focus);
				if (errorCode>=0) return;
				// Tax is added before the tip, so the tip is computed on the taxed amount.
				bill+=tax;
			}
			
			tip=0;
			if (cbTip.isChecked()) {
				tip=bill*npTip.getValue()/100;
			}
			// Round-down floors the total; any other state, including round-up, takes the ceiling.
			total=bill+tip;
			
			// round total
			if (rbs[rbRoundDn].isChecked()) total=Math.floor(total);
			else total=Math.ceil(total);

			// update the values
			setInpValue(inps[inpTip], total-bill);
			// The tip field shows total minus bill, so the rounding is folded into the displayed
			// tip.
			setInpValue(inps[inpTotal], total);
			setInpValue(inps[inpPP], total/split);
		}
	}
	
	//onClickListener
	@Override
	public void onBtnOkClick() {
		calc(true);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.DTCcbPreTax) {
			inps[inpTax].setEnabled(cbTax.isChecked());
		} else if (id==R.id.DTCcbTip) {
			boolean b=cbTip.isChecked();
			rgTips.setEnabled(b);
			rbs[rbTip15].setEnabled(b);
			rbs[rbTip18].setEnabled(b);
			rbs[rbTip20].setEnabled(b);
			// Unchecking tip only disables these controls; calc checks cbTip itself and uses a tip
			// of zero.
			npTip.setEnabled(b);
		} else if (id==R.id.DTCrbTip15) {
			npTip.setValue(15);
		} else if (id==R.id.DTCrbTip18) {
			npTip.setValue(18);
		} else if (id==R.id.DTCrbTip20) {
			npTip.setValue(20);
		}
		calc(false);
		super.onClick(v);
	}
	
	@Override
	public void setViews() {
		super.setViews();
		npTip=(NumberPicker) findViewById(R.id.DTCnpTip);
		npSplit=(NumberPicker) findViewById(R.id.DTCnpSplit);
		// Both the split count and the tip percentage are limited to 1..100.
		npTip.setMinMax(1, 100);
		npSplit.setMinMax(1, 100);
		
		cbTax=(CheckBox) findViewById(R.id.DTCcbPreTax);
		cbTax.setOnClickListener(this);
		cbTip=(CheckBox) findViewById(R.id.DTCcbTip);
		cbTip.setOnClickListener(this);
		
		int[] inpId=new int[]{
				R.id.DTCetBill,
				R.id.DTCetTax,
				R.id.DTCetTipAmount,
				R.id.DTCetTotal,
				R.id.DTCetPP};
		for (int i=0;i<inpId.length;i++)
			inps[i]=(EditText) findViewById(inpId[i]);
		
		textWatcher=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				calc(false);
			}
		};
		
		rgTips=(RadioGroup) findViewById(R.id.DTCrgTip);
		
		int[] rbsId=new int[]{
				R.id.DTCrbTip15,
				R.id.DTCrbTip18,
				R.id.DTCrbTip20,
				R.id.DTCrbRDn,
				R.id.DTCrbRUp};
		for (int i=0;i<rbsId.length;i++) { 
			rbs[i]=(RadioButton) findViewById(rbsId[i]);
			rbs[i].setOnClickListener(this);
		}
		
		inps[inpBill].addTextChangedListener(textWatcher);
		inps[inpTax].addTextChangedListener(textWatcher);
		npSplit.addTextChangedListener(textWatcher);
		npTip.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// If the text can't be parsed, p stays 0, so no preset remains checked.
				int p=0;
				try {
					p=Integer.parseInt(s.toString());
				} catch (Exception e) {
				}
				
				rbs[rbTip15].setChecked(p==15);
				rbs[rbTip18].setChecked(p==18);
				rbs[rbTip20].setChecked(p==20);
				calc(false);
			}
		});
		
		// Defaults: one payer, a 15% tip with its preset checked, round down, tip on, and tax off
		// with the tax field disabled.
		npSplit.setValue(1);
		npTip.setValue(15);
		rbs[rbTip15].setChecked(true);
		rbs[rbRoundDn].setChecked(true);
		inps[inpBill].requestFocus();
		cbTip.setChecked(true);
		cbTax.setChecked(false);
		inps[inpTax].setEnabled(cbTax.isChecked());
	}
	
}
