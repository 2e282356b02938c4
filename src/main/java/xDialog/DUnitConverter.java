/*
 * Converts a typed value between two units of one dimension, each with a prefix factor, and shows
 * the result along with a list of favourite units. setViews wires four spinners whose listeners
 * store the picked index and call calc. calc parses etValue, applies the prefixes, and either
 * scales directly (number dimension) or goes through the dimension's reference value. It then
 * hands refValue to the favourites adapter and redraws it. The Add, Edit, Fav and Num buttons open
 * sub-dialogs whose dismiss listeners refresh the shared favs list or the mode and recalculate.
 * calc relies on setViews having assigned aaUC and listView.
 */
package xDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xAdapter.AACustom;
import xAdapter.AAUnit;
import xAdapter.AAUnitConv;

import fenneRo.ComplexMatrix;
import fenneRo.MathCalcData;
import fenneRo.MathServer;
import fenneRo.UCDim;
import fenneRo.UCUnit;
import fenneRo.UnitConv;

public class DUnitConverter extends DCCustom  {
	public static final String LOG  = "UNITCONVERTER";
	
	protected EditText etValue, etResult;
	protected Spinner sFrom, sTo, sFromPref, sToPref;
	protected ListView listView;
	protected ImageButton bEdit = null;
	protected AACustom aaFrom, aaTo;
	protected AACustom aaFromPref, aaToPref;
	protected UnitConv UC;
	protected AAUnitConv aaUC = null;
	protected UCDim dim;
	protected ArrayList<UCUnit> favs = new ArrayList<UCUnit>();
	/**
	 * Mode group currently being chosen in selectMode; the dismiss listener reads it after the
	 * dialog closes.
	 */
	protected int modeIndex = 0;
	/**
	 * Reused list of mode names for the selector, cleared and refilled on each selectMode call.
	 */
	protected ArrayList<String> items = new ArrayList<String>();
	/**
	 * Indices into the UCUnit prefix tables, turned into factors by UCUnit.calcPref in calc;
	 * swapped together with the units by the Swap button.
	 */
	protected int fromPrefIndex = 0, toPrefIndex = 0;
	
	/**
	 * Last parsed input after conversion: in the reference unit, or for the number dimension the
	 * prefix-scaled value; shared with aaUC so favourite rows can show it.
	 */
	protected ComplexMatrix refValue;
	
	public DUnitConverter(Context context, String title, MathServer MS, UnitConv UC, UCDim dim) {
		super(context, title, R.layout.dialog_unit_converter, new int[]{R.id.DUCiBtnOk, R.id.DUCiBtnCancel, R.id.DUCiBtnAdd, R.id.DUCiBtnEdit, R.id.DUCiBtnFav, R.id.DUCiBtnNum, R.id.DUCiBtnSwap}, MS);
		this.UC = UC;
		this.dim = dim;
		if (UC != null) data = UC.data;
	}
	
	public void calc() {
		if (dim != null && dim.uFrom != null) bEdit.setEnabled(dim.uFrom.custom);
		if (etResult == null || etValue == null) return;
		double prefFrom = UCUnit.calcPref(fromPrefIndex);
		double prefTo = UCUnit.calcPref(toPrefIndex);
		
		// Cleared before parsing; a code of 0 or more afterwards means the input failed, and
		// errorStr is shown instead of a result.
		errorCode = -1;
		errorStr = "";
		// Precision taken from the calculator data and passed to every matrix operation below.
		int bits = MathCalcData.getBits(UC.data);
		// Number dimension: the input is parsed with uFrom's index and printed with uTo's, and
		// only the prefix factors apply. If the from prefix gave 1000 and the to prefix 1, an
		// input of 2 would show 2000.
		if (dim.specialDim == UCDim.sdNumber) {
			//from number to number
			refValue = getInpMatValue(etValue, dim.uFrom.getIndex(), true, bits);
			if (errorCode >= 0) {
				etResult.setText(errorStr); return;
			}
			if (refValue != null) {
				refValue.mul(prefFrom, bits);
				refValue.div(prefTo, bits);
				etResult.setText(ComplexMatrix.toString(refValue, UC.data, dim.uTo.getIndex()));
			}
		} else {
			// Other dimensions parse with -1, then go through the reference unit: from-prefix
			// first, then back to reference, then out to uTo.
			ComplexMatrix mat = getInpMatValue(etValue, -1, true, bits);
			if (errorCode >= 0) {
				etResult.setText(errorStr); return;
			}
			if (mat != null) {
				mat.mul(prefFrom, bits);
				refValue = dim.convertBackToRef(mat, dim.uFrom, bits);
				// Work on a copy so that converting leaves refValue unchanged. The to-prefix divides
				// the value in uTo, after any offset of that unit.
				mat = refValue.duplicate(bits);
				mat = dim.convertFromRef(mat.duplicate(bits), dim.uTo, bits);
				mat.div(prefTo, bits);
				etResult.setText(ComplexMatrix.toString(mat, UC.data, -1));
			}
		}
		// If parsing returned null without an error, refValue keeps its previous value and is
		// still passed to the list.
		aaUC.refValue = refValue;
		listView.invalidateViews();
	}
	
	/**
	 * Shows every unit of the dimension with a check box preset from its favourite flag; null
	 * entries start unchecked. Only a confirmed dismiss writes the checks back, rebuilds favs and
	 * redraws the list.
	 */
	public void defineFavourite() {
		final DListSelector myDialog = new DListSelector(context, "Favourtie", 0, true);
		myDialog.listAdapter = new AAUnit(context, android.R.layout.simple_list_item_single_choice, null, dim.units);
		ArrayList<Boolean> checked = new ArrayList<Boolean>();
		for (int i = 0; i < dim.units.size(); i++) {
			UCUnit u = dim.units.get(i);
			if (u != null) {
				checked.add(u.favourite);
			} else {
				checked.add(false);
			}
		}
		myDialog.checked = checked;
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (myDialog.result) {
					for (int i = 0; i < dim.units.size(); i++) {
						UCUnit u = dim.units.get(i);
						if (u != null) u.favourite = myDialog.listView.isItemChecked(i);
					}
					dim.getFavouriteList(favs);
					listView.invalidateViews();
				}				
			}
		});
		myDialog.show();
	}
	
	/**
	 * A null unit means adding (titled Add), otherwise editing that unit. The dismiss listener
	 * runs however the editor closes, refreshing favs, both unit spinners and the result.
	 */
	public void EditUnit(UCUnit u) {
		String title = context.getResources().getString(R.string.Edit);
		if (u == null) title = context.getResources().getString(R.string.Add);
		DUCEditUnit dEditUnit = new DUCEditUnit(context, title, MS, UC, dim, u);
		dEditUnit.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dim.getFavouriteList(favs);
				aaFrom.notifyDataSetChanged();
				aaTo.notifyDataSetChanged();
				calc();
			}
		});
		dEditUnit.show();
	}
	
	public void onBtnOkClick() {
		calc();
	}
		
	public void onClick(View v) {
        int Id = v.getId();
        if (Id == R.id.DUCiBtnAdd) {
        	EditUnit(null);
        } else
        if (Id == R.id.DUCiBtnEdit) {
        	EditUnit(dim.uFrom);
        } else
        if (Id == R.id.DUCiBtnFav) {
        	defineFavourite();
        } else
        if (Id == R.id.DUCiBtnNum) {
        	// Starts with the indMod group; selectMode then chains to the indDec group.
        	selectMode(MathCalcData.indMod);
        } else
        if (Id == R.id.DUCiBtnSwap) {
        	// Swaps the unit positions and the prefix indices. Each adapter's selectedItem is set
        	// before its spinner moves, and calc runs at the end with the swapped state.
        	int i = (int) sFrom.getSelectedItemId(); 
        	int j = (int) sTo.getSelectedItemId();
        	aaFrom.selectedItem = j; sFrom.setSelection(j);
        	aaTo.selectedItem = i; sTo.setSelection(i);
        	i = fromPrefIndex;
        	j = toPrefIndex;
        	fromPrefIndex = j; aaFromPref.selectedItem = j; sFromPref.setSelection(j);
        	toPrefIndex = i; aaToPref.selectedItem = i; sToPref.setSelection(i);
        	calc();
        }
        else super.onClick(v);
	}	
	
	/**
	 * spIndex 0 sets the from side, any other value the to side. A negative index such as -1 is
	 * clamped to 0. Edit is enabled only when the from unit is custom.
	 */
	public void setUnitIndex(int spIndex, int index) {
		if (index < 0) index = 0;
		if (spIndex == 0) {
			aaFrom.selectedItem = index;
			if (dim != null) {
				dim.uFrom = dim.getUnit(index);
				if (dim.uFrom != null) bEdit.setEnabled(dim.uFrom.custom);
			}
		} else {
			aaTo.selectedItem = index;
			if (dim != null) {
				dim.uTo = dim.getUnit(index);
			}
		}
	}
	
	@Override
	public void setViews() {
		setOnClickFor(viewIds);
		// Adding and editing units is allowed only for specialDim 0; Num is disabled for the
		// number dimension.
		setEnabled(R.id.DUCiBtnAdd, dim.specialDim == 0);
		setEnabled(R.id.DUCiBtnEdit, dim.specialDim == 0);
		setEnabled(R.id.DUCiBtnNum, dim.specialDim != UCDim.sdNumber);
		
		// favs is filled before aaUC is built around the same list, so later getFavouriteList
		// calls show up after invalidateViews.
		dim.getFavouriteList(favs);
		bEdit = (ImageButton) findViewById(R.id.DUCiBtnEdit);
		etValue = (EditText) findViewById(R.id.DUCetValue);
		etResult = (EditText) findViewById(R.id.DUCetResult);
		sFromPref = (Spinner) findViewById(R.id.DUCsFromPref);
		aaFromPref = new AACustom(context, R.layout.table_1, UCUnit.prefixesSymbols, UCUnit.prefixesStrs);
		sFromPref.setAdapter(aaFromPref); aaFromPref.spinnerParent = true;
		sFromPref.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				fromPrefIndex = i; 
				calc();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		sToPref = (Spinner) findViewById(R.id.DUCsToPref);
		aaToPref = new AACustom(context, R.layout.table_1, UCUnit.prefixesSymbols, UCUnit.prefixesStrs);
		sToPref.setAdapter(aaToPref); aaToPref.spinnerParent = true;
		sToPref.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				toPrefIndex = i; 
				calc();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		sFrom = (Spinner) findViewById(R.id.DUCsFrom);
		aaFrom = new AAUnit(context, R.layout.table_1, null, dim.units);
		sFrom.setAdapter(aaFrom); aaFrom.spinnerParent = true;
		sFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				setUnitIndex(0, i);
				calc();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		// If no from unit was chosen yet, the first unit is used.
		if (dim.uFrom == null) setUnitIndex(0, 0); else setUnitIndex(0, dim.getUnitInt(dim.uFrom));
		sTo = (Spinner) findViewById(R.id.DUCsTo);
		aaTo = new AAUnit(context, R.layout.table_1, null, dim.units);
		sTo.setAdapter(aaTo); aaTo.spinnerParent = true;
		sTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				setUnitIndex(1, i);
				calc();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		listView = (ListView) findViewById(R.id.DUClvFav);
		aaUC = new AAUnitConv(context, R.layout.table_uc, new int[] {R.id.Item0, R.id.Item1}, favs, dim, data);
		listView.setAdapter(aaUC);
		
		// Reapply both selections once all adapters exist, because sTo did not exist when the from
		// side was first set, and move the spinners to them.
		if (dim != null) {
			setUnitIndex(0, dim.getUnitInt(dim.uFrom));
			setUnitIndex(1, dim.getUnitInt(dim.uTo));
			sFrom.setSelection(aaFrom.selectedItem);
			sTo.setSelection(aaTo.selectedItem);
		} else {
			setUnitIndex(0, 0);
			setUnitIndex(1, 0);
		}
	}
	
	/**
	 * Lists the mode names of the group, preselecting the current one. On confirmation the mode is
	 * stored. Only an indDec change recalculates, and confirming in the indMod group opens the
	 * indDec group next.
	 */
	public void selectMode(int index) {	
		modeIndex = index;
		final DListSelector myDialog = new DListSelector(context, "Modes", UC.data.mods[modeIndex], false);
		items.clear(); for (int i = 0; i<MathCalcData.modStrs[modeIndex].length; i++) items.add(MathCalcData.modStrs[modeIndex][i]); 
		myDialog.listAdapter = new AACustom(context, R.layout.table_1, null, items);
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (myDialog.result) {
					UC.data.setMode(modeIndex, myDialog.selectedItem);
					if (modeIndex == MathCalcData.indDec) calc();
					if (modeIndex == MathCalcData.indMod) selectMode(MathCalcData.indDec);
				}				
			}
		});
		myDialog.show();
	}

}
