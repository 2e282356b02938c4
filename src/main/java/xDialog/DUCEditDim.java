/*
 * Dialog that creates or edits a unit dimension: its name, its symbol, eight exponent pickers and
 * a reference unit chosen from the dimension's units. When dim is given, setViews fills the fields
 * from it, and it also wires the spinner. onBtnOkClick calls setResult to copy the fields into dim
 * or into a new UCDim. It registers a new one with UC and then stores the chosen reference unit in
 * uRef.
 */
package xDialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xAdapter.AACustom;

import fenneRo.UCDim;
import fenneRo.UCUnit;
import fenneRo.UnitConv;

import garviTra.NumberPicker;

public class DUCEditDim extends DCustom {
	
	// DATA
	public UnitConv UC=null;
	public UCDim dim=null;
	protected UCUnit unit=null;
	protected Spinner sRef=null;
	protected AACustom aaRef=null;
	protected ArrayList<String> names=new ArrayList<String>();
	/**
	 * One picker per exponent slot; picker i maps to dimPowers[i].
	 */
	public NumberPicker[] nps=new NumberPicker[8];
	
	//MAIN CODE
	public DUCEditDim(Context context, String title, UnitConv UC, UCDim dim) {
		super(context, title,R.layout.dialog_uc_dim,
				new int[]{R.id.DUCDbtnOk,R.id.DUCDbtnCancel});
		this.UC=UC;
		this.dim=dim;
	}
	
	//onClickListener
	@Override
	public void onBtnOkClick() {
		UCDim d=setResult();
		if (d!=null) {
			if (dim==null) UC.addDim(d);
			d.uRef=unit;
			super.onBtnOkClick();
		}
	}
	
	/**
	 * When editing, this writes into dim itself, so changes apply in place. It returns null if
	 * reading any field throws, and onBtnOkClick then keeps the dialog open.
	 */
	public UCDim setResult() {
		UCDim d;
		if (dim==null) d=new UCDim();
		else d=dim;
		try {
			d.name=getTextFromEditText(R.id.DUCDetName,d.name);
			d.symbol=getTextFromEditText(R.id.DUCDetSymbol,d.symbol);
			
			for (int i=0;i<nps.length;i++)
				if (nps[i]!=null) d.dimPowers[i]=(int) nps[i].getValue();
			
		} catch (Exception e) {
			return null;
		}
		return d;
	}

	@Override
	public void setViews() {
		super.setViews();
		
		
		
		if (dim!=null) {
			setTextForEditText(R.id.DUCDetSymbol, dim.symbol);
			setTextForEditText(R.id.DUCDetName, dim.name);
			
			// The spinner entries come only from an existing dimension's unit names, so a new
			// dimension starts with an empty list.
			dim.getUnitNames(names);
			
			
		}
		nps[0]=(NumberPicker) findViewById(R.id.DUCDnpDim0);
		nps[1]=(NumberPicker) findViewById(R.id.DUCDnpDim1);
		nps[2]=(NumberPicker) findViewById(R.id.DUCDnpDim2);
		nps[3]=(NumberPicker) findViewById(R.id.DUCDnpDim3);
		nps[4]=(NumberPicker) findViewById(R.id.DUCDnpDim4);
		nps[5]=(NumberPicker) findViewById(R.id.DUCDnpDim5);
		nps[6]=(NumberPicker) findViewById(R.id.DUCDnpDim6);
		nps[7]=(NumberPicker) findViewById(R.id.DUCDnpDim7);
		for (int i=0;i<nps.length;i++) {
			if (nps[i]!=null) {
				// Each exponent ranges from -10 to 10.
				nps[i].setMinMax(-10,10);
				if (dim!=null) nps[i].setValue(dim.dimPowers[i]);
			}
		}
		
		sRef=(Spinner) findViewById(R.id.DUCDsRef);
		
		sRef=(Spinner) findViewById(R.id.DUCDsRef);
		aaRef=new AACustom(context,R.layout.table_1,null,names);
		sRef.setAdapter(aaRef);
		aaRef.spinnerParent=true;
		sRef.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The spinner position doubles as the index into dim's unit list.
				aaRef.selectedItem=arg2;
				sRef.setSelection(arg2);
				unit=dim.getUnit(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		// Preselect the stored reference unit by its index; otherwise select the first entry.
		if (dim!=null && dim.uRef!=null) {
			unit=dim.uRef;
			aaRef.selectedItem=dim.getUnitInt(unit);
			sRef.setSelection(dim.getUnitInt(unit));
		} else {
			aaRef.selectedItem=0;
			sRef.setSelection(0);
		}
		
	}
}
