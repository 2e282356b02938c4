/*
 * Edits one custom calculation record, or creates one when none is passed, in a dialog with label,
 * variable name, formula, visibility and a pair of dimension and unit spinners. setViews fills the
 * views from the record and wires the spinners, whose listeners keep dim and unit on the current
 * choice. onBtnOkClick validates the fields and then either adds a new record to customCalc or
 * overwrites the edited one. Records of type indInput are plain inputs: formula, visibility and
 * the calculator button are disabled, and only a variable name is required. The calculator button
 * opens a DScientificCalc on the formula and writes its line back when it closes.
 */
package xDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xAdapter.AACustom;

import xBasic.BasicTools;

import fenneRo.MathCalcData;
import fenneRo.MathCustomCalc;
import fenneRo.MathCustomCalcRec;
import fenneRo.MathServer;
import fenneRo.UCDim;
import fenneRo.UCUnit;
import fenneRo.UnitConv;

public class DCustomCalcEdit extends DCustom {

	public static final String LOG = "CUSTOMCALC";
	
	protected EditText inpFormula;
	protected Spinner sDim;
	protected Spinner sUnit;
	/**
	 * Record being edited; when it is null, OK adds a new record instead of updating one.
	 */
	public MathCustomCalcRec rec;
	public UnitConv UC=null;
	public MathServer MS=null;
	public MathCustomCalc customCalc;
	protected AACustom aaDim;
	protected AACustom aaUnit;
	protected ArrayList<String> dimNames=new ArrayList<>();
	protected ArrayList<String> unitNames=new ArrayList<>();
	/**
	 * Current dimension and unit, updated by the spinner listeners and copied into the record on
	 * OK.
	 */
	protected UCDim dim;
	protected UCUnit unit;
	protected CheckBox cbVisible;
	/**
	 * Record group passed to customCalc for lookups and adds; indInput switches the dialog to
	 * input mode.
	 */
	public int typ;

	public DCustomCalcEdit(Context context, String title, UnitConv UC, MathServer MS, 
			               MathCustomCalc customCalc,
			               MathCustomCalcRec rec, int typ) 
	{
		super(context, title, R.layout.dialog_custom_calc_edit,  
			  new int[]{R.id.DECCiBtnOk, R.id.DECCiBtnCancel, R.id.DECCiBtnCalc});
		this.UC=UC;
		this.MS=MS;
		this.customCalc=customCalc;
		this.rec=rec;
		this.typ=typ;
		// Preselects the spinners from the record's default unit; a record without one leaves dim
		// and unit null until a spinner choice fills them.
		if(rec!=null && rec.defaultUnit!=null) {
			this.dim=rec.defaultUnit.dim;
			this.unit=rec.defaultUnit;
		}
	}
	
	@Override
	public void onBtnOkClick() 
	{
		MathCustomCalcRec r=new MathCustomCalcRec();
		r.label=getTextFromEditText(R.id.DECCetLabel,"");
		r.varName=getTextFromEditText(R.id.DECCetVarName,"");
		r.formula=getTextFromEditText(R.id.DECCetFormula,"");
		r.visible=cbVisible.isChecked();
		// The chosen unit becomes both the default and the current unit of the record.
		r.defaultUnit=unit;
		r.unit=unit;
		// nameIndex is the slot holding the entered name and ownIndex that of the record edited.
		// Keeping its own name passes, while a new record (ownIndex = -1) with a taken name is rejected.
		int nameIndex=customCalc.findVar(r.varName, typ);
		int ownIndex=-1;
		if(rec!=null) ownIndex=customCalc.findVar(rec, typ);
		if(nameIndex>=0 && nameIndex!=ownIndex) {
			focusEditText(R.id.DECCetVarName);
			BasicTools.alert(context,"Variable already exists");
			return;
		}
		// Input records need a variable name and every other type needs a formula, checked only
		// after the duplicate-name test passes.
		if(typ==MathCustomCalc.indInput) {
			if(r.varName.isEmpty()) {
				focusEditText(R.id.DECCetVarName);
				BasicTools.alert(context,"Variable name required!");
				return;
			}
		}
		else {
			if(r.formula.isEmpty()) {
				focusEditText(R.id.DECCetFormula);
				BasicTools.alert(context,"Formual required!");
				return;
			}
		}
		if(rec==null) customCalc.add(r, typ);
		else {
			// bits stays 0 when customCalc or its MD is missing; an existing record is updated
			// through rec.set rather than replaced.
			int bits=0;
			if(customCalc!=null && customCalc.MD!=null) bits=MathCalcData.getBits(customCalc.MD);
			rec.set(r,bits);
		}
		super.onBtnOkClick();
	}

	@Override
	public void onClick(View v) 
	{
		int Id=v.getId();
		// getId(2) is the third id given to the constructor, the calculator button; without a
		// MathServer the button does nothing.
		if(Id==getId(2)) { 
			final DScientificCalc dScientificCalc;
			if(MS!=null) {
				dScientificCalc=new DScientificCalc(context, "", MS, customCalc.MD, 
			                                        inpFormula.getText().toString()
                                                   );
				// The formula field receives the calculator's line whenever that dialog closes,
				// however it was closed.
				dScientificCalc.setOnDismissListener(
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) 
						{
							inpFormula.setText(dScientificCalc.getLine());
						}
					}
				);
				dScientificCalc.show();
			}
		}
		else super.onClick(v);
	}

	/**
	 * unitNames is refilled in place because aaUnit holds this same list. unit is the new
	 * dimension's unit at the unit spinner's position, the one the spinner shows.
	 */
	public void setDim(int index)
	{
		dim=UC.dims.get(index);
		if(dim!=null) dim.getUnitNames(unitNames);
		else unitNames.clear();
		unit=dim.getUnit(sUnit.getSelectedItemPosition());
		aaUnit.notifyDataSetChanged();
	}

	@Override
	public void setViews() 
	{
		super.setViews();
		setOnClickFor(getId(2));
		cbVisible=(CheckBox)findViewById(R.id.DECCcbVisible);
		inpFormula=(EditText)findViewById(R.id.DECCetFormula);
		// dimNames and unitNames are the adapters' own lists, filled before the adapters are built
		// and refilled later by setDim.
		UC.getDimNames(null, dimNames);
		aaDim=new AACustom(context,R.layout.table_1,null,dimNames);
		sDim=(Spinner)findViewById(R.id.DECCsDim);
		sDim.setAdapter(aaDim);
        aaDim.spinnerParent=true;
		sDim.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?>parent, View view, int position, long id) 
				{
					setDim(position);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) 
				{				}
			}
		);
		aaUnit=new AACustom(context,R.layout.table_1,null,unitNames);
		sUnit=(Spinner)findViewById(R.id.DECCsUnit);
		sUnit.setAdapter(aaUnit);
        aaUnit.spinnerParent=true;
		sUnit.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
					if(dim!=null) unit=dim.getUnit(position);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {				}
			}
		);
		// Input records keep formula, visibility and the calculator button locked.
		cbVisible.setEnabled(typ!=MathCustomCalc.indInput);
        inpFormula.setEnabled(typ!=MathCustomCalc.indInput);
		findViewById(getId(2)).setEnabled(typ!=MathCustomCalc.indInput);
		if(rec!=null) {
			setTextForEditText(R.id.DECCetLabel,rec.label);
			setTextForEditText(R.id.DECCetVarName,rec.varName);
			setTextForEditText(R.id.DECCetFormula,rec.formula);
			cbVisible.setChecked(rec.visible);
			// Setting each adapter's selectedItem as well as the spinner position keeps the marked
			// row and the shown row the same.
			if(dim!=null) {
				aaDim.selectedItem=UC.getDimIndex(dim);
				sDim.setSelection(UC.getDimIndex(dim));
			}
			if(unit!=null) {
				aaUnit.selectedItem=unit.getIndex();
				sUnit.setSelection(unit.getIndex());
			}
		}
		else { 
			// A new record starts on the first dimension and its first unit, so OK has a unit to
			// store even if the spinners are never touched.
			dim=UC.dims.get(0);
			unit=dim.units.get(0);
		}
	}
}
