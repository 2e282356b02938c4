package xAdapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import fenneRo.MathCalcData;
import fenneRo.MathRec;

/**
 * Lists MathRec entries, with the display name in the first view and the value or description in
 * the second.
 */
public class AACalcCmd extends AACustom {
  public MathCalcData MD;
  protected static int i_Item0 = 0, i_Item1 = 1;
  
  public AACalcCmd(Context context, int res, int[] viewIds, List<MathRec> objects) {
    super(context, res, viewIds, objects);
  }

	@Override
	protected void initView(int position, View view, ViewGroup parent, boolean dropDown, int bc) {
	  MathRec data = (MathRec) getItem(position);
	  if ( data != null ) {
	    TextView tvItem0 = (TextView) view.findViewById(getId(i_Item0));
	    TextView tvItem1 = (TextView) view.findViewById(getId(i_Item1));
      if ( tvItem0 != null ) {
        tvItem0.setText(Html.fromHtml(data.disName));
      }
      if ( tvItem1 != null ) {
        // Variable records show their value, formatted with MD; all others show their HTML
        // description.
        if ( data.getType() == MathRec.tVariable ) {
          tvItem1.setText(MathRec.valueToString(data, MD, -1));
        } else {
          tvItem1.setText(Html.fromHtml(data.description));
        }
      }
    }
	}
}
