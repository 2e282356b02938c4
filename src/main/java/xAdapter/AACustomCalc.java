package xAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.util.List;

import fenneRo.ComplexMatrix;
import fenneRo.MathCalcData;
import fenneRo.MathCustomCalcRec;
import fenneRo.UCUnit;

/**
 * Rows of a custom calculation: label, value field and unit spinner. Edit mode shows variable
 * names or formulas; otherwise values can be typed in and changes are reported.
 */
public class AACustomCalc extends AACustom {
  public MathCalcData MD;
  public boolean editMode = false;
  public boolean input = true;

  public AACustomCalc(Context context, int res, int[] viewIds, List<MathCustomCalcRec> objects) {
    super(context, res, viewIds, objects);
  }

	@Override
	protected void initView(int position, View view, ViewGroup parent, boolean dropDown, int bc) {
	  MathCustomCalcRec data = (MathCustomCalcRec) getItem(position);
	  if ( data != null ) {
	    TextView tvLabel = (TextView) view.findViewById(getId(0));
      if ( tvLabel != null ) {
        tvLabel.setText(Html.fromHtml(data.label));
        tvLabel.setTag(Integer.valueOf(position));
        // In edit mode, tapping the label selects the row through AACustom.onClick.
        if ( editMode ) tvLabel.setOnClickListener(this);
      }

	    EditText etValue = (EditText) view.findViewById(getId(1));
      if ( etValue != null ) {
        etValue.setText(ComplexMatrix.toString(data.value, MD, UCUnit.getRadix(data.unit, -1)));
        etValue.setTag(Integer.valueOf(position));
        // The value field is read-only while editing, and always read-only for output rows.
        if ( editMode | !input ) 
          etValue.setFocusable(false);
        if ( editMode ) {
          if ( input ) {
            // Input rows show the bare variable name; output rows show "name = formula".
            etValue.setText(data.varName);
          } else {
            etValue.setText(data.varName + " = " + data.formula);
          }
          etValue.setOnClickListener(this);
        } else {
          etValue.setText(ComplexMatrix.toString(data.value, MD, UCUnit.getRadix(data.unit, -1)));
          // Any non-empty edit reports index -1, so mListener must be set outside edit mode.
          etValue.addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable s) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
              if ( s.length()!=0 )
                mListener.onEvent(-1, 0, 0, 0);
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
          });
        }
      }

	    Spinner spUnit = (Spinner) view.findViewById(getId(2));
      if ( spUnit != null && data.defaultUnit != null ) {
        spUnit.setTag(Integer.valueOf(position));
        AAUnit aaUnit = new AAUnit(context, R.layout.table_1, null, data.defaultUnit.dim.units);
        spUnit.setAdapter(aaUnit);
        // spinnerParent keeps the closed spinner unhighlighted, and changeBC false leaves row
        // backgrounds as the layout defines them.
        aaUnit.spinnerParent = true;
        aaUnit.changeBC = false;
        // The record's unit index must fall within defaultUnit.dim.units for the selection to
        // match.
        aaUnit.selectedItem = data.unit.getIndex();
        spUnit.setSelection(aaUnit.selectedItem);
        spUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override public void onItemSelected(AdapterView<?> parent, View view, int position,  long id) {
            Spinner sp = (Spinner) parent;
            AAUnit aa = (AAUnit) sp.getAdapter();
            // Storing the choice in the adapter makes the drop-down highlight follow it. The event
            // carries the row index from the spinner's tag.
            aa.selectedItem = position;
            if ( !editMode && mListener!=null )
              mListener.onEvent((Integer) sp.getTag(), 0, 0,  0);
          }
          @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
        // The unit cannot be changed while editing.
        spUnit.setEnabled(!editMode);
      }
    }
	}

  protected void setViews(int position, View view, int bc) {
  }
}
