/*
 * Edits the formula, bounds, part count and variable of a MathArray and runs it through the
 * MathServer. setViews fills the fields and a spinner of all variables from MA.MD, whose selection
 * sets MA.var; OK copies the fields back and calculates.
 */
package xDialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xAdapter.AACustom;

import fenneRo.ComplexMatrix;
import fenneRo.MathArray;
import fenneRo.MathFunctions;
import fenneRo.MathRec;
import fenneRo.MathServer;

public class DIntegrationCalc extends DCCustom {

	public MathArray MA=null;
	
	protected Spinner sp=null;
	
	ArrayList<MathRec> vars=new ArrayList<MathRec>();
	
	ArrayList<String> varNames=new ArrayList<String>();

	public DIntegrationCalc(Context context, String title, MathServer MS, MathArray MA) 
	{
		super(context, title, R.layout.dialog_integration_calc,  
			  new int[]{R.id.DICibtnOk, R.id.DICibtnCancel}, MS);
		this.MA=MA;
	}

	@Override
	public void onBtnOkClick() 
	{
		// Without a chosen variable nothing is calculated and the focus moves to the spinner.
		if(MA.var==null) sp.requestFocus();
		else {
			MA.formula=getTextFromEditText(R.id.DICetFormula,"");
			MA.from=getInpValue(R.id.DICetFrom,true);
			MA.to=getInpValue(R.id.DICetTo,true);
			// The part count is truncated to an int, so 10.7 becomes 10.
			MA.parts=(int)getInpValue(R.id.DICetParts,true);
			MS.Calculate(MA.MD,-1,MA);
			// A negative errorCode counts as success here: for integration the result is shown and
			// the dialog stays open for further runs, while other kinds close the dialog.
			if(MA.MD.errorCode<0) {
				if(MA.integration) 
					setTextForEditText(R.id.DICetResult, ComplexMatrix.toString(MA.Ys,MA.MD,-1));
				else super.onBtnOkClick();
			}
			else setTextForEditText(R.id.DICetResult, MA.MD.errorStr);
		}
	}

	@Override
	public void setViews() 
	{
		super.setViews();
		setTextForEditText(R.id.DICetFormula,MA.formula);
		setTextForEditText(R.id.DICetFrom,MathFunctions.doubleToString(MA.from, MA.MD));
		setTextForEditText(R.id.DICetTo,MathFunctions.doubleToString(MA.to, MA.MD));
		setTextForEditText(R.id.DICetParts,Integer.toString(MA.parts));
		vars.clear();
		// vars and varNames are kept index-aligned so a spinner position maps straight to its
		// MathRec.
		MS.getAllVars(MA.MD,vars);
		varNames.clear();
		for(int i=0;i<vars.size();i++) varNames.add(vars.get(i).disName);
		sp=(Spinner)findViewById(R.id.DICsVar);
		AACustom aaVar=new AACustom(context,R.layout.table_1,null,varNames);
		sp.setAdapter(aaVar);
        aaVar.spinnerParent=true;
		sp.setOnItemSelectedListener(
		    new AdapterView.OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			    {
			    	MA.var=vars.get(position);
		        } 
			    @Override
			    public void onNothingSelected(AdapterView<?> parent) 
			    {	}
		    }
        );
		// Reselects the variable already stored in MA by finding it in the freshly filled list.
		if(MA.var!=null) {
			aaVar.selectedItem=vars.indexOf(MA.var);
			sp.setSelection(aaVar.selectedItem);
		}
	}
}
