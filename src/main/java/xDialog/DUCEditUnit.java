/*
 * Dialog that creates or edits a unit within a dimension: a name, three numeric coefficients a, b
 * and c, and a reference unit picked from the dimension's units. setViews fills the fields from
 * unit or from defaults and wires the spinner so that ref tracks the selection. onBtnOkClick runs
 * setResult; for a new unit it marks the unit custom and adds it to dim. Existing units that are
 * not marked custom open with every field disabled.
 */
package xDialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xAdapter.AACustom;

import fenneRo.MathServer;
import fenneRo.UCDim;
import fenneRo.UCUnit;
import fenneRo.UnitConv;

public class DUCEditUnit extends DCCustom {
	
	public static final String LOG="EDITUNIT";
	
	public UnitConv UC=null;
	public MathServer MS=null;
	public UCDim dim=null;
	public UCUnit unit=null;

	protected Spinner sRef=null;
	protected AACustom aaRef=null;
	
	protected ArrayList<String> names=new ArrayList<String>();
	protected UCUnit ref=null;
	/**
	 * False for an existing non-custom unit; in that case the inputs and the spinner are all
	 * disabled.
	 */
	protected boolean enabled=true;
	
	//MAIN CODE
	public DUCEditUnit(Context context, String title,MathServer MS,
			UnitConv UC,UCDim dim,UCUnit unit) {
		super(context, title,R.layout.dialog_uc_unit,
				new int[]{R.id.DUCUbtnOk,R.id.DUCUbtnCancel},MS);
		this.UC=UC;
		this.unit=unit;
		this.dim=dim;
		if (unit!=null) enabled=unit.custom;
	}
	
	//onClickListener
	@Override
	public void onBtnOkClick() {
		UCUnit u=setResult();
		if (u!=null) {
			if (unit==null) {
				u.custom=true;
				dim.addUnit(u);
			}
			super.onBtnOkClick();
		}
	}
	
	/**
	 * Stops at the first coefficient that getInpValue flags through errorCode and returns null, so
	 * OK leaves the dialog open. For an existing unit, the fields read before the failure have
	 * already been written.
	 */
	public UCUnit setResult() {
		UCUnit u;
		if (unit==null) u=new UCUnit();
		else u=unit;
		try {
			u.name=getTextFromEditText(R.id.DUCUetName,u.name);
			u.a=getInpValue(R.id.DUCUetAValue,true);
			if (errorCode<0) {
				u.b=getInpValue(R.id.DUCUetBValue,true);
				if (errorCode>=0) return null;
				u.c=getInpValue(R.id.DUCUetCValue,true);
				if (errorCode>=0) return null;
				u.ref=ref;
			} else return null;
		} catch (Exception e) {
			return null;
		}
		return u;
	}

	@Override
	public void setViews() {
		super.setViews();
		
		if (dim!=null) setTextForTextView(R.id.DUCUtvTitle, dim.name, false);
		
		if (unit!=null) {
			setTextForEditText(R.id.DUCUetName, unit.name);
			setTextForEditText(R.id.DUCUetAValue, Double.toString(unit.a));
			setTextForEditText(R.id.DUCUetBValue, Double.toString(unit.b));
			setTextForEditText(R.id.DUCUetCValue, Double.toString(unit.c));
			
		} else {
			// New units start with a=0, b=1 and c=0.
			setTextForEditText(R.id.DUCUetAValue, "0");
			setTextForEditText(R.id.DUCUetBValue, "1");
			setTextForEditText(R.id.DUCUetCValue, "0");
		}
		
		sRef=(Spinner) findViewById(R.id.DUCUsRef);
		// dim must be non-null here, because its unit names fill the spinner.
		dim.getUnitNames(names);
		aaRef=new AACustom(context,R.layout.table_1,null,names);
		sRef.setAdapter(aaRef);
		aaRef.spinnerParent=true;
		sRef.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				aaRef.selectedItem=arg2;
				ref=dim.getUnit(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		sRef.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				aaRef.selectedItem=arg2;
				sRef.setSelection(arg2);
				ref=dim.getUnit(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		if (unit==null) {
			aaRef.selectedItem=0;
			sRef.setSelection(0);
		} else {
			// The spinner is positioned at the index of the unit's own reference unit, and ref
			// starts from that same unit.
			ref=unit.ref;
			aaRef.selectedItem=dim.getUnitInt(unit.ref);
			sRef.setSelection(dim.getUnitInt(unit.ref));
		}
		
		focusEditText(R.id.DUCUetName);
		
		setEnabled(new int[]{R.id.DUCUetName,R.id.DUCUetAValue,
				R.id.DUCUetBValue,R.id.DUCUetCValue,R.id.DUCUsRef},enabled);
	}
}
