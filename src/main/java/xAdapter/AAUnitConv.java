package xAdapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import fenneRo.ComplexMatrix;
import fenneRo.MathCalcData;
import fenneRo.MathFunctions;
import fenneRo.UCDim;
import fenneRo.UCUnit;

/**
 * Shows refValue converted into each unit of dim; the value stays blank while refValue is null.
 */
public class AAUnitConv extends AACustom {
  protected MathCalcData data = null;
  public UCDim dim;
  public ComplexMatrix refValue;

  public AAUnitConv(Context context, int res, int[] ids, List<UCUnit> objects, UCDim dim, MathCalcData data) {
    super(context, res, ids, objects);
    this.dim = dim;
    this.data = data;
  }
  @Override
  protected void initView(int position, View srcView, ViewGroup parent, boolean isDropDown, int bc) {
    UCUnit unit = (UCUnit) getItem(position);
    if ( unit != null ) {
      // Id index 1 is the unit name and index 0 the converted value.
      TextView tvName = (TextView) srcView.findViewById(getId(1));
      TextView tvValue = (TextView) srcView.findViewById(getId(0));
      if ( tvName != null ) {
        tvName.setText(Html.fromHtml(unit.name));
      }
      if ( tvValue != null && dim != null ) {
        if ( refValue != null ) {
          if ( dim.specialDim == UCDim.sdNumber ) {
            // For the number dimension, the real part is formatted using the unit's index rather
            // than converted.
            tvValue.setText(MathFunctions.numToString(unit.getIndex(), refValue.getReal(), data));
          } else {
            int bits = MathCalcData.getBits(data);
            // The conversion works on a duplicate of refValue made at the bit precision taken from
            // data.
            ComplexMatrix value = dim.convertFromRef(refValue.duplicate(bits), unit, bits);
            tvValue.setText(ComplexMatrix.toString(value, data, 0));
          }
        } else {
          tvValue.setText("");
        }
      }
    }
  }
}
