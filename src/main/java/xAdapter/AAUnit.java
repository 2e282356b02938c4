package xAdapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import fenneRo.UCUnit;

/**
 * Lists UCUnit names, for example as the unit spinner adapter in AACustomCalc. The row layout's
 * root must be a TextView.
 */
public class AAUnit extends AACustom {
  public Object myObject = null;

  public AAUnit(Context context, int res, int[] viewIds, List<UCUnit> objects) {
    super(context, res, viewIds, objects);
  }
  @Override
  protected void initView(int position, View srcView, ViewGroup parent, boolean isDropDown, int bc) {
    UCUnit data = (UCUnit) getItem(position);
    if ( data != null ) {
      TextView tv0 = (TextView) srcView;
      Spanned s = Html.fromHtml(data.name);
      // Unit names are rendered as HTML.
      tv0.setText(s);
    }
  }
}
